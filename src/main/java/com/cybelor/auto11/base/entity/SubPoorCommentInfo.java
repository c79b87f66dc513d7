/*
 * Serializable option for a negative review: an id, a name and a checked flag that starts false.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 差评项
 */
public class SubPoorCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 差评项Pid */
	private String mPid;

	/** 差评项名称 */
	private String mName;

	/** 是否选中 */
	private boolean mIsChack;

	public SubPoorCommentInfo() {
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

	public boolean ismIsChack() {
		return mIsChack;
	}

	/**
	 * The checked state lives on the item itself, so every holder of the same object sees the
	 * change.
	 */
	public void setmIsChack(boolean mIsChack) {
		this.mIsChack = mIsChack;
	}
}
