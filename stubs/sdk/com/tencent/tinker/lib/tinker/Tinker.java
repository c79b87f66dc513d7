/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.tinker.Tinker (not served on Maven Central
 * here). There is one instance per process. No patch can be loaded in this build, so there is never a
 * patch to clean: cleanPatch only reports that.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

public class Tinker {
    private static final String TAG = "Tinker.Tinker";

    private static Tinker sInstance;

    private final Context context;
    private boolean installed;

    private Tinker(Context context) {
        this.context = context;
    }

    public static Tinker with(Context context) {
        synchronized (Tinker.class) {
            if (sInstance == null) {
                Context appContext = context.getApplicationContext();
                sInstance = new Tinker(appContext != null ? appContext : context);
            }
        }
        return sInstance;
    }

    void install() {
        installed = true;
        TinkerLog.i(TAG, "tinker installed for %s, no patch is loaded", context.getPackageName());
    }

    public boolean isTinkerInstalled() {
        return installed;
    }

    public void cleanPatch() {
        TinkerLog.i(TAG, "cleanPatch: no patch has been applied, nothing to clean");
    }
}
