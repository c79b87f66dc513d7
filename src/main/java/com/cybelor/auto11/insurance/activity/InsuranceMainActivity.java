/*
 * Entry screen of the insurance feature, with three tappable rows: one opens
 * InsuranceSingleNewActivity, one opens InsuranceInfoActivity, and one places a phone call to a
 * fixed number. The call path checks CALL_PHONE first. When that permission is missing, it asks
 * for it with a rationale and calls only once the permission is granted.
 */
package com.cybelor.auto11.insurance.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.widget.CommonTitle;

public class InsuranceMainActivity extends BaseActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener {
	private LinearLayout singleLayout;
	private LinearLayout mutilVehicleLayout;
	private LinearLayout insuranceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_main);

		CommonTitle insurance_main_title = (CommonTitle) findViewById(R.id.insurance_main_title);
		insurance_main_title.setOnTitleClickListener(this);

		singleLayout = (LinearLayout) findViewById(R.id.insurance_single_linearLayout);
		singleLayout.setOnClickListener(this);
		mutilVehicleLayout = (LinearLayout) findViewById(R.id.insurance_mutil_vehicle_linearLayout);
		mutilVehicleLayout.setOnClickListener(this);
		insuranceLayout = (LinearLayout) findViewById(R.id.insurance_linearLayout);
		insuranceLayout.setOnClickListener(this);
	}

	@Override
	public void onTitleClick(int id) {
		// 判别点击事件是否为返回
		if (id == 0) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		boolean hasCallPhonePermission = false;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.insurance_single_linearLayout:// 单车保险
			intent = new Intent(InsuranceMainActivity.this,
					InsuranceSingleNewActivity.class);
			startActivity(intent);
			break;
		case R.id.insurance_mutil_vehicle_linearLayout:// 车队包保险
			// getInstance is called with this activity before each static PermissionHelper call,
			// and its return value is not used.
			PermissionHelper.getInstance(this);
			hasCallPhonePermission = PermissionHelper
					.hasPermission(Manifest.permission.CALL_PHONE);
			if (hasCallPhonePermission) {
				// ACTION_CALL dials straight away without a dialer confirmation step, which is why
				// the platform requires CALL_PHONE here and throws SecurityException without it.
				intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "4001234567"));
				startActivity(intent);
			} else {
				PermissionHelper.getInstance(this);
				PermissionHelper
						.requestPermissionWithRationale(
								Manifest.permission.CALL_PHONE,
								"拨打4001234567电话，i车i生活需要申请您的电话权限。",
								new PermissionHelper.GrantedCallback() {

									// Runs only if the user grants the permission, so on denial no
									// call is placed from this code. It builds its own intent
									// because the outer local is reassigned and so cannot be
									// captured.
									@Override
									public void onGranted() {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ "4001234567"));
										startActivity(intent);
									}
								});
			}
			break;
		case R.id.insurance_linearLayout:// 保险详情
			intent = new Intent(InsuranceMainActivity.this,
					InsuranceInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
