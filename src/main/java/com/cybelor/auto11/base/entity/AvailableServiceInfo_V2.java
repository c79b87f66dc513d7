/*
 * Holds one purchased service line as plain mutable state: a price, a type code, purchase and
 * expiry dates kept as text, a service area with its pid, product and order identifiers, an image
 * string, a selection flag and the linked StoreInfo. Each accessor reads or writes exactly one
 * field with no checks or conversion, so nulls and any values pass through unchanged. No
 * constructor is declared, so every field starts at its Java default until a setter runs.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * @探店——服务明细类
 */
public class AvailableServiceInfo_V2 implements Serializable {
	/**
	 * Fixed at 1, so Java's default serialization still reads streams written before fields were
	 * added or removed; a field missing from an older stream comes back as zero, false or null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a float, so a price with cents is stored as a binary approximation; for example 0.1f
	 * is not exactly one tenth.
	 */
	private float mProductPrice;
	private int mProductType;
	private String mBuyDate;
	private String mServiceType;
	private String mServiceArea;
	private String mServiceAreaPid;
	private String mProductCode;
	private String mOrderCode;
	private String mOrderDetailPid;
	private String mProductName;
	private String mProdcutImage;
	private String mExpireDate;
	/**
	 * Starts false because the language zeroes booleans, and only setmIsCheck changes it; the
	 * getter follows the boolean "is" prefix, giving ismIsCheck.
	 */
	private boolean mIsCheck;
	/**
	 * Default serialization also writes this referenced object, so serializing an instance
	 * succeeds only when mStore is null or its runtime class is Serializable.
	 */
	private StoreInfo mStore;
	private String mProductPid;

	public String getmOrderCode() {
		return mOrderCode;
	}

	public void setmOrderCode(String mOrderCode) {
		this.mOrderCode = mOrderCode;
	}

	public String getmOrderDetailPid() {
		return mOrderDetailPid;
	}

	public void setmOrderDetailPid(String mOrderDetailPid) {
		this.mOrderDetailPid = mOrderDetailPid;
	}

	public String getmServiceArea() {
		return mServiceArea;
	}

	public void setmServiceArea(String mServiceArea) {
		this.mServiceArea = mServiceArea;
	}

	public String getmServiceAreaPid() {
		return mServiceAreaPid;
	}

	public void setmServiceAreaPid(String mServiceAreaPid) {
		this.mServiceAreaPid = mServiceAreaPid;
	}

	public String getmBuyDate() {
		return mBuyDate;
	}

	public void setmBuyDate(String mBuyDate) {
		this.mBuyDate = mBuyDate;
	}

	public String getmServiceType() {
		return mServiceType;
	}

	public void setmServiceType(String mServiceType) {
		this.mServiceType = mServiceType;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getmProductName() {
		return mProductName;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getmProdcutImage() {
		return mProdcutImage;
	}

	public void setmProdcutImage(String mProdcutImage) {
		this.mProdcutImage = mProdcutImage;
	}

	public int getmProductType() {
		return mProductType;
	}

	public void setmProductType(int mProductType) {
		this.mProductType = mProductType;
	}

	public float getmProductPrice() {
		return mProductPrice;
	}

	public void setmProductPrice(float mProductPrice) {
		this.mProductPrice = mProductPrice;
	}

	public String getmExpireDate() {
		return mExpireDate;
	}

	public void setmExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
	}

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public String getmProductPid() {
		return mProductPid;
	}

	public void setmProductPid(String mProductPid) {
		this.mProductPid = mProductPid;
	}

	public StoreInfo getmStore() {
		return mStore;
	}

	public void setmStore(StoreInfo mStore) {
		this.mStore = mStore;
	}

}
