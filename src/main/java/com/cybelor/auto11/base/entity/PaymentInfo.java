/*
 * Bundles payment data for several channels: an Alipay web URL and SDK order string, a WXPayInfo
 * object and a UnionPay order string, each exposed through its own getter and setter.
 */
package com.cybelor.auto11.base.entity;

public class PaymentInfo {
	/**
	 * 支付宝网页支付URL
	 */
	private String mPaymentUrl;
	/**
	 * 支付宝SDK订单信息
	 */
	private String mAlipayOrderString;
	/**
	 * 微信
	 */
	private WXPayInfo mWXPayInfo;
	/**
	 * 银联
	 */
	private String mUnionOrderInfo;
	
	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public PaymentInfo() {
	}

	/**
	 * 支付宝构造函数
	 * @param paymentUrl
	 * @param alipayOrderString
	 */
	public PaymentInfo(String paymentUrl,String alipayOrderString){
		// Only the two Alipay fields are set here; mWXPayInfo and mUnionOrderInfo remain null.
		this.mPaymentUrl = paymentUrl;
		this.mAlipayOrderString = alipayOrderString;
	}
	
	public String getmPaymentUrl() {
		return mPaymentUrl;
	}

	public void setmPaymentUrl(String mPaymentUrl) {
		this.mPaymentUrl = mPaymentUrl;
	}

	public String getmAlipayOrderString() {
		return mAlipayOrderString;
	}

	public void setmAlipayOrderString(String mAlipayOrderString) {
		this.mAlipayOrderString = mAlipayOrderString;
	}

	public WXPayInfo getmWXPayInfo() {
		return mWXPayInfo;
	}

	public void setmWXPayInfo(WXPayInfo mWXPayInfo) {
		this.mWXPayInfo = mWXPayInfo;
	}

	public String getmUnionOrderInfo() {
		return mUnionOrderInfo;
	}

	public void setmUnionOrderInfo(String mUnionOrderInfo) {
		this.mUnionOrderInfo = mUnionOrderInfo;
	}
	
}
