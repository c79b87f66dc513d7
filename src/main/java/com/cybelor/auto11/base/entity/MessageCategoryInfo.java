/*
 * Serializable summary row for one message category: an id, an icon URL, a title, the latest
 * message's text and time, and an unread count.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 消息分类信息
 */
public class MessageCategoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类Pid */
    private String mPid;

    /** 分类图标 */
    private String mIconUrl;

    /** 分类标题 */
    private String mTitle;

    /** 最新一条消息内容 */
    private String mContent;

    /** 最新一条消息时间 */
    private String mTime;

    /** 未读数量 */
    private int mUnreadCount;

    public MessageCategoryInfo() {
        super();
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmTime() {
        return mTime;
    }

    /**
     * The time is kept as a plain string, and no date parsing or format is applied here.
     */
    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * The unread count is a primitive int, so it reads 0 until set, and no lower bound is
     * enforced.
     */
    public int getmUnreadCount() {
        return mUnreadCount;
    }

    public void setmUnreadCount(int mUnreadCount) {
        this.mUnreadCount = mUnreadCount;
    }
}
