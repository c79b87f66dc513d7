/*
 * Serializable logistics tracking entry that pairs a description with its time. Both are kept as
 * plain strings.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 物流跟踪明细
 */
public class TrackDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 跟踪描述 */
    private String mDetail;

    /** 时间 */
    private String mDate;

    public TrackDetailInfo() {
        super();
    }

    public String getmDetail() {
        return mDetail;
    }

    public void setmDetail(String mDetail) {
        this.mDetail = mDetail;
    }

    public String getmDate() {
        return mDate;
    }

    /**
     * The date is text, so any ordering of entries has to happen outside this class.
     */
    public void setmDate(String mDate) {
        this.mDate = mDate;
    }
}
