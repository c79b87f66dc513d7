/*
 * Describes one tab-bar image slot: an int id plus the image URLs for the normal and selected
 * states. The static codes from TABMENU_BG to TABMENU_STORE_ICON name the known slots. Nothing
 * here checks mId against them, so matching an instance to a slot is left to callers.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: TabConfigInfo.java
 * </p>
 * 
 * @description tab配置类
 */
public class TabConfigInfo {

	/**
	 * 背景图片
	 */
	public static final int TABMENU_BG = 1001;

	public static final int TABMENU_HOME_ICON = 1002;

	public static final int TABMENU_SHOPCART_ICON = 1004;

	public static final int TABMENU_PROFILE_ICON = 1006;

	public static final int TABMENU_STORE_ICON = 1008;

	/**
	 * Tab配置id
	 */
	private int mId;

	/**
	 * 正常Tab图片url
	 */
	private String mImgNormalUrl;

	/**
	 * 选中Tab图片url
	 */
	private String mImgFocusUrl;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmImgNormalUrl() {
		return mImgNormalUrl;
	}

	public void setmImgNormalUrl(String mImgNormalUrl) {
		this.mImgNormalUrl = mImgNormalUrl;
	}

	public String getmImgFocusUrl() {
		return mImgFocusUrl;
	}

	public void setmImgFocusUrl(String mImgFocusUrl) {
		this.mImgFocusUrl = mImgFocusUrl;
	}

	/**
	 * Static accessor that returns the background code 1001; it does not read any instance's mId.
	 */
	public static int getTabmenuBg() {
		return TABMENU_BG;
	}

}
