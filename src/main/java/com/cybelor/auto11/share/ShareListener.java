/*
 * Callbacks a share flow reports: start, success and end.
 */
package com.cybelor.auto11.share;

public interface ShareListener {

	/**
	 * 分享开始执行
	 */
	public void onShareStart();

	/**
	 * 分享执行成功
	 */
	public void onShareSuccess();

	/**
	 * 分享结束
	 */
	public void onShareEnd();
}
