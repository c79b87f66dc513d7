/*
 * Carries the result of an update check: whether an update exists, the version as a display string
 * and as an integer, the release notes, the package download path and a forced-update flag.
 * Instances are filled either through the constructor or field by field through the setters.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: VersionInfo.java
 * </p>
 * 
 * @description 更新模型
 */
public class VersionInfo {
	/**
	 * 是否有更新
	 */
	private boolean mIsUpdate;
	/**
	 * 版本号显示格式:2.1
	 */
	private String mVersionString;
	/**
	 * 更新之后的版本号int ---210
	 */
	private int mVersionNumber;
	/**
	 * 版本更新内容
	 */
	private String mContent;
	/**
	 * 更新包下载地址
	 */
	private String mBundlePath;
	/**
	 * 是否强制升级
	 */
	private boolean mForceUpdate;

	/**
	 * Leaves both flags false, the version number 0 and every string null, for filling through the
	 * setters.
	 */
	public VersionInfo() {

	}

	/**
	 * mForceUpdate is not a parameter, so an instance built here stays a non-forced update until
	 * setmForceUpdate(true) is called.
	 */
	public VersionInfo(boolean isUpdate, String versionString, int versionNumber, String content, String bundlePath) {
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

	public boolean ismForceUpdate() {
		return mForceUpdate;
	}

	public void setmForceUpdate(boolean mForceUpdate) {
		this.mForceUpdate = mForceUpdate;
	}
}
