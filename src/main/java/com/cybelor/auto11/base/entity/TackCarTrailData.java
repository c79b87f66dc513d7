package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 
 * <p>
 * Title: TackCarTrailData.java
 * </p>
 * 
 * @description 获取取车轨迹
 */
public class TackCarTrailData {

	/** 终点位置 */
	private GpsCoordinate mEndPosition;
	/** 轨迹坐标 */
	private List<GpsCoordinate> mGpsCoordinates;

	/**
	 * @return 终点位置
	 *         <p>
	 *         对应变量：{@link #mEndPosition}
	 *         </p>
	 */
	public GpsCoordinate getmEndPosition() {
		// Null until set. Nothing in this class fills it, so callers check before reading.
		return mEndPosition;
	}

	/**
	 * @param 终点位置
	 *            <p>
	 *            对应变量：{@link #mEndPosition}
	 *            </p>
	 */
	public void setmEndPosition(GpsCoordinate mEndPosition) {
		this.mEndPosition = mEndPosition;
	}

	/**
	 * @return 轨迹坐标
	 *         <p>
	 *         对应变量：{@link #mGpsCoordinates}
	 *         </p>
	 */
	public List<GpsCoordinate> getmGpsCoordinates() {
		// Returns the stored list itself. The setter keeps the caller's reference, so later edits
		// to that list show up here.
		return mGpsCoordinates;
	}

	/**
	 * @param 轨迹坐标
	 *            <p>
	 *            对应变量：{@link #mGpsCoordinates}
	 *            </p>
	 */
	public void setmGpsCoordinates(List<GpsCoordinate> mGpsCoordinates) {
		this.mGpsCoordinates = mGpsCoordinates;
	}

}
