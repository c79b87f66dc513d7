package com.cybelor.auto11.base.wheel;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    选中项变化的滚轮
     * @param oldValue 原来选中项的下标
     * @param newValue 新选中项的下标
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
