/*
 * Runs a Runnable on the Android main thread after a delay, using one shared Handler bound to the
 * main looper that is created the first time a delayed post is made.
 */
package com.cybelor.auto11.utlis;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 延迟任务
 */
public class DelayedRunner {
    private static Handler mainHandler;
    private static ScheduledThreadPoolExecutor scheduler;
    private static ExecutorService ioExecutor;
    private static ExecutorService workExecutor;

    /**
     * The delay is in milliseconds, and the Runnable runs on the main thread even when this is
     * called from a background thread.
     */
    public static void postDelayed(long delay, Runnable r) {
        ensureMainHandler();
        mainHandler.postDelayed(r, delay);
    }

    private static void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
