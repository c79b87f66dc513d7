/*
 * Records one vehicle archive: pid, logo, plate, engine and skeleton numbers, three name/pid pairs
 * for brand, car type and car style, a base-info string and two flags. The twelve-argument
 * constructor assigns every string field, while the two booleans are never constructor parameters.
 * Accessors store and return values directly, so a name and its pid, such as mBrand and mBrandPid,
 * are not kept consistent here.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * @车档案
 */
public class CarArchiveInfo implements Serializable {
	/**
	 * Fixed at 1 so default serialization stays compatible across field changes; fields absent
	 * from an older stream come back null or false.
	 */
	private static final long serialVersionUID = 1L;
	private String mPid;
	private String mCarLogo;
	private String mPlateNumber;
	private String mEngineNumber;
	private String mSkeletonNumber;
	private String mBrand;
	private String mBrandPid;
	private String mCarType;
	private String mCarTypePid;
	private String mCarStyle;
	private String mCarStylePid;
	private String mCarBaseInfo;
	/**
	 * The explicit false equals the Java default, so both constructors leave it false and only
	 * setmIsCheck changes it.
	 */
	private boolean mIsCheck = false;
	/**
	 * Also starts false in both constructors; its getter is named ismIsLocalCar.
	 */
	private boolean mIsLocalCar = false;

	public CarArchiveInfo() {
		super();
	}

	/**
	 * Twelve String parameters in a row let the compiler accept any ordering, so swapping two of
	 * them raises no error; the order is pid, logo, plate, engine, skeleton, brand, brand pid,
	 * type, type pid, style, style pid, base info.
	 */
	public CarArchiveInfo(String mPid, String mCarLogo, String mPlateNumber,
			String mEngineNumber, String mSkeletonNumber, String mBrand,
			String mBrandPid, String mCarType, String mCarTypePid,
			String mCarStyle, String mCarStylePid, String mCarBaseInfo) {
		super();
		this.mPid = mPid;
		this.mCarLogo = mCarLogo;
		this.mPlateNumber = mPlateNumber;
		this.mEngineNumber = mEngineNumber;
		this.mSkeletonNumber = mSkeletonNumber;
		this.mBrand = mBrand;
		this.mBrandPid = mBrandPid;
		this.mCarType = mCarType;
		this.mCarTypePid = mCarTypePid;
		this.mCarStyle = mCarStyle;
		this.mCarStylePid = mCarStylePid;
		this.mCarBaseInfo = mCarBaseInfo;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmCarLogo() {
		return mCarLogo;
	}

	public void setmCarLogo(String mCarLogo) {
		this.mCarLogo = mCarLogo;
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

	public String getmBrand() {
		return mBrand;
	}

	public void setmBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public String getmBrandPid() {
		return mBrandPid;
	}

	public void setmBrandPid(String mBrandPid) {
		this.mBrandPid = mBrandPid;
	}

	public String getmCarType() {
		return mCarType;
	}

	public void setmCarType(String mCarType) {
		this.mCarType = mCarType;
	}

	public String getmCarTypePid() {
		return mCarTypePid;
	}

	public void setmCarTypePid(String mCarTypePid) {
		this.mCarTypePid = mCarTypePid;
	}

	public String getmCarStyle() {
		return mCarStyle;
	}

	public void setmCarStyle(String mCarStyle) {
		this.mCarStyle = mCarStyle;
	}

	public String getmCarStylePid() {
		return mCarStylePid;
	}

	public void setmCarStylePid(String mCarStylePid) {
		this.mCarStylePid = mCarStylePid;
	}

	public String getmCarBaseInfo() {
		return mCarBaseInfo;
	}

	public void setmCarBaseInfo(String mCarBaseInfo) {
		this.mCarBaseInfo = mCarBaseInfo;
	}

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public boolean ismIsLocalCar() {
		return mIsLocalCar;
	}

	public void setmIsLocalCar(boolean mIsLocalCar) {
		this.mIsLocalCar = mIsLocalCar;
	}

}
