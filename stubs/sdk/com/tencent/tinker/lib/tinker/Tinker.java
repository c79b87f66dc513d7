/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.tinker.Tinker (not served on Maven Central
 * here). There is one instance per application. No patch can be loaded in this build: a received patch
 * is only kept in the patch directory (<data dir>/tinker) as Tinker keeps it, and cleanPatch deletes
 * that directory.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.io.File;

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
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (sInstance == null || sInstance.context != appContext) {
                sInstance = new Tinker(appContext);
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

    public File getPatchDirectory() {
        return new File(context.getFilesDir().getParentFile(), "tinker");
    }

    public void cleanPatch() {
        TinkerLog.i(TAG, "cleanPatch: deleting %s", getPatchDirectory());
        delete(getPatchDirectory());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
