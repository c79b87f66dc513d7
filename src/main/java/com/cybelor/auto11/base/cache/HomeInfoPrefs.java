/*
 * Caches home page data in one private SharedPreferences file: a HomeInfo object as a JSON object
 * string, the tab configuration list as a JSON array string, and plain strings for city and area
 * pid. Each getter parses what the matching saver wrote. All methods log and return null or do
 * nothing when init was skipped or given a null context. HOMEINFO names both the file and the
 * HomeInfo key, while MENUINFO is only a key inside that same file.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.cybelor.auto11.base.entity.HomeInfo;
import com.cybelor.auto11.base.entity.TabConfigInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 首页信息缓存调用类
 * 
 * 
 */
public class HomeInfoPrefs {

	public static final String HOMEINFO = "auto11_homeinfo_preferences";
	public static final String MENUINFO = "auto11_menuinfo_preferences";

	private static SharedPreferences preferences;
	/**
	 * Shared by every read and write here; it holds the most recent JSON text handled.
	 */
	private static String json;

	public static void init(Context context) {
		if (context == null) {
			Log.e("HomeInfoSP", "context is null");
			return;
		}
		preferences = context.getSharedPreferences(HomeInfoPrefs.HOMEINFO, Context.MODE_PRIVATE);
	}

	/**
	 * 获取 首页信息
	 * 
	 */
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public static HomeInfo getHomeInfo() {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return null;
		}
		// The "[]" default is not a JSON object, so when nothing was saved the JSONObject
		// constructor throws and the method returns null.
		json = preferences.getString(HomeInfoPrefs.HOMEINFO, "[]");
		try {
			return JsonUtils.parseObject(HomeInfo.class, new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 保存首页信息
	 * 
	 */
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public static void saveHomeInfo(HomeInfo homeInfo) {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return;
		}
		// The whole HomeInfo replaces the previous stored object.
		json = JsonUtils.toJsonObject(homeInfo).toString();
		Editor editor = preferences.edit();
		editor.putString(HomeInfoPrefs.HOMEINFO, json);
		editor.commit();
	}

	/**
	 * 获取 菜单栏 信息
	 * 
	 */

	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public static List<TabConfigInfo> getTabConfigs() {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return null;
		}

		// With nothing saved, the "[]" default parses as an empty JSON array.
		json = preferences.getString(HomeInfoPrefs.MENUINFO, "[]");
		try {
			return JsonUtils.parseList(TabConfigInfo.class, new JSONArray(json));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the stored tab text is not a valid JSON array.
		return null;

	}

	/**
	 * 保存 菜单栏 信息
	 * 
	 */
	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	public static void saveTabConfigs(List<TabConfigInfo> tabinfo) {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return;
		}
		json = JsonUtils.toJsonArray(tabinfo).toString();
		Editor editor = preferences.edit();
		editor.putString(HomeInfoPrefs.MENUINFO, json);
		editor.commit();
	}

	/**
	 * 保存城市
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void saveCity(String city) {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return;
		}
		Editor editor = preferences.edit();
		// Stored under its own plain key in the same file as the home and tab JSON.
		editor.putString("city", city);
		editor.commit();
	}

	/**
	 * 获取城市
	 * 
	 */

	public static String getCity() {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return null;
		}

		// Null when no city was saved or init did not run.
		return preferences.getString("city", null);
	}

	/**
	 * 保存区域
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void saveAreaPid(String areaPid) {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return;
		}
		Editor editor = preferences.edit();
		editor.putString("area_pid", areaPid);
		editor.commit();
	}

	/**
	 * 获取区域
	 * 
	 */

	public static String getAreaPid() {
		if (preferences == null) {
			Log.e("HomeInfoSP", "mSettingPreferences is null");
			return null;
		}

		// Null when no area pid was saved or init did not run.
		return preferences.getString("area_pid", null);
	}


}
