/*
 * Record of one traffic violation: time, place, penalty points, fine amount, handling status and
 * the offending action, filled by the six-argument constructor or the setters. Time and status are
 * kept as strings, so no date parsing or status mapping happens here.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: ViolationInfo.java
 * </p>
 * 
 * @description 违章数据模型
 */
public class ViolationInfo {

	/**
	 * 时间
	 */
	private String mTime;
	/**
	 * 地址
	 */
	private String mAddress;
	/**
	 * 分数
	 */
	private int mScore;
	/**
	 * 金额
	 */
	private float mMoney;
	/**
	 * 处理状态
	 */
	private String mHandled;
	/**
	 * 行为
	 */
	private String mAction;

	/**
	 * Defaults are 0 points, a 0.0 fine and null for every string.
	 */
	public ViolationInfo() {

	}

	public ViolationInfo(String time, String address, int score, float money, String handled, String action) {
		this.mTime = time;
		this.mAddress = address;
		this.mScore = score;
		// The fine is a float, so an amount such as 0.1 is stored only approximately; round or
		// format it before showing or adding amounts.
		this.mMoney = money;
		this.mHandled = handled;
		this.mAction = action;

	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public int getmScore() {
		return mScore;
	}

	public void setmScore(int mScore) {
		this.mScore = mScore;
	}

	public float getmMoney() {
		return mMoney;
	}

	public void setmMoney(float mMoney) {
		this.mMoney = mMoney;
	}

	public String getmHandled() {
		return mHandled;
	}

	public void setmHandled(String mHandled) {
		this.mHandled = mHandled;
	}

	public String getmAction() {
		return mAction;
	}

	public void setmAction(String mAction) {
		this.mAction = mAction;
	}
}
