/*
 * One-shot file-mode monitor: setup stores an exception, then monitor appends its stack frames to
 * the report, sends it and clears itself.
 */
package com.hihonor.android.launcher.monitor;

import android.content.Context;

public class DBMonitor extends BaseMonitor {

    public Exception mStack;

    public DBMonitor(Context context, int scene) {
        super(context, "DBMonitor", IMonitorHeader.RADAR_BUG_TYPE_UI, scene, true);
    }

    public void setup(Exception ex) {
        mStack = ex;
    }

    @Override
    public void monitor() {
        super.monitor();
        if (mStack != null) {
            StackTraceElement[] elements = mStack.getStackTrace();
            mReportMsg.append(LINE_SEPARATOR).append("The being append view call stack:");
            for (StackTraceElement el : elements) {
                mReportMsg.append(LINE_SEPARATOR);
                mReportMsg.append(el);
            }
        }
        // Must come before clear, which nulls the context that createReportFile needs.
        reportResult();
        // Clear unreachable reference
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        // Clear unreachable reference
        mStack = null;
    }
}
