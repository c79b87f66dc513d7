/*
 * Stand-in for the UnionPay plugin's payment screen com.unionpay.uppay.PayActivity (not served on Maven
 * Central). Billing stand-in: no payment can be made here, so it returns at once with
 * pay_result = cancel, the plugin's answer when the user cancels.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
