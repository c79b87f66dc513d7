/*
 * Same shape as CacheProductInfo, except that the value passed to the constructor or to
 * setmProductCode is stored in mProductPid, and getmProductCode returns that field; no separate
 * product-code field exists.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * @加入购物车
 */
public class CacheProductInfoV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mProductPid;
	private int mCount;

	public CacheProductInfoV2() {
		super();
	}

	public CacheProductInfoV2(String mProductCode, int mCount) {
		super();
		this.mProductPid = mProductCode;
		this.mCount = mCount;
	}

	public String getmProductCode() {
		return mProductPid;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductPid = mProductCode;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

}
