/*
 * Holds the connection details for one live video stream: a pid and title, a network IP and port,
 * a channel ID, and an account and password. The port is a String while the channel ID is an int,
 * so each stays in the form it was set in; every member is a plain accessor with no validation.
 */
package com.cybelor.auto11.base.entity;

public class LiveVideoInfo {

	/** 直播PID */
	private String mPid;
	/** 直播标题 */
	private String mTitle;
	/** 网络通道IP */
	private String mIP;
	/** 网络通道Port */
	private String mPort;
	/** 直播通道ID */
	private int mChannlID;
	/** 直播账号 */
	private String mAccount;
	/** 直播密码 */
	private String mPassword;

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmIP() {
		return mIP;
	}

	public void setmIP(String mIP) {
		this.mIP = mIP;
	}

	public String getmPort() {
		return mPort;
	}

	public void setmPort(String mPort) {
		this.mPort = mPort;
	}

	public int getmChannlID() {
		return mChannlID;
	}

	public void setmChannlID(int mChannlID) {
		this.mChannlID = mChannlID;
	}

	public String getmAccount() {
		return mAccount;
	}

	public void setmAccount(String mAccount) {
		this.mAccount = mAccount;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

}
