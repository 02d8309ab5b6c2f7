/*
 * Works out where other items on a launcher cell grid must move when an item is resized over them,
 * and records each move so that resizing back to the old cell can undo it. isShortcutFindSpace
 * collects the views under the new area, frees their cells, runs the vacancy search
 * (findVacantAreaIfNeeded, then isFindItemCurPage) and stores a MoveInfo.
 * addPositionFinderAnimation applies those moves, or reverses a recorded one, when its animator
 * starts, and refreshes the background when it ends. intersectingViews and recoveryMoveInfo carry
 * results from the first step to the listener, so isShortcutFindSpace must run before the animator
 * starts; clear() drops all of this state.
 */
package com.hihonor.android.launcher.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FindSpaceUtil {

    private static final String TAG = "FindSpaceUtil";

    /**
     * Passed as the duration to animateChildFindToPosition for every moved view, in both the
     * forward and the restore branch.
     */
    private static final int MOVE_VIEW_DURATION = 350;

    public static volatile FindSpaceUtil sInstance;
    /**
     * A deep copy of the recorded move that the current resize reverses, set by isRestoreLayout;
     * it is null when nothing is being restored.
     */
    public MoveInfo recoveryMoveInfo;
    /**
     * Every resize that pushed other items aside; isRestoreLayout searches it and removeInfo
     * deletes an entry once it has been undone.
     */
    public List<MoveInfo> moveInfoList = new ArrayList<>();
    /**
     * Views pushed aside by the latest isShortcutFindSpace call; it is cleared at the start of
     * each call and read by the animation listener and refreshBackground.
     */
    public List<View> intersectingViews;

    public FindSpaceUtil() {
        recoveryMoveInfo = null;
        intersectingViews = new ArrayList<>();
    }

    /**
     * get instance of FindSpaceUtil.
     *
     * @return findSpaceUtil instance
     */
    public static synchronized FindSpaceUtil getInstance() {
        if (sInstance == null) {
            synchronized (FindSpaceUtil.class) {
                if (sInstance == null) {
                    sInstance = new FindSpaceUtil();
                }
            }
        }
        return sInstance;
    }

    public MoveInfo getRecoveryMoveInfo() {
        return recoveryMoveInfo;
    }

    /**
     * set recoveryMoveInfo.
     *
     * @param moveInfo is need set info
     */
    public void setRecoveryMoveInfo(MoveInfo moveInfo) {
        recoveryMoveInfo = moveInfo;
    }

    public List<MoveInfo> getMoveInfoList() {
        return moveInfoList;
    }

    /**
     * get is findspace.
     *
     * @param sourceItemInfo move source item
     * @param uiStartCell start cell
     * @return is shortcut findspace
     */
    public boolean isShortcutFindSpace(ItemInfo sourceItemInfo, GridCell uiStartCell) {
        // The layout is looked up from the source item's own container and screen, so the new cell
        // is assumed to be on that same page.
        CellLayout cellLayout = Launcher.getLauncher().getCellLayout(sourceItemInfo.getContainer(),
                sourceItemInfo.getScreenId());
        if (cellLayout == null) {
            Logger.err(TAG, "isShortcutFindSpace cellLayout is null");
            return false;
        }
        Logger.info(TAG, "isShortcutFindSpace startGridCell:" + sourceItemInfo.getGridCell() + "; endGridCell:"
                + uiStartCell);

        // 1. get workspace info
        BasicCellLayoutInfo workspaceBasic = LauncherLayoutManager.getInstance()
                .getCurrentLayoutModel()
                .getWorkspace();
        // Old results are cleared first so the listener cannot replay moves from a previous
        // resize.
        intersectingViews.clear();
        setRecoveryMoveInfo(null);

        // The || short-circuits, so isRestoreLayout (which may set recoveryMoveInfo) runs only
        // when isSizeLarger is false; if it finds a move to reverse, this whole block is skipped
        // and the method returns true, leaving the listener to restore.
        if (IViewSupportManualResize.isSizeLarger(new Spans(sourceItemInfo.getSpanX(), sourceItemInfo.getSpanY()),
                new Spans(uiStartCell.getSpanX(), uiStartCell.getSpanY())) || !isRestoreLayout(
                sourceItemInfo.getGridCell(), uiStartCell)) {
            //2. find intersectingViews with view size and grid occupy
            int startX = uiStartCell.getCellX();
            // A full-width span is scanned from column 0. Example: on a 4-column grid, a 2x2 item
            // at (0,0) resized to 4x2 has startX 0, so rows 0 to 1 and columns 0 to 3 are scanned.
            if (uiStartCell.getSpanX() == cellLayout.getCountX()) {
                startX = 0;
            }
            // Rows are bounded by the workspace row count, while columns rely on the span fitting
            // the grid.
            for (int y = uiStartCell.getCellY(); y < uiStartCell.getCellY() + uiStartCell.getSpanY()
                    && y < workspaceBasic.getCellNumY(); y++) {
                for (int x = startX; x < uiStartCell.getSpanX() + startX; x++) {
                    View child = cellLayout.getChildAt(x, y);
                    // Only cells outside the source's old rectangle count. In the 4x2 example the
                    // old area covers columns 0 to 1, so only children found in columns 2 and 3
                    // are collected.
                    if (child != null && (x >= (sourceItemInfo.getCellX() + sourceItemInfo.getSpanX())
                            || x <= (sourceItemInfo.getCellX() - 1) || y <= (sourceItemInfo.getCellY() - 1)
                            || y >= (sourceItemInfo.getCellY() + sourceItemInfo.getSpanY()))) {
                        Object tag = child.getTag();
                        if (tag instanceof ItemInfo) {
                            ItemInfo oriItemInfo = (ItemInfo) tag;
                            // A multi-cell child is returned for several cells, so this check
                            // keeps each view, and its freeing, to a single pass.
                            if (!intersectingViews.contains(child)) {
                                intersectingViews.add(child);
                                // The pushed item's old cells are freed so the vacancy search can
                                // reuse them when placing it again.
                                cellLayout.markCellsAsOccupiedForGridCell(oriItemInfo.getGridCell(),
                                        GridOccupyStatus.Status.FREE);
                                Logger.info(TAG, "isShortcutFindSpace oriItemInfo.getGridCell():"
                                        + oriItemInfo.getGridCell());
                            }
                        }
                    }
                }
            }

            //3. find vacant cell
            List<ItemInfo> beMovedItemInfos = getNeedMoveItemInfoList(intersectingViews);
            // When nothing is in the way, no MoveInfo is recorded and the method still returns
            // true.
            if (beMovedItemInfos.size() != 0) {
                MoveInfo moveInfo = new MoveInfo();
                // Snapshots the cells before the search, because isFindItemCurPage writes new
                // cells into the pushed ItemInfos.
                GridCell gridCellBefore = copyGridCell(sourceItemInfo.getGridCell());
                moveInfo.setStartGridCell(gridCellBefore);

                List<GridCell> moveBeginList = copyItemInfoList(beMovedItemInfos);
                moveInfo.setMoveBeginList(moveBeginList);

                Logger.info(TAG, "add startGridCell:" + gridCellBefore);
                // The new area is reserved before searching, so no pushed item can be placed
                // inside it.
                cellLayout.markCellsAsOccupiedForGridCell(uiStartCell, GridOccupyStatus.Status.OCCUPIED);

                if (!findVacantAreaIfNeeded(uiStartCell, beMovedItemInfos)) {
                    LauncherApplication.showToast(R.string.smart_layout_cards_is_full, Toast.LENGTH_SHORT);
                    // On failure the grid marks are rolled back from the snapshot, because the
                    // pushed items' original cells were already freed.
                    resetMoveViewStatus(sourceItemInfo.getGridCell(), uiStartCell, cellLayout, moveBeginList);
                    return false;
                }

                // Taken after the search, so moveAfterList holds each pushed item's new cell,
                // index-aligned with moveBeginList.
                GridCell gridCellAfter = copyGridCell(uiStartCell);
                moveInfo.setEndGridCell(gridCellAfter);
                List<GridCell> moveAfterList = copyItemInfoList(beMovedItemInfos);
                moveInfo.setMoveAfterList(moveAfterList);
                moveInfoList.add(moveInfo);
                Logger.info(TAG, "find space success, endGridCell:" + gridCellAfter);
            }
            return true;
        }
        return true;
    }

    /**
     * get is same view last position.
     *
     * @param newGridCell move start
     * @param oriGridCell move end
     * @return true if a matching move to restore was found
     */
    public boolean isRestoreLayout(GridCell newGridCell, GridCell oriGridCell) {
        // With no recorded moves there is nothing to restore.
        if (moveInfoList.size() == 0) {
            Logger.info(TAG, "moveInfoList.size == 0");
            return false;
        }
        // The first entry whose end matches the item's current cell and whose start matches the
        // requested cell wins. That is, the user is sizing the item back to where a recorded
        // resize began.
        for (MoveInfo moveInfo : moveInfoList) {
            if (moveInfo.getEndGridCell().equals(newGridCell) && moveInfo.getStartGridCell().equals(oriGridCell)) {
                MoveInfo move = new MoveInfo();
                // Each field is copied, so later changes to recoveryMoveInfo do not touch the
                // entry in moveInfoList.
                move.setStartGridCell(copyGridCell(moveInfo.getStartGridCell()));
                move.setEndGridCell(copyGridCell(moveInfo.getEndGridCell()));
                List<GridCell> copyBeginList = copyGridCellList(moveInfo.getMoveBeginList());
                List<GridCell> copyAfterList = copyGridCellList(moveInfo.getMoveAfterList());
                move.setMoveBeginList(copyBeginList);
                move.setMoveAfterList(copyAfterList);
                setRecoveryMoveInfo(move);
                Logger.info(TAG, "isRestoreLayout startGridCell:" + newGridCell + "; endGridCell:"
                        + oriGridCell);
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the CellLayout for addPos's screen through the workspace and reports success only
     * when at least one item got a cell. isFindItemCurPage empties the map on any failure, so true
     * means every non-null item was placed. Null, missing or empty inputs return false.
     */
    public boolean findVacantAreaIfNeeded(GridCell addPos, List<ItemInfo> itemsToPosition) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null || itemsToPosition == null
                || itemsToPosition.size() == 0) {
            return false;
        }

        Workspace w = launcher.getWorkspace();
        // The layout comes from the workspace screen index, not from the container, so a screen id
        // that does not map to a CellLayout ends in the error branch.
        View layout = w.getChildAt(w.getScreenIndexById(addPos.getScreenId()));
        if (layout instanceof CellLayout) {
            CellLayout cellLayout = (CellLayout) layout;
            ConcurrentHashMap<GridCell, ItemInfo> targetGridMap = findVacantAreaIfNeeded(addPos, cellLayout,
                    itemsToPosition);
            return targetGridMap != null && targetGridMap.size() > 0;
        } else {
            Logger.err(TAG, "findVacantAreaIfNeeded  return");
        }
        return false;
    }

    /**
     * This method is used to find vacant areas on the current page for the given items.
     *
     * @param uiStartCell drag start point
     * @param currentLayout current cell layout
     * @param itemsToPositionList items list that need to move
     * @return Map<GridCell, ItemInfo> the list of areas that can be placed
     */
    public ConcurrentHashMap<GridCell, ItemInfo> findVacantAreaIfNeeded(GridCell uiStartCell, CellLayout currentLayout,
            List<ItemInfo> itemsToPositionList) {
        // This map is used to store all items and their vacant positions.
        final ConcurrentHashMap<GridCell, ItemInfo> targetGridMap = new ConcurrentHashMap<>();
        // Invalid input returns an empty map rather than null, which the boolean overload reads as
        // failure.
        if (currentLayout == null || itemsToPositionList == null || itemsToPositionList.size() < 1) {
            Logger.err(TAG, "findVacantAreaAndNewScreenIfNeeded params is invalid");
            return targetGridMap;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.err(TAG, "findVacantAreaAndNewScreenIfNeeded launcher or workspace is invalid");
            return targetGridMap;
        }

        // The map is filled by this call; the boolean is only logged, since an empty map already
        // signals failure.
        final boolean foundVacancy = isFindItemCurPage(uiStartCell, currentLayout, targetGridMap, itemsToPositionList);
        if (!foundVacancy) {
            Logger.info(TAG, "No vacancies found");
        }
        return targetGridMap;
    }

    /**
     * Check how many empty cells are on the current page and put all the items to be dropped.
     *
     * @param uiStartCell drag start point
     * @param currentLayout current cell layout
     * @param targetGridMap grid and iteminfo map
     * @param itemsToPositionList items list that need to move
     * @return is item can placed
     */
    public final boolean isFindItemCurPage(GridCell uiStartCell, CellLayout currentLayout,
            ConcurrentHashMap<GridCell, ItemInfo> targetGridMap, List<ItemInfo> itemsToPositionList) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        if (itemsToPositionList == null || itemsToPositionList.size() == 0) {
            return true;
        }
        boolean result = false;
        // Items are placed in list order, and each placement is marked FINDING, so later items
        // cannot take cells already given to earlier ones.
        for (ItemInfo dragInfo : itemsToPositionList) {
            if (dragInfo == null) {
                continue;
            }

            int[] currentEmptyGrid = new int[2];
            // The search starts from uiStartCell and writes the found column and row into
            // currentEmptyGrid.
            result = currentLayout.findCellForSpanIgnoringView(uiStartCell, currentEmptyGrid,
                    dragInfo.getSpanX(), dragInfo.getSpanY());
            Logger.info("CardPositionFinder", " isFindItemCurPage : " + result);
            if (result) {
                // For every item to be process, if a vacant position is found,
                // set the item coordinates.
                GridCell gridCell = new GridCell();
                gridCell.copyFromOther(dragInfo.getGridCell());
                // The found column and row replace the item's position, while container, screen
                // and spans come from its existing cell.
                gridCell.setCellX(currentEmptyGrid[0]).setCellY(currentEmptyGrid[1]);
                // Temporarily store the vacant position.
                targetGridMap.put(gridCell, dragInfo);
                // Placeholder location
                currentLayout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.FINDING);
            } else {
                // If a card is not found, all found vacant items are cleared and exit the method.
                for (GridCell cell : targetGridMap.keySet()) {
                    // All-or-nothing: one unplaceable item frees every FINDING mark from this call
                    // and empties the map, so no item is moved part-way.
                    currentLayout.markCellsAsOccupiedForGridCell(cell, GridOccupyStatus.Status.FREE);
                }
                targetGridMap.clear();
                break;
            }
        }
        // result holds the outcome of the last non-null item, which is true only if no failure
        // caused a break. Only then are the new cells written into the ItemInfos. The FINDING
        // marks stay until the animation listener marks them OCCUPIED.
        if (result) {
            // Update the cell information of the item (cardItems) in the target list.
            for (Map.Entry<GridCell, ItemInfo> entry : targetGridMap.entrySet()) {
                ItemInfo targetInfo = entry.getValue();
                targetInfo.setGridCell(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Undoes a failed search: the new area is freed, and the source's old cells and each pushed
     * item's cells from the snapshot are marked OCCUPIED again. The moved list must not be null
     * when the other three are set.
     */
    public final void resetMoveViewStatus(GridCell oriGridCell, GridCell uiEndCell,
            CellLayout cellLayout, List<GridCell> recoveryBeMovedItemInfos) {
        if (oriGridCell == null || uiEndCell == null || cellLayout == null) {
            return;
        }
        cellLayout.markCellsAsOccupiedForGridCell(uiEndCell, GridOccupyStatus.Status.FREE);
        cellLayout.markCellsAsOccupiedForGridCell(oriGridCell, GridOccupyStatus.Status.OCCUPIED);
        if (recoveryBeMovedItemInfos.size() == 0) {
            return;
        }
        for (GridCell gridCell : recoveryBeMovedItemInfos) {
            Logger.info(TAG, "recovery GridOccupyStatus : " + gridCell + " to occupied.");
            cellLayout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.OCCUPIED);
        }
    }

    /**
     * Null views and views whose tag is not an ItemInfo are skipped, so the result can be shorter
     * than the input.
     */
    public final List<ItemInfo> getNeedMoveItemInfoList(List<View> moveViews) {
        List<ItemInfo> infos = new ArrayList<>();
        for (View childView : moveViews) {
            if (childView == null) {
                continue;
            }
            Object obj = childView.getTag();
            if (obj instanceof ItemInfo) {
                infos.add((ItemInfo) obj);
            }
        }
        return infos;
    }

    /**
     * add animation and handle moveView
     *
     * @param uiEndCell drop end point
     * @param findAnimator animatorset
     * @param finalDelay delay
     */
    public void addPositionFinderAnimation(GridCell uiEndCell, AnimatorSet findAnimator, int finalDelay) {
        // The layout and launcher are captured when the listener is added, and both callbacks use
        // these same objects.
        CellLayout cellLayout = Launcher.getLauncher().getCellLayout(uiEndCell.getContainer(),
                uiEndCell.getScreenId());
        Launcher launcher = Launcher.getLauncher();
        findAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "onAnimationStart -> findAnimator is start");
                // Forward case: each pushed view goes to the cell the search wrote into its
                // ItemInfo, the cell is marked OCCUPIED in place of FINDING, and the position is
                // saved.
                if (intersectingViews.size() != 0) {
                    for (View child : intersectingViews) {
                        if (child == null) {
                            continue;
                        }
                        Object object = child.getTag();
                        if (object instanceof ItemInfo) {
                            ItemInfo info = (ItemInfo) object;
                            cellLayout.animateChildFindToPosition(child, info.getCellX(), info.getCellY(),
                                    MOVE_VIEW_DURATION, finalDelay);
                            cellLayout.markCellsAsOccupiedForGridCell(info.getGridCell(),
                                    GridOccupyStatus.Status.OCCUPIED);
                            // persist the moved item's new position
                            ModelWriter.updateItemInDatabase(launcher, info);
                            Logger.info(TAG, "info :" + info + "; cell:" + info.getGridCell());
                        }
                    }
                } else if (getRecoveryMoveInfo() != null) {
                    // Restore case: entry j of the after list is where a pushed item sits now, and
                    // entry j of the begin list is where it started.
                    List<GridCell> gridCellAfterList = getRecoveryMoveInfo().getMoveAfterList();
                    List<GridCell> gridCellBeginList = getRecoveryMoveInfo().getMoveBeginList();
                    // Pairs are walked only when both lists are non-empty and the same length, so
                    // indexes always line up.
                    if (gridCellAfterList.size() != 0 && gridCellAfterList.size() == gridCellBeginList.size()) {
                        for (int j = 0; j < gridCellAfterList.size(); j++) {
                            GridCell gridCellAfter = gridCellAfterList.get(j);
                            GridCell gridCellBegin = gridCellBeginList.get(j);
                            // The view is looked up by its current cell before it moves; each pair
                            // frees the after cell and occupies the begin cell.
                            View childStart = cellLayout.getChildAt(gridCellAfter.getCellX(),
                                    gridCellAfter.getCellY());
                            int x = gridCellBegin.getCellX();
                            int y = gridCellBegin.getCellY();
                            cellLayout.animateChildFindToPosition(childStart, x, y, MOVE_VIEW_DURATION, finalDelay);
                            cellLayout.markCellsAsOccupiedForGridCell(gridCellAfter, GridOccupyStatus.Status.FREE);
                            cellLayout.markCellsAsOccupiedForGridCell(gridCellBegin,
                                    GridOccupyStatus.Status.OCCUPIED);
                            Logger.info(TAG, "gridCellAfter:" + gridCellAfter + "; gridCellBegin:" + gridCellBegin);

                            // Both the moved view's item and the item found at its old cell are
                            // saved to the database.
                            if (childStart.getTag() != null) {
                                ItemInfo infoStart = (ItemInfo) childStart.getTag();
                                ModelWriter.updateItemInDatabase(launcher, infoStart);
                                Logger.info(TAG, "infoStart :" + infoStart + "; cell:"
                                        + infoStart.getGridCell());
                            }

                            View childEnd = cellLayout.getChildAt(gridCellBegin.getCellX(),
                                    gridCellBegin.getCellY());
                            if (childEnd.getTag() != null) {
                                ItemInfo infoEnd = (ItemInfo) childEnd.getTag();
                                ModelWriter.updateItemInDatabase(launcher, infoEnd);
                                Logger.info(TAG, "infoEnd :" + infoEnd + "; cell:"
                                        + infoEnd.getGridCell());
                            }
                        }
                        // The reversed move is removed, so the same resize cannot be restored
                        // twice.
                        removeInfo(getRecoveryMoveInfo().getStartGridCell(), getRecoveryMoveInfo().getEndGridCell());
                    }
                } else {
                    Logger.info(TAG, "no need to avoidance");
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "onAnimationEnd -> findAnimator is end");
                // Runs after every moved view has been animated, so the background refresh sees
                // the final layout.
                refreshBackground(launcher, uiEndCell, cellLayout);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Snapshots six position fields of each item into new GridCells, so later writes to the
     * ItemInfos do not change the recorded lists.
     */
    public List<GridCell> copyItemInfoList(List<ItemInfo> src) {
        List<GridCell> des = new ArrayList<>();
        for (ItemInfo item : src) {
            GridCell gridCell = new GridCell();
            gridCell.setContainer(item.getContainer());
            gridCell.setScreenId(item.getScreenId());
            gridCell.setCellX(item.getCellX());
            gridCell.setCellY(item.getCellY());
            gridCell.setSpanX(item.getSpanX());
            gridCell.setSpanY(item.getSpanY());
            des.add(gridCell);
        }
        return des;
    }

    /**
     * A deep copy of each GridCell, used by isRestoreLayout so the recovery copy does not share
     * cells with moveInfoList.
     */
    public List<GridCell> copyGridCellList(List<GridCell> src) {
        List<GridCell> des = new ArrayList<>();
        for (GridCell item : src) {
            GridCell copyCell = new GridCell();
            copyCell.setContainer(item.getContainer());
            copyCell.setScreenId(item.getScreenId());
            copyCell.setCellX(item.getCellX());
            copyCell.setCellY(item.getCellY());
            copyCell.setSpanX(item.getSpanX());
            copyCell.setSpanY(item.getSpanY());
            des.add(copyCell);
        }
        return des;
    }

    /**
     * Copies container, screen, position and span into a new GridCell.
     */
    public GridCell copyGridCell(GridCell info) {
        GridCell gridCell = new GridCell();
        gridCell.setContainer(info.getContainer());
        gridCell.setScreenId(info.getScreenId());
        gridCell.setCellX(info.getCellX());
        gridCell.setCellY(info.getCellY());
        gridCell.setSpanX(info.getSpanX());
        gridCell.setSpanY(info.getSpanY());
        return gridCell;
    }

    /**
     * Removes only the first entry whose start and end match, using GridCell equals.
     */
    public final void removeInfo(GridCell startGridCell, GridCell endGridCell) {
        for (MoveInfo moveInfo : moveInfoList) {
            if (moveInfo.getStartGridCell().equals(startGridCell) && moveInfo.getEndGridCell().equals(endGridCell)) {
                // The break right after the removal is required: going on with the for-each after
                // changing the ArrayList would throw ConcurrentModificationException.
                moveInfoList.remove(moveInfo);
                break;
            }
        }
    }

    /**
     * when add animation and refresh background.
     *
     * @param launcher launcher
     * @param uiEndCell drop end point
     * @param curCellLayout cell layout
     */
    public void refreshBackground(Launcher launcher, GridCell uiEndCell, CellLayout curCellLayout) {
        if (launcher == null) {
            Logger.err(TAG, "refreshBackground launcher is null.");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "refreshBackground workspace is null.");
            return;
        }
        int startX = uiEndCell.getCellX();
        int startY = uiEndCell.getCellY();
        // The source view is the child at the top-left cell of the new area.
        View sourceView = curCellLayout.getChildAt(startX, startY);
        // The views passed mirror the listener's branch: the pushed views when moving forward, or
        // the views at the recorded begin cells when restoring.
        if (intersectingViews.size() != 0) {
            workspace.findCardStackChanged(sourceView, intersectingViews);
        } else if (getRecoveryMoveInfo() != null) {
            workspace.findCardStackChanged(sourceView, getMoveViews(curCellLayout, getRecoveryMoveInfo().getMoveBeginList()));
        } else {
            Logger.info(TAG, "no need refresh background");
        }
    }

    /**
     * One entry per cell, in list order; each is whatever getChildAt returns for that cell's
     * top-left.
     */
    public List<View> getMoveViews(CellLayout curCellLayout, List<GridCell> recoveryBeMovedItemInfos) {
        List<View> moveViews = new ArrayList<>();
        for (GridCell gridCell : recoveryBeMovedItemInfos) {
            moveViews.add(curCellLayout.getChildAt(gridCell.getCellX(), gridCell.getCellY()));
        }
        return moveViews;
    }

    /**
     * clear the cached move state and the singleton instance.
     */
    public void clear() {
        // State is reset and the static instance is dropped, so the next getInstance call builds a
        // fresh object with empty lists.
        moveInfoList.clear();
        recoveryMoveInfo = null;
        intersectingViews.clear();
        sInstance = null;
        Logger.info(TAG, "clear()");
    }

    /**
     * One recorded resize: startGridCell is the source's cell before it, endGridCell is the cell
     * it was resized to, and moveBeginList and moveAfterList give each pushed item's cell before
     * and after, index-aligned.
     */
    public static class MoveInfo {
        public GridCell startGridCell;
        public GridCell endGridCell;
        public List<GridCell> moveBeginList;
        public List<GridCell> moveAfterList;

        public GridCell getStartGridCell() {
            return startGridCell;
        }

        public void setStartGridCell(GridCell startGridCell) {
            this.startGridCell = startGridCell;
        }

        public GridCell getEndGridCell() {
            return endGridCell;
        }

        public void setEndGridCell(GridCell endGridCell) {
            this.endGridCell = endGridCell;
        }

        public List<GridCell> getMoveBeginList() {
            return moveBeginList;
        }

        public void setMoveBeginList(List<GridCell> moveBeginList) {
            this.moveBeginList = moveBeginList;
        }

        public List<GridCell> getMoveAfterList() {
            return moveAfterList;
        }

        public void setMoveAfterList(List<GridCell> moveAfterList) {
            this.moveAfterList = moveAfterList;
        }
    }
}
