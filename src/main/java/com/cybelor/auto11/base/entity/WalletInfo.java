/*
 * Serializable snapshot of a wallet: an int status, a phone number and four amounts held as
 * doubles, read and written only through getters and setters with no arithmetic between them.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

public class WalletInfo implements Serializable{

	/**
	 * Kept fixed so stored or passed instances stay readable; an incompatible change to the fields
	 * needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	//            Status：状态

	private int mStatus;
	//            Phone：手机号
	private String mPhone;
	//            WalletMoney：总金额
	private double mMoney;
	//            Money ：电子钱包金额
	private double mWalletMoney;
	//            HB：红包金额
	private double mRedWalletMoney;
	//            ParkingMoney：停车金额
	private double mParkingMoney;

	/**
	 * Leaves the amounts at 0.0, the status at 0 and the phone null.
	 */
	public WalletInfo() {
		super();
	}
	/**
	 * Amounts are stored exactly as given, with no rounding to cents and no check that the total
	 * matches the separate amounts.
	 */
	public WalletInfo(int mStatus, String mPhone, double mMoney,
			double mWalletMoney, double mRedWalletMoney, double mParkingMoney) {
		super();
		this.mStatus = mStatus;
		this.mPhone = mPhone;
		this.mMoney = mMoney;
		this.mWalletMoney = mWalletMoney;
		this.mRedWalletMoney = mRedWalletMoney;
		this.mParkingMoney = mParkingMoney;
	}
	public double getmParkingMoney() {
		return mParkingMoney;
	}
	public void setmParkingMoney(double mParkingMoney) {
		this.mParkingMoney = mParkingMoney;
	}
	public int getmStatus() {
		return mStatus;
	}
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public double getmMoney() {
		return mMoney;
	}
	public void setmMoney(double mMoney) {
		this.mMoney = mMoney;
	}
	public double getmWalletMoney() {
		return mWalletMoney;
	}
	public void setmWalletMoney(double mWalletMoney) {
		this.mWalletMoney = mWalletMoney;
	}
	public double getmRedWalletMoney() {
		return mRedWalletMoney;
	}
	public void setmRedWalletMoney(double mRedWalletMoney) {
		this.mRedWalletMoney = mRedWalletMoney;
	}
	
}
