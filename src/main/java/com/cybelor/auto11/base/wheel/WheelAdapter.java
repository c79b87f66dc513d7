package com.cybelor.auto11.base.wheel;

/**
 * 滚轮的数据源
 */
public interface WheelAdapter {

    /**
     * @return 条目数
     */
    int getItemsCount();

    /**
     * @param index 条目下标
     * @return 该条目显示的文字，下标越界时为 null
     */
    String getItem(int index);
}
