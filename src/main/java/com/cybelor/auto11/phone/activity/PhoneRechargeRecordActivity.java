/*
 * Lists phone top-up orders in a pull-to-refresh, load-more list, ten at a time, and opens the
 * detail screen for a tapped order. loadRecords posts Type -1 with Start and Length 10. A refresh
 * starts at 0 and replaces the list on success; a load-more starts at the current list size and
 * appends. orderInfos is the adapter's backing list, so each change appears after
 * notifyDataSetChanged. When a detail screen returns RESULT_OK (request 22002), selectedOrder gets
 * its mType from "order_type" in place, without reloading.
 */
package com.cybelor.auto11.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.PhoneChargeOrderInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.phone.recharge.RechargeRecordAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 话费充值订单View
 */
public class PhoneRechargeRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener , XListView.XListViewListener{

    private XListView listView;
    private RechargeRecordAdapter adapter;
    /**
     * The same instance is handed to the adapter in onCreate and is only changed in place, never
     * reassigned.
     */
    private List<PhoneChargeOrderInfo> orderInfos;
    private TextView noOrderTips;
    /**
     * The order tapped last; onActivityResult updates its type when its detail screen returns.
     */
    private PhoneChargeOrderInfo selectedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge_record);
        CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);
        noOrderTips = (TextView) findViewById(R.id.no_order_tips);
        listView = (XListView) findViewById(R.id.phone_recharge_listview);
        orderInfos = new ArrayList<PhoneChargeOrderInfo>();
        adapter = new RechargeRecordAdapter(this, orderInfos);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load shows the loading indicator and counts as a refresh; pull actions load
        // without it.
        loadRecords(true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (22002 == requestCode && RESULT_OK == resultCode && selectedOrder != null) {
            // Defaults to -1 if the detail screen returned no "order_type".
            selectedOrder.mType = data.getIntExtra("order_type", -1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleClick(int arg0) {
        finish();
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, which an earlier short page may have turned off.
        listView.setPullLoadEnable(true);
        loadRecords(false, true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent goIntent = new Intent(PhoneRechargeRecordActivity.this, PhoneRechargeDetailActivity.class);
        PhoneChargeOrderInfo order = (PhoneChargeOrderInfo) parent.getAdapter().getItem(position);
        goIntent.putExtra("pid", order.mPid);
        // The tapped position includes header views, so the header count is subtracted before
        // asking the adapter; for example, position 3 with one header gives order 2.
        selectedOrder = adapter.getOrder(position - listView.getHeaderViewsCount());
        startActivityForResult(goIntent, 22002);
    }

    private void loadRecords(boolean showLoad, final boolean isRefresh) {
        int length = 10;
        // Example: after two full pages orderInfos holds 20, so a load-more asks for Start 20,
        // Length 10. A refresh always asks for Start 0.
        int start = isRefresh ? 0 : orderInfos.size();
        JSONObject json = new JSONObject();
        try {
            json.put("Type", -1);
            json.put("Start", start);
            json.put("Length", length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(showLoad).postJson(ApiUrls.getPhoneChargeOrderListUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<PhoneChargeOrderInfo> list = JsonUtils.parseList(PhoneChargeOrderInfo.class, "OrderInfo", obj);
                listView.stopRefresh();
                listView.stopLoadMore();
                // The spinners are stopped first, so a null parse still ends the pull gesture.
                if (null == list) return;
                // Clearing waits until the new page arrives, so a failed refresh keeps the old
                // rows.
                if (isRefresh) orderInfos.clear();
                // Any page with fewer than 10 items, for example 7, turns off load-more. A page of
                // exactly 10 leaves it on, so the next load-more may return an empty page and turn
                // it off then.
                if (list.size() < 10) listView.setPullLoadEnable(false);
                orderInfos.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty tip and the list are shown exclusively, one or the other, depending on
                // the merged size after this page.
                noOrderTips.setVisibility(orderInfos.size() == 0  ? View.VISIBLE : View.INVISIBLE);
                listView.setVisibility(orderInfos.size() == 0 ? View.INVISIBLE: View.VISIBLE);

            }

            @Override
            public void onFailure2(SAException busiException) {
                listView.stopLoadMore();
                listView.stopRefresh();
                handleError(busiException);
            }

            // Stops both spinners on this error path too, after the default toast.
            @Override
            public void showErrorToast(String errMsg) {
                super.showErrorToast(errMsg);
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        });
    }

}
