/*
 * Records a per-factory "suggestion read" flag, keyed by pid, as one JSON array string in a
 * private SharedPreferences file. init ignores a null context. Every method except clear returns
 * null, false, or does nothing while prefs is unset. The save and remove methods read the whole
 * list through getFactories, change it in memory, and write the whole array back.
 */
package com.cybelor.auto11.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cybelor.auto11.base.entity.TransFactoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

public class TransFactoryCache {

	private static String json = null;

	private static SharedPreferences prefs = null;

	/**
	 * Used both as the preferences file name and as the key of the stored array.
	 */
	private static final String FILE_NAME = "auto11_tans_factory_preferences";

	public static void init(Context context) {
		if (context == null) {
			return;
		}
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 清除商家缓存数据
	 */
	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		// editor.clear empties every key in this file, not only the factory array.
		editor.clear();
		editor.commit();
	}

	public static List<TransFactoryInfo> getFactories() {
		if (prefs == null) {
			return null;
		}
		json = prefs.getString(FILE_NAME, null);
		// The results differ on purpose: null means prefs is unset or the stored text failed to
		// parse, while an empty list means nothing has been stored yet.
		if (json == null) {
			return new ArrayList<TransFactoryInfo>();
		}
		JSONArray json_object = null;
		try {
			json_object = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<TransFactoryInfo> transFactoryList = JsonUtils.parseList(
				TransFactoryInfo.class, json_object);
		return transFactoryList;
	}

	/**
	 * 查询某个商家的建议是否已读
	 * 
	 * @param pid
	 */
	public static boolean isReadSuggest(String pid) {
		List<TransFactoryInfo> transFactoryInfoList = getFactories();
		if (transFactoryInfoList == null) {
			Log.e("TransFactorySharePreferences",
					"transFactoryInfoList is null");
			// Returns false both when the list cannot be read and when no entry has this pid, so
			// an unknown factory reads as unread.
			return false;
		}

		for (TransFactoryInfo transFactoryInfo : transFactoryInfoList) {
			if (transFactoryInfo.getmPid().equals(pid)) {
				return transFactoryInfo.ismIsReadSuggest();
			}
		}
		return false;
	}

	/**
	 * 存储添加的商家信息到本地
	 * 
	 * @param transFactory
	 */
	public static void saveFactory(TransFactoryInfo transFactory) {
		if (prefs == null) {
			return;
		}
		List<TransFactoryInfo> transFactoryInfoList = getFactories();
		if (transFactoryInfoList == null) {
			Log.e("TransFactorySharePreferences",
					"transFactoryInfoList is null");
			return;
		}

		boolean isAdd = true;
		for (TransFactoryInfo transFactoryInfo : transFactoryInfoList) {
			// For an existing pid, only the read flag is copied onto the stored entry, and the
			// other fields of transFactory are not saved. A new pid is appended as a whole.
			if (transFactory.getmPid().equals(transFactoryInfo.getmPid())) {
				isAdd = false;
				transFactoryInfo.setmIsReadSuggest(transFactory
						.ismIsReadSuggest());
				break;
			}
		}
		if (isAdd) {
			transFactoryInfoList.add(transFactory);
		}
		json = JsonUtils.toJson(transFactoryInfoList).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(FILE_NAME, json);
		editor.commit();
	}

	/**
	 * 删除某个商家的记录
	 * 
	 * @param pid
	 */
	public static void removeFactory(String pid) {
		if (prefs == null) {
			return;
		}
		List<TransFactoryInfo> transFactoryInfoList = getFactories();
		if (transFactoryInfoList == null) {
			Log.e("TransFactorySharePreferences",
					"transFactoryInfoList is null");
			return;
		}

		for (TransFactoryInfo transFactoryInfo : transFactoryInfoList) {
			if (pid.equals(transFactoryInfo.getmPid())) {
				// Only the first entry with this pid is removed, and the list is written only in
				// that case. The loop breaks right after the removal, so the iterator is not
				// advanced over the changed list.
				transFactoryInfoList.remove(transFactoryInfo);
				json = JsonUtils.toJson(transFactoryInfoList).toString();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(FILE_NAME, json);
				editor.commit();
				break;
			}
		}
	}
}
