/*
 * Groups one plate number with two lists of ProductInfo and a boolean flag that starts false; the
 * class only stores and returns these values.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * <p>
 * Title:车辆维保信息
 * </p>
 * 
 * 
 */
public class CarServiceInfo {
	private String mPlateNumber;

	private List<ProductInfo> mMaintenance;

	private List<ProductInfo> mBeauty;

	private boolean mIsChack = false;

	/**
	 * Keeps the passed list references as given, so later changes to those lists show through the
	 * getters; the flag stays false.
	 */
	public CarServiceInfo(String mPlateNumber,
			List<ProductInfo> mMaintenance, List<ProductInfo> mBeauty) {
		this.mPlateNumber = mPlateNumber;
		this.mMaintenance = mMaintenance;
		this.mBeauty = mBeauty;
	}

	public CarServiceInfo() {
		super();
	}

	public String getmPlateNumber() {
		return mPlateNumber;
	}

	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	public List<ProductInfo> getmMaintenance() {
		return mMaintenance;
	}

	public void setmMaintenance(List<ProductInfo> mMaintenance) {
		this.mMaintenance = mMaintenance;
	}

	public List<ProductInfo> getmBeauty() {
		return mBeauty;
	}

	public void setmBeauty(List<ProductInfo> mBeauty) {
		this.mBeauty = mBeauty;
	}

	public boolean ismIsChack() {
		return mIsChack;
	}

	/**
	 * Only this setter changes the flag from its starting false.
	 */
	public void setmIsChack(boolean mIsChack) {
		this.mIsChack = mIsChack;
	}

}
