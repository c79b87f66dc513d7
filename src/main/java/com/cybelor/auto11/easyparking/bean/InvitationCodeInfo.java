/*
 * Holds the text used when sharing, the user's own invitation code and a description of how many
 * friends were invited, all as strings.
 */
package com.cybelor.auto11.easyparking.bean;

public class InvitationCodeInfo{
	
	private String mShareInfoDesc;  //分享内容描述
	private String mInvitationCode; //我的邀请码
	/**
	 * The friend count arrives already worded as text, not as a number.
	 */
	private String mDescription; //我邀请的好友个数 描述
	
	
	public String getmShareInfoDesc() {
		return mShareInfoDesc;
	}
	public void setmShareInfoDesc(String mShareInfoDesc) {
		this.mShareInfoDesc = mShareInfoDesc;
	}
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
	
	

}
