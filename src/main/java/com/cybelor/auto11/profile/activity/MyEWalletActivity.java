/*
 * Shows the balances of the wallet, the red wallet and the compensation fund, with entries for
 * top-up, subsidy exchange, wallet activation, bill details and an instruction web page. The
 * wallet is fetched in onResume only while needRefresh is set. That flag starts true, a successful
 * load clears it, and broadcast types 2 and 3 set it again so the next resume reloads. An
 * activation screen started with request code 0 that returns RESULT_OK triggers an immediate
 * reload. The wallet status decides which balances are shown and whether the activation entry or
 * the transfer entry is visible.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.entity.WalletInfoV2;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.deposit.activity.DepositActivity;
import com.cybelor.auto11.washcar.activity.ExchangeSubsidyActivity;

public class MyEWalletActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private TextView walletSumText;
    private TextView redWalletSumText;
    private TextView transferText;
    private LinearLayout webviewLayout;
    private TextView compensationFundText;
    /**
     * Last wallet returned by the service; null until the first load succeeds.
     */
    private WalletInfoV2 walletInfo;
    private Button exchangeSubsidyButton;
    private TextView activationText;
    /**
     * True while the shown balances may be stale; checked on each resume.
     */
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_e_wallet_v2);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        walletSumText = (TextView) findViewById(R.id.my_wallet_sum_text);
        redWalletSumText = (TextView) findViewById(R.id.my_red_wallet_sum_text);
        compensationFundText = (TextView) findViewById(R.id.wallet_compensation_fund);
        transferText = (TextView) findViewById(R.id.my_wallet_transfer);
        activationText = (TextView) findViewById(R.id.activation_wallet);
        activationText.setOnClickListener(this);
        exchangeSubsidyButton = (Button) findViewById(R.id.button_ExchangeSubsidy);
        exchangeSubsidyButton.setOnClickListener(this);
        webviewLayout = (LinearLayout) findViewById(R.id.webview);
        webviewLayout.setOnClickListener(this);
        transferText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Skipping the load when nothing has changed avoids a request every time the user returns
        // to this screen.
        if (needRefresh) {
            loadWallet();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the activation screen started from onClick; reloading here updates the
        // balances without waiting for the next resume.
        if (RESULT_OK == resultCode && requestCode == 0) {
            loadWallet();
        }
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    protected void onBroadcastReceived(int broadcastType, Intent intent) {
        // Only marks the data stale; the reload itself happens on the next onResume.
        if (2 == broadcastType || 3 == broadcastType) {
            needRefresh = true;
        }
        super.onBroadcastReceived(broadcastType, intent);
    }

    private void loadWallet() {
        DataProcessHandler<Void, Void, WalletInfoV2> l = new DataProcessHandler<Void, Void, WalletInfoV2>(this) {
            @Override
            public void onResult(WalletInfoV2 value) {
                walletInfo = value;
                // Cleared only on success, so a failed load is retried on the next resume.
                needRefresh = false;
                // A status of 0 counts as inactive: both wallet balances show the inactive text
                // and only the activation entry is offered. The compensation fund amount shows
                // either way, and amounts use two decimals, so 12.5 becomes "12.50".
                if (walletInfo.getmStatus() != 0) {
                    walletSumText.setText(String.format("%.2f", walletInfo.getmWalletMoney()));
                    redWalletSumText.setText(String.format("%.2f", walletInfo.getmRedWalletMoney()));
                    compensationFundText.setText(String.format("%.2f", walletInfo.getmParkingMoney()));
                    transferText.setVisibility(View.VISIBLE);
                    activationText.setVisibility(View.INVISIBLE);
                } else {
                    walletSumText.setText(R.string.profile_wallet_inactive);
                    redWalletSumText.setText(R.string.profile_wallet_inactive);
                    compensationFundText.setText(String.format("%.2f", walletInfo.getmParkingMoney()));
                    transferText.setVisibility(View.GONE);
                    activationText.setVisibility(View.VISIBLE);
                }
            }
        };
        WalletService.getInstance().getWallet(getUserManager(), l);
    }


    @Override
    public void onTitleClick(int tag) {
        // Tag 0 closes the screen; tag 1 opens the bill detail tabs.
        if (tag == 0) {
            finish();
        } else if (tag == 1) {
            startActivity(new Intent(getApplicationContext(), MyEWalletBillDetailActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview: {
                // Opens the wallet instruction page in the in-app web view with a localized title.
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("web_url", "http://app.example/web/wallet/walletinstruction.html");
                intent.putExtra("web_title", getString(R.string.profile_wallet_compensation_fund_info_3));
                startActivity(intent);
            }
            break;
            case R.id.my_wallet_transfer: {
                startActivity(new Intent(this, DepositActivity.class));
                break;
            }
            case R.id.activation_wallet: {
                // Started for a result with request code 0 so onActivityResult can reload after
                // activation.
                startActivityForResult(new Intent(getApplicationContext(), MyEWalletActivationActivity.class), 0);
                break;
            }
            case R.id.button_ExchangeSubsidy: {
                startActivity(new Intent(this, ExchangeSubsidyActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
