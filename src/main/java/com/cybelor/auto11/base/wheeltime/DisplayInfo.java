/*
 * Reads the screen height in pixels once, at construction, and returns that stored value
 * afterwards.
 */
package com.cybelor.auto11.base.wheeltime;

import android.content.Context;

/**
 * 屏幕尺寸信息
 */
public class DisplayInfo {

	private int heightPixels;

	public DisplayInfo(Context context) {
		heightPixels = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * @return 屏幕高度（像素）
	 */
	public int getHeightPixels() {
		return heightPixels;
	}
}
