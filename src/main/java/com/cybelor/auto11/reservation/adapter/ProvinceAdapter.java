/*
 * Supplies the province column of the store picker wheel, showing each province's name by index.
 */
package com.cybelor.auto11.reservation.adapter;

import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.wheel.WheelAdapter;

import java.util.List;

/**
 * 门店选择滚轮：省份列，条目文字为省份名称
 */
public class ProvinceAdapter implements WheelAdapter {

    private List<StoreProvinceInfo> provinces;

    public ProvinceAdapter(List<StoreProvinceInfo> provinces) {
        this.provinces = provinces;
    }

    @Override
    public int getItemsCount() {
        return provinces.size();
    }

    @Override
    public String getItem(int index) {
        // An index below 0 or at or past the size returns null, so the wheel never gets an
        // IndexOutOfBoundsException.
        if (index >= 0 && index < provinces.size()) {
            return provinces.get(index).getmProvinceName();
        }
        return null;
    }
}
