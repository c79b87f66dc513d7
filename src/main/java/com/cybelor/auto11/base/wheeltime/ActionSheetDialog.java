/*
 * Builds a bottom action sheet entirely in code. builder creates the view tree and the Dialog, the
 * add methods only queue SheetItem entries, and show turns the queue into rows and then displays
 * the dialog. Each show rebuilds the rows from the whole list, so items added after one show
 * appear on the next.
 */
package com.cybelor.auto11.base.wheeltime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybelor.auto11.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项框：可选的标题、若干选项和“取消”。builder() 创建对话框，之后才能调用其他设置和 show。
 * 选项按加入的顺序从 1 编号，点击后关闭对话框并以该编号回调；提示行（addTipItem）也占一个编号，
 * 点击不关闭对话框。
 */
public class ActionSheetDialog {

	/** 选项最多完整显示的条数，更多时选项区限高为屏幕高度的一半并可滚动 */
	private static final int MAX_ITEMS_WITHOUT_SCROLL = 7;

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private View titleDivider;
	private ScrollView itemsScroll;
	private LinearLayout itemsLayout;
	private DisplayMetrics displayMetrics;
	/**
	 * Items in the order they were added; position + 1 is the number passed to their listener.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	/**
	 * 选项点击的回调，which 为选项编号（从 1 开始）
	 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * 选项文字颜色
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E"), Gray("#8F8F8F");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;
		boolean isTip;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener, boolean isTip) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
			this.isTip = isTip;
		}
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		// Screen metrics are read once here. They supply the density for dp conversion and the
		// width and height used for sizing.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	private int dpToPx(float dp) {
		// Adding 0.5 rounds to the nearest pixel. Example: 0.5 dp at density 3 gives 1.5 + 0.5 = 2
		// px.
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	private GradientDrawable roundBackground(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dpToPx(8));
		return drawable;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// This one 8 dp value is the outer padding and the gap above the cancel button, and twice
		// it is the title padding.
		int margin = dpToPx(8);
		root.setPadding(margin, margin, margin, margin);
		// 最小宽度为屏幕宽度
		root.setMinimumWidth(displayMetrics.widthPixels);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundDrawable(roundBackground(Color.WHITE));
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		titleView.setTextColor(Color.parseColor(SheetItemColor.Gray.getName()));
		titleView.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		titleView.setVisibility(View.GONE);
		content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleDivider = newDivider();
		titleDivider.setVisibility(View.GONE);
		content.addView(titleDivider);

		itemsScroll = new ScrollView(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsScroll.addView(itemsLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
		content.addView(itemsScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Cancel is its own rounded card under the item block. It only dismisses the dialog and
		// passes no number to any listener.
		TextView cancelView = newItemView("取消", SheetItemColor.Blue, false);
		cancelView.setTypeface(Typeface.DEFAULT_BOLD);
		cancelView.setBackgroundDrawable(pressableBackground(true));
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45));
		cancelParams.topMargin = margin;
		root.addView(cancelView, cancelParams);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		// 贴在屏幕底部左侧
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Window offsets count from the gravity edges, so 0 and 0 leave no gap at the bottom-left
		// corner.
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		titleView.setText(title);
		// The title and its divider start hidden in builder and are shown only once a title is
		// set.
		titleView.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  选项文字
	 * @param color    文字颜色，null 为蓝色
	 * @param listener 点击回调
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener, false));
		return this;
	}

	/**
	 * 加一行提示文字（字号较小），点击不关闭对话框
	 */
	public ActionSheetDialog addTipItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener, true));
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	private View newDivider() {
		View divider = new View(context);
		divider.setBackgroundColor(0xFFDDDDDD);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Math.max(1, dpToPx(0.5f))));
		return divider;
	}

	private StateListDrawable pressableBackground(boolean rounded) {
		StateListDrawable background = new StateListDrawable();
		// The pressed entry must come first: StateListDrawable uses the first matching state, and
		// the empty state set matches everything.
		background.addState(new int[] { android.R.attr.state_pressed },
				rounded ? roundBackground(0xFFECECEC) : new ColorDrawable(0xFFECECEC));
		background.addState(new int[] {},
				rounded ? roundBackground(Color.WHITE) : new ColorDrawable(Color.TRANSPARENT));
		return background;
	}

	private TextView newItemView(String text, SheetItemColor color, boolean isTip) {
		TextView itemView = new TextView(context);
		itemView.setText(text);
		itemView.setGravity(Gravity.CENTER);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTip ? 14 : 18);
		itemView.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
		return itemView;
	}

	private void setSheetItems() {
		// Clearing first lets show run more than once without duplicating rows.
		itemsLayout.removeAllViews();
		int size = sheetItems.size();
		if (size == 0) {
			return;
		}
		if (size > MAX_ITEMS_WITHOUT_SCROLL) {
			// These are the LinearLayout params that builder passed when adding itemsScroll to
			// content, so the cast holds.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemsScroll.getLayoutParams();
			params.height = displayMetrics.heightPixels / 2;
			itemsScroll.setLayoutParams(params);
		}
		for (int i = 1; i <= size; i++) {
			// Numbering starts at 1 and counts tip rows too. Example: for tip, A, B, item A gets
			// number 2.
			final int index = i;
			final SheetItem sheetItem = sheetItems.get(i - 1);
			// Dividers go only between rows, with none above the first.
			if (i > 1) {
				itemsLayout.addView(newDivider());
			}
			TextView itemView = newItemView(sheetItem.name, sheetItem.color, sheetItem.isTip);
			int padding = dpToPx(8);
			// Tips get vertical padding and wrap their height. Normal items have a fixed 45 dp
			// height and no vertical padding, and gravity centres their text.
			itemView.setPadding(padding, sheetItem.isTip ? padding * 2 : 0, padding,
					sheetItem.isTip ? padding * 2 : 0);
			// Tips get no background, so they show no pressed highlight.
			if (!sheetItem.isTip) {
				itemView.setBackgroundDrawable(pressableBackground(false));
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss. A normal item with a null listener still
					// closes the dialog.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					if (!sheetItem.isTip) {
						dialog.dismiss();
					}
				}
			});
			itemsLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					sheetItem.isTip ? LinearLayout.LayoutParams.WRAP_CONTENT : dpToPx(45)));
		}
	}
}
