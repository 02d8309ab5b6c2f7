/*
 * Restores continuity folders after a device clone, in two phases. First, saveContinuityFolderInfo
 * copies qualifying folder rows from the old favorites table for the current layout into a temp
 * table and sets a clone flag. Later, restoreContinuityFolder reads that temp table and drops
 * entries whose appId already exists in the current favorites table. It then builds and persists a
 * folder for each remaining entry and posts their placement on the workspace to the model handler.
 * The temp table and the flag are dropped and cleared right after posting, without waiting for
 * placement.
 */
package com.hihonor.android.launcher.continuityfolder;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.launcher.cust.CustUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Restore continuity folders for workspace
 */

public class ContinuityFolderRestoreManager {
    private static final String TAG = "ContinuityFolderRestoreManager";

    /**
     * Holds the saved folder rows between saveContinuityFolderInfo and restoreContinuityFolder.
     * Saving creates it through the given DatabaseHelper; restoring reads and drops it through
     * CustUtils.getLauncherDatabase.
     */
    private static final String CONTINUITY_FOLDER_TABLE = "temp_continuity_folder_table";

    /**
     * Base table name; getCurrentTableName appends the current grid size to it.
     */
    private static final String TABLE_NAME = "favorites";

    private static final String APP_ID = "appId";

    private static final String CONTAINER = "container";

    /**
     * Initial capacity of the result lists; the lists still grow past it.
     */
    private static final int LENGTH = 8;

    /**
     * Start marker around a string resource name inside a stored folder title; getTitleTag
     * extracts the text between it and the end marker.
     */
    private static final String CONTINUITY_FOLDER_TITLE_TAG_START = "@string/";

    private static final String CONTINUITY_FOLDER_TITLE_TAG_END = "++++";

    private static final String TITLE = "title";

    private static final String SPLIT_X = "x";

    /**
     * Used for string resources, the package name, ModelWriter writes and the clone flag.
     */
    public Context mContext;

    public ContinuityFolderRestoreManager(@NonNull Context context) {
        mContext = context;
    }

    /**
     * restore continuity folders
     */
    public void restoreContinuityFolder() {
        // Restore runs only when the feature is on, saveContinuityFolderInfo left a clone flag and
        // the launcher, workspace and model are available. Otherwise the temp table and the flag
        // stay untouched.
        if (!Settings.isContinuityFolderEnabled()) {
            Logger.info(TAG, "restoreContinuityFolder isContinuityFolderEnabled false!");
            return;
        }
        if (!ContinuityFolderCloneSpUtil.getCloneFlag(mContext)) {
            Logger.info(TAG, "restoreContinuityFolder no clone flag!");
            return;
        }
        Launcher currentLauncher = Launcher.getLauncher();
        if (currentLauncher == null || currentLauncher.getWorkspace() == null
                || LauncherApplication.getActiveInstance().getModel() == null) {
            Logger.warn(TAG, "restoreContinuityFolder launcher, workspace or model is not ready!");
            return;
        }

        // 获取临时continuity folder列表
        List<ContentValues> tempContinuityFolderList = getTempContinuityFolderList();
        if (tempContinuityFolderList.isEmpty()) {
            Logger.warn(TAG, "restoreContinuityFolder temp ContinuityFolderList folder is empty!");
            return;
        }

        // 新数据库中db
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        String tableName = getCurrentTableName(TABLE_NAME);

        // 获取新数据库中的continuity folder集合
        List<ContentValues> existContinuityList =
                db != null ? queryContinuityFolderInfo(db, tableName) : null;
        // A null launcher database gives a null existing list, which filterExistContinuityFolder
        // treats as no existing folders, so every temp row is converted.
        List<FolderInfo> folderInfoList = new ArrayList<>(tempContinuityFolderList.size());
        for (ContentValues continuityFolder : tempContinuityFolderList) {
            // 过滤已经存在的continuity folder文件夹
            filterExistContinuityFolder(existContinuityList, continuityFolder, folderInfoList);
        }

        // 添加continuity folder文件夹到新workspace
        addContinuityFolderToWorkSpace(folderInfoList);
        // 删除临时表
        deleteTempContinuityFolderTable();
        // 清除换机标识
        ContinuityFolderCloneSpUtil.clearCloneFlag(mContext);
    }

    /**
     * 过滤已经在workspace中的continuity folder文件夹
     *
     * @param existContinuityList 新数据库中已有continuity folder列表
     * @param continuityFolder 老数据库中的continuity folder数据
     * @param folderInfoList 需要自动恢复的continuity folder列表
     */
    public final void filterExistContinuityFolder(List<ContentValues> existContinuityList,
            ContentValues continuityFolder, List<FolderInfo> folderInfoList) {
        // Matching against existing rows uses equals, so it is exact and case-sensitive.
        String appId = continuityFolder.getAsString(APP_ID);
        boolean isExist = false;
        // Each call rescans the existing rows from the start and registers every scanned folder's
        // appId and title, up to and including the first match. With a null or empty list, the
        // temp row is always converted.
        if (existContinuityList != null && !existContinuityList.isEmpty()) {
            for (ContentValues folderInfo : existContinuityList) {
                String existAppId = folderInfo.getAsString(APP_ID);
                // 保存已经存在continuity folder的appId
                saveContinuityFolderAppId(existAppId, folderInfo.getAsString(TITLE));
                if (appId.equals(existAppId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                // Only unmatched rows get here, and createContinuityFolderInfo also writes them to
                // the database.
                folderInfoList.add(createContinuityFolderInfo(continuityFolder));
            }
        } else {
            folderInfoList.add(createContinuityFolderInfo(continuityFolder));
        }
    }

    /**
     * 保存continuity folder的appId和名称
     *
     * @param folderAppId 文件夹appId
     * @param title 文件夹名称
     */
    public final void saveContinuityFolderAppId(String folderAppId, String title) {
        // Ids that are empty or rejected by isContinuityFolderId are not registered.
        if (!TextUtils.isEmpty(folderAppId) && ContinuityFolderManager.isContinuityFolderId(folderAppId)) {
            ContinuityFolderConstant.setContinutityFolderConfig(folderAppId, title);
        }
    }

    /**
     * 添加continuity folder文件夹到新workspace
     *
     * @param folderInfoList 需要自动恢复的continuity folder列表
     */
    public final void addContinuityFolderToWorkSpace(List<FolderInfo> folderInfoList) {
        // 判空
        if (folderInfoList.isEmpty()) {
            Logger.warn(TAG, "addContinuityFolderToWorkSpace param is empty");
            return;
        }

        // 添加continuity folder到新数据库中
        Runnable addContinuityFolderToDbRun = () -> {
            // The launcher is fetched again because this runs later on the model handler. If the
            // launcher or workspace is gone by then, the folders remain in the database and
            // LauncherModel lists but are not placed.
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null || launcher.getWorkspace() == null) {
                return;
            }

            launcher.getWorkspace().addedFolderInfoOnWorkSpace(folderInfoList, true);
            // Runs in the same runnable, after placement, so it follows the workspace update.
            ContinuityFolderManager.getInstance().init();
        };
        // Posting lets this method return before placement; restoreContinuityFolder then drops the
        // temp table and clears the flag without waiting.
        LauncherModel.getHandler().post(addContinuityFolderToDbRun);
    }

    /**
     * 创建好continuity folder文件夹
     *
     * @param contentValues 文件夹需要的contentValues
     * @return 创建好的文件夹文件夹
     */
    public final FolderInfo createContinuityFolderInfo(ContentValues contentValues) {
        // Returns null when the launcher, the content values, the workspace or the model is
        // missing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || contentValues == null) {
            Logger.warn(TAG, "createContinuityFolderInfo fail, param is null");
            return null;
        }

        // workspace
        final Workspace workspace = launcher.getWorkspace();

        // 数据model
        final LauncherModel model = LauncherApplication.getActiveInstance().getModel();

        if (workspace == null || model == null) {
            Logger.warn(TAG, "createContinuityFolderInfo fail, workspace is null");
            return null;
        }

        ContinuityFolderInfo folderInfo = new ContinuityFolderInfo(mContext, 3);
        String title = contentValues.getAsString(TITLE);
        // 先设置数据库中的标题，后面会修改为正确的标题
        folderInfo.setTitle(title);
        String appId = contentValues.getAsString(APP_ID);
        folderInfo.setAppId(appId);
        folderInfo.setContainer(contentValues.getAsLong(CONTAINER));

        // 桌面
        int screenId = LauncherModel.getBgScreenOrder().size() - 1;
        // The screen id is the size of the background screen order minus one: 5 entries give 4,
        // and an empty order gives -1.
        folderInfo.setScreenId(screenId);

        // 保存continuity folder的标题
        saveContinuityFolderAppId(appId, title);

        // 保存文件夹
        GridCell gridCell = new GridCell(folderInfo.getContainer(), folderInfo.getScreenId(),
                folderInfo.getCellX(), folderInfo.getCellY());
        // The row is written while the folder still carries the stored title, before the resolved
        // string replaces it below. The cell coordinates are whatever the new folder holds at this
        // point.
        ModelWriter.addItemToDatabase(mContext, folderInfo, gridCell, false);

        // 设置标准标题
        String titleTag = getTitleTag(title, CONTINUITY_FOLDER_TITLE_TAG_START,
                CONTINUITY_FOLDER_TITLE_TAG_END);
        // 设置正确的名称
        int titleID = mContext.getResources()
                .getIdentifier(titleTag, "string", mContext.getPackageName());
        // Without markers, getIdentifier gets the whole title and returns 0 if no such resource
        // exists; getString(0) then throws NotFoundException, which is caught, so the stored title
        // is kept. For example, "@string/foo++++" resolves to the text of resource foo.
        try {
            title = mContext.getResources().getString(titleID);
        } catch (Resources.NotFoundException exception) {
            Logger.err(TAG, "Resources is not found");
        }
        folderInfo.setTitle(title);
        // The id is read after addItemToDatabase; the folder is put in the model folder map under
        // it and added to the workspace item list.
        LauncherModel.getFolders().put(folderInfo.getId(), folderInfo);
        LauncherModel.getWorkspaceItems().add(folderInfo);
        folderInfo.setIsTitleSupportMutiLang(true);
        return folderInfo;
    }

    /**
     * 获取指定开头、结尾字符串中间的字符串
     *
     * @param desc 描述
     * @param startString 开头字符串
     * @param endString 末尾字符串
     * @return 开头字符串和末尾字符串中间的字符串
     */
    public final String getTitleTag(String desc, String startString, String endString) {
        // Any empty argument, a missing marker or misordered markers returns desc unchanged.
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(startString) || TextUtils.isEmpty(
                endString)) {
            Logger.warn(TAG, "param is empty");
            return desc;
        }
        int startIndex = desc.indexOf(startString);
        // Both searches find only the first occurrence, so an end marker ahead of the start marker
        // returns desc even if another end marker follows.
        int endIndex = desc.indexOf(endString);
        if (startIndex < 0 || endIndex < 0) {
            Logger.warn(TAG, "index out of range");
            return desc;
        }
        if (endIndex < startIndex) {
            Logger.warn(TAG, "the endString is in front of the startString");
            return desc;
        }
        // Rejects an end marker found inside the start marker itself.
        if (endIndex - startIndex < startString.length()) {
            Logger.warn(TAG, "the startString contains a part of endString");
            return desc;
        }
        // Example: for "@string/foo++++", startIndex is 0 and endIndex is 11. substring(0, 11)
        // gives "@string/foo", and dropping the 8-character start marker leaves "foo". Text
        // outside the markers is discarded.
        return desc.substring(startIndex, endIndex).substring(startString.length());
    }

    /**
     * 将老数据库中的continuity folder信息保存到临时的临时表中
     *
     * @param dbHelper 老数据helper
     */
    public static void saveContinuityFolderInfo(DatabaseHelper dbHelper) {
        if (dbHelper == null) {
            return;
        }

        // 获取桌面布局名称
        String tableName = getCurrentTableName(TABLE_NAME);
        // 老数据库操作model
        SQLiteDatabase oldDb = dbHelper.getWritableDatabase();
        // 获取老数据库中continuity folder文件夹
        List<ContentValues> folders = queryContinuityFolderInfo(oldDb, tableName);
        // The temp table and flag are written only when at least one folder qualifies, so a clone
        // with no continuity folders leaves restore inactive.
        if (!folders.isEmpty()) {
            // 备份continuity folder信息到临时表中
            dbHelper.createNormalFavoriteTableDynamic(oldDb, CONTINUITY_FOLDER_TABLE);
            // Each row is inserted as the query returned it, with every column it had in the old
            // table.
            for (ContentValues folder : folders) {
                DatabaseUtils.dbInsertAndCheck(oldDb, CONTINUITY_FOLDER_TABLE, null, folder);
            }
            // 保存本次是换机同步
            ContinuityFolderCloneSpUtil
                    .saveCloneFlag(LauncherApplication.getActiveInstance());
        }
    }

    /**
     * 获取数据库中的continuityFolder列表
     *
     * @param db 数据库操作器
     * @param tableName 表名
     * @return continuityFolder列表
     */
    public static List<ContentValues> queryContinuityFolderInfo(SQLiteDatabase db,
            String tableName) {
        // Always returns a non-null list, which is empty on bad arguments, no rows or a SQL
        // failure.
        List<ContentValues> folders = new ArrayList<>(LENGTH);
        if (db == null || TextUtils.isEmpty(tableName)) {
            Logger.warn(TAG, "queryContinuityFolderInfo param is null");
            return folders;
        }
        // Only rows whose container column equals "-100" are read, and of those only rows whose
        // appId passes isContinuityFolderId are kept.
        try (Cursor cursor = db
                .query(tableName, null, CONTAINER + "= ?", new String[] {"-100"}, null, null, null,
                        null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.info(TAG, "no continuity folder");
                return folders;
            }
            while (cursor.moveToNext()) {
                ContentValues contentValues = LauncherProvider.cursorToContentValues(cursor);
                String id = contentValues.getAsString(APP_ID);
                if (!TextUtils.isEmpty(id) && ContinuityFolderManager.isContinuityFolderId(id)) {
                    folders.add(contentValues);
                }
            }
        } catch (SQLException exception) {
            // A failed query is logged, and the rows collected so far are returned.
            Logger.err(TAG + "queryContinuityFolderInfo fail");
        }
        return folders;
    }

    public static List<ContentValues> getTempContinuityFolderList() {
        List<ContentValues> folders = new ArrayList<>(LENGTH);
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            Logger.warn(TAG, "getTempContinuityFolderList db is null");
            return folders;
        }
        // If the temp table does not exist, the query throws SQLiteException, a subclass of
        // SQLException, so the method logs and returns an empty list.
        try (Cursor cursor = db.query(CONTINUITY_FOLDER_TABLE, null, null, null, null, null, null,
                null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.info(TAG, "no continuity folder info");
                return folders;
            }
            while (cursor.moveToNext()) {
                folders.add(LauncherProvider.cursorToContentValues(cursor));
            }
        } catch (SQLException exception) {
            Logger.err(TAG + "getTempContinuityFolderList fail");
        }
        return folders;
    }

    public static void deleteTempContinuityFolderTable() {
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            Logger.warn(TAG, "deleteTempContinuityFolderTable db is null");
            return;
        }
        try {
            // IF EXISTS makes a repeat call, or a call when nothing was saved, do nothing.
            db.execSQL("DROP TABLE IF EXISTS " + CONTINUITY_FOLDER_TABLE);
        } catch (SQLException exception) {
            Logger.warn(TAG, "deleteTempContinuityFolderTable. Failed.");
        }
    }

    public static String getCurrentTableName(String tableName) {
        // Example: if the default layout index selects row {4, 6} of the prepared cell data,
        // "favorites" becomes "favorites4x6".
        int deskModeIndex = Settings.getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX");
        String strArr = Settings.getDesktopLayoutCells();
        int[][] modeSpan = LayoutUtil.prepareCellsData(strArr);
        String layoutModeIndex = modeSpan[deskModeIndex][0] + SPLIT_X + modeSpan[deskModeIndex][1];
        return tableName + layoutModeIndex;
    }

    public static boolean getVacantCell(CellLayout targetCellLayout, boolean isLandScapMode, int[] currentCell) {
        if (targetCellLayout == null) {
            Logger.err(TAG + " targetCellLayout is null");
            return false;
        }
        // Asks for a single-cell span; currentCell is passed straight through and the third
        // argument is the inverse of the landscape flag.
        Spans span = new Spans(1, 1);
        return targetCellLayout.getVacantCell(currentCell, span, !isLandScapMode);
    }
}
