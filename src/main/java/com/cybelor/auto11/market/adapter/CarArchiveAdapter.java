/*
 * Lists cars as rows showing a check state, a logo and a plate-and-style label, and lets one car
 * at a time be picked. Tapping a row marks that car checked and all others unchecked. It does this
 * in both the data and a parallel list of check images given through setCheckViews, then writes a
 * plate-and-brand summary into the car section header of the accordion. The chosen car is kept
 * either as a pid or as a style pid, depending on whether its index falls inside the trailing
 * block counted by CarArchivePrefs. getSelectedPids returns both slots.
 */
package com.cybelor.auto11.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.accordion.AccordionView;
import com.cybelor.auto11.base.cache.CarArchivePrefs;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.market.activity.FragmentServiceMarket;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class CarArchiveAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context = null;

	private List<CarArchiveInfo> cars = null;

	private LayoutInflater inflater = null;

	private AccordionView accordion = null;

	/**
	 * Check images indexed like cars; onClick reads one per car, so this must be set with at least
	 * cars.size() entries before any row is tapped.
	 */
	private List<ImageView> checkViews = null;

	/**
	 * After a tap at most one of these two is non-null, because onClick clears the other one.
	 */
	private String selectedPid = null;
	private String selectedStylePid = null;

	public CarArchiveAdapter(Context context, List<CarArchiveInfo> cars,
			AccordionView accordion) {
		super();
		this.context = context;
		this.cars = cars;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.accordion = accordion;
		// Prepares the stored archive prefs that onClick reads to split the car list into its two
		// index ranges.
		CarArchivePrefs.init(this.context);
	}

	public void setCheckViews(List<ImageView> checkViews) {
		this.checkViews = checkViews;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CarArchiveViewHolder holder = null;
		View localView = null;
		if (convertView == null) {
			holder = new CarArchiveViewHolder();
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
			holder = (CarArchiveViewHolder) convertView.getTag();
			localView = convertView;
		}
		if (holder != null) {
			CarArchiveInfo info = cars.get(position);
			holder.checkBox.setSelected(info.ismIsCheck());
			GlideImageLoader.loadImageWithPlaceholder(context,
					info.getmCarLogo(), R.drawable.common_default_img,
					holder.logo, Priority.NORMAL);
			// The label joins plate and style with a space, dropping either side that is null or
			// the text "null": plate "A123" with style "Sedan" shows "A123 Sedan", and a missing
			// plate shows the style alone.
			String plate = null;
			if (info.getmPlateNumber() == null
					|| "null".equals(info.getmPlateNumber())) {
				plate = info.getmCarStyle();
			} else {
				plate = info.getmPlateNumber();
				if (info.getmCarStyle() == null
						|| "null".equals(info.getmCarStyle())) {
					// do nothing
				} else {
					plate = plate + " " + info.getmCarStyle();
				}
			}
			holder.plate.setText(plate);
			// Stored so onClick can tell which car the tapped row shows, since the holder is the
			// row view's tag.
			holder.position = position;
		}
		localView.setOnClickListener(this);
		return localView;
	}

	@Override
	public void onClick(View v) {
		int pos = ((CarArchiveViewHolder) v.getTag()).position;
		String summary = "";
		// Walks every car so only the tapped one ends up checked, keeping data and check images in
		// step.
		for (int i = 0; i < cars.size(); i++) {
			ImageView view = checkViews.get(i);
			if (pos == i) {
				cars.get(i).setmIsCheck(true);
				if (cars.get(i).getmPlateNumber() != null
						&& !"null".equals(cars.get(i).getmPlateNumber())) {
					// The summary is the plate, then a line break, then the brand; each part is
					// left out when null or "null", and with neither it stays empty.
					summary = cars.get(i).getmPlateNumber() + "\n\r";
				}
				if (cars.get(i).getmBrand() != null
						&& !"null".equals(cars.get(i).getmBrand())) {
					summary = summary + cars.get(i).getmBrand();
				}
				view.setSelected(true);
				// Entries past cars.size() minus the stored archive count form the trailing block:
				// with 5 cars and 2 stored archives, indices 0 to 2 record mPid and indices 3 and
				// 4 record mCarStylePid.
				if (i < cars.size() - CarArchivePrefs.getCarArchives().size()) {
					selectedPid = cars.get(i).getmPid();
					selectedStylePid = null;
				} else {
					selectedStylePid = cars.get(i).getmCarStylePid();
					selectedPid = null;
				}
			} else {
				cars.get(i).setmIsCheck(false);
				view.setSelected(false);
			}
		}
		// The summary is written as is, so an empty summary leaves the car header with empty text.
		accordion.setHeaderText(FragmentServiceMarket.SECTION_CAR, summary);
	}

	private class CarArchiveViewHolder {
		public ImageView checkBox = null;
		public ImageView logo = null;
		public TextView plate = null;
		public int position = 0;
	}

	public String[] getSelectedPids() {
		return new String[] { selectedPid, selectedStylePid };
	}

}
