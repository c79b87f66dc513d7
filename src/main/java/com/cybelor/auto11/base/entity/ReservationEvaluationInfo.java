/*
 * Holds one user evaluation: date, user name and pid, an int score in mScour, a description, car
 * logo, brand type and a list of ImageInfo images. It can be built with all eight values at once
 * or empty and filled through setters, and toString prints every field in bracketed name=value
 * form.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

public class ReservationEvaluationInfo {

	private String mDate;
	private String mUserName;
	private String mUserPid;
	private int mScour;
	private String mDesc;
	private String mCarLogo;
	private String mBrandType;
	private List<ImageInfo> mImages;

	/**
	 * Stores the given image list by reference, so later changes to that list show through
	 * getmImages.
	 */
	public ReservationEvaluationInfo(String date, String userName,
			String userPid, int scour, String desc, String carLogo,
			String brandType, List<ImageInfo> imageInfos) {
		super();
		this.mDate = date;
		this.mUserName = userName;
		this.mUserPid = userPid;
		this.mScour = scour;
		this.mDesc = desc;
		this.mCarLogo = carLogo;
		this.mBrandType = brandType;
		this.mImages = imageInfos;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmUserPid() {
		return mUserPid;
	}

	public void setmUserPid(String mUserPid) {
		this.mUserPid = mUserPid;
	}

	public int getmScour() {
		return mScour;
	}

	public void setmScour(int mScour) {
		this.mScour = mScour;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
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

	public List<ImageInfo> getmImages() {
		return mImages;
	}

	public void setmImages(List<ImageInfo> mImages) {
		this.mImages = mImages;
	}

	/**
	 * Leaves every field null, or 0 for mScour.
	 */
	public ReservationEvaluationInfo() {
		super();
	}

	@Override
	public String toString() {
		// mImages is appended through the list's own toString, so its text depends on ImageInfo's
		// toString, and a null list prints as null.
		return "ReservationEvaluationInfo [mDate=" + mDate + ", mUserName="
				+ mUserName + ", mUserPid=" + mUserPid + ", mScour=" + mScour
				+ ", mDesc=" + mDesc + ", mCarLogo=" + mCarLogo
				+ ", mBrandType=" + mBrandType + ", mImages=" + mImages + "]";
	}

}
