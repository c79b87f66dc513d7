/*
 * Supplies grid cells showing fixed province abbreviation characters, one per cell, in the order
 * of the provinces array. Cells are inflated once and reused through a ViewHolder kept in the
 * view's tag.
 */
package com.cybelor.auto11.car.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;

public class ProvinceGridAdapter extends BaseAdapter {

	static class ViewHolder {
	    TextView nameText;
	}

	private LayoutInflater inflater;
	/**
	 * The grid shows these in array order, and getCount follows the array's length.
	 */
	public String[] provinces = new String[] { "川", "京", "津", "沪", "渝", "冀", "豫",
			"云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘",
			"晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼" };

	public ProvinceGridAdapter(Context context, String[] brands) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return provinces.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object; code using this adapter reads provinces[position] for the text.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when there is no recycled view; its TextView is cached in
		// the tag so reuse skips findViewById.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.belongs_grid_view, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.textname);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.nameText.setText(provinces[position]);
		return convertView;
	}
}
