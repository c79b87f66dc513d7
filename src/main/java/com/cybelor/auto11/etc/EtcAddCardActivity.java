/*
 * Screen that collects an ETC card number and a plate number, posts them as JSON to the bind-card
 * endpoint and finishes with RESULT_OK on success. The bind button is disabled while a request is
 * in flight and re-enabled by both failure callbacks, so repeated taps do not start a second
 * request. The title bar's first position closes the screen without setting a result.
 */
package com.cybelor.auto11.etc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加（绑定）ETC卡。绑定成功后以 RESULT_OK 返回，EtcManagerActivity 据此重新加载卡列表。
 */
public class EtcAddCardActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private EditText mCardNoEdit;
    private EditText mCarNoEdit;
    private Button mBindBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_add_card);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCardNoEdit = (EditText) findViewById(R.id.card_no_edit);
        mCarNoEdit = (EditText) findViewById(R.id.car_no_edit);
        mBindBtn = (Button) findViewById(R.id.bind_btn);

        commonTitle.setOnTitleClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 is the back action. Finishing here leaves the default RESULT_CANCELED, so the
        // caller does not reload.
        if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn:
                bindCard();
                break;
        }
    }

    /**
     * 绑定etc卡号
     */
    private void bindCard() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty. The card number
        // is checked first, so with both fields empty only the card prompt appears.
        String cardNo = mCardNoEdit.getText().toString().trim();
        String carNo = mCarNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(this, "请输入ETC卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(carNo)) {
            Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The body is {"CardNo": ..., "CarNo": ...}. A JSONException here is only logged, and the
        // request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CardNo", cardNo);
            jsonObject.put("CarNo", carNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Disabled before the request is sent. Only onFailure2 and showErrorToast turn it back on;
        // success finishes the screen instead.
        mBindBtn.setEnabled(false);
        new OkHttpRequester(true).postJson(ApiUrls.etcBindCardUrl, jsonObject, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(EtcAddCardActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure2(SAException e) {
                // Errors are shown through the activity's handleError, then the button is restored
                // so the user can retry.
                EtcAddCardActivity.this.handleError(e);
                mBindBtn.setEnabled(true);
            }

            @Override
            public void showErrorToast(String errStr) {
                // Keeps the default error toast and also restores the button, for errors reported
                // through this path rather than onFailure2.
                super.showErrorToast(errStr);
                mBindBtn.setEnabled(true);
            }
        });
    }
}
