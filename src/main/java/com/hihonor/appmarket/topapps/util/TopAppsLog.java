/*
 * Logs SDK messages under the single Android tag TopAppsSDK, each prefixed with the caller's tag.
 * The public debug, info, warn and error methods pass through runIfEnabled, which compares the
 * message level with the mutable logLevel. The log* methods write unconditionally. A lazy message
 * is built only after the gate passes when it goes through debug(String, LazyMessage).
 */
package com.hihonor.appmarket.topapps.util;

import android.util.Log;

public class TopAppsLog {
    private static final String TAG = "TopAppsSDK";

    /**
     * 日志级别
     */
    public static LogLevel logLevel = LogLevel.Info;

    /**
     * 懒加载的文本
     */
    public interface LazyMessage {
        String run();
    }

    public static String formatMessage(String tag, String message) {
        return tag + " " + message;
    }

    /**
     * Not gated: message.run() executes on every call, so deferred building only helps through
     * debugLazyGated.
     */
    public static void debugLazy(String tag, LazyMessage message) {
        Log.d(TAG, formatMessage(tag, message.run()));
    }

    public static void logDebug(String tag, String message) {
        Log.d(TAG, formatMessage(tag, message));
    }

    /**
     * The local level is fixed at Info, so this writes through Log.i.
     */
    public static void logInfo(String tag, String message) {
        LogLevel level = LogLevel.Info;
        String logMessage = formatMessage(tag, message);
        if (level == LogLevel.Debug) {
            Log.d(TAG, logMessage);
        } else {
            Log.i(TAG, logMessage);
        }
    }

    public static void logWarn(String tag, String message) {
        LogLevel level = LogLevel.Warn;
        String logMessage = formatMessage(tag, message);
        if (level == LogLevel.Debug) {
            Log.d(TAG, logMessage);
        } else if (level == LogLevel.Info) {
            Log.i(TAG, logMessage);
        } else {
            Log.w(TAG, logMessage);
        }
    }

    /**
     * The throwable is appended by its toString, so a null error prints as ", null" and no stack
     * trace is logged.
     */
    public static void logError(String tag, String message, Throwable error) {
        LogLevel level = LogLevel.Error;
        String logMessage = formatMessage(tag, message) + ", " + error;
        if (level == LogLevel.Debug) {
            Log.d(TAG, logMessage);
        } else if (level == LogLevel.Info) {
            Log.i(TAG, logMessage);
        } else if (level == LogLevel.Warn) {
            Log.w(TAG, logMessage);
        } else {
            Log.e(TAG, logMessage);
        }
    }

    /**
     * Runs the action when level's ordinal is at least that of logLevel, so the declaration order
     * of LogLevel sets severity; if Debug precedes Info, the default Info setting drops debug
     * calls.
     */
    public static void runIfEnabled(LogLevel level, Runnable function) {
        if (level.ordinal() >= logLevel.ordinal()) function.run();
    }

    public static void debugLazyGated(String tag, LazyMessage message) {
        runIfEnabled(LogLevel.Debug, () -> debugLazy(tag, message));
    }

    public static void debug(String tag, String message) {
        runIfEnabled(LogLevel.Debug, () -> logDebug(tag, message));
    }

    /**
     * Like debug, but the message is built only when debug logging is on.
     */
    public static void debug(String tag, LazyMessage message) {
        debugLazyGated(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        runIfEnabled(LogLevel.Error, () -> logError(tag, message, error));
    }

    public static void info(String tag, String message) {
        runIfEnabled(LogLevel.Info, () -> logInfo(tag, message));
    }

    public static void warn(String tag, String message) {
        runIfEnabled(LogLevel.Warn, () -> logWarn(tag, message));
    }

    public static LogOptions options = new LogOptions();
}
