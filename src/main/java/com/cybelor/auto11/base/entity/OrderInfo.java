/*
 * Holds one whole order, goods or service, as a serializable bean: status, amounts, the payment
 * split, delivery mode and address, express details, coupon and the list of OrderDetailInfo lines.
 * Callers either build it empty and fill it through the setters, or use the long constructor,
 * which covers the core data but leaves the express, coupon, pay-way, buy-flag, expiry-count and
 * list-product fields at their defaults. getTypeName and getStatusName turn codes into display
 * text through paired resource arrays. Its status numbers differ from OrderDetailInfo's: here 6
 * means done, there 2 does.
 */
package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;

import java.io.Serializable;
import java.util.List;

/**
 * 订单对象
 */
public class OrderInfo implements Serializable {

    /**
     * Fixed at 1; writing an order also needs the nested AddressInfo, CouponInfo,
     * OrderListProductInfo and the detail list to be serializable or null, or it throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 待付款
     */
    public static final int STATUS_WAITTING_PAY = 0;

    /**
     * 待发货
     */
    public static final int STATUS_WAITTING_SHIPMENT = 1;

    /**
     * 待收货
     */
    public static final int STATUS_WATTTING_RECEIVE = 2;

    /**
     * 待预约
     */
    public static final int STATUS_WATTTING_RESERVATION = 3;

    /**
     * 待取货
     */
    public static final int STATUS_WATTTING_GET = 4;

    /**
     * 待施工
     */
    public static final int STATUS_WATTTING_SERVICE = 5;

    /**
     * 完成
     */
    public static final int STATUS_DONE = 6;

    /**
     * 取消
     */
    public static final int STATUS_CANCEL = 7;

    /**
     * 配送完成
     */
    public static final int STATUS_DELIVERY_DONE = 8;

    /**
     * 退货完成
     */
    public static final int STATUS_RETURN_DONE = 9;

    /**
     * 订单类型:全部
     */
    public static final int TYPE_ALL = 2;

    /**
     * 订单类型:商品
     */
    public static final int TYPE_GOODS = 0;

    /**
     * 订单类型:服务
     */
    public static final int TYPE_SERVICE = 1;

    /**
     * 配送方式:快递配送
     */
    public static final int PICK_TYPE_EXPRESS = 0;

    /**
     * 配送方式:自提
     */
    public static final int PICK_TYPE_SELF = 1;

    /**
     * 待预约
     */
    public static final int TYPE_WAITTING = 99;

    /**
     * 相关标识
     */
    public static final int STATUS_ALL = 99;

    /**
     * 订单编号
     */
    private String mOrderCode;

    /**
     * 产品编号
     */
    private String mPid;

    /**
     * 类型
     */
    private int mType;

    /**
     * 订单售后商品过期数
     */
    private int mExpireProductCount;

    /**
     * 到期的提示
     */
    private OrderListProductInfo mOrderListProduct;

    /**
     * 状态
     */
    private int mStatus;

    /**
     * 状态字符串
     */
    private String mStatusString;

    /**
     * 订单时间
     */
    private String mOrderTime;

    /**
     * 订单金额
     */
    private float mOrderMoney;

    /**
     * 实际支付方式，0:在线支付; 1:货到付款
     */
    private int mRealPayType;

    /**
     * 实际支付金额
     */
    private float mRealPay;

    /**
     * 消耗钱包
     */
    private float mWalletPay;

    /**
     * 消耗赠送钱包
     */
    private float mRedWalletPay;

    /**
     * 配送方式,0:快递配送(送货上门); 1:门店授权点自提
     */
    private int mDistributionMode;

    /**
     * 配送时间
     */
    private String mDistributionTime;

    /**
     * 购买用户
     */
    private String mPurchaser;

    /**
     * 服务区域
     */
    private String mServiceArea;

    /**
     * 服务区域Pid
     */
    private String mServiceAreaPid;

    /**
     * 领货地址
     */
    private AddressInfo mAddress;

    /**
     * 自提门店名称
     */
    private String mPickStoreName;

    /**
     * 运单号
     */
    private String mExpressNO;

    /**
     * 物流公司
     */
    private String mExpressName;

    /**
     * 物流公司电话
     */
    private String mExpressPhone;

    /**
     * 备注
     */
    private String mRemark;

    /**
     * 订单详细信息
     */
    private List<OrderDetailInfo> mOrderDetail;

    /**
     * 是否可评论
     */
    private boolean mIsCanComment;

    /**
     * 是否售后商品
     */
    private boolean mIsCanBuy;

    /**
     * 支付方式
     */
    private String mPayWay;

    /**
     * 优惠券
     */
    private CouponInfo mCoupon;

    /**
     * Empty constructor; every field stays at its Java default until the setters run.
     */
    public OrderInfo() {
    }

    /**
     * Copies each argument into its field; remark comes before pickStoreName in the parameter
     * list. The detail list is stored as the reference passed in, so later changes to that list
     * show up in this order.
     */
    public OrderInfo(String orderCode, String pid, int type, int status,
            String statusString, String orderTime, float orderMoney,
            int realPayType, float realPay, float walletPay,
            float redWalletPay, int distributionMode,
            String distributionTime, String purchaser, String serviceArea,
            String serviceAreaPid, AddressInfo address, String remark,
            String pickStoreName, List<OrderDetailInfo> orderDetail,
            boolean isCanComment) {
        this.mOrderCode = orderCode;
        this.mPid = pid;
        this.mType = type;
        this.mStatus = status;
        this.mStatusString = statusString;
        this.mOrderTime = orderTime;
        this.mOrderMoney = orderMoney;
        this.mRealPayType = realPayType;
        this.mRealPay = realPay;
        this.mWalletPay = walletPay;
        this.mRedWalletPay = redWalletPay;
        this.mDistributionMode = distributionMode;
        this.mDistributionTime = distributionTime;
        this.mPurchaser = purchaser;
        this.mServiceArea = serviceArea;
        this.mServiceAreaPid = serviceAreaPid;
        this.mAddress = address;
        this.mPickStoreName = pickStoreName;
        this.mRemark = remark;
        this.mOrderDetail = orderDetail;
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
     * Type code: TYPE_GOODS is 0 and TYPE_SERVICE is 1, with TYPE_ALL at 2 just after them.
     */
    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        this.mType = type;
    }

    /**
     * Status code as stored, normally 0 to 9 from STATUS_WAITTING_PAY to STATUS_RETURN_DONE.
     * STATUS_ALL and TYPE_WAITTING are both 99, so a 99 cannot be traced to one of them by its
     * value alone.
     */
    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    /**
     * The status text is kept apart from mStatus, and nothing here keeps the two in step;
     * getStatusName derives text from a code instead.
     */
    public String getmStatusString() {
        return mStatusString;
    }

    public void setmStatusString(String statusString) {
        this.mStatusString = statusString;
    }

    public String getmOrderTime() {
        return mOrderTime;
    }

    public void setmOrderTime(String orderTime) {
        this.mOrderTime = orderTime;
    }

    /**
     * Amounts are floats, each in its own field; nothing here checks that the real, wallet and
     * gift-wallet payments add up to the order money.
     */
    public float getmOrderMoney() {
        return mOrderMoney;
    }

    public void setmOrderMoney(float orderMoney) {
        this.mOrderMoney = orderMoney;
    }

    public int getmRealPayType() {
        return mRealPayType;
    }

    /**
     * Setter for mRealPayType; unlike the other setters it has no set prefix, so it is called as
     * mRealPayType(value).
     */
    public void mRealPayType(int realPayType) {
        this.mRealPayType = realPayType;
    }

    public float getmRealPay() {
        return mRealPay;
    }

    public void setmRealPay(float realPay) {
        this.mRealPay = realPay;
    }

    public float getmWalletPay() {
        return mWalletPay;
    }

    public void setmWalletPay(float walletPay) {
        this.mWalletPay = walletPay;
    }

    public float getmRedWalletPay() {
        return mRedWalletPay;
    }

    public void setmRedWalletPay(float redWalletPay) {
        this.mRedWalletPay = redWalletPay;
    }

    /**
     * Delivery mode code, matching PICK_TYPE_EXPRESS (0) and PICK_TYPE_SELF (1).
     */
    public int getmDistributionMode() {
        return mDistributionMode;
    }

    public void setmDistributionMode(int distributionMode) {
        this.mDistributionMode = distributionMode;
    }

    public String getmPurchaser() {
        return mPurchaser;
    }

    public void setmPurchaser(String purchaser) {
        this.mPurchaser = purchaser;
    }

    public String getmDistributionTime() {
        return mDistributionTime;
    }

    public void setmDistributionTime(String distributionTime) {
        this.mDistributionTime = distributionTime;
    }

    public String getmServiceArea() {
        return mServiceArea;
    }

    public void setmServiceArea(String serviceArea) {
        this.mServiceArea = serviceArea;
    }

    public String getmServiceAreaPid() {
        return mServiceAreaPid;
    }

    public void setmServiceAreaPid(String serviceAreaPid) {
        this.mServiceAreaPid = serviceAreaPid;
    }

    public AddressInfo getmAddress() {
        return mAddress;
    }

    public void setmAddress(AddressInfo address) {
        this.mAddress = address;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String remark) {
        this.mRemark = remark;
    }

    public boolean ismIsCanComment() {
        return mIsCanComment;
    }

    public void setmIsCanComment(boolean isCanComment) {
        this.mIsCanComment = isCanComment;
    }

    public OrderListProductInfo getmOrderListProduct() {
        return mOrderListProduct;
    }

    public void setmOrderListProduct(OrderListProductInfo orderListProduct) {
        this.mOrderListProduct = orderListProduct;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order's details. It
     * is null unless the constructor or the setter supplied a list.
     */
    public List<OrderDetailInfo> getmOrderDetail() {
        return mOrderDetail;
    }

    public void setmOrderDetail(List<OrderDetailInfo> orderDetail) {
        this.mOrderDetail = orderDetail;
    }

    public String getmPickStoreName() {
        return mPickStoreName;
    }

    public void setmPickStoreName(String pickStoreName) {
        this.mPickStoreName = pickStoreName;
    }

    public int getmExpireProductCount() {
        return mExpireProductCount;
    }

    public void setmExpireProductCount(int expireProductCount) {
        this.mExpireProductCount = expireProductCount;
    }

    /**
     * Loads both resource arrays on each call and compares the type against every id. The last
     * matching index wins, and null comes back when no id matches. With ids {0, 1, 2} and type 1,
     * the loop picks the second entry of order_type_str, so the two arrays must stay paired by
     * index.
     */
    public static String getTypeName(Context context, int type) {
        int[] typeIds = context.getResources().getIntArray(R.array.order_type_id);
        String[] typeName = context.getResources().getStringArray(
                R.array.order_type_str);

        String typeStr = null;
        for (int i = 0; i < typeIds.length; i++) {
            if (type == typeIds[i]) {
                typeStr = typeName[i];
            }
        }
        return typeStr;
    }

    /**
     * Runs the same scan as getTypeName over order_status_id and order_status_str. A status found
     * in no id, such as a 99 absent from the array, gives null, and the string array must be at
     * least as long as the id array.
     */
    public static String getStatusName(Context context, int status) {
        int[] statusIds = context.getResources().getIntArray(R.array.order_status_id);
        String[] statusName = context.getResources().getStringArray(
                R.array.order_status_str);

        String str = null;
        for (int i = 0; i < statusIds.length; i++) {
            if (status == statusIds[i]) {
                str = statusName[i];
            }
        }
        return str;
    }

    public String getmPayWay() {
        return mPayWay;
    }

    public void setmPayWay(String payWay) {
        this.mPayWay = payWay;
    }

    public CouponInfo getmCoupon() {
        return mCoupon;
    }

    public void setmCoupon(CouponInfo coupon) {
        this.mCoupon = coupon;
    }

    public String getmExpressName() {
        return mExpressName;
    }

    public void setmExpressName(String expressName) {
        this.mExpressName = expressName;
    }

    public String getmExpressNO() {
        return mExpressNO;
    }

    public void setmExpressNO(String expressNO) {
        this.mExpressNO = expressNO;
    }

    public String getmExpressPhone() {
        return mExpressPhone;
    }

    public void setmExpressPhone(String expressPhone) {
        this.mExpressPhone = expressPhone;
    }

    public boolean ismIsCanBuy() {
        return mIsCanBuy;
    }

    public void setmIsCanBuy(boolean isCanBuy) {
        this.mIsCanBuy = isCanBuy;
    }

    /**
     * Static accessor that returns the serial version, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
