/*
 * Stores the home page module list as a JSON array string, and the screen height and width as
 * integers, all in one private SharedPreferences file. For a null context, init logs and leaves
 * the preferences unset; every method then logs and returns null, 0 or nothing instead of touching
 * storage. getHomeModules and saveHomeModules round-trip the list through JsonUtils.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 用于存储首页活动信息的json串和屏幕尺寸
 * 
 */
public class HomeActivityPrefs {

	public static final String HOMEACTIVITYINFO = "auto11_activityinfo_preferences";

	private static SharedPreferences mSettingPreferences;
	/**
	 * Keeps the last JSON text read or written by this class.
	 */
	private static String json;

	public static void init(Context context) {
		if (context == null) {
			Log.e("home_activityinfo_pref", "context is null");
			return;
		}
		mSettingPreferences = context.getSharedPreferences(
				HomeActivityPrefs.HOMEACTIVITYINFO, Context.MODE_PRIVATE);
	}

	/**
	 * 获取 首页信息
	 * 
	 */
	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	public static List<HomeModulInfo_V2> getHomeModules() {
		if (mSettingPreferences == null) {
			Log.e("home_activityinfo_pref", "mSettingPreferences is null");
			return null;
		}
		// The default "[]" makes a missing entry parse as an empty JSON array rather than fail.
		json = mSettingPreferences.getString(HomeActivityPrefs.HOMEACTIVITYINFO, "[]");
		try {
			return JsonUtils.parseList(HomeModulInfo_V2.class, new JSONArray(json));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the stored text is not a valid JSON array.
		return null;
	}

	/**
	 * 保存首页信息
	 * 
	 */

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void saveHomeModules(List<HomeModulInfo_V2> homemodul) {
		if (mSettingPreferences == null) {
			Log.e("home_activityinfo_pref", "mSettingPreferences is null");
			return;
		}
		json = JsonUtils.toJsonArray(homemodul).toString();
		Editor editor = mSettingPreferences.edit();
		editor.putString(HomeActivityPrefs.HOMEACTIVITYINFO, json);
		editor.commit();
	}

	/**
	 * 保存屏幕的尺寸
	 * 
	 */
	public static void saveScreenSize(int height, int width) {
		if (mSettingPreferences == null) {
			Log.e("home_activityinfo_pref", "mSettingPreferences is null");
			return;
		}

		Editor editor = mSettingPreferences.edit();
		// Height and width share the module file but sit under their own keys, so saving one group
		// leaves the other unchanged.
		editor.putInt("height", height);
		editor.putInt("width", width);
		editor.commit();
	}

	/**
	 * 获取屏幕的高度
	 * 
	 */
	public static int getScreenHeight() {
		if (mSettingPreferences == null) {
			Log.e("home_activityinfo_pref", "mSettingPreferences is null");
			return 0;
		}

		// 0 means either not initialised or never saved.
		return mSettingPreferences.getInt("height", 0);
	}

	/**
	 * 获取屏幕的宽度
	 * 
	 */
	public static int getScreenWidth() {
		if (mSettingPreferences == null) {
			Log.e("home_activityinfo_pref", "mSettingPreferences is null");
			return 0;
		}

		return mSettingPreferences.getInt("width", 0);
	}

}
