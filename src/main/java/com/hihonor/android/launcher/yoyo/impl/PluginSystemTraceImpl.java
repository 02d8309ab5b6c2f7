/*
 * Forwards plugin trace calls to SystemTraceHelper: traceBegin and traceEnd bracket a section, and
 * traceOnce takes a single tag.
 */
package com.hihonor.android.launcher.yoyo.impl;

import com.hihonor.android.launcher.pdk.interf.ISystemTrace;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;

public class PluginSystemTraceImpl implements ISystemTrace {
    @Override
    public void traceBegin(String tag){
        SystemTraceHelper.traceBegin(tag);
    }

    @Override
    public void traceEnd() {
        SystemTraceHelper.traceEnd();
    }

    @Override
    public void traceOnce(String tag) {
        SystemTraceHelper.traceOnce(tag);
    }
}
