/*
 * Holds one return or exchange request as a plain mutable record: order and request codes, request
 * type, status code, apply time, product details, refund amount, amount actually paid and
 * quantity. The refund status codes run from 1 to 11 and the exchange status codes from 1 to 13.
 * The same number therefore means different steps in the two flows, and a status can only be read
 * together with the type. Two static helpers turn a status code into display text by matching it
 * against a paired integer array and string array from the app resources, one pair for each flow.
 */
package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;

/**
 * CLASSNAME: ReturnReplaceInfo <BR>
 * ########################################<BR>
 * ### 退换货信息实体类 ###<BR>
 * ########################################
 */
public class ReturnReplaceInfo {
    // 类型
    // 退款
    public final static int TYPE_RETUAN = 1;
    // 换货
    public final static int TYPE_REPLACE = 2;

    // 退款
    // 审核未通过
    public final static int STATUS_DELIVERY_UN_PASS = 3;
    // 待审核
    public final static int STATUS_DELIVERY_WAIT_AUDIT = 1;
    // 审核通过
    public final static int STATUS_DELIVERY_PASS = 2;
    // 用户已寄送
    public final static int STATUS_DELIVERY_SEND = 4;
    // 商城已收货
    public final static int STATUS_DELIVERY_CONFIRM_RECEIVE = 5;

    // 商城已寄给门店
    public final static int STATUS_DELIVERY_APPLY_FOR_THE_TOOR = 7;
    // 商城已寄给门店
    public final static int STATUS_DELIVERY_STORES = 8;
    // 已退款
    public final static int STATUS_DELIVERY_REFUNDING = 9;
    // 待退款
    public final static int STATUS_DELIVERY_WAIT_REFUND = 10;
    // 商城已寄给门店
    public final static int STATUS_DELIVERY_APPLY_FORS_TORES = 11;
    // 自提上门申请完成
    public final static int STATUS_DELIVERY_END = 6;

    // 换货
    // 待审核
    public final static int STATUS_REPLACEMENT_WAIT_AUDIT = 1;
    // 审核未通过
    public final static int STATUS_REPLACEMENT_UN_PASS = 3;

    /* 自提上门 */
    // 审核通过
    public final static int STATUS_REPLACEMENT_PASS = 2;
    // 客户已寄给商城
    public final static int STATUS_REPLACEMENT_CUSTOMER_SEND = 4;
    // 商城已收件
    public final static int STATUS_REPLACEMENT_CONFIRM_RECEIVE = 5;
    // 商城已寄给客户
    public final static int STATUS_REPLACEMENT_SEND = 6;
    // 申请完成
    public final static int STATUS_REPLACEMENT_END = 7;

    /* 到店维修 */
    // 审核通过
    public final static int STATUS_REPLACEMENT_APPLY_FOR_THE_TOOR = 8;
    // 用户到店维修
    public final static int STATUS_REPLACEMENT_STORES = 9;
    // 商城已寄给门店
    public final static int STATUS_REPLACEMENT_SEND_TO_STORES = 10;
    // 商城已寄给门店
    public final static int STATUS_REPLACEMENT_SEND_STORES = 11;
    // 已出库
    public final static int STATUS_REPLACEMENT_OUT_WAREHOUSE = 12;

    // 申请完成
    public final static int STATUS_REPLACEMENT_APPLY_FOR_STORES = 13;

    // 订单编号
    private String mOrderCode;

    // 退款类型
    private int mType;

    // 退款状态
    private int mStatus;

    // 申请时间
    private String mApplyTime;

    // 退款编号
    private String mReturnReplaceCode;

    // 商品编号
    private String mProductCode;

    // 商品图片
    private String mProductImage;

    // 商品名称
    private String mProductName;

    // 商品类型
    private int mProductType;

    // 退款金额
    private float mReturnMoeny;

    // 支付实际金额
    private float mRealPrice;

    // 数量
    private int mCount;

    /**
     * Leaves every string null and every number 0. Since 0 matches neither TYPE constant nor any
     * status constant, an instance built this way has no valid type or status until the setters
     * run.
     */
    public ReturnReplaceInfo() {
        super();
    }

    /**
     * Arguments go straight into fields in the order given. Neighbours often share a type: the run
     * of five strings from apply time to product name, and the refund amount followed by the paid
     * amount, both float. Swapping two of them still compiles and silently mixes up values. The
     * last parameter is named count but fills mCount.
     */
    public ReturnReplaceInfo(String mOrderCode, int mType, int mStatus,
            String mApplyTime, String mReturnReplaceCode, String mProductCode,
            String mProductImage, String mProductName, int mProductType,
            float mReturnMoeny, float mRealPrice, int count) {
        super();
        this.mOrderCode = mOrderCode;
        this.mType = mType;
        this.mStatus = mStatus;
        this.mApplyTime = mApplyTime;
        this.mReturnReplaceCode = mReturnReplaceCode;
        this.mProductCode = mProductCode;
        this.mProductImage = mProductImage;
        this.mProductName = mProductName;
        this.mProductType = mProductType;
        this.mReturnMoeny = mReturnMoeny;
        this.mRealPrice = mRealPrice;
        this.mCount = count;
    }

    public String getmOrderCode() {
        return mOrderCode;
    }

    public void setmOrderCode(String mOrderCode) {
        this.mOrderCode = mOrderCode;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * The returned code belongs to the refund set or the exchange set depending on getmType(),
     * because both sets reuse the numbers 1 to 11.
     */
    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmApplyTime() {
        return mApplyTime;
    }

    public void setmApplyTime(String mApplyTime) {
        this.mApplyTime = mApplyTime;
    }

    public String getmReturnReplaceCode() {
        return mReturnReplaceCode;
    }

    public void setmReturnReplaceCode(String mReturnReplaceCode) {
        this.mReturnReplaceCode = mReturnReplaceCode;
    }

    public String getmProductCode() {
        return mProductCode;
    }

    public void setmProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getmProductImage() {
        return mProductImage;
    }

    public void setmProductImage(String mProductImage) {
        this.mProductImage = mProductImage;
    }

    public String getmProductName() {
        return mProductName;
    }

    public void setmProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public int getmProductType() {
        return mProductType;
    }

    public void setmProductType(int mProductType) {
        this.mProductType = mProductType;
    }

    public float getmReturnMoeny() {
        return mReturnMoeny;
    }

    public void setmReturnMoeny(float mReturnMoeny) {
        this.mReturnMoeny = mReturnMoeny;
    }

    public float getmRealPrice() {
        return mRealPrice;
    }

    public void setmRealPrice(float mRealPrice) {
        this.mRealPrice = mRealPrice;
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    // 根据状态码获取状态描述
    public static String getStatusReturnName(Context mContext, int status) {
        // Stays null unless a matching id is found, so an unknown status yields null rather than
        // an empty label.
        String mStatusContent = null;

        // Ids and labels are paired by position: the label at index i belongs to the id at index
        // i. Both resource arrays must be kept in the same order, and the label array must be at
        // least as long as the id array.
        int[] status_id = mContext.getResources().getIntArray(
                R.array.return_status_id);

        String[] mStatusMenus = mContext.getResources().getStringArray(
                R.array.return_status_str);

        // Linear scan that stops at the first match, so a duplicated id always resolves to its
        // first label. For example, with ids {1, 2, 3} and status 2, the match is at index 1 and
        // the second label is returned.
        for (int i = 0; i < status_id.length; i++) {
            if (status == status_id[i]) {
                mStatusContent = mStatusMenus[i];
                break;
            }
        }

        // Callers that display this text must handle null for any status code missing from the id
        // array.
        return mStatusContent;

    }

    // 根据状态码获取状态描述
    public static String getStatusReplaceName(Context mContext, int status) {
        // Same lookup as getStatusReturnName but over the exchange arrays. Because the two code
        // sets overlap, passing a refund status here can return the exchange label for the same
        // number instead of null.
        String mStatusContent = null;

        int[] status_id = mContext.getResources().getIntArray(
                R.array.replace_status_id);

        String[] mStatusMenus = mContext.getResources().getStringArray(
                R.array.replace_status_str);

        for (int i = 0; i < status_id.length; i++) {
            if (status == status_id[i]) {
                mStatusContent = mStatusMenus[i];
                break;
            }
        }
        return mStatusContent;

    }

}
