/*
 * Lists the signed-in user's reservations ten at a time with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped entry. loadReservations builds a handler that clears or
 * appends to the shared reservations list, which the adapter reads, and then calls
 * refreshEmptyState. Leaving by title index 0 or by the back key also starts HomeActivity.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.mutilmedia.MultimediaManager;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.reservation.adapter.ReservationAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
public class MyReservationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener, XListView.XListViewListener {
    private CommonTitle titleBar;
    private XListView listView;
    private ReservationAdapter reservationAdapter;
    private ArrayList<ReservationInfo_V2> reservations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_reservation);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        reservations = new ArrayList<ReservationInfo_V2>();
        listView = (XListView) findViewById(R.id.my_reservation_content);
        reservationAdapter = new ReservationAdapter(this, reservations);
        listView.setAdapter(reservationAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        loadReservations(true, true);
    }

    @Override
    protected void onPause() {
        // Stops any multimedia playback before the screen is paused.
        MultimediaManager.getInstance().stopPlayback();
        super.onPause();
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    private void loadReservations(final boolean showDg, final boolean isRefresh) {
        DataProcessHandler<Void, Void, List<ReservationInfo_V2>> dataHandler = new DataProcessHandler<Void, Void, List<ReservationInfo_V2>>(
                this) {

            @Override
            public void onResult(List<ReservationInfo_V2> data) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // A refresh replaces the list; a load-more appends to it.
                if (isRefresh) {
                    reservations.clear();
                }

                // Fewer than the requested 10 items marks the end, so load-more stays disabled
                // until onRefresh re-enables it.
                if (data.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                reservations.addAll(data);
                reservationAdapter.notifyDataSetChanged();
                refreshEmptyState();
            }

            @Override
            public void onError(SAException error) {
                // Stops both pull indicators so a failed request does not leave one spinning, then
                // lets the base handler report the error.
                listView.stopLoadMore();
                listView.stopRefresh();
                super.onError(error);
            }

            @Override
            public void showDialog() {
                // The dialog appears only for the first load from onCreate.
                if (showDg)
                    super.showDialog();
            }
        };
        // Offset: 0 on refresh, otherwise the count already loaded, e.g. 30 after three full
        // pages.
        int nextIndex = isRefresh ? 0 : reservations.size();
        ReservationApi.getInstance().getReservations(getUserManager(),
                nextIndex, 10, dataHandler);
    }

    @Override
    public void onTitleClick(int index) {
        // Only index 0 navigates home; other title indexes do nothing.
        if (index == 0) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then HomeActivity is started.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(),
                MyReservationDetailActivity.class);
        // The tapped item travels as a JSON string under "reservation-info", which the detail
        // activity parses back into a ReservationInfo_V2.
        intent.putExtra("reservation-info",
                JsonUtils.toJson((Object) parent.getAdapter().getItem(position))
                        .toString());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        listView.setPullLoadEnable(true);
        loadReservations(false, true);
    }

    @Override
    public void onLoadMore() {
        loadReservations(false, false);
    }

    /**
     * Shows the no-order tips and hides the list when nothing is loaded, and the reverse
     * otherwise.
     */
    public void refreshEmptyState() {

        findViewById(R.id.my_reservation_no_order_tips).setVisibility(
                reservations.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(reservations.size() == 0 ? View.INVISIBLE
                : View.VISIBLE);
    }

}
