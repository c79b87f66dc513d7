/*
 * Row container that stacks an optional sticky header view, or, when that is absent, a
 * fixed-height drawable strip, above a required list item view. setContent swaps children only
 * when the references change. onMeasure adds the header or strip height to the item height at the
 * full given width. onLayout places the parts top-down and records where the item starts.
 * dispatchDraw paints the strip last and only when there is no header view.
 */
package com.cybelor.auto11.base.xviewsticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class StickyHeaderGroup extends ViewGroup { 
	
	Drawable stickyBackground;

	/**
	 * Pixel height reserved for stickyBackground; it is used only while stickyView is null.
	 */
	int stickyBackgroundHeight;
	
	View stickyView;
	
	View listItemView;
	
	/**
	 * Top edge of listItemView inside this group, reset on each layout to the header height, the
	 * strip height or 0.
	 */
	int stickyOffset;
	
	public StickyHeaderGroup(Context context) {
		super(context);
	}
	
	/*
	 * Sets the list item view, the optional sticky view and the background
	 * drawn above the item when there is no sticky view.
	 */
	void setContent(View listItemView, View stickyView, Drawable stickyBackground, int stickyBackgroundHeight) {
		if (listItemView == null)
			throw new NullPointerException("List view item must not be null.");
		
		// The reference check skips removing and re-adding the same item view on every rebind.
		if (this.listItemView != listItemView) {
			removeView(this.listItemView);
			this.listItemView = listItemView;
			// Detach the item from any other parent before adding it here.
			ViewParent parent = listItemView.getParent();
			// addView throws IllegalStateException for a child that already has a parent, so the
			// item is detached from its old parent first.
			if (parent != null && parent != this && parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(listItemView);
			}
			addView(listItemView);
		}
		
		if (this.stickyView != stickyView) {
			if (this.stickyView != null)
				removeView(this.stickyView);
			this.stickyView = stickyView;
			if (this.stickyView != null)
				addView(this.stickyView);
		}
		
		// The height is stored only together with a new drawable, so passing the same drawable
		// with a different height keeps the old height.
		if (this.stickyBackground != stickyBackground) {
			this.stickyBackground = stickyBackground;
			this.stickyBackgroundHeight = stickyBackgroundHeight;
			invalidate();
		}
	}
	
	boolean hasStickyView() {
		return this.stickyView != null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
		int height = 0;
		
		// Measure the header if present.
		if (this.stickyView != null) {
			LayoutParams lp = this.stickyView.getLayoutParams();
	        // A missing or non-positive layout height (match_parent and wrap_content are negative)
	        // lets the header take its natural height; a positive height is enforced exactly.
	        if (lp == null || lp.height <= 0) {
	        	this.stickyView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        } else {
	        	this.stickyView.measure(widthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
	        }
			height += this.stickyView.getMeasuredHeight();
		} else if (this.stickyBackground != null) {
			height += this.stickyBackgroundHeight;
		}
		
		// Measure the list item view.
		LayoutParams lp = this.listItemView.getLayoutParams();
        if (lp == null || lp.height <= 0) {
        	this.listItemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
        	this.listItemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
		height += this.listItemView.getMeasuredHeight();
		// The width is always the spec size, whatever the spec mode, and the height is the sum
		// above.
		setMeasuredDimension(availableWidth, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();
		if (this.stickyView != null) {
			int stickyHeight = this.stickyView.getMeasuredHeight();
			this.stickyView.layout(0, 0, width, stickyHeight);
			this.stickyOffset = stickyHeight;
			// The item fills from the header's bottom to the group's bottom, e.g. header 40 and
			// group 140 give the item 40 to 140.
			this.listItemView.layout(0, stickyHeight, width, height);
		} else {
			if (this.stickyBackground != null) {
				this.stickyBackground.setBounds(0, 0, width, this.stickyBackgroundHeight);
				this.stickyOffset = this.stickyBackgroundHeight;
				this.listItemView.layout(0, this.stickyBackgroundHeight, width, height);
			} else {
				this.stickyOffset = 0;
				this.listItemView.layout(0, 0, width, height);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painting after the children puts the strip in the top band that onLayout left free above
		// the item.
		super.dispatchDraw(canvas);
    	// Draw the background only when there is no sticky view.
    	if (this.stickyView == null && this.stickyBackground != null) {
	    	// Clip for android earlier than 3.0
	    	if (Build.VERSION.SDK_INT < 11)
	    		canvas.clipRect(0, 0, getWidth(), this.stickyBackgroundHeight);
	    	this.stickyBackground.draw(canvas);
    	}
	}
	
}
