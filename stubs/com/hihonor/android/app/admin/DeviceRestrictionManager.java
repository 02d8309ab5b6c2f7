/*
 * Stand-in for the device OS framework's device-management restrictions, read from the platform:
 * an app is disabled when it is suspended, and the home and recents buttons are disabled while the
 * device is in lock task mode.
 */
package com.hihonor.android.app.admin;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

public class DeviceRestrictionManager {
    public boolean isApplicationDisabled(ComponentName admin, String packageName) {
        try {
            return MdmContext.get().getPackageManager().isPackageSuspended(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isHomeButtonDisabled(ComponentName admin) {
        return isInLockTask();
    }

    public boolean isTaskButtonDisabled(ComponentName admin) {
        return isInLockTask();
    }

    private static boolean isInLockTask() {
        ActivityManager am = MdmContext.get().getSystemService(ActivityManager.class);
        return am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
