/*
 * Backs a list of repair records. getView fills a recycled row through RecordViewHolder, colors
 * and labels its status from getmStatus (0 to 3), and shows the cancel button only for status 0. A
 * cancel tap asks for confirmation through DialogHelper, then sends the record's pid through
 * InsurerRequest.loadOrderMessage. On success the record is removed from the shared list, the
 * activity's empty state is refreshed and the returned string is shown as a toast. The context is
 * cast to InsureRepairRecordActivity throughout the cancel path.
 */
package com.cybelor.auto11.extendedwarranty.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.entity.RepairOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.extendedwarranty.activity.InsureRepairRecordActivity;

import java.util.List;

public class RepairRecordAdapter extends BaseAdapter {
	/**
	 * The caller's list reference. Cancel removes records from it directly.
	 */
	private List<RepairOrder> repairOrders;
	private final LayoutInflater inflater;
	private Context context;
	/**
	 * Indexed by status: 0 applied, 1 repairing, 2 rejected, 3 finished.
	 */
	private int[] statusLabels = new int[] { R.string.insure_repair_applied, R.string.insure_repairing,
			R.string.insure_repair_reject, R.string.insure_repair_finish };

	public RepairRecordAdapter(Context context, List<RepairOrder> repairOrders) {
		this.context = context;
		this.repairOrders = repairOrders;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return repairOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return repairOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		RecordViewHolder holder;
		if (convertView == null) {
			row = inflater.inflate(R.layout.insure_repaired_record_item, parent, false);
			holder = new RecordViewHolder();
			holder.partText = (TextView) row.findViewById(R.id.part_desc_textview);
			holder.moneyTitle = (TextView) row.findViewById(R.id.money_title);
			holder.moneyText = (TextView) row.findViewById(R.id.money_desc_textview);
			holder.dateText = (TextView) row.findViewById(R.id.date_textview);
			holder.pidText = (TextView) row.findViewById(R.id.pid_textview);
			holder.statusText = (TextView) row.findViewById(R.id.status_textview);
			holder.cancelButton = (TextView) row.findViewById(R.id.cancel_btn);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (RecordViewHolder) row.getTag();
		}

		RepairOrder order = repairOrders.get(position);
		holder.partText.setText(order.getmRepairItems());
		holder.dateText.setText(order.getmReportDate());
		holder.pidText.setText(order.getmOrderNum());
		// 设置状态和状态的底色
		switch (order.getmStatus()) {
		// Statuses 0 and 1 get the red colors, and 2 and 3 the gray/black ones. Other values keep
		// whatever colors the recycled view had.
		case 0:
		case 1:
			holder.statusText.setBackgroundColor(context.getResources().getColor(R.color.insure_red1));
			holder.statusText.setTextColor(context.getResources().getColor(R.color.insure_red2));
			break;
		case 2:
		case 3:
			holder.statusText.setBackgroundColor(context.getResources().getColor(R.color.insure_gray6));
			holder.statusText.setTextColor(context.getResources().getColor(R.color.insure_black5));
			break;
		default:
			break;
		}

		// The label array has 4 entries, so statuses 0 to 3 get a label. A status of 5, for
		// example, clears the text and hides the view.
		if (statusLabels.length > order.getmStatus()) {
			holder.statusText.setText(statusLabels[order.getmStatus()]);
			holder.statusText.setVisibility(View.VISIBLE);
		} else {
			holder.statusText.setText("");
			holder.statusText.setVisibility(View.GONE);
		}

		// Only a just-applied record (status 0) can be cancelled.
		if (order.getmStatus() == 0) {
			holder.cancelButton.setVisibility(View.VISIBLE);
		} else {
			holder.cancelButton.setVisibility(View.GONE);
		}
		// Rejected records reuse the money row to show the reject reason instead of the amount.
		if (order.getmStatus() == 2) {
			holder.moneyTitle.setText(R.string.insure_repair_record_reject_name);
			holder.moneyText.setText(order.getmRejectReason());
		} else {
			holder.moneyTitle.setText(R.string.insure_repair_record_money_name);
			holder.moneyText.setText(order.getmRepairMoney());
		}
		// A new listener per bind replaces the one left by the row's previous record.
		RecordCancelListener listener = new RecordCancelListener(position);
		holder.cancelButton.setOnClickListener(listener);
		return row;
	}

	/**
	 * 取消修理记录监听器
	 */
	public class RecordCancelListener implements View.OnClickListener {
		private int position;

		public RecordCancelListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancel_btn:
				confirmCancel(position);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 确认取消
	 */
	private void confirmCancel(final int postion) {
		// A type 2 dialog with an empty title. Only BUTTON_POSITIVE leads to cancelRepair.
		DialogHelper.showCustomDialog(((InsureRepairRecordActivity) context), 2, "",
				context.getString(R.string.insure_repair_cancel_tip), new DialogHelper.SelectCallback() {
					@Override
					public void onResult(int action) {
						if (DialogInterface.BUTTON_POSITIVE == action) {
							cancelRepair(postion);
						}
					}
				});
	}

	/**
	 * 取消修理记录
	 */
	private void cancelRepair(final int position) {
		// The record object is captured so the success callback removes that object, not whatever
		// sits at the position later.
		final RepairOrder order = repairOrders.get(position);
		DataProcessHandler<Void, Void, String> o = new DataProcessHandler<Void, Void, String>(
				(InsureRepairRecordActivity) context) {
			@Override
			public void onResult(String result) {
				repairOrders.remove(order);
				((InsureRepairRecordActivity) context).refreshEmptyState();
				notifyDataSetChanged();
				// The toast text is the string returned by the request.
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		};
		// Sends the record's pid with the activity's user manager. The handler above runs on the
		// result.
		InsurerRequest.getInstance().loadOrderMessage(((InsureRepairRecordActivity) context).getUserManager(),
				repairOrders.get(position).getmPid(), o);
	}

	/**
	 * Views are looked up once per inflated row and kept in the row's tag for reuse.
	 */
	class RecordViewHolder {
		TextView partText;
		TextView moneyTitle;
		TextView moneyText;
		TextView dateText;
		TextView pidText;
		TextView statusText;
		TextView cancelButton;
	}

}
