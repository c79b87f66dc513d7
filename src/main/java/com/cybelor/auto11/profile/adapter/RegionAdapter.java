/*
 * Shows one region name per row from a list it keeps by reference. Rows are recycled through a
 * holder kept in the view tag, and the name is read with getmName each time a row is bound.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.base.entity.RegionInfo;
import com.cybelor.auto11.R;

import java.util.List;

/**
 * 区域选择列表，每行显示一个区域名称。持有调用方的列表引用，列表变化后调用notifyDataSetChanged即可刷新。
 */
public class RegionAdapter extends BaseAdapter {

	private List<RegionInfo> regions = null;

	private Context context;

	public RegionAdapter(Context context, List<RegionInfo> regions) {
		this.context = context;
		this.regions = regions;
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder holder = null;

		// A row is inflated only when no recycled view is offered; otherwise the holder kept in
		// its tag supplies the name view without another lookup.
		if (convertView == null) {
			holder = new RegionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_address_select_region_item, parent, false);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.profile_address_sel_region_item_name);
			convertView.setTag(holder);
		} else {
			holder = (RegionViewHolder) convertView.getTag();
		}

		// The name is set on every bind, so a recycled row never keeps another region's text.
		holder.nameText.setText(regions.get(position).getmName());

		return convertView;
	}

	class RegionViewHolder {
		public TextView nameText;
	}
}
