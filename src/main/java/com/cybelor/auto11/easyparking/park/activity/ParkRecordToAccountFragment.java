/*
 * Lists parking records for the to-account page of the record screen, using the same
 * fetch-and-page flow as the other two record fragments. Each fetch asks ParkingApi for ten
 * records with 3 as the final argument. Every onResume reloads from the start with a dialog. Pull
 * gestures reload from the start or append without one. Replies update the list, the footer and
 * the empty-state image.
 */
package com.cybelor.auto11.easyparking.park.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.api.ParkingApi;
import com.cybelor.auto11.easyparking.bean.ParkingInfo;
import com.cybelor.auto11.easyparking.park.adapter.ParkToAccountAdapter;
import com.cybelor.auto11.easyparking.widget.xview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordToAccountFragment extends Fragment implements
        XListView.RefreshListener {

	private XListView listView;
	private ParkToAccountAdapter adapter;
	/**
	 * Filled only by onResult. It starts empty on each onCreateView, so a recreated view shows
	 * nothing until the next load returns.
	 */
	private ArrayList<ParkingInfo> parkingInfos;
	private ImageView noDataView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_park_all_recor_listview, null);
		listView  = (XListView) view.findViewById(R.id.park_listview);
		noDataView = (ImageView) view.findViewById(R.id.no_data);
		parkingInfos = new ArrayList<ParkingInfo>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ParkToAccountAdapter(getActivity(), parkingInfos);
		listView.setAdapter(adapter);
		return view;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from item 0 on every resume, not only the first, so returning to
        // the screen discards appended pages.
        loadData(true, true);
    }
    
    /**
     * showDialog controls only the loading dialog. refresh selects the start offset and whether
     * onResult clears the list first.
     */
    private void loadData(final boolean showDialog, final boolean refresh) {
        DataProcessHandler<Void, Void, List<ParkingInfo>> handler = new DataProcessHandler<Void, Void, List<ParkingInfo>>(
                (BaseFragmentActivity) getActivity()) {

            @Override
            public void onResult(List<ParkingInfo> result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (refresh) {
                    // The reply replaces the list on refresh and extends it on load-more.
                    parkingInfos.clear();
                }
                parkingInfos.addAll(result);
                adapter.notifyDataSetChanged();
                // The check uses the page just received, so a short page turns the footer off and
                // a full page turns it back on.
                listView.setFooterEnabled(result.size() >= 10);
                // No records held shows the empty image and hides the list. One or more records
                // does the reverse.
                noDataView
                .setVisibility(parkingInfos.size() == 0 ? View.VISIBLE
                        : View.INVISIBLE);
        listView.setVisibility(parkingInfos.size() == 0 ? View.INVISIBLE
                : View.VISIBLE);
            }

            @Override
            public void onError(SAException e) {
                listView.stopLoadMore();
                // Stopping both indicators lets the user pull again after a failed request.
                listView.stopRefresh();
                super.onError(e);
            }

            @Override
            public void showDialog() {
                if (showDialog) {
                    super.showDialog();
                }
            }
        };

        // With 14 records held, load-more asks for items from 14. A refresh always asks from 0.
        int startItem = refresh ? 0 : parkingInfos.size();
        PackageHeadManager packageHeadManager = ((BaseFragmentActivity) getActivity())
                .getUserManager();
        // Apart from the handler, the value 3 is the only argument that differs from the calls in
        // the other two record fragments, which pass -1 and 1.
        ParkingApi.getInstance().getParkingList(packageHeadManager, startItem,
                10, 3, handler);
    }

    @Override
    public void onRefresh() {
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        loadData(false, false);
    }
}
