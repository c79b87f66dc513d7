/*
 * Describes a service city by id, name, initial-letter sort key and pinyin, and implements
 * Serializable so instances can go through Java serialization. ServiceProvinceInfo groups these
 * into a list for each province.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * CLASSNAME: ServiceCityInfo <BR>
 * ########################################<BR>
 * ### 服务城市实体类 ###<BR>
 * ########################################
 */
public class ServiceCityInfo implements Serializable{
    /**
     * Fixed version id; changing it makes data serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 城市编号
    private String mCityPid;

    // 城市名
    private String mCityName;

    // 城市拼音首字母
    private String mSortLetter;
    
    // 城市拼音
    private String mPinyin;

    public ServiceCityInfo() {
        super();
    }

    /**
     * Leaves mSortLetter and mPinyin null, so code that sorts or groups by initial letter needs
     * the four-argument constructor or the setters.
     */
    public ServiceCityInfo(String mCityPid, String mCityName) {
        super();
        this.mCityPid = mCityPid;
        this.mCityName = mCityName;
    }

    public ServiceCityInfo(String mCityPid, String mCityName,
            String mSortLetter, String mPinyin) {
        super();
        this.mCityPid = mCityPid;
        this.mCityName = mCityName;
        this.mSortLetter = mSortLetter;
        this.mPinyin = mPinyin;
    }

    public String getmCityPid() {
        return mCityPid;
    }

    public void setmCityPid(String mCityPid) {
        this.mCityPid = mCityPid;
    }

    public String getmCityName() {
        return mCityName;
    }

    public void setmCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    public String getmSortLetter() {
        return mSortLetter;
    }

    public void setmSortLetter(String mSortLetter) {
        this.mSortLetter = mSortLetter;
    }

    public String getmPinyin() {
        return mPinyin;
    }

    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }
}
