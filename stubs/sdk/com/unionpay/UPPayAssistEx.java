/*
 * Stand-in for the UnionPay plugin SDK's com.unionpay.UPPayAssistEx (not served on Maven Central).
 * Billing stand-in: startPay opens the stand-in payment screen com.unionpay.uppay.PayActivity, which
 * returns to the calling activity's onActivityResult with extra pay_result = cancel, as the UnionPay
 * plugin does when the user cancels. The calling Context must be an Activity.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";

    /** request code the UnionPay plugin answers with */
    private static final int REQUEST_CODE = 10;

    /** startPay result: the plugin was started */
    private static final int PLUGIN_VALID = 0;
    /** startPay result: no plugin to start */
    private static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            Log.e(TAG, "startPay needs an Activity");
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, PayActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
