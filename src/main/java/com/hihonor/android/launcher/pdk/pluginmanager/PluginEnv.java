/*
 * Holds the launcher's runtime Context in one static field that plugin loading reads; the first
 * non-null value set is kept and later calls are ignored.
 */
package com.hihonor.android.launcher.pdk.pluginmanager;

import android.content.Context;

/**
 * 包含并获取桌面运行时环境，如Context等
 */
public class PluginEnv {
    private static Context sContext;

    /**
     * 获取桌面运行时Context
     *
     * @return Context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 设置桌面运行时Context，仅运行时设置一次
     */
    public static void setContext(Context context) {
        if (sContext == null) {
            sContext = context;
        }
    }
}
