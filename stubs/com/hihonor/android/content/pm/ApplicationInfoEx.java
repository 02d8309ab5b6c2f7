/*
 * Stand-in for the device OS framework's ApplicationInfoEx. The platform's ApplicationInfo has no
 * maker flags (so none are set); split versions are the split revision codes the package manager
 * holds for the app.
 */
package com.hihonor.android.content.pm;

import android.app.AppGlobals;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.os.UserHandle;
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
        IPackageManager pm = AppGlobals.getPackageManager();
        if (pm == null || info == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0, UserHandle.getUserId(info.uid));
            return packageInfo == null ? null : packageInfo.splitRevisionCodes;
        } catch (RemoteException e) {
            Log.e(TAG, "getSplitVersionCodes failed for " + info.packageName, e);
            return null;
        }
    }
}
