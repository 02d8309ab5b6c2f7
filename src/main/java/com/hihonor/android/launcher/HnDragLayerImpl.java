/*
 * Pads the drag layer by the display cutout's safe insets while the launcher is in multi-window,
 * and resets the padding to zero otherwise. setup installs a window-insets listener that does
 * this, and only on devices that report a notch.
 */
package com.hihonor.android.launcher;

import android.view.DisplayCutout;

import androidx.annotation.NonNull;

public class HnDragLayerImpl implements DragLayerImpl {
    public final DragLayer mDragLayer;

    public HnDragLayerImpl(@NonNull DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    /**
     * set on apply window insets listener
     * @param launcher : launcher object
     */
    @Override
    public void setup(Launcher launcher) {
        if (launcher == null) {
            Logger.warn("DragLayer ", "Setup draglayer with null launcher.");
            return;
        }
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(launcher);
        // Without a notch no listener is installed, so the drag layer's padding is left as it is.
        if (!hnNotchUtils.hasNotchInScreen()) {
            return;
        }

        mDragLayer.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            if (windowInsets == null) {
                return windowInsets;
            }
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            boolean isInMultiWindow;
            // Multi-window state comes from the application instance when one exists, and
            // otherwise from the Activity's own isInMultiWindowMode.
            if (LauncherApplication.getActiveInstance() != null) {
                isInMultiWindow = LauncherApplication.getActiveInstance()
                        .isMultiWindowExist(mDragLayer.getContext(),true);
            } else {
                isInMultiWindow = launcher.isInMultiWindowMode();
            }

            Logger.info("DragLayer ", "onApplyWindowInsets, isInMultiWindow:" + isInMultiWindow);
            if (cutout != null && isInMultiWindow) {
                mDragLayer.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            } else {
                mDragLayer.setPadding(0, 0, 0, 0);
            }
            // The insets are returned unchanged, so padding is the listener's only effect.
            return windowInsets;
        });
    }
}
