/*
 * Builds three side-by-side wheels for year, month and day inside the given layout, and keeps the
 * day list matched to the chosen year and month. setDate creates the wheels, fills the year and
 * month labels and selects the starting date. It then hooks year and month changes to updateDays,
 * which rebuilds the day labels from the calendar. getSelectedDate turns the three wheel positions
 * back into a date string, so setDate must have run first.
 */
package com.cybelor.auto11.base.wheeltime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybelor.auto11.base.wheel.ArrayWheelAdapter;
import com.cybelor.auto11.base.wheel.OnWheelChangedListener;
import com.cybelor.auto11.base.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择。三个滚轮横排加到构造时传入的布局（须为 ViewGroup）里；
 * 年份从 1990 年到今年。screenHeight 在 setDate 前设置，滚轮字号按屏幕高度取。
 */
public class DateTimePicker {

	private static final int START_YEAR = 1990;

	/** 屏幕高度（像素），用来定滚轮字号 */
	public int screenHeight;

	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private int endYear;

	/**
	 * @param view 放滚轮的布局
	 */
	public DateTimePicker(View view) {
		this.view = view;
		// The last selectable year is fixed when the picker is created.
		endYear = Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 创建滚轮并选中给定日期
	 *
	 * @param year  年
	 * @param month 月，从 0 开始（与 Calendar.MONTH 相同）
	 * @param day   日
	 */
	public void setDate(int year, int month, int day) {
		LinearLayout wheelsLayout = new LinearLayout(view.getContext());
		wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
		((ViewGroup) view).addView(wheelsLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		yearWheel = newWheel(wheelsLayout);
		monthWheel = newWheel(wheelsLayout);
		dayWheel = newWheel(wheelsLayout);

		String[] years = new String[endYear - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (START_YEAR + i) + "年";
		}
		yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = (i + 1) + "月";
		}
		monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);

		// Wheel positions are offsets from the first year, so 2024 selects item 34.
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month);
		// Days are built for the chosen year and month before the day is selected, so the day
		// index lands in a list of the right length.
		updateDays();
		dayWheel.setCurrentItem(day - 1);

		// 年、月变化时天数跟着变（大小月、闰年二月）
		OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listener is added after the starting date is selected, so those first selections
		// never reach it.
		yearWheel.addChangingListener(daysUpdater);
		monthWheel.addChangingListener(daysUpdater);
	}

	private WheelView newWheel(LinearLayout parent) {
		WheelView wheel = new WheelView(view.getContext());
		wheel.setVisibleItems(5);
		if (screenHeight > 0) {
			// Integer division: a 1920 px screen gives 1920 / 100 × 3 = 57.
			wheel.setTextSize(screenHeight / 100 * 3);
		}
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() removes the current time's fields, so only the year, the month and day 1 decide
		// the month length; for example, month index 1 of 2000 gives 29.
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[maxDay];
		for (int i = 0; i < days.length; i++) {
			days[i] = (i + 1) + "日";
		}
		int current = dayWheel.getCurrentItem();
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
		// A selected day past the new month's end moves to its last day: the 31st (index 30)
		// becomes the 28th when switching to February 2001.
		if (current >= maxDay) {
			dayWheel.setCurrentItem(maxDay - 1);
		}
	}

	/**
	 * @return 选中的日期，格式 yyyy-MM-dd
	 */
	public String getSelectedDate() {
		// Positions map back by adding the offsets; for example, items 34, 1 and 4 give
		// 2024-02-05.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}
}
