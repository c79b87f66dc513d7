/*
 * Binds car-wash use records to rows showing the store title, plate number and use date, plus
 * action buttons and a status image chosen by the record's status. Status 0 offers an evaluate
 * button, and status 1 offers a write-evaluation button with a confirmed image. Status 2 offers
 * doubt and confirm buttons, and status 3 offers confirm with a processing image; any other status
 * hides all three views. Confirm and doubt each ask for a yes in a dialog, then send a new status
 * through updateStatus, which writes the returned status into the record and redraws the list. The
 * hosting activity must be a DetailActivity.
 */
package com.cybelor.auto11.washcar.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.CarWashRecord;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.washcar.activity.DetailActivity;
import com.cybelor.auto11.washcar.activity.EvaluateActivity;
import com.cybelor.auto11.washcar.activity.WriteEvaluateActivity;

import java.util.ArrayList;
import java.util.List;

public class UseRecordAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<CarWashRecord> records;

	public UseRecordAdapter(Activity avy, List<CarWashRecord> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		UseHolder holder = null;
		if (v == null) {
			holder = new UseHolder();
			LayoutInflater vi = LayoutInflater.from(activity);
			v = vi.inflate(R.layout.wash_car_detail_listview_use, null);
			holder.goButton = (Button) v.findViewById(R.id.use_button_go);
			holder.lookButton = (Button) v.findViewById(R.id.use_button_look);
			holder.storeName = (TextView) v.findViewById(R.id.listview_text_store_name);
			holder.time = (TextView) v.findViewById(R.id.listview_time_text);
			holder.plateNo = (TextView) v.findViewById(R.id.listview_car_text);
			holder.statusLabel = (ImageView) v.findViewById(R.id.comfirm_status_label);
			v.setTag(holder);
		} else {
			holder = (UseHolder) v.getTag();
		}

		// Each case sets the visibility of both buttons and the label, and sets any listener it
		// needs, because a recycled row still carries the previous record's state.
		switch (records.get(position).getmStatus()) {
		case 0:
			holder.lookButton.setVisibility(View.INVISIBLE);
			holder.goButton.setText(R.string.washcar_evaluate_title);
			// The listener captures this record object, so a click acts on the record bound here.
			holder.goButton.setOnClickListener(new EvaluateClickListener(records.get(position)));
			holder.goButton.setVisibility(View.VISIBLE);
			holder.statusLabel.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.lookButton.setVisibility(View.INVISIBLE);
			holder.goButton.setText(R.string.list_view_use_button_go);
			holder.goButton.setOnClickListener(new WriteEvaluateClickListener(records
					.get(position)));
			holder.goButton.setVisibility(View.VISIBLE);
			holder.statusLabel.setImageResource(R.drawable.confirm_pic);
			holder.statusLabel.setVisibility(View.VISIBLE);
			break;
		case 2:
			// In status 2, the doubt button's confirmed dialog asks for status 1, while the
			// confirm button below asks for status 0.
			holder.lookButton.setText(R.string.washcar_doubt);
			holder.lookButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.showConfirmDialog(
							activity,
							activity.getResources().getString(R.string.wash_doubt_dlg_text),
							"",
							activity.getResources().getString(
									R.string.washcar_commit), new DialogHelper.SelectCallback() {

								@Override
								public void onResult(int result) {
									if (Dialog.BUTTON_POSITIVE == result) {
										updateStatus(position, 1);
									}
								}

							});

				}
			});
			holder.lookButton.setVisibility(View.VISIBLE);
			holder.goButton.setText(R.string.washcar_confirm);
			holder.goButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogHelper.showConfirmDialog(
							activity,
							activity.getResources().getString(R.string.wash_confirm_dlg_text),
							"",
							activity.getResources().getString(
									R.string.washcar_confirm), new DialogHelper.SelectCallback() {

								@Override
								public void onResult(int result) {
									if (Dialog.BUTTON_POSITIVE == result) {
										updateStatus(position, 0);
									}
								}

							});
				}
			});
			holder.goButton.setVisibility(View.VISIBLE);
			// Only the visibility changes here; the label keeps whatever image it last had, which
			// stays hidden.
			holder.statusLabel.setVisibility(View.INVISIBLE);
			break;

		case 3:
			holder.lookButton.setVisibility(View.INVISIBLE);
			holder.goButton.setText(R.string.washcar_confirm);
			// Status 3 shows confirm only, and its confirmed dialog also asks for status 0.
			holder.goButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.showConfirmDialog(
							activity,
							activity.getResources().getString(R.string.wash_confirm_dlg_text),
							"",
							activity.getResources().getString(
									R.string.washcar_confirm), new DialogHelper.SelectCallback() {

								@Override
								public void onResult(int result) {
									if (Dialog.BUTTON_POSITIVE == result) {
										updateStatus(position, 0);
									}
								}

							});
				}
			});
			holder.goButton.setVisibility(View.VISIBLE);
			holder.statusLabel.setImageResource(R.drawable.processing_pic);
			holder.statusLabel.setVisibility(View.VISIBLE);
			break;
		default:
			holder.lookButton.setVisibility(View.INVISIBLE);
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.statusLabel.setVisibility(View.INVISIBLE);
			break;
		}
		// The plain title is set first and is replaced below by styled text only when it holds
		// both brackets.
		holder.storeName.setText(records.get(position).getmTitle());
		if (records.get(position).getmTitle() != null) {
			String str = records.get(position).getmTitle();
			// the bracketed part is shown in red, without the brackets
			if (str.indexOf("[") >= 0 && str.indexOf("]") >= 0) {
				SpannableStringBuilder textBuilder = new SpannableStringBuilder(str.replace("[",
						"").replace("]", ""));
				// For "[Shop] East", "[" is at 0 and "]" at 5, so in "Shop East" the span runs
				// from 0 to 4 and colours "Shop".
				textBuilder.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("["),
						str.indexOf("]") - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.storeName.setText(textBuilder);
			}
		}
		holder.plateNo.setText(records.get(position).getmPlateNO());
		holder.time.setText(records.get(position).getmUseDate());
		return v;

	}

	/**
	 * Sends the record's pid and the wanted status through CarWashApi, with a handler built on the
	 * activity cast to DetailActivity; any other host activity makes this cast throw. A non-null
	 * result replaces the status of the record at position, and notifyDataSetChanged rebinds the
	 * rows so that row moves to its new case. A null result, or a null list, leaves everything
	 * unchanged.
	 */
	private void updateStatus(final int position, int status) {
		DataProcessHandler<Void, Void, Integer> handler = new DataProcessHandler<Void, Void, Integer>(
				(DetailActivity) activity) {

			@Override
			public void onResult(Integer data) {
				if (data != null && records != null) {
					// position is the index captured when the row was bound; if the list changes
					// before the reply arrives, whichever record then sits there is updated.
					records.get(position).setmStatus(data);
					notifyDataSetChanged();
				}
			}
		};
		String recordPid = records.get(position).getmCarWashRecordPid();
		CarWashApi.getInstance().getCarWashRecordStatus(((DetailActivity) activity).getUserManager(),
				recordPid, Integer.valueOf(status), handler);
	}

	/**
	 * Opens EvaluateActivity for the record captured at bind time, passing only its pid under the
	 * key "mCarWashRecordPid".
	 */
	class EvaluateClickListener implements OnClickListener {
		private CarWashRecord record;

		public EvaluateClickListener(CarWashRecord r) {
			record = r;
		}

		@Override
		public void onClick(View view) {
			Intent it = new Intent(activity, EvaluateActivity.class);
			it.putExtra("mCarWashRecordPid", record.getmCarWashRecordPid());
			activity.startActivity(it);

		}

	}

	/**
	 * Opens WriteEvaluateActivity with the whole record put into a Bundle as a Serializable under
	 * the key "CarWashRecord".
	 */
	class WriteEvaluateClickListener implements OnClickListener {
		private CarWashRecord record;

		public WriteEvaluateClickListener(CarWashRecord r) {
			record = r;
		}

		@Override
		public void onClick(View view) {
			Intent it = new Intent(activity, WriteEvaluateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("CarWashRecord", record);
			it.putExtras(bundle);
			activity.startActivity(it);

		}

	}

	/**
	 * Caches one row's views in its tag; the static form keeps no reference to the adapter.
	 */
	static class UseHolder {
		TextView storeName;
		TextView time;
		TextView plateNo;
		Button lookButton;
		Button goButton;
		ImageView statusLabel;
	}

}
