/*
 * Displays the deposit_desc_activity layout and only wires its title bar so the back button closes
 * the page; it loads no data.
 */
package com.cybelor.auto11.deposit.activity;

import android.os.Bundle;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * 积分，充值，维修积分等说明
 */
public class DepositDescActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    /** title. */
    private CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_desc_activity);
        title = (CommonTitle) findViewById(R.id.deposit_desc_title);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 is the only title bar position handled; any other is ignored.
        if (position == 0) {
            finish();
        }
    }
}
