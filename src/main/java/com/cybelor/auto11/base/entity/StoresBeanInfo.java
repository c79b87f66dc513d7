/*
 * Store data prepared for display on the Baidu map: an id, name, address, phone text, coordinates,
 * two service flags and the distance from the current position. It is not Serializable. The
 * position is held twice, as a LatLng and as separate latitude and longitude, and the setters do
 * not keep the two in step.
 */
package com.cybelor.auto11.base.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上显示的门店信息（由 {@link StoreInfo} 整理而来）
 */
public class StoresBeanInfo {

	// 门店编号
	private String mId;

	// 门店名称
	private String mName;

	// 门店地址
	private String mSite;

	// 门店电话，多个号码以逗号分隔
	private String tel;

	// 门店坐标
	private LatLng mLatLng;

	// 门店纬度
	private double mLatitude;

	// 门店经度
	private double mLongitude;

	// 是否可以违章处理
	private Boolean mCanHandleViolation;

	// 是否可以洗车
	private Boolean mCanWashCar;

	// 与当前位置的距离（公里）
	private double mkm;

	public StoresBeanInfo() {
		super();
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmSite() {
		return mSite;
	}

	public void setmSite(String mSite) {
		this.mSite = mSite;
	}

	public String getTel() {
		return tel;
	}

	/**
	 * Several numbers share this one string, separated by commas, and splitting it is left to the
	 * reader.
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	public LatLng getmLatLng() {
		return mLatLng;
	}

	public void setmLatLng(LatLng mLatLng) {
		this.mLatLng = mLatLng;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public Boolean getmCanHandleViolation() {
		return mCanHandleViolation;
	}

	/**
	 * The flag is a boxed Boolean, so null means not set, and unboxing null throws
	 * NullPointerException.
	 */
	public void setmCanHandleViolation(Boolean mCanHandleViolation) {
		this.mCanHandleViolation = mCanHandleViolation;
	}

	public Boolean getmCanWashCar() {
		return mCanWashCar;
	}

	/**
	 * This flag follows the same null rule as mCanHandleViolation.
	 */
	public void setmCanWashCar(Boolean mCanWashCar) {
		this.mCanWashCar = mCanWashCar;
	}

	public double getMkm() {
		return mkm;
	}

	/**
	 * The distance is in kilometres and kept as a double, so fractions survive.
	 */
	public void setMkm(double mkm) {
		this.mkm = mkm;
	}
}
