/*
 * Pairs a product code with a count for one entry; the full constructor sets both and the
 * no-argument one leaves the code null and the count 0.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * @加入购物车
 */
public class CacheProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mProductCode;
	private int mCount;
	
	public CacheProductInfo() {
		super();
	}

	/**
	 * The count is stored as given, including zero or negative values.
	 */
	public CacheProductInfo(String mProductCode, int mCount) {
		super();
		this.mProductCode = mProductCode;
		this.mCount = mCount;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

}
