/*
 * Records one account transaction: its time, code, int type, amount change, remaining balance and
 * remark. It can be built empty and filled through setters, or filled at once by the six-argument
 * constructor. The amounts are float, so decimal values such as 0.1 are held as the nearest binary
 * approximation.
 */
package com.cybelor.auto11.base.entity;

/**
 * 交易明细
 */
public class DealInfo {

    /**
     * 交易时间
     */
    private String mDealTime;

    /**
     * 交易编号
     */
    private String mDealCode;

    /**
     * 交易类型
     */
    private int mType;

    /**
     * 金额变化
     */
    private float mMoneyChange;

    /**
     * 剩余金额
     */
    private float mRemainMoney;

    /**
     * 备注
     */
    private String mRemark;

    public DealInfo() {
        super();
    }

    /**
     * Arguments are assigned in order to time, code, type, change, remaining balance and remark.
     * Since moneyChange and remainMoney are both float, swapping them still compiles and stores
     * each value in the other field.
     */
    public DealInfo(String dealTime, String dealCode, int type, float moneyChange, float remainMoney,
            String remark) {
        super();
        mDealTime = dealTime;
        mDealCode = dealCode;
        mType = type;
        mMoneyChange = moneyChange;
        mRemainMoney = remainMoney;
        mRemark = remark;
    }

    public String getmDealTime() {
        return mDealTime;
    }

    public void setmDealTime(String mDealTime) {
        this.mDealTime = mDealTime;
    }

    public String getmDealCode() {
        return mDealCode;
    }

    public void setmDealCode(String mDealCode) {
        this.mDealCode = mDealCode;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public float getmMoneyChange() {
        return mMoneyChange;
    }

    public void setmMoneyChange(float mMoneyChange) {
        this.mMoneyChange = mMoneyChange;
    }

    public float getmRemainMoney() {
        return mRemainMoney;
    }

    public void setmRemainMoney(float mRemainMoney) {
        this.mRemainMoney = mRemainMoney;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

}
