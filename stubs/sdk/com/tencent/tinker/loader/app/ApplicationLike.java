/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.loader.app.ApplicationLike (tinker-android-loader,
 * not served on Maven Central here). Holds what TinkerApplication hands to its delegate; the lifecycle
 * methods are the ones TinkerApplication forwards.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The five values after the application are stored, but no getter returns them. Tinker's
 * ApplicationLike, by contrast, offers getTinkerFlags, getTinkerResultIntent and the start-time
 * getters.
 */
public abstract class ApplicationLike {
    private final Application application;
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    public Application getApplication() {
        return application;
    }

    public abstract void onCreate();

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onTerminate();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBaseContextAttached(Context base);
}
