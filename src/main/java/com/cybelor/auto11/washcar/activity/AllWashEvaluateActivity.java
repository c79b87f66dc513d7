/*
 * Shows a paged list of car-wash evaluations for the item whose "pid" arrives in the intent
 * extras. onCreate wires an XListView to an EvaluateAdapter backed by the evaluations list.
 * loadEvaluations then fetches pages of 10 through ReservationApi: pull-to-refresh restarts from
 * offset 0, and load-more continues from the current list size. Results go into the same list the
 * adapter holds, so notifyDataSetChanged is enough to redraw.
 */
package com.cybelor.auto11.washcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.entity.CarWashEvaluationInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.washcar.adapter.EvaluateAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllWashEvaluateActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, XListView.XListViewListener {

  
    private XListView  listView;
    private EvaluateAdapter  adapter;
    private List<CarWashEvaluationInfo> evaluations;
    private CommonTitle titleBar;
    private String pid;
    private RelativeLayout noDataView;
    /**
     * True until the first response arrives, and only that response can switch the screen to the
     * no-data view.
     */
    private Boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_awshcar_evaluate);
        listView = (XListView) findViewById(R.id.listview);
        noDataView = (RelativeLayout)findViewById(R.id.no_data_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        evaluations = new ArrayList<CarWashEvaluationInfo>();
        adapter = new EvaluateAdapter(evaluations, this);
        listView.setAdapter(adapter);
        // Without extras no pid is read and nothing is loaded, so the list stays empty.
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            pid = bundle.getString("pid");
            loadEvaluations(true,true);
        }
	}
    
    /**
     * showDialog controls whether the handler's progress dialog appears. isInception means load
     * from offset 0 and replace the list instead of appending to it.
     */
    private void loadEvaluations(boolean showDialog,final boolean isInception) {
        DataProcessHandler <Void, Void, List<CarWashEvaluationInfo>>  callback = 
                new DataProcessHandler<Void, Void, List<CarWashEvaluationInfo>>(this) {
            @Override
            public void onResult(List<CarWashEvaluationInfo> result) {
            	listView.stopRefresh();
            	listView.stopLoadMore();
            	if(firstLoad) {
            	    if (result == null || result.size() == 0) {
            	        noDataView.setVisibility(View.VISIBLE);
            	        listView.setVisibility(View.GONE);
            	    } 
            	}
                firstLoad = false;
                if(isInception == true){
                    evaluations.clear();
                }
                // A page shorter than the requested 10 is taken as the last one, so load-more is
                // switched off. For example, 7 results after 20 already loaded ends paging at 27
                // items.
                if(result == null || result.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                if(result != null) {
                    evaluations.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void showDialog() {
                if(showDialog) {
                    super.showDialog();
                }
            }
        };
        // The request offset is 0 on a fresh load and otherwise the count already held. For
        // example, 20 loaded gives start 20 with 10 requested.
        int start = (isInception ? 0 : evaluations.size());
        ReservationApi.getInstance().getCarWashEvaluations(getUserManager(),pid,start,10,callback);
    }

    @Override
    public void onRefresh() {
    	// Re-enables load-more, which a previous short page may have turned off, before restarting
    	// from offset 0.
    	listView.setPullLoadEnable(true);
        loadEvaluations(false,true);
    }

    @Override
    public void onLoadMore() {
        loadEvaluations(false,false);
    }

    @Override
    public void onTitleClick(int position) {
        if (position == 0)
            finish();
    }
    
  
}
