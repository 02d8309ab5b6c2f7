/*
 * Android O variant that changes only the application-info lookup. It asks LauncherApps directly
 * for the given user and flags; all other behavior comes from LauncherAppsCompatVL.
 */
package com.hihonor.android.launcher.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Android O 及以上的兼容实现
 */
@TargetApi(Build.VERSION_CODES.O)
public class LauncherAppsCompatVO extends LauncherAppsCompatVL {
    public LauncherAppsCompatVO(Context context) {
        super(context);
    }

    @Override
    public ApplicationInfo getApplicationInfo(
            @NonNull String packageName, int flags, @NonNull UserHandleCompat user) {
        try {
            ApplicationInfo info = mLauncherApps.getApplicationInfo(
                    packageName, flags, user.getUser());
            if (info == null) {
                return null;
            }
            // Unlike the parent, the installed flag is required for every user, not only the
            // current one.
            if (((info.flags & ApplicationInfo.FLAG_INSTALLED) != 0) && info.enabled) {
                return info;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
