/*
 * Records one shake reward: when it was claimed, a top-up type code, the amount claimed, a
 * description and a remark. The five-argument constructor takes them in that order, and the
 * no-argument constructor leaves the strings null and the numbers 0.
 */
package com.cybelor.auto11.easyparking.bean;

public class ShakeDealInfo {

	private String mDealTime;// 领取时间

	private int mType;// 充值类型

	private float mMoneyChange;// 领取金额

	private String mDescription;// 交易描述

	private String mReamrk;// 备注

	public ShakeDealInfo(String mDealTime, int mType, float mMoneyChange,
			String mDescription, String mReamrk) {
		super();
		this.mDealTime = mDealTime;
		this.mType = mType;
		this.mMoneyChange = mMoneyChange;
		this.mDescription = mDescription;
		this.mReamrk = mReamrk;
	}

	public String getmDealTime() {
		return mDealTime;
	}

	public void setmDealTime(String mDealTime) {
		this.mDealTime = mDealTime;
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

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmReamrk() {
		return mReamrk;
	}

	public void setmReamrk(String mReamrk) {
		this.mReamrk = mReamrk;
	}

	public ShakeDealInfo() {
		super();
	}

	@Override
	public String toString() {
		// Lists all five fields. For an object made by the no-argument constructor it prints
		// ShakeDealInfo [mDealTime=null, mType=0, mMoneyChange=0.0, mDescription=null,
		// mReamrk=null].
		return "ShakeDealInfo [mDealTime=" + mDealTime + ", mType=" + mType
				+ ", mMoneyChange=" + mMoneyChange + ", mDescription="
				+ mDescription + ", mReamrk=" + mReamrk + "]";
	}

}
