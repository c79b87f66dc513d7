/*
 * Describes an available update: whether to update, an int version number and a download path.
 */
package com.cybelor.auto11.easyparking.bean;

public class PatchInfo {

	private boolean mIsUpdate; // 是否更新
	private int mVersionNumber; // 版本号
	private String mDownloadPath; // 下载路径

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

		// Produces a single debug line, for example "mIsUpdate = true  mVersionNumber = 3
		// mDownloadPath = null" when no path was set.
		return "mIsUpdate = " + mIsUpdate + "  mVersionNumber = "
				+ mVersionNumber + "  mDownloadPath = " + mDownloadPath;
	}

}
