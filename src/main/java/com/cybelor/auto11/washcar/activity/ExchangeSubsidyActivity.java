/*
 * Shows the user's parking-subsidy balance, a description and a set of exchange options loaded
 * from CarWashApi, and lets the user pick one and confirm an exchange. loadData refills the shared
 * rechargeInfos list and calls refreshView, which draws the adapter's rows straight into a
 * LinearLayout. Confirming sends the selected option's pid to WalletService. A null bill ends in a
 * success dialog and result code 362, and a returned bill opens WXPayEntryActivity. The exchanged
 * flag makes both exit paths set 362 again, and onActivityResult reloads everything.
 */
package com.cybelor.auto11.washcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.ParkingMoneyExchangeInfo;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.washcar.adapter.RechargeAdapter;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车补贴
 * @ClassName: ExchangeSubsidyActivity
 * @Description: 停车补贴
 */
public class ExchangeSubsidyActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener, OnGridItemClickListener {
    private CommonTitle titleBar;
    private TextView remainderText;
    private LinearLayout depositRegion;
    private RechargeAdapter adapter;
    private Button exchangeButton;
    /**
     * The same list object is passed to the adapter, read by submitExchange through the adapter's
     * selected index, and cleared and refilled in place by loadData.
     */
    private List<RechargeInfo> rechargeInfos = new ArrayList<RechargeInfo>();
    private TextView hintText;

    /**
     * Set only after an exchange finishes without a bill; the title-back and back-key paths read
     * it to set result 362 again.
     */
    private boolean exchanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidy_exchange);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        remainderText = (TextView) findViewById(R.id.RemainderTimes_text);
        exchangeButton = (Button) findViewById(R.id.exchange_button);
        exchangeButton.setOnClickListener(this);
        depositRegion = (LinearLayout) findViewById(R.id.deposit_detail_online_region);
        ((LinearLayout) findViewById(R.id.exchange_navigation))
                .setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.text_hint);
        adapter = new RechargeAdapter(getApplicationContext(), rechargeInfos);
        // The button starts gray, and refreshView turns it red once the adapter holds a selection;
        // no code here turns it gray again.
        exchangeButton.setBackgroundResource(R.drawable.goods_grayicon2_bg);
        adapter.setColumnCount(2);
        adapter.setOnItemClickListener(this);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the balance and options whatever the request and result codes are.
        loadData();
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    private void loadData() {
        DataProcessHandler<Void, Void, ParkingMoneyExchangeInfo> processHandler = new DataProcessHandler<Void, Void, ParkingMoneyExchangeInfo>(
                this) {
            @Override
            public void onResult(ParkingMoneyExchangeInfo record) {
                rechargeInfos.clear();
                rechargeInfos.addAll(record.getmRechargeInfos());
                remainderText.setText(record.getmParkingMoney()+"");
                hintText.setText(record.getmDesc()+"");
                refreshView();
            }
        };
        CarWashApi.getInstance().getParkingMoneyExchange(getUserManager(),
                processHandler);
    }

    public void refreshView() {
        // Reuses the child at the same index as convertView and adds a child only where none
        // exists; e.g. with 2 children and 3 options, rows 0 and 1 are rebound and row 2 is added.
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = depositRegion.getChildAt(i);
            if (convertView == null) {
                depositRegion.addView(adapter.getView(i, null, depositRegion));
            } else {
                // The returned view is not used, so this row changes only if the adapter binds
                // into the given convertView.
                adapter.getView(i, convertView, depositRegion);
            }
        }
        // Drops surplus children when the option list shrank; e.g. 5 children and 3 options
        // removes 2 views starting at index 3.
        if (depositRegion.getChildCount() > adapter.getCount()) {
            depositRegion.removeViews(adapter.getCount(),
                    depositRegion.getChildCount() - adapter.getCount());
        }

        if (adapter.getSelectedIndex() >= 0) {
            exchangeButton.setBackgroundResource(R.drawable.goods_redicon_bg);
        }
        depositRegion.invalidate();
    }

    @Override
    public void onTitleClick(int type) {
        // Only title event type 0 is handled: it closes the page, first setting result 362 if an
        // exchange succeeded during this visit.
        if (type == 0) {
            if(exchanged){
                setResult(362);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_button:
                // With no options loaded, a logged-out user gets error 11001 through handleError
                // and a logged-in user gets no response.
                if (rechargeInfos.size() == 0) {
                    if (!isLogined()) {
                        handleError(new SAException(11001));
                    }
                } else {
                    DialogHelper.showCustomDialog(this,
                            2, "", "是否确定兑换?",
                            new DialogHelper.SelectCallback() {

                                @Override
                                public void onResult(int type) {
                                    // Only a callback type of -1 submits; any other value leaves
                                    // the page as it is.
                                    if (type == -1) {
                                        submitExchange();
                                    }
                                }
                            });

                }

                break;
            case R.id.exchange_navigation:
                startActivity(new Intent(this, WashCarNavigationActivity.class));
                break;
        }
    }

    private void submitExchange() {
        DataProcessHandler<Void, Void, BillInfo> processHandle = new DataProcessHandler<Void, Void, BillInfo>(
                this) {

            @Override
            public void onResult(BillInfo data) {

                // A null bill means the exchange finished without payment: the result is set at
                // once, and confirming the dialog reloads balance and options.
                if (data==null) {
                    setResult(362);
                    DialogHelper.showCustomDialog(ExchangeSubsidyActivity.this,
                            3, "", "停车补贴兑换洗车成功",
                            new DialogHelper.SelectCallback() {

                                @Override
                                public void onResult(int type) {
                                    if (type == -1) {
                                            loadData();
                                    }
                                }
                            });
                    exchanged = true;
                } else {
                    // A returned bill goes to the payment page, with its type under "pay-type" and
                    // the serialized bill under "pay-bill-info".
                    Intent intent = new Intent(getApplicationContext(),
                            WXPayEntryActivity.class);
                    intent.putExtra("pay-type", data.getmType());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-bill-info", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        };
        // Without a selected option no request is sent, so confirming the dialog does nothing.
        if (adapter.getSelectedIndex() >= 0)
            WalletService.getInstance().getBillByPid(getUserManager(),
                    rechargeInfos.get(adapter.getSelectedIndex()).getmPid(),
                    processHandle);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) sets result 362, and the default key
        // handling runs in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exchanged) {
                setResult(362);
            }
        } 
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Storing the selection and re-rendering is what turns the exchange button red.
        adapter.setSelectedIndex(position);
        refreshView();
    }

}
