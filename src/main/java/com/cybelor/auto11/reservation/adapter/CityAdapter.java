/*
 * Supplies the city column of the store picker wheel, showing each city's name by index.
 */
package com.cybelor.auto11.reservation.adapter;

import com.cybelor.auto11.base.entity.StoreCityInfo;
import com.cybelor.auto11.base.wheel.WheelAdapter;

import java.util.List;

/**
 * 门店选择滚轮：城市列，条目文字为城市名称
 */
public class CityAdapter implements WheelAdapter {

    private List<StoreCityInfo> cities;

    public CityAdapter(List<StoreCityInfo> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    public String getItem(int index) {
        // An index outside the list gives null instead of throwing, so the wheel can ask past
        // either end.
        if (index >= 0 && index < cities.size()) {
            return cities.get(index).getmCityName();
        }
        return null;
    }
}
