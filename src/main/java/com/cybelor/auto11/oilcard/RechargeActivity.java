/*
 * Shows the recharge confirmation screen. It sets its title from the "OilProductType" extra and
 * hands the whole extras bundle from OilRechargeActivity to FragmentRechargeConfirm as its
 * arguments.
 */
package com.cybelor.auto11.oilcard;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class RechargeActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private FragmentRechargeConfirm confirmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        Bundle recharge = getIntent().getExtras();
        CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);

        String type = recharge.getString("OilProductType");
        // Any non-empty value other than "0" gets the second title; an empty or absent value keeps
        // the layout's title.
        if (!TextUtils.isEmpty(type)) {
            // 0为中石化，1为中石油
            if (type.equals("0")) {
                title.setTitleText(R.string.recharge_shihua);
            } else {
                title.setTitleText(R.string.recharge_shiyou);
            }
        }

        confirmFragment = new FragmentRechargeConfirm();

        // On recreation the fragment manager restores the fragment added earlier, so the fragment
        // is added only the first time.
        if (savedInstanceState == null) {
            confirmFragment.setArguments(recharge);
            getSupportFragmentManager().beginTransaction().add(R.id.container, confirmFragment).commit();
        }
    }

    @Override
    public void onTitleClick(int position) {
        if (position == 0) {
            finish();
        }
    }
}
