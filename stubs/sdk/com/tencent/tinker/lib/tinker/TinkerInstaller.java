/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller (not served on Maven
 * Central here). Patching cannot happen in this build: a received patch is reported through TinkerLog
 * as not applied and the file is left where it is.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    public static Tinker install(ApplicationLike applicationLike) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install();
        return tinker;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker tinker = Tinker.with(context);
        TinkerLog.w(TAG, "receive upgrade patch %s (tinker installed: %b), patching is not supported here, nothing applied",
                patchLocation, tinker.isTinkerInstalled());
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }
}
