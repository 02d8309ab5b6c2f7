/*
 * Mutable cache entry: an install flag and the SystemClock.elapsedRealtime() time it was last set.
 */
package com.hihonor.appmarket.topapps.util;

public class AppInstallInfo {

    /**
     * 应用是否安装
     */
    public boolean installed;

    /**
     * 时间戳
     */
    public long timestamp;

    public AppInstallInfo(String pkgName, boolean isInstalled, long timestamp) {
        this.installed = isInstalled;
        this.timestamp = timestamp;
    }
}
