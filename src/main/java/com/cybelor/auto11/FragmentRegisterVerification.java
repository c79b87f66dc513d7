/*
 * Middle sign-up step: shows the phone number stored in RegisterActivity and requests an SMS or
 * voice-call code for it. Once the server accepts the typed code, it saves that code on the
 * activity and swaps in the password fragment. A successful SMS request starts a one-second
 * countdown on the code button. That countdown is driven by a single reused Runnable posted to
 * handler and by the static countdownSeconds, which other methods set to -1 to stop it.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterVerification extends BaseFragment implements
		View.OnClickListener {

	private TextView phoneText;

	private Button nextButton;

	private Button getCodeButton;

	private CountdownTask countdownTask;

	/**
	 * Static, so it is shared by every instance of this fragment: above 0 the countdown is still
	 * ticking, 0 means the next tick restores the button, and -1 means stop silently.
	 */
	private static int countdownSeconds;//用于倒计时

	private EditText codeEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_register_verification,
				container, false);

		phoneText = (TextView) view.findViewById(R.id.phone_number_edit);
		phoneText.setText(((RegisterActivity) getActivity()).getPhone());
		codeEdit = (EditText) view.findViewById(R.id.verification_edit);

		getCodeButton = (Button) view.findViewById(R.id.get_verification_button);
		getCodeButton.setOnClickListener(this);

		nextButton = (Button) view.findViewById(R.id.register_next_button);
		nextButton.setOnClickListener(this);
		TextView codeTv = (TextView) view.findViewById(R.id.sms_code_call);
		// A tappable span appended to the code text view; tapping it asks for the code by phone
		// call instead of SMS.
		SpannableString sp = new SpannableString("语音验证码");
		sp.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				requestVoiceCode();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.login_register_tips_color));
			}
		}, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		codeTv.append(sp);
		codeTv.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_button:
			requestSmsCode();
			break;
		case R.id.register_next_button:
			// Only emptiness is checked here; whether the code is valid is decided by the server
			// in submitCode.
			if (codeEdit.getText().toString() != null && !"".equals(codeEdit.getText().toString())) {
				submitCode();
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.verification), Toast.LENGTH_SHORT)
						.show();

			}
			break;
		}
	}

	private void requestSmsCode() {

		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("Phone", ((RegisterActivity) getActivity()).getPhone());
			requestJson.put("Type", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Disabled while the request is in flight; on success it stays disabled until the
		// countdown ends, and both failure paths turn it back on.
		getCodeButton.setEnabled(false);
		new OkHttpRequester().postJson(ApiUrls.getSmsCodeUrl, requestJson,
				new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						// The countdown begins only once the server has accepted the request, and
						// its first tick appears one second later.
						countdownSeconds = 60;
						startCountdown();
						//使按钮置灰，不让用户再发送验证码
						getCodeButton.setEnabled(false);
						if (getActivity() != null) {
							Toast.makeText(getActivity(),getString(R.string.verification_code_effective), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure2(SAException e) {
						getCodeButton.setEnabled(true);
						if (getActivity() == null) {
							return;
						}
						((RegisterActivity) getActivity()).handleError(e);
					}

					@Override
					public void showErrorToast(String msg) {
						getCodeButton.setEnabled(true);
						super.showErrorToast(msg);
					}
				});
	}

	private void requestVoiceCode() {
		String phone = ((RegisterActivity) getActivity()).getPhone();
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("Phone", phone);
			requestJson.put("Type", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Voice requests leave the code button and the countdown untouched.
		new OkHttpRequester().postJson(ApiUrls.getSmsCodeByCallUrl, requestJson,
				new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "电话拨打中，请留意来电", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure2(SAException e) {
						if (getActivity() == null) {
							return;
						}
						((RegisterActivity) getActivity()).handleError(e);
					}
				});
	}

	/**
	 * 提交验证码到服务器
	 */
	private void submitCode() {
		if (getActivity() == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The phone is read back from the displayed text and both values are trimmed, while
			// the code saved on success below is the untrimmed field text.
			jsonObject.put("Phone", phoneText.getText().toString().trim());
			jsonObject.put("SMSCode", codeEdit.getText().toString().trim());
			jsonObject.put("Type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new OkHttpRequester().postJson(ApiUrls.verifySmsCodeUrl, jsonObject,
				new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						if (getActivity() != null) {
							((RegisterActivity) getActivity()).setVerifyCode(codeEdit
									.getText().toString());

							countdownSeconds = -1;
							// 一定要在这里设置-1，否则关闭当前界面后的countdownTask依然会继续运行
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(R.id.container,
									((RegisterActivity) getActivity()).getPasswordFragment());
							transaction.addToBackStack(null);
							// Nothing is committed while the activity is finishing;
							// commitAllowingStateLoss lets the swap go through even if the
							// activity's state has already been saved.
							if (getActivity().isFinishing()) {
								return;
							}
							transaction.commitAllowingStateLoss();
						}

					}

					@Override
					public void onFailure2(SAException e) {
						if (getActivity() == null) {
							return;
						}
						((RegisterActivity) getActivity()).handleError(e);
					}
				});
	}

	/**
	 * Lazily creates the one CountdownTask and posts it after 1000 ms; the task calls back here on
	 * every tick to schedule the next one.
	 */
	private synchronized void startCountdown() {
		if (countdownTask == null) {
			countdownTask = new CountdownTask();
		}
		handler.postDelayed(countdownTask, 1000);
	}

	/**
	 * 获取验证码后，用来显示倒计时
	 */
	private class CountdownTask implements Runnable {

		/**
		 * Trace from 60: while the value is above 0, each run reschedules itself, shows the value
		 * (60, 59 ... 1) and then decrements. At 0 it restores the button text, enables the button
		 * and drops to -1 without rescheduling. At -1, when set from outside, it only decrements,
		 * so the chain ends and the button is left as is.
		 */
		@Override
		public void run() {
			if (countdownSeconds > 0) {
				startCountdown();

				String temp;
				// getString needs the fragment to be attached, so fixed text is used once it has
				// been removed.
				if (isAdded()) {
					temp = getString(R.string.second);
				} else {
					temp = "  秒";
				}
				getCodeButton.setText(countdownSeconds + temp);
			} else if (-1 != countdownSeconds) {
				String resumeTexto;
				if (isAdded()) {
					resumeTexto = getString(R.string.get_verification);
				} else {
					resumeTexto = "获取验证码";
				}
				getCodeButton.setText(resumeTexto);
				getCodeButton.setEnabled(true);
			}
			countdownSeconds--;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps any pending tick from rescheduling or touching the button after the fragment is
		// destroyed.
		countdownSeconds = -1;
	}
}
