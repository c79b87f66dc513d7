/*
 * Public fields are read and written directly with no accessors. The int money fields count whole
 * cents, so a recharge of 12.50 is stored as 1250.
 */
package com.cybelor.auto11.base.entity;

/**
 * 银联ETC充值信息 
 *
 */
public class ETCRechargeInfo {
	
	/**
	 * 物理卡号
	 */
	public String mPhyCardNum;
	
	public String mAccountNo;
	
	/**
	 * 分账户余额，以分为单位
	 */
	public int mAccountBalance;
	
	/**
	 * 最后交易(充值)时间
	 */
	public String mLastBalanceTime;
	
	/**
	 * 充值金额，以分为单位
	 */
	public int mMoney;
	
	/**
	 * 对应绑定信息对应的支付通道
	 */
	public int mPayMethod;
	
	/**
	 * 交易之前余额，以分为单位
	 */
	public int mBeforeBlance;
	
	/**
	 * 交易之后余额，以分为单位
	 */
	public int mAfterBalance;
	
	/**
	 * 流水号
	 */
	public String mListNo;
	
	
}
