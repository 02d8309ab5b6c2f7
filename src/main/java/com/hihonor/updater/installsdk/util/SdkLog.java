/*
 * Writes Android log lines at info, warn or error level under the single tag
 * "updater-install-sdk", putting the caller's tag and a colon in front of the message. For
 * example, info("Net", "ok") logs "Net:ok", and a null tag drops the prefix.
 */
package com.hihonor.updater.installsdk.util;

import android.util.Log;

/**
 * Logg统一打印类
 *
 */
public class SdkLog {
    public static void info(String tag, String message) {
        Log.i("updater-install-sdk", (tag == null ? "" : tag + ":") + message);
    }

    public static void warn(String tag, String message) {
        Log.w("updater-install-sdk", (tag == null ? "" : tag + ":") + message);
    }

    public static void error(String tag, String message) {
        Log.e("updater-install-sdk", (tag == null ? "" : tag + ":") + message);
    }
}
