/*
 * Guides the user through one of two two-step flows chosen by stepType: steps 0 and 1 replace the
 * bound phone, and steps 2 and 3 reset the payment password. updateStepView redraws the shared
 * widgets for the current step, and the submit button routes by stepType to SMS verification,
 * binding the new phone, or setting the password. A successful verification in step 0 or 2 raises
 * stepType by one and leaves the verified phone and code in fields for the next step's request.
 * The get-code button sends an SMS and starts a 60-second Handler countdown.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.entity.WalletInfoV2;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.regex.Pattern;

/**
 * @description 输入手机号
 */
public class SettingModifyInfoActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    TextView stepImg1, stepText1, stepImg2, stepText2;
    View conformRegion, smsCodeRegion;
    TextView label, conformLabel, smsCodeLabel;
    EditText inputEdit, conformEdit, smsCodeEdit;
    Button verifyButton, submitButton;
    TextView smsCodeTip;
    private CommonTitle title;
    /**
     * The full, unmasked bound number. The input box shows only a masked copy, so steps 0 and 2
     * read the number from here for the SMS and verification requests.
     */
    private String phone;
    private CountdownTask countdownTask;
    /**
     * Runs CountdownTask ticks on the thread that created the activity.
     */
    public Handler handler = new Handler();
    /**
     * True while codes go to the stored bound number. It is set false only when step 0 succeeds,
     * so step 1 sends to the number typed in the box.
     */
    private boolean usingBoundPhone = true;
    /**
     * Steps 0 and 1 change the phone, and steps 2 and 3 change the pay password. Any other value
     * draws nothing and makes submit do nothing.
     */
    private int stepType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_modify_info);

        // A missing extra starts the flow at step 0.
        stepType = getIntent().getIntExtra("key-step-type", 0);

        title = ((CommonTitle) findViewById(R.id.setting_modify_info_title));
        title.setOnTitleClickListener(this);

        stepImg1 = (TextView) findViewById(R.id.setting_modify_step1_img);
        stepText1 = (TextView) findViewById(R.id.setting_modify_step1_text);
        stepImg2 = (TextView) findViewById(R.id.setting_modify_step2_img);
        stepText2 = (TextView) findViewById(R.id.setting_modify_step2_text);

        conformRegion = findViewById(R.id.setting_modify_info_conform_region);
        smsCodeRegion = findViewById(R.id.setting_modify_smscode_region);

        label = (TextView) findViewById(R.id.setting_modify_info_lable);
        conformLabel = (TextView) findViewById(R.id.setting_modify_info_conform_lable);
        smsCodeLabel = (TextView) findViewById(R.id.setting_modify_smscode_lable);
        inputEdit = (EditText) findViewById(R.id.setting_modify_info_edit);
        conformEdit = (EditText) findViewById(R.id.setting_modify_info_conform_edit);
        smsCodeEdit = (EditText) findViewById(R.id.setting_modify_smscode_edit);
        smsCodeTip = (TextView) findViewById(R.id.setting_modify_smscode_tip);

        // The tip ends with a coloured, tappable customer-service link that opens
        // OnlineCustomerActivity.
        SpannableString customerService = new SpannableString(
                "联系客服");
        customerService.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.reservation_text)), 0,
                customerService.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerService.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), OnlineCustomerActivity.class);
                startActivity(intent);
            }
        }, 0, customerService.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        smsCodeTip.append(customerService);
        smsCodeTip.append("，我们会及时为您解决问题！");
        // LinkMovementMethod is what lets the ClickableSpan receive taps: without it the link
        // would show but not respond.
        smsCodeTip.setMovementMethod(LinkMovementMethod.getInstance());

        verifyButton = (Button) findViewById(R.id.get_verification_button);
        verifyButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.setting_modify_info_submit_btn);
        submitButton.setOnClickListener(this);

        updateStepView();
    }

    @Override
    public void onTitleClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_button:
                sendSmsCode();
                break;

            case R.id.setting_modify_info_submit_btn:
                // Steps 0 and 2 both submit an SMS verification, step 1 binds the new phone and
                // step 3 sets the password.
                switch (stepType) {
                    case 0:
                        submitPhoneVerification();
                        break;
                    case 1:
                        bindNewPhone();
                        break;
                    case 2:
                        submitPhoneVerification();
                        break;
                    case 3:
                        changePayPassword();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    private void updateStepView() {
        switch (stepType) {
            case 0:
                title.setTitleText(R.string.modify_info_phone);

                // The current step gets the red image and text, and the other step is drawn grey,
                // here the second.
                stepImg1.setBackgroundResource(R.drawable.process_red);
                stepText1.setText(R.string.modify_phone_get_sms_code);
                stepText1.setTextColor(getResources().getColor(R.color.common_red));
                stepImg2.setBackgroundResource(R.drawable.process_grey);
                stepText2.setText(R.string.modify_info_bundle_new_phone);
                stepText2.setTextColor(getResources().getColor(R.color.reservation_text));

                conformRegion.setVisibility(View.GONE);
                smsCodeRegion.setVisibility(View.VISIBLE);

                label.setText(R.string.modify_info_bundled_phone);

                smsCodeLabel.setText(R.string.modify_info_input_verify_code);
                inputEdit.setEnabled(false);
                String phone = getUserManager().getUserInfo().getmPhone();
                // The raw number is kept in this.phone while the local copy is masked for display
                // in the read-only box. The masking needs at least seven characters, for example
                // 13800001111 becomes 138****1111.
                this.phone = getUserManager().getUserInfo().getmPhone();
                // mask the four digits after the first three
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
                inputEdit.setText(phone);

                conformEdit.setText("");
                smsCodeEdit.setText("");

                verifyButton.setText(R.string.modify_phone_get_sms_code);
                verifyButton.setEnabled(true);

                submitButton.setText(R.string.modify_info_next);
                break;

            case 1:
                title.setTitleText(R.string.modify_info_phone);

                stepImg1.setBackgroundResource(R.drawable.process_grey);
                stepText1.setText(R.string.modify_phone_get_sms_code);
                stepText1.setTextColor(getResources().getColor(R.color.reservation_text));
                stepImg2.setBackgroundResource(R.drawable.process_red);
                stepText2.setText(R.string.modify_info_bundle_new_phone);
                stepText2.setTextColor(getResources().getColor(R.color.common_red));

                conformRegion.setVisibility(View.GONE);
                smsCodeRegion.setVisibility(View.VISIBLE);

                label.setText(R.string.modify_info_bundle_new_phone);

                smsCodeLabel.setText(R.string.modify_info_input_verify_code);
                // Step 1 clears and unlocks the box so the new number can be typed, and both its
                // SMS request and bindNewPhone read from it.
                inputEdit.setEnabled(true);
                inputEdit.setText("");

                conformEdit.setText("");
                smsCodeEdit.setText("");

                verifyButton.setText(R.string.modify_phone_get_sms_code);
                verifyButton.setEnabled(true);

                submitButton.setText(R.string.modify_info_done);
                break;

            case 2:
                title.setTitleText(R.string.modify_info_pay_pwd);

                stepImg1.setBackgroundResource(R.drawable.process_red);
                stepText1.setText(R.string.modify_phone_get_sms_code);
                stepText1.setTextColor(getResources().getColor(R.color.common_red));
                stepImg2.setBackgroundResource(R.drawable.process_grey);
                stepText2.setText(R.string.modify_info_modify_pay_pwd);
                stepText2.setTextColor(getResources().getColor(R.color.reservation_text));
                conformRegion.setVisibility(View.GONE);
                smsCodeRegion.setVisibility(View.VISIBLE);

                label.setText(R.string.modify_info_bundled_phone);

                smsCodeLabel.setText(R.string.modify_info_input_verify_code);
                inputEdit.setEnabled(false);
                // The box starts empty and is filled with the masked number only once the wallet
                // lookup below returns.
                inputEdit.setText("");

                conformEdit.setText("");
                smsCodeEdit.setText("");

                verifyButton.setText(R.string.modify_phone_get_sms_code);
                verifyButton.setEnabled(true);

                submitButton.setText(R.string.modify_info_next);

                // Step 2 takes the bound number from the wallet, not from the user info as step 0
                // does. A status above zero shows the masked number and stores the raw one in
                // this.phone. Otherwise the inactive-wallet dialog closes the screen on any
                // button.
                DataProcessHandler<Void, Void, WalletInfoV2> handler = new DataProcessHandler<Void, Void, WalletInfoV2>(this) {
                    @Override
                    public void onResult(WalletInfoV2 walletInfo) {
                        if (walletInfo.getmStatus() > 0) {
                            String phone = walletInfo.getmPhone();
                            SettingModifyInfoActivity.this.phone = walletInfo.getmPhone();
                            phone = phone.substring(0, 3) + "****" + phone.substring(7);
                            inputEdit.setText(phone);
                        } else {
                            DialogHelper.showCustomDialog(SettingModifyInfoActivity.this,
                                    3, "",
                                    SettingModifyInfoActivity.this.getString(R.string.modify_info_err_wallet_inactive),
                                    new DialogHelper.SelectCallback() {
                                        @Override
                                        public void onResult(int code) {
                                            SettingModifyInfoActivity.this.finish();
                                        }
                                    });
                        }
                    }
                };
                WalletService.getInstance().getWallet(getUserManager(), handler);
                break;

            case 3:
                title.setTitleText(R.string.modify_info_pay_pwd);

                stepImg1.setBackgroundResource(R.drawable.process_grey);
                stepText1.setText(R.string.modify_phone_get_sms_code);
                stepText1.setTextColor(getResources().getColor(R.color.reservation_text));
                stepImg2.setBackgroundResource(R.drawable.process_red);
                stepText2.setText(R.string.modify_info_modify_pay_pwd);
                stepText2.setTextColor(getResources().getColor(R.color.common_red));
                // Step 3 swaps the SMS region for the confirm field and makes both boxes password
                // fields. No code is typed here because changePayPassword reuses the one verified
                // in step 2.
                conformRegion.setVisibility(View.VISIBLE);
                smsCodeRegion.setVisibility(View.GONE);

                label.setText(R.string.modify_info_set_pwd);
                conformLabel.setText(R.string.modify_info_conform_pwd);

                inputEdit.setHint(R.string.input_password_error_tips_num);
                inputEdit.setEnabled(true);
                inputEdit.setText("");
                inputEdit.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                conformEdit.setText("");
                conformEdit.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                smsCodeEdit.setText("");

                verifyButton.setText(R.string.modify_phone_get_sms_code);
                verifyButton.setEnabled(true);

                submitButton.setText(R.string.modify_info_done);
                break;

            default:
                break;
        }
    }

    private void sendSmsCode() {
        String phone = null;
        // Steps 0 and 2 send to this.phone because the box holds a masked copy that would fail
        // isPhoneNumber. Step 1 reads the typed number instead.
        if (usingBoundPhone) {
            phone = this.phone;
        } else {
            phone = inputEdit.getText().toString().trim();
        }
        if (phone == null || phone.length() == 0) {
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(R.string.modify_info_err_phone_empty), null);
        } else if (!CommonUtility.isPhoneNumber(phone)) {
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(R.string.modify_info_err_phone_err), null);
        } else {
            DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
                @Override
                public void onResult(Void v) {
                    // Counts 60 seconds: the first tick, a second later, shows 60, and the button
                    // is enabled again after the tick that shows 0.
                    countdownSeconds = 60;
                    startCountdown();
                    verifyButton.setEnabled(false);
                }
            };
            // Step 0 sends 4, step 1 sends 5 and step 2 sends 2, while any other step keeps 4.
            int action = 4;
            switch (stepType) {
                case 0:
                    action = 4;
                    break;
                case 1:
                    action = 5;
                    break;
                case 2:
                    action = 2;
                    break;
                default:
                    break;
            }
            AccountApi.getInstance().requestSmsCode(getUserManager(), phone, action,
                    handler);
        }
    }

    /**
     * Set by submitPhoneVerification to the phone and code just submitted. After step 0 both feed
     * bindNewPhone, and after step 2 the code feeds changePayPassword.
     */
    String newPhone = "";
    String smsCode = "";

    private void submitPhoneVerification() {
        int errId = 0;
        // The number always comes from this.phone, never from the box, since steps 0 and 2 verify
        // the bound number.
        newPhone = phone;
        smsCode = smsCodeEdit.getText().toString().trim();
        if (newPhone == null || newPhone.length() == 0) {
            errId = R.string.modify_info_err_phone_empty;
        } else if (!CommonUtility.isPhoneNumber(newPhone)) {
            errId = R.string.modify_info_err_phone_err;
        } else if (smsCode == null || smsCode.length() == 0) {
            errId = R.string.modify_info_err_smscode_empty;
        }

        if (errId != 0) {
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(errId), null);
        } else {
            int action = 4;
            // Step 2 verifies with action 2 and step 0 with 4, matching what sendSmsCode sent for
            // each step.
            if (stepType != 0 && stepType == 2) {
                action = 2;
            }
            DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
                @Override
                public void onResult(Void v) {
                    // Success moves step 0 to 1 or step 2 to 3, and the redraw below shows the new
                    // step.
                    stepType++;
                    // Step 1's SMS request reads the new number from the edit box.
                    if (stepType == 1) {
                        usingBoundPhone = false;
                    }
                    // Setting -1 makes a pending countdown tick finish at once: the tick drops the
                    // value below zero and restores the get-code text and the enabled button.
                    countdownSeconds = -1;
                    updateStepView();
                }
            };
            AccountApi.getInstance().verifySmsCode(getUserManager(), newPhone, smsCode,
                    action, handler);
        }
    }

    private void bindNewPhone() {
        int errId = 0;
        // These locals shadow the fields. The locals carry the new number and its code, while
        // this.newPhone and this.smsCode still hold the bound number and the code verified in step
        // 0, and changePhone receives all four.
        final String newPhone = inputEdit.getText().toString().trim();
        final String smsCode = smsCodeEdit.getText().toString().trim();
        if (newPhone == null || newPhone.length() == 0) {
            errId = R.string.modify_info_err_phone_empty;
        } else if (!CommonUtility.isPhoneNumber(newPhone)) {
            errId = R.string.modify_info_err_phone_err;
        } else if (smsCode == null || smsCode.length() == 0) {
            errId = R.string.modify_info_err_smscode_empty;
        }

        if (errId != 0) {
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(errId), null);
        } else {
            DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
                @Override
                public void onResult(Void v) {
                    // Only the in-memory user info gets the new number, and after the dialog any
                    // button closes the screen.
                    SettingModifyInfoActivity.this.getUserManager().getUserInfo().setmPhone(newPhone);
                    DialogHelper.showCustomDialog(SettingModifyInfoActivity.this,
                            3, "",
                            SettingModifyInfoActivity.this
                                    .getString(R.string.modify_info_bundle_phone_success),
                            new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int code) {
                                    SettingModifyInfoActivity.this.finish();
                                }

                            });
                }
            };
            AccountApi.getInstance().changePhone(getUserManager(),
                    this.newPhone,
                    this.smsCode, newPhone, smsCode, handler);
        }
    }

    /**
     * Accepts any characters, at least six of them: after trimming, abc12 fails and abc123 passes.
     */
    private static String passwordPattern = "^[\\w\\W]{6,}$";

    private void changePayPassword() {
        int errId = 0;
        String pwd = inputEdit.getText().toString().trim();
        String conformPwd = conformEdit.getText().toString().trim();
        // The checks run in order and the first failure is the one shown: empty, then too short,
        // then a confirmation that does not match.
        if (pwd == null || pwd.length() == 0) {
            errId = R.string.modify_info_err_pwd_empty;
        } else if (!Pattern.compile(passwordPattern).matcher(pwd).matches()) {
            errId = R.string.input_password_error_tips_num;
        } else if (!pwd.equals(conformPwd)) {
            errId = R.string.modify_info_err_pwd_comfirm;
        }

        if (errId != 0) {
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(errId), null);
        } else {
            DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
                @Override
                public void onResult(Void v) {
                    DialogHelper.showCustomDialog(SettingModifyInfoActivity.this,
                            3, "",
                            SettingModifyInfoActivity.this
                                    .getString(R.string.modify_info_modify_pay_pwd_success),
                            new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int code) {
                                    SettingModifyInfoActivity.this.finish();
                                }
                            });
                }
            };
            // The account name comes from the user info, and the password goes through
            // encodeWithDomain. smsCode is the field set when step 2 was verified, since step 3
            // has no code box.
            AccountApi.getInstance().registerAccount(getUserManager(),
                    2,
                    getUserManager().getUserInfo().getmUserName(),
                    CommonUtility.encodeWithDomain(pwd), smsCode, handler);
        }
    }

    private synchronized void startCountdown() {
        // The task is created once and reused for every tick.
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        // Removing before posting keeps at most one tick queued, so a second start cannot make the
        // count run faster.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    private int countdownSeconds = -1;

    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Each run shows the current value with the seconds suffix, then decrements it. It
            // posts itself again while the value is still zero or more.
            verifyButton.setText(SettingModifyInfoActivity.this.countdownSeconds
                            + SettingModifyInfoActivity.this.getString(R.string.second)
            );
            SettingModifyInfoActivity.this.countdownSeconds--;
            if (SettingModifyInfoActivity.this.countdownSeconds >= 0) {
                SettingModifyInfoActivity.this.startCountdown();
            } else {
                verifyButton.setText(SettingModifyInfoActivity.this.getString(R.string.get_verification));
                verifyButton.setEnabled(true);
            }
        }
    }
}
