/*
 * Describes a service province by id and name together with its list of ServiceCityInfo entries;
 * unlike the city class, it does not implement Serializable.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * CLASSNAME: ServiceProvinceInfo <BR>
 * ########################################<BR>
 * ### 服务省份实体类 ###<BR>
 * ########################################
 */
public class ServiceProvinceInfo {

    // 省份编号
    private String mProvincePid;

    // 省份名
    private String mProvinceName;

    // 城市列表
    private List<ServiceCityInfo> mCities;

    /**
     * mCities stays null here, so reading the list needs a null check until setmCities runs.
     */
    public ServiceProvinceInfo() {
        super();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public ServiceProvinceInfo(String mProvincePid, String mProvinceName,
            List<ServiceCityInfo> mCities) {
        super();
        this.mProvincePid = mProvincePid;
        this.mProvinceName = mProvinceName;
        this.mCities = mCities;
    }

    public String getmProvincePid() {
        return mProvincePid;
    }

    public void setmProvincePid(String mProvincePid) {
        this.mProvincePid = mProvincePid;
    }

    public String getmProvinceName() {
        return mProvinceName;
    }

    public void setmProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public List<ServiceCityInfo> getmCities() {
        return mCities;
    }

    public void setmCities(List<ServiceCityInfo> mCities) {
        this.mCities = mCities;
    }
}
