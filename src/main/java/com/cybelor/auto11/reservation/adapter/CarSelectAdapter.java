/*
 * Shows the user's cars as a single-choice list for a reservation and writes the chosen car into
 * the shared ReservationInfo_V2. getView binds each row from the car's check flag, plate and
 * style, and wires a tap to setChecked. setChecked updates the flag on every car, the matching
 * check image, and the reservation fields. Long-pressing a locally added car asks for confirmation
 * and then calls back into the hosting ResvSelectCarActivity to delete it.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 预约时的车辆单选列表。点击一行选中该车辆，并把车辆写入预约信息：档案车为预约车类型1（带档案编号），
 * 本地添加的车辆为预约车类型2。长按本地车辆可将其删除。
 */
public class CarSelectAdapter extends BaseAdapter {

	private Context context = null;

	/**
	 * Held by reference. A position here is the same index used by checkBoxes, setChecked and the
	 * delete callback, so those lists must stay in the same order.
	 */
	private List<CarArchiveInfo> cars = null;

	private LayoutInflater inflater = null;

	/**
	 * One check image per car, in car order. setChecked indexes it by car position.
	 */
	private List<ImageView> checkBoxes = null;

	/**
	 * Only written to, never read, here. setChecked overwrites its car fields on every selection.
	 */
	private ReservationInfo_V2 reservation = null;

	public CarSelectAdapter(Context context, List<CarArchiveInfo> cars,
			List<ImageView> checkBoxes, ReservationInfo_V2 reservation) {
		super();
		this.context = context;
		this.cars = cars;
		this.checkBoxes = checkBoxes;
		this.reservation = reservation;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The replacement list must again hold at least one image per car, in car order, because
	 * setChecked indexes it from 0 to cars.size() - 1.
	 */
	public void setCheckBoxes(List<ImageView> checkBoxes) {
		this.checkBoxes = checkBoxes;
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
		CarViewHolder holder = null;
		View localView = null;
		// A recycled row keeps its holder in the view tag, so the three findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new CarViewHolder();
			localView = inflater.inflate(R.layout.market_car_item_view, parent,
					false);
			holder.checkBox = (ImageView) localView
					.findViewById(R.id.service_market_cat_checkbox);
			holder.logo = (ImageView) localView
					.findViewById(R.id.service_market_cat_carlogo);
			holder.plate = (TextView) localView
					.findViewById(R.id.service_market_cat_platenumber);
			localView.setTag(holder);
		} else {
			holder = (CarViewHolder) convertView.getTag();
			localView = convertView;
		}
		final CarArchiveInfo info = cars.get(position);
		// The image follows the model flag, which setChecked keeps in step with the selection, so
		// a recycled row shows the state of the car it now displays.
		holder.checkBox.setSelected(info.ismIsCheck());
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmCarLogo(), R.drawable.common_default_img,
				holder.logo, Priority.NORMAL);
		// Same display rule as the service market car list: plate and style, the literal text
		// "null" counting as missing.
		String plate = null;
		// For example, a null plate with style "Sedan" shows "Sedan", and plate "A123" with style
		// "null" shows just "A123".
		if (info.getmPlateNumber() == null
				|| "null".equals(info.getmPlateNumber())) {
			plate = info.getmCarStyle();
		} else {
			plate = info.getmPlateNumber();
			if (info.getmCarStyle() != null
					&& !"null".equals(info.getmCarStyle())) {
				plate = plate + " " + info.getmCarStyle();
			}
		}
		holder.plate.setText(plate);
		// The listener is replaced on every bind, so a recycled row selects the position it now
		// shows rather than the one it was first built for.
		localView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(position);
			}
		});
		if (info.ismIsLocalCar()) {
			localView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// This cast requires the adapter to have been built with a
					// ResvSelectCarActivity as its context; any other context throws
					// ClassCastException on long press.
					final ResvSelectCarActivity activity = (ResvSelectCarActivity) context;
					DialogHelper.showCustomDialog(activity, 2, "",
							activity.getString(R.string.profile_tips_delete_car),
							new DialogHelper.SelectCallback() {
								@Override
								public void onResult(int status) {
									// The dialog reports -1 for confirm; any other status leaves
									// the car in place.
									if (-1 == status) {
										activity.deleteCar(position);
									}
								}
							});
					return true;
				}
			});
		} else {
			// A row recycled from a local car would otherwise keep that car's delete listener.
			localView.setOnLongClickListener(null);
		}
		return localView;
	}

	/**
	 * 选中第position辆车：更新勾选标记，并把车辆信息写入预约信息
	 */
	public void setChecked(int position) {
		// Exactly one car ends up checked. Both the model flag and the on-screen image are set, so
		// visible rows change at once without a notifyDataSetChanged.
		for (int i = 0; i < cars.size(); i++) {
			boolean checked = (i == position);
			cars.get(i).setmIsCheck(checked);
			checkBoxes.get(i).setSelected(checked);
		}
		CarArchiveInfo car = cars.get(position);
		// A local car has no archive, so the archive pid is cleared; otherwise a pid left over
		// from an earlier archive-car choice would stay in the reservation.
		if (car.ismIsLocalCar()) {
			// 临时车：没有车辆档案
			reservation.setmReservationCarType(2);
			reservation.setmCarArchivePid(null);
		} else {
			// 档案车
			reservation.setmReservationCarType(1);
			reservation.setmCarArchivePid(car.getmPid());
		}
		// Plate, style pid and style text are copied for both car types.
		reservation.setmPlateNumber(car.getmPlateNumber());
		reservation.setmCarStylePid(car.getmCarStylePid());
		reservation.setmCarInfoString(car.getmCarStyle());
	}

	private class CarViewHolder {
		public ImageView checkBox = null;
		public ImageView logo = null;
		public TextView plate = null;
	}

}
