/*
 * Pairs a pid with a description for one exchange item, with no logic beyond getters and setters.
 */
package com.cybelor.auto11.base.entity;

/**
 * <p>
 * Title:换购产品
 * </p>
 * 
 */
public class CarWashExchangeInfo {

	/**
	 * 换购产品pid
	 */
	private String mPid;
	/**
	 * 换购产品描述
	 */
	private String mDesc;

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

}
