/*
 * Carries the seven string values of one payment request (application id, random string, extension
 * field, merchant number, prepay session id, signature, timestamp) as a mutable bean; nothing here
 * builds, checks or recomputes any of them.
 */
package com.cybelor.auto11.base.entity;

public class WXPayInfo {

	// 	appid：应用ID	
	private String mAppid;
	//noncestr：随机字符串	
	private String mNoncestr;
	//package：扩展字段	
	private String mPackage;
	//partnerid：商户号	
	private String mPartnerid;
	//prepayid：预支付交易会话ID	
	private String mPrepayid;
	//sign：签名	
	private String mSign;
	//timestamp：时间戳		
	private String mTimestamp;

	public WXPayInfo() {
		super();
	}
	/**
	 * Arguments follow the field declaration order; since all seven are strings, a swapped pair
	 * still compiles and is stored as given.
	 */
	public WXPayInfo(String mAppid, String mNoncestr, String mPackage,
			String mPartnerid, String mPrepayid, String mSign, String mTimestamp) {
		super();
		this.mAppid = mAppid;
		this.mNoncestr = mNoncestr;
		this.mPackage = mPackage;
		this.mPartnerid = mPartnerid;
		this.mPrepayid = mPrepayid;
		this.mSign = mSign;
		this.mTimestamp = mTimestamp;
	}
	public String getmAppid() {
		return mAppid;
	}
	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}
	public String getmNoncestr() {
		return mNoncestr;
	}
	public void setmNoncestr(String mNoncestr) {
		this.mNoncestr = mNoncestr;
	}
	public String getmPackage() {
		return mPackage;
	}
	public void setmPackage(String mPackage) {
		this.mPackage = mPackage;
	}
	public String getmPartnerid() {
		return mPartnerid;
	}
	public void setmPartnerid(String mPartnerid) {
		this.mPartnerid = mPartnerid;
	}
	public String getmPrepayid() {
		return mPrepayid;
	}
	public void setmPrepayid(String mPrepayid) {
		this.mPrepayid = mPrepayid;
	}
	public String getmSign() {
		return mSign;
	}
	/**
	 * The signature is stored as passed and is not refreshed when any other field changes.
	 */
	public void setmSign(String mSign) {
		this.mSign = mSign;
	}
	public String getmTimestamp() {
		return mTimestamp;
	}
	public void setmTimestamp(String mTimestamp) {
		this.mTimestamp = mTimestamp;
	}
			
}
