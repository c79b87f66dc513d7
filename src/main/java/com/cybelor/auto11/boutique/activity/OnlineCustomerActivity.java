/*
 * Shows the customer-service phone number and opens the dialer with it. onCreate binds the title,
 * text and button, then posts a Type 1 request. A non-empty Desc in the response is stored in
 * servicePhone, shown, and enables the call button. A request failure goes to the base activity's
 * handleError. Clicking the button builds a tel: URI from servicePhone for ACTION_DIAL.
 */
package com.cybelor.auto11.boutique.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服
 * 
 * 在线客服经客服热线提供：页面给出说明和客服电话，按钮打开拨号。电话号码与设置页"联系客服"相同，
 * 由 getDescInfoByTypeUrl（Type 1）取得；号码到达前按钮不可用。
 */
public class OnlineCustomerActivity extends BaseActivity
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private TextView phoneView;
    private Button callButton;
    /** 客服电话 */
    private String servicePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_customer);
        ((CommonTitle) findViewById(R.id.online_customer_title)).setOnTitleClickListener(this);
        phoneView = (TextView) findViewById(R.id.online_customer_phone);
        callButton = (Button) findViewById(R.id.online_customer_call);
        callButton.setOnClickListener(this);
        requestServicePhone();
    }

    private void requestServicePhone() {
        JSONObject param = new JSONObject();
        try {
            param.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getDescInfoByTypeUrl, param, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // A response without Desc throws JSONException here. It is caught below, and
                    // the number and button are left untouched.
                    String desc = ((JSONObject) obj).getString("Desc");
                    // An empty Desc also leaves the button as it was, so no dial happens with an
                    // empty number.
                    if (!TextUtils.isEmpty(desc)) {
                        servicePhone = desc;
                        phoneView.setText(servicePhone);
                        callButton.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // servicePhone is only set in onSuccess, together with enabling this button.
        if (v.getId() == R.id.online_customer_call) {
            // 拨号界面由用户确认拨出，无需电话权限
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone)));
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Only title id 0 closes the page; other ids are ignored.
        if (0 == id) {
            finish();
        }
    }
}
