/*
 * Builds a centred dialog by hand from plain views. createView assembles a vertical column of a
 * hidden title, a content frame, a divider line and a row of two hidden buttons, then wraps it in
 * a Dialog sized to 85% of the screen width. The setters reveal only the parts they are given and
 * return the builder for chaining, and show displays the dialog. Every setter and show use the
 * views and dialog that createView assigns, so createView must run first on each builder.
 */
package com.cybelor.auto11.base.wheeltime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;

/**
 * 居中的提示框：标题、自定义内容、“取消”和“确定”两个按钮。createView() 创建对话框，之后才能调用其他设置和
 * show。按钮点击后先回调再关闭对话框。
 */
public class AlertDialogBuilder {

	private static final int BUTTON_TEXT_COLOR = 0xFF037BFF;
	private static final int DIVIDER_COLOR = 0xFFDDDDDD;

	private Context context;
	private Dialog dialog;
	private DisplayMetrics displayMetrics;
	private TextView titleView;
	private FrameLayout customLayout;
	private TextView negativeButton;
	private TextView positiveButton;
	private View buttonDivider;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		// Screen metrics are read once here; both dpToPx and the dialog width in createView rely
		// on them.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	private int dpToPx(float dp) {
		// Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25 + 0.5 = 41.75, which
		// truncates to 41.
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	public AlertDialogBuilder createView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dpToPx(8));
		root.setBackgroundDrawable(background);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(Color.BLACK);
		int padding = dpToPx(15);
		titleView.setPadding(padding, padding, padding, padding / 2);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		customLayout = new FrameLayout(context);
		root.addView(customLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(DIVIDER_COLOR);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Math.max(1, dpToPx(0.5f)));
		lineParams.topMargin = dpToPx(10);
		root.addView(line, lineParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45)));
		negativeButton = newButton();
		// Zero width with weight 1 makes the two buttons split the row equally; when one stays
		// GONE, the other takes the whole row.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		buttonDivider = new View(context);
		buttonDivider.setBackgroundColor(DIVIDER_COLOR);
		buttonDivider.setVisibility(View.GONE);
		buttons.addView(buttonDivider, new LinearLayout.LayoutParams(Math.max(1, dpToPx(0.5f)),
				LinearLayout.LayoutParams.MATCH_PARENT));
		positiveButton = newButton();
		positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The content is 85% of the screen width, for example 918 px on a 1080 px screen, and as
		// tall as its children.
		dialog.setContentView(root, new ViewGroup.LayoutParams((int) (displayMetrics.widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	private TextView newButton() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(BUTTON_TEXT_COLOR);
		button.setVisibility(View.GONE);
		return button;
	}

	public AlertDialogBuilder setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * @param view 对话框中间显示的内容
	 */
	public AlertDialogBuilder setCustomView(View view) {
		// Any earlier content is removed first, so repeated calls replace the middle view instead
		// of stacking views.
		customLayout.removeAllViews();
		customLayout.addView(view);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(negativeButton, text, listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(positiveButton, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Each call replaces the button's previous click handler, so setting the same button twice
		// keeps only the last listener.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		// 两个按钮都有时中间加分隔线
		boolean both = negativeButton.getVisibility() == View.VISIBLE
				&& positiveButton.getVisibility() == View.VISIBLE;
		// Both buttons are checked, not just this one, so the divider appears once the second
		// button is set, whichever order the two setters are called in.
		buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}
}
