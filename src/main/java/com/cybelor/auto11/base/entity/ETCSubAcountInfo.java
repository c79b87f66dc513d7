package com.cybelor.auto11.base.entity;

/**
 * ETC交易概要 
 *
 */
public class ETCSubAcountInfo {
	
	/**
	 * 物理卡号
	 */
	public String mPhyCardNum;
	
	/**
	 * eTag设备编号	没有为  空串
	 */
	public String mAccountNo;
	
	/**
	 * 卡余额，以分为单位
	 */
	public int mCardBalance;
	
	/**
	 * 分账户余额，以分为单位
	 */
	public int mAccountBalance;
	
	/**
	 * 最后交易(充值)时间
	 */
	public String mLastBalanceTime;
	
	/**
	 * 状态
	 */
	public int mState;
	
	/**
	 * 车牌号
	 */
	public String mVehiclePlate;
	
	/**
	 * 车牌颜色数
	 */
	public int mVvehiclePlateColor;
}
