package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 首页信息
 */
public class HomeInfo {

	/**
	 * 核心功能
	 */
	private List<HomeModulInfo_V2> mCoreFunctionImgs;

	/**
	 * 热门活动
	 */
	private List<HomeModulInfo_V2> mActionImgs;

	/**
	 * 公告信息列表
	 */
	private ToutiaoInfo mScrollMessages;

	/**
	 * 轮播图
	 */
	private List<HomeModulInfo_V2> mHotAtivityImgs;

	/**
	 * @return the mCoreFunctionImgs
	 */
	public List<HomeModulInfo_V2> getmCoreFunctionImgs() {
		// Each list getter returns the stored list itself, or null if it was never set. The caller
		// must check for null before iterating.
		return mCoreFunctionImgs;
	}

	/**
	 * @param mCoreFunctionImgs
	 *            the mCoreFunctionImgs to set
	 */
	public void setmCoreFunctionImgs(List<HomeModulInfo_V2> mCoreFunctionImgs) {
		this.mCoreFunctionImgs = mCoreFunctionImgs;
	}

	/**
	 * @return the mActionImgs
	 */
	public List<HomeModulInfo_V2> getmActionImgs() {
		return mActionImgs;
	}

	/**
	 * @param mActionImgs
	 *            the mActionImgs to set
	 */
	public void setmActionImgs(List<HomeModulInfo_V2> mActionImgs) {
		this.mActionImgs = mActionImgs;
	}

	/**
	 * @return the mScrollMessages
	 */
	public ToutiaoInfo getmScrollMessages() {
		// Unlike the other three fields, this is a single ToutiaoInfo object, not a list.
		return mScrollMessages;
	}

	/**
	 * @param mScrollMessages
	 *            the mScrollMessages to set
	 */
	public void setmScrollMessages(ToutiaoInfo mScrollMessages) {
		this.mScrollMessages = mScrollMessages;
	}

	/**
	 * @return the mHotAtivityImgs
	 */
	public List<HomeModulInfo_V2> getmHotAtivityImgs() {
		return mHotAtivityImgs;
	}

	/**
	 * @param mHotAtivityImgs
	 *            the mHotAtivityImgs to set
	 */
	public void setmHotAtivityImgs(List<HomeModulInfo_V2> mHotAtivityImgs) {
		// Setters keep the caller's list reference, so later edits to that list change this
		// object.
		this.mHotAtivityImgs = mHotAtivityImgs;
	}

}
