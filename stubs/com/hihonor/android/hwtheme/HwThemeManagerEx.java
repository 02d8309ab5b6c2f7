/*
 * Stand-in for the device OS framework's hwtheme.HwThemeManagerEx. There is no theme engine on
 * this device whose configuration could be pushed: the call only logs.
 */
package com.hihonor.android.hwtheme;

import android.util.Log;

public class HwThemeManagerEx {
    private static final String TAG = "HwThemeManagerEx";

    public static void updateConfiguration() {
        Log.i(TAG, "updateConfiguration: no theme engine on this device");
    }
}
