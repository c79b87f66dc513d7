/*
 * Gates Tinker installation behind two static flags. install does nothing unless setEnabled(true)
 * has run, and once one call has installed Tinker, later calls are ignored. init clears both
 * flags, which lets a later install run again.
 */
package com.cybelor.auto11.patch;

import android.util.Log;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Tinker补丁管理：保存ApplicationLike，并在启用时安装Tinker（只安装一次）
 */
public class PatchManager {

    private static final String TAG = "PatchManager";

    private static ApplicationLike applicationLike;
    private static boolean enabled = false;
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * 初始化状态：未启用、未安装
     */
    public static void init() {
        enabled = false;
        installed = false;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 安装Tinker，未启用或已安装时忽略
     */
    public static void install(ApplicationLike appLike) {
        if (!enabled) {
            Log.w(TAG, "patch is disabled, tinker not installed");
            return;
        }
        if (installed) {
            Log.w(TAG, "tinker has been installed, ignore");
            return;
        }
        // installed is set only after TinkerInstaller.install returns, so if that call throws, the
        // flag stays false and a later call tries again.
        TinkerInstaller.install(appLike);
        installed = true;
    }
}
