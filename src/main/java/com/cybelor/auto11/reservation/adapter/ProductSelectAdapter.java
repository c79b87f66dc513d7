/*
 * Adapts a list of ProductInfo into selectable product rows, each with a checkbox, an image, name,
 * price, an optional red-wallet text and a plus/minus quantity counter. getView binds each row and
 * attaches fresh listeners that capture the row's position. The listeners write the quantity and
 * checked flag straight into the shared products list. Tapping a row opens BoutiqueDetailActivity
 * for that product with a result request. When selection ends, collectSelectedProducts builds the
 * result from the products' flags and the recorded unchecks, then empties both lists, so it is
 * meant to be called once.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.reservation.activity.CheckAllCommodityActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context mContext;

    /** 待选商品的列表 **/
    private List<ProductInfo> products;

    /** 返回给调用方的商品列表 **/
    private ArrayList<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();

    /**
     * Products whose checkbox was cleared; each uncheck appends the product here, and
     * collectSelectedProducts reads and then clears it.
     */
    private ArrayList<ProductInfo> uncheckedProducts = new ArrayList<ProductInfo>();

    /**
     * Keeps a reference to the caller's list rather than a copy, so the counts and checked flags
     * set here are visible to the caller, and collectSelectedProducts empties that same list.
     */
    public ProductSelectAdapter(Context context, List<ProductInfo> productList) {
        mContext = context;
        products = productList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null product list gives zero rows instead of throwing.
        int count = 0;
        if (null != products) {
            count = products.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The fields are looked up again with findViewById on every getView, so the holder only saves
     * creating a new object for recycled views.
     */
    class ProductViewHolder {

        ImageView productImage;

        TextView nameText;

        TextView priceText;

        TextView addButton;

        TextView subtractButton;

        TextView countText;

        TextView returnRedWalletText;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ProductViewHolder holder = null;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.resv_select_product_item, null);
            holder = new ProductViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // A row that is not checked always shows quantity 1, so any count entered before
        // unchecking is discarded the next time the row is bound.
        if (!products.get(position).ismIsChack()) {
            products.get(position).setmCount(1);
        }

        holder.productImage = (ImageView) convertView.findViewById(R.id.service_market_product_radio_image);
        holder.nameText = (TextView) convertView.findViewById(R.id.service_market_product_text);
        holder.priceText = (TextView) convertView.findViewById(R.id.service_market_product_price_text);
        holder.returnRedWalletText = (TextView) convertView.findViewById(R.id.quick_buy_product_return_red_wallet);
        holder.addButton = (TextView) convertView.findViewById(R.id.number_add_textview);
        holder.subtractButton = (TextView) convertView.findViewById(R.id.number_subtract_textview);
        holder.countText = (TextView) convertView.findViewById(R.id.number_textview);
        holder.countText.setText(products.get(position).getmCount() + "");

        // New listeners are created on every bind so a recycled view acts on its current position,
        // not on the row it last showed.
        holder.addButton.setOnClickListener(new IncreaseCountListener(position, holder.countText));
        holder.subtractButton.setOnClickListener(new DecreaseCountListener(position, holder.countText));

        holder.returnRedWalletText.setText(products.get(position).getmReturnRedWallet());
        holder.returnRedWalletText.setVisibility(products.get(position).ismIsReturnRedWallet()
                ? View.VISIBLE : View.GONE);

        GlideImageLoader.loadImageWithPlaceholder(mContext, products.get(position).getmImageSmall(),
                R.drawable.common_default_img, holder.productImage, Priority.NORMAL);
        holder.nameText.setText(products.get(position).getmName());
        holder.priceText.setText(mContext.getResources().getString(R.string.rmb)
                + products.get(position).getmPrice());

        convertView.setOnClickListener(new ItemClickListener(position));

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.service_market_product_radio);

        // The old listener is detached first; otherwise setChecked on a recycled view would fire
        // it and change the checked flag of the product that view showed before.
        checkBox.setOnCheckedChangeListener(null);

        checkBox.setChecked(products.get(position).ismIsChack());

        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(position));

        return convertView;
    }

    public class IncreaseCountListener implements View.OnClickListener {

        private int position;

        private TextView countView;

        public IncreaseCountListener(int pos, TextView countText) {
            this.position = pos;
            this.countView = countText;
        }

        @Override
        public void onClick(View view) {

            // Reads the stored count, increments it and writes it back, e.g. 2 becomes 3 in both
            // the TextView and the product.
            int count = products.get(position).getmCount();

            countView.setText(++count + "");

            products.get(position).setmCount(count);
        }

    }

    public class DecreaseCountListener implements View.OnClickListener {
        private int position;

        private TextView countView;

        public DecreaseCountListener(int pos, TextView countText) {
            this.position = pos;
            this.countView = countText;
        }

        @Override
        public void onClick(View view) {
            int minCount = 1;
            int count = products.get(position).getmCount();

            // The count never drops below 1: a count of 3 becomes 2, while a count of 1 is left
            // unchanged and written back as 1.
            if (minCount < count) {
                countView.setText(--count + "");
            }

            products.get(position).setmCount(count);

        }
    }

    public class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The product is sent as a JSON array holding just this one product, plus its code and
            // a reservation flag, and the result arrives under request code 7.
            Intent intent = new Intent(mContext.getApplicationContext(), BoutiqueDetailActivity.class);
            intent.putExtra("productCode", products.get(position).getmProductCode());
            intent.putExtra("reservation", true);
            Bundle bundle = new Bundle();
            ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
            list.add(products.get(position));
            intent.putExtra("resv_product_list", JsonUtils.toJson(list).toString());
            intent.putExtras(bundle);
            ((CheckAllCommodityActivity) mContext).startActivityForResult(intent, 7);

        }

    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChcked) {

            // Checking only sets the flag, while unchecking also records the product so
            // collectSelectedProducts can still see it.
            if (isChcked) {
                products.get(position).setmIsChack(isChcked);
            } else {
                products.get(position).setmIsChack(false);
                uncheckedProducts.add(products.get(position));

            }

        }
    }

    /**
     * The result lists every product checked now, followed by every recorded product that is still
     * unchecked. The result is the adapter's own selectedProducts list, which is cleared and
     * refilled on each call.
     */
    public ArrayList<ProductInfo> collectSelectedProducts() {
        selectedProducts.clear();

        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).ismIsChack()) {
                selectedProducts.add(products.get(i));
            }
        }
        for (int i = 0; i < uncheckedProducts.size(); i++) {
            if (!uncheckedProducts.get(i).ismIsChack()) {
                selectedProducts.add(uncheckedProducts.get(i));
            }
        }
        // Emptying both lists leaves the adapter with zero rows; the caller's list is emptied too,
        // since it is the same object.
        products.clear();
        uncheckedProducts.clear();

        return selectedProducts;
    }
}
