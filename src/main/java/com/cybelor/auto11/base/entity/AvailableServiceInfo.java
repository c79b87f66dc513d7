/*
 * Serializable record of one order that can be serviced: its code, the service area's name and
 * pid, and its list of OrderDetailInfo products. It also holds a selection flag that starts false
 * and is not set by either constructor.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 可服务信息
 */
public class AvailableServiceInfo implements Serializable {

	/** 是否选中 */
	private boolean mIsChack = false;
	
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单号 */
	private String mOrderCode;

	/** 服务区域 */
	private String mServiceArea;

	/** 服务区域PID */
	private String mServiceAreaPid;

	/** 商品列表 */
	private List<OrderDetailInfo> mProducts;

	public AvailableServiceInfo() {

	}

	/**
	 * The product list is kept by reference. To serialize this object, the list and every
	 * OrderDetailInfo in it must themselves be serializable.
	 */
	public AvailableServiceInfo(String orderCode, String serviceArea,
			String serviceAreaPid, List<OrderDetailInfo> products) {
		this.mOrderCode = orderCode;
		this.mServiceArea = serviceArea;
		this.mServiceAreaPid = serviceAreaPid;
		this.mProducts = products;
	}

	public String getmOrderCode() {
		return mOrderCode;
	}

	public void setmOrderCode(String orderCode) {
		this.mOrderCode = orderCode;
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

	public List<OrderDetailInfo> getmProducts() {
		return mProducts;
	}

	public void setmProducts(List<OrderDetailInfo> products) {
		this.mProducts = products;
	}

	/**
	 * The flag has its own getter and setter, since neither constructor takes it.
	 */
	public boolean ismIsChack() {
		return mIsChack;
	}

	public void setmIsChack(boolean mIsChack) {
		this.mIsChack = mIsChack;
	}
	
	

}
