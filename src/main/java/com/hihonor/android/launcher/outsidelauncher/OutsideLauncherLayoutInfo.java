package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.plugin.launcher.outside.IOutsideHomePageLayoutInfo;
import com.hihonor.plugin.launcher.outside.IOutsideLauncherLayout;

/**
 * Workspace layout after adaptation
 *
 */
public class OutsideLauncherLayoutInfo implements IOutsideLauncherLayout {
    /**
     * current config info
     */
    public OutsideLayoutConfig mConfig;

    /**
     * Recommended page layout
     */
    public OutsideHomePageLayoutInfo mHomePage;

    /**
     * Shortcut Icon layout
     */
    public OutsideIconLayoutInfo mIcon;

    /**
     * QuickNavi layout
     */
    public OutsideQuickNaviLayoutInfo mQuickNavi;

    /**
     * Only the icon part reads values at construction, from the context; the home page and quick
     * navi sizes stay 0 until OutsideLauncherLayoutManager sets them. The config reference is
     * stored as passed.
     */
    public OutsideLauncherLayoutInfo(OutsideLayoutConfig config, Context context) {
        mConfig = config;
        mHomePage = new OutsideHomePageLayoutInfo();
        mIcon = new OutsideIconLayoutInfo(context);
        mQuickNavi = new OutsideQuickNaviLayoutInfo();
    }

    /**
     * Get the icon info
     *
     * @return class containing extract icon info
     */
    public OutsideIconLayoutInfo getIcon() {
        // Returns the same instance on every call; the layout manager fills it through its
        // setters, so callers see later changes.
        return mIcon;
    }

    /**
     * Get the recommended page info
     *
     * @return class containing extract page info
     */
    @Override
    public OutsideHomePageLayoutInfo getHomePage() {
        return mHomePage;
    }

    /**
     * get quicknavi layout info
     *
     * @return class containing extract quicknavi info
     */
    public OutsideQuickNaviLayoutInfo getQuickNavi() {
        return mQuickNavi;
    }

    /**
     * Only the home page and icon parts are printed; quick navi values do not appear in this
     * string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        String sep = System.getProperty("line.separator");

        sb.append("WorkspaceLayoutInfo:")
                .append(mHomePage.toString())
                .append(sep)
                .append(sep)
                .append("Icon:")
                .append(mIcon.toString());

        return sb.toString();
    }

    /**
     * recommended page layout container
     */
    public class OutsideHomePageLayoutInfo implements IOutsideHomePageLayoutInfo {
        /**
         * Pixels. Set by calcWorkspace to the status bar height plus a theme padding, e.g. 80 + 20
         * = 100.
         */
        public float mVPaddingTop;

        /**
         * Sum of quick navi height and both quick navi paddings, e.g. 120 + 24 + 36 = 180.
         */
        public float mVPaddingBottom;

        /**
         * Applied on both sides of the apps region when cell width is computed, so it counts
         * twice.
         */
        public float mHorizonPadding;

        /**
         * Together with mTimeDateWidth, subtracted from the screen width to get the apps region
         * width.
         */
        public float mTimeRegionLeftPadding;

        /**
         * (screen width - time region left padding - time/date width - 2 * horizontal padding) /
         * column count, e.g. (1080 - 40 - 400 - 40) / 4 = 150.
         */
        public float mCellWidth;

        /**
         * (screen height - bottom padding - top padding) / row count, e.g. (2000 - 180 - 100) / 5
         * = 344.
         */
        public float mCellHeight;

        /**
         * Horizontal padding is not subtracted here, so this is 2 * mHorizonPadding wider than the
         * cells: 1080 - 40 - 400 = 640 against 4 * 150 = 600.
         */
        public float mAppsRegionWidth;

        /**
         * mTimeDateHeight minus the bottom padding, e.g. 1900 - 180 = 1720, which equals rows
         * times mCellHeight.
         */
        public float mAppsRegionHeight;

        public float mTimeDateWidth;

        /**
         * Screen height minus only the top padding, e.g. 2000 - 100 = 1900; the bottom padding is
         * not removed.
         */
        public float mTimeDateHeight;

        /**
         * Get vertical top padding value
         *
         * @return float, vertical top padding pixel size
         */
        public float getVPaddingTop() {
            return mVPaddingTop;
        }

        /**
         * set vertical top padding value
         *
         * @param padding float, vertical top padding pixel size
         */
        public void setVPaddingTop(float padding) {
            mVPaddingTop = padding;
        }

        /**
         * get vertical bottom padding value
         *
         * @return float, vertical bottom padding pixel size
         */
        public float getVPaddingBottom() {
            return mVPaddingBottom;
        }

        /**
         * set vertical bottom padding value
         *
         * @param padding float, vertical bottom padding pixel size
         */
        public void setVPaddingBottom(float padding) {
            mVPaddingBottom = padding;
        }

        /**
         * Get Horizontal padding value
         *
         * @return float, Horizontal padding pixel size
         */
        public float getHorizonPadding() {
            return mHorizonPadding;
        }

        /**
         * set horizontal padding value
         *
         * @param padding float, horizontal padding pixel size
         */
        public void setHorizonPadding(float padding) {
            mHorizonPadding = padding;
        }

        /**
         * Get the left horizontal padding of the time region
         *
         * @return float, Horizontal padding pixel size
         */
        public float getTimeRegionLeftHorizonPadding() {
            return mTimeRegionLeftPadding;
        }

        /**
         * set the left horizontal padding of the time region
         *
         * @param padding float, horizontal padding pixel size
         */
        public void setTimeRegionLeftHorizonPadding(float padding) {
            mTimeRegionLeftPadding = padding;
        }

        /**
         * set cell width size
         *
         * @param width float, cell width  pixel size
         */
        public void setCellWidth(float width) {
            mCellWidth = width;
        }

        /**
         * Get cell width size
         *
         * @return float, cell width pixel size
         */
        public float getCellWidth() {
            return mCellWidth;
        }

        /**
         * set cell height size
         *
         * @param height float, cell height  pixel size
         */
        public void setCellHeight(float height) {
            mCellHeight = height;
        }

        /**
         * Get cell height size
         *
         * @return float, cell height pixel size
         */
        public float getCellHeight() {
            return mCellHeight;
        }

        /**
         * set apps region width size
         *
         * @param width float, apps region width pixel size
         */
        public void setAppRegionWidth(float width) {
            mAppsRegionWidth = width;
        }

        /**
         * Get apps region width size
         *
         * @return float, apps region width pixel size
         */
        public float getAppRegionWidth() {
            return mAppsRegionWidth;
        }

        /**
         * set apps region height size
         *
         * @param height float, apps region height pixel size
         */
        public void setAppRegionHeight(float height) {
            mAppsRegionHeight = height;
        }

        /**
         * Get apps region height size
         *
         * @return float, apps region height pixel size
         */
        public float getAppRegionHeight() {
            return mAppsRegionHeight;
        }

        /**
         * set timedate cell width
         *
         * @param width float, width pixel size
         */
        public void setTimeDateWidth(float width) {
            mTimeDateWidth = width;
        }

        /**
         * get the timedate width
         *
         * @return float timedate width pixel size
         */
        @Override
        public float getTimeDateWidth() {
            // Part of IOutsideHomePageLayoutInfo, so callers reach it through the interface as
            // well.
            return mTimeDateWidth;
        }

        /**
         * set timedate cell height
         *
         * @param height float, height pixel size
         */
        public void setTimeDateHeight(float height) {
            mTimeDateHeight = height;
        }

        /**
         * get the timedate height
         *
         * @return float timedate height pixel size
         */
        @Override
        public float getTimeDateHeight() {
            return mTimeDateHeight;
        }

        @Override
        public String toString() {
            return new StringBuilder(128)
                    .append("[VPaddingTop:")
                    .append(mVPaddingTop)
                    .append(", VPaddingBottom:")
                    .append(mVPaddingBottom)
                    .append(", HorizonPadding:")
                    .append(mHorizonPadding)
                    .append(", TimeRegionLeftPadding:")
                    .append(mTimeRegionLeftPadding)
                    .append(", CellWidth:")
                    .append(mCellWidth)
                    .append(", CellHeight:")
                    .append(mCellHeight)
                    .append(", AppsRegionWidth:")
                    .append(mAppsRegionWidth)
                    .append(", AppsRegionHeight:")
                    .append(mAppsRegionHeight)
                    .append(", TimeDateWidth:")
                    .append(mTimeDateWidth)
                    .append(", TimeDateHeight:")
                    .append(mTimeDateHeight)
                    .append(']')
                    .toString();
        }
    }

    /**
     * shortcut icon layout container
     */
    public class OutsideIconLayoutInfo {
        /**
         * margin between the icon and the title
         */
        public float mIconToTitlePadding = 0;

        /**
         * The size of the icon
         */
        public float mIconSize;

        /**
         * Starts at 1.0, so getScaledIconSize equals mIconSize until this public field is
         * assigned.
         */
        public float mIconScale = 1.0f;

        public float mFontSize;

        /**
         * mTextHeight is computed for one line whatever this value holds.
         */
        public int mTitleLines = 1;

        /**
         * The height of the text
         */
        public float mTextHeight;

        /**
         * Margin between the top of the icon and the top of the cell
         */
        public float mIconToCellPaddingTop;

        /**
         * Margin between the bottom of the icon and the bottom of the cell
         */
        public float mIconToCellPaddingBottom;

        /**
         * Horizontal padding
         */
        public float mIconToCellHorizontalPadding;

        /**
         * Order matters: the font size is clamped first, because mTextHeight is derived from the
         * clamped mFontSize.
         */
        public OutsideIconLayoutInfo(@NonNull Context context) {
            Resources res = context.getResources();
            mFontSize = Settings.getFloatIconTitleSize();
            try {
                // The default of 1 is returned when the setting is absent, which leaves the size
                // unclamped.
                float fontScale = android.provider.Settings.System.getFloat(context.getContentResolver(),
                        android.provider.Settings.System.FONT_SCALE, 1);
                // limit the title size to the size at font scale 1.3
                if (Float.compare(fontScale, 1.3F) > 0) {
                    // Scales the size down in proportion, e.g. 12 at font scale 1.5 becomes 12 *
                    // 1.3 / 1.5 = 10.4; at 1.3 or below it is unchanged.
                    mFontSize = mFontSize * (1.3F / fontScale);
                }
            } catch (Exception e) {
                // On any failure the unclamped size is kept and construction continues.
                Logger.err("get FONT_SCALE exception: " + e);
            }
            // getDimensionPixelSize yields whole pixels, so these sizes carry no fraction.
            mIconToTitlePadding = res.getDimensionPixelSize(2131167077);
            mIconSize = res.getDimensionPixelSize(2131167076);
            // Adds 15% to the font height, e.g. 30 px becomes 34.5.
            mTextHeight = IconUtil.getFontHeight(mFontSize) * 1.15F;
            Logger.info("init mIconSize " + mIconSize + " mFontSize " + mFontSize);
        }

        /**
         * get the icon to the title padding
         *
         * @return float icon to title padding
         */
        public float getIconToTitlePadding() {
            return mIconToTitlePadding;
        }

        /**
         * get title text height
         *
         * @return float title text height
         */
        public float getTextHeight() {
            return mTextHeight;
        }

        /**
         * Returns the top padding of the cell
         *
         * @return float the top padding area
         */
        public float getIconToCellPaddingTop() {
            return mIconToCellPaddingTop;
        }

        /**
         * Set the top padding of the cell
         *
         * @param paddingTop float  the top padding area
         */
        public void setIconToCellPaddingTop(float paddingTop) {
            mIconToCellPaddingTop = paddingTop;
        }

        /**
         * Returns the bottom padding of the cell
         *
         * @return float the bottom padding area
         */
        public float getIconToCellPaddingBottom() {
            return mIconToCellPaddingBottom;
        }

        /**
         * Set the bottom padding of the cell
         *
         * @param padding float the bottom padding area
         */
        public void setIconToCellPaddingBottom(float padding) {
            mIconToCellPaddingBottom = padding;
        }

        /**
         * Get the size of the icon
         *
         * @return float the size of the icon
         */
        public float getIconSize() {
            return mIconSize;
        }

        /**
         * Get the zoom icon size
         *
         * @return float the size of the icon
         */
        public float getScaledIconSize() {
            return mIconSize * mIconScale;
        }

        /**
         * Get the scale of the icon
         *
         * @return float the scale of the icon
         */
        public float getIconScale() {
            return mIconScale;
        }

        /**
         * Get the fontsize of the icon
         *
         * @return font size
         */
        public float getFontSize() {
            return mFontSize;
        }

        /**
         * Set the horizontal padding between the cell and icon
         *
         * @param paddingHorizontal float the horizontal padding
         */
        public void setIconToCellHorizontalPadding(float paddingHorizontal) {
            mIconToCellHorizontalPadding = paddingHorizontal;
        }

        /**
         * mIconScale is not printed.
         */
        @Override
        public String toString() {
            return new StringBuilder(128)
                    .append("[FontSize:")
                    .append(mFontSize)
                    .append(", IconSize:")
                    .append(mIconSize)
                    .append(", TitleLines:")
                    .append(mTitleLines)
                    .append(", TextHeight:")
                    .append(mTextHeight)
                    .append(", IconToTitlePadding:")
                    .append(mIconToTitlePadding)
                    .append(", IconToCellPaddingTop:")
                    .append(mIconToCellPaddingTop)
                    .append(", IconToCellPaddingBottom:")
                    .append(mIconToCellPaddingBottom)
                    .append(", IconToCellHorizontalPadding:")
                    .append(mIconToCellHorizontalPadding)
                    .append(']')
                    .toString();
        }
    }

    /**
     * QuickNavi layout container
     */
    public class OutsideQuickNaviLayoutInfo {
        /**
         * The layout manager does not set mWidth; it stays 0 unless assigned directly.
         */
        public float mHeight;

        public float mWidth;

        /**
         * This and the two fields around it are summed into the home page bottom padding.
         */
        public float mQuickToBottomVPadding;

        public float mQuickToAppRegionVPadding;

        /**
         * Get QuickNavi Height
         *
         * @return float QuickNavi height
         */
        public float getHeight() {
            return mHeight;
        }

        /**
         * set QuickNavi height
         *
         * @param height float, QuickNavi height pixel size
         */
        public void setHeight(float height) {
            mHeight = height;
        }

        /**
         * Get vertical padding between quicknavi and bottom
         *
         * @return float, vertical bottom padding pixel size
         */
        public float getQuickToBottomVPadding() {
            return mQuickToBottomVPadding;
        }

        /**
         * set vertical padding between quicknavi and bottom
         *
         * @param padding float vertical padding pixel size
         */
        public void setQuickToBottomVPadding(float padding) {
            mQuickToBottomVPadding = padding;
        }

        /**
         * Get vertical padding between quicknavi and appregion
         *
         * @return float, vertical padding pixel size
         */
        public float getQuickToAppRegionVPadding() {
            return mQuickToAppRegionVPadding;
        }

        /**
         * set vertical padding between quicknavi and appregion
         *
         * @param padding float vertical padding pixel size
         */
        public void setQuickToAppRegionVPadding(float padding) {
            mQuickToAppRegionVPadding = padding;
        }

        @Override
        public String toString() {
            return new StringBuilder(128)
                    .append("[Height:")
                    .append(mHeight)
                    .append(", Width:")
                    .append(mWidth)
                    .append(", QuickToBottomVPadding:")
                    .append(mQuickToBottomVPadding)
                    .append(", QuickToAppRegionVPadding:")
                    .append(mQuickToAppRegionVPadding)
                    .append(']')
                    .toString();
        }
    }
}
