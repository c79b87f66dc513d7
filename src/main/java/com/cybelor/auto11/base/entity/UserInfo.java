package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: UserInfo.java
 * </p>
 * 
 * @description 新手机客户端UserLogic模型，加载用户时的结构体。
 */
public class UserInfo {

	/** 用户id */
	private String mPid = "";
	/** 用户令牌 */
	private String mUserToken = "";
	/** 帐号名 */
	private String mUserName = "";
	/** 绑定的手机 */
	private String mPhone = "";
	/** 绑定的邮箱 */
	private String mVerifyEmail = "";
	/** 真实姓名 */
	private String mCustomerName = "";
	/** 昵称 */
	private String mNickName = "";
	/** 头像url */
	private String mAvatar = "";
	/** 备注 */
	private String mRemark = "";
	/** 积分 */
	private int mScore = 0;
	/** 是否需要绑定密码(微信登陆) */
	private boolean mNeedSetPassword;

	/**
	 * Keeps the defaults: empty strings, score 0 and mNeedSetPassword false. The string getters
	 * return non-null until a setter stores null.
	 */
	public UserInfo() {
	}

	/**
	 * Takes ten values in field declaration order. Nine are strings, so swapped string arguments
	 * still compile. Any null passed replaces the empty default. mNeedSetPassword is not a
	 * parameter and stays false until its setter runs.
	 */
	public UserInfo(String pid, String userToken, String userName, String phone, String verifyEmail,
			String customerName, String nickName, String avatar, String remark, int score) {
		this.mPid = pid;
		this.mUserToken = userToken;
		this.mUserName = userName;
		this.mPhone = phone;
		this.mVerifyEmail = verifyEmail;
		this.mCustomerName = customerName;
		this.mNickName = nickName;
		this.mAvatar = avatar;
		this.mRemark = remark;
		this.mScore = score;
	}

	/**
	 * @return 用户id
	 *         <p>
	 *         对应变量：{@link #mPid}
	 *         </p>
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * @param 用户id
	 *            <p>
	 *            对应变量：{@link #mPid}
	 *            </p>
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * @return 用户令牌
	 *         <p>
	 *         对应变量：{@link #mUserToken}
	 *         </p>
	 */
	public String getmUserToken() {
		// An empty string means no token has been stored, provided no setter passed null.
		return mUserToken;
	}

	/**
	 * @param 用户令牌
	 *            <p>
	 *            对应变量：{@link #mUserToken}
	 *            </p>
	 */
	public void setmUserToken(String mUserToken) {
		// Accepts null, which replaces the empty default. A caller that then calls isEmpty() on
		// the getter's result throws NullPointerException.
		this.mUserToken = mUserToken;
	}

	/**
	 * @return 帐号名
	 *         <p>
	 *         对应变量：{@link #mUserName}
	 *         </p>
	 */
	public String getmUserName() {
		return mUserName;
	}

	/**
	 * @param 帐号名
	 *            <p>
	 *            对应变量：{@link #mUserName}
	 *            </p>
	 */
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	/**
	 * @return 绑定的手机
	 *         <p>
	 *         对应变量：{@link #mPhone}
	 *         </p>
	 */
	public String getmPhone() {
		return mPhone;
	}

	/**
	 * @param 绑定的手机
	 *            <p>
	 *            对应变量：{@link #mPhone}
	 *            </p>
	 */
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	/**
	 * @return 绑定的邮箱
	 *         <p>
	 *         对应变量：{@link #mVerifyEmail}
	 *         </p>
	 */
	public String getmVerifyEmail() {
		return mVerifyEmail;
	}

	/**
	 * @param 绑定的邮箱
	 *            <p>
	 *            对应变量：{@link #mVerifyEmail}
	 *            </p>
	 */
	public void setmVerifyEmail(String mVerifyEmail) {
		this.mVerifyEmail = mVerifyEmail;
	}

	/**
	 * @return 真实姓名
	 *         <p>
	 *         对应变量：{@link #mCustomerName}
	 *         </p>
	 */
	public String getmCustomerName() {
		return mCustomerName;
	}

	/**
	 * @param 真实姓名
	 *            <p>
	 *            对应变量：{@link #mCustomerName}
	 *            </p>
	 */
	public void setmCustomerName(String mCustomerName) {
		this.mCustomerName = mCustomerName;
	}

	/**
	 * @return 头像url
	 *         <p>
	 *         对应变量：{@link #mAvatar}
	 *         </p>
	 */
	public String getmAvatar() {
		return mAvatar;
	}

	/**
	 * @param 头像url
	 *            <p>
	 *            对应变量：{@link #mAvatar}
	 *            </p>
	 */
	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	/**
	 * @return 备注
	 *         <p>
	 *         对应变量：{@link #mRemark}
	 *         </p>
	 */
	public String getmRemark() {
		return mRemark;
	}

	/**
	 * @param 备注
	 *            <p>
	 *            对应变量：{@link #mRemark}
	 *            </p>
	 */
	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	/**
	 * @return 积分
	 *         <p>
	 *         对应变量：{@link #mScore}
	 *         </p>
	 */
	public int getmScore() {
		// Primitive int, so a score of 0 and an unset score read the same.
		return mScore;
	}

	/**
	 * @param 积分
	 *            <p>
	 *            对应变量：{@link #mScore}
	 *            </p>
	 */
	public void setmScore(int mScore) {
		this.mScore = mScore;
	}

	/**
	 * @return 昵称
	 *         <p>
	 *         对应变量：{@link #mNickName}
	 *         </p>
	 */
	public String getmNickName() {
		// The constructor order, not the order of these accessors, fixes argument positions;
		// mNickName is the seventh constructor argument.
		return mNickName;
	}

	/**
	 * @param 昵称
	 *            <p>
	 *            对应变量：{@link #mNickName}
	 *            </p>
	 */
	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	/**
	 * @return 是否需要绑定密码(微信登陆)
	 *         <p>
	 *         对应变量：{@link #mNeedSetPassword}
	 *         </p>
	 */
	public boolean ismNeedSetPassword() {
		// False by default and set by neither constructor; only the setter makes it true.
		return mNeedSetPassword;
	}

	/**
	 * @param 是否需要绑定密码(微信登陆)
	 *            <p>
	 *            对应变量：{@link #mNeedSetPassword}
	 *            </p>
	 */
	public void setmNeedSetPassword(boolean mNeedSetPassword) {
		this.mNeedSetPassword = mNeedSetPassword;
	}
}
