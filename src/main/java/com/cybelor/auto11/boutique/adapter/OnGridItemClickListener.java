package com.cybelor.auto11.boutique.adapter;

import android.view.View;

/**
 * @ClassName: OnGridItemClickListener. 表格格子(GridCell)单击事件接口
 *             <p>
 *             定义一个表格格子(GridCell)的单击事件方法
 */
public interface OnGridItemClickListener {

    /**
     * 当某个格子被点击时触发。
     * 
     * @param view
     *            被点击的视图
     * @param position
     *            数据项的位置索引
     * @param id
     *            数据项的Id
     */
    void onItemClick(View view, int position, long id);
}
