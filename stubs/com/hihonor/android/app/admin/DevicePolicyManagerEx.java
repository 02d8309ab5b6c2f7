/*
 * Stand-in for the device OS framework's DevicePolicyManagerEx: active admin lookup through the
 * hidden android.app.admin.DevicePolicyManager call.
 */
package com.hihonor.android.app.admin;

import android.app.admin.DevicePolicyManager;

public class DevicePolicyManagerEx {
    public static boolean packageHasActiveAdmins(DevicePolicyManager dpm, String packageName, int userId) {
        return dpm.packageHasActiveAdmins(packageName, userId);
    }
}
