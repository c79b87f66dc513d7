/*
 * Shows one oil-card order fetched from the server by the "pid" passed in the launching intent,
 * and lets the user pay for or cancel it. onCreate binds views and starts loadOrderDetail; its
 * response fills orderInfo, and updateViews then renders the fields and the progress state chosen
 * by mType. Paying looks up the bill by orderInfo.mBillCode and opens the WeChat pay screen for a
 * result; a successful result reloads the order. Cancelling asks for confirmation, posts the
 * cancel request and marks the local order as type 4. Every network failure goes to the inherited
 * handleError.
 */
package com.cybelor.auto11.oilcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.OilOrderInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OilOrderDetailActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle title;
    @BindView(R.id.progressbar1)
    TextView mProgressbar1;
    @BindView(R.id.progressbar2)
    TextView mProgressbar2;
    @BindView(R.id.dian2)
    Button mDian2;
    @BindView(R.id.dian3)
    Button mDian3;
    @BindView(R.id.charge_result)
    TextView mChargeResult;
    @BindView(R.id.pay_btn)
    Button mPayBtn;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;

    @BindView(R.id.order_no)
    TextView mOrderNo;
    @BindView(R.id.order_date)
    TextView mOrderDate;
    @BindView(R.id.order_money)
    TextView mOrderMoney;
    @BindView(R.id.order_sale_money)
    TextView mOrderSaleMoney;
    @BindView(R.id.order_card_no)
    TextView mOrderCardNo;
    @BindView(R.id.order_coupon_money)
    TextView mOrderCouponMoney;
    @BindView(R.id.order_real_money)
    TextView mOrderRealMoney;
    @BindView(R.id.order_coupon_no)
    TextView mOrderCouponNo;

    /**
     * Stays null until the first successful loadOrderDetail response; pay, cancel and the
     * activity-result reload all read it.
     */
    private OilOrderInfo orderInfo;

    /**
     * Pid taken from the intent extra "pid"; only the first load uses it, and later reloads use
     * orderInfo.mPid.
     */
    private String orderPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilorder_detail);
        // Must run after setContentView and before any bound field is used, since it assigns every
        // @BindView field from the inflated layout.
        ButterKnife.bind(this);

        title.setOnTitleClickListener(this);
        mPayBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        orderPid = getIntent().getStringExtra("pid");

        loadOrderDetail(orderPid);
    }

    /**
     * Only turns progress views red and hides buttons; nothing resets them, so it relies on mType
     * moving forward between calls.
     */
    private void updateViews() {
        mOrderNo.setText(orderInfo.mOrderNO);
        mOrderDate.setText(orderInfo.mDate);
        mOrderMoney.setText(orderInfo.mMoney);
        mOrderSaleMoney.setText(orderInfo.mSaleMoney);
        mOrderCardNo.setText(orderInfo.mOilCardNO);
        mOrderCouponMoney.setText(orderInfo.mCouponMoney);
        mOrderRealMoney.setText(orderInfo.mPayMoney);

        // An empty or null coupon number shows a fixed placeholder instead of a blank cell.
        if (TextUtils.isEmpty(orderInfo.mCouponNO)) {
            mOrderCouponNo.setText("无");
        } else {
            mOrderCouponNo.setText(orderInfo.mCouponNO);
        }

        // 0: waiting for payment, 1-2: progress steps, 3: charge failed, 4: order cancelled
        switch (orderInfo.mType) {
            // Only the unpaid state shows the pay and cancel buttons; an mType outside 0 to 4
            // changes no state views at all.
            case 0:
                mPayBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.VISIBLE);
                break;
            // First step reached: the first bar and the second dot turn red.
            case 1:
                mProgressbar1.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mDian2.setBackgroundResource(R.drawable.circle_red_btn);
                mPayBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                break;
            // Both bars and the second and third dots turn red, marking every step as reached.
            case 2:
                mProgressbar1.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mProgressbar2.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mDian2.setBackgroundResource(R.drawable.circle_red_btn);
                mDian3.setBackgroundResource(R.drawable.circle_red_btn);
                mPayBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                break;
            // Same full progress as case 2, plus the failure result text and the server's reason.
            case 3:
                mProgressbar1.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mProgressbar2.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mDian2.setBackgroundResource(R.drawable.circle_red_btn);
                mDian3.setBackgroundResource(R.drawable.circle_red_btn);
                mChargeResult.setText("充值失败");

                // The tips view is not a bound field, so it is looked up here; it shows the reason
                // wrapped in full-width parentheses.
                TextView tv = (TextView) findViewById(R.id.failed_tips);
                tv.setText("（" + orderInfo.mReason + "）");
                tv.setVisibility(View.VISIBLE);

                mPayBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                break;
            // Same full progress as case 2, but with the cancelled result text and no reason
            // shown.
            case 4:
                mProgressbar1.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mProgressbar2.setBackgroundColor(getResources().getColor(R.color.oil_red1));
                mDian2.setBackgroundResource(R.drawable.circle_red_btn);
                mDian3.setBackgroundResource(R.drawable.circle_red_btn);
                mChargeResult.setText("订单作废");

                mPayBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTitleClick(int view) {
        // Index 0 of the title bar closes the screen; other indices are ignored.
        if (view == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                // Reads orderInfo, so the order must already be loaded; the buttons only become
                // visible after updateViews runs for type 0.
                pay(orderInfo.mBillCode);

                break;
            case R.id.cancel_btn:
                // Dialog type 2 with an empty title; the order is only cancelled when the user
                // presses the positive button.
                DialogHelper.showCustomDialog(OilOrderDetailActivity.this, 2,
                        "", "是否取消订单？", new DialogHelper.SelectCallback() {
                            @Override
                            public void onResult(int type) {
                                if (type == DialogInterface.BUTTON_POSITIVE) {
                                    cancelOrder(orderInfo.mPid);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code passed to startActivityForResult in pay().
            case 4001:
                if (Activity.RESULT_OK == resultCode) {
                    // Reloads from the server rather than setting mType locally, so the screen
                    // reflects whatever state the payment left the order in.
                    loadOrderDetail(orderInfo.mPid);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Fetches the full bill for the order's bill code and passes it, serialized, to the payment
     * screen.
     */
    private void pay(String billCode) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("BillCode", billCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the response does not parse into a BillInfo, nothing happens and no message is shown.
        new OkHttpRequester().postJson(ApiUrls.getBillByCodeUrl, jsonObj, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = (JSONObject) object;

                BillInfo bill = JsonUtils.parseObject(BillInfo.class, json);
                if (bill != null) {
                    Intent intent = new Intent(OilOrderDetailActivity.this, WXPayEntryActivity.class);
                    // 1005 is the payment type read by WXPayEntryActivity; the bill travels under
                    // "pay-bill-info".
                    intent.putExtra("pay-type", 1005);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-bill-info", bill);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4001);
                }
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Despite the parameter name, the value is sent as the order's Pid.
     */
    private void loadOrderDetail(String orderNo) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Pid", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.getOilOrderUrl, jsonObj, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject json = (JSONObject) object;

                // The order sits under "OrderInfo" in the response; a missing or unparsable object
                // leaves the previous orderInfo and views unchanged.
                JSONObject orderObj = JsonHelper.optJsonObject(json, "OrderInfo");
                OilOrderInfo bean = JsonUtils.parseObject(OilOrderInfo.class, orderObj);
                if (bean != null) {
                    orderInfo = bean;
                    updateViews();
                }
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });

    }

    private void cancelOrder(String orderNo) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Pid", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.cancelOilOrderUrl, jsonObj, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // Marks the order cancelled locally, without refetching, so updateViews renders
                // the cancelled state and hides both buttons.
                orderInfo.mType = 4;
                updateViews();
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

}
