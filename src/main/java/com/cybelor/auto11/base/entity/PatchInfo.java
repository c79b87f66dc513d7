/*
 * Carries the result of a patch check: an update flag, an int version number and a download path,
 * with toString joining all three into one line.
 */
package com.cybelor.auto11.base.entity;

/**
 * 补丁下载实体类
 */
public class PatchInfo {

	/**
	 * 是否更新
	 */
	private boolean mIsUpdate;
	/**
	 * 版本信息
	 */
	private int mVersionNumber;
	/**
	 * 下载路径
	 */
	private String mDownloadPath;

	public boolean ismIsUpdate() {
		return mIsUpdate;
	}

	public void setmIsUpdate(boolean mIsUpdate) {
		this.mIsUpdate = mIsUpdate;
	}

	public int getmVersionNumber() {
		return mVersionNumber;
	}

	public void setmVersionNumber(int mVersionNumber) {
		this.mVersionNumber = mVersionNumber;
	}

	public String getmDownloadPath() {
		return mDownloadPath;
	}

	public void setmDownloadPath(String mDownloadPath) {
		this.mDownloadPath = mDownloadPath;
	}

	@Override
	public String toString() {
		// Fields are separated by two spaces, e.g. mIsUpdate = true  mVersionNumber = 3
		// mDownloadPath = null when no path has been set.
		return "mIsUpdate = " + mIsUpdate + "  mVersionNumber = " + mVersionNumber
				+ "  mDownloadPath = " + mDownloadPath;
	}

}
