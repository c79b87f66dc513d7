/*
 * Holds small shared settings in one private SharedPreferences file: the last login name, an index
 * into the launch advertising views, and a queue of user events kept as a JSON array. init ignores
 * a null context; every accessor then returns a default ("", 0 or null) or writes nothing.
 * clearUserEvents uses getUserEvents so events already handled at the front of the queue can be
 * dropped while later ones remain.
 */
package com.cybelor.auto11.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.cybelor.auto11.base.entity.UserEventInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 操作共通缓存
 * 
 * 
 */
public class CommonPrefs {
	public static final String COMMON_PREFERENCES = "auto11_common_preferences";

	public static final String LOGIN_NAME = "login_name";
	public static final String LAUNCH_ADS_INDEX = "launch_ads_index";
	public static final String USER_EVENT = "user_event";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		if (context == null) {
			return;
		}
		preferences = context.getSharedPreferences(
				CommonPrefs.COMMON_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * 获取登录时用户名
	 * 
	 * @return 登录时用户名
	 */
    @SuppressWarnings("deprecation")
	public static String getLoginName() {
		if (preferences == null) {
			// Returns an empty string both before init and when no name was saved.
			return "";
		}
		return preferences.getString(LOGIN_NAME, "");
	}

	/**
	 * 保存登录时用户名
	 * 
	 * @return 无
	 */
	@SuppressWarnings("deprecation")
	public static void saveLoginName(String loginName) {
		if (preferences == null) {
			return;
		}

		Editor editor = preferences.edit();
		editor.putString(LOGIN_NAME, loginName);
		editor.commit();
	}

	/**
	 * 获取广告页面的View索引位
	 * 
	 * @return 广告页面的View索引位
	 */
	public static int getLaunchAdsIndex() {
		if (preferences == null) {
			return 0;
		}
		// Defaults to 0 when no index was stored.
		return preferences.getInt(LAUNCH_ADS_INDEX, 0);
	}

	/**
	 * 保存广告页面的View索引位
	 * 
	 */
	public static void saveLaunchAdsIndex(int index) {
		if (preferences == null) {
			return;
		}

		Editor editor = preferences.edit();
		editor.putInt(LAUNCH_ADS_INDEX, index);
		editor.commit();
	}

	/**
	 * 获取缓存的用户事件
	 * 
	 * @return List<UserEventInfo>
	 */
	public static List<UserEventInfo> getUserEvents() {
		if (preferences == null) {
			return null;
		}

		String json = preferences.getString(USER_EVENT, null);

		// Covers both an absent key and an empty stored string, returning null rather than an
		// empty list.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return JsonUtils.parseList(UserEventInfo.class, new JSONArray(json));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 清除缓存的用户事件（前count个，即已上传的）
	 */
	@SuppressWarnings("deprecation")
	public static void clearUserEvents(int count) {
		if (preferences == null) {
			return;
		}
		// Reads the queue first so the remaining tail can be rewritten. Example: five stored
		// events with count 2 keep the last three; count 5 or more removes the key.
		List<UserEventInfo> events = getUserEvents();
		Editor editor = preferences.edit();
		// Events stored after the first count stay. When none was, getUserEvents returns null
		// after this removal.
		if (events != null && events.size() > count) {
			editor.putString(USER_EVENT, JsonUtils.toJsonArray(events.subList(count, events.size())).toString());
		} else {
			editor.remove(USER_EVENT);
		}
		editor.commit();
	}
}
