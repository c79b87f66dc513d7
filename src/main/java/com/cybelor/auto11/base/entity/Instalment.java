/*
 * Holds one instalment row: a pid, its order number, an int status, a date string, an amount and a
 * description, each set and read through plain accessors, plus a public isChecked flag kept
 * outside the private fields. It is Serializable with a fixed serialVersionUID, so the public flag
 * is serialized along with the rest.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 分期
 */
public class Instalment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPid;
	private String mOrderNum;
	/**
	 * Takes the two STATUS_ constants: 0 waits for a refund and 1 is refunded; the setter accepts
	 * any int.
	 */
	private int mStatus;
	private String mDate;
	private double mMoney;
	private String mDesc;
	
	/** 已退款 */
	public static final int STATUS_REFUNDED = 1;
	/** 等待退款 */
	public static final int STATUS_WAIT_REFUND = 0;
	
	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmOrderNum() {
		return mOrderNum;
	}

	public void setmOrderNum(String mOrderNum) {
		this.mOrderNum = mOrderNum;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public double getmMoney() {
		return mMoney;
	}

	public void setmMoney(double mMoney) {
		this.mMoney = mMoney;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	/** 分期是否被选择 */
	public boolean isChecked;

}
