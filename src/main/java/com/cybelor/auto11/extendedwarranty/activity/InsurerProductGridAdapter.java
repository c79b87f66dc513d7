/*
 * Binds a list of insurer items to grid cells, each showing an image, a name and a price. Items
 * that are mandatory, or that are checked, get an overlay foreground drawable. Cells are recycled
 * through a ViewHolder stored in the view tag. The list is held by reference, so the caller's
 * changes appear after the adapter is notified.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 商品信息适配器
 */
public class InsurerProductGridAdapter extends BaseAdapter {

    private Context context;
    private List<InsurerItem> products;

    public InsurerProductGridAdapter(Context context, List<InsurerItem> products) {
        this.context = context;
        this.products = products;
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
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated cell looks up its child views. A recycled cell reuses the holder
        // kept in its tag, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exwarr_product_grid_item, parent, false);
            holder.layout = convertView.findViewById(R.id.exwarr_layout);
            holder.icon = convertView
                    .findViewById(R.id.exwarr_product_icon);
            holder.nameView = convertView.findViewById(R.id.exwarr_product_name);
            holder.priceView = convertView.findViewById(R.id.exwarr_product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InsurerItem item = products.get(position);
        //必选
        if (item.ismIsMust()) {
            // A mandatory item always shows the overlay, whatever its checked flag says.
            holder.layout.setForeground(context.getResources()
                    .getDrawable(R.drawable.xuanze));
        } else {
            // Setting null clears any overlay left behind by the item a recycled cell showed
            // before.
            holder.layout
                    .setForeground(
                            item.ismIsChecked() ?
                                    context.getResources().getDrawable(R.drawable.xuanze) : null);
        }
        // Image loading goes through the app's Glide wrapper at normal priority.
        GlideImageLoader.loadImage(context, item.getmImage(), holder.icon, Priority.NORMAL);
        holder.nameView.setText(item.getmName());
        // The amount is shown as its raw string value, with no currency or decimal formatting.
        holder.priceView.setText(String.valueOf(item.getmMoney()));
        return convertView;
    }

    class ViewHolder {
        FrameLayout layout;
        ImageView icon;
        TextView nameView;
        TextView priceView;
    }

}
