package com.cybelor.auto11.base.xviewsticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.LinkedList;
import java.util.List;

/**
 * Wraps an ExtendedListAdapter for the list. Each row becomes a StickyHeaderGroup holding the
 * wrapped item view; the first row of every group (a change of getRowId) also gets the group's
 * sticky view from getRowView, the other rows get the divider band above the item instead. Rows
 * whose item view is Checkable are wrapped in a StickyCheckableView.
 */
class WrappedListAdapter extends BaseAdapter {

	final ExtendedListAdapter listAdapter;

	private final Context context;

	/** Sticky views taken off rows that no longer start a group, reused for the next group rows. */
	private final List<View> recycledStickyViews = new LinkedList<View>();

	private Drawable divider;

	private int dividerHeight;

	private int observerCount = 0;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			recycledStickyViews.clear();
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			recycledStickyViews.clear();
			notifyDataSetInvalidated();
		}
	};

	WrappedListAdapter(Context context, ExtendedListAdapter listAdapter) {
		this.context = context;
		this.listAdapter = listAdapter;
	}

	/**
	 * Sets the band drawn above rows that do not start a group.
	 */
	void setDivider(Drawable divider, int dividerHeight) {
		this.divider = divider;
		this.dividerHeight = dividerHeight;
		notifyDataSetChanged();
	}

	/**
	 * True when the row at position starts a group: the first row, or a row whose row id differs
	 * from the one before it.
	 */
	boolean isGroupStart(int position) {
		return position == 0
				|| this.listAdapter.getRowId(position) != this.listAdapter.getRowId(position - 1);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// The wrapped adapter is observed only while someone observes this wrapper, so a wrapper
		// the list has dropped does not stay registered on it.
		if (this.observerCount++ == 0) {
			this.listAdapter.registerDataSetObserver(this.dataSetObserver);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (--this.observerCount == 0) {
			this.listAdapter.unregisterDataSetObserver(this.dataSetObserver);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return this.listAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return this.listAdapter.isEnabled(position);
	}

	@Override
	public int getCount() {
		return this.listAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return this.listAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return this.listAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return this.listAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return this.listAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return this.listAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return this.listAdapter.isEmpty();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickyHeaderGroup group = (StickyHeaderGroup) convertView;
		View listItemView = this.listAdapter.getView(position,
				group == null ? null : group.listItemView, group == null ? parent : group);

		View stickyView = null;
		if (isGroupStart(position)) {
			View recycled = (group != null && group.stickyView != null) ? group.stickyView
					: (this.recycledStickyViews.isEmpty() ? null : this.recycledStickyViews.remove(0));
			stickyView = this.listAdapter.getRowView(position, recycled, group == null ? parent : group);
		} else if (group != null && group.stickyView != null) {
			this.recycledStickyViews.add(group.stickyView);
		}

		// The row type follows the item view, so a Checkable item keeps working with choice modes.
		if (listItemView instanceof Checkable) {
			if (!(group instanceof StickyCheckableView)) {
				group = new StickyCheckableView(this.context);
			}
		} else if (group == null || group instanceof StickyCheckableView) {
			group = new StickyHeaderGroup(this.context);
		}
		// setContent detaches only the item view, so a sticky view reused from another row is
		// detached here.
		if (stickyView != null && stickyView.getParent() != group
				&& stickyView.getParent() instanceof ViewGroup) {
			((ViewGroup) stickyView.getParent()).removeView(stickyView);
		}
		group.setContent(listItemView, stickyView, this.divider, this.dividerHeight);
		return group;
	}
}
