/*
 * Plain holder for one category node: an id, a parent id and a name, each read and written
 * directly with no validation.
 */
package com.cybelor.auto11.base.entity;

/**
 * 功能描述： 精品分类模板；
 */
public class BoutiqueCategoryData {
	// 分类ID；
	private int mID = 0;
	// 父节点ID；
	private int mParentID = 0;
	// 分类名称；
	private String mName = "null";

	/**
	 * Leaves both ids at 0 and mName as the four-character text "null", which is a non-null
	 * string, so a null check on getmName() does not detect an unset name.
	 */
	public BoutiqueCategoryData() {

	}

	/**
	 * Passing null as name replaces the "null" text with a real null reference.
	 */
	public BoutiqueCategoryData(int id, int parentid, String name) {
		this.mID = id;
		this.mParentID = parentid;
		this.mName = name;
	}

	public int getmID() {
		return mID;
	}

	public void setmID(int mID) {
		this.mID = mID;
	}

	public int getmParentID() {
		return mParentID;
	}

	public void setmParentID(int mParentID) {
		this.mParentID = mParentID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

}
