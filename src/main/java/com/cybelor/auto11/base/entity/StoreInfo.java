/*
 * Describes one dealer: id, name, address, phone, coordinates, description and remark, plus
 * optional service flags and a wash score. The flags and the score use boxed Boolean and Float so
 * they can be null when unknown. The coordinates and mkm are primitive doubles that default to
 * 0.0. It implements Serializable, and StoreCityInfo collects these into lists for each city.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * CLASSNAME: StoreInfo <BR>
 * ########################################<BR>
 * ### 经销商实体类 ###<BR>
 * ########################################
 */
public class StoreInfo implements Serializable{
    /**
     * Fixed version id; changing it breaks reading data serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    // 经销商编号
    private String mStorePid;

    // 经销商名称
    private String mStoreName;

    // 经销商地址
    private String mAddress;

    // 经销商电话
    private String mTel;

    // 经销商纬度
    private double mLatitude;

    // 经销商经度
    private double mLongitude;

    // 经销商描述
    private String mDesc;

    // 经销商备注
    private String mRemark;

    // 是否可以洗车
    private Boolean mCanWashCar;
    
    // 洗车星级
    private Float mWashCarScore;

    // 是否可以违章处理
    private Boolean mCanHandleViolation;
    
    
    /**
     * Set by neither constructor, so it reads 0.0 until setMkm is called.
     */
    private double mkm;

	// 是否可以上门接车
    private Boolean mCanPickCar;

    public StoreInfo() {
        super();
    }

    /**
     * Returns null unless setmWashCarScore ran, since neither constructor sets it. Assigning a
     * null result to a float throws NullPointerException during unboxing.
     */
    public Float getmWashCarScore() {
        return mWashCarScore;
    }

    public void setmWashCarScore(Float mWashCarScore) {
        this.mWashCarScore = mWashCarScore;
    }

    public double getMkm() {
		return mkm;
	}

	public void setMkm(double mkm) {
		this.mkm = mkm;
	}

	/**
	 * Latitude comes before longitude, both doubles, so swapping them compiles silently.
	 * mWashCarScore, mkm and mCanPickCar are not parameters and keep their defaults of null, 0.0
	 * and null.
	 */
	public StoreInfo(String mStorePid, String mStoreName, String mAddress,
            String mTel, double mLatitude, double mLongitude, String mDesc,
            String mRemark, Boolean mCanWashCar, Boolean mCanHandleViolation) {
        super();
        this.mStorePid = mStorePid;
        this.mStoreName = mStoreName;
        this.mAddress = mAddress;
        this.mTel = mTel;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mDesc = mDesc;
        this.mRemark = mRemark;
        this.mCanWashCar = mCanWashCar;
        this.mCanHandleViolation = mCanHandleViolation;
    }

    public String getmStorePid() {
        return mStorePid;
    }

    public void setmStorePid(String mStorePid) {
        this.mStorePid = mStorePid;
    }

    public String getmStoreName() {
        return mStoreName;
    }

    public void setmStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmTel() {
        return mTel;
    }

    public void setmTel(String mTel) {
        this.mTel = mTel;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    /**
     * May return null when null was passed in. Using the result directly as an if condition
     * unboxes it and throws NullPointerException in that case, whereas Boolean.TRUE.equals on the
     * result treats null as false.
     */
    public Boolean getmCanWashCar() {
        return mCanWashCar;
    }

    public void setmCanWashCar(Boolean mCanWashCar) {
        this.mCanWashCar = mCanWashCar;
    }

    public Boolean getmCanHandleViolation() {
        return mCanHandleViolation;
    }

    public void setmCanHandleViolation(Boolean mCanHandleViolation) {
        this.mCanHandleViolation = mCanHandleViolation;
    }

    /**
     * Only the setter fills this flag; neither constructor takes it, so it is null by default.
     */
    public Boolean getmCanPickCar() {
        return mCanPickCar;
    }

    public void setmCanPickCar(Boolean mCanPickCar) {
        this.mCanPickCar = mCanPickCar;
    }

}
