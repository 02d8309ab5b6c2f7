/*
 * Static wrappers over android.util.Log: each level prefixes the caller's tag, so tag
 * "EventExecutor" logs under "HiAnalytics-EventExecutor".
 */
package com.hihonor.hianalytics;

import android.util.Log;

/**
 * Log of the analytics SDK; every line carries the SDK's prefix.
 */
public final class AnalyticsLogger {
    private static final String PREFIX = "HiAnalytics-";

    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private AnalyticsLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
