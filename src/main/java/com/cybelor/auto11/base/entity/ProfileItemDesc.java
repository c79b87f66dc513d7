/*
 * Holds three independent description strings for the invitation, my-car and instalment entries,
 * each with its own getter and setter and null until set.
 */
package com.cybelor.auto11.base.entity;

public class ProfileItemDesc {

	private String mInvitationDesc;
	
	private String mMyCarDesc;

	private String mInstalmentDesc;
	
	public String getmInvitationDesc() {
		return mInvitationDesc;
	}

	public void setmInvitationDesc(String mInvitationDesc) {
		this.mInvitationDesc = mInvitationDesc;
	}

	public String getmMyCarDesc() {
		return mMyCarDesc;
	}

	public void setmMyCarDesc(String mMyCarDesc) {
		this.mMyCarDesc = mMyCarDesc;
	}

	public String getmInstalmentDesc() {
		return mInstalmentDesc;
	}

	public void setmInstalmentDesc(String mInstalmentDesc) {
		this.mInstalmentDesc = mInstalmentDesc;
	}
	
	
}
