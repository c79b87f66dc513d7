/*
 * Drives the shopping cart list and keeps its summary widgets in step: the checkout button label
 * with the number of checked items, the total price text and the select-all box. Each row's check
 * box writes its state into the ProductInfo's check flag, then calls updateSummary and recomputes
 * select-all. On each bind, the owning FragmentShoppingCart's edit mode decides whether a row
 * shows quantity steppers or a read-only count and red-wallet text, and whether tapping the row
 * opens the product detail screen. getSelectedProducts collects the checked products for the next
 * checkout step.
 */
package com.cybelor.auto11.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.FragmentShoppingCart;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.widget.MyCheckBox;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;

/**
 * 文件名：ShoppingCartAdapter.java
 * 描    述：购物车
 */
public class ShoppingCartAdapter extends BaseAdapter {
    private ArrayList<ProductInfo> products;
    /**
     * This is a reused buffer that only getSelectedProducts fills.
     */
    private ArrayList<ProductInfo> selectedProducts;//选中的商品
    private LayoutInflater inflater;
    private MyCheckBox allCheckBox;
    private Context context;
    private TextView totalPriceText;
    private Button accountButton;
    private FragmentShoppingCart shoppingCart;

    public ShoppingCartAdapter(Context c, FragmentShoppingCart shoppingCart, Button btn, MyCheckBox cb,
                               TextView text, ArrayList<ProductInfo> datas) {
        this.shoppingCart = shoppingCart;
        context = c;
        accountButton = btn;
        // The button and total start at zero count and zero price; updateSummary replaces both
        // once any product is checked.
        accountButton.setText(context.getString(R.string.shopping_cart_account) + "(0)");
        allCheckBox = cb;
        totalPriceText = text;
        totalPriceText.setText(context.getString(R.string.rmb) + "0");
        products = datas;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedProducts = new ArrayList<ProductInfo>();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(
                    R.layout.shopping_cart_market_product_item,
                    parent, false);
        }
        ProductInfo pro = products.get(position);
        // The row tag is the product code used by the detail intent, while the check box and
        // stepper tags below hold the position.
        view.setTag(pro.getmProductCode());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap opens nothing; only the check box and the steppers react.
                if (!shoppingCart.isEditMode()) {
                    Intent intent = new Intent(
                            context.getApplicationContext(),
                            BoutiqueDetailActivity.class);
                    intent.putExtra("productCode", v.getTag().toString());
                    context.startActivity(intent);
                }
            }
        });

        CheckBox cb = (CheckBox) view
                .findViewById(R.id.service_market_product_radio);
        // The listener is attached before setChecked below, so binding a recycled view whose box
        // state differs fires it for this position, writing the same flag back and refreshing the
        // totals.
        cb.setTag(position);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer index = (Integer) buttonView.getTag();
                products.get(index).setmIsChack(isChecked);
                updateSummary(false);

                // Select-all is true only if every product passes. In edit mode every product must
                // be checked; otherwise products with status 0 or 1 are skipped and all others
                // must be checked. For example, three products where one has status 1 and is
                // unchecked and the other two are checked give true in normal mode but false in
                // edit mode.
                boolean all = true;
                for (ProductInfo product : products) {
                    int status = product.getmStatus();
                    if (shoppingCart.isEditMode()) {
                        if (product.ismIsChack()) {
                            continue;
                        } else {
                            all = false;
                            break;
                        }
                    } else {
                        if (product.ismIsChack() ||status == 0 || 1 == status) {
                        } else {
                            all = false;
                            break;
                        }

                    }
                }
                allCheckBox.setChecked(all);
            }
        });
        cb.setChecked(pro.ismIsChack());
        TextView status = (TextView) view.findViewById(R.id.order_confirm_product_status);
        if (shoppingCart.isEditMode()) {
            // Status 100 hides the status label and leaves the box usable. Any other status shows
            // the label: statuses 0 to 3 each set their own text, and any other value leaves the
            // text as the view last had it.
            if (products.get(position).getmStatus() == 100) {
                status.setVisibility(View.GONE);
                cb.setButtonDrawable(R.drawable.bg_radiobutton);
                cb.setClickable(true);
            } else {
                // In edit mode every row stays checkable whatever its status.
                cb.setButtonDrawable(R.drawable.bg_radiobutton);
                status.setVisibility(View.VISIBLE);
                cb.setClickable(true);
                if (pro.getmStatus() == 0) {
                    status.setText(context.getResources().getString(R.string.status_under_crriage));
                } else if (pro.getmStatus() == 1) {
                    status.setText(context.getResources().getString(R.string.status_sold_out));
                } else if (pro.getmStatus() == 2) {
                    status.setText(context.getResources().getString(R.string.static_inventory_shortage));
                } else if (pro.getmStatus() == 3) {
                    status.setText(context.getResources().getString(R.string.static_limited_activity));
                }
            }
        }else {
            if (products.get(position).getmStatus() == 100) {
                status.setVisibility(View.GONE);
                cb.setButtonDrawable(R.drawable.bg_radiobutton);
                cb.setClickable(true);
            } else {
                // Outside edit mode, a product whose status is not 100 gets a different box
                // drawable and cannot be toggled. setChecked(false) passes through the listener
                // above, so it also clears the product's check flag and refreshes the totals.
                cb.setButtonDrawable(R.drawable.all_box_icon_none);
                cb.setChecked(false);
                cb.setClickable(false);
                status.setVisibility(View.VISIBLE);
                if (pro.getmStatus() == 0) {
                    status.setText(context.getResources().getString(R.string.status_under_crriage));
                } else if (pro.getmStatus() == 1) {
                    status.setText(context.getResources().getString(R.string.status_sold_out));
                } else if (pro.getmStatus() == 2) {
                    status.setText(context.getResources().getString(R.string.static_inventory_shortage));
                } else if (pro.getmStatus() == 3) {
                    status.setText(context.getResources().getString(R.string.static_limited_activity));
                }

            }

        }
        ImageView img = (ImageView) view
                .findViewById(R.id.service_market_product_radio_image);
        //下载图片
        GlideImageLoader.loadImageWithPlaceholder(context, pro.getmImageSmall(), R.drawable.common_default_img, img, Priority.NORMAL);
        TextView text = (TextView) view
                .findViewById(R.id.service_market_product_text);
        text.setText(pro.getmName());
        TextView priceText = (TextView) view
                .findViewById(R.id.service_market_product_price_text);
        // The price uses the same two-decimal, default-locale format as the search list.
        priceText.setText(context.getString(R.string.rmb) + String.format("%.2f", pro.getmPrice()));

        //商品数量
        LinearLayout editQuantity = (LinearLayout) view.findViewById(R.id.edit_quantity_linearLayout);
        //商品红包
        TextView returnRedWallerText = (TextView) view.findViewById(R.id.return_red_wallet_textView);

        //商品数量显示
        TextView numberView = (TextView) view.findViewById(R.id.number_display_textview);
        numberView.setText(context.getString(R.string.product_count_text) + pro.getmCount());
        if (shoppingCart.isEditMode()) {
            numberView.setVisibility(View.GONE);
        } else {
            numberView.setVisibility(View.VISIBLE);
        }


        // Edit mode swaps the read-only count for the stepper group and hides the red wallet text.
        if (shoppingCart.isEditMode()) {
            editQuantity.setVisibility(View.VISIBLE);
            //商品编辑模式
            returnRedWallerText.setVisibility(View.GONE);
            TextView subtractText = (TextView) view.findViewById(R.id.number_subtract_textview);
            TextView numberText = (TextView) view.findViewById(R.id.number_textview);
            numberText.setText(pro.getmCount() + "");

            TextView addText = (TextView) view.findViewById(R.id.number_add_textview);
            subtractText.setTag(position);
            //数量递减事件
            subtractText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is parsed from the stepper's displayed text, which getView
                    // set from the product's count. Decrementing stops at 1, so 3 becomes 2 and 1
                    // stays 1.
                    int count = Integer.parseInt(numberText.getText().toString());
                    if (count > 1) {
                        numberText.setText((count - 1) + "");
                        Integer index = (Integer) v.getTag();
                        // Only this text and the product's count change here; the totals refresh
                        // the next time updateSummary runs.
                        products.get(index).setmCount(count - 1);
                    }
                }
            });
            addText.setTag(position);
            //数量递加事件
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(numberText.getText().toString());
                    Integer index = (Integer) v.getTag();
                    // Status 0 or 1 blocks increments without a message. Otherwise the count may
                    // rise only while it is below stock: with stock 5, a count of 4 becomes 5, and
                    // a count of 5 shows the limit toast.
                    if ((1 == products.get(index.intValue()).getmStatus()) || (products.get(index.intValue()).getmStatus() == 0)) {
                        //不做操作
                    } else if (count >= products.get(index).getmStock()) {
                        Toast.makeText(context, context.getResources().getString(R.string.toast_static_limited_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        numberText.setText((count + 1) + "");
                        products.get(index).setmCount(count + 1);
                    }
                }
            });
        } else {
            // Outside edit mode the stepper group is hidden and the red wallet text follows the
            // product's flag. The count line is also rewritten as "x " plus the count, replacing
            // the product_count_text version set above.
            editQuantity.setVisibility(View.GONE);
            //商品非编辑模式
            returnRedWallerText.setVisibility(pro.ismIsReturnRedWallet() ? View.VISIBLE : View.GONE);
            //获赠红包
            returnRedWallerText.setText(pro.getmReturnRedWallet());
            //商品数量显示
            numberView.setText("x " + pro.getmCount());

        }
        return view;
    }

    /**
     * Recomputes the checkout label and the total from every product's check flag, first asking
     * the list to rebind when isDataSetChange is true. Each checked product adds its count to the
     * item number and count times price to the total, so counts 2 and 3 at prices 10.5 and 4 give
     * 5 items and 33.00.
     */
    public void updateSummary(boolean isDataSetChange) {
        if (isDataSetChange) {
            notifyDataSetChanged();
        }
        float total = 0;
        int cnt = 0;
        for (ProductInfo pro : products) {
            if (pro.ismIsChack()) {
                //选中状态才计算
                cnt += pro.getmCount();
                total += pro.getmCount() * pro.getmPrice();
            }
        }
        //数量超过99时显示99+
        if (cnt <= 99) {
            accountButton.setText(context.getString(R.string.shopping_cart_account) + "(" + cnt + ")");
        } else {
            accountButton.setText(context.getString(R.string.shopping_cart_account) + "(99+)");
        }
        totalPriceText.setText(context.getString(R.string.rmb) + String.format("%.2f", total));
    }

    /**
     * 返回选中的商品
     */
    public ArrayList<ProductInfo> getSelectedProducts() {
        // The same list instance is cleared and refilled on each call, so a list returned earlier
        // changes when this runs again; it holds the checked products in cart order.
        selectedProducts.clear();
        for (ProductInfo pro : products) {
            if (pro.ismIsChack()) {
                //选中状态
                selectedProducts.add(pro);
            }
        }
        return selectedProducts;
    }
}
