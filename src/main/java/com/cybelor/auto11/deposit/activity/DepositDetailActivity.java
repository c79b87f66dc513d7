/*
 * Runs one of three recharge forms picked by the "deposit-type" extra: 0 picks an online package,
 * 1 redeems a card number and password, and 2 picks a package offered with car washes. Modes 0 and
 * 2 fetch a package list into rechargeList and lay it out through RechargeAdapter into
 * onlineRegion. They then submit the selected package's pid for a bill, which is handed to
 * WXPayEntryActivity. Mode 1 submits the card directly and, on success, broadcasts and closes. In
 * every mode the account text is checked through verifyAccount. That check runs when the keyboard
 * closes, focus leaves, Done is pressed or a list arrives, and it queries only when the text
 * differs from lastAccount.
 */
package com.cybelor.auto11.deposit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.UserApi;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.entity.UserVerifyInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.BroadcastSender;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.deposit.adapter.RechargeAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.washcar.activity.WashCarNavigationActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 充值详情（洗车送充值，在线充值，充值卡充值）
 *
 */
public class DepositDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, CommonTitle.OnTitleClickListener, OnGridItemClickListener {

    /** 标题. */
    private CommonTitle title;

    /** 充值类型. */
    private int depositType;

    /** 列表适配器. */
    private RechargeAdapter adapter;

    /** 在线充值布局. */
    private LinearLayout onlineRegion;

    /** 充值卡布局. */
    private LinearLayout cardRegion;
    /* 洗车送充值 */
    private LinearLayout navigationLayout;
    /**
     * Watched for layout changes to tell when the soft keyboard has closed; see the listener added
     * in onCreate.
     */
    private RelativeLayout rootLayout;
    /**
     * Clears the account field; hidden in mode 2, where the account cannot be edited.
     */
    private ImageView cleanButton;

    /** 充值信息列表. */
    private List<RechargeInfo> rechargeList = new ArrayList<RechargeInfo>();

    /** 最后验证的账号. */
    private String lastAccount = "";

    /** 持有人姓名. */
    private TextView nameText = null;

    /** 持有人手机号. */
    private TextView phoneText = null;

    /** 充值账号. */
    private EditText accountEdit = null;

    /** 充值卡号. */
    private EditText cardNumEdit = null;

    /** 充值卡密码. */
    private EditText passwordEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deposit_detail_activity);
        // A missing extra yields 0, so the page falls back to online recharge.
        depositType = getIntent().getIntExtra("deposit-type", 0);

        title = (CommonTitle) findViewById(R.id.deposit_detail_title);
        title.setOnTitleClickListener(this);
        cleanButton = (ImageView) findViewById(R.id.deposit_detail_clean_btn);
        cleanButton.setOnClickListener(this);
        findViewById(R.id.deposit_detail_submmit).setOnClickListener(this);

        navigationLayout = (LinearLayout) findViewById(R.id.exchange_navigation);
        onlineRegion = (LinearLayout) findViewById(R.id.deposit_detail_online_region);
        cardRegion = (LinearLayout) findViewById(R.id.deposit_detail_card_region);

        nameText = (TextView) findViewById(R.id.deposit_detail_name);
        phoneText = (TextView) findViewById(R.id.deposit_detail_phone);
        accountEdit = (EditText) findViewById(R.id.deposit_detail_account);
        cardNumEdit = (EditText) findViewById(R.id.deposit_detail_card_num);
        passwordEdit = (EditText) findViewById(R.id.deposit_detail_card_password);

        // Prefills the logged-in user's name as the account and puts the cursor at its end.
        // Without user info the field stays empty, which equals the initial lastAccount, so no
        // verification query goes out for it.
        if (getUserManager().getUserInfo() != null) {
            accountEdit.setText(getUserManager().getUserInfo().getmUserName());
            accountEdit.setSelection(getUserManager().getUserInfo().getmUserName().length());
        }
        // Focus changes and the Done key both lead to verifyAccount, so edits are checked however
        // the user leaves the field.
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.setOnEditorActionListener(this);

        // Only modes 0 and 2 create the adapter. Mode 1 leaves it null, and the code that reads it
        // (refreshRechargeViews, onItemClick and the package branches of submitDeposit) runs only
        // in those two modes.
        if (depositType == 0) {
            title.setTitleText(R.string.deposit_online);
            onlineRegion.setVisibility(View.VISIBLE);
            cardRegion.setVisibility(View.GONE);

            adapter = new RechargeAdapter(getApplicationContext(), rechargeList);
            adapter.setColumnCount(2);
            adapter.setOnItemClickListener(this);
            // The load callback fills rechargeList, redraws the rows and then calls verifyAccount.
            loadOnlineRecharges();
        } else if (2 == depositType) {
            /* 洗车送充值 */
            title.setTitleText(R.string.deposit_wash);
            /* 禁止修改账号 */
            accountEdit.setEnabled(false);
            // With editing locked and the clear button hidden, the account submitted in this mode
            // is the prefilled one.
            cleanButton.setVisibility(View.GONE);
            onlineRegion.setVisibility(View.VISIBLE);
            cardRegion.setVisibility(View.GONE);

            adapter = new RechargeAdapter(getApplicationContext(), rechargeList);
            adapter.setColumnCount(2);
            adapter.setOnItemClickListener(this);
            // The navigation strip is shown only in this mode and opens the wash car guide page
            // through onClick.
            navigationLayout.setOnClickListener(this);
            navigationLayout.setVisibility(View.VISIBLE);
            loadWashRecharges();
        } else {
            title.setTitleText(R.string.deposit_card);
            onlineRegion.setVisibility(View.GONE);
            cardRegion.setVisibility(View.VISIBLE);
            // There is no list to load in card mode, so the account is verified right away.
            verifyAccount();
        }
        /* 软键盘是否隐藏的监听Layout */
        rootLayout = (RelativeLayout) findViewById(R.id.deposit_detail_root);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the window's root view and this layout grows while the keyboard
                // takes screen space. For example, 1920 minus 1850 gives 70, which is at most 100
                // and triggers verification; 1920 minus 1100 gives 820 and skips it. The listener
                // fires on every layout pass, and verifyAccount's lastAccount check keeps repeat
                // passes from sending repeat queries.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                // 软键盘收起时验证账号
                if (heightDiff <= 100) {
                    verifyAccount();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only wash mode reacts to a returning result, whatever the request and result codes. It
        // restores the wash title and regions, replaces the adapter (which drops any selection the
        // old one held) and reloads the list.
        if (2 == depositType) {
            /* 洗车送充值 */
            title.setTitleText(R.string.deposit_wash);
            onlineRegion.setVisibility(View.VISIBLE);
            cardRegion.setVisibility(View.GONE);

            adapter = new RechargeAdapter(getApplicationContext(), rechargeList);
            adapter.setColumnCount(2);
            adapter.setOnItemClickListener(this);
            loadWashRecharges();
        }

    }

    @Override
    public String getPageName() {
        // Returns the title onCreate set for the current mode, so each mode reports its own page
        // name.
        return title.getTitleText();
    }

    @Override
    public void onTitleClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.deposit_detail_clean_btn:
            // Refocusing lets the user type a new account at once; the new text is verified later,
            // on focus loss, Done or the keyboard closing.
            accountEdit.setText("");
            accountEdit.requestFocus();
            break;
        case R.id.deposit_detail_submmit:
            submitDeposit();
            break;
        case R.id.exchange_navigation:/* 跳转到指导页 */
            startActivity(new Intent(DepositDetailActivity.this, WashCarNavigationActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * 请求在线充值.
     */
    private void loadOnlineRecharges() {
        // Both loaders work the same way: replace the contents of rechargeList with the server
        // result, redraw the rows, then re-check the account.
        final DataProcessHandler<Void, Void, List<RechargeInfo>> callback = new DataProcessHandler<Void, Void, List<RechargeInfo>>(this) {

            @Override
            public void onResult(List<RechargeInfo> result) {
                // rechargeList is cleared and refilled in place, not swapped, because the same
                // instance was passed to the adapter and submitDeposit indexes it by the selected
                // position.
                rechargeList.clear();
                rechargeList.addAll(result);

                refreshRechargeViews();
                verifyAccount();
            }
        };
        WalletService.getInstance().getRechargeInfos(getUserManager(), callback);

    }

    /**
     * 请求洗车送充值.
     */
    private void loadWashRecharges() {
        final DataProcessHandler<Void, Void, List<RechargeInfo>> callback = new DataProcessHandler<Void, Void, List<RechargeInfo>>(this) {

            @Override
            public void onResult(List<RechargeInfo> result) {
                rechargeList.clear();
                rechargeList.addAll(result);

                refreshRechargeViews();
                verifyAccount();
            }
        };
        // Wash packages come from getRechargeHistory rather than getRechargeInfos; the result is
        // handled exactly as in loadOnlineRecharges.
        WalletService.getInstance().getRechargeHistory(getUserManager(), callback);

    }

    /**
     * 账号验证.
     */
    private void verifyAccount() {
        // The trimmed text is compared, so adding only spaces does not count as a new account.
        String account = accountEdit.getText().toString().trim();
        // A new account clears the shown name and phone before querying, so old details never sit
        // beside new text. lastAccount is set before the reply arrives, so a second call with the
        // same text sends nothing. Example: with lastAccount "abc", the text "abd" sends a query;
        // calling again with "abd" at most re-shows the region once a name is present.
        if (!lastAccount.equals(account)) {
            lastAccount = account;
            nameText.setText("");
            phoneText.setText("");

            final DataProcessHandler<Void, Void, UserVerifyInfo> callback = new DataProcessHandler<Void, Void, UserVerifyInfo>(this) {

                @Override
                public void onResult(UserVerifyInfo result) {
                    // A null result leaves name and phone empty and the region's visibility
                    // unchanged.
                    if (result != null) {
                        findViewById(R.id.deposit_detail_account_info_region).setVisibility(View.VISIBLE);
                        nameText.setText(CommonUtility.maskName(result.getmCustomerName()));
                        phoneText.setText(CommonUtility.maskPhone(result.getmVerifyPhone()));
                    }
                }
            };
            UserApi.getInstance().queryUserVerifyInfo(getUserManager(), account, callback);
        } else if (nameText.length() > 0) {
            // Unchanged text: the info already shown for it comes back, which focus had hidden.
            findViewById(R.id.deposit_detail_account_info_region).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新表格数据.
     */
    public void refreshRechargeViews() {
        // Walks the adapter positions. An existing child of onlineRegion at the same index is
        // rebound through getView's convertView, and a new view is appended where none exists yet,
        // so later refreshes reuse the views.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = onlineRegion.getChildAt(i);
            if (view == null) {
                onlineRegion.addView(adapter.getView(i, null, onlineRegion));
            } else {
                adapter.getView(i, view, onlineRegion);
            }
        }

        onlineRegion.invalidate();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The selection is stored in the adapter, and every row is then rebound against the new
        // selected index.
        adapter.setSelectedIndex(position);
        refreshRechargeViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only the account field reacts. Gaining focus hides the verified info while the user
        // edits; losing focus runs verifyAccount, which either queries the new text or re-shows
        // the region for unchanged text.
        if (R.id.deposit_detail_account == id) {
            if (hasFocus) {
                ((LinearLayout) findViewById(R.id.deposit_detail_account_info_region)).setVisibility(View.GONE);
            } else {
                verifyAccount();
            }
        }
    }

    /**
     * 提交充值.
     */
    private void submitDeposit() {
        String account = accountEdit.getText().toString().trim();
        // An empty trimmed account stops every mode with a dialog before any request is sent.
        if (account == null || account.length() == 0) {
            DialogHelper.showCustomDialog(DepositDetailActivity.this, 1, "",
                    getString(R.string.deposit_account_empty), null);
            return;
        }

        if (depositType == 0) {
            // A selected index below 0 means no package is chosen; otherwise the index is used
            // directly in rechargeList to get the pid.
            if (adapter.getSelectedIndex() >= 0) {
                DataProcessHandler<Void, Void, BillInfo> submmitCallback = new DataProcessHandler<Void, Void, BillInfo>(this) {

                    // 跳转微信支付.
                    @Override
                    public void onResult(BillInfo result) {
                        // A non-null bill opens WXPayEntryActivity with the bill's type under
                        // "pay-type" and the whole bill serialized under "pay-bill-info". A null
                        // bill leaves the page as it is.
                        if (result != null) {
                            Intent intent = new Intent(DepositDetailActivity.this.getApplicationContext(),
                                    WXPayEntryActivity.class);
                            intent.putExtra("pay-type", result.getmType());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pay-bill-info", result);
                            intent.putExtras(bundle);

                            DepositDetailActivity.this.startActivity(intent);
                        }
                    }
                };
                WalletService.getInstance().getOnlineRechargeBill(getUserManager(), account,
                        rechargeList.get(adapter.getSelectedIndex()).getmPid(), submmitCallback);
            } else {
                DialogHelper.showCustomDialog(DepositDetailActivity.this, 1, "",
                        getString(R.string.deposit_select_car), null);
            }
        } else if (1 == depositType) {
            // The card number is trimmed and uppercased with the device's default locale before it
            // is sent; the password is only trimmed, so its case is kept.
            String cardNum = cardNumEdit.getText().toString().trim().toUpperCase(Locale.getDefault());
            String password = passwordEdit.getText().toString().trim();

            if (cardNum == null || cardNum.length() == 0 || password == null || password.length() == 0) {
                // When both fields are empty, the card number tip is shown because it is tested
                // first.
                String tips = (cardNum == null || cardNum.length() == 0) ? getString(R.string.deposit_card_num_tip)
                        : getString(R.string.deposit_password_tip);
                DialogHelper.showCustomDialog(DepositDetailActivity.this, 1, "",
                        tips, null);
            } else {
                final DataProcessHandler<Void, Void, Void> submmitCallback = new DataProcessHandler<Void, Void, Void>(this) {

                    @Override
                    public void onResult(Void result) {
                        // After a successful card recharge, the success dialog's callback ignores
                        // the chosen index. It broadcasts action Broadcast_auto_11 with type 3,
                        // then closes this page.
                        DialogHelper.SelectCallback callback = new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int index) {
                                /*发送广播*/
                                Intent intent = new Intent();
                                intent.setAction("Broadcast_auto_11");
                                intent.putExtra("Broadcast_auto_11_type", 3);
                                BroadcastSender.send(DepositDetailActivity.this, intent);
                                /*关闭当前activity*/
                                DepositDetailActivity.this.finish();
                            }
                        };
                        DialogHelper.showCustomDialog(DepositDetailActivity.this, 3, "",
                                DepositDetailActivity.this.getString(R.string.deposit_success), callback);

                    }
                };
                WalletService.getInstance().rechargeByCard(getUserManager(), account, cardNum, password, submmitCallback);
            }

        } else if (2 == depositType) {
            // Wash mode applies the same selection rule as online mode before requesting a bill.
            if (adapter.getSelectedIndex() >= 0) {
                DataProcessHandler<Void, Void, BillInfo> submmitCallback = new DataProcessHandler<Void, Void, BillInfo>(this) {

                    // 跳转微信支付.
                    @Override
                    public void onResult(BillInfo result) {
                        if (result != null) {
                            Intent intent = new Intent(DepositDetailActivity.this.getApplicationContext(),
                                    WXPayEntryActivity.class);
                            intent.putExtra("pay-type", result.getmType());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pay-bill-info", result);
                            intent.putExtras(bundle);

                            DepositDetailActivity.this.startActivity(intent);
                        }
                    }
                };
                // Same flow as online, but the bill is created by getBillByAccount.
                WalletService.getInstance().getBillByAccount(getUserManager(), account,
                        rechargeList.get(adapter.getSelectedIndex()).getmPid(), submmitCallback);
            } else {
                DialogHelper.showCustomDialog(DepositDetailActivity.this, 1, "",
                        getString(R.string.deposit_select_car), null);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed: it verifies and returns true. Other actions return
        // false so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            verifyAccount();
            return true;
        }

        return false;
    }

}
