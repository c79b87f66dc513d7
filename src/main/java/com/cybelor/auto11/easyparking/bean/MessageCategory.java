/*
 * Describes one message category for display: an id, title, description, icon address, unread
 * count and time string. It is filled by the six-argument constructor or by the setters.
 */
package com.cybelor.auto11.easyparking.bean;

public class MessageCategory{

	private String mPid;
	private String mTitle;
	private String mDesc;
	private String mIconUrl;
	/**
	 * The unread count is an int that starts at 0 when the no-argument constructor is used.
	 */
	private int mUnreadCount;
	private String mTime;
	
	public MessageCategory() {
		
	}
	
	/**
	 * Stores the arguments in declaration order without checks, so null strings or a negative
	 * count are kept as given.
	 */
	public MessageCategory(String mPid, String mTitle, String mDesc,
			String mIconUrl, int mUnreadCount, String mTime) {
		super();
		this.mPid = mPid;
		this.mTitle = mTitle;
		this.mDesc = mDesc;
		this.mIconUrl = mIconUrl;
		this.mUnreadCount = mUnreadCount;
		this.mTime = mTime;
	}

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
	public String getmDesc() {
		return mDesc;
	}
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	public String getmIconUrl() {
		return mIconUrl;
	}
	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	public int getmUnreadCount() {
		return mUnreadCount;
	}
	public void setmUnreadCount(int mUnreadCount) {
		this.mUnreadCount = mUnreadCount;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
