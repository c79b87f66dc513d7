/*
 * Lets a user choose a login password: the entered text is trimmed, checked for a length of 4 to
 * 20 and sent through UserApi.resetPassword, and on success a dialog is shown whose confirmation
 * logs the user out. The is_logout extra read in onCreate controls both whether the title bar's
 * right button is visible and whether pressing it logs out, so the two stay consistent. Logging
 * out sends the server request, resets the in-memory user and the cached user data at once, and
 * returns to HomeActivity. A checkbox toggles whether the password is shown as plain text.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.UserApi;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * @Title: SettingPasswordActivity.java
 * @Description: 设置密码页面
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {

    // 为true时显示标题栏右侧按钮，点击后注销登录
    private boolean isLogout;

    // 输入框
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password);
        // Defaults to false when the extra is absent, which hides the right title button and makes
        // id 1 in onTitleClick do nothing.
        this.isLogout = getIntent().getBooleanExtra("is_logout", false);

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.setting_pw_title);
        commonTitle.setRightVisibility(isLogout ? View.VISIBLE : View.GONE);
        commonTitle.setOnTitleClickListener(this);

        this.passwordEdit = (EditText) findViewById(R.id.setting_pw_edit);
        CheckBox oPwVisibleCheckBox = (CheckBox) findViewById(R.id.setting_pw_visible_checkbox);
        oPwVisibleCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.setting_pw_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int btnId) {
        // Button id 0 closes the page; id 1 logs out only when the page was opened with is_logout
        // true, so a hidden button cannot trigger a logout.
        switch (btnId) {
            case 0:
                finish();
                break;
            case 1:
                if (this.isLogout) {
                    logout();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // 数据校验
        String password = this.passwordEdit.getText().toString().trim();
        // Zero means the input passed; otherwise it holds the string resource id of the message to
        // show. For example "abc" has length 3 and gets the length error, while "abcd" passes.
        int passwordErrorCode = 0;
        if (password.length() < 4
                || password.length() > 20) {
            passwordErrorCode = R.string.profile_modifypwd_err_length;
        }
        if (passwordErrorCode == 0) {
            DataProcessHandler<Void, Void, Void> oResetPasswordHandler = new DataProcessHandler<Void, Void, Void>(SettingPasswordActivity.this) {
                @Override
                public void onResult(Void param) {
                    // After a successful reset the user is logged out once the dialog returns any
                    // result, so the next session has to start with the new password.
                    DialogHelper.showCustomDialog(SettingPasswordActivity.this,
                            3,
                            "",
                            getResources().getString(R.string.profile_setting_password_success),
                            new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int resultCode) {
                                    logout();
                                }
                            });
                }
            };
            UserApi.getInstance()
                    .resetPassword(getUserManager(), password, oResetPasswordHandler);
        } else {
            DialogHelper.showCustomDialog(this, 3, "",
                    getResources().getString(passwordErrorCode), null);
        }
    }

    /**
     * @Title: logout
     * @Description: 注销登录
     */
    private void logout() {
        // The empty overrides keep the logout request silent: no progress dialog, nothing done on
        // success and errors ignored, since the local state below is cleared without waiting for
        // the reply.
        DataProcessHandler<Void, Void, Void> oResetPasswordHandler = new DataProcessHandler<Void, Void, Void>(SettingPasswordActivity.this) {
            @Override
            public void onResult(Void param) {

            }

            @Override
            public void showDialog() {
            }

            @Override
            public void onError(SAException oException) {
            }
        };
        UserApi mUserApi = UserApi.getInstance();
        mUserApi.logout(getUserManager(), oResetPasswordHandler);
        // Local login data is reset right after the request is issued: the current user becomes an
        // empty UserInfo and the cached copy is cleared.
        Auto11ApplicationLike.getUserManager().setUserInfo(new UserInfo());
        UserInfoCache.init(SettingPasswordActivity.this);
        UserInfoCache.clear();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // 当存在时，清除本身之前的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the characters as typed; unchecked masks them again.
        if (isChecked) {
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
