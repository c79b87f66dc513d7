/*
 * Public-field entry for a finance link, with HOME_ID and MY_ID as the known values of mId.
 */
package com.cybelor.auto11.base.entity;

/** 金融入口信息 */
public class TianfuFinanceInfo {
	public static final String HOME_ID = "1000";
	public static final String MY_ID = "1001";
	/** 类型 */
	public String mId;
	/** 名称 */
	public String mName;
	/** url */
	public String mUrl;
}
