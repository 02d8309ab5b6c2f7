/*
 * Computes launcher layout metrics in a fixed order: calcLayoutModel creates a LauncherLayoutInfo,
 * sets the quick navigation bar height, then the workspace paddings that read that height, then
 * the cell sizes, chosen by orientation. Portrait derives widths from the screen width, halved in
 * two-column layouts, and heights through CellLayoutCalculator. Landscape computes heights first,
 * then widths from the screen width minus the docker's hotseat height and, unless the navigation
 * bar is minimized, the navigation bar size. refreshHotseatModel reruns only the docker part after
 * a configuration change.
 */
package com.hihonor.android.launcher.layout.policy;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.DefaultLayoutCellsReader;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.layout.policy.calculator.CellLayoutCalculator;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.io.ResourceUtil;

/**
 * ReactLayoutPolicy 布局策略
 */
public class ReactLayoutPolicy implements LayoutPolicy {
    @Override
    public String getName() {
        return "LL.ReactLayout ";
    }

    /**
     * calc layout model
     *
     * @param layoutConfig type: LayoutConfig
     * @param context type: Context
     * @return LauncherLayoutInfo
     */
    @Override
    public LauncherLayoutInfo calcLayoutModel(@NonNull LayoutConfig layoutConfig, Context context) {
        Logger.dbg(getName() + "Calculate layout model.");
        // A null context yields a null result instead of a partial layout, so callers must handle
        // null.
        if (context == null) {
            Logger.warn(getName() + "Context is null.");
            return null;
        }

        LauncherLayoutInfo layoutInfo = new LauncherLayoutInfo(layoutConfig, context);

        // The quick navigation height must be set before calcWorkspace, because both padding
        // calculations read getQuickNavi().getHeight() and would otherwise see the initial value.
        calcQuickNavi(layoutInfo, layoutConfig, context);

        calcWorkspace(layoutInfo, layoutConfig, context);

        calcCell(layoutInfo, layoutConfig, context);

        return layoutInfo;
    }

    /**
     * calc layout model after config change
     *
     * @param hotseatInfo type: LauncherLayoutInfo
     * @param newConfig type: LayoutConfig
     * @param appContext type: Context
     */
    @Override
    public void refreshHotseatModel(LauncherLayoutInfo hotseatInfo, @NonNull LayoutConfig newConfig,
            Context appContext) {
        // newConfig is annotated NonNull but is still checked; any null argument leaves
        // hotseatInfo untouched.
        if (hotseatInfo == null || appContext == null || newConfig == null) {
            Logger.warn(getName() + "Refresh hotseat but param error.");
            return;
        }
        // Cell counts are refreshed first, because the width path reads the docker's own
        // getCellNumX().
        hotseatInfo.getDocker().refreshCellNum(newConfig);

        // Portrait refreshes only the docker's width and landscape only its height; the other
        // dimension keeps its earlier value.
        if (!newConfig.isLand()) {
            calcCellWidthPort(hotseatInfo, hotseatInfo.getDocker(), newConfig, appContext);
        } else {
            calcCellHeightLand(hotseatInfo, hotseatInfo.getDocker(), newConfig);
        }
    }

    public final LauncherLayoutInfo calcCellPort(LauncherLayoutInfo layoutInfo,
            LayoutConfig layoutConfig, Context context) {
        // 计算竖屏Cell的宽度
        calcCellWidthPort(layoutInfo, layoutConfig, context);

        // 计算竖屏Cell的高度
        calcCellHeightPort(layoutInfo, layoutConfig, context);

        // 计算挂件区细胞的信息
        CellLayoutCalculator.calcWidgetCell(layoutInfo, layoutConfig, context);
        return layoutInfo;
    }

    public final void calcCell(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        // A mismatch between the config and the actual orientation is only logged; the config's
        // orientation still decides the branch.
        if (layoutConfig.isLand() && !ResourceUtil.isLandscape(context)) {
            Logger.info(getName() + "calculate cell as landscape when current orientation is:" +
                    context.getResources().getConfiguration().orientation);
        }
        if (!layoutConfig.isLand()) {
            calcCellPort(layoutInfo, layoutConfig, context);
        } else {
            calcCellLand(layoutInfo, layoutConfig, context);
        }
    }

    /**
     * calc workspace layout info
     *
     * 计算WorkerSpace的布局信息
     */
    public final void calcWorkspace(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        // Bottom and top are computed independently, so swapping their order changes nothing.
        layoutInfo.getWorkspace().setVPaddingBottom(calcWorkspacePaddingBottom(layoutInfo,
                layoutConfig, context));
        layoutInfo.getWorkspace().setVPaddingTop(calcWorkspacePaddingTop(layoutInfo,
                layoutConfig, context));
    }

    /**
     * calc workspace padding bottom.
     *
     * 计算WorkerSpace距离屏幕底边的距离
     * @param layoutInfo layoutInfo
     * @param layoutConfig layoutConfig
     * @param context context
     * @return distance
     */
    public float calcWorkspacePaddingBottom(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        float paddingBottom = 0;
        if (layoutInfo == null || context == null || layoutConfig == null) {
            return paddingBottom;
        }

        if (!layoutConfig.isLand()) {
            // Pad or full-screen devices reserve exactly the quick navigation height at the
            // bottom; other devices use a fixed dimension offset.
            if (Utilities.isPadOrFullScreen()) {
                paddingBottom = layoutInfo.getQuickNavi().getHeight();
            } else {
                paddingBottom = DimensResource.getCellLayoutVBottomOffset();
            }
        } else {
            // Landscape bottom padding is a small theme dimension plus the material's side width,
            // independent of the quick navigation height.
            paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_tiny_m3)
                    + LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        }

        return paddingBottom;
    }

    /**
     * calc workspace padding top.
     *
     * 计算WorkerSpace距离屏幕顶边的距离
     * @param layoutInfo layoutInfo
     * @param layoutConfig layoutConfig
     * @param context context
     * @return distance
     */
    public float calcWorkspacePaddingTop(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        float paddingTop = 0;
        if (layoutInfo == null || layoutConfig == null || context == null) {
            return paddingTop;
        }

        if (!layoutConfig.isLand()) {
            // 行数较少的桌面进行顶边距优化
            int magicDefaultCellNumY = DefaultLayoutCellsReader.getInstance().getDefaultCellNumY();
            // Only grids with no more rows than the default get a top padding in portrait; taller
            // grids keep 0 here.
            if (layoutConfig.getCellNumY() <= magicDefaultCellNumY) {
                // Two thirds of the bar height, e.g. a 90 px quick navigation bar gives 60 px of
                // top padding.
                paddingTop = layoutInfo.getQuickNavi().getHeight() * 0.6666667F;
            }
        } else {
            paddingTop = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        }

        // Both orientations pass their value and the row count through
        // LayoutUtil.getLauncherLayoutItemHeight, and its result is what gets returned.
        paddingTop = LayoutUtil.getLauncherLayoutItemHeight(context,
                LayoutUtil.LauncherLayoutItem.WORKSPACE_TOP_SPACE, paddingTop, layoutConfig.getCellNumY());
        return paddingTop;
    }

    /**
     * calc quick navigation information
     *
     * 计算底部导航条的信息，高度
     */
    public final void calcQuickNavi(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        // 确定底部QuickNavi高度
        float height = DeviceResourceManager.getDeviceResource(context).getQuickNavgationBarHeight();
        layoutInfo.getQuickNavi().setHeight(height);
    }

    /**
     * 竖屏下，计算Cell的宽度
     *
     * @param layoutInfo 需要更新的布局信息
     * @param layoutConfig LayoutConfig
     */
    public final void calcCellWidthPort(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        // 计算Workspace的CellWidth
        calcCellWidthPort(layoutInfo, layoutInfo.getWorkspace(), layoutConfig, context);

        // 计算Docker的CellWidth
        calcCellWidthPort(layoutInfo, layoutInfo.getDocker(), layoutConfig, context);
    }

    public final void calcCellWidthPort(LauncherLayoutInfo layoutInfo,
            BasicCellLayoutInfo cellLayoutInfo, LayoutConfig layoutConfig, Context context) {
        BasicCellLayoutInfo cellLayoutInfoNew;
        // In a two-column layout each column gets half the screen, e.g. 1080 px wide becomes 540
        // px.
        int availableWidth = layoutConfig.getDisplayInfo().getScreenWidth();
        if (LayoutUtil.isTwoColumnLayout()) {
            availableWidth = layoutConfig.getDisplayInfo().getScreenWidth() / 2;
        }

        // The branch tests the config's column count even when the docker is being measured, while
        // the calculators receive cellLayoutInfo's own count.
        if (layoutConfig.getCellNumX() > 3) {
            cellLayoutInfoNew = CellLayoutCalculator.calcCellWidth(layoutInfo,
                    cellLayoutInfo.getCellNumX(), availableWidth, layoutConfig, context);
        } else {
            // For three or fewer columns the padding is the device cell padding plus the config's
            // screen padding, and the calculator receives the fixed padding sum.
            float horizontalPadding = DeviceResourceManager.getDeviceResource(
                    context).getCellLayoutHorizonPadding() + layoutConfig.getScreenHorizonPadding();
            cellLayoutInfoNew = CellLayoutCalculator.calcCellWidthFixed(
                    cellLayoutInfo.getCellNumX(), availableWidth, horizontalPadding);
        }
        // Only these four values are copied onto the passed object; the returned temporary object
        // is discarded.
        cellLayoutInfo.setCellWidth(cellLayoutInfoNew.getCellWidth());
        cellLayoutInfo.setHorizonPadding(cellLayoutInfoNew.getHorizonPadding());
        cellLayoutInfo.setHorizonMiddlePadding(cellLayoutInfoNew.getHorizonMiddlePadding());
        cellLayoutInfo.setEditModeOffset(cellLayoutInfoNew.getEditModeOffset());
    }

    /**
     * 竖屏下，计算Cell的高度
     *
     * @param layoutInfo 需要更新的布局信息
     * @param layoutConfig LayoutConfig
     */
    public final void calcCellHeightPort(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig, Context context) {
        // 计算Workspace的CellHeight
        CellLayoutCalculator.calcCellHeight(layoutInfo, layoutConfig, context);
    }

    /**
     * 横屏下，计算Cell的宽度/高度
     *
     * @param layoutInfo 需要更新的布局信息
     * @param layoutConfig LayoutConfig
     */
    public final LauncherLayoutInfo calcCellLand(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig,
            Context context) {
        // 计算Workspace和Docker的CellHeight
        calcCellHeightLand(layoutInfo, layoutConfig);

        // 计算Workspace和Docker的CellWidth
        calcCellWidthLand(layoutInfo, layoutConfig, context);

        // 计算挂件区细胞的信息
        CellLayoutCalculator.calcWidgetCellLand(layoutInfo, layoutConfig);
        return layoutInfo;
    }

    public final void calcCellWidthLand(LauncherLayoutInfo layoutInfo,
            LayoutConfig layoutConfig, Context context) {
        int availableWidth = layoutConfig.getDisplayInfo().getScreenWidth();
        if (LayoutUtil.isTwoColumnLayout()) {
            availableWidth = layoutConfig.getDisplayInfo().getScreenWidth() / 2;
        }

        // The hotseat height is taken as the horizontal space the docker uses and is truncated to
        // int.
        int hotSeatWidth = (int) layoutInfo.getDocker().getHotseatHeight();
        float navigationBarSize = 0;
        boolean shouldReservedCellLayoutSpace = true;
        // A nonzero navigationbar_is_min setting turns off the reservation; a missing setting
        // defaults to 0, and a null resolver also keeps the space reserved.
        if (context.getContentResolver() != null
                && 0 != Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0)) {
            shouldReservedCellLayoutSpace = false;
        }
        if (shouldReservedCellLayoutSpace) {
            navigationBarSize = Launcher.getLauncher().getNavigationBarSize();
        }
        // Example: 2400 − 200 − 100 = 2100 px for the workspace columns; the cast drops any
        // fraction of the navigation bar size.
        int availableWidthNew = (int) (availableWidth - hotSeatWidth - navigationBarSize);
        int hotSeatCellNumX = layoutInfo.getDocker().getCellNumX();
        // The workspace uses the config's column count, while the docker uses its own
        // getCellNumX().
        int workSpaceCellNumX = layoutConfig.getCellNumX();
        Logger.info(getName(), "screenWidth:" + availableWidth
                + ", dockWidth:" + hotSeatWidth
                + ", cellTotalWidth:" + availableWidthNew
                + ", hotSeatCellNumX:" + hotSeatCellNumX
                + ", workSpaceCellNumX:" + workSpaceCellNumX
                + ", cellLayoutRightMargin:" + navigationBarSize);
        // 计算Workspace的CellWidth
        BasicCellLayoutInfo workSpaceCellLayoutInfo = CellLayoutCalculator.calcCellWidth(
                layoutInfo, workSpaceCellNumX, availableWidthNew, layoutConfig, context);
        layoutInfo.getWorkspace().setCellWidth(workSpaceCellLayoutInfo.getCellWidth());
        layoutInfo.getWorkspace().setHorizonPadding(workSpaceCellLayoutInfo.getHorizonPadding());
        layoutInfo.getWorkspace().setHorizonMiddlePadding(workSpaceCellLayoutInfo.getHorizonMiddlePadding());
        layoutInfo.getWorkspace().setEditModeOffset(workSpaceCellLayoutInfo.getEditModeOffset());

        // 计算Docker的CellWidth
        BasicCellLayoutInfo hotSeatCellLayoutInfo = CellLayoutCalculator.calcCellWidth(layoutInfo,
                hotSeatCellNumX, hotSeatWidth, layoutConfig, context);
        layoutInfo.getDocker().setCellWidth(hotSeatCellLayoutInfo.getCellWidth());
        layoutInfo.getDocker().setHorizonPadding(hotSeatCellLayoutInfo.getHorizonPadding());
    }

    /**
     * Called from calcCellLand before the widths; heights for both areas come only from
     * CellLayoutCalculator.calcCellHeightLand.
     */
    public final void calcCellHeightLand(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig) {
        // 计算Workspace的CellHeight
        calcCellHeightLand(layoutInfo, layoutInfo.getWorkspace(), layoutConfig);

        // 计算Docker的CellHeight
        calcCellHeightLand(layoutInfo, layoutInfo.getDocker(), layoutConfig);
    }

    public final void calcCellHeightLand(LauncherLayoutInfo layoutInfo,
            BasicCellLayoutInfo cellLayoutInfo, LayoutConfig layoutConfig) {
        // The row count comes from the given area, not the config, so the docker and the workspace
        // can get different heights; only the cell height is copied back.
        BasicCellLayoutInfo cellLayoutInfoNew = CellLayoutCalculator.calcCellHeightLand(layoutInfo,
                layoutConfig, cellLayoutInfo.getCellNumY());
        cellLayoutInfo.setCellHeight(cellLayoutInfoNew.getCellHeight());
    }
}
