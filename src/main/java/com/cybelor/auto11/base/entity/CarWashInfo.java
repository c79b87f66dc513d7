/*
 * Holds wash counts, instruction and share URLs and display texts for one summary, as plain fields
 * behind getters and setters with no computation between them. Because it is Serializable,
 * instances can be written and read through Java object streams.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * <p>
 * Title: 爱车服务内容
 * </p>
 */
public class CarWashInfo implements Serializable {
	/**
	 * Deserializing data written by an earlier build works only while this value matches, so
	 * change it when a field change makes old data incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 剩余洗车次数
	 */
	private int mRemainderTimes;

	/**
	 * 本月洗车次数
	 */
	private int mRemainderTimesMonth;

	/**
	 * 没有绑定车辆标准洗车次数
	 */
	private int mWashTimes;

	/**
	 * 快速洗车次数
	 */
	private int mFastWashTimes;

	/**
	 * 说明URL
	 */
	private String mInstructionsUrl;

	/**
	 * 车辆记录整体描述
	 */
	private String mDesc;

	/**
	 * 可用剩余洗车次数
	 */
	private int mAvailableRemainderTimes;

	/**
	 * 分享标题
	 */
	private String mShareTitle;

	/**
	 * 分享内容
	 */
	private String mShareContent;

	/**
	 * 分享URL
	 */
	private String mShareUrl;
	
	/**
	 * 上传行驶证描述
	 */
	private String mUploadVehicleLicenseDesc;
	

	public String getmUploadVehicleLicenseDesc() {
		return mUploadVehicleLicenseDesc;
	}

	public void setmUploadVehicleLicenseDesc(String mUploadVehicleLicenseDesc) {
		this.mUploadVehicleLicenseDesc = mUploadVehicleLicenseDesc;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	/**
	 * Kept apart from mRemainderTimes; nothing here derives one from the other, so each must be
	 * set from its own source.
	 */
	public int getmAvailableRemainderTimes() {
		return mAvailableRemainderTimes;
	}

	public void setmAvailableRemainderTimes(int mAvailableRemainderTimes) {
		this.mAvailableRemainderTimes = mAvailableRemainderTimes;
	}

	public String getmShareTitle() {
		return mShareTitle;
	}

	public void setmShareTitle(String mShareTitle) {
		this.mShareTitle = mShareTitle;
	}

	public String getmShareContent() {
		return mShareContent;
	}

	public void setmShareContent(String mShareContent) {
		this.mShareContent = mShareContent;
	}

	/**
	 * URLs are stored as given, with no format check or encoding.
	 */
	public String getmShareUrl() {
		return mShareUrl;
	}

	public void setmShareUrl(String mShareUrl) {
		this.mShareUrl = mShareUrl;
	}

	/**
	 * An unset count reads as 0, so a caller can't tell a missing value from a zero balance.
	 */
	public int getmRemainderTimes() {
		return mRemainderTimes;
	}

	public void setmRemainderTimes(int mRemainderTimes) {
		this.mRemainderTimes = mRemainderTimes;
	}

	/**
	 * Fast and standard wash counts are separate ints, and no total is computed here.
	 */
	public int getmFastWashTimes() {
		return mFastWashTimes;
	}

	public void setmFastWashTimes(int mFastWashTimes) {
		this.mFastWashTimes = mFastWashTimes;
	}

	public int getmWashTimes() {
		return mWashTimes;
	}

	public void setmWashTimes(int mWashTimes) {
		this.mWashTimes = mWashTimes;
	}

	public String getmInstructionsUrl() {
		return mInstructionsUrl;
	}

	public void setmInstructionsUrl(String mInstructionsUrl) {
		this.mInstructionsUrl = mInstructionsUrl;
	}

	public int getmRemainderTimesMonth() {
		return mRemainderTimesMonth;
	}

	public void setmRemainderTimesMonth(int mRemainderTimesMonth) {
		this.mRemainderTimesMonth = mRemainderTimesMonth;
	}
}
