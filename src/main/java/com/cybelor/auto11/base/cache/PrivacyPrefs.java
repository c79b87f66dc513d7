/*
 * Records two consent flags, privacy agreement and location permission, as booleans in a private
 * SharedPreferences file, each defaulting to false. init must run before any getter or setter,
 * since they use the preferences without a null check.
 */
package com.cybelor.auto11.base.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 隐私缓存，可以当做安全控制缓存来理解，存储，隐私协议，
 */
public class PrivacyPrefs {
    public static final String PRIVACY_AGREEMENT_KEY = "auto11_privacy_agreement_preferences";
    public static final String PRIVACY_LOCATION_KEY = "auto11_permis_location_preferences";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PrivacyPrefs.PRIVACY_AGREEMENT_KEY, Context.MODE_PRIVATE);
        // This second call replaces the reference from the line above, so both flags are read from
        // and written to the file named by PRIVACY_LOCATION_KEY, each under its own key.
        preferences = context.getSharedPreferences(PrivacyPrefs.PRIVACY_LOCATION_KEY, Context.MODE_PRIVATE);
    }

    /**
     * 通过配置项 PRIVACY_AGREEMENT_KEY -> isAgree 获取当前是否弹出提示过 个人隐私协议
     *
     * @return true => 表示已经点击 -> 同意条款； false => 没有点击 -> 同意条款
     */
    @SuppressLint("NewApi")
    public static boolean isPrivacyAgreed() {
        // False until setPrivacyAgreed(true) has been committed.
        return preferences.getBoolean(PRIVACY_AGREEMENT_KEY, false);
    }

    @SuppressLint("NewApi")
    public static void setPrivacyAgreed(boolean isAgree) {
        Editor editor = preferences.edit();
        editor.putBoolean(PRIVACY_AGREEMENT_KEY, isAgree);
        editor.commit();
    }

    /**
     * 判断定位权限是否已同意
     */
    @SuppressLint("NewApi")
    public static boolean isLocationPermitted(){
        // Read from the same file as the agreement flag, under a separate key.
        return preferences.getBoolean(PRIVACY_LOCATION_KEY, false);
    }

    @SuppressLint("NewApi")
    public static void setLocationPermitted(boolean isAgree){
        Editor editor = preferences.edit();
        editor.putBoolean(PRIVACY_LOCATION_KEY, isAgree);
        editor.commit();
    }

}
