/*
 * Binds a list of CarInfo records to profile_my_car_item_ep rows, reusing each inflated row
 * through a CarViewHolder stored as its tag. getView picks which views to show from the car's
 * status: 0 under review, 1 approved with its plate shown, 2 rejected with a tappable reason that
 * opens a dialog. Delete buttons confirm through DialogUtils, call CarApi.deleteCar, and on
 * success remove the row from the list and refresh. The context must be a BaseActivity, since
 * deletion casts it for the dialog, the handler and the user manager.
 */
package com.cybelor.auto11.easyparking.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.DialogUtils;
import com.cybelor.auto11.easyparking.base.api.CarApi;
import com.cybelor.auto11.easyparking.bean.CarInfo;
import com.cybelor.auto11.easyparking.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this with the caller's own list object, so rows removed after
	 * deletion also disappear from the caller's list.
	 */
	private List<CarInfo> cars = new ArrayList<CarInfo>();
	/**
	 * When true the delete button is hidden on every row, after the status branches have run.
	 */
	private boolean showDelete = false;
	/**
	 * Lets the handler nested inside deleteCar call notifyDataSetChanged on this adapter.
	 */
	private CarAdapter self = this;
	
	class CarViewHolder {
		public TextView tipsText;
		public TextView deleteButton;
		public View reasonLayout;
		public TextView reasonText;
		public View plateLayout;
		public TextView plateText;
		public ImageView registrationImage;
		public ImageView checkImage;
	}

	public CarAdapter(Context context, List<CarInfo> cars, boolean showDelete){
		this.context = context;
		this.cars = cars;
		this.showDelete = showDelete;
	}
	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CarInfo car = cars.get(position);
		CarViewHolder viewHolder = null;
		// New rows are inflated with the parent for layout params but not attached; recycled rows
		// bring back their holder from the tag.
		if (convertView == null)
		{
			viewHolder = new CarViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.profile_my_car_item_ep, parent, false);
			viewHolder.tipsText = (TextView) convertView
					.findViewById(R.id.profile_my_car_tips);
			viewHolder.deleteButton = (TextView) convertView
					.findViewById(R.id.profile_my_car_delete);
			viewHolder.reasonLayout = convertView
					.findViewById(R.id.reason_layout);
			viewHolder.reasonText = (TextView) convertView
					.findViewById(R.id.profile_car_failed_reason);
			viewHolder.registrationImage = (ImageView) convertView
					.findViewById(R.id.profile_car_registration_image);
			viewHolder.checkImage = (ImageView) convertView
					.findViewById(R.id.profile_car_check_image);
			viewHolder.plateLayout = convertView
					.findViewById(R.id.car_plate_num_layout);
			viewHolder.plateText = (TextView) convertView
					.findViewById(R.id.car_plate_num_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CarViewHolder)convertView.getTag();
		}
		// The plate row starts hidden for every car and only the approved branch shows it again,
		// since a recycled row may still hold a previous plate.
		viewHolder.plateLayout.setVisibility(View.GONE);
		// The tip joins the you_at string, the creation date and the add-info string with single
		// spaces.
		String tips = context.getString(R.string.you_at) + " "
				+ car.getmCreateDate() + " "
				+ context.getString(R.string.profile_add_car_info_ep);
		viewHolder.tipsText.setText(tips);
		ImageLoader.loadImageWithPlaceholder(context, car.getmVehicleLicensImgeUrl(),
				R.drawable.ic_launcher, viewHolder.registrationImage);
		// For a status other than 0, 1 or 2 only the plate row is reset, so the remaining views
		// keep whatever state the recycled row had.
		if (car.getmStatus() == 0) // 车辆信息审核中
		{
			viewHolder.reasonLayout.setVisibility(View.GONE);
			viewHolder.checkImage.setVisibility(View.VISIBLE);
			viewHolder.checkImage
					.setImageResource(R.drawable.ep_registration_examine);
			viewHolder.deleteButton.setVisibility(View.GONE);
			viewHolder.tipsText.setVisibility(View.VISIBLE);
		} else if (car.getmStatus() == 1) // 车辆信息审核通过
		{
			viewHolder.reasonLayout.setVisibility(View.GONE);
			viewHolder.checkImage.setVisibility(View.GONE);
			viewHolder.tipsText.setVisibility(View.GONE);
			viewHolder.plateLayout.setVisibility(View.VISIBLE);
			viewHolder.plateText.setText(car.getmPlateNumber());
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			// The listener captures this row's car and position and replaces any listener left
			// from the row's earlier use.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteCar(car.getmPid(),position);
				}
			});
		} else if (car.getmStatus() == 2) { // 车辆信息审核不通过
			viewHolder.reasonLayout.setVisibility(View.VISIBLE);
			viewHolder.checkImage.setVisibility(View.VISIBLE);
			viewHolder.tipsText.setVisibility(View.VISIBLE);
			viewHolder.checkImage
					.setImageResource(R.drawable.ep_registration_nopass);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteCar(car.getmPid(),position);
				}
			});
			viewHolder.reasonText.setOnClickListener(new View.OnClickListener() {// 查看原因
				@Override
				public void onClick(View v) {
					// 弹出提示插件
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					// The dialog is shown before its window gets the custom layout, so park_dialog
					// replaces the default AlertDialog content; cancel_img dismisses it.
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.park_dialog);
					ImageView clear = (ImageView) window
							.findViewById(R.id.cancel_img);

					TextView cause = (TextView) window.findViewById(R.id.cause);
					cause.setText(car.getmRemark());
					// Lets a remark longer than the text view scroll inside it.
					cause.setMovementMethod(ScrollingMovementMethod
							.getInstance());
					clear.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}
		if (showDelete) {
			viewHolder.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void deleteCar(final String pid, final int position) {
		// Type 2 with an empty title shows the delete confirmation; only result code -1 goes on to
		// the network call, any other code leaves the list unchanged.
		DialogUtils.showMessageDialog(((BaseActivity) context),
				2, "",
				context.getString(R.string.profile_tips_delete_car_ep), new DialogUtils.DialogCallback() {
					@Override
					public void onResult(int resultCode) {
						if (-1 == resultCode) {
							DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>((BaseActivity) context) {
								@Override
								public void onResult(Void result) {
									// Removes by the position captured when the row was bound,
									// then refreshes so getView runs against the shortened list.
									cars.remove(position);
									self.notifyDataSetChanged();
								}
							};
							CarApi.getInstance().deleteCar(((BaseActivity)context).getUserManager(), pid, handler);
						}
					}
				});
	}
}
