/*
 * Binds a list of InsuranceInfo records to an AdapterView, one profile_my_insurance_item row per
 * record. Rows are recycled through convertView, so getView rewrites each field on every call: the
 * Glide image, status label, company, dates, masked plate and insurance-kind labels. The list is
 * held by reference and not copied, so callers that change it must call notifyDataSetChanged.
 */
package com.cybelor.auto11.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.InsuranceInfo;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class InsuranceInfoAdapter extends BaseAdapter {

	private List<InsuranceInfo> insuranceList;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list must be non-null, because getCount and getView read it directly.
	 */
	public InsuranceInfoAdapter(Context context, List<InsuranceInfo> list) {
		this.insuranceList = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return insuranceList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuranceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.profile_my_insurance_item, parent,
					false);
		}
		InsuranceInfo insurance = insuranceList.get(position);
		ImageView image = (ImageView) view
				.findViewById(R.id.my_insurance_nomber_image);
		GlideImageLoader.loadImage(context,
				insurance.getmInsuranceImageURL(), image, Priority.NORMAL);
		TextView textView1 = (TextView) view
				.findViewById(R.id.my_insurance_date_img);
		// Status 0 hides the label, while 1 and 2 show different strings; any other value leaves
		// whatever visibility and text the recycled view already had.
		switch (insurance.getmStatus()) {
		case 0:
			textView1.setVisibility(View.GONE);
			break;
		case 1:
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(context
					.getString(R.string.my_buy_insurance_date_img));
			break;
		case 2:
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(context
					.getString(R.string.my_buy_insurance_date_imged));
			break;
		}
		TextView textView = (TextView) view
				.findViewById(R.id.my_insurance_nomber_text);
		textView.setText(insurance.getmInsuranceCompany());
		textView = (TextView) view
				.findViewById(R.id.my_buy_insurance_date_text);
		textView.setText(insurance.getmBuyDate());
		textView = (TextView) view
				.findViewById(R.id.my_maturity_insurance_date_text);
		textView.setText(insurance.getmExpireDate());
		textView = (TextView) view.findViewById(R.id.my_insurance_plate_number);
		textView.setText(CommonUtility.maskPlate(insurance.getmPlateNumber()));
		LinearLayout layoutView = (LinearLayout) view
				.findViewById(R.id.my_insurance_type_text_linear);
		// A recycled row may still hold labels from an earlier record, so the old ones are cleared
		// before one text view is added per kind; an empty kinds list leaves the container empty.
		layoutView.removeAllViews();
		for (String item : insurance.getmInsuranceKinds()) {
			textView = (TextView) inflater.inflate(
					R.layout.profile_my_insurance_item_text, parent, false);
			textView.setText(item);
			layoutView.addView(textView);
		}
		return view;
	}

}
