package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 加油券实体
 */
public class OilCoupon {

	/** 加油券类别ID */
	public String mCouponCatPid;

	/** 加油券列表 */
	public List<CouponInfo> mCoupons;
}
