/*
 * Keeps one advertising string in a private SharedPreferences file. init supplies the file once;
 * until it has run, getAdvertising returns "" and saveAdvertising does nothing.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 广告缓存类
 * 
 */
public class AdvertisingPrefs {

	private static final String ADVERTISING = "auto11_advertising_preferences";

	private static SharedPreferences preferences;
	/**
	 * Holds the last value read by getAdvertising; saveAdvertising does not update it.
	 */
	private static String advertising;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(AdvertisingPrefs.ADVERTISING,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取广告
	 */
	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	public static String getAdvertising() {
		if (preferences == null) {
			return "";
		}
		// The key is the same name as the file, and an absent entry comes back as "".
		advertising = preferences.getString(ADVERTISING, "");
		return advertising;
	}

	/**
	 * 修改广告
	 */
	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	@TargetApi(11)
	public static void saveAdvertising(String advertising) {
		if (preferences == null) {
			return;
		}

		Editor editor = preferences.edit();

		editor.putString(ADVERTISING, advertising);
		// commit writes synchronously, so a following getAdvertising sees the new value.
		editor.commit();
	}
	
	
	
}
