/*
 * Builds one OkHttpClient on the first call to getClient and returns that same instance on every
 * later call.
 */
package com.cybelor.auto11.base.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共享的OkHttpClient：所有OkHttpRequester共用一个连接池和线程池。
 * 超时与HttpRequestExecutor一致：连接15秒，读写各20秒。
 */
public class HttpClientFactory {

    private static OkHttpClient client;

    /**
     * Synchronized so that two threads making the first call at once cannot each build their own
     * client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
