/*
 * Builds a bottom-anchored dialog with two linked wheels. The first wheel indexes entries of the
 * data list, and the second holds the time strings of whichever entry the first wheel currently
 * shows. Both wheels' change listeners rebuild the title text. The confirm button reports that
 * title, the selected entry's date and the caller's tag. setData creates the views and the dialog,
 * so setCyclic, setShowLabel and show all need it to have run first; the pick listener only has to
 * be set before the confirm tap.
 */
package com.cybelor.auto11.easyparking.base.wheeltime;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.wheel.ArrayWheelAdapter;
import com.cybelor.auto11.base.wheel.OnWheelChangedListener;
import com.cybelor.auto11.base.wheel.WheelView;
import com.cybelor.auto11.easyparking.bean.AvailableDataInfo;

import java.util.List;

/**
 * 底部弹出的两列滚轮选择框（同 WheelTimeDialog 的两列样式）：第一列为各条数据的 mDate，
 * 第二列为所选那条的 mAvailableTime。标题显示“第一列 第二列”，确定后以
 * onPick(标题文字, 第一列的值, tag) 回调。setData 创建对话框，之后才能调用其他设置和 show。
 */
public class WheelPicker {

	private Context context;
	/**
	 * Screen metrics are read once in the constructor; only the width is used, to stretch the
	 * sheet across the display.
	 */
	private DisplayMetrics displayMetrics;
	private Dialog dialog;
	private TextView titleView;
	private WheelView firstWheel;
	private WheelView secondWheel;
	/**
	 * The list passed to setData; the first wheel's position, the title and the confirm callback
	 * all index into it.
	 */
	private List<AvailableDataInfo> data;
	private int tag;
	private OnPickListener pickListener;

	/**
	 * 选择结果的回调
	 */
	public interface OnPickListener {
		/**
		 * @param result 标题文字：“第一列 第二列”
		 * @param value  第一列的值
		 * @param tag    setData 时传入的 tag
		 */
		void onPick(String result, String value, int tag);
	}

	public WheelPicker(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * data 不能为空，且每条的 mAvailableTime 至少一项。tag 原样交回给 onPick。
	 */
	public WheelPicker setData(final List<AvailableDataInfo> data, int tag) {
		this.data = data;
		this.tag = tag;
		View view = LayoutInflater.from(context).inflate(R.layout.toast_2wheel_view_actionsheet, null, false);
		// A minimum width equal to the screen width makes the content fill the display
		// horizontally.
		view.setMinimumWidth(displayMetrics.widthPixels);

		titleView = (TextView) view.findViewById(R.id.txt_title);
		TextView okButton = (TextView) view.findViewById(R.id.bottom_2wheel_dalog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the listener runs. The title view still holds the
				// text built by updateTitle, so the listener receives that "date time" string as
				// result.
				dialog.cancel();
				if (pickListener != null) {
					pickListener.onPick(titleView.getText().toString(),
							data.get(firstWheel.getCurrentItem()).getmDate(), WheelPicker.this.tag);
				}
			}
		});

		firstWheel = (WheelView) view.findViewById(R.id.meet_time_hour);
		firstWheel.setVisibleItems(5);
		secondWheel = (WheelView) view.findViewById(R.id.meet_time_minute);
		secondWheel.setVisibleItems(5);

		// One label per entry in list order, so a first-wheel position is also an index into data.
		String[] firstItems = new String[data.size()];
		for (int i = 0; i < firstItems.length; i++) {
			firstItems[i] = data.get(i).getmDate();
		}
		firstWheel.setAdapter(new ArrayWheelAdapter<String>(firstItems));
		firstWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 第一列变化时换第二列的数据，并回到第二列的第一项
				setSecondItems(newValue);
				// Runs after setSecondItems, so the title reads the new entry's times at position
				// 0 rather than an index left from the previous entry's list.
				updateTitle();
			}
		});
		secondWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTitle();
			}
		});
		// Sets the initial state from entry 0 before any scroll. This is where the setData
		// precondition matters: an empty list makes data.get(0) throw, and so does an entry with
		// no times.
		setSecondItems(0);
		updateTitle();

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Left-bottom gravity with x and y offsets of 0 pins the window to the bottom-left corner;
		// together with the full-width content it appears as a bottom sheet.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	/**
	 * Gives the second wheel a new adapter built from the chosen entry's times and moves it to the
	 * first one. For example, moving to an entry with times [A, B] while the second wheel was at
	 * index 3 of a longer list leaves it on A.
	 */
	private void setSecondItems(int firstIndex) {
		List<String> items = data.get(firstIndex).getmAvailableTime();
		secondWheel.setAdapter(new ArrayWheelAdapter<String>(items.toArray(new String[items.size()])));
		secondWheel.setCurrentItem(0);
	}

	/**
	 * Reads both wheels' current positions. For example, an entry with date D whose second time is
	 * T2, with the second wheel at 1, gives "D T2".
	 */
	private void updateTitle() {
		AvailableDataInfo info = data.get(firstWheel.getCurrentItem());
		titleView.setText(info.getmDate() + " " + info.getmAvailableTime().get(secondWheel.getCurrentItem()));
	}

	/**
	 * 两列滚轮是否循环滚动
	 */
	public WheelPicker setCyclic(boolean cyclic) {
		// Both wheels are only assigned in setData, so this needs setData first.
		firstWheel.setCyclic(cyclic);
		secondWheel.setCyclic(cyclic);
		return this;
	}

	/**
	 * 是否显示标题（当前选择）
	 */
	public WheelPicker setShowLabel(boolean show) {
		// Only the visibility changes; updateTitle keeps writing the text, so onPick still
		// receives it as result when hidden.
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public void setOnPickListener(OnPickListener listener) {
		this.pickListener = listener;
	}

	public void show() {
		// The dialog is created in setData, so calling this earlier dereferences a null dialog.
		dialog.show();
	}
}
