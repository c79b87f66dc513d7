/*
 * Shows one bill passed in the intent, plus the detail of the work order or product order it
 * belongs to. updateBillView fills in the status and amount. Then, by bill type, it fetches either
 * the work order detail or the product order detail using the bill code. The product order detail
 * is kept in orderInfo. Both the pay button and the reload on broadcast type 3 depend on it. A
 * successful reload replaces billInfo and runs updateBillView again, which fetches the order
 * detail again too. The back button reports RESULT_OK once payment has been started.
 */
package com.cybelor.auto11.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.MaintenanceProjectInfo;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.OrderInfo;
import com.cybelor.auto11.base.entity.WorkOrderDetailInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillDetailsActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle title;

    private LinearLayout workView;
    private LinearLayout orderView;

    private TextView payStateText;
    private TextView billStateText;
    private TextView moneyText;

    private TextView dateTimeText;
    private TextView serviceStoreNameText;
    private TextView enterMileageText;
    private TextView workProjectTitle;
    private TextView workOrderCodeText;
    private TextView serviceText;
    private TextView serviceText2;

    private TextView commodityNameText;
    private TextView gdNumberText;
    private TextView storeNameText;
    private TextView distributionModeText;
    private TextView createTimeText;
    private TextView addressLabelText;

    private Button payButton;

    /**
     * Rows shown or hidden by order type in loadOrderDetail.
     */
    private View orderTypeView;
    private View orderTypeLineView;
    private View serviceItemView;
    private View serviceItemLineView;
    /**
     * Bill on screen. It is set from the intent and replaced by reloadBillInfo.
     */
    private BillInfo billInfo;
    /**
     * Set only by a successful loadOrderDetail. It stays null for work-order bills, so for them
     * the pay button does nothing.
     */
    private OrderInfo orderInfo;
    /**
     * Colors applied to the status label only when the bill is completed.
     */
    private ColorStateList textColorList;

    /**
     * Set when the payment screen is launched and never reset. It makes the back button report
     * RESULT_OK to the caller.
     */
    private boolean paymentStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mybill_details);

        title = (CommonTitle) findViewById(R.id.my_bill_title);
        title.setOnTitleClickListener(this);

        // If this extra is missing, none of the views below are looked up and updateBillView never
        // runs, so the layout stays as inflated.
        billInfo = (BillInfo) getIntent().getSerializableExtra("bill-info");
        textColorList = getBaseContext().getResources().getColorStateList(
                R.color.reservation_text);

        if (billInfo != null) {
            payStateText = (TextView) findViewById(R.id.pay_states);
            moneyText = (TextView) findViewById(R.id.money);
            billStateText = (TextView) findViewById(R.id.bill_states);
            payButton = (Button) findViewById(R.id.button_pay);
            payButton.setOnClickListener(this);

            workView = (LinearLayout) findViewById(R.id.work_view);
            orderView = (LinearLayout) findViewById(R.id.order_view);

            workProjectTitle = (TextView) findViewById(R.id.work_perject_title);

            enterMileageText = (TextView) findViewById(R.id.enter_mileage);
            workOrderCodeText = (TextView) findViewById(R.id.work_order_code);
            serviceStoreNameText = (TextView) findViewById(R.id.service_store_name);
            dateTimeText = (TextView) findViewById(R.id.date_time);

            orderTypeView = findViewById(R.id.order_type);
            serviceItemView = findViewById(R.id.service_itme);

            serviceText = (TextView) findViewById(R.id.service_text);
            serviceText2 = (TextView) findViewById(R.id.service_text2);

            orderTypeLineView = findViewById(R.id.order_type_line);
            commodityNameText = (TextView) findViewById(R.id.commodity_name);

            gdNumberText = (TextView) findViewById(R.id.gd_number);
            serviceItemLineView = findViewById(R.id.service_itme_line);
            storeNameText = (TextView) findViewById(R.id.get_service_store_name);
            distributionModeText = (TextView) findViewById(R.id.distributionmode);
            addressLabelText = (TextView) findViewById(R.id.add_text_11);
            createTimeText = (TextView) findViewById(R.id.create_time_22);

            // Runs only after every view field is bound, since updateBillView and the request
            // callbacks write to those fields.
            updateBillView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBroadcastReceived(int type, Intent intent) {
        super.onBroadcastReceived(type, intent);
        switch (type) {
        // broadcast type 3 triggers a reload of the bill
        case 3:
            // The reload sends orderInfo's order code, so it relies on the product order detail
            // having been loaded first.
            reloadBillInfo();
            break;

        default:
            break;
        }
    }

    private void updateBillView() {
        // Status 0 shows the pending label and the pay button. Status 1 shows the completed label
        // in textColorList and hides the button. Status 2 shows the voided label and hides the
        // button. Any other value leaves the label and button as they were.
        if (billInfo.getmStatus() == 0) {
            payStateText.setText("待支付");
            payButton.setVisibility(View.VISIBLE);
        } else if (billInfo.getmStatus() == 1) {
            payStateText.setText("已完成");
            payStateText.setTextColor(textColorList);
            payButton.setVisibility(View.GONE);
        } else if (billInfo.getmStatus() == 2) {
            payStateText.setText("已作废");
            payButton.setVisibility(View.GONE);
        }

        // Shows the amount in Java's default string form for the value getmMoney() returns.
        moneyText.setText("" + billInfo.getmMoney());

        // The two type checks are separate ifs. Each one shows its own panel, hides the other and
        // starts its own detail request. A bill of neither type starts no request.
        if (billInfo.getmType() == BillInfo.TYPE_WORK_ORDER_CONSUME) {
            workView.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.GONE);
            billStateText.setText("工单消费");
            loadWorkOrderDetail();
        }

        if (billInfo.getmType() == BillInfo.TYPE_PRODUCT_ORDER_CONSUME) {
            orderView.setVisibility(View.VISIBLE);
            workView.setVisibility(View.GONE);
            billStateText.setText("商品订单消费");
            loadOrderDetail(billInfo.getmBillCode());
        }
    }

    @Override
    public void onTitleClick(int buttonType) {
        switch (buttonType) {
        // left (back) button of the title bar
        case 0:
            // The caller gets RESULT_OK only after the pay button has launched payment; otherwise
            // no result is set.
            if (paymentStarted) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            break;
        default:
            break;
        }
    }

    private void loadWorkOrderDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The work order detail is requested with the bill code sent as MaintenanceHistoryPid.
            jsonObject.put("MaintenanceHistoryPid",
                    billInfo.getmBillCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester workdRequester = new OkHttpRequester();
        workdRequester.postJson(ApiUrls.getWorkOrderDetailUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        WorkOrderDetailInfo workOrderDt = JsonUtils.parseObject(
                                WorkOrderDetailInfo.class,
                                (JSONObject) result);
                        StringBuffer buffer = new StringBuffer();
                        // Each project name is followed by " ,  ", the last one included: projects
                        // A and B give "A ,  B ,  ".
                        for (int i = 0; i < workOrderDt
                                .getmMaintenanceProject().size(); i++) {
                            buffer.append(((MaintenanceProjectInfo) workOrderDt.getmMaintenanceProject()
                                    .get(i)).getmProjectName()
                                    + " ,  ");
                        }
                        workProjectTitle.setText(buffer);
                        enterMileageText.setText(workOrderDt
                                .getmEnterMileage());
                        workOrderCodeText.setText(workOrderDt
                                .getmWorkOrderCode());
                        serviceStoreNameText.setText(workOrderDt
                                .getmServiceStoreName());
                        dateTimeText
                                .setText(workOrderDt.getmEnterTime());
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }

                });
    }

    private void loadOrderDetail(String billCode) {
        // A null or empty bill code skips the request, so orderInfo stays null and paying is not
        // possible.
        if (billCode == null || billCode.length() <= 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BillCode", billCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester orderRequester = new OkHttpRequester();
        orderRequester.postJson(ApiUrls.getOrderDetailByBillCodeUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        OrderInfo orderDetailInfo = JsonUtils.parseObject(
                                OrderInfo.class, (JSONObject) result);
                        // A null parse result leaves every order view and orderInfo unchanged.
                        if (orderDetailInfo != null) {
                            StringBuffer buffer = new StringBuffer();
                            // Kept for the pay button and for reloadBillInfo, which both need the
                            // order.
                            orderInfo = orderDetailInfo;
                            for (int i = 0; i < orderDetailInfo.getmOrderDetail()
                                    .size(); i++) {
                                // Names are joined with ", " and nothing follows the last one: A
                                // and B give "A, B".
                                if (i == orderDetailInfo.getmOrderDetail().size() - 1) {
                                    buffer.append(((OrderDetailInfo) orderDetailInfo.getmOrderDetail()
                                            .get(i)).getmProductName());
                                } else {
                                    buffer.append(((OrderDetailInfo) orderDetailInfo.getmOrderDetail()
                                            .get(i)).getmProductName() + ", ");
                                }

                            }
                            commodityNameText.setText(buffer);
                            gdNumberText.setText(orderDetailInfo.getmOrderCode());
                            // Type 1 hides the order type row and puts the service area in the
                            // address slot. Type 2 shows the service item row with the service
                            // area, then fills the address slot by distribution mode. Any other
                            // type fills the address slot by distribution mode only.
                            if (orderDetailInfo.getmType() == 1) {
                                orderTypeView.setVisibility(View.GONE);
                                orderTypeLineView .setVisibility(View.GONE);
                                addressLabelText.setText("服务区域");
                                storeNameText.setText(orderDetailInfo
                                        .getmServiceArea());
                            } else if (orderDetailInfo.getmType() == 2) {
                                serviceItemLineView.setVisibility(View.VISIBLE);
                                serviceItemView.setVisibility(View.VISIBLE);
                                serviceText.setText("服务区域");
                                serviceText2.setText(orderDetailInfo
                                        .getmServiceArea());
                                // Mode 0 shows the delivery address and mode 1 the pickup store
                                // name. Any other mode leaves those fields as they were.
                                if (orderDetailInfo.getmDistributionMode() == 0) {
                                    distributionModeText.setText("配送");
                                    addressLabelText.setText("配送地址");
                                    storeNameText.setText(orderDetailInfo
                                            .getmAddress().getmDetailAddress());
                                }
                                if (orderDetailInfo.getmDistributionMode() == 1) {
                                    distributionModeText.setText("自提");
                                    addressLabelText.setText("取货门店");
                                    storeNameText.setText(orderDetailInfo
                                            .getmPickStoreName());
                                }
                            } else {
                                if (orderDetailInfo.getmDistributionMode() == 0) {
                                    distributionModeText.setText("配送");
                                    addressLabelText.setText("配送地址");
                                    storeNameText.setText(orderDetailInfo
                                            .getmAddress().getmDetailAddress());
                                }
                                if (orderDetailInfo.getmDistributionMode() == 1) {
                                    distributionModeText.setText("自提");
                                    addressLabelText.setText("取货门店");
                                    storeNameText.setText(orderDetailInfo
                                            .getmPickStoreName());
                                }
                            }
                            createTimeText
                                    .setText(orderDetailInfo.getmOrderTime());
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }

                });
    }

    private void reloadBillInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderCode", orderInfo.getmOrderCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester orderRequester = new OkHttpRequester();
        orderRequester.postJson(ApiUrls.getBillInfoByOrderCodeUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // A null parse result keeps the current bill and view.
                        BillInfo billInfo = JsonUtils.parseObject(BillInfo.class,
                                (JSONObject) result);
                        if (billInfo != null) {
                            MyBillDetailsActivity.this.billInfo = null;
                            MyBillDetailsActivity.this.billInfo = billInfo;
                            // Redrawing also starts a new detail request for the bill's type, so
                            // orderInfo is refreshed as well.
                            updateBillView();
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_pay:
            // Payment needs the loaded order detail; until loadOrderDetail succeeds, this click
            // does nothing.
            if (orderInfo != null) {
                Intent intent = new Intent(getApplicationContext(), WXPayEntryActivity.class);
                // Passes the pay type and the current bill to the payment activity. The bill
                // travels in a Bundle as a Serializable.
                intent.putExtra("pay-type", 1000);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay-bill-info", billInfo);
                intent.putExtras(bundle);
                startActivity(intent);

                // Set after the launch, so a later back press reports RESULT_OK.
                paymentStarted = true;
            }
            break;

        default:
            break;
        }

    }
}
