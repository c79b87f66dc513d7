/*
 * Extends ScrollView to forward every scroll position change to one optional listener, after
 * ScrollView has handled it.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	private OnScrollListener scrollListener;
	 
	public MyScrollView(Context context) {
		// Both shorter constructors chain down to the three-argument one, passing null attributes
		// and a default style of 0.
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	public interface OnScrollListener {
		
		public void onScrolled(int left, int top, int oldLeft, int oldTop);
	}

}
