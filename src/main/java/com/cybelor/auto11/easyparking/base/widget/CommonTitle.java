/*
 * Builds a title bar by inflating a fixed layout into itself and filling it once, in the
 * constructor, from XML attributes. These set a centre title or centre image, a background, a back
 * button and two right buttons with optional text and icons. Afterwards the title text and a "new"
 * badge can be changed. Clicks on the three buttons reach one registered listener as positions 1,
 * 2 and 3.
 */
package com.cybelor.auto11.easyparking.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;

import java.lang.ref.WeakReference;

@SuppressLint("ResourceAsColor")
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

	/**
	 * 标题栏中间显示的文字
	 */
	private TextView titleCenterText;

	/**
	 * 标题栏返回按钮
	 */
	private View backButton;

	/**
	 * 标题栏返回按钮文字
	 */
	private TextView backBtnContent;

	private ImageView backImg;
	/**
	 * 标题栏右边按钮
	 */
	private View rightButton;
	/**
	 * 标题栏右边按钮文字
	 */
	private TextView rightBtnContent;
	/**
	 * 标题栏右边按钮图标
	 */
	private ImageView rightImg;
	private ImageView rightImgSecond;
	

	/**
	 * 标题栏第二个右边按钮
	 */
	private View rightButtonSecond;
	/**
	 * 标题栏右边第二个按钮文字
	 */
	private TextView rightBtnContentSecond;
	
	/**
	 * Raw attribute values; -1 marks a resource id that was not set, and the checks below use > 0
	 * so it is skipped.
	 */
	private String titleText;
	private int backTextRes;
	private int rightTextRes;
	private int rightSecondTextRes;
	private Boolean showBack;
	private Boolean showRight;
	private Boolean showRightSecond;
	private int backImgRes;
	private int rightImgRes;
	private int rightSecondImgRes;
	private int titleTextSize;
	private int btnTextSize;
	private int titleBgRes;
	private int centerBgRes;
	private ImageView newImg;

	/**
	 * Null until setOnTitleClickListener is called, so clicks before then are ignored.
	 */
	private WeakReference<OnTitleClickListener> listener;

	// Keeps the registered listener reachable for as long as this view is.
	private OnTitleClickListener listenerHolder;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeData(context, attrs);
	}

	private void initializeData(Context context, AttributeSet attrs) {
		// Attributes are read by position in the styleable array, so these indices must match its
		// declaration order.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.common_title);

		centerBgRes = attributes.getResourceId(19, -1);

		titleBgRes = attributes.getResourceId(0, -1);
		titleText = attributes.getString(1);
		backTextRes = attributes.getResourceId(5, -1);
		rightTextRes = attributes.getResourceId(6, -1);
		rightSecondTextRes = attributes.getResourceId(20, -1);

		showBack = attributes.getBoolean(9, false);
		showRight = attributes.getBoolean(14, false);
		showRightSecond = attributes.getBoolean(22, false);

		backImgRes = attributes.getResourceId(7, -1);
		rightImgRes = attributes.getResourceId(8, -1);
		rightSecondImgRes = attributes.getResourceId(21, -1);

		titleTextSize = attributes.getInt(2, 22);
		btnTextSize = attributes.getInt(4, 16);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Attaching to this view must come before the findViewById calls below, which search the
		// inflated children.
		mInflater.inflate(R.layout.common_titlebar_ep, this, true);

		titleCenterText = (TextView) findViewById(R.id.title_center_text);
		// A centre image replaces the title: when it is set, the title text and size are not
		// applied.
		if (centerBgRes > 0) {
			ImageView img = (ImageView) findViewById(R.id.conter_img);
			img.setBackgroundResource(centerBgRes);
		} else {
			// An int passed to setTextSize is taken as scaled pixels (sp); the default is 22.
			titleCenterText.setTextSize(titleTextSize);
			titleCenterText.setText(titleText);
		}

		ColorStateList myColor = getContext().getResources().getColorStateList(
				R.color.common_title_text_clors);
		View titlebarLayout = findViewById(R.id.relativelayout);
		// A custom background switches the title colour to a state list; otherwise a fixed colour
		// and the default bar background are used.
		if (titleBgRes > 0) {
			titleCenterText.setTextColor(myColor);
			titlebarLayout.setBackgroundResource(titleBgRes);
		} else {
			titleCenterText.setTextColor(context.getResources().getColor(
					R.color.server_item_color));
			titlebarLayout.setBackgroundResource(R.color.common_titlebar_bg);
		}

		backButton = findViewById(R.id.title_back_btn);
		backImg = (ImageView) findViewById(R.id.common_img);
		
		newImg = (ImageView) findViewById(R.id.common_new);
		
		rightImg = (ImageView) findViewById(R.id.common_right_img);
	
		// The show flags only decide whether text and icon are applied; nothing here changes any
		// view's visibility.
		if (showBack) {
			if (backTextRes > 0) {
				// The button text views are only looked up here, so each stays null when its flag
				// or text is unset.
				backBtnContent = (TextView) findViewById(R.id.title_back_btn_content);
				backBtnContent.setTextSize(btnTextSize);
				backBtnContent.setText(backTextRes);
			}
			if (backImgRes > 0) {
				backImg.setBackgroundResource(backImgRes);
			}
		}
		rightButton = findViewById(R.id.title_rightBtn);
		if (showRight) {
			if (rightTextRes > 0) {
				rightBtnContent = (TextView) findViewById(R.id.title_rightBtn_content);
				rightBtnContent.setTextSize(btnTextSize);
				rightBtnContent.setText(rightTextRes);
			}
			if (rightImgRes > 0) {
				rightImg.setBackgroundResource(rightImgRes);
			}
		}
		
		rightImgSecond = (ImageView) findViewById(R.id.common_right_img_second);
		rightButtonSecond = findViewById(R.id.title_rightBtn_second);
		if (showRightSecond) {
			if (rightSecondTextRes > 0) {
				rightBtnContentSecond = (TextView) findViewById(R.id.title_rightBtn_content_second);
				rightBtnContentSecond.setTextSize(btnTextSize);
				rightBtnContentSecond.setText(rightSecondTextRes);
			}
			if (rightSecondImgRes > 0) {
				rightImgSecond.setBackgroundResource(rightSecondImgRes);
			}
		}
		
		// All three buttons get the click handler even when their show flag is false.
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButtonSecond.setOnClickListener(this);
		
		attributes.recycle();
	}

	/**
	 * Exposes the centre TextView so callers can style it directly.
	 */
	public TextView getmTitleText() {
		return titleCenterText;
	}

	public void setTitleText(String text) {
		titleCenterText.setText(text);
	}
	
	//显示新标记
	public void setdisplayNew(Boolean show){
		// show must not be null, since unboxing a null Boolean throws NullPointerException; GONE
		// also frees the badge's space.
		if(show){
			newImg.setVisibility(View.VISIBLE);
		}else{
			newImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener is read through the weak reference; listenerHolder keeps it reachable.
		if (listener != null && listener.get() != null) {
			// Back is position 1, the first right button 2 and the second 3; any other view id is
			// ignored.
			if (v.getId() == R.id.title_back_btn) {
				listener.get().onTitleClick(1);

			} else if (v.getId() == R.id.title_rightBtn) {
				listener.get().onTitleClick(2);
				
			}else if (v.getId() == R.id.title_rightBtn_second) {
				listener.get().onTitleClick(3);
			}
		}
	}

	public interface OnTitleClickListener {
		public void onTitleClick(int clickPosition);
	}

	/**
	 * Replaces any earlier listener; passing null leaves a reference whose get() is null, so
	 * clicks are then ignored.
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.listener = new WeakReference<OnTitleClickListener>(listener);
		this.listenerHolder = listener;
	}

}
