package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 区域信息（省、市、区县、街道）
 */
public class RegionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both start empty rather than null: the region picker pads the selection up to four levels
     * with blank entries, and their names are joined into the area text.
     */
    private String mPid = "";

    /** 区域名称 */
    private String mName = "";

    public RegionInfo() {
        super();
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
