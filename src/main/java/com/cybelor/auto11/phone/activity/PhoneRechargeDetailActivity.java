/*
 * Shows one phone top-up order, identified by the "pid" intent extra, and lets the user cancel it
 * or pay for it while it is awaiting payment. onCreate binds the views and calls loadOrderDetail.
 * Its success callback stores the parsed order in orderDetail and fills the views. A cancel and a
 * successful return from payment (request 22001) both call loadOrderDetail again, so the screen is
 * re-read from the server rather than changed locally. charge needs orderDetail to be loaded
 * first, because it uses the order's bill code. finishWithResult sends orderDetail.mType back as
 * "order_type" only if an order has loaded.
 */
package com.cybelor.auto11.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.PhoneChargeOrderDetail;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 话费充值订单详情
 */
public class PhoneRechargeDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle title;
    @BindView(R.id.pay_money)
    TextView mPayMoneyView;
    @BindView(R.id.states)
    TextView mStatesView;
    @BindView(R.id.pay_type)
    TextView mPayTypeView;
    @BindView(R.id.pay_type_layout)
    RelativeLayout mPayTypeLayout;
    @BindView(R.id.phone)
    TextView mPhoneView;
    @BindView(R.id.value)
    TextView mValueView;
    @BindView(R.id.coupon_number)
    TextView mCouponIdView;
    @BindView(R.id.sale_money)
    TextView mCouponMoneyView;
    @BindView(R.id.time)
    TextView mTimeView;
    @BindView(R.id.order_id)
    TextView mOrderIdView;
    @BindView(R.id.btn_layout)
    LinearLayout mBtnLayout;
    @BindView(R.id.coupon_id_layout)
    RelativeLayout mCouponIdLayout;
    @BindView(R.id.coupon_money_layout)
    RelativeLayout mCouponMoneyLayout;

    /**
     * Order key read from the launching intent; sent as "Pid" by both the detail request and the
     * cancel request.
     */
    private String orderPid;
    /**
     * Null until the first successful detail load; charge and finishWithResult both check it
     * before using it.
     */
    private PhoneChargeOrderDetail orderDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge_detail);
        ButterKnife.bind(this);
        orderPid = getIntent().getStringExtra("pid");
        title.setOnTitleClickListener(this);
        // Until this response arrives, the views show their layout defaults.
        loadOrderDetail();
    }

    /**
     * Posts {"Pid": orderPid} and renders the response's "OrderDetail" object. Because this method
     * is rerun after a cancel and after a paid bill, it must reset every view it touches from the
     * new order.
     */
    private void loadOrderDetail() {
        JSONObject json = new JSONObject();
        try {
            json.put("Pid", orderPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getPhoneChargeOrderDetailUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject item = JsonHelper.optJsonObject((JSONObject) obj, "OrderDetail");
                PhoneChargeOrderDetail order = JsonUtils.parseObject(PhoneChargeOrderDetail.class, item);
                // A missing or unparseable order leaves both orderDetail and the current views as
                // they were.
                if (null == order) return;
                orderDetail = order;
                mPayMoneyView.setText(order.mPayMoney);
                mValueView.setText(order.mMoney);
                // Both coupon rows depend only on the coupon number. If the number is empty, the
                // coupon money is hidden too, even when the order has one.
                if (TextUtils.isEmpty(order.mCouponNO)) {
                    mCouponIdLayout.setVisibility(View.GONE);
                    mCouponMoneyLayout.setVisibility(View.GONE);
                } else {
                    mCouponIdView.setText(order.mCouponNO);
                    mCouponMoneyView.setText(order.mCouponMoney);
                    mCouponIdLayout.setVisibility(View.VISIBLE);
                    mCouponMoneyLayout.setVisibility(View.VISIBLE);
                }

                mTimeView.setText(order.mDate);
                mPhoneView.setText(order.mPhoneNO);
                mOrderIdView.setText(order.mOrderNO);
                // Any mType outside 0 to 4 falls to default: the state text is empty and shown in
                // phone_black2, and the button row and pay-type row keep their previous
                // visibility.
                String states = "";
                int stateColor = R.color.phone_black2;
                // Only type 0 (awaiting payment) shows the button row and uses red. Types 2 and 3
                // show the pay type. Types 1 and 4 hide the buttons but leave the pay-type row's
                // visibility unchanged.
                switch (order.mType) {
                    case 0:
                        states = "等待付款";
                        stateColor = R.color.common_red;
                        mBtnLayout.setVisibility(View.VISIBLE);
                        mPayTypeLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        states = "正在处理";
                        mBtnLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        states = "充值成功";
                        mPayTypeView.setText(order.mPayType);
                        mPayTypeLayout.setVisibility(View.VISIBLE);
                        mBtnLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        states = "充值失败";
                        mPayTypeView.setText(order.mPayType);
                        mPayTypeLayout.setVisibility(View.VISIBLE);
                        mBtnLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        states = "订单作废";
                        mBtnLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                mStatesView.setText(states);
                // stateColor holds a color resource id, which is resolved to a color value here.
                mStatesView.setTextColor(getResources().getColor(stateColor));

            }

            @Override
            public void onFailure2(SAException busiException) {
                handleError(busiException);
            }
        });
    }

    @Override
    public void onTitleClick(int param) {
        // The title click and the back key both go through finishWithResult, so the caller
        // receives the latest loaded order type.
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, so finishWithResult runs before
        // the default back handling.
        finishWithResult();
        super.onBackPressed();
    }

    public void cancelOrder(View v) {
        cancelOrder();
    }

    /**
     * Pays using the loaded order's bill code. If the detail has not loaded, orderDetail is null
     * and only a toast is shown.
     */
    public void charge(View v) {
        if (null != orderDetail) {
            startPayment(orderDetail.mBillCode);
        } else {
            Toast.makeText(this, "订单有误，请联系客服！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same Pid payload to the cancel endpoint. On success it shows a toast and reloads
     * the detail, so the new state comes from the server.
     */
    private void cancelOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("Pid", orderPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.cancelPhoneChargeOrderUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                Toast.makeText(PhoneRechargeDetailActivity.this, "订单已取消！", Toast.LENGTH_SHORT).show();
                loadOrderDetail();
            }

            @Override
            public void onFailure2(SAException busiException) {
                handleError(busiException);
            }
        });
    }

    /**
     * Fetches the bill by its code, then opens WXPayEntryActivity with pay-type 1005 and the
     * serialized BillInfo under "pay-bill-info". Request code 22001 links the result to
     * onActivityResult. If the bill parses to null, no screen opens.
     */
    private void startPayment(String billCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("BillCode", billCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getBillByCodeUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                BillInfo info = JsonUtils.parseObject(BillInfo.class, (JSONObject) obj);
                if (info != null) {
                    Intent intent = new Intent(PhoneRechargeDetailActivity.this, WXPayEntryActivity.class);
                    intent.putExtra("pay-type", 1005);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-bill-info", info);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 22001);
                }
            }

            @Override
            public void onFailure2(SAException busiException) {
                handleError(busiException);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the payment screen causes a reload; any other outcome leaves the
        // view as it is.
        if (22001 == requestCode && RESULT_OK == resultCode) loadOrderDetail();
    }

    public void onlineService(View v) {
        startActivity(new Intent(PhoneRechargeDetailActivity.this, OnlineCustomerActivity.class));
    }

    private void finishWithResult() {
        // If no order has loaded, no result is set, so the caller receives the activity's default
        // result, RESULT_CANCELED.
        if (orderDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("order_type", orderDetail.mType);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
