package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * Icon and headline list. Both are null until set, and the list getter returns the stored
 * reference, not a copy.
 */
public class ToutiaoInfo {

	private String mIconImg;
	private List<HomeScrollInfo> mHomeMsg;

	/**
	 * @return icon
	 *         <p>
	 *         对应变量：{@link #mIconImg}
	 *         </p>
	 */
	public String getmIconImg() {
		return mIconImg;
	}

	/**
	 * @param icon
	 *            <p>
	 *            对应变量：{@link #mIconImg}
	 *            </p>
	 */
	public void setmIconImg(String mIconImg) {
		this.mIconImg = mIconImg;
	}

	/**
	 * @return 头条
	 *         <p>
	 *         对应变量：{@link #mHomeMsg}
	 *         </p>
	 */
	public List<HomeScrollInfo> getmHomeMsg() {
		return mHomeMsg;
	}

	/**
	 * @param 头条
	 *            <p>
	 *            对应变量：{@link #mHomeMsg}
	 *            </p>
	 */
	public void setmHomeMsg(List<HomeScrollInfo> mHomeMsg) {
		this.mHomeMsg = mHomeMsg;
	}
}
