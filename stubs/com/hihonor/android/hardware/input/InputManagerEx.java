/*
 * Stand-in for the device OS framework's hardware.input.InputManagerEx. The platform input manager
 * has no global swipe-up hot zone, so switching it only logs.
 */
package com.hihonor.android.hardware.input;

import android.content.Context;
import android.util.Log;

public class InputManagerEx {
    private static final String TAG = "InputManagerEx";

    public static void updateSwipeupGlobalHotZoneState(Context context, boolean enable) {
        Log.d(TAG, "updateSwipeupGlobalHotZoneState " + enable + ": no hot zone on this device");
    }
}
