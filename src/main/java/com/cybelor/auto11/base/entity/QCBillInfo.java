/*
 * Serializable card record: bill code, face value as a double, card number, date string and int
 * status, all held in public fields.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

public class QCBillInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** 彩码编号 */
	public String mBillCode;
	/** 卡面值 */
	public double mMoney;
	/** 权证 */
	public String mCardNO;
	/** 时间 */
	public String mDate;
	/** 状态 */
	public int mStatus;
}
