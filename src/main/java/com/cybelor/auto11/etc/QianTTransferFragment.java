/*
 * Runs a card top-up as a chain of JSON POST requests, with an APDU batch sent to the connected
 * card reader after each successful reply. When the view is first built it reads the card and its
 * balance through the activity's deviceHelper. Tapping transfer checks that card number against
 * the bill's and starts the detection request. From there each reply stores a server command and
 * rechargeId, sends the command to the card and keeps the card's reply in shared fields that the
 * next request forwards; reply codes choose among order creation, apply, repair and confirm. On
 * success the activity's success fragment replaces this one.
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

import org.json.JSONException;
import org.json.JSONObject;

public class QianTTransferFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Set from outside, and it must be set before onCreateView runs, because that method reads its
     * card number and money at once. The transfer check and order creation read its card number as
     * well.
     */
    QCBillInfo mBillInfo;
    private EtcRechargeActivity mActivity;
    private EtcPhyCardInfo mEtcCardInfo;

    /**
     * Balance string read from the card in onCreateView; it stays null if the card read fails, and
     * it is sent as preBalance by detection and apply.
     */
    private String mBalance;
    /**
     * The last server command and the card's reply to it. Each successful step overwrites both,
     * and the next request sends them on, so the order of calls matters.
     */
    private String mCommand;
    private String mCosResponse;
    private String mRechargeId;
    /**
     * Empty after detection means no order exists yet, which leads to createRechargeOrder; that
     * step fills it from the new order number.
     */
    private String mPayOrders;
    private int mChargeStatus;
    /**
     * Taken from the detection reply and sent as the amount when an order is created.
     */
    private String mOrderFee;

    /**
     * Counts repair replies with fixStatus 1. Starting at 0, replies bring it to 1, 2 and 3, each
     * sending another repair; the next one sees 3 > 2, resets it to 0 and stops. That is three
     * retries after the first repair. It is reset only there.
     */
    int mTryCount = 0;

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (EtcRechargeActivity) getActivity();
        // A view kept from an earlier call is detached from its old parent and returned as it is.
        // That skips binding and the card read, so the balance and card info from the first
        // creation stay in use.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_etc_transfer, container, false);
        ButterKnife.bind(this, rootView);
        // Card number and money are shown from mBillInfo; a null mBillInfo would throw here.
        mCardNumView.setText(formatCardNo(mBillInfo.mCardNO));
        mMoneyView.setText(String.valueOf(mBillInfo.mMoney));
        mBackBtn.setOnClickListener(this);
        mTransfBtn.setOnClickListener(this);

        // On a failed card read the dialog finishes the activity whatever the user chooses, and
        // mBalance is not read.
        mEtcCardInfo = mActivity.deviceHelper.readCardInfo();
        if (mEtcCardInfo == null) {
            DialogHelper.showCustomDialog(mActivity, 3, "错误", "0015读卡出错了", new DialogHelper.SelectCallback() {
                @Override
                public void onResult(int which) {
                    mActivity.finish();
                }
            });
        } else {
            mBalance = mActivity.deviceHelper.readBalance();
        }
        return rootView;
    }

    private String formatCardNo(String cardNo) {
        // Appends two spaces after every full group of four characters, the last one included. For
        // example, "123456789" becomes "1234  5678  9" and "12345678" becomes "1234  5678  ".
        return cardNo.replaceAll("(.{4})", "$1  ");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from formatting is caught and printed, so the screen still resumes,
            // for example when mBalance is still null.
            mBalanceView.setText(MoneyUtils.formatMoney(mBalance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                // Back returns to the activity's scan fragment in the same container without
                // stopping any request in flight.
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, mActivity.getScanDeviceFragment()).commit();
                break;
            case R.id.transfer_btn:
                // The button is disabled before any request, so a second tap cannot start a
                // parallel chain; the callbacks below enable it again on errors and dead ends.
                mTransfBtn.setEnabled(false);
                //判断非空
                if (mEtcCardInfo == null) {
                    Toast.makeText(mActivity, "0015读卡数据为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.equals(mEtcCardInfo.cardNo, mBillInfo.mCardNO)) {
                    //查询充值订单命令
                    queryRechargeCommand();
                } else {
                    Toast.makeText(mActivity, "已连接的设备与要圈存的卡号不一致，请检查。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Detection step: sends cardId and preBalance. On rc 0 it sends the returned command to the
     * card before branching, so mCosResponse is ready for whatever step follows. An empty
     * payOrders leads to order creation; otherwise chargeStatus 1 leads to apply with type 1,
     * status 2 leads to repair, and any other status ends the chain.
     */
    private void queryRechargeCommand() {
        if (mEtcCardInfo == null) {
            Toast.makeText(mActivity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("cardId", mEtcCardInfo.cardNo);
            json.put("preBalance", mBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcRechargeDetectionUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                // A missing rc defaults to -1, so such a reply takes the error branch.
                int responseCode = JsonHelper.optInt(json, "rc", -1);
                if (responseCode == 0) {
                    mCommand = JsonHelper.optString(json, "command", "");
                    mCosResponse = mActivity.deviceHelper.sendApduBatch(mCommand);
                    mRechargeId = JsonHelper.optString(json, "rechargeId", "");
                    mOrderFee = JsonHelper.optString(json, "orderFee", "");
                    mPayOrders = JsonHelper.optString(json, "payOrders", "");
                    if (TextUtils.isEmpty(mPayOrders)) {
                        createRechargeOrder();
                    } else {
                        mChargeStatus = JsonHelper.optInt(json, "chargeStatus", -1);
                        if (mChargeStatus == 1) {
                            submitRecharge(1);
                        } else if (mChargeStatus == 2) {
                            repairRecharge();
                        } else {
                            Toast.makeText(mActivity, "[QT圈存检测]chargeStatus状态不正确：" + mChargeStatus, Toast.LENGTH_SHORT).show();
                            mTransfBtn.setEnabled(true);
                        }
                    }

                } else {
                    String rMsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(mActivity, "[QT圈存检测]" + rMsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                mActivity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "QT圈存检测出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String errMsg) {
                // Calls the base handling first, then enables the button again and adds its own
                // retry message.
                super.showErrorToast(errMsg);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Apply step. applyType is 1 when called from detection or order creation and 2 when a repair
     * reply has fixStatus 3. On rc 0 the new command is run on the card; commandType 2 then
     * confirms, 1 repairs, and any other value, including a missing one, just enables the button
     * without a message.
     */
    private void submitRecharge(int applyType) {
        if (mEtcCardInfo == null) {
            Toast.makeText(mActivity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("rechargeId", mRechargeId);
            json.put("cardId", mEtcCardInfo.cardNo);
            // payType is always 2 here.
            json.put("payType", 2);
            json.put("payOrders", mPayOrders);
            json.put("preBalance", mBalance);
            json.put("cosResponse", mCosResponse);
            json.put("command", mCommand);
            json.put("applyType", applyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcRechargeApplyUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                int responseCode = JsonHelper.optInt(json, "rc", -1);
                if (responseCode == 0) {
                    mCommand = JsonHelper.optString(json, "command", "");
                    mCosResponse = mActivity.deviceHelper.sendApduBatch(mCommand);
                    mRechargeId = JsonHelper.optString(json, "rechargeId", "");
                    int commandType = JsonHelper.optInt(json, "commandType", 0);
                    if (commandType == 2) {
                        confirmRecharge();
                    } else if (commandType == 1) {
                        repairRecharge();
                    } else {
                        mTransfBtn.setEnabled(true);
                    }
                } else {
                    String rMsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(mActivity, "[QT圈存请求]" + rMsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                mActivity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "QT圈存申请出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String errMsg) {
                super.showErrorToast(errMsg);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Repair step. It forwards the current rechargeId and the last command with the card's reply.
     * Unlike the other steps it does not check mEtcCardInfo, since it sends no card number.
     */
    private void repairRecharge() {
        JSONObject json = new JSONObject();
        try {
            json.put("rechargeId", mRechargeId);
            json.put("cosResponse", mCosResponse);
            json.put("command", mCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcRechargeRepairUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                int responseCode = JsonHelper.optInt(json, "rc", -1);
                if (responseCode == 0) {
                    // This message is shown for every rc 0 reply, before fixStatus is checked.
                    Toast.makeText(mActivity, "圈存修复成功", Toast.LENGTH_SHORT).show();
                    mRechargeId = JsonHelper.optString(json, "rechargeId", "");
                    mCommand = JsonHelper.optString(json, "command", "");
                    // The card receives the returned command before the branch, so a retry,
                    // confirm or resubmit sends the fresh reply.
                    mCosResponse = mActivity.deviceHelper.sendApduBatch(mCommand);
                    int fixStatus = JsonHelper.optInt(json, "fixStatus", 0);
                    // fixStatus 1 repeats repair up to the mTryCount limit, 2 goes to confirm, 3
                    // goes to apply with type 2, and anything else enables the button.
                    switch (fixStatus) {
                        case 1:
                            if (mTryCount > 2) {
                                mTryCount = 0;
                                Toast.makeText(mActivity, "QT圈存修复失败！", Toast.LENGTH_SHORT).show();
                                mTransfBtn.setEnabled(true);
                                return;
                            }
                            mTryCount++;
                            repairRecharge();
                            break;
                        case 2:
                            confirmRecharge();
                            break;
                        case 3:
                            submitRecharge(2);
                            break;
                        default:
                            mTransfBtn.setEnabled(true);
                            break;
                    }
                } else {
                    String rMsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(mActivity, "[QT圈存修复]" + rMsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                mActivity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "圈存修复出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String errMsg) {
                super.showErrorToast(errMsg);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirm step and end of the chain. It sends the last command and the card's reply.
     */
    private void confirmRecharge() {
        if (mEtcCardInfo == null) {
            Toast.makeText(mActivity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("rechargeId", mRechargeId);
            json.put("cosResponse", mCosResponse);
            json.put("command", mCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcRechargePersentUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                int responseCode = JsonHelper.optInt(json, "rc", -1);
                if (responseCode == 0) {
                    // cardLoadMode is set on the success fragment before it replaces this one. The
                    // button stays disabled on this path because the fragment leaves the screen.
                    mActivity.getRechargeSuccessFragment().cardLoadMode = true;
                    mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, mActivity.getRechargeSuccessFragment()).commit();
                } else {
                    String rMsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(mActivity, "[QT圈存确认]" + rMsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                mActivity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "QT圈存确认出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String errMsg) {
                super.showErrorToast(errMsg);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the pay order when detection returned no payOrders, using mOrderFee from that reply
     * as the amount. On rc 0 the returned orderNo becomes mPayOrders, a progress dialog is shown,
     * and apply runs with type 1.
     */
    private void createRechargeOrder() {
        if (mEtcCardInfo == null) {
            Toast.makeText(mActivity, "mEtcCardInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("cardNo", mEtcCardInfo.cardNo);
            // outOrderNo is filled from the bill's card number.
            json.put("outOrderNo", mBillInfo.mCardNO);
            json.put("amount", mOrderFee);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcCreateOrderUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject json = (JSONObject) responseObj;
                int responseCode = JsonHelper.optInt(json, "rc", -1);
                if (responseCode == 0) {
                    mPayOrders = JsonHelper.optString(json, "orderNo", "");
                    Toast.makeText(mActivity, "开始圈存...", Toast.LENGTH_LONG).show();
                    mActivity.createProgressDialog().show();
                    submitRecharge(1);
                } else {
                    String rMsg = JsonHelper.optString(json, "rmsg", "");
                    Toast.makeText(mActivity, "[QT创建充值订单]" + rMsg, Toast.LENGTH_SHORT).show();
                    mTransfBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                mActivity.handleError(e);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "QT创建充值订单出错，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorToast(String errMsg) {
                super.showErrorToast(errMsg);
                mTransfBtn.setEnabled(true);
                Toast.makeText(mActivity, "请求出错了，请重试。", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
