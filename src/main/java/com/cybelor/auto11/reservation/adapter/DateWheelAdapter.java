/*
 * Supplies the date column of the reservation time wheel, one available date string per index.
 */
package com.cybelor.auto11.reservation.adapter;

import com.cybelor.auto11.base.entity.AvailableDateInfo;
import com.cybelor.auto11.base.wheel.WheelAdapter;

import java.util.List;

/**
 * 预约时间滚轮：日期列，条目文字为可预约日期
 */
public class DateWheelAdapter implements WheelAdapter {

    private List<AvailableDateInfo> dates;

    public DateWheelAdapter(List<AvailableDateInfo> dates) {
        this.dates = dates;
    }

    @Override
    public int getItemsCount() {
        return dates.size();
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index, including any index on an empty list, returns null rather than
        // throwing.
        if (index >= 0 && index < dates.size()) {
            return dates.get(index).getmDate();
        }
        return null;
    }
}
