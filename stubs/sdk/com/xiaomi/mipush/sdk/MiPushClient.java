/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (not served on Maven Central).
 * There is no push server here: registerPush makes a random registration id, keeps it for the app id
 * (SharedPreferences "mipush"), and sends the register command result to the app's
 * PushMessageReceiver the way the push service would, as a broadcast with ACTION_RECEIVE_MESSAGE
 * addressed to each receiver of this package that the package manager lists for that action.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static final String PREFS_NAME = "mipush";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_REG_ID = "regId";

    public static void registerPush(Context context, String appId, String appKey) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null || !appId.equals(prefs.getString(KEY_APP_ID, null))) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            regId = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).commit();
        }
        Logger.log("register push, appId=" + appId + ", regId=" + regId);

        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(COMMAND_REGISTER);
        message.setResultCode(0L);
        message.setCommandArguments(Collections.singletonList(regId));
        sendToReceivers(appContext, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KEY_COMMAND, message);
    }

    private static void sendToReceivers(Context context, String action, String key, Serializable message) {
        Intent query = new Intent(action);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers == null || receivers.isEmpty()) {
            Logger.log("no PushMessageReceiver declared for " + action);
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.putExtra(key, message);
            context.sendBroadcast(intent);
        }
    }
}
