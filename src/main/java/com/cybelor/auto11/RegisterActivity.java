/*
 * Hosts a sign-up flow made of step fragments that starts with either an invitation-code step or a
 * phone step, chosen by the "is_invitation_reg" extra. The activity holds the entered phone,
 * verification code and invitation code, and exposes the step fragments through getters and
 * setters. Back from the title bar or the back key pops the fragment back stack, and it leaves the
 * activity when the first step is visible. On recreation the first step is not added again;
 * instead, the fragment fields are re-pointed at instances the FragmentManager restored.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class RegisterActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Tag given to whichever first step was added, so it can be found again after recreation.
     */
    private static final String FIRST_STEP_TAG = "register_first_step";
    private CommonTitle titleBar;
    private FragmentRegisterPhone phoneFragment;
    private FragmentRegisterVerification verificationFragment;
    private FragmentRegisterPassword passwordFragment;

    /**
     * Picks both the first fragment and the fragment handleBack checks to decide when to finish.
     */
    private boolean invitationReg; //从哪个注册页面进入
    private FragmentRegisterInvitation invitationFragment;

    /**
     * Shared values kept on the activity rather than in any single step fragment.
     */
    private String phone;
    private String verifyCode;
    private String invitationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        // Fresh instances are always created, then swapped for restored ones when state exists.
        invitationFragment = new FragmentRegisterInvitation();
        phoneFragment = new FragmentRegisterPhone();
        verificationFragment = new FragmentRegisterVerification();
        passwordFragment = new FragmentRegisterPassword();
        invitationReg = getIntent().getBooleanExtra("is_invitation_reg", false);
        if (null != savedInstanceState) {
            // Without this, handleBack would query a new instance that was never attached.
            // isVisible would then be false, and back on the first step would pop instead of
            // finishing.
            restoreAttachedFragments();
        }
        if (null == savedInstanceState) {
            if (invitationReg) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, invitationFragment, FIRST_STEP_TAG);
                // The first step also goes on the back stack, so popping it would empty the
                // container; handleBack finishes instead when that step is showing.
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, phoneFragment, FIRST_STEP_TAG);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    private void restoreAttachedFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // Looks up only the tagged first step and the fragment now in the container. A null result
        // fails every instanceof test, and any other step keeps its fresh instance.
        Fragment[] found = {fm.findFragmentByTag(FIRST_STEP_TAG), fm.findFragmentById(R.id.container)};
        for (Fragment f : found) {
            if (f instanceof FragmentRegisterInvitation) {
                invitationFragment = (FragmentRegisterInvitation) f;
            } else if (f instanceof FragmentRegisterPhone) {
                phoneFragment = (FragmentRegisterPhone) f;
            } else if (f instanceof FragmentRegisterVerification) {
                verificationFragment = (FragmentRegisterVerification) f;
            } else if (f instanceof FragmentRegisterPassword) {
                passwordFragment = (FragmentRegisterPassword) f;
            }
        }
    }

    @Override
    public void onTitleClick(int position) {
        if (0 == position) {
            handleBack();
        }
    }

    private void handleBack() {
        // The first step depends on the entry mode: the invitation fragment or the phone fragment.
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
        // Only the first event of a held key is handled. Returning true consumes it, so the
        // default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleBack();
            return true;
        }
        // Keys other than back, and repeated back events, go to the default handling.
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
