package com.cybelor.auto11.base.entity;

/**
 * 退货/换货 提交信息类
 */
public class ReturnReplaceCommitInfo {

	private int mType; // 类型( 1 退货 2 换货）
	private String mOrderDetailPid; // 子订单编号
	private String mReason; // 原因
	private int mCount; // 数量
	private String mRemark; // 备注

	/**
	 * 退货/换货 提交信息类
	 */
	public ReturnReplaceCommitInfo() {
		super();
	}

	/**
	 * 
	 * @param type
	 * @param orderDetailPid
	 * @param reason
	 * @param count
	 * @param remark
	 */
	public ReturnReplaceCommitInfo(int type, String orderDetailPid,
			String reason, int count, String remark) {
		// Values are stored as passed. count has no range check, so 0 or negative counts pass
		// through unchanged.
		super();
		this.mType = type;
		this.mOrderDetailPid = orderDetailPid;
		this.mReason = reason;
		this.mCount = count;
		this.mRemark = remark;
	}

	/**
	 * @return the mType
	 */
	public int getmType() {
		return mType;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setmType(int type) {
		this.mType = type;
	}

	/**
	 * @return the mOrderDetailPid
	 */
	public String getmOrderDetailPid() {
		return mOrderDetailPid;
	}

	/**
	 * @param mOrderDetailPid
	 *            the mOrderDetailPid to set
	 */
	public void setmOrderDetailPid(String orderDetailPid) {
		this.mOrderDetailPid = orderDetailPid;
	}

	/**
	 * @return the mReason
	 */
	public String getmReason() {
		return mReason;
	}

	/**
	 * @param mReason
	 *            the mReason to set
	 */
	public void setmReason(String reason) {
		this.mReason = reason;
	}

	/**
	 * @return the mCount
	 */
	public int getmCount() {
		return mCount;
	}

	/**
	 * @param mCount
	 *            the mCount to set
	 */
	public void setmCount(int count) {
		this.mCount = count;
	}

	/**
	 * @return the mRemark
	 */
	public String getmRemark() {
		return mRemark;
	}

	/**
	 * @param mRemark
	 *            the mRemark to set
	 */
	public void setmRemark(String remark) {
		this.mRemark = remark;
	}
}
