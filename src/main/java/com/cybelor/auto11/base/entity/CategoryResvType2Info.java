/*
 * Serializable named group in the by-booking-type category tree, holding the SubCategoryInfo items
 * beneath it.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Title: 服务分类（按预约类型）二级分类组实体类
 * </p>
 * 组下为可勾选的服务项目 {@link SubCategoryInfo}
 */
public class CategoryResvType2Info implements Serializable {

	private static final long serialVersionUID = 1L;

	// 分类组名称
	private String mName;

	// 服务项目列表
	private List<SubCategoryInfo> mSubCategory;

	public CategoryResvType2Info() {
		super();
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public List<SubCategoryInfo> getmSubCategory() {
		return mSubCategory;
	}

	/**
	 * The list is kept by reference and is null until set, so later changes to it show through the
	 * getter.
	 */
	public void setmSubCategory(List<SubCategoryInfo> mSubCategory) {
		this.mSubCategory = mSubCategory;
	}
}
