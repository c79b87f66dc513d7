/*
 * Shows the user's bound bank card and lets them add, view or unbind it. Each time the screen
 * resumes, loadBankInfo asks AccountApi for the card, and showBankInfo switches the layout between
 * an add section and a card section depending on whether an account number came back. The add
 * button and a tap on the card both open AddBankCardActivity; the tap also passes the loaded
 * BankInfo so it can be shown. The delete button asks for confirmation before unbindAccount calls
 * the server.
 */
package com.cybelor.auto11.easyparking.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.DialogUtils;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.BankInfo;
import com.cybelor.auto11.easyparking.util.ImageLoader;

import java.util.HashMap;

/**
 * 账户绑定
 * 
 */
public class AccountBindingActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private View addView;
    private View addButton;
    private View deleteView;
    private View deleteButton;
    private ImageView bankIcon;
    private TextView bankNameText;
    private TextView bankNumberText;

    /**
     * Last card returned by the server. It is set in loadBankInfo before showBankInfo runs, and
     * read when opening the card detail and when unbinding.
     */
    private BankInfo bankInfo;
    private ProgressDialog2 presenter;
    /**
     * Filled from two parallel string arrays in loadBankNames, pairing entries by index.
     */
    private HashMap<String, String> bankNames = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);

        addView = findViewById(R.id.account_binding_add_view);
        addButton = findViewById(R.id.account_binding_add_btn);
        deleteView = findViewById(R.id.account_binding_delete_view);
        deleteButton = findViewById(R.id.account_binding_delete_btn);

        bankIcon = (ImageView) findViewById(R.id.bank_icon);
        bankNameText = (TextView) findViewById(R.id.account_bank_name);
        bankNumberText = (TextView) findViewById(R.id.account_bank_number);

        deleteView.setOnClickListener(this);

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        commonTitle.setOnTitleClickListener(this);

        presenter = createProgressDialog();
        loadBankNames();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate fetches the card again whenever the user returns
        // from adding or viewing a card.
        loadBankInfo();
    }

    @Override
    public void onTitleClick(int position) {

        // Any title position closes the screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.account_binding_add_btn:
            intent = new Intent();
            intent.setClass(this, AddBankCardActivity.class);
            startActivity(intent);
            break;
        case R.id.account_binding_delete_btn:
            confirmDelete();
            break;
        case R.id.account_binding_delete_view:
            intent = new Intent();
            intent.setClass(this, AddBankCardActivity.class);
            // Passing the loaded card makes AddBankCardActivity prefill its fields and show its
            // detail title.
            intent.putExtra("bankAccountInfo", bankInfo);
            startActivity(intent);
            break;
        }
    }

    private void confirmDelete() {
        DialogUtils.showActionDialog(
                this,
                2,
                "",
                getResources().getString(R.string.account_delete_btn_title),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int result) {
                        // Only the positive button unbinds; any other result leaves the card
                        // bound.
                        if (DialogInterface.BUTTON_POSITIVE == result) {
                            unbindAccount();
                        }
                    }
                });
    }

    /**
     * Shows exactly one of the two sections: either the add view and button, or the card view and
     * delete button. The delete button is visible only in card mode, so unbinding can start only
     * after a card with a number has been loaded into bankInfo.
     */
    private void setAddMode(boolean add) {
        if (add) {
            deleteView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

    }

    private void showBankInfo(BankInfo info) {
        // An empty or null account number means no card is bound.
        if (TextUtils.isEmpty(info.getAccountNumber())) {
            setAddMode(true);
        } else {
            setAddMode(false);
            String temp = info.getAccountNumber();
            String number = temp;
            // 只显示卡号后四位
            if (temp.length() >= 5) {
                number = temp.substring(temp.length() - 4, temp.length());
            }

            // The generic card icon serves as the placeholder while the bank logo loads.
            ImageLoader.loadImageWithPlaceholder(this, info.getBankLogo(),
                    R.drawable.account_card_icon, bankIcon);

            bankNameText.setText(info.getDepositBank());
            bankNumberText.setText(getString(R.string.account_bank_tail_num)
                    + number + getString(R.string.account_bank_deposit_card));

        }
    }

    private void loadBankInfo() {
        DataProcessHandler<Void, Void, BankInfo> handler = new DataProcessHandler<Void, Void, BankInfo>(
                this) {

            @Override
            public void onResult(BankInfo result) {
                bankInfo = result;
                showBankInfo(result);
            }

        };

        AccountApi.getInstance().getBankInfo(getUserManager(), handler);
    }

    private void unbindAccount() {
        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
                this) {

            @Override
            public void onResult(Void result) {
                // After a successful unbind the view returns to add mode; bankInfo keeps the old
                // card until the next reload.
                setAddMode(true);
            }

        };

        // The number comes from the card loaded in loadBankInfo.
        AccountApi.getInstance().unbindBankAccount(getUserManager(),
                bankInfo.getAccountNumber(), handler);
    }

    private void loadBankNames() {
        String[] keys = getResources().getStringArray(R.array.bank_key);
        String[] values = getResources().getStringArray(R.array.bank_value);
        // The loop runs over the keys only, so the value array needs at least as many entries as
        // the key array.
        for (int i = 0; i < keys.length; i++) {
            bankNames.put(keys[i], values[i]);
        }
    }

}
