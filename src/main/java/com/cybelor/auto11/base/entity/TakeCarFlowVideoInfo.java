package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * <p>
 * Title: TakeCarFlowVideoInfo.java
 * </p>
 * 
 * @description 取车流程视频相关信息
 */
public class TakeCarFlowVideoInfo {

	/** 工程师名字 */
	private String mEngineerName;
	/** 工程师电话 */
	private String mEngineerPhone;
	/** 描述 */
	private String mDesc;
	/** 原因 */
	private String mReason;
	/** 视频 */
	private List<LiveVideoInfo> mLiveVideoes;

	/**
	 * @return 视频
	 *         <p>
	 *         对应变量：{@link #mLiveVideoes}
	 *         </p>
	 */
	public List<LiveVideoInfo> getmLiveVideoes() {
		// Returns the stored list itself, null until set. Null and an empty list are kept
		// distinct.
		return mLiveVideoes;
	}

	/**
	 * @param 视频
	 *            <p>
	 *            对应变量：{@link #mLiveVideoes}
	 *            </p>
	 */
	public void setmLiveVideoes(List<LiveVideoInfo> mLiveVideoes) {
		// Keeps the caller's reference, so later changes to that list appear through the getter.
		this.mLiveVideoes = mLiveVideoes;
	}

	/**
	 * @return 工程师名字
	 *         <p>
	 *         对应变量：{@link #mEngineerName}
	 *         </p>
	 */
	public String getmEngineerName() {
		// The four strings start null. There is no constructor taking values, so only their
		// setters fill them.
		return mEngineerName;
	}

	/**
	 * @param 工程师名字
	 *            <p>
	 *            对应变量：{@link #mEngineerName}
	 *            </p>
	 */
	public void setmEngineerName(String mEngineerName) {
		this.mEngineerName = mEngineerName;
	}

	/**
	 * @return 工程师电话
	 *         <p>
	 *         对应变量：{@link #mEngineerPhone}
	 *         </p>
	 */
	public String getmEngineerPhone() {
		return mEngineerPhone;
	}

	/**
	 * @param 工程师电话
	 *            <p>
	 *            对应变量：{@link #mEngineerPhone}
	 *            </p>
	 */
	public void setmEngineerPhone(String mEngineerPhone) {
		this.mEngineerPhone = mEngineerPhone;
	}

	/**
	 * @return 描述
	 *         <p>
	 *         对应变量：{@link #mDesc}
	 *         </p>
	 */
	public String getmDesc() {
		return mDesc;
	}

	/**
	 * @param 描述
	 *            <p>
	 *            对应变量：{@link #mDesc}
	 *            </p>
	 */
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	/**
	 * @return 原因
	 *         <p>
	 *         对应变量：{@link #mReason}
	 *         </p>
	 */
	public String getmReason() {
		// No trimming or length check; the value is kept exactly as given.
		return mReason;
	}

	/**
	 * @param 原因
	 *            <p>
	 *            对应变量：{@link #mReason}
	 *            </p>
	 */
	public void setmReason(String mReason) {
		this.mReason = mReason;
	}

}
