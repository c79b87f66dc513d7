/*
 * Serializable line item of a maintenance project, such as a part or a labour entry, with its
 * type, name, quantity and unit all kept as strings.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 功能描述：维护信息项目明细实体（配件、工时等）
 */
public class MaintenanceProjectDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 明细类型（如：工时） */
	private String mType;

	/** 明细名称 */
	private String mName;

	/** 数量，文本形式，如 "2.5" */
	private String mCount;

	/** 单位 */
	private String mUnit;

	public MaintenanceProjectDetailInfo() {
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmCount() {
		return mCount;
	}

	public void setmCount(String mCount) {
		// Because the quantity is text, it can hold decimals like "2.5", and any arithmetic on it
		// needs parsing first.
		this.mCount = mCount;
	}

	public String getmUnit() {
		return mUnit;
	}

	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}
}
