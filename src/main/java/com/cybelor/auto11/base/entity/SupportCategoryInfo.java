/*
 * Describes one product and the sub-categories it supports, each a SupportSubCategoryInfo with its
 * own id and name. The setter stores the list reference it is given and the getter returns that
 * same reference, so changes made through it are seen by every holder.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 
 * <p>
 * Title: SupportCategoryInfo.java
 * </p>
 * 
 * @description 新手机客户端Goods模型，加载轮胎时的结构体。
 */
public class SupportCategoryInfo {

	/** 商品ID */
	private String mProductPid;
	/** 商品名称 */
	private String mProductCode;
	/** 轮胎分类ID数组 */
	private List<SupportSubCategoryInfo> mCategoryPids;

	public String getmProductPid() {
		return mProductPid;
	}

	public void setmProductPid(String mProductPid) {
		this.mProductPid = mProductPid;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public List<SupportSubCategoryInfo> getmCategoryPids() {
		return mCategoryPids;
	}

	public void setmCategoryPids(List<SupportSubCategoryInfo> mCategoryPids) {
		this.mCategoryPids = mCategoryPids;
	}

}
