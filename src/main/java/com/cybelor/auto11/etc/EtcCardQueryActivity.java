/*
 * Reads the card through the shared Bluetooth connection on a worker thread, first the card info
 * and then the balance, and posts the results to the UI thread. A progress dialog covers the read
 * and is hidden when the results arrive, whether or not the reads succeeded. The card info decides
 * whether anything is displayed. A failed balance read on its own leaves the balance value empty,
 * while the other fields still fill in.
 */
package com.cybelor.auto11.etc;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.MoneyUtils;

/**
 * ETC卡查询：EtcScaDeviceActivity 连接并验证蓝牙设备后打开，从设备读出卡信息（0015文件）和余额并显示。
 */
public class EtcCardQueryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBackBtn;
    private TextView mCardNumView;
    private TextView mCardBalanView;
    private TextView mCardIssueView;
    private TextView mCardExpireView;

    private ProgressDialog2 loadingDialog;
    /**
     * 与 EtcScaDeviceActivity 共用的连接（BtConnManager.getInstance 返回同一实例）
     */
    private BtConnManager cardManager;

    /**
     * Written by the worker thread and read in the block it posts to the UI thread; null there
     * means the card info read returned nothing.
     */
    private EtcPhyCardInfo phyCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_card_query);

        mBackBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        mCardNumView = (TextView) findViewById(R.id.card_number);
        mCardBalanView = (TextView) findViewById(R.id.card_balance);
        mCardIssueView = (TextView) findViewById(R.id.card_issue);
        mCardExpireView = (TextView) findViewById(R.id.card_expire);

        mBackBtn.setOnClickListener(this);

        cardManager = BtConnManager.getInstance(this);

        loadingDialog = createProgressDialog();
        loadingDialog.show();
        // 读卡在子线程进行，界面只在 runOnUiThread 中更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if readBalance or formatMoney throws, and the screen then shows an
                // empty balance.
                String balance = null;

                // getCardInfo is outside the try, so only the balance read and its formatting are
                // guarded; the two reads run one after the other on the same connection.
                phyCard = cardManager.getCardInfo();
                try {
                    balance = MoneyUtils.formatMoney(cardManager.readBalance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI Runnable can capture it.
                final String balanceText = balance;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before the null check, so the spinner also goes away when the
                        // read failed.
                        loadingDialog.hide();
                        if (phyCard == null) {
                            Toast.makeText(EtcCardQueryActivity.this, "0015读卡出错了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mCardNumView.setText("卡号：" + CommonUtility.insertSpaces(phyCard.cardNo));
                        mCardBalanView.setText("余额：" + (balanceText == null ? "" : balanceText));
                        mCardIssueView.setText("启用日期：" + phyCard.cardIssue);
                        mCardExpireView.setText("到期日期：" + phyCard.cardExpire);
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
        }
    }
}
