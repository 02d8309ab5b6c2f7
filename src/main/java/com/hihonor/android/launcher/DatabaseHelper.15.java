package com.hihonor.android.launcher;

import android.appwidget.AppWidgetHost;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.cardstyle.extinf.model.CardItemInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderConstant;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.simpleui.SimpleLauncherAppWidgetHost;
import com.hihonor.android.launcher.utils.EncryptUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final Context mContext;
    public final AppWidgetHost mAppWidgetHost;
    public final AppWidgetHost mDrawerAppWidgetHost;
    public final SimpleLauncherAppWidgetHost mSimpleAppWidgetHost;
    public final AppWidgetHost mNewSimpleAppWidgetHost;

    public String isBootState;

    public boolean isBoutiqueHasInstallApp = false;

    public String folderNameTopApps;

    /**
     * Each pattern is wrapped in % so it matches as a substring in a LIKE clause. Scenes 0 and 2
     * both match the des string, and scene 1 matches the notepad widget. Any other scene is logged
     * and gets an empty array.
     */
    public final String[] getQuerySelectionArgs(int updateScene) {
        if (updateScene == 0) {
            return new String[]{"%" + EncryptUtil.getDesString() + "%"};
        }
        if (updateScene == 1) {
            return new String[]{"%com.hihonor.android.notepad.widget%"};
        }
        if (updateScene == 2) {
            return new String[]{"%" + EncryptUtil.getDesString() + "%"};
        }
        Logger.warn("DataBaseHelper ", "getQuerySelectionArgs, updateScene = " + updateScene);
        return new String[0];
    }

    /**
     * Renames prefs files for the current user's device-protected storage. Every occurrence of the
     * des string in a file name is replaced with "hihonor", not just the first. The values are
     * copied into the new file before the old file is deleted.
     */
    public final void updateSpFileName() {
        // rename shared preference files whose name contains the des string to use "hihonor"
        String path = "/data/user_de/" + ContextEx.getUserId(mContext)
                + "/com.hihonor.android.launcher/shared_prefs";
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            Logger.warn("DataBaseHelper updateSpFileName dir is error!");
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            Logger.warn("DataBaseHelper updateSpFileName files is null!");
            return;
        }
        int length = files.length;
        String oldName = EncryptUtil.getDesString();
        String newName = "hihonor";
        for (int i = 0; i < length; i++) {
            File f = files[i];
            if (f.isFile() && f.getName().contains(oldName)) {
                String name = f.getName();
                String newFileName = name.replace(oldName, newName);
                sharedPrefRename(f.getName(), newFileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void sharedPrefRename(String oldPrefName, String newPrefName) {
        Logger.info("DataBaseHelper ", "sharedPrefRename");
        // getSharedPreferences takes a bare name, so the ".xml" extension of the file name is
        // stripped first.
        SharedPreferences oldSp = mContext.getSharedPreferences(oldPrefName.replace(".xml", ""),
                Context.MODE_PRIVATE);
        Map<String, ?> allValues = oldSp.getAll();
        // An old file with no entries writes nothing, so no new file is created for it.
        if (allValues != null && allValues.size() > 0) {
            SharedPreferences.Editor newEdit = mContext
                    .getSharedPreferences(newPrefName.replace(".xml", ""), Context.MODE_PRIVATE)
                    .edit();
            for (String key : allValues.keySet()) {
                Object obj = allValues.get(key);
                if (obj instanceof Integer) {
                    newEdit.putInt(key, (int) obj);
                } else if (obj instanceof Boolean) {
                    newEdit.putBoolean(key, (boolean) obj);
                } else if (obj instanceof Long) {
                    newEdit.putLong(key, (long) obj);
                } else if (obj instanceof Float) {
                    newEdit.putFloat(key, (float) obj);
                } else if (obj instanceof String) {
                    newEdit.putString(key, (String) obj);
                } else {
                    newEdit.putStringSet(key, (Set<String>) obj);
                }
            }
            // apply() commits asynchronously, so the new file may not be on disk yet when this
            // method returns.
            newEdit.apply();
        }
    }

    public final void addBoutiqueAndPopularData(String packageName, String title) {
        boolean isPackageExist = PackageManagerHelper.isAppInstalled(mContext,
                new UserAppPackage(packageName, UserHandleCompat.myUserHandle()));
        Logger.info(" addBoutiqueAndPopularData " + title);
        // The package lookup runs even when the title check fails. When title is non-empty,
        // folderNameTopApps must be non-null, because contains(null) throws. This only ever sets
        // the flag to true and never clears it.
        if (!TextUtils.isEmpty(title) && title.contains(folderNameTopApps) && isPackageExist) {
             Logger.info(" addBoutiqueAndPopularData" + title + " ,packageName=" + packageName);
            isBoutiqueHasInstallApp = true;
        }
    }

    public final void setBootState() {
        if (mContext == null) {
            Logger.info(" setBootState bootState mContext == null");
            return;
        }
        SharedPreferences.Editor editor =
                mContext.getSharedPreferences("first_load", Context.MODE_PRIVATE).edit();
        // The key is isBootState in the "first_load" file. Writing false marks that key as booted.
        editor.putBoolean(isBootState, false);
        editor.apply();
        Logger.info(" setBootState bootState is not first");
    }

    /**
     * A missing key or a null context both count as the first load.
     */
    public final boolean isFirstLoad() {
        if (mContext == null) {
            return true;
        }
        SharedPreferences sp = mContext.getSharedPreferences("first_load", Context.MODE_PRIVATE);
        boolean isFirstBoot = sp.getBoolean(isBootState, true);
        Logger.info(" isFirstBoot = " + isFirstBoot);
        return isFirstBoot;
    }

    /**
     * Types 2, 4 and 5 select their own hosts. Every other value, including unknown ones, gets the
     * default host.
     */
    public AppWidgetHost getAppWidgetHost(int launcherType) {
        if (launcherType == 2) {
            return mSimpleAppWidgetHost;
        } else if (launcherType == 4) {
            return mDrawerAppWidgetHost;
        } else if (launcherType == 5) {
            return mNewSimpleAppWidgetHost;
        } else {
            return mAppWidgetHost;
        }
    }

    public AppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * queryString must be non-empty, or the clause ends in "()". For ["a", "b"] the selection is
     * "container=? and (intent like ? or intent like ?)" with args ["-100", "%a%", "%b%"]. Any
     * error is logged and yields the rows read so far.
     */
    public List<CardItemInfo> queryWorkspaceItems(final SQLiteDatabase db,
            int launcherType, List<String> queryString) {
        String tableName = getFavoriteTableName(launcherType);
        Logger.info("DataBaseHelper ", "tableName: " + tableName);
        List<CardItemInfo> cardItemInfoList = new ArrayList<>(16);
        StringBuilder selection = new StringBuilder("container=?");
        selection.append(" and (");
        String[] selectionArgs = new String[queryString.size() + 1];
        selectionArgs[0] = String.valueOf(-100);
        for (int i = 0; i < queryString.size(); i++) {
            if (i == 0) {
                selection.append("intent like ?");
            } else {
                selection.append(" or intent like ?");
            }
            selectionArgs[i+1] = "%"+queryString.get(i)+"%";
        }
        selection.append(")");
        Cursor cursor = null;
        try {
            cursor = db.query(tableName,
                new String[]{
                    "_id",
                    "intent",
                }, selection.toString(), selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int idIndex = cursor.getColumnIndexOrThrow("_id");
                    final int intentIndex =
                        cursor.getColumnIndexOrThrow("intent");
                    CardItemInfo info =
                        new CardItemInfo(cursor.getInt(idIndex), cursor.getString(intentIndex));
                    cardItemInfoList.add(info);
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper queryWorkspaceItems error with Exception");
            DatabaseUtils.goCheck(tableName, "queryWorkspaceItems", e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper queryWorkspaceItems close cursor cause exception");
            }
        }
        return cardItemInfoList;
    }

    /**
     * isPreInstallForYou wins when both flags are set. With neither flag set, or on an exception
     * before the new value is assigned, the input appId is returned unchanged. The delete removes
     * every row of that itemType in the table, not only the rows inside this folder.
     */
    public String changeFolderAppId(long folderId,
            boolean isPreInstallForYou,
            boolean isPreInstallOld,
            String appId) {
        String changedAppId = appId;
        try {
            SQLiteDatabase dbWrap = this.getWritableDatabase();
            String favoriteTableName =
                    getFavoriteTableName(ModelWriter.getLauncherPolicy().getLauncherType());
            if (isPreInstallForYou) {
                ContentValues values = new ContentValues();
                values.put("appId", "100");
                dbWrap.update(favoriteTableName,
                        values,
                        "_id= ?",
                        new String[]{String.valueOf(folderId)});
                dbWrap.delete(favoriteTableName,
                        "itemType = ?",
                        new String[]{String.valueOf(10000)});
                changedAppId = "100";
            } else if (isPreInstallOld) {
                ContentValues values = new ContentValues();
                values.put("appId", "15");
                dbWrap.update(favoriteTableName,
                        values,
                        "_id= ?",
                        new String[]{String.valueOf(folderId)});
                dbWrap.delete(favoriteTableName,
                        "itemType = ?",
                        new String[]{String.valueOf(10001)});
                changedAppId = "15";
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper changeFolderAppId occurs exception " + e.getMessage());
        }
        return changedAppId;
    }

    /**
     * Create the outside favorites table, dropping any existing one first.
     * @param tempDb database
     * @param tempTable specified table
     */
    public void createAndInitOutsideFavoriteTable(final SQLiteDatabase tempDb,
            String tempTable) {
        Logger.info("DataBaseHelper ", "in createAndInitOutsideFavoriteTable,tempTable:" + tempTable);
        // A null database or table name does nothing. The name is concatenated into the SQL, so it
        // must be a plain table identifier.
        if (tempDb == null || tempTable == null) {
            return;
        }
        try {
            // The drop discards any rows already in the table, so the table always starts empty.
            tempDb.execSQL("DROP TABLE IF EXISTS " + tempTable);
            tempDb.execSQL("CREATE TABLE " + tempTable + " (" + "_id"
                    + " INTEGER PRIMARY KEY," + "title" + " TEXT," + "intent"
                    + " TEXT," + "container" + " INTEGER," + "screen" + " INTEGER,"
                    + "cellX" + " INTEGER," + "cellY" + " INTEGER," + "spanX"
                    + " INTEGER," + "spanY" + " INTEGER," + "itemType" + " INTEGER,"
                    + "appWidgetId"
                    + " INTEGER NOT NULL DEFAULT " + "-1" + ");");
        } catch (SQLException e) {
            Logger.err("DataBaseHelper " + " createAndInitNormalOutsideFavoriteTable CREATE failed.");
        }
    }

    /**
     * Copy the cloud folder items of one table into the matching folder of another.
     * @param copyTable table need to be copied
     * @param pasteTable specified table to paste
     */
    public void copyCloudCutCurrentTable(String copyTable, String pasteTable) {
        if (!isTableExist(copyTable) || !isTableExist(pasteTable)) {
            Logger.warn("DataBaseHelper ", "copyCloudCutCurrentTable table does not exist");
            return;
        }
        Cursor folderCursor = null;
        Cursor cloudFolderCursor = null;
        try {
            SQLiteDatabase dbWrite = getWritableDatabase();
            String appId;
            int folderType;
            // The appId that locates the target folder and the itemType of the copied items are
            // chosen together here.
            if (CloudFolderConstant.isPreInstallHnAppMarket()) {
                appId = "100";
                folderType = 10001;
            } else {
                appId = "15";
                folderType = 10000;
            }
            folderCursor = dbWrite.query(pasteTable,
                    null,
                    "appId = ?",
                    new String[]{appId},
                    null,
                    null,
                    null);
            if (folderCursor == null) {
                return;
            }
            // Only the first folder row that matches the appId is used as the container.
            folderCursor.moveToNext();
            int index =
                    folderCursor.getInt(folderCursor.getColumnIndexOrThrow("_id"));
            folderCursor.close();
            // Existing items of this type are removed before the copy, so running this again
            // replaces the items rather than duplicating them.
            dbWrite.delete(pasteTable,
                    "itemType = ?",
                    new String[]{String.valueOf(folderType)});
            cloudFolderCursor = dbWrite.query(copyTable,
                    null,
                    "itemType = ?",
                    new String[]{String.valueOf(folderType)},
                    null,
                    null,
                    null);
            if (cloudFolderCursor == null) {
                return;
            }
            while (cloudFolderCursor.moveToNext()) {
                // Each copied row gets a fresh id so it cannot collide with ids already in the
                // paste table. It is then re-parented to the folder found above.
                long favoriteId = generateNewId(Settings.getLauncherType());
                ContentValues cv = LauncherProvider.cursorToContentValues(cloudFolderCursor);
                cv.put("_id", favoriteId);
                cv.put("container", index);
                dbWrite.insert(pasteTable, null, cv);
            }
            Logger.info("DataBaseHelper ", "copyCloudCutCurrentTable");
        } catch (Exception e) {
            Logger.err("DataBaseHelper copyCloudCutCurrentTable occurs exception "
                    + e.getMessage());
        } finally {
            if (cloudFolderCursor != null) {
                cloudFolderCursor.close();
            }
            if (folderCursor != null) {
                folderCursor.close();
            }
        }
    }

    /**
     * Orders items by their cell position in a grid of countX columns.
     */
    public static class SingleWorkspaceItemComparator implements Comparator<ItemInfo>,
            Serializable {
        private static final long serialVersionUID = -4592607311035056020L;

        private int countX;

        public SingleWorkspaceItemComparator(int countX) {
            this.countX = countX;
        }

        /**
         * This orders items row-major. With countX = 4, cell (x=1, y=2) gives 2*4+1 = 9 and cell
         * (3, 1) gives 7, so the result is 2 and the first item sorts after the second. This only
         * holds when cellX is below countX.
         */
        @Override
        public int compare(ItemInfo o1, ItemInfo o2) {
            int result;
            result = (o1.getCellY() * countX + o1.getCellX())
                - (o2.getCellY() * countX + o2.getCellX());
            return result;
        }
    }
}
