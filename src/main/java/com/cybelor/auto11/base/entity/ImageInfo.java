package com.cybelor.auto11.base.entity;

/**
 * 图片
 */
public class ImageInfo {

	/**
	 * The small image is stored and returned like the others and has no default.
	 */
	private String mImageSmall;

	/**
	 * 中图
	 */
	private String mImageMiddle;

	/**
	 * 原图
	 */
	private String mImageOriginal;

	/**
	 * The no-arg constructor leaves all three image strings null.
	 */
	public ImageInfo() {
		super();
	}

	/**
	 * Arguments are assigned in order: small, middle, original. All are strings, so swapped sizes
	 * still compile.
	 */
	public ImageInfo(String imageSmall, String imageMiddle,
			String imageOriginal) {
		super();
		this.mImageSmall = imageSmall;
		this.mImageMiddle = imageMiddle;
		this.mImageOriginal = imageOriginal;
	}

	/**
	 * @return the mImageSmall
	 */
	public String getmImageSmall() {
		return mImageSmall;
	}

	/**
	 * @param mImageSmall
	 *            the mImageSmall to set
	 */
	public void setmImageSmall(String mImageSmall) {
		this.mImageSmall = mImageSmall;
	}

	/**
	 * @return the mImageMiddle
	 */
	public String getmImageMiddle() {
		return mImageMiddle;
	}

	/**
	 * @param mImageMiddle
	 *            the mImageMiddle to set
	 */
	public void setmImageMiddle(String mImageMiddle) {
		this.mImageMiddle = mImageMiddle;
	}

	/**
	 * @return the mImageOriginal
	 */
	public String getmImageOriginal() {
		return mImageOriginal;
	}

	/**
	 * @param mImageOriginal
	 *            the mImageOriginal to set
	 */
	public void setmImageOriginal(String mImageOriginal) {
		this.mImageOriginal = mImageOriginal;
	}

}
