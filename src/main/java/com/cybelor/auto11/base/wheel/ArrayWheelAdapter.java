/*
 * Wraps an array as a WheelAdapter. The count is the array's length, each text is the element's
 * toString(), and an index outside the array gives null.
 */
package com.cybelor.auto11.base.wheel;

/**
 * 以数组为数据源的滚轮 Adapter，条目文字为元素的 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
