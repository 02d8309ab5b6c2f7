/*
 * Lets plugins emit system trace sections through SystemTraceHelper. traceEnd takes no name, so
 * callers must pair each traceBegin with one traceEnd on their own side. traceOnce takes a name
 * and needs no separate end call.
 */
package com.hihonor.android.plugin.service.Impl;

import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.plugin.launcher.trace.ISystemTrace;

public class PluginSystemTraceImpl implements ISystemTrace {
    @Override
    public void traceBegin(String methodName) {
        SystemTraceHelper.traceBegin(methodName);
    }

    @Override
    public void traceEnd() {
        SystemTraceHelper.traceEnd();
    }

    @Override
    public void traceOnce(String methodName) {
        SystemTraceHelper.traceOnce(methodName);
    }
}
