/*
 * Stand-in for the device OS framework's fold-screen manager. The platform has no hinge service:
 * whether and how the device folds it reads from the device's fold display property
 * (msc.config.fold_disp, as the launcher's FoldableState reads it); the display mode is unknown
 * and never changes.
 */
package com.hihonor.android.fsm;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;
    public static final int DISPLAY_MODE_FULL = 1;
    public static final int DISPLAY_MODE_MAIN = 2;
    public static final int DISPLAY_MODE_COORDINATION = 3;

    private static final String TAG = "HwFoldScreenManagerEx";

    private static final String FOLD_DISP = "msc.config.fold_disp";

    /**
     * A folding device describes its screens in at least six comma-separated sizes.
     */
    public static boolean isFoldable() {
        return foldSizes() != null;
    }

    /**
     * An inward folding device has no edge screen: its second size is 0.
     */
    public static boolean isInwardFoldDevice() {
        String[] sizes = foldSizes();
        return sizes != null && "0".equals(sizes[1].trim());
    }

    /**
     * An inward fold across the screen's height (a flip): the unfolded screen (full width at
     * index 4, real full height at index 5) is more than twice as tall as it is wide.
     */
    public static boolean isVerticalInwardFoldDevice() {
        if (!isInwardFoldDevice()) {
            return false;
        }
        String[] sizes = foldSizes();
        try {
            return Integer.parseInt(sizes[5].trim()) > 2 * Integer.parseInt(sizes[4].trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "isVerticalInwardFoldDevice: fold sizes not valid");
            return false;
        }
    }

    private static String[] foldSizes() {
        String foldDisp = SystemProperties.get(FOLD_DISP);
        if (TextUtils.isEmpty(foldDisp)) {
            return null;
        }
        String[] sizes = foldDisp.split(",");
        return sizes.length < 6 ? null : sizes;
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
