package com.hihonor.popularapps.sdk.utils;

import android.util.Log;

/**
 * 打印LOG的工具类.
 */
public class LogUtil {
    private static final String TAG = "PopularAppsSDK";
    /**
     * Off by default, so nothing is printed until enableLog(true) runs, for example through
     * CFEnv.init.
     */
    public static boolean ALL = false;

    /**
     * 开启/关闭日志开关
     * @param enable true打开
     */
    public static void enableLog(boolean enable) {
        ALL = enable;
    }

    /**
     * 打印Info日志.
     *
     * @param msg 提示.
     */
    public static void i(String msg) {
        if (ALL) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印Info日志.
     *
     * @param tag 前缀.
     * @param msg 提示.
     */
    public static void i(String tag, String msg) {
        if (ALL) {
            Log.i(TAG, wrapperMessage(tag, msg));
        }
    }

    /**
     * 打印Debug日志（以Info级别输出）.
     *
     * @param tag 前缀.
     * @param msg 提示.
     */
    public static void d(String tag, String msg) {
        // Goes out at info level, so it shows even under filters that hide debug output.
        if (ALL) {
            Log.i(TAG, wrapperMessage(tag, msg));
        }
    }

    /**
     * 打印Warning日志.
     *
     * @param tag 前缀.
     * @param msg 提示.
     */
    public static void w(String tag, String msg) {
        if (ALL) {
            Log.w(TAG, wrapperMessage(tag, msg));
        }
    }

    /**
     * 打印错误.
     *
     * @param tag 前缀.
     * @param msg 提示.
     * @param ex  错误.
     */
    public static void e(String tag, String msg, Throwable ex) {
        // Only ex.toString() is appended, with no stack trace. Example: "[CFEnv]init failed,
        // java.lang.IllegalStateException".
        if (ALL) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(tag).append("]");
            sb.append(msg);
            sb.append(", ").append(ex);
            Log.e(TAG, sb.toString());
        }
    }

    /**
     * 打印Error日志.
     *
     * @param tag 前缀.
     * @param msg 提示.
     */
    public static void e(String tag, String msg) {
        if (ALL) {
            Log.e(TAG, wrapperMessage(tag, msg));
        }
    }

    /**
     * All output shares the tag "PopularAppsSDK", with the caller's tag in brackets. Example:
     * ("CFEnv", "start") gives "[CFEnv]start". A null tag prints as "[null]".
     */
    public static String wrapperMessage(String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("]");
        sb.append(msg);
        return sb.toString();
    }
}
