/*
 * Holds a checkout summary: a product list, a count, float amounts and a coupon list, and finds
 * the coupon with the largest amount through getMaxCouponIndex. No method derives one total from
 * another, so mRealMoney is whatever the caller sets.
 */
package com.cybelor.auto11.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 订单结算详细信息</p>
 * 
 */
public class CheckOrderProductInfo {

	/**
	 * 产品信息
	 */
	private List<ProductInfo> mProducts;

	/**
	 * 产品数量
	 */
	private int mProductCount;

	/**
	 * 产品总金额
	 */
	private float mProductMoney;
	/**
	 * 会员折扣
	 */
	private float mMemberDiscount;

	/**
	 * 运费
	 */
	private float mFreight;

	/**
	 * 实际支付
	 */
	private float mRealMoney;
	
	/**
	 * 可用代金券
	 */
	private ArrayList<CouponInfo> mCoupons;

	public CheckOrderProductInfo() {
	}

	/**
	 * Leaves mCoupons null, so setmCoupons must run before getMaxCouponIndex.
	 */
	public CheckOrderProductInfo(List<ProductInfo> mProducts,
			int mProductCount, float mProductMoney, float mMemberDiscount,
			float mFreight, float mRealMoney) {
		this.mProducts = mProducts;
		this.mProductCount = mProductCount;
		this.mProductMoney = mProductMoney;
		this.mMemberDiscount = mMemberDiscount;
		this.mFreight = mFreight;
		this.mRealMoney = mRealMoney;
	}

	public List<ProductInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<ProductInfo> mProducts) {
		this.mProducts = mProducts;
	}

	public int getmProductCount() {
		return mProductCount;
	}

	public void setmProductCount(int mProductCount) {
		this.mProductCount = mProductCount;
	}

	public float getmProductMoney() {
		return mProductMoney;
	}

	public void setmProductMoney(float mProductMoney) {
		this.mProductMoney = mProductMoney;
	}

	public float getmMemberDiscount() {
		return mMemberDiscount;
	}

	public void setmMemberDiscount(float mMemberDiscount) {
		this.mMemberDiscount = mMemberDiscount;
	}

	public float getmFreight() {
		return mFreight;
	}

	public void setmFreight(float mFreight) {
		this.mFreight = mFreight;
	}

	public float getmRealMoney() {
		return mRealMoney;
	}

	public void setmRealMoney(float mRealMoney) {
		this.mRealMoney = mRealMoney;
	}

	public ArrayList<CouponInfo> getmCoupons() {
		return mCoupons;
	}

	/**
	 * Returns the index of the first coupon with the highest getmMoney value, or -1 for an empty
	 * list; a null list throws NullPointerException.
	 */
	public int getMaxCouponIndex() {
		// Starting at 0 makes the first comparison use a real element; on an empty list the loop
		// never runs, so -1 is never used as an index.
		int maxindex = mCoupons.size() != 0 ? 0 : -1;
		for (int i = 0; i < mCoupons.size(); i++) {
			// Strict > keeps the earliest index on ties: amounts 5, 20, 20 give index 1.
			if (mCoupons.get(i).getmMoney() > mCoupons.get(maxindex).getmMoney()) {
				maxindex = i;
			}
		}
		return maxindex;
	}

	/**
	 * Stored by reference, so changes to the list after this call affect getMaxCouponIndex.
	 */
	public void setmCoupons(ArrayList<CouponInfo> mCoupons) {
		this.mCoupons = mCoupons;
	}

}
