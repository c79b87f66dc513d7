/*
 * Adds Checkable to the sticky row by passing every check call to listItemView from
 * StickyHeaderGroup, which must implement Checkable and be set through setContent before use.
 */
package com.cybelor.auto11.base.xviewsticky;

import android.content.Context;
import android.widget.Checkable;

class StickyCheckableView extends StickyHeaderGroup implements Checkable { 

	public StickyCheckableView(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return ((Checkable)this.listItemView).isChecked();
	}
	
	@Override
	public void setChecked(boolean checked) {
		((Checkable)this.listItemView).setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

}
