/*
 * Forwards SystemUI log calls to HiLog under one fixed domain and filters each call by level.
 * Overloads without an isPrivate flag use flags computed once when the class loads, so later
 * changes to Log properties do not affect them, and e and w without the flag log every time.
 * Overloads that take isPrivate instead ask HiLog.isLoggable on each call, and always pass the tag
 * SystemUI rather than the caller's tag.
 */
package com.android.systemui.shared.utils;

import android.util.HiLog;
import android.util.Log;

public final class HwLog {
    private static final int DOMAIN_KEYGUARD_BASE = 218105344;
    private static final int DOMAIN_SYSTEMUI = 218105345;
    private static final boolean HWBACKGROUND = true;
    /**
     * Evaluated once at class load: true if the global HWLog switch is on, or if module logging is
     * on and the SystemUI tag allows DEBUG.
     */
    private static final boolean HWDBG = (Log.HWLog || (Log.HWModuleLog && Log.isLoggable("SystemUI", Log.DEBUG)));
    private static final boolean HWERROR = true;
    private static final boolean HWINFO = (Log.HWINFO || (Log.HWModuleLog && Log.isLoggable("SystemUI", Log.INFO)));
    public static final int DEBUG = 3;
    private static final int ERROR = 6;
    private static final int INFO = 4;
    private static final String TAG = "SystemUI";
    private static final int WARN = 5;

    private HwLog() {
    }

    /**
     * Verbose has no level of its own: it logs at debug level and uses the same HWDBG gate as d.
     */
    public static void v(String tag, String message, Object... args) {
        if (HWDBG) {
            HiLog.d(DOMAIN_SYSTEMUI, tag, false, message, args);
        }
    }

    public static void i(String tag, String message, Object... args) {
        if (HWINFO) {
            HiLog.i(DOMAIN_SYSTEMUI, tag, false, message, args);
        }
    }

    public static void i(String tag, boolean isPrivate, String message, Object... args) {
        // 4 is the INFO level. The check always uses the fixed SystemUI tag, so a loggable level
        // set for the caller's tag does not change the result.
        if (isLoggable(4)) {
            HiLog.i(DOMAIN_SYSTEMUI, tag, isPrivate, message, args);
        }
    }

    public static void d(String tag, String message, Object... args) {
        if (HWDBG) {
            HiLog.d(DOMAIN_SYSTEMUI, tag, false, message, args);
        }
    }

    public static void d(String tag, boolean isPrivate, String message, Object... args) {
        if (isLoggable(3)) {
            HiLog.d(DOMAIN_SYSTEMUI, tag, isPrivate, message, args);
        }
    }

    /**
     * No gate, so errors always log. The isPrivate overload below logs only when isLoggable(6) is
     * true.
     */
    public static void e(String tag, String message, Object... args) {
        HiLog.e(DOMAIN_SYSTEMUI, tag, false, message, args);
    }

    public static void e(String tag, boolean isPrivate, String message, Object... args) {
        if (isLoggable(6)) {
            HiLog.e(DOMAIN_SYSTEMUI, tag, isPrivate, message, args);
        }
    }

    public static void w(String tag, String message, Object... args) {
        HiLog.w(DOMAIN_SYSTEMUI, tag, false, message, args);
    }

    public static void w(String tag, boolean isPrivate, String message, Object... args) {
        if (isLoggable(5)) {
            HiLog.w(DOMAIN_SYSTEMUI, tag, isPrivate, message, args);
        }
    }

    /**
     * Passes an empty argument array, so the message goes out as is with no format arguments.
     */
    public static void iEx(String tag, String message) {
        if (HWINFO) {
            HiLog.i(DOMAIN_SYSTEMUI, tag, false, message, new Object[0]);
        }
    }

    public static boolean isLoggable(int level) {
        return HiLog.isLoggable(DOMAIN_SYSTEMUI, "SystemUI", level);
    }

    public static boolean isLoggable(String tag, int level) {
        return HiLog.isLoggable(DOMAIN_SYSTEMUI, tag, level);
    }
}
