/*
 * Keeps two edit-mode dimension values in static fields, loaded by init when the class is first
 * initialized and again whenever init is called. Resources come from the active
 * LauncherApplication or, when there is none, from the provider context.
 * getWorkspaceTopPaddingOffset returns the cached offset only for portrait, single-window, pad or
 * full-screen layouts. The two cell layout offsets are computed from the current layout config's
 * screen height on every call.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;

/**
 * 桌面尺寸资源类
 */
public class DimensResource {
    public static int sHomeIconHeightInEditMode;
    public static int sWorkspaceTopPaddingOffset;

    static {
        // Runs init when the class loads, so the fields are filled before any static getter
        // returns.
        DimensResource.init();
    }

    public static void init() {
        Context context = LauncherApplication.getActiveInstance();
        Resources res = context == null ? LauncherProvider.getProviderContext().getResources()
                : context.getResources();
        // Both values are stored before the config checks below, so the early returns skip only
        // the final log line.
        sHomeIconHeightInEditMode = res.getDimensionPixelSize(R.dimen.home_icon_top_padding_scale);
        sWorkspaceTopPaddingOffset = res.getDimensionPixelSize(R.dimen.workspace_top_padding_offset);
        LayoutConfig layoutConfig = LauncherLayoutManager.getInstance().getCurrentUsedConfig();
        if(layoutConfig == null) {
            Logger.info("DimensResource", "init layoutConfig is null");
            return;
        }

        if(layoutConfig.getDisplayInfo() == null) {
            Logger.info("DimensResource", "init displayInfo is null");
            return;
        }
        Logger.info("sHomeIconHeightInEditMode:"+sHomeIconHeightInEditMode+" sWorkspaceTopPaddingOffset:"+sWorkspaceTopPaddingOffset);
    }

    /**
     * get Desktop icon height in edit mode
     *
     * @return height
     */
    public static int getHomeIconHeightInEditMode() {
        return sHomeIconHeightInEditMode;
    }

    /**
     * desktop top position in edit mode
     *
     * @return workspace top padding
     */
    public static int getWorkspaceTopPaddingOffset() {
        // no offset in landscape, in multi-window or when not pad / full screen
        if (LauncherLayoutManager.getInstance().getCurrentUsedConfig().isLand()) {
            return 0;
        }

        final LauncherApplication context = LauncherApplication.getActiveInstance();
        if (context != null && context.isMultiWindowExist()) {
            return 0;
        }

        if (Utilities.isPadOrFullScreen() == false){
            return 0;
        }

        return sWorkspaceTopPaddingOffset;
    }


    public static int getCellLayoutToStatusBarOffset(){
        // 3.6% of the current screen height, rounded; for example, 2400 px gives 86.4, which
        // rounds to 86.
        return Math.round(LauncherLayoutManager.getInstance().getCurrentUsedConfig().getDisplayInfo().getScreenHeight() * 0.036f);
    }

    public static int getCellLayoutVBottomOffset(){
        // 1.2% of the screen height; for example, 2400 px gives 28.8, which rounds to 29.
        return Math.round(LauncherLayoutManager.getInstance().getCurrentUsedConfig().getDisplayInfo().getScreenHeight() * 0.012f);
    }
}
