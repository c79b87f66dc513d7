/*
 * Same order submission record as SubmitOrderInfo with two more strings: a separate delivery date
 * next to the delivery time, and a coupon id. Pick-up and delivery fields again coexist with no
 * check against mDistributionMode.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * CLASSNAME: SubmitOrderInfoV2 <BR>
 * ########################################<BR>
 * ### 提交订单信息实体类 ###<BR>
 * ########################################
 */
public class SubmitOrderInfoV2 {

	// 提交购车车所有商品
	private List<CacheProductInfo> mProducts;

	// 商品实际价格(折扣后金额)
	private float mRealMoney;

	// 服务城市编号
	private String mServiceAreaPid;

	// 配送方式
	private int mDistributionMode;

	// 自提门店编号
	private String mPickStorePid;

	// 自提姓名
	private String mPickName;

	// 自提手机号
	private String mPickPhone;

	// 配送地址
	private String mDistributionAddress;

	// 预约配送日期
	private String mDistributionDate;
	
	// 预约配送时间
	private String mDistributionTime;

	// 备注
	private String mRemark;
	
	// 优惠券编号
    private String mCouponPid;

	public SubmitOrderInfoV2() {
		super();
	}

	/**
	 * Takes the delivery time and coupon id but not the delivery date, so mDistributionDate stays
	 * null until setmDistributionDate is called. The strings from pick-up store id through coupon
	 * id form a run of seven of the same type, so argument order must match exactly; a swap
	 * compiles without error.
	 */
	public SubmitOrderInfoV2(List<CacheProductInfo> mProducts, float mRealMoney,
			String mServiceAreaPid, int mDistributionMode, String mPickStorePid,
			String mPickName, String mPickPhone, String mDistributionAddress,
			String mDistributionTime, String mRemark, String mCouponPid) {
		super();
		this.mProducts = mProducts;
		this.mRealMoney = mRealMoney;
		this.mServiceAreaPid = mServiceAreaPid;
		this.mDistributionMode = mDistributionMode;
		this.mPickStorePid = mPickStorePid;
		this.mPickName = mPickName;
		this.mPickPhone = mPickPhone;
		this.mDistributionAddress = mDistributionAddress;
		this.mDistributionTime = mDistributionTime;
		this.mRemark = mRemark;
		this.mCouponPid = mCouponPid;
	}

	public List<CacheProductInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<CacheProductInfo> mProducts) {
		this.mProducts = mProducts;
	}

	/**
	 * Float keeps about seven significant digits, so a stored 123456.78 reads back as
	 * 123456.78125.
	 */
	public float getmRealMoney() {
		return mRealMoney;
	}

	public void setmRealMoney(float mRealMoney) {
		this.mRealMoney = mRealMoney;
	}

	public String getmServiceAreaPid() {
		return mServiceAreaPid;
	}

	public void setmServiceAreaPid(String mServiceAreaPid) {
		this.mServiceAreaPid = mServiceAreaPid;
	}

	public int getmDistributionMode() {
		return mDistributionMode;
	}

	public void setmDistributionMode(int mDistributionMode) {
		this.mDistributionMode = mDistributionMode;
	}

	public String getmPickStorePid() {
		return mPickStorePid;
	}

	public void setmPickStorePid(String mPickStorePid) {
		this.mPickStorePid = mPickStorePid;
	}

	public String getmPickName() {
		return mPickName;
	}

	public void setmPickName(String mPickName) {
		this.mPickName = mPickName;
	}

	public String getmPickPhone() {
		return mPickPhone;
	}

	public void setmPickPhone(String mPickPhone) {
		this.mPickPhone = mPickPhone;
	}

	public String getmDistributionAddress() {
		return mDistributionAddress;
	}

	public void setmDistributionAddress(String mDistributionAddress) {
		this.mDistributionAddress = mDistributionAddress;
	}

	/**
	 * Null unless setmDistributionDate ran, since neither constructor fills it.
	 */
	public String getmDistributionDate() {
		return mDistributionDate;
	}

	public void setmDistributionDate(String mDistributionDate) {
		this.mDistributionDate = mDistributionDate;
	}

	public String getmDistributionTime() {
		return mDistributionTime;
	}

	public void setmDistributionTime(String mDistributionTime) {
		this.mDistributionTime = mDistributionTime;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	/**
	 * Null when null was passed to the constructor or the no-argument constructor was used, until
	 * setmCouponPid runs.
	 */
	public String getmCouponPid() {
		return mCouponPid;
	}

	public void setmCouponPid(String mCouponPid) {
		this.mCouponPid = mCouponPid;
	}

}
