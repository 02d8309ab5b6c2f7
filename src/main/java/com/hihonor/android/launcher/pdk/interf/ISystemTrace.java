package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * 系统事件追踪
 */
@PluginDependClass
public interface ISystemTrace {
    /**
     * 单次追踪
     *
     * @param traceName the string be traced.
     */
    void traceOnce(String traceName);

    /**
     * 追踪一个开始
     *
     * @param traceName the string be traced.
     */
    void traceBegin(String traceName);

    /**
     * 追踪一个结束
     */
    void traceEnd();
}
