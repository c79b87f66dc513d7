package com.cybelor.auto11.base.entity;

/**
 * 话费充值订单明细 (充值、提现)
 */
public class PhoneChargeOrderDetail {

	/**
	 * Public fields with no accessors; amounts are kept as strings, so any arithmetic must parse
	 * them first.
	 */
	public String mOrderNO;
	/** 订单状态 */
	public int mType;
	/** 时间 */
	public String mDate;
	/** 原因 */
	public String mReason;
	/**
	 * 充值号码
	 */
	public String mPhoneNO;
	/** 彩码编号 */
	public String mBillCode;
	/** 卡面值 */
	public String mMoney;
	/** 优惠券 */
	public String mCouponNO;
	/** 优惠券金额 */
	public String mCouponMoney;
	/** 销售金额 */
	public String mSaleMoney;
	/** 支付方式 */
	public String mPayType;
	/** 实付 */
	public String mPayMoney;
	
	public String mPid;
}
