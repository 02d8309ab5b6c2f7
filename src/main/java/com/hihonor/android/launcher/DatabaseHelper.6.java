package com.hihonor.android.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import java.net.URISyntaxException;
import java.util.List;

/** Launcher 数据库升级帮助类， SQLiteOpenHelper是一个用于管理数据库创建以及版本管理的帮助类.<br>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Each id counter has its own lock, so ids for different tables can be generated at the same
     * time without waiting on each other.
     */
    public static final Object MAX_ID_LOCK = new Object();

    public static final Object MAX_ID_DRAWER_LOCK = new Object();

    public static final Object MAX_ID_NEW_SIMPLE_LOCK = new Object();

    public static final Object MAX_ID_SIMPLE_LOCK = new Object();

    public static final Object MAX_ID_POWER_SAVE_LOCK = new Object();

    public static final Object MAX_ID_OUTSIDE_POWER_SAVE_LOCK = new Object();

    /**
     * 当前的context对象.
     */
    public final Context mContext;

    /**
     * Launcher 桌面数据id值.
     */
    public long mMaxId;

    /**
     * Drawer
     * 数据id值
     */
    public long mMaxIdDrawer;

    /**
     * Launcher简洁模式
     * 数据id值
     */
    public long mMaxIdSimple;

    /**
     * Launcher省电模式
     * 数据id值
     */
    public long mMaxIdPowerSave;

    /**
     * Launcher外部省电模式
     * 数据id值
     */
    public long mMaxIdOutsidePowerSave;

    /**
     * Launcher 新简洁模式id值.
     */
    public long mMaxIdNewSimple;

    /**
     * Creates the favorites table for the drawer.
     */
    public final void addDrawerTable(SQLiteDatabase db) {
        createNormalFavoriteTableDynamic(db, "drawer_" + getFavoriteTableName(4));
    }

    /**
     * This method is to check whether a column of a table exists in a given db.
     *
     * @param db         SQLiteDatabase
     * @param table_name String
     * @param column     String
     * @return boolean
     */
    public final boolean checkColumnExist(SQLiteDatabase db, String table_name, String column) {
        // A null argument returns false instead of throwing.
        if (db == null || table_name == null || column == null) {
            return false;
        }
        Cursor cursor = null;
        boolean isColumnExists = false;
        try {
            String sql_str = "SELECT * FROM sqlite_master WHERE name = ? "
                    + "AND sql LIKE ?";

            // The column name is bound as a LIKE pattern and matched against the table's CREATE
            // statement text in sqlite_master.
            cursor = db.rawQuery(sql_str, new String[]{table_name, "%" + column + "%"});

            if (cursor != null && cursor.moveToFirst()) {
                isColumnExists = true;

            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isColumnExists;
    }

    /**
     * 重构SD应用所在的数据,重新把SD应用存储到数据库中,重构完后，删除旧的SD应用存储
     */
    public final void reconstructSdAppStorage(SQLiteDatabase db) {
        int rowCount = 0;
        String tableName = getFavoriteTableName();
        // Both moves run in one transaction, so an SQLException from the ALTER or DROP statements
        // rolls back the whole reconstruction. Copy errors are caught inside
        // addSdTableContentToFavoriteTable and do not reach this catch.
        db.beginTransaction();
        try {
            // The sdAppStatus column must exist before the copy, because each copied row is
            // written with sdAppStatus set.
            addSdStatusColumnToAllFavoritesTable(db);
            rowCount = getTableContent("sdcard_table", db);
            // A count of 0 or -1 skips the copy. The source table is dropped in either case.
            if (rowCount > 0) {
                addSdTableContentToFavoriteTable(db, "sdcard_table", tableName);
            }
            db.execSQL("DROP TABLE IF EXISTS sdcard_table");
            addSdStatusColumnToSimpleFavoritesTable(db);
            rowCount = getTableContent("simple_delete_favorites", db);
            if (rowCount > 0) {
                addSdTableContentToFavoriteTable(db, "simple_delete_favorites",
                        "favorites_simpleui");
            }
            db.execSQL("DROP TABLE IF EXISTS simple_delete_favorites");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.warn("DataBaseHelper reconstructSDAppStorage Query failed.");
        } finally {
            db.endTransaction();
        }
    }

    /*
     * On a version downgrade the launcher data is cleared.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade handling, which throws and
        // stops the database from opening. Here the launcher data is cleared instead.
        Logger.warn("DataBaseHelper onDowngrade" + " Database version downgrade from: "
                + oldVersion + " to " + newVersion + ". Wiping databse.");
        try {
            // Any failure while clearing is logged and swallowed, so the downgrade itself never
            // throws.
            LauncherProvider.clearLauncherData(mContext);
        } catch (final Exception e) {
            Logger.warn("DataBaseHelper onDowngrade Exception", e);
        }
    }

    /**
     * Adds sdAppStatus to every favorites table that getTableContent does not report as -1. ALTER
     * fails when the column already exists; that failure is only logged, so running this again has
     * no effect.
     */
    public final void addSdStatusColumnToAllFavoritesTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        List<String> favoritesTables = CellNumCalculator.getInstance(mContext)
                .getAllFavoriteTableNames();
        for (String tableName : favoritesTables) {
            if (getTableContent(tableName, db) != -1) {
                try {
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN sdAppStatus INTEGER;");
                } catch (SQLException e) {
                    Logger.info("DataBaseHelper ALTER TABLE " + tableName + " cause exception");
                }
            }
        }
    }

    /**
     * ALTER fails when the column already exists; the failure is only logged, so repeated calls
     * have no effect.
     */
    public final void addSdStatusColumnToSimpleFavoritesTable(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE favorites_simpleui"
                    + " ADD COLUMN sdAppStatus INTEGER;");
        } catch (SQLException e) {
            Logger.info("DataBaseHelper ALTER TABLE favorites_simpleui cause exception");
        }
    }

    public final void addSdTableContentToFavoriteTable(SQLiteDatabase db, String sdTableName, String modeTableName) {
        Cursor sdCursor = null;
        try {
            sdCursor = db.query(sdTableName,
                    null, null, null, null, null, null);
            copyFromCursorToTableWithSdAppStatus(db, sdCursor, modeTableName);
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ",
                    "addSdTableContentToFavoriteTable Query failed.");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ",
                    "addSdTableContentToFavoriteTable Exception.");
        } finally {
            if (sdCursor != null) {
                try {
                    sdCursor.close();
                } catch (SQLException ex) {
                    Logger.info("DataBaseHelper close sdCursor cause exception");
                }
            }
        }
    }

    /**
     * Copies every row of the source cursor into targetTable, skipping rows whose intent already
     * exists there and marking each inserted row with sdAppStatus 1. The target table must already
     * have the sdAppStatus column, or every insert fails.
     */
    public final void copyFromCursorToTableWithSdAppStatus(SQLiteDatabase db,
            Cursor sourceCursor, String targetTable) {
        if (sourceCursor == null) {
            return;
        }
        Cursor target = null;
        int total = sourceCursor.getCount();
        ContentValues[] cvl = new ContentValues[total];
        int count = 0;
        // All source rows are read into the array before any insert, so the array size equals
        // getCount(). With 3 source rows, cvl holds 3 entries and the loop below runs 3 times.
        while (sourceCursor.moveToNext()) {
            cvl[count] = LauncherProvider.cursorToContentValues(sourceCursor);
            count++;
        }
        int successCount = 0;
        try {
            Logger.info("DataBaseHelper start copy rows:" + total + ", to " + targetTable);
            for (int i = 0; i < total; i++) {
                Logger.info("DataBaseHelper copy:" + cvl[i]);
                String intent = cvl[i].getAsString("intent");
                // Only one target cursor is open at a time; the previous one is closed before the
                // next query, and the last one is closed in finally.
                if (target != null) {
                    target.close();
                }
                // The intent is bound as an argument; a null intent matches no row
                String[] selectionArgs = intent == null ? null : new String[]{intent};
                target = db.query(targetTable,
                        null, intent == null ? "intent=null" : "intent=?", selectionArgs, null, null, null);
                if (target != null && target.getCount() > 0) {
                    Logger.info("DataBaseHelper dumplicate intent:" + intent);
                    continue;
                }
                cvl[i].put("sdAppStatus", 1);
                byte[] icondata = cvl[i].getAsByteArray("icon");
                // A row with no icon blob and no complete iconPackage/iconResource pair is stored
                // with itemType 0.
                if (icondata == null) {
                    String iconPackage = cvl[i].getAsString("iconPackage");
                    String iconResource = cvl[i].getAsString("iconResource");
                    if (DataProcessUtil.isStringEmpty(iconPackage)
                            || DataProcessUtil.isStringEmpty(iconResource)) {
                        cvl[i].put("itemType", 0);
                    }
                }
                // A negative id counts as a failed insert; the loop moves on to the next row
                // instead of stopping.
                long nid = DatabaseUtils.dbInsertAndCheck(db, targetTable, null, cvl[i]);
                if (nid >= 0) {
                    successCount++;
                } else {
                    Logger.info("DataBaseHelper copy failed:" + i);
                }
            }
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper ",
                    "copyFromCursorToTableWithSdAppStatus Query failed.");
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ",
                    "copyFromCursorToTableWithSdAppStatus Exception.");
        } finally {
            // The success count is logged even when an exception ended the loop early, so it shows
            // how many rows were inserted before the failure.
            Logger.info("DataBaseHelper copy successful:" + successCount);
            if (target != null) {
                try {
                    target.close();
                } catch (SQLException ex) {
                    Logger.info("DataBaseHelper close sdCursor cause exception");
                }
            }
        }
    }

    /**
     * Updates the intents of contact shortcuts in the favorites table.
     *
     * @param db SQLiteDatabase
     * @return true if the shortcuts are successfully updated, false otherwise
     */
    public final boolean updateContactsShortcuts(SQLiteDatabase db) {
        // Only rows with itemType 1 are checked. Each matching contact view intent is rewritten to
        // the quick contact action with the same data URI.
        String selectWhere = LauncherProvider
                .buildOrWhereString("itemType",
                        new int[]{1});
        Cursor c = null;
        final String updateWhere = "_id=";
        db.beginTransaction();
        try {
            c = db.query(getFavoriteTableName(),
                    new String[]{"_id", "intent"},
                    selectWhere, null, null, null, null);
            if (c != null) {
                Logger.info("DataBaseHelper found upgrade cursor count=" + c.getCount());
            }
            final ContentValues values = new ContentValues();
            boolean gotColumnIndex = false;
            int keyIndex = -1;
            int intentIndex = -1;
            while (c != null && c.moveToNext()) {
                // Column indices are looked up on the first row, and again whenever a stored index
                // is -1.
                if (!gotColumnIndex || keyIndex == -1 || intentIndex == -1) {
                    // Cache the column indices
                    keyIndex = c.getColumnIndex("_id");
                    intentIndex = c.getColumnIndex("intent");
                    gotColumnIndex = true;
                }

                long id = c.getLong(keyIndex);
                String intentDescription = c.getString(intentIndex);
                if (intentDescription != null) {
                    try {
                        Intent intent = Intent.parseUri(intentDescription, 0);
                        Uri uri = intent.getData();
                        // A shortcut intent with no data URI throws here; the RuntimeException
                        // catch below logs it and leaves that row unchanged.
                        String data = uri.toString();
                        if ((Intent.ACTION_VIEW.equals(intent.getAction())) &&
                                (data.startsWith("content://contacts/people/") ||
                                        data.startsWith("content://com.android.contacts/contacts/lookup/"))) {
                            // Replace the view action with the quick contact action
                            Intent newIntent = new Intent("com.android.contacts.action.QUICK_CONTACT");
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            newIntent.putExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION",
                                    true);
                            newIntent.setData(uri);
                            newIntent.putExtra("mode", 3);
                            newIntent.putExtra("exclude_mimes", (String[]) null);
                            values.clear();
                            values.put("intent", newIntent.toUri(0));
                            String where = updateWhere + id;
                            db.update(getFavoriteTableName(), values, where, null);
                        }
                    } catch (RuntimeException ex) {
                        Logger.err("DataBaseHelper Problem upgrading shortcut", ex);
                    } catch (URISyntaxException e) {
                        Logger.err("DataBaseHelper Problem upgrading shortcut", e);
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.warn("DataBaseHelper " + " Problem while onUpgrade update people shortcuts",
                    ex);
            // Returning from the catch skips setTransactionSuccessful, so endTransaction in
            // finally rolls back every update made so far.
            return false;
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }

        return true;
    }

    /**
     * Resamples the stored icon of every iconType 1 row in the favorites table and writes it back,
     * all inside one transaction.
     */
    public final void normalizeIcons(SQLiteDatabase db) {
        Logger.info("DataBaseHelper normalizing icons");

        db.beginTransaction();
        Cursor c = null;
        SQLiteStatement update = null;
        try {
            boolean logged = false;
            // The statement is compiled once and rebound for each row.
            update = db.compileStatement("UPDATE favorites SET icon=? WHERE _id=?");
            c = db.rawQuery("SELECT _id, icon FROM favorites WHERE iconType=1", null);

            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int iconIndex = c.getColumnIndexOrThrow("icon");

            while (c.moveToNext()) {
                long id = c.getLong(idIndex);
                byte[] data = c.getBlob(iconIndex);
                try {
                    Bitmap bitmap = Utilities.resampleIconBitmap(
                            BitmapFactory.decodeByteArray(data, 0, data.length), mContext);
                    if (bitmap != null) {
                        update.bindLong(2, id);
                        data = GraphicUtil.flattenBitmap(bitmap);
                        // If flattening returns null, that row keeps its old icon.
                        if (data != null) {
                            update.bindBlob(1, data);
                            update.execute();
                        }
                        Logger.info("DataBaseHelper  normalizeIcons recycle");
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // Only the first failing icon is logged with its stack trace; later failures
                    // log just the id. A failing icon never aborts the transaction.
                    if (!logged) {
                        Logger.err("DataBaseHelper Failed normalizing icon " + id, e);
                    } else {
                        Logger.err("DataBaseHelper Also failed normalizing icon " + id);
                    }
                    logged = true;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper"
                    + " Problem while allocating appWidgetIds for existing widgets", ex);
        } finally {
            db.endTransaction();
            if (update != null) {
                update.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 按表类型生成下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @param itype 表类型
     * @return 值id
     */
    public long generateNewId(int itype) {
        // itype 4 uses the drawer counter, itype 5 the new simple counter, and every other value
        // the main counter. A negative counter means it was never initialized, and the call
        // throws.
        if (itype == 4) {
            synchronized (MAX_ID_DRAWER_LOCK) {
                if (mMaxIdDrawer < 0) {
                    throw new LauncherDataException("Error: max drawerid was not initialized");
                }
                // Ids are pre-incremented: if the counter is 10, this returns 11 and the counter
                // stays at 11.
                mMaxIdDrawer++;
                return mMaxIdDrawer;
            }
        } else if (itype == 5) {
            synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
                if (mMaxIdNewSimple < 0) {
                    throw new LauncherDataException("Error: max newsimpleid was not initialized");
                }
                mMaxIdNewSimple++;
                return mMaxIdNewSimple;
            }
        } else {
            synchronized (MAX_ID_LOCK) {
                if (mMaxId < 0) {
                    throw new LauncherDataException("Error: max id was not initialized");
                }
                mMaxId += 1;
                return mMaxId;
            }
        }
    }

    /**
     * 为unihome界面上的多个表初始化mMaxId值.
     */
    public void initUnihomeDrawerUiMaxIds() {
        SQLiteDatabase db = getWritableDatabase();
        // Each counter is set under the same lock that generateNewId uses, so no id is handed out
        // while it is being reset.
        synchronized (MAX_ID_LOCK) {
            mMaxId = initializeMaxId(db, 1);
        }
        synchronized (MAX_ID_DRAWER_LOCK) {
            mMaxIdDrawer = initializeMaxId(db, 4);
        }
    }

    /**
     * 获取当前 Id.
     *
     * @return 值id
     */
    public long getNewId() {
        // Reads under the same lock as the writers, so the latest value is always visible; unlike
        // generateNewId, this does not increment.
        synchronized (MAX_ID_LOCK) {
            return mMaxId;
        }
    }

    /**
     * 获取新简洁模式当前 Id.
     *
     * @return 值id
     */
    public long getNewSimpleNewId() {
        synchronized (MAX_ID_NEW_SIMPLE_LOCK) {
            return mMaxIdNewSimple;
        }
    }

    /**
     * 获取drawer当前 Id.
     *
     * @return mMaxIdDrawer值id
     */
    public long getDrawerNewId() {
        synchronized (MAX_ID_DRAWER_LOCK) {
            return mMaxIdDrawer;
        }
    }

    /**
     * 从简洁模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generateSimpleNewId() {
        // The simple, power save and outside power save counters follow the same rule: a negative
        // value throws, and otherwise the counter is incremented before it is returned.
        synchronized (MAX_ID_SIMPLE_LOCK) {
            if (mMaxIdSimple < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdSimple += 1;
            return mMaxIdSimple;
        }
    }

    /**
     * 从省电模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generatePowersaveNewId() {
        synchronized (MAX_ID_POWER_SAVE_LOCK) {
            if (mMaxIdPowerSave < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdPowerSave += 1;
            return mMaxIdPowerSave;
        }
    }

    /**
     * 从外部省电模式中存放下一个新的Id值,从别的threads创建或者存取favorite 数据值id.
     *
     * @return 值id
     */
    public long generateOutsidePowersaveNewId() {
        synchronized (MAX_ID_OUTSIDE_POWER_SAVE_LOCK) {
            if (mMaxIdOutsidePowerSave < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdOutsidePowerSave += 1;
            return mMaxIdOutsidePowerSave;
        }
    }
}
