/*
 * Serializable result of one shake: an int type, the shake balance and the remaining shake count.
 */
package com.cybelor.auto11.easyparking.bean;

import java.io.Serializable;

public class ShakeInfo implements Serializable {

	private int mType;

	/**
	 * The balance is boxed and may be null; toString then prints mMoney=null.
	 */
	private Double mMoney;// 摇一摇的余额

	private int mRemainderTimes; // 摇一摇剩余次数

	public ShakeInfo(int mType, Double mMoney, int mRemainderTimes) {
		super();
		this.mType = mType;
		this.mMoney = mMoney;
		this.mRemainderTimes = mRemainderTimes;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public Double getmMoney() {
		return mMoney;
	}

	public void setmMoney(Double mMoney) {
		this.mMoney = mMoney;
	}

	/**
	 * Only the remaining-count accessors drop the m prefix from their names.
	 */
	public int getRemainderTimes() {
		return mRemainderTimes;
	}

	public void setRemainderTimes(int mRemainderTimes) {
		this.mRemainderTimes = mRemainderTimes;
	}

	public ShakeInfo() {
		super();
	}

	@Override
	public String toString() {
		return "ShakeInfo [mType=" + mType + ", mMoney=" + mMoney
				+ ", mRemainderTimes=" + mRemainderTimes + "]";
	}

}
