/*
 * Serializable holder for a bank card: account number, card holder, opening bank, branch and a
 * logo address, all plain strings that are set and read one by one.
 */
package com.cybelor.auto11.easyparking.bean;

import java.io.Serializable;

public class BankInfo implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	private String mAccountNumber;// 银行账号

	private String mHolder;// 持卡人

	private String mDepositBank;// 开户银行

	private String mBankLogo;// 银行Logo地址

	private String mSubBank;// 银行支行

	public String getAccountNumber() {
		return mAccountNumber;
	}

	public void setAccountNumber(String mAccountNumber) {
		this.mAccountNumber = mAccountNumber;
	}

	public String getHolder() {
		return mHolder;
	}

	public void setHolder(String mHolder) {
		this.mHolder = mHolder;
	}

	public String getDepositBank() {
		return mDepositBank;
	}

	public void setDepositBank(String mDepositBank) {
		this.mDepositBank = mDepositBank;
	}

	public String getBankLogo() {
		return mBankLogo;
	}

	public void setBankLogo(String mBankLogo) {
		this.mBankLogo = mBankLogo;
	}

	/**
	 * The branch accessors keep the m prefix in their names while the other four drop it, so
	 * callers must use getmSubBank and setmSubBank.
	 */
	public String getmSubBank() {
		return mSubBank;
	}

	public void setmSubBank(String mSubBank) {
		this.mSubBank = mSubBank;
	}

}
