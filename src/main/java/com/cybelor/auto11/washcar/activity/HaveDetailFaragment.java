/*
 * Lists car-wash records of type 0 from CarWashApi in pages of 10, using XListView pull-to-refresh
 * and pull-up loading. loadRecords builds a handler that fills the records list and, for the first
 * page only, switches between the list and an empty or failure view. The host activity must be
 * both a BaseFragmentActivity and a DetailActivity, because both casts are made on every load.
 */
package com.cybelor.auto11.washcar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.CarWashRecord;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.washcar.adapter.DetailRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车记录列表（记录类型 0），分页加载
 */
public class HaveDetailFaragment extends BaseFragment implements
		XListView.XListViewListener {
	private XListView listView;
	private DetailRecordAdapter adapter;
	private List<CarWashRecord> records;
	private RelativeLayout noDataView;
	private ImageView noDataImage;
	private TextView noDataText;
	/**
	 * Static, so it outlives this fragment: the first instance loads in onResume, and any view
	 * created after that loads in onCreateView instead.
	 */
	private static Boolean firstLoad = true;
	/**
	 * Stays true until the first successful result; only while it is true can a result or error
	 * replace the list with the empty or failure view.
	 */
	private Boolean firstPage = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wash_car_detail, null);
		listView = (XListView) v.findViewById(R.id.listview);
		noDataView = (RelativeLayout) v.findViewById(R.id.no_view);
		noDataImage = (ImageView) v.findViewById(R.id.nodata_img);
		noDataText = (TextView) v.findViewById(R.id.nodata_text);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		records = new ArrayList<CarWashRecord>();
		adapter = new DetailRecordAdapter(getActivity(), records);
		listView.setAdapter(adapter);
		if (!firstLoad) {
			loadRecords(true, true);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstLoad) {
			loadRecords(true, true);
			firstLoad = false;
		}
	}

	private void loadRecords(boolean dialog, final boolean isRefresh) {
		DataProcessHandler<Void, Void, List<CarWashRecord>> records = new DataProcessHandler<Void, Void, List<CarWashRecord>>(
				(BaseFragmentActivity) getActivity()) {

			@Override
			public void onResult(List<CarWashRecord> data) {
				// Both indicators stop, whichever kind of load this was.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (firstPage) {
					if (data.size() == 0) {
						noDataImage.setImageResource(R.drawable.list_order_icon);
						noDataText.setText(R.string.wash_text_no_data1);
						listView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
					}
				}
				// After the first page, a refresh that returns nothing clears the list but keeps
				// it visible instead of showing the empty view.
				firstPage = false;
				if (isRefresh) {
					HaveDetailFaragment.this.records.clear();
				}
				// A short page turns off pull-up loading; e.g. 7 records turns it off, while
				// exactly 10 keeps it on and the next load may return 0.
				if (data.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				HaveDetailFaragment.this.records.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void showDialog() {
				if (dialog) {
					super.showDialog();
				}
			}

			@Override
			public void onError(SAException e) {
				if (firstPage) {
					noDataImage.setImageResource(R.drawable.data_load_failure);
					noDataText.setText(R.string.listitem_connect_error_tip);
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				super.onError(e);
			}

		};
		// A refresh asks from offset 0, load-more from the current count; e.g. with 20 records
		// loaded, load-more asks for 10 records from offset 20.
		int start = isRefresh ? 0 : this.records.size();
		CarWashApi.getInstance().getCarWashRecords(
				((DetailActivity) getActivity()).getUserManager(), 0, start,
				10, records);
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true); // 下拉刷新后允许上拉加载更多
		loadRecords(false, true);
	}

	@Override
	public void onLoadMore() {
		// Loads the next page without the loading dialog and appends it.
		loadRecords(false, false);
	}
}
