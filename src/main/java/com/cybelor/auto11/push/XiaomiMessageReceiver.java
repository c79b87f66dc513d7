/*
 * Handles Xiaomi push SDK callbacks. A successful register result saves the registration id in the
 * application and posts it to the server. A notification click reads the BusinessInfo extra, turns
 * it into an intent through CommonUtility and opens it, placing HomeActivity beneath it when
 * HomeActivity is not found as the base of a recent task. Command results and arriving messages
 * store their topic, alias, account or time values in instance fields and log the outcome. mRegId
 * is set in the register callback before regPush reads it.
 */
package com.cybelor.auto11.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.CommonUtility;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送消息的接收器 需要将本类注册在AndroidManifest.xml中
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

	private static String TAG = "XiaomiMessageReceiver";

	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	private String mTopic;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.i(TAG, "onReceivePassThroughMessage is called. " + message.toString());

		// A topic takes priority: when both are present only the topic is stored.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.i(TAG, "onNotificationMessageClicked is called. " + message.toString());
		// A missing key gives null, which isEmpty treats as empty, so the click is ignored.
		String businessInfo = (String) message.getExtra().get("BusinessInfo");
		if (TextUtils.isEmpty(businessInfo))
			return;
		CommonUtility.PageRoute pageRoute = CommonUtility.buildPageIntent(context,
				businessInfo);
		// If no route or intent can be built from the payload, the click does nothing.
		if (pageRoute != null && pageRoute.intent != null) {
			if (isExsitActivity(context, HomeActivity.class)) {
				Log.v(TAG, "App has launched!");
				context.startActivity(pageRoute.intent);
			} else {
				Log.v(TAG, "App not launch");
				// The array starts a fresh task with HomeActivity and puts the target page above
				// it, so Back leads to the home screen; setFlags replaces the flags that
				// makeRestartActivityTask set, leaving only FLAG_ACTIVITY_NEW_TASK, which starting
				// from a non-Activity context requires.
				context.startActivities(new Intent[] {
						Intent.makeRestartActivityTask(new ComponentName(
								context, HomeActivity.class)).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK),
						pageRoute.intent });
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.i(TAG, "onNotificationMessageArrived is called. " + message.toString());

		// Same topic-over-alias choice as for pass-through messages.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.i(TAG, "onCommandResult is called. " + message.toString());

		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing arguments become null instead of throwing, e.g. an empty list gives null for
		// both.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log;

		if ("register".equals(command)) {
			// Result code 0 is treated as success for every command.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "register_success";
			} else {
				log = "register_fail";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;

				log = "set_alias_success:" + mAlias;
			} else {
				log = "set_alias_fail:" + message.getReason();
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// On unset the stored value is the argument, i.e. the alias just removed.
				mAlias = cmdArg1;
				log = "unset_alias_success:" + mAlias;
			} else {
				log = "unset_alias_fail:" + message.getReason();
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "set_account_success:" + mAccount;
			} else {
				log = "set_account_fail:" + message.getReason();
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "unset_account_success:" + mAccount;
			} else {
				log = "unset_account_fail:" + message.getReason();
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "subscribe_topic_success:" + mTopic;
			} else {
				log = "subscribe_topic_fail:" + message.getReason();
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "unsubscribe_topic_success:" + mTopic;
			} else {
				log = "unsubscribe_topic_fail:" + message.getReason();
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// accept-time carries two arguments, the start and end of the accepted period.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = "set_accept_time_success";
			} else {
				log = "set_accept_time_fail:" + message.getReason();
			}
		} else {
			// Unknown commands log only the SDK's reason text.
			log = message.getReason();
		}

		Log.i(TAG, log);

	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String log;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "register_success RegId = " + mRegId;
				// The id is saved in the application first, then regPush sends the mRegId field
				// set just above, so this order must stay.
				Auto11ApplicationLike.setRegId(mRegId);
				regPush();
			} else {
				log = "register_fail";
			}
		} else {
			log = message.getReason();
		}
		Log.i(TAG, log);
	}

	private void regPush() {
		// Body holds PushCategory 1 and the reg id; if a put throws, the trace is printed and the
		// request is still sent with what was added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PushCategory", 1);
			jsonObject.put("PushRegId", mRegId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is wrapped with the current user's package head before posting.
		JSONObject postRequest = RequestPackager.wrap(Auto11ApplicationLike.getUserManager().getPackageHead(),
				jsonObject);
		new OkHttpRequester(false).postString(ApiUrls.pushRegIdUrl, postRequest.toString(),
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object arg0) {
						Log.i(TAG, "send regid to server success");
					}

					// The failure and toast callbacks are empty, so a failed post leaves no trace
					// here.
					@Override
					public void onFailure2(SAException e) {
					}

					@Override
					public void showErrorToast(String message) {
					}
				});

	}

	/**
	 * Returns true only if the class resolves to an installed component and it is the base
	 * activity of one of up to 10 running tasks that getRunningTasks returns.
	 */
	private boolean isExsitActivity(Context context, Class<?> cls) {
		ComponentName cmpName = new Intent(context, cls)
				.resolveActivity(context.getPackageManager());
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am
					.getRunningTasks(10); // 获取最近启动的10个Task信息
			Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfoList
					.iterator();

			// Only a task's base activity is compared, so HomeActivity higher up in a task does
			// not count.
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo taskInfo = iterator.next();
				// 找到存在的activity
				if (taskInfo.baseActivity.equals(cmpName)) {
					return true; // 说明它已经启动了
				}
			}
		}
		return false;
	}
}
