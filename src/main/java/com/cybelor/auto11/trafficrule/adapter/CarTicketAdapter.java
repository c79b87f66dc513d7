/*
 * Lists the cars held by the CarTicketManager singleton, one row per car, with the masked plate
 * and, once a query has run, its latest time, violation count, fines and points. Each row is
 * looked up by position in the manager when bound, so after notifyDataSetChanged the list follows
 * the manager's current contents. Tapping a row opens TicketListActivity for that car's plate.
 */
package com.cybelor.auto11.trafficrule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.context.CarTicketManager;
import com.cybelor.auto11.base.entity.CarTicketInfo;
import com.cybelor.auto11.trafficrule.activity.TicketListActivity;
import com.cybelor.auto11.utlis.CommonUtility;

public class CarTicketAdapter extends BaseAdapter {

	/**
	 * Used only for the row count; getView fetches the instance again.
	 */
	CarTicketManager ticketManager;

	private Context context;

	public CarTicketAdapter(Context context) {
		this.context = context;
		ticketManager = CarTicketManager.getInstance(this.context);
	}

	@Override
	public int getCount() {
		if (null == ticketManager) {
			return 0;
		} else {
			return ticketManager.getTicketCount();
		}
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
		CarTicketViewHolder holder = null;
		if (convertView == null) {
			holder = new CarTicketViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.traffic_ticket_car_item, parent,
					false);
			holder.plateNumber = (TextView) convertView.findViewById(R.id.traffice_check_car_item_plate_number);
			holder.time = (TextView) convertView.findViewById(R.id.traffice_check_car_item_time);
			holder.times = (TextView) convertView.findViewById(R.id.traffice_check_car_item_times);
			holder.money = (TextView) convertView.findViewById(R.id.traffice_check_car_item_money);
			holder.score = (TextView) convertView.findViewById(R.id.traffice_check_car_item_score);
			holder.timeRegion = convertView.findViewById(R.id.traffice_check_car_item_time_region);
			holder.msgRegion = convertView.findViewById(R.id.traffice_check_car_item_msg_region);
			holder.noMsg = convertView.findViewById(R.id.traffice_check_car_item_no_msg);
			convertView.setTag(holder);
		} else {
			holder = (CarTicketViewHolder) convertView.getTag();
		}
		// 复用的视图也要记录当前位置，点击时才能找到对应车辆
		holder.position = position;

		CarTicketInfo info = CarTicketManager.getInstance(context).getTicket(position);
		holder.plateNumber.setText(CommonUtility.maskPlate(info.mCarInfo
				.getmPlateNumber()));

		// mLatestTime 0 marks a car not yet queried, as EditCheckCondtionActivity sets after an
		// edit: the time region keeps its space as INVISIBLE while the figures give way to the
		// no-message view.
		if (info.mLatestTime != 0L) {
			holder.timeRegion.setVisibility(View.VISIBLE);
			holder.msgRegion.setVisibility(View.VISIBLE);
			holder.noMsg.setVisibility(View.GONE);
			holder.time.setText(CommonUtility.formatDate(info.mLatestTime));
			// Prefixing "" passes a String to setText; setText(int) would treat the count as a
			// resource id.
			holder.times.setText("" + info.mViolationInfo.size());
			// The amount follows the rmb string and is shown as a whole number after the int cast.
			holder.money.setText(context.getString(R.string.rmb)
					+ (int) info.mMoneyCount);
			holder.score.setText("" + info.mScoreCount);
		} else {
			holder.timeRegion.setVisibility(View.INVISIBLE);
			holder.msgRegion.setVisibility(View.GONE);
			holder.noMsg.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the tag at click time rather than captured, so a
				// recycled row opens the car it currently shows.
				int position = ((CarTicketViewHolder) v.getTag()).position;
				Intent intent = new Intent(context.getApplicationContext(),
						TicketListActivity.class);
				intent.putExtra(
						"car-ticket-plate-number",
						CarTicketManager.getInstance(context)
								.getTicket(position).mCarInfo.getmPlateNumber());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	class CarTicketViewHolder {

		public TextView plateNumber;

		public TextView time;

		public TextView times;

		public TextView money;

		public TextView score;

		public View timeRegion;

		public View msgRegion;

		public View noMsg;

		public int position;
	}
}
