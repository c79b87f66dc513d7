/*
 * Shows a car's maintenance history as a list, one row per record with its date, mileage and
 * project text. A view holder kept in each row's tag lets recycled rows skip the view lookups.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.MaintenanceHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceHistoryAdapter extends BaseAdapter {

	/**
	 * The empty list set here is replaced by the constructor argument, which is kept by reference,
	 * so the rows follow whatever list the caller passed.
	 */
	private List<MaintenanceHistoryInfo> histories = new ArrayList<MaintenanceHistoryInfo>();

	private Context context;

	public MaintenanceHistoryAdapter(Context context,
			List<MaintenanceHistoryInfo> histories) {
		this.context = context;
		this.histories = histories;
	}

	@Override
	public int getCount() {
		return histories.size();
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
		MaintenanceHistoryViewHolder holder = null;
		if (convertView == null) {
			holder = new MaintenanceHistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_maintenance_history_item, parent, false);
			holder.takeTimeText = (TextView) convertView
					.findViewById(R.id.profile_maintenance_take_time);
			holder.takeMileageText = (TextView) convertView
					.findViewById(R.id.profile_maintenance_take_mileage);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.profile_maintenance_info);
			convertView.setTag(holder);
		} else {
			holder = (MaintenanceHistoryViewHolder) convertView.getTag();
		}

		// Every bind overwrites all three texts, so nothing from a recycled row's previous record
		// stays on screen.
		MaintenanceHistoryInfo info = histories.get(position);
		holder.takeTimeText.setText(info.getmDate());
		holder.takeMileageText.setText(info.getmMileage());
		holder.infoText.setText(info.getmProject());

		return convertView;
	}

	class MaintenanceHistoryViewHolder {
		public TextView takeTimeText;
		public TextView takeMileageText;
		public TextView infoText;
	}

}
