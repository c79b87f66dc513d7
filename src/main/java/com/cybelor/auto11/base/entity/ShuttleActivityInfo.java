/*
 * Holds one activity advertisement as an image address plus a description, filled either through
 * the two-argument constructor or through the setters.
 */
package com.cybelor.auto11.base.entity;

/**
 * CLASSNAME: ShuttleActivityInfo <BR>
 * ########################################<BR>
 * ### 活动广告实体类 ###<BR>
 * ########################################
 */
public class ShuttleActivityInfo {

    // 活动图片地址
    private String mActivityImageURL;

    // 活动描述
    private String mDesc;

    /**
     * Both fields stay null here, so getmActivityImageURL returns null until setmActivityImageURL
     * runs.
     */
    public ShuttleActivityInfo() {
        super();
    }

    public ShuttleActivityInfo(String mActivityImageURL, String mDesc) {
        super();
        this.mActivityImageURL = mActivityImageURL;
        this.mDesc = mDesc;
    }

    public String getmActivityImageURL() {
        return mActivityImageURL;
    }

    public void setmActivityImageURL(String mActivityImageURL) {
        this.mActivityImageURL = mActivityImageURL;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }
}
