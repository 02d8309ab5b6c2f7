/*
 * Answers plugin queries about the device's display form, such as pad-like, foldable,
 * double-screen or vertical-fold inner screen. Each method hands the question to a launcher helper
 * (FoldDeviceManager, Utilities, FoldableState or the application instance). No state is kept
 * here, so every call returns the helper's current answer.
 */
package com.hihonor.android.plugin.service.display;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.plugin.launcher.display.IDisplayMode;

/**
 * DisplayMode实现
 *
 */
public class DisplayModeImpl implements IDisplayMode {
    @Override
    public boolean isDisplayLikePad() {
        return FoldDeviceManager.isDisplayLikePad();
    }

    @Override
    public boolean isPadOrFullScreen() {
        return Utilities.isPadOrFullScreen();
    }

    @Override
    public boolean isPurePad() {
        return Utilities.isPurePad();
    }

    @Override
    public boolean isFoldable() {
        return FoldDeviceManager.isFoldable();
    }

    @Override
    public boolean isMultiWindowExist() {
        // Unlike the other queries, this reads from the active application instance rather than a
        // static helper, so that instance must exist when it is called.
        return LauncherApplication.getActiveInstance().isMultiWindowExist();
    }

    @Override
    public boolean isDoubleScreenMode() {
        return FoldDeviceManager.isDoubleScreenMode();
    }

    @Override
    public boolean isVerticalInwardDevice() {
        return FoldableState.isVerticalInwardDevice();
    }

    @Override
    public boolean isVerticalFoldDeviceInnerScreen() {
        return FoldDeviceManager.isVerticalFoldDeviceInnerScreen();
    }
}
