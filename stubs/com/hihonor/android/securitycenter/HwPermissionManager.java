/*
 * Stand-in for the device OS framework's securitycenter.HwPermissionManager (the security app's
 * own permissions, such as adding shortcuts). This device has no such permission service, so no
 * such permission is granted: the answer bundle holds no result.
 */
package com.hihonor.android.securitycenter;

import android.os.Bundle;
import android.util.Log;

public class HwPermissionManager {
    private static final String TAG = "HwPermissionManager";
    private static final HwPermissionManager INSTANCE = new HwPermissionManager();

    public static HwPermissionManager getInstance() {
        return INSTANCE;
    }

    public Bundle getHwPermissionInfo(String packageName, int userId, long permissionType, Bundle params) {
        Log.i(TAG, "getHwPermissionInfo " + packageName + ": no permission service, not granted");
        return new Bundle();
    }
}
