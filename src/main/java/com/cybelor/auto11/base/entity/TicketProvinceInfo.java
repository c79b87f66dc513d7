package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 
 * <p>
 * Title: TicketProvinceInfo.java 省级信息
 * </p>
 * 
 */
public class TicketProvinceInfo {

	/** 省级代码 */
	private String mprovince_code = "";
	/** 省级名称 */
	private String mprovince = "";
	/** 该省对应的城市列表 */
	private List<TicketCityInfo> mcitys = null;

	/**
	 * Strings start empty and the city list starts null, so callers check mcitys before iterating.
	 */
	public TicketProvinceInfo() {

	}

	/**
	 * Stores the list reference as passed, so later changes the caller makes to that list show up
	 * here.
	 */
	public TicketProvinceInfo(String mprovince_code, String mprovince, List<TicketCityInfo> mcitys) {
		super();
		this.mprovince_code = mprovince_code;
		this.mprovince = mprovince;
		this.mcitys = mcitys;
	}

	/**
	 * @return 省级代码
	 *         <p>
	 *         对应变量：{@link #mprovince_code}
	 *         </p>
	 */
	public String getMprovince_code() {
		return mprovince_code;
	}

	/**
	 * @param 省级代码
	 *            <p>
	 *            对应变量：{@link #mprovince_code}
	 *            </p>
	 */
	public void setMprovince_code(String mprovince_code) {
		this.mprovince_code = mprovince_code;
	}

	/**
	 * @return 省级名称
	 *         <p>
	 *         对应变量：{@link #mprovince}
	 *         </p>
	 */
	public String getMprovince() {
		return mprovince;
	}

	/**
	 * @param 省级名称
	 *            <p>
	 *            对应变量：{@link #mprovince}
	 *            </p>
	 */
	public void setMprovince(String mprovince) {
		this.mprovince = mprovince;
	}

	/**
	 * @return 该省对应的城市列表
	 *         <p>
	 *         对应变量：{@link #mcitys}
	 *         </p>
	 */
	public List<TicketCityInfo> getMcitys() {
		// Null when no list was given; an empty list is returned as is.
		return mcitys;
	}

	/**
	 * @param 该省对应的城市列表
	 *            <p>
	 *            对应变量：{@link #mcitys}
	 *            </p>
	 */
	public void setMcitys(List<TicketCityInfo> mcitys) {
		this.mcitys = mcitys;
	}

}
