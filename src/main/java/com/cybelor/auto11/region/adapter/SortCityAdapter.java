/*
 * Backs the sorted city list, storing the list passed in, so the caller's edits show after
 * notifyDataSetChanged. Sections are keyed by the char code of each city's sort letter:
 * getSectionForPosition returns it, and getPositionForSection finds the first row with it. The
 * list must be sorted by letter for groups to be contiguous. getView shows a letter heading on
 * each group's first row and a divider on the rest.
 */
package com.cybelor.auto11.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ServiceCityInfo;

import java.util.List;
import java.util.Locale;

public class SortCityAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater inflater;
    private Context context;
    private List<ServiceCityInfo> cities;

    public SortCityAdapter(Context context, List<ServiceCityInfo> cities) {
        this.context = context;
        this.cities = cities;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SortViewHolder holder;
        if (view == null) {
            holder = new SortViewHolder();
            view = inflater.inflate(R.layout.sort_city_item, viewGroup, false);
            holder.cityName = (TextView) view.findViewById(R.id.auto_brand_images_edit);
            holder.sortLetter = (TextView) view.findViewById(R.id.catalog);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (SortViewHolder) view.getTag();
        }

        ServiceCityInfo city = cities.get(i);
        int sort = getSectionForPosition(i);
        int pos = getPositionForSection(sort);
        // Example: with letters B, B, C, row 1 maps to 'B', whose first row is 0, so it shows a
        // divider; row 2 is the first 'C' and shows the heading "C".
        if (i == pos) {
            holder.sortLetter.setVisibility(View.VISIBLE);
            holder.sortLetter.setText(city.getmSortLetter());
            holder.divider.setVisibility(View.GONE);

        } else {
            holder.sortLetter.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.cityName.setText(city.getmCityName());
        return view;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // The scan is linear, so each getView call costs time proportional to the list length.
        for (int i = 0; i < getCount(); i++) {
            String str = cities.get(i).getmSortLetter();
            // Upper-casing with Locale.ENGLISH lets a lower-case sort letter still match an
            // upper-case section code.
            char first = str.toUpperCase(Locale.ENGLISH).charAt(0);
            if (first == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Each sort letter must be non-empty, since its first char is read.
        return cities.get(position).getmSortLetter().charAt(0);
    }


    static final class SortViewHolder {
        TextView cityName;
        TextView sortLetter;
        View divider;
    }
}
