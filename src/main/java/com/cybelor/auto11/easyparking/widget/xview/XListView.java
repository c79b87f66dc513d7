/*
 * Subclass of the shared pull-to-refresh list that adds no behaviour of its own. The constructors
 * only forward to the parent, the listener interface only renames the parent's, and
 * setFooterEnabled forwards to setPullLoadEnable.
 */
package com.cybelor.auto11.easyparking.widget.xview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 易停车页面用的下拉刷新、上拉加载更多列表。刷新逻辑同 base.xview.XListView，
 * 监听接口名为 RefreshListener，并可用 setFooterEnabled 关掉底部的加载更多。
 */
public class XListView extends com.cybelor.auto11.base.xview.XListView {

    /**
     * 刷新、加载更多的回调（onRefresh / onLoadMore）
     */
    public interface RefreshListener extends XListViewListener {
    }

    /**
     * Each constructor maps to the matching parent constructor, so the view can be created in code
     * or inflated from XML with or without a style.
     */
    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示或隐藏底部的加载更多；隐藏后上拉、点击都不再加载
     */
    public void setFooterEnabled(boolean enabled) {
        setPullLoadEnable(enabled);
    }
}
