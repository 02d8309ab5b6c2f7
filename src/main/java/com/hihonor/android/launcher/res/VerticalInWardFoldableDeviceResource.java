/*
 * Decides, for a vertical inward foldable device, whether the launcher should handle a
 * configuration change itself and whether a measured display size needs updating, by comparing
 * screen sizes with fold dimensions from FoldableState. The getFold methods map a display mode to
 * physical dimensions. The getLogicalFold methods replace those for mode 2 with logical values
 * when these are nonzero. Both size checks compare against the logical width, and only modes 1 and
 * 2 ever yield a nonzero size.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableDevice;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;

/**
 * 设备类，继承了DeviceResource
 *
 */
public class VerticalInWardFoldableDeviceResource extends DeviceResource implements FoldableDevice {
    /**
     * DeviceResource VerticalInWardFoldableDeviceResource constructor
     *
     * @param context contextValue
     */
    public VerticalInWardFoldableDeviceResource(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean isNeedSelfConfigChangeMsg() {
        // Self-handled change messages are wanted only in portrait with no multi-window; landscape
        // or an existing multi-window gives false.
        boolean isLand = this.getIsLand();
        boolean isRealMultiWindow = LauncherApplication.getActiveInstance().isMultiWindowExist();
        boolean isNeedSelfConfigChangeMsg = !isLand
                && !isRealMultiWindow;
        return isNeedSelfConfigChangeMsg;
    }

    /**
     * resize是否需要发送消息
     * 
     * @param launcher Launcher
     * @return isNeedDealSelfConfigChange boolean
     */
    @Override
    public boolean isNeedDealSelfConfigChange(Launcher launcher) {
        // A missing launcher, resources or configuration returns false before any size is read.
        if (launcher == null || launcher.getResources() == null || launcher.getResources().getConfiguration() == null) {
            Logger.warn("VerticalInWardDeviceResource  launcher is null");
            return false;
        }
        // Short side of the layout config last applied, compared below with the mode's fold width
        // to see whether this width was already handled.
        int lastHandledConfigWidth = LauncherLayoutManager.getInstance().getCurrentUsedConfig().getDisplayInfo()
                .getSmallSideLength();
        int displayMode = FoldDeviceManager.getCurrentDisPlayMode();
        // Either a started launcher or the last resumed launcher counts as home being started.
        boolean isHomeStarted = launcher.isStarted() || launcher.isLastResumedLauncher();
        Point screenSize = LayoutUtil.getScreenRealSize(launcher);
        int foldWidth = getLogicalFoldWidth(displayMode);
        Logger.info("VerticalInWardDeviceResource displayMode:" + displayMode + " isHomeStarted:" + isHomeStarted +
                    " screenSize:" + screenSize + " lastHandledConfigWidth:" + lastHandledConfigWidth +
                    " foldWidth:" + foldWidth);
        // The checks run in order and each one can exit with false, so true needs all three: home
        // started, a new width, and a screen size that fits the mode.
        if (!isHomeStarted) {
            return false;
        }
        // The same-width shortcut applies only when FoldableState reports a vertical inward
        // device; for example, last handled 1200 and fold width 1200 gives false, since there is
        // nothing to redo.
        if (FoldableState.isVerticalInwardDevice() && (lastHandledConfigWidth == foldWidth)) {
            return false;
        }
        // Rejects the change while FoldDeviceManager reports that the measured real size does not
        // fit the mode's fold width.
        if (!FoldDeviceManager.isDisplayModeMatchScreenSize(screenSize, foldWidth)) {
            Logger.info("VerticalInWardDeviceResource isNeedDealSelfConfigChange. Screen size not match display mode.");
            return false;
        }
        return true;
    }

    @Override
    public int getFoldWidth(int displayMode) {
        // Mode 1 reads the full fold width and mode 2 the main fold width; any other mode yields
        // 0.
        if (displayMode == 1) {
            return FoldableState.getScreenFoldFullWidth();
        } else if (displayMode == 2) {
            return FoldableState.getScreenFoldMainWidth();
        } else {
            return 0;
        }
    }

    @Override
    public int getFoldHeight(int displayMode) {
        if (displayMode == 1) {
            return FoldableState.getScreenFoldFullHeight();
        } else if (displayMode == 2) {
            return FoldableState.getScreenFoldMainHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int getLogicalFoldWidth(int displayMode) {
        // Only mode 2 has a logical size; every other mode falls back to the physical width.
        if (displayMode != 2) {
            return getFoldWidth(displayMode);
        }
        int mainFoldLogicalWidth = FoldableState.getScreenFoldMainLogicalWidth();
        // A logical width of 0 is treated as unset, so the physical main width is used instead.
        if (mainFoldLogicalWidth == 0) {
            return getFoldWidth(displayMode);
        }
        return mainFoldLogicalWidth;
    }

    @Override
    public int getLogicalFoldHeight(int displayMode) {
        if (displayMode != 2) {
            return getFoldHeight(displayMode);
        }
        // Same fallback as the width: a zero logical height means the physical main height is
        // returned.
        int mainFoldLogicalHeight = FoldableState.getScreenFoldMainLogicalHeight();
        if (mainFoldLogicalHeight == 0) {
            return getFoldHeight(displayMode);
        }
        return mainFoldLogicalHeight;
    }

    @Override
    public boolean isNeedUpdateDisplaySize(Point size, int displayMode) {
        // A null size never asks for an update.
        if (size == null) {
            return false;
        }
        // Worked example: a size of 1080x2400 has a short side of 1080; in mode 1 with a fold
        // width of 1200 they differ, so this returns true, while other modes always give false.
        int deviceWidth = LayoutUtil.getShortSide(size);
        int foldWidth = getLogicalFoldWidth(displayMode);
        if ((displayMode == 1 || displayMode == 2) && deviceWidth != foldWidth) {
            Logger.info("VerticalInWardDeviceResource Need update screen size deviceWidth = "
                        + deviceWidth + " foldWidth = " + foldWidth);
            return true;
        }
        return false;
    }
}
