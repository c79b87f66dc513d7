/*
 * Detects a change in the installed app's version code by comparing it with the code stored in a
 * private SharedPreferences file, then records the new one. init stores the context and opens the
 * file, and must run before updateVersionIfChanged, which reads both.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cybelor.auto11.update.UpdateDialogHelper;

/*
 * 用于存储更新记录
 * 
 */
public class AppUpdateVersionPrefs {
	public static final String UPDATE_VERSION = "auto11_app_update_version_preferences";

	private static SharedPreferences preferences;
	private static Context context;

	public static void init(Context context) {
		AppUpdateVersionPrefs.context = context;
		preferences = AppUpdateVersionPrefs.context.getSharedPreferences(UPDATE_VERSION,
				Context.MODE_PRIVATE);
	}

	/**
	 * 检测APP版本信息是否改变 版本信息改变时返回true，版本信息没变时返回false
	 * 
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean updateVersionIfChanged() {
		int currentVerison = UpdateDialogHelper.getVersionCode(context);
		// 0 is the default when nothing was stored, so the first call after install counts as a
		// change.
		int previousVersion = preferences.getInt(UPDATE_VERSION, 0);
		if (previousVersion == 0) {
			saveVersion(currentVerison);
			return true;
		} else if (currentVerison != previousVersion) {
			saveVersion(currentVerison);
			return true;
		}
		return false;
	}

	/**
	 * 保存版本信息
	 * 
	 * @param version
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static void saveVersion(int version) {
		Editor editor = preferences.edit();
		editor.putInt(UPDATE_VERSION, version);
		editor.commit();
	}
	
	

}
