/*
 * Stand-in for the device OS framework's content.pm.PackageManagerEx: per-user package queries
 * through the hidden android.content.pm.PackageManager / IPackageManager calls in android-all; a
 * user that does not exist has no activities.
 */
package com.hihonor.android.content.pm;

import android.app.AppGlobals;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerEx {
    private static final String TAG = "PackageManagerEx";

    public static PackageInfo getPackageInfoAsUser(PackageManager pm, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfoAsUser(packageName, flags, userId);
    }

    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags,
            int userId) throws PackageManager.NameNotFoundException {
        return pm.getApplicationInfoAsUser(packageName, flags, userId);
    }

    public static ResolveInfo resolveActivityAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        return pm.resolveActivityAsUser(intent, flags, userId);
    }

    /**
     * A user that does not exist (e.g. the clone user where none was made) has no activities.
     */
    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags,
            int userId) {
        UserManager users = AppGlobals.getInitialApplication().getSystemService(UserManager.class);
        if (users.getUserInfo(userId) == null) {
            return new ArrayList<>();
        }
        return pm.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    public static boolean getBlockUninstallForUser(String packageName, int userId) throws RemoteException {
        IPackageManager pm = AppGlobals.getPackageManager();
        return pm != null && pm.getBlockUninstallForUser(packageName, userId);
    }

    /**
     * Whether this boot is the first after a system upgrade.
     */
    public static boolean isUpgrade() {
        Application app = AppGlobals.getInitialApplication();
        return app != null && app.getPackageManager().isDeviceUpgrading();
    }
}
