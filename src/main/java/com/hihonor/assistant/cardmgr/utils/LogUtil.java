package com.hihonor.assistant.cardmgr.utils;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * log util
 *
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    // all log switch
    private static boolean isLogOn;

    // verbose log switch
    private static boolean isLogV;

    // debug log switch
    private static boolean isLogDebbug;

    private static boolean isLogInfo;
    private static boolean isLogWarn;
    private static boolean isLogError;

    // Whether the current device is a domestic Android beta version, which is used to determine
    // the log switch for release testing
    private static int usertype;
    private static boolean isDomesticBeta;
    // debug log switch for release testing
    private static boolean isDebugLogOn = true;

    private LogUtil() {
    }

    static {
        init();
    }

    /**
     * Every level switch is turned on here. Only the release debug switch depends on system
     * properties.
     */
    private static void init() {
        isLogOn = true;
        isLogV = true;
        isLogDebbug = true;
        isLogInfo = true;
        isLogWarn = true;
        isLogError = true;

        // in CN builds the release debug log depends on user type 3, elsewhere on user type 5
        boolean isCnBuild = "CN".equals(SystemPropertiesEx.get("ro.product.locale.region", "CN"));
        // A missing property reads as 0, which matches neither 3 nor 5, so release debug logging
        // stays off. A missing region counts as CN.
        usertype = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);
        isDomesticBeta = usertype == 3;
        isDebugLogOn = (isCnBuild ? isDomesticBeta : usertype == 5);
    }

    // Print debug information, only used for debugging.
    // All print information that is only used for debugging needs to use this debugging interface.
    public static void deb(String tag, String eventID, Object... args) {
        if (isLogDebbug) {
            Log.d(tag, getFormatStr(eventID, args));
        }
    }

    // release debug log public interface function
    public static void debug(String tag, String debugInfo, Object... args) {
        // Unlike deb, this depends on the user type read in init.
        if (isDebugLogOn) {
            Log.d(tag, getFormatStr(debugInfo, args));
        }
    }

    // Log Info level description information.
    public static void info(String tag, String infoInfo) {
        if (isLogInfo) {
            Log.i(tag, getFormatStr(infoInfo));
        }
    }

    public static void warn(String tag, String infoInfo) {
        if (isLogWarn) {
            Log.w(tag, getFormatStr(infoInfo));
        }
    }

    public static void warn(String tag, String infoInfo, Throwable throwable) {
        if (isLogWarn) {
            Log.w(tag, getFormatStr(infoInfo), throwable);
        }
    }

    // Log Error class error information.
    public static void err(String tag, String error) {
        if (isLogError) {
            Log.e(tag, getFormatStr(error));
        }
    }

    // Log Error class error information.
    public static void err(String tag, String error, Throwable throwable) {
        if (isLogError) {
            Log.e(tag, getFormatStr(error), throwable);
        }
    }

    /**
     * Formatting happens only when args are given. Without args the text is returned unchanged, so
     * a literal '%' is logged as is. If the format is invalid, the unformatted text is logged.
     */
    private static String getFormatStr(String eventID, Object... args) {
        String result = eventID;
        if (!(args == null || args.length == 0)) {
            try {
                result = String.format(Locale.ENGLISH, eventID, args);
            } catch (IllegalFormatException e) {
                Log.e(TAG, "Print log format catch IllegalFormatException.");
            }
        }
        return result;
    }
}
