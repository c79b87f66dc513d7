/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageReceiver (not served on Maven
 * Central). The app declares its subclass in the manifest for the actions below. onReceive turns the
 * broadcast into the callbacks:
 * - ACTION_RECEIVE_MESSAGE with a MiPushMessage under KEY_MESSAGE: onNotificationMessageClicked when
 *   the message isNotified(), otherwise onReceivePassThroughMessage;
 * - ACTION_MESSAGE_ARRIVED with a MiPushMessage: onNotificationMessageArrived;
 * - ACTION_RECEIVE_MESSAGE or ACTION_ERROR with a MiPushCommandMessage under KEY_COMMAND:
 *   onCommandResult, and for the register command also onReceiveRegisterResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
        Serializable command = intent.getSerializableExtra(KEY_COMMAND);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, pushMessage);
            } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
                if (pushMessage.isNotified()) {
                    onNotificationMessageClicked(context, pushMessage);
                } else {
                    onReceivePassThroughMessage(context, pushMessage);
                }
            }
        } else if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            onCommandResult(context, commandMessage);
            if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
