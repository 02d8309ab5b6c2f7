package com.hihonor.android.launcher.cloudfolder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.launcher.cust.CustUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts back cloud folders saved in temp_cloud_folder_table before a clone, skipping any whose
 * appId is already on the desktop.
 */
public class CloudFolderRestoreManager {
    private static final String TAG = "CloudFolderRestoreManager";

    // 存储DB有没有数据的标志。如果为true，就一定要去恢复
    private static final String SP_IS_SAVE_CLOUD_FOLDER = "IsSaveCloudFolder";

    private static final String SP_CLOUD_FOLDER_CLONE_FLAG = "launcher_cloud_folder_clone_flag";

    public Context mContext;

    public CloudFolderRestoreManager(@NonNull Context context) {
        mContext = context;
    }

    /**
     * 恢复分身时存储的云文件夹到桌面
     */
    public void restoreCloudFolder() {
        if (!Settings.isHnCouldFolderEnabled()) {
            Logger.info(TAG, "restoreCloudFolder isCloudyFolderEnabled false!");
            return;
        }
        // Runs only after saveCloudFolderInfo has set the clone flag.
        if (!getCloneFlag(mContext)) {
            Logger.info(TAG, "restoreCloudFolder no clone flag!");
            return;
        }
        List<ContentValues> cloudFolderinfos = getTempCloudFolderList();
        // Returns before the table is dropped and the flag is cleared, so a later call checks
        // again.
        if (cloudFolderinfos.isEmpty()) {
            Logger.warn(TAG, "restoreCloudFolder temp CloudFolderList folder is empty!");
            return;
        }
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        String tableName = getCurrentTableName("favorites");
        // With no database, current is null and every saved folder is treated as missing and
        // re-added.
        List<ContentValues> current = db == null ? null : queryCloudFolderInfo(db, tableName);
        // 待添加到桌面上的云文件夹信息
        List<FolderInfo> folderInfos = new ArrayList<>(cloudFolderinfos.size());
        for (ContentValues cloudFolderInfo : cloudFolderinfos) {
            filterExistCloudFolder(current, cloudFolderInfo, folderInfos);
        }
        addCloudFolderToWorkSpace(folderInfos);
        // The table is dropped and the flag cleared only after the add is queued, so a second call
        // finds nothing to restore.
        deleteTempCloudFolderTable();
        clearCloneFlag(mContext);
    }

    /**
     * 备份分身前DB数据
     */
    public static void saveCloudFolderInfo(DatabaseHelper dbHelper) {
        if (dbHelper == null) {
            return;
        }
        String tableName = getCurrentTableName("favorites");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<ContentValues> cloudFolderInfo = queryCloudFolderInfo(db, tableName);
        // The temp table and the clone flag are written only when cloud folders exist, so restore
        // sees no flag otherwise.
        if (!cloudFolderInfo.isEmpty()) {
            dbHelper.createNormalFavoriteTableDynamic(db, "temp_cloud_folder_table");
            for (ContentValues info : cloudFolderInfo) {
                DatabaseUtils.dbInsertAndCheck(db, "temp_cloud_folder_table", null, info);
            }
            // 保存当前云文件夹存在的标识
            saveCloneFlag(LauncherApplication.getActiveInstance());
        }
    }

    /**
     * 在恢复数据的时候过滤当前云文件夹列表中已经存在的云文件夹。
     *
     * @param current  当前桌面上存在的云文件夹列表
     * @param info     需要判断是否已经存在的云文件夹
     * @param addInfos 保存过滤后云文件夹列表
     */
    public final void filterExistCloudFolder(List<ContentValues> current,
                                             @NonNull ContentValues info, List<FolderInfo> addInfos) {
        boolean isExisted = false;
        final String appId = info.getAsString("appId");
        // Folders are matched only by appId. info must carry a non-null appId whenever current is
        // non-empty.
        if (current == null || current.isEmpty()) {
            addInfos.add(createCloudFolderInfo(info));
        } else {
            for (ContentValues cloudFolderInfo : current) {
                String cloudFolderAppId = cloudFolderInfo.getAsString("appId");
                if (appId.equals(cloudFolderAppId)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                addInfos.add(createCloudFolderInfo(info));
            }
        }
    }

    public final void addCloudFolderToWorkSpace(final List<FolderInfo> cloudFolders) {
        if (cloudFolders.isEmpty()) {
            Logger.warn(TAG, "addCloudFolderToWorkSpace param is empty");
            return;
        }
        // Runs later on the model handler. If the launcher or workspace is gone by then, nothing
        // is added and the cloud folder manager is not refreshed.
        final Runnable addRunnable = () -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getWorkspace() != null) {
                launcher.getWorkspace().addedFolderInfoOnWorkSpace(cloudFolders, true);
                // 刷新云文件夹
                CloudFolderManager.getInstance().init();
            }
        };
        LauncherModel.getHandler().post(addRunnable);
    }

    public final FolderInfo createCloudFolderInfo(@NonNull ContentValues folderContent) {
        Launcher launcher = Launcher.getLauncher();
        if (mContext == null || launcher == null || folderContent == null) {
            Logger.warn(TAG, "createCloudFolderInfo fail, param is null");
            return null;
        }
        Workspace workspace = launcher.getWorkspace();
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        if (workspace == null || model == null) {
            Logger.warn(TAG, "createCloudFolderInfo fail, workspace is null");
            return null;
        }
        // 获取需要创建云文件夹的类型
        int cloudFolderType = folderContent.getAsInteger("itemType");
        CloudFolderInfo cloudFolder = new CloudFolderInfo(mContext, cloudFolderType);
        String title = folderContent.getAsString("title");
        cloudFolder.setTitle(title);
        cloudFolder.setAppId(folderContent.getAsString("appId"));
        cloudFolder.setItemType(folderContent.getAsInteger("itemType"));
        cloudFolder.setContainer(folderContent.getAsLong("container"));
        // 添加到最后一个屏幕
        cloudFolder.setScreenId(LauncherModel.getBgScreenOrder().size() - 1);
        GridCell gridPoint = new GridCell(cloudFolder.getContainer(),
                cloudFolder.getScreenId(), cloudFolder.getCellX(), cloudFolder.getCellY());
        // The database row is written with the raw title, before it is resolved to a string
        // resource below.
        ModelWriter.addItemToDatabase(mContext, cloudFolder, gridPoint, false);

        String titleTag = getTitleTag(title, "@string/", "++++");
        // getIdentifier returns 0 when no string matches; getString(0) then throws and name keeps
        // the raw title.
        int nameId = mContext.getResources().getIdentifier(titleTag, "string", mContext.getPackageName());
        String name = title;
        try {
            name = mContext.getResources().getString(nameId);
        } catch (Resources.NotFoundException e) {
            Logger.err(TAG, "Resources is not found");
        }
        cloudFolder.setTitle(name);
        // Registered in the model's folder map and workspace item list so the workspace can find
        // it without reloading.
        LauncherModel.getFolders().put(cloudFolder.getId(), cloudFolder);
        LauncherModel.getWorkspaceItems().add(cloudFolder);
        cloudFolder.setIsTitleSupportMutiLang(true);
        return cloudFolder;
    }

    public final String getTitleTag(String title, String startString, String endString) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(startString) || TextUtils.isEmpty(endString)) {
            Logger.warn(TAG, "param is empty");
            return title;
        }
        int startIndex = title.indexOf(startString);
        int endIndex = title.indexOf(endString);
        if (startIndex < 0 || endIndex < 0) {
            Logger.warn(TAG, "index out of range");
            return title;
        }
        if (endIndex < startIndex) {
            Logger.warn(TAG, "the endString is in front of the startString");
            return title;
        }
        // Rejects the case where endString starts inside startString, which would make the
        // substring shorter than startString.
        if (endIndex - startIndex < startString.length()) {
            Logger.warn(TAG, "the startString contains a part of endString");
            return title;
        }
        String subString = title.substring(startIndex, endIndex);
        return subString.substring(startString.length());
    }

    /**
     * 在DB中查询所有的云文件夹信息
     *
     * @return items中存储内容是云文件夹的信息
     */
    public static List<ContentValues> queryCloudFolderInfo(@NonNull SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            Logger.warn(TAG, "queryCloudFolderInfo param is null");
            return new ArrayList<>(8);
        }
        List<ContentValues> items = new ArrayList<>(8);
        // Only rows with container -100 whose appId passes isCloudFolderId are kept.
        try (Cursor c = db.query(tableName, null,
                "container= ?",
                new String[]{"-100"},
                null, null, null, null)) {
            if (c == null || c.getCount() == 0) {
                Logger.info(TAG, "no cloud folder");
                return items;
            } else {
                while (c.moveToNext()) {
                    ContentValues values = LauncherProvider.cursorToContentValues(c);
                    String appId = values.getAsString("appId");
                    if (!TextUtils.isEmpty(appId) && CloudFolderManager.isCloudFolderId(appId)) {
                        items.add(values);
                    }
                }
            }
        } catch (SQLException e) {
            Logger.err(TAG + "queryCloudFolderInfo fail");
        }
        return items;
    }

    /**
     * 获取临时存储的云文件夹信息
     *
     * @return 所有的云文件夹信息，items中存储内容是云文件夹的信息
     */
    public static List<ContentValues> getTempCloudFolderList() {
        List<ContentValues> items = new ArrayList<>(8);
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            Logger.warn(TAG, "getTempCloudList db is null");
            return items;
        }
        // If the table does not exist, the query throws an SQLException that is caught, and an
        // empty list is returned.
        try (Cursor c = db.query("temp_cloud_folder_table", null, null,
                null, null, null, null, null)) {
            if (c == null || c.getCount() == 0) {
                Logger.info(TAG, "no cloud folder info");
            } else {
                while (c.moveToNext()) {
                    ContentValues values = LauncherProvider.cursorToContentValues(c);
                    items.add(values);
                }
            }
        } catch (SQLException e) {
            Logger.err(TAG + "getTempCloudFolderList fail");
        }
        return items;
    }

    /**
     * 删除临时存储的云文件夹的表
     */
    public static void deleteTempCloudFolderTable() {
        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            Logger.warn(TAG, "deleteTempCloudFolderTable db is null");
            return;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS temp_cloud_folder_table");
        } catch (SQLException e) {
            Logger.warn(TAG, "deleteTempCloudFolderTable. Failed.");
        }
    }

    /**
     * 获取[手机主屏幕行数] x [手机主屏幕列数]的字符串，作为表名的后缀
     *
     * @return 加上后缀的表名
     */
    public static String getCurrentTableName(String tableName) {
        // Save and restore must get the same layout index here, or they read different favorites
        // tables.
        int layoutIndex = Settings.getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_INDEX");
        int[][] cellsList = LayoutUtil.prepareCellsData(Settings.getDesktopLayoutCells());
        int[] cells = cellsList[layoutIndex];
        // Example: cells {6, 4} turns "favorites" into "favorites6x4".
        String tableNameSuffix = cells[0] + "x" + cells[1];
        return tableName + tableNameSuffix;
    }

    /**
     * 设置分身已经存储了云文件夹标志
     *
     * @param context 上下文
     */
    public static void saveCloneFlag(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_CLOUD_FOLDER_CLONE_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_IS_SAVE_CLOUD_FOLDER, true);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    /**
     * 获取是否有存储云文件夹标志
     *
     * @param context 上下文
     * @return 是否有存储了云文件夹信息
     */
    public final boolean getCloneFlag(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_CLOUD_FOLDER_CLONE_FLAG, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_IS_SAVE_CLOUD_FOLDER, false);
    }

    /**
     * 清除是否有存储云文件夹的标志
     *
     * @param context 上下文
     */
    public final void clearCloneFlag(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_CLOUD_FOLDER_CLONE_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears the whole preference file, which holds only the clone flag key here.
        editor.clear();
        editor.commit();
    }
}
