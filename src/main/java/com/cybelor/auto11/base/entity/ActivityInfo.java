package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ActivityInfo implements Serializable {

	/** TYPE_WAHSCAR 洗车活动, TYPE_APPINFO app信息, TYPE_OTHER 其他类型 数据类型 */
	public static final int TYPE_WAHSCAR = 0, TYPE_APPINFO = 1;
	/**
	 * Type codes are plain ints compared against mType. Only 0 to 3 and 99 have names here.
	 */
	public static final int TYPE_PRODUCTCODE = 2;
	/** TYPE_RECHARGE 充值  **/
	public static final int TYPE_RECHARGE = 3;
	/**
	 * Kept apart from the 0 to 3 run, so new types can take 4 and up without colliding.
	 */
	public static final int TYPE_OTHER = 99;

	/**
	 * Fixed at 1, so data serialized earlier still reads back as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** PID 主键 */
	private String mActivityPid;

	/** 图片URL */
	private String mActivityImageURL;

	/** 描述 */
	private String mDesc;

	/** 活动URL */
	private String mActivityURL;
	
	/** 商品ID */
	private String mProductCode;

	/** 信息类型 */
	private int mType;

	/**
	 * Leaves every String null and mType at 0, which is the same value as TYPE_WAHSCAR.
	 */
	public ActivityInfo() {

	}

	/**
	 * mType is not set here, so it stays 0 and reads as TYPE_WAHSCAR.
	 */
	public ActivityInfo(String mActivityPid, String mActivityImageURL,
			String mDesc, String mActivityURL, String mProductCode) {
		this.mActivityPid = mActivityPid;
		this.mActivityImageURL = mActivityImageURL;
		this.mDesc = mDesc;
		this.mActivityURL = mActivityURL;
		this.mProductCode = mProductCode;
	}

	/**
	 * @return  mActivityPid
	 */
	public String getmActivityPid() {
		return mActivityPid;
	}

	/**
	 * @param mActivityPid
	 *            the mActivityPid to set
	 */
	public void setmActivityPid(String mActivityPid) {
		this.mActivityPid = mActivityPid;
	}

	/**
	 * @return  mType
	 */
	public int getmType() {
		return mType;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setmType(int mType) {
		this.mType = mType;
	}



	/**
	 * @return  mActivityImageURL
	 */
	public String getmActivityImageURL() {
		return mActivityImageURL;
	}

	/**
	 * @param mActivityImageURL
	 *            the mActivityImageURL to set
	 */
	public void setmActivityImageURL(String mActivityImageURL) {
		this.mActivityImageURL = mActivityImageURL;
	}

	/**
	 * @return  mDesc
	 */
	public String getmDesc() {
		return mDesc;
	}

	/**
	 * @param mDesc
	 *            the mDesc to set
	 */
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	/**
	 * @return  mActivityURL
	 */
	public String getmActivityURL() {
		return mActivityURL;
	}

	/**
	 * @param mActivityURL
	 *            the mActivityURL to set
	 */
	public void setmActivityURL(String mActivityURL) {
		this.mActivityURL = mActivityURL;
	}

	/**
	 * @return  mProductCode
	 */
	public String getmProductCode() {
		return mProductCode;
	}

	/**
	 * @param mProductCode the mProductCode to set
	 */
	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}
	
}
