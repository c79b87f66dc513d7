/*
 * Lists car-wash records of type 1 from CarWashApi in pages of 10 through an XListView with
 * pull-to-refresh and pull-up loading. Each load builds a handler that stops the list's
 * indicators, replaces or extends the records list, and shows the empty or failure view only
 * before the first page has arrived. The host activity is cast to BaseFragmentActivity and to
 * DetailActivity on every load.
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
import com.cybelor.auto11.washcar.adapter.UseRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车记录列表（记录类型 1），分页加载
 */
public class UseDetailFaragment extends BaseFragment implements
		XListView.XListViewListener {
	/**
	 * Public and static, so every instance shares it and outside code can reset it; while true the
	 * first load waits for onResume, otherwise onCreateView loads at once.
	 */
	public static Boolean firstLoad = true;
	private XListView listView;
	private UseRecordAdapter adapter;
	private List<CarWashRecord> records;
	private RelativeLayout noDataView;
	private ImageView noDataImage;
	private TextView noDataText;
	/**
	 * Cleared by the first successful result only, so repeated failures before any data keep
	 * showing the failure view.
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
		adapter = new UseRecordAdapter(getActivity(), records);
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

	private void loadRecords(boolean dialog ,final boolean isRefresh) {
		DataProcessHandler<Void, Void, List<CarWashRecord>> records = new DataProcessHandler<Void, Void, List<CarWashRecord>>(
				(BaseFragmentActivity) getActivity()) {

			@Override
			public void onResult(List<CarWashRecord> data) {
				// Stops both the refresh and load-more indicators for any finished request.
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
				// Later empty results no longer bring back the empty view; an empty refresh just
				// leaves an empty, visible list.
				firstPage = false;
				if (isRefresh) {
					UseDetailFaragment.this.records.clear();
				}
				// Fewer than 10 records marks the end; e.g. a page of 4 disables pull-up loading
				// until the next pull-to-refresh.
				if (data.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				UseDetailFaragment.this.records.addAll(data);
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
				// An error shows the failure view only before any page was shown.
				if (firstPage) {
					noDataImage.setImageResource(R.drawable.data_load_failure);
					noDataText.setText(R.string.listitem_connect_error_tip);
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				// The error goes on to the base handler after the views are switched.
				super.onError(e);
			}
		
		};
		// Refresh starts at 0, load-more at the number already held; e.g. 30 records loaded gives
		// start 30 with a page size of 10.
		int start = isRefresh ? 0 : this.records.size();
		CarWashApi.getInstance().getCarWashRecords(
				((DetailActivity) getActivity()).getUserManager(), 1, start,
				10, records);
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true); // 下拉刷新后允许上拉加载更多
		loadRecords(false , true);
	}

	@Override
	public void onLoadMore() {
		// Appends the next page without a loading dialog.
		loadRecords(false,false);
	}
}
