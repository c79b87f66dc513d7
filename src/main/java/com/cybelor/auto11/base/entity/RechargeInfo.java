/*
 * Serializable recharge option with title, description, pid, a float money amount and a small
 * image string; it can be built empty or from all five values in one constructor.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 话费充值信息
 */
public class RechargeInfo implements Serializable {

	/**
	 * Changing it makes previously serialized RechargeInfo instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 标题
	 */
	private String mTitle;
	/**
	 * 描述
	 */
	private String mDesc;
	/**
	 * 选项PID
	 */
	private String mPid;

	/**
	 * 充值金额
	 */
	private float mMoney;
	/**
	 * 图片
	 */
	private String mImageSmall;


	public RechargeInfo() {
		super();
	}

	public RechargeInfo(String mTitle, String mDesc, String mPid, float mMoney,
			String mImageSmall) {
		super();
		this.mTitle = mTitle;
		this.mDesc = mDesc;
		this.mPid = mPid;
		this.mMoney = mMoney;
		this.mImageSmall = mImageSmall;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * Primitive float, so an unset amount reads as 0.0f rather than null, unlike the boxed Float
	 * amounts in ProductInfo and ParkingMoneyExchangeInfo.
	 */
	public float getmMoney() {
		return mMoney;
	}

	public void setmMoney(float mMoney) {
		this.mMoney = mMoney;
	}

	public String getmImageSmall() {
		return mImageSmall;
	}

	public void setmImageSmall(String mImageSmall) {
		this.mImageSmall = mImageSmall;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}
}
