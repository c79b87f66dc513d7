/*
 * Shows store evaluations in a list, one row per entry. Each row holds the store name, the written
 * suggestion, a rating bar set from the entry's score and the evaluation date. The four views are
 * cached in a holder on the row's tag so recycled rows are filled without new lookups. The
 * evaluation list is used by reference, not copied.
 */
package com.cybelor.auto11.washcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarWashEvaluationInfo;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	private Context context;
	private List<CarWashEvaluationInfo> evaluations;

	public EvaluateAdapter(List<CarWashEvaluationInfo> e, Context c) {
		context = c;
		evaluations = e;
	}

	@Override
	public int getCount() {
		return this.evaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return this.evaluations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EvaluateHolder holder = null;
		View v = convertView;
		// The layout is inflated only when no recycled row is offered. Every field is set again
		// below on each bind, so nothing from the row's earlier item carries over.
		if (v == null) {
			holder = new EvaluateHolder();
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.allwashcar_evaluate_view, null);
			holder.storeName = (TextView) v.findViewById(R.id.store_name);
			holder.suggestion = (TextView) v.findViewById(R.id.suggestion);
			holder.rating = (RatingBar) v.findViewById(R.id.scour);
			holder.time = (TextView) v.findViewById(R.id.time);
			v.setTag(holder);
		} else {
			holder = (EvaluateHolder) v.getTag();
		}

		holder.storeName.setText(evaluations.get(position).getmStoreName());
		holder.suggestion.setText(evaluations.get(position).getmSuggestion());
		holder.rating.setRating(evaluations.get(position).getmScour());
		holder.time.setText(evaluations.get(position).getmEvaluationDate());

		return v;
	}

	class EvaluateHolder {
		TextView storeName;
		TextView suggestion;
		RatingBar rating;
		TextView time;
	}

}
