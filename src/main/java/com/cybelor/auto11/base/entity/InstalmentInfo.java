/*
 * Groups the data for the instalment front page: a URL, a list of Instalment rows and a flag for
 * showing the introduce URL, each stored and returned as given.
 */
package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 分期首页
 */
public class InstalmentInfo {

	private String mUrl;
	private List<Instalment> mInstalments;
	/**
	 * Reads false until setmShowIntroduceUrl(true) is called.
	 */
	private boolean mShowIntroduceUrl;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public List<Instalment> getmInstalments() {
		return mInstalments;
	}

	public void setmInstalments(List<Instalment> mInstalments) {
		this.mInstalments = mInstalments;
	}

	public boolean ismShowIntroduceUrl() {
		return mShowIntroduceUrl;
	}

	public void setmShowIntroduceUrl(boolean mShowIntroduceUrl) {
		this.mShowIntroduceUrl = mShowIntroduceUrl;
	}
}
