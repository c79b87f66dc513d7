package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: UserEventInfo.java
 * </p>
 * 
 * @description 新手机客户端UserEventLogic模型，临时事件时的结构体。
 */
public class UserEventInfo {

	/** 数据库id */
	private String mEventPid;
	/** 事件类型 */
	private String mEventLabel;
	/** 事件类型id */
	private String mEventExtraInfo;
	/** 事件时间 */
	private String mEventDate;
	/** 事件状态 */
	private int mEventCount;

	/**
	 * All strings are null and mEventCount is 0. Because 0 lies outside the states 1 to 4 listed
	 * on the getter, reading 0 means no listed state was stored.
	 */
	public UserEventInfo() {
	}

	/**
	 * Takes five values in field order. The first four are strings, so swapped label, extra info
	 * or date arguments still compile.
	 */
	public UserEventInfo(String eventPid, String eventLabel, String eventExtraInfo, String eventDate, int eventCount) {
		this.mEventPid = eventPid;
		this.mEventLabel = eventLabel;
		this.mEventExtraInfo = eventExtraInfo;
		this.mEventDate = eventDate;
		this.mEventCount = eventCount;
	}

	/**
	 * @return 数据库Pid
	 *         <p>
	 *         对应变量：{@link #mEventPid}
	 *         </p>
	 */
	public String getmEventPid() {
		return mEventPid;
	}

	/**
	 * @param 数据库Pid
	 *            <p>
	 *            对应变量：{@link #mEventPid}
	 *            </p>
	 */
	public void setmEventPid(String mEventPid) {
		this.mEventPid = mEventPid;
	}

	/**
	 * @return 事件类型
	 *         <p>
	 *         对应变量：{@link #mEventLabel}
	 *         </p>
	 */
	public String getmEventLabel() {
		return mEventLabel;
	}

	/**
	 * @param 事件类型
	 *            <p>
	 *            对应变量：{@link #mEventLabel}
	 *            </p>
	 */
	public void setmEventLabel(String mEventLabel) {
		this.mEventLabel = mEventLabel;
	}

	/**
	 * @return 事件类型id
	 *         <p>
	 *         对应变量：{@link #mEventExtraInfo}
	 *         </p>
	 */
	public String getmEventExtraInfo() {
		return mEventExtraInfo;
	}

	/**
	 * @param 事件类型id
	 *            <p>
	 *            对应变量：{@link #mEventExtraInfo}
	 *            </p>
	 */
	public void setmEventExtraInfo(String mEventExtraInfo) {
		this.mEventExtraInfo = mEventExtraInfo;
	}

	/**
	 * @return 事件时间
	 *         <p>
	 *         对应变量：{@link #mEventDate}
	 *         </p>
	 */
	public String getmEventDate() {
		return mEventDate;
	}

	/**
	 * @param 事件时间
	 *            <p>
	 *            对应变量：{@link #mEventDate}
	 *            </p>
	 */
	public void setmEventDate(String mEventDate) {
		this.mEventDate = mEventDate;
	}

	/**
	 * @return 事件状态 1、车主自己上传 但未完成支付
	 *         2、优惠券实时发送 -用户等待领取状态 3、用户已领取或领取后过期(优惠券) 4、领取后已使用
	 *         <p>
	 *         对应变量：{@link #mEventCount}
	 *         </p>
	 */
	public int getmEventCount() {
		// Holds a state code, not a tally; nothing in this class increments it.
		return mEventCount;
	}

	/**
	 * @param 事件状态
	 *            1、车主自己上传 但未完成支付
	 *            2、优惠券实时发送 -用户等待领取状态 3、用户已领取或领取后过期(优惠券) 4、领取后已使用
	 *            <p>
	 *            对应变量：{@link #mEventCount}
	 *            </p>
	 */
	public void setmEventCount(int mEventCount) {
		// No range check, so values outside 1 to 4 are stored as given.
		this.mEventCount = mEventCount;
	}
}
