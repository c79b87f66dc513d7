/*
 * Adds sticky group titles to the pull-to-refresh list. An ExtendedListAdapter is wrapped in
 * WrappedListAdapter, or in SectionIndexerAdapter when it also implements SectionIndexer, and
 * after the children are drawn the title of the first visible row's group is drawn over the top.
 * Any other adapter is passed through unwrapped, and no title is drawn. The divider from the
 * layout or theme is captured at construction, cleared on the list and handed to each wrapper. The
 * drawn title view is cached and passed back to getRowView as a convert view when the first row
 * changes.
 */
package com.cybelor.auto11.base.xviewsticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.cybelor.auto11.base.xview.XListView;

/**
 * 带吸顶分组标题的下拉刷新列表。
 * <p>
 * Adapter 为 ExtendedListAdapter：getRowId 相同的相邻行为一组，每组第一行上方显示 getRowView 给出的
 * 分组标题；列表滚动时当前组的标题停在顶部，下一组的标题到达时把它顶上去。刷新、加载更多同 XListView。
 * 列表自己的分隔线改画在组内各行之间。
 */
public class XStickyListHeadersView extends XListView {

	private WrappedListAdapter wrappedAdapter;

	private Drawable rowDivider;

	private int rowDividerHeight;

	/** 顶部吸住的分组标题及其所属组的 row id */
	private View stickyHeader;

	/**
	 * -1 means no title has been built yet. setAdapter resets it for each new adapter.
	 */
	private long stickyHeaderId = -1;

	private int stickyHeaderPosition = -1;

	public XStickyListHeadersView(Context context) {
		super(context);
		init();
	}

	public XStickyListHeadersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XStickyListHeadersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The divider from the layout or theme is drawn by the rows, between the rows of a group.
		this.rowDivider = getDivider();
		this.rowDividerHeight = getDividerHeight();
		// Runs after the superclass constructor, so getDivider and getDividerHeight have already
		// read the divider from the attributes.
		setDivider(null);
		setDividerHeight(0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.stickyHeader = null;
		this.stickyHeaderId = -1;
		this.stickyHeaderPosition = -1;
		// Only adapters that supply row ids and row views can have groups.
		if (adapter instanceof ExtendedListAdapter) {
			ExtendedListAdapter listAdapter = (ExtendedListAdapter) adapter;
			if (adapter instanceof SectionIndexer) {
				this.wrappedAdapter = new SectionIndexerAdapter(getContext(), listAdapter);
			} else {
				this.wrappedAdapter = new WrappedListAdapter(getContext(), listAdapter);
			}
			// Set before attaching, so the first rows are built with the divider.
			this.wrappedAdapter.setDivider(this.rowDivider, this.rowDividerHeight);
			super.setAdapter(this.wrappedAdapter);
		} else {
			this.wrappedAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.wrappedAdapter == null || getChildCount() == 0) {
			return;
		}
		int headerCount = getHeaderViewsCount();
		// The adapter position of the first visible row. With only the refresh header, a first
		// visible position of 0 gives -1.
		int first = getFirstVisiblePosition() - headerCount;
		// Nothing sticks while the pull-to-refresh header is the first visible row.
		if (first < 0 || first >= this.wrappedAdapter.getCount()) {
			return;
		}

		long rowId = this.wrappedAdapter.listAdapter.getRowId(first);
		// Rebuilt whenever the first visible row changes, even within the same group, reusing the
		// old view as the convert view.
		if (this.stickyHeader == null || this.stickyHeaderId != rowId
				|| this.stickyHeaderPosition != first) {
			this.stickyHeader = this.wrappedAdapter.listAdapter.getRowView(first, this.stickyHeader, this);
			this.stickyHeaderId = rowId;
			this.stickyHeaderPosition = first;
		}
		// Exact content width and unbounded height, so the title takes its natural height.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		this.stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = this.stickyHeader.getMeasuredHeight();
		this.stickyHeader.layout(0, 0, width, headerHeight);

		// The next group's header pushes the sticky one up as it reaches the top.
		int offset = 0;
		// Starts at the second child and stops at the first visible row after first that begins a
		// group, or at the footer.
		for (int i = 1; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i - headerCount;
			if (position >= this.wrappedAdapter.getCount()) {
				break;
			}
			if (position > first && this.wrappedAdapter.isGroupStart(position)) {
				// Only negative offsets apply. For example, with a title height of 40, a
				// next-group row top of 25 gives -15, so the title is drawn 15px higher. A top of
				// 60 gives 0.
				offset = Math.min(0, getChildAt(i).getTop() - headerHeight);
				break;
			}
		}

		canvas.save();
		// Padding keeps the title aligned with the rows, and the offset pushes it up.
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		this.stickyHeader.draw(canvas);
		canvas.restore();
	}
}
