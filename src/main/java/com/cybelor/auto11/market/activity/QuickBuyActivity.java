/*
 * Hosts two fragments in one container that a radio group switches between: a recent-order list
 * and a service market. On first creation the recent-order fragment is added. For a logged-in
 * user, the latest service is then fetched and the tab is chosen by whether that service has any
 * entries. A guest goes straight to the market tab. Tab changes replace the container content, and
 * the fetched result is kept for getLatestServiceInfo.
 */
package com.cybelor.auto11.market.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.api.ServiceApi;
import com.cybelor.auto11.base.entity.LatestServiceInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;

/**
 * 立即支付界面的Activity
 * 
 */
public class QuickBuyActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    // 返回按钮
    private LinearLayout titleBackButton;
    // 最近订单
    private FragmentQuickBuy quickBuyFragment;
    // 首次购买
    private FragmentServiceMarket serviceMarketFragment;
    // 立即支付界面布局中单选按钮
    private RadioGroup infoRadioGroup = null;
    /**
     * Null until the callback in loadLatestService runs, and stays null for users who are not
     * logged in, since no request is made for them.
     */
    private LatestServiceInfo latestServiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_buy);

        titleBackButton = (LinearLayout) findViewById(R.id.title_back_btn);
        titleBackButton.setOnClickListener(this);

        infoRadioGroup = (RadioGroup) findViewById(R.id.quick_info_radiogroup);
        infoRadioGroup.setOnCheckedChangeListener(this);

        // Both fragments are created on every onCreate, but the initial add is made only when
        // there is no saved state, because after recreation the fragment manager restores its own
        // container contents.
        quickBuyFragment = new FragmentQuickBuy();
        serviceMarketFragment = new FragmentServiceMarket();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, quickBuyFragment).commit();
        }

        // selectTab works through RadioGroup.check, which fires onCheckedChanged when the checked
        // id changes, so the actual fragment swap happens in that listener.
        if (isLogined()) {
            loadLatestService(savedInstanceState);
        } else {
            selectTab(R.id.bg_radiobutton_right_quick);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // replace keeps only one fragment in the container; an unrecognized id commits an empty
        // transaction, which leaves the current fragment in place.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        switch (checkedId) {
        case R.id.bg_radiobutton_left_quick:
            transaction.replace(R.id.container, quickBuyFragment);
            break;
        case R.id.bg_radiobutton_right_quick:
            transaction.replace(R.id.container, serviceMarketFragment);
            break;
        default:
            break;
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            finish();
        }
    }

    /**
     * Checking a radio id triggers onCheckedChanged, so calling this is enough to switch the
     * visible fragment.
     */
    public void selectTab(int id) {
        infoRadioGroup.check(id);
    }

    /**
     * 加载最新订单
     * 
     * @param savedInstanceState
     */
    private void loadLatestService(final Bundle savedInstanceState) {
        // A reservation result counts as non-empty when its car service list has entries; any
        // other result counts by its product list. For example, a reservation with 0 car service
        // entries selects the market tab, while 2 products on a non-reservation result refresh the
        // recent-order list and select its tab.
        DataProcessHandler<Void, Void, LatestServiceInfo> handler = new DataProcessHandler<Void, Void, LatestServiceInfo>(
                this) {

            @Override
            public void onResult(LatestServiceInfo result) {
                latestServiceInfo = result;
                boolean isNotNull;
                if (result.ismIsReservation()) {
                    int car = result.getmCarServiceInfo().size();
                    if (car != 0) {
                        isNotNull = true;
                    } else {
                        isNotNull = false;
                    }
                } else {
                    int product = result.getmProducts().size();
                    if (product != 0) {
                        isNotNull = true;
                    } else {
                        isNotNull = false;
                    }
                }

                if (isNotNull) {
                    quickBuyFragment.refreshList();
                    selectTab(R.id.bg_radiobutton_left_quick);
                } else {
                    selectTab(R.id.bg_radiobutton_right_quick);

                }
            }
        };

        // Until the callback arrives, no tab is checked, and on first creation the container shows
        // the recent-order fragment added above.
        ServiceApi.getInstance().getLatestService(getUserManager(), handler);
    }

    public LatestServiceInfo getLatestServiceInfo() {
        return latestServiceInfo;
    }
}
