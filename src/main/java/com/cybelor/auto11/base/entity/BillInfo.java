/*
 * Describes one bill: a numeric type and status, each with a display string, plus a creation time,
 * a remark, an amount, per-channel caps for wallet, red wallet and third-party payment, a list of
 * third-party pay codes and a month value. The TYPE_ and STATUS_ constants name the integers meant
 * for mType and mStatus, but the setters and constructor accept any int, so matching a bill to a
 * constant is left to callers comparing against them. The full constructor fills every field
 * except mThirdPayType and mMonthType.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @账単
 */
public class BillInfo implements Serializable {
	/**
	 * 工单代办
	 */
	public static final int TYPE_WORK_ORDER_AGENCY = 0;
	/**
	 * 工单消费
	 */
	public static final int TYPE_WORK_ORDER_CONSUME = 1;
	/**
	 * 商品订单消费
	 */
	public static final int TYPE_PRODUCT_ORDER_CONSUME = 2;
	/**
	 * 代销金额
	 */
	public static final int TYPE_AGENT_SALES = 4;
	/**
	 * 虚实商品订单
	 */
	public static final int TYPE_VIRTUAL_PRODUCT_ORDER = 5;
	/**
	 * 充值代扣
	 */
	public static final int TYPE_RECHARGE_WITHHOLDING = 6;
	/**
	 * 代他人付款
	 */
	public static final int TYPE_PAY_FOR_ANOTHERG = 7;
	/**
	 * Status codes are 0 to 2; a value outside that range is still stored as given, and a bill
	 * built with the no-argument constructor reads as 0, STATUS_WAITTING_PAY.
	 */
	public static final int STATUS_WAITTING_PAY = 0;
	public static final int STATUS_PAYED = 1;
	public static final int STATUS_WATTTING_RECEIVED = 2;
	private static final long serialVersionUID = 1L;
	private String mBillCode;
	/**
	 * Compared against the TYPE_ constants, whose values are 0, 1, 2 and 4 through 10; 3 has no
	 * named constant, and the last three constants are declared below the fields rather than with
	 * the others.
	 */
	private int mType;
	/**
	 * Set independently of mType, just as mStatusString is set independently of mStatus; nothing
	 * here keeps a code and its text in step.
	 */
	private String mTypeString;
	private int mStatus;
	private String mStatusString;
	private String mCreateTime;
	private String mRemark;
	private float mMoney;
	private float mWalletMax;
	private float mRedWalletMax;
	private float mThirdPayMax;
	/**
	 * The getter returns this same list reference, so a caller that modifies the returned list
	 * changes what this bill holds.
	 */
	private List<Integer> mThirdPayType;

	/**
	 * 虚拟洗车
	 */
	public static final int TYPE_VIRTUAL_WASHCAR = 8;
	/**
	 * 积分兑换停车
	 */
	public static final int TYPE_EXCHANGE_WITH_PARKING = 9;
	/**
	 * 评价奖励
	 */
	public static final int TYPE_EVALUATE_AWARD = 10;
	/**
	 * The only long field; neither constructor sets it, so it stays 0 until setmMonthType is
	 * called.
	 */
	private long mMonthType;

	public long getmMonthType() {
		return mMonthType;
	}

	public void setmMonthType(long mMonthType) {
		this.mMonthType = mMonthType;
	}

	/**
	 * Leaves every String and the list null and every number at 0.
	 */
	public BillInfo() {
		super();
	}

	/**
	 * Several adjacent parameters share a type, so the compiler cannot catch arguments passed out
	 * of order; the float order is amount, wallet cap, red-wallet cap, third-party cap.
	 */
	public BillInfo(String mBillCode, int mType, String mTypeString,
			int mStatus, String mStatusString, String mCreateTime,
			String mRemark, float mMoney, float mWalletMax,
			float mRedWalletMax, float mThirdPayMax) {
		super();
		this.mBillCode = mBillCode;
		this.mType = mType;
		this.mTypeString = mTypeString;
		this.mStatus = mStatus;
		this.mStatusString = mStatusString;
		this.mCreateTime = mCreateTime;
		this.mRemark = mRemark;
		this.mMoney = mMoney;
		this.mWalletMax = mWalletMax;
		this.mRedWalletMax = mRedWalletMax;
		this.mThirdPayMax = mThirdPayMax;
	}

	public String getmBillCode() {
		return mBillCode;
	}

	public void setmBillCode(String mBillCode) {
		this.mBillCode = mBillCode;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmTypeString() {
		return mTypeString;
	}

	public void setmTypeString(String mTypeString) {
		this.mTypeString = mTypeString;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmStatusString() {
		return mStatusString;
	}

	public void setmStatusString(String mStatusString) {
		this.mStatusString = mStatusString;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public float getmMoney() {
		return mMoney;
	}

	public void setmMoney(float mMoney) {
		this.mMoney = mMoney;
	}

	public float getmWalletMax() {
		return mWalletMax;
	}

	public void setmWalletMax(float mWalletMax) {
		this.mWalletMax = mWalletMax;
	}

	public float getmRedWalletMax() {
		return mRedWalletMax;
	}

	public void setmRedWalletMax(float mRedWalletMax) {
		this.mRedWalletMax = mRedWalletMax;
	}

	public float getmThirdPayMax() {
		return mThirdPayMax;
	}

	public void setmThirdPayMax(float mThirdPayMax) {
		this.mThirdPayMax = mThirdPayMax;
	}

	public List<Integer> getmThirdPayType() {
		return mThirdPayType;
	}

	public void setmThirdPayType(List<Integer> mThirdPayType) {
		this.mThirdPayType = mThirdPayType;
	}

}
