/*
 * Stand-in for the device OS framework's util.HwNotchSizeUtil: the screen has a notch when the
 * platform configures a display cutout.
 */
package com.hihonor.android.util;

import android.content.res.Resources;
import android.text.TextUtils;

public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id != 0 && !TextUtils.isEmpty(system.getString(id));
    }

    /**
     * This device has one display shape for every fold display mode.
     */
    public static boolean hasNotchInScreen(int displayMode) {
        return hasNotchInScreen();
    }
}
