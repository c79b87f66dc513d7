/*
 * Holds one repair order: pid, order number, int status, report date, repair items, repair money
 * as a string and a rejection reason. The STATUS_ constants define the four codes 0 to 3 in the
 * order applied, repairing, rejected, finished, but setmStatus accepts any int without checking it
 * against them.
 */
package com.cybelor.auto11.base.entity;

public class RepairOrder {
	  // 0申请中,1维修中,2驳回,3完成
	  public static final int STATUS_APPLIED = 0;
	  public static final int STATUS_REPAIRING = 1;
	  public static final int STATUS_REJECT = 2;
	  public static final int STATUS_FINISH = 3;
	/**
	 * 维修订单pid
	 */
	private  String mPid;
	/**
	 * 订单编号
	 */
	private  String mOrderNum;
	/**
	 * 状态
	 */
	private  int mStatus;
	/**
	 * 报修时间
	 */
	private  String mReportDate;
	/**
	 * 报修项目
	 */
	private  String mRepairItems;
	/**
	 * 维修金额
	 */
	private  String mRepairMoney;
	/**
	 * 驳回理由
	 */
	private  String mRejectReason;
	
	public String getmPid() {
		return mPid;
	}
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}
	
	
	public String getmOrderNum() {
		return mOrderNum;
	}
	public void setmOrderNum(String mOrderNum) {
		this.mOrderNum = mOrderNum;
	}
	public int getmStatus() {
		return mStatus;
	}
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public String getmReportDate() {
		return mReportDate;
	}
	public void setmReportDate(String mReportDate) {
		this.mReportDate = mReportDate;
	}
	public String getmRepairItems() {
		return mRepairItems;
	}
	public void setmRepairItems(String mRepairItems) {
		this.mRepairItems = mRepairItems;
	}
	public String getmRepairMoney() {
		return mRepairMoney;
	}
	public void setmRepairMoney(String mRepairMoney) {
		this.mRepairMoney = mRepairMoney;
	}
	public String getmRejectReason() {
		return mRejectReason;
	}
	/**
	 * Stored independently of mStatus; nothing here clears it or requires it when the status is or
	 * is not STATUS_REJECT.
	 */
	public void setmRejectReason(String mRejectReason) {
		this.mRejectReason = mRejectReason;
	}
}
