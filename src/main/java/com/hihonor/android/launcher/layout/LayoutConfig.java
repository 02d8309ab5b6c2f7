/*
 * Mutable description of the inputs to a layout calculation: screen size, orientation, grid cell
 * counts, icon and font sizes for normal and more-column grids, horizontal padding, the
 * multi-window flag, and nested icon and system-view settings. The build methods return this so
 * that calls can be chained. The icon and font getters choose between the normal and more-column
 * values by comparing mCellNumX with MORE_COLUMN_NUM. setIconSize can swap in foldable sizes based
 * on fold state and the current screen width, so the display size must be set before it runs.
 * equals and hashCode cover the size, font, padding, orientation, cell-count, icon and display
 * fields, but not mMaxCellNumX, mIsMultiWindow or mSystemViewLayout.
 */
package com.hihonor.android.launcher.layout;

import android.content.res.Configuration;

import androidx.annotation.Px;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.config.IconLayoutConfig;
import com.hihonor.android.launcher.layout.config.SystemViewLayout;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;

import java.util.Objects;

public class LayoutConfig {
    /**
     * Column count above which the more-column sizes are used.
     */
    public static final int MORE_COLUMN_NUM = Settings.IS_PAD_PRODUCTIVITY_SHOW_MORE_ENABLE ? 6 : 4;

    /**
     * The icon size for normal column launcher.
     */
    @Px
    public int mIconSizeNormal = 0;

    /**
     * The icon size for more column launcher.
     */
    @Px
    public int mIconSizeMoreColumn = 0;

    /**
     * The icon font size for normal column launcher.
     */
    public float mIconFontSizeNormal = 0;

    /**
     * The icon font size for more column launcher.
     */
    public float mIconFontSizeMoreColumn = 0;

    /**
     * Horizontal padding of the screen.
     */
    public int mScreenHorizonPadding = 0;
    /**
     * Defaults to portrait and is not updated by any method here, yet it still takes part in
     * equals and hashCode.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Current Cell counts.
     */
    public int mCellNumX;
    /**
     * Both counts stay 0 until set; mCellNumX alone decides more-column mode.
     */
    public int mCellNumY;

    /**
     * Left out of equals and hashCode, so two configs differing only here compare equal.
     */
    public int mMaxCellNumX = 0;

    /**
     * is multi windows mode.
     */
    public boolean mIsMultiWindow;

    /**
     * Icon related config.
     */
    public IconLayoutConfig mIconLayoutConfig = new IconLayoutConfig();

    /**
     * Physical screen related info.
     */
    public LauncherDisplayInfo mDisplayInfo = new LauncherDisplayInfo();

    /**
     * Reloaded by the factory when a config is read; it is left out of equals and hashCode.
     */
    public SystemViewLayout mSystemViewLayout = new SystemViewLayout();

    public LayoutConfig() {
        mScreenHorizonPadding = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // LayoutConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LayoutConfig config = (LayoutConfig) o;
        return mIconSizeNormal == config.mIconSizeNormal
                && mIconSizeMoreColumn == config.mIconSizeMoreColumn
                && Float.compare(config.mIconFontSizeNormal, mIconFontSizeNormal) == 0
                && Float.compare(config.mIconFontSizeMoreColumn, mIconFontSizeMoreColumn) == 0
                && Float.compare(config.mScreenHorizonPadding, mScreenHorizonPadding) == 0
                && mOrientation == config.mOrientation
                && mCellNumX == config.mCellNumX
                && mCellNumY == config.mCellNumY
                && Objects.equals(mIconLayoutConfig, config.mIconLayoutConfig)
                && Objects.equals(mDisplayInfo, config.mDisplayInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIconSizeNormal, mIconSizeMoreColumn, mIconFontSizeNormal, mIconFontSizeMoreColumn,
                mScreenHorizonPadding, mOrientation, mCellNumX, mCellNumY, mIconLayoutConfig,
                mDisplayInfo);
    }

    /**
     * Call after buildDisplayInfo, because on foldables setIconSize compares the stored screen
     * width with the full fold width.
     */
    public LayoutConfig buildIconSize(int normalConfig, int normalConfigForFold, int moreColumnConfig, int moreColumnConfigForFold) {
        setIconSize(normalConfig, normalConfigForFold, moreColumnConfig, moreColumnConfigForFold);
        return this;
    }

    public LayoutConfig buildCellNum(int numX, int numY) {
        setCellNumX(numX);
        setCellNumY(numY);
        return this;
    }

    public LayoutConfig buildDisplayInfo(int width, int height) {
        getDisplayInfo().setScreenWidth(width);
        getDisplayInfo().setScreenHeight(height);
        return this;
    }

    /**
     * judge if is land
     * @return true when the screen is landscape with the navigation bar on the right
     */
    public boolean isLand() {
        // Third-party home mode is always treated as not landscape, whatever the screen
        // dimensions.
        if (TouchInteractionService.isThirdHome()) {
            return false;
        }
        // Both conditions must hold: a 2400x1080 screen still gives false when the navigation bar
        // is not on the right.
        return isScreenLand() && LauncherApplication.isNaviBarOnRightWhenLand();
    }

    public boolean isScreenLand() {
        // Uses a strict comparison, so a square screen counts as portrait.
        return getDisplayInfo().getScreenWidth() > getDisplayInfo().getScreenHeight();
    }

    /**
     * Logs on every call in more-column mode, which includes each toString call.
     */
    public float getIconSize() {
        /**
         * use more-column size when the column count exceeds MORE_COLUMN_NUM.
         */
        if (mCellNumX > MORE_COLUMN_NUM) {
            Logger.info("LL.LayoutConfig Return icon size for more-column mode. size:" + mIconSizeMoreColumn);
            return mIconSizeMoreColumn;
        }
        return mIconSizeNormal;
    }

    public float getNormalIconSize() {
        return mIconSizeNormal;
    }

    /**
     * Example: normal 150, fold 180, more-column -1, fold more-column -1. The more-column size
     * first falls back to 150. On a foldable whose width equals the full fold width, the normal
     * size becomes 180 while the more-column size stays 150, because the fold more-column value is
     * not positive. Non-foldable devices, or a fold size that is not positive, keep the plain
     * values.
     */
    public void setIconSize(int normalConfig, int normalConfigForFold, int moreColumnConfig, int moreColumnConfigForFold) {
        mIconSizeNormal = normalConfig;
        mIconSizeMoreColumn = moreColumnConfig > 0 ? moreColumnConfig : normalConfig;

        if (!FoldDeviceManager.isFoldable() || normalConfigForFold <= 0) {
            Logger.info("LL.LayoutConfig setIconSizeNormal normal:" + mIconSizeNormal);
            return;
        }
        // A display mode of 0 or below switches on the width check; other modes depend on whether
        // the display behaves like a pad.
        if (FoldDeviceManager.getCurrentDisPlayMode() <= 0) {
            int screenWidth = getDisplayInfo().getScreenWidth();
            if (screenWidth == FoldableState.getScreenFoldFullWidth()) {
                mIconSizeNormal = normalConfigForFold;
                if (moreColumnConfigForFold > 0) {
                    mIconSizeMoreColumn = moreColumnConfigForFold;
                }
            }
            Logger.info("LL.LayoutConfig setIconSizeNormal screenWidth:" + screenWidth + " mIconSizeNormal:"
                    + mIconSizeNormal + " mIconSizeMoreColumn:" + mIconSizeMoreColumn);
        } else {
            // A display that does not behave like a pad keeps the non-fold sizes.
            if (FoldDeviceManager.isDisplayLikePad()) {
                mIconSizeNormal = normalConfigForFold;
                if (moreColumnConfigForFold > 0) {
                    mIconSizeMoreColumn = moreColumnConfigForFold;
                }
            }
            Logger.info("LL.LayoutConfig setIconSizeNormal:" + mIconSizeNormal + " mIconSizeMoreColumn:"
                    + mIconSizeMoreColumn);
        }

    }

    /**
     * Uses the same column threshold as getIconSize, so icon and font sizes always switch
     * together.
     */
    public float getIconFontSize() {
        /**
         * use more-column size when the column count exceeds MORE_COLUMN_NUM.
         */
        if (mCellNumX > MORE_COLUMN_NUM) {
            Logger.info("LL.LayoutConfig Return font size for more-column mode. size:" + mIconFontSizeMoreColumn);
            return mIconFontSizeMoreColumn;
        }
        return mIconFontSizeNormal;
    }

    /**
     * Return true when the cellNumX is more than MORE_COLUMN_NUM.
     *
     * @return whether more-column mode is used
     */
    public boolean isMoreColumn() {
        return mCellNumX > MORE_COLUMN_NUM;
    }

    public void setIconFontSizeNormal(float iconNormalFontSize) {
        Logger.info("LL.LayoutConfig setIconFontSizeNormal:" + iconNormalFontSize);
        this.mIconFontSizeNormal = iconNormalFontSize;
    }

    public void setIconFontSizeMoreColumn(float iconFontSizeMoreColumn) {
        Logger.info("LL.LayoutConfig setIconFontSizeMoreColumn:" + iconFontSizeMoreColumn);
        this.mIconFontSizeMoreColumn = iconFontSizeMoreColumn;
    }

    public int getScreenHorizonPadding() {
        return mScreenHorizonPadding;
    }

    public void setScreenHorizonPadding(int screenHorizonPadding) {
        this.mScreenHorizonPadding = screenHorizonPadding;
    }

    public int getCellNumX() {
        return mCellNumX;
    }

    public void setCellNumX(int cellNumX) {
        this.mCellNumX = cellNumX;
    }

    public int getCellNumY() {
        return mCellNumY;
    }

    public void setCellNumY(int cellNumY) {
        this.mCellNumY = cellNumY;
    }

    public int getMaxCellNumX() {
        return mMaxCellNumX;
    }

    public void setMaxCellNumX(int maxCellNumX) {
        mMaxCellNumX = maxCellNumX;
    }

    public boolean isMultiWindow() {
        return mIsMultiWindow;
    }

    public void setIsMultiWindow(boolean isMultiWindow) {
        mIsMultiWindow = isMultiWindow;
    }

    public LauncherDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    /**
     * A constant scale that does not depend on any field of this config.
     */
    public float getFolderIconPaddingScale() {
        return 0.052083332F;
    }

    /**
     * Also a constant, independent of the config's fields.
     */
    public float getFolderIconRadiusScale() {
        return 0.21875F;
    }

    public IconLayoutConfig getIconLayoutConfig() {
        return mIconLayoutConfig;
    }

    public SystemViewLayout getSystemViewLayout() {
        return mSystemViewLayout;
    }

    /**
     * The 128-character initial capacity avoids regrowth for typical output. The size values come
     * from getIconFontSize and getIconSize, so in more-column mode building this string also
     * writes log lines.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("LayoutConfig:").append("[ScreenWidth:").append(getDisplayInfo().getScreenWidth()).
                append(",ScreenHeight:").append(getDisplayInfo().getScreenHeight()).
                append(",ScreenHorizonPadding:").append(getScreenHorizonPadding()).append(']')
                .append("[CellX:").append(getCellNumX()).append(",CellY:").append(getCellNumY())
                .append(",MaxCellX:").append(getMaxCellNumX()).append(']')
                .append("[FontSize:").append(getIconFontSize())
                .append(",IconSize:").append(getIconSize()).append(']');
        return builder.toString();
    }
}
