/*
 * Holds one vehicle's record as plain fields: identification numbers, brand and look, owner, dates
 * and suggested-service values as strings, an image URL and an int status code. Getters and
 * setters only store and return values, with no validation or derivation. The fifteen-argument
 * constructor fills every field except mCreateDate and mDesc, which only their setters write.
 */
package com.cybelor.auto11.base.entity;

public class CarInfoV2 {

	/**
	 * mStatus is a plain int never checked against these constants; an int left unset is 0, so an
	 * object built with the no-argument constructor reports STATUS_WAIT_AUDIT.
	 */
	public static final int STATUS_ESTABLISH = 1;// 建档
	public static final int STATUS_UNPUBLISHED = 2;// 未建档
	public static final int STATUS_WAIT_AUDIT = 0;// 正在等待审核

	private String mPid;
	private String mPlateNumber;
	private String mEngineNumber;
	private String mSkeletonNumber;
	private String mCarLogo;
	private String mBrandType;
	private String mOwner;
	private String mColor;
	private String mStyle;
	private int mStatus;
	/**
	 * The registration date, suggestion date and mileage are raw strings; nothing in this class
	 * parses them or checks their format.
	 */
	private String mRegisterDate;
	private String mSuggestProject;
	private String mSuggestDate;
	private String mSuggestMileage;
	private String mVehicleLicensImgeUrl;
	private String mCreateDate;
	private String mDesc;

	/**
	 * Leaves every reference field null and mStatus at 0; callers fill it through the setters.
	 */
	public CarInfoV2() {
		super();
	}

	/**
	 * Arguments follow the field order, and all but mStatus are Strings, so two swapped string
	 * arguments still compile. mCreateDate and mDesc stay null after this constructor.
	 */
	public CarInfoV2(String mPid, String mPlateNumber, String mEngineNumber,
			String mSkeletonNumber, String mCarLogo, String mBrandType,
			String mOwner, String mColor, String mStyle, int mStatus,
			String mRegisterDate, String mSuggestProject, String mSuggestDate,
			String mSuggestMileage, String mVehicleLicensImgeUrl) {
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
		this.mSuggestDate = mSuggestDate;
		this.mSuggestMileage = mSuggestMileage;
		this.mVehicleLicensImgeUrl = mVehicleLicensImgeUrl;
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

	/**
	 * Stores any int, including values that match none of the STATUS_ constants.
	 */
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

	public String getmSuggestDate() {
		return mSuggestDate;
	}

	public void setmSuggestDate(String mSuggestDate) {
		this.mSuggestDate = mSuggestDate;
	}

	public String getmSuggestMileage() {
		return mSuggestMileage;
	}

	public void setmSuggestMileage(String mSuggestMileage) {
		this.mSuggestMileage = mSuggestMileage;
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

	/**
	 * Writes the field that getmCreateDate returns; the method name ends in Data, so callers must
	 * use that exact spelling.
	 */
	public void setmCreateData(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

}
