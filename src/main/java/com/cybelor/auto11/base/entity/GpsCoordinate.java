/*
 * Mutable latitude and longitude pair for one track point. Unlike most entities here it is not
 * Serializable, and both values start at 0.0.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: GpsCoordinate.java
 * </p>
 * 
 * @description 轨迹坐标点
 */
public class GpsCoordinate {

	/** 纬度 */
	private double mLatitude;
	/** 经度 */
	private double mLongitude;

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

}
