/*
 * Describes one parking record: the current fee, record id, status code, latitude and longitude, a
 * radius, an address, a time and two remarks. The second remark names whether the space is
 * underground, above ground or open air.
 */
package com.cybelor.auto11.easyparking.bean;

/**
 * 停车信息类
 */
public class ParkingInfo {

	/**
	 * The fee is a boxed Double that stays null until set. The coordinates are primitive doubles
	 * that default to 0.0, which is also a valid position, so an unset coordinate cannot be told
	 * from 0.0.
	 */
	private Double mMoney; // 当前停车费用
	private String mPid; // 停车记录ID
	private int mStatus; // 停车状态

	private double mLatitude; // 纬度
	private double mLontitude; // 经度
	/**
	 * The radius is kept as a string, not a number.
	 */
	private String mRadius; // 停车半径范围
	private String mAddressStr; // 停车点地址
	private String mDate; // 停车时间
	private String mRemark; // 车位备注
	private String mSARemark;// 车位备注：地下、地上、露天

	/**
	 * The fee accessors keep the m prefix, unlike the others in this class.
	 */
	public Double getmMoney() {
		return mMoney;
	}

	public void setmMoney(Double mMoney) {
		this.mMoney = mMoney;
	}

	public String getPid() {
		return mPid;
	}

	public void setPid(String mPid) {
		this.mPid = mPid;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getLontitude() {
		return mLontitude;
	}

	public void setLontitude(double mLontitude) {
		this.mLontitude = mLontitude;
	}

	public String getRadius() {
		return mRadius;
	}

	public void setRadius(String mRadius) {
		this.mRadius = mRadius;
	}

	public String getAddressStr() {
		return mAddressStr;
	}

	public void setAddressStr(String mAddressStr) {
		this.mAddressStr = mAddressStr;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getSARemark() {
		return mSARemark;
	}

	public void setSARemark(String mSARemark) {
		this.mSARemark = mSARemark;
	}

}
