/*
 * Shows the plate number of each saved car as a grid cell. It reads the list it is given by
 * reference, so the caller changes that list and calls notifyDataSetChanged to refresh; cells are
 * reused through PlateViewHolder.
 */
package com.cybelor.auto11.trafficrule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.trafficrule.activity.EditCheckCondtionActivity;

import java.util.ArrayList;
import java.util.List;

public class CarPlateAdapter extends BaseAdapter {

	private List<CarArchiveInfo> cars = new ArrayList<CarArchiveInfo>();
	private Context context;
	private LayoutInflater inflater;

	public CarPlateAdapter(EditCheckCondtionActivity context, List<CarArchiveInfo> cars) {
		this.cars = cars;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	/**
	 * Every cell reports id 0, so ids cannot tell cars apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlateViewHolder holder;
		// A new cell is inflated and its TextView cached in the tag once; a recycled cell reuses
		// the cached view and only its text is replaced.
		if(convertView == null){
			convertView = inflater.inflate(
					R.layout.traffic_ticket_gridview_item, parent, false);
			holder = new PlateViewHolder();
			holder.plateText = (TextView)convertView.findViewById(R.id.traffic_ticket_plate_number);
			convertView.setTag(holder);
		}else{
			holder = (PlateViewHolder)convertView.getTag();
		}
		holder.plateText.setText(cars.get(position).getmPlateNumber());
		return convertView;
	}

}
