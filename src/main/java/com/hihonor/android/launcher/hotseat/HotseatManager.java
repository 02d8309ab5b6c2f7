/*
 * Process-wide singleton, held by a nested holder class, that picks the hotseat implementation for
 * the device and tracks dock icon sizing. onCreate binds the launcher (the given context if it is
 * one, else the global launcher) and reads whether dock icons may zoom. onDestroy drops that
 * reference, and the instance methods dereference mLauncher without a null check, so they must run
 * between the two calls. changeDockIconSize decides from the child count and the workspace insert
 * and folder-animation state whether the dock is at full size, refreshes the hotseat layout and
 * resets cell padding and width.
 */
package com.hihonor.android.launcher.hotseat;

import android.content.Context;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;

/**
 * manager for hotseat.
 */
public class HotseatManager implements ActivityFollower {
    public Launcher mLauncher;

    /**
     * if hotseat is full, set mIsMaxDockSize as true.
     */
    public boolean mIsMaxDockSize = true;

    /**
     * The instance is created when the holder class is first initialized, which is no later than
     * the first call here.
     */
    public static synchronized HotseatManager getInstance() {
        return HotseatManagerHolder.sFolderManager;
    }

    /**
     * onCreate
     *
     * @param context launcher context
     */
    @Override
    public void onCreate(Context context) {
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        } else {
            mLauncher = Launcher.getLauncher();
        }

        // Overwrites the field's default true with the device resource value.
        mIsZoomDockIcon = mLauncher.getResources().getBoolean(R.bool.can_zoom_dock_icon);
    }

    /**
     * onDestroy
     *
     * @param context launcher context
     */
    @Override
    public void onDestroy(Context context) {
        mLauncher = null;
    }

    /**
     * mIsZoomDockIcon
     * zoom dock icon when dock size change
     * true is zoom, false is not zoom.
     */
    public boolean mIsZoomDockIcon = true;

    /**
     * The pad productivity flag is checked first, so a foldable device with that flag set still
     * gets PadHotseatImpl.
     */
    public static HotseatImpl createHotseatImpl() {

        if (Settings.IS_PAD_PRODUCTIVITY_DOCK_ENABLE) {
            return new PadHotseatImpl();
        } else if (FoldDeviceManager.isFoldable()) {
            return new FoldableHotseatImpl();
        } else {
            return new NormalHotseatImpl();
        }
    }

    /**
     * Change the hotseat icon size.
     *
     * @param hotseat changed hotseat CellLayout.
     */
    public void changeDockIconSize(CellLayout hotseat) {
        if (null == hotseat) {
            return;
        }

        Workspace workspace = mLauncher.getWorkspace();
        if (null == workspace) {
            return;
        }

        if (mIsZoomDockIcon && mLauncher.isHotseatLayout(hotseat)) {
            final int dockItemcount = hotseat.getShortcutsAndWidgets().getChildCount();
            // With max 5: count 5 means full; count 4 means full only if the workspace insert did
            // not succeed; otherwise count 4 is full only if a folder animation is also running;
            // count 3 gives false; a count above 5 leaves the previous value.
            if (((!workspace.isInsertSuccess())
                    && (dockItemcount == LauncherApplication.getDockMaxIconNum() - 1))
                    || (dockItemcount == LauncherApplication.getDockMaxIconNum())) {
                mIsMaxDockSize = true;
            } else if (dockItemcount < LauncherApplication.getDockMaxIconNum()) {
                mIsMaxDockSize = workspace.isInsertSuccess() && workspace.isFolderAnimation()
                        && (dockItemcount == LauncherApplication.getDockMaxIconNum() - 1);
            }

            if (mIsMaxDockSize) {
                Settings.setHotseatCellcountX(LauncherApplication.getDockMaxIconNum());
            }

            LauncherLayoutManager.getInstance().refreshHotseat(mLauncher);

            // On a pad productivity dock or a pad-like fold in two-column layout the method stops
            // after the refresh, leaving padding and cell width as they are.
            if (Settings.IS_PAD_PRODUCTIVITY_DOCK_ENABLE || (FoldDeviceManager
                    .isDisplayLikePad() && LayoutUtil.isTwoColumnLayout())) {
                return;
            }

            // Vertical padding is kept as it is; only the horizontal padding and cell width are
            // replaced with the docker model's values.
            final int paddingTop = hotseat.getPaddingTop();
            final int paddingBottom = hotseat.getPaddingBottom();
            final int cellHoriPadding = (int) (LauncherLayoutManager.getInstance()
                    .getCurrentLayoutModel().getDocker().getHorizonPadding());
            final int defaultCellWidth = (int) (LauncherLayoutManager.getInstance()
                    .getCurrentLayoutModel().getDocker().getCellWidth());
            hotseat.setPadding(cellHoriPadding, paddingTop, cellHoriPadding, paddingBottom);
            hotseat.setCellWidth(defaultCellWidth);
            Logger.info("HotseatManager changeDockIconSize mIsFolderAnimation = "
                    + workspace.isFolderAnimation()
                    + ",mIsInsertSuccess = " + workspace.isInsertSuccess() + ",cellWidth = "
                    + defaultCellWidth + ",size = " + dockItemcount);
        }

    }

    public void debugHotseatInfo() {
        if (!LauncherLayoutManager.ENABLE_DEBUG) {
            return;
        }

        Hotseat hotseat = mLauncher.getHotseat();
        if (null == hotseat) {
            return;
        }

        CellLayout dockhost = hotseat.getLayout();
        int dockSize = dockhost.getShortcutsAndWidgets().getChildCount();

        for (int i = 0; i <= dockSize; i++) {
            // Children are looked up by cell position (i, 0), so a null result is logged as an
            // empty slot in row 0.
            View child = dockhost.getShortcutsAndWidgets().getChildAt(i, 0);
            if (null != child) {
                ItemInfo dockItem = (ItemInfo) child.getTag();
                Logger.info("HotseatManager debugHotseatInfo() dockSize=" + dockSize + "dockItem=" + dockItem
                        .toString() + "  dockItem.cellX=" + dockItem.getCellX());
            } else {
                Logger.info("HotseatManager debugHotseatInfo() dockSize=" + dockSize + " null Icon=" + i);
            }
        }
    }

    public static class HotseatManagerHolder {
        /**
         * Static field initialized once, when the holder class is first used.
         */
        public static HotseatManager sFolderManager = new HotseatManager();
    }
}
