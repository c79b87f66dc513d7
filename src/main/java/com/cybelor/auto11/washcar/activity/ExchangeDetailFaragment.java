/*
 * Tab fragment of DetailActivity that lists car-wash records of type 2, loaded 10 per page from
 * CarWashApi into the records list shared with ExchangeRecordAdapter. The host must be a
 * DetailActivity, because its user manager is reached by casting getActivity(). The static
 * isFirstVisit flag decides whether the first load starts in onResume or onCreateView, so only the
 * first instance created loads from onResume. The first response or error decides whether the
 * list, the no-data view or the failure view is shown.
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
import com.cybelor.auto11.washcar.adapter.ExchangeRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDetailFaragment extends BaseFragment implements XListView.XListViewListener {

    private XListView listView;
    private ExchangeRecordAdapter adapter;
    private List<CarWashRecord> records;
    private ImageView noDataImage;
    private TextView noDataText;
    /**
     * Static and shared by all instances in the process. It stays false once the first instance
     * has resumed.
     */
    private static Boolean isFirstVisit = true;
    private RelativeLayout noDataView;
    /**
     * Cleared only by a successful response. Errors leave it true, so data that arrives later can
     * still replace the failure view.
     */
    private Boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       final View exchangeDetailFragment = inflater.inflate(R.layout.fragment_wash_car_detail, null);
       noDataView = (RelativeLayout)exchangeDetailFragment.findViewById(R.id.no_view);
       noDataImage = (ImageView)exchangeDetailFragment.findViewById(R.id.nodata_img);
       noDataText = (TextView)exchangeDetailFragment.findViewById(R.id.nodata_text);
       listView = (XListView) exchangeDetailFragment.findViewById(R.id.listview);
       listView.setPullLoadEnable(true);
       listView.setPullRefreshEnable(true);
       listView.setXListViewListener(this);
       records = new ArrayList<CarWashRecord>();
       adapter = new ExchangeRecordAdapter(getActivity(),records);
       listView.setAdapter(adapter);
       // Once isFirstVisit is false, onResume does not load, so later instances start their load
       // here.
       if(!isFirstVisit){
           loadRecords(true, true);
       }
       return exchangeDetailFragment;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The first instance ever shown loads here and then clears the shared flag for all later
        // instances.
        if(isFirstVisit) {
            loadRecords(true,true);
            isFirstVisit = false;
        }
    }

    private void loadRecords(boolean showDialog, final boolean isInception) {
        DataProcessHandler <Void, Void, List<CarWashRecord>>  callback = 
                new DataProcessHandler<Void, Void, List<CarWashRecord>>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onResult(List<CarWashRecord> result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // An empty first page shows the order icon with the no-data text. Data makes the
                // list visible and hides the placeholder, undoing an earlier failure view.
                if(firstLoad) {
                    if (result.size() == 0) {
                        noDataImage.setImageResource(R.drawable.list_order_icon);
                        noDataText.setText(R.string.wash_text_no_data1);
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                }
                firstLoad = false;
                // Fresh loads replace the list; load-more appends to it.
                if(isInception == true){
                    records.clear();
                }
                // Fewer than 10 items marks the last page, so load-more is turned off. For
                // example, a full page of 10 followed by a page of 4 stops at 14.
                if(result.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                records.addAll(result);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void showDialog() {
                if(showDialog) {
                    super.showDialog();
                }
            }
            // The failure image and text replace the list, only before any records were loaded.
            @Override
            public void onError(SAException error) {
                if(firstLoad) {
                    noDataImage.setImageResource(R.drawable.data_load_failure);
                    noDataText.setText(R.string.listitem_connect_error_tip);
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                super.onError(error);
            }
        };
        // The offset is 0 for a fresh load and otherwise the current count. For example, 10 held
        // requests items from 10 onward.
        int start = (isInception ? 0 : records.size());
        // record type 2 is requested for this tab
        CarWashApi.getInstance().getCarWashRecords(((DetailActivity)getActivity()).getUserManager(), 
                2, start, 10, callback);
    }
    
    @Override
    public void onRefresh() {
        // Re-enabled first, since a short last page may have switched it off.
        listView.setPullLoadEnable(true);
        loadRecords(false, true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false, false); 
    }

}
