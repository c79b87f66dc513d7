/*
 * Describes an available app version: an update flag, the version as text and as a number, the
 * update content and a download path. It is filled either all at once by the five-argument
 * constructor or field by field through the setters, and it holds no logic of its own.
 */
package com.cybelor.auto11.easyparking.bean;

public class VersionInfo {
	/**
	 * 是否是新版本
	 */
	private boolean mIsUpdate;
	/**
	 * 版本号
	 */
	private String mVersionString;
	/**
	 * 版本号
	 */
	private int mVersionNumber;
	/**
	 * 更新内容
	 */
	private String mContent;
	/**
	 * apk下载地址
	 */
	private String mBundlePath;

	public VersionInfo() {
		super();
	}

	/**
	 * Argument order follows the fields: flag, version text, version number, content, bundle path.
	 */
	public VersionInfo(boolean isUpdate, String versionString,
			int versionNumber, String content, String bundlePath) {
		super();
		this.mIsUpdate = isUpdate;
		this.mVersionString = versionString;
		this.mVersionNumber = versionNumber;
		this.mContent = content;
		this.mBundlePath = bundlePath;
	}

	public boolean ismIsUpdate() {
		return mIsUpdate;
	}

	public void setmIsUpdate(boolean mIsUpdate) {
		this.mIsUpdate = mIsUpdate;
	}

	public String getmVersionString() {
		return mVersionString;
	}

	public void setmVersionString(String mVersionString) {
		this.mVersionString = mVersionString;
	}

	public int getmVersionNumber() {
		return mVersionNumber;
	}

	public void setmVersionNumber(int mVersionNumber) {
		this.mVersionNumber = mVersionNumber;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmBundlePath() {
		return mBundlePath;
	}

	public void setmBundlePath(String mBundlePath) {
		this.mBundlePath = mBundlePath;
	}
}
