package com.cybelor.auto11.base.xviewsticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds per-row view and id lookups to ListAdapter. An implementer answers both for every position
 * from zero up to its item count.
 */
public interface ExtendedListAdapter extends ListAdapter { 
	
	/**
	 * Gets the row view for the specified position in the list.
	 * @param position - the position of the row.
	 * @param convertView - the recycled view to populate.
	 * @param parent - the parent ViewGroup.
	 * @return the row view.
	 */
	public View getRowView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Gets the row id associated with the specified position in the list.
	 * @param position - the position of the row.
	 * @return the id associated with the row.
	 */
	public long getRowId(int position);
	
}
