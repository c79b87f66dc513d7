/*
 * Remembers login user names as one JSON array string in a private SharedPreferences file. init
 * must run first, and release sets prefs back to null. saveUserName blanks the password, reads the
 * stored list, and appends the entry only when the name is new.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cybelor.auto11.base.entity.CacheUserLoginInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 用户名缓存类
 * 
 */
public class UserNameCache {

	private static String json = null;

	private static SharedPreferences prefs = null;

	private static final String PREFERENCES_USERNAME = "auto11_username_preferences";

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFERENCES_USERNAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 释放用户名缓存资源
	 */
	public static void release() {
		prefs = null;
	}

	/**
	 * 清除用户名缓存数据
	 */
	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		// editor.clear empties the whole file.
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取缓存的用户名列表
	 * 
	 * @return 可能为null
	 */
	@SuppressLint("NewApi")
	public static List<CacheUserLoginInfo> getUserNames() {
		// The "[]" default makes a missing key parse to an empty list; null is returned only for
		// stored text that is not a valid JSON array.
		json = prefs.getString(PREFERENCES_USERNAME, "[]");
		JSONArray json_object = null;
		try {
			json_object = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<CacheUserLoginInfo> listUserNames = JsonUtils.parseList(CacheUserLoginInfo.class,
				json_object);
		return listUserNames;
	}

	/**
	 * 保存用户名（不保存密码）
	 * 
	 * @param info
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveUserName(CacheUserLoginInfo info) {
		if (info == null) {
			return;
		}
		// The password is blanked before anything is stored, so no saved entry carries one.
		info.setmPassWord("");
		List<CacheUserLoginInfo> list = getUserNames();
		boolean isAdd = true;
		for (CacheUserLoginInfo cacheUserLoginInfo : list) {
			if (info.getmUserName()
					.equals(cacheUserLoginInfo.getmUserName())) {
				cacheUserLoginInfo.setmPassWord(info.getmPassWord());
				isAdd = false;
				break;
			}
		}
		// Only a new name causes a write. For example, with [alice] stored, saving alice writes
		// nothing, while saving bob stores [alice, bob].
		if (isAdd) {
			list.add(info);
			json = JsonUtils.toJson(list)
					.toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREFERENCES_USERNAME, json);
			editor.commit();
		}
	}
}
