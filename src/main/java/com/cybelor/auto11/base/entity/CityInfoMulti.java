package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * <p>
 * Title:多城市 
 * </p>
 * 
 * 
 */
public class CityInfoMulti {
	/**
	 * 热门城市
	 */
	public List<ServiceCityInfo> mHotCity;

	/**
	 * 全部城市
	 */
	public List<ServiceCityInfo> mAllCity;

	/**
	 * 当前城市
	 */
	public ServiceCityInfo mCurrentCity;

}
