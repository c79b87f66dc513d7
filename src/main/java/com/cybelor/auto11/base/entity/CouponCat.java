/*
 * Serializable coupon category made of an id string and a display name, with plain accessors.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 优惠券分类
 */
public class CouponCat implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类Pid */
    private String mPid;

    /** 分类名称 */
    private String mName;

    public CouponCat() {
        super();
    }

    public String getmPid() {
        return mPid;
    }

    /**
     * Both fields stay null until their setters run, and no validation is done.
     */
    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
