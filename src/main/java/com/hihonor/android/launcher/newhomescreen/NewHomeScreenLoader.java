/*
 * Rebuilds the launcher home screen by inserting a fresh page at the saved home rank and filling
 * it with preset widgets: a card stack, an assistant and a big folder. The favourites table is
 * renamed to a temp_ copy and a table is rebuilt from the layout. Presets are read from both
 * tables, then the rebuilt table is cleared and the temp_ copy renamed back. Page ids and item
 * screen values are renumbered to equal ranks, a page is opened at the home rank and the presets
 * are written there. For launcher types 1 and 4, items from the following page then fill free
 * cells.
 */
package com.hihonor.android.launcher.newhomescreen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import com.hihonor.launcher.cust.OccupiedItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * NewHomeScreenLoader adds a new home screen into the launcher database.
 */
public class NewHomeScreenLoader extends BaseHomeScreenLoader {
    private static final String TAG = "NewHomeScreenLoader";

    /**
     * Highest screen rank for the launcher type, set in updateScreenOrder as the workspace_screens
     * row count minus one. reOrderWorkspaceScreenIndex walks ranks 0 through this value, so
     * updateScreenOrder must run first. When that query returns no rows, the earlier value is
     * kept.
     */
    public long mMaxRankId;

    /**
     * Occupancy grid, indexed [row][column], for relaying the page after the new home.
     * newFillBlankPosition recreates it all free, so items that overflow the new page are packed
     * again from that page's top-left cell.
     */
    public boolean[][] mOriginalScreenMap;

    /**
     * Occupancy grid, indexed [row][column], of the new home page. Desktop items already placed
     * there are marked first, and leftover items are then fitted into the cells still free.
     */
    public boolean[][] mNewScreenMap;

    /**
     * Becomes true only when newRemoveBlankScreens actually deletes the workspace_screens row of
     * the page after the new home.
     */
    public boolean isSecondScreenDeleted = false;

    /**
     * When true, presets are placed after the old home's items instead of before them.
     * getOriginalHomeRestInfo also skips the assistant package. Within this class only
     * setAssistantLast(true) changes it, so once set it stays set for later calls on the same
     * instance.
     */
    public boolean mIsAssistantLast = false;

    /**
     * Only the database handle and helper are stored here. mContext is assigned by
     * createNewHomeScreen, which every step reading the context (grid sizes, preferences) relies
     * on.
     */
    public NewHomeScreenLoader(SQLiteDatabase db, DatabaseHelper databaseHelper) {
        mDb = db;
        mDatabaseHelper = databaseHelper;
    }

    /**
     * add new home screen at new data of database
     *
     * @param oldType old data type: 1 - has CardStack, 2 - has Assistant, 3 - neither, 4 - no weather app
     */
    public void createNewHomeScreen(Context context, int launcherType, int oldType, boolean isSupportMagicOs80) {
        // A null context stops the run before any table is touched. The favourites table name
        // resolved for the launcher type is the table that both build paths rename, rebuild and
        // restore.
        if (context == null) {
            Logger.err(TAG, "createNewHomeScreen fail for context null");
            return;
        }
        mContext = context;
        String layoutName = CellNumCalculator.getInstance(context).getFavoriteTableName(launcherType);
        // Both paths perform the same rebuild. createNewHomeScreenForMagicOS80 additionally calls
        // replaceTogetherHwApp, and it still renumbers pages when no presets are found.
        if (isSupportMagicOs80) {
            createNewHomeScreenForMagicOS80(layoutName, launcherType, oldType);
        } else {
            createNewHomeScreenByOldHome(layoutName, launcherType, oldType);
        }
    }

    /**
     * 从原desktop创建新homeScreen。
     */
    public final void createNewHomeScreenByOldHome(String layoutName, int launcherType, int oldType) {
        // update with new home screen
        int homeScreenRankInt = NewHomeScreenUtil.getHomeScreenIndex();
        // A result of -2 is treated as a failed query and ends the run. Any other negative value
        // is treated as an empty workspace_screens table, which is seeded and queried again. The
        // id itself is only logged; later steps work from the rank.
        int homeScreenId = (int) getScreenIdByScreenRank(homeScreenRankInt, launcherType);
        if (homeScreenId == -2) {
            Logger.info(TAG, "createNewHomeScreenByOldHome: catch some exception");
            return;
        } else if (homeScreenId < 0) {
            Logger.info(TAG, "createNewHomeScreenByOldHome: workspace_screen table is empty");
            NewHomeScreenUtil.initWorkSpaceScreenItem(mContext, launcherType);
            homeScreenId = (int) getScreenIdByScreenRank(homeScreenRankInt, launcherType);
        }
        Logger.info(TAG, "createNewHomeScreenByOldHome, homeRankId:" + homeScreenRankInt + " homeScreenId:"
                + homeScreenId);
        // 1. 将原表重命名为临时表
        String favoriteTableName = layoutName;
        String tempTable = "temp_" + favoriteTableName;
        // The current table is kept as temp_<name> so that the preset lookups can read the user's
        // old rows and the table can be renamed back later. If the rename fails, the run goes on
        // only when getTableContent does not report -1 for the temp_ table.
        if (!renameTableName(favoriteTableName, tempTable)) {
            Logger.err(TAG, "rename temp table failed, process temp table " + tempTable);
            if (mDatabaseHelper.getTableContent(tempTable, mDb) == -1) {
                return;
            }
        }
        // 2. 替换表
        mDatabaseHelper.checkNormalFavoritesTable(launcherType);
        // Presets are chosen by oldType from both the rebuilt table and temp_. workspace_screens
        // is still untouched at this point, so the home page id found by rank still matches the
        // screen values stored in temp_.
        List<DatabaseItemInfo> newScreenItems = getNewScreenItems(favoriteTableName, oldType, launcherType);
        // With no presets the rebuild is abandoned. The LOAD_SCREEN_FROM_FAVORIATE_TABLE flag for
        // this launcher type is set to false, the rebuilt table is cleared, and temp_ is renamed
        // back under the original name.
        if (CollectionUtil.isListEmpty(newScreenItems)) {
            Logger.err(TAG, "createNewHomeScreenByOldHome failed for home items empty.");
            setBackLoadScreenFromFavoriateTable(launcherType);
            mDatabaseHelper.clearTable(favoriteTableName, false);
            if (!renameTableName(tempTable, favoriteTableName)) {
                // 恢复prevTable失败
                Logger.err(TAG, " no layout file and restore temp table failed.");
                return;
            }
            return;
        }
        Logger.info(TAG, "createNewHomeScreenByOldHome, screenItems:" + newScreenItems);

        // 恢复prevTable
        mDatabaseHelper.clearTable(favoriteTableName, false);
        // The rebuilt table served only as a source of presets, and its rows are cleared here.
        // Presets taken from it therefore no longer exist as rows, so createHomeItems inserts them
        // with new ids. Presets taken from temp_ are updated in place.
        if (!renameTableName(tempTable, favoriteTableName)) {
            // 恢复prevTable失败
            Logger.err(TAG, "createNewHomeScreenByPresetLayout failed restore temp table failed.");
            return;
        }
        // Order matters here. Item screen values are converted from page ids to ranks while the
        // old ids still exist. reOrderWorkspaceScreenIndex then sets each id to its rank, so an
        // item's screen, its page id and its page rank end up as the same number when ranks run
        // from 0 without gaps.
        updateScreenOrder(mDb, favoriteTableName, launcherType); // 先更新后重新排序
        reOrderWorkspaceScreenIndex(launcherType);
        // Opens a page at the home rank whose id equals that rank. A failure is only logged and
        // the run continues.
        if (!updateWorkspaceScreens(mDb, launcherType, homeScreenRankInt, homeScreenRankInt)) {
            Logger.err(TAG, "createNewHomeScreenByOldHome failed.");
        }
        // update item screen
        if (!updateItemScreen(favoriteTableName, homeScreenRankInt)) {
            Logger.err(TAG, "createNewHomeScreenByOldHome failed for update screen err.");
            return;
        }
        // 重置cust的指针
        mDatabaseHelper.initUnihomeDrawerUiMaxIds();
        // After the shift, the old home is the page at rank + 1. Its id is where widgets with the
        // new card stack's package are deleted, and the source from which leftover items are
        // pulled onto the new page. A negative id makes newFillBlankPosition skip repacking.
        int secondScreenId = (int) getSecondScreenId(homeScreenRankInt, launcherType);
        Logger.info(TAG, "createNewHomeScreenByOldHome, secondScreenId:" + secondScreenId);
        // The home rank serves as the target screen because page ids now equal ranks.
        List<DatabaseItemInfo> databaseItemInfoList = createHomeItems(newScreenItems, favoriteTableName,
                homeScreenRankInt, secondScreenId, oldType, launcherType);

        // Only launcher types 1 and 4 repack. Free cells on the new page are filled from the old
        // home, and the old home is removed when nothing overflowed.
        if (launcherType == 1 || launcherType == 4) {
            boolean hasOverflow = newFillBlankPosition(favoriteTableName, databaseItemInfoList, homeScreenRankInt,
                    secondScreenId, launcherType);
            newRemoveBlankScreens(favoriteTableName, hasOverflow, launcherType, homeScreenRankInt, secondScreenId);
        }
    }

    /**
     * Runs the same steps as createNewHomeScreenByOldHome with two additions. replaceTogetherHwApp
     * runs on the restored table after the presets are written. When no presets are found, screens
     * are still renumbered, initUnihomeDrawerUiMaxIds is called and replaceTogetherHwApp runs
     * before returning.
     */
    public final void createNewHomeScreenForMagicOS80(String layoutName, int launcherType, int oldType) {
        // update with new home screen
        int homeScreenRankInt = NewHomeScreenUtil.getHomeScreenIndex();
        int homeScreenId = (int) getScreenIdByScreenRank(homeScreenRankInt, launcherType);
        if (homeScreenId == -2) {
            Logger.info(TAG, "createNewHomeScreenForMagicOS80: catch some exception");
            return;
        } else if (homeScreenId < 0) {
            Logger.info(TAG, "createNewHomeScreenForMagicOS80: workspace_screen table is empty");
            NewHomeScreenUtil.initWorkSpaceScreenItem(mContext, launcherType);
            homeScreenId = (int) getScreenIdByScreenRank(homeScreenRankInt, launcherType);
        }
        Logger.info(TAG, "createNewHomeScreenForMagicOS80, homeRankId:" + homeScreenRankInt + " homeScreenId:"
                + homeScreenId);
        // 1. 将原表重命名为临时表
        String favoriteTableName = layoutName;
        String tempTable = "temp_" + favoriteTableName;
        if (!renameTableName(favoriteTableName, tempTable)) {
            Logger.err(TAG, "rename temp table failed, process temp table " + tempTable);
            if (mDatabaseHelper.getTableContent(tempTable, mDb) == -1) {
                return;
            }
        }
        // 2. 替换表
        mDatabaseHelper.checkNormalFavoritesTable(launcherType);
        List<DatabaseItemInfo> newScreenItems = getNewScreenItems(favoriteTableName, oldType, launcherType);
        if (CollectionUtil.isListEmpty(newScreenItems)) {
            Logger.err(TAG, "createNewHomeScreenForMagicOS80 failed for home items empty.");
            setBackLoadScreenFromFavoriateTable(launcherType);
            mDatabaseHelper.clearTable(favoriteTableName, false);
            if (!renameTableName(tempTable, favoriteTableName)) {
                // 恢复prevTable失败
                Logger.err(TAG, " no layout file and restore temp table failed.");
                return;
            }
            // This abandoned run still leaves item screens and page ids renumbered to ranks, but
            // no new page is inserted.
            updateScreenOrder(mDb, favoriteTableName, launcherType);
            reOrderWorkspaceScreenIndex(launcherType);
            mDatabaseHelper.initUnihomeDrawerUiMaxIds();
            replaceTogetherHwApp(favoriteTableName, launcherType);
            return;
        }
        Logger.info(TAG, "createNewHomeScreenForMagicOS80, screenItems:" + newScreenItems);
        mDatabaseHelper.clearTable(favoriteTableName, false);
        if (!renameTableName(tempTable, favoriteTableName)) {
            // 恢复prevTable失败
            Logger.err(TAG, "createNewHomeScreenForMagicOS80 failed restore temp table failed.");
            return;
        }
        updateScreenOrder(mDb, favoriteTableName, launcherType); // 先更新后重新排序
        reOrderWorkspaceScreenIndex(launcherType);
        if (!updateWorkspaceScreens(mDb, launcherType, homeScreenRankInt, homeScreenRankInt)) {
            Logger.err(TAG, "createNewHomeScreenForMagicOS80 failed.");
        }
        // update item screen
        if (!updateItemScreen(favoriteTableName, homeScreenRankInt)) {
            Logger.err(TAG, "createNewHomeScreenForMagicOS80 failed for update screen err.");
            return;
        }
        // 重置cust的指针
        mDatabaseHelper.initUnihomeDrawerUiMaxIds();
        int secondScreenId = (int) getSecondScreenId(homeScreenRankInt, launcherType);
        Logger.info(TAG, "createNewHomeScreenForMagicOS80, secondScreenId:" + secondScreenId);
        List<DatabaseItemInfo> databaseItemInfoList = createHomeItems(newScreenItems, favoriteTableName,
                homeScreenRankInt, secondScreenId, oldType, launcherType);
        // Runs after the presets are written and before repacking, so whatever it changes in the
        // table is already in place when newFillBlankPosition reads the old home.
        replaceTogetherHwApp(favoriteTableName, launcherType);
        if (launcherType == 1 || launcherType == 4) {
            boolean hasOverflow = newFillBlankPosition(favoriteTableName, databaseItemInfoList, homeScreenRankInt,
                    secondScreenId, launcherType);
            newRemoveBlankScreens(favoriteTableName, hasOverflow, launcherType, homeScreenRankInt, secondScreenId);
        }
    }

    /**
     * 创建item
     */
    public final List<DatabaseItemInfo> createHomeItems(List<DatabaseItemInfo> screenItems, String layoutName,
            int targetScreenId, int originalScreenId, int oldType, int launcherType) {
        // Each preset is moved to targetScreenId and then written according to its type. Big
        // folders (10) and items carried over from temp_ are updated by their existing _id.
        // Presets from the rebuilt table get a fresh _id from generateNewId and are inserted. The
        // assistant keeps its id only for oldType 2; the card stack keeps its id only for oldType
        // 1.
        List<DatabaseItemInfo> originalHomeRestInfo = new ArrayList<>(8);
        try {
            for (int ii = 0; ii < screenItems.size(); ii++) {
                DatabaseItemInfo databaseItemInfo = screenItems.get(ii);
                databaseItemInfo.setScreen(targetScreenId);
                ContentValues contentValues = databaseItemInfo.toContentValues();
                int type = databaseItemInfo.getOccupiedItem().mItemType;
                switch (type) {
                    case 10:
                        Logger.info(TAG, " createHomeItems ITEM_TYPE_CARD_FOLDER ");
                        DatabaseUtils.dbUpdateById(mDb, layoutName, databaseItemInfo.getOccupiedItem().mId,
                                contentValues);
                        break;
                    case 11:
                        Logger.info(TAG, " createHomeItems Assistant ");
                        if (oldType == 2) {
                            // create assistant using old id, 助手之前已经存在过
                            DatabaseUtils.dbUpdateById(mDb, layoutName, databaseItemInfo.getOccupiedItem().mId,
                                    contentValues);
                        } else {
                            // create new assistant, update new id
                            // id需要重新生成
                            contentValues.put("_id", mDatabaseHelper.generateNewId(launcherType));
                            // The insert result is stored as the item's id, so placeIcon's later
                            // update by id reaches the inserted row.
                            long id = DatabaseUtils.dbInsertAndCheck(mDb, layoutName, null, contentValues);
                            databaseItemInfo.getOccupiedItem().mId = id;
                            Logger.info(TAG, " createHomeItems Assistant id " + id);
                        }
                        break;
                    case 4:
                        Logger.info(TAG, " createHomeItems CardStack ");
                        if (oldType == 1) {
                            // create card stack using old id
                            DatabaseUtils.dbUpdateById(mDb, layoutName, databaseItemInfo.getOccupiedItem().mId,
                                    contentValues);
                        } else {
                            // create new card stack, update new id
                            // id需要重新生成
                            contentValues.put("_id", mDatabaseHelper.generateNewId(launcherType));
                            long id = DatabaseUtils.dbInsertAndCheck(mDb, layoutName, null, contentValues);
                            databaseItemInfo.getOccupiedItem().mId = id;
                            Logger.info(TAG, "  createHomeItems CardStack id  " + id);
                            // 删除原界面上同包名的widget
                            String pkgName = databaseItemInfo.getOccupiedItem().mIntent.getComponent().getPackageName();
                            NewHomeScreenUtil.deleteWidgetsOnOldHome(mDb, layoutName, pkgName, originalScreenId);
                        }
                        break;
                    default:
                        // An item of unknown type is not written but is still returned, so it
                        // takes part in the occupancy map during repacking.
                        Logger.err(TAG, " createHomeItems has a unknown type item. ");
                        break;
                }
                originalHomeRestInfo.add(databaseItemInfo);
            }
        } catch (SQLException e) {
            Logger.err(TAG, "createHomeItems error");
        }
        return originalHomeRestInfo;
    }

    /**
     * hasOverflow is false when every item from the old home fit on the new page, or when there
     * was nothing to move. In that case the old home's page row is deleted, and desktop items on
     * later screens move back by one whether or not the delete removed a row. Either way the home
     * index is then saved and applied.
     */
    public final void newRemoveBlankScreens(String layoutName, boolean hasOverflow, int launcherType,
            int originalScreenRank, long originalScreenId) {
        boolean isDeleted = false;
        List<Long> dbGetAllScreenId = DatabaseHelper.dbGetAllScreenId(mDb, "workspace_screens", launcherType);
        Logger.info(TAG, "removeBlankScreens, dbGetAllScreenId:" + dbGetAllScreenId);

        if (!CollectionUtil.isListEmpty(dbGetAllScreenId)) {
            if (!hasOverflow) {
                isDeleted = dbDeleteScreenByScreenId(originalScreenId, launcherType) > 0;
                Logger.info(TAG, "removeBlankScreens screenRank id:" + originalScreenId + ",isDeleted:" + isDeleted);
                if (isDeleted) {
                    isSecondScreenDeleted = true;
                }
                updateFavoriteScreenId(layoutName, originalScreenId);// 删除homescreen2，homescreen2后面的icon的screen_id也要-1
            }
            // 更新原桌面ScreenId、homeScreenIndex
            resetDefaultScreen(originalScreenRank, launcherType);
        } else {
            // 删除空的homescreen2
            if (LauncherCustProvider.dbIsDesktopScreenEmpty(mDb, layoutName, originalScreenId)) {
                // With no page rows for the launcher type, the delete is tried only when the old
                // home holds no desktop items, and no item screens are shifted.
                isDeleted = dbDeleteScreenByScreenId(originalScreenId, launcherType) > 0;
                Logger.info(TAG, "removeBlankScreens screenRank id:" + originalScreenId + ",isDeleted:" + isDeleted);
            }
        }
    }

    /**
     * 将index及之后的screen后移一位，然后在index处插入新创建的screen
     */
    public final boolean updateWorkspaceScreens(SQLiteDatabase database, int launcherType, int screenId, int index) {
        // Ranks from index upward and ids from screenId upward each rise by one, which frees both
        // values for the new row. Example with ids and ranks 0,1,2 and screenId = index = 1: the
        // rows become (0,0), (2,2), (3,3), and then (1,1) is inserted. Returns true only when the
        // insert yields a row id of 0 or more.
        try {
            String sql = "UPDATE workspace_screens SET screenRank = (screenRank + 1) where screenRank >= " + index
                    + " and launcherType = " + launcherType;
            database.execSQL(sql);
            String sqlID = "UPDATE workspace_screens SET _id = (_id + 1) where _id >= " + screenId
                    + " and launcherType = " + launcherType;
            database.execSQL(sqlID);

            ContentValues values = new ContentValues();
            values.put("_id", String.valueOf(screenId));
            values.put("screenRank", index);
            values.put("launcherType", launcherType);
            long dbInsertAndCheck = DatabaseUtils.dbInsertAndCheck(database, "workspace_screens", null, values);

            return dbInsertAndCheck >= 0;
        } catch (SQLException e) {
            Logger.err(TAG, "updateWorkspaceScreens catch exception");
        }
        return false;
    }

    public final long getSecondScreenId(int originalScreenRank, int launcherType) {
        // Returns the page right after the given rank. Callers rely on this being the old home
        // once the new page occupies that rank.
        return getScreenIdByScreenRank(originalScreenRank + 1, launcherType);
    }

    /**
     * Returns true when at least one item could not fit on the new page and was laid out on the
     * following page instead. Returns false immediately when the following page does not exist (id
     * below 0). originalScreenId receives the home rank from both callers.
     */
    public final boolean newFillBlankPosition(String layoutName, List<DatabaseItemInfo> screenItems,
            long originalScreenId, long secondScreenId, int launcherType) {
        Logger.info(TAG, "newFillBlankPosition: second screen id : " + secondScreenId);

        if (secondScreenId < 0) {
            return false;
        }

        List<DatabaseItemInfo> originalHomeRestInfo;
        List<DatabaseItemInfo> secondArrangedIconList;
        boolean hasRemaining = false;

        // In normal mode, the presets already on the new page occupy cells first, and the old
        // home's desktop items fill the gaps, read top to bottom and left to right. Assistant-last
        // mode reverses this. The old home's desktop items are first moved onto the new page in
        // the database and keep their cells, and the presets are then placed into what is left.
        if (!mIsAssistantLast) {
            originalHomeRestInfo = screenItems;
            secondArrangedIconList = getOriginalHomeRestInfo(layoutName, (int) secondScreenId);
        } else {
            secondArrangedIconList = new LinkedList<>(screenItems);
            updateHomeItems(layoutName, originalScreenId, secondScreenId);
            // The assistant is left out of this read, so the position it was just written to does
            // not block cells before it is placed again.
            originalHomeRestInfo = getOriginalHomeRestInfo(layoutName, (int) originalScreenId);
        }

        // 待放置的图标列表不为空时才进行排布
        if (secondArrangedIconList.size() > 0) {
            // Both grids are sized [rows][columns] from the launcher type's cell counts and are
            // rebuilt on every call.
            int[] cellNum = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
            int maxX = cellNum[0];
            int maxY = cellNum[1];
            mNewScreenMap = new boolean[maxY][maxX];
            mOriginalScreenMap = new boolean[maxY][maxX];
            // 标记已占用的位置
            for (int i = 0; i < originalHomeRestInfo.size(); i++) {
                final DatabaseItemInfo databaseItemInfo = originalHomeRestInfo.get(i);
                // Only desktop items (container -100) occupy cells. An item lying outside the grid
                // is queued for placement instead of being marked. Example: with 4 columns, cellX
                // 3 and spanX 2 give 3 + 2 > 4, so the item is queued.
                if (databaseItemInfo.getContainer() == -100) {
                    int cellY = databaseItemInfo.getOccupiedItem().mCellY;
                    int cellX = databaseItemInfo.getOccupiedItem().mCellX;
                    int spanY = databaseItemInfo.getOccupiedItem().mSpanY;
                    int spanX = databaseItemInfo.getOccupiedItem().mSpanX;
                    if (isForbidOccupied(cellY, cellX, spanY, spanX, maxY, maxX)) {
                        Logger.warn(TAG, " error databaseItemInfo: " + databaseItemInfo.toString());
                        secondArrangedIconList.add(databaseItemInfo);
                        continue;
                    }

                    for (int ii = cellY; ii < cellY + spanY; ii++) {
                        for (int jj = cellX; jj < cellX + spanX; jj++) {
                            mNewScreenMap[ii][jj] = true;
                        }
                    }
                }
            }

            // 当前line是屏的行数，不是硬件上的
            for (int line = 0; line < maxY; line++) {
                Logger.info(TAG, "newFillBlankPosition: maps: " + Arrays.toString(mNewScreenMap[line]));
            }

            for (int i = 0; i < secondArrangedIconList.size(); i++) {
                final DatabaseItemInfo databaseItemInfo = secondArrangedIconList.get(i);
                // An assistant wider than 3 columns is set to exactly the row width. Example: on a
                // 6-column grid a 4-wide assistant becomes 6 wide, a 3-wide one is left alone, and
                // on a 4-column grid a 5-wide one becomes 4 wide.
                if (databaseItemInfo.getOccupiedItem().mSpanX > 3
                        && databaseItemInfo.getOccupiedItem().mSpanX != maxX
                        && databaseItemInfo.getOccupiedItem().mItemType == 11) {
                    // 控制assistant的spanx
                    databaseItemInfo.getOccupiedItem().mSpanX = maxX;
                }
                // The new page is the first choice; its id is the old home id minus one because
                // ids are consecutive ranks. An item that does not fit goes to the old home,
                // packed from its top-left cell, and marks the result as overflowing. An item that
                // fits nowhere keeps its stored row values.
                boolean placed = placeIcon(layoutName, mNewScreenMap, databaseItemInfo, maxY, maxX,
                        (int) secondScreenId - 1);
                for (int line = 0; line < maxY; line++) {
                    Logger.info(TAG, "newFillBlankPosition: newScreenMap: " + Arrays.toString(mNewScreenMap[line]));
                }
                if (!placed) { // 原桌面存放
                    placed = placeIcon(layoutName, mOriginalScreenMap, databaseItemInfo, maxY, maxX,
                            (int) secondScreenId);
                    hasRemaining = true;
                    if (!placed) {
                        Logger.warn(TAG, "newFillBlankPosition cannot find a proper location to place ");
                        continue;
                    }
                }
            }
        } else {
            Logger.info(TAG, "newFillBlankPosition: secondArrangedIconList is none.");
        }
        return hasRemaining;
    }

    /**
     * Moves every desktop item whose screen equals index onto toScreenId in one statement. Both
     * values are concatenated into the SQL as numbers, and errors are only logged.
     */
    public final void updateHomeItems(String table, long toScreenId, long index) {
        try {
            String sql = "UPDATE " + table + " SET screen = " + toScreenId + " WHERE screen = " + index
                    + " AND container = -100";
            mDb.execSQL(sql);
        } catch (SQLException e) {
            Logger.err(TAG, "updateItemScreen error");
        }
    }

    /**
     * mapRow 和 mapColumn 为屏幕的行数和列数
     */
    public final boolean placeIcon(String layoutName, boolean[][] maps, DatabaseItemInfo databaseItemInfo, int mapRow,
            int mapColumn, int toScreenId) {
        // Uses a first-fit scan: rows top to bottom, columns left to right, taking the first
        // origin where the whole span is free. Rows or columns where the span would run past the
        // grid end that part of the scan. Example: on a 4x4 grid with row 0 full, a 2x2 item fails
        // on row 0, fits at row 1, column 0 if those cells are free, and gets cellX 0, cellY 1.
        boolean placed = false;
        final int tempWidth = databaseItemInfo.getOccupiedItem().mSpanX;
        final int tempHeight = databaseItemInfo.getOccupiedItem().mSpanY;
        for (int line = 0; line < mapRow; line++) {
            // 需要从上到下排满屏幕，防止出现空洞
            if (line + tempHeight > mapRow) {
                break;
            }
            for (int column = 0; column < mapColumn; column++) {
                // 需要从左到右排满
                if (column + tempWidth > mapColumn) {
                    break;
                }
                if (!maps[line][column]) {
                    // 检查指定位置是否全部空闲
                    boolean empty = true;
                    for (int ii = line; ii < (line + tempHeight); ii++) {
                        for (int jj = column; jj < (column + tempWidth); jj++) {
                            if (maps[ii][jj]) {
                                empty = false;
                                break;
                            }
                        }
                    }

                    if (empty) {
                        for (int ii = line; ii < (line + tempHeight); ii++) {
                            for (int jj = column; jj < (column + tempWidth); jj++) {
                                maps[ii][jj] = true;
                            }
                        }

                        databaseItemInfo.setScreen(toScreenId);
                        databaseItemInfo.setCellX(column);
                        databaseItemInfo.setCellY(line);

                        ContentValues contentValues = databaseItemInfo.toContentValues();
                        long result = DatabaseUtils.dbUpdateById(mDb, layoutName,
                                databaseItemInfo.getOccupiedItem().mId, contentValues);
                        // The item counts as placed even when the update changes no row, because
                        // its cells are already marked in the grid.
                        if (result > 0) {
                            Logger.info(TAG, "newFillBlankPosition: update success, contentValues: " + contentValues);
                        }
                        placed = true;
                        break;
                    }
                }
            }
            if (placed) {
                break;
            }
        }

        return placed;
    }

    /**
     * Builds a map from page id to rank for the launcher type. It then rewrites the screen value
     * of every desktop item from id to rank. Example: pages (id 5, rank 0) and (id 2, rank 1) turn
     * screen 5 into 0 and screen 2 into 1. The page query uses the db argument, while the item
     * query and the updates use mDb.
     */
    public final void updateScreenOrder(SQLiteDatabase db, String layoutName, int launcherType) {
        Cursor cursorScreen = null;
        Cursor cursorItem = null;
        Map<Integer, Integer> screenMap = new HashMap<>();
        List<FavoriteItem> favoriteItemList = new ArrayList<>();
        try {
            cursorScreen = db.query("workspace_screens",
                    new String[] { "_id", "screenRank" },
                    "launcherType = ?", new String[] { String.valueOf(launcherType) }, null, null,
                    "screenRank");
            if (cursorScreen != null && cursorScreen.getCount() > 0) {
                while (cursorScreen.moveToNext()) {
                    final int id = cursorScreen.getInt(cursorScreen.getColumnIndexOrThrow("_id"));
                    final int rank = cursorScreen
                            .getInt(cursorScreen.getColumnIndexOrThrow("screenRank"));
                    screenMap.put(id, rank);
                }
                mMaxRankId = screenMap.size() - 1;
            }

            cursorItem = mDb.query(layoutName, new String[] { "_id", "screen" },
                    "container = ?", new String[] { String.valueOf(-100) },
                    null, null, null);
            if (cursorItem != null && cursorItem.getCount() > 0) {
                final int idIndex = cursorItem.getColumnIndexOrThrow("_id");
                final int positionIndex = cursorItem.getColumnIndexOrThrow("screen");
                while (cursorItem.moveToNext()) {
                    final long itemId = cursorItem.getLong(idIndex);
                    final int position = cursorItem.getInt(positionIndex);
                    FavoriteItem item = new FavoriteItem(itemId, position);
                    favoriteItemList.add(item);
                }
            }
        } catch (SQLException e) {
            // After an SQLException, the items read so far are still remapped using whatever part
            // of the map was built.
            Logger.err(TAG + "dbGetAllScreenId() occurs a exception");
        } finally {
            if (cursorScreen != null) {
                cursorScreen.close();
            }
            if (cursorItem != null) {
                cursorItem.close();
            }
        }

        for (FavoriteItem item : favoriteItemList) {
            // An item whose screen id is absent from the map is put on screen 0.
            Integer newPosition = screenMap.get(item.getScreen());
            item.setScreen(newPosition == null ? 0 : newPosition);
            ContentValues values = new ContentValues();
            values.put("_id", item.getId());
            values.put("screen", item.getScreen());
            String whereClause = "_id = ?";
            String[] whereArgs = new String[] { String.valueOf(item.getId()) };
            mDb.update(layoutName, values, whereClause, whereArgs);
        }
    }

    /**
     * Closes the gap left by a deleted page: desktop items on screens after index move back by
     * one. Only the item table changes; workspace_screens rows are not renumbered here.
     */
    public final void updateFavoriteScreenId(String table, long index) {
        try {
            String sql = "UPDATE " + table + " SET screen = (screen - 1) WHERE screen > " + index
                    + " AND container = -100";
            mDb.execSQL(sql);
        } catch (SQLException e) {
            Logger.err(TAG, "updateItemScreen error");
        }
    }

    public final void resetDefaultScreen(long defaultScreenId, int launcherType) {
        // Looks up the rank of the given page id and saves it as the home index. When a Launcher
        // and its workspace exist, that rank also becomes the default page. A missing row yields
        // -1, which is saved as it is.
        int screenRank = (int) getScreenRankByScreenId(defaultScreenId, launcherType);
        Logger.info(TAG,
                String.format(Locale.ROOT, "resetDefaultScreen homeScreenRank:%d, homeScreenId:%d", screenRank,
                        defaultScreenId));
        CustUtils.saveHomeScreenIndex(screenRank);
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                workspace.setDefaultPage(screenRank);
            }
        }
    }

    /**
     * For each rank i from 0 to mMaxRankId, the row at that rank gets _id = i, so ids come to
     * equal ranks. Example: ids 7, 3, 9 at ranks 0, 1, 2 become 0, 1, 2. A rank with no row
     * matches nothing, and a failed update is logged and the loop moves on.
     */
    public final void reOrderWorkspaceScreenIndex(int launcherType) {
        // Update screensRank
        for (int i = 0; i <= mMaxRankId; i++) {
            try {
                ContentValues values = new ContentValues();
                values.put("_id", i);
                values.put("screenRank", i);
                String whereClause = "screenRank = ? and launcherType = ?";
                String[] whereArgs = new String[] { String.valueOf(i), String.valueOf(launcherType) };
                mDb.update("workspace_screens", values, whereClause, whereArgs);

            } catch (SQLException e) {
                Logger.err(TAG, "reOrderWorkspaceScreenIndex exception");
            }
        }
    }

    /**
     * Returns the number of rows deleted, or 0 when the delete throws.
     */
    private int dbDeleteScreenByScreenId(long screenId, int launcherType) {
        try {
            return mDb.delete("workspace_screens", "_id = ? and launcherType = ?",
                    new String[] { String.valueOf(screenId), String.valueOf(launcherType) });
        } catch (SQLException e) {
            Logger.err("OtaNewHomeScreenLoader ", "dbDeleteItemByScreenIndex meets some exception." + e);
        }
        return 0;
    }

    /**
     * Returns -1 when no row matches the id and launcher type, or when the query throws.
     */
    private long getScreenRankByScreenId(long screenId, int launcherType) {
        long screenRank = -1;
        final String[] projection = { "screenRank" };
        final String selection = "_id = ? and launcherType = ?";
        final String[] selectionArgs = new String[] { String.valueOf(screenId), String.valueOf(launcherType) };
        Cursor c = null;
        try {
            c = mDb.query("workspace_screens", projection, selection, selectionArgs, null, null,
                    null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    final int screenRankIndex = c.getColumnIndexOrThrow("screenRank");
                    screenRank = c.getLong(screenRankIndex);
                }
            }
        } catch (SQLException e) {
            Logger.err("OtaNewHomeScreenLoader ", "getScreenIdByScreenRank error.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return screenRank;
    }

    /**
     * Reads the desktop items on one screen, ordered by row and then column. The ordering comes
     * from the ORDER BY written into the selection string, since no orderBy argument is passed.
     * Returns an empty list when nothing matches or the query fails.
     */
    public final LinkedList<DatabaseItemInfo> getOriginalHomeRestInfo(String layoutName, int screenId) {
        LinkedList<DatabaseItemInfo> originalHomeRestInfo = new LinkedList<>();
        Cursor cursor = null;
        String sortBy = " screen = ? and container = ? order by cellY ASC, cellX ASC ";
        String[] selectionArgs = { String.valueOf(screenId), String.valueOf(-100) };
        try {
            cursor = mDb.query(layoutName, NewHomeScreenUtil.ITEM_DATABASE_INFO, sortBy, selectionArgs, null, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DatabaseItemInfo databaseItemInfo = new DatabaseItemInfo();
                    databaseItemInfo.fillItemInfoFromCursor(cursor);
                    // 需要排除掉Assistant
                    Intent intent = databaseItemInfo.getOccupiedItem().mIntent;
                    if (mIsAssistantLast && intent != null && intent.getComponent() != null && TextUtils
                            .equals(intent.getComponent().getPackageName(), "com.hihonor.assistant")) {
                        continue;
                    }
                    originalHomeRestInfo.add(databaseItemInfo);
                }
            }
        } catch (SQLException e) {
            Logger.err(TAG, "getScreenItems error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return originalHomeRestInfo;
    }

    /**
     * Returns the first item of the table whose intent opens the package, or null.
     */
    public final DatabaseItemInfo getDatabaseItemInfo(String layoutName, String packageName) {
        Cursor cursor = null;
        try {
            // Scans every row with a non-null intent, across all screens and containers. It
            // returns the first row whose component package matches, and passes over rows whose
            // intent has no component. Null is also returned after an SQLException.
            cursor = mDb.query(layoutName, NewHomeScreenUtil.ITEM_DATABASE_INFO, "intent is not null", null,
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DatabaseItemInfo databaseItemInfo = new DatabaseItemInfo();
                databaseItemInfo.fillItemInfoFromCursor(cursor);
                Intent intent = databaseItemInfo.getOccupiedItem().mIntent;
                if (intent != null && intent.getComponent() != null
                        && TextUtils.equals(intent.getComponent().getPackageName(), packageName)) {
                    return databaseItemInfo;
                }
            }
        } catch (SQLException e) {
            Logger.err(TAG, "getDatabaseItemInfo error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * screen >= index 的item后移一屏，空出的screen需要使用
     * {@link #updateWorkspaceScreens(SQLiteDatabase, int, int, int)} 插入
     */
    public final boolean updateItemScreen(String layoutName, int index) {
        // Only desktop items (container -100) move; rows with any other container keep their
        // screen. Example: with index 1, screens 1 and 2 become 2 and 3, leaving screen 1 empty.
        // Returns false only when the statement throws.
        boolean updateItemScreenResult = false;
        try {
            String sql = "UPDATE " + layoutName + " SET screen = (screen + 1) WHERE screen >= " + index
                    + " AND container = -100";
            mDb.execSQL(sql);
            updateItemScreenResult = true;
        } catch (SQLException e) {
            Logger.err(TAG, "updateItemScreen error");
        }
        return updateItemScreenResult;
    }

    /**
     * 根据旧数据类型获取新主屏的预置项
     */
    public final List<DatabaseItemInfo> getNewScreenItems(String layoutName, int oldType, int launcherType) {
        List<DatabaseItemInfo> screenItems = new ArrayList<>(8);
        // An unknown oldType returns an empty list, which makes the caller abandon the rebuild.
        // Types 1 and 4 both go through presetAssistant, which tells them apart by oldType.
        switch (oldType) {
            case 1:
                // 有卡
                Logger.info(TAG, "user screen has a cardStack,but no assistant !");
                screenItems = presetAssistant(layoutName, oldType, launcherType);
                break;
            case 2:
                // 有助手
                Logger.info(TAG, "user screen has at least one assistant,but no cardStack !");
                screenItems = presetCardStack(layoutName, launcherType);
                break;
            case 3:
                // 卡片，助手都没有
                Logger.info(TAG, "user screen has no cardStack or assistant !");
                screenItems = presetBoth(layoutName, launcherType);
                break;
            case 4:
                // weather has gone，没有卡片、助手的产品
                Logger.info(TAG, "user screen has no cardStack or assistant but no weather APK !");
                screenItems = presetAssistant(layoutName, oldType, launcherType);
                break;
            default:
                Logger.warn(TAG, "cannot find correct old data type!");
                break;
        }
        return screenItems;
    }

    /**
     * Both presets come from screen 0 of the rebuilt table, and exactly two matches are required;
     * any other count returns an empty list. On a pad the pair is returned as it is. On a phone
     * the type 11 item is moved to cell (0,2), and the first 2x2 big folder from the old home in
     * temp_ is added at (2,2).
     */
    public final List<DatabaseItemInfo> presetBoth(String layoutName, int launcherType) {
        List<DatabaseItemInfo> databaseItemInfos = new ArrayList<>(8);
        List<DatabaseItemInfo> stacksAndAssistants;
        List<DatabaseItemInfo> folders;
        if (Utilities.isPurePad()) {
            // 预置卡片和助手
            stacksAndAssistants = presetModule(layoutName,
                    "screen = 0 and container = -100 and (intent like ? or intent like ?)",
                    new String[] { "%widget.honorimmersion.HonorImmersionProvider%", "%com.hihonor.assistant%" });
            if (stacksAndAssistants.size() != 2) {
                return databaseItemInfos;
            }
            return stacksAndAssistants;
        } else {
            // 预置卡片和助手
            stacksAndAssistants = presetModule(layoutName,
                    "screen = 0 and container = -100 and (intent like ? or intent like ?)",
                    new String[] { "%widget.honorimmersion.HonorImmersionProvider%",
                            "%recommend.provider.Recommend22WidgetProvider%" });
            if (stacksAndAssistants.size() != 2) {
                return databaseItemInfos;
            }
            databaseItemInfos.addAll(stacksAndAssistants);
            for (int ii = 0; ii < databaseItemInfos.size(); ii++) {
                DatabaseItemInfo databaseItemInfo = databaseItemInfos.get(ii);
                OccupiedItemInfo occupiedItemInfo = databaseItemInfo.getOccupiedItem();
                if (occupiedItemInfo.mItemType == 11) {
                    occupiedItemInfo.mCellX = 0;
                    occupiedItemInfo.mCellY = 2;
                }
            }
            // folder
            int newScreenRank = NewHomeScreenUtil.getHomeScreenIndex();
            // The home rank is looked up before workspace_screens is renumbered, so this id
            // matches the screen values stored in temp_.
            long newScreenId = getScreenIdByScreenRank(newScreenRank, launcherType);
            int screen = (int) newScreenId;
            String temp = "temp_" + layoutName;
            String[] selection = { String.valueOf(screen), String.valueOf(-100), String.valueOf(10) };
            folders = findInnerModule(temp, selection);
            if (folders.size() <= 0) {
                // 没有大文件夹，正常放置
                Logger.info(TAG, " original home screen has no bigFolder!");
                return databaseItemInfos;
            }
            Logger.info(TAG, " original home screen has bigFolders.");
            DatabaseItemInfo databaseItemInfo = folders.get(0);
            databaseItemInfo.getOccupiedItem().mCellX = 2;
            databaseItemInfo.getOccupiedItem().mCellY = 2;
            databaseItemInfos.add(databaseItemInfo);
        }
        return databaseItemInfos;
    }

    public final List<DatabaseItemInfo> presetCardStack(String layoutName, int launcherType) {
        List<DatabaseItemInfo> databaseItemInfos = new ArrayList<>(8);
        // The card stack must be the single desktop match in the rebuilt table, otherwise nothing
        // is preset. The user's assistant is then taken from the old home in temp_. Without an
        // assistant, only the card stack is returned.
        List<DatabaseItemInfo> databaseItemInfosCardStack = presetModule(layoutName,
                " container = -100 and intent like ?",
                new String[] { "%widget.honorimmersion.HonorImmersionProvider%" });
        if (databaseItemInfosCardStack.size() != 1) {
            Logger.info(TAG, " cannot get a right cardStack.");
            return databaseItemInfos;
        }
        databaseItemInfos.addAll(databaseItemInfosCardStack);
        // 预置卡片，沿用原主屏上的助手
        DatabaseItemInfo newItemInfo;
        List<DatabaseItemInfo> assistant;
        int newScreenRank = NewHomeScreenUtil.getHomeScreenIndex();
        long newScreenId = getScreenIdByScreenRank(newScreenRank, launcherType);
        int screen = (int) newScreenId;
        String temp = "temp_" + layoutName;
        if (Utilities.isPurePad()) {
            assistant = presetModule(temp, " screen = ? and container = -100 and intent like ?",
                    new String[] { "" + screen, "%com.hihonor.assistant%" });
        } else {
            assistant = presetModule(temp, " screen = ? and container = -100 and intent like ?",
                    new String[] { "" + screen, "%recommend.provider.Recommend22WidgetProvider%" });
        }
        if (assistant.size() <= 0) {
            Logger.info(TAG, " home screen has no assistant.");
            return databaseItemInfos;
        }
        // On a pad, the user's assistant takes the cell of the rebuilt layout's assistant, moved
        // one column left if its own width would pass the last column. Example: with 8 columns,
        // layout x 4 and user span 5, 4 + 5 > 8, so x becomes 3. Any count other than one layout
        // assistant drops the whole preset, card stack included.
        if (Utilities.isPurePad()) {
            DatabaseItemInfo originalAssistantInfo = assistant.get(0);
            List<DatabaseItemInfo> assistants = presetModule(layoutName,
                    " container = -100 and intent like ?", new String[] { "%com.hihonor.assistant%" });
            if (assistants.size() != 1) {
                Logger.info(TAG, " Pad cannot get a proper assistant to place user's assistant.");
                return new ArrayList<>(8);
            }
            DatabaseItemInfo newItemInfoInner = assistants.get(0);
            // 1.判断所放置的assistant在第一页位置是否越界
            int[] cellNum = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
            if (newItemInfoInner.getOccupiedItem().mCellX + originalAssistantInfo.getOccupiedItem().mSpanX > cellNum[0]) {
                originalAssistantInfo.getOccupiedItem().mCellX = newItemInfoInner.getOccupiedItem().mCellX - 1;
            } else {
                originalAssistantInfo.getOccupiedItem().mCellX = newItemInfoInner.getOccupiedItem().mCellX;
            }

            originalAssistantInfo.getOccupiedItem().mCellY = newItemInfoInner.getOccupiedItem().mCellY;
            databaseItemInfos.add(originalAssistantInfo);
            return databaseItemInfos;
        } else {
            // On a phone, the user's assistant goes to (0,2), and the first 2x2 big folder on the
            // old home, if there is one, goes to (2,2).
            newItemInfo = assistant.get(0);
            newItemInfo.getOccupiedItem().mCellX = 0;
            newItemInfo.getOccupiedItem().mCellY = 2;
            databaseItemInfos.add(newItemInfo);
            List<DatabaseItemInfo> bigFolder = findInnerModule(temp, new String[] { String.valueOf(screen),
                    String.valueOf(-100), String.valueOf(10) });
            if (bigFolder.size() <= 0) {
                // 没有大文件夹,只放助手
                Logger.info(TAG, " original home screen has no bigFolder!");
            } else {
                Logger.info(TAG, " original home screen has bigFolders.");
                DatabaseItemInfo originalBigFolder = bigFolder.get(0);
                originalBigFolder.getOccupiedItem().mCellX = 2;
                originalBigFolder.getOccupiedItem().mCellY = 2;
                databaseItemInfos.add(originalBigFolder);
            }
        }
        return databaseItemInfos;
    }

    /**
     * For oldType 4 a new assistant is preset with oldType -1. Otherwise the card stack in temp_
     * decides the outcome. No card stack, or one that is not on the old home, gives a new
     * assistant with -1. More than one card stack gives nothing. A single card stack on the old
     * home is kept at (0,0) with the assistant preset after it, or nothing at all when no
     * assistant is found.
     */
    public final List<DatabaseItemInfo> presetAssistant(String layoutName, int oldType, int launcherType) {
        String selection;
        List<DatabaseItemInfo> databaseItemInfos = new ArrayList<>(8);
        int newScreenRank = NewHomeScreenUtil.getHomeScreenIndex();
        long newScreenId = getScreenIdByScreenRank(newScreenRank, launcherType);
        int screen = (int) newScreenId;
        if (oldType == 4) {
            // 没有卡片 助手是新建
            selection = " container = -100 and intent like ?";
            databaseItemInfos = presetAssistantWithFolder(layoutName, selection, screen, -1);
        } else {
            String temp = "temp_" + layoutName;

            List<DatabaseItemInfo> originalCardStack = presetModule(temp,
                    " container = -100 and intent like ?",
                    new String[] { "%widget.honorimmersion.HonorImmersionProvider%" });
            if (originalCardStack.size() != 1) {
                Logger.warn(TAG, " originalCardStack's number is not correct!");
                if (originalCardStack.size() == 0) {
                    // 原界面没有卡片，助手是新建
                    selection = " container = -100 and intent like ?";
                    databaseItemInfos.addAll(presetAssistantWithFolder(layoutName, selection, screen, -1));
                }
                return databaseItemInfos;
            }
            DatabaseItemInfo originalCardStackItemInfo = originalCardStack.get(0);
            if (originalCardStackItemInfo.getScreen() != screen) {
                // 卡片不在主屏上，助手是新建
                selection = " container = -100 and intent like ?";
                databaseItemInfos.addAll(presetAssistantWithFolder(layoutName, selection, screen, -1));
            } else {
                // 卡片在主屏上：沿用原卡片并预置助手
                selection = " container = -100 and intent like ?";
                List<DatabaseItemInfo> assistantWithFolder = presetAssistantWithFolder(layoutName, selection, screen, oldType);
                if (assistantWithFolder.size() == 0) {
                    return databaseItemInfos;
                }
                originalCardStackItemInfo.setCellX(0);
                originalCardStackItemInfo.setCellY(0);
                databaseItemInfos.add(originalCardStackItemInfo);
                databaseItemInfos.addAll(assistantWithFolder);
            }
        }
        return databaseItemInfos;
    }

    /**
     * oldType -1 marks a newly created assistant. On a pad it turns on assistant-last mode even
     * when the lookup then finds nothing, and the single assistant match is returned, otherwise an
     * empty list. On a phone exactly one Recommend22 widget match is required. Without a 2x2 big
     * folder, that widget is either left for assistant-last placement (-1) or set to (0,2). With a
     * folder, the widget goes to column 0 and the folder to column 2, on the folder's row for -1
     * and on row 2 otherwise.
     */
    public final List<DatabaseItemInfo> presetAssistantWithFolder(String layoutName, String selection,
            int screenId, int oldType) {
        List<DatabaseItemInfo> databaseItemInfosAssistantWithFolder = new ArrayList<>(8);
        List<DatabaseItemInfo> originalAssistantWithFolderList;
        if (Utilities.isPurePad()) {
            if (oldType == -1) {
                setAssistantLast(true);
            }
            originalAssistantWithFolderList = presetModule(layoutName, selection,
                    new String[] { "%com.hihonor.assistant%" });
            if (originalAssistantWithFolderList.size() == 1) {
                return originalAssistantWithFolderList;
            }
        } else {
            originalAssistantWithFolderList = presetModule(layoutName,
                    selection, new String[] { "%recommend.provider.Recommend22WidgetProvider%" });
            if (originalAssistantWithFolderList.size() != 1) {
                return databaseItemInfosAssistantWithFolder;
            }
            DatabaseItemInfo originalAssistantItemInfo = originalAssistantWithFolderList.get(0);
            String temp = "temp_" + layoutName;
            List<DatabaseItemInfo> originalHomeRestInfoInner = findInnerModule(temp,
                    new String[] { String.valueOf(screenId), String.valueOf(-100), String.valueOf(10) });
            if (originalHomeRestInfoInner.size() <= 0) {
                Logger.info(TAG, " original home screen has no bigFolder!");
                if (oldType == -1) {
                    setAssistantLast(true);
                } else {
                    originalAssistantItemInfo.getOccupiedItem().mCellX = 0;
                    originalAssistantItemInfo.getOccupiedItem().mCellY = 2;
                }
                databaseItemInfosAssistantWithFolder.add(originalAssistantItemInfo);
            } else {
                Logger.info(TAG, " original home screen has bigFolders.");
                DatabaseItemInfo originalBigFolder = originalHomeRestInfoInner.get(0);
                if (oldType == -1) {
                    originalAssistantItemInfo.getOccupiedItem().mCellY = originalBigFolder.getOccupiedItem().mCellY;
                } else {
                    originalAssistantItemInfo.getOccupiedItem().mCellY = 2;
                    originalBigFolder.getOccupiedItem().mCellY = 2;
                }
                originalAssistantItemInfo.getOccupiedItem().mCellX = 0;
                originalBigFolder.getOccupiedItem().mCellX = 2;
                databaseItemInfosAssistantWithFolder.add(originalAssistantItemInfo);
                databaseItemInfosAssistantWithFolder.add(originalBigFolder);
            }
        }
        return databaseItemInfosAssistantWithFolder;
    }

    /**
     * Looks up 2x2 items on one screen. strings supplies, in order, the screen, the container and
     * the item type; callers pass -100 and 10. Results are ordered by row and then column, so
     * index 0 is the top-left match.
     */
    public final List<DatabaseItemInfo> findInnerModule(String layoutName, String[] strings) {
        List<DatabaseItemInfo> originalHomeRestInfoInner = new ArrayList<>(8);
        Cursor cursor = null;
        try {
            cursor = mDb.query(layoutName, NewHomeScreenUtil.ITEM_DATABASE_INFO,
                    " screen = ? and container = ? and itemType = ? and spanX = 2 and spanY = 2 order by cellY ASC,cellX ASC ",
                    strings, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DatabaseItemInfo databaseItemInfo = new DatabaseItemInfo();
                    databaseItemInfo.fillItemInfoFromCursor(cursor);
                    originalHomeRestInfoInner.add(databaseItemInfo);
                }
            }
        } catch (SQLException e) {
            Logger.err(TAG, "getItemInfoByDbId meet exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return originalHomeRestInfoInner;
    }

    public void setAssistantLast(boolean isAssistant) {
        this.mIsAssistantLast = isAssistant;
    }

    /**
     * 重命名数据表
     *
     * @param origin 原表名
     * @param temp 新表名
     */
    public final boolean renameTableName(String origin, String temp) {
        // Returns false when SQLite rejects the rename, for example when origin is missing or a
        // table named temp already exists. IllegalStateException is also caught, as raised by a
        // closed database.
        try {
            String renameCommand = "ALTER TABLE " + origin + " RENAME TO " + temp;
            mDb.execSQL(renameCommand);
            return true;
        } catch (SQLException | IllegalStateException e) {
            Logger.err(TAG, "renameTableName rename table failed, e:" + e.getMessage());
            return false;
        }
    }

    public final void setBackLoadScreenFromFavoriateTable(int launcherType) {
        // Writes false under this launcher type's key. commit() stores it synchronously, so the
        // flag is saved before the caller continues.
        SharedPreferences sp = mContext.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("LOAD_SCREEN_FROM_FAVORIATE_TABLE" + launcherType, false);
        editor.commit();
    }

    /**
     * Pairs a favourites row id with its screen value while updateScreenOrder converts screen ids
     * to ranks.
     */
    public static class FavoriteItem {
        public long id;

        public int screen;
        public FavoriteItem(long id, int screen) {
            this.id = id;
            this.screen = screen;
        }
        public long getId() {
            return id;
        }
        public int getScreen() {
            return screen;
        }
        public void setScreen(int screen) {
            this.screen = screen;
        }
    }

    public final boolean isForbidOccupied(int cellY, int cellX, int spanY, int spanX, int maxy, int maxx) {
        // True when any cell or span value is negative, or when the item would extend past the
        // grid. Example: with 5 rows, cellY 4 and spanY 2 give 4 + 2 > 5, so the item is rejected.
        // Zero spans inside the grid pass.
        if (cellY < 0 || cellX < 0 || spanY < 0 || spanX < 0 || maxy <= cellY || maxx <= cellX || maxy < spanY
                || maxx < spanX || maxy < cellY + spanY || maxx < cellX + spanX) {
            return true;
        }
        return false;
    }
}
