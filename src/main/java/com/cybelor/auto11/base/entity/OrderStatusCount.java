/*
 * Carries six order counters, among them unpaid, unreceived and return counts, as plain int fields
 * behind getters and setters. With no constructor, every count starts at 0. The setters store any
 * int, negatives included, without checks. Unlike the order classes beside it, it is not
 * serializable.
 */
package com.cybelor.auto11.base.entity;

/**
 * 每个订单状态的数量
 * 
 */
public class OrderStatusCount {

    /**
     * 待付款订单数量
     */
    private int mUnpaidCount;

    /**
     * 待收货订单数量
     */
    private int mUnreceived;

    /**
     * 预约待消费数量
     */
    private int mWaitingReservCount;

    /**
     * 预约车辆追踪数量
     */
    private int mCarTrackCount;

    /**
     * 订单售后数量
     */
    private int mReturnCount;
    
    
    /**
     * 充值订单
     */
    private int mUnpaidBillCount;

    public int getmUnpaidCount() {
        return mUnpaidCount;
    }

    public void setmUnpaidCount(int unpaidCount) {
        this.mUnpaidCount = unpaidCount;
    }

    public int getmUnreceived() {
        return mUnreceived;
    }

    public void setmUnreceived(int unreceived) {
        this.mUnreceived = unreceived;
    }

    public int getmWaitingReservCount() {
        return mWaitingReservCount;
    }

    public void setmWaitingReservCount(int waitingReservCount) {
        this.mWaitingReservCount = waitingReservCount;
    }

    public int getmCarTrackCount() {
        return mCarTrackCount;
    }

    public void setmCarTrackCount(int carTrackCount) {
        this.mCarTrackCount = carTrackCount;
    }

    public int getmReturnCount() {
        return mReturnCount;
    }

    public void setmReturnCount(int returnCount) {
        this.mReturnCount = returnCount;
    }

    /**
     * The unpaid bill count is kept apart from mUnpaidCount, and neither counter is derived from
     * the other.
     */
    public int getmUnpaidBillCount() {
        return mUnpaidBillCount;
    }

    public void setmUnpaidBillCount(int unpaidBillCount) {
        this.mUnpaidBillCount = unpaidBillCount;
    }

}
