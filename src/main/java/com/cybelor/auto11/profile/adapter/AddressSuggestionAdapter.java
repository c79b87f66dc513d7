/*
 * Shows Baidu map search suggestions as list rows, each with the suggestion keyword on top and its
 * city and district below. Rows are inflated once and then recycled through a view holder kept in
 * the row's tag.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.cybelor.auto11.R;

import java.util.List;

public class AddressSuggestionAdapter extends BaseAdapter {

	private List<SuggestionInfo> suggestions = null;

	private Context context;

	public AddressSuggestionAdapter(Context context,
			List<SuggestionInfo> suggestions) {
		this.context = context;
		this.suggestions = suggestions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows, and getItem and getView,
		// which do not check for null, are not called for it.
		return suggestions != null ? suggestions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder = null;

		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_address_detail_input_item, parent, false);
			holder.addressDetailText = (TextView) convertView
					.findViewById(R.id.address_detail);
			holder.addressAreaText = (TextView) convertView
					.findViewById(R.id.address_area);
			// The holder is kept in the tag so a recycled row skips the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		SuggestionInfo info = suggestions.get(position);
		holder.addressDetailText.setText(info.key);
		// City and district are joined with no separator, so city "X" and district "Y" show as
		// "XY".
		holder.addressAreaText.setText(info.city + info.district);

		return convertView;
	}

	class AddressViewHolder {
		public TextView addressDetailText;
		public TextView addressAreaText;
	}
}
