/*
 * Holds an image URL and a page parameter string for one home-page module, both null until set.
 */
package com.cybelor.auto11.base.entity;

/**
 * 首页模块信息
 */
public class HomeModulInfo_V2 {

	/**
	 * 图标url地址
	 */
	private String mImgUrl;

	private String mPageParam;

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getmPageParam() {
		return mPageParam;
	}

	public void setmPageParam(String mPageParam) {
		this.mPageParam = mPageParam;
	}

}
