/*
 * Stand-in for the device OS framework's JlogEx (jank/performance event log): events go to
 * android.util.Log.
 */
package com.hihonor.android.util;

import android.util.Log;

public class JlogEx {
    private static final String TAG = "JlogEx";

    public static void jLogEvent(String category, String event, String value) {
        Log.i(TAG, category + " " + event + (value == null ? "" : " " + value));
    }

    public static void jLogEvent(int code, String event, String value) {
        Log.i(TAG, "#" + code + " " + event + (value == null ? "" : " " + value));
    }

    public static void d(int code, String message) {
        Log.d(TAG, "#" + code + " " + message);
    }
}
