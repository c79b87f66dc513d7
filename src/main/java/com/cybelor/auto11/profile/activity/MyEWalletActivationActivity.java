/*
 * Activates the e-wallet by sending the bound phone number, a new payment password and an SMS code
 * once the form passes local checks. The SMS button requests a code for the typed phone; on
 * success it disables the button and starts a once-a-second countdown on the shared handler. When
 * the countdown runs out, the button is enabled again. After activation succeeds and the user
 * answers the dialog, the screen broadcasts type 3, returns RESULT_OK and finishes, and the wallet
 * and bill list screens reload in response.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.BroadcastSender;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * Description: 账户激活<br>
 */

public class MyEWalletActivationActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private EditText boundPhoneInput;
    private EditText paymentPasswordInput;
    private EditText passwordConfirmInput;
    private EditText smsCodeInput;
    private Button saveButton;
    private Button smsButton;
    /**
     * Description 倒计时剩余秒数
     */
    private int countdownSeconds = -1;
    /**
     * Posts countdown ticks on the thread that created the activity; onDestroy clears it so no
     * tick touches the views after the screen is gone.
     */
    public Handler handler = new Handler();
    private CountdownRunnable countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_wallet_activation);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        boundPhoneInput = (EditText) findViewById(R.id.my_e_wallet_activation_bound_phone);
        paymentPasswordInput = (EditText) findViewById(R.id.my_e_wallet_activation_payment_password);
        passwordConfirmInput = (EditText) findViewById(R.id.my_e_wallet_activation_payment_password_confirm);
        smsCodeInput = (EditText) findViewById(R.id.my_e_wallet_activation_sms_verification_text);
        saveButton = (Button) findViewById(R.id.walle_activationt_transfer_save);
        smsButton = (Button) findViewById(R.id.profile_wallet_sms_verification_btn);
        saveButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int tag) {
        if (tag == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.walle_activationt_transfer_save == v.getId()) {
            submitActivation();
        } else if (R.id.profile_wallet_sms_verification_btn == v.getId()) {
            requestSmsCode();
        }
    }

    /**
     * 判断密码是否匹配并且发送请求
     */
    private void submitActivation() {
        // pwd holds the bound phone number text, which is passed first to payByPhone.
        String pwd = boundPhoneInput.getText().toString().trim();
        String newPwd = paymentPasswordInput.getText().toString().trim();
        String conPwd = passwordConfirmInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        // Zero means every check passed; otherwise it holds the message resource of a failed
        // check.
        int invalidMsg = 0;
        // The checks are not exclusive: each failing check overwrites the message, so the last
        // failing check wins; for example, an empty phone and an empty SMS code show only the
        // SMS-code message.
        if (pwd.length() == 0) {
            invalidMsg = R.string.profile_wallet_err_phone_null;
        }
        if (newPwd.length() == 0) {
            invalidMsg = R.string.profile_wallet_err_pwd_null;
        }
        if (!conPwd.equals(newPwd)) {
            invalidMsg = R.string.profile_wallet_err_pws_confirm_fail;
        }
        if (smsCode.length() == 0) {
            invalidMsg = R.string.profile_wallet_err_smscode_null;
        }
        if (invalidMsg != 0) {
            DialogHelper.showCustomDialog(MyEWalletActivationActivity.this, 1, "", getResources()
                    .getString(invalidMsg), null);
        } else {
            DataProcessHandler<Void, Void, Void> l = new DataProcessHandler<Void, Void, Void>(this) {
                @Override
                public void onResult(Void v) {
                    // Setting -1 makes any pending tick end the countdown on its next run and
                    // enable the SMS button again.
                    countdownSeconds = -1;
                    DialogHelper.showCustomDialog(MyEWalletActivationActivity.this
                            , 3
                            , ""
                            , getResources().getString(R.string.profile_red_wallet_activation_success)
                            , new DialogHelper.SelectCallback() {
                        @Override
                        public void onResult(int selectResID) {
                            // The broadcast is sent before finishing so the listening screens
                            // reload; the OK result lets the starting screen reload as well.
                            Intent intent = new Intent();
                            intent.setAction("Broadcast_auto_11");
                            intent.putExtra("Broadcast_auto_11_type", 3);
                            BroadcastSender.send(MyEWalletActivationActivity.this, intent);
                            MyEWalletActivationActivity.this.setResult(RESULT_OK);
                            MyEWalletActivationActivity.this.finish();
                        }

                    });
                }
            };
            WalletService.getInstance().payByPhone(getUserManager(), pwd, newPwd, smsCode, l);
        }

    }

    private void requestSmsCode() {
        String phone = boundPhoneInput.getText().toString().trim();
        // The countdown starts only after the server accepts the request, so a failed request
        // leaves the button enabled.
        DataProcessHandler<Void, Void, Void> l = new DataProcessHandler<Void, Void, Void>(this) {
            @Override
            public void onResult(Void v) {
                // Ticks show 60 down to 0, one second apart, and the tick after that restores the
                // button, about 61 seconds in all.
                countdownSeconds = 60;
                startCountdown();
                smsButton.setEnabled(false);
            }
        };
        AccountApi.getInstance().requestSmsCode(getUserManager(), phone, 3, l);
    }

    private synchronized void startCountdown() {
        if (countdownTask == null) {
            countdownTask = new CountdownRunnable();
        }
        // Removing the pending callback before posting keeps at most one tick chain queued, even
        // if a countdown restarts while another is running.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000L);

    }

    private class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // Each tick shows the current count and then decrements it; while the count is still
            // zero or more it schedules the next tick, otherwise it restores the label and enables
            // the button.
            if (smsButton != null) {
                smsButton.setText(countdownSeconds + getString(R.string.second));
            }
            countdownSeconds--;
            if (countdownSeconds >= 0) {
                startCountdown();
            } else {
                smsButton.setText(getString(R.string.get_verification));
                smsButton.setEnabled(true);
            }
        }

    }
}
