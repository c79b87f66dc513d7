/*
 * Lists account transactions, one row per DealInfo with its description, deal time and money
 * change, reusing inflated rows through a ViewHolder tag. The amount is rounded to two decimals
 * and coloured by its sign.
 */
package com.cybelor.auto11.easyparking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.easyparking.bean.DealInfo;

import java.math.BigDecimal;
import java.util.List;

public class DealInfoAdapter extends BaseAdapter {

	private Context context;
	private List<DealInfo> dealInfos;

	class ViewHolder {
		TextView typeText;
		TextView dateText;
		TextView moneyText;
	}

	public DealInfoAdapter(Context context, List<DealInfo> dealInfos) {
		super();
		this.context = context;
		this.dealInfos = dealInfos;
	}

	@Override
	public int getCount() {
		return dealInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read items from the list they passed
		// in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.account_details_list_item, null);
			holder.typeText = (TextView) convertView.findViewById(R.id.type);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DealInfo dealInfo = dealInfos.get(position);
		holder.typeText.setText(dealInfo.getmDescription());
		holder.dateText.setText(dealInfo.getmDealTime());
		float moneyChange = dealInfo.getmMoneyChange();
		// new BigDecimal(float) starts from the float's exact binary value and then rounds half up
		// to two places, e.g. 3.5f becomes 3.50.
		BigDecimal bigDecimal = new BigDecimal(moneyChange).setScale(2,
				BigDecimal.ROUND_HALF_UP);

		// Positive amounts get a plus sign and orange, e.g. +3.50; zero and negatives show as they
		// are in green, e.g. -2f prints -2.00.
		if (moneyChange > 0) {
			holder.moneyText.setText("+" + bigDecimal);
			holder.moneyText.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else {
			holder.moneyText.setText("" + bigDecimal);
			holder.moneyText.setTextColor(context.getResources().getColor(
					R.color.green));
		}
		return convertView;
	}

}
