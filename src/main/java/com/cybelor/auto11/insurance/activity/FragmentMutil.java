/*
 * Inflates the multi-vehicle insurance info page and makes its two rows clickable. Tapping a row
 * starts a separate activity: the hurt row opens InsuranceInfoHurt and the no-hurt row opens
 * InsuranceInfoNoHurt. InsuranceInfoActivity swaps this fragment into its container.
 */
package com.cybelor.auto11.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;

public class FragmentMutil extends BaseFragment implements View.OnClickListener {
	private RelativeLayout noHurtLayout;
	private RelativeLayout hurtLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insurance_mutil_info,
				container, false);
		noHurtLayout = (RelativeLayout) view
				.findViewById(R.id.insurance_info_no_hurt_relative);
		noHurtLayout.setOnClickListener(this);
		hurtLayout = (RelativeLayout) view
				.findViewById(R.id.insurance_info_hurt_relative);
		hurtLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Picks the target screen from the id of the tapped row; both rows register this fragment
		// as their listener in onCreateView.
		switch (v.getId()) {
		case R.id.insurance_info_hurt_relative:
			intent = new Intent(getActivity(), InsuranceInfoHurt.class);
			break;
		case R.id.insurance_info_no_hurt_relative:
			intent = new Intent(getActivity(), InsuranceInfoNoHurt.class);
			break;
		}
		startActivity(intent);
	}
}
