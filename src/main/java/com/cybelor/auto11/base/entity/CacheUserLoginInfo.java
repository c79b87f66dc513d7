/*
 * Serializable pair of a cached user name and password. The two-argument constructor fills both
 * fields, and the no-argument one leaves them null.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * <p>
 * Title: 缓存的用户登录信息
 * </p>
 */
public class CacheUserLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户名 */
	private String mUserName;

	/** 密码 */
	private String mPassWord;

	public CacheUserLoginInfo() {
		super();
	}

	public CacheUserLoginInfo(String mUserName, String mPassWord) {
		super();
		this.mUserName = mUserName;
		// Both values are stored exactly as passed, with no checking.
		this.mPassWord = mPassWord;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmPassWord() {
		return mPassWord;
	}

	public void setmPassWord(String mPassWord) {
		this.mPassWord = mPassWord;
	}
}
