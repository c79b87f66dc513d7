/*
 * Keeps search keywords as one JSON array string in a private SharedPreferences file, stored under
 * a key equal to the file name. init must be called before the other methods, because prefs stays
 * null until then and again after release. addHistory reads the list through getHistory, puts a
 * new keyword at the front, and writes the whole array back.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 历史记录缓存类
 * 
 */
public class SearchHistoryCache {

	/**
	 * Holds the last string read or written. It is static and shared by all calls.
	 */
	private static String json = null;

	private static SharedPreferences prefs = null;

	private static final String PREFERENCES_SEARCHHISTORY = "auto11_searchhistory_preferences";

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFERENCES_SEARCHHISTORY,
				Context.MODE_PRIVATE);
	}

	/**
	 * 释放搜索历史缓存资源
	 */
	public static void release() {
		prefs = null;
	}

	/**
	 * 清除搜索历史缓存数据
	 */
	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		// In SharedPreferences, putString with null removes the key, so the next getHistory falls
		// back to "[]".
		editor.putString(PREFERENCES_SEARCHHISTORY, null);
		editor.commit();
	}

	/**
	 * 获取搜索历史
	 * 
	 * @return 可能为null
	 */
	@SuppressLint("NewApi")
	public static List<String> getHistory() {
		// The "[]" default makes a missing key parse to an empty list; null is returned only when
		// the stored text is not a valid JSON array.
		json = prefs.getString(PREFERENCES_SEARCHHISTORY, "[]");
		JSONArray json_object = null;
		try {
			json_object = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<String> listHistory = JsonUtils.parseList(String.class,
				json_object);
		return listHistory;
	}

	/**
	 * 保存搜索关键字
	 * 
	 * @param keyword
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void addHistory(String keyword) {
		List<String> listKeyword = getHistory();
		boolean isAdd = true;
		// A keyword already in the list keeps its place and is not added again. For example, [b,
		// a] plus a stays [b, a], while [b, a] plus c becomes [c, b, a].
		for (String history : listKeyword) {
			if (keyword.equals(history)) {
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			listKeyword.add(0, keyword);
		}
		json = JsonUtils.toJson(listKeyword).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCES_SEARCHHISTORY, json);
		editor.commit();
	}
}
