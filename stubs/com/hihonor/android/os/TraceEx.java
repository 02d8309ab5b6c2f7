/*
 * Stand-in for the device OS framework's TraceEx: systrace sections through android.os.Trace.
 */
package com.hihonor.android.os;

import android.os.Trace;

public class TraceEx {
    public static long getTraceTagView() {
        return Trace.TRACE_TAG_VIEW;
    }

    public static void traceBegin(long traceTag, String methodName) {
        Trace.traceBegin(traceTag, methodName);
    }

    public static void traceEnd(long traceTag) {
        Trace.traceEnd(traceTag);
    }
}
