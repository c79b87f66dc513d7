/*
 * Groups three category views: a CategoryInfo list of all categories, a SupportCategoryInfo list
 * and one single SupportCategoryInfo. Each is held independently with its own getter and setter,
 * and none is derived from another.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 商品类别
 */
public class ProductCategory {

	private List<CategoryInfo> mAllCategory;
	/** 对应服务点内的支持分类 */
	private List<SupportCategoryInfo> mSupportCategory;
	/** 对应旗舰店的分类 */
	private SupportCategoryInfo mTheCategory;

	public List<CategoryInfo> getmAllCategory() {
		return mAllCategory;
	}

	public void setmAllCategory(List<CategoryInfo> mAllCategory) {
		this.mAllCategory = mAllCategory;
	}

	public List<SupportCategoryInfo> getmSupportCategory() {
		return mSupportCategory;
	}

	public void setmSupportCategory(List<SupportCategoryInfo> mSupportCategory) {
		this.mSupportCategory = mSupportCategory;
	}

	public SupportCategoryInfo getmTheCategory() {
		return mTheCategory;
	}

	public void setmTheCategory(SupportCategoryInfo mTheCategory) {
		this.mTheCategory = mTheCategory;
	}
	
}
