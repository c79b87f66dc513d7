/*
 * Serializable service category with an id, a name and a list of SubCategoryInfo children. The
 * list is stored and returned by reference.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Title: 服务分类实体类
 * </p>
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 分类id
	private String mPid;

	// 分类名称
	private String mName;

	// 子分类列表
	private List<SubCategoryInfo> mSubCategory;

	public CategoryInfo() {
		super();
	}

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

	public List<SubCategoryInfo> getmSubCategory() {
		return mSubCategory;
	}

	/**
	 * The list stays null until this is called, because no empty default is created.
	 */
	public void setmSubCategory(List<SubCategoryInfo> mSubCategory) {
		this.mSubCategory = mSubCategory;
	}
}
