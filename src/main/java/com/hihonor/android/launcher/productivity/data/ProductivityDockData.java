/*
 * Holds the productivity dock's geometry as static pixel values read from dimension resources, and
 * derives cell width and height from the icon size that CellNumCalculator reports. One of
 * initDockData or initFoldDockData must run first. They set sContext, which getIconSize needs, and
 * the paddings that every getter reads. initDockData then calls reapplyDockParam, which narrows
 * the horizontal cell padding when the portrait dock would not fit the screen; resetDockParam puts
 * the resource value back. The portrait and landscape recent-app limits are also kept here, and
 * getRecentShowMaxNum combines them with the hotseat's pinned child count.
 */
package com.hihonor.android.launcher.productivity.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.ViewUtils;

public class ProductivityDockData {
    public static Context sContext;
    public static int sLayouthorPadding;
    public static int sDockRecentPortMaxNum;
    public static int sDockRecentLandMaxNum;
    public static int sOriDockCellHorPadding;
    public static int sDockCellHorPadding;
    public static int sDockCellVerPadding;
    public static int sIconSize;
    public static int sDockCellWidth;
    public static int sDockCellHeight;
    public static int sDockLineAreaWidth;

    public static void initDockData(@NonNull Context context, int recentMaxNum) {
        if (context == null) {
            return;
        }
        sContext = context;
        sLayouthorPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_horizontal_padding);
        sOriDockCellHorPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_cell_horizontal_padding);
        // sOriDockCellHorPadding keeps the resource value, so resetDockParam can restore it after
        // reapplyDockParam has shrunk sDockCellHorPadding.
        sDockCellHorPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_cell_horizontal_padding);
        sDockCellVerPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_cell_vectical_padding);
        sIconSize = getIconSize();
        sDockCellWidth = sDockCellHorPadding + sIconSize;
        sDockCellHeight = sIconSize + 2 * sDockCellVerPadding;
        sDockLineAreaWidth = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_lineWidth);
        // Landscape allows three more recent apps than portrait; recentMaxNum 5 gives portrait 5
        // and landscape 8.
        sDockRecentLandMaxNum = recentMaxNum + 3;
        sDockRecentPortMaxNum = recentMaxNum;

        // Must come after every field above is set, because its width sum reads sLayouthorPadding,
        // sDockLineAreaWidth and sDockRecentPortMaxNum.
        reapplyDockParam(context);
    }

    public static void resetDockParam(@NonNull Context context) {
        sDockCellHorPadding = sOriDockCellHorPadding;
        sDockCellWidth = sDockCellHorPadding + sIconSize;
    }

    /**
     * Shrinks the cell horizontal padding when the portrait dock would not fit the screen width.
     */
    public static void reapplyDockParam(Context context) {
        if (context == null) {
            Logger.err("ProductivityDockData ", "context is null");
            return;
        }
        int screenWidth = ViewUtils.getScreenWidth();
        int recentTitleMarginStart = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_recent_title_icon_magin_start);
        sIconSize = getIconSize();
        // The width the portrait dock needs with no cell padding: two title margins, four layout
        // paddings, one icon per portrait slot and the divider line area.
        int totalWidth = 2 * recentTitleMarginStart + 4 * sLayouthorPadding + sDockRecentPortMaxNum * sIconSize + sDockLineAreaWidth;
        // Keeps the original padding when it fits twice per slot. Example: screen 1080, totalWidth
        // 700, 5 slots and padding 40 give 700 + 400 = 1100, which is not below 1080, so the
        // padding is recomputed.
        if (screenWidth > (totalWidth + sDockRecentPortMaxNum * sOriDockCellHorPadding * 2)) {
            Logger.info("ProductivityDockData ", "screenWidth > totalWidth ");
            resetDockParam(context);
            return;
        }
        // Integer division spreads the spare width over two paddings per slot; continuing the
        // example, (1080 - 700) / 10 = 38.
        sDockCellHorPadding = (screenWidth - totalWidth) / (2 * sDockRecentPortMaxNum);
        Logger.info("ProductivityDockData ", "sDockCellHorPadding = " + sDockCellHorPadding);
        sDockCellWidth = sDockCellHorPadding + sIconSize;
    }

    public static void initFoldDockData(@NonNull Context context, int dockRecentMaxNum) {
        if (context == null) {
            return;
        }
        sContext = context;
        // The fold variant reads the _fold dimensions, and no screen-width check runs afterwards.
        sLayouthorPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_horizontal_padding_fold);
        sDockCellHorPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_cell_horizontal_padding_fold);
        sDockCellVerPadding = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_cell_vectical_padding);
        sIconSize = getIconSize();
        sDockCellWidth = sDockCellHorPadding + sIconSize;
        sDockCellHeight = sIconSize + 2 * sDockCellVerPadding;
        sDockLineAreaWidth = context.getResources().getDimensionPixelSize(R.dimen.productivity_dock_lineWidth_fold);
        // On fold, both orientations share one limit, three above the argument.
        sDockRecentPortMaxNum = dockRecentMaxNum + 3;
        sDockRecentLandMaxNum = sDockRecentPortMaxNum;
    }

    public static int getDockCellWidth() {
        // Uses the current icon size instead of the cached one, so a change in CellNumCalculator
        // shows up without a new init; the cached field is refreshed as well.
        sDockCellWidth = sDockCellHorPadding + getIconSize();
        return sDockCellWidth;
    }

    public static int getDockCellHeight() {
        sDockCellHeight = getIconSize() + 2 * sDockCellVerPadding;
        return sDockCellHeight;
    }

    public static int getIconSize() {
        // Depends on sContext having been set by one of the init methods.
        return (int) CellNumCalculator.getInstance(sContext).getIconSize(true);
    }

    public static int getLayoutHorPadding() {
        return sLayouthorPadding;
    }

    public static int getCountRecentWidth(int count) {
        // Width of count cells plus layout padding on both sides; count 3, icon 48, cell padding
        // 20 and layout padding 16 give 144 + 60 + 32 = 236.
        return getIconSize() * count
                + sDockCellHorPadding * count
                + sLayouthorPadding * 2;
    }

    public static int getLineAreaWidth() {
        return sDockLineAreaWidth;
    }

    public static int getDockRecentMaxNum() {
        // The larger of the two limits, whatever the orientation; ProductivityDockRecentData uses
        // it to cap its lists.
        return 0 + DataProcessUtil.getMaxValue(sDockRecentLandMaxNum, sDockRecentPortMaxNum);
    }

    public static int getDockRecentMinNum() {
        return 0 + DataProcessUtil.getMinValue(sDockRecentLandMaxNum, sDockRecentPortMaxNum);
    }

    public static int getDockRecentMaxNum(@NonNull Context context) {
        if (LauncherApplication.isScreenLandscape(context)) {
            return sDockRecentLandMaxNum;
        }
        return sDockRecentPortMaxNum;
    }

    public static int getDockRecentLandMaxNum() {
        return sDockRecentLandMaxNum;
    }

    public static int getDockRecentPortMaxNum() {
        return sDockRecentPortMaxNum;
    }

    public static int getRecentShowMaxNum(Context context, Hotseat mHotseat) {
        if ((context == null) || (mHotseat == null)) {
            return 0;
        }
        // Slots left for recent apps after the pinned icons; this goes negative when more icons
        // are pinned than the limit allows.
        return getDockRecentMaxNum(context) - getPinedNum(mHotseat);
    }

    public static int getPinedNum(Hotseat mHotseat) {
        int pinedNum = 0;
        if (mHotseat == null) {
            return 0;
        }
        pinedNum = mHotseat.getLayoutChildCount();
        // Clamps a negative child count to zero.
        if (pinedNum < 0) {
            pinedNum = 0;
        }
        return pinedNum;
    }
}
