/*
 * Holds a parking account balance as a float, together with the addresses of a guide page and a
 * money-making guide page.
 */
package com.cybelor.auto11.easyparking.bean;

/**
 * 停车账户信息类
 */
public class ParkingAccountInfo{

	private float mMoney;//账户金额
	private String mGuideUrl; //引导网页地址
	private String mMakeMoneyDescUrl; //赚钱引导网页地址

	/**
	 * Only the money-making page accessors drop the m prefix from their names.
	 */
	public String getMakeMoneyDescUrl() {
		return mMakeMoneyDescUrl;
	}

	public void setMakeMoneyDescUrl(String mMakeMoneyDescUrl) {
		this.mMakeMoneyDescUrl = mMakeMoneyDescUrl;
	}

	public float getmMoney() {
		return mMoney;
	}

	public void setmMoney(float mMoney) {
		this.mMoney = mMoney;
	}

	public String getmGuideUrl() {
		return mGuideUrl;
	}

	public void setmGuideUrl(String mGuideUrl) {
		this.mGuideUrl = mGuideUrl;
	}
}
