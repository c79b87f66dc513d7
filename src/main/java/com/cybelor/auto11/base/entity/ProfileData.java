package com.cybelor.auto11.base.entity;

/**
 * 用户个人信息
 */
public class ProfileData {

	/**
	 * 名称
	 */
	public String mName;
	/**
	 * 积分值
	 */
	public String mScore;
	/**
	 * 优惠券数
	 */
	public String mCoupon;
	/**
	 * 图像URL
	 */
	public String mPhotoUri;
	/**
	 * 账户余额
	 */
	public String mWalletBalance;
	/**
	 * 用户等级
	 */
	public String mLevel;

}
