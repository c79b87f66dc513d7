/*
 * Adapter for the personal-center list. It serves five fixed rows from two parallel resource
 * arrays, one of string ids and one of icon ids. getView reuses recycled row views through a
 * ViewHolder stored in the view's tag.
 */
package com.cybelor.auto11.easyparking.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;

/**
 * "个人中心"的adapter
 * 
 */
public class UserCenterAdapter extends BaseAdapter {

	/** 应用上下文 */
	private Context context;

	/** text资源ID数组 */
	private int[] textIds = new int[] {
			R.string.user_conter_parking_record,
			R.string.user_conter_rights,
			R.string.user_conter_parking_subsidy,
			R.string.user_conter_registration_binding,
			R.string.user_conter_help };

	/** icon资源ID数组 */
	private int[] iconIds = new int[] {
			R.drawable.user_record_icon,
			R.drawable.user_rights_icon,
			R.drawable.user_compensation_icon,
			R.drawable.user_driving_license,
			R.drawable.user_information_icon };

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用上下文
	 */
	public UserCenterAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		return textIds.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the row's string resource id, boxed as an Integer, not the text itself.
		return textIds[position];
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// with setTag is reused, which avoids repeating findViewById.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_conter_listview, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.icon.setImageResource(iconIds[position]);
		viewHolder.text.setText(textIds[position]);
		return convertView;
	}

	/**
	 * 持有listview item icon和text的对象
	 */
	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
