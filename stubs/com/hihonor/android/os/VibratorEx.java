/*
 * Stand-in for the device OS framework's VibratorEx: the maker's named haptic effects. The platform
 * has no named effects, so none is supported and none is played.
 */
package com.hihonor.android.os;

import android.util.Log;

public class VibratorEx {
    private static final String TAG = "VibratorEx";

    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
        Log.w(TAG, "setHwVibrator: effect not supported on this device: " + type);
    }
}
