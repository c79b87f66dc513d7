/*
 * Pairs one date string with the list of time-slot strings open on that date. The list is stored
 * as passed, not copied, and stays null after the no-arg constructor.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 
 * 时间信息
 */
public class AvailableDateInfo {

	/** 日期 */
	private String mDate;

	/** 可用时间段 */
	private List<String> mAvailableTime;

	public AvailableDateInfo() {

	}

	public AvailableDateInfo(String mDate, List<String> availableTime) {
		this.mDate = mDate;
		this.mAvailableTime = availableTime;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String date) {
		this.mDate = date;
	}

	public List<String> getmAvailableTime() {
		return mAvailableTime;
	}

	public void setmAvailableTime(List<String> availableTime) {
		this.mAvailableTime = availableTime;
	}

}
