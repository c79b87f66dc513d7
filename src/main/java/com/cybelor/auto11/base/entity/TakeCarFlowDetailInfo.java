package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * <p>
 * Title: TakeCarFlowDetailInfo.java
 * </p>
 * 
 * @description 取车详情
 */
public class TakeCarFlowDetailInfo {

	/** 车牌号码 */
	private String mPlateNumber;
	/** 状态 */
	private int mStatus;
	/** 预约时间 */
	private String mResvTime;
	/** 预约号 */
	private String mResvNo;
	/** 取车流程状况 */
	private List<TakeCarFlowStatusInfo> mFlowStatusInfos;
	/** 是否建议维修 */
	private Boolean mIsSuggestPro;

	/**
	 * @return 车牌号码
	 *         <p>
	 *         对应变量：{@link #mPlateNumber}
	 *         </p>
	 */
	public String getmPlateNumber() {
		return mPlateNumber;
	}

	/**
	 * @param 车牌号码
	 *            <p>
	 *            对应变量：{@link #mPlateNumber}
	 *            </p>
	 */
	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	/**
	 * @return 状态
	 *         <p>
	 *         对应变量：{@link #mStatus}
	 *         </p>
	 */
	public int getmStatus() {
		// Defaults to 0 when never set. There is no range check, so any int is kept.
		return mStatus;
	}

	/**
	 * @param 状态
	 *            <p>
	 *            对应变量：{@link #mStatus}
	 *            </p>
	 */
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * @return 预约时间
	 *         <p>
	 *         对应变量：{@link #mResvTime}
	 *         </p>
	 */
	public String getmResvTime() {
		return mResvTime;
	}

	/**
	 * @param 预约时间
	 *            <p>
	 *            对应变量：{@link #mResvTime}
	 *            </p>
	 */
	public void setmResvTime(String mResvTime) {
		this.mResvTime = mResvTime;
	}

	/**
	 * @return 预约号
	 *         <p>
	 *         对应变量：{@link #mResvNo}
	 *         </p>
	 */
	public String getmResvNo() {
		return mResvNo;
	}

	/**
	 * @param 预约号
	 *            <p>
	 *            对应变量：{@link #mResvNo}
	 *            </p>
	 */
	public void setmResvNo(String mResvNo) {
		this.mResvNo = mResvNo;
	}

	/**
	 * @return 取车流程状况
	 *         <p>
	 *         对应变量：{@link #mFlowStatusInfos}
	 *         </p>
	 */
	public List<TakeCarFlowStatusInfo> getmFlowStatusInfos() {
		// Returns the stored list itself, null until set, so callers that iterate it check first.
		return mFlowStatusInfos;
	}

	/**
	 * @param 取车流程状况
	 *            <p>
	 *            对应变量：{@link #mFlowStatusInfos}
	 *            </p>
	 */
	public void setmFlowStatusInfos(List<TakeCarFlowStatusInfo> mFlowStatusInfos) {
		this.mFlowStatusInfos = mFlowStatusInfos;
	}

	/**
	 * @return 是否建议维修
	 *         <p>
	 *         对应变量：{@link #mIsSuggestPro}
	 *         </p>
	 */
	public Boolean getmIsSuggestPro() {
		// Boxed Boolean, so null means never set. Assigning null to a boolean unboxes it and
		// throws NullPointerException, so check first or use Boolean.TRUE.equals.
		return mIsSuggestPro;
	}

	/**
	 * @param 是否建议维修
	 *            <p>
	 *            对应变量：{@link #mIsSuggestPro}
	 *            </p>
	 */
	public void setmIsSuggestPro(Boolean mIsSuggestPro) {
		// Accepts null, which returns the field to the unset state rather than to false.
		this.mIsSuggestPro = mIsSuggestPro;
	}

}
