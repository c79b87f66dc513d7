package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 功能描述：我的保险单 | 保险图片 实体类
 */
public class MyInsuranceImagesData implements Serializable {
	/**
	 * The serialVersionUID is fixed so serialized image entries stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	/** 申请保险的PID */
	private String mPid;

	/** 申请保险记录的PID */
	private String mReservationPid;

	/** 保险图片 URL */
	private String mImageUrl;

	public MyInsuranceImagesData() {
		// Every no-arg instance gets this same fixed image URL, while mPid and mReservationPid
		// stay null. The sample record in MyInsuranceRecordData builds its list from such
		// instances.
		this.mImageUrl = "http://www.carshop.example/upload/2014/09/24/58a9e57c-de2c-4117-9bed-80bc372de74c.jpg";
	}

	/**
	 * Stores all three values as given, including null, with no fallback to the default URL.
	 */
	public MyInsuranceImagesData(String mPid, String mReservationPid, String mImageUrl) {
		this.mPid = mPid;
		this.mReservationPid = mReservationPid;
		this.mImageUrl = mImageUrl;
	}

	/**
	 * 获取申请保险的PID
	 * 
	 * @return 申请保险的PID
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * 设置申请保险的PID
	 * 
	 * @param mPid
	 *            申请保险的PID
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * 获取申请保险记录的PID
	 * 
	 * @return 申请保险记录的PID
	 */
	public String getmReservationPid() {
		return mReservationPid;
	}

	/**
	 * 设置申请保险记录的PID
	 * 
	 * @param mReservationPid
	 *            申请保险记录的PID
	 */
	public void setmReservationPid(String mReservationPid) {
		this.mReservationPid = mReservationPid;
	}

	/**
	 * 获取保险图片 URL
	 * 
	 * @return 保险图片 URL
	 */
	public String getmImageUrl() {
		return mImageUrl;
	}

	/**
	 * 设置保险图片 URL
	 * 
	 * @param mImageUrl
	 *            保险图片 URL
	 */
	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	/**
	 * Exposes the fixed serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
