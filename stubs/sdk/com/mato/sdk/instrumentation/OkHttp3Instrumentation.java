/*
 * Stand-in for the Mato agent's com.mato.sdk.instrumentation.OkHttp3Instrumentation (not served on
 * Maven Central): hands the call straight on to OkHttp.
 */
package com.mato.sdk.instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
