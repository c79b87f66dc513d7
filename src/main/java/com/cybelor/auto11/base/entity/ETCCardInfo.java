/*
 * Serializable holder whose three public String fields are read and written directly, with
 * serialVersionUID fixed at 1L.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 *车辆信息 
 */
public class ETCCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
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
