/*
 * Shows one order's instalment detail, fetched by the order number from the intent each time the
 * screen resumes. The order fields sit above a list of instalments whose height is set to fit all
 * rows. Checking items, select-all and the total bar follow InstalmentActivity's pattern and reuse
 * its slide animations and static activityUrl. The select-all sum and the preselection after each
 * load consider only status-0 instalments. The refund button sends the checked pids to
 * startPayment, which fetches a bill and opens the pay entry screen.
 */
package com.cybelor.auto11.instalment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.api.InstalmentRequest;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.Instalment;
import com.cybelor.auto11.base.entity.InstalmentDetail;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.instalment.adapter.RefundDetailAdapter;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class InstalmentDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener,
        RefundDetailAdapter.OnDetailCheckListener {

    private XListView refundListView;
    private RefundDetailAdapter adapter;
    private ArrayList<Instalment> items;
    private InstalmentDetail detail;

    private TextView orderIdView;
    private TextView orderTypeView;
    private TextView workIdView;
    private TextView capitalMoneyView;
    private TextView serviceMoneyView;
    private TextView totalRefundView;
    private TextView dateView;
    private TextView billDescView;

    private CheckBox allCheckBox;
    private TextView refundButton;
    private TextView totalText;
    private RelativeLayout totalLayout;
    private double totalMoney;

    /**
     * Same rule as in InstalmentActivity: true means select-all changes are acted on, and code
     * that sets the box itself sets this false for one event.
     */
    private boolean suppressCheckEvent = true;

    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment_detail);

        ((CommonTitle) findViewById(R.id.instal_title)).setOnTitleClickListener(this);

        // Read once here and reused by every reload in onResume.
        orderNumber = getIntent().getStringExtra("order_number");

        orderIdView = (TextView) findViewById(R.id.order_id_textview);
        orderTypeView = (TextView) findViewById(R.id.order_type_textview);
        workIdView = (TextView) findViewById(R.id.work_id_textview);
        capitalMoneyView = (TextView) findViewById(R.id.capital_money);
        serviceMoneyView = (TextView) findViewById(R.id.service_money);
        totalRefundView = (TextView) findViewById(R.id.total_refund);
        billDescView = (TextView) findViewById(R.id.bill_desc_view);
        dateView = (TextView) findViewById(R.id.date_textview);

        refundButton = (TextView) findViewById(R.id.refund_btn);
        refundButton.setOnClickListener(this);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        totalText = (TextView) findViewById(R.id.total_textview);
        String total = String.format(getString(R.string.wait_refund_total), Float.valueOf(0));
        totalText.setText(Html.fromHtml(total));
        allCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
        allCheckBox.setOnCheckedChangeListener(this);

        refundListView = (XListView) findViewById(R.id.refund_listview);
        items = new ArrayList<Instalment>();
        adapter = new RefundDetailAdapter(this, items);
        adapter.setListener(this);

        // Pull refresh and load-more are off; the whole list is shown at the height fitListHeight
        // computes.
        refundListView.setPullRefreshEnable(false);
        refundListView.setPullLoadEnable(false);
        refundListView.setAdapter(adapter);
    }

    /**
     * Measures each row with unspecified size specs and sets the list's height to the row sum plus
     * one divider between each pair of rows. For example, three rows of 80 px with 1 px dividers
     * give 240 + 2 = 242. Without an adapter the height is left as it is.
     */
    private void fitListHeight(XListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

            final View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        refundListView.setFocusable(false);
        // Each resume replaces the items and resets the preselection and total from the server
        // reply.
        loadDetail(orderNumber);
        super.onResume();
    }

    @Override
    public void onTitleClick(int type) {
        if (type == 0) {
            finish();
        } else if (type == 1) {
            ActivityInfo info = new ActivityInfo();
            info.setmActivityURL(InstalmentActivity.activityUrl);
            info.setmType(ActivityInfo.TYPE_OTHER);

            Intent intent = new Intent(this, ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Called by the adapter when item checks no longer match the box. The flag makes the resulting
     * onCheckedChanged return early.
     */
    @Override
    public void onAllCheckedChanged(boolean checked) {
        if (allCheckBox.isChecked() != checked) {
            suppressCheckEvent = false;
            allCheckBox.setChecked(checked);
        }
    }

    @Override
    public void onItemCheckedChanged(boolean incr, double price) {
        // Unlike the list screen, the running sum is shown as it is, without rounding to cents.
        if (incr) {
            totalMoney += price;
        } else {
            totalMoney -= price;
        }
        String total = String.format(getString(R.string.wait_refund_total), Double.valueOf(totalMoney));
        totalText.setText(Html.fromHtml(total));

        if (totalMoney > 0) {
            if (totalLayout.getVisibility() == View.GONE) {
                totalLayout.startAnimation(InstalmentActivity.SlideAnimations.slideInFromBottom());
                totalLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (totalLayout.getVisibility() == View.VISIBLE) {
                totalLayout.startAnimation(InstalmentActivity.SlideAnimations.slideOutToBottom());
                totalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every item takes the new state, but only status 0 amounts are summed, e.g. 50 (status 0), 30
     * (status 1) and 20 (status 0) give 70. The total is zeroed before onItemCheckedChanged because that
     * method is relative.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Consumes a change made by code rather than the user (see suppressCheckEvent).
        if (!suppressCheckEvent) {
            suppressCheckEvent = true;
            return;
        }

        double price = 0;
        for (Instalment instalment : items) {
            instalment.isChecked = isChecked;
            if (isChecked) {
                if (instalment.getmStatus() == 0) {
                    price = price + instalment.getmMoney();
                }
            }
        }
        totalMoney = 0;
        onItemCheckedChanged(isChecked, price);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.refund_btn:
            // Collects the pid of every checked item in list order, whatever its status.
            List<String> pids = new ArrayList<String>();
            for (Instalment instalment : items) {
                if (instalment.isChecked) {
                    pids.add(instalment.getmPid());
                }
            }
            startPayment(pids);
            break;
        default:
            break;
        }
    }

    private void loadDetail(final String orderNo) {
        DataProcessHandler<Void, Void, InstalmentDetail> handler = new DataProcessHandler<Void, Void, InstalmentDetail>(
                this) {
            @Override
            public void onResult(InstalmentDetail result) {
                // A null reply leaves the screen and its current items unchanged.
                if (result == null) {
                    return;
                }
                detail = result;
                // Replaces the items rather than appending, since each resume fetches the whole
                // detail.
                items.clear();
                items.addAll(result.getmInstalments());

                orderIdView.setText(detail.getmOrderNum());
                orderTypeView.setText(detail.getmTypeDesc());
                workIdView.setText(detail.getmTypeNo());
                // Amounts are shown with two decimals in the default locale, so 12.5 becomes
                // "12.50".
                capitalMoneyView.setText(String.format("%.2f", detail.getmOrderMoney()));
                serviceMoneyView.setText(String.format("%.2f", detail.getmServiceMoney()));
                totalRefundView.setText(String.format("%.2f", detail.getmAllMoney()));
                dateView.setText(detail.getmCreateDate());
                billDescView.setText(detail.getmDesc());

                // preselect the first instalment that still waits for refund
                int index = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getmStatus() == 0) {
                        index = i;
                        break;
                    }
                }

                // With no status-0 instalment, index stays -1, the total becomes 0 and the bar
                // slides out if it was visible.
                if (index >= 0) {
                    items.get(index).isChecked = true;
                    totalMoney = items.get(index).getmMoney();
                } else {
                    totalMoney = 0;
                }
                String total = String.format(InstalmentDetailActivity.this.getString(R.string.wait_refund_total),
                        Double.valueOf(totalMoney));
                totalText.setText(Html.fromHtml(total));

                if (totalMoney > 0) {
                    if (totalLayout.getVisibility() == View.GONE) {
                        totalLayout.startAnimation(InstalmentActivity.SlideAnimations.slideInFromBottom());
                        totalLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (totalLayout.getVisibility() == View.VISIBLE) {
                        totalLayout.startAnimation(InstalmentActivity.SlideAnimations.slideOutToBottom());
                        totalLayout.setVisibility(View.GONE);
                    }
                }

                // Measures through the adapter, which reads the already replaced items, so the
                // height matches the new rows.
                fitListHeight(refundListView);
                adapter.notifyDataSetChanged();
            }

        };

        InstalmentRequest.getInstance().loadInstalmentDetail(getUserManager(), orderNo, handler);
    }

    private void startPayment(final List<String> pids) {
        // Same flow as in InstalmentActivity: the bill for the pids opens the pay entry screen
        // with pay-type 1000, and failures fall to the base handler.
        DataProcessHandler<Void, Void, BillInfo> handler = new DataProcessHandler<Void, Void, BillInfo>(this) {
            @Override
            public void onResult(final BillInfo result) {
                Intent intent = new Intent(InstalmentDetailActivity.this.getApplicationContext(),
                        WXPayEntryActivity.class);
                intent.putExtra("pay-type", 1000);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay-bill-info", result);
                intent.putExtras(bundle);
                InstalmentDetailActivity.this.startActivity(intent);

            }
        };

        InstalmentRequest.getInstance().loadBill(getUserManager(), pids, handler);
    }

}
