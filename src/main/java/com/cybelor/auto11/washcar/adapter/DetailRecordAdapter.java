/*
 * Fills list rows with a car-wash record's title and creation date. Any bracketed part of the
 * title is coloured red and its brackets are removed. Each row's text views are cached in a holder
 * kept in the view tag, so a recycled row skips the lookups. The adapter reads the caller's list
 * directly rather than a copy.
 */
package com.cybelor.auto11.washcar.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarWashRecord;

import java.util.ArrayList;
import java.util.List;

public class DetailRecordAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<CarWashRecord> records;

	public DetailRecordAdapter(Activity avy, List<CarWashRecord> list) {
		activity = avy;
		// Only an ArrayList is accepted here: any other List implementation makes this cast throw
		// ClassCastException.
		records = (ArrayList<CarWashRecord>) list;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailHolder holder = null;
		View v = convertView;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder is attached; otherwise the attached holder is fetched back.
		if (v == null) {
			holder = new DetailHolder();
			LayoutInflater vi = LayoutInflater.from(activity);
			v = vi.inflate(R.layout.wash_car_detail_listview, null);
			holder.title = (TextView) v.findViewById(R.id.listview_text1);
			holder.date = (TextView) v.findViewById(R.id.listview_time_text);
			v.setTag(holder);
		} else {
			holder = (DetailHolder) v.getTag();
		}

		// Without a title the title view is cleared; without both brackets the title is shown as is.
		if (records.get(position).getmTitle() != null) {
			String str = records.get(position).getmTitle();
			// the bracketed part is shown in red, without the brackets
			if (str.indexOf("[") >= 0 && str.indexOf("]") >= 0) {
				SpannableStringBuilder textBuilder = new SpannableStringBuilder(str.replace("[",
						"").replace("]", ""));
				// The end index is one less than the "]" position because the "[" before it was
				// removed. For "[VIP] wash", "[" is at 0 and "]" at 4, so the span runs from 0 to
				// 3 and colours "VIP" in "VIP wash".
				textBuilder.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("["),
						str.indexOf("]") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.title.setText(textBuilder);
			} else {
				holder.title.setText(str);
			}
		} else {
			holder.title.setText("");
		}
		holder.date.setText(records.get(position).getmCreateDate());

		return v;
	}

	class DetailHolder {
		TextView title;
		TextView date;

	}
}
