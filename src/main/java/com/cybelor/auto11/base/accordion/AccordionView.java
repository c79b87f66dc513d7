/*
 * Turns the children of a vertical LinearLayout into collapsible sections. After inflation,
 * onFinishInflate detaches the children and re-adds each through addSection, which adds a header
 * row (icon, title, summary, arrow), a one-pixel-or-thicker divider and then the section,
 * recording the header parts in parallel lists. A header click toggles its section between VISIBLE
 * and GONE and redraws the arrow. The public setters reach a section's parts by index in those
 * lists.
 */
package com.cybelor.auto11.base.accordion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手风琴：布局里的每个直接子控件是一节的内容，每节上方自动加一个标题栏，点击标题栏展开或收起该节内容。
 * 标题取子控件的 android:tag（字符串）。标题栏右侧可显示摘要（setHeaderText），左侧可显示图标
 * （setSectionHeadersIcon）。各节按布局中的顺序从 0 编号。
 */
public class AccordionView extends LinearLayout {

	private static final int TITLE_COLOR = 0xFF333333;
	private static final int SUMMARY_COLOR = 0xFF999999;
	private static final int DIVIDER_COLOR = 0xFFE5E5E5;

	/** 每节的标题栏及其中的控件、内容 */
	private List<View> headers = new ArrayList<View>();
	/**
	 * Each addSection call appends one entry to all six lists in the same order, so a single index
	 * names the same section in every list.
	 */
	private List<ImageView> iconViews = new ArrayList<ImageView>();
	private List<TextView> titleViews = new ArrayList<TextView>();
	private List<TextView> summaryViews = new ArrayList<TextView>();
	private List<TextView> arrowViews = new ArrayList<TextView>();
	private List<View> sections = new ArrayList<View>();

	public AccordionView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AccordionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public AccordionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are copied out first because removeAllViews and the later addView calls would
		// shift indices mid-loop.
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			children.add(getChildAt(i));
		}
		removeAllViews();
		for (View section : children) {
			// Only views present at inflation get headers. A view added later through addView gets
			// none.
			addSection(section);
		}
	}

	private int dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void addSection(final View section) {
		Context context = getContext();
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(0xFFFFFFFF);
		int padding = dpToPx(12);
		header.setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(context);
		// The icon stays GONE, taking no space, until setSectionHeadersIcon gives it an image.
		icon.setVisibility(View.GONE);
		LayoutParams iconParams = new LayoutParams(dpToPx(24), dpToPx(24));
		iconParams.rightMargin = dpToPx(8);
		header.addView(icon, iconParams);

		TextView title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(TITLE_COLOR);
		Object tag = section.getTag();
		// A missing tag, or one that is not a CharSequence, gives an empty title.
		title.setText(tag instanceof CharSequence ? (CharSequence) tag : "");
		header.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView summary = new TextView(context);
		summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		summary.setTextColor(SUMMARY_COLOR);
		summary.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// INVISIBLE rather than GONE, so its weighted slot still pushes the arrow to the right
		// edge when there is no summary.
		summary.setVisibility(View.INVISIBLE);
		// Width 0 with weight 1 gives the summary all the space left between the title and the
		// arrow.
		LayoutParams summaryParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		summaryParams.leftMargin = dpToPx(8);
		header.addView(summary, summaryParams);

		final TextView arrow = new TextView(context);
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		arrow.setTextColor(SUMMARY_COLOR);
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.leftMargin = dpToPx(8);
		header.addView(arrow, arrowParams);

		// 点击标题栏展开、收起本节
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				section.setVisibility(section.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				updateArrow(arrow, section);
			}
		});
		// The first arrow reflects the section's inflated visibility, so a section declared gone
		// starts collapsed.
		updateArrow(arrow, section);

		View divider = new View(context);
		divider.setBackgroundColor(DIVIDER_COLOR);

		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Rounding can give 0 on low-density screens, for example 0.5 dp at density 0.75 gives
		// 0.375 + 0.5 = 0.875, which truncates to 0. Math.max keeps the divider at least 1 px.
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dpToPx(0.5f))));
		addView(section);

		headers.add(header);
		iconViews.add(icon);
		titleViews.add(title);
		summaryViews.add(summary);
		arrowViews.add(arrow);
		sections.add(section);
	}

	private void updateArrow(TextView arrow, View section) {
		arrow.setText(section.getVisibility() == View.VISIBLE ? "▲" : "▼");
	}

	/**
	 * @param icons 各节标题栏的图标，按节的顺序
	 */
	public void setSectionHeadersIcon(int[] icons) {
		// The loop stops at the shorter count, so extra icons or extra sections are ignored.
		for (int i = 0; i < icons.length && i < iconViews.size(); i++) {
			iconViews.get(i).setImageResource(icons[i]);
			iconViews.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置第 index 节的标题
	 */
	public void setSectionTitle(int index, String title) {
		// An index outside the section count throws IndexOutOfBoundsException from the list.
		titleViews.get(index).setText(title);
	}

	/**
	 * 在第 index 节标题栏右侧显示摘要（如已选的内容），空串不显示
	 */
	public void setHeaderText(int index, String text) {
		TextView summary = summaryViews.get(index);
		summary.setText(text);
		// A null or empty text hides the summary but keeps its space.
		summary.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 恢复第 index 节标题栏收起时的样子：去掉摘要，只显示标题
	 */
	public void setHeaderFoldText(int index) {
		// TextUtils.isEmpty treats null as empty, so this clears the text and hides the summary.
		setHeaderText(index, null);
	}

	/**
	 * 显示或隐藏第 index 节（标题栏和内容）
	 */
	public void setItemVisibility(int index, int visibility) {
		// The header, divider and content all get the same visibility. The divider is found by its
		// child position, which relies on addSection's header, divider, section order.
		headers.get(index).setVisibility(visibility);
		// The divider sits right after the header.
		getChildAt(indexOfChild(headers.get(index)) + 1).setVisibility(visibility);
		sections.get(index).setVisibility(visibility);
		// The arrow is refreshed because the content's visibility changed without a header click.
		updateArrow(arrowViews.get(index), sections.get(index));
	}
}
