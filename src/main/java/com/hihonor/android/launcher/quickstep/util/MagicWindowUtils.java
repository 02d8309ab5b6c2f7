package com.hihonor.android.launcher.quickstep.util;

import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * The magic window: an app shown as two side-by-side pages on a wide screen. Its window then sits
 * at a horizontal offset, which the launch and gesture animations must take into account.
 */
public final class MagicWindowUtils {
    /**
     * The device offers the magic window.
     */
    public static final boolean IS_MAGIC_WINDOW_ENABLE =
            SystemPropertiesEx.getBoolean("ro.config.launcher.magic_window", false);

    private MagicWindowUtils() {
    }

    /**
     * The two-page magic window layout is used only in landscape, so the animations handle its
     * window offset only when the device supports it and the display is rotated to landscape.
     *
     * @return true if magic window offsets apply to the current rotation
     */
    public static boolean isSupportMagicWindowOfRotation() {
        return IS_MAGIC_WINDOW_ENABLE && DisplayRotationListener.isLandscape();
    }
}
