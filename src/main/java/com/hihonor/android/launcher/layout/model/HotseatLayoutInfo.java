/*
 * Grid description for the dock. It is a single row in portrait or a single column in landscape,
 * and its length is the larger of the layout config's count and the policy's dock cell count. It
 * also stores the dock height read from device resources. It starts at 1 x 1, and only with a
 * non-null context are the count refreshed and the height read.
 */
package com.hihonor.android.launcher.layout.model;

import android.content.Context;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.res.DeviceResourceManager;

public class HotseatLayoutInfo extends BasicCellLayoutInfo {
    public float mHotseatHeight;

    public HotseatLayoutInfo(LayoutConfig layoutConfig, Context context) {
        super(1, 1);
        // With a null context the object stays 1 x 1 with height 0, and the config is not applied.
        if (context == null) {
            Logger.warn("LL.HotseatLayoutInfo Context is null when create HotseatLayoutInfo");
            return;
        }
        refreshCellNum(layoutConfig);
        initDockLayoutModel(context);
    }

    /**
     * Declared final because the constructor calls it. It reads the dock height from
     * DeviceResourceManager for the given context.
     */
    public final void initDockLayoutModel(Context context) {
        mHotseatHeight = DeviceResourceManager.getDeviceResource(context)
                .getDockHeight();
    }

    public float getHotseatHeight() {
        return mHotseatHeight;
    }

    /**
     * Takes the larger count. For example, a config with 4 columns and a policy of 5 gives 5,
     * while a policy of 3 gives 4. Portrait sets mCellNumX and landscape sets mCellNumY, leaving
     * the other axis unchanged. A null config leaves both counts as they are.
     */
    public final void refreshCellNum(LayoutConfig layoutConfig) {
        if (layoutConfig == null) {
            return;
        }
        int dockNum = LauncherApplication.getLauncherPolicy().getDockCellNum();
        Logger.dbg("LL.HotseatLayoutInfo Refresh docker, dockNum:" + dockNum
                + " config.cellNumX:" + layoutConfig.getCellNumX());
        if (!layoutConfig.isLand()) {
            mCellNumX = dockNum <= layoutConfig.getCellNumX() ? layoutConfig.getCellNumX() : dockNum;
        } else {
            mCellNumY = dockNum <= layoutConfig.getCellNumY() ? layoutConfig.getCellNumY() : dockNum;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(128).append("[CellX:").append(mCellNumX)
                .append(", CellY:").append(mCellNumY).append(']').append("[CellWidth:")
                .append(mCellWidth).append(", CellHeight:").append(mCellHeight).append(']')
                .append("[HotseatHeight:").append(mHotseatHeight).append(']').toString();
    }
}
