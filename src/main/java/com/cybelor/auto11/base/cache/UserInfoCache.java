/*
 * Persists the current UserInfo as one JSON string, plus the last map location and a "Reg" string
 * under separate keys in the same private preferences file. Only the first init call sets prefs.
 * The location and Reg accessors return defaults while prefs is unset, but clear, getUserInfo and
 * saveUserInfo need init to have run.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.base.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import com.cybelor.auto11.utlis.JsonUtils;

/**
 * 用户信息缓存器
 * 
 */
public class UserInfoCache {

	private static String json = null;
	private static SharedPreferences prefs = null;

	private static final String PREFERENCES_USERINFO = "auto11_userinfo_preferences";

	public static void init(Context context) {
		// Later calls keep the preferences obtained from the first context.
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFERENCES_USERINFO,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 清除用户信息缓存
	 */
	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		// Removes only the user info key; Latitude, Longitude and Reg stay stored.
		editor.putString(PREFERENCES_USERINFO, null);
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 可能为null
	 */
	@SuppressLint("NewApi")
	public static UserInfo getUserInfo() {
		json = prefs.getString(PREFERENCES_USERINFO, "");
		// A missing key yields "" and so null. Text that fails to parse as a JSON object also
		// gives null.
		if (json == null || json.length() == 0) {
			return null;
		}
		JSONObject json_object = null;
		try {
			json_object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		UserInfo info = JsonUtils.parseObject(UserInfo.class,
				json_object);
		return info;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param info
	 */
	@SuppressLint("NewApi")
	public static void saveUserInfo(UserInfo info) {
		json = JsonUtils.toJson(info)
				.toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCES_USERINFO, json);
		editor.commit();
	}

	public static void saveLocation(LatLng latLng){
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Coordinates are stored as text with Double.toString, and Double.valueOf reads them back
		// to the same double values.
		editor.putString("Latitude", Double.toString(latLng.latitude));
		editor.putString("Longitude", Double.toString(latLng.longitude));
		editor.commit();
	}

	public static LatLng getLocation(){
		if (prefs == null) {
			// (0, 0) is returned both before init and when no location was saved; getLocation
			// cannot tell these cases apart.
			return new LatLng(0,0);
		}
		// Double.valueOf throws NumberFormatException if the stored text is not a number; in the
		// shown code only saveLocation writes these keys.
		double latitude = Double.valueOf(prefs.getString("Latitude", "0"));
		double longitude = Double.valueOf(prefs.getString("Longitude", "0"));
		LatLng latLng = new LatLng(latitude, longitude);
		return latLng;
	}

	public static void saveReg(String reg){
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Reg", reg);
		editor.commit();
	}

	public static String getReg(){
		if (prefs == null) {
			// Returns "" both before init and when no value was saved.
			return "";
		}
		String reg = prefs.getString("Reg", "");
		return reg;
	}
}
