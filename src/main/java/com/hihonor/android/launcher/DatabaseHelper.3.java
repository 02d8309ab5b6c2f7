package com.hihonor.android.launcher;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.SparseArray;
import android.util.Xml;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.gridlayout.GridOccupyMarker;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.pai.PresetAppManager;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final Object MAX_ID_SIMPLE_LOCK = new Object();

    // cust object
    public HwCustLauncherProvider mCust;

    /**
     * Layout config files keyed by launcher type. A null or empty list makes loading fall back to
     * the local layout.
     */
    public static final SparseArray<List<File>> CFG_FILE_LIST_MAP = new SparseArray<>();

    public final Context mContext;

    public long mMaxIdSimple;

    public int mMaxFolderCellX;

    public int mMaxFolderCellY;

    public boolean mIsWorkspaceDiscontinuous;

    public boolean isBoutiqueHasInstallApp;

    public long folderIdBoutique;

    /**
     * Groups desktop items (container -100) by screen id and skips the screen that holds the
     * default layout cell. On an exception the rows read so far are still returned, and an empty
     * map means none matched.
     */
    public final SparseArray<List<ItemInfo>> queryWorkspaceItems(SQLiteDatabase database, int launcherType) {
        SparseArray<List<ItemInfo>> itemsMap = new SparseArray<>();
        Cursor cursor = null;
        String tableName = getFavoriteTableName(launcherType);
        try {
            String defaultLayOut = "DESKTOP_DEFAULT";
            // Types 4 and 5 use their own default-layout key; every other type uses
            // DESKTOP_DEFAULT.
            if (launcherType == 4) {
                defaultLayOut = "DESKTOP_DEFAULT_DRAWER";
            } else if (launcherType == 5) {
                defaultLayOut = "DESKTOP_DEFAULT_NEWSIMPLE";
            }
            String defaultRank = String.valueOf(
                    Settings.getDefaultDesktopLayoutCell(defaultLayOut));

            String[] selectionArgs = {String.valueOf(-100),
                    defaultRank};

            String[] requestColumns = {"_id", "itemType", "screen",
                    "cellX", "cellY", "spanX",
                    "spanY"};
            cursor = database.query(tableName, requestColumns,
                    "container=? and screen!=?", selectionArgs,
                    null, null, null);
            if (cursor != null) {
                final int idIndex = cursor.getColumnIndexOrThrow("_id");
                final int typeIndex = cursor.getColumnIndexOrThrow("itemType");
                final int screenIndex = cursor.getColumnIndexOrThrow("screen");
                final int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
                final int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
                final int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
                final int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
                while (cursor.moveToNext()) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.mId = cursor.getInt(idIndex);
                    itemInfo.mItemType = cursor.getInt(typeIndex);
                    itemInfo.setCellX(cursor.getInt(cellXIndex));
                    itemInfo.setCellY(cursor.getInt(cellYIndex));
                    itemInfo.setSpanX(cursor.getInt(spanXIndex));
                    itemInfo.setSpanY(cursor.getInt(spanYIndex));
                    int screenId = cursor.getInt(screenIndex);
                    itemInfo.setScreenId(screenId);
                    List<ItemInfo> itemInfoList = itemsMap.get(screenId);
                    if (itemInfoList == null) {
                        itemInfoList = new ArrayList<>();
                        // append accepts screen ids in any order; out-of-order keys are still
                        // inserted in sorted position.
                        itemsMap.append(screenId, itemInfoList);
                    }
                    itemInfoList.add(itemInfo);
                }
            }
        } catch (Exception ex) {
            Logger.err("DataBaseHelper queryWorkspaceItems error with Exception");
            DatabaseUtils.goCheck(tableName, "queryWorkspaceItems", ex.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    Logger.err("DataBaseHelper queryWorkspaceItems close cursor cause exception");
                }
            }
        }
        return itemsMap;
    }

    /**
     * Works screen by screen. Each list is sorted in place so icons refill free cells in reading
     * order and keep their relative order. Widget cells are reserved first so icons never land on
     * them. Only items whose cell changed are returned, so an already compact screen adds nothing.
     */
    public List<ItemInfo> calculateRearrangeWorkspaceItems(
            SparseArray<List<ItemInfo>> allItemInfos, int launcherType) {
        List<ItemInfo> itemsNeedUpdate = new ArrayList<>(128);
        int[] cellNumXY = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
        int cellXNum = cellNumXY[0];
        int cellYNum = cellNumXY[1];
        // Sort key is cellY * countX + cellX. With countX = 4, cell (3,1) gives 7 and cell (1,2)
        // gives 9, so the row-1 item sorts first.
        Comparator<ItemInfo> widgetAllItemComparator = new SingleWorkspaceItemComparator(cellXNum);

        int index = 0;
        int screenCount = allItemInfos.size();
        while (index < screenCount) {
            List<ItemInfo> items = allItemInfos.valueAt(index);
            Collections.sort(items, widgetAllItemComparator);
            // Widgets (types 4 and 10) are marked before icons are placed, which keeps them on
            // their stored cells.
            GridOccupyStatus gridStatus = markWidgetsWhenRearrange(items, cellXNum, cellYNum);
            markIconsWhenRearrange(itemsNeedUpdate, items, gridStatus);
            index++;
        }
        Logger.info("DataBaseHelper rearrange workspace items size = " + itemsNeedUpdate.size());
        return itemsNeedUpdate;
    }

    public final GridOccupyStatus markWidgetsWhenRearrange(List<ItemInfo> items,
                                                      int cellXNum, int cellYNum) {
        GridOccupyStatus gridStatus = new GridOccupyStatus(cellXNum, cellYNum);
        for (ItemInfo itemInfo : items) {
            if (itemInfo.mItemType == 4
                    || itemInfo.mItemType == 10) {
                GridOccupyMarker.markGrid(gridStatus, itemInfo.getGridCell(),
                        GridOccupyStatus.Status.OCCUPIED);
            }
        }
        return gridStatus;
    }

    public final void markIconsWhenRearrange(List<ItemInfo> items,
                                        List<ItemInfo> iconItems, GridOccupyStatus gridStatus) {
        for (ItemInfo itemInfo : iconItems) {
            markOneItemWhenRearrange(items, gridStatus, itemInfo);
        }
    }

    /**
     * Moves a non-widget item to the first free cell in row-major order and marks only that one
     * cell, ignoring its span. It is added to the update list only when its cell actually changes.
     * If the grid is full, the item keeps its old cell and is not recorded.
     */
    public final void markOneItemWhenRearrange(List<ItemInfo> items,
                                          GridOccupyStatus gridStatus, ItemInfo itemInfo) {
        if (itemInfo.mItemType != 4
                && itemInfo.mItemType != 10) {
            int sizeX = gridStatus.getSizeX();
            int sizeY = gridStatus.getSizeY();
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    if (gridStatus.isOccupied(x, y)) {
                        continue;
                    }
                    if (itemInfo.getCellX() != x || itemInfo.getCellY() != y) {
                        itemInfo.setCellX(x);
                        itemInfo.setCellY(y);
                        items.add(itemInfo);
                    }
                    gridStatus.markStatus(x, y, GridOccupyStatus.Status.OCCUPIED);
                    return;
                }
            }
        }
    }

    /**
     * rearrange workspace items
     *
     * @param database     database
     * @param items        items
     * @param launcherType launcher type
     */
    public void rearrangeWorkspaceItems(SQLiteDatabase database, List<ItemInfo> items, int launcherType) {
        // All cell updates commit together. An SQLException skips setTransactionSuccessful, so
        // none of them are kept. The same ContentValues is reused because both keys are
        // overwritten on each pass.
        database.beginTransaction();
        String tableName = getFavoriteTableName(launcherType);
        try {
            ContentValues values = new ContentValues();
            for (int i = 0, count = items.size(); i < count; i++) {
                values.put("cellX", items.get(i).getCellX());
                values.put("cellY", items.get(i).getCellY());
                database.update(tableName, values, "_id=?",
                        new String[]{String.valueOf(items.get(i).mId)});
            }
            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper  Problem while rearranging workspace items", ex);
            DatabaseUtils.goCheck(tableName, "rearrangeWorkspaceItems", ex.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A preset config parser wins over OOBE data. Either one loads cloud entries and top apps,
     * then returns before config files, ecota, the boutique cleanup and rearrangement. Factory
     * mode and the no-config-file case also return early, so they never rearrange.
     */
    public final void loadFavoritesFromXml(SQLiteDatabase db, int maxScreenIdInDb, int launcherType) {
        boolean isLoadedOobe = false;
        final XmlResourceParser paiParser = PresetAppManager.getPresetConfigXmlParser(mContext, launcherType);
        if (paiParser != null) { // load pai from config xml
            Logger.info("DataBaseHelper loadFavoritesFromXml load pai from config xml.");
            loadFavorites(db, maxScreenIdInDb, paiParser, launcherType);
        } else if (loadFavoritesFromOobe(db, maxScreenIdInDb, launcherType)) { // 已经从oobe配置文件中加载数据
            isLoadedOobe = true;
        }
        if (paiParser != null || isLoadedOobe) {
            loadFavoritesFromCloudXml(db, maxScreenIdInDb, launcherType);
            DatabaseUtils.checkAndReplaceTopApps(db, launcherType);
            return;
        }

        mMaxFolderCellX = DeviceResourceManager.getDeviceResource(mContext).getFolderCellMaxX();
        mMaxFolderCellY = DeviceResourceManager.getDeviceResource(mContext).getFolderCellMaxY();
        // Starting at -1 means the summed results must exceed 1 to skip the local fallback: one
        // file returning 3 gives -1 + 3 = 2 and keeps it, while a total of exactly 1 leaves 0 and
        // still loads the local layout. An exception before any file loads leaves -1, which also
        // triggers the fallback.
        int loadedCount = -1;
        try {
            if (RoPropConstant.IS_FACTORY_MODE) { // factory mode
                Logger.info("DataBaseHelper current is in factory mode.");
                loadLocalLayout(db, maxScreenIdInDb, launcherType);
                return;
            }
            List<File> fileList = CFG_FILE_LIST_MAP.get(launcherType);
            if (fileList == null || fileList.size() == 0) {
                Logger.err("DataBaseHelper loadFavoritesFromXml can not find any launcher layout config file.");
                loadLocalLayout(db, maxScreenIdInDb, launcherType);
                return;
            }
            for (File cfgFile : fileList) {
                Logger.info("DataBaseHelper loadFavoritesFromXml load layout config xml: " + cfgFile.getPath());
                loadedCount += loadFavoritesFromXml(db, maxScreenIdInDb, cfgFile, launcherType);
            }
            loadedCount += loadFavoritesFromCloudXml(db, maxScreenIdInDb, launcherType);
            if (EcotaManager.getInstance().needProcessEcota(launcherType)) {
                EcotaManager.getInstance().startLoadEcotaXml();
                File dirFile = EcotaManager.getInstance().getEcotaFile();
                // The ecota file is loaded with -1 as the max screen id, and its result is not
                // added to loadedCount.
                loadFavoritesFromXml(db, -1, dirFile, launcherType);
                EcotaManager.getInstance().endLoadEcotaXml();
            }
            //替换topapp图标
            DatabaseUtils.checkAndReplaceTopApps(db, launcherType);
            Logger.info(" folderId=" + folderIdBoutique + ",isBoutiqueIconState=" + isBoutiqueHasInstallApp);
            // The boutique folder is deleted only on first load, when no installed app was
            // recorded for it and a positive folder id was set.
            if (isFirstLoad() && !isBoutiqueHasInstallApp && folderIdBoutique > 0L) {
                Logger.info("delete Boutique enter folderId=" + folderIdBoutique);
                LauncherProvider.deleteId(db, folderIdBoutique, launcherType);
            }
            if (mCust != null) {
                mCust.changeWorkspaceCurrentStateInDb(mContext);
            }
        } catch (Exception ex) {
            Logger.err("DataBaseHelper loadFavoritesFromXml exception");
        }
        if (loadedCount <= 0) {
            loadLocalLayout(db, maxScreenIdInDb, launcherType);
        }
        // Rearranging runs for a non-zero user on a launcher type other than 2 when the workspace
        // is discontinuous. It also runs under the same condition that deleted the boutique
        // folder, closing the gap that folder left. The boot state is set only after rearranging.
        if ((launcherType != 2
                && ContextEx.getUserId(mContext) != 0 && mIsWorkspaceDiscontinuous)
                || (isFirstLoad() && !isBoutiqueHasInstallApp
                && folderIdBoutique > 0L)) {
            Logger.info("DataBaseHelper  rearrange workspace in db start");
            rearrangeWorkspaceInDb(db, launcherType);
            Logger.info("DataBaseHelper  rearrange workspace in db end");
            setBootState();
        }
    }

    /**
     * Returns 0 when the file is missing, -1 when parsing throws, and otherwise what loadFavorites
     * returns. The temp file is created before parsing but deleted only after a successful parse,
     * so it is still present after an exception.
     */
    public final int loadFavoritesFromXml(SQLiteDatabase db, int maxScreenIdInDb, File file, int launcherType) {
        if (file == null || !file.exists()) {
            Logger.err("DataBaseHelper loadFavoritesFromXml file is null or file is not exist.");
            return 0;
        }
        int layoutResId = -1;
        File tempFile = new File(LauncherProvider.getTempFileDir(), "com-hihonor-android-launcher-temp");
        try {
            if (!tempFile.createNewFile()) {
                Logger.info("DataBaseHelper loadFavoritesFromXml temp file is already exit, need not to created");
            }
        } catch (IOException e) {
            Logger.err("DataBaseHelper loadFavoritesFromXml fail to create temp file");
        }
        InputStream in = null;
        XmlPullParser parser = null;
        try {
            in = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(in, null);
            layoutResId = loadFavorites(db, maxScreenIdInDb, parser, launcherType);
            if (tempFile.exists()) {
                boolean deleted = tempFile.delete();
                if (!deleted) {
                    Logger.err("DataBaseHelper loadFavoritesFromXml delete temp file fail");
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper loadFavoritesFromXml throw Exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // The parser input is reset only when it is not a resource parser.
                if ((null != parser) && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e) {
                Logger.err("DataBaseHelper loadFavoritesFromXml has exception");
            }
        }
        return layoutResId;
    }

    /**
     * <p>loadLocalLayout.</p>
     *
     * @param db               a {@link android.database.sqlite.SQLiteDatabase} object.
     * @param maxScreenIdInDb  a int.
     * @param launcherType a int.
     */
    public void loadLocalLayout(SQLiteDatabase db, int maxScreenIdInDb, int launcherType) {
        XmlResourceParser parser = null;
        File tempFile = new File(LauncherProvider.getTempFileDir(), "com-hihonor-android-launcher-temp");
        if (RoPropConstant.IS_FACTORY_MODE) {
            try {
                if (!tempFile.createNewFile()) {
                    Logger.info("DataBaseHelper  factory temp file is alreadly exit,need not to created");
                }
            } catch (IOException e) {
                Logger.err("DataBaseHelper  fail to create localtemp file");
            }
            Logger.info("DataBaseHelper  loadLocalLayout start launcherType = " + launcherType);
            if (launcherType == 2) {
                parser = mContext.getResources().getXml(2132017189);
            } else if (launcherType == 4) {
                parser = mContext.getResources().getXml(2132017188);
            } else {
                parser = mContext.getResources().getXml(2132017186);
            }
        } else {
            if (launcherType == 2) {
                parser = mContext.getResources().getXml(2132017184);
            } else if (launcherType == 4) {
                parser = mContext.getResources().getXml(2132017181);
            } else {
                parser = mContext.getResources().getXml(2132017179);
            }
        }
        loadFavorites(db, maxScreenIdInDb, parser, launcherType);
        Logger.info("DataBaseHelper  loadLocalLayout factory temp file delete");
        if (tempFile.exists()) {
            boolean deleted = tempFile.delete();
            if (!deleted) {
                Logger.info("DataBaseHelper delete factory temp file fail");
            }
        }
    }

    /**
     * Old rows are deleted from the settings provider only when at least one row was copied.
     * Widgets are converted only in that case too. A failed query leaves the cursor null and
     * returns false. The cursor is closed on every path where it exists.
     */
    public final boolean convertDatabase(SQLiteDatabase db) {
        Logger.info("DataBaseHelper converting database from an older format, but not onUpgrade");
        boolean converted = false;
        final Uri uri = Uri.parse("content://settings/old_favorites?notify=true");
        final ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            Logger.warn("DataBaseHelper ", "convertDatabase Exception.");
        }

        // The old favorites table has rows to copy
        if (db != null && cursor != null && cursor.getCount() > 0) {
            try {
                if (copyFromCursor(db, cursor) > 0) {
                    converted = true;
                }
            } finally {
                cursor.close();
            }
            if (converted) {
                // Delete rows from old favorites table
                resolver.delete(uri, null, null);
            }
        } else if (cursor != null) {
            cursor.close();
        }
        if (converted) {
            // Convert widgets from this import into widgets
            Logger.info("DataBaseHelper converted and now triggering widget upgrade");
            convertWidgets(db);
        }
        return converted;
    }

    /**
     * Every row is read into memory before the transaction starts. The first insert returning a
     * negative id ends the transaction without marking it successful, so none of the rows are
     * kept. appWidgetId is set to -1 for every row; convertWidgets runs afterwards.
     */
    public final int copyFromCursor(SQLiteDatabase db, Cursor c) {
        final int indexId = c.getColumnIndexOrThrow("_id");
        final int indexIntent = c.getColumnIndexOrThrow("intent");
        final int indexTitle = c.getColumnIndexOrThrow("title");
        final int indexIconType = c.getColumnIndexOrThrow("iconType");
        final int indexIcon = c.getColumnIndexOrThrow("icon");
        final int indexIconPackage = c.getColumnIndexOrThrow("iconPackage");
        final int indexIconResource = c.getColumnIndexOrThrow("iconResource");
        final int indexContainer = c.getColumnIndexOrThrow("container");
        final int indexItemType = c.getColumnIndexOrThrow("itemType");
        final int indexScreen = c.getColumnIndexOrThrow("screen");
        final int indexCellX = c.getColumnIndexOrThrow("cellX");
        final int indexCellY = c.getColumnIndexOrThrow("cellY");
        final int indexUri = c.getColumnIndexOrThrow("uri");
        final int indexDisplayMode = c.getColumnIndexOrThrow("displayMode");
        final ContentValues[] rows = new ContentValues[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            ContentValues values = new ContentValues(c.getColumnCount());
            values.put("_id", c.getLong(indexId));
            values.put("intent", c.getString(indexIntent));
            values.put("title", c.getString(indexTitle));
            values.put("iconType", c.getInt(indexIconType));
            values.put("icon", c.getBlob(indexIcon));
            values.put("iconPackage", c.getString(indexIconPackage));
            values.put("iconResource", c.getString(indexIconResource));
            values.put("container", c.getInt(indexContainer));
            values.put("itemType", c.getInt(indexItemType));
            values.put("appWidgetId", -1);
            values.put("screen", c.getInt(indexScreen));
            values.put("cellX", c.getInt(indexCellX));
            values.put("cellY", c.getInt(indexCellY));
            values.put("uri", c.getString(indexUri));
            values.put("displayMode", c.getInt(indexDisplayMode));
            rows[i++] = values;
        }
        db.beginTransaction();
        int total = 0;
        try {
            for (ContentValues row : rows) {
                long id = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(), null,
                        row);
                if (id < 0) {
                    return 0;
                } else {
                    total++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.err("DataBaseHelper copyFromCursor Query failed.");
        } finally {
            db.endTransaction();
        }
        return total;
    }

    /**
     * <p>updateDb.</p>
     */
    public void updateDb() {
        // mMaxIdSimple is only written while holding MAX_ID_SIMPLE_LOCK.
        synchronized (MAX_ID_SIMPLE_LOCK) {
            mMaxIdSimple = initializeMaxIdSimple(getWritableDatabase());
        }
    }

    /**
     * An SQLException, such as from a column that already exists, is logged and ignored, so repeat
     * calls do not throw.
     */
    public final void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (SQLException ex) {
            Logger.info("DataBaseHelper ALTER TABLE " + tableName + " cause exception");
        }
    }

    public static class SingleWorkspaceItemComparator implements Comparator<ItemInfo>, Serializable {
        private static final long serialVersionUID = -4592607311035056020L;

        private int countX;

        public SingleWorkspaceItemComparator(int cellCountX) {
            countX = cellCountX;
        }

        @Override
        public int compare(ItemInfo launcherItem, ItemInfo anotherLauncherItem) {
            return (launcherItem.getCellY() * countX + launcherItem.getCellX())
                    - (anotherLauncherItem.getCellY() * countX + anotherLauncherItem.getCellX());
        }
    }
}
