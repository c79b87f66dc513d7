/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.util.TinkerLog (not served on Maven Central
 * here). Tinker's own messages go through the TinkerLogImp set by TinkerInstaller.setLogIml; without
 * one they are dropped.
 */
package com.tencent.tinker.lib.util;

public class TinkerLog {

    private static TinkerLogImp tinkerLogImp;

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
