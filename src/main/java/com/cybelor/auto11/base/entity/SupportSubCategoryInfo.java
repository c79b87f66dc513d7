/*
 * A single sub-category entry listed inside SupportCategoryInfo. It holds an id and a name as
 * strings, and both stay null until their setters run.
 */
package com.cybelor.auto11.base.entity;

/**
 * 
 * <p>
 * Title: SupportSubCategoryInfo.java
 * </p>
 */
public class SupportSubCategoryInfo {

	/** 轮胎分类ID */
	private String mSubPid;
	/** 轮胎分类名 */
	private String mSubName;

	public String getmSubPid() {
		return mSubPid;
	}

	public void setmSubPid(String mSubPid) {
		this.mSubPid = mSubPid;
	}

	public String getmSubName() {
		return mSubName;
	}

	public void setmSubName(String mSubName) {
		this.mSubName = mSubName;
	}

}
