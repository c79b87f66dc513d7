/*
 * Pairs a public list of RechargeInfo products with a public mMobileOp string.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 话费充值产品信息
 */
public class PhoneRechargingPro {

	public List<RechargeInfo> mProducts;

	public String mMobileOp;

}
