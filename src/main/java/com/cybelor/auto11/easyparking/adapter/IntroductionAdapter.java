/*
 * Shows the introduction_titles string array as a list, one text row per entry, reusing inflated
 * rows through an IntroViewHolder tag.
 */
package com.cybelor.auto11.easyparking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;

public class IntroductionAdapter extends BaseAdapter {

	private String[] titles;

	private Context context;

	public IntroductionAdapter(Context context) {
		this.context = context;
		// The array is read once here, so the row count and titles stay fixed for the adapter's
		// lifetime.
		titles = context.getResources().getStringArray(
				R.array.introduction_titles);
	}

	@Override
	public int getCount() {

		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; callers get null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IntroViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new IntroViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.introduction_listview, parent, false);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (IntroViewHolder) convertView.getTag();
		}
		viewHolder.titleText.setText(titles[position]);
		return convertView;
	}

	static class IntroViewHolder {
		TextView titleText;
	}
}
