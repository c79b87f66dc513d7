/*
 * One step of the car pick-up flow. It holds a type code, time text, a description, and the
 * handler's name, phone and avatar. It also has three flags for whether a track, images or a video
 * exist, and start and end timestamps for the track. It is not Serializable. The flags are boxed,
 * while the timestamps are primitive longs that read 0 until set.
 */
package com.cybelor.auto11.base.entity;

/**
 * <p>
 * Title: TakeCarFlowStatusInfo.java
 * </p>
 * 
 * @description 取车流程中的一个状态节点
 */
public class TakeCarFlowStatusInfo {

	/** 状态类型（0 受理 1、3 行驶中 2 检查 4 完成） */
	private int mType;
	/** 时间 */
	private String mTime;
	/** 描述 */
	private String mDesc;
	/** 处理人姓名 */
	private String mName;
	/** 处理人电话 */
	private String mPhone;
	/** 处理人头像 */
	private String mHeadImage;
	/** 是否有行驶轨迹 */
	private Boolean mHasTrack;
	/** 是否有图片 */
	private Boolean mHasImage;
	/** 是否有视频 */
	private Boolean mHasVideo;
	/** 轨迹开始时间（时间戳） */
	private long mStartTime;
	/** 轨迹结束时间（时间戳） */
	private long mEndTime;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmHeadImage() {
		return mHeadImage;
	}

	public void setmHeadImage(String mHeadImage) {
		this.mHeadImage = mHeadImage;
	}

	/**
	 * Boxed, so null means the server did not say; callers check for null before unboxing.
	 */
	public Boolean getmHasTrack() {
		return mHasTrack;
	}

	public void setmHasTrack(Boolean mHasTrack) {
		this.mHasTrack = mHasTrack;
	}

	public Boolean getmHasImage() {
		return mHasImage;
	}

	public void setmHasImage(Boolean mHasImage) {
		this.mHasImage = mHasImage;
	}

	public Boolean getmHasVideo() {
		return mHasVideo;
	}

	/**
	 * mHasImage and mHasVideo follow the same null rule as mHasTrack.
	 */
	public void setmHasVideo(Boolean mHasVideo) {
		this.mHasVideo = mHasVideo;
	}

	public long getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}

	/**
	 * 0 means the value was never set, since long fields default to zero.
	 */
	public long getmEndTime() {
		return mEndTime;
	}

	/**
	 * Start and end are not checked against each other, so an end before the start is stored as
	 * given.
	 */
	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}
}
