package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * 点击回调的 CheckBox：点击先切换选中状态，再回调 onMyCheckBoxClick，
 * 代码里调用 setChecked 不会回调。
 */
public class MyCheckBox extends CheckBox {

	/**
	 * 用户点击的回调
	 */
	public interface CheckBoxClickListener {
		void onMyCheckBoxClick(View v);
	}

	public MyCheckBox(Context context) {
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMyCheckBoxClickListener(final CheckBoxClickListener listener) {
		// CheckBox toggles itself in performClick before the click listener runs, so the listener
		// reads the new state.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMyCheckBoxClick(v);
				}
			}
		});
	}

	/**
	 * @return 选项文字
	 */
	public CharSequence getmText() {
		return getText();
	}
}
