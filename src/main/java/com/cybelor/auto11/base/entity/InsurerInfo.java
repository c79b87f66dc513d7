/*
 * Bundles what an insurance choice needs: a list of InsurerItem entries, a help URL and
 * ensure-money values kept as strings. The accessors store and return the same references, with no
 * copying or checks.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 保险公司信息
 */
public class InsurerInfo {

	/** 保险公司列表 */
	private List<InsurerItem> mInsurers;
	/** 帮助网址 */
	private String mHelpUrl;
	/** 担保金额 */
	private List<String> mEnsureMoney;

	public List<InsurerItem> getmInsurers() {
		return mInsurers;
	}

	public void setmInsurers(List<InsurerItem> mInsurers) {
		this.mInsurers = mInsurers;
	}

	public String getmHelpUrl() {
		return mHelpUrl;
	}

	public void setmHelpUrl(String mHelpUrl) {
		this.mHelpUrl = mHelpUrl;
	}

	public List<String> getmEnsureMoney() {
		return mEnsureMoney;
	}

	public void setmEnsureMoney(List<String> mEnsureMoney) {
		this.mEnsureMoney = mEnsureMoney;
	}

}
