/*
 * Stand-in for the device OS framework's HwFoldScreenManager. The platform has no hinge service:
 * a device that does not fold never reports a coming display mode change.
 */
package com.hihonor.android.fsm;

import android.util.Log;

public class HwFoldScreenManager {
    private static final String TAG = "HwFoldScreenManager";

    public static boolean registerPreFoldDisplayMode(IFoldDisplayModeListener listener) {
        Log.i(TAG, "registerPreFoldDisplayMode: device does not fold");
        return false;
    }

    public static boolean unregisterPreFoldDisplayMode(IFoldDisplayModeListener listener) {
        Log.i(TAG, "unregisterPreFoldDisplayMode: device does not fold");
        return false;
    }
}
