/*
 * Holds a parking money exchange: a list of RechargeInfo options, a description string and a
 * parking money amount, each read and written through a plain getter and setter.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

//停车兑换
public class ParkingMoneyExchangeInfo {


	private List<RechargeInfo> mRechargeInfos;
	private String mDesc;
	/**
	 * Boxed Float, so it stays null until set, and unboxing it into a float while null would
	 * throw.
	 */
	private Float mParkingMoney;


	public List<RechargeInfo> getmRechargeInfos() {
		return mRechargeInfos;
	}

	public void setmRechargeInfos(List<RechargeInfo> mRechargeInfos) {
		this.mRechargeInfos = mRechargeInfos;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public Float getmParkingMoney() {
		return mParkingMoney;
	}

	public void setmParkingMoney(Float mParkingMoney) {
		this.mParkingMoney = mParkingMoney;
	}

}
