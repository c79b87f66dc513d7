package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 功能描述：维护信息项目实体
 */
public class MaintenanceProjectInfo {
	/** 项目名称 */
	private String mProjectName;
	/** 项目详情 */
	private List<MaintenanceProjectDetailInfo> mProjectDetail;

	/**
	 * Leaves the name and the detail list null.
	 */
	public MaintenanceProjectInfo() {
	}

	/**
	 * 维护项目信息实体
	 * 
	 * @param mProjectName
	 *            项目名称
	 * @param mProjectDetail
	 *            项目详情
	 */
	public MaintenanceProjectInfo(String mProjectName, List<MaintenanceProjectDetailInfo> mProjectDetail) {
		// The detail list is stored by reference. Later changes to the caller's list are visible
		// here.
		this.mProjectName = mProjectName;
		this.mProjectDetail = mProjectDetail;
	}

	/**
	 * 获取项目名称
	 * 
	 * @return 项目名称
	 */
	public String getmProjectName() {
		return mProjectName;
	}

	/**
	 * 设置项目名称
	 * 
	 * @param mProjectName
	 *            项目名称
	 */
	public void setmProjectName(String mProjectName) {
		this.mProjectName = mProjectName;
	}

	/**
	 * 获取项目详情
	 * 
	 * @return 项目详情
	 */
	public List<MaintenanceProjectDetailInfo> getmProjectDetail() {
		// Returns the stored list itself, so callers that edit it change this object.
		return mProjectDetail;
	}

	/**
	 * 设置项目详情
	 * 
	 * @param mProjectDetail
	 *            项目详情
	 */
	public void setmProjectDetail(List<MaintenanceProjectDetailInfo> mProjectDetail) {
		this.mProjectDetail = mProjectDetail;
	}
}
