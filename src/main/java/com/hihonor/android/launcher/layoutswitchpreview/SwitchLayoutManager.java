/*
 * Coordinates switching the home-screen grid to another cell-count option and restoring the
 * original option, as one lazily created shared instance. preChangeScreens switches the cell
 * counts through CellNumCalculator. It then either swaps in the target grid's saved "_ori" and
 * "_screen" tables or transfers the items to the new grid with DataTransfer. changeScreens hides
 * the workspace and restarts loading. workSpaceAnimUpdateLayoutOrTable either moves icons forward
 * into empty cells or snapshots the current favorites table. origLayout restores the original
 * option, waiting for a running switch animation to end first. The boolean fields record the
 * switch, animation and restore phases and are read and written through plain getters and setters.
 */
package com.hihonor.android.launcher.layoutswitchpreview;

import android.view.View;

import com.android.quickstep.util.ActiveGestureLog;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CheckLongPressHelper;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDataRecover;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.DataTransfer;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.utils.RoPropConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All switch state lives in instance fields of the single instance; only getInstance is
 * synchronized, so the flags are read and written without locking.
 */
public class SwitchLayoutManager {
    /**
     * Layout option strings last parsed by getCurrentEntry; each call replaces the array.
     */
    private String[] mEntries;
    /**
     * Set by preChangeScreens: true when the target grid's saved tables were swapped in instead of
     * transferring data, which makes updateContentResolver return without moving icons; set to
     * false when no table change is requested.
     */
    private boolean mChangeLayoutReadTable = false;
    private boolean mSwitchDismissAnimIsRunning = false;
    private boolean mSwitchShowAnimIsRunning = false;
    /**
     * True while origScreensLayout is restoring; that method clears it on each early return and
     * when no snapshot exists, but leaves it set after a successful table swap.
     */
    private boolean mIsOriginalingLayout = false;
    /**
     * Set by showSwitchLayoutScreen and origScreensLayout; origLayout checks it to decide whether
     * to restore at once or after the switch animation ends.
     */
    private boolean mIsSwitchingLayout = false;
    /**
     * Read by setCurrentPageToDefault: when true, two-column edit mode uses the non-edit page
     * rule.
     */
    private boolean isHomeLayoutSwitchMode = false;
    /**
     * Restore request checked by origLayout, which clears it once origScreensLayout has run.
     */
    private boolean mIsPossibleNeedRestore = false;
    /**
     * Only stored and returned within this class.
     */
    private boolean isRestartLoaderWorkspace;

    private SwitchLayoutManager() {}

    /**
     * The holder class creates the instance on first access, and the JVM initializes a class only
     * once, so every caller gets the same object.
     */
    public synchronized static SwitchLayoutManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SwitchLayoutManager INSTANCE = new SwitchLayoutManager();
    }

    public void setIsRestartLoaderWorkspace(boolean isRestartLoaderWorkspace) {
        this.isRestartLoaderWorkspace = isRestartLoaderWorkspace;
    }

    public boolean getIsRestartLoaderWorkspace() {
        return isRestartLoaderWorkspace;
    }

    public void setIsSwitchingLayout(boolean state) {
        mIsSwitchingLayout = state;
    }

    public boolean isSwitchingLayout() {
        return mIsSwitchingLayout;
    }

    public boolean switchDismissAnimIsRunning() {
        return mSwitchDismissAnimIsRunning;
    }

    public void setSwitchDismissAnimState(boolean state) {
        mSwitchDismissAnimIsRunning = state;
    }

    public boolean switchShowAnimIsRunning() {
        return mSwitchShowAnimIsRunning;
    }

    public void setSwitchShowAnimState(boolean state) {
        mSwitchShowAnimIsRunning = state;
    }

    public boolean isOriginalingLayout() {
        return mIsOriginalingLayout;
    }

    public void setIsOriginalingLayout(boolean state) {
        this.mIsOriginalingLayout = state;
    }

    public boolean isHomeLayoutSwitchMode() {
        return isHomeLayoutSwitchMode;
    }

    public boolean isNeedRestoreLayoutStatues() {
        return mIsPossibleNeedRestore;
    }

    public void setRestoreLayoutStatues(boolean state) {
        this.mIsPossibleNeedRestore = state;
    }

    public void setIsHomeLayoutSwitchMode(boolean value) {
        isHomeLayoutSwitchMode = value;
    }

    /**
     * The switching flag is set before any work so origLayout defers a restore until this switch
     * ends. The animated path leaves the table and screen changes to SwitchLayoutAnimationUtil;
     * the direct path runs preChangeScreens before changeScreens, so cell counts and tables are
     * updated before the workspace is hidden and reloaded.
     */
    public void showSwitchLayoutScreen(Workspace workspace, int cellIndex, boolean isPreviewAnimal, boolean isTwoCollum,
        boolean isNeedChangeTable) {
        ActiveGestureLog.INSTANCE.addLog("SwitchLayoutManager:showSwitchLayoutScreen");
        setIsSwitchingLayout(true);
        if (isPreviewAnimal) {
            SwitchLayoutAnimationUtil.showWisdomLayoutWithAnimation(workspace, cellIndex, isTwoCollum, isNeedChangeTable);
        } else {
            preChangeScreens(cellIndex, isTwoCollum, isNeedChangeTable);
            changeScreens(isTwoCollum);
        }
        Logger.info("WisdomLayoutManager ", "showWisdomLayoutScreen end");
    }

    /**
     * Picks the page to show from the workspace default. In two-column layout the result is
     * aligned to one page of a pair; a null workspace just logs and returns.
     */
    public void setCurrentPageToDefault(Workspace workspace) {
        if (workspace == null) {
            Logger.info("SwitchLayoutManager", "workspace is null ");
            return;
        }
        int currentPageIndex = workspace.getDefaultPageIndex();
        Logger.info("SwitchLayoutManager", "setCurrentPageToDefault defaultPageIndex = " + currentPageIndex);
        // Two-column edit mode outside home layout switch mode lands on an odd page: default 4
        // becomes 3, default 3 stays 3.
        if (LayoutUtil.isTwoColumnLayout() && CheckLongPressHelper.inEditMode()
            && !getInstance().isHomeLayoutSwitchMode()) {
            if (currentPageIndex % 2 == 0) {
                currentPageIndex = currentPageIndex - 1;
                workspace.setCurrentPage(currentPageIndex);
            } else {
                workspace.setCurrentPage(currentPageIndex);
            }
        } else if (LayoutUtil.isTwoColumnLayout() && currentPageIndex % 2 != 0) {
            workspace.setCurrentPage(currentPageIndex - 1);
        } else {
            workspace.setCurrentPage(currentPageIndex);
        }
    }

    /**
     * change columns and rows and spans of favorites db when switch layout
     *
     * @param index to cells index
     */
    public void preChangeScreens(int index, boolean isTwoCollum, boolean isNeedChangeTable) {
        Logger.info("SwitchLayoutManager", "preChangeScreens");
        // Assumed changed unless the comparisons below show the current tables equal their saved
        // copies; it also stays true when no provider is available.
        boolean isDbDataChange = true;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("SwitchLayoutManager", "preChangeScreens launcher is null");
            return;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err("SwitchLayoutManager", "preChangeScreens workspace is null");
            return;
        }
        workspace.removeLastScreenFillColumn(true);
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        // The old grid size is captured before changePrefsCells and changeCells switch to the
        // option at index; before and after sizes name the favorites tables used below.
        int beforeCellX = cellNumCalculator.getCellNumX();
        int beforeCellY = cellNumCalculator.getCellNumY();
        cellNumCalculator.changePrefsCells(index, LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey());
        cellNumCalculator.changeCells(index);
        int afterCellX = cellNumCalculator.getCellNumX();
        int afterCellY = cellNumCalculator.getCellNumY();
        // This runs before the isNeedChangeTable check, so recommend card state is saved whether
        // or not tables change.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            RecommendCardManager.getInstance().addRightSecondScreenId();
            RecommendCardManager.getInstance().saveUnloadCards();
        }

        // With no table change only the cell counts switch; the flag is cleared so
        // updateContentResolver does not skip its icon moves on that account.
        if (!isNeedChangeTable) {
            mChangeLayoutReadTable = false;
            Logger.info("SwitchLayoutManager", "isNeedChangeTable is false");
            return;
        }

        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider != null) {
            String afterFavTableName =
                launcherProvider.getFavoriteTableName(Settings.getLauncherType(), afterCellX, afterCellY);
            String afterFavOriTableName = afterFavTableName + "_ori";
            String beforeFavTableName =
                launcherProvider.getFavoriteTableName(Settings.getLauncherType(), beforeCellX, beforeCellY);
            String beforeFavOriTableName = beforeFavTableName + "_ori";
            // Data counts as unchanged only if workspace_screens equals the old grid's _screen
            // copy and the old favorites table equals its _ori copy; when the screen tables
            // differ, the favorites comparison is not made and isDbDataChange stays true.
            boolean isScreenDataSame = launcherProvider
                .comparedTableData("workspace_screens", beforeFavTableName + "_screen", true);
            if (isScreenDataSame) {
                isDbDataChange = !launcherProvider
                    .comparedTableData(beforeFavTableName, beforeFavTableName + "_ori", false);
            }

            // Existence is read before the clears that follow.
            boolean isAfterTableExist = launcherProvider.isTableExist(afterFavOriTableName);
            // When the current data differs from its snapshot, the target grid's working and _ori
            // tables are cleared, so the data is transferred afresh below.
            if (isDbDataChange) {
                launcherProvider.clearTable(afterFavTableName, false);
                launcherProvider.clearTable(afterFavOriTableName, false);
            }
            // Saved tables are reused only if the target grid has an _ori snapshot and the current
            // data matches its own snapshot, for example when returning to a grid left earlier
            // with no edits made since.
            mChangeLayoutReadTable = isAfterTableExist && !isDbDataChange;
            if (mChangeLayoutReadTable) {
                // The target snapshot becomes the target working table, then
                // copyCloudCutCurrentTable runs from the old table into it. The old favorites
                // table is parked as the old _ori, workspace_screens as the old _screen, and the
                // target _screen copy becomes workspace_screens. Each destination name is cleared
                // before a table is renamed onto it.
                launcherProvider.copyTableAndRename(afterFavOriTableName, afterFavTableName);
                launcherProvider.copyCloudCutCurrentTable(beforeFavTableName, afterFavTableName);
                launcherProvider.clearTable(beforeFavOriTableName, false);
                launcherProvider.renameTable(beforeFavTableName, beforeFavOriTableName);
                launcherProvider.clearTable(beforeFavTableName + "_screen", false);
                launcherProvider
                    .renameTable("workspace_screens", beforeFavTableName + "_screen");
                launcherProvider.copyTableAndRename(afterFavTableName + "_screen",
                    "workspace_screens");
                Logger.info("SwitchLayoutManager", "mChangeLayoutReadTable is true");
                return;
            }
        }

        // Without reusable tables, cell width and height are recomputed for the new counts before
        // DataTransfer moves the items from the before grid to the after grid.
        Logger.dbg("SwitchLayoutManager", "preChangeScreens",
            "before update the cellWH: " + cellNumCalculator.getCellWidth() + ", "
                + cellNumCalculator.getCellHeight());
        cellNumCalculator.updateData(LauncherApplication.getActiveInstance());
        Logger.dbg("SwitchLayoutManager", "preChangeScreens",
            "after update the cellWH: " + cellNumCalculator.getCellWidth() + ", "
                + cellNumCalculator.getCellHeight());
        new DataTransfer(LauncherApplication.getLauncherPolicy().getTableNameWithoutXY(), beforeCellX, beforeCellY,
            afterCellX, afterCellY).transferForTwoCollum();
        // Passes whether the data matched its snapshot, which decides whether other grids' cached
        // tables are kept.
        deleteThirdPartyTableIfDataHasChanged(beforeCellX, beforeCellY, afterCellX, afterCellY, !isDbDataChange);
        Logger.info("SwitchLayoutManager", "preChangeScreens end");
    }

    /**
     * change columns and rows and spans of favorites db when restoring the original layout
     *
     * @param index to cells index
     */
    private void origScreensLayout(int index) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("SwitchLayoutManager", "origScreensLayout, launcher is null ");
            return;
        }
        // Both flags are set before any table work; every early return below clears them again.
        ActiveGestureLog.INSTANCE.addLog("SwitchLayoutManager:origScreensLayout");
        setIsSwitchingLayout(true);
        setIsOriginalingLayout(true);
        Logger.info("SwitchLayoutManager", "origScreensLayout start");

        String cellsIndexKey = LauncherApplication.getLauncherPolicy()
            .getDefaultDeskTopLayoutIndexKey();
        // Read before changePrefsCells overwrites the stored index, so it still holds the layout
        // being left.
        int currentCellIndex = Settings.getDefaultDesktopLayoutCell(cellsIndexKey);
        launcher.setIsFromSwitchLayout(true);

        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        int beforeCellx = cellNumCalculator.getCellNumX();
        int beforeCellY = cellNumCalculator.getCellNumY();
        cellNumCalculator.changePrefsCells(index, cellsIndexKey);
        cellNumCalculator.changeCells(index);

        int afterCellX = cellNumCalculator.getCellNumX();
        int afterCellY = cellNumCalculator.getCellNumY();
        Logger.info("SwitchLayoutManager", "origCellIndex: " + index + " currentCellIndex: " + currentCellIndex);
        // The original option is already current: no tables move, and the workspace reloads only
        // if the single or two-column mode differs from the original one.
        if (index == currentCellIndex) {
            if (SwitchOverViewPanel.getInstance().getOrigLayoutIsTwoPannel() != LayoutUtil.isTwoColumnLayout()) {
                Logger.err("SwitchLayoutManager", "origScreensLayout LayoutUtil.isTwoColumnLayout()\uff1a " + LayoutUtil.isTwoColumnLayout());
                changeScreens(SwitchOverViewPanel.getInstance().getOrigLayoutIsTwoPannel());
            }
            Logger.info("SwitchLayoutManager", "oldLayout and newLayout is equal, origScreensLayout end");
            setIsSwitchingLayout(false);
            setIsOriginalingLayout(false);
            return;
        }
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider == null) {
            Logger.err("SwitchLayoutManager", "origScreensLayout launcherProvider is null");
            setIsSwitchingLayout(false);
            setIsOriginalingLayout(false);
            return;
        }
        String afterFavTableName =
            launcherProvider.getFavoriteTableName(Settings.getLauncherType(), afterCellX, afterCellY);
        String afterFavOriTableName = afterFavTableName + "_ori";
        String beforeFavTableName =
            launcherProvider.getFavoriteTableName(Settings.getLauncherType(), beforeCellx, beforeCellY);
        String beforeFavOriTableName = beforeFavTableName + "_ori";
        // Restoring needs an _ori snapshot of the original grid, made by
        // workSpaceAnimUpdateLayoutOrTable or left by an earlier rename in preChangeScreens. The
        // tables are swapped back with renames only, in the same order preChangeScreens uses, and
        // the model's cell counts are updated before the reload.
        boolean isOriTableExist = launcherProvider.isTableExist(afterFavOriTableName);
        if (isOriTableExist) {
            launcherProvider.renameTable(afterFavOriTableName, afterFavTableName);
            launcherProvider.clearTable(beforeFavOriTableName, false);
            launcherProvider.renameTable(beforeFavTableName, beforeFavOriTableName);
            launcherProvider.clearTable(beforeFavTableName + "_screen", false);
            launcherProvider
                .renameTable("workspace_screens", beforeFavTableName + "_screen");
            launcherProvider.renameTable(afterFavTableName + "_screen", "workspace_screens");
            LauncherDataRecover.resetStaticData();
            ModelWriter.updateWorkspaceLayoutCells(afterCellX, afterCellY);
            changeScreens(SwitchOverViewPanel.getInstance().getOrigLayoutIsTwoPannel());
        } else {
            Logger.err("SwitchLayoutManager", "origScreensLayout ori table not exist");
            cellNumCalculator.changePrefsCells(currentCellIndex, cellsIndexKey);
            cellNumCalculator.changeCells(currentCellIndex);
            setIsSwitchingLayout(false);
            setIsOriginalingLayout(false);
        }
        Logger.info("SwitchLayoutManager", "origScreensLayout end");
    }

    /**
     * Tablets only: clears the _ori and _screen tables of every layout option other than the
     * before and after grids. Nothing happens when fewer than three options exist, or when some
     * option lacks an _ori table while the data is unchanged. For example, unchanged data with all
     * three snapshots present still clears the third option's tables.
     */
    private void deleteThirdPartyTableIfDataHasChanged(int beforeCellX, int beforeCellY, int afterCellX,
        int afterCellY, boolean isDbDataUnchanged) {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        String allValues = Settings.getDesktopLayoutCellsList();
        String cellsIndexKey = LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey();
        // Uses the same option source as getCurrentEntry.
        if (Settings.getLauncherType() == 5
            || "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX".equals(cellsIndexKey)) {
            allValues = Settings.getDesktopLayoutCells();
        }
        String[] entries = LayoutUtil.splitToOptions(allValues);
        if (entries == null || entries.length < 3) {
            return;
        }
        // Built in the form "<x>x<y>" to match option strings; cell counts 6 and 8 give "6x8".
        String beforeTableName = beforeCellX + "x" + beforeCellY;
        String afterTableName = afterCellX + "x" + afterCellY;
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider == null) {
            Logger.info("SwitchLayoutManager", " launcherProvider is null");
            return;
        }
        boolean isAllOriTableExist = true;
        for (String entry : entries) {
            String favTableName = launcherProvider.getFavoriteTableName(Settings.getLauncherType(), entry);
            String oriTableName = favTableName + "_ori";
            boolean isTableExist = launcherProvider.isTableExist(oriTableName);
            // The non-short-circuit & still calls isTableExist for every entry; the flag ends true
            // only if all of them exist.
            isAllOriTableExist = isAllOriTableExist & isTableExist;
        }
        if (!isAllOriTableExist && isDbDataUnchanged) {
            Logger.info("SwitchLayoutManager", "favourites_ori's count less than three and table not change");
            return;
        }
        for (String entry : entries) {
            if (!beforeTableName.equals(entry) && !afterTableName.equals(entry)) {
                String favTableNameTmp = launcherProvider.getFavoriteTableName(Settings.getLauncherType(), entry);
                String oriTable = favTableNameTmp + "_ori";
                String screenTable = favTableNameTmp + "_screen";
                launcherProvider.clearTable(oriTable, false);
                launcherProvider.clearTable(screenTable, false);
                Logger.info("SwitchLayoutManager", "delete another table ori and screen" + oriTable);
            }
        }
    }

    /**
     * Moves icons and folders forward into empty cells and writes the new positions to the database.
     *
     * @param cellX int
     * @param cellY int
     */
    private void updateContentResolver(int cellX, int cellY) {
        // Skipped when preChangeScreens reused saved tables.
        if (mChangeLayoutReadTable) {
            Logger.err("SwitchLayoutManager", " updateContentResolver mChangeLayoutReadTable is true");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("SwitchLayoutManager", " updateContentResolver launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err("SwitchLayoutManager", " updateContentResolver workspace is null");
            return;
        }
        String cellsIndexKey = LauncherApplication.getLauncherPolicy()
            .getDefaultDeskTopLayoutIndexKey();
        int currentCellIndex = Settings.getDefaultDesktopLayoutCell(cellsIndexKey);
        int origCellIndex = SwitchOverViewPanel.getInstance().getOrigLayoutCellIndex();
        // Nothing is moved when the stored layout index still equals the original one.
        if (currentCellIndex == origCellIndex) {
            Logger.info("SwitchLayoutManager", "oldLayout and newLayout is equal, updateContentResolver return");
            return;
        }
        List<WorkspaceCellLayout> workspaceCellLayoutList = workspace.getWorkspaceCellLayouts();
        if (workspaceCellLayoutList == null) {
            Logger.err("SwitchLayoutManager", " updateContentResolver workspaceCellLayoutList is null");
            return;
        }
        Logger.info("SwitchLayoutManager", " updateContentResolver start");
        // Items already placed or found in place; only the same-row search checks it, to avoid
        // moving one item twice.
        Map<ItemInfo, Boolean> mPositionMap = new HashMap<>();
        List<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
        List<GridCell> gridCellList = new ArrayList<GridCell>();
        // Each page is scanned row by row, left to right. An empty cell, or one whose view has no
        // ItemInfo tag, takes the first movable item to its right in the same row, or failing that
        // the first movable item in a later row. Movable means a BubbleTextView or a FolderIcon
        // that is not a CardFolder. Example: cell (0,0) empty and (2,0) holding an app icon gives
        // the icon cellX 0 and cellY 0, marks (2,0) FREE and (0,0) OCCUPIED.
        for (int k = 0; k < workspaceCellLayoutList.size(); k++) {
            CellLayout celllayout = workspaceCellLayoutList.get(k);
            for (int i = 0; i < cellY; i++) {
                for (int j = 0; j < cellX; j++) {
                    View view = celllayout.getChildAt(j, i);
                    if (view == null || !(view.getTag() instanceof ItemInfo)) {
                        boolean found = false;
                        int m;
                        for (m = j + 1; m < cellX; m++) {
                            View curView = celllayout.getChildAt(m, i);
                            if (curView instanceof BubbleTextView ||
                                (!(curView instanceof CardFolder) && (curView instanceof FolderIcon))) {
                                ItemInfo info = (ItemInfo)curView.getTag();
                                if (!mPositionMap.containsKey(info)) {
                                    info.setCellX(j);
                                    info.setCellY(i);
                                    int spanX = info.getSpanX();
                                    int spanY = info.getSpanY();
                                    // Spans are kept; only the origin of the view's layout params
                                    // moves to the empty cell.
                                    curView.setLayoutParams(new CellLayout.LayoutParams(j, i, spanX, spanY));
                                    long container = info.getContainer();
                                    long screenId = info.getScreenId();
                                    GridCellIndex gridCellIndex = new GridCellIndex(container, screenId, j, i);
                                    // Each GridCell is appended at the same index as its ItemInfo,
                                    // so the two lists stay paired for the database write.
                                    GridCell gridCell = new GridCell(gridCellIndex, null, info.getSpanX(), info.getSpanY());
                                    itemInfoList.add(info);
                                    gridCellList.add(gridCell);
                                    // Occupancy is updated with single-cell GridCells at the
                                    // source and the target.
                                    celllayout.markCellsAsOccupiedForGridCell(new GridCell(m, i), GridOccupyStatus.Status.FREE);
                                    celllayout.markCellsAsOccupiedForGridCell(new GridCell(j, i), GridOccupyStatus.Status.OCCUPIED);
                                    mPositionMap.put(info, true);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        // No movable item to the right in this row: the search continues from the
                        // start of each later row.
                        if (!found) {
                            boolean isRowFound = false;
                            int rowIndex;
                            for (rowIndex = i + 1; rowIndex < cellY; rowIndex++) {
                                for (int k1 = 0; k1 < cellX; k1++) {
                                    View curView = celllayout.getChildAt(k1, rowIndex);
                                    if (curView != null && (curView.getTag() instanceof ItemInfo)) {
                                        if (curView instanceof BubbleTextView ||
                                            (!(curView instanceof CardFolder) && (curView instanceof FolderIcon))) {
                                            ItemInfo info = (ItemInfo)curView.getTag();
                                            int spanX = info.getSpanX();
                                            int spanY = info.getSpanY();
                                            // Same move as in the same-row case, using the first
                                            // movable item found in a later row.
                                            curView.setLayoutParams(new CellLayout.LayoutParams(j, i, spanX, spanY));
                                            long container = info.getContainer();
                                            long screenId = info.getScreenId();
                                            GridCellIndex gridCellIndex1 = new GridCellIndex(container, screenId, j, i);
                                            GridCell gridCell1 = new GridCell(gridCellIndex1, null, info.getSpanX(), info.getSpanY());
                                            itemInfoList.add(info);
                                            gridCellList.add(gridCell1);
                                            celllayout.markCellsAsOccupiedForGridCell(new GridCell(k1, rowIndex), GridOccupyStatus.Status.FREE);
                                            celllayout.markCellsAsOccupiedForGridCell(new GridCell(j, i), GridOccupyStatus.Status.OCCUPIED);
                                            mPositionMap.put(info, true);
                                            isRowFound = true;
                                            break;
                                        }
                                    }
                                }
                                // Stops after one move, so each empty cell takes at most one item.
                                if (isRowFound) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // The cell is already filled; its item is recorded so the same-row search
                        // does not pull it again.
                        ItemInfo info = (ItemInfo)view.getTag();
                        if (!mPositionMap.containsKey(info)) {
                            mPositionMap.put(info, true);
                        }
                    }
                }
            }
            // One layout pass is requested per page after its moves.
            celllayout.requestLayout();
        }
        // Moves from all pages are written in a single call, pairing itemInfoList and gridCellList
        // by index.
        ModelWriter.updateItemInDatabase(launcher, itemInfoList, gridCellList);
        Logger.info("SwitchLayoutManager", " updateContentResolver end");
    }

    /**
     * Hides the workspace, restarts app loading in the given column mode, refreshes config and
     * flags the navigation bar for update. Launcher.getLauncher() is used without a null check, so
     * a launcher must exist.
     */
    public static void changeScreens(boolean isShowTwoPannel) {
        Logger.info("SwitchLayoutManager", "changeScreens");
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        Logger.info("SwitchLayoutManager", "setWorkSpaceVisible gone");
        workspace.setWorkSpaceVisible(View.GONE);
        Launcher.getLauncher().restartLoadAppForTwoColumn(isShowTwoPannel);
        workspace.refreshAllConfig();
        Launcher.getLauncher().setNeedUpdateNavigationBar(true);
    }

    /**
     * True moves icons forward on the current grid through updateContentResolver. False copies the
     * current grid's favorites table to its _ori snapshot, which origScreensLayout later renames
     * back. The false path does nothing when the stored index equals the original one, and the
     * true path returns on the same condition inside updateContentResolver.
     */
    public void workSpaceAnimUpdateLayoutOrTable(boolean updateWorkSpace) {
        Launcher launcher = Launcher.getLauncher();
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        // Current counts name the grid whose table is processed, since nothing here changes them.
        int beforeCellX = cellNumCalculator.getCellNumX();
        int beforeCellY = cellNumCalculator.getCellNumY();
        if (updateWorkSpace) {
            updateContentResolver(beforeCellX, beforeCellY);
        } else {
            LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
            if (launcherProvider == null) {
                Logger.err("SwitchLayoutManager", "workSpaceAnimUpdateLayoutOrTable launcherProvider is null");
                return;
            }
            String cellsIndexKey = LauncherApplication.getLauncherPolicy()
                .getDefaultDeskTopLayoutIndexKey();
            int currentCellIndex = Settings.getDefaultDesktopLayoutCell(cellsIndexKey);
            int origCellIndex = SwitchOverViewPanel.getInstance().getOrigLayoutCellIndex();
            if (currentCellIndex == origCellIndex) {
                return;
            }
            String beforeFavTableName =
                launcherProvider.getFavoriteTableName(Settings.getLauncherType(), beforeCellX, beforeCellY);
            // A missing provider returns without a snapshot, so a later restore takes its
            // no-snapshot branch.
            launcherProvider.copyTableAndRename(beforeFavTableName, beforeFavTableName + "_ori");
        }
    }

    /**
     * Acts only when a restore was requested. If a switch is running, the restore runs from the
     * animation end listener, which unregisters itself after one run. The request flag is cleared
     * after restoring, so repeated calls do nothing.
     */
    public void origLayout() {
        if (isNeedRestoreLayoutStatues()) {
            if (!isSwitchingLayout()) {
                origScreensLayout(SwitchOverViewPanel.getInstance().getOrigLayoutCellIndex());
                setRestoreLayoutStatues(false);
            } else {
                SwitchLayoutAnimationUtil.setSwitchLayoutAnimationListener(new SwitchLayoutAnimationUtil.SwitchLayoutAnimationListener() {
                    @Override
                    public void onSwitchAnimEnd() {
                        Logger.info("SwitchLayoutManager", "setSwitchLayoutAnimationListener origScreensLayout");
                        origScreensLayout(SwitchOverViewPanel.getInstance().getOrigLayoutCellIndex());
                        setRestoreLayoutStatues(false);
                        SwitchLayoutAnimationUtil.setSwitchLayoutAnimationListener(null);
                    }
                });
            }
        }
    }

    /**
     * Returns the option string at the stored layout index: options [a, b, c] with index 1 give b.
     * It returns an empty string when the options can't be parsed or the index is past the end.
     */
    public String getCurrentEntry() {
        String cellsIndexKey = LauncherApplication.getLauncherPolicy().getDefaultDeskTopLayoutIndexKey();
        String allValues = Settings.getDesktopLayoutCellsList();
        // Launcher type 5 and the simple index key read their options from getDesktopLayoutCells
        // instead of the list setting.
        if (Settings.getLauncherType() == 5
            || "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX".equals(cellsIndexKey)) {
            allValues = Settings.getDesktopLayoutCells();
        }
        mEntries = LayoutUtil.splitToOptions(allValues);
        if (mEntries == null) {
            return "";
        }
        int cellsIndex = Settings.getDefaultDesktopLayoutCell(cellsIndexKey);
        if (cellsIndex >= mEntries.length) {
            Logger.err("SwitchLayoutManager initListEntries cellsIndex:" + cellsIndex + "  mEntries.length :"
                + mEntries.length);
            return "";
        }
        Logger.info("SwitchLayoutManager cellsIndex = " + cellsIndex + " mEntries["
            + cellsIndex + "] = " + mEntries[cellsIndex]);
        return mEntries[cellsIndex];
    }

}
