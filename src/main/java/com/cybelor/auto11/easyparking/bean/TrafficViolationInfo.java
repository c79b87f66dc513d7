/*
 * Holds one violation picture record in four mutable fields: an int status code, an image URL, an
 * upload date kept as plain text and a remark. The class only reads and writes them, with no
 * parsing or checks.
 */
package com.cybelor.auto11.easyparking.bean;

public class TrafficViolationInfo {
	/**
	 * 图片状态
	 */
	private int mStatus;
	/**
	 * 违章图片URL
	 */
	private String mImgUrl;
	/**
	 * 上传日期
	 */
	private String mUpdateDate;
	/**
	 * 备注
	 */
	private String mRemark;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}

	public String getUpdateDate() {
		return mUpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.mUpdateDate = updateDate;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

}
