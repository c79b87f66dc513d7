/*
 * Static helper that sends the given intent as a broadcast through the supplied context.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {

	public static void send(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}

}
