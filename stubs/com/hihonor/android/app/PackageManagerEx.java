/*
 * Stand-in for the device OS framework's app.PackageManagerEx. The platform has no scan-install
 * service for preloaded packages and no split-screen app list: the lists are empty and no package
 * is scan-installed.
 */
package com.hihonor.android.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerEx {
    private static final String TAG = "PackageManagerEx";

    public static List<String> getScanInstallList() {
        return new ArrayList<>();
    }

    public static boolean scanInstallApk(String apkPath) {
        Log.w(TAG, "scanInstallApk: no scan-install service on this device, " + apkPath);
        return false;
    }

    public static List<String> getSupportSplitScreenApps() {
        return new ArrayList<>();
    }
}
