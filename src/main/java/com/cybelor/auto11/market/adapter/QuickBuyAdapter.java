/*
 * Backs a purchase list that runs in one of two modes, chosen by the reservation flag of the held
 * service info. In reservation mode each row is a car service with its plate number, a group check
 * box and a nested list of maintenance rows followed by beauty rows; otherwise each row is one
 * product. Check boxes and the minus and plus counters write straight into the entity objects held
 * by serviceInfo and then call updateTotals. updateTotals recomputes count and price from those
 * objects into the checkout button and price text supplied by the caller. getSelectedProducts
 * walks the same flags to collect the checked items.
 */
package com.cybelor.auto11.market.adapter;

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

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarServiceInfo;
import com.cybelor.auto11.base.entity.LatestServiceInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no selection state of its own: checked flags and counts live on the entities, so rebinding
 * a recycled row restores them from there.
 */
public class QuickBuyAdapter extends BaseAdapter {

    /**
     * Supplies both the rows and the mode. Each method reads the mode again on every call rather
     * than caching it.
     */
    private LatestServiceInfo serviceInfo;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Owned by the host screen; this adapter only rewrites its text with the selected count.
     */
    private Button btnCheckout;

    private TextView totalPriceText;

    /**
     * Reused on every call to getSelectedProducts, so a list returned earlier changes its contents
     * on the next call.
     */
    private ArrayList<ProductInfo> selectedProducts;

    public QuickBuyAdapter(Context context, Button checkoutButton, TextView totalPriceText,
            LatestServiceInfo serviceInfo) {
        this.context = context;
        this.btnCheckout = checkoutButton;
        // Starts the labels at a zero count and 0.00 so they agree with an empty selection before
        // the first updateTotals.
        this.btnCheckout.setText(context.getString(R.string.shopping_cart_account) + "(0)");
        this.totalPriceText = totalPriceText;
        this.totalPriceText.setText(context.getString(R.string.rmb) + "0.00");
        this.serviceInfo = serviceInfo;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedProducts = new ArrayList<ProductInfo>();
    }

    public void setServiceInfo(LatestServiceInfo serviceInfo) {
        // Only swaps the reference; the rows and totals stay stale until updateTotals(true) or
        // notifyDataSetChanged runs.
        this.serviceInfo = serviceInfo;
    }

    @Override
    public int getCount() {
        // One row per car service in reservation mode, otherwise one row per product, and zero
        // rows when the product list is null.
        if (serviceInfo.ismIsReservation()) {
            return serviceInfo.getmCarServiceInfo().size();
        } else if (serviceInfo.getmProducts() != null) {
            return serviceInfo.getmProducts().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a CarServiceInfo or a ProductInfo depending on the mode, and null when there is
        // no product list.
        if (serviceInfo.ismIsReservation()) {
            return serviceInfo.getmCarServiceInfo().get(position);
        } else if (serviceInfo.getmProducts() != null) {
            return serviceInfo.getmProducts().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, when the data
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Chooses the row layout and binding by mode; convertView is inflated only when the list
        // passes none to reuse.
        if (serviceInfo.ismIsReservation()) {
            final CarServiceInfo carServiceInfo = serviceInfo.getmCarServiceInfo().get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_quick_buy_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.quick_plate_number)).setText(carServiceInfo
                    .getmPlateNumber());
            CheckBox allChack = (CheckBox) convertView.findViewById(R.id.quick_all_check_button);
            // Detaching the old listener first stops setChecked from firing a listener bound to an
            // earlier row and changing that service's flags.
            allChack.setOnCheckedChangeListener(null);
            allChack.setChecked(carServiceInfo.ismIsChack());
            // The tag holds the current position, so the listener resolves the service this view
            // shows now rather than the one it was first built for.
            allChack.setTag(position);
            allChack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (serviceInfo.ismIsReservation()) {
                        Integer index = (Integer) compoundButton.getTag();
                        boolean serviceAllChecked = isChecked;
                        CarServiceInfo carServiceInfo = serviceInfo.getmCarServiceInfo().get(index);

                        // Every child takes the box state, so with any children present
                        // serviceAllChecked ends equal to isChecked; unchecking a service with two
                        // maintenance items sets both false and the group flag false.
                        for (ProductInfo productInfo : carServiceInfo.getmMaintenance()) {
                            productInfo.setmIsChack(isChecked);
                            if (!productInfo.ismIsChack()) {
                                serviceAllChecked = false;
                            }
                        }

                        for (ProductInfo productInfo : carServiceInfo.getmBeauty()) {
                            productInfo.setmIsChack(isChecked);
                            if (!productInfo.ismIsChack()) {
                                serviceAllChecked = false;
                            }
                        }

                        // The group flag follows the children. When both lists are empty it follows
                        // the box.
                        carServiceInfo.setmIsChack(serviceAllChecked);
                    } else {
                        for (ProductInfo productInfo : serviceInfo.getmProducts()) {
                            productInfo.setmIsChack(isChecked);
                        }
                    }
                    // Passes true because the nested child boxes in this row must be redrawn to
                    // show their new states.
                    updateTotals(true);
                }
            });

            final LinearLayout llProduct = (LinearLayout) convertView
                    .findViewById(R.id.quick_buy_product);
            final List<ProductInfo> mMaintenance = carServiceInfo.getmMaintenance();

            // The nested layout may already hold product views from a recycled row. Existing
            // children are rebound in place, and new ones are inflated only past that count.
            int count = llProduct.getChildCount();
            for (int i = 0; i < mMaintenance.size(); i++) {
                View productView = null;
                if (i < count) {
                    productView = llProduct.getChildAt(i);
                } else {
                    productView = inflater.inflate(R.layout.fragment_quick_buy_item_product,
                            llProduct, false);
                    llProduct.addView(productView);
                }
                bindProductItem(position, productView, mMaintenance, i, true);
            }

            final List<ProductInfo> mBeauty = carServiceInfo.getmBeauty();
            for (int i = 0; i < mBeauty.size(); i++) {
                View productView = null;
                // Beauty rows take the slots after the maintenance rows. With 2 maintenance items,
                // 3 beauty items and 4 existing children, beauty 0 and 1 reuse children 2 and 3,
                // and beauty 2 gets a new view.
                if (mMaintenance.size() + i < count) {
                    productView = llProduct.getChildAt(mMaintenance.size() + i);
                } else {
                    productView = inflater.inflate(R.layout.fragment_quick_buy_item_product,
                            llProduct, false);
                    llProduct.addView(productView);
                }
                bindProductItem(position, productView, mBeauty, i, false);
            }

            // Drops the leftover views of a longer recycled row. With 6 children and 5 items, one
            // view is removed at index 5.
            int length = mMaintenance.size() + mBeauty.size();
            if (count > length) {
                llProduct.removeViews(length, count - length);
            }
        } else {
            final List<ProductInfo> products = serviceInfo.getmProducts();
            if (convertView == null)
                convertView = inflater.inflate(R.layout.fragment_quick_buy_item_product, parent,
                        false);
            ImageView imagePhoto = (ImageView) convertView
                    .findViewById(R.id.quick_buy_product_radio_image);
            // Shows the default image until the small product image loads.
            GlideImageLoader.loadImageWithPlaceholder(context,
                    products.get(position).getmImageSmall(), R.drawable.common_default_img,
                    imagePhoto, Priority.NORMAL);
            ((TextView) convertView.findViewById(R.id.quick_buy_product_text)).setText(products
                    .get(position).getmName());
            ((TextView) convertView.findViewById(R.id.quick_buy_product_price_text))
                    .setText(context.getString(R.string.rmb)
                            + products.get(position).getmPrice());

            CheckBox productCheckBox = (CheckBox) convertView
                    .findViewById(R.id.quick_buy_product_radio);
            productCheckBox.setOnCheckedChangeListener(null);
            // Listener cleared above, so restoring the saved flag does not write into another
            // product through an old listener.
            productCheckBox.setChecked(products.get(position).ismIsChack());
            productCheckBox.setTag(position);
            productCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Integer index = (Integer) buttonView.getTag();
                    // Only this product changes, so the totals are recomputed without rebinding
                    // the list.
                    products.get(index).setmIsChack(isChecked);

                    updateTotals(false);
                }
            });

            // The product code is kept on the row so the click handler opens the detail page for
            // the product this view shows now.
            convertView.setTag(products.get(position).getmProductCode());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context.getApplicationContext(),
                            BoutiqueDetailActivity.class);
                    intent.putExtra("productCode", v.getTag().toString());
                    context.startActivity(intent);
                }
            });

            TextView returnRedWallet = (TextView) convertView
                    .findViewById(R.id.quick_buy_product_return_red_wallet);
            returnRedWallet.setText(products.get(position).getmReturnRedWallet());
            // The red wallet label is shown only for products with the flag set, and it is reset
            // both ways because recycled views keep their old visibility.
            if (!products.get(position).ismIsReturnRedWallet()) {
                returnRedWallet.setVisibility(View.GONE);
            } else {
                returnRedWallet.setVisibility(View.VISIBLE);
            }

            // A product without a count starts at 1.
            if (products.get(position).getmCount() < 1) {
                products.get(position).setmCount(1);
            }

            // 数量减
            TextView subtract = (TextView) convertView
                    .findViewById(R.id.number_subtract_textview);
            final TextView but_number = (TextView) convertView
                    .findViewById(R.id.quick_but_number_textview);
            // The quantity field shows the count kept on the product.
            but_number.setText(products.get(position).getmCount() + "");

            TextView add = (TextView) convertView.findViewById(R.id.number_add_textview);

            subtract.setTag(position);
            subtract.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the count back from the field, which binding set from the product, so
                    // the field and the entity stay in step.
                    int int_number = Integer.parseInt(but_number
                            .getText().toString());
                    // One is the floor: pressing minus at 1 changes nothing and skips the totals
                    // update.
                    if (int_number > 1) {
                        int_number--;
                        but_number.setText(int_number + "");
                        Integer index = (Integer) v.getTag();
                        products.get(index).setmCount(int_number);
                        updateTotals(false);
                    }

                }
            });
            add.setTag(position);
            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int int_number = Integer.parseInt(but_number
                            .getText().toString());
                    // Plus has no upper bound; each press raises the product's count by one and
                    // refreshes the totals.
                    int_number++;
                    but_number.setText(int_number + "");
                    Integer index = (Integer) v.getTag();
                    products.get(index).setmCount(int_number);
                    updateTotals(false);
                }
            });
        }
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void bindProductItem(final int groupIndex, View productView,
            final List<ProductInfo> products, final int index, boolean contains) {
        TextView type = (TextView) productView
                .findViewById(R.id.quick_buy_type_textView);
        // Only the first item of each list carries its section label; the rest hide it, since a
        // reused view may still show one.
        if (index == 0) {
            if (contains) {
                type.setText(context
                        .getString(R.string.service_matching_maintenance));
                type.setBackgroundResource(R.color.common_red);
            } else {
                type.setText(context.getString(R.string.service_matching_beauty));
                type.setBackgroundResource(R.color.quick_buy_beauty);
            }
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }

        ImageView imagePhoto = (ImageView) productView
                .findViewById(R.id.quick_buy_product_radio_image);
        GlideImageLoader.loadImageWithPlaceholder(context,
                products.get(index).getmImageSmall(), R.drawable.common_default_img, imagePhoto,
                Priority.NORMAL);
        ((TextView) productView.findViewById(R.id.quick_buy_product_text)).setText(products
                .get(index).getmName());
        ((TextView) productView.findViewById(R.id.quick_buy_product_price_text))
                .setText(context.getString(R.string.rmb)
                        + String.format("%.2f", products.get(index).getmPrice()));

        CheckBox productCheckBox = (CheckBox) productView
                .findViewById(R.id.quick_buy_product_radio);
        productCheckBox.setOnCheckedChangeListener(null);
        productCheckBox.setChecked(products.get(index).ismIsChack());
        // The tag is the index within the given list, not the child position in the layout; the
        // listener resolves it against that captured list.
        productCheckBox.setTag(index);
        productCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer index = (Integer) buttonView.getTag();
                products.get(index).setmIsChack(isChecked);

                boolean isAll = true;
                // Checks the list this item belongs to, maintenance or beauty, and stops at the
                // first unchecked item. Both lists of the service are checked below.
                for (ProductInfo productInfo : products) {
                    if (!productInfo.ismIsChack()) {
                        isAll = false;
                        break;
                    }
                }
                // The group box is checked only when every item in both lists is checked, e.g. all
                // maintenance checked but one beauty item unchecked gives false.
                if (serviceInfo.ismIsReservation()) {
                    CarServiceInfo group = serviceInfo.getmCarServiceInfo().get(groupIndex);
                    group.setmIsChack(isAll && allChecked(group.getmMaintenance())
                            && allChecked(group.getmBeauty()));
                }
                // Passes true so the group box in the parent row is redrawn to match the new flag.
                updateTotals(true);
            }
        });

        // Same tag scheme as a product row: the click handler reads the code from the tag.
        productView.setTag(products.get(index).getmProductCode());
        productView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(),
                        BoutiqueDetailActivity.class);
                intent.putExtra("productCode", v.getTag().toString());
                context.startActivity(intent);
            }
        });

        TextView returnRedWallet = (TextView) productView
                .findViewById(R.id.quick_buy_product_return_red_wallet);
        returnRedWallet.setText(products.get(index).getmReturnRedWallet());
        if (!products.get(index).ismIsReturnRedWallet()) {
            returnRedWallet.setVisibility(View.GONE);
        } else {
            returnRedWallet.setVisibility(View.VISIBLE);
        }

        // An item without a count starts at 1.
        if (products.get(index).getmCount() < 1) {
            // The count is normalised before the field is filled, so the minus and plus handlers
            // always parse a number of at least 1.
            products.get(index).setmCount(1);
        }

        TextView subtract = (TextView) productView
                .findViewById(R.id.number_subtract_textview);
        final TextView but_number = (TextView) productView
                .findViewById(R.id.quick_but_number_textview);
        but_number.setText(products.get(index).getmCount() + "");

        TextView add = (TextView) productView.findViewById(R.id.number_add_textview);

        subtract.setTag(index);
        subtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int int_number = Integer.parseInt(but_number
                        .getText().toString());
                // Same floor of 1 as the plain product rows; at 1 the press is ignored.
                if (int_number > 1) {
                    int_number--;
                    but_number.setText(int_number + "");
                    Integer index = (Integer) v.getTag();
                    products.get(index).setmCount(int_number);
                    updateTotals(false);
                }

            }
        });
        add.setTag(index);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int int_number = Integer.parseInt(but_number
                        .getText().toString());
                // Same unbounded increment as the plain product rows, applied to the item in its
                // own list.
                int_number++;
                but_number.setText(int_number + "");
                Integer index = (Integer) v.getTag();
                products.get(index).setmCount(int_number);
                updateTotals(false);
            }
        });
    }

    /**
     * Returns true for an empty list, so an empty maintenance or beauty list never stops a group
     * from counting as fully checked.
     */
    private boolean allChecked(List<ProductInfo> items) {
        for (ProductInfo productInfo : items) {
            if (!productInfo.ismIsChack()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新显示合计金额和显示在按钮文本中的项目数量
     */
    public void updateTotals(boolean update) {
        // Rebinds the visible rows when asked; the totals below are recomputed either way.
        if (update) {
            notifyDataSetChanged();
        }

        // Sums only the checked items, as count times price; the price is accumulated in float.
        float totalPrice = 0;
        int totalCount = 0;
        if (serviceInfo.ismIsReservation()) {
            for (CarServiceInfo carServiceInfo : serviceInfo.getmCarServiceInfo()) {
                for (ProductInfo productInfo : carServiceInfo.getmMaintenance()) {
                    if (productInfo.ismIsChack()) {
                        totalCount += productInfo.getmCount();
                        // A checked item with count 2 and price 35.5 adds 2 to the count and 71.0
                        // to the total.
                        totalPrice += productInfo.getmCount() * productInfo.getmPrice();
                    }
                }
                for (ProductInfo productInfo : carServiceInfo.getmBeauty()) {
                    if (productInfo.ismIsChack()) {
                        totalCount += productInfo.getmCount();
                        totalPrice += productInfo.getmCount() * productInfo.getmPrice();
                    }
                }
            }
        } else {
            for (ProductInfo productInfo : serviceInfo.getmProducts()) {
                if (productInfo.ismIsChack()) {
                    totalCount += productInfo.getmCount();
                    totalPrice += productInfo.getmCount() * productInfo.getmPrice();
                }
            }
        }

        // The button text is capped: a total of 100 or more shows 99+, while 99 still shows the
        // exact number.
        if (totalCount <= 99) {
            btnCheckout.setText(context.getString(R.string.shopping_cart_account)
                    + "(" + totalCount + ")");
        } else {
            btnCheckout.setText(context.getString(R.string.shopping_cart_account)
                    + "(99+)");
        }

        // The total is always shown with two decimals, e.g. 106.5 shows as 106.50.
        totalPriceText.setText(context.getString(R.string.rmb)
                + String.format("%.2f", totalPrice));
    }

    /**
     * 获得选择了的项目
     *
     * @return 选择了的项目集合
     */
    public ArrayList<ProductInfo> getSelectedProducts() {
        // Clearing first keeps items from a previous call from surviving in the result.
        selectedProducts.clear();
        // In reservation mode the result keeps each service's maintenance items before its beauty
        // items, service by service.
        if (serviceInfo.ismIsReservation()) {
            for (CarServiceInfo carServiceInfo : serviceInfo.getmCarServiceInfo()) {
                for (ProductInfo productInfo : carServiceInfo.getmMaintenance()) {
                    if (productInfo.ismIsChack()) {
                        selectedProducts.add(productInfo);
                    }
                }
                for (ProductInfo productInfo : carServiceInfo.getmBeauty()) {
                    if (productInfo.ismIsChack()) {
                        selectedProducts.add(productInfo);
                    }
                }
            }
        } else {
            for (ProductInfo productInfo : serviceInfo.getmProducts()) {
                if (productInfo.ismIsChack()) {
                    selectedProducts.add(productInfo);
                }
            }
        }

        return selectedProducts;
    }

}
