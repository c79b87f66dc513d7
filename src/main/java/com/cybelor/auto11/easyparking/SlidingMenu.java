/*
 * Horizontal scroll container that reveals a side menu: its single LinearLayout child holds the
 * menu at index 0 and the content at index 1, sized on first measure so that scroll x 0 shows the
 * menu and scroll x equal to the menu width shows the content. Every scroll change scales, fades
 * and shifts the menu and scales the content according to the scroll position. openMenu, closeMenu
 * and toggleMenu move between the two ends and keep MapViewFragment's centerView and sliding
 * offset in step, while isMenuOpen and autoSlide decide how touches and scrolls settle.
 */
package com.cybelor.auto11.easyparking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.easyparking.map.activity.MapViewFragment;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint("ClickableViewAccessibility")
public class SlidingMenu extends HorizontalScrollView {

	private ViewGroup menuView;
	private ViewGroup contentView;

	private int initialState = 1;

	private int screenWidth;

	/**
	 * Width of content left in view beside the open menu.
	 */
	private int menuOffset;

	/**
	 * Menu width and the scroll x that shows the content fully, e.g. a 1080 px screen with a 150
	 * px offset gives 930.
	 */
	private int scrollDistance;

	private boolean layoutDone;

	/**
	 * While true, each scroll change smooth-scrolls back to the content, so only after openMenu
	 * clears it can the menu stay shown.
	 */
	private boolean autoSlide = true;
	public boolean isMenuOpen = false;
	private int halfScrollDistance;

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = getScreenWidth(context);
		TypedArray attributesArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.SlidingMenu, defStyle, 0);
		int attributeCount = attributesArray.getIndexCount();
		int attributeCode;
		for (int i = 0; i < attributeCount; i++) {
			attributeCode = attributesArray.getIndex(i);
			switch (attributeCode) {
			// Case 0 is the first attribute of the SlidingMenu styleable; the loop visits only
			// attributes set in XML, so menuOffset stays 0 when it is absent and the menu then
			// takes the full screen width.
			case 0:
				menuOffset = attributesArray.getDimensionPixelSize(
						attributeCode, (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 50f, getResources()
										.getDisplayMetrics()));
				break;

			default:
				break;
			}
		}
		attributesArray.recycle();
	}

	/**
	 * 首次测量时取出菜单和内容视图并设定宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizing runs only until the first changed layout sets layoutDone, and must come before
		// super.onMeasure so the new widths are the ones measured.
		if (!layoutDone) {
			LinearLayout menuContainer = (LinearLayout) getChildAt(0);
			menuView = (ViewGroup) menuContainer.getChildAt(0);
			contentView = (ViewGroup) menuContainer.getChildAt(1);
			scrollDistance = screenWidth - menuOffset;
			halfScrollDistance = scrollDistance / 2;
			menuView.getLayoutParams().width = scrollDistance;
			contentView.getLayoutParams().width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Every layout with changed bounds jumps to the content without animation, whatever
			// the menu state was.
			scrollTo(scrollDistance, 0);
			layoutDone = true;
		}
	}

	public void scrollToContent() {
		smoothScrollTo(scrollDistance, 0);
	}

	public void openMenu() {
		autoSlide = false;
		if (isMenuOpen) {
			return;
		}
		smoothScrollTo(0, 0);
		if (MapViewFragment.centerView != null) {
			MapViewFragment.centerView.setVisibility(VISIBLE);
			MapViewFragment.setSlidingOffset(scrollDistance);
		}
		isMenuOpen = true;
	}

	public void closeMenu() {
		autoSlide = true;
		if (isMenuOpen) {
			smoothScrollTo(scrollDistance, 0);
			if (MapViewFragment.centerView != null) {
				MapViewFragment.centerView.setVisibility(GONE);
				MapViewFragment.setSlidingOffset(scrollDistance);
			}
			isMenuOpen = false;
		}
	}

	public void toggleMenu() {
		if (isMenuOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 按滑动比例缩放、平移菜单并缩放内容
		float scale = l * 1.0f / scrollDistance;
		// scale runs from 0 with the menu fully shown to 1 with the content shown; at l=465 of 930
		// it is 0.5, giving menu scale 0.85, alpha 0.8, shift 325.5 px and content scale 0.9.
		float leftAlpha = 0.6f + 0.4f * (1 - scale);
		float translationX = scrollDistance * scale * 0.7f;
		ViewHelper.setScaleX(menuView, 1 - 0.3f * scale);
		ViewHelper.setScaleY(menuView, 1 - 0.3f * scale);
		ViewHelper.setAlpha(menuView, leftAlpha);
		ViewHelper.setTranslationX(menuView, translationX);
		// Content scales about its left edge and vertical centre, so its left edge stays put while
		// it shrinks.
		ViewHelper.setPivotX(contentView, 0f);
		ViewHelper.setPivotY(contentView, contentView.getHeight() / 2);
		ViewHelper.setScaleX(contentView, 0.8f + 0.2f * scale);
		ViewHelper.setScaleY(contentView, 0.8f + 0.2f * scale);
		if (autoSlide) {
			scrollToContent();
		}
	}

	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int distance = getScrollX();
			// On release a scroll x of 10 px or less counts as open and snaps to the menu;
			// otherwise an open menu goes through closeMenu and a closed one snaps back to the
			// content; ACTION_UP is consumed and other actions get the default scrolling.
			if (distance <= 10) {
				smoothScrollTo(0, 0);
				isMenuOpen = true;
			} else if (isMenuOpen) {
				closeMenu();
			} else {
				smoothScrollTo(scrollDistance, 0);
				isMenuOpen = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the menu closed touches are never intercepted, leaving them to the content's
		// children.
		if (isMenuOpen) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
