/*
 * Shows one maintenance work order, fetched from ServiceOrderApi by the pid passed in
 * "order_work_pid". The suggested date and mileage are passed through from the history list
 * instead of taken from the result. All views are filled in the handler's onResult once the
 * request returns. The work order's maintenance items are added as rows to a LinearLayout.
 */
package com.cybelor.auto11.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.ServiceOrderApi;
import com.cybelor.auto11.base.entity.WorkOrderDetailInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.profile.adapter.MaintenanceProjectAdapter;

public class MaintenanceHistoryDetailActivity extends BaseActivity
		implements CommonTitle.OnTitleClickListener {

	/**
	 * 工单pid
	 */
	private String orderWorkPid;
	/**
	 * Passed through from the history list, which read them from its own intent.
	 */
	private String suggestDate;
	private String suggestMileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_maintenance_history_detail);

		CommonTitle title = (CommonTitle) findViewById(R.id.maintenance_history_detail_title);
		title.setOnTitleClickListener(this);
		orderWorkPid = getIntent().getStringExtra("order_work_pid");

		suggestDate = getIntent().getStringExtra("suggest_date");
		suggestMileage = getIntent().getStringExtra("suggest_mileage");

		// The request is sent only once, from onCreate, so the rows added to the item layout are
		// not repeated.
		loadDetail();
	}

	private void loadDetail() {
		DataProcessHandler<Void, Void, WorkOrderDetailInfo> handler = new DataProcessHandler<Void, Void, WorkOrderDetailInfo>(
				this) {
			@Override
			public void onResult(WorkOrderDetailInfo result) {
				TextView textCustomer = (TextView) findViewById(R.id.maintenance_history_detail_customer_leble);

				textCustomer.setText(result.getmCustomer());

				TextView textPhone = (TextView) findViewById(R.id.maintenance_history_detail_phone_leble);

				textPhone.setText(result.getmPhone());

				TextView textOrderCode = (TextView) findViewById(R.id.maintenance_history_detail_work_order_code_text);
				textOrderCode.setText(result.getmWorkOrderCode());

				TextView textEnterTime = (TextView) findViewById(R.id.maintenance_history_detail_enter_time_text);
				textEnterTime.setText(result.getmEnterTime());

				TextView textEnterMileage = (TextView) findViewById(R.id.maintenance_history_detail_enter_mileage_text);
				// The mileage unit string is appended to the raw value, e.g. 12000 becomes 12000
				// plus the unit text.
				textEnterMileage.setText(result.getmEnterMileage() + getString(
						R.string.profile_maintenance_mileages));

				TextView textSaName = (TextView) findViewById(R.id.maintenance_history_detail_sa_name_text);
				textSaName.setText(result.getmSAName());

				TextView textEnterStoreName = (TextView) findViewById(R.id.maintenance_history_detail_store_name_text);
				textEnterStoreName.setText(result.getmServiceStoreName());

				LinearLayout layout = (LinearLayout) findViewById(R.id.maintenance_history_project_detatil_linearLayout);
				// With no items, or a null list, the layout is left as laid out in the XML.
				if (result.getmMaintenanceProject() != null
						&& result.getmMaintenanceProject().size() > 0) {
					MaintenanceProjectAdapter adapter = new MaintenanceProjectAdapter(
							MaintenanceHistoryDetailActivity.this,
							result.getmMaintenanceProject());
					// Each adapter row is built with no view to reuse and appended to the
					// LinearLayout, so all items are shown inside the page's own scrolling.
					for (int i = 0; i < adapter.getCount(); i++) {
						layout.addView(adapter.getView(i, null, layout));
					}

				}

				TextView textSuggestDate = (TextView) findViewById(R.id.maintenance_suggest_date_text);
				textSuggestDate.setText(suggestDate);

				TextView textSuggestMileage = (TextView) findViewById(R.id.maintenance_suggest_mileage_text);
				textSuggestMileage
						.setText(suggestMileage
								+ getString(R.string.profile_maintenance_mileages));

				// A null or empty suggested-project string hides its label; otherwise the label
				// shows the text.
				if (result.getmSuggestProject() == null || ""
						.equals(result.getmSuggestProject())) {
					findViewById(R.id.maintenance_history_project_leble)
							.setVisibility(View.GONE);
				} else {
					TextView textSuggestProject = (TextView) findViewById(R.id.maintenance_history_project_leble);
					textSuggestProject.setText(result.getmSuggestProject());
				}

			}
		};
		ServiceOrderApi.getInstance().getWorkOrderDetail(getUserManager(),
				orderWorkPid, handler);
	}

	@Override
	public void onTitleClick(int nId) {
		switch (nId) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

}
