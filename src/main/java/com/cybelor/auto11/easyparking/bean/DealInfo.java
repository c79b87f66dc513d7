/*
 * Records one account transaction: its description, time, code, an int type, the amount changed,
 * the balance remaining after it and a remark.
 */
package com.cybelor.auto11.easyparking.bean;

/**
 * No constructor is declared, so Java's default one leaves every string null and the type and both
 * amounts at 0.
 */
public class DealInfo {

	private String mDescription;// 交易描述

	private String mDealTime;// 交易时间

	private String mDealCode;// 交易代码

	private int mType;// 交易类型

	private float mMoneyChange;// 金额变动

	private float mRemainMoney;// 剩余金额

	/**
	 * The remark field and its accessors are spelled mReamrk, so callers must use getmReamrk and
	 * setmReamrk.
	 */
	private String mReamrk;// 备注

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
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

	public String getmReamrk() {
		return mReamrk;
	}

	public void setmReamrk(String mReamrk) {
		this.mReamrk = mReamrk;
	}


	
}
