/*
 * Describes a sub-category by id, name, icon URL and description, plus three UI state flags:
 * checked, showing a loading indicator, and enabled. Every field can be changed through its
 * setter.
 */
package com.cybelor.auto11.base.entity;

public class SubCategoryInfo {

	// 子分类id
	private String mPid;

	// 子分类名称
	private String mName;

	/** 分类图标 */
	private String mImageURL;

	// 分类描述
	private String mDesc;

	/** 是否选中 */
	private boolean mIsCheck;

	/** 是否显示加载 */
	private boolean mIsIndeterminate;
	
	/** 是否可用  */
	private boolean mEnable;
	
	/**
	 * Sets the checked flag from the argument. mIsIndeterminate and mEnable are not parameters and
	 * start false, so a new item reads as disabled until setmEnable(true) is called.
	 */
	public SubCategoryInfo(String mPid, String mName, String mImageURL,
			String mDesc, boolean mIsCheck) {
		super();
		this.mPid = mPid;
		this.mName = mName;
		this.mImageURL = mImageURL;
		this.mDesc = mDesc;
		this.mIsCheck = mIsCheck;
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

	public String getmImageURL() {
		return mImageURL;
	}

	public void setmImageURL(String mImageURL) {
		this.mImageURL = mImageURL;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public boolean ismIsIndeterminate() {
		return mIsIndeterminate;
	}

	public void setmIsIndeterminate(boolean mIsIndeterminate) {
		this.mIsIndeterminate = mIsIndeterminate;
	}

	public SubCategoryInfo() {
		super();
	}

	/**
	 * Prints id, name, image URL, description and the checked flag; the indeterminate and enabled
	 * flags do not appear in the output.
	 */
	@Override
	public String toString() {
		return "SubCategoryInfo [mPid=" + mPid + ", mName=" + mName
				+ ", mImageURL=" + mImageURL + ", mDesc=" + mDesc
				+ ", mIsCheck=" + mIsCheck + "]";
	}

}
