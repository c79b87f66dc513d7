/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller (not served on Maven
 * Central here). Patching cannot happen in this build: a received patch is copied into Tinker's patch
 * directory, as Tinker keeps it for the next start, and reported through TinkerLog as not applied.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        File patch = new File(patchLocation);
        File kept = new File(tinker.getPatchDirectory(), patch.getName());
        try {
            kept.getParentFile().mkdirs();
            Files.copy(patch.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            TinkerLog.w(TAG, "receive upgrade patch %s failed: %s", patchLocation, e);
            return;
        }
        TinkerLog.w(TAG, "receive upgrade patch %s (tinker installed: %b), kept as %s; patching is not supported here, nothing applied",
                patchLocation, tinker.isTinkerInstalled(), kept);
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }
}
