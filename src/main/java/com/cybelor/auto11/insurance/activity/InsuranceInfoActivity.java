/*
 * Hosts the insurance details screen, whose container shows either the single-vehicle or the
 * multi-vehicle fragment depending on which of two radio buttons is checked. Both fragments are
 * built once per onCreate and kept in fields, so each radio change reuses the same instance. A
 * title-bar click with id 0 finishes the activity.
 */
package com.cybelor.auto11.insurance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class InsuranceInfoActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
	private RadioGroup radioGroup;
	private Fragment singleFragment;
	private Fragment mutilFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_info);
		CommonTitle insurance_info_title = (CommonTitle) findViewById(R.id.insurance_info_title);
		insurance_info_title.setOnTitleClickListener(this);

		singleFragment = new FragmentSingle();
		mutilFragment = new FragmentMutil();
		// Only the first creation adds the single fragment; on recreation the fragment manager
		// restores whatever fragment was last in the container, so adding again would stack a
		// second one on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							singleFragment)
					.commit();
		}
		radioGroup = (RadioGroup) findViewById(R.id.insurance_info_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onTitleClick(int id) {
		if (id == 0) {
			this.finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		switch (checkedId) {
		case R.id.bg_radiobutton_left_insurance:
			fragmentTransaction.replace(R.id.container, singleFragment);
			break;

		case R.id.bg_radiobutton_right_insurance:
			fragmentTransaction.replace(R.id.container, mutilFragment);
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

}
