package com.cybelor.auto11.base.entity;

/**
 * 功能描述：维护历史实体
 */
public class MaintenanceHistoryInfo {
	/** 维护项目Pid */
	private String mPid;
	/** 日期 */
	private String mDate;
	/** 里程 */
	private String mMileage;
	/** 项目 */
	private String mProject;

	/**
	 * Leaves all four fields null.
	 */
	public MaintenanceHistoryInfo() {
	}

	/**
	 * 维护实体构造
	 * 
	 * @param mPid
	 *            pid
	 * @param mDate
	 *            日期
	 * @param mMileage
	 *            里程
	 * @param mProject
	 *            项目
	 */
	public MaintenanceHistoryInfo(String mPid, String mDate, String mMileage, String mProject) {
		this.mPid = mPid;
		this.mDate = mDate;
		this.mMileage = mMileage;
		this.mProject = mProject;
	}

	/**
	 * 维护实体构造
	 * 
	 * @param mDate
	 *            日期
	 * @param mMileage
	 *            里程
	 * @param mProject
	 *            项目
	 */
	public MaintenanceHistoryInfo(String mDate, String mMileage, String mProject) {
		// This constructor leaves mPid null, so getmPid on such an entry returns null.
		this.mDate = mDate;
		this.mMileage = mMileage;
		this.mProject = mProject;
	}

	/**
	 * 获取日期
	 * 
	 * @return 日期
	 */
	public String getmDate() {
		return mDate;
	}

	/**
	 * 设置日期
	 * 
	 * @param mDate
	 *            日期
	 */
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	/**
	 * 获取里程
	 * 
	 * @return 里程
	 */
	public String getmMileage() {
		// Mileage is a String, so sorting or comparing it follows text order. For example, "900"
		// sorts after "1200". Dates are strings too and are not parsed here.
		return mMileage;
	}

	/**
	 * 设置里程
	 * 
	 * @param mMileage
	 *            里程
	 */
	public void setmMileage(String mMileage) {
		this.mMileage = mMileage;
	}

	/**
	 * 获取项目
	 * 
	 * @return 项目
	 */
	public String getmProject() {
		return mProject;
	}

	/**
	 * 设置项目
	 * 
	 * @param mProject
	 *            项目
	 */
	public void setmProject(String mProject) {
		this.mProject = mProject;
	}

	/**
	 * 获取维护项目PID
	 * 
	 * @return 维护项目PID
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * 设置维护项目PID
	 * 
	 * @param mPid
	 *            维护项目PID
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}
}
