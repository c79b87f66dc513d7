/*
 * Logs a user in with a phone number and an SMS code, then routes them onward. onCreateView reads
 * the target activity and fragment id from the intent, pre-fills the last login name, and builds
 * the agreement links and the voice-code link. Requesting a code posts the phone with type 6 and
 * starts a 60-second countdown driven by a self-reposting runnable; onTextChanged and the
 * countdown share countdownSeconds to decide when the send button is enabled. On a successful
 * login the fragment stores the user, caches the login, uploads the push id, opens the next screen
 * and finishes the activity.
 */
package com.cybelor.auto11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.CommonPrefs;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.entity.CacheUserLoginInfo;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPhoneLogin extends BaseFragment
		implements View.OnClickListener, TextWatcher {

	private EditText phoneEdit;
	private EditText codeEdit;
	private Button phoneLoginButton;
	private Button getCodeButton;
	private CheckBox agreementCheckBox;
	private CountdownRunnable countdownRunnable;
	/**
	 * -1 means no countdown is running; onTextChanged only enables the send button while this is 0
	 * or less.
	 */
	private int countdownSeconds = -1;
	private TextView voiceCallText;
	// 登录成功后可以跳到以下activiyt的某个fragment,传如-1代表不跳
	private int activityFragmentId;
	/**
	 * Read from the intent. A successful login by a user with a phone starts it with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private Class<?> targetActivityClass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_login_phone, container,
				false);
		// Initialised before setText further down reads the saved login name.
		CommonPrefs.init(getContext());
		// The extra is cast unchecked; if it is absent, targetActivityClass stays null and a
		// successful login starts no target activity.
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) getActivity()
				.getIntent().getSerializableExtra("target-actvity-class");
		targetActivityClass = cls;
		activityFragmentId = getActivity()
				.getIntent()
				.getIntExtra("activity-fagment-id", -1);
		codeEdit = (EditText) v.findViewById(R.id.login_verification_edit);
		getCodeButton = (Button) v
				.findViewById(R.id.login_get_verification_button);
		getCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) v.findViewById(R.id.login_phone_number_edit);
		// The watcher is added before setText, so pre-filling the saved number already runs
		// onTextChanged and sets the send button's enabled state.
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setText(CommonPrefs.getLoginName());
		phoneLoginButton = (Button) v.findViewById(R.id.login_by_phone_button);
		phoneLoginButton.setOnClickListener(this);

		agreementCheckBox = (CheckBox) v.findViewById(R.id.checkbox_agreement);
		// Each link is a ClickableSpan appended after the checkbox's own text; setMovementMethod
		// below is what lets taps on the spans reach their onClick.
		agreementCheckBox.append(agreementLink(
				"《i车i生活服务协议》",
				"http://app.example/Web/terms.html"));
		agreementCheckBox.append("和");
		agreementCheckBox.append(agreementLink("《i车i生活隐私政策》",
				"http://app.example/Web/privacy.html"));
		agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
		voiceCallText = (TextView) v.findViewById(R.id.sms_code_call);
		// The whole label is one span that triggers requestVoiceCall, styled like the agreement
		// links.
		SpannableString smsCodeCall = new SpannableString("语音验证码");
		smsCodeCall.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				requestVoiceCall();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// 去掉下滑线
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.login_register_tips_color)); // 设置链接颜色
			}
		}, 0, smsCodeCall.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		voiceCallText.append(smsCodeCall);
		voiceCallText.setMovementMethod(LinkMovementMethod.getInstance());
		return v;
	}
	
	/**
	 * Validates the number the same way as sendVerificationCode and posts the same body to the
	 * call URL. It starts no countdown, so it never disables the send button.
	 */
	private void requestVoiceCall() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		// An empty number and an invalid one each get their own dialog and stop before any
		// request.
		if (phoneNumber == null || phoneNumber.length() == 0) {
			DialogHelper.showCustomDialog(getActivity(),
					1,
					"",
					getString(R.string.modify_info_err_phone_empty),
					null);
			return;
		}
		if (!CommonUtility.isPhoneNumber(phoneNumber)) {
			DialogHelper.showCustomDialog(getActivity(),
					1,
					"",
					getString(R.string.modify_info_err_phone_err),
					null);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Phone", phoneNumber);
			jsonObject.put("Type", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getSmsCodeByCallUrl, jsonObject,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(),
									"电话拨打中，请留意来电",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure2(com.cybelor.auto11.base.SAException e) {
						// The cast requires LoginActivity as the host, which reports the error.
						if (getActivity() != null) {
							((LoginActivity) getActivity()).handleError(e);
						}
					}
				});
	}

	/**
	 * Builds a span that opens url in WebViewActivity through the web_url extra; attachedActivity
	 * supplies both the intent context and the link colour.
	 */
	private SpannableString agreementLink(String text, final String url) {
		SpannableString smsCodeCall = new SpannableString(text);
		smsCodeCall.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(attachedActivity,
						WebViewActivity.class);
				intent.putExtra("web_url", url);
				attachedActivity.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// 去掉下滑线
				ds.setUnderlineText(false);
				ds.setColor(attachedActivity.getResources().getColor(
						R.color.login_register_tips_color)); // 设置链接颜色
			}
		}, 0, smsCodeCall.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return smsCodeCall;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_get_verification_button:
			sendVerificationCode();
			break;

		case R.id.login_by_phone_button:
			// Login is refused with a toast until the agreement box is checked; the code field is
			// sent as typed, with no local check.
			if (!agreementCheckBox.isChecked()) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.prompt_agreement),
						Toast.LENGTH_SHORT).show();
				return;
			}
			login();
			break;
		}
	}

	private void sendVerificationCode() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (phoneNumber == null || phoneNumber.length() == 0) {
			DialogHelper.showCustomDialog(getActivity(),
					1,
					"",
					getString(R.string.modify_info_err_phone_empty),
					null);
			return;
		}
		if (!CommonUtility.isPhoneNumber(phoneNumber)) {
			DialogHelper.showCustomDialog(getActivity(),
					1,
					"",
					getString(R.string.modify_info_err_phone_err),
					null);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Phone", phoneNumber);
			jsonObject.put("Type", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getSmsCodeUrl, jsonObject,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						// The countdown starts only after the server accepts the request, and the
						// button stays disabled until the countdown reaches 0.
						countdownSeconds = 60;
						startCountdown();
						getCodeButton.setEnabled(false);
					}

					@Override
					public void onFailure2(com.cybelor.auto11.base.SAException e) {
						if (getActivity() != null) {
							((LoginActivity) getActivity()).handleError(e);
						}
					}
				});
	}

	private void login() {
		if (getActivity() == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// Phone and code are trimmed for the request, while the login cache further down
			// stores them untrimmed.
			jsonObject.put("Phone", phoneEdit.getText().toString().trim());
			jsonObject.put("SMSCode", codeEdit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.loginByPhoneUrl, jsonObject,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						if (getActivity() == null) {
							return;
						}
						// The response data is cast to JSONObject and parsed into UserInfo, which
						// becomes the current user before the routing below reads its phone.
						UserInfo userInfo = JsonUtils.parseObject(
								UserInfo.class, (JSONObject) data);
						// -1 stops a running countdown without re-enabling the send button.
						countdownSeconds = -1;
						StatService.onEvent(getContext(),
								"RegisterUserCount",
								getResources().getString(R.string.eventlabel_register_user_count), 1);
						Auto11ApplicationLike.setmLogined(true);
						Auto11ApplicationLike.getUserManager().setUserInfo(
								userInfo);

						// 保存登录信息
						UserNameCache.saveUserName(new CacheUserLoginInfo(
								phoneEdit.getText().toString(), codeEdit
										.getText().toString()));
						CommonPrefs.saveLoginName(phoneEdit.getText()
								.toString());
						// 上传pushRegId到服务器
						uploadPushRegId();
						// A user with a phone goes to the target activity if one was passed. A
						// user whose phone is null or empty is sent to BindingPhoneActivity with
						// the user name instead.
						if (userInfo.getmPhone() != null
								&& !userInfo.getmPhone().equals("")) {
							if (targetActivityClass != null) {
								Intent intent = new Intent(getActivity()
										.getApplicationContext(),
										targetActivityClass);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The fragment id is used only when the target is HomeActivity, by
								// storing it in HomeActivity.pendingRadioId before the activity is
								// started.
								if (-1 != activityFragmentId) {
									Class<?> cls = targetActivityClass;
									if (HomeActivity.class == cls) {
										HomeActivity.pendingRadioId = activityFragmentId;
									}
								}
								getActivity().startActivity(intent);
							}
						} else {
							// 跳转到绑定手机。
							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									BindingPhoneActivity.class);
							intent.putExtra("username",
									userInfo.getmUserName());
							startActivity(intent);
						}
						// Runs on both branches, so this activity closes even when no target was
						// started.
						finishLogin();
					}

					@Override
					public void onFailure2(com.cybelor.auto11.base.SAException e) {
						if (getActivity() != null) {
							((LoginActivity) getActivity()).handleError(e);
						}
					}
				});
	}

	/**
	 * Reports RESULT_OK to the caller and closes the host; it needs getActivity() to be non-null,
	 * which the login callback checks first.
	 */
	public void finishLogin() {
		Activity act = getActivity();
		act.setResult(Activity.RESULT_OK);
		act.finish();
	}

	/**
	 * 开始倒计时
	 */
	private synchronized void startCountdown() {
		if (countdownRunnable == null) {
			countdownRunnable = new CountdownRunnable();
		}
		// Removing before posting keeps at most one tick queued, so repeated calls never speed the
		// countdown up.
		handler.removeCallbacks(countdownRunnable);
		handler.postDelayed(countdownRunnable, 1000L);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, a valid number typed while the countdown shows 30 leaves the button
		// disabled; the countdown itself re-enables it on reaching 0.
		if (CommonUtility.isPhoneNumber(s.toString())
				&& countdownSeconds <= 0) {
			getCodeButton.setEnabled(true);
		} else {
			getCodeButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			// Starting from 60, the label counts down 60 to 1. The following tick sees 0, restores
			// the label and enables the button, and the decrement to -1 ends the chain since
			// nothing reposts.
			if (countdownSeconds > 0) {
				startCountdown();
				// getString needs the fragment to be attached, so a detached fragment falls back
				// to a literal label.
				String second = isAdded() ? getString(R.string.second) : "  秒";
				getCodeButton.setText(countdownSeconds + second);
			} else {
				if (-1 != countdownSeconds) {
					String getVerification = isAdded() ? getString(R.string.get_verification)
							: "获取验证码";
					getCodeButton.setText(getVerification);
					getCodeButton.setEnabled(true);
				}
			}
			countdownSeconds--;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void uploadPushRegId() {
		if (getActivity() == null) {
			return;
		}
		String regId = Auto11ApplicationLike.getRegId();
		// Without a registration id, the push client is asked to register and the method returns
		// without attempting an upload.
		if (TextUtils.isEmpty(regId)) {
			MiPushClient.registerPush(getActivity(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PushCategory", 1);
			jsonObject.put("PushRegId", regId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester(false);
		requester.postJson(ApiUrls.pushRegIdUrl, jsonObject,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						Log.i("FragmentPhoneLogin", "send regid to server success");
					}

					@Override
					public void onFailure2(com.cybelor.auto11.base.SAException e) {
						if (getActivity() != null) {
							((LoginActivity) getActivity()).handleError(e);
						}
					}

					// Overridden empty, so this request shows nothing through showErrorToast,
					// while failures still reach handleError.
					@Override
					public void showErrorToast(String errMsg) {

					}
				});
	}
}
