/*
 * Holds one address: country, province, city, district and area as id and name pairs, a detail
 * line, the consignee's name and phone, a default flag and coordinates. The two constants tell a
 * delivery address apart from a car pick-up address. The no-arg constructor fills every string
 * with empty text, while the full constructor stores its arguments as given, nulls included.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	
	/** 送货地址  */
	public static final int ADDR_TYPE_DELEVER = 0;
	/** 取车地址  */
	public static final int ADDR_TYPE_TACKCAR = 1;
	
    /**
     * Fixed at 1 so Java serialization accepts objects written with the same value;
     * getSerialversionuid exposes it.
     */
    private static final long serialVersionUID = 1L;
	
	/**  主键*/
	private String mPid;
	
	/** 国家ID号*/
	private String mCountryPid;
	
	/** 国家名称*/
	private String mCountryName;
	
	/** 省份ID号*/
	private String mProvincePid;
	
	/** 省份名称*/
	private String mProvinceName;
	
	/** 市级ID*/
	private String mCityPid;
	
	/** 市级名称*/
	private String mCityName;
	
	/** 区县*/
	private String mDistPid;
	
	/** 区县名称*/
	private String mDistName;
	
	/** 区域号*/
	private String mAreaPid;
	
	/** 区域称号*/
	private String mAreaName;
	
	/** 详细地址*/
	private String mDetailAddress;
	
	/** 收件人名字*/
	private String mConsigneeName;
	
	/** 联系电话*/
	private String mPhone;
	
	/** 是否默认地址*/
	private Boolean mIsDefaultAddress;

	/** mLongitude: 经度 */
	private double mLongitude;

	/** mLatitude: 纬度 */
	private double mLatitude;

	/**
	 * Static accessor that always returns the serialization version, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Starting every string empty means getAddressStr on a new object returns "" rather than a run
	 * of "null" text. Longitude and latitude keep their default of 0.0.
	 */
	public AddressInfo(){
		this.mPid = "";
		this.mCountryPid = "";
		this.mCountryName = "";
		this.mProvincePid = "";
		this.mProvinceName = "";
		this.mCityPid = "";
		this.mCityName = "";
		this.mDistPid = "";
		this.mDistName = "";
		this.mAreaPid = "";
		this.mAreaName = "";
		this.mDetailAddress = "";
		this.mConsigneeName = "";
		this.mPhone = "";
		// The flag is a boxed Boolean, so the full constructor and the setter can leave it null,
		// and auto-unboxing a null throws. This instance starts at false instead.
		this.mIsDefaultAddress = false;
	}
	
	/**
	 * The parameters end with latitude then longitude, the reverse of the field order, so swapping
	 * the two at a call site quietly flips the coordinates.
	 */
	public AddressInfo(String mPid, String mCountryPid, String mCountryName,
			String mProvincePid, String mProvinceName, String mCityPid,
			String mCityName, String mDistPid, String mDistName,
			String mAreaPid, String mAreaName, String mDetailAddress,
			String mConsigneeName, String mPhone, Boolean mIsDefaultAddress,
			double mLatitude, double mLongitude) {
		super();
		this.mPid = mPid;
		this.mCountryPid = mCountryPid;
		this.mCountryName = mCountryName;
		this.mProvincePid = mProvincePid;
		this.mProvinceName = mProvinceName;
		this.mCityPid = mCityPid;
		this.mCityName = mCityName;
		this.mDistPid = mDistPid;
		this.mDistName = mDistName;
		this.mAreaPid = mAreaPid;
		this.mAreaName = mAreaName;
		this.mDetailAddress = mDetailAddress;
		this.mConsigneeName = mConsigneeName;
		this.mPhone = mPhone;
		this.mIsDefaultAddress = mIsDefaultAddress;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
	}



	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmCountryPid() {
		return mCountryPid;
	}

	public void setmCountryPid(String mCountryPid) {
		this.mCountryPid = mCountryPid;
	}

	public String getmCountryName() {
		return mCountryName;
	}

	public void setmCountryName(String mCountryName) {
		this.mCountryName = mCountryName;
	}

	public String getmProvincePid() {
		return mProvincePid;
	}

	public void setmProvincePid(String mProvincePid) {
		this.mProvincePid = mProvincePid;
	}

	public String getmProvinceName() {
		return mProvinceName;
	}

	public void setmProvinceName(String mProvinceName) {
		this.mProvinceName = mProvinceName;
	}

	public String getmCityPid() {
		return mCityPid;
	}

	public void setmCityPid(String mCityPid) {
		this.mCityPid = mCityPid;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getmDistPid() {
		return mDistPid;
	}

	public void setmDistPid(String mDistPid) {
		this.mDistPid = mDistPid;
	}

	public String getmDistName() {
		return mDistName;
	}

	public void setmDistName(String mDistName) {
		this.mDistName = mDistName;
	}

	public String getmAreaPid() {
		return mAreaPid;
	}

	public void setmAreaPid(String mAreaPid) {
		this.mAreaPid = mAreaPid;
	}

	public String getmAreaName() {
		return mAreaName;
	}

	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}

	public String getmDetailAddress() {
		return mDetailAddress;
	}

	public void setmDetailAddress(String mDetailAddress) {
		this.mDetailAddress = mDetailAddress;
	}

	public String getmConsigneeName() {
		return mConsigneeName;
	}

	public void setmConsigneeName(String mConsigneeName) {
		this.mConsigneeName = mConsigneeName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public Boolean getmIsDefaultAddress() {
		return mIsDefaultAddress;
	}

	public void setmIsDefaultAddress(Boolean mIsDefaultAddress) {
		this.mIsDefaultAddress = mIsDefaultAddress;
	}
	
	/**
	 * 获取完整地址
	 */
	public String getAddressStr(){
		// Joins province, city, district, area and detail with no separators and leaves out
		// country, consignee and phone. For example "A", "B", "C", "" and "12 D St" give "ABC12 D
		// St". A null part shows up as the text "null".
		return mProvinceName + mCityName + mDistName + mAreaName + mDetailAddress;
	}


	/**
	 * @return  mLongitude
	 */
	public double getmLongitude() {
		return mLongitude;
	}


	/**
	 * @param mLongitude the mLongitude to set
	 */
	public void setmLongitude(double mLongitude) {
		// No range check, so a value outside -180 to 180 is stored as given.
		this.mLongitude = mLongitude;
	}


	/** 
	 * @return  mLatitude
	 */
	public double getmLatitude() {
		return mLatitude;
	}

	/**
	 * @param mLatitude the mLatitude to set
	 */
	public void setmLatitude(double mLatitude) {
		// Also unchecked. The no-arg constructor leaves both coordinates at 0.0 until they are
		// set.
		this.mLatitude = mLatitude;
	}
	
	
	

}
