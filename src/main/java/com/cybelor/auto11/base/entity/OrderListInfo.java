/*
 * Holds one row of an order list as a serializable bean: order code, type and status codes,
 * amount, a single OrderListProductInfo for display, and the comment, expiry-count and buy flags.
 * With only the default constructor, every field starts null, 0 or false until the setters fill
 * it. The getters hand back what was set, without checks.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

public class OrderListInfo implements Serializable {

    /**
     * Fixed at 1; serializing an instance succeeds only if the nested OrderListProductInfo is
     * serializable or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单号
     */
    private String mOrderCode;

    /**
     * 订单类型
     */
    private int mType;

    /**
     * 订单状态
     */
    private int mStatus;

    /**
     * 金额
     */
    private float mOrderMoney;

    /**
     * 订单商品
     */
    private OrderListProductInfo mOrderListProduct;

    /**
     * 是否可评论
     */
    private boolean mIsCanComment;

    /**
     * 订单售后商品过期数
     */
    private int mExpireProductCount;

    /**
     * 是否售后商品
     */
    private boolean mIsCanBuy;

    public String getmOrderCode() {
        return mOrderCode;
    }

    public void setmOrderCode(String orderCode) {
        this.mOrderCode = orderCode;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        this.mType = type;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    public float getmOrderMoney() {
        return mOrderMoney;
    }

    public void setmOrderMoney(float orderMoney) {
        this.mOrderMoney = orderMoney;
    }

    public OrderListProductInfo getmOrderListProduct() {
        return mOrderListProduct;
    }

    public void setmOrderListProduct(OrderListProductInfo orderListProduct) {
        this.mOrderListProduct = orderListProduct;
    }

    public boolean ismIsCanComment() {
        return mIsCanComment;
    }

    public void setmIsCanComment(boolean isCanComment) {
        this.mIsCanComment = isCanComment;
    }

    public int getmExpireProductCount() {
        return mExpireProductCount;
    }

    public void setmExpireProductCount(int expireProductCount) {
        this.mExpireProductCount = expireProductCount;
    }

    public boolean ismIsCanBuy() {
        return mIsCanBuy;
    }

    public void setmIsCanBuy(boolean isCanBuy) {
        this.mIsCanBuy = isCanBuy;
    }

}
