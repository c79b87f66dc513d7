/*
 * Holds the tracking state of an order: a delivery mode name, waybill number, logistics company
 * and a list of TrackDetailInfo steps. Here the delivery mode is a String, unlike the int code in
 * OrderInfo. It is not serializable.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 追踪车辆的当前状态信息
 * 
 */
public class OrderTrackInfo {

    /**
     * 运送方式名称
     */
    private String mDistributionMode;

    /**
     * 运单号码-是否有返回
     */
    private String mWaybillNumber;

    /**
     * 物流公司
     */
    private String mLogisticsCompany;

    /**
     * 追踪详细的信息
     */
    private List<TrackDetailInfo> mTrackDetail;

    public OrderTrackInfo() {
    }

    /**
     * Stores the four values as given. The detail list is kept by reference, so whoever built it
     * can still change what getmTrackDetail returns.
     */
    public OrderTrackInfo(String distributionMode, String waybillNumber,
            String logisticsCompany, List<TrackDetailInfo> trackDetail) {
        super();
        this.mDistributionMode = distributionMode;
        this.mWaybillNumber = waybillNumber;
        this.mLogisticsCompany = logisticsCompany;
        this.mTrackDetail = trackDetail;
    }

    public String getmDistributionMode() {
        return mDistributionMode;
    }

    public void setmDistributionMode(String distributionMode) {
        this.mDistributionMode = distributionMode;
    }

    public String getmWaybillNumber() {
        return mWaybillNumber;
    }

    public void setmWaybillNumber(String waybillNumber) {
        this.mWaybillNumber = waybillNumber;
    }

    public String getmLogisticsCompany() {
        return mLogisticsCompany;
    }

    public void setmLogisticsCompany(String logisticsCompany) {
        this.mLogisticsCompany = logisticsCompany;
    }

    public List<TrackDetailInfo> getmTrackDetail() {
        return mTrackDetail;
    }

    public void setmTrackDetail(List<TrackDetailInfo> trackDetail) {
        this.mTrackDetail = trackDetail;
    }

}
