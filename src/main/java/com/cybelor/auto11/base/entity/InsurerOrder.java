package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的保险申请记录 --- 申请记录详细 实体类
 */
public class InsurerOrder implements Serializable {
	/**
	 * Fields are public and read directly. mStatus defaults to 0, which is STATUS_TOBE_EVALATE.
	 * mStore and mInsurers are serialized with the order, so a non-null mStore requires StoreInfo
	 * to be Serializable, otherwise writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 待评估 */
	public static final int STATUS_TOBE_EVALATE = 0;
	/** 待支付  */
	public static final int STATUS_TOBE_PAY = 1;
	/** 有效 */
	public static final int STATUS_VALID = 2;
	/** 作废 */
	public static final int STATUS_CANCEL = 3;
	/** 过期 */
	public static final int STATUS_OVER_DUE = 4;
	/** 驳回 */
	public static final int STATUS_REJECT = 5;
	
	/** 订单ID */
	public String mPid;
	/** 订单编号 */
	public String mOrderNum;
	/** 手机号码 */
	public String mPhone;
	/** 车牌号 */
	public String mPlateNum;
	/**0 待评估 1 待支付  2 有效 3 作废  4 过期  5 驳回*/
	public int mStatus;
	/** 申请日期 */
	public String mApplyDate;
	/** 评估日期 */
	public String mEvalutDate;
	/** 支付日期 */
	public String mPayDate;
	/** 保险期限-起始时间 */
	public String mBeginDate;
	/** 保险期限-结束时间 */
	public String mEndDate;
	/** 申请金额 */
	public double mApplyMoney;
	/** 担保金额 */
	public double mEnsureMoney;
	/** 货到付款单号 */
	public String mBillCode;
	/** 修理厂 */
	public StoreInfo mStore;
	/** 修理次数 */
	public int mRepairNum;
	/** 投保次数 */
	public int mInsurerNum;
	/** 驳回原因 */
	public String mRejectReason;
	/** 支付截止时间 */
	public String mPayExpireDate;
	/** 客服电话 */
	public String mServicePhone;
	/** 保险项目 */
	public List<InsurerItem> mInsurers;

}
