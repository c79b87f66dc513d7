package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 首页产品信息
 */
public class HomeProductInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps old serialized instances readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 代码
     */
    private String mProductCode;

    /**
     * 图标url地址
     */
    private String mImgUrl;

    /**
     * 标准价格
     */
    private Double mPrice;

    /**
     * 价格
     */
    private Double mSalePrice;

    /**
     * 数量
     */
    private int mCount;

    /**
     * 获取mProductCode
     * 
     * @return the mProductCode
     */
    public String getmProductCode() {
        return mProductCode;
    }

    /**
     * 设置mProductCode
     * 
     * @param mProductCode
     *            the mProductCode to set
     */
    public void setmProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /**
     * 获取mImgUrl
     * 
     * @return the mImgUrl
     */
    public String getmImgUrl() {
        return mImgUrl;
    }

    /**
     * 设置mImgUrl
     * 
     * @param mImgUrl
     *            the mImgUrl to set
     */
    public void setmImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    /**
     * 获取mPrice
     * 
     * @return the mPrice
     */
    public Double getmPrice() {
        // Both prices are boxed Doubles that may be null. Unboxing without a check throws
        // NullPointerException.
        return mPrice;
    }

    /**
     * 设置mPrice
     * 
     * @param mPrice
     *            the mPrice to set
     */
    public void setmPrice(Double mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * 获取mSalePrice
     * 
     * @return the mSalePrice
     */
    public Double getmSalePrice() {
        // No rule links the sale price to the standard price. Either can be larger.
        return mSalePrice;
    }

    /**
     * 设置mSalePrice
     * 
     * @param mSalePrice
     *            the mSalePrice to set
     */
    public void setmSalePrice(Double mSalePrice) {
        this.mSalePrice = mSalePrice;
    }

    /**
     * 获取mCount
     * 
     * @return the mCount
     */
    public int getmCount() {
        // The count is a primitive, so an unset count reads as 0, not null.
        return mCount;
    }

    /**
     * 设置mCount
     * 
     * @param mCount
     *            the mCount to set
     */
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

}
