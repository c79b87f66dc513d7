/*
 * Describes one vehicle: its record id, plate, engine and frame numbers, logo address, brand
 * model, owner, colour, style, status code, feedback remark, registration date, suggested project,
 * licence image address and creation date. Every value is set through the fourteen-argument
 * constructor or the setters and read back unchanged by the matching getters, with no checks or
 * conversion. The three constants declared at the end of the class name the status values 0, 1 and
 * 2.
 */
package com.cybelor.auto11.easyparking.bean;

/**
 * 车辆信息类
 */
public class CarInfo {

	private String mPid; // 车辆PID
	private String mPlateNumber; // 车牌号
	private String mEngineNumber; // 发动机号
	private String mSkeletonNumber; // 车架号
	private String mCarLogo; // logo urlStr
	private String mBrandType; // 品牌型号
	private String mOwner; // 车主
	private String mColor; // 车的颜色
	private String mStyle;
	/**
	 * Holds one of STATUS_WAIT_AUDIT, STATUS_ESTABLISH or STATUS_UNPUBLISHED; the setter accepts
	 * any int, so other values pass through unchecked.
	 */
	private int mStatus;
	private String mRemark; // 反馈的备注信息
	private String mRegisterDate;
	private String mSuggestProject;
	private String mVehicleLicensImgeUrl;
	private String mCreateDate;

	public CarInfo() {

	}

	/**
	 * mRemark is not among the parameters, so it stays null after this constructor until
	 * setmRemark is called; the other fourteen fields are copied in declaration order.
	 */
	public CarInfo(String mPid, String mPlateNumber, String mEngineNumber,
			String mSkeletonNumber, String mCarLogo, String mBrandType,
			String mOwner, String mColor, String mStyle, int mStatus,
			String mRegisterDate, String mSuggestProject,
			String mVehicleLicensImgeUrl, String mCreateDate) {
		super();
		this.mPid = mPid;
		this.mPlateNumber = mPlateNumber;
		this.mEngineNumber = mEngineNumber;
		this.mSkeletonNumber = mSkeletonNumber;
		this.mCarLogo = mCarLogo;
		this.mBrandType = mBrandType;
		this.mOwner = mOwner;
		this.mColor = mColor;
		this.mStyle = mStyle;
		this.mStatus = mStatus;
		this.mRegisterDate = mRegisterDate;
		this.mSuggestProject = mSuggestProject;
		this.mVehicleLicensImgeUrl = mVehicleLicensImgeUrl;
		this.mCreateDate = mCreateDate;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmPlateNumber() {
		return mPlateNumber;
	}

	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	public String getmEngineNumber() {
		return mEngineNumber;
	}

	public void setmEngineNumber(String mEngineNumber) {
		this.mEngineNumber = mEngineNumber;
	}

	public String getmSkeletonNumber() {
		return mSkeletonNumber;
	}

	public void setmSkeletonNumber(String mSkeletonNumber) {
		this.mSkeletonNumber = mSkeletonNumber;
	}

	public String getmCarLogo() {
		return mCarLogo;
	}

	public void setmCarLogo(String mCarLogo) {
		this.mCarLogo = mCarLogo;
	}

	public String getmBrandType() {
		return mBrandType;
	}

	public void setmBrandType(String mBrandType) {
		this.mBrandType = mBrandType;
	}

	public String getmOwner() {
		return mOwner;
	}

	public void setmOwner(String mOwner) {
		this.mOwner = mOwner;
	}

	public String getmColor() {
		return mColor;
	}

	public void setmColor(String mColor) {
		this.mColor = mColor;
	}

	public String getmStyle() {
		return mStyle;
	}

	public void setmStyle(String mStyle) {
		this.mStyle = mStyle;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmRegisterDate() {
		return mRegisterDate;
	}

	public void setmRegisterDate(String mRegisterDate) {
		this.mRegisterDate = mRegisterDate;
	}

	public String getmSuggestProject() {
		return mSuggestProject;
	}

	public void setmSuggestProject(String mSuggestProject) {
		this.mSuggestProject = mSuggestProject;
	}

	public String getmVehicleLicensImgeUrl() {
		return mVehicleLicensImgeUrl;
	}

	public void setmVehicleLicensImgeUrl(String mVehicleLicensImgeUrl) {
		this.mVehicleLicensImgeUrl = mVehicleLicensImgeUrl;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	/**
	 * These status codes apply to mStatus. A car built with the no-argument constructor starts at
	 * 0, which equals STATUS_WAIT_AUDIT, not STATUS_ESTABLISH.
	 */
	public static final int STATUS_ESTABLISH = 1;// 建立

	public static final int STATUS_UNPUBLISHED = 2; // 已经停发
	
	public static final int STATUS_WAIT_AUDIT = 0; // 待审核
}
