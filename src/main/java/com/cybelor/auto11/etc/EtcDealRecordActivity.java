/*
 * Shows a paged list of charge-history bills grouped under month headers, with pull-to-refresh,
 * load-more paging and a per-row button that opens EtcRechargeActivity with the tapped bill.
 * loadBills posts a Start/Length request. Its parseData callback appends the page to billList and
 * rebuilds the whole sectioned list from every bill loaded so far. onSuccess then copies that
 * result into the sectionList field the adapter was built on. loadedCount carries the page size
 * from parseData to onSuccess, which uses it to choose between the empty view, ending paging or
 * allowing more pages.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DividerItemDecoration;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.entity.QCBillInfoSection;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class EtcDealRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle mCommTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Number of bills in the last response; it is 0 when the response had no bills, and below 10
     * means no further page is expected.
     */
    private int loadedCount = 0;
    /**
     * This is the same list instance passed to the adapter constructor, so clearing and refilling
     * it in place changes what the adapter shows once notifyDataSetChanged runs.
     */
    private List<QCBillInfoSection> sectionList = new ArrayList<>();

    private EtcDealRecordSectionAdapter sectionAdapter;
    private View emptyView;
    private View errorView;

    /**
     * Holds every bill fetched since the last refresh, in arrival order; its size is the Start
     * offset of the next page.
     */
    private List<QCBillInfo> billList = new ArrayList<>();

    private QCBillInfo selectedBill;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_detail_list);

        ButterKnife.bind(this);

        mCommTitle.setOnTitleClickListener(this);

        // Tapping either the empty view or the error view retries with a full refresh.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBills(true);
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBills(true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sectionAdapter = new EtcDealRecordSectionAdapter(R.layout.etc_deal_record_section_content, R.layout.recyclerview_item_section_head, sectionList);
        sectionAdapter.setOnLoadMoreListener(this, mRecyclerView);
        sectionAdapter.setOnItemChildClickListener(this);

        mRecyclerView.setAdapter(sectionAdapter);

        DividerItemDecoration itemDivider = new DividerItemDecoration(this, 1, 2, getResources().getColor(R.color.common_background));
        mRecyclerView.addItemDecoration(itemDivider);

        // The first load is a refresh, so it starts at offset 0 and shows the spinner.
        loadBills(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadBills(false);
    }

    @Override
    public void onRefresh() {
        loadBills(true);
    }

    @Override
    public void onTitleClick(int actionId) {
        switch (actionId) {
            case 0:
                finish();
                break;
        }
    }

    private void loadBills(final boolean refresh) {
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Example: after two full pages billList holds 20 bills, so a load-more asks for Start 20,
        // Length 10, while a refresh always asks from 0.
        int start = refresh ? 0 : billList.size();

        JSONObject params = new JSONObject();
        try {
            params.put("Start", start);
            params.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester(false).postJson(ApiUrls.etcGetChargeHistoryUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public Object parseData(Object result) {
                // An empty or missing "Bills" array returns null and leaves billList untouched, so
                // onSuccess sees loadedCount 0 and never reads the null result.
                List<QCBillInfo> list = JsonUtils.parseList(QCBillInfo.class, "Bills", result);
                if (list == null || list.size() == 0) {
                    loadedCount = 0;
                    return null;
                }
                loadedCount = list.size();
                // A refresh replaces the accumulated bills only after a non-empty page has
                // arrived.
                if (refresh) {
                    billList.clear();
                }
                billList.addAll(list);

                // This local list shadows the field of the same name, which is why onSuccess
                // qualifies the field with EtcDealRecordActivity.this.
                List<QCBillInfoSection> sectionList = new ArrayList<>();
                // A TreeSet treats a comparison of 0 as a duplicate, so each month appears once. A
                // bill whose date does not parse yields null, gets no header and, since no header
                // equals null, appears in no section.
                TreeSet<String> set = new TreeSet<>(new DateStringComparator());
                for (QCBillInfo bill: billList) {
                    String month = CommonUtility.reformatDate(bill.mDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM");
                    if (month != null) {
                        set.add(month);
                    }
                }
                // Each month header is followed by its bills in billList order, so sections are
                // rebuilt from scratch on every page rather than appended.
                for (String date : set) {
                    sectionList.add(new QCBillInfoSection(true, date));
                    for (QCBillInfo bill : billList) {
                        if (TextUtils.equals(date, CommonUtility.reformatDate(bill.mDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM"))) {
                            sectionList.add(new QCBillInfoSection(bill));
                        }
                    }
                }

                return sectionList;
            }

            @Override
            public void onSuccess(Object result) {
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                List<QCBillInfoSection> sectionList = (List<QCBillInfoSection>) result;
                // When no bills arrive, a refresh clears both lists and shows emptyView, while a
                // load-more only ends paging and keeps the rows already shown.
                if (loadedCount == 0) {
                    if (refresh) {
                        billList.clear();
                        EtcDealRecordActivity.this.sectionList.clear();
                        sectionAdapter.setEmptyView(emptyView);
                    } else {
                        sectionAdapter.loadMoreEnd(false);
                    }
                    sectionAdapter.notifyDataSetChanged();
                    return;
                }

                // The rebuilt sections already include every earlier page, so they replace the
                // field contents instead of being added to them.
                EtcDealRecordActivity.this.sectionList.clear();
                EtcDealRecordActivity.this.sectionList.addAll(sectionList);

                // Only a refresh hands the list to the adapter again; load-more relies on the
                // in-place change plus notifyDataSetChanged.
                if (refresh) {
                    sectionAdapter.setNewData(EtcDealRecordActivity.this.sectionList);
                }

                // A short page marks the end. A page of 7 bills ends paging, while exactly 10
                // keeps load-more enabled, and the next request may then come back empty. Refresh
                // passes true and load-more passes false to loadMoreEnd.
                if (loadedCount < 10) {
                    if (refresh) {
                        sectionAdapter.loadMoreEnd(true);
                    } else {
                        sectionAdapter.loadMoreEnd(false);
                    }

                } else {
                    sectionAdapter.loadMoreComplete();
                }
                sectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException e) {
                // Here sectionList is the field, since no local shadows it in this callback. A
                // failed refresh clears both lists and shows errorView; a failed load-more keeps
                // the rows already shown.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    billList.clear();
                    sectionList.clear();
                    sectionAdapter.setEmptyView(errorView);
                } else {
                    sectionAdapter.loadMoreFail();
                }
                sectionAdapter.notifyDataSetChanged();
                // handleError runs in both cases, after the list views are updated.
                handleError(e);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the field sectionList, which is the list the adapter shows, so this
        // reads the bill behind the row whose button was tapped.
        selectedBill = sectionList.get(position).t;

        Intent intent = new Intent(this, EtcRechargeActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("key_bill_info", selectedBill);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Orders strings longest first and then in reverse natural order, so equal-length yyyy-MM
     * strings come newest first: compare("x-04", "x-05") returns "x-05".compareTo("x-04"), which
     * is positive, so "x-04" sorts after "x-05".
     */
    private class DateStringComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            int result = new Integer(o2.length()).compareTo(new Integer(o1.length()));
            if (result == 0) {
                result = o2.compareTo(o1);
            }
            return result;
        }
    }
}
