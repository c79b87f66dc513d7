/*
 * Opens a private SharedPreferences file in init and lets callers clear the single entry stored
 * under the file's own name. init must run before clearUpdateVersion, which uses the preferences
 * without a null check.
 */
package com.cybelor.auto11.base.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/*
* 用于存储更新记录
*
*/
public class AppUpdateHomePrefs {
    public static final String UPDATE_VERSION_HOME = "auto11_app_update_version_home_preferences";

    private static SharedPreferences preferences;
    private static Context context;

    public static void init(Context context) {
        AppUpdateHomePrefs.context = context;
        preferences = AppUpdateHomePrefs.context.getSharedPreferences(UPDATE_VERSION_HOME,
                Context.MODE_PRIVATE);
    }

    /*
     * 清除缓存信息
     */

    public static void clearUpdateVersion() {
        Editor editor = preferences.edit();
        // Putting null for a string is treated by SharedPreferences as removing the key.
        editor.putString(UPDATE_VERSION_HOME, null);
        editor.commit();
    }

}
