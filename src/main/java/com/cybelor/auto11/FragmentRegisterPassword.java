/*
 * Final step of sign-up: checks the chosen password against a letter-and-digit rule and a
 * confirmation field, then posts it with the phone number, SMS code and invitation code held by
 * the hosting RegisterActivity. On success the returned user becomes the logged-in user, is stored
 * in preferences and caches, and the home screen opens. The register button stays disabled from
 * the request until one of the callbacks runs. Registration is refused outright on an emulator.
 */
package com.cybelor.auto11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.cache.CommonPrefs;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CacheUserLoginInfo;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterPassword extends BaseFragment implements
		View.OnClickListener {
	private Button registerButton;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	/**
	 * Kept from onAttach and used only for the emulator check; the other paths read getActivity()
	 * instead.
	 */
	private Activity activity;
	/**
	 * Whole-string match: the two lookaheads demand at least one digit and one ASCII letter
	 * anywhere, and .{8,30} fixes the length. So "abc12345" passes, while "abcdefgh" (no digit)
	 * and "ab1" (too short) fail.
	 */
	private static String passwordPattern="(?=.*\\d)(?=.*[a-zA-Z]).{8,30}";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_register_password,
				container, false);
		passwordEdit = (EditText) view
				.findViewById(R.id.register_password_edit);
		confirmPasswordEdit = (EditText) view
				.findViewById(R.id.countersign_password_edit);
		registerButton = (Button) view.findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			// On an emulator a toast is shown and the break leaves onClick, so no field is checked
			// and no request is sent.
			if (activity != null && CommonUtility.isEmulator(activity)) {
				Toast.makeText(activity, "请使用真机注册！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Checks run in order and stop at the first failure, each with its own toast: password
			// present, pattern matched, confirmation present, both equal, then a length floor, and
			// only then register().
			if (passwordEdit.getText().toString() != null
					&& !"".equals(passwordEdit.getText().toString())) {
				if(!Pattern.compile(passwordPattern).matcher(passwordEdit.getText().toString()).matches()){
					Toast.makeText(getActivity(), getActivity().getString(R.string.input_password_error_tips),
							Toast.LENGTH_SHORT).show();
				}else{
				
					if (confirmPasswordEdit.getText().toString() != null
							&& !"".equals(confirmPasswordEdit.getText().toString())) {
						if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.verification_password_hint),
									Toast.LENGTH_SHORT).show();
						} else {
							if(confirmPasswordEdit.getText().toString().length()<4){
								Toast.makeText(getActivity(), getActivity().getString(R.string.verification_password_length),
										Toast.LENGTH_SHORT).show();
							}else{
							register();
							}
						}
					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.verification_hint),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.input_password_hint),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void register() {
		// Disabled before the request so repeated taps during it cannot start another
		// registration; each callback below re-enables it.
		registerButton.setEnabled(false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserName", ((RegisterActivity) getActivity())
					.getPhone().trim());
			jsonObject.put("Password", passwordEdit.getText().toString());
			jsonObject.put("SMSCode",
					((RegisterActivity) getActivity()).getVerifyCode());
			jsonObject.put("InvitationCode", ((RegisterActivity) getActivity()).getInvitationCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new OkHttpRequester().postJson(ApiUrls.registerV2Url, jsonObject,
				new ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						// The result is cast to JSONObject and mapped onto UserInfo, whose user
						// name becomes the saved login name below.
						UserInfo  userInfo=JsonUtils.fromJson(UserInfo.class, (JSONObject)result);
						StatService.onEvent(getActivity(), "RegisterUserCount", getResources().getString(R.string.eventlabel_register_user_count), 1);
						// Sets the logged-in flag, then records the user in the in-memory manager,
						// UserInfoCache and, together with the phone and the typed password,
						// UserNameCache.
						Auto11ApplicationLike.setmLogined(true);
						registerButton.setEnabled(true);
						Toast.makeText(getActivity(),getActivity().getString(R.string.register_success), Toast.LENGTH_SHORT).show();
						CommonPrefs.init(getActivity());
						CommonPrefs.saveLoginName(userInfo.getmUserName());
						Auto11ApplicationLike.getUserManager().setUserInfo(userInfo);
						UserInfoCache.saveUserInfo(userInfo);
						UserNameCache.saveUserName(new CacheUserLoginInfo(((RegisterActivity) getActivity()).getPhone(), passwordEdit.getText().toString()));
						Intent homeIntent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
						// With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already on the task's
						// stack, the activities above it are finished instead of a new copy being
						// stacked on top.
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getActivity().startActivity(homeIntent);
					}

					@Override
					public void onFailure2(SAException e) {
						registerButton.setEnabled(true);
						// The button is re-enabled first, and the error is only routed to
						// RegisterActivity while the fragment is still attached.
						if (getActivity() == null) {
							return;
						}
						((RegisterActivity) getActivity()).handleError(e);
					}

					@Override
					public void showErrorToast(String msg) {
						// Re-enables the button before the inherited toast handling so the user
						// can retry.
						registerButton.setEnabled(true);
						super.showErrorToast(msg);
					}
				});
	}

}
