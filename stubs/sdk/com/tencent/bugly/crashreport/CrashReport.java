package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's crash reporting, a service that cannot be reached here (the real SDK
 * sends reports to its own servers). Initialising only records the app id; nothing is reported.
 */
public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.i("CrashReport", "crash reporting stand-in, app id " + appId);
    }
}
