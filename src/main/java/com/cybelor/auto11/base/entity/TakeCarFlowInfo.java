package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: TakeCarFlowInfo.java
 * </p>
 * 
 * @description 取车流程相关信息类
 */
public class TakeCarFlowInfo {

	/** 预约成功 */
	public static final int PROC_RESV_SUCCESS = 0;
	/** 接车前 */
	public static final int PROC_RECEIVE_CAR = 1;
	/** 维修中 */
	public static final int PROC_DOING = 2;
	/** 发车后 */
	public static final int PROC_SEND_CAR = 3;
	/** 流程完毕 */
	public static final int PROC_FINISH = 4;
	/** 流程无效 */
	public static final int PROC_INVALID = 5;

	/**
	 * Nothing in this class ties mStatus to the PROC_ constants, so any int is stored. A new
	 * object reads 0, equal to PROC_RESV_SUCCESS, before any status is set.
	 */
	private String mPid;
	private String mPlateNumber;
	/** 0(预约单据生成) 1(接车)、2(维修)、3(发车)、4(维修完成) */
	private int mStatus;
	/** 预约取车时间 */
	private String mResvTime;
	/** 预约号 */
	private String mResvNo;

	/**
	 * Leaves every string null and mStatus at 0.
	 */
	public TakeCarFlowInfo() {
	}

	/**
	 * Parameters share the field names, so the this. prefix is what sends each value to the field.
	 * Without it, each parameter would be assigned to itself.
	 */
	public TakeCarFlowInfo(String mPid, String mPlateNumber, int mStatus, String mResvTime, String mResvNo) {
		this.mPid = mPid;
		this.mPlateNumber = mPlateNumber;
		this.mStatus = mStatus;
		this.mResvTime = mResvTime;
		this.mResvNo = mResvNo;
	}

	/**
	 * @return 数据库主键
	 *         <p>
	 *         对应变量：{@link #mPid}
	 *         </p>
	 */
	public String getmPid() {
		return mPid;
	}

	/**
	 * @param 数据库主键
	 *            <p>
	 *            对应变量：{@link #mPid}
	 *            </p>
	 */
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	/**
	 * @return 车牌号
	 *         <p>
	 *         对应变量：{@link #mPlateNumber}
	 *         </p>
	 */
	public String getmPlateNumber() {
		return mPlateNumber;
	}

	/**
	 * @param 车牌号
	 *            <p>
	 *            对应变量：{@link #mPlateNumber}
	 *            </p>
	 */
	public void setmPlateNumber(String mPlateNumber) {
		this.mPlateNumber = mPlateNumber;
	}

	/**
	 * @return 状态0(预约单据生成) 1(接车)、2(维修)、3(发车)、4(维修完成)
	 *         <p>
	 *         对应变量：{@link #mStatus}
	 *         </p>
	 */
	public int getmStatus() {
		return mStatus;
	}

	/**
	 * @param 状态0
	 *            (预约单据生成) 1(接车)、2(维修)、3(发车)、4(维修完成)
	 *            <p>
	 *            对应变量：{@link #mStatus}
	 *            </p>
	 */
	public void setmStatus(int mStatus) {
		// Stores any int with no check against the PROC_ range, 5 (PROC_INVALID) included.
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

}
