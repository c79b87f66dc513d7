/*
 * Plain holder for an Alipay payment order: partner and seller ids, signature, notify URL, trade
 * number, subject, body and total fee. It only stores and returns values, with no checks and no
 * signing of its own.
 */
package com.cybelor.auto11.base.entity;

/**
 * 支付宝支付信息
 */
public class AlipayInfo {

	/** mPartner: 合作商户号 */
	private String mPartner;

	/** mSign: 生成的签名结果 */
	private String mSign;

	/** mSellerId: 收款支付宝用户号 */
	private String mSellerId;

	/** mNotifyUrl: 通知url */
	private String mNotifyUrl;

	/** mOutTradeNo: 订单号 */
	private String mOutTradeNo;

	/** mSubject: 商品的标题/交易标题/订单标题/订单关键字等 */
	private String mSubject;

	/** mTotalFee: 价格 */
	private float mTotalFee;

	private String mBody;

	public String getmPartner() {
		return mPartner;
	}

	public void setmPartner(String mPartner) {
		this.mPartner = mPartner;
	}

	public String getmSign() {
		return mSign;
	}

	public void setmSign(String mSign) {
		this.mSign = mSign;
	}

	public String getmSellerId() {
		return mSellerId;
	}

	public void setmSellerId(String mSellerId) {
		this.mSellerId = mSellerId;
	}

	public String getmNotifyUrl() {
		return mNotifyUrl;
	}

	public void setmNotifyUrl(String mNotifyUrl) {
		this.mNotifyUrl = mNotifyUrl;
	}

	public String getmOutTradeNo() {
		return mOutTradeNo;
	}

	public void setmOutTradeNo(String mOutTradeNo) {
		this.mOutTradeNo = mOutTradeNo;
	}

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public float getmTotalFee() {
		return mTotalFee;
	}

	/**
	 * The fee is a float, so an amount such as 0.1 is held only approximately. The setter also
	 * accepts zero or negative amounts unchanged.
	 */
	public void setmTotalFee(float mTotalFee) {
		this.mTotalFee = mTotalFee;
	}

	public String getmBody() {
		return mBody;
	}

	public void setmBody(String mBody) {
		this.mBody = mBody;
	}


	/**
	 * Leaves every string field null and the fee at 0.0 until the setters are called.
	 */
	public AlipayInfo() {
		super();
	}

	public AlipayInfo(String mPartner, String mSign, String mSellerId,
			String mNotifyUrl, String mOutTradeNo, String mSubject,
			float mTotalFee, String mBody) {
		super();
		this.mPartner = mPartner;
		this.mSign = mSign;
		this.mSellerId = mSellerId;
		this.mNotifyUrl = mNotifyUrl;
		this.mOutTradeNo = mOutTradeNo;
		this.mSubject = mSubject;
		this.mTotalFee = mTotalFee;
		this.mBody = mBody;
	}



	

}
