/*
 * Builds LayoutConfig instances from the current screen size, the grid setting, resource
 * dimensions, icon-size system properties and font settings. readCurrentConfig is the entry point.
 * It sets the display size first, then cell counts, horizontal padding, icon and text sizes, the
 * system-view layout and the multi-window flag. A shared Material holds a side width parsed from a
 * comma-separated system property; that width is used as padding when no launcher exists or its
 * device profile is landscape. A null context yields an empty config.
 */
package com.hihonor.android.launcher.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.layout.config.SystemViewLayout;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;

/**
 * Read layout config from system, resource, user settings etc.
 */
public final class LayoutConfigFactory {
    /**
     * Parsed once when the class loads; only the first entry is read here.
     */
    public static final String[] DISPLAY_CONFIGS = RoPropConstant.SIDE_DISPLAY.split(",");

    public static volatile Material sMaterial = new Material();

    /**
     * Read current config from system and so on
     *
     * @param context the context
     * @return current layout config
     */
    @NonNull
    public static LayoutConfig readCurrentConfig(Context context) {
        Logger.dbg("LL.ConfigFactory Read current config.");
        // Returns a new empty config instead of null, which keeps the NonNull promise.
        if (context == null) {
            Logger.warn("LL.ConfigFactory Context is null when read layout config.");
            return buildEmptyConfig();
        }
        Point point = LayoutUtil.getScreenSize(context, false, false);
        Logger.info("LL.ConfigFactory  current config screen size:" + point);
        // The display size goes in first because readIconConfig's fold check compares this width
        // with the full fold width.
        LayoutConfig layoutConfig = new LayoutConfig().buildDisplayInfo(point.x, point.y);

        readDefaultCell(layoutConfig);
        Logger.info("LL.ConfigFactory sMaterial.getDisplaySideWidth():" + sMaterial.getDisplaySideWidth());
        // A portrait launcher supplies its device profile's side width. With no launcher, or in
        // landscape, the Material width is used instead, which is 0 when display-side mode is
        // forced off.
        if (Launcher.getLauncher() != null && !Launcher.getLauncher().getDeviceProfile().isLandscape()) {
            layoutConfig.setScreenHorizonPadding(Launcher.getLauncher().getDeviceProfile().getDisplaySideWidth());
        } else {
            layoutConfig.setScreenHorizonPadding(sMaterial.getDisplaySideWidth());
        }
        readIconConfig(layoutConfig, context);
        readTextConfig(layoutConfig);
        SystemViewLayout systemViewLayout = layoutConfig.getSystemViewLayout();
        systemViewLayout.reload(context);
        // The flag is also false whenever no active application instance exists.
        if (LauncherApplication.getActiveInstance() != null
                && LauncherApplication.getActiveInstance().isMultiWindowExist(context, true)) {
            layoutConfig.setIsMultiWindow(true);
        } else {
            layoutConfig.setIsMultiWindow(false);
        }
        return layoutConfig;
    }

    /**
     * Takes the settings string, trimmed and lower-cased, and splits it on commas into grid
     * options; the launcher policy's default-layout key picks the index. A null string, or an
     * index at or beyond the option count, leaves the cell counts unchanged, which is 0 on a new
     * config.
     */
    public static void readDefaultCell(LayoutConfig layoutConfig) {
        String str = Settings.getDesktopLayoutCells();
        String trimSpace2LowerCase = DataProcessUtil.trimSpace2LowerCase(str);
        if (trimSpace2LowerCase == null) {
            return;
        }
        String[] cellsSplicing = trimSpace2LowerCase.split(",");
        String[][] options = LayoutUtil.cellOptionsArray(cellsSplicing);
        int i = Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey());
        if (i < options.length) {
            // The first element of the chosen option becomes the column count and the second the
            // row count.
            layoutConfig.buildCellNum(DataProcessUtil.string2Int(options[i][0]), DataProcessUtil.string2Int(options[i][1]));
        }
    }

    public static void readIconConfig(LayoutConfig layoutConfig, Context context) {
        Resources resources = context.getResources();
        // Pads and full-screen devices use a different resource for the title-to-icon top padding.
        int paddingNormalId = R.dimen.app_icon_top_padding;
        if (Utilities.isPadOrFullScreen()) {
            paddingNormalId = R.dimen.pad_app_icon_top_padding;
        }
        int paddingNormal = resources.getDimensionPixelSize(paddingNormalId);
        layoutConfig.getIconLayoutConfig().setTitle2IconPaddingNormal(paddingNormal);

        int paddingMin = resources.getDimensionPixelSize(R.dimen.app_icon_h_padding_min);
        layoutConfig.getIconLayoutConfig().setTitle2IconPaddingMin(paddingMin);

        int horizontalPadding = resources.getDimensionPixelSize(R.dimen.app_icon_horizontal_padding);
        layoutConfig.getIconLayoutConfig().setHorizontalPadding(horizontalPadding);
        // These values come straight from system properties and are -1 when a property is unset;
        // setIconSize resolves the fallbacks.
        layoutConfig.buildIconSize(LayoutConstant$Prop.VALUE_CONFIG_APP_BIG_ICON_SIZE,
                LayoutConstant$Prop.VALUE_CONFIG_ICON_SIZE_FOLD_INWARD,
                LayoutConstant$Prop.VALUE_CONFIG_APP_BIG_ICON_SIZE_MORECOLUMN,
                LayoutConstant$Prop.VALUE_CONFIG_APP_ICON_UNFOLD_SIZE_MORECOLUMN);
    }

    public static void readTextConfig(LayoutConfig layoutConfig) {
        Settings.refreshFontSize2LayoutConfig(layoutConfig);
    }

    @NonNull
    public static LayoutConfig buildEmptyConfig() {
        return new LayoutConfig();
    }

    public static synchronized Material getMaterial() {
        return sMaterial;
    }

    /**
     * Holds the display side width values.
     */
    public static class Material {
        /**
         * Both fields are 0 when the property has no entries.
         */
        public int mDisplaySideWidth = 0;
        public int mRoConfSideWidth = 0;

        public Material() {
            initDefaultMaterial();
        }

        public final void initDefaultMaterial() {
            // Both fields start from the first parsed entry, without conversion.
            if (DISPLAY_CONFIGS.length >= 1) {
                mDisplaySideWidth = DataProcessUtil.string2Int(DISPLAY_CONFIGS[0]);
                mRoConfSideWidth = mDisplaySideWidth;
            }
        }

        public void reCalculateDefaultMaterial(Context context) {
            if (DISPLAY_CONFIGS.length >= 1) {
                int rogModeSize = DataProcessUtil.string2Int(DISPLAY_CONFIGS[0]);
                // Converts the raw width through getRogModeSize for this context and truncates it
                // to an int.
                mDisplaySideWidth = (int) LayoutUtil.getRogModeSize(context, rogModeSize);
                mRoConfSideWidth = mDisplaySideWidth;
            }
            Logger.info("LL.ConfigFactory  reCalculateDefaultMaterial:" + mDisplaySideWidth);
        }

        public int getDisplaySideWidth() {
            // In forced-never mode this returns 0 whatever is stored; getRoConfSideWidth is
            // unaffected.
            if (DeviceProfileCompat.getInstance().isForcedDisplaySideModeNever()) {
                return 0;
            }
            return mDisplaySideWidth;
        }

        /**
         * Does not touch mRoConfSideWidth, so after this call the two widths can differ.
         */
        public void setDisplaySideWidth(int displaySideWidth) {
            this.mDisplaySideWidth = displaySideWidth;
        }

        public int getRoConfSideWidth() {
            return mRoConfSideWidth;
        }
    }
}
