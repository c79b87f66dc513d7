/*
 * Pairs one date string with the list of times that can be booked on it.
 */
package com.cybelor.auto11.easyparking.bean;

import java.util.List;

public class AvailableDataInfo {

	private String mDate; // 日期
	private List<String> mAvailableTime;// 可预约的时间

	public AvailableDataInfo() {

	}

	/**
	 * Keeps the given list reference as it is, so later changes the caller makes to that list show
	 * through getmAvailableTime.
	 */
	public AvailableDataInfo(String mDate, List<String> mAvailableTime) {
		super();
		this.mDate = mDate;
		this.mAvailableTime = mAvailableTime;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public List<String> getmAvailableTime() {
		return mAvailableTime;
	}

	public void setmAvailableTime(List<String> mAvailableTime) {
		this.mAvailableTime = mAvailableTime;
	}

}
