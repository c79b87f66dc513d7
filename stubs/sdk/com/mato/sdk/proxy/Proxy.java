/*
 * Stand-in for the Mato (ChinaNetCenter) network acceleration agent com.mato.sdk.proxy.Proxy (not
 * served on Maven Central). There is no acceleration proxy here: start does nothing and traffic goes
 * straight to its hosts.
 */
package com.mato.sdk.proxy;

import android.content.Context;
import android.util.Log;

public class Proxy {

    private static final String TAG = "MatoProxy";

    /**
     * @return -1: the proxy is not started (there is none in this build)
     */
    public static int start(Context context) {
        Log.i(TAG, "proxy not available, traffic goes direct");
        return -1;
    }
}
