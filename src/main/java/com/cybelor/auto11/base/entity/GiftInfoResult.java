package com.cybelor.auto11.base.entity;

/**
 * 预留礼卷验证码信息
 */
public class GiftInfoResult {

	/**
	 * 预留礼卷验证码
	 */
	private String mReservationCode;

	/**
	 * 账单信息
	 */
	private BillInfo mBillInfo;

	/**
	 * The bill info and the reservation code are set separately. Either one may be null on its
	 * own.
	 */
	public BillInfo getmBillInfo() {
		return mBillInfo;
	}

	public void setmBillInfo(BillInfo mBillInfo) {
		this.mBillInfo = mBillInfo;
	}

	/**
	 * 获取mReservationCode
	 * 
	 * @return the mReservationCode
	 */
	public String getmReservationCode() {
		return mReservationCode;
	}

	/**
	 * 设置mReservationCode
	 * 
	 * @param mReservationCode
	 *            the mReservationCode to set
	 */
	public void setmReservationCode(String mReservationCode) {
		this.mReservationCode = mReservationCode;
	}

}
