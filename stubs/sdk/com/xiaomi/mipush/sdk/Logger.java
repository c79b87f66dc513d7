/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.Logger (not served on Maven Central). The SDK's
 * messages go to the LoggerInterface set here, or to android.util.Log while none is set.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static final String TAG = "MiPush";

    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        } else {
            Log.d(TAG, content);
        }
    }
}
