/*
 * Shows the recharge menu and sends each tapped entry to the page that handles it. onCreate
 * inflates the layout, makes the title bar's back button close the page and registers this
 * activity as click listener on five regions. onClick then switches on the tapped view's id. Three
 * entries open DepositDetailActivity with a "deposit-type" extra of 0, 1 or 2, which picks that
 * page's mode. The other two open the oil card and phone recharge pages.
 */
package com.cybelor.auto11.deposit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.oilcard.OilCardActivity;
import com.cybelor.auto11.phone.activity.PhoneRechargeActivity;

/**
 * 充话费，充油卡，充值，洗车送充值
 * 
 */
public class DepositActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /** title. */
    private CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_activity);
        title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);

        findViewById(R.id.deposit_home_online_region).setOnClickListener(this);
        findViewById(R.id.deposit_home_card_region).setOnClickListener(this);
        /*
         * 洗车送
         */
        findViewById(R.id.deposit_home_wash).setOnClickListener(this);
        findViewById(R.id.oil_card_region).setOnClickListener(this);
        findViewById(R.id.phone_region).setOnClickListener(this);

    }

    @Override
    public void onTitleClick(int position) {
        // Only position 0 of the title bar acts, closing the page; other positions are ignored.
        if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Four entries start the next page only when checkLogin() returns true; the card recharge
        // entry opens without that check.
        switch (v.getId()) {
        case R.id.deposit_home_online_region:// 在线充值
            if (checkLogin()) {
                Intent onlineIntent = new Intent(getApplicationContext(), DepositDetailActivity.class);
                // DepositDetailActivity reads this extra with a default of 0, so a missing extra
                // also lands in online mode.
                onlineIntent.putExtra("deposit-type", 0);
                startActivity(onlineIntent);
            }
            break;
        case R.id.deposit_home_card_region:/* 充值卡充值 */
            Intent cardIntent = new Intent(getApplicationContext(), DepositDetailActivity.class);
            // Type 1 makes the detail page show the card number and password form instead of a
            // package list.
            cardIntent.putExtra("deposit-type", 1);
            startActivity(cardIntent);
            break;
        case R.id.deposit_home_wash:// 洗车送充值
            if (checkLogin()) {
                Intent depositWashIntent = new Intent(getApplicationContext(), DepositDetailActivity.class);
                depositWashIntent.putExtra("deposit-type", 2);
                startActivity(depositWashIntent);
            }
            break;
        case R.id.oil_card_region:// 充油卡
            if (checkLogin()) {
                startActivity(new Intent(this, OilCardActivity.class));
            }
            break;
        case R.id.phone_region:// 充话费
            if (checkLogin()) {
                startActivity(new Intent(this, PhoneRechargeActivity.class));
            }
            break;
        default:
            break;
        }
    }
}
