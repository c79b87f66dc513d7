/*
 * Groups dealers under a city: an id, a name and a list of StoreInfo. It forms the middle level
 * between StoreProvinceInfo and the individual StoreInfo records.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * CLASSNAME: StoreCityInfo <BR>
 * ########################################<BR>
 * ### 经销商城市实体类 ###<BR>
 * ########################################
 */
public class StoreCityInfo {

    // 城市编号
    private String mCityPid;

    // 城市名
    private String mCityName;

    // 经销商列表
    private List<StoreInfo> mStores;

    public StoreCityInfo() {
        super();
    }

    /**
     * Stores the caller's list reference as is, so the city and the caller share one list; with
     * the no-argument constructor, mStores is null.
     */
    public StoreCityInfo(String mCityPid, String mCityName,
            List<StoreInfo> mStores) {
        super();
        this.mCityPid = mCityPid;
        this.mCityName = mCityName;
        this.mStores = mStores;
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

    public List<StoreInfo> getmStores() {
        return mStores;
    }

    public void setmStores(List<StoreInfo> mStores) {
        this.mStores = mStores;
    }
}
