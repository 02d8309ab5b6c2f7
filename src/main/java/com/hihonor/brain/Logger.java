package com.hihonor.brain;

import android.util.Log;

/**
 * 日志
 *
 */
public class Logger {
    /**
     * All levels share this tag and the prefix goes into the message, so info("BrainClient",
     * "run") logs "BrainClient: run".
     */
    private static final String TAG = "BrainClient";

    /**
     * debug类型日志
     *
     * @param prifix  标签
     * @param content 内容
     */
    public static void debug(String prifix, String content) {
        Log.d(TAG, prifix + ": " + content);
    }

    /**
     * info类型日志
     *
     * @param prifix  标签
     * @param content 内容
     */
    public static void info(String prifix, String content) {
        Log.i(TAG, prifix + ": " + content);
    }

    /**
     * warn类型日志
     *
     * @param prifix  标签
     * @param content 内容
     */
    public static void warn(String prifix, String content) {
        Log.w(TAG, prifix + ": " + content);
    }

    /**
     * error类型日志
     *
     * @param prifix  标签
     * @param content 内容
     */
    public static void error(String prifix, String content) {
        Log.e(TAG, prifix + ": " + content);
    }
}
