/*
 * Shows a paged list of repair orders for the insurer order whose id arrives in the
 * "INSURER_ORDER_PID" intent extra. Resuming the screen and pulling to refresh both reload the
 * first page, and load-more asks for the next page starting at the current list size, 10 records
 * at a time. The anonymous handler in loadRecords receives each page and either replaces or
 * extends repairOrders. That list is shared by reference with the adapter, so it is changed in
 * place and the adapter is then notified. The handler also switches load-more on or off and swaps
 * between the empty tip and the list.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.entity.RepairOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.extendedwarranty.adapter.RepairRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsureRepairRecordActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener, XListView.XListViewListener {
    private XListView repairListView;

    private RepairRecordAdapter adapter;

    /**
     * The adapter holds this same list object, so it is only cleared and appended to and never
     * reassigned; a new list would not reach the adapter.
     */
    private List<RepairOrder> repairOrders = new ArrayList<RepairOrder>();

    private TextView noRecordTips;

    private String insurerOrderPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_repair_record);

        // Passed unchanged to every repair-order request; if the extra is absent this is null.
        insurerOrderPid = getIntent().getStringExtra("INSURER_ORDER_PID");

        CommonTitle title = findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);
        noRecordTips = findViewById(R.id.no_record_tips);
        repairListView = findViewById(R.id.repair_listview);
        adapter = new RepairRecordAdapter(this, repairOrders);
        repairListView.setAdapter(adapter);
        repairListView.setPullRefreshEnable(true);
        repairListView.setXListViewListener(this);
    }

    @Override
    public void onTitleClick(int i) {
        // Only title index 0 closes the screen; every other index is ignored.
        if (i == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start right after onCreate and again each time the screen returns to the
        // foreground, always fetching the first page without a loading dialog.
        loadRecords(false, true);
    }

    @Override
    public void onRefresh() {
        loadRecords(false, true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false, false);
    }

    /**
     * The refresh flag picks both the request offset (0 or the current size) and whether the
     * result replaces or extends the list. Every caller shown passes false for showLoading, so no
     * dialog appears.
     */
    private void loadRecords(final boolean showLoading, final boolean refresh) {
        DataProcessHandler<Void, Void, List<RepairOrder>> handler = new DataProcessHandler<Void, Void, List<RepairOrder>>(
                this) {

            @Override
            public void showDialog() {
                if (showLoading) {
                    super.showDialog();
                }
            }

            @Override
            public void onError(SAException exception) {
                // Both indicators are stopped because the same handler serves refresh and
                // load-more, and either one may be running.
                repairListView.stopRefresh();
                repairListView.stopLoadMore();
                super.onError(exception);
            }

            @Override
            public void onResult(List<RepairOrder> result) {
                repairListView.stopRefresh();
                repairListView.stopLoadMore();
                // The list is cleared only once the new page has arrived, so the old rows stay
                // visible while the request is in flight.
                if (refresh) {
                    repairOrders.clear();
                }
                repairOrders.addAll(result);
                // A page shorter than the page size of 10 means the end was reached. With 25
                // records the pages hold 10, 10 and 5, so the third page turns load-more off. With
                // exactly 20 records, the second full page keeps it on, and the third, empty page
                // turns it off.
                if (result.size() < 10) {
                    repairListView.setPullLoadEnable(false);
                } else {
                    repairListView.setPullLoadEnable(true);
                }

                adapter.notifyDataSetChanged();
                // INVISIBLE rather than GONE keeps the layout space of whichever view is hidden.
                noRecordTips.setVisibility(repairOrders.size() == 0 ? View.VISIBLE
                        : View.INVISIBLE);
                repairListView
                        .setVisibility(repairOrders.size() == 0 ? View.INVISIBLE
                                : View.VISIBLE);
            }
        };

        // The offset is the number of rows already shown. After two pages of 10 the next request
        // is offset 20, count 10; a refresh always starts at 0.
        InsurerRequest.getInstance().loadRepairOrders(
                getUserManager(),
                insurerOrderPid,
                refresh ? 0 : repairOrders
                        .size(), 10, handler);
    }

    /**
     * Applies the same empty/non-empty visibility rule as onResult from the current list, without
     * making a request.
     */
    public void refreshEmptyState() {
        noRecordTips
                .setVisibility(repairOrders.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        repairListView
                .setVisibility(repairOrders.size() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
