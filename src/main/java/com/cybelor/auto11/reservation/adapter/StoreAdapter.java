/*
 * Supplies the store column of the store picker wheel, showing each store's name by index.
 */
package com.cybelor.auto11.reservation.adapter;

import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.wheel.WheelAdapter;

import java.util.List;

/**
 * 门店选择滚轮：门店列，条目文字为门店名称
 */
public class StoreAdapter implements WheelAdapter {

    private List<StoreInfo> stores;

    public StoreAdapter(List<StoreInfo> stores) {
        this.stores = stores;
    }

    @Override
    public int getItemsCount() {
        return stores.size();
    }

    @Override
    public String getItem(int index) {
        // A bad index gives null instead of an exception, the same as the other wheel columns.
        if (index >= 0 && index < stores.size()) {
            return stores.get(index).getmStoreName();
        }
        return null;
    }
}
