/*
 * Holds one repair work order for display: customer and contact, vehicle plate, brand and type,
 * order code, service adviser and station, entry time and mileage, project text, a suggested next
 * mileage and a list of maintenance items. Every value except the list is a string, so times and
 * mileages stay in whatever text form they arrive in. The two constructors differ only by the item
 * list, and neither sets the suggested next mileage, which only its setter fills.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

public class WorkOrderDetailInfo {
	/*
	入厂时间   EnterTime
	入厂里程	EnterMileage
	顾客姓名	Customer
	电话		Phone
	车牌号	PlateNumber
	品牌		CarBrand
	工单编号	WorkOrderCode
	维修顾问姓名	SAName
	服务站名称	ServiceStoreName
	*/
	private String mCustomer;
	private String mPhone;
	private String mEnterTime;
	private String mPlateNumber;
	private String mCarBrand;
	/**
	 * Car type, both project fields, the suggested next mileage and the item list have no entry in
	 * the label table above.
	 */
	private String mCarType;
	private String mWorkOrderCode;
	private String mSAName;
	private String mServiceStoreName;
	/**
	 * Kept as text, so any comparison or arithmetic on the mileage needs the caller to parse it
	 * first.
	 */
	private String mEnterMileage;
	private String mSuggestProject;
	private String mProject;
	private String mSuggestNextKM;
	
	
	/**
	 * Null unless the longer constructor or the setter supplied it; the reference is stored and
	 * returned as is, so edits made to the list from either side show up in this object.
	 */
	private List<MaintenanceProjectInfo> mMaintenanceProject;
	public String getmSuggestNextKM() {
		return mSuggestNextKM;
	}
	public void setmSuggestNextKM(String mSuggestNextKM) {
		this.mSuggestNextKM = mSuggestNextKM;
	}

	public WorkOrderDetailInfo() {
		super();
	}
	/**
	 * Leaves the item list and the suggested next mileage null.
	 */
	public WorkOrderDetailInfo(String mCustomer, String mPhone,
			String mEnterTime, String mPlateNumber, String mCarBrand,
			String mCarType, String mWorkOrderCode, String mSAName,
			String mServiceStoreName, String mEnterMileage,
			String mSuggestProject, String mProject) {
		super();
		this.mCustomer = mCustomer;
		this.mPhone = mPhone;
		this.mEnterTime = mEnterTime;
		this.mPlateNumber = mPlateNumber;
		this.mCarBrand = mCarBrand;
		this.mCarType = mCarType;
		this.mWorkOrderCode = mWorkOrderCode;
		this.mSAName = mSAName;
		this.mServiceStoreName = mServiceStoreName;
		this.mEnterMileage = mEnterMileage;
		this.mSuggestProject = mSuggestProject;
		this.mProject = mProject;
	}
	/**
	 * Same as the shorter constructor but also takes the item list; the two project strings are
	 * assigned in a different order, which has no effect because each goes to its own field.
	 */
	public WorkOrderDetailInfo(String mCustomer, String mPhone,
			String mEnterTime, String mPlateNumber, String mCarBrand,
			String mCarType, String mWorkOrderCode, String mSAName,
			String mServiceStoreName, String mEnterMileage,
			String mSuggestProject, String mProject,
			List<MaintenanceProjectInfo> mMaintenanceProject) {
		super();
		this.mCustomer = mCustomer;
		this.mPhone = mPhone;
		this.mEnterTime = mEnterTime;
		this.mPlateNumber = mPlateNumber;
		this.mCarBrand = mCarBrand;
		this.mCarType = mCarType;
		this.mWorkOrderCode = mWorkOrderCode;
		this.mSAName = mSAName;
		this.mServiceStoreName = mServiceStoreName;
		this.mEnterMileage = mEnterMileage;
		this.mProject = mProject;
		this.mSuggestProject = mSuggestProject;
		this.mMaintenanceProject = mMaintenanceProject;
	}
	public String getmCustomer() {
		return mCustomer;
	}
	public void setmCustomer(String mCustomer) {
		this.mCustomer = mCustomer;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getmEnterTime() {
		return mEnterTime;
	}
	public void setmEnterTime(String mEnterTime) {
		this.mEnterTime = mEnterTime;
	}
	public String getmPlateNumber() {
		return mPlateNumber;
	}
	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}
	public String getmCarBrand() {
		return mCarBrand;
	}
	public void setmCarBrand(String mCarBrand) {
		this.mCarBrand = mCarBrand;
	}
	public String getmCarType() {
		return mCarType;
	}
	public void setmCarType(String mCarType) {
		this.mCarType = mCarType;
	}
	public String getmWorkOrderCode() {
		return mWorkOrderCode;
	}
	public void setmWorkOrderCode(String mWorkOrderCode) {
		this.mWorkOrderCode = mWorkOrderCode;
	}
	public String getmSAName() {
		return mSAName;
	}
	public void setmSAName(String mSAName) {
		this.mSAName = mSAName;
	}
	public String getmServiceStoreName() {
		return mServiceStoreName;
	}
	public void setmServiceStoreName(String mServiceStoreName) {
		this.mServiceStoreName = mServiceStoreName;
	}
	public String getmEnterMileage() {
		return mEnterMileage;
	}
	public void setmEnterMileage(String mEnterMileage) {
		this.mEnterMileage = mEnterMileage;
	}
	public String getmSuggestProject() {
		return mSuggestProject;
	}
	public void setmSuggestProject(String mSuggestProject) {
		this.mSuggestProject = mSuggestProject;
	}
	public String getmProject() {
		return mProject;
	}
	public void setmProject(String mProject) {
		this.mProject = mProject;
	}
	/**
	 * Returns the stored list itself, which is null when no list was set.
	 */
	public List<MaintenanceProjectInfo> getmMaintenanceProject() {
		return mMaintenanceProject;
	}
	public void setmMaintenanceProject(
			List<MaintenanceProjectInfo> mMaintenanceProject) {
		this.mMaintenanceProject = mMaintenanceProject;
	}
	
	
	
}
