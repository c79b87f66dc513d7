/*
 * Public-field record of a pid, a double money amount and a name.
 */
package com.cybelor.auto11.base.entity;

public class QCMoneyInfo {

	public String mPid;
	public double mMoney;
	public String mName;
}
