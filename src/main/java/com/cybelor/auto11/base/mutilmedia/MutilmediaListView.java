/*
 * Works as a non-scrolling list: a vertical LinearLayout that turns messages in mData into
 * MutilmediaItemView rows, either all of them or, on a non-reset update, only the first. The
 * avatar, background and pop-dialog flags are read when a row is created, so they must be set
 * before the rows they should affect are built.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 抽离组装项作为listview使用，增加监听变化
 */
@SuppressLint( { "HandlerLeak" })
public class MutilmediaListView extends LinearLayout {

	private Context mContext;
	/** 是否显示头像 */
	private boolean isShowHeadImg = true;
	/** 是否显示背景图片 */
	private boolean isShowBgImg = true;
	/**删除和复制弹框*/
	private boolean isShowPopDialog = false;
	/**装载Item的数据**/
	private ArrayList<MutilmediaMsgInfo> mData;


	public MutilmediaListView(Context context) {
		this(context, null);

	}

	public MutilmediaListView(Context context, AttributeSet atts) {
		super(context, atts);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 更新数据
	 */
	public void updateMsgList(ArrayList<MutilmediaMsgInfo> msgList, boolean isReset) {
		this.mData = msgList;

		// A non-reset update shows only the first message, e.g. a list of five gives one row.
		if (isReset) {
			rebuildViews();
		} else {
			this.removeAllViews();
			if (msgList != null && msgList.size() > 0) {
				MutilmediaMsgInfo lastInfo = msgList.get(0);
				View lastChild = createItemView(lastInfo, 0);
				if (lastChild != null) {
					this.addView(lastChild);
				}
			}
		}
	}

	/**
	 * 是否显示用户头像
	 * 
	 * @param isShowHeadImg
	 *            true 显示 false 不显示
	 */
	public void setShowHeadImg(boolean isShowHeadImg) {
		this.isShowHeadImg = isShowHeadImg;
	}

	/**
	 * 是否显示用户背景 (圆角，箭头)
	 * 
	 * @param isShowBgImg
	 *            true 显示 false 不显示
	 */
	public void setShowBgImg(boolean isShowBgImg) {
		this.isShowBgImg = isShowBgImg;
	}

	/**
	 * 设置删除和复制弹出框是否显示
	 */
	public void setShowPopDialog(boolean isShowOneByOne) {
		this.isShowPopDialog = isShowOneByOne;
	}

	/**
	 * 重新刷新
	 */
	public void refresh() {
		rebuildViews();
	}

	/**
	 * 移除第一项之外的子项
	 */
	public void clearExtraViews() {
		removeExtraViews();
	}

	private void rebuildViews() {
		// A null or empty list returns early and leaves the existing rows in place.
		if (mData != null && mData.size() > 0) {
			this.removeAllViews();
			for (int index = 0; index < mData.size(); index++) {
				MutilmediaMsgInfo info = mData.get(index);
				// 组装子项详情
				View childView = createItemView(info, index);
				if (childView != null) {
					this.addView(childView);
				}
			}
		}
	}

	private void removeExtraViews() {
		int count = this.getChildCount();
		// Keeps only the first row, e.g. five children become one via removeViews(1, 4).
		if (count > 1) {
			this.removeViews(1, this.getChildCount() - 1);
		}
	}

	/*
	 * 组装子项详情
	 */
	View createItemView(final MutilmediaMsgInfo msgInfo, int position) {
		// The position given to the row is its index when it is built. The delete listener below
		// ignores it and removes the message object itself, which stays correct after earlier rows
		// are deleted and indexes shift.
		MutilmediaItemView mItemView = new MutilmediaItemView(mContext,isShowPopDialog,position);
		mItemView.showAvatar(isShowHeadImg);
		mItemView.setTextBackground(isShowBgImg);
		// 组装消息内容
		if (MutilmediaMsgInfo.TYPE_TEXT == msgInfo.mType) { // 文本消息
			mItemView.bindTextMsg(msgInfo);
		} else { // 语音消息
			mItemView.bindVoiceMsg(msgInfo);
		}
		if(isShowPopDialog){
			mItemView.setDeleteListener(new MutilmediaItemView.ItemDeleteListener() {
				@Override
				public void onItemDelete(int position1) {
					// The row's own message is removed, if still present. Only the data entry is removed; the row
					// view stays, collapsed to zero height.
					if(mData != null){
						mData.remove(msgInfo);
					}
				}
			});
		}
		return mItemView;
	}



	public ArrayList<MutilmediaMsgInfo> getmData() {
		return mData;
	}

	public void setmData(ArrayList<MutilmediaMsgInfo> mData) {
		this.mData = mData;
	}

}
