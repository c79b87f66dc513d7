/*
 * Describes one insurance reservation record: pid, code, date, plate number, a status held as
 * text, the person and phone, the shop address and a list of MyInsuranceImagesData images. The
 * no-argument constructor fills every field but mPid with fixed sample values and ten image
 * entries, while the nine-argument constructor copies each value it is given. Accessors store and
 * return references with no checks, and since the class is Serializable the image list and its
 * entries serialize with the record.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的保险单 | 记录查看 实体类
 */
public class MyInsuranceRecordData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** PID */
	private String mPid;
	/** 预约编号 */
	private String mReservationCode;
	/** 预约日期 */
	private String mReservationDate;
	/** 车牌号码 */
	private String mPlateNumber;
	/** 预约状态 */
	private String mStatus;
	/** 预约人 */
	private String mReservationPerson;
	/** 联系电话 */
	private String mPersonPhone;
	/** 预约门店地点 */
	private String mShopAddress;
	/** 保险图片列表 */
	private List<MyInsuranceImagesData> mImageUrlList;

	/**
	 * 获取PID
	 * 
	 * @return PID
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * 设置PID
	 * 
	 * @param mPid
	 *            PID
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * 获取预约编号
	 * 
	 * @return 预约编号
	 */
	public String getmReservationCode() {
		return mReservationCode;
	}

	/**
	 * 设置预约编号
	 * 
	 * @param mReservationCode
	 *            预约编号
	 */
	public void setmReservationCode(String mReservationCode) {
		this.mReservationCode = mReservationCode;
	}

	/**
	 * 获取预约日期
	 * 
	 * @return 预约日期
	 */
	public String getmReservationDate() {
		return mReservationDate;
	}

	/**
	 * 设置预约日期
	 * 
	 * @param mReservationDate
	 *            预约日期
	 */
	public void setmReservationDate(String mReservationDate) {
		this.mReservationDate = mReservationDate;
	}

	/**
	 * 获取车牌号码
	 * 
	 * @return 车牌号码
	 */
	public String getmPlateNumber() {
		return mPlateNumber;
	}

	/**
	 * 设置车牌号码
	 * 
	 * @param mPlateNumber
	 *            车牌号码
	 */
	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	/**
	 * 获取预约状态
	 * 
	 * @return 预约状态
	 */
	public String getmStatus() {
		return mStatus;
	}

	/**
	 * 设置预约状态
	 * 
	 * @param mStatus
	 *            预约状态
	 */
	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * 获取预约人
	 * 
	 * @return 预约人
	 */
	public String getmReservationPerson() {
		return mReservationPerson;
	}

	/**
	 * 设置预约人
	 * 
	 * @param mReservationPerson
	 *            预约人
	 */
	public void setmReservationPerson(String mReservationPerson) {
		this.mReservationPerson = mReservationPerson;
	}

	/**
	 * 获取联系电话
	 * 
	 * @return 联系电话
	 */
	public String getmPersonPhone() {
		return mPersonPhone;
	}

	/**
	 * 设置联系电话
	 * 
	 * @param mPersonPhone
	 *            联系电话
	 */
	public void setmPersonPhone(String mPersonPhone) {
		this.mPersonPhone = mPersonPhone;
	}

	/**
	 * 获取预约门店地点
	 * 
	 * @return 预约门店地点
	 */
	public String getmShopAddress() {
		return mShopAddress;
	}

	/**
	 * 设置预约门店地点
	 * 
	 * @param mShopAddress
	 *            预约门店地点
	 */
	public void setmShopAddress(String mShopAddress) {
		this.mShopAddress = mShopAddress;
	}

	/**
	 * 获取保险图片列表
	 * 
	 * @return 保险图片列表
	 */
	public List<MyInsuranceImagesData> getmImageUrlList() {
		return mImageUrlList;
	}

	/**
	 * 设置保险图片列表
	 * 
	 * @param mImageUrlList
	 *            保险图片列表
	 */
	public void setmImageUrlList(List<MyInsuranceImagesData> mImageUrlList) {
		this.mImageUrlList = mImageUrlList;
	}

	/** 示例数据 */
	public MyInsuranceRecordData() {
		// Sample values only; mPid is never set here, so getmPid() returns null for a record built
		// this way.
		this.mReservationCode = "684f65wef";
		this.mReservationDate = "2014-07-07 12:45";
		this.mPlateNumber = "川A12345";
		// mStatus is a String in this class, so the sample holds readable text rather than an int
		// code like MessageInfo.mStatus.
		this.mStatus = "处理中";
		this.mReservationPerson = "示例用户";
		this.mPersonPhone = "13800000000";
		this.mShopAddress = "示例市示例区示例路1号示例大厦1楼";
		// A new ArrayList is made on every call, so records built by this constructor never share
		// an image list.
		List<MyInsuranceImagesData> mImageUrlList1 = new ArrayList<MyInsuranceImagesData>();
		// Each entry comes from MyInsuranceImagesData's no-argument constructor, which sets the
		// same fixed image URL and leaves both pids null; the ten calls give ten equal entries.
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		mImageUrlList1.add(new MyInsuranceImagesData());
		this.mImageUrlList = mImageUrlList1;
	}

	/**
	 * Assigns each argument directly with no null checks; the list passed in is kept as the same
	 * reference, so later changes by the caller show in getmImageUrlList().
	 */
	public MyInsuranceRecordData(String mPid, String mReservationCode, String mReservationDate, String mPlateNumber, String mStatus, String mReservationPerson, String mPersonPhone, String mShopAddress, List<MyInsuranceImagesData> mImageUrlList) {
		this.mPid = mPid;
		this.mReservationCode = mReservationCode;
		this.mReservationDate = mReservationDate;
		this.mPlateNumber = mPlateNumber;
		this.mStatus = mStatus;
		this.mReservationPerson = mReservationPerson;
		this.mPersonPhone = mPersonPhone;
		this.mShopAddress = mShopAddress;
		this.mImageUrlList = mImageUrlList;
	}

	/**
	 * Returns the 1L constant that Java serialization checks when an instance is read back; no
	 * instance is needed.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
