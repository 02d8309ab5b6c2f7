/*
 * Computes the outside-screen home page layout in two phases. initCurrentConfig builds an
 * OutsideLayoutConfig from the fold-main screen size, the default cell grid and system view
 * metrics. initLayout then fills a fresh OutsideLauncherLayoutInfo from that config in a fixed
 * chain: quick navigation bar first, then page paddings and regions, then cell and icon sizes.
 * Each pass reads values the previous one stored. Config and result both live in the shared
 * singleton, so initCurrentConfig must run before initLayout.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;

/**
 * OutsideLauncher layout manager based on OutsideLayoutConfig and OutsideLauncherLayoutInfo
 *
 */
public class OutsideLauncherLayoutManager {
    /**
     * Lazily created by getInstance; every caller shares its config and layout state.
     */
    public static OutsideLauncherLayoutManager sInstance;

    public OutsideLayoutConfig mOutsideCurrentConfig;

    public OutsideLauncherLayoutInfo mOutsideLayoutInfo;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OutsideLauncherLayoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new OutsideLauncherLayoutManager();
        }
        return sInstance;
    }

    /**
     * Init current config for these params
     * @param context Context
     * @return OutsideLayoutConfig
     */
    public OutsideLayoutConfig initCurrentConfig(Context context) {
        // A null context yields a new empty config that is returned but not stored, so
        // mOutsideCurrentConfig keeps whatever it held before.
        if (context == null) {
            Logger.warn("OutsideLauncherLayoutManager Context is null when init layout config.");
            return buildEmptyConfig();
        }

        Point currScreenScope = new Point(
                FoldableState.getScreenFoldMainWidth(), FoldableState.getScreenFoldMainHeight());
        Logger.info("OutsideLauncherLayoutManager ", " current config screen size:" + currScreenScope);

        mOutsideCurrentConfig = new OutsideLayoutConfig()
                .buildDisplayInfo(currScreenScope.x, currScreenScope.y);

        // Cell counts are read before reload, which fills system view metrics such as the status
        // bar height that calcWorkspace adds to the top padding.
        readDefaultCell(mOutsideCurrentConfig);
        mOutsideCurrentConfig.getSystemViewLayout().reload(context);
        return mOutsideCurrentConfig;
    }

    /**
     * Splits the Settings cell list on commas into string pairs and applies the pair at the
     * configured default index as columns, then rows. If the list is null or the index is not
     * below the option count, the config's cell counts stay as they were.
     */
    public final void readDefaultCell(OutsideLayoutConfig config) {
        String[][] cellOptionsArray;
        String cellsOptions = DataProcessUtil.trimSpace2LowerCase(Settings.getDesktopLayoutCellsList());
        if (cellsOptions == null) {
            Logger.info("OutsideLauncherLayoutManager ", " readDefaultCell cellsOptions null");
            return;
        }
        cellOptionsArray = LayoutUtil.cellOptionsArray(cellsOptions.split(","));
        int defaultIndex = Settings.getDefaultDesktopLayoutCell(
                "DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX");
        if (defaultIndex < cellOptionsArray.length) {
            config.buildCellNum(DataProcessUtil.string2Int(cellOptionsArray[defaultIndex][0]),
                    DataProcessUtil.string2Int(cellOptionsArray[defaultIndex][1]));
        }
    }

    /**
     * Create a empty config
     *
     * @return OutsideLayoutConfig
     */
    @NonNull
    public OutsideLayoutConfig buildEmptyConfig() {
        return new OutsideLayoutConfig();
    }

    /**
     * Gets the current config for these params
     *
     * @return OutsideLayoutConfig
     */
    public OutsideLayoutConfig getOutsideCurrentConfig() {
        return mOutsideCurrentConfig;
    }

    /**
     * Get workspace layout
     *
     * @return OutsideLauncherLayoutInfo
     */
    public OutsideLauncherLayoutInfo getOutsideLauncherLayoutInfo() {
        return mOutsideLayoutInfo;
    }

    /**
     * Init layout according config data
     *
     * @param context Context
     */
    public void initLayout(Context context) {
        // initCurrentConfig must have run first, since every pass below reads
        // mOutsideCurrentConfig.
        if (context == null) {
            Logger.warn("OutsideLauncherLayoutManager ", "Context is null when init layout.");
            return;
        }

        // Order matters: calcWorkspace sums the quick navigation values, and calcCell divides the
        // paddings and regions that calcWorkspace stores.
        mOutsideLayoutInfo = new OutsideLauncherLayoutInfo(mOutsideCurrentConfig, context);
        calcQuickNavi(mOutsideLayoutInfo, mOutsideCurrentConfig, context);
        calcWorkspace(mOutsideLayoutInfo, mOutsideCurrentConfig, context);
        calcCell(mOutsideLayoutInfo, mOutsideCurrentConfig, context);
    }

    /**
     * Stores the bar height and bottom gap from dimension resources and the gap above the bar from
     * a theme attribute; config is not read.
     */
    public final void calcQuickNavi(
            OutsideLauncherLayoutInfo layoutInfo,
            OutsideLayoutConfig config,
            Context context) {
        Resources res = context.getResources();
        float quicknaviHeight = res.getDimensionPixelSize(
                2131167089);
        float themeTopPadding = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620316, 0);
        float vPaddingBottom = res.getDimensionPixelSize(
                2131167090);
        layoutInfo.getQuickNavi().setHeight(quicknaviHeight);
        layoutInfo.getQuickNavi().setQuickToAppRegionVPadding(themeTopPadding);
        layoutInfo.getQuickNavi().setQuickToBottomVPadding(vPaddingBottom);
    }

    public final void calcWorkspace(
            OutsideLauncherLayoutInfo layoutInfo,
            OutsideLayoutConfig config,
            Context context) {
        Resources res = context.getResources();
        float themeTopPadding = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620318, 0);
        float vPaddingTop = config.getSystemViewLayout().getStatusBarHeight() + themeTopPadding;
        layoutInfo.getHomePage().setVPaddingTop(vPaddingTop);
        // Bottom padding stacks the whole quick navigation band, e.g. height 200 + bottom gap 30 +
        // gap above 10 = 240.
        float vPaddingBottom = layoutInfo.getQuickNavi().getHeight()
                + layoutInfo.getQuickNavi().getQuickToBottomVPadding() + layoutInfo.getQuickNavi().getQuickToAppRegionVPadding();
        layoutInfo.getHomePage().setVPaddingBottom(vPaddingBottom);
        float timeDateWidth = res.getDimensionPixelSize(
                2131167092);
        layoutInfo.getHomePage().setTimeDateWidth(timeDateWidth);
        // The time region spans the screen height below the top padding, e.g. 2000 - (status bar
        // 100 + theme 20) = 1880. The app region is that minus the bottom band: 1880 - 240 = 1640.
        float timeDateHeight = config.getDisplayInfo().getScreenHeight() - vPaddingTop;
        layoutInfo.getHomePage().setTimeDateHeight(timeDateHeight);
        float timeRegionLeftPadding = res.getDimensionPixelSize(
                2131167091);
        layoutInfo.getHomePage().setTimeRegionLeftHorizonPadding(timeRegionLeftPadding);
        // App region width is what remains beside the time region, e.g. 1000 - 40 - 300 = 660.
        float appRegionWidth = config.getDisplayInfo().getScreenWidth() - timeRegionLeftPadding - timeDateWidth;
        layoutInfo.getHomePage().setAppRegionWidth(appRegionWidth);
        float appRegionHeight = timeDateHeight - vPaddingBottom;
        layoutInfo.getHomePage().setAppRegionHeight(appRegionHeight);
    }

    public final void calcCell(
            OutsideLauncherLayoutInfo layoutInfo,
            OutsideLayoutConfig config,
            Context context) {
        calcCellWidthPort(layoutInfo, config, context);
        calcCellHeightPort(layoutInfo, config);
        calcIconInfo(layoutInfo);
    }

    public final void calcCellWidthPort(
            OutsideLauncherLayoutInfo layoutInfo,
            OutsideLayoutConfig config,
            Context context) {
        context.getResources();
        float padding = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620187, 0);
        // Divides the app region, less a theme padding on each side, by the column count, e.g.
        // (1000 - 40 - 300 - 2*20) / 4 = 155.
        float cellWidth = (config.getDisplayInfo().getScreenWidth()
                - layoutInfo.getHomePage().getTimeRegionLeftHorizonPadding()
                - layoutInfo.getHomePage().getTimeDateWidth() - 2 * padding) / config.getCellNumX();
        layoutInfo.getHomePage().setCellWidth(cellWidth);
        layoutInfo.getHomePage().setHorizonPadding(padding);
    }

    public final void calcCellHeightPort(
            OutsideLauncherLayoutInfo layoutInfo,
            OutsideLayoutConfig config) {
        int elementInDragAvailableHeightPortrait = config.getDisplayInfo().getScreenHeight();
        int numRows = config.getCellNumY();
        // Rows share the screen height minus both vertical paddings, e.g. (2000 - 240 - 120) / 4 =
        // 410; the float paddings make this float division.
        float cellHeight = (elementInDragAvailableHeightPortrait
                - layoutInfo.getHomePage().getVPaddingBottom()
                - layoutInfo.getHomePage().getVPaddingTop()) / numRows;
        layoutInfo.getHomePage().setCellHeight(cellHeight);
    }

    public final void calcIconInfo(OutsideLauncherLayoutInfo layoutInfo) {
        float cellWidth = layoutInfo.getHomePage().getCellWidth();
        float cellHeight = layoutInfo.getHomePage().getCellHeight();
        // Centers the icon horizontally, e.g. (155 - 100) / 2 = 27.5.
        layoutInfo.getIcon().setIconToCellHorizontalPadding(
                (cellWidth - layoutInfo.getIcon().getIconSize()) / 2.0F);
        // Space left after the icon, the icon-to-title gap and the title height is split equally
        // above and below. For example, 410 - 100 - 8 - 40 = 262, giving 131 each. The result is
        // negative when the cell is shorter than its content.
        float padding = cellHeight - layoutInfo.getIcon().getIconSize()
                - layoutInfo.getIcon().getIconToTitlePadding()
                - layoutInfo.getIcon().getTextHeight();
        layoutInfo.getIcon().setIconToCellPaddingTop(padding / 2.0F);
        layoutInfo.getIcon().setIconToCellPaddingBottom(padding / 2.0F);
    }
}
