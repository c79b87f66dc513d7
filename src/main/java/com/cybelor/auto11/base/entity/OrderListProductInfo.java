/*
 * Serializable product summary for one order in a list. The class doc has mIsSingleKind choose
 * which fields apply: the name, small image and mCount for one kind, or mImages and mCounts for
 * several. Nothing here enforces that choice, so every field can be set independently.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的商品概要：单品时显示图片、名称和数量，多品时显示图片列表和总数量
 */
public class OrderListProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否单品 */
    private boolean mIsSingleKind;

    /** 单品名称 */
    private String mName;

    /** 单品小图 */
    private String mImageSmall;

    /** 单品数量 */
    private int mCount;

    /** 多品图片列表 */
    private List<String> mImages;

    /** 多品总数量 */
    private int mCounts;

    public OrderListProductInfo() {
        super();
    }

    public boolean ismIsSingleKind() {
        return mIsSingleKind;
    }

    public void setmIsSingleKind(boolean mIsSingleKind) {
        this.mIsSingleKind = mIsSingleKind;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImageSmall() {
        return mImageSmall;
    }

    public void setmImageSmall(String mImageSmall) {
        this.mImageSmall = mImageSmall;
    }

    public int getmCount() {
        return mCount;
    }

    /**
     * mCount is the single item's quantity. Do not confuse it with mCounts, which is the total
     * across several kinds.
     */
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public List<String> getmImages() {
        return mImages;
    }

    /**
     * The list is stored by reference and stays null until set.
     */
    public void setmImages(List<String> mImages) {
        this.mImages = mImages;
    }

    public int getmCounts() {
        return mCounts;
    }

    /**
     * This is the multi-kind total, kept separate from mCount, and neither one is derived from the
     * other.
     */
    public void setmCounts(int mCounts) {
        this.mCounts = mCounts;
    }
}
