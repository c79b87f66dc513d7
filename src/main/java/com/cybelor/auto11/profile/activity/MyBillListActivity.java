/*
 * Shows the user's bills as a pull-to-refresh list grouped by the month of each bill's creation
 * time, in one of two modes chosen by the "requestType" intent extra: quick-pay bills only, or all
 * bills with an optional status-type filter picked from a grid panel. Each loader posts a paged
 * request for ten bills, starting at the number of bills already held. It then replaces or extends
 * allBills and regroups them into displayBills, which the list adapter reads. selectedType records
 * the active filter, so refresh, load-more, a type-3 broadcast and a successful child result all
 * repeat the same query. A bill is removed locally only after the server confirms its deletion.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.StatusTypeInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.base.xviewsticky.XStickyListHeadersView;
import com.cybelor.auto11.profile.adapter.BillListAdapter;
import com.cybelor.auto11.profile.adapter.BillStatusFilterAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,
        XListView.XListViewListener {
    /**
     * Compared with the intent extra to pick the mode; as a static int with no initializer it
     * holds 0, so an extra of 0 selects quick-pay mode.
     */
    public static int QUICK_PAY_TYPE;
    /**
     * Equals the fallback that getIntExtra uses in onCreate, so an intent without the extra opens
     * the filterable list mode.
     */
    public static int STATUS_LIST_TYPE = -1; //默认跳转进来的
    public static String EXTRA_REQUEST_TYPE = "requestType";

    private CommonTitle titleBar;
    private XStickyListHeadersView billListView;
    /**
     * Every bill fetched so far for the current query, in server order; its size is the offset
     * sent when loading more.
     */
    private ArrayList<BillInfo> allBills;
    /**
     * The same bills reordered by month group; the adapter was built over this list, so it is
     * refilled in place rather than replaced.
     */
    private ArrayList<BillInfo> displayBills;
    private List<StatusTypeInfo> statusTypes;
    private LinearLayout dialogLayout;
    private GridView statusGrid;
    private BillStatusFilterAdapter statusAdapter;
    private BillListAdapter billAdapter;
    private View emptyTipsView;
    /**
     * Status type of the active filter, or a negative value when no filter applies; decides
     * between loadBills and loadBillsByType on every reload.
     */
    private int selectedType = -1;
    /**
     * Mode read from the intent in onCreate; -1 is the filterable list mode.
     */
    private int requestType = -1;
    /**
     * 存放各个月的订单
     */
    private ArrayList<ArrayList<BillInfo>> monthGroups;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybill_list);

        titleBar = (CommonTitle) findViewById(R.id.my_bill_title);
        displayBills = new ArrayList<>();
        statusTypes = new ArrayList<>();
        monthGroups = new ArrayList<ArrayList<BillInfo>>();
        allBills = new ArrayList<>();
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_all);
        titleBar.setOnTitleClickListener(this);
        statusGrid = (GridView) findViewById(R.id.dialog_view);
        billAdapter = new BillListAdapter(this, displayBills);
        billListView = (XStickyListHeadersView) findViewById(R.id.refresh_view);
        statusAdapter = new BillStatusFilterAdapter(this, statusTypes);
        statusGrid.setAdapter(statusAdapter);
        billListView.setAdapter(billAdapter);
        emptyTipsView = findViewById(R.id.my_bill_empty_tips);
        // Load-more starts enabled and is switched off once a page returns fewer than ten bills.
        billListView.setPullLoadEnable(true);
        billListView.setPullRefreshEnable(true);
        billListView.setXListViewListener(this);
        requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, -1);
        // Quick-pay mode hides the right title button and never loads the status types, so the
        // filter grid stays empty.
        if (QUICK_PAY_TYPE == requestType) {
            titleBar.setTitleText(R.string.quick_pay);
            loadQuickPayBills(true, false);
            titleBar.setRightVisibility(View.GONE);
        } else {
            loadBills(true, false);
            loadStatusTypes();
        }
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    protected void onBroadcastReceived(int broadType, Intent intent) {
        super.onBroadcastReceived(broadType, intent);
        // Type 3 is the broadcast the wallet activation screen sends after success; the current
        // query reloads from offset zero with a dialog and paging re-enabled.
        if (3 == broadType) {
            billListView.setPullLoadEnable(true);
            if (QUICK_PAY_TYPE == requestType) {
                loadQuickPayBills(true, true);
            } else if (STATUS_LIST_TYPE == requestType) {
                if (selectedType < 0) {
                    loadBills(true, true);
                } else {
                    loadBillsByType(true, true, false, selectedType);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a started activity reloads the current query from the start, the same
        // way the broadcast does.
        if (resultCode == RESULT_OK) {
            billListView.setPullLoadEnable(true);
            if (QUICK_PAY_TYPE == requestType) {
                loadQuickPayBills(true, true);
            } else if (STATUS_LIST_TYPE == requestType) {
                if (selectedType < 0) {
                    loadBills(true, true);
                } else {
                    loadBillsByType(true, true, false, selectedType);
                }
            }
        }
    }

    /**
     * 按月份进行分组
     */
    private void groupBillsByMonth() {
        // Rebuilds monthGroups and displayBills from allBills: groups appear in the order their
        // month first occurs, and bills keep their relative order within a group. For example,
        // month keys A, B, A give groups [A, A] and [B], month types 0, 0, 1, and display order A,
        // A, B.
        boolean isCrossCategoryAdd = false;
        displayBills.clear();
        monthGroups.clear();
        int i, j;
        for (i = 0; i < allBills.size(); i++) {
            // The month key is the first seven characters of the creation time, so each creation
            // time must have at least seven characters or substring throws.
            String createTime = allBills.get(i).getmCreateTime().substring(0, 7);
            if (monthGroups.size() != 0) {
                for (j = 0; j < monthGroups.size(); j++) {
                    if (createTime.equals(monthGroups.get(j).get(0).getmCreateTime().substring(0, 7))) {
                        monthGroups.get(j).add(allBills.get(i));
                        isCrossCategoryAdd = true;
                        break;
                    }
                    // Reset on each group that does not match, so after the loop the flag is true
                    // only when the break was taken.
                    isCrossCategoryAdd = false;
                }
                if (!isCrossCategoryAdd) {
                    ArrayList<BillInfo> arrayInfo = new ArrayList<BillInfo>();
                    arrayInfo.add(allBills.get(i));
                    monthGroups.add(arrayInfo);
                }
            } else {
                ArrayList<BillInfo> arrayInfo = new ArrayList<BillInfo>();
                arrayInfo.add(allBills.get(i));
                monthGroups.add(arrayInfo);
            }

        }

        // Each bill is tagged with its group index before being appended, so bills with the same
        // month type sit next to each other in displayBills.
        for (i = 0; i < monthGroups.size(); i++) {
            for (j = 0; j < monthGroups.get(i).size(); j++) {
                monthGroups.get(i).get(j).setmMonthType(i);
                displayBills.add(monthGroups.get(i).get(j));
            }
        }
    }

    private void loadQuickPayBills(boolean withDialog, final boolean refresh) {
        // A refresh starts at offset 0; load-more continues after the bills already held.
        int start = refresh ? 0 : allBills.size();
        JSONObject param = new JSONObject();
        try {
            param.put("StatusId", 0);
            param.put("Start", start);
            param.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(withDialog).postJson(ApiUrls.getBillListByStatusUrl, param,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object resultInfo) {
                        List<BillInfo> bills = JsonUtils.parseList(BillInfo.class, "Bills", resultInfo);
                        billListView.stopRefresh();
                        billListView.stopLoadMore();
                        // A successful quick-pay load clears any filter selection.
                        selectedType = -1;
                        // The old list is cleared only once the new page has arrived, so a failed
                        // refresh leaves the previous bills shown.
                        if (refresh) {
                            allBills.clear();
                        }
                        // A page shorter than the page size of ten means the end has been reached,
                        // so load-more is switched off; the refresh paths turn it back on.
                        if (bills.size() < 10) {
                            billListView.setPullLoadEnable(false);
                        }
                        allBills.addAll(bills);
                        // The empty tip reflects the whole accumulated list, not just this page.
                        emptyTipsView.setVisibility(allBills.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                        groupBillsByMonth();
                        billAdapter.notifyDataSetChanged();
                    }

                    // Both failure callbacks stop the pull animations so the list does not stay in
                    // its loading state.
                    @Override
                    public void onFailure2(SAException error) {
                        billListView.stopLoadMore();
                        billListView.stopRefresh();
                        handleError(error);
                    }

                    @Override
                    public void showErrorToast(String error) {
                        billListView.stopLoadMore();
                        billListView.stopRefresh();
                        super.showErrorToast(error);
                    }

                });
    }

    /**
     * Deletes one bill on the server; position must be the bill's index in displayBills, the list
     * the adapter shows.
     */
    public void deleteBill(final BillInfo bill, final int position) {
        JSONObject param = new JSONObject();
        try {
            param.put("BillCode", bill.getmBillCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.deleteBillUrl, param, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object info) {
                // Removes the bill from the shown list first, then the first bill in allBills with
                // the same bill code, so the next load-more offset drops by one; groups are not
                // rebuilt, so the remaining bills keep their month types.
                displayBills.remove(position);
                billAdapter.notifyDataSetChanged();
                for (int i = 0; i < allBills.size(); i++) {
                    if (allBills.get(i).getmBillCode().equals(bill.getmBillCode())) {
                        allBills.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure2(SAException error) {
                handleError(error);
            }

        });

    }

    /**
     * Loads the unfiltered bill list with the same paging and merge steps as loadQuickPayBills,
     * but without a status id in the request.
     */
    public void loadBills(boolean withDialog, final boolean refresh) {
        JSONObject param = new JSONObject();
        int start = refresh ? 0 : allBills.size();
        try {
            param.put("Start", start);
            param.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(withDialog).postJson(ApiUrls.getBillListUrl, param, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object resultInfo) {
                List<BillInfo> bills = JsonUtils.parseList(BillInfo.class, "Bills", resultInfo);
                billListView.stopRefresh();
                billListView.stopLoadMore();
                // Loading without a type clears the filter, so later reloads stay unfiltered.
                selectedType = -1;
                if (refresh) {
                    allBills.clear();
                }
                if (bills.size() < 10) {
                    billListView.setPullLoadEnable(false);
                }
                allBills.addAll(bills);
                emptyTipsView.setVisibility(allBills.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                groupBillsByMonth();
                billAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException error) {
                billListView.stopLoadMore();
                billListView.stopRefresh();
                handleError(error);
            }

            @Override
            public void showErrorToast(String error) {
                super.showErrorToast(error);
                billListView.stopLoadMore();
                billListView.stopRefresh();
            }

        });
    }

    public void loadBillsByType(boolean withDialog, final boolean refresh, boolean hideMenu, int statusType) {
        // Stored before the request is sent, so refresh and load-more repeat this filter even if
        // this request fails.
        selectedType = statusType;
        int start = refresh ? 0 : allBills.size();
        // hideMenu toggles the panel rather than only hiding it: a visible panel is closed and a
        // hidden one is opened.
        if (hideMenu) {
            if (dialogLayout.getVisibility() == View.VISIBLE) {
                dialogLayout.setVisibility(View.GONE);
            } else {
                dialogLayout.setVisibility(View.VISIBLE);
            }
        }
        // Paging is re-enabled on every call, since a new filter may have more pages than the last
        // one.
        billListView.setPullLoadEnable(true);
        JSONObject param = new JSONObject();
        try {
            param.put("Type", statusType);
            param.put("Start", start);
            param.put("Length", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(withDialog).postJson(ApiUrls.getBillListByTypeUrl, param,
                new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object resultInfo) {
                List<BillInfo> bills = JsonUtils.parseList(BillInfo.class, "Bills", resultInfo);
                billListView.stopRefresh();
                billListView.stopLoadMore();
                // Unlike the other loaders, success here leaves selectedType as it was set.
                if (refresh) {
                    allBills.clear();
                }
                if (bills.size() < 10) {
                    billListView.setPullLoadEnable(false);
                }
                allBills.addAll(bills);
                groupBillsByMonth();
                emptyTipsView.setVisibility(allBills.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                billAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException error) {
                billListView.stopLoadMore();
                billListView.stopRefresh();
                handleError(error);
            }

            @Override
            public void showErrorToast(String error) {
                super.showErrorToast(error);
                billListView.stopLoadMore();
                billListView.stopRefresh();
            }

        });
    }

    private void loadStatusTypes() {
        // Requests the status types with no body and appends them to the grid's list; it runs once
        // from onCreate, so the grid is filled once.
        new OkHttpRequester().postJson(ApiUrls.getBillTypeListUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object resultInfo) {
                List<StatusTypeInfo> tempTypes = JsonUtils.parseList(StatusTypeInfo.class, "Types",
                        resultInfo);
                statusTypes.addAll(tempTypes);
                statusAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException error) {
                handleError(error);
            }

        });
    }

    @Override
    public void onTitleClick(int tag) {
        // Tag 0 is the left title action; any other tag toggles the filter panel, except in
        // quick-pay mode.
        if (tag == 0) {
            finish();
        } else {
            if (QUICK_PAY_TYPE != requestType) {
                if (dialogLayout.getVisibility() == View.VISIBLE) {
                    dialogLayout.setVisibility(View.GONE);
                } else {
                    dialogLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads the current query from offset zero without the progress dialog,
        // reusing the stored filter.
        billListView.setPullLoadEnable(true);
        if (QUICK_PAY_TYPE == requestType) {
            loadQuickPayBills(false, true);
        } else if (STATUS_LIST_TYPE == requestType) {
            if (selectedType < 0) {
                loadBills(false, true);
            } else {
                loadBillsByType(false, true, false, selectedType);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up fetches the next page of the same query; after a short page, paging stays off
        // until a refresh turns it back on.
        if (QUICK_PAY_TYPE == requestType) {
            loadQuickPayBills(false, false);
        } else if (STATUS_LIST_TYPE == requestType) {
            if (selectedType < 0) {
                loadBills(false, false);
            } else {
                loadBillsByType(false, false, false, selectedType);
            }
        }
    }
}
