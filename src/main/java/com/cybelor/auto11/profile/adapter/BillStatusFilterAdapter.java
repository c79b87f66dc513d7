/*
 * Fills a status filter dialog with one button per status type; tapping a button asks the hosting
 * MyBillListActivity to reload bills for that type's key.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.StatusTypeInfo;
import com.cybelor.auto11.profile.activity.MyBillListActivity;

import java.util.ArrayList;
import java.util.List;

public class BillStatusFilterAdapter extends BaseAdapter {

	private MyBillListActivity activity;

	private ArrayList<StatusTypeInfo> statusTypes;

	/**
	 * The context must be a MyBillListActivity and the list an ArrayList, since both are cast here
	 * and a mismatch throws ClassCastException at construction.
	 */
	public BillStatusFilterAdapter(Context context,
			List<StatusTypeInfo> statusTypes) {
		this.activity = (MyBillListActivity) context;
		this.statusTypes = (ArrayList<StatusTypeInfo>) statusTypes;
	}

	@Override
	public int getCount() {
		return statusTypes.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder = null;

		if (convertView == null) {
			holder = new FilterViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mybill_type_filter_dialog_view, null);
			holder.filterButton = (Button) convertView
					.findViewById(R.id.text_tt);
			convertView.setTag(holder);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}

		holder.filterButton.setText(statusTypes.get(position).getmName());
		// The listener is replaced on each bind so a recycled button filters by its current
		// position, not the one it was first built for.
		holder.filterButton.setOnClickListener(new FilterClickListener(position));

		return convertView;
	}

	class FilterViewHolder {
		Button filterButton;
	}

	class FilterClickListener implements View.OnClickListener {

		private int position;

		public FilterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Passes the type's key from getmKey, not its display name, along with three true
			// flags.
			activity.loadBillsByType(true, true, true, statusTypes.get(position)
					.getmKey());
		}

	}

}
