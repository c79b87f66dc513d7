/*
 * Pager that reports the current page index and the drawable shown by the view at that index in
 * itemViews.
 */
package com.cybelor.auto11.easyparking.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class MyImgScroll extends ViewPager {

	List<View> itemViews;
	int index = 0;
	boolean scrollable = true;
	int lastIndex = 0;
	int curIndex = 0;

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurIndex() {
		return curIndex;
	}

	public Drawable getCurDrawable() {
		// itemViews must be set, curIndex in range and the view there an ImageView, or this
		// throws.
		ImageView img = (ImageView) itemViews.get(curIndex);
		return img.getDrawable();
	}

}
