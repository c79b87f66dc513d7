/*
 * Holds one maintenance suggestion for a vehicle: its archive id and plate number, the items
 * suggested this time, the last service date and mileage, and the suggested date and mileage. All
 * seven values are plain strings. They come in through the full constructor or the setters and the
 * getters return them as stored, so dates and mileages are not parsed or checked here.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: SuggestMaintenaceInfo.java
 * </p>
 * 
 * @description 保养信息
 */
public class SuggestMaintenaceInfo {
	
	
	private String mCarArchivePid;
	private String mPlateNumber;
	private String mSuggestContent;			/** 本次保养项目 */
	private String mLastDate;				/** 上次保养时间 */
	private String mLastMileage;			/** 上次保养里程 */
	private String mSuggestDate;			/** 建议保养时间 */
	private String mSuggestMileage;		/** 建议里程 */
	
	
	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public SuggestMaintenaceInfo(){}
	
	/**
	 * Arguments map one to one onto the fields in the order they are declared. Nothing is
	 * validated, so null or empty strings are stored as given.
	 */
	public SuggestMaintenaceInfo(String carArchivePid,String plateNumber,
			String suggestContent,String lastDate ,String lastMileage ,
            String suggestDate , String suggestMileage){
		this.mCarArchivePid =carArchivePid ;
		this.mPlateNumber =plateNumber ;
		this.mSuggestContent =suggestContent ;
		this.mLastDate =lastDate ;
		this.mLastMileage =lastMileage ;
		this.mSuggestDate = suggestDate ;
		this.mSuggestMileage =suggestMileage ;
	}

	public String getmCarArchivePid() {
		return mCarArchivePid;
	}

	public void setmCarArchivePid(String mCarArchivePid) {
		this.mCarArchivePid = mCarArchivePid;
	}

	public String getmPlateNumber() {
		return mPlateNumber;
	}

	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	public String getmSuggestContent() {
		return mSuggestContent;
	}

	public void setmSuggestContent(String mSuggestContent) {
		this.mSuggestContent = mSuggestContent;
	}

	public String getmLastDate() {
		return mLastDate;
	}

	public void setmLastDate(String mLastDate) {
		this.mLastDate = mLastDate;
	}

	public String getmLastMileage() {
		return mLastMileage;
	}

	public void setmLastMileage(String mLastMileage) {
		this.mLastMileage = mLastMileage;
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
