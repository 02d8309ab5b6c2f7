/*
 * Places a weather card stack widget and a recommendation widget on the last home screen of an
 * existing layout by writing rows directly into the favorites table and the workspace_screens
 * table. configOldHomeYOYO loads the launcher type and favorites table name into fields, turns the
 * highest screen rank into a screen id, and builds an occupancy map of that screen's grid. It then
 * calls addCardStack and/or addRecommend. Each of these asks findSpace for a free block of 3
 * columns (pure pad) or a full row, by 2 rows, and falls back to tryCreateNewScreenAndGridCell,
 * which may append a screen. Grid positions are flattened to the index y * cellNumX + x
 * throughout, so every helper must use the same column count.
 */
package com.hihonor.android.launcher.newhomescreen;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the Old home screen loader.
 *
 */
public class OldHomeScreenLoader extends BaseHomeScreenLoader {
    /**
     * Launcher type used to filter workspace_screens rows and to generate ids; it is set by
     * configOldHomeYOYO, so the query helpers below read a stale or default value if called before
     * it.
     */
    public int mLauncherType;

    /**
     * Favorites table that getScreenContentMap reads and insertCardToDatabase writes; also set by
     * configOldHomeYOYO.
     */
    public String mFavoriteTableName;

    /**
     * Constructor of old home screen loader.
     *
     * @param helper database helper object
     * @param sqLiteDatabase database operation object
     */
    public OldHomeScreenLoader(DatabaseHelper helper, SQLiteDatabase sqLiteDatabase) {
        // Helper and database are kept in inherited fields, which every query and insert in this
        // class goes through.
        mDatabaseHelper = helper;
        mDb = sqLiteDatabase;
    }

    /**
     * create old home screen.
     *
     * @param context context
     * @param launcherType launcher type
     */
    public void createOldHomeScreen(Context context, int launcherType) {
        // With a null context nothing is resolved or moved; the call only logs.
        if (context == null) {
            Logger.err("OldHomeScreenLoader", "createOldHomeScreen context is null.");
            return;
        }
        mContext = context;
        // The table name comes from the cell calculator for the given launcher type rather than
        // from mFavoriteTableName, so this path does not depend on configOldHomeYOYO having run.
        String favoriteTableName = CellNumCalculator.getInstance(mContext).getFavoriteTableName(launcherType);
        moveTogetherHonorApp(favoriteTableName, launcherType);
    }

    /**
     * configOldHomeYOYO.
     *
     * @param everDisableStackForUpdate Whether to support stack
     * @param hasStack Whether to add stack
     * @param hasRecommend Whether to add recommend
     * @param needAddStack Whether to support stack
     * @param needAddRecommend Whether to support recommend
     * @param context Context
     */
    public void configOldHomeYOYO(boolean everDisableStackForUpdate, boolean hasStack, boolean hasRecommend,
        boolean needAddStack, boolean needAddRecommend, Context context) {
        // When the stack was ever disabled for an update and a stack is already present, no card
        // is added at all.
        if (everDisableStackForUpdate && hasStack) {
            return;
        }
        mLauncherType = Settings.getLauncherType();
        mFavoriteTableName = mDatabaseHelper.getFavoriteTableName(mLauncherType);
        // The highest rank is mapped to its screen id; -2 means the lookup hit a database error,
        // and any other negative value means no screen has that rank.
        int lastScreenId = getScreenIdByScreenRank(getLastScreenRankId());
        if (lastScreenId == -2) {
            Logger.info("OldHomeScreenLoader", "createNewHomeScreenByOldHome: catch some exception");
            return;
        }
        if (lastScreenId < 0) {
            Logger.info("OldHomeScreenLoader", "configOldHomeYOYO workspace_screen table is empty, init it.");
            // initWorkSpaceScreenItem inserts rows whose _id equals screenRank from 0 to the
            // computed maximum and returns that maximum, which becomes the last screen id; for a
            // maximum of 3, rows 0 to 3 are inserted and lastScreenId is 3.
            lastScreenId = NewHomeScreenUtil.initWorkSpaceScreenItem(context, mLauncherType);
        }
        Map<Integer, GridCell> layoutCellMap = getScreenContentMap(lastScreenId);
        // Cases: stack disabled, no stack, and recommend wanted adds only the recommend card.
        // Stack enabled, present, and wanted adds the stack only when a recommend card already
        // exists. Otherwise a missing recommend that is wanted is added alone. If not, the stack
        // goes in first, so its cells are in layoutCellMap before the recommend card searches for
        // space.
        if (everDisableStackForUpdate && !hasStack && needAddRecommend) {
            addRecommend(layoutCellMap, lastScreenId);
        } else if (!everDisableStackForUpdate && hasStack && needAddStack) {
            if (!hasRecommend) {
                return;
            }
            addCardStack(layoutCellMap, lastScreenId);
        } else {
            if (!hasRecommend && needAddRecommend) {
                addRecommend(layoutCellMap, lastScreenId);
                return;
            }
            if (needAddStack) {
                addCardStack(layoutCellMap, lastScreenId);
            }
            if (needAddRecommend) {
                addRecommend(layoutCellMap, lastScreenId);
            }
        }
    }

    /**
     * get last screen rank.
     *
     * @return screen rank
     */
    public final int getLastScreenRankId() {
        // Filtered by mLauncherType, so that field must already be set.
        final String selectMaxId = "SELECT MAX(screenRank) FROM workspace_screens WHERE launcherType = ?";
        return getCloumnMax(selectMaxId, new String[]{String.valueOf(mLauncherType)});
    }

    public final int getLastScreenId() {
        final String selectMaxId = "SELECT MAX(_id) FROM workspace_screens WHERE launcherType = ?";
        return getCloumnMax(selectMaxId, new String[]{String.valueOf(mLauncherType)});
    }

    /**
     * Returns the first column of the first row, or 0 when the cursor is null or empty. A value of
     * -1 throws LauncherDataException, after the cursor has been closed.
     */
    public final int getCloumnMax(String selectMaxId, String[] selectionArgs) {
        int lastScreenRankId = 0;
        Cursor cursor = mDb.rawQuery(selectMaxId, selectionArgs);
        if (cursor != null && cursor.moveToNext()) {
            lastScreenRankId = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (lastScreenRankId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }
        return lastScreenRankId;
    }

    /**
     * get table contents of current screen.
     *
     * @param screenId current screen id
     * @return contents, key: location index, value: cell info
     */
    public final Map<Integer, GridCell> getScreenContentMap(int screenId) {
        // Only desktop items (container -100) on the given screen are loaded into the occupancy
        // map.
        String[] columns = new String[] {"_id", "cellX", "cellY", "spanX", "spanY"};
        String[] conditionValue = {String.valueOf(screenId), String.valueOf(-100)};
        String condition = "screen = ? and container = ?";

        Map<Integer, GridCell> layoutCellMap = new HashMap<>();
        // The column count must match the one findSpace and addCardStack use, or the flattened
        // indices would not line up.
        int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
            .getCellNumX();
        Cursor cursor = null;
        try {
            cursor = mDb.query(mFavoriteTableName, columns, condition, conditionValue, null, null, null);
            // Each item's span is expanded to every cell it covers. Overlapping items simply
            // overwrite the same keys, so a key holds the last item read.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GridCell gridCell = new GridCell();
                    int cellX = cursor.getInt(cursor.getColumnIndexOrThrow("cellX"));
                    int cellY = cursor.getInt(cursor.getColumnIndexOrThrow("cellY"));
                    int spanX = cursor.getInt(cursor.getColumnIndexOrThrow("spanX"));
                    int spanY = cursor.getInt(cursor.getColumnIndexOrThrow("spanY"));
                    gridCell.setCellX(cellX);
                    gridCell.setCellY(cellY);
                    gridCell.setSpanX(spanX);
                    gridCell.setSpanY(spanY);
                    List<Integer> locaIds = calcItemLocation(cellX, cellY, cellNumX, spanX, spanY);
                    fillLocation(layoutCellMap, locaIds, gridCell);

                }
            }
            return layoutCellMap;
        } catch (SQLException e) {
            Logger.err("OldHomeScreenLoader", "getScreenIdByScreenRank error." + e);
            return Collections.emptyMap();
        } catch (IllegalArgumentException e) {
            Logger.err("OldHomeScreenLoader", "getScreenIdByScreenRank error." + e.getLocalizedMessage());
            return Collections.emptyMap();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Every covered index maps to the same GridCell instance.
     */
    public final void fillLocation(Map<Integer, GridCell> layoutCellMap, List<Integer> locaIds, GridCell gridCell) {
        for (Integer locaId : locaIds) {
            layoutCellMap.put(locaId, gridCell);
        }
    }

    /**
     * Walks columns in the outer loop and rows in the inner loop with no bounds check. For cellX
     * 1, cellY 2, cellNumX 4, spanX 2, spanY 1 it yields 2*4+1 = 9 and 2*4+2 = 10. A zero span
     * yields an empty list.
     */
    public final List<Integer> calcItemLocation(int cellX, int cellY, int cellNumX, int spanX, int spanY) {
        List<Integer> locationIds = new ArrayList<>();
        for (int i = cellX; i < cellX + spanX; i++) {
            for (int j = cellY; j < cellY + spanY; j++) {
                locationIds.add(j * cellNumX + i);
            }
        }
        return locationIds;
    }

    /**
     * add the weather card stack to the screen.
     *
     * @param layoutCellMap occupied locations of the screen
     * @param lastScreenId last screen id
     */
    public final void addCardStack(Map<Integer, GridCell> layoutCellMap, int lastScreenId) {
        // Component of the weather widget provider that the stored intent points to.
        Intent weatherIntent = new Intent();
        weatherIntent.setComponent(new ComponentName("com.hihonor.android.totemweather",
            "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"));
        // Width is 3 cells on a pure pad and the whole row otherwise; height is fixed at 2.
        int cellSpanX;
        if (Utilities.isPurePad()) {
            cellSpanX = 3;
        } else {
            int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                .getCellNumX();
            cellSpanX = cellNumX;
        }
        GridCell gridCell = findSpace(cellSpanX, 2, lastScreenId, layoutCellMap);
        // Only a cell found on lastScreenId is recorded in layoutCellMap, which describes that
        // screen; the fallback may lie on another screen.
        if (gridCell == null) {
            Logger.info("OldHomeScreenLoader", " stack not found location");
            gridCell = tryCreateNewScreenAndGridCell(lastScreenId, cellSpanX, 2);
        } else {
            int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                .getCellNumX();
            List<Integer> locationIds = calcItemLocation(gridCell.getCellX(), gridCell.getCellY(), cellNumX,
                gridCell.getSpanX(), gridCell.getSpanY());
            for (Integer locationId : locationIds) {
                layoutCellMap.put(locationId, gridCell);
            }
        }
        // A fresh item id is taken from the helper and passed to updateMaxScreenId before the row
        // is written. itemType 4 is the same value deleteWidgetsOnOldHome matches.
        long id = mDatabaseHelper.generateNewId(mLauncherType);
        Logger.info("OldHomeScreenLoader", "stack info id :" + id + " location " + gridCell);
        mDatabaseHelper.updateMaxScreenId(id);
        insertCardToDatabase(id, weatherIntent, 4, gridCell);
    }

    /**
     * Same placement as addCardStack, but for the recommendation widget provider, stored with
     * itemType 11.
     */
    public final void addRecommend(Map<Integer, GridCell> layoutCellMap, int lastScreenId) {
        Intent recommendIntent = new Intent();
        recommendIntent.setComponent(new ComponentName("com.hihonor.assistant",
            "com.hihonor.assistant.recommend.provider.RecommendWidgetProvider"));
        int cellSpanX;
        if (Utilities.isPurePad()) {
            cellSpanX = 3;
        } else {
            int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                .getCellNumX();
            cellSpanX = cellNumX;
        }
        GridCell gridCell = findSpace(cellSpanX, 2, lastScreenId, layoutCellMap);
        if (gridCell == null) {
            Logger.info("OldHomeScreenLoader", "recommend not found location");
            gridCell = tryCreateNewScreenAndGridCell(lastScreenId, cellSpanX, 2);
        }
        long id = mDatabaseHelper.generateNewId(mLauncherType);
        Logger.info("OldHomeScreenLoader", "recommend id :" + id + " location " + gridCell);
        mDatabaseHelper.updateMaxScreenId(id);
        insertCardToDatabase(id, recommendIntent, 11, gridCell);
    }

    /**
     * The last rank is read again from the database because an earlier call may already have
     * appended a screen. For example, if addCardStack created screen 5 while lastScreenId is still
     * 4, the recommend card first tries screen 5 before a screen 6 is made.
     */
    public final GridCell tryCreateNewScreenAndGridCell(int lastScreenId, int spanX, int spanY) {
        GridCell gridCell = null;
        int lastScreenRankId = getLastScreenRankId();
        int realLastScreendId = getScreenIdByScreenRank(lastScreenRankId);
        Logger.info("OldHomeScreenLoader", "realLastScreendId \uff1a " + realLastScreendId + "  lastScreenId "
            + lastScreenId);
        if (realLastScreendId != lastScreenId) {
            Map<Integer, GridCell> lastLayoutCellMap = getScreenContentMap(realLastScreendId);
            gridCell = findSpace(spanX, spanY, realLastScreendId, lastLayoutCellMap);
            Logger.info("OldHomeScreenLoader", "not need create new screen " + gridCell);
        }
        if (gridCell == null) {
            Logger.info("OldHomeScreenLoader", "gridCell == null ,create new screen ");
            // If the insert fails (-1), the card is placed at 0,0 on the real last screen instead
            // of a new one.
            long newScreenId = addNewWorkSpace(lastScreenRankId);
            if (newScreenId == -1) {
                Logger.info("OldHomeScreenLoader", "create new screen error , lastScreenId = " + realLastScreendId);
                newScreenId = realLastScreendId;
            }
            gridCell = new GridCell();
            gridCell.setSpanX(spanX);
            gridCell.setSpanY(spanY);
            gridCell.setCellX(0);
            gridCell.setCellY(0);
            gridCell.setScreenId(newScreenId);
        }
        return gridCell;
    }

    /**
     * The new _id is one past the highest _id and the rank is one past the highest rank, so ids
     * and ranks can differ; with max _id 7 and max rank 3 the new row is _id 8, rank 4. The chosen
     * _id is returned, not the insert's row id.
     */
    public final long addNewWorkSpace(int lastScreenRankId) {
        long id = getLastScreenId() + 1L;
        ContentValues workspaceScreenValues = new ContentValues();
        workspaceScreenValues.put("_id", id);
        workspaceScreenValues.put("screenRank",
            lastScreenRankId + 1);
        workspaceScreenValues.put("launcherType",
            mLauncherType);
        long newScreenId = DatabaseUtils.dbInsertAndCheck(mDb, "workspace_screens", null,
            workspaceScreenValues);
        if (newScreenId == -1) {
            return -1;
        }
        return id;
    }

    /**
     * Scans indices in row-major order from the top-left and returns the first free index whose
     * whole block stays inside the grid and is unoccupied, or null. With a 4x5 grid and a 4x2
     * block, only column 0 can start it; index 16 (row 4) is skipped because 4 + 2 > 5.
     * lastRealScreenId is only copied onto the result.
     */
    public final GridCell findSpace(int cellSpanX, int cellSpanY, int lastRealScreenId,
        Map<Integer, GridCell> layoutCellMap) {
        int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getCellNumX();
        int cellNumY = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getCellNumY();
        GridCell gridCell = null;
        for (int locationIndex = 0; locationIndex < cellNumX * cellNumY; locationIndex++) {
            if (!layoutCellMap.containsKey(locationIndex)) {
                int cellX = locationIndex % cellNumX;
                int cellY = locationIndex / cellNumX;
                if (cellX + cellSpanX > cellNumX) {
                    continue;
                }
                if (cellY + cellSpanY > cellNumY) {
                    continue;
                }
                List<Integer> locationIds = calcItemLocation(cellX, cellY, cellNumX, cellSpanX, cellSpanY);
                boolean fit = true;
                for (Integer locationId : locationIds) {
                    if (layoutCellMap.containsKey(locationId)) {
                        fit = false;
                    }
                }
                if (fit) {
                    locationIds.clear();
                    gridCell = new GridCell();
                    gridCell.setCellX(cellX);
                    gridCell.setCellY(cellY);
                    gridCell.setSpanX(cellSpanX);
                    gridCell.setSpanY(cellSpanY);
                    gridCell.setScreenId(lastRealScreenId);
                    break;
                }
            }
        }
        return gridCell;
    }

    /**
     * The intent is serialized with toUri(0) and the item is placed in the desktop container -100.
     * profileId is the current user's serial number. A failed insert is only logged, and the
     * caller is not told.
     */
    public final void insertCardToDatabase(long id, Intent intent, int itemType, GridCell gridCell) {
        ContentValues values = new ContentValues();
        values.put("_id", String.valueOf(id));
        values.put("intent", intent.toUri(0));
        values.put("container", -100);
        values.put("screen", gridCell.getScreenId());
        values.put("cellX", gridCell.getCellX());
        values.put("cellY", gridCell.getCellY());
        values.put("spanX", gridCell.getSpanX());
        values.put("spanY", gridCell.getSpanY());
        values.put("itemType", itemType);

        final UserManagerCompat userManager = UserManagerCompat.getInstance(LauncherApplication.getActiveInstance());
        long serialNumber = UserInfoCache.getInstance().getUserSerialNumber(userManager,
            UserHandleCompat.myUserHandle());
        values.put("profileId", serialNumber);
        long error = DatabaseUtils.dbInsertAndCheck(mDb, mFavoriteTableName, null, values);
        if (error < 0) {
            Logger.info("OldHomeScreenLoader", " insert  " + intent.getPackage() + " fail");
        } else {
            Logger.info("OldHomeScreenLoader", "insert successed");
        }
    }

    /**
     * get the id of the screen with the specified rank.
     *
     * @param lastScreenRankId last screen Rank Id
     * @return screen id, -1 if not found, -2 on database error
     */
    public final int getScreenIdByScreenRank(long lastScreenRankId) {
        int id = -1;
        Cursor cursor = null;
        String[] columns = new String[] {"_id"};
        String[] conditionValues = {String.valueOf(lastScreenRankId), String.valueOf(mLauncherType)};
        String condition = "screenRank = ? and launcherType = ?";
        try {
            cursor = mDb.query("workspace_screens", columns, condition, conditionValues, null,
                null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (SQLException e) {
            Logger.err("OldHomeScreenLoader", "getScreenIdByScreenRank error." + e);
            return -2;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }
}
