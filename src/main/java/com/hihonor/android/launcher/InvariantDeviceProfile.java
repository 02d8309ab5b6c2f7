/*
 * Holds the device-wide grid and icon settings plus landscape and portrait DeviceProfile objects
 * built from the screen size. The main constructor calls initGrid to build the profiles. It then
 * starts a ConfigMonitor and an OverlayMonitor, both ending in onConfigChanged, and finally reads
 * rows, columns and icon sizes from the current LayoutConfig. Callers choose a profile with
 * getDeviceProfile or getBestMatch.
 */
package com.hihonor.android.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.ConfigMonitor;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The InvariantDeviceProfile option.
 */
public class InvariantDeviceProfile {
    public static final MainThreadInitializedObject<InvariantDeviceProfile> INSTANCE =
        new MainThreadInitializedObject<>(InvariantDeviceProfile::new);
    public final List<OnIdpChangeListener> mChangeListeners = new ArrayList<>(8);
    public LayoutConfig mHwLauncherLayoutConfig;

    public int numRows;
    public int numColumns;
    public int numHotseatIcons;

    public float iconSize;
    public float landscapeIconSize;
    public float iconTextSize;
    public Rect defaultWidgetPadding;

    public DeviceProfile mLandscapeProfile;
    public DeviceProfile mPortraitProfile;

    public List<DeviceProfile> mSupportedProfiles = new ArrayList<>();
    public OverlayMonitor mOverlayMonitor;
    public ConfigMonitor mConfigMonitor;

    /**
     * initGrid runs first, so the DeviceProfile objects it creates receive this instance before
     * numRows, numColumns, iconSize and numHotseatIcons are set.
     */
    public InvariantDeviceProfile(@NonNull Context context) {
        initGrid(context, null);
        mConfigMonitor = new ConfigMonitor(context, this::onConfigChanged);
        mOverlayMonitor = new OverlayMonitor(context);
        initMemberFromLayoutConfig(context);
    }

    /**
     * Creates no monitors, so this instance receives no configuration or overlay callbacks.
     */
    public InvariantDeviceProfile(@NonNull Context context, String currentName) {
        initGrid(context, currentName);
        initMemberFromLayoutConfig(context);
    }

    /**
     * numRows comes from the Y cell count and numColumns from the X count. landscapeIconSize
     * copies iconSize, and the hotseat count comes from the launcher policy.
     */
    public final void initMemberFromLayoutConfig(Context context) {
        mHwLauncherLayoutConfig = LayoutConfigFactory.readCurrentConfig(context);
        numRows = mHwLauncherLayoutConfig.getCellNumY();
        numColumns = mHwLauncherLayoutConfig.getCellNumX();
        iconSize = mHwLauncherLayoutConfig.getIconSize();
        landscapeIconSize = mHwLauncherLayoutConfig.getIconSize();
        iconTextSize = mHwLauncherLayoutConfig.getIconFontSize();
        numHotseatIcons = LauncherApplication.getLauncherPolicy().getDockCellNum();
    }

    public final int getNumRows() {
        return numRows;
    }

    public final int getNumColumns() {
        return numColumns;
    }

    public Rect getDefaultWidgetPadding() {
        return defaultWidgetPadding;
    }

    public final float getIconSize() {
        return iconSize;
    }

    public final float getIconTextSize() {
        return iconTextSize;
    }

    public final DeviceProfile getLandscapeProfile() {
        return mLandscapeProfile;
    }

    public final DeviceProfile getPortraitProfile() {
        return mPortraitProfile;
    }

    public List<DeviceProfile> getSupportedProfiles() {
        return mSupportedProfiles;
    }

    /**
     * Returns currentName unchanged on every path. A null context returns before the list is
     * cleared, so existing profiles stay.
     */
    public final String initGrid(@NonNull Context context, String currentName) {
        if (context == null) {
            Logger.warn("Launcher.IDP ", "initGrid. Context is null.");
            return currentName;
        }
        mSupportedProfiles.clear();
        Point smallSize;
        Point largeSize;
        Point size = LayoutUtil.getScreenSize(context, true, true);
        smallSize = size;
        largeSize = size;
        // For a 1080x2340 screen, width is 2340 and height 1080, so landscape becomes 2340x1080
        // and portrait 1080x2340.
        int width = DataProcessUtil.getMaxValue(size.x, size.y);
        int height = DataProcessUtil.getMinValue(size.x, size.y);

        LayoutUtil.correctIsTwoColumn(false);
        boolean isSplitedTwoPane = LayoutUtil.isTwoColumnLayoutFromSetting();
        // A profile whose size already matches is reused, and the two-panel flag below is still
        // reapplied to it.
        if (mLandscapeProfile == null || mLandscapeProfile.getWidthPx() != width
            || mLandscapeProfile.getHeightPx() != height) {
            mLandscapeProfile = new DeviceProfile(context, this, smallSize, largeSize, width, height, true, false);
        }
        if (mPortraitProfile == null || mPortraitProfile.getWidthPx() != height
            || mPortraitProfile.getHeightPx() != width) {
            mPortraitProfile = new DeviceProfile(context, this, smallSize, largeSize, height, width, false, false);
        }
        mLandscapeProfile.setIsTwoPanels(isSplitedTwoPane);
        mPortraitProfile.setIsTwoPanels(isSplitedTwoPane);
        mSupportedProfiles.add(mLandscapeProfile);
        mSupportedProfiles.add(mPortraitProfile);

        // Passing null for the padding Rect makes the framework allocate a new one.
        defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(context,
            new ComponentName(context.getPackageName(), getClass().getName()), null);

        Logger.info("Launcher.IDP ", " LandscapeDP:" + mLandscapeProfile + " setIsTwoPanels:" + isSplitedTwoPane);
        Logger.info("Launcher.IDP ", " PortDP:" + mPortraitProfile + " setIsTwoPanels:" + isSplitedTwoPane);
        return currentName;
    }

    /**
     * A null context, or any orientation other than landscape, yields the portrait profile.
     */
    public DeviceProfile getDeviceProfile(Context context) {
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? mLandscapeProfile : mPortraitProfile;
        }
        return mPortraitProfile;
    }

    public void addOnChangeListener(OnIdpChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void removeOnChangeListener(OnIdpChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    /**
     * Only logs. Both monitors end here, so neither rebuilds the grid nor notifies
     * mChangeListeners.
     */
    public final void onConfigChanged(Context context) {
        Logger.warn("Launcher.IDP ", "onConfigChanged: false return");
    }

    @Override
    public String toString() {
        return new StringBuilder(128).append("IDP:")
            .append("[NumRows:").append(getNumRows()).append(",NumColumns:").append(getNumColumns()).append(']')
            .append("[IconSize:").append(getIconSize()).append(",IconTextSize:").append(getIconTextSize()).append(']')
            .toString();
    }

    /**
     * Scores each profile by the sum of absolute width and height differences and keeps the
     * lowest. On a tie, a later profile wins only if its rotationHint equals rotation. For
     * example, a 2340x1080 query scores landscape 0 and portrait 2520. The list must be non-empty,
     * or get(0) throws.
     */
    public DeviceProfile getBestMatch(float width, float height, int rotation) {
        DeviceProfile bestClosestDP = mSupportedProfiles.get(0);
        float minDiff = Float.MAX_VALUE;
        for (DeviceProfile dp : mSupportedProfiles) {
            float newDiff = Math.abs(dp.getWidthPx() - width) + Math.abs(dp.getHeightPx() - height);
            if (newDiff < minDiff) {
                bestClosestDP = dp;
                minDiff = newDiff;
            } else if (newDiff == minDiff && dp.rotationHint == rotation) {
                bestClosestDP = dp;
            }
        }
        return bestClosestDP;
    }

    public interface OnIdpChangeListener {
        void onIdpChanged(int modelPropertiesChanged, InvariantDeviceProfile profile);
    }

    /**
     * Non-static, so onReceive reaches the enclosing instance, and it registers itself on
     * construction.
     */
    public class OverlayMonitor extends BroadcastReceiver {
        public OverlayMonitor(Context context) {
            context.registerReceiver(this,
                    PackageManagerHelper.getPackageFilter("android", "android.intent.action.OVERLAY_CHANGED"),
                    Context.RECEIVER_EXPORTED);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onConfigChanged(context);
        }
    }
}
