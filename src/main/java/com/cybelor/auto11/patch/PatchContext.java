/*
 * Static holders for the Application and its Context, both null until something assigns them.
 */
package com.cybelor.auto11.patch;

import android.app.Application;
import android.content.Context;

/**
 * 补丁模块使用的全局Application与Context，在onBaseContextAttached中赋值
 */
public class PatchContext {

    public static Application application = null;

    public static Context context = null;
}
