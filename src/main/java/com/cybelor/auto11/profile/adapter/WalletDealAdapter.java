/*
 * Lists wallet transactions, one row per deal with its time, signed amount, balance after the deal
 * and remark. The deal type picks which pair of labels the amount and balance carry: 0 for the
 * wallet, 1 for the red wallet and 2 for the car subsidy.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.DealInfo;

import java.util.List;

public class WalletDealAdapter extends BaseAdapter {

	private List<DealInfo> deals;

	private LayoutInflater inflater;

	private Context context;

	public WalletDealAdapter(Context context, List<DealInfo> deals) {
		this.deals = deals;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Object getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealViewHolder holder = null;
		if (convertView == null) {
			holder = new DealViewHolder();
			convertView = inflater.inflate(R.layout.profile_my_wallet_red_item,
					parent, false);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_date_text);
			holder.expendTitleText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_expend);
			holder.expendText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_expend_text);
			holder.saveTitleText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_save);
			holder.saveText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_save_text);
			holder.remarkText = (TextView) convertView
					.findViewById(R.id.my_wallet_item_remark_text);
			convertView.setTag(holder);
		} else {
			holder = (DealViewHolder) convertView.getTag();
		}

		DealInfo info = deals.get(position);
		holder.dateText.setText(info.getmDealTime());
		// Negative amounts already get their minus sign from String.format, so only non-negative
		// ones get a "+": -3.5 shows as -3.50, 2 as +2.00 and 0 as +0.00.
		holder.expendText.setText((info.getmMoneyChange() < 0 ? "" : "+")
				+ String.format("%.2f", info.getmMoneyChange()));
		// The color follows the same test: below zero uses the pay color, and zero or above uses
		// the income color.
		holder.expendText
				.setTextColor(info.getmMoneyChange() < 0 ? context
						.getResources().getColor(
								R.color.red_wallet_color_pay) : context
						.getResources().getColor(R.color.red_wallet_color_in));
		holder.saveText.setText(String.format("%.2f",
				info.getmRemainMoney()));
		holder.remarkText.setText(info.getmRemark());
		switch (info.getmType()) {
		// Titles test for strictly above zero, so an amount of zero gets the expense title even
		// though it is printed with a plus sign and the income color.
		case 0:
			holder.expendTitleText
					.setText(info.getmMoneyChange() > 0 ? context
							.getString(R.string.profile_wallet_income)
							: context
									.getString(R.string.profile_wallet_expend));
			holder.saveTitleText
					.setText(R.string.profile_asset_remaining_wallet);
			break;
		case 1:
			holder.expendTitleText
					.setText(info.getmMoneyChange() > 0 ? context
							.getString(R.string.profile_red_wallet_income)
							: context
									.getString(R.string.profile_red_wallet_expend));
			holder.saveTitleText.setText(R.string.profile_red_wallet_save);
			break;
		case 2:
			// Case 2 passes resource ids straight to setText instead of resolving strings through
			// the context; both forms show the resource text.
			holder.expendTitleText
					.setText(info.getmMoneyChange() > 0 ? R.string.profile_car_subsidy_income
							: R.string.profile_car_subsidy_expend);
			holder.saveTitleText.setText(R.string.profile_current_car_subsidy);
			break;
		// Other types set neither title text.
		default:
			break;
		}

		return convertView;
	}

	class DealViewHolder {
		public TextView dateText;
		public TextView expendTitleText;
		public TextView expendText;
		public TextView saveTitleText;
		public TextView saveText;
		public TextView remarkText;
	}
}
