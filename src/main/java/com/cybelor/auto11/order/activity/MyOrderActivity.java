/*
 * Shows one of three paged lists under a row of five tab buttons. The lists are orders filtered by
 * status, return and replace requests, and bills grouped by month in a sticky-header view. A tab
 * click sets orderStatus, which is shared state. onRefresh, onLoadMore, onResume and
 * onActivityResult all read it to decide which loader to call. Each loader posts Start and Length
 * paging fields and, in its callback, either replaces or appends to its backing list. It turns off
 * load-more when a page is shorter than PAGE_SIZE and toggles the no-order tip. The order and
 * return lists share one XListView by swapping adapters, while bills use a separate view.
 */
package com.cybelor.auto11.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.OrderListInfo;
import com.cybelor.auto11.base.entity.ReturnReplaceInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.base.xviewsticky.XStickyListHeadersView;
import com.cybelor.auto11.order.adapter.OrderListAdapter;
import com.cybelor.auto11.order.adapter.ReturnReplaceAdapter;
import com.cybelor.auto11.profile.adapter.BillListAdapter;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: MyOrderActivity
 * Description: 我的订单
 */
public class MyOrderActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener, XListView.XListViewListener {
    /**
     * 每页条数
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 头部
     */
    private CommonTitle titleBar;
    /**
     * 订单列表数据
     */
    private ArrayList<OrderListInfo> orders;
    /**
     * 订单列表适配器
     */
    private OrderListAdapter orderAdapter;
    /**
     * 订单列表
     */
    private XListView listView;
    /**
     * 退换货列表数据
     */
    private ArrayList<ReturnReplaceInfo> returnReplaces;

    /**
     * Adapter over returnReplaces; it is put on listView in place of orderAdapter while the
     * returns tab is selected.
     */
    private ReturnReplaceAdapter returnAdapter;
    /**
     * 订单信息
     */
    private String orderCode;
    /**
     * 无订单时候的提醒
     */
    private TextView noOrderTips;

    /**
     * Bills flattened in group order, each tagged with its group index; this is the list
     * billAdapter displays, and groupBillsByMonth rebuilds it after every page.
     */
    private ArrayList<BillInfo> flatBills;

    /**
     * Raw bills in the order the server returned them; its size is the paging offset for the next
     * loadBills call.
     */
    private ArrayList<BillInfo> bills;

    /**
     * Working grouping of bills by the year-month prefix of their create time, rebuilt from
     * scratch by groupBillsByMonth.
     */
    private ArrayList<ArrayList<BillInfo>> billGroups;

    private BillListAdapter billAdapter;

    /**
     * Separate sticky-header list shown only for the obligation tab, while listView is hidden.
     */
    private XStickyListHeadersView billListView;

    /**
     * 订单状态，默认99为所有订单，
     */
    private int orderStatus = 99;

    /**
     * Starts at -1, which matches no tab id, so the first orderStatusClick call from onCreate
     * always passes the same-tab check and loads data.
     */
    private int selectedTabId = -1;

    /**
     * Every tab is restyled as unselected from this array before the clicked one is highlighted,
     * so a new tab button must be added here too.
     */
    private int[] tabButtonIds = {R.id.my_order_all,
            R.id.my_order_obligation, R.id.my_order_eceipt,
            R.id.my_order_evaluated, R.id.my_order_returns};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_order);
        // The extra picks the starting tab: 1 to 4 select obligation, receipt, evaluated or
        // returns; 0, a missing extra or any other value leaves the "all" tab. For example, 2
        // selects my_order_eceipt, which later sets orderStatus to 2.
        int orderCommon = getIntent().getIntExtra("order_status", 0);
        int id = R.id.my_order_all;
        switch (orderCommon) {
            case 1:
                id = R.id.my_order_obligation;
                break;
            case 2:
                id = R.id.my_order_eceipt;
                break;
            case 3:
                id = R.id.my_order_evaluated;
                break;
            case 4:
                id = R.id.my_order_returns;
                break;
        }
        // All views, lists and adapters are created before the orderStatusClick call at the end,
        // because that call sets adapters and starts a load using them.
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        noOrderTips = (TextView) findViewById(R.id.my_order_no_order_tips);
        orders = new ArrayList<>();
        listView = (XListView) findViewById(R.id.my_order_content);
        orderAdapter = new OrderListAdapter(this, orders);
        returnReplaces = new ArrayList<>();
        returnAdapter = new ReturnReplaceAdapter(this, returnReplaces);
        billGroups = new ArrayList<>();
        bills = new ArrayList<>();
        flatBills = new ArrayList<>();
        billAdapter = new BillListAdapter(this, flatBills);
        billListView = (XStickyListHeadersView) findViewById(R.id.my_order_no_pay);
        // The initial load goes through the tab handler, so it follows the same path as a user
        // tap.
        orderStatusClick(findViewById(id));
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    /**
     * 获取我的订单
     *
     * @param showDialog
     * @param refresh
     */
    public void loadOrders(boolean showDialog, final boolean refresh) {
        // On refresh paging restarts at 0; otherwise the offset is the number already held, e.g.
        // after two full pages start is 20.
        int start = refresh ? 0 : orders.size();
        JSONObject content = new JSONObject();
        try {
            content.put("Start", start);
            content.put("Length", PAGE_SIZE);
            // The current tab's status code goes to the server as the filter, e.g. 99 for all
            // orders.
            content.put("OrderStatus", orderStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(showDialog).postJson(
                ApiUrls.getOrderListV2Url, content,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        List<OrderListInfo> orderList = JsonUtils
                                .parseList(OrderListInfo.class, "Orders",
                                        body);
                        // Indicators are stopped before the null check so a failed parse still
                        // ends the refresh or load-more animation.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (orderList == null) {
                            return;
                        }
                        // A refresh replaces the list; a load-more appends the next page after the
                        // existing items.
                        if (refresh) {
                            orders.clear();
                        }
                        orders.addAll(orderList);
                        // A short page marks the end: 7 items with PAGE_SIZE 10 disables
                        // pull-to-load until onRefresh or a tab click turns it back on.
                        if (orderList.size() < PAGE_SIZE) {
                            listView.setPullLoadEnable(false);
                        }
                        orderAdapter.notifyDataSetChanged();
                        // The tip and the list are shown in opposite states: with zero orders the
                        // tip is visible and the list invisible.
                        noOrderTips
                                .setVisibility(orders.size() == 0 ? View.VISIBLE
                                        : View.INVISIBLE);
                        listView.setVisibility(orders.size() == 0 ? View.INVISIBLE
                                : View.VISIBLE);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // On failure the list keeps its current contents; only the indicators are
                        // stopped before handleError deals with the exception.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        handleError(e);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        // The inherited toast behaviour is kept, and the indicators are stopped so
                        // they do not keep spinning after an error message.
                        super.showErrorToast(msg);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                });
    }


    @Override
    public void onTitleClick(int weight) {
        // Only weight 0 is handled, by going to HomeActivity and finishing; any other value is
        // ignored.
        switch (weight) {
            case 0:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }

    /**
     * 加载相应订单
     *
     * @param v
     */

    @SuppressLint("ResourceAsColor")
    public void orderStatusClick(View v) {
        // Tapping the tab that is already selected does nothing, so the list is not reloaded.
        if (selectedTabId != v.getId()) {
            selectedTabId = v.getId();
            ColorStateList c = getResources().getColorStateList(
                    R.color.reservation_text);
            ColorStateList red = getResources().getColorStateList(
                    R.color.common_red);
            // Every tab is reset to the unselected background and text colour before the clicked
            // one is highlighted in red.
            for (int i : tabButtonIds) {
                Button tab = (Button) findViewById(i);
                tab.setBackgroundResource(R.drawable.gc_tmgc_bg);
                tab.setTextColor(c);
            }
            Button select = (Button) v;
            select.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
            select.setTextColor(red);

            // The obligation tab swaps to the bill view. orderStatus 0 here is the routing marker
            // that onRefresh, onLoadMore and onActivityResult check to send calls to loadBills.
            if (R.id.my_order_obligation == selectedTabId) {
                billListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                billListView.setAdapter(billAdapter);
                billListView.setPullLoadEnable(true);
                billListView.setPullRefreshEnable(true);
                billListView.setXListViewListener(this);
                orderStatus = 0;
                loadBills(true, true);
            } else {
                listView.setVisibility(View.VISIBLE);
                billListView.setVisibility(View.GONE);
                listView.setAdapter(orderAdapter);
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                listView.setXListViewListener(this);
                // Maps the tab to the status code sent by loadOrders; the "all" tab uses 99.
                switch (selectedTabId) {
                    case R.id.my_order_all:
                        orderStatus = 99;
                        break;
                    case R.id.my_order_eceipt:
                        orderStatus = 2;
                        break;
                    case R.id.my_order_evaluated:
                        orderStatus = 3;
                        break;
                    case R.id.my_order_returns:
                        // 9 marks the returns tab for the routing checks. The list is cleared and
                        // its adapter swapped before loading, and the return skips the
                        // orderAdapter setup below.
                        orderStatus = 9;
                        returnReplaces.clear();
                        listView.setAdapter(returnAdapter);
                        listView.setPullLoadEnable(true);
                        loadReturnReplaces(true, true);
                        return;
                }
                // For order tabs the order adapter is attached, load-more is re-enabled, and the
                // first page is fetched with a dialog, replacing old contents.
                listView.setAdapter(orderAdapter);
                listView.setPullLoadEnable(true);
                loadOrders(true, true);
            }
        }// 防止重复点击相同按钮
    }

    /**
     * 加载退换货列表
     *
     * @param refresh
     */
    public void loadReturnReplaces(boolean showDialog, final boolean refresh) {
        // Paging works as in loadOrders, but the request carries no status filter.
        int start = refresh ? 0 : returnReplaces.size();
        JSONObject content = new JSONObject();
        try {
            content.put("Start", start);
            content.put("Length", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(showDialog).postJson(
                ApiUrls.getReturnReplaceListUrl, content,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        // Entries are read from the "ReturnReplace" key of the response body.
                        List<ReturnReplaceInfo> replaces = JsonUtils.parseList(
                                ReturnReplaceInfo.class, "ReturnReplace",
                                body);
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (replaces == null) {
                            return;
                        }
                        if (refresh) {
                            returnReplaces.clear();
                        }
                        // The short-page check runs on the new page alone, so its order relative
                        // to addAll does not change the result.
                        if (replaces.size() < PAGE_SIZE) {
                            listView.setPullLoadEnable(false);
                        }
                        returnReplaces.addAll(replaces);
                        returnAdapter.notifyDataSetChanged();
                        noOrderTips
                                .setVisibility(returnReplaces.size() == 0 ? View.VISIBLE
                                        : View.INVISIBLE);
                        listView.setVisibility(returnReplaces.size() == 0 ? View.INVISIBLE
                                : View.VISIBLE);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        handleError(e);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                });
    }

    /**
     * 根据订单编号重新获取订单
     *
     * @param orderCode
     */
    private void loadOrderByCode(String orderCode) {
        JSONObject content = new JSONObject();
        try {
            content.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(false).postJson(ApiUrls.getOrderInfoV2Url,
                content, new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        // The single order is read from the "Orders" object of the response body.
                        OrderListInfo order = JsonUtils.parseObject(
                                OrderListInfo.class,
                                JsonHelper.optJsonObject(
                                        (JSONObject) body, "Orders"));
                        // With no parsed order the method returns before touching the list or the
                        // indicators.
                        if (order == null) {
                            return;
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Replaces the held order with the same order code in place. If none
                        // matches, the list is unchanged but the adapter is still notified.
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getmOrderCode()
                                    .equals(order.getmOrderCode())) {
                                orders.set(i, order);
                                break;
                            }
                        }
                        orderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // Error code 10001 is not shown to the user; instead the whole order list
                        // is reloaded from the start without a dialog.
                        if (e.getErrcode() == 10001) {
                            loadOrders(false, true);
                            return;
                        }
                        handleError(e);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging at 0, so load-more is re-enabled on both views, whichever one
        // is visible.
        listView.setPullLoadEnable(true);
        billListView.setPullLoadEnable(true);
        // Routes by orderStatus: 9 loads returns, 0 loads bills, and any other value loads orders,
        // all without a dialog and replacing current items.
        if (orderStatus == 9) {
            loadReturnReplaces(false, true);
        } else if (orderStatus == 0) {
            loadBills(false, true);
        } else {
            loadOrders(false, true);
        }
    }

    @Override
    public void onLoadMore() {
        // Same routing as onRefresh, but each loader appends the next page from its current size.
        if (orderStatus == 9) {
            loadReturnReplaces(false, false);
        } else if (orderStatus == 0) {
            loadBills(false, false);
        } else {
            loadOrders(false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When not on the returns tab and an order code has been set through setOrderCode, the
        // single order is refetched and updated in place. Nothing here clears orderCode, so this
        // repeats on every resume.
        if (orderStatus != 9) {
            if (!TextUtils.isEmpty(orderCode)) {
                loadOrderByCode(orderCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started after the default back handling has run.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a started activity reloads bills from the start with a dialog, but only
        // while the bill tab is showing; requestCode and resultCode are not checked.
        if (orderStatus == 0) {
            billListView.setPullLoadEnable(true);
            loadBills(true, true);
        }
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Uses only the orders list and listView, so it reflects the order tabs and not the returns or
     * bill lists.
     */
    public void updateEmptyView() {
        noOrderTips.setVisibility(orders.size() == 0 ? View.VISIBLE
                : View.INVISIBLE);
        listView.setVisibility(orders.size() == 0 ? View.INVISIBLE
                : View.VISIBLE);

    }


    /**
     * 加载我的账单
     *
     * @param refresh
     */
    private void loadBills(boolean showDialog, final boolean refresh) {
        // The offset counts raw bills, not flatBills; both hold the same bills, so the sizes
        // match.
        int start = refresh ? 0 : bills.size();
        JSONObject content = new JSONObject();
        try {
            // The bill status sent is fixed at 0 and does not depend on orderStatus.
            content.put("StatusId", 0);
            content.put("Start", start);
            content.put("Length", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(showDialog).postJson(
                ApiUrls.getBillListByStatusUrl, content,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        List<BillInfo> bi = JsonUtils.parseList(
                                BillInfo.class, "Bills", body);
                        billListView.stopRefresh();
                        billListView.stopLoadMore();
                        if (bi == null) {
                            return;
                        }
                        if (refresh) {
                            bills.clear();
                        }
                        if (bi.size() < PAGE_SIZE) {
                            billListView.setPullLoadEnable(false);
                        }
                        bills.addAll(bi);
                        // Each page triggers a full regroup of all bills loaded so far before the
                        // adapter is notified.
                        groupBillsByMonth();
                        billAdapter.notifyDataSetChanged();
                        noOrderTips
                                .setVisibility(bills.size() == 0 ? View.VISIBLE
                                        : View.INVISIBLE);
                        billListView.setVisibility(bills.size() == 0 ? View.INVISIBLE
                                : View.VISIBLE);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        billListView.stopLoadMore();
                        billListView.stopRefresh();
                        handleError(e);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        billListView.stopLoadMore();
                        billListView.stopRefresh();
                    }
                });

    }

    /**
     * 根据月份分组
     */
    private void groupBillsByMonth() {
        // Both derived lists are rebuilt from scratch from bills, so repeated calls do not
        // duplicate entries.
        flatBills.clear();
        billGroups.clear();
        for (int i = 0; i < bills.size(); i++) {
            // The first seven characters of the create time are the grouping key; a create time
            // shorter than seven characters makes substring throw.
            String yearMonth = bills.get(i).getmCreateTime().substring(0, 7);
            boolean newGroup = false;
            // Searches existing groups by comparing with each group's first bill. newGroup ends
            // true only when no group matched, because a match resets it and breaks out of the
            // loop.
            if (billGroups.size() != 0) {
                for (int j = 0; j < billGroups.size(); j++) {
                    String createTimeTemp = billGroups.get(j).get(0).getmCreateTime();
                    if (yearMonth.equals(createTimeTemp.substring(0, 7))) {
                        billGroups.get(j).add(bills.get(i));
                        newGroup = false;
                        break;
                    } else {
                        newGroup = true;
                    }
                }
                if (newGroup) {
                    ArrayList<BillInfo> billArrayList = new ArrayList<>();
                    billArrayList.add(bills.get(i));
                    billGroups.add(billArrayList);
                }
            } else {
                ArrayList<BillInfo> billArrayList = new ArrayList<>();
                billArrayList.add(bills.get(i));
                billGroups.add(billArrayList);
            }
        }
        // Group index i becomes each bill's month type, and bills are flattened group by group.
        // For example, months A, B, A produce groups [A, A] and [B], so flatBills is A, A, B with
        // types 0, 0, 1.
        for (int i = 0; i < billGroups.size(); i++) {
            for (int j = 0; j < billGroups.get(i).size(); j++) {
                billGroups.get(i).get(j).setmMonthType(i);
                flatBills.add(billGroups.get(i).get(j));
            }
        }
    }
}
