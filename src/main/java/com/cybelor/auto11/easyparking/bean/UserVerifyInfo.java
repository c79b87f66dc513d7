/*
 * Carries a user's verification details (phone, email and name) as three strings, filled either by
 * the three-argument constructor or by the setters after the empty one.
 */
package com.cybelor.auto11.easyparking.bean;

public class UserVerifyInfo {
	/**
	 * 用户认证信息 手机号
	 */
	private String mVerifyPhone;
	/**
	 * 用户认证信息 邮箱
	 */
	private String mVerifyEmail;
	/**
	 * 用户认证信息 姓名
	 */
	private String mCustomerName;
	
	
	public UserVerifyInfo() {
		super();
	}

	/**
	 * Stores the arguments as given, in phone, email, name order; nothing is checked, so swapped
	 * strings would compile silently.
	 */
	public UserVerifyInfo(String verifyPhone,String verifyEmail,String customerName) {
		super();
		this.mVerifyPhone = verifyPhone;
		this.mVerifyEmail = verifyEmail;
		this.mCustomerName = customerName;
	}

	public String getmVerifyPhone() {
		return mVerifyPhone;
	}

	public void setmVerifyPhone(String mVerifyPhone) {
		this.mVerifyPhone = mVerifyPhone;
	}

	public String getmVerifyEmail() {
		return mVerifyEmail;
	}

	public void setmVerifyEmail(String mVerifyEmail) {
		this.mVerifyEmail = mVerifyEmail;
	}

	public String getmCustomerName() {
		return mCustomerName;
	}

	public void setmCustomerName(String mCustomerName) {
		this.mCustomerName = mCustomerName;
	}
	
}
