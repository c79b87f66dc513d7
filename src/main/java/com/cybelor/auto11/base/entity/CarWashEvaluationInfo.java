/*
 * Carries one evaluation: store name and pid, a date string, a wash record pid, an int score and a
 * text suggestion, each read and written only through its getter and setter.
 */
package com.cybelor.auto11.base.entity;

public class CarWashEvaluationInfo {

	/**
	 * 店铺名称
	 */
	private String mStoreName;
	/**
	 * 洗车时间
	 */
	private String mEvaluationDate;

	/**
	 * 消费记录pid
	 */
	private String mCarWashRecordPid;

	/**
	 * 店铺pid
	 */
	private String mStorePid;

	/**
	 * 评价分数
	 */
	private int mScour;

	/**
	 * 评价意见
	 */
	private String mSuggestion;

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public String getmEvaluationDate() {
		return mEvaluationDate;
	}

	public void setmEvaluationDate(String mEvaluationDate) {
		this.mEvaluationDate = mEvaluationDate;
	}

	/**
	 * A field of this name also appears in CarWashRecord.
	 */
	public String getmCarWashRecordPid() {
		return mCarWashRecordPid;
	}

	public void setmCarWashRecordPid(String mCarWashRecordPid) {
		this.mCarWashRecordPid = mCarWashRecordPid;
	}

	public String getmStorePid() {
		return mStorePid;
	}

	public void setmStorePid(String mStorePid) {
		this.mStorePid = mStorePid;
	}

	/**
	 * The score is an int with no range check; CarWashRecord keeps its evaluation score as a
	 * String.
	 */
	public int getmScour() {
		return mScour;
	}

	public void setmScour(int mScour) {
		this.mScour = mScour;
	}

	public String getmSuggestion() {
		return mSuggestion;
	}

	/**
	 * Stores null or empty text unchanged.
	 */
	public void setmSuggestion(String mSuggestion) {
		this.mSuggestion = mSuggestion;
	}

}
