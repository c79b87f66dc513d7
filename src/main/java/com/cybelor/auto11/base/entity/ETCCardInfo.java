package com.cybelor.auto11.base.entity;

/**
 *车辆信息 
 */
public class ETCCardInfo {
	
	/**
	 * 车牌号
	 */
	public String mCarNo;
	
	/**
	 * 卡类型
	 */
	public String mCardType;
	
	
	/**
	 * 卡号
	 */
	public String mCardNo;
	
	
}
