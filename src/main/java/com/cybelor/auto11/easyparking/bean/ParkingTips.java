/*
 * Holds the result of a parking check: a tip type code, a bonus amount, the tip text, the total
 * parking amount and whether the car may park.
 */
package com.cybelor.auto11.easyparking.bean;

public class ParkingTips {

	private int mParkingTipsType; // 停车提示类型，

	private float mBonusMoney; // 赠送金额

	private String mParkingTips; // 提示语

	private float mTotleParkingMoney; // 停车总金额

	// 车辆是否可以停车
	private boolean mIsCanPark;

	public int getmParkingTipsType() {
		return mParkingTipsType;
	}

	public void setmParkingTipsType(int mParkingTipsType) {
		this.mParkingTipsType = mParkingTipsType;
	}

	public String getmParkingTips() {
		return mParkingTips;
	}

	public void setmParkingTips(String mParkingTips) {
		this.mParkingTips = mParkingTips;
	}

	public float getmBonusMoney() {
		return mBonusMoney;
	}

	public void setmBonusMoney(float mBonusMoney) {
		this.mBonusMoney = mBonusMoney;
	}

	public float getmTotleParkingMoney() {
		return mTotleParkingMoney;
	}

	public void setmTotleParkingMoney(float mTotleParkingMoney) {
		this.mTotleParkingMoney = mTotleParkingMoney;
	}

	/**
	 * The flag defaults to false, so a ParkingTips object built without calling setmIsCanPark
	 * reports that the car cannot park.
	 */
	public boolean ismIsCanPark() {
		return mIsCanPark;
	}

	public void setmIsCanPark(boolean mIsCanPark) {
		this.mIsCanPark = mIsCanPark;
	}

}
