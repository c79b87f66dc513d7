/*
 * Persists two lists of violation-query records, remote and local, as separate JSON array strings
 * under two keys of one private SharedPreferences file. Each save serializes a whole list, and
 * each get parses it back into CarTicketInfo objects. init must run first, since no method checks
 * for a missing preferences object.
 */
package com.cybelor.auto11.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cybelor.auto11.base.entity.CarTicketInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.cybelor.auto11.utlis.JsonUtils;

public class CarViolationPrefs {
	
	private static final String PREFS_CAR_VIOLATION = "auto11car_violation_preferences";
	private static final String KEY_REMOTE_CAR_VIOLATION = "preferences_key_remote_car_violation";
	private static final String KEY_LOCAL_CAR_VIOLATION = "preferences_key_local_car_violation";

	private static SharedPreferences preferences;
	
	public static void init(Context context) {
		preferences = context.getSharedPreferences(PREFS_CAR_VIOLATION, Context.MODE_PRIVATE);
	}
	
	/**
	 * 清空缓存
	 * 
	 * @return 无
	 */
	@SuppressWarnings("deprecation")
	public static void clearViolations() {
		Editor editor = preferences.edit();
		// Both keys are removed in one commit, so the two lists are cleared together.
		editor.putString(KEY_REMOTE_CAR_VIOLATION, null);
		editor.putString(KEY_LOCAL_CAR_VIOLATION, null);
		editor.commit();
	}
	
	public static List<CarTicketInfo> getRemoteViolations() {
		String json = preferences.getString(KEY_REMOTE_CAR_VIOLATION, null);
		if (json == null) {
			// No stored array yields a new empty list; a malformed one falls through to null
			// below.
			return new ArrayList<CarTicketInfo>();
		}

		try {
			return JsonUtils.parseList(CarTicketInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@SuppressWarnings("deprecation")
	public static void saveRemoteViolations(List<CarTicketInfo> list) {
		// The entire list replaces whatever was stored under the remote key.
		String json = JsonUtils.toJsonArray(list).toString();
		
		Editor editor = preferences.edit();
		editor.putString(KEY_REMOTE_CAR_VIOLATION, json);
		editor.commit();
	}
	
	public static List<CarTicketInfo> getLocalViolations() {
		String json = preferences.getString(KEY_LOCAL_CAR_VIOLATION, null);
		if (json == null) {
			// Same handling as the remote list, read from the local key.
			return new ArrayList<CarTicketInfo>();
		}

		try {
			return JsonUtils.parseList(CarTicketInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	public static void saveLocalViolations(List<CarTicketInfo> list) {
		// Overwrites the local key only; the remote list stays as stored.
		String json = JsonUtils.toJsonArray(list).toString();
		
		Editor editor = preferences.edit();
		editor.putString(KEY_LOCAL_CAR_VIOLATION, json);
		editor.commit();
	}
	
}
