/*
 * Serializable, mutable coupon bean whose private fields pass only through getter and setter
 * pairs, apart from the public isChecked flag. Its serialVersionUID is fixed at 1L. Dates are
 * Strings, money and coordinates are nullable Doubles, and status, type, product type and use type
 * are plain ints stored without checks.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 卡劵信息
 */
public class CouponInfo implements Serializable {

    /**
     * Fixed at 1L. Changing it makes Java deserialization of streams written under the old value
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private boolean mCanPickCar;

    /**
     * Set only through its setter; it is not computed from mExpiredDate.
     */
    private boolean mWillExpired;

    /**
     * Public and mutable with no accessor, unlike the other fields. It starts false and, since it
     * is not transient, it is written and restored by Java serialization along with the rest.
     */
    public boolean isChecked = false;

    private Double mLatitude;

    private Double mLongitude;

    /**
     * Holds whatever int is set. CouponData declares 0, 1 and 2 for unused, used and expired
     * coupons, but nothing here rejects other values.
     */
    private int mStatus;

    private int mType;

    private int mProductType;

    private String mDesc;

    private String mMoneyDesc;

    private String mTitle;

    private String mSerialNum;

    /**
     * Start, expiry and use dates are kept as the Strings given; nothing here parses or compares
     * them, so any format rules are up to the code that sets them.
     */
    private String mStartDate;

    private String mExpiredDate;

    private String mUseDate;

    private String mExpiredDesc;

    private String mPid;

    private String mSubCatPid;

    private String mStoreDesc;

    private String mServiceAreaName;

    private String mServiceAreaPid;

    private String mStorePid;

    private String mStoreName;
    /**
     * 是否需要激活
     */
    private boolean mNeedActivated;

    /*
     * 标识使用地址
     */
    private int mUseType;

    /**
     * 用来将优惠券和订单绑定在一起
     */
    private String mOrderCodeBind;

    /**
     * Boxed Double, null until setmMoney is called.
     */
    private Double mMoney;

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public Double getmMoney() {
        return mMoney;
    }

    public void setmMoney(Double mMoney) {
        this.mMoney = mMoney;
    }

    public String getmMoneyDesc() {
        return mMoneyDesc;
    }

    public void setmMoneyDesc(String mMoneyDesc) {
        this.mMoneyDesc = mMoneyDesc;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmStartDate() {
        return mStartDate;
    }

    public void setmStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getmExpiredDate() {
        return mExpiredDate;
    }

    public void setmExpiredDate(String mExpiredDate) {
        this.mExpiredDate = mExpiredDate;
    }

    public String getmUseDate() {
        return mUseDate;
    }

    public void setmUseDate(String mUseDate) {
        this.mUseDate = mUseDate;
    }

    public String getmExpiredDesc() {
        return mExpiredDesc;
    }

    public void setmExpiredDesc(String mExpiredDesc) {
        this.mExpiredDesc = mExpiredDesc;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmSubCatPid() {
        return mSubCatPid;
    }

    public void setmSubCatPid(String mSubCatPid) {
        this.mSubCatPid = mSubCatPid;
    }

    public String getmSerialNum() {
        return mSerialNum;
    }

    public void setmSerialNum(String mSerialNum) {
        this.mSerialNum = mSerialNum;
    }

    public int getmProductType() {
        return mProductType;
    }

    public void setmProductType(int mProductType) {
        this.mProductType = mProductType;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmStoreDesc() {
        return mStoreDesc;
    }

    public void setmStoreDesc(String mStoreDesc) {
        this.mStoreDesc = mStoreDesc;
    }

    public Double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(Double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public Double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(Double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public boolean ismWillExpired() {
        return mWillExpired;
    }

    public void setmWillExpired(boolean mWillExpired) {
        this.mWillExpired = mWillExpired;
    }

    public String getmServiceAreaPid() {
        return mServiceAreaPid;
    }

    public void setmServiceAreaPid(String mServiceAreaPid) {
        this.mServiceAreaPid = mServiceAreaPid;
    }

    public String getmServiceAreaName() {
        return mServiceAreaName;
    }

    public void setmServiceAreaName(String mServiceAreaName) {
        this.mServiceAreaName = mServiceAreaName;
    }

    public String getmStorePid() {
        return mStorePid;
    }

    public void setmStorePid(String mStorePid) {
        this.mStorePid = mStorePid;
    }

    public String getmStoreName() {
        return mStoreName;
    }

    public void setmStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    public boolean ismCanPickCar() {
        return mCanPickCar;
    }

    public void setmCanPickCar(boolean mCanPickCar) {
        this.mCanPickCar = mCanPickCar;
    }

    public String getmOrderCodeBind() {
        return mOrderCodeBind;
    }

    public void setmOrderCodeBind(String mOrderCodeBind) {
        this.mOrderCodeBind = mOrderCodeBind;
    }

    public boolean ismNeedActivated() {
        return mNeedActivated;
    }

    public void setmNeedActivated(boolean mNeedActivated) {
        this.mNeedActivated = mNeedActivated;
    }

    public int getmUseType() {
        return mUseType;
    }

    public void setmUseType(int mUseType) {
        this.mUseType = mUseType;
    }

    /**
     * Static accessor returning the constant 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
