/*
 * Holds one push message: an int type, a description, a push category pid and a business info
 * string. mDesc and mPushCategoryPid start as empty strings rather than null.
 */
package com.cybelor.auto11.base.entity;

/**
 * Push推送内容
 */
public class PushInfo {
	/**
	 * 类型
	 */
	private int mType ;
	/**
	 * 消息或者说明
	 */
	private String mDesc = "";
	/**
	 * 自定义分类pid
	 */
	private String mPushCategoryPid = "";
	/**
	 * 业务信息
	 */
	private String mBusinessInfo;

	public PushInfo() {
	}

	/**
	 * Sets only the description and category pid; mType stays 0 and mBusinessInfo stays null.
	 */
	public PushInfo(String desc, String pushCategoryPid) {
		super();
		this.mDesc = desc;
		this.mPushCategoryPid = pushCategoryPid;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmPushCategoryPid() {
		return mPushCategoryPid;
	}

	public void setmPushCategoryPid(String mPushCategoryPid) {
		this.mPushCategoryPid = mPushCategoryPid;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmBusinessInfo() {
		return mBusinessInfo;
	}

	public void setmBusinessInfo(String mBusinessInfo) {
		this.mBusinessInfo = mBusinessInfo;
	}
	
}
