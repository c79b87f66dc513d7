/*
 * Collects what an order submission needs: the cart products as CacheProductInfo entries, the
 * payable amount, service area id and distribution mode. It also holds the pick-up store and
 * contact, the delivery address and time, and a remark. Pick-up fields and delivery fields sit
 * side by side, and nothing here checks either set against mDistributionMode. Both sets, or
 * neither, may therefore be filled.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * CLASSNAME: SubmitOrderInfo <BR>
 * ########################################<BR>
 * ### 提交订单信息实体类 ###<BR>
 * ########################################
 */
public class SubmitOrderInfo {


	// 提交购车车所有商品
	private List<CacheProductInfo> mProducts;

	// 商品实际价格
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

	// 预约配送时间
	private String mDistributionTime;

	// 备注
	private String mRemark;

	public SubmitOrderInfo() {
		super();
	}
	/**
	 * Every argument is assigned as is. The six trailing strings (store id, pick-up name, phone,
	 * address, time, remark) share a type, so swapping any two still compiles and stores the wrong
	 * value.
	 */
	public SubmitOrderInfo(List<CacheProductInfo> mProducts, float mRealMoney,
			String mServiceAreaPid, int mDistributionMode, String mPickStorePid,
			String mPickName, String mPickPhone, String mDistributionAddress,
			String mDistributionTime, String mRemark) {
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
	}

	/**
	 * Returns the same list object held in the field, so changes made through it alter this
	 * order's products.
	 */
	public List<CacheProductInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<CacheProductInfo> mProducts) {
		this.mProducts = mProducts;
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
	 * Held as a float, which keeps about seven significant digits: 12345.67 keeps its cents, but
	 * 123456.78 is stored as 123456.78125.
	 */
	public float getmRealMoney() {
		return mRealMoney;
	}
	
	public void setmRealMoney(float mRealMoney) {
		this.mRealMoney = mRealMoney;
	}
}
