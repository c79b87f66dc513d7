/*
 * Keeps one boolean login flag in a private SharedPreferences file, read with a false default and
 * written synchronously. init must run first, since no method checks for a missing preferences
 * object.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 用于存储用户登录状态
 * 
 */
public class MarketLoginPrefs {

	public static final String MARKET_ISLOGIN = "auto11_marketislogin_preferences";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(MarketLoginPrefs.MARKET_ISLOGIN, Context.MODE_PRIVATE);
	}

	/**
	 * 清空缓存
	 * 
	 * @return 无
	 */
	@SuppressWarnings("deprecation")
	public static void clearMarketLogin() {
		Editor editor = preferences.edit();

		// A null string removes the key, after which isMarketLogin reports false.
		editor.putString(MARKET_ISLOGIN, null);
		editor.commit();
	}

	/**
	 * 获取缓存中的信息
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean isMarketLogin() {
		// False both when never set and after clearing.
		return preferences.getBoolean(MARKET_ISLOGIN, false);
	}

	/**
	 * 用户登录后，更新缓存信息
	 * 
	 * @param marketLogin
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void setMarketLogin(boolean marketLogin) {
		Editor editor = preferences.edit();
		editor.putBoolean(MARKET_ISLOGIN, marketLogin);
		editor.commit();
	}

}
