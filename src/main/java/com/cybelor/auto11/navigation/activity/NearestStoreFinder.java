/*
 * Computes the straight-line distance from a point to each store, writes it back onto each store
 * object, and returns the closest store, for two store entity types: one holding a LatLng, the
 * other separate latitude and longitude.
 */
package com.cybelor.auto11.navigation.activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.entity.StoresBeanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻找距离最近的店铺
 */
public class NearestStoreFinder {
	private StoresBeanInfo nearestBean;
	private StoreInfo nearestStore;

	/**
	 * 计算两点之间的距离（公里）
	 *
	 * @return 四舍五入，保留小数点后一位
	 */
	public static double distanceKm(LatLng from, LatLng to) {
		// DistanceUtil gives metres; dividing by 100, rounding, then dividing by 10 gives
		// kilometres to one decimal, e.g. 12345 m -> 123.45 -> 123 -> 12.3 km.
		double dis = Math.round(DistanceUtil.getDistance(from, to) / 100) / (double) 10;
		return dis;
	}

	/**
	 * 计算每个店铺的距离，并返回距离最近的一个
	 */
	public StoresBeanInfo findNearestBean(ArrayList<StoresBeanInfo> stores, LatLng latLng) {
		for (int i = 0; i < stores.size(); i++) {
			stores.get(i).setMkm(distanceKm(latLng, stores.get(i).getmLatLng()));
		}
		// The list must not be empty, since get(0) seeds the minimum; strict > keeps the first of
		// equally near stores.
		nearestBean = stores.get(0);
		for (int i = 1; i < stores.size(); i++) {
			if (nearestBean.getMkm() > stores.get(i).getMkm()) {
				nearestBean = stores.get(i);
			}
		}
		return nearestBean;
	}

	/**
	 * 计算每个店铺的距离，并返回距离最近的一个
	 */
	public StoreInfo findNearestStore(List<StoreInfo> stores, LatLng latLng) {

		for (int i = 0; i < stores.size(); i++) {
			stores.get(i).setMkm(distanceKm(latLng, new LatLng(stores.get(i).getmLatitude(), stores.get(i).getmLongitude())));
		}
		nearestStore = stores.get(0);
		for (int i = 1; i < stores.size(); i++) {
			if (nearestStore.getMkm() > stores.get(i).getMkm()) {
				nearestStore = stores.get(i);
			}
		}
		return nearestStore;
	}

}
