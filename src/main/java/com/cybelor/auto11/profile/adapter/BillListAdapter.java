/*
 * Lists a user's bills under sticky month headers, with a pay button on unpaid bills, a tap that
 * opens details for product order bills, and a long press that offers to delete voided bills.
 * getView builds each bill row, getRowView builds the month header, and getRowId decides which
 * bills share a header. Click listeners are rebuilt on each bind and hold the bill or position
 * captured then. The pay and detail screens are started for result with the shared requestCode,
 * and deletion is handed back to the hosting MyBillListActivity.
 */
package com.cybelor.auto11.profile.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.xviewsticky.ExtendedListAdapter;
import com.cybelor.auto11.profile.activity.MyBillDetailsActivity;
import com.cybelor.auto11.profile.activity.MyBillListActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BillListAdapter extends BaseAdapter implements ExtendedListAdapter {

	private LayoutInflater inflater;

	private Activity activity;

	private ArrayList<BillInfo> bills;

	private ColorStateList normalColor;

	private ColorStateList redColor;

	private String currentMonth;

	/**
	 * Request code for both the payment and the detail screens, so the hosting activity gets both
	 * results under this one value.
	 */
	public static int requestCode = 335;

	public BillListAdapter(Activity activity, ArrayList<BillInfo> bills) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.bills = bills;
		this.normalColor = activity.getResources().getColorStateList(
				R.color.reservation_text);
		this.redColor = activity.getResources().getColorStateList(
				R.color.common_red);
		// Captured once when the adapter is built; headers compare each bill's creation month with
		// it, so a list kept open past a month boundary still labels the old month as the current
		// one.
		currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillViewHolder holder = null;

		if (convertView == null) {
			holder = new BillViewHolder();
			convertView = inflater
					.inflate(R.layout.mybill_list_item, parent, false);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.all_view);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money);
			holder.statesText = (TextView) convertView
					.findViewById(R.id.states);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.imgview);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.button_text);
			holder.dividerView = convertView.findViewById(R.id.top_lin);
			convertView.setTag(holder);
		} else {
			holder = (BillViewHolder) convertView.getTag();
		}

		// Only the last row shows its divider; the else branch is needed because a recycled former
		// last row would otherwise keep it visible.
		if (position == bills.size() - 1) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

		BillViewHolder viewHolder = (BillViewHolder) convertView.getTag();

		if (bills.get(position).getmType() == BillInfo.TYPE_PRODUCT_ORDER_CONSUME) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else if (bills.get(position).getmType() == BillInfo.TYPE_PRODUCT_ORDER_CONSUME) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setVisibility(View.INVISIBLE);
		}

		viewHolder.titleText.setText(bills.get(position).getmTypeString());
		viewHolder.timeText.setText(bills.get(position).getmCreateTime());
		viewHolder.moneyText.setText("¥" + bills.get(position).getmMoney());

		// Status 0 shows the pay button in place of the status text; statuses 1 and 2 hide the
		// button and show a completed or voided label, in the normal or the red color.
		if (bills.get(position).getmStatus() == 0) {
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.statesText.setVisibility(View.GONE);
			viewHolder.actionButton.setOnClickListener(new WxPayClickListener(
					bills.get(position)));
		} else if (bills.get(position).getmStatus() == 1) {
			viewHolder.statesText.setText("已完成");
			viewHolder.statesText.setTextColor(normalColor);
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.statesText.setVisibility(View.VISIBLE);
		} else if (bills.get(position).getmStatus() == 2) {
			viewHolder.statesText.setText("已作废");
			viewHolder.statesText.setTextColor(redColor);
			viewHolder.actionButton.setVisibility(View.GONE);
			viewHolder.statesText.setVisibility(View.VISIBLE);
		}

		// Listeners are set on every bind, not only on inflation, because a recycled row must act
		// on its new position.
		viewHolder.rowLayout.setOnClickListener(new BillDetailClickListener(
				position));
		viewHolder.rowLayout
				.setOnLongClickListener(new BillDeleteLongClickListener(position));

		return convertView;
	}

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		StickyHeaderViewHolder holder = null;

		if (convertView == null) {
			holder = new StickyHeaderViewHolder();
			convertView = inflater.inflate(R.layout.mybill_sticky_header_view,
					parent, false);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (StickyHeaderViewHolder) convertView.getTag();
		}

		// Needs getmCreateTime to start with a seven-character "yyyy-MM" month. A prefix equal to
		// currentMonth shows "本月"; otherwise the dash becomes 年 and 月 is appended, so a prefix
		// "YYYY-MM" reads "YYYY年MM月".
		if (currentMonth.equals(bills.get(position).getmCreateTime()
				.substring(0, 7))) {
			holder.titleText.setText("本月");
		} else {
			holder.titleText
					.setText(bills.get(position).getmCreateTime()
							.substring(0, 7).replace("-", "年") + "月");
		}

		return convertView;
	}

	@Override
	public long getRowId(int position) {
		// Bills with the same month type get the same row id, which is what groups them under one
		// sticky header.
		return bills.get(position).getmMonthType();
	}

	class BillViewHolder {
		RelativeLayout rowLayout;
		TextView titleText;
		TextView timeText;
		TextView moneyText;
		TextView statesText;
		ImageView iconView;
		Button actionButton;
		View dividerView;
	}

	class StickyHeaderViewHolder {
		TextView titleText;
	}

	class WxPayClickListener implements View.OnClickListener {

		private BillInfo bill;

		public WxPayClickListener(BillInfo bill) {
			this.bill = bill;
		}

		@Override
		public void onClick(View v) {
			// The bill goes along as a Serializable extra with pay-type 1000, and the outcome
			// comes back to the activity under requestCode.
			Intent intent = new Intent(activity, WXPayEntryActivity.class);
			intent.putExtra("pay-type", 1000);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pay-bill-info", bill);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	class BillDetailClickListener implements View.OnClickListener {

		private int position;

		public BillDetailClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Only product order consumption bills open a detail screen; taps on other types do
			// nothing.
			if (bills.get(position).getmType() == BillInfo.TYPE_PRODUCT_ORDER_CONSUME) {
				Intent intent = new Intent(activity,
						MyBillDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bill-info",
						bills.get(position));
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, requestCode);
			}

		}
	}

	class BillDeleteLongClickListener implements View.OnLongClickListener {

		private int position;

		public BillDeleteLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Only voided bills (status 2) offer deletion. The activity must be a
			// MyBillListActivity, since it is cast to one for both the dialog and deleteBill.
			if (bills.get(position).getmStatus() == 2) {
				DialogHelper.showCustomDialog((MyBillListActivity) activity, 2,
						"", "是否删除此条账单", new DialogHelper.SelectCallback() {

							@Override
							public void onResult(int result) {
								// The bill is deleted only when the dialog's positive button is
								// chosen; both the bill and its bind-time position go to
								// deleteBill.
								if (result == Dialog.BUTTON_POSITIVE) {
									((MyBillListActivity) activity)
											.deleteBill(
													bills.get(position),
													position);

								}
							}
						});
			}

			// Returning true on every long press, even when no dialog is shown, consumes the press
			// so the row's click listener does not also fire.
			return true;
		}
	}
}
