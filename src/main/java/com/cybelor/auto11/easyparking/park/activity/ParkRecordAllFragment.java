/*
 * Shows parking records in a list that supports pull-to-refresh and load-more. Records are fetched
 * from ParkingApi ten at a time, with -1 as the final argument. onResume, onRefresh and onLoadMore
 * all call loadData. The calls differ only in whether a loading dialog appears and whether the
 * reply replaces the list or extends it. The handler's onResult merges the page into the list,
 * updates the footer, and switches between the list and an empty-state image.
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
import com.cybelor.auto11.easyparking.park.adapter.ParkRecordAllAdapter;
import com.cybelor.auto11.easyparking.widget.xview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Fragment。
 */
public class ParkRecordAllFragment extends Fragment implements
        XListView.RefreshListener {
    private XListView listView;
    private ParkRecordAllAdapter adapter;
    /**
     * Created anew in each onCreateView and passed to the adapter. onResult changes it in place
     * and then notifies the adapter.
     */
    private ArrayList<ParkingInfo> parkingInfos;
    private ImageView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_park_all_recor_listview,
                null);
        parkingInfos = new ArrayList<ParkingInfo>();

        listView = (XListView) view.findViewById(R.id.park_listview);
        noDataView = (ImageView) view.findViewById(R.id.no_data);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new ParkRecordAllAdapter(getActivity(), parkingInfos);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Only onResume passes showDialog true. With refresh true, the request starts at item 0 and
     * the reply replaces the list. Otherwise the reply is appended.
     */
    private void loadData(final boolean showDialog, final boolean refresh) {
        DataProcessHandler<Void, Void, List<ParkingInfo>> handler = new DataProcessHandler<Void, Void, List<ParkingInfo>>(
                (BaseFragmentActivity) getActivity()) {

            @Override
            public void onResult(List<ParkingInfo> result) {
                // Both indicators are stopped, whichever gesture started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (refresh) {
                    // The list is cleared only when the reply arrives, so the old rows stay on
                    // screen while the request runs.
                    parkingInfos.clear();
                }
                parkingInfos.addAll(result);
                // This compares this page's size: a short page disables the footer, a full page
                // enables it again.
                listView.setFooterEnabled(result.size() >= 10);
                adapter.notifyDataSetChanged();
                // When no records are held, the empty-state image takes the place of the list.
                noDataView
                        .setVisibility(parkingInfos.size() == 0 ? View.VISIBLE
                                : View.INVISIBLE);
                listView.setVisibility(parkingInfos.size() == 0 ? View.INVISIBLE
                        : View.VISIBLE);
            }

            @Override
            public void onError(SAException e) {
                // An error leaves the held records unchanged. Only the indicators are reset before
                // the base handler deals with the error.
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

        // Load-more starts from the count already held. With 20 records held, the request asks for
        // items starting at 20, ten at most.
        int startItem = refresh ? 0 : parkingInfos.size();
        PackageHeadManager packageHeadManager = ((BaseFragmentActivity) getActivity())
                .getUserManager();
        ParkingApi.getInstance().getParkingList(packageHeadManager, startItem,
                10, -1, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(true, true);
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
