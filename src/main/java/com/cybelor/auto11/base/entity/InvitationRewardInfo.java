/*
 * Holds two reward description strings, one for binding and one for invitation, each set and read
 * as given with no checks.
 */
package com.cybelor.auto11.base.entity;

/**
 * 功能描述：邀请 奖励
 */
public class InvitationRewardInfo {

	/** 绑定奖励说明 */
	private String mBindRewardDesc;
	/** 邀请奖励说明 */
	private String mInvitationRewardDesc;

	public String getmBindRewardDesc() {
		return mBindRewardDesc;
	}

	public void setmBindRewardDesc(String mBindRewardDesc) {
		this.mBindRewardDesc = mBindRewardDesc;
	}

	public String getmInvitationRewardDesc() {
		return mInvitationRewardDesc;
	}

	public void setmInvitationRewardDesc(String mInvitationRewardDesc) {
		this.mInvitationRewardDesc = mInvitationRewardDesc;
	}

}
