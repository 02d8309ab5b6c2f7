/*
 * Wraps android.util.Log so every tag gets the AI_Plugin_Engine_ prefix and long messages are
 * split into pieces of at most 2048 characters. A flag read once at class load decides debug mode;
 * it is on only when the system property equals "3". Without debug mode, v and d calls are dropped
 * and the three-argument e logs without the throwable, while i and w always log. Each public
 * method hands doLogWith a lambda that makes the actual Log call, and doLogWith calls it once per
 * piece.
 */
package com.hihonor.aipluginengine.pdk.utils.log;

import android.util.Log;

import com.hihonor.aipluginengine.pdk.utils.properties.SystemPropertiesUtils;

/**
 * 日志打印录类
 */
public class RunLog {
    private static final String LOG_TAG_PREFIX = "AI_Plugin_Engine_";

    /**
     * Read by IS_DEBUG_ENABLE with DEBUG_OFF passed as the fallback value to getProp; because the
     * flag is static final, it is evaluated once per process and later property changes are not
     * seen.
     */
    private static final String PROPERTY_DEBUG_ON = "ro.logsystem.usertype";

    private static final String DEBUG_ON = "3";

    private static final String DEBUG_OFF = "0";

    /**
     * Chunk size for doLogWith; a message of exactly this length is still logged in a single call.
     */
    private static final int LOG_MAX_LENGTH = 2048;

    /**
     * 是否是调试模式
     */
    private static final boolean IS_DEBUG_ENABLE = DEBUG_ON.equals(SystemPropertiesUtils
        .getProp(PROPERTY_DEBUG_ON, DEBUG_OFF));

    /**
     * Not instantiable; every member is static.
     */
    private RunLog() {
    }

    public static void v(String tag, String message) {
        if (!IS_DEBUG_ENABLE) {
            return;
        }
        doLogWith((String innerTag, String innerMessage) -> Log.v(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
            message);
    }

    /**
     * Both verbose overloads return before anything reaches Log when debug mode is off, and the
     * debug overloads below do the same.
     */
    public static void v(String tag, String message, Throwable throwable) {
        if (!IS_DEBUG_ENABLE) {
            return;
        }
        // The throwable is captured by the lambda and passed on every chunk, so a long message
        // prints the stack trace once per piece.
        doLogWith((String innerTag, String innerMessage) -> Log.v(LOG_TAG_PREFIX + innerTag, innerMessage,
            throwable), tag, message);
    }

    public static void d(String tag, String message) {
        if (!IS_DEBUG_ENABLE) {
            return;
        }
        doLogWith((String innerTag, String innerMessage) -> Log.d(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
            message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (!IS_DEBUG_ENABLE) {
            return;
        }
        doLogWith((String innerTag, String innerMessage) -> Log.d(LOG_TAG_PREFIX + innerTag, innerMessage,
            throwable), tag, message);
    }

    /**
     * Info, warning and the two-argument error level log whether or not debug mode is on.
     */
    public static void i(String tag, String message) {
        doLogWith((String innerTag, String innerMessage) -> Log.i(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
            message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        doLogWith((String innerTag, String innerMessage) -> Log.i(LOG_TAG_PREFIX + innerTag, innerMessage,
            throwable), tag, message);
    }

    public static void w(String tag, String message) {
        doLogWith((String innerTag, String innerMessage) -> Log.w(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
            message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        doLogWith((String innerTag, String innerMessage) -> Log.w(LOG_TAG_PREFIX + innerTag, innerMessage,
            throwable), tag, message);
    }

    public static void e(String tag, String message) {
        doLogWith((String innerTag, String innerMessage) -> Log.e(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
            message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (IS_DEBUG_ENABLE) {
            // 只在调试模式下打印异常堆栈
            doLogWith((String innerTag, String innerMessage) -> Log.e(LOG_TAG_PREFIX + innerTag, innerMessage,
                throwable), tag, message);
        } else {
            //打印简短日志
            doLogWith((String innerTag, String innerMessage) -> Log.e(LOG_TAG_PREFIX + innerTag, innerMessage), tag,
                message);
        }
    }

    /**
     * 日志输出超过长度的话，循环输出
     *
     * @param logMethod 日志执行方法
     * @param tag 标签
     * @param message 日志信息
     */
    private static void doLogWith(LogMethod logMethod, String tag, String message) {
        // Precondition: message must not be null, since its length is read first; tag is only
        // concatenated, so a null tag is logged as the text null after the prefix.
        if (message.length() <= LOG_MAX_LENGTH) {
            logMethod.doLog(tag, message);
            return;
        }
        // Example: 5000 characters give pieces [0,2048), [2048,4096) and [4096,5000), so three
        // calls with the same tag; Math.min keeps the last substring inside the string.
        for (int index = 0; index < message.length(); index += LOG_MAX_LENGTH) {
            int endIndex = Math.min(index + LOG_MAX_LENGTH, message.length());
            logMethod.doLog(tag, message.substring(index, endIndex));
        }
    }

    /**
     * Lets each level pass its own Log call as a lambda; it receives the caller's tag without the
     * prefix and one message piece, and the lambda adds the prefix.
     */
    public interface LogMethod {
        void doLog(String tag, String message);
    }
}
