/*
 * Shows a physical card's number and balance, read through BtConnManager, followed by the vehicle
 * plate and combined balance of its server-side sub-account. onCreate shows a progress dialog and
 * reads the card on a background thread. The results are posted back to the UI thread, which fills
 * the views, hides the dialog and only then calls loadSubAccount. phyCard is written by the worker
 * thread and read by loadSubAccount, so the sub-account query must stay after the card read.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ETCSubAcountInfo;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.MoneyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ETC黑龙江实体卡
 */
public class EtcHeiLJCardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_back_btn)
    LinearLayout mBackBtn;
    @BindView(R.id.card_name)
    TextView mCardNameView;
    @BindView(R.id.card_number)
    TextView mCardNumView;
    @BindView(R.id.recharge_btn)
    TextView mRechargBtn;
    @BindView(R.id.account_balance)
    TextView mAccoBalanView;
    @BindView(R.id.card_balance)
    TextView mCardBalanView;
    @BindView(R.id.trans_btn)
    TextView mTransBtn;

    private ProgressDialog2 loadingDialog;
    /**
     * Shared instance from BtConnManager.getInstance, used only on the worker thread in onCreate.
     */
    private BtConnManager cardManager;

    /**
     * Holds the card read at start-up, or null when no card info was returned; loadSubAccount
     * needs its phyCardNum.
     */
    private EtcPhyCardInfo phyCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_debit_card);

        ButterKnife.bind(this);

        mBackBtn.setOnClickListener(this);
        mRechargBtn.setOnClickListener(this);
        mTransBtn.setOnClickListener(this);

        cardManager = BtConnManager.getInstance(this);

        loadingDialog = createProgressDialog();
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both texts stay null when their read yields nothing, and the matching views are
                // then left without text.
                String cardNumber = null;
                String balance = null;

                phyCard = cardManager.getCardInfo();
                if (phyCard != null) {
                    cardNumber = CommonUtility.insertSpaces(phyCard.cardNo);
                }
                // A failing balance read is caught here, so the card number is still shown and the
                // sub-account query still runs.
                try {
                    balance = MoneyUtils.formatMoney(cardManager.readBalance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String cardNumberText = cardNumber;
                final String balanceText = balance;
                // Views may only be touched on the UI thread; the two final copies carry the
                // results into the posted Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCardNumView.setText(cardNumberText);
                        mCardBalanView.setText(balanceText);
                        loadingDialog.hide();
                        loadSubAccount();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.recharge_btn:

                break;
            case R.id.trans_btn:
                startActivity(new Intent(this, EtcRechargeActivity.class));
                break;
        }
    }

    private void loadSubAccount() {
        // No card was read, so there is no card number to query with
        if (phyCard == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phyCardNum", phyCard.phyCardNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.etcQuerySubAccountUrl, jsonObject, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jobject = (JSONObject) result;
                // A missing SubAccount object ends the callback and leaves the name and balance
                // views as they were.
                ETCSubAcountInfo subAcount = JsonUtils.parseObject(ETCSubAcountInfo.class, JsonHelper.optJsonObject(jobject, "SubAccount"));
                if (subAcount == null) {
                    return;
                }
                mCardNameView.setText(subAcount.mVehiclePlate);
                String 余额数字字符串 = null;
                // The displayed account balance is the sum of both fields: for example, 1500 plus
                // 500 gives 2000, which formatMoney turns into text. If formatting fails, the view
                // keeps its old text.
                long 充值卡余额总和 = subAcount.mAccountBalance + subAcount.mCardBalance;

                try {
                    余额数字字符串 = MoneyUtils.formatMoney(充值卡余额总和);
                    mAccoBalanView.setText(余额数字字符串);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(SAException error) {
                handleError(error);
            }
        });
    }
}
