/*
 * Hosts the wallet, red wallet and compensation fund bill-detail fragments in one container and
 * swaps them as the radio selection changes. The first fragment comes from saved state under the
 * key "mContent" when present; otherwise it is a new wallet fragment. Each radio choice then puts
 * into the container one of three instances created once in initViews.
 */
package com.cybelor.auto11.profile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class MyEWalletBillDetailActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private RadioGroup typeGroup;
    private Fragment currentFragment;
    private MyWalletFragment walletFragment;
    private MyRedWalletFragment redWalletFragment;
    private CompensationFundFragment compensationFundFragment;
    private RadioButton walletRadio;
    private RadioButton redWalletRadio;
    private RadioButton compensationRadio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_e_wallet_bill_detail);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        // Covers a first launch and saved state that holds no fragment under the key.
        if (currentFragment == null) {
            currentFragment = new MyWalletFragment();
        }
        initViews();

    }

    private void initViews(){
        typeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        typeGroup.setOnCheckedChangeListener(this);
        walletRadio = (RadioButton) findViewById(R.id.profile_e_wallet);
        redWalletRadio = (RadioButton) findViewById(R.id.profile_e_red_wallet);
        compensationRadio = (RadioButton) findViewById(R.id.profile_wallet_compensation_fund);
        walletFragment = new MyWalletFragment();
        redWalletFragment = new MyRedWalletFragment();
        compensationFundFragment = new CompensationFundFragment();
        // On first launch the fragment shown here is a different object from walletFragment, so
        // choosing the wallet tab later swaps in the cached instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
    }

    @Override
    public void onTitleClick(int tag) {
        if (tag == 0) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // replace removes whatever fragment the container holds; the three instances stay in
        // fields and are reused on later switches, and unknown ids change nothing.
        switch (checkedId){
            case R.id.profile_e_wallet:
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.container, walletFragment).commit();
                break;
            case R.id.profile_e_red_wallet:
                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.container, redWalletFragment).commit();

                break;
            case R.id.profile_wallet_compensation_fund:
                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.container, compensationFundFragment).commit();
                break;
            default:
                break;
        }
    }
}
