/*
 * Computes the home-screen grid geometry: the width and horizontal padding of each cell, the
 * height of each cell with its vertical paddings, and the widget cell sizes. Results go into a new
 * BasicCellLayoutInfo or straight into the model's workspace and docker sections. calcCellWidth
 * calls calcIconScale, which runs calcCellHeight first when the workspace cell height is still
 * zero. Every width produced by calcCellWidth then passes through fixCellWidthGap to reduce
 * leftover pixels. calcCellHeight may rewrite the workspace vertical paddings, and the widget
 * calculations read those paddings, so call order changes their results.
 */
package com.hihonor.android.launcher.layout.policy.calculator;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.BubbleTextLayoutCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RoPropConstant;

/**
 * The classes calculate cell height/width and widget cell height/width.
 * <p>
 * Developers should handle following issues with extra attention:
 * 1. Suitable & unified (at least between adjacent sizes) padding settings.
 * 2. Avoid the pixel gap caused by inaccurate cell height resulting from
 *    the decimal digits of screen height.
 *
 */
public class CellLayoutCalculator {
    /**
     * Calculate the width of each cell.
     *
     * @param model the model which supplies screen parameters
     * @param cellNumX cell number X
     * @param deviceWidth the device width may less than the screen width
     * @param config default config
     * @param context The context
     * @return cell params or null
     */
    public static BasicCellLayoutInfo calcCellWidth(LauncherLayoutInfo model, int cellNumX,
            int deviceWidth, LayoutConfig config, Context context) {
        // Returns null instead of throwing, so callers must check the result before using it.
        if (model == null || config == null || context == null) {
            Logger.warn("LL.CellLayoutCalculator Model or config is null when calculate cell width");
            return null;
        }

        // Number of padding slots: two per column plus two. For example, 4 columns gives 10 slots.
        int cellNum = cellNumX * 2 + 2;
        // This can have side effects. It may run calcCellHeight, and it updates the model's icon
        // through BubbleTextLayoutCalculator.
        float iconScale = calcIconScale(context, model);
        // The cast truncates only the scaled icon size, before it is multiplied by the column
        // count. Example: width 1080, icon 150, scale 1.0, 4 columns, screen padding 40 gives 1080
        // - 600 - 80 = 400.
        int totalPadding = deviceWidth - (int) (model.getIcon().getIconVisibleSize() * iconScale) * cellNumX
                - (config.getScreenHorizonPadding() * 2);
        // Integer division. Continuing the example, 400 / 10 gives 40 px per slot.
        int lastHorizonPadding = totalPadding / cellNum;

        // Fix padding
        int fixedPadding = context.getResources().getDimensionPixelSize(R.dimen.hw_work_space_padding_fix);
        // Adds the configured screen padding back and subtracts a fixed resource offset. With a
        // fix of 20, this gives 40 + 40 - 20 = 60.
        lastHorizonPadding = config.getScreenHorizonPadding() + lastHorizonPadding - fixedPadding;

        // 折叠屏：WorkspacePadding=总宽度/12
        if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDisplayLikePad()) {
            // Replaces the value computed above instead of adjusting it.
            lastHorizonPadding = deviceWidth / 12;
        }

        // vi屏的边界间距大小
        if (FoldableState.isVerticalInwardDevice()) {
            // An absolute pixel value that does not depend on device width.
            lastHorizonPadding = 36;
        }

        // 平板横屏修改布局
        float cellXNum = cellNumX;
        // For 4 columns this is 1.6 / 5.6 / 2 ≈ 0.143. It is applied to the display's screen
        // width, not to deviceWidth.
        double padRatio = 1.6f / (cellXNum + 1.6f) / 2.0f;
        // This check comes after the foldable and inward-device checks, so on a landscape tablet
        // it overrides both.
        if (RoPropConstant.IS_TABLET && LauncherApplication.isScreenLandscape(context)) {
            lastHorizonPadding = (int) (padRatio * config.getDisplayInfo().getScreenWidth());
        }

        // Integer division drops the remainder. fixCellWidthGap later tries to absorb that
        // remainder by moving padding.
        int lastCellWidth = (deviceWidth - lastHorizonPadding * 2) / cellNumX;
        float lastEditModeOffset = 0f;           // 编辑态两列布局偏移量,只兼容PAD
        float lastHorizonMiddlePadding = 0f;     // 两列布局中间空白区域,只兼容PAD
        // The two-column branch replaces both the cell width and the padding computed above.
        if (LayoutUtil.isTwoColumnLayout()) {
            boolean isScreenLandscape = LauncherApplication.isScreenLandscape(context);
            float innerPaddingRatio = getInnerPaddingRatio(cellNumX, isScreenLandscape);
            float externPaddingRatio = getExternPaddingRatio(cellNumX, isScreenLandscape);

            // Example: portrait, 4 columns, ratios 0.29 and 0.19. The divisor is 4 + 0.29 + 0.095
            // = 4.385, so 1000 px gives a cell width of 228, a padding of (int)(228 × 0.29) = 66
            // and a middle padding of 43.32. When the column count has no ratios, both are 0 and
            // the cell width is simply deviceWidth / cellNumX.
            lastCellWidth = (int)(deviceWidth / (cellXNum + externPaddingRatio + innerPaddingRatio / 2));
            lastHorizonPadding = (int)(lastCellWidth * externPaddingRatio);
            lastEditModeOffset = calTwoColumnEditModeOffset(deviceWidth, context);
            lastHorizonMiddlePadding = lastCellWidth * innerPaddingRatio;
        }

        if (LauncherLayoutManager.ENABLE_DEBUG) {
            Logger.info("LL.CellLayoutCalculator cellTotalWidth:" + deviceWidth
                    + " cellNumX:" + cellNumX + " paddingCount:" + cellNum
                    + " totalPaddingWidth:" + totalPadding + " iconScale:" + iconScale
                    + " paddingFixOffset:" + fixedPadding);
        }
        BasicCellLayoutInfo basicCellLayoutInfo = new BasicCellLayoutInfo(cellNumX, 0);
        basicCellLayoutInfo.setCellWidth(lastCellWidth);
        basicCellLayoutInfo.setHorizonPadding(lastHorizonPadding);
        basicCellLayoutInfo.setHorizonMiddlePadding(lastHorizonMiddlePadding);
        basicCellLayoutInfo.setEditModeOffset(lastEditModeOffset);

        // May change only the cell width and the horizontal padding. The middle padding and the
        // edit-mode offset set above are kept.
        fixCellWidthGap(context, deviceWidth, basicCellLayoutInfo);
        Logger.info(() -> "LL.CellLayoutCalculator After fixed. paddingWidth:" + basicCellLayoutInfo.getHorizonPadding()
                + " cellWidth:" + basicCellLayoutInfo.getCellWidth());
        return basicCellLayoutInfo;
    }

    /**
     * Has ratios only for 4 or 5 columns. Any other count logs an error and returns 0, which
     * removes the middle gap from the two-column layout.
     */
    public static float getInnerPaddingRatio(int cellNumX, boolean isScreenLandscape) {
        if (isScreenLandscape) {
            if (cellNumX == 4) {
                return 0.24f;
            } else if (cellNumX == 5) {
                return 0.26f;
            } else {
                Logger.err("LL.CellLayoutCalculator ", "two column layout getInnerPaddingRatio error.");
                return 0f;
            }
        } else {
            if (cellNumX == 4) {
                return 0.19f;
            } else if (cellNumX == 5) {
                return 0.27f;
            } else {
                Logger.err("LL.CellLayoutCalculator ", "two column layout getInnerPaddingRatio error.");
                return 0f;
            }
        }
    }

    /**
     * Same lookup rule as getInnerPaddingRatio: values exist only for 4 or 5 columns, otherwise it
     * logs and returns 0.
     */
    public static float getExternPaddingRatio(int cellNumX, boolean isScreenLandscape) {
        if (isScreenLandscape) {
            if (cellNumX == 4) {
                return 0.42f;
            } else if (cellNumX == 5) {
                return 0.43f;
            } else {
                Logger.err("LL.CellLayoutCalculator ", "two column layout getExternPaddingRatio error.");
                return 0f;
            }
        } else {
            if (cellNumX == 4) {
                return 0.29f;
            } else if (cellNumX == 5) {
                return 0.2f;
            } else {
                Logger.err("LL.CellLayoutCalculator ", "two column layout getExternPaddingRatio error.");
                return 0f;
            }
        }
    }

    /**
     * Reduces algebraically to (1 - p) × width / 2 - adjust / 2. Example: width 1000, percent 80,
     * adjust 40 gives (0.2 × 2000 - 40) / 2 = 180, then + 400 - 500 = 80.
     */
    public static float calTwoColumnEditModeOffset(int deviceWidth, Context context) {
        float cellWorkWidth = deviceWidth * 2;
        float iconZoomPercent =
            context.getResources().getInteger(R.integer.pad_drawable_width_percent) / 100f;
        float offset = ((1 - iconZoomPercent) * cellWorkWidth -
            context.getResources().getDimension(R.dimen.pad_editmode_adjust_offset)) / 2;
        float screenHalfWidth = deviceWidth / 2f;
        offset += screenHalfWidth * iconZoomPercent;
        offset -= screenHalfWidth;
        return offset;
    }

    /**
     * Tries paddings within ±1 dp of the current one, checking +delta before -delta at each step.
     * It keeps the candidate whose width left for cells has the smallest remainder modulo twice
     * the column count. It returns early when that remainder reaches 0.
     */
    public static void fixCellWidthGap(Context context, int deviceWidth, BasicCellLayoutInfo basicCellLayoutInfo) {
        int calcCellWidth = (int)basicCellLayoutInfo.getCellWidth();
        int cellXNum = basicCellLayoutInfo.getCellNumX();
        int calcPaddingWidth = (int)basicCellLayoutInfo.getHorizonPadding();
        // Pixels left over after the cells and both paddings. Example: 1080 - (249 × 4 + 41 × 2) =
        // 2.
        int gap = deviceWidth - (calcCellWidth * cellXNum + calcPaddingWidth * 2);
        if (LauncherLayoutManager.ENABLE_DEBUG) {
            int initialGap = gap;
            Logger.info(() -> "LL.CellLayoutCalculator paddingWidth:" + calcPaddingWidth
                    + " cellWidth:" + calcCellWidth + " gap:" + initialGap);
        }
        // A zero remainder leaves the info object untouched.
        if (gap == 0) {
            return;
        }

        // If this truncates to 0, the loop never runs and the original values are written back
        // unchanged.
        int deltaRange = (int)LayoutUtil.dpToPx(context, 1);
        int finalCellWidth = calcCellWidth;
        int finalPaddingWidth = calcPaddingWidth;
        for (int delta = 1; delta <= deltaRange; ++delta) {
            for (int direction = 1; direction >= -1; direction -= 2) {
                int paddingWidth = calcPaddingWidth + (direction * delta);
                int allCellWidth = deviceWidth - (paddingWidth * 2);
                // The modulus is twice the column count, so a zero here means the width left for
                // cells divides evenly into an even width per cell.
                int tmpGap = allCellWidth % (cellXNum * 2);
                if (LauncherLayoutManager.ENABLE_DEBUG) {
                    Logger.info("LL.CellLayoutCalculator widthForAllCell:" + allCellWidth + " fixedGap:" + tmpGap);
                }

                // The comparison is strict, so on a tie the earlier candidate wins (smaller delta,
                // positive direction first). Example with 4 columns: padding 42 leaves 996, and
                // 996 % 8 = 4, which is not below 2. Padding 40 leaves 1000, and 1000 % 8 = 0,
                // giving cell 250 and padding 40.
                if (tmpGap < gap) {
                    finalPaddingWidth = paddingWidth;
                    finalCellWidth = allCellWidth / cellXNum;
                    gap = tmpGap;

                    if (gap == 0) {
                        Logger.dbg("LL.CellLayoutCalculator Found a suitable padding.");
                        // The best one found.
                        basicCellLayoutInfo.setCellWidth(finalCellWidth);
                        basicCellLayoutInfo.setHorizonPadding(finalPaddingWidth);
                        return;
                    }
                }
            }
        }

        // Use the better one.
        basicCellLayoutInfo.setCellWidth(finalCellWidth);
        basicCellLayoutInfo.setHorizonPadding(finalPaddingWidth);
    }

    /**
     * to calculate the cell width with fixed horizontal padding distance
     *
     * @param cellNumX cell number X
     * @param deviceWidth the device width may less than the screen width
     * @param fixedHorizonPadding horizontal padding distance
     * @return cell params
     */
    public static BasicCellLayoutInfo calcCellWidthFixed(int cellNumX, int deviceWidth,
            float fixedHorizonPadding) {
        // Clamped to 1 so the division below cannot divide by zero.
        if (cellNumX <= 0) {
            Logger.warn("LL.CellLayoutCalculator ", "Illegal cell-num X:" + cellNumX);
            cellNumX = 1;
        }

        // The fractional part of the padding is dropped.
        int paddingWidth = (int) fixedHorizonPadding;
        int paddingWidthForAllCell = paddingWidth * 2;
        int cellWidth = (deviceWidth - paddingWidthForAllCell) / cellNumX;

        // Unlike calcCellWidth, the gap is only logged here. The returned widths may leave up to
        // cellNumX - 1 pixels unused.
        int gap = deviceWidth - (cellWidth * cellNumX + paddingWidthForAllCell);
        Logger.info(() -> "LL.CellLayoutCalculator Fixed paddingWidth:" + paddingWidth
                + " cellWidth:" + cellWidth + " gap:" + gap);

        BasicCellLayoutInfo basicCellLayoutInfo = new BasicCellLayoutInfo(cellNumX, 0);
        basicCellLayoutInfo.setCellWidth(cellWidth);
        basicCellLayoutInfo.setHorizonPadding(paddingWidth);
        return basicCellLayoutInfo;
    }

    /**
     * Calculate the height of each cell, will modify the VPaddingTop/VPaddingBottom
     * in WorkspaceSection.
     *
     * @param model the model which supplies screen parameters
     * @param config default config
     * @param context The context
     */
    public static void calcCellHeight(LauncherLayoutInfo model, LayoutConfig config, Context context) {
        // Returns without touching the model, so its cell heights and paddings keep their earlier
        // values.
        if (model == null || config == null || context == null) {
            Logger.warn("LL.CellLayoutCalculator Model or config is null when calculate cell height");
            return;
        }
        float naviBarHeight = config.getSystemViewLayout().getNavigatorBarHeight();
        ContentResolver contentResolver = context.getContentResolver();
        // When this global setting is nonzero and no multi-window instance exists, the navigation
        // bar height is replaced by calcWorkspaceBottomOffset.
        boolean isNaviBarMin = contentResolver != null
                && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
        if (isNaviBarMin) {
            LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
            boolean isMultiWindow = activeInstance != null && activeInstance.isMultiWindowExist();
            if (!isMultiWindow) {
                naviBarHeight = calcWorkspaceBottomOffset(model);
            }
        }
        // The badge height is added back into the available height below.
        int displayBadgeIconHeight = calcDisplayBadgeIcon(model, context);

        int cellNumY = config.getCellNumY();
        float statusBarHeight = config.getSystemViewLayout().getStatusBarHeight();
        int quickNaviHeight = 0;
        float hotseatHeight = model.getDocker().getHotseatHeight();
        float heightDiff;
        // Local copy that may be reduced by the bottom notch height. The display info itself is
        // not changed.
        float screenHeight = config.getDisplayInfo().getScreenHeight();
        // Hotseat height difference caused by the fixed DPI value
        heightDiff = hotseatHeight / MoreDpiAdapter.getInstance().getFixedDpiValue() - hotseatHeight;

        // 折叠屏旋转到反向时，计算workspace区域高度需要扣除底部刘海区。
        if (FoldDeviceManager.isDisplayLikePad()
            && DisplayRotationListener.getCurrentActivityInfoOrientation() == 9) {
            // initConfig runs before the notch height is read, so the subtraction uses freshly
            // initialized notch data.
            HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(context);
            HnNotchUtils.getInstance(context).initConfig(context);
            screenHeight -= hnNotchUtils.getBottomNotchHeight();
        }

        // Example: 2400 - 100 status - 50 nav - 300 hotseat - 40 bottom - 60 top - 0 quick navi +
        // 30 badge gives 1880. With 5 rows, that is 376 per cell.
        float workspaceSpacePad = screenHeight - statusBarHeight - naviBarHeight
                - model.getDocker().getHotseatHeight()
                - model.getWorkspace().getVPaddingBottom()
                - model.getWorkspace().getVPaddingTop()
                - model.getQuickNavi().getHeight()
                - quickNaviHeight
                + displayBadgeIconHeight
                - heightDiff
                - DimensResource.getWorkspaceTopPaddingOffset();
        float cellHeight = workspaceSpacePad / cellNumY;

        // Only portrait tablets take this branch. It discards the height above and derives the
        // layout from calcDefaultCellHeightPad.
        if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(context)) {
            float originalCellHeight = calcDefaultCellHeightPad(model, config, context);
            // Fraction of a default cell used for the top area: 0.5 for 4 rows, otherwise 0.4.
            float cellCount = config.getCellNumY() == 4 ? 0.5f : 0.4f;
            float workspaceTop = Math.round(
                originalCellHeight * cellCount + config.getSystemViewLayout().getStatusBarHeight()
                    + DimensResource.getWorkspaceTopPaddingOffset());
            float workspaceBottom = Math.round(originalCellHeight * 0.5f
                - config.getSystemViewLayout().getStatusBarHeight()
                - DimensResource.getWorkspaceTopPaddingOffset());
            float workspaceTotalHight = Math.round(screenHeight - naviBarHeight
                - model.getDocker().getHotseatHeight() + calcWorkspaceBottomOffset(model));
            // Example: default cell 400, 4 rows, status 50, offset 10. Top is 260 and bottom is
            // 140. With total round(2560 - 80 - 300 + 20) = 2200, the cell height is round(1800 /
            // 4) = 450.
            cellHeight = Math.round((workspaceTotalHight - workspaceTop - workspaceBottom) / cellNumY);
            //重算workspace padding
            model.getWorkspace().setVPaddingBottom(workspaceTotalHight - workspaceBottom - cellNumY * cellHeight);
            model.getWorkspace().setVPaddingTop(workspaceBottom);
        }
        if (LauncherLayoutManager.ENABLE_DEBUG) {
            Logger.info("LL.CellLayoutCalculator ", "StatusBarHeight:" + statusBarHeight);
            Logger.info("LL.CellLayoutCalculator ", "NaviBarHeight:" + naviBarHeight);
            Logger.info("LL.CellLayoutCalculator ", "HotseatHeight:" + model.getDocker().getHotseatHeight());
            Logger.info("LL.CellLayoutCalculator ",
                    "Workspace.VPaddingBottom:" + model.getWorkspace().getVPaddingBottom());
            Logger.info("LL.CellLayoutCalculator ", "Workspace.VPaddingTop:" + model.getWorkspace().getVPaddingTop());
            Logger.info("LL.CellLayoutCalculator ", "QuickNavi.Height:" + model.getQuickNavi().getHeight());
            Logger.info("LL.CellLayoutCalculator ", "DefaultScreenHomeIconBg:" + quickNaviHeight);
            Logger.info("LL.CellLayoutCalculator ", "DisplayBadgeIconHeight:" + displayBadgeIconHeight);
            Logger.info("LL.CellLayoutCalculator ", "heightDiff:" + heightDiff);
            Logger.info("LL.CellLayoutCalculator ", "cellHeight:" + cellHeight);
        }

        // Reads VPaddingTop after the tablet branch, so it includes any value rewritten there.
        model.getWorkspace().setFirstLineTop(statusBarHeight
            + model.getWorkspace().getVPaddingTop() + DimensResource.getWorkspaceTopPaddingOffset());
        model.getWorkspace().setCellHeight(cellHeight);
        // Uses the hotseat height read at the start of the method.
        model.getDocker().setCellHeight(hotseatHeight);
    }

    /**
     * To calculate the default cell height for PAD.
     *
     * @param model  The working model
     * @param config default config for tablet
     * @param context The context
     * @return the default cell height, or 0 if any argument is null
     */
    public static float calcDefaultCellHeightPad(LauncherLayoutInfo model, LayoutConfig config, Context context) {
        if (model == null || config == null || context == null) {
            Logger.warn("LL.CellLayoutCalculator Model or config is null when calculate cell height");
            return 0.0f;
        }
        // The bottom offset is subtracted from the nav bar height, and the result is used only
        // when the global flag is zero.
        float originalNaviHeight = config.getSystemViewLayout().getNavigatorBarHeight()
            - calcWorkspaceBottomOffset(model);
        boolean isNaviBarMin = context.getContentResolver() != null
                && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
        float naviHeight = 0f;
        if (!isNaviBarMin) {
            naviHeight = originalNaviHeight;
        }
        float screenHeight = config.getDisplayInfo().getScreenHeight();
        // Cell height is a fixed fraction of the height left after the nav bar and hotseat. The
        // fraction depends only on whether there are 4 rows.
        float cellHeightRatio = (config.getCellNumY() == 4 ? 0.2f : 0.20833333f);
        // Example: (2560 - 60 - 300) × 0.2 = 440.
        return (screenHeight - naviHeight - model.getDocker().getHotseatHeight()) * cellHeightRatio;
    }

    /**
     * Calculate the width & height of each widget cell
     *
     * @param model the model which supplies screen parameters
     * @param config default config
     * @param context The context
     */
    public static void calcWidgetCell(LauncherLayoutInfo model, LayoutConfig config, Context context) {
        if (model == null || config == null || context == null) {
            Logger.warn("LL.CellLayoutCalculator Model or config is null when calculate widget cell width");
            return;
        }
        float screenWidth = config.getDisplayInfo().getScreenWidth();
        float screenHeight = config.getDisplayInfo().getScreenHeight();
        // By operator precedence, the DPI scale multiplies only the doubled padding, not the
        // screen width.
        float paddingWidth = (screenWidth - (model.getWorkspace().getHorizonPadding() * 2)
                * MoreDpiAdapter.getInstance().getSrctoRealDpiScale()) / (config.getCellNumX());
        int displayBadgeIconHeight = calcDisplayBadgeIcon(model, context);

        // Inside the parentheses, quick navi height, top offset and badge height are subtracted
        // from the excluded total, so they enlarge the widget area. The DPI scale applies to the
        // whole excluded amount.
        float cellHeight = (screenHeight - (config.getSystemViewLayout().getStatusBarHeight()
                + config.getSystemViewLayout().getNavigatorBarHeight()
                + model.getDocker().getHotseatHeight()
                + model.getWorkspace().getVPaddingBottom()
                + model.getWorkspace().getVPaddingTop()
                - model.getQuickNavi().getHeight()
                - DimensResource.getWorkspaceTopPaddingOffset() - displayBadgeIconHeight)
                * MoreDpiAdapter.getInstance().getSrctoRealDpiScale()) / (config.getCellNumY());

        model.getWorkspace().setWidgetCellHeight(cellHeight);
        model.getWorkspace().setWidgetCellWidth(paddingWidth);
    }


    /**
     * Launcher type 5 yields 0. Any other type yields the badge dimension in pixels. The model
     * argument is not read.
     */
    public static int calcDisplayBadgeIcon(LauncherLayoutInfo model, Context context) {
        boolean isScreenLandscape = com.hihonor.android.launcher.Settings
            .getLauncherType() == 5;
        return isScreenLandscape ? 0 :
            context.getResources().getDimensionPixelSize(R.dimen.display_badge_value_height);
    }

    /**
     * Get a default value for vertical, use it in landscape only
     * because cell height calcuated only base on X.
     *
     * @param model the model which supplies screen parameters
     * @param config default config
     * @param cellNumY The number of Y cell
     * @return cell params or null
     */
    public static BasicCellLayoutInfo calcCellHeightLand(LauncherLayoutInfo model, LayoutConfig config, int cellNumY) {
        // Returns null on null input, and clamps a non-positive row count to 1 before dividing.
        if (model == null || config == null) {
            Logger.warn("LL.CellLayoutCalculator ", "Model or config is null when calculate cell height in land");
            return null;
        }

        if (cellNumY <= 0) {
            Logger.warn("LL.CellLayoutCalculator ", "Illegal cell-num Y:" + cellNumY);
            cellNumY = 1;
        }

        // Only the status bar, both vertical paddings and the top offset are removed. The hotseat
        // and nav bar are not.
        float workspaceHeight = config.getDisplayInfo().getScreenHeight()
                - config.getSystemViewLayout().getStatusBarHeight()
                - model.getWorkspace().getVPaddingBottom()
                - model.getWorkspace().getVPaddingTop()
                - DimensResource.getWorkspaceTopPaddingOffset();
        float cellHeight = workspaceHeight / cellNumY;
        // Only the row count and the cell height are set. The column count is 0.
        BasicCellLayoutInfo basicCellLayoutInfo = new BasicCellLayoutInfo(0, cellNumY);
        basicCellLayoutInfo.setCellHeight(cellHeight);
        return basicCellLayoutInfo;
    }

    /**
     * Calculate the offset that the space need add to the workspace bottom.
     * This padding is only applied in pages whose quicknavi is higher than icon,
     * because they are of the same size and on the same position, and in order to
     * make the pages' layout consistent, a padding is needed when icon is higher.
     *
     * @return the bottom offset of the workspace
     */
    public static int calcWorkspaceBottomOffset(@NonNull LauncherLayoutInfo model) {
        // A positive real height gives half the space above the scaled icon, truncated. Example:
        // (200 - 150) / 2 = 25. Zero or negative falls back to the title-to-icon padding.
        float workspaceBottomPadding = model.getIcon().getRealHeight();
        float isIconLowerthanNavi = Float.compare(workspaceBottomPadding, 0);
        return (int) (isIconLowerthanNavi > 0
                ? ((workspaceBottomPadding - model.getIcon().getScaleIconSize()) / 2)
                : model.getConfig().getIconLayoutConfig().getTitle2IconPaddingNormal());
    }

    /**
     * Calculate the iconScale of the Model
     *
     * @param model the model which supplies screen parameters
     * @param context app's context
     * @return the icon scale
     */
    public static float calcIconScale(Context context, LauncherLayoutInfo model) {
        // Returns the neutral scale 1.0 so callers can keep multiplying without a null check.
        if (context == null || model == null) {
            Logger.warn("LL.CellLayoutCalculator ", "Context or model is null when calculate icon scale");
            return 1.0f;
        }

        LayoutConfig config = model.getConfig();
        float cellHeight = model.getWorkspace().getCellHeight();
        // A zero height triggers calcCellHeight, which writes into the model. On portrait tablets
        // that includes the vertical paddings.
        if (cellHeight == 0) {
            calcCellHeight(model, config, context);
            cellHeight = model.getWorkspace().getCellHeight();
        }

        // The name is shown unless two-line mode is on and the two-line calculation reports true.
        boolean isAppNameShow = true;
        boolean isAppNameTwoLines = false;
        if (IconUtil.isAppNameTwoLine(context)) {
            isAppNameTwoLines = IconUtil.isAppNameCalculateTwoLine(context);
            isAppNameShow = !isAppNameTwoLines;
        }

        // The calculator stores the scale in the model's icon section, and the scale is read back
        // from there.
        BubbleTextLayoutCalculator calculator = new BubbleTextLayoutCalculator(context, cellHeight, config);
        calculator.calculateIcon(model, isAppNameShow);

        return model.getIcon().getIconScale();
    }

    /**
     * Calculate the width & height of each widget's cell when the screen is landscape.
     *
     * @param model  The working model
     * @param config default config for tablet
     */
    public static void calcWidgetCellLand(LauncherLayoutInfo model, LayoutConfig config) {
        if (model == null || config == null) {
            Logger.warn("LL.CellLayoutCalculator ", "Model or config is null when calculate widget cell in land");
            return;
        }

        // Just the width of screen, here repressent all visible area.
        float screenWidth = config.getDisplayInfo().getScreenWidth();
        float screenHeight = config.getDisplayInfo().getScreenHeight();

        // Here we take the Dock, navigation bar and horizontal paddings as noVisibleArea.
        float noVisibleArea = model.getDocker().getHotseatHeight()
                + config.getSystemViewLayout().getNavigatorBarHeight()
                + model.getWorkspace().getHorizonPadding() * 2;
        // The DPI scale multiplies only the excluded width. The same applies to the height below.
        float workspaceWidth = screenWidth - noVisibleArea * MoreDpiAdapter.getInstance().getSrctoRealDpiScale();

        float cellWidth = workspaceWidth / (config.getCellNumX());

        float noVisibleAreaVer = config.getSystemViewLayout().getStatusBarHeight()
                + model.getWorkspace().getVPaddingBottom()
                + model.getWorkspace().getVPaddingTop();

        // The hotseat and nav bar are not subtracted vertically in this landscape case.
        float workspaceHeight = screenHeight - noVisibleAreaVer * MoreDpiAdapter.getInstance().getSrctoRealDpiScale();
        float cellHeight = workspaceHeight / (config.getCellNumY());

        model.getWorkspace().setWidgetCellHeight(cellHeight);
        model.getWorkspace().setWidgetCellWidth(cellWidth);
    }
}
