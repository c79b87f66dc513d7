/*
 * Groups a list of CouponCat and a list of ActivityInfo. Both are null until set, and each setter
 * stores the list reference it is given, so later changes to that list show through the getter.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 卡劵信息
 */
public class CouponCatData {

    private List<CouponCat> mCouponCat;
    private List<ActivityInfo> mActivityInfos;

    public List<CouponCat> getmCouponCat() {
        return mCouponCat;
    }

    public void setmCouponCat(List<CouponCat> mCouponCat) {
        this.mCouponCat = mCouponCat;
    }

    public List<ActivityInfo> getmActivityInfos() {
        return mActivityInfos;
    }

    public void setmActivityInfos(List<ActivityInfo> mActivityInfos) {
        this.mActivityInfos = mActivityInfos;
    }
}
