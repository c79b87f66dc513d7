/*
 * Provides GridRowAdapter cells for recharge options, each labelled with the option's title. The
 * cell at selectedIndex gets white text on a red label, and every other cell gets black text on a
 * white label. Cells are reused without a holder, and both styles are always reapplied, so a
 * recycled cell keeps no old highlight.
 */
package com.cybelor.auto11.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;

import java.util.List;

public class RechargeAdapter extends GridRowAdapter {

	private Context context;
	private List<RechargeInfo> items;
	/**
	 * Defaults to 0, so the first option starts highlighted. A negative or out-of-range index
	 * matches no position, so no cell is highlighted.
	 */
	private int selectedIndex = 0;

	public RechargeAdapter(Context context, List<RechargeInfo> items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero cells.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.deposit_online_item, parent,
					false);

		}
		TextView tv = (TextView) view.findViewById(R.id.deposit_online_item_text);

		tv.setText(items.get(position).getmTitle());
		if (selectedIndex == position) {
			tv.setTextColor(context.getResources().getColor(android.R.color.white));
			tv.setBackgroundResource(R.drawable.recharge_redlabel_bg);
		} else {
			tv.setTextColor(context.getResources().getColor(android.R.color.black));
			tv.setBackgroundResource(R.drawable.recharge_whitelabel_bg);
		}

		return view;
	}

	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
	}

	public int getSelectedIndex() {
		// Returns -1 for a null or empty list. Otherwise it returns the stored index, even if that
		// index is past the end of the list.
		if (items == null || items.size() == 0) {
			return -1;
		}

		return selectedIndex;
	}
}
