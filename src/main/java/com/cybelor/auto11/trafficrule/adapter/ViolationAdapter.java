/*
 * Shows one row per ViolationInfo in the given list: time, address, fine with the rmb prefix,
 * handling status and action. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged, and a null list shows no rows. Row views are reused through
 * ViolationViewHolder.
 */
package com.cybelor.auto11.trafficrule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ViolationInfo;

import java.util.List;

public class ViolationAdapter extends BaseAdapter {

	private Context context;

	private List<ViolationInfo> violations;

	public ViolationAdapter(Context context, List<ViolationInfo> violations) {
		this.context = context;
		this.violations = violations;
	}

	@Override
	public int getCount() {
		if (null == violations) {
			return 0;
		} else {
			return violations.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are read from the list in getView; getItem and getItemId return null and 0 for
		// every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViolationViewHolder holder = null;
		// The five TextViews are looked up once per inflated row and cached in its tag, so a
		// recycled row only has its text replaced.
		if (convertView == null) {
			holder = new ViolationViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.traffic_ticket_list_item, parent,
					false);
			holder.time = (TextView) convertView.findViewById(R.id.traffic_text_violation_time);
			holder.location = (TextView) convertView.findViewById(R.id.traffic_text_violation_location);
			holder.price = (TextView) convertView.findViewById(R.id.traffic_text_violation_price);
			holder.status = (TextView) convertView.findViewById(R.id.traffic_text_violation_status);
			holder.action = (TextView) convertView.findViewById(R.id.traffic_text_violation_act);
			convertView.setTag(holder);
		} else {
			holder = (ViolationViewHolder) convertView.getTag();
		}

		ViolationInfo info = violations.get(position);
		holder.time.setText(info.getmTime());
		holder.location.setText(info.getmAddress());
		// The fine is appended to the rmb string as plain text, with no number formatting beyond
		// the value's own string form.
		holder.price.setText(context.getResources().getString(R.string.rmb)+info.getmMoney());
		holder.status.setText(info.getmHandled());
		holder.action.setText(info.getmAction());
		return convertView;
	}

	class ViolationViewHolder {
		public TextView time;
		public TextView location;
		public TextView price;
		public TextView status;
		public TextView action;
	}
}
