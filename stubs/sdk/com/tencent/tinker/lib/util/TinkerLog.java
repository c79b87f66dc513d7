/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.util.TinkerLog (not served on Maven Central
 * here). Tinker's own messages go through the TinkerLogImp set by TinkerInstaller.setLogIml; by default
 * they go to android.util.Log.
 */
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    private static TinkerLogImp debugLog = new TinkerLogImp() {
        @Override
        public void v(String tag, String msg, Object... obj) {
            Log.v(tag, format(msg, obj));
        }

        @Override
        public void i(String tag, String msg, Object... obj) {
            Log.i(tag, format(msg, obj));
        }

        @Override
        public void w(String tag, String msg, Object... obj) {
            Log.w(tag, format(msg, obj));
        }

        @Override
        public void d(String tag, String msg, Object... obj) {
            Log.d(tag, format(msg, obj));
        }

        @Override
        public void e(String tag, String msg, Object... obj) {
            Log.e(tag, format(msg, obj));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
            Log.e(tag, format(format, obj), tr);
        }
    };

    private static TinkerLogImp tinkerLogImp = debugLog;

    private static String format(String msg, Object... obj) {
        return (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
    }

    public static void setTinkerLogImp(TinkerLogImp imp) {
        tinkerLogImp = imp;
    }

    public static void i(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.i(tag, msg, obj);
        }
    }

    public static void w(String tag, String msg, Object... obj) {
        if (tinkerLogImp != null) {
            tinkerLogImp.w(tag, msg, obj);
        }
    }

    public interface TinkerLogImp {

        void v(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }
}
