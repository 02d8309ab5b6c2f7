/*
 * Prefixes each tag with a fixed component marker and forwards info, warn and error messages,
 * optionally with a throwable, to the Android log at the matching level.
 */
package com.hihonor.secure.android.common.ssl.util;

import android.util.Log;

public class SecurityLog {

    public static String buildTag(String tag) {
        return "SecurityComp10105302: " + tag;
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
        Log.i(buildTag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(buildTag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(buildTag(tag), msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(buildTag(tag), msg, throwable);
    }

}
