package com.cybelor.auto11.base.entity;

/**
 * Summary row of a recharge record; mPayMoney is text, not a number.
 */
public class PhoneChargeOrderInfo {
	//充值记录的Pid   也是创建充值订单 订单详情需要的Pid
	public String mPid;
	/** 订单类型 */
	public int mType;
	/** 标题 */
	public String mTitle;
	/** 日期 */
	public String mDate;
	/** 实付 */
	public String mPayMoney;
}
