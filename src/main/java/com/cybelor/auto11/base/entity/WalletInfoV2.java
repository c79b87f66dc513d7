/*
 * The same wallet snapshot as the first wallet class plus a count of usable coupons; it neither
 * extends nor converts from that class, so the two are serialized as unrelated types.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

public class WalletInfoV2 implements Serializable{

	/**
	 * Fixed at 1 like the older wallet class; the two never clash when serialized because their
	 * class names differ.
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
	//可用抵金券个数
	private int mCouponNum;

	/**
	 * Leaves every number at zero and the phone null.
	 */
	public WalletInfoV2() {
		super();
	}
	/**
	 * The coupon count is not a parameter here, so it stays 0 until setmCouponNum is called.
	 */
	public WalletInfoV2(int mStatus, String mPhone, double mMoney,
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
	public int getmCouponNum() {
		return mCouponNum;
	}
	/**
	 * A plain count; negative values are not rejected.
	 */
	public void setmCouponNum(int mCouponNum) {
		this.mCouponNum = mCouponNum;
	}
	
}
