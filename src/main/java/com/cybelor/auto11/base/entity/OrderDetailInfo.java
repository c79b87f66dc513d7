/*
 * Holds one product line of a service order as a serializable bean, with its status code, price,
 * count, return and exchange flags and a checked flag for selection. A caller either builds it
 * empty and fills it through the setters, or uses the full constructor, then reads it back through
 * the getters. getDetailStatusName turns a status code into display text by matching it against
 * two paired app resource arrays. The status numbering here is separate from OrderInfo's, where
 * the same numbers mean other states.
 */
package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;

import java.io.Serializable;

/**
 * 服务订单产品信息
 */
public class OrderDetailInfo implements Serializable {

    /**
     * Fixed at 1 so that stored or passed instances keep deserializing; changing it makes earlier
     * serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 待预约
     */
    public static final int STATUS_WAITTING_RESERVATION = 0;

    /**
     * 待消费
     */
    public static final int STATUS_WAITTING_CONSUME = 1;

    /**
     * 已完成
     */
    public static final int STATUS_DONE = 2;

    /**
     * 已失效
     */
    public static final int STATUS_SHOW = 3;

    /**
     * 待付款
     */
    public static final int STATUS_WAITTING_PAY = 4;

    /**
     * 已发货,待收货
     */
    public static final int STATUS_WATTTING_RECEIVED = 5;

    /**
     * 退货中
     */
    public static final int STATUS_RETURNING = 6;

    /**
     * 退货完成
     */
    public static final int STATUS_RETURN_DONE = 7;

    /**
     * 订单编号
     */
    private String mOrderCode;

    /**
     * 产品编号
     */
    private String mPid;

    /**
     * 预约状态
     */
    private int mStatus;

    /**
     * 是否可退。True:是;False:否
     */
    private boolean mIsReturn;

    /**
     * 是否可换。True:是;False:否
     */
    private boolean mIsReplace;

    /**
     * 过期时间
     */
    private String mExpireDate;

    /**
     * 产品编码
     */
    private String mProductCode;

    /**
     * 产品名称
     */
    private String mProductName;

    /**
     * 产品图片
     */
    private String mProductImage;

    /**
     * 产品类型
     */
    private int mProductType;

    /**
     * 产品数量
     */
    private int mCount;

    /**
     * 单价
     */
    private float mPrice;

    /**
     * 实付款
     */
    private float mRealPrice;

    /**
     * 是否可以评论
     */
    private boolean mIsCanComment;

    /**
     * 是否选中
     */
    private boolean mIsChack = false;

    /**
     * 是否过期
     */
    private boolean mIsExpire;

    /**
     * Leaves every field at its Java default (null, 0 or false) until the setters fill it.
     */
    public OrderDetailInfo() {
    }

    /**
     * Fills every field except mIsChack and mIsExpire, which stay false. In the parameter list
     * count comes before productType, so callers must pass them in that order.
     */
    public OrderDetailInfo(String orderCode, String pid, int status,
            boolean isReturn, boolean isReplace, String expireDate,
            String productCode, String productName, String productImage,
            int count, int productType, float price, float realPrice,
            boolean isCanComment) {
        super();
        this.mOrderCode = orderCode;
        this.mPid = pid;
        this.mStatus = status;
        this.mIsReturn = isReturn;
        this.mIsReplace = isReplace;
        this.mExpireDate = expireDate;
        this.mProductCode = productCode;
        this.mProductName = productName;
        this.mProductImage = productImage;
        this.mProductType = productType;
        this.mCount = count;
        this.mPrice = price;
        this.mRealPrice = realPrice;
        this.mIsCanComment = isCanComment;
    }

    public String getmOrderCode() {
        return mOrderCode;
    }

    public void setmOrderCode(String orderCode) {
        this.mOrderCode = orderCode;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String pid) {
        this.mPid = pid;
    }

    /**
     * Status code as stored; the class constants run from STATUS_WAITTING_RESERVATION at 0 to
     * STATUS_RETURN_DONE at 7, and getDetailStatusName matches it against the
     * order_detail_status_id resource.
     */
    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    public boolean ismIsReturn() {
        return mIsReturn;
    }

    public void setmIsReturn(boolean isReturn) {
        this.mIsReturn = isReturn;
    }

    public boolean ismIsReplace() {
        return mIsReplace;
    }

    public void setmIsReplace(boolean isReplace) {
        this.mIsReplace = isReplace;
    }

    public String getmExpireDate() {
        return mExpireDate;
    }

    public void setmExpireDate(String expireDate) {
        this.mExpireDate = expireDate;
    }

    public String getmProductCode() {
        return mProductCode;
    }

    public void setmProductCode(String productCode) {
        this.mProductCode = productCode;
    }

    public String getmProductName() {
        return mProductName;
    }

    public void setmProductName(String productName) {
        this.mProductName = productName;
    }

    public String getmProductImage() {
        return mProductImage;
    }

    public void setmProductImage(String productImage) {
        this.mProductImage = productImage;
    }

    public int getmProductType() {
        return mProductType;
    }

    public void setmProductType(int productType) {
        this.mProductType = productType;
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int count) {
        this.mCount = count;
    }

    public float getmPrice() {
        return mPrice;
    }

    public void setmPrice(float price) {
        this.mPrice = price;
    }

    public float getmRealPrice() {
        return mRealPrice;
    }

    public void setmRealPrice(float realPrice) {
        this.mRealPrice = realPrice;
    }

    public boolean ismIsChack() {
        return mIsChack;
    }

    /**
     * The selection flag lives only on this object; no constructor sets it, so a new instance
     * starts unselected.
     */
    public void setmIsChack(boolean isChack) {
        this.mIsChack = isChack;
    }

    public boolean ismIsCanComment() {
        return mIsCanComment;
    }

    public void setmIsCanComment(boolean isCanComment) {
        this.mIsCanComment = isCanComment;
    }

    /**
     * Reads the id and text arrays from resources on every call and scans all ids without
     * stopping, so a duplicated id yields its last match, and a status that matches nothing yields
     * null. The arrays are paired by index: with ids {0, 1, 2}, status 2 returns the third string.
     * The text array must therefore be at least as long as the id array.
     */
    public static String getDetailStatusName(Context context, int status) {
        int[] statusIds = context.getResources().getIntArray(
                R.array.order_detail_status_id);
        String[] statusName = context.getResources().getStringArray(
                R.array.order_detail_status_str);

        String str = null;
        for (int i = 0; i < statusIds.length; i++) {
            if (status == statusIds[i]) {
                str = statusName[i];
            }
        }
        return str;
    }

    public boolean ismIsExpire() {
        return mIsExpire;
    }

    public void setmIsExpire(boolean isExpire) {
        this.mIsExpire = isExpire;
    }

    /**
     * Static accessors for the serial version and three status constants, for callers that read
     * them through methods rather than the fields.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static int getStatusDone() {
        return STATUS_DONE;
    }

    public static int getStatusReturnDone() {
        return STATUS_RETURN_DONE;
    }

    public static int getStatusReturning() {
        return STATUS_RETURNING;
    }

}
