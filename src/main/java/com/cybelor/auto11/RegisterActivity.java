package com.cybelor.auto11;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * Runs the sign-up steps as fragments in R.id.container and keeps the phone, code and invitation
 * values gathered across them.
 */
public class RegisterActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private FragmentRegisterPhone phoneFragment;
    private FragmentRegisterVerification verificationFragment;
    private FragmentRegisterPassword passwordFragment;

    private boolean invitationReg; //从哪个注册页面进入
    private FragmentRegisterInvitation invitationFragment;

    private String phone;
    private String verifyCode;
    private String invitationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        invitationFragment = new FragmentRegisterInvitation();
        phoneFragment = new FragmentRegisterPhone();
        verificationFragment = new FragmentRegisterVerification();
        passwordFragment = new FragmentRegisterPassword();
        // Only a fresh start adds the first step, invitation or phone; it goes onto the back stack
        // like later steps.
        if (null == savedInstanceState) {
            invitationReg = getIntent().getBooleanExtra("is_invitation_reg", false);
            if (invitationReg) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, invitationFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, phoneFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onTitleClick(int position) {
        if (0 == position) {
            handleBack();
        }
    }

    /**
     * Closes when the first step is showing; from any later step pops one step back.
     */
    private void handleBack() {
        if (invitationReg) {
            if (invitationFragment.isVisible()) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            if (phoneFragment.isVisible()) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

  @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled; repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public FragmentRegisterPhone getPhoneFragment() {
        return phoneFragment;
    }

    public FragmentRegisterVerification getVerificationFragment() {
        return verificationFragment;
    }

    public FragmentRegisterPassword getPasswordFragment() {
        return passwordFragment;
    }

}
