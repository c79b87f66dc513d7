package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 礼券详情
 * 
 */
public class GiftInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Readers and writers must use the same value, so changing it breaks any code matching on it.
	 */
	public static final String GIFT_INFO = "gift_info";

	/**
	 * 城市Pid
	 */
	private String mCityPid;
	/**
	 * 城市名称
	 */
	private String mCityName;
	/**
	 * 礼券列表
	 */
	private List<ProductDetailInfo> mProducts;

	/**
	 * @return the mProducts
	 */
	public List<ProductDetailInfo> getmProducts() {
		// Serializing a GiftInfo succeeds only if the list and every ProductDetailInfo in it are
		// serializable.
		return mProducts;
	}

	/**
	 * @param mProducts
	 *            the mProducts to set
	 */
	public void setmProducts(List<ProductDetailInfo> mProducts) {
		this.mProducts = mProducts;
	}

	/**
	 * @return the mCityPid
	 */
	public String getmCityPid() {
		return mCityPid;
	}

	/**
	 * @param mCityPid
	 *            the mCityPid to set
	 */
	public void setmCityPid(String mCityPid) {
		this.mCityPid = mCityPid;
	}

	/**
	 * @return the mCityName
	 */
	public String getmCityName() {
		return mCityName;
	}

	/**
	 * @param mCityName
	 *            the mCityName to set
	 */
	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

}
