/*
 * Lists parking records for the uploaded page of the record screen. Each fetch asks ParkingApi for
 * ten records with 1 as the final argument. onResume reloads from the start with a loading dialog.
 * onRefresh reloads from the start and onLoadMore appends the next page, both without a dialog.
 * Each reply goes through the handler's onResult, which updates the list, the footer and the
 * empty-state image together.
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
import com.cybelor.auto11.easyparking.park.adapter.ParkRecordStatusAdapter;
import com.cybelor.auto11.easyparking.widget.xview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordUploadedFragment extends Fragment implements
        XListView.RefreshListener {

    private XListView listView;
    /**
     * Created in onCreateView and given to the adapter. The load handlers change it in place and
     * then call notifyDataSetChanged.
     */
    private ArrayList<ParkingInfo> parkingInfos;
    private ParkRecordStatusAdapter adapter;
    private ImageView noDataView;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout attributes on the root of the layout are not applied.
		View view = inflater.inflate(R.layout.fragment_park_all_recor_listview, null);
		listView  = (XListView) view.findViewById(R.id.park_listview);
		noDataView = (ImageView) view.findViewById(R.id.no_data);
		parkingInfos = new ArrayList<ParkingInfo>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ParkRecordStatusAdapter(getActivity(), parkingInfos);
		listView.setAdapter(adapter);
		return view;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches from item 0, replacing any pages loaded earlier.
        loadData(true, true);
    }
    
    /**
     * Only onResume passes showDialog true. refresh picks offset 0 and, when the reply arrives,
     * clears the old rows before adding the new page.
     */
    private void loadData(final boolean showDialog, final boolean refresh) {
        DataProcessHandler<Void, Void, List<ParkingInfo>> handler = new DataProcessHandler<Void, Void, List<ParkingInfo>>(
                (BaseFragmentActivity) getActivity()) {

            @Override
            public void onResult(List<ParkingInfo> result) {
                // Both indicators stop on every reply, because either gesture may have started the
                // request.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (refresh) {
                    // Clearing is deferred to this point, so the earlier rows stay visible while a
                    // refresh runs.
                    parkingInfos.clear();
                }
                parkingInfos.addAll(result);
                // The footer stays enabled only while the last page came back with 10 items.
                listView.setFooterEnabled(result.size() >= 10);
                adapter.notifyDataSetChanged();
                // An empty result after a refresh shows the empty image and hides the list.
                noDataView
                .setVisibility(parkingInfos.size() == 0 ? View.VISIBLE
                        : View.INVISIBLE);
        listView.setVisibility(parkingInfos.size() == 0 ? View.INVISIBLE
                : View.VISIBLE);
            }

            @Override
            public void onError(SAException e) {
                // A failed load leaves the held records alone. Only the indicators are reset
                // before the base handler's error handling.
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
        };

        // With 10 records held, load-more starts at item 10 and asks for at most 10 more.
        int startItem = refresh ? 0 : parkingInfos.size();
        PackageHeadManager packageHeadManager = ((BaseFragmentActivity) getActivity())
                .getUserManager();
        ParkingApi.getInstance().getParkingList(packageHeadManager, startItem,
                10, 1, handler);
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
