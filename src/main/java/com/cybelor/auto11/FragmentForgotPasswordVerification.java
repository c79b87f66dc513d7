/*
 * Runs the verification-code step of the forgot-password flow. On view creation it looks up the
 * account's phone from the phone held by ForgotPasswordActivity, and a failed lookup sends the
 * flow back to the phone step. Sending a code starts a 60-second countdown, driven by a runnable
 * that reposts itself each second, which keeps the send button disabled. A successful code check
 * stores the code on the activity, marks the step as passed in the activity's radio group and
 * swaps in the set-password fragment.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.api.UserApi;
import com.cybelor.auto11.base.entity.UserVerifyInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;

public class FragmentForgotPasswordVerification extends BaseFragment implements
		View.OnClickListener {

	private TextView phoneNumberText;
	private EditText verificationEdit;
	private Button getVerificationButton;
	private CountdownRunnable countdownRunnable;
	/**
	 * Static, so every instance of this fragment shares it. 60 starts a countdown, values above
	 * zero keep it ticking, 0 re-enables the send button, and -1 stops the chain without touching
	 * the button.
	 */
	private static int countdownSeconds;
	private Button nextButton;
	private RadioGroup radioGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_forgot_password_verification,
				container, false);

		phoneNumberText = (TextView) v.findViewById(R.id.phone_number_edit);
		verificationEdit = (EditText) v.findViewById(R.id.verification_edit);
		getVerificationButton = (Button) v
				.findViewById(R.id.get_verification_button);
		getVerificationButton.setOnClickListener(this);
		nextButton = (Button) v.findViewById(R.id.forgot_next_button);
		nextButton.setOnClickListener(this);
		
		// Looked up in the activity's view hierarchy rather than this fragment's layout, so it is
		// null if the activity layout has no such group.
		radioGroup = (RadioGroup) getActivity().findViewById(R.id.forgot_password_radiogroup);
		
		loadPhoneNumber();
		

		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.forgot_next_button:
			String verificationCode = verificationEdit.getText().toString();
			if (verificationCode != null && !"".equals(verificationCode)) {
				submitVerification();
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.verification),
						Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.get_verification_button:
			sendVerificationCode();
			break;
		}

	}
	
	/**
	 * 加载手机号
	 */

	private void loadPhoneNumber() {
		DataProcessHandler handler = new DataProcessHandler<Void, Void, UserVerifyInfo>(
				(BaseFragmentActivity) getActivity()) {
			@Override
			public void onResult(UserVerifyInfo result) {
				if (result == null && getActivity() != null) {
					Toast.makeText(getActivity(),
							R.string.get_usr_info_failed, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (phoneNumberText != null && result != null) {
					phoneNumberText.setText(result.getmVerifyPhone());
				}
			}

			@Override
			public void onError(SAException ex) {
				// Marks the phone step again and replaces this fragment with the phone fragment.
				// commitAllowingStateLoss lets the transaction run even if the callback arrives
				// after the activity saved its state.
				radioGroup.check(R.id.forgot_password_nomber);
				
				if (getActivity() != null) {
					Toast.makeText(getActivity(), ex.getUserMsg(),
							Toast.LENGTH_SHORT).show();
					
					getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, ((ForgotPasswordActivity) getActivity()).getPhoneFragment()).commitAllowingStateLoss();
						

				}

			}

			@Override
			public void showDialog() {
			}
		};
		UserApi.getInstance().getUserVerifyInfo(
				((ForgotPasswordActivity) getActivity()).getUserManager(), ((ForgotPasswordActivity) getActivity()).getPhone(), handler);
	}
	
	
	/**
	 * 发送验证码
	 */
	private void sendVerificationCode() {
		DataProcessHandler handler = new DataProcessHandler<Void, Void, Void>(
				(BaseFragmentActivity) getActivity()) {
			@Override
			public void onResult(Void result) {
				countdownSeconds = 60;
				startCountdown();
				getVerificationButton.setEnabled(false);
				Toast.makeText(getActivity(), getString(R.string.verification_code_effective), Toast.LENGTH_SHORT).show();
			}
		};
		// The phone comes from the text the lookup wrote into phoneNumberText, so before that
		// lookup returns the request carries an empty string.
		AccountApi.getInstance().requestSmsCode(
				((ForgotPasswordActivity) getActivity()).getUserManager(),
				phoneNumberText.getText().toString(), 1, handler);
	}

	/**
	 * 提交验证码
	 */
	private void submitVerification() {
		DataProcessHandler handler = new DataProcessHandler<Void, Void, Void>(
				(BaseFragmentActivity) getActivity()) {
			@Override
			public void onResult(Void result) {
				((ForgotPasswordActivity) getActivity()).setVerificationCode(
						verificationEdit.getText().toString());
				// Setting -1 makes the next tick end the countdown without re-enabling the send
				// button, which is leaving the screen with this fragment.
				countdownSeconds = -1;
				radioGroup.check(R.id.forgot_password_pass);
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.container,
								((ForgotPasswordActivity) getActivity()).getSetPasswordFragment()).commit();
			}
		};
		AccountApi.getInstance().verifySmsCode(
				((ForgotPasswordActivity) getActivity()).getUserManager(),
				phoneNumberText.getText().toString(), verificationEdit.getText().toString(), 1, 
				handler);
	}
	
	/**
	 * 开始验证码倒计时
	 */
	private synchronized void startCountdown() {
		if (countdownRunnable == null) {
			countdownRunnable = new CountdownRunnable();
		}
		// Removing before posting keeps at most one tick queued, so a repeated call never makes
		// the countdown run faster.
		handler.removeCallbacks(countdownRunnable);
		handler.postDelayed(countdownRunnable, 1000L);
	}

	private class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			// Starting from 60, the ticks show 60 down to 1 one second apart. The tick after 1
			// sees 0, restores the label and enables the button, and the decrement to -1 ends it
			// because nothing reposts.
			if (countdownSeconds > 0) {
				startCountdown();
				getVerificationButton.setText(countdownSeconds+getString(R.string.second));
			} else {
				if (-1 != countdownSeconds) {
					getVerificationButton.setText(getString(R.string.get_verification));
					getVerificationButton.setEnabled(true);
				}
			}
			countdownSeconds--;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With -1, a tick still queued skips both branches, so it stops without updating the
		// button.
		countdownSeconds = -1;
	}


}
