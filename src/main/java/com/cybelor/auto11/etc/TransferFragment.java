/*
 * Runs the card-loading screen of a recharge flow: it shows the bill's card number and amount,
 * reads the card and its balance through the host activity's deviceHelper, and on a tap sends up
 * to four chained JSON posts. These are a check, then a write request, or a repair, and then a
 * confirm. Each step starts from the previous reply's success callback, so they always run in that
 * order. A write command from the write or repair reply goes to deviceHelper.isApduSuccess. Any
 * failure or unexpected reply code shows a message and re-enables the transfer button. The amount,
 * the starting balance and the card info are all fixed when the view is created.
 */
package com.cybelor.auto11.etc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.MoneyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.title_back_btn)
    LinearLayout mBackBtn;

    @BindView(R.id.card_number)
    TextView mCardNumView;

    @BindView(R.id.transfer_btn)
    TextView mTransfBtn;

    @BindView(R.id.balance_view)
    TextView mBalanceView;

    @BindView(R.id.money_view)
    TextView mMoneyView;

    /**
     * Inflated once and kept, so the later onCreateView calls reuse it and skip binding and card
     * reading.
     */
    private View rootView;
    /**
     * Host activity, cast on every onCreateView; the fragment must be attached to an
     * EtcRechargeActivity or the cast throws.
     */
    private EtcRechargeActivity activity;
    /**
     * Assigned from outside; it must be set before the view is created, because onCreateView reads
     * mCardNO and mMoney from it straight away.
     */
    QCBillInfo billInfo;

    /**
     * Card read at view creation; null means the read failed, and every request path checks it
     * before use.
     */
    private EtcPhyCardInfo cardInfo;
    /**
     * Balance read once after a successful card read. It is sent unchanged as beforeBalance,
     * cardBalance and balance in the later requests.
     */
    private String beforeBalance;
    /**
     * Amount in hundredths as a string, worked out from billInfo.mMoney in onCreateView.
     */
    private String amount;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (EtcRechargeActivity) getActivity();
        // A view kept from an earlier call may still be attached to its old parent, and adding it
        // again would fail, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_etc_transfer, container, false);
        ButterKnife.bind(this, rootView);

        mCardNumView.setText(formatCardNo(billInfo.mCardNO));
        mMoneyView.setText(String.valueOf(billInfo.mMoney));
        // Converts the bill money to hundredths as an integer string, rounded to the nearest
        // hundredth, so "50.00" becomes "5000". Every request sends this same value.
        this.amount = String.valueOf(Math.round(Double.valueOf(billInfo.mMoney) * 100));
        // 事件处理
        mBackBtn.setOnClickListener(this);
        mTransfBtn.setOnClickListener(this);

        // The card is read only on the first inflation. If the read fails, the dialog's callback
        // closes the whole activity, and the balance is not read.
        cardInfo = activity.deviceHelper.readCardInfo();
        if (cardInfo == null) {
            DialogHelper.showCustomDialog(activity, 3, "错误", "0015读卡出错了", new DialogHelper.SelectCallback() {
                @Override
                public void onResult(int result) {
                    activity.finish();
                }
            });
        } else {
            beforeBalance = activity.deviceHelper.readBalance();
        }
        return rootView;
    }

    /**
     * Adds two spaces after each full group of four characters, the last one included. For
     * example, "12345678" becomes "1234  5678  " and "123456" becomes "1234  56".
     */
    private String formatCardNo(String cardNo) {
        return cardNo.replaceAll("(.{4})", "$1  ");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from formatting the balance is printed, and the view keeps its earlier
            // text.
            mBalanceView.setText(MoneyUtils.formatMoney(beforeBalance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                // Back swaps the scan-device fragment into the same container, in place of this
                // one.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getScanDeviceFragment()).commit();
                break;
            // Last case, so it needs no break.
            case R.id.transfer_btn: {
                verifyAndTransfer();
            }
        }
    }

    private void verifyAndTransfer() {
        // Disabled before any check, so a second tap cannot start another request chain while one
        // is pending. The failure callbacks below re-enable it.
        mTransfBtn.setEnabled(false);
        if (cardInfo == null) {
            Toast.makeText(activity, "0015读卡出错了", Toast.LENGTH_SHORT).show();
            return;
        }
        // TextUtils.equals is null-safe. The check goes on only when the card on the device
        // matches the bill's card number.
        if (TextUtils.equals(cardInfo.cardNo, billInfo.mCardNO)) {
            requestRecharge();
        } else {
            Toast.makeText(activity, "已连接的设备与要圈存的卡号不一致，请检查。", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestRecharge() {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // First step, the check. Its reply decides between a write request (rc 0), a repair (rc
        // 1030010), or an error message.
        String url = ApiUrls.etcRechargeCheckUrl;
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request is still posted with the fields put so
        // far.
        try {
            // The same terminal number goes into every request and into both initCardFile calls.
            json.put("terminalNo", "020000000000");
            json.put("operatorId", getOperatorName());
            json.put("cardNo", cardInfo.cardNo);
            json.put("amount", amount);
            json.put("beforeBalance", beforeBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(url, json, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                // A reply with no rc reads as -1 and falls through to the error branch.
                int rc = JsonHelper.optInt(json, "rc", -1);
                // initCardFile runs for every reply, before rc is checked. The repair and write
                // requests that follow read rechargeTradeNo, customTradeNo, randNum and mac1 from
                // deviceHelper after it.
                activity.deviceHelper.initCardFile(amount, "020000000000");
                if (rc == 0) {
                    Toast.makeText(activity, "圈存申请中...", Toast.LENGTH_SHORT).show();
                    // 申请成功，发起圈存请求
                    String reqId = JsonHelper.optString(json, "reqId", "");
                    requestWriteCard(reqId);
                } else if (rc == 1030010) { // 提交异常修复
                    String orderId = JsonHelper.optString(json, "orderId", "");
                    int errorType = JsonHelper.optInt(json, "errorType", -1);
                    String errorId = JsonHelper.optString(json, "errorId", "");
                    long errorAmount = JsonHelper.optLong(json, "errorAmount", 0l);
                    // The repair reuses the card fields that initCardFile just left in
                    // deviceHelper, and it sends beforeBalance as the card balance.
                    requestRepair("020000000000", getOperatorName(), orderId,
                            cardInfo.cardNo, errorType, errorId, errorAmount,
                            activity.deviceHelper.cardCode, activity.deviceHelper.cardDataCode,
                            activity.deviceHelper.cardAmount, activity.deviceHelper.cardSerial, beforeBalance, amount);
                } else {
                    String rmsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(activity, "[圈存检测]" + rmsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                activity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "圈存检测出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestWriteCard(String reqId) {
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ApiUrls.etcRechargeRequestUrl;
        // Formats the request time as year-month-day with dashes, a literal T, then hours, minutes
        // and seconds with no separators.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
        JSONObject json = new JSONObject();
        try {
            json.put("terminalNo", "020000000000");
            json.put("operatorId", getOperatorName());
            json.put("reqId", reqId);
            json.put("cardNo", cardInfo.cardNo);
            // Key index is fixed at "01" here and in the repair request.
            json.put("keyIndex", "01");
            json.put("rechargeTradeNo", activity.deviceHelper.cardCode);
            json.put("customTradeNo", activity.deviceHelper.cardDataCode);
            json.put("randNum", activity.deviceHelper.cardAmount);
            json.put("mac1", activity.deviceHelper.cardSerial);
            json.put("amount", amount);
            json.put("beforeBalance", beforeBalance);
            json.put("requestTime", formater.format(new Date()));
            // The bill code is sent as the outside trade number, linking the card load to this
            // bill.
            json.put("outTradeNo", billInfo.mBillCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(url, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                int rc = JsonHelper.optInt(json, "rc", -1);
                // orderId is read before branching, because both the confirm and the repair use
                // it.
                String orderId = JsonHelper.optString(json, "orderId", "");
                if (rc == 0) {
                    // 写卡
                    String writeCmd = JsonHelper.optString(json, "writeCmd", "");
                    // The write command from the reply goes to the device. The result only picks
                    // the message, and confirmRecharge runs either way.
                    boolean result = activity.deviceHelper.isApduSuccess(writeCmd);
                    if (result) {
                        Toast.makeText(activity, "写卡成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "写卡失败", Toast.LENGTH_SHORT).show();
                    }
                    // 写卡后确认
                    confirmRecharge(orderId);
                } else if (rc == 1030010) { // 提交异常修复
                    int errorType = JsonHelper.optInt(json, "errorType", -1);
                    String errorId = JsonHelper.optString(json, "errorId", "");
                    long errorAmount = JsonHelper.optLong(json, "errorAmount", 0l);
                    requestRepair("020000000000", getOperatorName(), orderId,
                            cardInfo.cardNo, errorType, errorId, errorAmount,
                            activity.deviceHelper.cardCode, activity.deviceHelper.cardDataCode,
                            activity.deviceHelper.cardAmount, activity.deviceHelper.cardSerial, beforeBalance, amount);
                } else {
                    String rmsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(activity, "[圈存请求]" + rmsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                activity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "圈存申请出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a repair for an interrupted load. The parameters map one-to-one onto the request
     * fields, and amount here shadows the field of the same name with the value passed in.
     */
    private void requestRepair(String terminalNo,
                               String operatorId, String orderId,
                               String cardNo, int errorType,
                               String errorId, long errorAmount,
                               String rechargeTradeNo, String customTradeNo,
                               String randNum, String mac1, String cardBalance,
                               String amount) {
        String url = ApiUrls.etcRechargeFixUrl;
        JSONObject json = new JSONObject();
        try {
            json.put("terminalNo", terminalNo);
            json.put("operatorId", operatorId);
            json.put("orderId", orderId);
            json.put("cardNo", cardNo);
            json.put("errorType", errorType);
            json.put("errorId", errorId);
            json.put("errorAmount", errorAmount);
            json.put("rechargeTradeNo", rechargeTradeNo);
            json.put("customTradeNo", customTradeNo);
            json.put("randNum", randNum);
            json.put("mac1", mac1);
            json.put("cardBalance", cardBalance);
            json.put("keyIndex", "01");
            json.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(url, json, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                String orderId = JsonHelper.optString(json, "orderId", "");
                int rc = JsonHelper.optInt(json, "rc", -1);
                // rc 0 carries a fresh write command, which is sent to the device before
                // confirming. rc 1030026 goes to confirm without writing the card.
                if (rc == 0) {
                    Toast.makeText(activity, "圈存修复成功", Toast.LENGTH_SHORT).show();
                    String writeCmd = JsonHelper.optString(json, "writeCmd", "");
                    boolean result = activity.deviceHelper.isApduSuccess(writeCmd);
                    if (result) {
                        Toast.makeText(activity, "写卡成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "写卡失败", Toast.LENGTH_SHORT).show();
                    }
                    confirmRecharge(orderId);
                } else if (rc == 1030026) {
                    confirmRecharge(orderId);
                } else {
                    String rmsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(activity, "[圈存修复]" + rmsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                activity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "圈存修复出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last step of every successful path. It is reached from a write reply or a repair reply, with
     * the orderId that reply carried.
     */
    private void confirmRecharge(String orderId) {
        // initCardFile runs again before the null check. The trade numbers sent below are read
        // from deviceHelper after this call.
        activity.deviceHelper.initCardFile(amount, "020000000000");
        if (cardInfo == null) {
            Toast.makeText(activity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ApiUrls.etcRechargeConfirmUrl;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");
        JSONObject json = new JSONObject();
        try {
            json.put("terminalNo", "020000000000");
            json.put("operatorId", getOperatorName());
            json.put("cardNo", cardInfo.cardNo);
            // The balance sent is the one read before the load, not a fresh read.
            json.put("balance", beforeBalance);
            json.put("orderId", orderId);
            json.put("tradeTime", formater.format(new Date()));
            json.put("rechargeTradeNo", activity.deviceHelper.cardCode);
            json.put("customTradeNo", activity.deviceHelper.cardDataCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(url, json, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                int rc = JsonHelper.optInt(json, "rc", -1);
                // rc 0 and rc 1030023 both count as done. cardLoadMode is set before the fragment
                // is swapped in, so the success screen already has it when it is shown.
                if (rc == 0 || rc == 1030023) {
                    activity.getRechargeSuccessFragment().cardLoadMode = true;
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getRechargeSuccessFragment()).commit();
                } else {
                    String rmsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(activity, "[圈存确认]" + rmsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                activity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "圈存确认出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                mTransfBtn.setEnabled(true);
                Toast.makeText(activity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Operator id is the logged-in user's name, read fresh each time through the activity's user
     * manager.
     */
    private String getOperatorName() {
        return activity.getUserManager().getUserInfo().getmUserName();
    }
}
