/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served on Maven Central). Billing
 * stand-in: no payment can be made here, so pay answers at once, in Alipay's documented result format,
 * that the user cancelled (resultStatus 6001, 用户中途取消).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static final String TAG = "PayTask";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 同步调用，需在工作线程执行
     */
    public String pay(String orderInfo) {
        Log.i(TAG, "pay from " + activity.getClass().getSimpleName() + ": not paid, cancelled");
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
