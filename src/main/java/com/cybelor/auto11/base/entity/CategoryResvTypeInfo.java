/*
 * Serializable top level of the by-booking-type category tree: a name plus a list of
 * CategoryResvType2Info groups.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Title: 服务分类（按预约类型）实体类
 * </p>
 * 一级分类，其下为二级分类组 {@link CategoryResvType2Info}
 */
public class CategoryResvTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 分类名称
	private String mName;

	// 二级分类组列表
	private List<CategoryResvType2Info> mSubCategory;

	public CategoryResvTypeInfo() {
		super();
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public List<CategoryResvType2Info> getmSubCategory() {
		return mSubCategory;
	}

	/**
	 * The list is kept by reference and stays null until set.
	 */
	public void setmSubCategory(List<CategoryResvType2Info> mSubCategory) {
		this.mSubCategory = mSubCategory;
	}
}
