/*
 * Binds a list of brands to grid cells that each show a logo and a name. getView inflates
 * grid_hotbrand_view_item only when no recycled view is given, and caches the two child lookups in
 * a holder kept as the view's tag. Count, item and id are read straight from the list passed in,
 * which is stored by reference rather than copied.
 */
package com.cybelor.auto11.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class BrandGridAdapter extends BaseAdapter {

    private Context                   context;

    private LayoutInflater            inflater;

    private List<CarBrandInfo>        brands;

    /**
     * Caches the logo and name views so a recycled cell skips findViewById on every bind.
     */
    static final class BrandGridHolder {

        ImageView logo;

        TextView  name;
    }

    public BrandGridAdapter(Context mContext, List<CarBrandInfo> brands) {
        this.context = mContext;
        this.brands = brands;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not follow a brand if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandGridHolder holder;
        // A null convertView means nothing can be recycled, so a new cell and holder are made;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new BrandGridHolder();
            convertView = inflater.inflate(R.layout.grid_hotbrand_view_item, parent, false);
            holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
            holder.name = (TextView) convertView.findViewById(R.id.brand_name);
            convertView.setTag(holder);
        } else {
            holder = (BrandGridHolder) convertView.getTag();
        }
        CarBrandInfo brandInfo = brands.get(position);
        // Logo and name are set on every bind, since a recycled cell still shows the previous
        // brand.
        GlideImageLoader.loadImage(context, brandInfo.getmCarLogo(), holder.logo,
                Priority.NORMAL);
        holder.name.setText(brandInfo.getmName());
        return convertView;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

}
