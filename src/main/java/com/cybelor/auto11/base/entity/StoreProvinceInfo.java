/*
 * Top level of the dealer hierarchy: a province id and name holding a list of StoreCityInfo, each
 * of which holds its StoreInfo dealers. It mirrors ServiceProvinceInfo but for dealer cities.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * CLASSNAME: StoreProvinceInfo <BR>
 * ########################################<BR>
 * ### 经销商省份实体类 ###<BR>
 * ########################################
 */
public class StoreProvinceInfo {

    // 省份编号
    private String mProvincePid;

    // 省份名
    private String mProvinceName;

    // 城市列表
    private List<StoreCityInfo> mCities;

    public StoreProvinceInfo() {
        super();
    }

    /**
     * Keeps the caller's list reference without copying, so edits to that list are seen here; the
     * no-argument constructor leaves the list null.
     */
    public StoreProvinceInfo(String mProvincePid, String mProvinceName,
            List<StoreCityInfo> mCities) {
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

    public List<StoreCityInfo> getmCities() {
        return mCities;
    }

    public void setmCities(List<StoreCityInfo> mCities) {
        this.mCities = mCities;
    }
}
