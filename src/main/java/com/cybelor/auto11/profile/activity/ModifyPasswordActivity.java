/*
 * Changes the account password. A click on the OK button checks the current, new and confirm
 * fields in that order. The first failure is shown in a dialog; otherwise UserApi.changePassword
 * is called. After a successful change a dialog is shown, and its callback logs out on the server,
 * clears the local user info and cache, and returns to HomeActivity, so the app ends up signed
 * out.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;

import java.util.regex.Pattern;

public class ModifyPasswordActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Two lookaheads require at least one digit and at least one ASCII letter, and .{8,30} bounds
     * the length; matches() applies the pattern to the whole string. For example, "abc12345"
     * passes, while "abcdefgh" (no digit) and "ab12" (four characters) fail.
     */
    private static String passwordPattern = "(?=.*\\d)(?=.*[a-zA-Z]).{8,30}";

    private ClearEditText currentPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_modify_password);

        ((CommonTitle) findViewById(R.id.setting_password_title))
                .setOnTitleClickListener(this);
        // Only the OK button is given this listener, so onClick never checks which view was
        // clicked.
        findViewById(R.id.setting_password_ok_btn).setOnClickListener(this);

        currentPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_current_edit);
        newPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_new_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_confirm_edit);
    }

    @Override
    public void onTitleClick(int buttonType) {
        // 0 is the left (back) button of the title bar
        if (buttonType == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when every check passes. Android resource ids are never 0, so 0 can stand for no
        // error. Only the first failing check sets a message.
        int msgId = 0;

        // All three values are trimmed, so leading and trailing spaces are dropped before the
        // pattern and the equality check. The trimmed strings are also what gets sent.
        String current = currentPasswordEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        String confirm = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(current)) {
            msgId = R.string.input_old_password_empty;
        } else if (!Pattern.compile(passwordPattern).matcher(newPwd)
                .matches()) {
            msgId = R.string.input_password_error_tips;
        } else if (!newPwd.equals(confirm)) {
            msgId = R.string.profile_modifypwd_err_confirm;
        }

        if (msgId == 0) {
            DataProcessHandler<Void, Void, Void> mDataProcessHandler = new DataProcessHandler<Void, Void, Void>(
                    this) {

                @Override
                public void onResult(Void result) {
                    DialogHelper
                            .showCustomDialog(ModifyPasswordActivity.this,
                                    3,
                                    "",
                                    getResources()
                                        .getString(
                                            R.string.profile_modify_password_success),
                                    new DialogHelper.SelectCallback() {

                                @Override
                                public void onResult(int index) {
                                    // Any index the dialog reports leads to logout, so every
                                    // choice in the success dialog signs the user out.
                                    logoutToHome();
                                }
                            });
                }
            };

            UserApi.getInstance().changePassword(getUserManager(), current,
                    newPwd, mDataProcessHandler);
        } else {
            DialogHelper.showCustomDialog(this,
                    3, "",
                    getResources().getString(msgId), null);
        }
    }

    private void logoutToHome() {
        // The empty overrides mean the logout request shows no progress dialog and ignores both
        // its error and its result. The local sign-out below runs at once without waiting for the
        // request.
        DataProcessHandler<Void, Void, Void> mLogoutDataProcessHandler = new DataProcessHandler<Void, Void, Void>(
                ModifyPasswordActivity.this) {

            @Override
            public void showDialog() {

            }

            @Override
            public void onError(SAException e) {

            }

            @Override
            public void onResult(Void result) {

            }
        };
        UserApi.getInstance().logout(getUserManager(),
                mLogoutDataProcessHandler);
        // Replaces the stored user with an empty UserInfo and then wipes the cache. init is called
        // with this activity before clear.
        Auto11ApplicationLike.getUserManager().setUserInfo(new UserInfo());

        UserInfoCache.init(this);
        UserInfoCache.clear();

        // 注销后直接跳转至首屏
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so the
        // profile screens do not stay on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
