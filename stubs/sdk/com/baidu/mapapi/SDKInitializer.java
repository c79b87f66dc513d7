/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer: records the application context
 * the map components use (BitmapDescriptorFactory decodes icons with it). No native library, no key
 * check: there is no Baidu service here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Stand-in accessor: the context given to initialize, or null before it was called. */
    public static Context getContext() {
        return sContext;
    }
}
