/*
 * Collects the new password in the last step of the forgot-password flow and sends it to the
 * server with the phone and code held by ForgotPasswordActivity. onClick runs its checks in a
 * fixed order and shows one toast for the first that fails. resetPassword issues the request and
 * closes the activity on success.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.net.DataProcessHandler;

import java.util.regex.Pattern;

public class FragmentForgotPasswordSetPassword extends BaseFragment
		implements View.OnClickListener {

	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button nextButton;
	/**
	 * Two lookaheads require at least one digit and one ASCII letter anywhere, and matches()
	 * requires the whole input to be 8 to 30 characters of any kind. For example, "abc12345"
	 * passes, "abcdefgh" fails for lacking a digit, and "abc1234" fails at 7 characters.
	 */
	private static String passwordPattern = "(?=.*\\d)(?=.*[a-zA-Z]).{8,30}";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_forgot_password_set_password,
				container, false);

		passwordEdit = (EditText) v.findViewById(R.id.forgot_password_edit);
		confirmPasswordEdit = (EditText) v.findViewById(R.id.forgot_countersign_password_edit);
		nextButton = (Button) v.findViewById(R.id.forgot_password_button);
		nextButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.forgot_password_button:
			if (passwordEdit.getText().toString() != null
					&& !"".equals(passwordEdit.getText().toString())) {
				if (confirmPasswordEdit.getText().toString() != null
						&& !"".equals(confirmPasswordEdit.getText().toString())) {
					// Only the first field is tested against the pattern; the confirmation only
					// has to equal it, which the next check enforces.
					if (Pattern.compile(passwordPattern).matcher(passwordEdit.getText().toString()).matches()) {
						if(passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
							resetPassword();
						} else {
							Toast.makeText(getActivity(),
									getActivity().getString(R.string.profile_modifypwd_err_confirm),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(),
								getActivity().getString(R.string.input_password_error_tips),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.forgot_verification_con_hint),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.forgot_verification_hint),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
	
	private void resetPassword() {
		// On success a toast confirms the change and the host activity is finished, which ends the
		// whole flow.
		DataProcessHandler handler = new DataProcessHandler<Void, Void, Void>((BaseFragmentActivity) getActivity()) {

			@Override
			public void onResult(Void result) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.forgot_verification_success),
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

		};
		// The user manager, phone and code are read from the host, so the host must be
		// ForgotPasswordActivity. The code is the one the verification step stored there before
		// swapping in this fragment.
		AccountApi.getInstance().registerAccount(((ForgotPasswordActivity) getActivity()).getUserManager(), 
				1, ((ForgotPasswordActivity) getActivity()).getPhone(), 
				passwordEdit.getText().toString(), ((ForgotPasswordActivity) getActivity()).getVerificationCode(), handler);
	}

}
