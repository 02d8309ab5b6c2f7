/*
 * Stand-in for the device OS framework's ApplicationInfoEx. The platform's ApplicationInfo has no
 * maker flags (so none are set); split versions are the split revision codes the package manager
 * holds for the app.
 */
package com.hihonor.android.content.pm;

import android.app.ActivityThread;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationInfoEx {
    private static final String TAG = "ApplicationInfoEx";

    private final ApplicationInfo mInfo;

    public ApplicationInfoEx(ApplicationInfo info) {
        mInfo = info;
    }

    public int getHwFlags() {
        return 0;
    }

    /**
     * Version codes of the app's splits, in the order of its split names, or null when unknown.
     */
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        if (info == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = ActivityThread.currentApplication().getPackageManager()
                    .getPackageInfo(info.packageName, 0);
            return packageInfo == null ? null : packageInfo.splitRevisionCodes;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getSplitVersionCodes failed for " + info.packageName, e);
            return null;
        }
    }
}
