/*
 * Collects and submits a bank card binding: account number, cardholder, deposit bank and branch
 * address. On creation it requests the bank list from AccountApi before the layout is set. The
 * asynchronous result fills bankNames and the picker data, and the wheel picker opens only once
 * that list is non-empty. When a BankInfo extra is present, the form is prefilled and the title
 * changes to the detail heading. submitBankInfo validates the inputs locally, then calls
 * bindBankAccount and closes the screen on success, so AccountBindingActivity reloads the card in
 * its onResume.
 */
package com.cybelor.auto11.easyparking.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.base.wheeltime.WheelPicker;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.AvailableDataInfo;
import com.cybelor.auto11.easyparking.bean.BankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡信息界面
 * 
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener,
        WheelPicker.OnPickListener, CommonTitle.OnTitleClickListener {

    private Button submitButton;
    private TextView bankNameText;
    private CommonTitle titleBar;
    private EditText accountNumberEdit;
    private EditText cardholderEdit;
    private EditText addressEdit;
    private View selectBankView;
    /**
     * Replaced by the server list in loadBankList; its size decides whether the picker may open.
     */
    private List<String> bankNames = new ArrayList<String>();
    /**
     * Deposit bank sent on submit. The picker sets it to its code, and a prefilled card sets it to
     * the card's deposit bank. It stays empty until one of these happens, which blocks submission.
     */
    private String selectedBank = "";
    /**
     * Holds one entry per bank, each with a single sub-item holding the deposit card label.
     */
    private List<AvailableDataInfo> availableData = new ArrayList<AvailableDataInfo>();
    /**
     * Created on first use and reused afterwards.
     */
    private WheelPicker bankPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request needs only the user manager, so it starts before the layout is set; its
        // callback touches lists only, not views.
        loadBankList();
        setContentView(R.layout.activity_add_bank_card);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        bankNameText = (TextView) findViewById(R.id.show_select_bank);
        selectBankView = findViewById(R.id.select_deposit_bank);
        selectBankView.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.account_bank_address);
        cardholderEdit = (EditText) findViewById(R.id.add_bank_card_cardholder);
        accountNumberEdit = (EditText) findViewById(R.id.account_number);
        submitButton = (Button) findViewById(R.id.submit_bank_info);
        submitButton.setOnClickListener(this);

        // 判断传过来的银行卡信息是否为空，不为空则回显
        BankInfo mAccountInfo = (BankInfo) getIntent().getSerializableExtra("bankAccountInfo");
        // For an existing card, setting selectedBank here lets the form pass the empty check
        // without opening the picker.
        if (null != mAccountInfo) {
            titleBar.setTitleText(getResources().getString(R.string.bank_card_detail));
            cardholderEdit.setText(mAccountInfo.getHolder());
            bankNameText.setText(mAccountInfo.getDepositBank()
                    + " " + getString(R.string.account_bank_deposit_card));
            accountNumberEdit.setText(mAccountInfo.getAccountNumber());
            addressEdit.setText(mAccountInfo.getmSubBank());
            selectedBank = mAccountInfo.getDepositBank();
        }
    }


    @Override
    public void onTitleClick(int position) {
        // Only title position 1 closes the screen; other positions do nothing.
        if (position == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_deposit_bank:
                showBankPicker();
                break;
            case R.id.submit_bank_info:
                submitBankInfo();
                break;
        }
    }

    private void showBankPicker() {

        // Stops the picker from opening before the bank list has arrived, or when the server
        // returned no banks.
        if (bankNames.size() == 0) {
            Toast.makeText(this, R.string.account_bank_no_data, Toast.LENGTH_SHORT).show();
            return;
        }

        if (bankPicker == null) {
            // The picker is given the availableData list filled by loadBankList and the
            // select-bank view id as its tag.
            bankPicker = new WheelPicker(this).setData(availableData,
                    R.id.select_deposit_bank).setCyclic(true).setShowLabel(true);
            bankPicker.setOnPickListener(this);
        }
        bankPicker.show();
    }

    /**
     * 添加银行卡信息
     */
    private void submitBankInfo() {
        // 判断是否为空
        if (TextUtils.isEmpty(accountNumberEdit.getText().toString().trim())
                || TextUtils.isEmpty(cardholderEdit.getText().toString().trim())
                || TextUtils.isEmpty(addressEdit.getText().toString().trim())
                || TextUtils.isEmpty(selectedBank)) {
            Toast.makeText(this, R.string.input_text_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Length limits apply to trimmed text: at most 30 characters for the holder and 50 for the
        // address.
        if (cardholderEdit.getText().toString().trim().length() > 30) {
            Toast.makeText(this, R.string.account_bank_holder_len, Toast.LENGTH_SHORT).show();
            return;
        }

        if (addressEdit.getText().toString().trim().length() > 50) {
            Toast.makeText(this, R.string.account_bank_address_len, Toast.LENGTH_SHORT).show();
            return;
        }

        String accoutNum = accountNumberEdit.getText().toString().trim();
        // 判断银行卡格式是否正确 15<= 银行卡号长度 <=20
        if (accoutNum.length() < 15 || accoutNum.length() > 20) {

            // A 14-character number fails and a 19-character number passes. Only the length is
            // checked, not whether the characters are digits.
            Toast.makeText(this, R.string.account_bank_card_num_error, Toast.LENGTH_SHORT).show();
            return;
        }

        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
                this) {

            @Override
            public void onResult(Void result) {
                // Closing on success returns to the previous screen.
                finish();
            }

        };

        // Values are trimmed again here, so they match the text that was validated.
        AccountApi.getInstance().bindBankAccount(getUserManager(),
                accountNumberEdit.getText().toString().trim(),
                cardholderEdit.getText().toString().trim(), selectedBank,
                addressEdit.getText().toString().trim(), handler);
    }

    private void loadBankList() {
        DataProcessHandler<Void, Void, List<String>> handler = new DataProcessHandler<Void, Void, List<String>>(
                this) {

            @Override
            public void onResult(List<String> result) {
                // availableData is appended to rather than cleared, and this runs once per screen,
                // from onCreate.
                bankNames = result;

                for (int i = 0; i < result.size(); i++) {
                    List<String> provinces = new ArrayList<String>();
                    provinces.add(getString(R.string.account_bank_deposit_card));
                    AvailableDataInfo car = new AvailableDataInfo(result.get(i), provinces);
                    availableData.add(car);
                }
            }

        };

        AccountApi.getInstance().getAccountNumbers(getUserManager(), handler);

    }

    @Override
    public void onPick(String bankName, String code, int tag) {
        // The picker's code is what gets submitted; the bank name is only displayed.
        selectedBank = code;
        bankNameText.setText(bankName);
    }

}
