/*
 * Binds a list of car-wash records to rows that each show a creation date and a title. A title
 * holding a bracketed part has that part drawn in red, with the brackets dropped. Rows are
 * inflated once and then recycled, and the holder stored in the row's tag keeps its two text views
 * so they are looked up only for a fresh row. The list passed in is held by reference, so later
 * changes to it show once the list view redraws.
 */
package com.cybelor.auto11.washcar.adapter;

import android.content.Context;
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

public class BuyRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CarWashRecord> records;

	public BuyRecordAdapter(Context ctx, List<CarWashRecord> list) {
		// The caller's list must be an ArrayList at runtime, or this cast throws
		// ClassCastException.
		records = (ArrayList<CarWashRecord>) list;
		context = ctx;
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
		BuyHolder holder = null;
		View v = convertView;

		if (v == null) {
			holder = new BuyHolder();
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.wash_car_detail_listview_buy, null);
			holder.title = (TextView) v.findViewById(R.id.listview_text_buy);
			holder.date = (TextView) v.findViewById(R.id.listview_time_text_buy);
			v.setTag(holder);
		} else {
			holder = (BuyHolder) v.getTag();
		}

		holder.date.setText(records.get(position).getmCreateDate());
		// A null title shows no text; one without both brackets is shown as plain text.
		if (records.get(position).getmTitle() != null) {
			String str = records.get(position).getmTitle();
			// the bracketed part is shown in red, without the brackets
			if (str.indexOf("[") >= 0 && str.indexOf("]") >= 0) {
				SpannableStringBuilder textBuilder = new SpannableStringBuilder(
						str.replace("[", "").replace("]", ""));
				// Span indexes refer to the text after the brackets are removed. For "Wash [3]
				// times", "[" is at 5 and "]" at 7, so the span runs from 5 to 6 and covers "3" in
				// "Wash 3 times".
				textBuilder.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("["),
						str.indexOf("]") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.title.setText(textBuilder);
			} else {
				holder.title.setText(str);
			}
		} else {
			holder.title.setText("");
		}

		return v;

	}

	class BuyHolder {
		TextView title;
		TextView date;
	}

}
