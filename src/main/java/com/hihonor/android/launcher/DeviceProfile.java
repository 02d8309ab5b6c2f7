/*
 * Holds the pixel measurements the launcher lays out with for one screen size, orientation and
 * window mode. The constructor fixes the available area and aspect ratio, rebuilds the current
 * layout config for the given edge lengths, and fills icon, cell, hotseat and button-bar sizes
 * from the layout model and orientation-specific resources through initMemberFromHwModel. It then
 * derives the recent-tasks spacing and the tablet flags. Most fields are public and mutable, so
 * other code adjusts insets, navigation sizes, bubble sizes and scale maps afterwards through the
 * setters. getCellSize divides the space left after padding by the grid counts held in the
 * InvariantDeviceProfile.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;

public class DeviceProfile {
    public int mWidthPx;
    public int mHeightPx;
    public int mIconSizePx;
    public int mIconTextSizePx;
    public int mCellWidthPx;
    public int mCellHeightPx;
    public int mAvailableWidthPx;
    public int mAvailableHeightPx;

    // 宽高比
    public final float mAspectRatio;

    /**
     * Set in the constructor when the long edge is at least twice the short edge.
     */
    public final boolean mIsTallDevice;

    /**
     * Always false, because the constructor is its only assignment.
     */
    public final boolean mIsLargeTablet;

    /**
     * Set once as the inverse of isTablet; being final, it does not follow later writes to the
     * public isTablet field.
     */
    public final boolean mIsPhone;

    /**
     * Filled by initMemberFromHwModel. In portrait it holds the layout model's workspace
     * horizontal padding, which getCellSize subtracts on both sides; in landscape it is 0.
     */
    public int mCellLayoutPaddingLeftRightPx;

    /**
     * In landscape the workspace horizontal padding is stored here instead, and in portrait this
     * is 0.
     */
    public int mCellLayoutBottomPaddingPx;
    public int mHotseatCellHeightPx;

    public boolean mIsLandscape;

    public LauncherLayoutInfo mLayoutInfo;

    public boolean isMultiWindowMode;

    /**
     * Supplies the column and row counts used by getCellSize and the default widget padding
     * checked by shouldInsetWidgets.
     */
    public final InvariantDeviceProfile inv;

    public DeviceResource mDeviceResource;

    /**
     * Overwritten in place by updateInsets; its bottom edge is what
     * getOverviewActionsClaimedSpaceBelow reports.
     */
    public Rect mInsets = new Rect();

    public Rect mWorkspacePadding = new Rect();

    public Rect mHotseatPadding = new Rect();

    /**
     * Both button-bar paddings stay at -1 if initMemberFromHwModel returns early for lack of a
     * layout model; otherwise they are read from orientation-specific resources.
     */
    public int mButtonBarHeightTopPadding = -1;

    public int mButtonBarHeightBottomPadding = -1;

    /**
     * Also -1 until initMemberFromHwModel fills it; the source it is read from depends on the
     * launcher type and on whether the device is foldable.
     */
    public float mButtonBarHeightPlusPadding4Docker = -1;

    public int mCellLayoutHorizonPadding;

    public int mHotseatCellHeight;

    // navigation margin bottom
    public int mNavigationMarginBottom;

    public int mNavigationHeight;

    public int mNavigationWidth;

    /**
     * 鱼眼效果缩放系数表
     */
    public SparseIntArray mFishEyePointPosMap = new SparseIntArray();

    /**
     * 底部Dock栏以等距离作用于比例缩放系数表
     */
    public SparseIntArray mEquidistantPointPosMap = new SparseIntArray();

    public int mHotseatBubbleHeight;
    public int mHotseatBubbleWidth;

    /**
     * Stays -1 until setDisplaySideWidth is called.
     */
    public int mDisplaySideWidth = -1;

    /**
     * Toggled by setIsTwoPanels; getPanelCount turns it into 2 or 1.
     */
    public boolean mIsTwoPanels = false;

    /**
     * 桌面宫格相关参数
     */
    public int mOriginalWidthGapHotseat;
    public int mOriginalHeightGapHotseat;
    /**
     * Read from the same workspace_max_height_gap resource as mMaxGapWorkspace.
     */
    public int mMaxGapHotseat;

    public int mOriginalWidthGapWorkspace;
    public int mOriginalHeightGapWorkspace;
    public int mMaxGapWorkspace;

    // 子控件之间横纵的距离，根据不同的布局会有变化
    public int cellLayoutBorderSpacingPx;
    public int iconDrawablePaddingPx;
    public int iconSizePx;

    /**
     * Evaluated on each call with the stored context rather than cached at construction.
     */
    public boolean isVerticalBarLayout() {
        return Utilities.isVerticalDock(mContext);
    }

    public DeviceProfile(Context context, InvariantDeviceProfile inv,
            Point minSize, Point maxSize, int width, int height,
            boolean isLandscape, boolean isMultiWindowMode) {
        this.inv = inv;
        mIsLandscape = isLandscape;
        this.isMultiWindowMode = isMultiWindowMode;
        mWidthPx = width;
        mHeightPx = height;
        // Landscape takes the width from maxSize and the height from minSize, and portrait does
        // the reverse. copy passes the same point twice, so both branches yield the same values.
        if (isLandscape) {
            mAvailableWidthPx = maxSize.x;
            mAvailableHeightPx = minSize.y;
        } else {
            mAvailableWidthPx = minSize.x;
            mAvailableHeightPx = maxSize.y;
        }

        Resources res = context.getResources();

        // Long edge over short edge regardless of orientation. For example, 1080 x 2340 gives 2340
        // / 1080 ≈ 2.17, which the next line marks as tall because it is at least 2.
        mAspectRatio = (float) DataProcessUtil.getMaxValue(mWidthPx, mHeightPx)
                / (float) DataProcessUtil.getMinValue(mWidthPx, mHeightPx);

        mIsTallDevice = Float.compare(mAspectRatio, 2f) >= 0;

        // mContext and mDeviceResource must be set before initMemberFromHwModel runs, since that
        // method reads resources through the context and gap values through getDeviceResource.
        mContext = context;
        mDeviceResource = DeviceResourceManager.getDeviceResource(context);
        // 根据当前尺寸重新构建displayinfo
        LayoutConfig config = LayoutConfigFactory.readCurrentConfig(context);
        int maxEdgePixel = Math.max(mWidthPx, mHeightPx);
        int minEdgePixel = Math.min(mWidthPx, mHeightPx);
        // The display info is built long edge first for a landscape config and short edge first
        // otherwise. A 1080 x 2340 profile gives (2340, 1080) for a landscape config and (1080,
        // 2340) for a portrait one, whatever order width and height arrived in.
        if (config.isLand()) {
            config.buildDisplayInfo(maxEdgePixel, minEdgePixel);
        } else {
            config.buildDisplayInfo(minEdgePixel, maxEdgePixel);
        }
        config.setIsMultiWindow(isMultiWindowMode);
        // Fills the icon, cell, hotseat and button-bar sizes. It looks the layout model up itself,
        // and the next line looks it up again to keep it in mLayoutInfo.
        initMemberFromHwModel(context, config);
        mLayoutInfo = LauncherLayoutManager.getInstance().switch2LayoutModel(config, context);

        edgeMarginPx = res.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        overviewTaskMarginPx = (int) LayoutUtil.dpToPx(mContext, 0);
        overviewTaskIconSizePx = isLandscape ? res.getDimensionPixelSize(R.dimen.hn_task_horizon_header_height)
                : res.getDimensionPixelSize(R.dimen.hn_task_vertical_header_height);
        // The thumbnail sits below the task header, at the header height plus the task margin,
        // which is 0 here. refreshHnTaskViewHeaderHeight later recomputes it the same way.
        overviewTaskThumbnailTopMarginPx = overviewTaskIconSizePx + overviewTaskMarginPx;
        splitPlaceholderInset = (int) LayoutUtil.dpToPx(mContext, 16);

        // 最近任务界面按钮区域 marginTop 24dp + height 48dp
        overviewTaskIconDrawableSizeGridPx = 0;
        overviewTaskIconDrawableSizePx = (int) LayoutUtil.dpToPx(mContext, 44);
        overviewActionsTopMarginPx = (int) LayoutUtil.dpToPx(mContext, 24);
        overviewActionsHeight = (int) LayoutUtil.dpToPx(mContext, 48);

        stashedTaskbarHeight = (int) LayoutUtil.dpToPx(mContext, 38);

        // 按屏幕高度比例（横屏0.09，竖屏0.07）计算最近任务行间距
        overviewRowSpacing = (int) (CellNumCalculator.getScreenSize(context).y *
                (isLandscape ? 0.09F : 0.07F)) -
                overviewTaskThumbnailTopMarginPx;

        // Tablet only when Utilities.isAllPadOrFullScreen() is true and
        // TouchInteractionService.isThirdHome() is false; mIsPhone is set to the inverse just
        // below.
        isTablet = Utilities.isAllPadOrFullScreen() && !TouchInteractionService.isThirdHome();
        Logger.info("DP ", "IS TABLE = " + isTablet);
        mIsLargeTablet = false;
        mIsPhone = !isTablet;

        // Tablets pick a large-screen or medium-screen spacing depending on orientation, while
        // other devices use a single dimension.
        overviewPageSpacing = isTablet
                ? res.getDimensionPixelSize(isLandscape
                    ? R.dimen.overview_page_spacing_large_screen : R.dimen.overview_page_spacing_medium_screen)
                : res.getDimensionPixelSize(R.dimen.overview_page_spacing);
        overviewGridSideMargin = 0;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Captured once at construction; updateIsSeascape reads the rotation afresh instead of
        // using this value.
        rotationHint = wm.getDefaultDisplay().getRotation();
    }

    /**
     * Adds the bottom inset into the claimed height
     */
    public int getOverviewActionsClaimedSpace() {
        // Tablets claim no space for the actions row, so their result is only the bottom inset.
        // Otherwise the top margin, the actions height and the bottom inset add up, e.g. 72 + 144
        // + 60 = 276 px.
        int spaceBelow = isTablet ? 0 : overviewActionsHeight;

        // Overview actions should account for their top margin, and the space below height
        return (isTablet ? 0 : overviewActionsTopMarginPx + spaceBelow)
                + getOverviewActionsClaimedSpaceBelow();
    }

    public int getOverviewActionsClaimedSpaceBelow() {
        // Exactly the current bottom inset, so it follows every updateInsets call.
        return mInsets.bottom;
    }

    public final int edgeMarginPx;
    public final int overviewActionsHeight;

    public int overviewGridSideMargin;
    public int overviewPageSpacing;
    public int overviewRowSpacing;
    public int overviewTaskIconDrawableSizeGridPx;
    public int overviewTaskThumbnailTopMarginPx;
    public int overviewTaskMarginPx;
    public int overviewTaskIconSizePx;
    public int overviewTaskIconDrawableSizePx;
    public final int overviewActionsTopMarginPx;
    public final int stashedTaskbarHeight;
    public int splitPlaceholderInset;
    public int allAppsCloseDuration = 300;

    public boolean isTablet;

    public final int rotationHint;
    public int taskbarHeight = 0;
    /**
     * Not assigned anywhere in this class, so it stays 0 unless other code sets it.
     * shouldInsetWidgets compares it with the default widget top padding.
     */
    public int workspaceTopPadding;

    public final PointF mAppWidgetScale = new PointF(1.0f, 1.0f);

    /**
     * Builds a fresh profile for the given context with the same sizes and modes. The available
     * size is passed as both min and max, so the constructor's orientation branch reproduces it.
     * Layout values are recomputed from the current config, and values set later through setters,
     * such as insets or navigation sizes, are not carried over.
     */
    public DeviceProfile copy(Context context) {
        return new DeviceProfile(
                context,
                inv,
                new Point(mAvailableWidthPx, mAvailableHeightPx),
                new Point(mAvailableWidthPx, mAvailableHeightPx),
                mWidthPx,
                mHeightPx,
                mIsLandscape,
                isMultiWindowMode);
    }

    public boolean isTablet() {
        return isTablet;
    }

    public boolean isLargeTablet() {
        return mIsLargeTablet;
    }

    public boolean isPhone() {
        return mIsPhone;
    }

    public boolean isTallDevice() {
        return mIsTallDevice;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public boolean isMultiWindowMode() {
        return isMultiWindowMode;
    }

    public int getWidthPx() {
        return mWidthPx;
    }

    public int getHeightPx() {
        return mHeightPx;
    }

    public int getIconSizePx() {
        return mIconSizePx;
    }

    public int getIconTextSizePx() {
        return mIconTextSizePx;
    }

    public int getCellWidthPx() {
        return mCellWidthPx;
    }

    public int getCellHeightPx() {
        return mCellHeightPx;
    }

    public int getAvailableWidthPx() {
        return mAvailableWidthPx;
    }

    public int getAvailableHeightPx() {
        return mAvailableHeightPx;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getCellLayoutPaddingLeftRightPx() {
        return mCellLayoutPaddingLeftRightPx;
    }

    public int getCellLayoutBottomPaddingPx() {
        return mCellLayoutBottomPaddingPx;
    }

    public int getHotseatCellHeightPx() {
        return mHotseatCellHeightPx;
    }

    /**
     * Copies the values into the existing mInsets rather than keeping the caller's Rect, then runs
     * updateWorkspacePadding.
     */
    public void updateInsets(Rect insets) {
        mInsets.set(insets);
        updateWorkspacePadding();
    }

    public Rect getInsets() {
        return mInsets;
    }

    /**
     * 根据当前屏幕旋转方向更新是否为反向横屏
     *
     * @return 状态是否发生变化
     */
    public boolean updateIsSeascape(WindowManager wm) {
        // A null WindowManager is treated as rotation 0, which leads to the early false return
        // below.
        int rotation = wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;

        boolean isSeascape = false;
        // Only landscape at 90 or 270 degrees is considered, and 270 counts as seascape. Any other
        // case returns false and leaves mIsSeascape unchanged.
        if (isLandscape() && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            isSeascape = (rotation == Surface.ROTATION_270);
        } else {
            return false;
        }

        // Returns true only when the stored flag actually flips, so repeated calls at the same
        // rotation return false.
        if (mIsSeascape != isSeascape) {
            mIsSeascape = isSeascape;
            return true;
        }
        return false;
    }

    public boolean isSeascape() {
        // Gated on landscape, so a flag left true from an earlier landscape state reads as false
        // in portrait.
        return isLandscape() && mIsSeascape;
    }

    public boolean mIsSeascape;

    public Context mContext;

    /**
     * DeviceResource
     *
     * @return DeviceResource
     */
    public DeviceResource getDeviceResource() {
        return mDeviceResource;
    }

    public InvariantDeviceProfile getInv() {
        return inv;
    }

    /**
     * Copies the context's configuration, overrides only the orientation and returns a
     * configuration context. Its resources therefore resolve orientation-qualified values whatever
     * the current rotation, and the given context is left as it was.
     */
    public static Context getContext(Context c, int orientation) {
        Configuration customConfiguration = new Configuration(c.getResources()
                .getConfiguration());
        // Update the desired orientation in the configuration, and wrap the
        // containing context
        customConfiguration.orientation = orientation;
        return c.createConfigurationContext(customConfiguration);
    }

    @Override
    public String toString() {
        // Reports the computed sizes and flags only; insets, paddings and overview values are not
        // included.
        return (new StringBuilder(128))
                .append("DP:[")
                .append("WidthPx:").append(getWidthPx())
                .append(",HeightPx:").append(getHeightPx())
                .append(",IconSizePx:").append(getIconSizePx())
                .append(",IconTextSizePx:").append(getIconTextSizePx())
                .append(",CellWidthPx:").append(getCellWidthPx())
                .append(",CellHeightPx:").append(getCellHeightPx())
                .append(",AvailableWidthPx:").append(getAvailableWidthPx())
                .append(",AvailableHeightPx:").append(getAvailableHeightPx())
                .append(",AspectRatio:").append(getAspectRatio())
                .append(",CellLayoutPaddingLeftRightPx:").append(getCellLayoutPaddingLeftRightPx())
                .append(",CellLayoutBottomPaddingPx:").append(getCellLayoutBottomPaddingPx())
                .append(",HotseatCellHeightPx:").append(getHotseatCellHeightPx())
                .append(",isTablet:").append(isTablet())
                .append(",isLargeTablet:").append(isLargeTablet())
                .append(",isPhone:").append(isPhone())
                .append(",isTallDevice:").append(isTallDevice())
                .append(",isLandscape:").append(isLandscape())
                .append(",isMultiWindowMode:").append(isMultiWindowMode())
                .append(']').toString();
    }

    public LauncherLayoutInfo getLayoutInfo() {
        return mLayoutInfo;
    }

    public int getButtonBarHeightTopPadding() {
        return mButtonBarHeightTopPadding;
    }

    public int getButtonBarHeightBottomPadding() {
        return mButtonBarHeightBottomPadding;
    }

    public float getButtonBarHeightPlusPadding4Docker() {
        return mButtonBarHeightPlusPadding4Docker;
    }

    /**
     * Set mNavigationMarginBottom
     *
     * @param navigationHeight navigation margin bottom
     */
    public void setNavigationMarginBottom(int navigationHeight) {
        mNavigationMarginBottom = navigationHeight;
    }

    /**
     * Get mNavigationMarginBottom
     *
     * @return mNavigationMarginBottom
     */
    public int getNavigationMarginBottom() {
        return mNavigationMarginBottom;
    }

    public int getCellLayoutHorizonPadding() {
        return mCellLayoutHorizonPadding;
    }

    /**
     * Set mNavigationHeight
     *
     * @param navigationHeight navigation height
     */
    public void setNavigationHeight(int navigationHeight) {
        mNavigationHeight = navigationHeight;
    }

    /**
     * Get mNavigationHeight
     *
     * @return navigationHeight
     */
    public int getNavigationHeight() {
        return mNavigationHeight;
    }

    /**
     * Set mNavigationWidth
     *
     * @param navigationWidth navigation width
     */
    public void setNavigationWidth(int navigationWidth) {
        mNavigationWidth = navigationWidth;
    }

    /**
     * Get mNavigationWidth
     *
     * @return mNavigationWidth
     */
    public int getNavigationWidth() {
        return mNavigationWidth;
    }

    /**
     * Set mEquidistantPointPosMap
     *
     * @param scaleMap scale map
     */
    public void setEquidistantPointPosMap(SparseIntArray scaleMap) {
        // Stores a copy, so later edits to the caller's array do not reach this profile. A null
        // argument sets the field to null, so the getter can then return null instead of the
        // initial empty array.
        if (scaleMap != null) {
            mEquidistantPointPosMap = scaleMap.clone();
        } else {
            mEquidistantPointPosMap = null;
        }
    }

    public SparseIntArray getEquidistantPointPosMap() {
        return mEquidistantPointPosMap;
    }

    /**
     * Set mFishEyePointPosMap
     *
     * @param scaleMap scale map
     */
    public void setFishEyePointScaleMap(SparseIntArray scaleMap) {
        // Same copy-or-null rule as setEquidistantPointPosMap, applied to the fish-eye map.
        if (scaleMap != null) {
            mFishEyePointPosMap = scaleMap.clone();
        } else {
            mFishEyePointPosMap = null;
        }
    }

    /**
     * Get mFishEyePointPosMap
     *
     * @return mFishEyePointPosMap
     */
    public SparseIntArray getFishEyePointScaleMap() {
        return mFishEyePointPosMap;
    }

    /**
     * Set mDisplaySideWidth
     *
     * @param sideWidth side screen width
     */
    public void setDisplaySideWidth(int sideWidth) {
        mDisplaySideWidth = sideWidth;
    }

    /**
     * Get mDisplaySideWidth
     *
     * @return mDisplaySideWidth, default -1
     */
    public int getDisplaySideWidth() {
        return mDisplaySideWidth;
    }

    /**
     * Set mHotseatBubbleHeight
     *
     * @param sideHeight the height of the bubble
     */
    public void setHotseatBubbleHeight(int sideHeight) {
        mHotseatBubbleHeight = sideHeight;
    }

    /**
     * Get mHotseatBubbleHeight
     *
     * @return mHotseatBubbleHeight
     */
    public int getHotseatBubbleHeight() {
        return mHotseatBubbleHeight;
    }

    /**
     * Set mHotseatBubbleWidth
     *
     * @param width the width of the bubble
     */
    public void setHotseatBubbleWidth(int width) {
        mHotseatBubbleWidth = width;
    }

    /**
     * Get mHotseatBubbleWidth
     *
     * @return mHotseatBubbleWidth
     */
    public int getHotseatBubbleWidth() {
        return mHotseatBubbleWidth;
    }

    public int getOriginalWidthGapHotseat() {
        return mOriginalWidthGapHotseat;
    }

    public int getOriginalHeightGapHotseat() {
        return mOriginalHeightGapHotseat;
    }

    public int getMaxGapHotseat() {
        return mMaxGapHotseat;
    }

    public int getOriginalWidthGapWorkspace() {
        return mOriginalWidthGapWorkspace;
    }

    public int getOriginalHeightGapWorkspace() {
        return mOriginalHeightGapWorkspace;
    }

    public int getMaxGapWorkspace() {
        return mMaxGapWorkspace;
    }

    public int getHotseatCellHeight() {
        return mHotseatCellHeight;
    }

    public int getPanelCount() {
        return mIsTwoPanels ? 2 : 1;
    }

    public void setIsTwoPanels(boolean isTwoPanels) {
        mIsTwoPanels = isTwoPanels;
    }

    /**
     * 工作区上边距和格子间距都大于默认小部件边距时返回true
     */
    public boolean shouldInsetWidgets() {
        Rect widgetPadding = inv.getDefaultWidgetPadding();
        // Every comparison is strict: if the top padding or the border spacing equals any of the
        // default widget padding values, the result is false.
        return workspaceTopPadding > widgetPadding.top
                && cellLayoutBorderSpacingPx > widgetPadding.left
                && cellLayoutBorderSpacingPx > widgetPadding.top
                && cellLayoutBorderSpacingPx > widgetPadding.right
                && cellLayoutBorderSpacingPx > widgetPadding.bottom;
    }

    /**
     * Set the layout config info for the current config
     *
     * @param curLayoutConfig current layout config
     */
    public final void initMemberFromHwModel(Context context, LayoutConfig curLayoutConfig) {
        // Resolves the layout model for the given config. If there is none, the method returns at
        // once and every size field keeps its previous value, which is 0 or -1 on first
        // construction.
        final LauncherLayoutInfo layoutModel = LauncherLayoutManager.getInstance().switch2LayoutModel(curLayoutConfig, context);
        Logger.info("DP ", "initMemberFromHwModel layoutModel:" + layoutModel);
        if (layoutModel == null) {
            return;
        }

        // Truncated to int; orientation decides below whether it becomes side padding or bottom
        // padding.
        int paddingForCellLayout = (int) layoutModel.getWorkspace().getHorizonPadding();

        if (mIsLandscape) {
            mCellLayoutPaddingLeftRightPx = 0;
            mCellLayoutBottomPaddingPx = paddingForCellLayout;
        } else {
            mCellLayoutPaddingLeftRightPx = 1 * paddingForCellLayout;
            mCellLayoutBottomPaddingPx = 0;
        }

        // The icon size is taken as a pixel value directly, while the font size goes through
        // LayoutUtil.spToPx.
        mIconSizePx = (int) (layoutModel.getConfig().getIconSize());
        mIconTextSizePx = (int) LayoutUtil.spToPx(context, layoutModel.getConfig().getIconFontSize());

        mCellWidthPx = (int) layoutModel.getWorkspace().getCellWidth();
        mCellHeightPx = (int) layoutModel.getWorkspace().getCellHeight();
        mHotseatCellHeightPx = (int) layoutModel.getDocker().getCellHeight();

        // 按当前横竖屏方向读取尺寸资源
        int orientation = mIsLandscape ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Resources come from an orientation-specific configuration context, so the dimensions
        // below match mIsLandscape even if the live device configuration differs.
        Resources resources = getContext(context, orientation).getResources();
        // The hotseat and workspace gaps pass a base cell dimension to DeviceResource's width-gap
        // and height-gap methods, while the max gaps are raw resource values.
        mOriginalWidthGapHotseat = getDeviceResource().getWorkspaceWidthGap(
                resources.getDimensionPixelSize(R.dimen.hotseat_cell_width));
        mOriginalHeightGapHotseat = getDeviceResource().getWorkspaceHeightGap(
                resources.getDimensionPixelSize(2131166266));
        mMaxGapHotseat = resources.getDimensionPixelSize(R.dimen.workspace_max_height_gap);

        mOriginalWidthGapWorkspace = getDeviceResource().getWorkspaceWidthGap(
            resources.getDimensionPixelSize(R.dimen.workspace_cell_width));
        mOriginalHeightGapWorkspace = getDeviceResource().getWorkspaceHeightGap(
            resources.getDimensionPixelSize(R.dimen.workspace_cell_height));
        mMaxGapWorkspace = resources.getDimensionPixelSize(R.dimen.workspace_max_height_gap);

        mButtonBarHeightTopPadding = resources.getDimensionPixelSize(
                R.dimen.button_bar_height_top_padding);
        mButtonBarHeightBottomPadding = resources.getDimensionPixelSize(
                R.dimen.button_bar_height_bottom_padding);
        mCellLayoutHorizonPadding = resources.getDimensionPixelSize(
                R.dimen.dynamic_cell_layout_two_side_padding_landscape);

        // Three cases set the hotseat height. Launcher type 5 uses the dock dimensions. Foldable
        // devices use the fold cell height, truncated by the cast, and reuse it as the docker
        // height. All others take the hotseat cell height and ask LayoutUtil for the dock item
        // height based on the button bar height.
        if (Settings.getLauncherType() == 5) {
            mHotseatCellHeight = resources.getDimensionPixelSize(R.dimen.hotseat_cell_height_dock);
            mButtonBarHeightPlusPadding4Docker = resources.getDimension(
                    R.dimen.dynamic_button_bar_height_with_padding_dock);
        } else if(FoldDeviceManager.isFoldable()){
            mHotseatCellHeight= (int) resources.getDimension(R.dimen.dynamic_cell_height_fold);
            mButtonBarHeightPlusPadding4Docker = mHotseatCellHeight;
        } else {
            mHotseatCellHeight = resources.getDimensionPixelSize(R.dimen.hotseat_cell_height);
            mButtonBarHeightPlusPadding4Docker = LayoutUtil.getLauncherLayoutItemHeight(context,
                    LayoutUtil.LauncherLayoutItem.DOCK,
                    resources.getDimension(R.dimen.button_bar_height),
                    6);
        }
    }

    /**
     * Update workspace padding base on current users insets
     */
    public final void updateWorkspacePadding() {

    }

    public interface OnDeviceProfileChangeListener {

        void onDeviceProfileChanged(DeviceProfile dp);
    }

    /**
     * Calculate the cell width from the available width, the border spacing and the column count
     *
     * @param width available width
     * @param borderSpacing spacing between cells
     * @param countX column count
     * @return cell width
     */
    public static int calculateCellWidth(int width, int borderSpacing, int countX) {
        // Removes the countX - 1 gaps and splits the rest evenly, dropping any remainder. For
        // example, width 1000, spacing 20 and 4 columns give (1000 - 60) / 4 = 235. A countX of 0
        // throws ArithmeticException.
        return (width - (countX - 1) * borderSpacing) / countX;
    }

    public static int calculateCellHeight(int height, int borderSpacing, int countY) {
        // Same formula for rows: height 1600, spacing 20 and 5 rows give (1600 - 80) / 5 = 304.
        return (height - (countY - 1) * borderSpacing) / countY;
    }

    /**
     * Return new cellsize
     *
     * @param addCellSize point to fill, a new one is created when null
     * @return point cell size
     */
    public Point getCellSize(Point addCellSize) {
        // Fills the caller's Point when one is given and returns that same object, so one Point
        // can be reused across calls.
        Point result = addCellSize == null ? new Point() : addCellSize;

        Point padding = getTotalWorkspacePadding();
        // Horizontal space loses the workspace padding plus the side padding on both edges, and
        // vertical space loses the workspace padding plus the bottom padding. For example, 1080
        // wide with no workspace padding and 40 px sides leaves 1000 px for the columns.
        int width = mAvailableWidthPx - padding.x - (mCellLayoutPaddingLeftRightPx * 2);
        int height = mAvailableHeightPx - padding.y - mCellLayoutBottomPaddingPx;

        result.x = calculateCellWidth(width, cellLayoutBorderSpacingPx, inv.getNumColumns());
        result.y = calculateCellHeight(height, cellLayoutBorderSpacingPx, inv.getNumRows());
        return result;
    }

    /**
     * Returns the total workspace padding
     *
     * @return total workspace padding
     */
    public Point getTotalWorkspacePadding() {
        // Runs updateWorkspacePadding first, then sums opposite edges of workspacePadding into a
        // new Point: x is left plus right, y is top plus bottom.
        updateWorkspacePadding();
        return new Point(workspacePadding.left + workspacePadding.right,
                workspacePadding.top + workspacePadding.bottom);
    }

    /**
     * 最近任务view顶部距离缩略图的topMargin
     *
     * @param overviewTaskIconTopMargin
     * @param overviewTaskIconHeight
     */
    public void refreshHnTaskViewHeaderHeight(int overviewTaskIconTopMargin, int overviewTaskIconHeight) {
        // Keeps the thumbnail top margin equal to the margin plus the icon height, the same
        // relation the constructor sets up.
        this.overviewTaskMarginPx = overviewTaskIconTopMargin;
        this.overviewTaskIconSizePx = overviewTaskIconHeight;
        this.overviewTaskThumbnailTopMarginPx = overviewTaskIconTopMargin + overviewTaskIconHeight;
    }

    // Workspace related padding
    public final Rect workspacePadding = new Rect();

    public boolean isTaskbarPresentInApps;
    public boolean isTaskbarPresent = false;

    public float bottomSheetDepth = 0;

    /**
     * Cell layout related properties
     */
    public float workspaceContentScale = 1;

    /**
     * All apps related properties
     */
    // Apps open/close properties
    public int allAppsOpenDuration = 600;
}
