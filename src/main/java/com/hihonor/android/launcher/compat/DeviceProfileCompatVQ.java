/*
 * Variant used when the version flag is true. It reads the side width from window insets through
 * the vendor window-manager extension and switches on the side mode for a window's layout params.
 * It reports forced-never mode whenever the active application instance says a multi-window
 * exists.
 */
package com.hihonor.android.launcher.compat;

import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;

public class DeviceProfileCompatVQ extends DeviceProfileCompat {
    @Override
    public int getSideWidth(WindowInsets windowInsets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
        // With no side region in the insets, the width falls back to 0, the same value the no-op
        // variant returns.
        if (displaySideRegion == null) {
            Logger.info("DeviceProfileCompat ", "DeviceProfileCompatVQ.getSideWidth. sideRegion is null");
            return 0;
        }
        return displaySideRegion.getSideWidth(0);
    }

    @Override
    public void setDisplaySideModeAlways(WindowManager.LayoutParams params) {
        Logger.info("DeviceProfileCompat ", "Launcher use DISPLAY_SIDE_MODE_ALWAYS in RING-Dev.");
        setDisplaySideMode(params, 1);
    }

    @Override
    public boolean isForcedDisplaySideModeNever() {
        // A missing active application instance counts as false, so the mode is not forced.
        return LauncherApplication.getActiveInstance() != null && LauncherApplication.getActiveInstance().isMultiWindowExist();
    }

    public final void setDisplaySideMode(WindowManager.LayoutParams params, int mode) {
        // Null params are ignored instead of being wrapped.
        if (params == null) {
            return;
        }
        // The extension wrapper is built around the given params object, so the mode is set on
        // that object.
        WindowManagerEx.LayoutParamsEx wmlp = new WindowManagerEx.LayoutParamsEx(params);
        wmlp.setDisplaySideMode(mode);
    }
}
