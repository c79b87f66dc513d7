package com.cybelor.auto11.base.entity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹰眼轨迹服务的历史轨迹查询结果。
 * <p>
 * The fields carry the trace service's own JSON key names (status, message, total, distance,
 * points), not the m-prefixed names of the app's server entities.
 * </p>
 */
public class HistoryTrackData {

	/** 状态码，0 表示成功 */
	public int status;

	/** 状态说明 */
	public String message;

	/** 符合条件的轨迹点总数（分页查询时大于本页点数） */
	public int total;

	/** 本段轨迹的里程（米） */
	public double distance;

	/** 本页轨迹点 */
	public List<Point> points;

	/**
	 * 一个轨迹点
	 */
	public static class Point {

		/** 坐标，[经度, 纬度] */
		public double[] location;

		/** 行驶方向（度） */
		public int direction;

		public LatLng getLatLng() {
			return new LatLng(location[1], location[0]);
		}
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return 本页轨迹点坐标；没有轨迹点时为null
	 */
	public List<LatLng> getListPoints() {
		if (points == null || points.size() == 0) {
			return null;
		}
		List<LatLng> list = new ArrayList<LatLng>();
		for (Point point : points) {
			list.add(point.getLatLng());
		}
		return list;
	}

	/**
	 * 同 {@link #getListPoints()}，并把每个点的方向按相同顺序追加到directions中
	 */
	public List<LatLng> getListPoints(List<Integer> directions) {
		if (points == null || points.size() == 0) {
			return null;
		}
		List<LatLng> list = new ArrayList<LatLng>();
		for (Point point : points) {
			list.add(point.getLatLng());
			directions.add(point.direction);
		}
		return list;
	}
}
