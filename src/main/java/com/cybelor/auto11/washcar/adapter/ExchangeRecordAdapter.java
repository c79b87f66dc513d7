/*
 * Binds exchange records to rows that show a quick-wash count and a use date. When a record's
 * title holds a bracketed part, the count view shows that title instead, with up to two bracketed
 * parts in red and every bracket removed. Row views are cached in a holder on the tag. The record
 * list is used by reference.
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

public class ExchangeRecordAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<CarWashRecord> records;

	public ExchangeRecordAdapter(Activity avy, List<CarWashRecord> list) {
		activity = avy;
		// The list must be an ArrayList at runtime, or this cast throws ClassCastException.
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
		ExchangeHolder holder = null;
		View v = convertView;

		if (v == null) {
			holder = new ExchangeHolder();
			LayoutInflater vi = LayoutInflater.from(activity);
			v = vi.inflate(R.layout.wash_car_detail_listview_exchange, null);
			holder.quickWashCount = (TextView) v.findViewById(R.id.listview_text1);
			holder.useDate = (TextView) v.findViewById(R.id.listview_time_text);
			v.setTag(holder);
		} else {
			holder = (ExchangeHolder) v.getTag();
		}

		// Appending "" turns the count into a String, so setText shows it as text rather than
		// reading the number as a resource id.
		holder.quickWashCount.setText(records.get(position).getmQuickWashCount() + "");
		holder.useDate.setText(records.get(position).getmUseDate() + "");
		if (records.get(position).getmTitle() != null) {
			String str = records.get(position).getmTitle();
			// up to two bracketed parts are shown in red, without the brackets
			if (str.indexOf("[") >= 0 && str.indexOf("]") >= 0) {
				// substr is everything after the first "]" and is used to look for a second
				// bracketed part.
				String substr = str.substring(str.indexOf("]") + 1, str.length());
				SpannableStringBuilder textBuilder = new SpannableStringBuilder(str.replaceAll(
						"\\[", "").replaceAll("\\]", ""));
				textBuilder.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("["),
						str.indexOf("]") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				if (substr.indexOf("[") >= 0 && substr.indexOf("]") >= 0) {
					// start of substr in the text without the first pair of brackets
					int offset = str.indexOf("]") - 1;
					// For "A[1]B[2]", the text is "A1B2" and offset is 3 - 1 = 2, the start of
					// "B". In substr "B[2]", "[" is at 1 and "]" at 3, so the span runs from 3 to
					// 4 and colours "2".
					textBuilder.setSpan(new ForegroundColorSpan(Color.RED),
							offset + substr.indexOf("["), offset + substr.indexOf("]") - 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				// Without a bracketed title, the count set above stays in this view.
				holder.quickWashCount.setText(textBuilder);
			}
		}

		return v;
	}

	class ExchangeHolder {
		TextView quickWashCount;
		TextView useDate;

	}

}
