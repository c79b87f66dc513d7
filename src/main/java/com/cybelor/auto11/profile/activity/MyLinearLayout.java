/*
 * A LinearLayout that hides itself, by setting GONE, on any touch that reaches its own
 * onTouchEvent. It returns true for every such event, so the event is consumed either way.
 */
package com.cybelor.auto11.profile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class MyLinearLayout extends LinearLayout
{

	public MyLinearLayout(Context context)
	{
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MyLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.getVisibility() == View.VISIBLE)
		{
			this.setVisibility(View.GONE);
		}
		// true is returned even when the layout is already hidden, so no touch that reaches this
		// handler is passed on to its parent.
		return true;
	}

}
