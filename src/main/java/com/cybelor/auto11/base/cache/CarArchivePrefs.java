/*
 * Keeps a short history of vehicle records as one JSON array string in a private SharedPreferences
 * file. Reads parse the string into CarArchiveInfo objects. addCarArchive reads the list, trims
 * it, skips duplicates by car style pid and writes the whole array back. init must run first,
 * since no method checks for a missing preferences object.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cybelor.auto11.base.entity.CarArchiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 车辆信息缓存调用类
 * 
 */
public class CarArchivePrefs {

	public static final String CAR_ARCHIVE = "auto11_cararchiveinfo_preferences";

	private static SharedPreferences preferences;
	private static String json;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(CarArchivePrefs.CAR_ARCHIVE, Context.MODE_PRIVATE);
	}

	/**
	 * 清空缓存
	 * 
	 * @return 无
	 */
	@SuppressWarnings("deprecation")
	public static void clearCarArchives() {
		Editor editor = preferences.edit();

		// A null string removes the key, so getCarArchives then returns an empty list.
		editor.putString(CAR_ARCHIVE, null);
		editor.commit();
	}

	/**
	 * 获取车型数据
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static List<CarArchiveInfo> getCarArchives() {
		json = preferences.getString(CAR_ARCHIVE, null);

		if (json == null) {
			// No stored array yields a new empty list rather than null.
			return new ArrayList<CarArchiveInfo>();
		}

		try {
			return JsonUtils.parseList(CarArchiveInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when the stored text is not a valid JSON array.
		return null;
	}

	/**
	 * 当用户输入新的车辆信息时，更新车辆缓存信息
	 * 
	 * @param carArchive
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void addCarArchive(CarArchiveInfo carArchive) {

		if (carArchive == null || carArchive.getmCarStylePid() == null) {
			return;
		}

		List<CarArchiveInfo> list = getCarArchives();

		// 检查list中有没有相同的车型信息
		boolean addCarArchiveFlag = true;
		// With more than two stored entries the oldest is dropped before the duplicate check, e.g.
		// [A,B,C] plus D is saved as [B,C,D].
		if (list.size() > 2) {
			list.remove(0);
		}

		for (CarArchiveInfo mCarArchiveInfo : list) {
			// A record whose pid already appears is not added a second time, though the trim above
			// still takes effect.
			if (carArchive.getmCarStylePid().equals(mCarArchiveInfo.getmCarStylePid())) {
				addCarArchiveFlag = false;
				break;
			}
		}

		if (addCarArchiveFlag) {
			list.add(carArchive);
		}

		json = JsonUtils.toJsonArray(list).toString();

		Editor editor = preferences.edit();
		editor.putString(CAR_ARCHIVE, json);
		editor.commit();
	}

}
