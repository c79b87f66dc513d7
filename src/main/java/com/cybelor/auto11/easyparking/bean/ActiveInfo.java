/*
 * Holds the remaining lottery draw count, an account balance and the address of the shake
 * description page as one serializable value. It is filled through the three-argument constructor
 * or the setters, and toString prints every field.
 */
package com.cybelor.auto11.easyparking.bean;

import java.io.Serializable;

public class ActiveInfo implements Serializable {

	private int mRemainderTimes; // 摇奖剩余次数
	private Double mMoney; // 账户余额
	private String mDescUrl; // 摇一摇的描述网页的地址

	public int getRemainderTimes() {
		return mRemainderTimes;
	}

	public void setRemainderTimes(int mRemainderTimes) {
		this.mRemainderTimes = mRemainderTimes;
	}

	/**
	 * The balance is a boxed Double, so it stays null until set, whereas the draw count defaults
	 * to 0.
	 */
	public Double getMoney() {
		return mMoney;
	}

	public void setMoney(Double mMoney) {
		this.mMoney = mMoney;
	}

	public String getDescUrl() {
		return mDescUrl;
	}

	public void setDescUrl(String mDescUrl) {
		this.mDescUrl = mDescUrl;
	}

	public ActiveInfo() {
		super();
	}

	public ActiveInfo(int mRemainderTimes, Double mMoney, String mDescUrl) {
		super();
		this.mRemainderTimes = mRemainderTimes;
		this.mMoney = mMoney;
		this.mDescUrl = mDescUrl;
	}

	@Override
	public String toString() {
		return "ActiveInfo [mRemainderTimes=" + mRemainderTimes + ", mMoney="
				+ mMoney + ", mDescUrl=" + mDescUrl + "]";
	}

}
