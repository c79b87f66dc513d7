/*
 * Carries a list of CouponInfo, separate counts of unused, used and expired coupons, and the int
 * codes 0, 1 and 2 for those three states. The counts are independent fields that nothing here
 * derives from the list or keeps in step with it, so whoever fills the object must set each count
 * itself.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 卡劵信息
 */
public class CouponData {

    /**
     * 未使用优惠劵
     */
    public static final int COUPON_UNUSED = 0;
    /**
     * 已使用优惠劵
     */
    public static final int COUPON_USED = 1;
    /*
     * 已过期优惠劵
     */
    public static final int COUPON_EXPIRED = 2;

    /**
     * 卡劵列表
     */
    private List<CouponInfo> mCoupons;

    /**
     * 未使用个数
     */
    private int mNumUnuse;

    /**
     * 已使用个数
     */
    private int mNumUsed;

    /**
     * 已过期个数
     */
    private int mNumExp;

    public List<CouponInfo> getmCoupons() {
        return mCoupons;
    }

    public void setmCoupons(List<CouponInfo> mCoupons) {
        this.mCoupons = mCoupons;
    }

    public int getmNumUnuse() {
        return mNumUnuse;
    }

    public void setmNumUnuse(int mNumUnuse) {
        this.mNumUnuse = mNumUnuse;
    }

    public int getmNumUsed() {
        return mNumUsed;
    }

    public void setmNumUsed(int mNumUsed) {
        this.mNumUsed = mNumUsed;
    }

    public int getmNumExp() {
        return mNumExp;
    }

    public void setmNumExp(int mNumExp) {
        this.mNumExp = mNumExp;
    }
}
