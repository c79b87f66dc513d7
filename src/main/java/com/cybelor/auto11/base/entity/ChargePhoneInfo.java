/*
 * Bundles an AdvInfo object, two URL strings and a tips text for phone top-up data, with only
 * getters and setters.
 */
package com.cybelor.auto11.base.entity;

/**
 * <p>
 * Title: 话费实体类
 * </p>
 * 
 */
public class ChargePhoneInfo {
	/**
	 * 广告信息
	 */
	private AdvInfo mAdvInfo;
	/**
	 * 服务协议
	 */
	private String mServiceUrl;
	/**
	 * 奖励规则
	 */
	private String mCouponUrl;
	/**
	 * 温馨提示
	 */
	private String mTips;

	public AdvInfo getmAdvInfo() {
		return mAdvInfo;
	}

	/**
	 * Stores the AdvInfo reference as given, so later changes to that object show through the
	 * getter.
	 */
	public void setmAdvInfo(AdvInfo mAdvInfo) {
		this.mAdvInfo = mAdvInfo;
	}

	public String getmServiceUrl() {
		return mServiceUrl;
	}

	public void setmServiceUrl(String mServiceUrl) {
		this.mServiceUrl = mServiceUrl;
	}

	public String getmCouponUrl() {
		return mCouponUrl;
	}

	public void setmCouponUrl(String mCouponUrl) {
		this.mCouponUrl = mCouponUrl;
	}

	public String getmTips() {
		return mTips;
	}

	public void setmTips(String mTips) {
		this.mTips = mTips;
	}
}
