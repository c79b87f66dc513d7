/*
 * Holds one coupon activity entry as a mutable bean in which each private field is read and
 * written only through its own getter and setter pair. There is no validation and no derived
 * value. Accessor names keep the field's m prefix, so under JavaBeans naming the properties come
 * out as mPid, mIsGot and so on, not pid or isGot. Boolean and int fields are false or 0 until
 * set, while the Double and String fields stay null.
 */
package com.cybelor.auto11.base.entity;

/**
 * 卡劵信息
 */
public class CouponActivityInfo {

    /**
     * Primitive boolean, so it reads false until setmCanPickCar(true) is called.
     */
    private boolean mCanPickCar;

    private boolean mIsGot;

    /**
     * Boxed Double rather than double, so latitude and longitude are null until set, and unboxing
     * them without a null check throws NullPointerException.
     */
    private Double mLatitude;

    private Double mLongitude;

    /**
     * Stored exactly as given; nothing here limits it to a range such as 0 to 100.
     */
    private int mGotPercent;

    private int mType;

    private int mProductType;

    private String mDesc;

    private String mMoneyDesc;

    private String mTitle;

    private String mPid;

    private String mSubCatPid;

    private String mStoreDesc;

    private String mServiceAreaName;

    private String mServiceAreaPid;

    private String mStorePid;

    private String mStoreName;

    private String mCouponPid;

    /**
     * Like mType and mProductType, this is an int code that the class defines no constants for,
     * and it reads 0 when never set.
     */
    private int mUseType;

    private String mOrderCodeBind;

    /**
     * Boxed like the coordinates, so the amount is null rather than 0 until setmMoney is called.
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

    /**
     * Boolean getter for mIsGot; the is prefix of the boolean accessor convention joined to the
     * field name gives ismIsGot.
     */
    public boolean ismIsGot() {
        return mIsGot;
    }

    public void setmIsGot(boolean mIsGot) {
        this.mIsGot = mIsGot;
    }

    public int getmGotPercent() {
        return mGotPercent;
    }

    public void setmGotPercent(int mGotPercent) {
        this.mGotPercent = mGotPercent;
    }

    public String getmSubCatPid() {
        return mSubCatPid;
    }

    public void setmSubCatPid(String mSubCatPid) {
        this.mSubCatPid = mSubCatPid;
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

    public String getmCouponPid() {
        return mCouponPid;
    }

    public void setmCouponPid(String mCouponPid) {
        this.mCouponPid = mCouponPid;
    }

    public String getmOrderCodeBind() {
        return mOrderCodeBind;
    }

    public void setmOrderCodeBind(String mOrderCodeBind) {
        this.mOrderCodeBind = mOrderCodeBind;
    }

    public int getmUseType() {
        return mUseType;
    }

    public void setmUseType(int mUseType) {
        this.mUseType = mUseType;
    }
}
