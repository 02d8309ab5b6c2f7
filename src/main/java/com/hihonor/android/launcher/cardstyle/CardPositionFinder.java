/*
 * Finds free grid cells on launcher workspace pages for cards and items, changing the current page
 * and adding screens when the starting page cannot hold them. The single-item and list searches
 * follow one pattern. They try the given CellLayout, then its partner page in two-column layouts,
 * then recurse onto the next page in reading order (reversed for RTL). Failing that, they insert a
 * new screen while under the maximum screen count, or wrap to the first or last page and scan back
 * toward backScreen through findVacantAreaFromStart. List searches mark each placed card's cells
 * FINDING so the next card cannot overlap it; when a later card does not fit, the map is emptied
 * and the search moves on, in most paths after releasing those marks to FREE. As side effects the
 * searches move the workspace's current page, add screens and, for lists, write screen id, cell
 * and container onto each ItemInfo.
 */
package com.hihonor.android.launcher.cardstyle;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.listener.IAppCardFindCellCallback;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CardPositionFinder
 */
public class CardPositionFinder {
    private static final String TAG = "CardPositionFinder";

    /**
     * Searches only the page at the current index and writes the top-left cell of a free spanX by
     * spanY area into vacant[0] and vacant[1] when one exists. The child at that index must be a
     * CellLayout, or the cast below throws.
     */
    public static boolean findCellFromCurrentScreen(int[] vacant, Workspace workspace, GridCell cell) {
        int spanX = cell.getSpanX();
        int spanY = cell.getSpanY();
        CellLayout currentDroptarget =
                (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        return currentDroptarget.findCellForSpan(vacant, spanX, spanY);
    }

    /**
     * findCellForSpan
     *
     * @param workspace {@link Workspace}
     * @param gridCell {@link GridCell}
     * @param handler {@link IAppCardFindCellCallback}
     */
    public static void findCellForSpan(Workspace workspace, GridCell gridCell,
            IAppCardFindCellCallback handler) {
        // Holds the found cell as x at index 0 and y at index 1; it is filled only by the
        // current-page search.
        int[] findVacant = new int[2];
        if (!findCellFromCurrentScreen(findVacant, workspace, gridCell)) {
            int pageCount = workspace.getPageCount();
            // A screen is appended only when the current page is the last one, so the scroll that
            // follows always has a page to move onto.
            if (workspace.getCurrentPage() == pageCount - 1) {
                workspace.addNewScreen();
            }
            // Posting defers the scroll to the view's message queue. After scrollRight,
            // workspaceScrollRight waits one page-snap duration and then re-enters this method, so
            // the search walks page by page until one fits. The false returned from the callback
            // is not read by workspaceScrollRight.
            workspace.post(() -> workspaceScrollRight(workspace, msg -> {
                findCellForSpan(workspace, gridCell, handler);
                return false;
            }));
        } else {
            // The callback runs only once a page with room is reached, and it receives the cell
            // array from that page.
            handler.handler(findVacant);
        }
    }

    /**
     * findVacantAreaAndNewScreenIfNeeded without default coordinate
     *
     * Check whether all the cards can be put on CellLayout.
     *
     * @param skeletonCards need the skeleton coordinates of a card
     * @param cards it is need add the container, cellX, cellY three properties
     * @return whether a vacant area was found for the cards
     */
    public static boolean findVacantAreaAndNewScreenIfNeeded(List<ItemInfo> skeletonCards, List<ItemInfo> cards) {
        // Starts on the current page and uses it as backScreen, with no overlap view and no
        // outSpanPosition. It returns true exactly when the list search placed at least one card,
        // which that search reports only when the whole list fitted.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null
                || skeletonCards == null || skeletonCards.size() == 0) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        View targetLayout = workspace.getChildAt(workspace.getCurrentPage());
        if (!(targetLayout instanceof CellLayout)) {
            return false;
        }
        // The skeletonCards list is passed in the cardInfos position and cards in the
        // skeletonInfos position, so the skeleton list is tried first and the other list is only
        // the fallback.
        ConcurrentHashMap<GridCell, ItemInfo> findResult = findVacantAreaAndNewScreenIfNeeded(
                (CellLayout) targetLayout, skeletonCards, cards, workspace.getCurrentPage(), null, null);
        return findResult != null && findResult.size() > 0;
    }

    /**
     * find vacent area for specialSpace of Widget
     *
     * @param shortcutInfo ShortcutInfo
     * @param isShouldMark boolean whether or not  mark the cell as occupied
     * @return GridCell vacentgrid
     */
    public static Optional<GridCell> findVacantAreaAndNewScreenIfNeeded(ItemInfo shortcutInfo, boolean isShouldMark) {
        // Places one item. A usable GridCell comes back wrapped in the Optional, and an empty
        // Optional means no spot was found or the launcher, workspace, hotseat or item was null.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null
                || launcher.getHotseat() == null || shortcutInfo == null) {
            return Optional.empty();
        }
        Workspace workspace = launcher.getWorkspace();
        int currentScreen = workspace.getCurrentPage();
        boolean isTwoColumnEnable = LayoutUtil.isTwoColumnLayout();
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        // In a two-column RTL layout the page one index higher is examined. For example, with
        // current page 2 the layout at index 3 is checked, while backScreen stays currentScreen
        // below.
        int curScreen = (isTwoColumnEnable && isRtl) ? currentScreen + 1 : currentScreen;

        if (!(launcher.getWorkspace().getChildAt(curScreen) instanceof CellLayout)) {
            return Optional.empty();
        }
        CellLayout cellLayout = ((CellLayout) launcher.getWorkspace().getChildAt(curScreen));
        boolean isVacant = false;
        View overlapView = null;
        // For container -100, the view already sitting at the item's own cell is remembered as
        // overlapView. When isShouldMark is set, findCellForSpanLocal gets the first chance to
        // accept the item where it already is.
        if (shortcutInfo.getContainer() == -100L && cellLayout != null) {
            overlapView = cellLayout.getChildAt(shortcutInfo.getCellX(), shortcutInfo.getCellY());
            if (isShouldMark) {
                isVacant = cellLayout.findCellForSpanLocal(shortcutInfo);
            }
        }
        // For container -101 the view is looked up in the hotseat layout at the item's cell. It
        // never sets isVacant, so the full search below always runs for it.
        if (shortcutInfo.getContainer() == -101L) {
            overlapView = launcher.getHotseat().getLayout().getChildAt(shortcutInfo.getCellX(),
                    shortcutInfo.getCellY());
        }
        // A plus screen is turned into a real screen through addNewScreenByPlusScreen before any
        // search is made on it.
        if (cellLayout != null && cellLayout.isPlusScreen()) {
            workspace.addNewScreenByPlusScreen(cellLayout);
        }

        GridCell result = null;
        // The search runs only when the local check did not succeed. The overlap view is handed on
        // only when isShouldMark is set; otherwise nothing is passed as overlapView.
        if (!isVacant) {
            result = findVacantAreaAndNewScreenIfNeeded(cellLayout, shortcutInfo, currentScreen,
                    isShouldMark ? overlapView : null);
        } else {
            // A successful local check keeps the item's existing grid cell rather than searching
            // for a new one.
            result = shortcutInfo.getGridCell();
        }
        // Failure paths below return new GridCell() without spans set, and isSpanValueValid
        // decides whether such a result becomes an empty Optional.
        return result.isSpanValueValid() ? Optional.of(result) : Optional.empty();
    }

    /**
     * Convenience overload that supplies a throwaway outSpanPosition array, so callers of this
     * form never see the position flags.
     */
    private static GridCell findVacantAreaAndNewScreenIfNeeded(
            CellLayout cellLayout, ItemInfo cardInfo, int backScreen, View overlapView) {
        return findVacantAreaAndNewScreenIfNeeded(cellLayout, cardInfo, backScreen, overlapView, new int[2]);
    }

    /**
     * find vacent area for specialSpace of Widget
     *
     * @param cellLayout the area
     * @param cardInfos need show in areas
     * @param skeletonInfos need show cardInfos which is but unfilled
     * @param backScreen which screen
     * @param overlapView Excluding the designated View
     * @param outSpanPosition skeleton  top left position ,can pass null
     * @return if all the cards can be add success return vacent areas
     */
    public static ConcurrentHashMap<GridCell, ItemInfo> findVacantAreaAndNewScreenIfNeeded(CellLayout cellLayout,
            List<ItemInfo> cardInfos, List<ItemInfo> skeletonInfos, int backScreen,
            View overlapView, int[] outSpanPosition) {
        // Map keys are the GridCells of placed items. An empty map means failure, and a map is
        // filled only when every card of one list fitted on one page.
        ConcurrentHashMap<GridCell, ItemInfo> map = new ConcurrentHashMap<>();
        if (cellLayout == null || cardInfos == null || cardInfos.size() < 1) {
            Logger.err(TAG, "findVacantAreaAndNewScreenIfNeeded params is invalid");
            return map;
        }
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            Logger.err(TAG, "findVacantAreaAndNewScreenIfNeeded launcher or workspace is invalid");
            return map;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();

        // The false passed as the last argument is only a starting value, because
        // isFindItemCurPage overwrites it for every non-null item.
        boolean isCould = isFindItemCurPage(cellLayout, map, cardInfos, overlapView, false);

        // The first attempt cleared the map and released its marks on failure, so the skeleton
        // list starts from the same free grid.
        if (!isCould && skeletonInfos != null) {
            // if card info can not get the result,re-check skeleton card
            isCould = isFindItemCurPage(cellLayout, map, skeletonInfos, overlapView, false);
        }

        boolean isRtl = RtlUtil.isRtl(Launcher.getLauncher().getResources());
        if (!isCould) {
            // Example in LTR with current page 2, five pages and backScreen 2. Then nextScreen is
            // 3, screenCount is 4, endCondition is false and stopCondition is true, so the search
            // moves to page 3. There stopCondition (3 <= 2) is false, so the next failure goes to
            // the add-screen branch instead.
            int currentScreen = workspace.getCurrentPage();
            int nextScreen = isRtl ? currentScreen - 1 : currentScreen + 1;
            int screenCount = workspace.getPageCount() - 1;
            boolean endCondition = isRtl ? currentScreen <= 0 : currentScreen >= screenCount;
            // stopCondition holds only while the current page has not passed backScreen in reading
            // direction. This limits how far the first branch walks before a new screen is tried.
            boolean stopCondition = isRtl ? currentScreen >= backScreen : currentScreen <= backScreen;
            CellLayout nextCellLayout = workspace.getScreenByIndex(nextScreen);
            // The next page must have a non-negative screen id; a new screen is only considered
            // when this branch is not taken.
            if (workspace.getScreenIdByIndex(nextScreen) >= 0 && stopCondition && !endCondition) {
                workspace.setCurrentScreen(nextScreen);
                return findVacantAreaAndNewScreenIfNeeded(
                        nextCellLayout, cardInfos, skeletonInfos, backScreen, overlapView, outSpanPosition);
            } else if (screenCount + 1 < GridPagedWorkspace.getMaxScreen()) {
                // add a new screen
                long screenId = LauncherApplication.getActiveInstance()
                        .getLauncherProvider().generateNewScreenId();
                // The insertion index is backScreen + 1 in LTR and screenCount + 1 - backScreen in
                // RTL. For example, with five pages (screenCount 4) and backScreen 1 in RTL, the
                // new screen goes to index 4. The current page is not changed here before
                // recursing onto the new layout.
                workspace.addNewScreen(screenId, isRtl ? (screenCount + 1 - backScreen) : (backScreen + 1));

                nextCellLayout = workspace.getScreenById(screenId);
                return findVacantAreaAndNewScreenIfNeeded(
                        nextCellLayout, cardInfos, skeletonInfos, backScreen, overlapView, outSpanPosition);
            } else {
                // When at the screen limit and already on the last page (LTR) or first page (RTL),
                // the search wraps to the other end. The wrapped scan uses only cardInfos and
                // ignores skeletonInfos and overlapView.
                if (endCondition) {
                    workspace.setCurrentScreen(isRtl ? screenCount : 0);
                    nextCellLayout = workspace.getScreenByIndex(isRtl ? screenCount : 0);
                    // to first or last screen, and recount
                    return findVacantAreaFromStart(isRtl, nextCellLayout, cardInfos, backScreen);
                } else {
                    // go to next screen, and recount
                    workspace.setCurrentScreen(nextScreen);
                    return findVacantAreaAndNewScreenIfNeeded(nextCellLayout, cardInfos, skeletonInfos,
                            backScreen, overlapView, outSpanPosition);
                }
            }
        } else {
            // Index 0 is set to 0 on success here, matching the single-item search when it places
            // on an existing page; its new-screen paths set 1 instead.
            if (outSpanPosition != null) {
                outSpanPosition[0] = 0;
            }
            return map;
        }
    }

    /**
     * Places every non-null card on one layout or none. The isCould argument is returned unchanged
     * when the list holds only null items.
     */
    private static boolean isFindItemCurPage(CellLayout cellLayout,
            ConcurrentHashMap<GridCell, ItemInfo> map, List<ItemInfo> cardInfos, View overlapView, boolean isCould) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        // An empty or null list counts as failure with nothing placed.
        if (cardInfos == null || cardInfos.size() == 0) {
            return false;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        for (ItemInfo itemInfo : cardInfos) {
            if (itemInfo == null) {
                continue;
            }
            int[] findVacant = new int[2];
            // Each card is searched after earlier cards were marked FINDING, so two cards in one
            // batch never get overlapping cells.
            isCould = cellLayout.findCellForSpanIgnoringView(findVacant, itemInfo.getSpanX(),
                    itemInfo.getSpanY(), overlapView);

            Logger.info(TAG, " isFindItemCurPage : " + isCould);
            if (isCould) {
                // The item's screen, cell and container are written before getGridCell() is read
                // for the map key and for the marking call.
                itemInfo.setScreenId(workspace.getScreenIdByCellLayout(cellLayout))
                        .setCellX(findVacant[0]).setCellY(findVacant[1])
                        .setContainer(-100L);
                Logger.info(TAG, " setScreenId : " + workspace.getScreenIdByCellLayout(cellLayout));

                map.put(itemInfo.getGridCell(), itemInfo);
                // mark the cell as occupied
                cellLayout.markCellsAsOccupiedForGridCell(itemInfo.getGridCell(), GridOccupyStatus.Status.FINDING);
            } else {
                // if one fail, not need to find the others
                for (GridCell gridCell : map.keySet()) {
                    // Items placed earlier in this batch keep the screen and cell written onto
                    // them; only the FINDING marks and the map are undone.
                    cellLayout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.FREE);
                }
                map.clear();
                break;
            }
        }
        // After a full pass this is the result for the last non-null card, which is true only if
        // no card failed.
        return isCould;
    }

    /**
     * Check whether all the cards can be put on CellLayout;
     *
     * @return result boolean
     */
    public static boolean isAllCardCanAddToCellLayout(List<ItemInfo> cardInfos) {
        // isCould default value means the result is fail or success
        boolean isCould = false;
        // Dry run against a freshly inflated CellLayout that no views are added to here. Its
        // answer depends only on that standalone layout's grid, not on any workspace page, and all
        // marks stay on the throwaway layout. The result is false when any card fails or when
        // every card is null.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            Logger.err(TAG, "isAllCardCanAddToCellLayout launcher or workspace is invalid");
            return isCould;
        }
        CellLayout cellLayout =
                (CellLayout) LayoutInflater.from(launcher).inflate(2131493418, null);
        ConcurrentHashMap<GridCell, ItemInfo> map = new ConcurrentHashMap<>();
        // The layout is null-checked after inflation; the list is checked in the same step.
        if (cellLayout == null || cardInfos == null || cardInfos.size() < 1) {
            Logger.err(TAG, "isAllCardCanAddToCellLayout params is invalid");
            return isCould;
        }
        for (ItemInfo itemInfo : cardInfos) {
            if (itemInfo == null) {
                continue;
            }
            int[] findVacant = new int[2];
            isCould = cellLayout.findCellForSpanIgnoringView(findVacant, itemInfo.getSpanX(),
                    itemInfo.getSpanY(), null);
            if (isCould) {
                map.put(itemInfo.getGridCell(), itemInfo);
                Logger.info(TAG, " mark gridCell : " + itemInfo.getGridCell().toString());
                // mark the cell as occupied
                cellLayout.markCellsAsOccupiedForGridCell(itemInfo.getGridCell(), GridOccupyStatus.Status.FINDING);
            } else {
                // The map is local to this method, so only the marks are released before stopping
                // at the first card that does not fit.
                for (GridCell gridCell : map.keySet()) {
                    cellLayout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.FREE);
                }
                break;
            }
        }
        return isCould;
    }

    /**
     * find vacent area for specialSpace of Widget
     *
     * @param cellLayout the area
     * @param cardInfo need show in areas
     * @param backScreen which screen
     * @param overlapView Excluding the designated View
     * @param outSpanPosition exit param position of the skeleton
     * @return vacentgrid
     */
    public static GridCell findVacantAreaAndNewScreenIfNeeded(CellLayout cellLayout,
            ItemInfo cardInfo, int backScreen, View overlapView, int[] outSpanPosition) {
        // Returns a GridCell carrying the card's spans plus a screen id and cell. A bare new
        // GridCell() is returned on invalid input, on a missing two-column partner page, or when a
        // provider is unavailable in the right-second-screen branch.
        if (cellLayout == null || cardInfo == null) {
            return new GridCell();
        }
        int[] findVacant = new int[2];
        GridCell gridCell = new GridCell().setSpanX(cardInfo.getSpanX()).setSpanY(cardInfo.getSpanY());
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return new GridCell();
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        boolean isTwoColumnEnable = LayoutUtil.isTwoColumnLayout();
        boolean isCouldPlace = false;
        CellLayout curCellLayout = cellLayout;
        // A plus screen is made real first so the search below runs on an actual page.
        if (cellLayout.isPlusScreen()) {
            workspace.addNewScreenByPlusScreen(cellLayout);
        }
        isCouldPlace =
                cellLayout.findCellForSpanIgnoringView(findVacant, cardInfo.getSpanX(),
                        cardInfo.getSpanY(), overlapView);
        boolean isRtl = RtlUtil.isRtl(Launcher.getLauncher().getResources());
        // In a two-column layout the partner page is tried before leaving the pair: current + 1 in
        // LTR, and the current index itself in RTL. For example, LTR current page 4 tries index 5.
        if (isTwoColumnEnable && !isCouldPlace) {
            int currentScreen = workspace.getCurrentPage();
            int nextScreen = isRtl ? currentScreen : currentScreen + 1;
            curCellLayout = (CellLayout) workspace.getChildAt(nextScreen);
            if (curCellLayout == null) {
                Logger.err(TAG, "two column layout findVacantAreaAndNewScreenIfNeeded cellLayout is null.");
                return new GridCell();
            }
            if (curCellLayout.isPlusScreen()) {
                workspace.addNewScreenByPlusScreen(curCellLayout);
            }
            isCouldPlace =
                    curCellLayout.findCellForSpanIgnoringView(findVacant, cardInfo.getSpanX(),
                            cardInfo.getSpanY(), overlapView);
        }
        if (!isCouldPlace) {
            int currentScreen = workspace.getCurrentPage();
            // In two-column mode screenCount is the last valid start of a page pair. For example,
            // with six pages, two-column and LTR current page 2, screenCount is 4, nextScreen is
            // min(4, 4) = 4, nextNextScreen is 5 and endCondition (2 >= 4) is false.
            int screenCount = isTwoColumnEnable ? workspace.getPageCount() - 2 : workspace.getPageCount() - 1;
            int nextScreen = isRtl ? Math.max(0, currentScreen - 1)
                    : Math.min(currentScreen + (isTwoColumnEnable ? 2 : 1), screenCount);
            int nextNextScreen = isTwoColumnEnable ? screenCount + 1 : screenCount;
            boolean endCondition = isRtl ? currentScreen <= 0 : currentScreen >= screenCount;
            CellLayout nextCellLayout = workspace.getScreenByIndex(nextScreen);
            long screenId = workspace.getScreenIdByIndex(nextScreen);

            // Taken only when right-second-screen support is on, the workspace is not in edit
            // mode, RecommendCardManager reports abnormal, and the examined index (mirrored in
            // RTL) holds the right second screen id.
            if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN
                    && workspace.getState() != GridPagedWorkspace.State.EDIT_MODE
                    && RecommendCardManager.getAbnormal()
                    && workspace.getScreenIdByIndex(isRtl ? (screenCount - nextScreen) : nextScreen) ==
                    GridPagedWorkspace.getRightSecondScreenId()) {
                LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
                if (activeInstance == null) {
                    return new GridCell();
                }
                LauncherProvider launcherProvider = activeInstance.getLauncherProvider();
                if (launcherProvider == null) {
                    return new GridCell();
                }
                // A new screen is inserted at nextNextScreen. The returned coordinates are
                // whatever values findVacant last held, because no search is run on the new page.
                long newScreenId = launcherProvider.generateNewScreenId();
                //addscreen
                workspace.addNewScreen(newScreenId, nextNextScreen);
                if (outSpanPosition != null) {
                    outSpanPosition[0] = 1;
                    // Index 1 is 1 in RTL, else max(0, nextNextScreen - 1); for example,
                    // nextNextScreen 5 gives 4.
                    outSpanPosition[1] = isRtl ? 1 : Math.max(0, nextNextScreen - 1);
                }
                gridCell.setScreenId(newScreenId).setCellCoord(findVacant[0], findVacant[1]);
                return gridCell;
            } else if (screenId >= 0 && !endCondition) {
                if (isTwoColumnEnable && isRtl) {
                    // In two-column RTL the target index moves one step further back (for example
                    // 3 becomes 2). nextCellLayout was fetched at the unadjusted index.
                    nextScreen = Math.max(0, nextScreen - 1);
                }
                workspace.setCurrentScreen(nextScreen);
                return findVacantAreaAndNewScreenIfNeeded(nextCellLayout, cardInfo,
                        backScreen, overlapView, outSpanPosition);
            } else if (nextNextScreen + 1 < GridPagedWorkspace.getMaxScreen()) {
                // add a new screen
                int newScreenIndex = nextNextScreen + 1;
                // Reached when the next page cannot be used and inserting one more screen stays
                // under getMaxScreen(). newScreenIndex keeps the value computed before the
                // edit-mode adjustment.
                long newScreenId = LauncherApplication.getActiveInstance()
                        .getLauncherProvider().generateNewScreenId();
                // Outside edit mode the screen is inserted one index further. For example,
                // nextNextScreen 5 gives index 6, while in edit mode it stays 5.
                if (!Launcher.getLauncher().isInEditMode()) {
                    nextNextScreen = nextNextScreen + 1;
                }
                workspace.addNewScreen(newScreenId, nextNextScreen);
                if (isTwoColumnEnable) {
                    int bgScreenOrderListSize = LauncherModel.getBgScreenOrder().size();
                    // In RTL the page to show is counted from the other end. For example, eight
                    // entries in the screen order and index 6 give 8 - 6 - 2 = 0.
                    int currentEditScreen = isRtl ? bgScreenOrderListSize - nextNextScreen - 2 : nextNextScreen;
                    workspace.setCurrentScreen(currentEditScreen);
                }
                if (outSpanPosition != null) {
                    outSpanPosition[0] = 1;
                    // In RTL index 1 becomes newScreenIndex - nextNextScreen, which is 0 outside
                    // edit mode and 1 inside it. In LTR it is max(0, nextNextScreen - 1).
                    outSpanPosition[1] = isRtl ? newScreenIndex - nextNextScreen : Math.max(0, nextNextScreen - 1);
                }
                gridCell.setScreenId(newScreenId).setCellCoord(findVacant[0], findVacant[1]);
                return gridCell;
            } else {
                // With no room to add screens, reaching the end wraps the search to the first page
                // (LTR) or the last page (RTL) and scans toward backScreen.
                if (endCondition) {
                    workspace.setCurrentScreen(isRtl ? screenCount : 0);
                    nextCellLayout = workspace.getScreenByIndex(isRtl ? screenCount : 0);
                    // to first or last screen, and recount
                    return findVacantAreaFromStart(isRtl, nextCellLayout, cardInfo, backScreen);
                } else {
                    // go to next screen, and recount
                    workspace.setCurrentScreen(nextScreen);
                    // The caller's outSpanPosition is passed on, so it is written on this path too.
                    return findVacantAreaAndNewScreenIfNeeded(nextCellLayout, cardInfo,
                            backScreen, overlapView, outSpanPosition);
                }
            }
        } else {
            // curCellLayout may be the two-column partner page, so the screen id is taken from
            // whichever layout actually fitted.
            gridCell.setScreenId(workspace.getScreenIdByCellLayout(curCellLayout))
                    .setCellCoord(findVacant[0], findVacant[1]);
            if (outSpanPosition != null) {
                outSpanPosition[0] = 0;
            }
            return gridCell;
        }
    }

    /**
     * findVacantAreaFromStart
     *
     * @param cellLayout CellLayout
     * @param cardInfo {@link ItemInfo}
     * @param backScreen int
     * @return GridCell
     */
    private static GridCell findVacantAreaFromStart(boolean isRtl,
            CellLayout cellLayout, ItemInfo cardInfo, int backScreen) {
        // Wrapped scan for one card. It uses findCellForSpan with no overlap view and steps two
        // pages at a time in two-column mode. It stops at backScreen with a toast and a bare
        // GridCell. For example, in single-column LTR with backScreen 3, pages 0 to 2 are tried,
        // and a failure on page 3 ends the scan.
        if (cellLayout == null || cardInfo == null) {
            return new GridCell();
        }
        int[] findVacant = new int[2];
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return new GridCell();
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        GridCell gridCell = new GridCell().setSpanX(cardInfo.getSpanX()).setSpanY(cardInfo.getSpanY());
        boolean isCouldPlace =
                cellLayout.findCellForSpan(findVacant, cardInfo.getSpanX(), cardInfo.getSpanY());
        boolean isTwoColumnEnable = LayoutUtil.isTwoColumnLayout();
        if (isTwoColumnEnable && !isCouldPlace) {
            // The partner page here is always current + 1, whatever the reading direction.
            cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage() + 1);
            if (cellLayout == null) {
                return new GridCell();
            }
            isCouldPlace =
                    cellLayout.findCellForSpan(findVacant, cardInfo.getSpanX(), cardInfo.getSpanY());
        }
        if (!isCouldPlace) {
            int currentScreen = workspace.getCurrentPage();
            int nextScreen = isTwoColumnEnable ? currentScreen + 2 : currentScreen + 1;
            nextScreen = isRtl ? currentScreen - (isTwoColumnEnable ? 2 : 1) : nextScreen;
            // Reaching or passing backScreen in reading direction ends the scan, so the wrap never
            // goes round a second time.
            boolean endCondition = isRtl ? currentScreen <= backScreen : currentScreen >= backScreen;
            CellLayout nextCellLayout = workspace.getScreenByIndex(nextScreen);
            if (!endCondition) {
                // Jump to the next screen
                workspace.setCurrentScreen(nextScreen);
                return findVacantAreaFromStart(isRtl, nextCellLayout, cardInfo, backScreen);
            } else {
                LauncherApplication.showToast(2131821459, Toast.LENGTH_SHORT);
                return new GridCell();
            }
        } else {
            gridCell.setScreenId(workspace.getScreenIdByCellLayout(cellLayout))
                    .setCellCoord(findVacant[0], findVacant[1]);
            return gridCell;
        }
    }

    /**
     * findVacantAreaFromStart
     *
     * @param cellLayout CellLayout
     * @param cardInfos need show in areas
     * @param backScreen int
     * @return GridCell
     */
    private static ConcurrentHashMap<GridCell, ItemInfo> findVacantAreaFromStart(boolean isRtl,
            CellLayout cellLayout, List<ItemInfo> cardInfos, int backScreen) {
        // Wrapped scan for a list. Every card must fit on one page. On a miss before backScreen,
        // that page's marks are released and the next page is tried from the first card again. The
        // final miss shows a toast and returns an empty map.
        ConcurrentHashMap<GridCell, ItemInfo> map = new ConcurrentHashMap<>();
        if (cellLayout == null || cardInfos == null) {
            Logger.err(TAG, "findVacantAreaFromStart params is invalid");
            return map;
        }
        int[] findVacant = new int[2];
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            Logger.err(TAG, "findVacantAreaFromStart launcher or workspace is invalid");
            return map;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();

        int currentScreen = workspace.getCurrentPage();
        // nextScreen: next screen of currentScreen
        int nextScreen = isRtl ? currentScreen - 1 : currentScreen + 1;
        boolean isCouldPlace = true;
        for (ItemInfo itemInfo : cardInfos) {
            isCouldPlace =
                    cellLayout.findCellForSpan(findVacant, itemInfo.getSpanX(), itemInfo.getSpanY());
            if (isCouldPlace) {
                itemInfo.setScreenId(workspace.getScreenIdByCellLayout(cellLayout))
                        .setCellX(findVacant[0]).setCellY(findVacant[1])
                        .setContainer(-100L);
                map.put(itemInfo.getGridCell(), itemInfo);
                // mark the cell as occupied
                cellLayout.markCellsAsOccupiedForGridCell(itemInfo.getGridCell(), GridOccupyStatus.Status.FINDING);
            } else {
                // The check reads currentScreen < backScreen in LTR and currentScreen > backScreen
                // in RTL, so the retry advances only while backScreen lies ahead.
                if (!isRtl ? currentScreen < backScreen : currentScreen > backScreen) {
                    resetCellsOccupied(cellLayout, map);
                    // go to next screen
                    CellLayout nextCellLayout = workspace.getScreenByIndex(nextScreen);
                    workspace.setCurrentScreen(nextScreen);
                    map.clear();
                    // recount
                    return findVacantAreaFromStart(isRtl, nextCellLayout, cardInfos, backScreen);
                }
                LauncherApplication.showToast(2131821459, Toast.LENGTH_SHORT);
                map.clear();
                return map;
            }
        }
        // On success the FINDING marks are released before returning, so the items keep their
        // assigned cells but this layout's grid no longer reserves them. This differs from
        // isFindItemCurPage, which leaves its marks in place.
        resetCellsOccupied(cellLayout, map);
        if (cardInfos.isEmpty()) {
            // nothing was placed on this screen, go to next screen and recount
            CellLayout nextCellLayout = workspace.getScreenByIndex(nextScreen);
            workspace.setCurrentScreen(nextScreen);
            return findVacantAreaFromStart(isRtl, nextCellLayout, cardInfos, backScreen);
        }
        Logger.info(TAG, "get result currentPage : " + currentScreen);
        return map;
    }

    /**
     * Sets every cell of each mapped GridCell back to FREE; the map itself is left as it is.
     */
    private static void resetCellsOccupied(CellLayout cellLayout, ConcurrentHashMap<GridCell, ItemInfo> map) {
        for (GridCell gridCell : map.keySet()) {
            cellLayout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.FREE);
        }
    }

    /**
     * Scrolls one page, then calls the callback with a null message after
     * PAGE_SNAP_ANIMATION_DURATION, so the next search runs once the page has had its snap
     * duration to settle.
     */
    private static void workspaceScrollRight(Workspace workspace, Handler.Callback callback) {
        workspace.scrollRight();
        workspace.postDelayed(() -> callback.handleMessage(null), workspace.PAGE_SNAP_ANIMATION_DURATION);
    }
}
