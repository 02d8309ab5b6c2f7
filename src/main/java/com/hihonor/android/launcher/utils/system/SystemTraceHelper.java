package com.hihonor.android.launcher.utils.system;

import android.os.Trace;

/**
 * Writes sections into the system trace. traceEnd closes the latest open section of the thread.
 */
public final class SystemTraceHelper {
    /** Whether a trace is being recorded now, read at class load. */
    public static final boolean IS_TRACER_ENABLED = Trace.isEnabled();

    private static final int MAX_SECTION_NAME_LENGTH = 127;

    private SystemTraceHelper() {
    }

    public static void traceBegin(String name) {
        Trace.beginSection(trim(name));
    }

    public static void traceEnd() {
        Trace.endSection();
    }

    /**
     * Marks a point in time: a section that closes at once.
     */
    public static void traceOnce(String name) {
        Trace.beginSection(trim(name));
        Trace.endSection();
    }

    private static String trim(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > MAX_SECTION_NAME_LENGTH ? name.substring(0, MAX_SECTION_NAME_LENGTH) : name;
    }
}
