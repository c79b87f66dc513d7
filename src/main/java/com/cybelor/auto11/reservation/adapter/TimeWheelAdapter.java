/*
 * Supplies the time column of the reservation wheel: the time strings it was built with are shown
 * as they are, by index.
 */
package com.cybelor.auto11.reservation.adapter;

import com.cybelor.auto11.base.wheel.WheelAdapter;

import java.util.List;

/**
 * 预约时间滚轮：时间列，条目文字为所选日期下的可预约时间
 */
public class TimeWheelAdapter implements WheelAdapter {

    private List<String> times;

    public TimeWheelAdapter(List<String> times) {
        this.times = times;
    }

    @Override
    public int getItemsCount() {
        return times.size();
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null instead of throwing, matching the other wheel adapters.
        if (index >= 0 && index < times.size()) {
            return times.get(index);
        }
        return null;
    }
}
