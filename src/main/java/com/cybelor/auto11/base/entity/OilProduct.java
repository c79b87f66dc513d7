/*
 * Holds one fuel-card recharge product as public fields with no logic; it is serializable, and
 * every field stays null until a caller assigns it.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 加油卡充次商品信息
 */
public class OilProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 产品编号
     */
    public String mPid;

    /**
     * 产品类型
     */
    public String mType;

    /**
     * 产品名称
     */
    public String mTitle;

    /**
     * 描述
     */
    public String mDesc;

    /**
     * 图片logo地址
     */
    public String mImageLogo;
    
    /**
     * 绑定的卡号码
     */
    public String mCardNO;

}
