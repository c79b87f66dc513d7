package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 保险单通知实体
 */
public class InsuranceInfo {

	/**
	 * 正常
	 */
	public static final int STATUS_NORMAL = 0;
	/**
	 * 3个月之内到期
	 */
	public static final int STATUS_3_MONTHS_EXPIRED = 1;
	/**
	 * 已到期
	 */
	public static final int STATUS_EXPIRED = 2;
	/** 车牌号码 */
	private String mPlateNumber;
	/** 保险单照片 */
	private String mInsuranceImageURL;
	/** 保险公司 */
	private String mInsuranceCompany;
	/** 购买日期 */
	private String mBuyDate;
	/** 到期日期 */
	private String mExpireDate;
	/** 状态 */
	private int mStatus;
	/** 保险种类 */
	private List<String> mInsuranceKinds;

	/**
	 * Leaves every reference field null. mStatus stays 0, which equals STATUS_NORMAL.
	 */
	public InsuranceInfo() {
	}

	/**
	 * 构造函数
	 * 
	 * @param mPlateNumber
	 *            车牌号码
	 * @param mInsuranceImageURL
	 *            保险单照片URL
	 * @param mInsuranceCompany
	 *            保险公司
	 * @param mBuyDate
	 *            购买日期
	 * @param mExpireDate
	 *            到期日期
	 * @param mInsuranceKinds
	 *            保险种类
	 */
	public InsuranceInfo(String mPlateNumber, String mInsuranceImageURL, String mInsuranceCompany, String mBuyDate, String mExpireDate, List<String> mInsuranceKinds) {
		// This constructor never sets mStatus, so it stays 0 (STATUS_NORMAL). An expiring or
		// expired policy needs setmStatus called afterwards.
		this.mPlateNumber = mPlateNumber;
		this.mInsuranceImageURL = mInsuranceImageURL;
		this.mInsuranceCompany = mInsuranceCompany;
		this.mBuyDate = mBuyDate;
		this.mExpireDate = mExpireDate;
		// The kinds list is stored by reference, not copied.
		this.mInsuranceKinds = mInsuranceKinds;
	}

	/**
	 * 获取车牌号码
	 * 
	 * @return 车牌号码
	 */
	public String getmPlateNumber() {
		return mPlateNumber;
	}

	/**
	 * 设置车牌号码
	 * 
	 * @param mPlateNumber
	 *            车牌号码
	 */
	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	/**
	 * 获取保险单照片URL
	 * 
	 * @return 保险单照片URL
	 */
	public String getmInsuranceImageURL() {
		return mInsuranceImageURL;
	}

	/**
	 * 设置保险单照片URL
	 * 
	 * @param mInsuranceImageURL
	 *            保险单照片URL
	 */
	public void setmInsuranceImageURL(String mInsuranceImageURL) {
		this.mInsuranceImageURL = mInsuranceImageURL;
	}

	/**
	 * 获取保险公司
	 * 
	 * @return 保险公司
	 */
	public String getmInsuranceCompany() {
		return mInsuranceCompany;
	}

	/**
	 * 设置保险公司
	 * 
	 * @param mInsuranceCompany
	 *            保险公司
	 */
	public void setmInsuranceCompany(String mInsuranceCompany) {
		this.mInsuranceCompany = mInsuranceCompany;
	}

	/**
	 * 获取购买日期
	 * 
	 * @return 购买日期
	 */
	public String getmBuyDate() {
		return mBuyDate;
	}

	/**
	 * 设置购买日期
	 * 
	 * @param mBuyDate
	 *            购买日期
	 */
	public void setmBuyDate(String mBuyDate) {
		this.mBuyDate = mBuyDate;
	}

	/**
	 * 获取到期日期
	 * 
	 * @return 到期日期
	 */
	public String getmExpireDate() {
		// Dates are plain strings and nothing here parses them. mStatus is not derived from
		// mExpireDate, so the two only agree if they are set together.
		return mExpireDate;
	}

	/**
	 * 设置到期日期
	 * 
	 * @param mExpireDate
	 *            到期日期
	 */
	public void setmExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
	}

	/**
	 * 获取状态
	 * 
	 * @return 状态
	 */
	public int getmStatus() {
		return mStatus;
	}

	/**
	 * 设置状态
	 * 
	 * @param mStatus
	 *            状态
	 */
	public void setmStatus(int mStatus) {
		// Expected values are STATUS_NORMAL, STATUS_3_MONTHS_EXPIRED or STATUS_EXPIRED. The setter
		// accepts any int without checking.
		this.mStatus = mStatus;
	}

	/**
	 * 获取保险种类
	 * 
	 * @return 保险种类
	 */
	public List<String> getmInsuranceKinds() {
		return mInsuranceKinds;
	}

	/**
	 * 设置保险种类
	 * 
	 * @param mInsuranceKinds
	 *            保险种类
	 */
	public void setmInsuranceKinds(List<String> mInsuranceKinds) {
		this.mInsuranceKinds = mInsuranceKinds;
	}
}
