package com.cybelor.auto11.easyparking.bean;

import java.util.List;

/**
 * 权益功能
 * 
 */
public class UserRightsResult {
	/**
	 * 用户权益列表
	 */
	public List<UserRights> mUserRights;
	/**
	 * 有效日期说明
	 */
	public String mValidDateDes;
}
