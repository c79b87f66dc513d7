package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: TransFactoryInfo.java
 * </p>
 * 
 * @description 车厂信息
 */
public class TransFactoryInfo {

	private String mPid;
	/**
	 * Primitive boolean, so an unset flag and a false one both read false.
	 */
	private boolean mIsReadSuggest;

	public TransFactoryInfo() {
	}

	/**
	 * Sets both fields at once; pid is stored as given, null included.
	 */
	public TransFactoryInfo(String pid, boolean isReadSuggest) {
		mPid = pid;
		mIsReadSuggest = isReadSuggest;
	}

	/**
	 * @return 车厂id
	 *         <p>
	 *         对应变量：{@link #mPid}
	 *         </p>
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * @param 车厂id
	 *            <p>
	 *            对应变量：{@link #mPid}
	 *            </p>
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * @return 是否阅读建议
	 *         <p>
	 *         对应变量：{@link #mIsReadSuggest}
	 *         </p>
	 */
	public boolean ismIsReadSuggest() {
		return mIsReadSuggest;
	}

	/**
	 * @param 是否阅读建议
	 *            <p>
	 *            对应变量：{@link #mIsReadSuggest}
	 *            </p>
	 */
	public void setmIsReadSuggest(boolean mIsReadSuggest) {
		this.mIsReadSuggest = mIsReadSuggest;
	}

}
