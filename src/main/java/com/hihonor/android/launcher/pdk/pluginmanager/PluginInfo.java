package com.hihonor.android.launcher.pdk.pluginmanager;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * 插件信息类
 */
public class PluginInfo {
    /**
     * All fields have setters, so a PluginInfo can change after it is constructed.
     */
    private String splitName;

    private int versionCode;

    private Bundle bundle;

    /**
     * 构造函数
     *
     * @param splitName of Plugin name
     * @param versionCode version code.
     * @param bundle of corresponding Bundle information
     */
    public PluginInfo(@NonNull String splitName, @NonNull int versionCode, Bundle bundle) {
        this.splitName = splitName;
        this.versionCode = versionCode;
        this.bundle = bundle;
    }

    /**
     * 获取插件名
     *
     * @return of plugin name
     */
    public String getSplitName() {
        return splitName;
    }

    /**
     * 设置插件名
     */
    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    /**
     * 获取版本号
     *
     * @return of version code
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 设置版本号
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 获取配置信息
     *
     * @return of bundle
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * 设置配置信息
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        // Only the name and version are printed, not the bundle. Locale.ENGLISH keeps the output
        // the same regardless of the device locale.
        return String.format(Locale.ENGLISH, "plugin:name=%s,version=%s", splitName, versionCode);
    }
}
