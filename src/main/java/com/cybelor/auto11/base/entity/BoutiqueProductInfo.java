/*
 * Carries one product entry: status and type codes, pid and product code, name, small image
 * string, current and original price, rating, sale count and a list of strings. No constructor is
 * declared, so strings and the list start null and the numbers 0 until the setters run. Unlike
 * several sibling entities it is not Serializable.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

public class BoutiqueProductInfo {
	private int mStatus;
	private String mPid;
	private String mProductCode;
	private String mName;
	private String mImageSmall;
	private int mType;
	/**
	 * Both prices are floats; whole values such as 785f and 695f subtract exactly to 90f, but
	 * values with cents may not.
	 */
	private float mPrice;
	private float mOriginalPrice;
	/**
	 * Kept as text, so numeric use requires parsing by the caller; comparing the strings goes
	 * character by character and puts "10" before "9".
	 */
	private String mRating;
	private int mSaleCount;
	private List<String> mActives;

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmImageSmall() {
		return mImageSmall;
	}

	public void setmImageSmall(String mImageSmall) {
		this.mImageSmall = mImageSmall;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public float getmOriginalPrice() {
		return mOriginalPrice;
	}

	public void setmOriginalPrice(float mOriginalPrice) {
		this.mOriginalPrice = mOriginalPrice;
	}

	public String getmRating() {
		return mRating;
	}

	public void setmRating(String mRating) {
		this.mRating = mRating;
	}

	public int getmSaleCount() {
		return mSaleCount;
	}

	public void setmSaleCount(int mSaleCount) {
		this.mSaleCount = mSaleCount;
	}

	/**
	 * Returns the stored list reference itself, so a caller's changes to it are visible through
	 * this object.
	 */
	public List<String> getmActives() {
		return mActives;
	}

	public void setmActives(List<String> mActives) {
		this.mActives = mActives;
	}

}
