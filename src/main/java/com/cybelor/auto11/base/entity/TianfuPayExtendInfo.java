package com.cybelor.auto11.base.entity;

/** 天府支付的扩展信息类 */
public class TianfuPayExtendInfo {
	/** 设备IMEI */
	public String mImei;
	/** 纬度 */
	public double mLatitude;
	/** 经度 */
	public double mLongitude;
}
