/*
 * Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService: analytics are not sent
 * anywhere in this build, so every call does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }
}
