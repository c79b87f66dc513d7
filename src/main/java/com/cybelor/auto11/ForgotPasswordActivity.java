/*
 * Container for a three-step password reset: phone entry, verification and new password. It shows
 * the phone step first. It holds the phone number and verification code that the steps pass
 * forward through the setters. It also exposes the fragment instances so each step can swap in the
 * next one.
 */
package com.cybelor.auto11;

import android.os.Bundle;

import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class ForgotPasswordActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;
	private FragmentForgotPasswordPhone phoneFragment;
	private FragmentForgotPasswordVerification verificationFragment;
	private FragmentForgotPasswordSetPassword setPasswordFragment;
	/**
	 * The phone and code live in the activity, not the fragments, so they survive the fragment
	 * replacements between steps; they are not saved in any instance state.
	 */
	private String phone;
	private String verificationCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		// All three are built on every onCreate, but only a fresh start adds the phone step,
		// because after recreation the FragmentManager restores what was shown.
		phoneFragment = new FragmentForgotPasswordPhone();
		verificationFragment = new FragmentForgotPasswordVerification();
		setPasswordFragment = new FragmentForgotPasswordSetPassword();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, phoneFragment).commit();
		}

	}

	@Override
	public void onTitleClick(int titleIndex) {
		// Index 0 closes the whole reset flow from any step.
		if (titleIndex == 0) {
			finish();
		}
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public FragmentForgotPasswordPhone getPhoneFragment() {
		return phoneFragment;
	}

	public FragmentForgotPasswordVerification getVerificationFragment() {
		return verificationFragment;
	}

	public FragmentForgotPasswordSetPassword getSetPasswordFragment() {
		return setPasswordFragment;
	}

}
