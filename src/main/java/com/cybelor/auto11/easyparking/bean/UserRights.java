/*
 * Public-field data holder for one user right; callers assign and read the fields directly, with
 * nothing checked.
 */
package com.cybelor.auto11.easyparking.bean;

public class UserRights {
	/**
	 * 有效日期
	 */
	public long mValidDate;
	/**
	 * 是否过期
	 */
	public boolean mIsExpiry;
	/**
	 * 是否有效
	 */
	public boolean mIsValid;
	/**
	 * 权益面额图片
	 */
	public String mMoneyImg;
	/**
	 * 过期时间
	 */
	public long mExpiryDate;
}
