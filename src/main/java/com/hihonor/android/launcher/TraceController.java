package com.hihonor.android.launcher;

import com.hihonor.android.os.TraceEx;

/**
 * Wraps TraceEx tracing with the view trace tag.
 */
public class TraceController {
    /**
     * Each call should be paired with traceEnd; both use the view trace tag.
     */
    public static void traceBegin(String traceName) {
        TraceEx.traceBegin(TraceEx.getTraceTagView(), traceName);
    }

    public static void traceEnd() {
        TraceEx.traceEnd(TraceEx.getTraceTagView());
    }
}
