package com.cybelor.auto11.base.entity;

/**
 * 物理卡 信息
 *
 */
public class EtcPhyCardInfo {

	/**
	 * 卡类型
	 */
	public int cardType;
	/**
	 *  物理卡号
	 */
	public String phyCardNum;

	/**
	 *  储蓄卡卡号，为空表示未获取
	 */

	public String cardNo;

	/**
	 *  银行卡iso8583发卡方标识码，为空表示未获取
	 */
	public String cardIssue;

	/**
	 *  银行卡卡背后卡号，为空表示未获取
	 */
	public String cardNetNo;


	/**
	 *  有效期，为空表示未获取
	 */
	public String cardExpire;

	/**
	 *  版本号
	 */
	public int getVersion;

	/**
	 * session 标识
	 */
	public String requesterTag;
	
}
