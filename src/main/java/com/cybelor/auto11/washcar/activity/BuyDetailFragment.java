/*
 * Tab fragment that lists car-wash records of type 3 for DetailActivity, paged 10 at a time from
 * CarWashApi. The host activity must be a DetailActivity, because its user manager is read by
 * casting getActivity(). The static isFirstVisit flag decides where the first load starts: in
 * onResume the first time any instance is shown, and in onCreateView for later instances.
 * Responses fill the records list shared with BuyRecordAdapter. The first response or error
 * decides whether the list, the empty view or the failure view is shown.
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
import com.cybelor.auto11.washcar.adapter.BuyRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyDetailFragment extends BaseFragment implements XListView.XListViewListener{
    
    private XListView  listView;
    private RelativeLayout noDataView;
    private BuyRecordAdapter  adapter;
    private List<CarWashRecord> records;
    private ImageView noDataImage;
    private TextView noDataText;
    /**
     * Static, so it is shared by every instance in the process. Once it is set false, new
     * instances load in onCreateView instead of onResume.
     */
    private static Boolean isFirstVisit = true;
    /**
     * Cleared only by a successful response. onError leaves it true, so a later successful
     * response can still choose between the list and the empty view.
     */
    private Boolean firstLoad = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View buyDetailFragment = inflater.inflate(R.layout.fragment_wash_car_detail, null);
        listView = (XListView) buyDetailFragment.findViewById(R.id.listview);
        noDataView = (RelativeLayout) buyDetailFragment.findViewById(R.id.no_view);
        noDataImage = (ImageView)buyDetailFragment.findViewById(R.id.nodata_img);
        noDataText = (TextView)buyDetailFragment.findViewById(R.id.nodata_text);
        records = new ArrayList<CarWashRecord>();
        adapter = new BuyRecordAdapter(getActivity(),records);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        // Later instances load here, because onResume skips its load once isFirstVisit is false.
        if(!isFirstVisit) {
            loadRecords(true,true);
        }
        return buyDetailFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the very first visit loads here, and then it clears the shared flag.
        if(isFirstVisit) {
            loadRecords(true,true);
            isFirstVisit = false;
        }
    }
    
    private void loadRecords(boolean showDialog,final boolean isInception) {
        DataProcessHandler <Void, Void, List<CarWashRecord>>  callback = 
                new DataProcessHandler<Void, Void, List<CarWashRecord>>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onResult(List<CarWashRecord> result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // On the first response an empty result shows the order icon and no-data text. A
                // non-empty result makes the list visible and hides the placeholder, undoing an
                // earlier failure view.
                if(firstLoad) {
                    if(result.size() == 0) {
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
                if(isInception == true){
                    records.clear();
                }
                // Fewer than 10 results means there is no further page, so load-more stays
                // disabled until the next refresh.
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
            // On failure the list is replaced by the failure image and text, only before any
            // records were shown.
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
        // The offset is 0 for a fresh load and otherwise the number of records already held. For
        // example, 30 loaded requests items 30 to 39.
        int start = (isInception ? 0 : records.size());
        // record type 3 is requested for this tab
        CarWashApi.getInstance().getCarWashRecords(((DetailActivity)getActivity()).getUserManager(), 
                3,start,10, callback);
    }

    @Override
    public void onRefresh() {
        // Turned back on because a short previous page may have disabled it.
        listView.setPullLoadEnable(true);
        loadRecords(false,true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false,false);
    } 

}
