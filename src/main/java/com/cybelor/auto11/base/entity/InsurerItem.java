/*
 * Describes one selectable insurance item with a pid, name, amount, image reference and two flags,
 * one marking a required item and one marking whether it is checked. It is Serializable with a
 * fixed serialVersionUID, so both flags travel with the item whenever it is serialized, for
 * example inside InsurerOrder.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 保险项目
 */
public class InsurerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPid;
	private String mName;
	private double mMoney;
	private String mImage;
	private boolean mIsMust;
	private boolean mIsChecked;

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public double getmMoney() {
		return mMoney;
	}

	public void setmMoney(double mMoney) {
		this.mMoney = mMoney;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public boolean ismIsMust() {
		return mIsMust;
	}

	public void setmIsMust(boolean mIsMust) {
		this.mIsMust = mIsMust;
	}

	public boolean ismIsChecked() {
		return mIsChecked;
	}

	public void setmIsChecked(boolean mIsChecked) {
		this.mIsChecked = mIsChecked;
	}

}
