package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 油品充值 结果
 */
public class OilOrderInfo implements Serializable {

	/**
	 * The serialVersionUID is fixed for stored orders. All amounts are strings, so sums or
	 * comparisons need parsing first.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单ID */
	public String mPid;
	/** 油卡卡号 */
	public String mOilCardNO;
	/** 加油券编号 */
	public String mCouponNO;
	/** 申请充值面值 */
	public String mMoney;
	/** 实际充值金额 */
	public String mSaleMoney;
	/** 加油券金额 */
	public String mCouponMoney;
	/** 支付金额 */
	public String mPayMoney;
	/** 类型 */
	public int mType;
	/** 订单号 */
	public String mOrderNO;
	/** 时间 */
	public String mDate;
	/** 货到付款单号 */
	public String mBillCode;
	/** 标题 */
	public String mTitle;
	/** 状态描述 */
	public String mReason;

}
