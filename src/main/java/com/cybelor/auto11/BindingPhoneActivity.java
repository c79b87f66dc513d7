/*
 * Screen that links a phone number to the account named by the "username" extra, signing the user
 * in with an SMS code. requestSmsCode checks the phone and asks AccountApi for a code; on success
 * a countdown on handler keeps the code button disabled. submitBinding checks the phone and code
 * and calls loginBySms; the returned UserInfo goes into the shared user manager and the screen
 * closes. Leaving through the title back button or the back key calls logout instead, which clears
 * the local login state.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.UserApi;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.utlis.CommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: BindingPhoneActivity<br>
 * Description: 绑定手机界面<br>
 *
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsCodeButton;
    private TextView smsCodeTip;
    private Button submitButton;
    private TextView notesView;

    private String username;

    /**
     * Created on first schedule and then reused, so removeCallbacks in scheduleCountdown can find
     * the pending run.
     */
    private CountdownTask countdownTask;
    /**
     * Main-thread Handler that carries the countdown ticks; onDestroy clears everything pending on
     * it.
     */
    public Handler handler = new Handler();
    /**
     * Seconds left to show: -1 until a code request succeeds, then STATE_COUNTDOWN.
     */
    private int countdown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        UserInfoCache.init(this);
        UserNameCache.init(this);
        username = getIntent().getStringExtra("username");
        CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.binding_phone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.binding_smscode_edit);
        smsCodeButton = (Button) findViewById(R.id.binding_get_smscode_btn);
        smsCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.binding_submit_btn);
        submitButton.setOnClickListener(this);
        notesView = (TextView) findViewById(R.id.binding_notes);
        // The notes arrive asynchronously; notesView is changed only when a non-empty Desc comes
        // back.
        requestNotes();
        smsCodeTip = (TextView) findViewById(R.id.binding_smscode_tip);
        // Colour and click spans cover the whole phrase; the click opens OnlineCustomerActivity.
        // The phrase and a closing sentence are appended after the tip's layout text.
        SpannableString contactService = new SpannableString("联系客服");
        contactService.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reservation_text)), 0, contactService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactService.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), OnlineCustomerActivity.class);
                startActivity(intent);
            }
        }, 0, contactService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        smsCodeTip.append(contactService);
        smsCodeTip.append("，我们会及时为您解决问题！");
        // Without LinkMovementMethod the ClickableSpan above would not react to taps.
        smsCodeTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Posts Type 2 to the description endpoint and shows the trimmed Desc field. An empty Desc
     * leaves the view unchanged, a missing Desc throws a JSONException that is only printed, and
     * request failures are ignored.
     */
    private void requestNotes() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(false).postJson(ApiUrls.getDescInfoByTypeUrl, jsonBody, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                String responseString = null;
                JSONObject mResponse = (JSONObject) result;
                try {
                    responseString = mResponse.getString("Desc");
                    if (responseString == null || responseString.equals("")) {
                        return;
                    }
                    notesView.setText(responseString.trim());
                    notesView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure2(SAException e) {
            }

        });

    }

    /**
     * Checks stop at the first problem: empty phone, then a phone CommonUtility rejects, then an
     * empty code. errorStringId 0 means no error, since valid resource ids are nonzero.
     */
    private void submitBinding() {
        String phone = phoneEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        int errorStringId = 0;
        if (phone == null || phone.length() == 0) {
            errorStringId = R.string.modify_info_err_phone_empty;
        } else if (!CommonUtility.isPhoneNumber(phone)) {
            errorStringId = R.string.modify_info_err_phone_err;
        } else if (smsCode == null || smsCode.length() == 0) {
            errorStringId = R.string.modify_info_err_smscode_empty;
        }
        if (errorStringId != 0) {
            DialogHelper.showCustomDialog(this, 1, "", getString(errorStringId), null);
            return;
        }
        // On success the returned UserInfo replaces the shared user's info and the screen closes;
        // errors go to the base handler's default handling.
        DataProcessHandler<Void, Void, UserInfo> handler = new DataProcessHandler<Void, Void, UserInfo>(this) {

            @Override
            public void onResult(UserInfo userInfo) {
                Auto11ApplicationLike.getUserManager().setUserInfo(userInfo);
                finish();
            }

            @Override
            public void onError(SAException e) {
                super.onError(e);
            }
        };
        // Sends the account username from the Intent extra together with the entered phone and
        // code.
        AccountApi.getInstance().loginBySms(getUserManager(), username, phone, smsCode, handler);
    }

    /**
     * The server logout is fire-and-forget: its handler shows no dialog and ignores both result
     * and error. Local state is cleared right away, not after the response: the login flag becomes
     * false and the user manager gets an empty UserInfo.
     */
    private void logout() {

        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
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
        UserApi.getInstance().logout(getUserManager(), handler);
        Auto11ApplicationLike.setmLogined(false);
        Auto11ApplicationLike.getUserManager().setUserInfo(new UserInfo());
    }

    /**
     * Checks the phone in the same way and order as submitBinding, then requests a code with type
     * 5. The countdown starts and the button is disabled only on success, so a failed request
     * leaves the button usable.
     */
    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (phone == null || phone.length() == 0) {
            DialogHelper.showCustomDialog(this, 1, "", getString(R.string.modify_info_err_phone_empty), null);
            return;
        } else if (!CommonUtility.isPhoneNumber(phone)) {
            DialogHelper.showCustomDialog(this, 1, "", getString(R.string.modify_info_err_phone_err), null);
            return;
        }
        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(this) {
            @Override
            public void onResult(Void result) {
                // The first tick runs one second later; until then the button keeps its label.
                countdown = STATE_COUNTDOWN;
                scheduleCountdown();
                smsCodeButton.setEnabled(false);
            }
        };
        AccountApi.getInstance().requestSmsCode(getUserManager(), phone, 5, handler);
    }

    private static final int STATE_COUNTDOWN = 60; // 短信验证码获取倒数

    /**
     * Each tick shows the current value, then decrements it and reschedules while the value is
     * zero or above. Starting from 60, the ticks show 60 down to 1. On the 61st tick the 0 text is
     * replaced at once by the get-code label and the button is enabled, about 61 seconds after the
     * request.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            smsCodeButton.setText(countdown + getString(R.string.second));
            countdown--;
            if (countdown >= 0) {
                scheduleCountdown();
            } else {
                smsCodeButton.setText(getString(R.string.get_verification));
                smsCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Removing any pending run before posting keeps a single chain of ticks, so a second
     * successful request restarts the timing instead of running two chains.
     */
    private synchronized void scheduleCountdown() {
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops all pending ticks so none touches the views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int titleIndex) {
        // Title index 0 leaves like the back key: the unfinished login is dropped through logout
        // before the screen closes.
        if (titleIndex == 0) {
            logout();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        logout();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_get_smscode_btn:
                requestSmsCode();
                break;
            case R.id.binding_submit_btn:
                submitBinding();
                break;
        }
    }
}
