/*
 * Describes one vehicle record: plate, engine and skeleton numbers, logo, brand type, owner,
 * colour, style, a status code, a registration date and a suggested project with its date and
 * mileage. Every field except the status is a String. The fourteen-argument constructor sets each
 * field, and the no-argument one leaves strings null and status 0.
 */
package com.cybelor.auto11.base.entity;

/**
 * @车档案
 */
public class CarInfo {
	private String mPid;
	private String mPlateNumber;
	private String mEngineNumber;
	private String mSkeletonNumber;
	private String mCarLogo;
	private String mBrandType;
	private String mOwner;
	private String mColor;
	private String mStyle;
	public static final int STATUS_WAIT_AUDIT = 0;
	public static final int STATUS_ESTABLISH = 1;
	public static final int STATUS_UNPUBLISHED = 2;
	/**
	 * Meant to hold one of the STATUS_ constants, 0 to 2, but setmStatus and the constructor store
	 * any int. Its default 0 equals STATUS_WAIT_AUDIT, so a record built with the no-argument
	 * constructor reads as waiting for audit until the status is set.
	 */
	private int mStatus;
	private String mRegisterDate;
	private String mSuggestProject;
	private String mSuggestDate;
	/**
	 * Mileage is text, not a number, so arithmetic or ordering needs parsing by the caller; as
	 * strings "9000" sorts after "10000".
	 */
	private String mSuggestMileage;

	public CarInfo() {
		super();
	}

	/**
	 * Thirteen Strings and one int, so only mStatus, the tenth argument, is type-checked by
	 * position; the string arguments can be swapped without a compile error.
	 */
	public CarInfo(String mPid, String mPlateNumber, String mEngineNumber,
			String mSkeletonNumber, String mCarLogo, String mBrandType,
			String mOwner, String mColor, String mStyle, int mStatus,
			String mRegisterDate, String mSuggestProject, String mSuggestDate,
			String mSuggestMileage) {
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

}
