/*
 * Runs the ETC card load (圈存) screen: the user picks or types an amount, and a chain of server
 * requests pays for it and then writes it to the card. A tap on the recharge button disables it
 * and starts a status check. From the reply, the flow either pays a new bill through the pay
 * activity and creates a load order, or resumes an existing order by applying or repairing. The
 * detection, apply and repair steps run the command batch the server returns on the card through
 * the activity's deviceHelper and keep the card's reply. Apply, repair and confirm then post that
 * command and reply back, so command, cosResponse and rechargeId are shared state that each step
 * overwrites in turn. A successful confirm swaps in the success fragment, while server errors and
 * unexpected statuses end the chain with a toast and re-enable the button.
 */
package com.cybelor.auto11.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.entity.QCMoneyInfo;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.MoneyUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈存
 */
public class QianTRechargeFragment extends Fragment
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The six view fields are filled by the generated binding class when ButterKnife.bind runs in
     * onCreateView, and they are null before that.
     */
    @BindView(R.id.card_number)
    TextView mCardNumView;
    @BindView(R.id.title_back_btn)
    LinearLayout mBackBtn;
    @BindView(R.id.recharge_btn)
    TextView mRechargBtn;
    @BindView(R.id.balance_view)
    TextView mBalanceView;
    @BindView(R.id.money_grid)
    MyGridView mMoneyGridView;
    @BindView(R.id.money_edit)
    ClearEditText mMoneEditView;

    /**
     * The host activity is cast once in onCreateView; every server step reaches the card reader
     * through its deviceHelper and reports request failures through handleError.
     */
    private EtcRechargeActivity activity;
    private EtcPhyCardInfo cardInfo;
    /**
     * Holds the latest command batch returned by the server; it is run on the card at once and
     * posted back, with the card's reply, by the next apply, repair or confirm request.
     */
    private String command;
    /**
     * Holds the card's reply to command as returned by deviceHelper.sendApduBatch; it is always
     * reassigned right after command, so the pair stays matched.
     */
    private String cosResponse;
    /**
     * Holds the server-side load id, replaced by the value in each successful detection, apply and
     * repair reply and sent with the step that follows.
     */
    private String rechargeId;
    /**
     * Holds the balance read from the card once in onCreateView; onResume displays it, and
     * detection and apply send it as preBalance.
     */
    private String balance;
    private String orderFee;
    private int chargeStatus;
    /**
     * Holds the pay order reference, taken from the detection reply or from orderNo after
     * createQtOrder; an empty value after detection sends the flow to requestPayBill.
     */
    private String payOrders;
    /**
     * Holds the chosen amount in hundredths of the unit: a grid option of 50.0 or typed "50" both
     * give 5000, which the bill request sends as 50.0 and createQtOrder sends as 5000.
     */
    private long amount;
    private List<QCMoneyInfo> moneyList = new ArrayList<>();
    private MoneyGridAdapter moneyAdapter;
    private View rootView;
    /**
     * Holds the bill from the commit-order reply; its code goes to the pay activity and is reused
     * as outOrderNo in createQtOrder, so that step needs a successful requestPayBill first.
     */
    private QCBillInfo billInfo;
    /**
     * Counts consecutive repair replies with fixStatus 1; the value lives across calls and is
     * reset to 0 only when the retry limit is hit.
     */
    int fixRetryCount =0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view tree is inflated once and kept. When the fragment's view is recreated, the same
        // tree is returned after being detached from its old parent, because a View can have only
        // one parent; listeners, card data and money options are not set up again on that path.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (EtcRechargeActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_etc_recharge, container, false);
        ButterKnife.bind(this, rootView);
        // Card info and balance are read from the reader once per inflate; a null card info shows
        // a toast here and makes each later step that checks it return early.
        cardInfo = activity.deviceHelper.getCardInfo();
        if (cardInfo == null) {
            Toast.makeText(activity, "0015读卡出错了", Toast.LENGTH_SHORT).show();
        } else {
            mCardNumView.setText(CommonUtility.insertSpaces(cardInfo.cardNo));
        }
        balance = activity.deviceHelper.readBalance();
        mBackBtn.setOnClickListener(this);
        mRechargBtn.setOnClickListener(this);
        // The adapter shares moneyList, so loadMoneyOptions only has to refill that list and
        // notify.
        moneyAdapter = new MoneyGridAdapter(activity, moneyList);
        mMoneyGridView.setAdapter(moneyAdapter);
        mMoneyGridView.setOnItemClickListener(this);
        mMoneEditView.addTextChangedListener(this);
        // Amount options load asynchronously, so the grid stays empty until the reply arrives, and
        // stays empty if the request fails.
        loadMoneyOptions();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Formatting errors from MoneyUtils are only logged, and the balance text is left
        // unchanged.
        try {
            mBalanceView.setText(MoneyUtils.formatMoney(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                activity.finish();
                break;
            case R.id.recharge_btn:
                submitRecharge();
                break;
        }
    }

    private void submitRecharge() {
        // The button stays disabled for the whole request chain so a second tap cannot start a
        // parallel one. The server-error and bad-status branches below re-enable it, and on
        // success it stays off while the fragment is replaced.
        mRechargBtn.setEnabled(false);
            checkRechargeStatus();
    }

    /**
     * Creates a payment bill for the chosen amount and, if the reply parses, opens the pay
     * activity with pay-type 1005 and the bill code; the result comes back in onActivityResult
     * under request code 2001.
     */
    private void requestPayBill() {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            // amount is in hundredths, so 5000 is sent as 50.0; the cast to double keeps the
            // fraction, so 1250 becomes 12.5 rather than 12.
            jo.put("Money", (double) amount / 100);
            jo.put("cardClassNo", activity.deviceHelper.getCardType());
            jo.put("CardNo", cardInfo.cardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(true).postJson(ApiUrls.etcCommitOrderUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        billInfo = JsonUtils.parseObject(QCBillInfo.class, (JSONObject) obj);
                        // A reply that JsonUtils cannot map to a bill ends the flow and re-enables
                        // the button.
                        if (billInfo == null) {
                            Toast.makeText(activity, "订单生成有误", Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                            return;
                        }
                        Intent intent = new Intent(activity , WXPayEntryActivity.class);
                        intent.putExtra("pay-type" , 1005);
                        Bundle bundle = new Bundle();
                        bundle.putString("pay-bill-code" , billInfo.mBillCode);
                        intent.putExtras(bundle);
                        startActivityForResult(intent , 2001);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /* 向圈存服务器发送支付订单 */
    private void createQtOrder() {
        // Runs only after a successful payment: it registers the paid bill code with the load
        // server, stores the returned orderNo as payOrders, and starts the card load through
        // startRecharge.
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("cardNo", cardInfo.cardNo);
            jo.put("outOrderNo", billInfo.mBillCode);
            // The amount is sent in hundredths as a long here, unlike the bill request, which
            // sends the unit value.
            jo.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcCreateOrderUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jo = (JSONObject) obj;
                        // A reply without rc reads as -1, so it takes the error branch; the other
                        // steps treat rc the same way.
                        int rc = JsonHelper.optInt(jo, "rc", -1);
                        if (rc == 0) {
                            payOrders = JsonHelper.optString(jo, "orderNo", "");
                            startRecharge();
                        } else {
                            String msg = JsonHelper.optString(jo, "rmsg", "");
                            Toast.makeText(activity, "[QT创建充值订单]" + msg, Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "QT创建充值订单出错，请重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /* 向圈存服务器发送检测请求，检测最新充值订单的状态 */
    private void checkRechargeStatus() {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("cardId", cardInfo.cardNo);
            jo.put("preBalance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcRechargeDetectionUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jo = (JSONObject) obj;
                        int rc = JsonHelper.optInt(jo, "rc", -1);
                        if (rc == 0) {
                            command = JsonHelper.optString(jo, "command", "");
                            // The returned batch runs on the card before the branch on payOrders,
                            // so its reply is ready for whichever step follows.
                            cosResponse = activity.deviceHelper.sendApduBatch(command);
                            rechargeId = JsonHelper.optString(jo, "rechargeId", "");
                            orderFee = JsonHelper.optString(jo, "orderFee", "");
                            payOrders = JsonHelper.optString(jo, "payOrders", "");

                            // Without a pay order a fresh payment starts. With one, chargeStatus
                            // picks how to resume: 1 applies with applyType 1, 2 goes to repair,
                            // and any other value (a missing one reads as -1) stops with a toast.
                            if (TextUtils.isEmpty(payOrders)) {
                                requestPayBill();
                            } else {
                                chargeStatus = JsonHelper.optInt(jo, "chargeStatus", -1);
                                if (chargeStatus == 1) {
                                    applyRecharge(1);
                                } else if (chargeStatus == 2) {
                                    fixRecharge();
                                } else {
                                    Toast.makeText(activity, "[QT圈存检测]chargeStatus状态不正确："
                                            + chargeStatus, Toast.LENGTH_SHORT).show();
                                    mRechargBtn.setEnabled(true);
                                }
                            }
                        } else {
                            String msg = JsonHelper.optString(jo, "rmsg", "");
                            Toast.makeText(activity, "[QT圈存检测]" + msg, Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "QT圈存检测出错，请重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
    * 申请圈存
    * @param applyType 申请类型
    * */
    private void applyRecharge(final int applyType) {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("rechargeId", rechargeId);
            jo.put("cardId", cardInfo.cardNo);
            jo.put("payType",2);
            jo.put("payOrders", payOrders);
            jo.put("preBalance", balance);
            jo.put("cosResponse", cosResponse);
            jo.put("command", command);
            // applyType is 1 when the call comes from startRecharge or from detection, and 2 when
            // a repair reply carries fixStatus 3.
            jo.put("applyType", applyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcRechargeApplyUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jo = (JSONObject) obj;
                        int rc = JsonHelper.optInt(jo, "rc", -1);
                        if (rc == 0) {
                            command = JsonHelper.optString(jo, "command", "");
                            cosResponse = activity.deviceHelper.sendApduBatch(command);
                            rechargeId = JsonHelper.optString(jo, "rechargeId", "");
                            int commandType = JsonHelper.optInt(jo, "commandType", 0);
                            // commandType 2 goes to confirm and 1 to repair, each posting the card
                            // reply just obtained; a missing commandType reads as 0 and ends the
                            // flow with a toast.
                            if (commandType == 2) {
                                confirmRecharge();
                            } else if (commandType == 1) {
                                fixRecharge();
                            } else {
                                Toast.makeText(activity, "[QT圈存请求]commandType状态不正确："
                                        + commandType, Toast.LENGTH_SHORT).show();
                                mRechargBtn.setEnabled(true);
                            }
                        } else {
                            String msg = JsonHelper.optString(jo, "rmsg", "");
                            Toast.makeText(activity, "[QT圈存请求]" + msg, Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "QT圈存申请出错，请重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void fixRecharge() {
        // Posts the last command and the card's reply to the repair endpoint; it uses only
        // rechargeId, command and cosResponse, so it needs no card info check.
        JSONObject jo = new JSONObject();
        try {
            jo.put("rechargeId", rechargeId);
            jo.put("cosResponse", cosResponse);
            jo.put("command", command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcRechargeRepairUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jo = (JSONObject) obj;
                        int rc = JsonHelper.optInt(jo, "rc", -1);
                        if (rc == 0) {
                            // This toast shows for every rc 0 reply before fixStatus is examined,
                            // so it also appears when another repair round or an apply step
                            // follows.
                            Toast.makeText(activity, "圈存修复成功", Toast.LENGTH_SHORT).show();
                            rechargeId = JsonHelper.optString(jo, "rechargeId", "");
                            command = JsonHelper.optString(jo, "command", "");
                            cosResponse = activity.deviceHelper.sendApduBatch(command);
                            int fixStatus = JsonHelper.optInt(jo, "fixStatus", 0);
                            switch (fixStatus) {
                                case 1:
                                    // fixStatus 1 asks for another repair round. Starting from 0,
                                    // the first three status-1 replies raise the count to 1, 2 and
                                    // 3, and each sends a new repair request; the fourth sees 3 >
                                    // 2, resets the count to 0 and gives up, so at most three
                                    // retries follow the first request.
                                    if(fixRetryCount > 2 ){
                                        fixRetryCount = 0;
                                        Toast.makeText(activity, "QT圈存修复失败！", Toast.LENGTH_SHORT).show();
                                        mRechargBtn.setEnabled(true);
                                        return;
                                    }else{
                                        fixRetryCount++;
                                        fixRecharge();
                                    }
                                    break;
                                case 2:
                                    confirmRecharge();
                                    break;
                                case 3:
                                    // Status 3 returns to the apply step with applyType 2.
                                    applyRecharge(2);
                                    break;
                                default:
                                    Toast.makeText(activity, "[QT圈存修复]fixStatus状态不正确："
                                            + fixStatus, Toast.LENGTH_SHORT).show();
                                    mRechargBtn.setEnabled(true);
                                    break;
                            }
                        }else{
                            String msg = JsonHelper.optString(jo, "rmsg", "");
                            Toast.makeText(activity, "[QT圈存修复]" + msg, Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "圈存修复出错，请重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
    * 确认圈存充值
    * */
    private void confirmRecharge() {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("rechargeId", rechargeId);
            jo.put("cosResponse", cosResponse);
            jo.put("command", command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcRechargePersentUrl, jo,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject jo = (JSONObject) obj;
                        int rc = JsonHelper.optInt(jo, "rc", -1);
                        if (rc == 0) {
                            // On rc 0 the activity's success fragment replaces this one, ending
                            // the chain with the recharge button still disabled.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, activity.getRechargeSuccessFragment())
                                    .commit();
                        } else {
                            String msg = JsonHelper.optString(jo, "rmsg", "");
                            Toast.makeText(activity, "[QT圈存确认]" + msg, Toast.LENGTH_SHORT).show();
                            mRechargBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        activity.handleError(e);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "QT圈存确认出错，请重试。", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void showErrorToast(String msg) {
                        super.showErrorToast(msg);
                        mRechargBtn.setEnabled(true);
                        Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /* 获取金额选项 */
    private void loadMoneyOptions() {
        // Posts with no body; the reply's "List" array replaces the contents of moneyList in
        // place, and the adapter, which holds the same list, redraws after notifyDataSetChanged.
        new OkHttpRequester().postJson(ApiUrls.etcGetChargeListUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        List<QCMoneyInfo> list = JsonUtils.parseList(QCMoneyInfo.class, "List", obj);
                        moneyList.clear();
                        moneyList.addAll(list);
                        moneyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // On failure only the activity's error handler runs; the grid keeps its
                        // current options, and a typed amount still works.
                        activity.handleError(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code that requestPayBill uses. RESULT_OK continues with
        // createQtOrder, while any other result ends the flow and re-enables the button.
        if (2001 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Toast.makeText(activity, "正在创建订单...", Toast.LENGTH_LONG).show();
                createQtOrder();
            } else {
                Toast.makeText(activity, "支付失败，请重试。", Toast.LENGTH_SHORT).show();
                mRechargBtn.setEnabled(true);
            }
        }
    }


    /**
     * Shows the progress dialog and enters the apply step with applyType 1 once a paid load order
     * exists.
     */
    private void startRecharge() {
        Toast.makeText(activity, "开始圈存...", Toast.LENGTH_LONG).show();
        activity.createProgressDialog().show();
        applyRecharge(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped option and converts its value to hundredths; 50.0 gives 5000 and
        // 12.5 gives 1250, and the cast to long truncates toward zero.
        moneyAdapter.setFocusPosition(position);
        moneyAdapter.notifyDataSetChanged();
        amount = (long) (moneyList.get(position).mMoney * 100.0);
        // Clearing the edit text fires afterTextChanged with an empty string, which leaves amount
        // and the grid highlight alone, so the grid choice stands.
        mMoneEditView.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text changes the amount: typing clears the grid highlight, while emptying
        // the field keeps whichever amount was last set.
        String ms = s.toString();
        if (!TextUtils.isEmpty(ms)) {
            moneyAdapter.setFocusPosition(-1);
            moneyAdapter.notifyDataSetChanged();
            // Scaled like the grid amounts: "12.5" gives 1250. Any further decimals are
            // dropped, so "1.239" gives 123.
            try {
                amount = new BigDecimal(ms).movePointRight(2).longValue();
            } catch (NumberFormatException e) {
                // Text that BigDecimal cannot parse, such as a lone ".", sets amount to 0.
                amount = 0;
            }
        }
    }
}
