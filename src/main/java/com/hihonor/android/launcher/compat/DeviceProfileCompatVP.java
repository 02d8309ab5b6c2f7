/*
 * No-op variant, used when the version flag is false. The side width is always 0, the forced-never
 * check always returns false, and setting the side mode does nothing.
 */
package com.hihonor.android.launcher.compat;

import android.view.WindowInsets;
import android.view.WindowManager;

public class DeviceProfileCompatVP extends DeviceProfileCompat {
    @Override
    public int getSideWidth(WindowInsets windowInsets) {
        return 0;
    }

    @Override
    public void setDisplaySideModeAlways(WindowManager.LayoutParams params) {
    }

    @Override
    public boolean isForcedDisplaySideModeNever() {
        return false;
    }
}
