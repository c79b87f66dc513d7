/*
 * Serializable invoice-status filter option: an int key used as the filter value and a display
 * name. The key is 0 until set.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 发票状态类型（筛选项）
 */
public class StatusTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 状态类型值，按此值筛选发票 */
	private int mKey;

	/** 状态类型名称 */
	private String mName;

	public StatusTypeInfo() {
		super();
	}

	public int getmKey() {
		return mKey;
	}

	public void setmKey(int mKey) {
		this.mKey = mKey;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
