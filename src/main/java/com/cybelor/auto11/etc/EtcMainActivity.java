/*
 * Acts as a menu: each of the four bound tiles starts its own activity when tapped, and this
 * screen is not finished, so going back returns here.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;

public class EtcMainActivity extends BaseActivity implements  View.OnClickListener {
    @BindView(R.id.etc_mag_layout)
    View mMagView;
    @BindView(R.id.etc_recharge_layout)
    View mRechargeView;
    @BindView(R.id.etc_query_layout)
    View mQueryView;
    @BindView(R.id.etc_deal_record_layout)
    View mRecordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_main);
        ButterKnife.bind(this);

        // All four tiles share this activity as their click listener.
        mMagView.setOnClickListener(this);
        mRechargeView.setOnClickListener(this);
        mQueryView.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a new tile needs both a listener in onCreate and a case here;
        // unknown ids do nothing.
        switch (v.getId()) {
            case R.id.etc_mag_layout: // ETC管理
                startActivity(new Intent(this, EtcManagerActivity.class));
                break;
            case R.id.etc_recharge_layout:
                startActivity(new Intent(this, EtcRechargeActivity.class));
                break;
            case R.id.etc_query_layout:
                startActivity(new Intent(this, EtcScaDeviceActivity.class));
                break;
            case R.id.etc_deal_record_layout: // 交易明细
                startActivity(new Intent(this, EtcDealRecordActivity.class));
                break;
            default:
                break;
        }
    }
}
