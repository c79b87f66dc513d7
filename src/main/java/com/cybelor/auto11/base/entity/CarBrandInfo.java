/*
 * Holds a brand's logo string, name, pid and sort letter; the four-argument constructor fills all
 * of them and the no-argument one leaves all four null. It is not Serializable.
 */
package com.cybelor.auto11.base.entity;

/**
 * @车辆品牌信息
 */
public class CarBrandInfo{

	private String mCarLogo;
	private String mName;
	private String mPid;
	/**
	 * A String rather than a char, so it may hold several characters or be null; nothing here
	 * checks it.
	 */
	private String mSortLetter;

	public CarBrandInfo() {
		super();
	}

	public CarBrandInfo(String mCarLogo, String mName, String mPid,
			String mSortLetter) {
		super();
		this.mCarLogo = mCarLogo;
		this.mName = mName;
		this.mPid = mPid;
		this.mSortLetter = mSortLetter;
	}

	public String getmCarLogo() {
		return mCarLogo;
	}

	public void setmCarLogo(String mCarLogo) {
		this.mCarLogo = mCarLogo;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmSortLetter() {
		return mSortLetter;
	}

	public void setmSortLetter(String mSortLetter) {
		this.mSortLetter = mSortLetter;
	}
}
