/*
 * Wraps an ExtendedListAdapter through WrappedListAdapter and adds SectionIndexer by forwarding
 * each of its three calls, unchanged, to that same adapter, so the wrapped list keeps its section
 * index.
 */
package com.cybelor.auto11.base.xviewsticky;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapter extends WrappedListAdapter implements SectionIndexer { 

	final SectionIndexer sectionIndexer;
	
	SectionIndexerAdapter(Context context, ExtendedListAdapter listAdapter) {
		super(context, listAdapter);
		// The cast throws ClassCastException unless the given adapter also implements
		// SectionIndexer, so only such adapters may be wrapped here.
		this.sectionIndexer = (SectionIndexer)listAdapter;
	}
	
	@Override
	public int getPositionForSection(int section) {
		return this.sectionIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return this.sectionIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return this.sectionIndexer.getSections();
	}

}
