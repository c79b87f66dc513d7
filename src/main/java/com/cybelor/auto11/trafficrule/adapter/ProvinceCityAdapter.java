/*
 * Backs the two-stage city picker: it lists provinces until a province index is set, then the
 * cities of that province. It holds the caller's list by reference, and the caller must call
 * notifyDataSetChanged after setSelectedProvince for the switch to show.
 */
package com.cybelor.auto11.trafficrule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.TicketCityInfo;
import com.cybelor.auto11.base.entity.TicketProvinceInfo;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter {

    private Context context;

    private List<TicketProvinceInfo> provinces;

    /**
     * -1 means province mode; any other value is an index into provinces.
     */
    private int selectedProvince = -1;

    public ProvinceCityAdapter(Context context, List<TicketProvinceInfo> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    public int getCount() {
        // Returns 0 when the list is null in province mode or the index is past its end in city
        // mode, e.g. index 5 with 3 provinces gives an empty list.
        if (-1 == selectedProvince) {
            if (null != provinces) {
                return provinces.size();
            }
        } else {
            if (selectedProvince < provinces.size()) {
                return provinces.get(selectedProvince).getMcitys().size();
            }
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root is used directly as the TextView.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.traffic_ticket_city_item, parent, false);
        }
        // 省份未选择，显示省份列表
        if (-1 == selectedProvince) {
            ((TextView) convertView).setText(provinces.get(position)
                    .getMprovince());
            // 省份已选择，显示城市列表
        } else {
            ((TextView) convertView).setText(((TicketCityInfo) provinces.get(selectedProvince)
                    .getMcitys().get(position)).getMcity_name());
        }
        return convertView;
    }

    public void setSelectedProvince(int selectedProvince) {
        this.selectedProvince = selectedProvince;
    }

}
