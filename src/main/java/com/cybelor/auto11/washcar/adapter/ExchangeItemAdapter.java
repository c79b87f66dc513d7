/*
 * Supplies labelled cells to the GridRowAdapter base, one per exchange item, each showing the
 * item's description. One cell is highlighted with white text on a red label background, and every
 * other cell gets black text on a white label. setSelectedIndex only stores the index, so the
 * change shows the next time cells are bound.
 */
package com.cybelor.auto11.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarWashExchangeInfo;
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;

import java.util.List;

public class ExchangeItemAdapter extends GridRowAdapter {

	private Context context;
	private List<CarWashExchangeInfo> items;
	/**
	 * Starts at 0, so the first item is highlighted until another index is set. A negative value
	 * highlights no cell.
	 */
	private int selectedIndex = 0;

	public ExchangeItemAdapter(Context context, List<CarWashExchangeInfo> items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// A null item list yields zero cells instead of failing.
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
		// No holder is kept, so the label is found again on every bind. Its colour and background
		// are always reset below, so a recycled cell loses its old highlight.
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.deposit_online_item, parent,
					false);

		}
		TextView tv = (TextView) view.findViewById(R.id.deposit_online_item_text);

		tv.setText(items.get(position).getmDesc());
		// Positions are never negative, so a negative index falls to the plain style for every
		// cell.
		if (selectedIndex >= 0) {
			if (selectedIndex == position) {
				tv.setTextColor(context.getResources().getColor(android.R.color.white));
				tv.setBackgroundResource(R.drawable.recharge_redlabel_bg);
			} else {
				tv.setTextColor(context.getResources().getColor(android.R.color.black));
				tv.setBackgroundResource(R.drawable.recharge_whitelabel_bg);
			}
		} else {
			tv.setTextColor(context.getResources().getColor(android.R.color.black));
			tv.setBackgroundResource(R.drawable.recharge_whitelabel_bg);
		}

		return view;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		// Returns -1 when there are no items, whatever index was stored. Otherwise it returns the
		// stored index, which is not checked against the list size.
		if (items == null || items.size() == 0) {
			return -1;
		}

		return selectedIndex;
	}
}
