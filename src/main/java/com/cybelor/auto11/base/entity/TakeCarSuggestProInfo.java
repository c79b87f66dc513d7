package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 
 * <p>
 * Title: TakeCarSuggestProInfo.java
 * </p>
 * 
 * @description 建议维修项
 */
public class TakeCarSuggestProInfo {

	/** 图片 */
	private List<String> mProImages;
	/** 描述 */
	private String mDesc;

	/**
	 * @return 图片
	 *         <p>
	 *         对应变量：{@link #mProImages}
	 *         </p>
	 */
	public List<String> getmProImages() {
		// Returns the stored list itself, null until set. Entries are kept as given, with no check
		// for null or duplicates.
		return mProImages;
	}

	/**
	 * @param 图片
	 *            <p>
	 *            对应变量：{@link #mProImages}
	 *            </p>
	 */
	public void setmProImages(List<String> mProImages) {
		this.mProImages = mProImages;
	}

	/**
	 * @return 描述
	 *         <p>
	 *         对应变量：{@link #mDesc}
	 *         </p>
	 */
	public String getmDesc() {
		// Null until set.
		return mDesc;
	}

	/**
	 * @param 描述
	 *            <p>
	 *            对应变量：{@link #mDesc}
	 *            </p>
	 */
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

}
