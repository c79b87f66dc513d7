/*
 * Serializable summary of one product: codes, name, thumbnail, type, category, price, counts,
 * stock, status, red-wallet return settings and a selection flag. Status and type values use the
 * int constants declared here, and getStatusName turns a status into display text by matching it
 * against two parallel resource arrays read through an Android Context. The two-argument
 * constructor fills only the code and count; the long one fills every field except mSubCatPid,
 * mCategory and mDisptType.
 */
package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;

import java.io.Serializable;

/**
 * 商品概要信息
 */
public class ProductInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized ProductInfo data unreadable, including the
	 * ProductInfo part of ProductDetailInfo instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 商品pid
	 */
	private String mPid;
	/**
	 * 商品编号
	 */
	private String mProductCode;
	
	private String mSubCatPid;

	/**
	 * 商品名称
	 */
	private String mName;
	/**
	 * 商品缩略图
	 */
	private String mImageSmall;
	/**
	 * 商品类型
	 */
	private int mType;
	
	private int mCategory;
	
	private int mDisptType;
	/**
	 * 商品价格
	 */
	private Float mPrice;
	/**
	 * 商品关注数
	 */
	private String mAttentionCount;
	/**
	 * 购买数
	 */
	private int mCount;
	/**
	 * 商品库存
	 */
	private int mStock;
	/**
	 * 商品状态
	 */
	private int mStatus;

	/**
	 * 是否返还至微赚
	 */
	private boolean mIsReturnRedWallet;
	/**
	 * 返还总金额
	 */
	private String mReturnRedWallet;

	/**
	 * 是否被选中
	 */
	private boolean mIsChack;

	/**
	 * Status codes run 0 to 3, plus STATUS_STOCK at 100; getStatusName resolves a code only if
	 * product_status_id contains the same number.
	 */
	public static final int STATUS_UNDER_CARRIAGE = 0;
	public static final int STATUS_SOLD_OUT = 1;
	public static final int STATUS_INVENTORY_SHORTAGE = 2;
	public static final int STATUS_LIMITED_ACTIVITY = 3;
	/** 有货 */
	public static final int STATUS_STOCK = 100;

	/**
	 * 商品类型 (零件商品，服务)
	 */
	public static final int TYPE_BOUTIQUE = 0;

	public static final int TYPE_SERVICE = 1;
	
	/**
	 * 商品信息
	 */
	public ProductInfo() {
	}

	/**
	 * @param productCode
	 * @param count
	 */
	public ProductInfo(String productCode, int count) {
		// Only code and count are set; every other field keeps its default of null, 0 or false.
		this.mProductCode = productCode;
		this.mCount = count;
	}
	
	public ProductInfo(String mPid, String mProductCode, String mName,
			String mImageSmall, int mType, Float mPrice,
			String mAttentionCount, int mCount, int mStock, int mStatus,boolean mIsReturnRedWallet,
			String mReturnRedWallet,boolean mIsChack) {
		super();
		this.mPid = mPid;
		this.mProductCode = mProductCode;
		this.mName = mName;
		this.mImageSmall = mImageSmall;
		this.mType = mType;
		this.mPrice = mPrice;
		this.mAttentionCount = mAttentionCount;
		this.mCount = mCount;
		this.mStock = mStock;
		this.mStatus = mStatus;
		this.mIsReturnRedWallet = mIsReturnRedWallet;
		this.mReturnRedWallet = mReturnRedWallet;
		this.mIsChack = mIsChack;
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

	/**
	 * Boxed Float: null until set, and the long constructor stores whatever is passed, including
	 * null.
	 */
	public Float getmPrice() {
		return mPrice;
	}

	public void setmPrice(Float mPrice) {
		this.mPrice = mPrice;
	}

	public String getmAttentionCount() {
		return mAttentionCount;
	}

	public void setmAttentionCount(String mAttentionCount) {
		this.mAttentionCount = mAttentionCount;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public int getmStock() {
		return mStock;
	}

	public void setmStock(int mStock) {
		this.mStock = mStock;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public boolean ismIsReturnRedWallet() {
		return mIsReturnRedWallet;
	}

	public void setmIsReturnRedWallet(boolean mIsReturnRedWallet) {
		this.mIsReturnRedWallet = mIsReturnRedWallet;
	}

	public String getmReturnRedWallet() {
		return mReturnRedWallet;
	}

	public void setmReturnRedWallet(String mReturnRedWallet) {
		this.mReturnRedWallet = mReturnRedWallet;
	}

	public boolean ismIsChack() {
		return mIsChack;
	}

	public void setmIsChack(boolean mIsChack) {
		this.mIsChack = mIsChack;
	}

	public String getSubCatPid() {
		return mSubCatPid;
	}

	public void setSubCatPid(String mSubCatPid) {
		this.mSubCatPid = mSubCatPid;
	}

	/**
	 * 商品状态
	 * @param context
	 * @param status
	 * @return
	 */
	public static String getStatusName(Context context, int status) {

		// array_id and array_str are parallel, so index i of product_status_id pairs with index i
		// of product_status_str; both resources must keep the same length and order.
		int[] array_id = context.getResources().getIntArray(
				R.array.product_status_id);
		String[] array_str = context.getResources().getStringArray(
				R.array.product_status_str);
		// Stays null when no id matches, so an unknown status yields null.
		String textName = null;

		// The loop does not stop at a match, so when an id appears twice the later text wins; e.g.
		// ids {0,1,1} with texts {A,B,C} give C for status 1.
		for (int i = 0; i < array_id.length; i++) {
			if (status == array_id[i]) {
				textName = array_str[i];
			}
		}

		return textName;
	}

	public int getmCategory() {
		return mCategory;
	}

	public void setmCategory(int mCategory) {
		this.mCategory = mCategory;
	}

	public int getmDisptType() {
		return mDisptType;
	}

	public void setmDisptType(int mDisptType) {
		this.mDisptType = mDisptType;
	}
	
}
