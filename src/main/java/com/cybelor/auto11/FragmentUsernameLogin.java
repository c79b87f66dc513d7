/*
 * Username and password login screen, hosted by LoginActivity. On creation it sets up the caches,
 * fills in the last login name and reads from the host intent an optional target activity class
 * and fragment id. Login posts the credentials wrapped with the user manager's package head. On
 * success it marks the app logged in, stores the user info, remembers the username and registers
 * the push id. It then opens either the phone-binding screen or the target activity and finishes
 * with RESULT_OK. The saved-accounts dropdown is rebuilt from savedAccounts each time it opens,
 * and deleting an entry nulls its slot and rewrites the name cache.
 */
package com.cybelor.auto11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.cache.CommonPrefs;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.entity.CacheUserLoginInfo;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 用户名登录界面
public class FragmentUsernameLogin extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText usernameEdit, passwordEdit;
    private TextView forgetPasswordText;
    /**
     * Read from the host intent; when null, login only finishes without opening another activity.
     */
    private Class<?> targetActivityClass;
    /**
     * Defaults to -1, which means none; it is used only when the target is HomeActivity.
     */
    private int activityFragmentId;

    private LinearLayout moreAccountsLayout;// 装载已登录用户信息的布局
    private LinearLayout moreAccountsButtonLayout;// 更多已登录用户按钮
    /**
     * Positions match the ids set on the dropdown rows. Deleted entries become null instead of
     * being removed, so later row indices stay valid.
     */
    private List<CacheUserLoginInfo> savedAccounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_login_username, container, false);

        // The caches are initialized before getUserNames and getLoginName are read below.
        CommonPrefs.init(getContext());
        UserInfoCache.init(getContext());
        UserNameCache.init(getContext());
        /*---获取已登录过的用户信息，显示在更多账户中---*/
        savedAccounts = UserNameCache.getUserNames();

        // 取得Intent传过来的携带数据
        targetActivityClass = (Class<?>) getActivity().getIntent().getSerializableExtra("target-actvity-class");
        activityFragmentId = getActivity().getIntent().getIntExtra("activity-fagment-id", -1);

        moreAccountsLayout = (LinearLayout) rootView.findViewById(R.id.more_account_linearlayout);
        moreAccountsButtonLayout = (LinearLayout) rootView.findViewById(R.id.more_account_but_linearlayout);
        moreAccountsButtonLayout.setOnClickListener(this);

        usernameEdit = (EditText) rootView.findViewById(R.id.login_username_edit);
        // 预设上一次成功登录用户名
        usernameEdit.setText(CommonPrefs.getLoginName());

        passwordEdit = (EditText) rootView.findViewById(R.id.login_password_edit);

        forgetPasswordText = (TextView) rootView.findViewById(R.id.login_forget_password);
        forgetPasswordText.setOnClickListener(this);

        CheckBox cb = (CheckBox) rootView.findViewById(R.id.login_pw_visible_checkbox);
        cb.setOnCheckedChangeListener(this);

        Button loginButton = (Button) rootView.findViewById(R.id.login_by_username_button);
        loginButton.setOnClickListener(this);

        // The more-accounts button is hidden when no account has been saved.
        if (savedAccounts.size() == 0) {
            moreAccountsButtonLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.login_by_username_button:
                login();
                break;

            // 忘记密码
            case R.id.login_forget_password:
                Intent intent = new Intent(getContext(), ForgotPasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.more_account_but_linearlayout:
                // Toggles the dropdown. On open it rebuilds every row with removeAllViews first,
                // so rows are not duplicated and nulled (deleted) entries are skipped.
                if (moreAccountsLayout.getVisibility() == View.VISIBLE) {
                    moreAccountsLayout.setVisibility(View.GONE);
                } else {
                    moreAccountsLayout.setVisibility(View.VISIBLE);
                    moreAccountsLayout.removeAllViews();
                    if (savedAccounts != null) {
                        for (int i = 0; i < savedAccounts.size(); i++) {
                            if (savedAccounts.get(i) != null) {
                                View view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_account_textview, null);
                                TextView accountTextView = (TextView) view.findViewById(R.id.account);
                                RelativeLayout accountDeleteImgeButton = (RelativeLayout) view.findViewById(R.id.delete_account);
                                // The row index is stored as the view id; the text click handler
                                // uses v.getId() to pick the account. Example: the third row has
                                // id 2 and fills in savedAccounts.get(2).
                                accountDeleteImgeButton.setId(i);
                                accountDeleteImgeButton.setOnClickListener(new DeleteAccountListener(view, i));
                                accountTextView.setText(savedAccounts.get(i).getmUserName());
                                accountTextView.setId(i);
                                moreAccountsLayout.addView(view);
                                accountTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        usernameEdit.setText(savedAccounts.get(v.getId()).getmUserName());
                                        moreAccountsLayout.setVisibility(View.GONE);
                                    }

                                });
                            }
                        }
                    }
                }
                break;

            default:
                break;

        }

    }

    // 显示或隐藏密码
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 登录
     */
    private void login() {
        if (null == getActivity())
            return;
        // 参数
        JSONObject jsonObject = new JSONObject();
        try {
            // The username is trimmed before sending; the password is sent exactly as typed.
            jsonObject.put("UserName", usernameEdit.getText().toString().trim());
            jsonObject.put("Password", passwordEdit.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // 用头部包装参数
        JSONObject postParam = RequestPackager.wrap(((LoginActivity) getActivity()).getUserManager().getPackageHead(), jsonObject);

        new OkHttpRequester().postString(ApiUrls.loginUrl, postParam.toString(), new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                // The reply is ignored if the fragment is no longer attached when it arrives.
                if (attachedActivity == null) {
                    return;
                }

                UserInfo userInfo = JsonUtils.parseObject(UserInfo.class, (JSONObject) (object));
                Auto11ApplicationLike.setmLogined(true);
                Auto11ApplicationLike.getUserManager().setUserInfo(userInfo);
                // 保存登录用户名（用于下次登录时直接弹出）
                UserNameCache.saveUserName(new CacheUserLoginInfo(usernameEdit.getText().toString(), ""));
                CommonPrefs.saveLoginName(usernameEdit.getText().toString());

                // 向服务器发送设备号
                registerPushId();
                // 未绑定手机
                if (null == userInfo.getmPhone() || userInfo.getmPhone().equals("")) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), BindingPhoneActivity.class);
                    intent.putExtra("username", userInfo.getmUserName());
                    startActivity(intent);
                    // 已绑定手机
                } else {
                    // 登录成功后跳转到指定的Activity
                    if (targetActivityClass != null) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), targetActivityClass);
                        // CLEAR_TOP brings an existing instance of the target forward and closes
                        // the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The requested fragment id is handed to HomeActivity through its static
                        // pendingRadioId field.
                        if (-1 != activityFragmentId && HomeActivity.class == targetActivityClass) {
                            HomeActivity.pendingRadioId = activityFragmentId;
                        }
                        getActivity().startActivity(intent);
                    }
                }
                // 通知前一个Activity登录成功
                finishWithResult();
            }

            @Override
            public void onFailure2(SAException e) {
                if (getActivity() != null) {
                    ((LoginActivity) getActivity()).handleError(e);
                }

            }

        });
    }

    // 通知前一个Activity操作成功
    public void finishWithResult() {
        // RESULT_OK lets the activity that opened login know it succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    // 删除已登录的用户名
    class DeleteAccountListener implements View.OnClickListener {

        private View accountView;
        private int accountIndex;

        public DeleteAccountListener(View accountView, int index) {
            this.accountView = accountView;
            this.accountIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Removes the row and nulls the slot instead of removing it, so the indices captured
            // by the other rows stay correct.
            moreAccountsLayout.removeView(accountView);
            savedAccounts.set(accountIndex, null);
            // 缓存中只留下未删除的账户
            UserNameCache.clear();
            for (CacheUserLoginInfo account : savedAccounts) {
                if (account != null) {
                    UserNameCache.saveUserName(account);
                }
            }
            // The more-accounts button is hidden once the last row is gone.
            if (moreAccountsLayout.getChildCount() > 0) {
                moreAccountsButtonLayout.setVisibility(View.VISIBLE);
            } else {
                moreAccountsButtonLayout.setVisibility(View.GONE);
            }
        }

    }

    // 登录成功后向服务器发送设备号
    private void registerPushId() {
        if (null == getActivity()) {
            return;
        }
        final String regId = Auto11ApplicationLike.getRegId();
        // With no registration id yet, it asks MiPush to register and returns; nothing is sent to
        // the server in this call.
        if (TextUtils.isEmpty(regId)) {
            MiPushClient.registerPush(getActivity(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            return;
        }

        // 参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PushCategory", 1);
            jsonObject.put("PushRegId", regId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // 用头部包装参数
        JSONObject postParam = RequestPackager.wrap(((LoginActivity) getActivity()).getUserManager().getPackageHead(), jsonObject);

        // Same wrapping as login, with the push category and registration id as the payload.
        new OkHttpRequester(false).postString(ApiUrls.pushRegIdUrl, postParam.toString(), new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                Log.i("FragmentUsernameLogin", "send regid to server success");
            }

            @Override
            public void onFailure2(SAException e) {
                if (getActivity() != null) {
                    ((LoginActivity) getActivity()).handleError(e);
                }
            }

            // Overridden with an empty body, so no error toast is shown through this callback for
            // this request.
            @Override
            public void showErrorToast(String pErrorMsg) {
            }
        });
    }
}
