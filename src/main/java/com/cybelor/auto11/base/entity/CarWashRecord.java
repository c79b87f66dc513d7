/*
 * Describes one wash entry: plate, pids, store, counts, type and status codes, dates and
 * evaluation data, all as stored fields with getters and setters. Several ints are codes whose
 * meanings sit beside the fields, and no setter checks them.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * <p>
 * Title:洗车记录
 * </p>
 * 
 */
public class CarWashRecord implements Serializable {

	/**
	 * 车牌号码
	 */
	private String mPlateNO;

	/**
	 * 洗车记录PID
	 */
	private String mCarWashRecordPid;

	/**
	 * 洗车类型 0服务消费 1 认证所得
	 */
	private int mType;

	/**
	 * 操作时间
	 */
	private String mUseDate;

	/**
	 * 店铺名PID
	 */
	private String mStorePid;

	/**
	 * 店铺名称
	 */
	private String mStoreName;

	/**
	 * 标准洗次数
	 */
	private int mStandardWashCount;

	/**
	 * 快速洗次数
	 */
	private int mQuickWashCount;

	/**
	 * 洗车类型 1标准洗 2快速洗
	 */
	private int mCarWashType;

	/**
	 * 状态 0验证完成 1等待验证
	 */
	private int mStatus;
	
	/**
	 * 描述
	 */
	private String mTitle;

	/**
	 * 消费次数
	 */
	private int mDealCount;
	/**
	 * 创建日期
	 */
	private String mCreateDate;
	/**
	 * 是否已经评论
	 */
	private Boolean mIsEvaluated;
	/**
	 * 评论分数
	 */
	private String mEvaluationScore;
	/**
	 * 评论内容
	 */
	private String mEvaluationDesc;

	public String getmPlateNO() {
		return mPlateNO;
	}

	public void setmPlateNO(String mPlateNO) {
		this.mPlateNO = mPlateNO;
	}

	/**
	 * Status 0 means completed, so a record whose status was never set reads as completed rather
	 * than waiting.
	 */
	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getmStandardWashCount() {
		return mStandardWashCount;
	}

	public void setmStandardWashCount(int mStandardWashCount) {
		this.mStandardWashCount = mStandardWashCount;
	}

	public int getmQuickWashCount() {
		return mQuickWashCount;
	}

	public void setmQuickWashCount(int mQuickWashCount) {
		this.mQuickWashCount = mQuickWashCount;
	}

	/**
	 * Valid codes are 1 and 2; a record never given a type holds 0, which matches neither.
	 */
	public int getmCarWashType() {
		return mCarWashType;
	}

	public void setmCarWashType(int mCarWashType) {
		this.mCarWashType = mCarWashType;
	}

	/**
	 * mType, mCarWashType and mStatus are three independent code fields; set each from its own
	 * source value.
	 */
	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmUseDate() {
		return mUseDate;
	}

	public void setmUseDate(String mUseDate) {
		this.mUseDate = mUseDate;
	}

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public String getmStorePid() {
		return mStorePid;
	}

	public void setmStorePid(String mStorePid) {
		this.mStorePid = mStorePid;
	}

	/**
	 * This is a Boolean wrapper, so it stays null until set; unboxing it into a boolean, as in an
	 * if test, then throws NullPointerException.
	 */
	public Boolean getmIsEvaluated() {
		return mIsEvaluated;
	}

	public void setmIsEvaluated(Boolean mIsEvaluated) {
		this.mIsEvaluated = mIsEvaluated;
	}

	/**
	 * The score is held as a String, so convert it before any arithmetic.
	 */
	public String getmEvaluationScore() {
		return mEvaluationScore;
	}

	public void setmEvaluationScore(String mEvaluationScore) {
		this.mEvaluationScore = mEvaluationScore;
	}

	public String getmEvaluationDesc() {
		return mEvaluationDesc;
	}

	public void setmEvaluationDesc(String mEvaluationDesc) {
		this.mEvaluationDesc = mEvaluationDesc;
	}

	public String getmCarWashRecordPid() {
		return mCarWashRecordPid;
	}

	public void setmCarWashRecordPid(String mCarWashRecordPid) {
		this.mCarWashRecordPid = mCarWashRecordPid;
	}

	/**
	 * A plain count, independent of mStandardWashCount and mQuickWashCount; nothing here keeps
	 * them consistent.
	 */
	public int getmDealCount() {
		return mDealCount;
	}

	public void setmDealCount(int mDealCount) {
		this.mDealCount = mDealCount;
	}

}
