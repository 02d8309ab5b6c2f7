/*
 * Stand-in for the device OS framework's fold-screen manager. The platform has no hinge service:
 * it answers as a device that does not fold, whose display mode is unknown and never changes.
 */
package com.hihonor.android.fsm;

import android.util.Log;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;
    public static final int DISPLAY_MODE_FULL = 1;
    public static final int DISPLAY_MODE_MAIN = 2;
    public static final int DISPLAY_MODE_COORDINATION = 3;

    private static final String TAG = "HwFoldScreenManagerEx";

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    /**
     * A device that does not fold never changes display mode, so the listener is not called.
     */
    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        Log.i(TAG, "registerFoldDisplayMode: device does not fold");
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        Log.i(TAG, "unregisterFoldDisplayMode: device does not fold");
        return false;
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }
}
