/*
 * Shows brands as rows with an optional logo, a name and a radio button. The button is checked
 * only on the row whose index equals checkedPosition. showLogo is fixed at construction, so every
 * row either loads a logo through GlideImageLoader or hides it. Views are looked up on each bind
 * because no holder is kept, and the brand list is stored by reference.
 */
package com.cybelor.auto11.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class BrandSelectAdapter extends BaseAdapter {

    private LayoutInflater     inflater;

    private Context            context;

    /**
     * -1 matches no row index, so no radio button is checked while this value stands.
     */
    private int                checkedPosition = -1;

    private List<CarBrandInfo> brands;

    private boolean            showLogo;

    public BrandSelectAdapter(Context mContext, List<CarBrandInfo> brands, boolean showLogo) {
        this.context = mContext;
        this.brands = brands;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showLogo = showLogo;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView triggers inflation; a recycled row is rebound below with
        // fresh findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_brand_info_item, parent, false);
        }
        CarBrandInfo brandInfo = brands.get(position);
        ImageView logo = (ImageView) convertView.findViewById(R.id.auto_brand_images);
        if (showLogo) {
            GlideImageLoader.loadImageWithPlaceholder(context, brandInfo.getmCarLogo(),
                    R.drawable.common_default_img, logo, Priority.NORMAL);
        } else {
            // Hiding is safe here because showLogo cannot change per row, so a recycled view never
            // needs its logo made visible again.
            logo.setVisibility(View.GONE);
        }
        TextView name = (TextView) convertView.findViewById(R.id.auto_brand_images_edit);
        name.setText(brandInfo.getmName());
        RadioButton button = (RadioButton) convertView.findViewById(R.id.auto_brand_radio);
        // The checked state is written on every bind, because a recycled row would otherwise keep
        // the previous row's check.
        button.setChecked(checkedPosition == position ? true : false);
        return convertView;
    }

}
