/*
 * Serializable home-page headline item: an icon URL, a title, a description and a link, each a
 * string that stays null until its setter runs.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 首页滚动头条
 */
public class HomeScrollInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图标地址 */
	private String mIconUrl;

	/** 标题 */
	private String mTitle;

	/** 描述 */
	private String mDesc;

	/** 链接地址 */
	private String mUrl;

	public HomeScrollInfo() {
		super();
	}

	public String getmIconUrl() {
		return mIconUrl;
	}

	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmUrl() {
		return mUrl;
	}

	/**
	 * The link is stored as given, and no URL check is made.
	 */
	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
