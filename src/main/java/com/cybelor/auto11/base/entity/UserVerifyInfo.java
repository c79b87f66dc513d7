package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: UserVerifyInfo.java
 * </p>
 * 
 * @description 新手机客户端UserVerifyInfo模型，加载用户时的结构体。
 */
public class UserVerifyInfo {

	/** 验证电话 */
	private String mVerifyPhone;
	/** 验证邮箱 */
	private String mVerifyEmail;
	/** 用户名字 */
	private String mCustomerName;

	/**
	 * All three fields stay null. Unlike UserInfo, there are no empty-string defaults here.
	 */
	public UserVerifyInfo() {
	}

	/**
	 * Argument order is phone, email, name, matching the fields. All three are strings, so a swap
	 * still compiles, and null is stored as given.
	 */
	public UserVerifyInfo(String phone, String email, String customerName) {
		this.mVerifyPhone = phone;
		this.mVerifyEmail = email;
		this.mCustomerName = customerName;
	}

	/**
	 * @return 验证电话
	 *         <p>
	 *         对应变量：{@link #mVerifyPhone}
	 *         </p>
	 */
	public String getmVerifyPhone() {
		return mVerifyPhone;
	}

	/**
	 * @param 验证电话
	 *            <p>
	 *            对应变量：{@link #mVerifyPhone}
	 *            </p>
	 */
	public void setmVerifyPhone(String mVerifyPhone) {
		this.mVerifyPhone = mVerifyPhone;
	}

	/**
	 * @return 验证邮箱
	 *         <p>
	 *         对应变量：{@link #mVerifyEmail}
	 *         </p>
	 */
	public String getmVerifyEmail() {
		// Null until set by the constructor or the setter.
		return mVerifyEmail;
	}

	/**
	 * @param 验证邮箱
	 *            <p>
	 *            对应变量：{@link #mVerifyEmail}
	 *            </p>
	 */
	public void setmVerifyEmail(String mVerifyEmail) {
		this.mVerifyEmail = mVerifyEmail;
	}

	/**
	 * @return 用户名字
	 *         <p>
	 *         对应变量：{@link #mCustomerName}
	 *         </p>
	 */
	public String getmCustomerName() {
		return mCustomerName;
	}

	/**
	 * @param 用户名字
	 *            <p>
	 *            对应变量：{@link #mCustomerName}
	 *            </p>
	 */
	public void setmCustomerName(String mCustomerName) {
		this.mCustomerName = mCustomerName;
	}

}
