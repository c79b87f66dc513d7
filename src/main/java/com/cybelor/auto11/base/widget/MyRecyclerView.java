/*
 * Adds a load-more callback to RecyclerView that fires when a leftward swipe of more than 30
 * pixels ends while the last item is visible.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {

	private OnLoadMoreListener loadMoreListener;

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Recorded in onInterceptTouchEvent because ACTION_DOWN passes through it first, even when a
	 * child later handles the touch.
	 */
	private float downX;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			float diff = event.getX() - downX;
			// The cast requires a LinearLayoutManager (or subclass) to be set; any other layout
			// manager throws here.
			LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
			// Example: down at x=400, up at x=350 gives diff -50; with 10 items and last visible
			// position 9 the listener fires.
			if (lm.getItemCount() == lm.findLastVisibleItemPosition() + 1 && diff < -30) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public interface OnLoadMoreListener{
		void onLoadMore();
	}
	
	public void setOnMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}
	
}
