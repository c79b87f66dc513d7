/*
 * Caches a set of violation entries with their summed score and fine totals and the time they were
 * stored. setViolationInfo refreshes all of these together, and isExpticketInfo reports whether
 * that snapshot is older than twelve hours.
 */
package com.cybelor.auto11.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: 车票日志
 * </p>
 * 
 */
public class CarTicketInfo {
	/**
	 * 缓存时长12小时
	 */
	private static final long EXP_DATA = 12 * 60 * 60 * 1000L;

	/**
	 * 最后在线查询时间
	 */
	public long mLatestTime = 0;

	/**
	 * 城市
	 */
	public String mCityName;

	/**
	 * 扣分总计
	 */
	public int mScoreCount = 0;

	/**
	 * 罚款总计
	 */
	public float mMoneyCount = 0f;

	/**
	 * 车辆信息
	 */
	public CarArchiveInfo mCarInfo = new CarArchiveInfo();

	/**
	 * 详细信息
	 */
	public List<ViolationInfo> mViolationInfo = new ArrayList<ViolationInfo>();

	/**
	 * 设置具体信息
	 * 
	 * @param violationInfo
	 *            具体信息
	 */
	public void setViolationInfo(List<ViolationInfo> violationInfo) {
		// Stamped before summing, so the cache age counts from this call; totals restart at zero
		// so repeated calls don't accumulate.
		mLatestTime = System.currentTimeMillis();
		mScoreCount = 0;
		mMoneyCount = 0f;
		// Example: entries with scores 3 and 6 and fines 200 and 100 give mScoreCount 9 and
		// mMoneyCount 300.
		for (ViolationInfo viinfo : violationInfo) {
			mScoreCount += viinfo.getmScore();
			mMoneyCount += viinfo.getmMoney();
		}
		// Copies the entries into the field's own list instead of keeping the caller's list
		// reference.
		mViolationInfo.clear();
		mViolationInfo.addAll(violationInfo);
	}

	/**
	 * 查询记录是否过期
	 * 
	 * @return false 未过期 true过期
	 */
	public boolean isExpticketInfo() {
		// A zero timestamp means the list was never filled, so it counts as expired; otherwise the
		// window is 43,200,000 ms, and an age of exactly that much is still fresh because the test
		// is strict.
		return 0 == mLatestTime
				|| (System.currentTimeMillis() - mLatestTime > EXP_DATA);
	}
}
