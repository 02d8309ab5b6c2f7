/*
 * Thin static wrappers that pass tag, message and throwable straight to android.util.Log at the
 * matching level.
 */
package com.fenreren.sdk;

import android.util.Log;

/**
 * Logging of the card client, on android.util.Log.
 */
public class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs at error level with the throwable's stack trace, as e does but with a throwable.
     */
    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
