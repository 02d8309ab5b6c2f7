/*
 * Stand-in for the device OS framework's permission.HwSystemManager (calls into the phone manager
 * app). This device has no such app: every call answers null (no result).
 */
package com.hihonor.android.permission;

import android.os.Bundle;
import android.util.Log;

public class HwSystemManager {
    private static final String TAG = "HwSystemManager";

    public static Bundle callHsmService(String method, Bundle params) {
        Log.w(TAG, "callHsmService " + method + ": no phone manager on this device");
        return null;
    }
}
