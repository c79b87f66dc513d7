/*
 * Carries five web page addresses for activity-related navigation: description, rights, cash
 * withdrawal, feedback and becoming a registrar. Each is a plain String that starts as null.
 */
package com.cybelor.auto11.easyparking.bean;

/**
 * 活动相关的跳转
 */
public class AppGuideInfo{

	private String mDescUrl;  //网页描述
	/**
	 * The rights address has no comment of its own; it is stored and returned like the other four.
	 */
	private String mRightsUrl;
	private String mTakeMoneyUrl; //提现
	private String mQAUrl; //问题反馈
	private String mRegistUrl; //成为登记员

	public String getmDescUrl() {
		return mDescUrl;
	}

	public void setmDescUrl(String mDescUrl) {
		this.mDescUrl = mDescUrl;
	}

	public String getmRightsUrl() {
		return mRightsUrl;
	}

	public void setmRightsUrl(String mRightsUrl) {
		this.mRightsUrl = mRightsUrl;
	}

	public String getmTakeMoneyUrl() {
		return mTakeMoneyUrl;
	}

	public void setmTakeMoneyUrl(String mTakeMoneyUrl) {
		this.mTakeMoneyUrl = mTakeMoneyUrl;
	}

	public String getmQAUrl() {
		return mQAUrl;
	}

	public void setmQAUrl(String mQAUrl) {
		this.mQAUrl = mQAUrl;
	}

	public String getmRegistUrl() {
		return mRegistUrl;
	}

	public void setmRegistUrl(String mRegistUrl) {
		this.mRegistUrl = mRegistUrl;
	}
	
	
}
