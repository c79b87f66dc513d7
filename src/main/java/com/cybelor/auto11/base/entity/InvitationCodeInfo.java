/*
 * Holds an invitation code together with its description and the description and title used when
 * sharing it. Each field is a String set and read through its own getter and setter; nothing here
 * builds the share text from the code, so each part must be set separately.
 */
package com.cybelor.auto11.base.entity;

/**
 * 功能描述：邀请码信息
 */
public class InvitationCodeInfo {

	/** 邀请码 */
	private String mInvitationCode;
	/** 说明 */
	private String mDescription;
	/** 分享信息描述 */
	private String mShareInfoDesc;
	/** 分享标题 */
	private String mShareTitle;

	public String getmInvitationCode() {
		return mInvitationCode;
	}

	public void setmInvitationCode(String mInvitationCode) {
		this.mInvitationCode = mInvitationCode;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmShareInfoDesc() {
		return mShareInfoDesc;
	}

	public void setmShareInfoDesc(String mShareInfoDesc) {
		this.mShareInfoDesc = mShareInfoDesc;
	}

	public String getmShareTitle() {
		return mShareTitle;
	}

	public void setmShareTitle(String mShareTitle) {
		this.mShareTitle = mShareTitle;
	}

}
