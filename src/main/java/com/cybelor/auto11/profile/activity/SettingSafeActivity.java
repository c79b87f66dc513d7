/*
 * Shows the account security menu with the bound phone number partly masked, and routes each menu
 * item. The login-password item opens either the set-password or the modify-password page
 * depending on the user's flag, while the phone and payment-password items open the same modify
 * page with different step types. The masked phone is refreshed in onResume so a change made on
 * another page shows on return. Account cancellation first asks for confirmation, then posts to
 * the server; on success it clears the login flag, the in-memory user and the cache, and sends the
 * user to HomeActivity through a dialog that cannot be dismissed with the back key.
 */
package com.cybelor.auto11.profile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;

import org.json.JSONObject;

/**
 * @Title: SettingSafeActivity.java
 * @Description: 安全设置页面
 */
public class SettingSafeActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    // 页面标题栏
    private CommonTitle mTitleBar;
    /**
     * Filled by showMaskedPhone both on creation and on every resume.
     */
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_safe);
        mTitleBar = (CommonTitle) findViewById(R.id.setting_safe_title);
        mTitleBar.setOnTitleClickListener(this);
        phoneText = (TextView) this.findViewById(R.id.bind_phone_number);
        showMaskedPhone();
        findViewById(R.id.safe_login_pwd_item).setOnClickListener(this);
        findViewById(R.id.safe_phone_item).setOnClickListener(this);
        findViewById(R.id.safe_pay_pwd_item).setOnClickListener(this);
        findViewById(R.id.safe_cancel_accout_item).setOnClickListener(this);
    }

    // 显示绑定手机号，第4到7位以星号代替
    private void showMaskedPhone() {
        // Requires the phone string to have at least 7 characters, since the second substring
        // starts at index 7; for 11 characters such as 12345678901 the result is 123****8901.
        String sPhone = getUserManager().getUserInfo().getmPhone();
        sPhone = sPhone.substring(0, 3) + "****" + sPhone.substring(7);
        phoneText.setText(sPhone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the phone from the user manager so a number changed on
        // SettingModifyInfoActivity appears when the user returns here.
        showMaskedPhone();
    }

    @Override
    public void onTitleClick(int btnId) {
        // Only button id 0 is handled and closes the page; every other id is ignored.
        switch (btnId) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for the cancel-account item, which only opens a dialog, so nothing is started
        // at the end for it.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.safe_login_pwd_item:
                // 登录密码
                UserInfo userInfo = Auto11ApplicationLike.getUserManager().getUserInfo();
                // The flag on the current UserInfo decides between setting a first password and
                // changing an existing one.
                if (userInfo.ismNeedSetPassword()) {
                    intent = new Intent(SettingSafeActivity.this,
                            SettingPasswordActivity.class);
                    // 设置密码
                } else {
                    // 修改密码
                    intent = new Intent(SettingSafeActivity.this,
                            ModifyPasswordActivity.class);
                }
                break;
            case R.id.safe_phone_item:
                intent = new Intent(getApplicationContext(),
                        SettingModifyInfoActivity.class);
                // The step type tells SettingModifyInfoActivity which flow to run: 0 for the phone
                // item and 2 for the payment-password item.
                intent.putExtra("key-step-type", 0);
                break;
            case R.id.safe_pay_pwd_item:
                intent = new Intent(getApplicationContext(),
                        SettingModifyInfoActivity.class);
                intent.putExtra("key-step-type", 2);
                break;
            case R.id.safe_cancel_accout_item:
                DialogHelper.showCustomDialog(SettingSafeActivity.this,
                        2, "",
                        "注销后无法恢复，您确定要注销该账户吗？",
                        new DialogHelper.SelectCallback() {
                            @Override
                            public void onResult(int resultCode) {
                                // Only the positive button proceeds; any other result leaves the
                                // account untouched.
                                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                                    cancelAccount();
                                }
                            }
                        });
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * @Title: cancelAccount
     * @Description: 注销账户
     */
    private void cancelAccount() {
        OkHttpRequester httpRequester = new OkHttpRequester(false);
        // The request carries no JSON body; failures go to handleError through onFailure2.
        httpRequester.postJson(ApiUrls.cancelAccountUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                //重置是否登录状态
                Auto11ApplicationLike.setmLogined(false);
                //清除缓存
                Auto11ApplicationLike.getUserManager().setUserInfo(new UserInfo());
                UserInfoCache.init(SettingSafeActivity.this);
                UserInfoCache.clear();
                // 提示注销成功，确认后返回首页
                DialogHelper.disableBackKey(DialogHelper.showCustomDialog(SettingSafeActivity.this, 3, "",
                        "您的账户注销成功",
                        new DialogHelper.SelectCallback() {
                            @Override
                            public void onResult(int resultCode) {
                                Intent intent = new Intent(getApplicationContext(),
                                        HomeActivity.class);
                                // 当存在时，清除本身之前的Activity
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }));
            }

            @Override
            public void showErrorToast(String msg) {
                super.showErrorToast(msg);
            }

            @Override
            public void onFailure2(SAException oException) {
                // Failures leave the local login state as it was, because clearing happens only in
                // onSuccess.
                handleError(oException);
            }
        });
    }
}
