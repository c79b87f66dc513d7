/*
 * Serializable holder for one advert: its image URL, a product code and an activity page URL, each
 * a string set and read through plain accessors.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * <p>
 * Title: 广告信息实体类
 * </p>
 */
public class AdvInfo implements Serializable {

	/**
	 * Fixed id, so serialized copies stay readable as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 广告图片地址 */
	private String mImgUrl;

	/** 商品编号（点击进入商品详情） */
	private String mProductCode;

	/** 活动页面地址（点击进入活动详情） */
	private String mContentURL;

	public AdvInfo() {
		super();
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getmContentURL() {
		return mContentURL;
	}

	public void setmContentURL(String mContentURL) {
		this.mContentURL = mContentURL;
	}
}
