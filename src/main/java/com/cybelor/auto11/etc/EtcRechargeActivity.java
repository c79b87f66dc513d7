/*
 * Hosts the ETC recharge flow as fragments swapped in a single container, starting with the
 * device-scan fragment. It reads an optional QCBillInfo under "key_bill_info" from the launch
 * extras and obtains a BtConnManager, both held in package-visible fields. Each fragment is
 * created lazily by its getter and reused after that. Back navigation returns from any recharge or
 * transfer fragment to the scan fragment, and closes the activity from the success fragment or
 * anything else. On destroy the BtConnManager is torn down on a new thread.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.entity.QCBillInfo;

/**
 * 充值
 */

public class EtcRechargeActivity extends BaseFragmentActivity {

    /**
     * Filled lazily by the getters below; only scanDeviceFragment is assigned in onCreate.
     */
    private ScanDeviceFragment scanDeviceFragment;
    private RechargeFragment rechargeFragment;
    private RechargeSuccessFragment rechargeSuccessFragment;
    private TransferFragment transferFragment;
    private QianTRechargeFragment qianTRechargeFragment;
    private QianTTransferFragment qianTTransferFragment;

    BtConnManager deviceHelper;
    /**
     * Stays null when the activity starts without extras or without "key_bill_info", since
     * bundle.get returns null for an absent key.
     */
    QCBillInfo billInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_recharge);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            billInfo = (QCBillInfo) (bundle.get("key_bill_info"));
        }

        deviceHelper = BtConnManager.getInstance(this);

        // 开始为扫描设备页面
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager has already restored
            // the container's fragment, and adding again would stack a second one.
            getSupportFragmentManager().beginTransaction().add(R.id.container, getScanDeviceFragment()).commit();
        } else {
            // The restored fragment is adopted only if it is a ScanDeviceFragment, otherwise a new
            // one is made, so onBackPressed always has a scan fragment to return to. The other
            // fragment fields stay null after recreation, so their getters create new instances
            // rather than returning restored ones.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            scanDeviceFragment = restored instanceof ScanDeviceFragment
                    ? (ScanDeviceFragment) restored : getScanDeviceFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each getter creates its fragment on the first call and returns that same instance
     * afterwards.
     */
    RechargeFragment getRechargeFragment() {
        if (rechargeFragment == null) {
            rechargeFragment = new RechargeFragment();
        }
        return rechargeFragment;
    }

    ScanDeviceFragment getScanDeviceFragment() {
        if (scanDeviceFragment == null) {
            scanDeviceFragment = new ScanDeviceFragment();
        }
        return scanDeviceFragment;
    }

    TransferFragment getTransferFragment() {
        if (transferFragment == null) {
            transferFragment = new TransferFragment();
        }
        return transferFragment;
    }

    RechargeSuccessFragment getRechargeSuccessFragment() {
        if (rechargeSuccessFragment == null) {
            rechargeSuccessFragment = new RechargeSuccessFragment();
        }
        return rechargeSuccessFragment;
    }

    QianTRechargeFragment getQianTRechargeFragment() {
        if (qianTRechargeFragment == null) {
            qianTRechargeFragment = new QianTRechargeFragment();
        }
        return qianTRechargeFragment;
    }

    QianTTransferFragment getQianTTransferFragment() {
        if (qianTTransferFragment == null) {
            qianTTransferFragment = new QianTTransferFragment();
        }
        return qianTTransferFragment;
    }

    @Override
    protected void onDestroy() {
        // destroy runs on its own thread so the UI thread does not wait for it; it may still be
        // running after the activity is gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deviceHelper != null) deviceHelper.destroy();
            }
        }).start();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Chooses by the fragment currently in the container, because the replacements made here
        // are not added to a back stack.
        Fragment fragment  = getSupportFragmentManager().findFragmentById(R.id.container);

        // Back from the success fragment leaves the activity.
        if (fragment instanceof RechargeSuccessFragment) {
            finish();
            super.onBackPressed();
        } else if (fragment instanceof TransferFragment) {
            // Both kinds of recharge and transfer fragment go back to the scan fragment instead of
            // closing.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, scanDeviceFragment).commit();
        } else if (fragment instanceof RechargeFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, scanDeviceFragment).commit();
        } else if (fragment instanceof QianTTransferFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, scanDeviceFragment).commit();
        } else if (fragment instanceof QianTRechargeFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, scanDeviceFragment).commit();
        } else {
            // The scan fragment, or an empty container, closes the activity.
            finish();
            super.onBackPressed();
        }
    }
}
