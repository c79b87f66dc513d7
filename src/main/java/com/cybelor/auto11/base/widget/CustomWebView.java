/*
 * Extends WebView to report scrolling to one optional listener, both from the normal scroll
 * callback and again after each touch event.
 */
package com.cybelor.auto11.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context) {
		super(context);
	}

	/**
	 * Public, so it can be assigned directly as well as through setOnCustomScroolChangeListener.
	 */
	public OnWebScrollListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onWebScrolled(l, t, oldl, oldt);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			ret = super.onTouchEvent(event);
		} catch (IllegalStateException e) {
			Log.e("CustomWebView", e.toString());
		}
		if (scrollListener != null) {
			// Sends only the current vertical offset, with the other arguments 0, so on these
			// calls oldt is not the previous position.
			scrollListener.onWebScrolled(0, getScrollY(), 0, 0);
		}
		return ret;
	}
	
	public void setOnCustomScroolChangeListener(OnWebScrollListener listener) {
		scrollListener = listener;
	}

	public interface OnWebScrollListener {
		void onWebScrolled(int l, int t, int oldl, int oldt);
	}

}
