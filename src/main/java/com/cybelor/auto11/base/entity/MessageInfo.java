/*
 * Holds one notification: pid, read status, title, type, content, detail URL, time and picture
 * URL. It is Serializable with a fixed serialVersionUID, so every one of these fields is part of
 * its serialized form.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 相关通知
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 通知未读 */
	public static final int STATUS_UNREAD = 0;
	/** 通知已读 */
	public static final int STATUS_READ = 1;
	/** PID */
	private String mPid;
	/** 0 通知未读 1 通知已读 */
	private int mStatus;
	/** 标题 */
	private String mTitle;
	/** 消息类型 */
	private int mType;
	/** 内容 */
	private String mContent;
	/** 详情网址 */
	private String mDetailUrl;
	/** 时间 */
	private String mTime;
	/** 图片网址 */
	private String mPictureUrl;

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public void setmPictureUrl(String mPictureUrl) {
		this.mPictureUrl = mPictureUrl;
	}

	public MessageInfo() {
	}

	/**
	 * Sets six of the eight fields; mDetailUrl and mPictureUrl stay null until their setters are
	 * called, so a message built this way carries no detail or picture URL.
	 */
	public MessageInfo(String mPid, int mStatus, String mTitle, int mType, String mContent, String mTime) {
		this.mPid = mPid;
		this.mStatus = mStatus;
		this.mTitle = mTitle;
		this.mType = mType;
		this.mContent = mContent;
		this.mTime = mTime;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmDetailUrl() {
		return mDetailUrl;
	}

	public void setmDetailUrl(String mDetailUrl) {
		this.mDetailUrl = mDetailUrl;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	/**
	 * Returns the constant 1L from the static field, the value Java serialization compares when
	 * reading an instance back.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
