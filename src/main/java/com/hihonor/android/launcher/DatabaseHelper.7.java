package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.presetlayout.IXmlParser;
import com.hihonor.android.launcher.presetlayout.PresetInfo;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.launcher.cust.CloudLayoutManager;
import com.hihonor.launcher.cust.CustAppSortManager;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Database helper for the launcher tables. It keeps the screen and street mode id counters and
 * loads favorites from layout XML. Both counters are guarded by static locks, so every instance
 * shares one lock per counter.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Guards every read and write of mMaxScreenId. The lock is static, so two helper instances
     * also serialize on it.
     */
    public static final Object MAX_SCREEN_ID_LOCK = new Object();
    // Manages the unique ids for screens.
    public long mMaxScreenId;
    // ------------------- Street mode -----------------
    public static final Object MAX_ID_STREET_MODE_LOCK = new Object();
    // Manages the unique ids for street mode.
    public long mMaxIdStreetMode;

    public final Context mContext;
    public final AppWidgetHost mAppWidgetHost;
    /**
     * Maps a folder id to the ids of its children in order. loadFavorites reads it when later add
     * operations extend a folder that is already loaded.
     */
    public Map<Long, ArrayList<Long>> mFolderItems;
    public String folderNameTopApps;
    /**
     * Set by loadFavorites to the id of the last loaded folder whose title contains
     * folderNameTopApps.
     */
    public long folderIdBoutique;

    /**
     * Generates new id to use for an object in street mode.
     */
    public long generateStreetmodeNewId() {
        // A negative counter means no initializer has set it yet, so no id is handed out. The
        // counter is incremented before it is returned. After initializing from a max of 5 the
        // next id is 6, and after an empty table gives 0 the first id is 1.
        synchronized (MAX_ID_STREET_MODE_LOCK) {
            if (mMaxIdStreetMode < 0) {
                throw new LauncherDataException("Error: max id was not initialized");
            }
            mMaxIdStreetMode += 1;
            return mMaxIdStreetMode;
        }
    }

    /**
     * Loads the current max id from the database.
     */
    public final long initializeMaxIdSimple(SQLiteDatabase db) {
        Cursor c = null;
        // -1 is the sentinel for "no result". It survives only if the table is readable but the
        // cursor has no row, and then the method throws.
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent("favorites_simpleui", db) == -1) {
            maxId = 0;
        } else {
            c = db.rawQuery("SELECT MAX(_id) FROM favorites_simpleui",
                    null);

            // get the result
            if (c != null && c.moveToNext()) {
                maxId = c.getLong(0);
            }
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the database with powersave mode.
     */
    public final long initializeMaxIdPowersave(SQLiteDatabase db, String tableName) {
        Logger.info("DataBaseHelper initializeMaxIdPowersave, tableName = " + tableName);
        Cursor c = null;
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent(tableName, db) == -1) {
            maxId = 0;
        } else {
            try {
                // tableName is concatenated into the statement, so it must be a plain table
                // identifier.
                c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
                // get the result
                if (c != null && c.moveToNext()) {
                    maxId = c.getLong(0);
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper Problem while initializeMaxIdPowersave", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the street mode table.
     */
    public final long initializeMaxIdStreetMode(SQLiteDatabase db) {
        Logger.info("DataBaseHelper initializeMaxIdStreetMode");
        Cursor c = null;
        long maxId = -1;
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent("streetmode", db) == -1) {
            maxId = 0;
        } else {
            try {
                c = db.rawQuery(
                        "SELECT MAX(_id) FROM streetmode", null);

                // get the result
                if (c != null && c.moveToNext()) {
                    maxId = c.getLong(0);
                }
            } catch (SQLException e) {
                Logger.err("DataBaseHelper Problem while initializeMaxIdStreetMode", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Loads the current max id from the database.
     */
    public final long initializeMaxId(SQLiteDatabase db, int favoriteType) {
        Cursor c = null;
        long maxId = -1;
        // The table depends on favoriteType, so each layout mode keeps its own id range.
        String tableName = getFavoriteTableName(favoriteType);
        // getTableContent returns -1 when the table cannot be read; start from 0 then.
        if (getTableContent(tableName, db) == -1) {
            maxId = 0;
        } else {
            c = db.rawQuery("SELECT MAX(_id) FROM " + tableName, null);
            // get the result
            if (c != null && c.moveToNext()) {
                maxId = c.getLong(0);
            }
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max id");
        }

        return maxId;
    }

    /**
     * Generates new id to use for a screen.
     */
    public long generateNewScreenId() {
        synchronized (MAX_SCREEN_ID_LOCK) {
            if (mMaxScreenId < 0) {
                throw new LauncherDataException("Error: max screen id was not initialized");
            }
            mMaxScreenId += 1;
            return mMaxScreenId;
        }
    }

    /**
     * update screen Id
     */
    public void updateMaxScreenId(long maxScreenId) {
        // Overwrites the counter without checks. A negative value makes generateNewScreenId throw
        // until a valid value is set again.
        synchronized (MAX_SCREEN_ID_LOCK) {
            mMaxScreenId = maxScreenId;
        }
    }

    /**
     * Loads the current max screen id from the database.
     */
    public final long initializeMaxScreenId(SQLiteDatabase db) {
        String table = "workspace_screens";
        // The table is created on the spot and 0 is returned, so the first generated screen id is
        // 1.
        if (getTableContent(table, db) == -1) { // Need create the table first
            // if the table does not exist, create it first.
            createWorkspacesScreenTable(db, table);
            return 0;
        }

        Cursor c = null;
        long maxId = -1;

        // get the result
        c = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
        if (c != null && c.moveToNext()) {
            maxId = c.getLong(0);
        }

        if (c != null) {
            c.close();
        }

        if (maxId == -1) {
            throw new LauncherDataException("Error: could not query max screen id");
        }
        return maxId;
    }

    /**
     * Upgrade existing clock, photo frame and search widgets into app widgets.
     */
    public final void convertWidgets(SQLiteDatabase db) {
        // All rows are converted in one transaction. An SQLException aborts the loop and rolls
        // back every update, because setTransactionSuccessful is never reached. A RuntimeException
        // for a single row is logged and the loop goes on.
        final AppWidgetManager widgets = AppWidgetManager.getInstance(mContext);
        // clock (1000), photo frame (1002) and search (1001) widget item types
        final int[] bindSources = new int[]{1000, 1002, 1001};
        final String bindSourceSelection = LauncherProvider.buildOrWhereString("itemType",
                bindSources);
        Cursor c = null;
        db.beginTransaction();
        try {
            // Select and iterate through each matching widget
            c = db.query(getFavoriteTableName(), new String[]{"_id", "itemType"},
                    bindSourceSelection, null, null, null, null);

            Logger.info("DataBaseHelper found upgrade cursor count="
                    + (c != null ? c.getCount() : -1));

            // One ContentValues is reused for all rows. It is cleared per row so the spans of one
            // row do not carry over to the next.
            final ContentValues values = new ContentValues();
            while (c != null && c.moveToNext()) {
                long favoriteId = c.getLong(0);
                int favoriteType = c.getInt(1);

                // Allocate and update database with new appWidgetId
                try {
                    if (mAppWidgetHost == null) {
                        // no widget host: leave without committing the transaction
                        return;
                    }
                    int appWidgetId = -1;
                    // An id is allocated only while the current user is unlocked. Otherwise -1 is
                    // stored and binding is skipped below.
                    if (TranslateLauncherDatabases.isCurrentUserUnlock(mContext)) {
                        appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                    }

                    Logger.info("DataBaseHelper allocated appWidgetId=" + appWidgetId
                            + " for favoriteId=" + favoriteId);

                    values.clear();
                    // Rewriting itemType to 4 takes the row out of the bindSources selection, so a
                    // second run does not convert it again.
                    values.put("itemType", 4);
                    values.put("appWidgetId", appWidgetId);

                    // The search widget spans 4x1, the others 2x2
                    if (favoriteType == 1001) {
                        values.put("spanX", 4);
                        values.put("spanY", 1);
                    } else {
                        values.put("spanX", 2);
                        values.put("spanY", 2);
                    }

                    String updateWhere = "_id=" + favoriteId;
                    db.update(getFavoriteTableName(), values, updateWhere, null);

                    ComponentName cn = null;
                    if (favoriteType == 1000) {
                        cn = new ComponentName("com.android.alarmclock",
                                "com.android.alarmclock.AnalogAppWidgetProvider");
                    } else if (favoriteType == 1002) {
                        cn = new ComponentName("com.android.camera",
                                "com.android.camera.PhotoAppWidgetProvider");
                    } else if (favoriteType == 1001) {
                        cn = getSearchWidgetProvider();
                    }
                    // Rows of other itemTypes get no provider, and rows without an allocated id
                    // are updated but never bound.
                    if (appWidgetId != -1 && cn != null) {
                        widgets.bindAppWidgetIdIfAllowed(appWidgetId, cn);
                    }
                } catch (RuntimeException ex) {
                    Logger.err("DataBaseHelper Problem allocating appWidgetId", ex);
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Logger.err("DataBaseHelper Problem while allocating appWidgetIds"
                    + " for existing widgets", ex);
        } finally {
            // Runs on the early return too, so the transaction is always ended before the cursor
            // is closed.
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Load favorites.
     *
     * @return the number of favorites added into this workspace.
     */
    public final int loadFavorites(SQLiteDatabase db, int workspaceResourceId,
            XmlPullParser parser, int favoriteType) {
        // Returns the number of entries actually added. A parse error is logged and the count
        // reached so far is returned. Rows written before the error stay, because no transaction
        // is opened here.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ContentValues values = new ContentValues();
        PackageManager packageManager = mContext.getPackageManager();
        int rowNum = 0;
        // The cloud folder defaults are read before any element is parsed.
        CustomizedXmlPath.readCloudFloderDefaultConfig();
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "favorites");

            // The depth of the favorites element lets the loop stop at its own end tag instead of
            // at the first nested end tag.
            final int depth = parser.getDepth();

            int type;
            // The sort manager is initialized for this favoriteType before any folder asks
            // isSortOperation or saveSortFolder.
            CustAppSortManager.getInstance().init(mContext, favoriteType);
            // Running index of hotseat entries. It only advances for plain hotseat entries that
            // are not operations.
            int screen = 0;
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                boolean added = false;
                final String name = parser.getName();

                // The cloud layout gets the first chance at each element. An element it consumes
                // is handled nowhere else and is not counted.
                if (CloudLayoutManager.getInst()
                        .loadCloudCustFavorites(db, workspaceResourceId, name, attrs,
                                favoriteType)) {
                    continue;
                } else if ("specialorder".equals(name)) {
                    specialOrderByCustomMadeXml(
                            db,
                            attrs,
                            favoriteType);
                    continue;
                } else if (!"folder".equals(name)
                        && !isNeedContinueCycle(db, favoriteType, intent, packageManager, attrs,
                        name)) {
                    continue;
                }

                final String containerTmp = LauncherProvider
                        .getAttributeValue(attrs, "container");
                long container = getContainer(db, favoriteType, attrs, containerTmp);

                // Desktop container = -100;
                // Hotseat container = -101;
                // Folder container = folder id;
                if (workspaceResourceId != -1 && workspaceResourceId != container) {
                    // the item belongs to another container: nothing is added
                } else {
                    String screenTmp = LauncherProvider.getAttributeValue(attrs,
                            "screen");
                    String displayModeTmp = LauncherProvider.getAttributeValue(attrs,
                            "displayMode");

                    String cellX = null;
                    String cellY = null;
                    final String tableName = getFavoriteTableName(favoriteType);

                    if (isAddOperation(attrs)
                            || LauncherCustProvider.isAddToHeadOperation(attrs)) {
                        // A positive container is a folder id. The item is added into that folder
                        // and the loop continues, so rowNum does not change.
                        if (container > 0) {
                            addInFolderByCustomMadeXml(db, attrs, packageManager, intent,
                                    favoriteType);
                            continue;
                        } else if (container == -100) {
                            String[] pos = addInDesktopByCustomMadeXml(
                                    db,
                                    tableName,
                                    screenTmp,
                                    favoriteType);
                            // The position must come back as screen, x and y. Any other length
                            // means no slot was found and the element is skipped.
                            if (pos.length == 3) {
                                screenTmp = pos[0];
                                cellX = pos[1];
                                cellY = pos[2];
                            } else {
                                continue;
                            }
                        } else {
                            Logger.dbg("DataBaseHelper ", "loadFavorites() "
                                    + "add order only support in folder and desktop.");
                            continue;
                        }

                    } else {
                        cellX = LauncherProvider.getAttributeValue(attrs,
                                "x");
                        cellY = LauncherProvider.getAttributeValue(attrs,
                                "y");
                        if (EcotaManager.getInstance().isEcotaOperation()) {
                            String[] pos = EcotaManager.getInstance()
                                    .getRealInsertPosition(db, tableName, attrs, cellX, cellY);
                            // The check uses the x and y from the XML, before they are replaced by
                            // the computed position. A failed check moves the item to the desktop.
                            if (!EcotaManager.getInstance().checkPositionValid(cellX, cellY,
                                    containerTmp)) {
                                container = -100;
                            }
                            if (pos.length == 3) {
                                cellX = pos[1];
                                cellY = pos[2];
                                screenTmp = pos[0];
                            } else {
                                Logger.warn("DataBaseHelper Meeting some error, skip.");
                                continue;
                            }
                        }
                    }

                    // Hotseat positions are renumbered by their order in the XML. For screens 0,
                    // 5, 2 the stored screens become 0, 1, 2. Only the second entry gets cellX 1,
                    // and the others keep the cellX from the XML.
                    if (container == -101
                            && !(isOperation(attrs))
                            && !(EcotaManager
                            .getInstance().isEcotaOperation())) {
                        // hotseat items are numbered in order; cellX follows the screen index
                        if (screen != DataProcessUtil.string2Int(screenTmp)) {
                            cellX = String.valueOf(screen);
                            screenTmp = cellX;
                        }
                        screen++;
                    }

                    // values is shared by all elements and reused inside the folder parsing, so it
                    // is cleared for each one.
                    values.clear();
                    values.put("container", container);
                    values.put("screen", screenTmp);
                    values.put("displayMode", displayModeTmp);
                    values.put("cellX", cellX);
                    values.put("cellY", cellY);

                    if ("favorite".equals(name)
                            || "favorite-autoinstall".equals(name)) {
                        long id;
                        if ("favorite-autoinstall".equals(name)) {
                            id = addAppShortcut(db, values, attrs,
                                    packageManager, intent, favoriteType, true, "");
                        } else {
                            id = addAppShortcut(db, values, attrs,
                                    packageManager, intent, favoriteType);
                        }

                        // The add methods return a negative id on failure, so only ids of 0 or
                        // more count as added.
                        added = id >= 0;
                    } else if ("search".equals(name)) {
                        added = addSearchWidget(db, values, favoriteType);
                    } else if ("clock".equals(name)) {
                        added = addClockWidget(db, values, favoriteType);
                    } else if ("appwidget".equals(name)
                            || "appwidget-autoinstall".equals(
                            name)
                            || "appwidgetcard".equals(name)) {

                        // Widgets with container -102 go through addAllAppWidget instead of the
                        // desktop path.
                        if (container == -102) {
                            added = addAllAppWidget(db, values, attrs, favoriteType);
                        } else {
                            added = addAppWidget(db, values, attrs, packageManager,
                                    favoriteType,
                                    "appwidget-autoinstall".equals(name),
                                    "appwidgetcard".equals(name));
                        }
                    } else if ("shortcut".equals(name)) {
                        long id = addUriShortcut(db, values, attrs, favoriteType);
                        added = id >= 0;
                    } else if ("manualstack".equals(name)) {
                        IXmlParser iXmlParser = IXmlParser
                                .getXmlParser(this,
                                        db,
                                        packageManager,
                                        new PresetInfo(name, favoriteType,
                                                container,
                                                DataProcessUtil.string2Long(screenTmp)));
                        // The stack parser reads its child elements from the shared parser, so the
                        // outer loop resumes after them.
                        added = iXmlParser.parse(parser);
                    } else if ("folder".equals(name)) {
                        String title;

                        // simple mode
                        if (favoriteType == 2) {
                            // Simple mode folders leave added false, so they are not counted.
                            addSimpleFolder(db, values, attrs);
                        } else {

                            title = createOriginalFolderTitle(attrs, getTitle(attrs));
                            if (CustUtils.LAUNCHER_DEBUG) {
                                Logger.info("DataBaseHelper loadFavorites load folder: " + title);
                            }
                            final boolean needSort = CustAppSortManager
                                    .isSortOperation(attrs);
                            // Reports whether an update action matched. When it did, the folder is
                            // rebuilt below even for an add operation.
                            final boolean updateFlag = operateByCustomMadeXml(
                                    db,
                                    attrs,
                                    null,
                                    title, packageManager, true, false, favoriteType);
                            //add to tail of folder
                            if (isAddOperation(attrs)
                                    || LauncherCustProvider.isAddToHeadOperation(attrs)) {
                                if (!updateFlag) { // no update action, should add
                                    final String tblName = getFavoriteTableName(favoriteType);
                                    // The target folder is found by its title in the table of this
                                    // favoriteType.
                                    final long existFdId = DatabaseUtils
                                            .dbGetIdByFolderTitle(
                                                    db,
                                                    tblName,
                                                    title);
                                    Logger.info("DataBaseHelper ",
                                            "addItemsIntoExistFolder add folder items "
                                                    + "into exist folder: "
                                                    + existFdId);
                                    final String appId = LauncherProvider
                                            .getAttributeValue(attrs, "appid");
                                    if (!TextUtils.isEmpty(appId)) {
                                        final ContentValues cv = new ContentValues();
                                        cv.put("appId", appId);
                                        DatabaseUtils
                                                .dbUpdateById(db, tblName,
                                                        existFdId, cv);
                                    }
                                    final ArrayList<Long> contentIds = mFolderItems
                                            .get(existFdId);
                                    // The depth of the folder element limits parserAppFormXml to
                                    // this folder's children.
                                    final int subDepth = parser.getDepth();
                                    if (LauncherCustProvider.isAddToHeadOperation(attrs)) { //head

                                        final ArrayList<Long> subFolderItems = new ArrayList<>();
                                        parserAppFormXml(db, parser, favoriteType, intent,
                                                values, packageManager, attrs, existFdId,
                                                subFolderItems, subDepth, title);
                                        if (subFolderItems.size() > 0) {
                                            // The new items come first and the existing children
                                            // are appended after them. Example: new a, b with
                                            // existing c gives a, b, c.
                                            subFolderItems.addAll(contentIds);
                                            // the new items go first, so the positions
                                            // of all folder items are rewritten.
                                            LauncherCustProvider.updateFolderItemsPos(mContext,
                                                    db, tblName, subFolderItems);
                                            // The map keeps the combined order, so a later add to
                                            // the head or tail starts from it.
                                            mFolderItems.put(existFdId, subFolderItems);
                                        }
                                    } else { //tail
                                        // Tail mode passes the existing list itself, so new
                                        // children are appended to the list stored in
                                        // mFolderItems.
                                        parserAppFormXml(db, parser, favoriteType, intent,
                                                values, packageManager, attrs, existFdId,
                                                contentIds, subDepth, title);
                                    }
                                    // Items added into an existing folder are not counted in
                                    // rowNum.
                                    continue;
                                }
                            }

                            // A folder row is written only for a sort or update operation.
                            if (needSort || updateFlag) {
                                values.put("title", title);
                                final String appId = LauncherProvider
                                        .getAttributeValue(attrs, "appid");
                                final boolean isCardFolderSpan = CardFolderUtils
                                        .isCardFolderSpan(attrs, values);
                                final long fdId = updateFolderId(
                                        db,
                                        favoriteType,
                                        values,
                                        appId, isCardFolderSpan);
                                added = fdId >= 0;
                                // added accepts an id of 0, but the sort is saved only for
                                // positive ids.
                                if (fdId > 0 && needSort) {
                                    CustAppSortManager.getInstance().saveSortFolder(fdId);
                                }
                                final ArrayList<Long> contentIds = new ArrayList<>(8);
                                parserAppFormXml(db, parser, favoriteType, intent, values,
                                        packageManager, attrs, fdId, contentIds,
                                        parser.getDepth(), title);
                                // Remember the id of the top apps folder.
                                if (title.contains(folderNameTopApps)) {
                                    Logger.info("----------folderId=" + fdId);
                                    folderIdBoutique = fdId;
                                }
                                // An empty preset continuity or cloud folder is deleted
                                // again while its feature is disabled.
                                if (contentIds.size() == 0
                                        && !TextUtils.isEmpty(appId)
                                        && !Settings.isContinuityFolderEnabled()
                                        && ContinuityFolderManager
                                        .isPresetContinuityFolderId(appId)) {
                                    LauncherProvider.deleteId(db, fdId, favoriteType);
                                }
                                if (contentIds.size() == 0
                                        && !TextUtils.isEmpty(appId)
                                        && !Settings.isHnCouldFolderEnabled()
                                        && CloudFolderManager.isCloudFolderId(appId)) {
                                    LauncherProvider.deleteId(db, fdId, favoriteType);
                                }
                                // The folder is recorded with its parsed children, so later add
                                // operations can extend it.
                                mFolderItems.put(fdId, contentIds);

                            } else {
                                added = false;
                                // neither a sort nor an update operation: skip.
                            }
                        }
                    }
                    if (added) {
                        rowNum++;
                    }
                }
            }

        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        }
        return rowNum;
    }

}
