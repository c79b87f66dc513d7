/*
 * Lists brands grouped by sort letter and shows a letter header on the first row of each group.
 * SectionIndexer is implemented by using the first character of a brand's sort letter as its
 * section number. getView compares getSectionForPosition with getPositionForSection to decide
 * between the header and the divider. This needs the list to be grouped by sort letter, and every
 * sort letter to be non-empty, since charAt(0) is read.
 */
package com.cybelor.auto11.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;
import java.util.Locale;

public class SortedBrandAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater     inflater;

    private Context            context;

    private List<CarBrandInfo> brands;

    static final class SortedBrandHolder {

        ImageView logo;

        TextView  name;

        TextView  catalogLetter;

        View      divider;
    }

    public SortedBrandAdapter(Context mContext, List<CarBrandInfo> brands) {
        this.context = mContext;
        this.brands = brands;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortedBrandHolder holder;
        if (convertView == null) {
            holder = new SortedBrandHolder();
            convertView = inflater.inflate(R.layout.sort_car_brand_item, parent, false);
            holder.logo = (ImageView) convertView.findViewById(R.id.auto_brand_images);
            holder.name = (TextView) convertView.findViewById(R.id.auto_brand_images_edit);
            holder.catalogLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (SortedBrandHolder) convertView.getTag();
        }
        final CarBrandInfo info = brands.get(position);
        final int section = getSectionForPosition(position);
        // Example with letters A, A, B: row 0 has section 65 and the first row for 65 is 0, so it
        // gets a header; row 1 maps to 0, which is not 1, so it gets a divider; row 2 has section
        // 66, found at 2, so it gets a header.
        if (position == getPositionForSection(section)) {
            holder.catalogLetter.setVisibility(View.VISIBLE);
            holder.catalogLetter.setText(info.getmSortLetter());
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.catalogLetter.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The logo is reloaded on every bind, with the default image as placeholder, since the
        // holder may belong to a recycled row.
        GlideImageLoader.loadImageWithPlaceholder(context, info.getmCarLogo(),
                R.drawable.common_default_img, holder.logo, Priority.NORMAL);
        holder.name.setText(info.getmName());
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

    @Override
    public Object[] getSections() {
        // No section objects are returned, so a fast-scroll overlay has no labels to show.
        return new Object[] {};
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan per call, run on every getView, so binding costs grow with the list
        // length.
        for (int i = 0; i < getCount(); i++) {
            String l = brands.get(i).getmSortLetter();
            // Only this side uppercases; getSectionForPosition returns the raw character, so the
            // two agree only for sort letters that start uppercase.
            char firstChar = l.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // -1 means no brand starts with that character.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character's code, for example 'B' gives 66.
        return brands.get(position).getmSortLetter().charAt(0);
    }
}
