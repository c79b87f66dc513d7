/*
 * Backs the hot-city grid: each entry of the given list becomes one item showing the city's name,
 * with item id equal to its position. The list is stored as passed, so the caller's edits show
 * after notifyDataSetChanged.
 */
package com.cybelor.auto11.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ServiceCityInfo;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ServiceCityInfo> cities;

    public HotCityAdapter(Context context, List<ServiceCityInfo> cities) {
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
        ViewHolder holder;
        // A new item view is inflated only when none is offered for reuse. The holder kept as the
        // view's tag saves the findViewById lookup each time a recycled view is bound.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.grid_hotcity_view_item, viewGroup, false);
            holder.cityName = (TextView) view.findViewById(R.id.city_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ServiceCityInfo city = cities.get(i);
        holder.cityName.setText(city.getmCityName());
        return view;
    }

    static final class ViewHolder {
        TextView cityName;
    }
}
