/*
 * Holds one product review: product code and name, user name, dates as strings, int satisfaction
 * and user level, a visibility flag, and lists of ImageInfo and PoorCommentInfo. An instance is
 * filled either all at once through the eleven-argument constructor or field by field after the
 * empty constructor. toString prints every field for logs or debugging.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * <p>Title: 产品评论实体类</p>
 * @param mProductCode 产品代码
 * @param mUserName 用户名
 * @param mBuyDate 购买日期
 * @param mSatisfaction 满意
 * @param mUserLevel 用户等级
 * @param mContent 评论内容
 * @param mDate 评论时间
 * @param mIsShow 是否显示
 * @param mImages 评论图片地址列表
 * @param mPoorComment 产品差评列表
 * 
 */
public class CommentInfo {

	/**
	 * 产品代码
	 */
	private String mProductCode;

	/**
	 * 用户名
	 */
	private String mUserName;

	/**
	 * 产品名称
	 */
	private String mProductName;

	/**
	 * 购买日期
	 */
	private String mBuyDate;

	/**
	 * /满意
	 */
	private int mSatisfaction;

	/**
	 * 用户等级
	 */
	private int mUserLevel;

	/**
	 * 评论内容
	 */
	private String mContent;

	/**
	 * 评论时间
	 */
	private String mDate;

	/**
	 * 是否显示
	 */
	private boolean mIsShow;

	/**
	 * 评论图片地址
	 */
	private List<ImageInfo> mImages;

	/**
	 * 差评
	 */
	private List<PoorCommentInfo> mPoorComment;

	/**
	 * Arguments follow the field order, and neighbouring parameters share types (Strings, then
	 * ints), so swapped values still compile. Both lists are kept by reference, not copied.
	 */
	public CommentInfo(String mProductCode, String mUserName,
			String mProductName, String mBuyDate, int mSatisfaction,
			int mUserLevel, String mContent, String mDate, boolean mIsShow,
			List<ImageInfo> mImages, List<PoorCommentInfo> mPoorComment) {
		super();
		this.mProductCode = mProductCode;
		this.mUserName = mUserName;
		this.mProductName = mProductName;
		this.mBuyDate = mBuyDate;
		this.mSatisfaction = mSatisfaction;
		this.mUserLevel = mUserLevel;
		this.mContent = mContent;
		this.mDate = mDate;
		this.mIsShow = mIsShow;
		this.mImages = mImages;
		this.mPoorComment = mPoorComment;
	}

	

	public String getmProductCode() {
		return mProductCode;
	}



	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}



	public String getmUserName() {
		return mUserName;
	}



	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}



	public String getmProductName() {
		return mProductName;
	}



	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}



	public String getmBuyDate() {
		return mBuyDate;
	}



	public void setmBuyDate(String mBuyDate) {
		this.mBuyDate = mBuyDate;
	}



	/**
	 * Satisfaction is an int with no range check in this class.
	 */
	public int getmSatisfaction() {
		return mSatisfaction;
	}



	public void setmSatisfaction(int mSatisfaction) {
		this.mSatisfaction = mSatisfaction;
	}



	public int getmUserLevel() {
		return mUserLevel;
	}



	public void setmUserLevel(int mUserLevel) {
		this.mUserLevel = mUserLevel;
	}



	public String getmContent() {
		return mContent;
	}



	public void setmContent(String mContent) {
		this.mContent = mContent;
	}



	public String getmDate() {
		return mDate;
	}



	public void setmDate(String mDate) {
		this.mDate = mDate;
	}



	/**
	 * Stays false after the empty constructor, so an unset comment reads as not shown.
	 */
	public boolean ismIsShow() {
		return mIsShow;
	}



	public void setmIsShow(boolean mIsShow) {
		this.mIsShow = mIsShow;
	}



	/**
	 * Returns null when neither the constructor nor the setter supplied a list, so check before
	 * iterating.
	 */
	public List<ImageInfo> getmImages() {
		return mImages;
	}



	public void setmImages(List<ImageInfo> mImages) {
		this.mImages = mImages;
	}



	public List<PoorCommentInfo> getmPoorComment() {
		return mPoorComment;
	}



	public void setmPoorComment(List<PoorCommentInfo> mPoorComment) {
		this.mPoorComment = mPoorComment;
	}



	/**
	 * Leaves references null, ints at 0 and mIsShow false; callers fill what they need through the
	 * setters.
	 */
	public CommentInfo(){
		
	}



	@Override
	public String toString() {
		// String concatenation prints null fields as "null" and renders the lists through their
		// own toString, so this output depends on how ImageInfo and PoorCommentInfo print
		// themselves.
		return "CommentInfo [mProductCode=" + mProductCode + ", mUserName="
				+ mUserName + ", mProductName=" + mProductName + ", mBuyDate="
				+ mBuyDate + ", mSatisfaction=" + mSatisfaction
				+ ", mUserLevel=" + mUserLevel + ", mContent=" + mContent
				+ ", mDate=" + mDate + ", mIsShow=" + mIsShow + ", mImages="
				+ mImages + ", mPoorComment=" + mPoorComment + "]";
	}
}
