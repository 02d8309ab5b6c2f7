package com.hihonor.hianalytics;

/**
 * Log of the SDK's storage helpers, at debug level.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        AnalyticsLogger.debug(tag, msg);
    }
}
