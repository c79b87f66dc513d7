/*
 * Keeps the vehicle records used for reservations as one JSON array string in a private
 * SharedPreferences file, plus the selected category pid under a separate key in that file.
 * addCarArchive and removeCarArchive each read the whole list through getCarArchives, change it in
 * memory and write it back, matching records by plate number. init must run first, since no method
 * checks for a missing preferences object.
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
public class ReservationCarArchivePrefs {

	public static final String CAR_ARCHIVE = "auto11_reservation_cararchiveinfo_preferences";

	private static SharedPreferences preferences;
	private static String json;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(ReservationCarArchivePrefs.CAR_ARCHIVE, Context.MODE_PRIVATE);
	}

	/**
	 * 清空缓存
	 * 
	 * @return 无
	 */
	@SuppressWarnings("deprecation")
	public static void clearCarArchives() {
		Editor editor = preferences.edit();

		// A null string removes the key, so the next read returns an empty list; the selected
		// category pid is kept.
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

		// The guard tests the car style, while the matching below uses the plate number.
		if (carArchive == null || carArchive.getmCarStyle() == null) {
			return;
		}

		List<CarArchiveInfo> list = getCarArchives();

		// 检查list中有没有相同车牌号的车辆信息
		boolean addCarArchiveFlag = true;
		// With more than two stored records the oldest is dropped first, e.g. [A,B,C] plus D is
		// saved as [B,C,D].
		if (list.size() > 2) {
			list.remove(0);
		}

		for (CarArchiveInfo mCarArchiveInfo : list) {
			// A record whose plate number is already in the list is not added again.
			if (carArchive.getmPlateNumber().equals(mCarArchiveInfo.getmPlateNumber())) {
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

	/**
	 * 当用户删除车辆信息时，更新车辆缓存信息
	 * 
	 * @param carArchive
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void removeCarArchive(CarArchiveInfo carArchive) {

		if (carArchive == null || carArchive.getmCarStyle() == null) {
			return;
		}

		List<CarArchiveInfo> list = getCarArchives();

		// Counts positions up to the matching plate; when none matches it ends equal to
		// list.size().
		int removeId = 0;
		// 查找list中相同车牌号的车辆信息的位置
		for (CarArchiveInfo mCarArchiveInfo : list) {
			if (carArchive.getmPlateNumber().equals(mCarArchiveInfo.getmPlateNumber())) {
				break;
			}
			removeId++;
		}

		// Example: with plates [X,Y,Z], removing Y stops at 1 and removes it; removing W reaches
		// 3, so nothing is removed and the list is rewritten unchanged.
		if (removeId < list.size()) {
			list.remove(removeId);
		}

		json = JsonUtils.toJsonArray(list).toString();

		Editor editor = preferences.edit();
		editor.putString(CAR_ARCHIVE, json);
		editor.commit();
	}

	/**
	 * 保存选中的分类pid
	 * 
	 * @param categoryPid
	 */
	@SuppressWarnings("deprecation")
	public static void saveSelectedCategoryPid(String categoryPid) {
		Editor editor = preferences.edit();

		// Kept in the record file under its own key; clearCarArchives leaves it in place.
		editor.putString("auto11_reservation_selected_category_pid_preferences", categoryPid);
		editor.commit();
	}

	/**
	 * 获取选中的分类pid
	 */
	public static String getSelectedCategoryPid() {
		// Returns "" when no category was saved.
		return preferences.getString("auto11_reservation_selected_category_pid_preferences", "");
	}
}
