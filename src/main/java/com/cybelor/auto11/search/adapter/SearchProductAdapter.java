/*
 * Lists product search results, one row per ProductInfo with its small image, name and price.
 * Tapping a row opens BoutiqueDetailActivity with the row's product code as the productCode extra.
 * The click handler reads that code back from the view tag, and getView refreshes the tag on every
 * bind, so recycled rows open the product they currently show.
 */
package com.cybelor.auto11.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 文件名：SearchProductAdapter.java
 * 描    述：搜索商品
 */
public class SearchProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductInfo> products;

    public SearchProductAdapter(Context c, List<ProductInfo> pros) {
        context = c;
        products = pros;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.search_product_item, parent,
                    false);
        }
        ProductInfo product = products.get(position);
        // The tag holds the product code rather than the position, so the click handler needs no
        // list lookup and only turns the tag back into a string with toString.
        view.setTag(product.getmProductCode());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        context.getApplicationContext(),
                        BoutiqueDetailActivity.class);
                intent.putExtra("productCode", v.getTag().toString());
                context.startActivity(intent);
            }
        });
        ImageView img = (ImageView) view
                .findViewById(R.id.search_product_radio_image);
        // The shared loader gets common_default_img as the placeholder and normal priority for the
        // small image URL.
        GlideImageLoader.loadImageWithPlaceholder(context,product.getmImageSmall(),R.drawable.common_default_img,img, Priority.NORMAL);
        TextView text = (TextView) view.findViewById(R.id.search_product_text);
        text.setText(product.getmName());
        TextView priceText = (TextView) view.findViewById(R.id.search_product_price_text);
        // The price is formatted to two decimals after the currency string, so 12.5 shows as the
        // rmb string followed by 12.50; String.format uses the device's default locale, so the
        // decimal separator can differ between devices.
        priceText.setText(context.getString(R.string.rmb) + String.format("%.2f", product.getmPrice()));
        return view;
    }
}
