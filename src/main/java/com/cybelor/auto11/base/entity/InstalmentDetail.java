/*
 * Carries the detail of one instalment order: the order number, a type number and its description,
 * a creation date, three amounts, a description and the list of Instalment rows under that order.
 * Every member is a plain getter or setter with no checks or derived values, so the total is never
 * computed from the other two amounts.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 分期详情
 */
public class InstalmentDetail {

	private String mOrderNum;
	private String mTypeNo;
	private String mTypeDesc;
	private String mCreateDate;
	/**
	 * These three amounts are boxed Double, unlike Instalment's primitive mMoney, so they stay
	 * null until set, and unboxing an unset one throws NullPointerException.
	 */
	private Double mOrderMoney;
	private Double mServiceMoney;
	private Double mAllMoney;
	private String mDesc;
	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show through here.
	 */
	private List<Instalment> mInstalments;

	public String getmOrderNum() {
		return mOrderNum;
	}

	public void setmOrderNum(String mOrderNum) {
		this.mOrderNum = mOrderNum;
	}

	public String getmTypeDesc() {
		return mTypeDesc;
	}

	public void setmTypeDesc(String mTypeDesc) {
		this.mTypeDesc = mTypeDesc;
	}

	public String getmTypeNo() {
		return mTypeNo;
	}

	public void setmTypeNo(String mTypeNo) {
		this.mTypeNo = mTypeNo;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public Double getmOrderMoney() {
		return mOrderMoney;
	}

	public void setmOrderMoney(Double mOrderMoney) {
		this.mOrderMoney = mOrderMoney;
	}

	public Double getmServiceMoney() {
		return mServiceMoney;
	}

	public void setmServiceMoney(Double mServiceMoney) {
		this.mServiceMoney = mServiceMoney;
	}

	public Double getmAllMoney() {
		return mAllMoney;
	}

	public void setmAllMoney(Double mAllMoney) {
		this.mAllMoney = mAllMoney;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public List<Instalment> getmInstalments() {
		return mInstalments;
	}

	public void setmInstalments(List<Instalment> mInstalments) {
		this.mInstalments = mInstalments;
	}

}
