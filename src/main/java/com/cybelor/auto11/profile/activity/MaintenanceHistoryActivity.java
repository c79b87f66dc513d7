/*
 * Lists one car's maintenance records from ServiceOrderApi with pull-to-refresh and paged loading.
 * The car pid, plate, suggested date and suggested mileage come from the launching intent.
 * loadHistory requests pages of 10 using the same offset rule as the wallet list. A refresh
 * replaces the records and load-more appends to them. Tapping a row opens
 * MaintenanceHistoryDetailActivity with that record's pid and the two suggestion strings.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ServiceOrderApi;
import com.cybelor.auto11.base.entity.MaintenanceHistoryInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.profile.adapter.MaintenanceHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: 保养记录
 * 
 */
public class MaintenanceHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener, XListView.XListViewListener {

	/**
	 * 保养记录
	 */
	private List<MaintenanceHistoryInfo> records = new ArrayList<MaintenanceHistoryInfo>();
	/**
	 * Holds the records list itself, so loadHistory changes it in place and then notifies the
	 * adapter.
	 */
	private MaintenanceHistoryAdapter historyAdapter;
	/**
	 * 保养记录列表
	 */
	XListView listView;
	private View allView;

	/**
	 * Sent with every page request so only this car's records are loaded.
	 */
	private String carPid;
	private String plateNumber;
	private String suggestDate;
	private String suggestMileage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_maintenance_history);

		carPid = getIntent().getStringExtra("car-archive-pid");
		plateNumber = getIntent().getStringExtra("car-archive-plate-number");
		suggestDate = getIntent().getStringExtra("car-archive-suggest-date");
		suggestMileage = getIntent().getStringExtra(
				"car-archive-suggest-mileage");

		CommonTitle title = (CommonTitle) findViewById(R.id.maintenance_history_title);
		title.setOnTitleClickListener(this);
		title.setTitleText(plateNumber);

		TextView textSuggestDate = (TextView) findViewById(R.id.maintenance_suggest_date_text);
		textSuggestDate.setText(suggestDate);


		TextView textSuggestMileage = (TextView) findViewById(R.id.maintenance_suggest_mileage_text);
		textSuggestMileage.setText(suggestMileage);

		allView = findViewById(R.id.all_view);

		historyAdapter = new MaintenanceHistoryAdapter(this, records);
		listView = (XListView) findViewById(R.id.maintenance_history_content);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The first load shows a progress dialog, while refresh and load-more from the list pass
		// false.
		loadHistory(true, true);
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

	/**
	 * 功能说明【异步加载保养记录列表】
	 * 
	 * @param showDialog
	 *            显示加载Diaolog
	 * @param isRefresh
	 *            是否是刷新
	 */
	private void loadHistory(final boolean showDialog, final boolean isRefresh) {
		DataProcessHandler<Void, Void, List<MaintenanceHistoryInfo>> handler = new DataProcessHandler<Void, Void, List<MaintenanceHistoryInfo>>(
				this) {
			@Override
			public void onError(SAException e) {
				listView.stopLoadMore();
				listView.stopRefresh();
				super.onError(e);
			}

			@Override
			public void showDialog() {
				if (showDialog) {
					super.showDialog();
				}
			}

			@Override
			public void onResult(List<MaintenanceHistoryInfo> result) {
				if (isRefresh) {
					records.clear();
				}
				// A page shorter than 10 ends paging until onRefresh turns load-more on again.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				records.addAll(result);
				historyAdapter.notifyDataSetChanged();

				// The no-history tip, the list and the surrounding view are switched together on
				// whether any record is held.
				findViewById(R.id.maintenance_no_history_tips).setVisibility(
						records.size() == 0 ? View.VISIBLE : View.INVISIBLE);
				listView.setVisibility(records.size() == 0 ? View.INVISIBLE
						: View.VISIBLE);
				allView.setVisibility(records.size() == 0 ? View.INVISIBLE
						: View.VISIBLE);

				listView.stopRefresh();
				listView.stopLoadMore();
			}
		};
		// Load-more starts after the records already held, e.g. 10 held ask for offset 10 with
		// size 10.
		int start = isRefresh ? 0 : records.size();
		ServiceOrderApi.getInstance().getMaintenanceHistory(getUserManager(),
				start, 10, carPid, handler);
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true);
		loadHistory(false, true);
	}

	@Override
	public void onLoadMore() {
		loadHistory(false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent inDetail = new Intent(getApplicationContext(),
				MaintenanceHistoryDetailActivity.class);

		// The list position is one higher than the records index, so position 1 opens
		// records.get(0).
		inDetail.putExtra("order_work_pid", records
				.get(position - 1).getmPid());
		inDetail.putExtra("suggest_date", suggestDate);
		inDetail.putExtra("suggest_mileage", suggestMileage);

		startActivity(inDetail);
	}

}
