/*
 * Carries recent purchase data as two lists, car services and products, plus a boolean that tells
 * which of the two the data is. The three-argument constructor fills all of them at once; the
 * empty one leaves both lists null and the flag false until the setters run.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 功能描述：最近消费
 */
public class LatestServiceInfo {

	/** 区分最近购买数据是最近预约的服务还是商品 */
	private boolean mIsReservation;
	/** 最近服务数据 */
	private List<CarServiceInfo> mCarServiceInfo;
	/** 最近服务产品数据 */
	private List<ProductInfo> mProducts;

	public LatestServiceInfo() {
	}

	public LatestServiceInfo(boolean mIsReservation, List<CarServiceInfo> mCarServiceInfo, List<ProductInfo> mProducts) {
		this.mIsReservation = mIsReservation;
		this.mCarServiceInfo = mCarServiceInfo;
		this.mProducts = mProducts;
	}

	public boolean ismIsReservation() {
		return mIsReservation;
	}

	public void setmIsReservation(boolean mIsReservation) {
		this.mIsReservation = mIsReservation;
	}

	public List<CarServiceInfo> getmCarServiceInfo() {
		return mCarServiceInfo;
	}

	public void setmCarServiceInfo(List<CarServiceInfo> mCarServiceInfo) {
		this.mCarServiceInfo = mCarServiceInfo;
	}

	public List<ProductInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<ProductInfo> mProducts) {
		this.mProducts = mProducts;
	}
}
