/*
 * Builds a reusable title bar by inflating common_titlebar into this RelativeLayout and styling it
 * from common_title attributes in the constructor. The constructor decides which of the back,
 * close and right buttons are shown and keeps their inner text views so the setters can later
 * change text, background and visibility directly. Clicks on the three buttons arrive at onClick,
 * which turns them into codes 0, 1 and 2 for the listener given to setOnTitleClickListener. A
 * count badge for the right button is created on the first setRightBtnCount call and reused
 * afterwards.
 */
package com.cybelor.auto11.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BadgeView;

import java.lang.ref.WeakReference;

/**
 * 自定义组合控件:公用titlebar
 * 
 * 
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

	/**
	 * Wraps the listener, which clickListener also holds strongly so it stays alive while set.
	 */
	private WeakReference<OnTitleClickListener> clickListenerRef;

	private OnTitleClickListener clickListener;

	private int titleSize;
	private int titleColor;
	private int buttonTextSize;
	private int titleBarColor;
	private boolean bottomLineVisible;
	private String titleText;
	private String leftText;
	private String rightText;
	private String closeText;
	/**
	 * Resource ids read with a default of -1; only values above zero are applied as backgrounds.
	 */
	private int backBtnBackground;
	private int closeBtnBackground;
	private int rightBtnBackground;
	private boolean rightBtnRed;
	private BadgeView badgeView;
	private TextView titleView;
	private TextView backBtnText;
	private View backBtn;
	private View closeBtn;
	private TextView closeBtnText;
	private View rightBtn;
	private TextView rightBtnText;
	private ImageView redDot;
	/**
	 * Width set on the right text view; stays 0 when the right button was hidden at construction,
	 * and it also shifts the badge position.
	 */
	private int rightBtnWidth;
	
	private boolean leftVisible;
	private boolean rightVisible;
	private boolean closeVisible;

	/** 点击事件监听 */
	public interface OnTitleClickListener {
		/**
		 * buttonId is 0 for the back button, 1 for the right button and 2 for the close button.
		 */
		public void onTitleClick(int buttonId);
	}

	public CommonTitle(Context context) {
		this(context, null);
	}

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 属性按 common_title 样式中的下标读取
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.common_title);

		// titleSize and buttonTextSize are plain ints passed to setTextSize, which treats them as
		// sp, so 22 means 22sp.
		titleSize = array.getInt(2, 22);
		titleColor = array.getColor(3, getResources().getColor(R.color.server_item_color));
		buttonTextSize = array.getInt(4, 16);
		titleBarColor = array.getColor(0, getResources().getColor(R.color.common_menu_bkg));
		bottomLineVisible = array.getBoolean(17, true);
		backBtnBackground = array.getResourceId(7, -1);
		closeBtnBackground = array.getResourceId(11, -1);
		rightBtnBackground = array.getResourceId(8, -1);
		rightBtnRed = array.getBoolean(13, false);
		
		titleText = array.getString(1);
		leftText = array.getString(5);
		rightText = array.getString(6);
		closeText = array.getString(10);
		
		leftVisible = array.getBoolean(9, true);
		rightVisible = array.getBoolean(14, true);
		closeVisible = array.getBoolean(12, false);
		
		// Becomes the right padding of the right button; the left padding always uses the shared
		// margin dimension.
		int rightMargin = (int) array.getDimension(15, getResources().getDimension(R.dimen.activity_left_right_margins));

		// Inflating with this as root attaches the layout's children to this view, so the
		// findViewById calls below can find them.
		View.inflate(context, R.layout.common_titlebar, this);

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setTextSize(titleSize);
		titleView.setTextColor(titleColor);
		titleView.setText(titleText);

		findViewById(R.id.root_layout).setBackgroundColor(titleBarColor);
		findViewById(R.id.bottom_line).setVisibility(
				bottomLineVisible ? View.VISIBLE : View.GONE);

		backBtn = findViewById(R.id.title_back_btn);
		// INVISIBLE keeps the hidden back button's space in the layout, whereas the close button
		// below uses GONE and gives its space up.
		backBtn.setVisibility(leftVisible ? View.VISIBLE : View.INVISIBLE);
		if (leftVisible) {
			// backBtnText is only assigned when the left button is visible here, so setLeftText
			// and setLeftImg need that button to have been visible at construction.
			backBtnText = (TextView) findViewById(R.id.title_back_btn_content);
			backBtnText.setText(leftText != null ? leftText : "");
			backBtnText.setTextSize(buttonTextSize);

			if (backBtnBackground > 0) {
				backBtnText.setBackgroundResource(backBtnBackground);
			}
		}

		closeBtn = findViewById(R.id.title_close_btn);
		closeBtn.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
		if (closeVisible) {
			closeBtnText = (TextView) findViewById(R.id.title_close_btn_content);
			closeBtnText.setText(closeText != null ? closeText : "");
			closeBtnText.setTextSize(buttonTextSize);

			if (closeBtnBackground > 0) {
				closeBtnText.setBackgroundResource(closeBtnBackground);
			}
		}

		rightBtn = findViewById(R.id.title_rightBtn);
		rightBtn.setPadding(
				(int) getResources().getDimension(
						R.dimen.activity_left_right_margins), 0, rightMargin, 0);
		rightBtn.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
		if (rightVisible) {
			// rightBtnText is likewise only assigned here, so the right-text setters need the
			// right button to have been visible at construction.
			rightBtnText = (TextView) findViewById(R.id.title_rightBtn_content);

			// WRAP_CONTENT (-2) is passed as the default, so an unset width leaves the text view
			// wrapping its content.
			rightBtnWidth = (int) array.getDimension(
					16,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rightBtnText.getLayoutParams().width = rightBtnWidth;

			rightBtnText.setText(rightText != null ? rightText : "");
			rightBtnText.setTextSize(buttonTextSize);

			if (rightBtnBackground > 0) {
				rightBtnText.setBackgroundResource(rightBtnBackground);
			}

			if (rightBtnRed) {
				rightBtnText.setTextColor(getContext().getResources()
						.getColorStateList(R.color.common_red));
			}

		}
		redDot = (ImageView) findViewById(R.id.right_red_dot);

		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		// Must come after the last attribute read, including the width read inside the
		// right-button branch.
		array.recycle();
	}

	/**
	 * 设置点击事件监听
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener) {

		clickListener = listener;
		clickListenerRef = new WeakReference<OnTitleClickListener>(listener);
	}

	/**
	 * 设置title
	 */
	public void setTitleText(int resId) {

		titleView.setText(resId);
	}

	/**
	 * 获取标题文本
	 */
	public String getTitleText() {

		return titleView.getText().toString();
	}

	/**
	 * 设置title
	 */
	public void setTitleText(String text) {

		titleView.setText(text);
	}

	/**
	 * 设置左边按钮文本
	 */
	public void setLeftText(int resId) {

		backBtnText.setText(resId);
	}

	/**
	 * 设置左边按钮显示
	 */
	public void setLeftVisible(boolean visible) {

		// Uses GONE, unlike the INVISIBLE chosen in the constructor, so hiding here lets the space
		// collapse.
		backBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置右边按钮文本
	 */
	public void setRightText(int resId) {

		rightBtnText.setText(resId);
	}
	
	/**
	 * 设置左边按钮背景
	 */
	public void setLeftImg(int resId) {

		backBtnText.setBackgroundResource(resId);
	}
	
	/**
	 * 设置右边按钮背景
	 */
	public void setRightImg(int resId) {

		rightBtnText.setBackgroundResource(resId);
	}
	
	/**
	 * 设置右边按钮显示
	 */
	public void setRightVisibility(int visbility) {
		// Changes only the inner text view; the rightBtn container, its padding and its click
		// listener are left as they are.
		rightBtnText.setVisibility(visbility);
	}
	

	/**
	 * 设置右边按钮可聚焦
	 */	
	public void setRightButtonFocusablen(Boolean visbility) {
		rightBtnText.setFocusable(visbility);
	}
	
	/**
	 * 设置right红点是否显示
	 */
	public void setRightRedDotVisibility(boolean visibility) {
		if (visibility == true) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.GONE);
		}
	}
	
	/**
	 * text is expected to be a decimal count, handled as in showBadge.
	 */
	public void setRightBtnCount(String text) {
		showBadge(text, rightBtn);
	}
	
	@SuppressLint("NewApi")
	private void showBadge(String text, View v) {
		
		if (badgeView == null) {
			badgeView = new BadgeView(getContext(), v);
			badgeView.setBadgePosition(1);
			badgeView.setTextColor(Color.WHITE);
			
			// setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				badgeView.setBackground(getResources().getDrawable(R.drawable.reddise));
			} else {
				badgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.reddise));
			}
			
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(10);
			badgeView.setPadding(0, 0, 0, 0);
			
			// Example: rightBtnWidth 120 and a 16px margin give 120 + 16 - 14 = 122; with
			// WRAP_CONTENT the width is -2, so 16 - 2 - 14 = 0.
			int offset = (int) (rightBtnWidth + getResources().getDimension(R.dimen.activity_left_right_margins) - 14);
			badgeView.setBadgeMargin(offset, 20);
		}
		
		// "0" or a negative number hides the badge, "150" is shown as "99+", and text that is not
		// a number is only logged, leaving the badge as it was.
		try {
			int count = Integer.parseInt(text);
			if (count < 1) {
				badgeView.hide();
			} else {
				if (count > 99) {
					text = "99+";
				}
				
				badgeView.setText(text);
				if (count > 0) {
					badgeView.show();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {

		// Clicks are ignored when no listener is set or the weak reference has been cleared.
		if (clickListenerRef != null && clickListenerRef.get() != null) {

			if (R.id.title_back_btn == v.getId()) {

				clickListenerRef.get().onTitleClick(0);

			} else if (R.id.title_rightBtn == v.getId()) {

				clickListenerRef.get().onTitleClick(1);

			} else if (R.id.title_close_btn == v.getId()) {

				clickListenerRef.get().onTitleClick(2);

			}
		}
	}

}
