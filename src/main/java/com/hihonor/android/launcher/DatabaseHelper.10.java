package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.launcher.cust.OccupiedLayoutManager;
import com.hihonor.launcher.cust.SharedLayoutManager;
import java.util.ArrayList;
import java.util.Map;

/**
 * Applies customization-XML attribute sets to the favorites tables: deleting, modifying and
 * inserting items on the desktop, in folders and in the hotseat. Folder items are addressed by a
 * linear slot index built from screen, y and x, and mFolderItems maps a folder id to its item ids
 * in slot order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper ";

    public final Context mContext;

    public int mMaxFolderCellX;

    public int mMaxFolderCellY;

    public Map<Long, ArrayList<Long>> mFolderItems;

    private static final String ATTR_PACKAGE_NAME = "packageName";

    private static final String ATTR_CLASS_NAME = "className";

    private static final String ATTR_CONTAINER = "container";

    private static final String ATTR_SCREEN = "screen";

    private static final String ATTR_CELL_X = "x";

    private static final String ATTR_CELL_Y = "y";

    /**
     * Builds the launch intent from the packageName and className attributes. Returns false, with
     * no component set, when either attribute or the intent is null.
     */
    public final boolean getIntentByPackageAndClassName(AttributeSet attrs, Intent intent,
        PackageManager packageManager, boolean isDrawer, int launcherType) {
        final String packageName = LauncherProvider.getAttributeValue(attrs, ATTR_PACKAGE_NAME);
        String className = LauncherProvider.getAttributeValue(attrs, ATTR_CLASS_NAME);
        EcotaManager.getInstance().fillIntentClassInfo(intent, attrs);
        String translateTitle = LauncherProvider.getAttributeValue(attrs, "translatetitle");

        // Returns false without setting a component. fillIntentClassInfo above has already run by
        // then.
        if ((packageName == null) || (className == null) || (intent == null)) {
            return false;
        }

        // Clears translatetitle and the shortcut extras first, so values already on a reused
        // intent do not survive. Both are added again below only from this attribute set.
        intent.removeExtra("translatetitle");
        LauncherShortcutManager.removeLauncherShortcutExtra(intent);
        ComponentName componentName = null;
        // If the component cannot be built, the package name is mapped through
        // currentToCanonicalPackageNames and the build is retried once. A failure in the retry
        // propagates to the caller.
        try {
            componentName = new ComponentName(packageName, className);
        } catch (Exception e) {
            // Fall back to the canonical package name.
            String[] packages = packageManager.currentToCanonicalPackageNames(new String[] {packageName});
            componentName = new ComponentName(packages[0], className);
        }
        intent.setComponent(componentName);
        // setFlags replaces any flags the intent already had; this happens for drawer items only.
        if (isDrawer) {
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        if (translateTitle != null) {
            intent.putExtra("translatetitle", translateTitle);
        }
        if (isDrawer) {
            SharedLayoutManager.addDrawerTranslateKey(intent, mContext, attrs, launcherType);
        }

        LauncherShortcutManager.addShortcutIntentExtra(intent, attrs);
        if (CotaManager.IS_COTA_DEBUG) {
            Logger.info(TAG, "getIntentByPackageAndClassName() --- intent = " + intent.toUri(0));
        }
        return true;
    }

    /**
     * process the deleting operation according with given data.
     *
     * @param db
     *            database instance
     * @param intent
     *            intent
     * @param title
     *            item title
     * @param isFolder
     *            if it is a folder
     * @param launcherType
     *            launcher type
     */
    public final void deleteByIntentOrTitle(SQLiteDatabase db, Intent intent, String title,
        boolean isFolder, int launcherType) {
        String favoriteTable = getFavoriteTableName(launcherType);
        // Container and id are read before the delete for the same reason: the matching row no
        // longer exists after it.
        long container = DatabaseUtils.dbGetOldContainer(db, favoriteTable, intent,
            title, isFolder);
        int oldId = DatabaseUtils.dbGetOldId(db, favoriteTable, intent, title, isFolder);
        long totalCount = 0;
        if (isFolder) {
            if (title == null) {
                Logger.dbg(TAG, "deleteByIntentOrTitle() --- "
                    + "Want to delete a folder, but don't offer the title.");
                return;
            }
            totalCount = DatabaseUtils.dbDeleteByTitle(db, favoriteTable, title);
        } else {
            if (intent == null) {
                Logger.dbg(TAG, "deleteByIntentOrTitle() --- "
                    + "Want to delete an icon, but don't offer the intent.");
                return;
            }
            totalCount = DatabaseUtils.dbDeleteByIntent(db, favoriteTable, intent);
        }
        checkFolderList(totalCount, container, oldId);
        Logger.dbg(TAG, "deleteByIntentOrTitle() --- delete op end, total "
            + totalCount + " items.");
    }

    /**
     * process the deleting operation according with given node.
     *
     * @param db
     *            database instance
     * @param attrs
     *            attribute set
     * @param launcherType
     *            launcher type
     * @return total count of deleting items
     */
    public final long deleteByPosition(SQLiteDatabase db, AttributeSet attrs, int launcherType) {
        String favoriteTable = getFavoriteTableName(launcherType);

        String container = LauncherProvider.getAttributeValue(attrs, ATTR_CONTAINER);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);

        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.dbg(TAG, "deleteByPosition() --- "
                + "order has no enough paragraph(container, screen, x, y).");
            return 0;
        }
        // save these data before for ways to remove from folders.
        int oldId = DatabaseUtils.dbGetOldId(db, favoriteTable, container, screen,
            cellX, cellY);
        // A non-numeric container is treated as a folder title and replaced by that folder's id
        // before the delete.
        if (!isNumeric(container)) {
            long containerFindById = DatabaseUtils.dbGetIdByFolderTitle(db,
                favoriteTable, container);
            container = String.valueOf(containerFindById);
        }
        long deleteResult = DatabaseUtils.dbDeleteByPosition(db, favoriteTable, container,
            screen, cellX, cellY);
        checkFolderList(deleteResult, DataProcessUtil.string2Long(container), oldId);
        Logger.dbg(TAG, "deleteByPosition() --- delete op end, total "
            + deleteResult + " items.");
        return deleteResult;
    }

    public final void modifyByCustomMadeXml(SQLiteDatabase db, AttributeSet attrs, Intent intent,
        String title, long container, boolean isFolder, int launcherType) {
        String favTable = getFavoriteTableName(launcherType);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);
        long totalCount = 0;

        final long oldContainer = DatabaseUtils.dbGetOldContainer(db, favTable, intent,
            title, isFolder);
        final int oldId = DatabaseUtils.dbGetOldId(db, favTable, intent, title, isFolder);
        final ContentValues values = new ContentValues();
        // Container 0 means none was given, so the container column is left unchanged. Screen, x
        // and y are likewise only updated when their attribute is present.
        if (container != 0) {
            values.put("container", String.valueOf(container));
        }
        if (screen != null) {
            values.put("screen", screen);
        }
        if (cellX != null) {
            values.put("cellX", cellX);
        }
        if (cellY != null) {
            values.put("cellY", cellY);
        }
        int illegalPos = DatabaseUtils.dbIsLegalPosition(
            db, favTable, "modify", attrs, intent, title, isFolder, launcherType);
        // Zero from dbIsLegalPosition means the position is accepted. Any other value blocks the
        // update, except for a folder with an appid whose stored position differs.
        boolean needModify = illegalPos == 0;
        if (isFolder) {
            String appId = LauncherProvider.getAttributeValue(attrs, "appid");
            if (appId != null) {
                values.put("appId", appId);
                boolean isDiff = false;
                // With no container given, null is passed so the position comparison does not use
                // a container value.
                if (container == 0) {
                    isDiff = DatabaseUtils.dbIsChangePosition(db, favTable,
                        title, null, screen, cellX, cellY);
                } else {
                    isDiff = DatabaseUtils.dbIsChangePosition(db, favTable,
                        title, String.valueOf(container), screen, cellX, cellY);
                }
                // Non-short-circuit OR; isDiff has already been computed, so the result is the
                // same as with ||.
                needModify = needModify | isDiff;
            }
        }
        if (needModify) {
            if (isFolder) {
                totalCount = DatabaseUtils.dbUpdateByTitle(db, favTable, title, values);
            } else {
                totalCount = DatabaseUtils.dbUpdateByIntent(db, favTable, intent, values);
            }
        }
        // Called even when nothing was updated; the count is then 0.
        checkFolderList(totalCount, oldContainer, oldId);
        Logger.dbg(TAG, "modifyByCustomMadeXml() --- modify op end, total "
            + totalCount + " items.");
    }

    /**
     * insert an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public void insertInFolderByCustomOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        // Nothing is inserted unless the parameter bundle passes isParamLegal and values is
        // non-null.
        if (!isParamLegal(databaseParam)) {
            return;
        }
        if (values == null) {
            Logger.dbg(TAG, "insertInFolderByCustomOccXml() values error");
            return;
        }
        insertInFolderByOccXml(databaseParam, values);
    }

    /**
     * isParamLegal
     *
     * @param databaseParam
     *            insert into db data package
     * @return legal or not
     */
    public final boolean isParamLegal(OccupiedLayoutManager.DatabaseParam databaseParam) {
        if (databaseParam == null) {
            Logger.info(TAG, "isParamLegal() data error");
            return false;
        }
        if (databaseParam.getDb() == null) {
            Logger.info(TAG, "isParamLegal() db error");
            return false;
        }
        if (databaseParam.getHelper() == null) {
            Logger.info(TAG, "isParamLegal() db error");
            return false;
        }
        if (TextUtils.isEmpty(databaseParam.getTableName())) {
            Logger.info(TAG, "isParamLegal() attrs error");
            return false;
        }
        if (databaseParam.getAttrs() == null) {
            Logger.info(TAG, "isParamLegal() attrs error");
            return false;
        }

        return true;
    }

    /**
     * insert an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public final void insertInFolderByOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        // The container from the bundle's helper is resolved again into a folder id by this
        // helper. A result of 0 or less aborts the insert.
        String container =String.valueOf(
            databaseParam.getHelper().getContainerByXml(
                databaseParam.getDb(), databaseParam.getAttrs(),
                databaseParam.getLauncherType()));
        String screen = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(
            databaseParam.getAttrs(), ATTR_CELL_Y);
        // These values are written into the caller's ContentValues before the parameter check
        // below. On an early return they stay changed, and a missing attribute is stored as the
        // text "null" by String.valueOf.
        values.put("container", container);
        values.put("screen", String.valueOf(screen));
        values.put("cellX", String.valueOf(cellX));
        values.put("cellY", String.valueOf(cellY));
        // The check runs on the raw attribute values. Container comes from String.valueOf of a
        // long, so it is never null here.
        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.info(TAG, "insertInFolderByOccXml() "
                + "order has no enough paragraph(container, screen, x, y).");
            return;
        }
        // A result of 0 or less means no folder was resolved, and the method returns without
        // writing anything.
        long containerId = getContainerByXml(databaseParam.getDb(), databaseParam.getAttrs(),
            container, databaseParam.getLauncherType());
        if (containerId <= 0) {
            Logger.info(TAG,
                "insertInFolderByOccXml() container is wrong, " + "please check it.");
            return;
        }

        int[] maxCellXY = CustUtils.getMaxFolderCellXy();
        int cellCountX = maxCellXY[0];
        int cellCountY = maxCellXY[1];
        int cellCountXY = cellCountX * cellCountY;
        // Linear slot index inside a folder is screen * (cols * rows) + y * cols + x. For example,
        // a 4 x 4 folder page with screen 1, y 2, x 3 gives 16 + 8 + 3 = 27. The shift loop below
        // turns indexes back into positions with the inverse of this formula.
        int occPos = DataProcessUtil.string2Int(screen) * cellCountXY
            + DataProcessUtil.string2Int(cellY) * cellCountX + DataProcessUtil.string2Int(cellX);

        ArrayList<Long> folderItems = DatabaseUtils.dbGetFolders(
            databaseParam.getDb(), databaseParam.getTableName(),
            String.valueOf(containerId));
        int curFolderItemSize = folderItems.size();
        if (!hasEnoughPos(curFolderItemSize)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Shift the items behind the occupied position one slot back.
        for (int i = curFolderItemSize; i > 0; i--) {
            if (i > occPos) {
                String screenLocal = String.valueOf(i / cellCountXY);
                String cellXLocal = String.valueOf(i % cellCountX);
                String cellYLocal = String.valueOf((i - (i / cellCountXY) * cellCountXY) / cellCountX);
                contentValues.clear();
                contentValues.put("screen", screenLocal);
                contentValues.put("cellX", String.valueOf(cellXLocal));
                contentValues.put("cellY", String.valueOf(cellYLocal));
                DatabaseUtils.dbUpdateById(databaseParam.getDb(), databaseParam.getTableName(),
                    folderItems.get(i - 1), contentValues);
            }
        }
        DatabaseUtils.dbInsertAndCheck(databaseParam.getDb(), databaseParam.getTableName(),
            null, values);
        folderItems.add(values.getAsLong("_id"));
    }

    /**
     * Capacity is the per-page maximum times the configured maximum page count. This returns true
     * only while that product is strictly greater than the current count, so a full folder rejects
     * further inserts.
     */
    public final boolean hasEnoughPos(int folderItemSize) {
        return Launcher.getLauncher().getDeviceProfile().getDeviceResource().
            getFolderPerPageMaxNum() * Launcher.getLauncher().getResources().getInteger(
            R.integer.config_folderMaxPageCount) > folderItemSize;
    }

    /**
     * add an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public void addToFolderByCustomOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        if (!isParamLegal(databaseParam)) {
            return;
        }
        if (values == null) {
            Logger.info(TAG, "insertInFolderByCustomOccXml() values error");
            return;
        }
        addToFolderByOccXml(databaseParam, values);
    }

    /**
     * add an application shortcut into folder by occupied xml.
     * related to OccupiedLayoutManager
     *
     * @param databaseParam
     *            insert into db data package
     * @param values
     *            current insert data
     */
    public final void addToFolderByOccXml(
        OccupiedLayoutManager.DatabaseParam databaseParam, ContentValues values) {
        String container = String.valueOf(
            databaseParam.getHelper().getContainerByXml(
                databaseParam.getDb(), databaseParam.getAttrs(),
                databaseParam.getLauncherType()));
        long containerId = getContainerByXml(databaseParam.getDb(), databaseParam.getAttrs(),
            container, databaseParam.getLauncherType());
        if (containerId <= 0) {
            Logger.info(TAG,
                "addToFolderByOccXml() container is wrong, " + "please check it.");
            return;
        }

        ArrayList<Long> folderItems = DatabaseUtils.dbGetFolders(
            databaseParam.getDb(), databaseParam.getTableName(),
            String.valueOf(containerId));
        int curFolderItemSize = folderItems.size();
        if (!hasEnoughPos(curFolderItemSize)) {
            return;
        }
        int[] maxCellXY = CustUtils.getMaxFolderCellXy();
        int cellCountX = maxCellXY[0];
        int cellCountY = maxCellXY[1];
        int cellCountXY = cellCountX * cellCountY;
        // The new item goes into the slot right after the last one, so its linear index is the
        // current item count. For example, 9 items on a 3 x 4 page give screen 9 / 12 = 0, x 9 % 3
        // = 0, y (9 - 0) / 3 = 3.
        String screen = String.valueOf(curFolderItemSize / cellCountXY);
        String cellX = String.valueOf(curFolderItemSize % cellCountX);
        String cellY = String.valueOf(
            (curFolderItemSize - (curFolderItemSize / cellCountXY) * cellCountXY) / cellCountX);
        values.put("container", container);
        values.put("screen", String.valueOf(screen));
        values.put("cellX", String.valueOf(cellX));
        values.put("cellY", String.valueOf(cellY));
        DatabaseUtils.dbInsertAndCheck(databaseParam.getDb(), databaseParam.getTableName(),
            null, values);
        folderItems.add(values.getAsLong("_id"));
    }

    /**
     * Inserts the shortcut at the slot given by the XML and moves later items back in
     * tmpTableName. Positions that are missing or a container that cannot be resolved leave the
     * table unchanged.
     */
    public final void insertInFolderByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, PackageManager packageManager,
        String tmpTableName, Intent intent, int launcherType) {
        String container = LauncherProvider.getAttributeValue(attrs, ATTR_CONTAINER);
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);
        String cellY = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_Y);

        if (DatabaseUtils.isLackOfPara(container, screen, cellX, cellY)) {
            Logger.dbg(TAG, "insertInFolderByCustomMadeXml() --- "
                + "order has no enough paragraph(container, screen, x, y).");
            return;
        }
        long containerId = getContainerByXml(db, attrs, container, launcherType);

        if (containerId <= 0) {
            Logger.dbg(TAG, "insertInFolderByCustomMadeXml() --- "
                + "container is wrong, please check it.");
            return;
        }

        // These folder dimensions come from fields that must be set before this call. The
        // occupied-XML paths read theirs from CustUtils.getMaxFolderCellXy() instead.
        int numPerPage = mMaxFolderCellX * mMaxFolderCellY;
        int newPos = DataProcessUtil.string2Int(screen) * numPerPage
            + DataProcessUtil.string2Int(cellY) * mMaxFolderCellX + DataProcessUtil.string2Int(cellX);

        ArrayList<Long> folderItems = mFolderItems.get(containerId);
        int curFolderItemSize = folderItems.size();

        ContentValues values = new ContentValues();
        values.put("container", String.valueOf(containerId));
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        long result = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
        // A positive result is the new row id. The shift and the list update only happen after a
        // successful insert.
        if (result > 0) {
            // Walks slots from curFolderItemSize down to 0 and skips newPos, which the new
            // shortcut already holds. Slots before newPos are rewritten with their own position.
            // For a slot after newPos, the item at list index i - 1 is written there, so the list
            // stays dense with no gaps or duplicates.
            for (int i = curFolderItemSize; i >= 0; i--) {
                int index = i;
                if (i == newPos) {
                    // new pos, no operation need
                    continue;
                }
                String screenNew = String.valueOf(i / numPerPage);
                String cellXNew = String.valueOf(i % mMaxFolderCellX);
                String cellYNew = String.valueOf((i - (i / numPerPage) * numPerPage) / mMaxFolderCellX);
                values.clear();
                values.put("screen", String.valueOf(screenNew));
                values.put("cellX", String.valueOf(cellXNew));
                values.put("cellY", String.valueOf(cellYNew));

                // change origin item's pos
                if (index < newPos) {
                    DatabaseUtils.dbUpdateById(db, tmpTableName,
                        folderItems.get(index), values);
                } else {
                    // items behind the new pos move one slot back
                    DatabaseUtils.dbUpdateById(db, tmpTableName,
                        folderItems.get(index - 1), values);
                }
            }
            // Keeps the in-memory list in slot order. The list index of each id must equal its
            // slot for later inserts into this folder to compute shifts correctly.
            folderItems.add(newPos, result);
        }
    }

    public final boolean insertInHotseatByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, String favTable, Intent intent, String title,
        boolean isFolder, int launcherType) {
        String screen = LauncherProvider.getAttributeValue(attrs, ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(attrs, ATTR_CELL_X);

        if ((screen == null) || (cellX == null)) {
            Logger.dbg(TAG, "insertInHotseatByCustomMadeXml() --- "
                + "lack of screen or x, please check it.");
            return false;
        }

        boolean isExist = DatabaseUtils.dbIsIconExists(
            db, favTable, intent, title, isFolder);
        int hotSeatCount = DatabaseUtils.dbGetHotseatCount(db, favTable);
        int oldPos = DatabaseUtils.dbGetOldPosition(
            db, favTable, intent, title, isFolder, -101L, 0, 0);
        int newPos = oldPos;
        // Clamps the old position so it never goes past the current number of hotseat items.
        if (oldPos > hotSeatCount) {
            newPos = hotSeatCount;
        }
        DatabaseUtils.dbUpdateHotseat(
            db, favTable, DataProcessUtil.string2Int(cellX), newPos);

        // An icon that already exists is moved through modifyByCustomMadeXml and false is
        // returned. True tells the caller a new row still has to be inserted.
        if (isExist) {
            modifyByCustomMadeXml(db, attrs, intent, title,
                -101L, isFolder, launcherType);
            return false;
        }
        return true;
    }

    /**
     * update application shortcut in dock area by xml.
     *
     * @param databaseParam
     *            insert into db data package
     * @param intent
     *            the shortcut intent
     * @param title
     *            the shortcut title
     * @param currentHotseatNum
     *            hot seat number
     */
    public static void updateDockByOcc(
        OccupiedLayoutManager.DatabaseParam databaseParam,
        Intent intent, String title, int currentHotseatNum) {
        String screen = LauncherProvider.getAttributeValue(databaseParam.getAttrs(),
            ATTR_SCREEN);
        String cellX = LauncherProvider.getAttributeValue(databaseParam.getAttrs(),
            ATTR_CELL_X);

        if ((TextUtils.isEmpty(screen)) || (TextUtils.isEmpty(cellX))) {
            Logger.info(TAG,
                "updateHotseatByOcc() lack of screen or x, please check it.");
            return;
        }
        int oldPos = DatabaseUtils.dbGetOldPosition(
            databaseParam.getDb(), databaseParam.getTableName(), intent, title, false,
            -101L, 0, 0);
        // Same clamp as in insertInHotseatByCustomMadeXml: the position never exceeds
        // currentHotseatNum.
        int newPos = Math.min(oldPos, currentHotseatNum);
        DatabaseUtils.dbUpdateHotseat(
            databaseParam.getDb(), databaseParam.getTableName(),
            DataProcessUtil.string2Int(cellX), newPos);
    }

    public final void addInFolderByCustomMadeXml(SQLiteDatabase db,
        AttributeSet attrs, PackageManager packageManager,
        Intent intent, int launcherType) {
        long containerId = getContainerByXml(db, attrs, launcherType);

        if (containerId <= 0) {
            Logger.dbg(TAG, "addInFolderByCustomMadeXml() --- "
                + "container is wrong, please check it.");
            return;
        }

        ArrayList<Long> folderItems = mFolderItems.get(containerId);
        // If the folder has no entry in mFolderItems, nothing is inserted.
        if (folderItems == null) {
            Logger.err("DataBaseHelper folderItems is null, return");
            return;
        }
        int curFolderItemSize = folderItems.size();
        int numPerPage = mMaxFolderCellX * mMaxFolderCellY;
        // Appends to the end of the folder using the same index-to-position mapping as the
        // occupied-XML path, but with mMaxFolderCellX and mMaxFolderCellY.
        String screen = String.valueOf(curFolderItemSize / numPerPage);
        String cellX = String.valueOf(curFolderItemSize % mMaxFolderCellX);
        String cellY = String.valueOf(
            (curFolderItemSize - (curFolderItemSize / numPerPage) * numPerPage) / mMaxFolderCellX);

        ContentValues values = new ContentValues();
        values.put("container", String.valueOf(containerId));
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);

        long result = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
        if (result > 0) {
            // The id is recorded only when the insert succeeded, so the list size stays equal to
            // the number of placed items.
            folderItems.add(result);
        }
    }

    /**
     * Returns screen, x and y as strings for the next free desktop cell, or an empty array when no
     * room is found.
     */
    public final String[] addInDesktopByCustomMadeXml(SQLiteDatabase db,
        String favTable, String newScreen, int launcherType) {
        int[] cellNumXY = CellNumCalculator.getInstance(mContext).getCellNumXY(launcherType);
        int cellNumX = cellNumXY[0];
        int cellNumY = cellNumXY[1];

        long screenId = 0;
        int cellPos = 0;

        // With no screen given, the search starts at the highest screen id already in the table
        // and moves upward until a screen whose next free cell is still inside the grid is found.
        // The search stops at GridPagedWorkspace.getMaxScreen().
        if (TextUtils.isEmpty(newScreen)) {
            // Find the first screen from the max screen id that still has room.
            screenId = DatabaseUtils.dbGetMaxScreenId(db, favTable);
            while (screenId < GridPagedWorkspace.getMaxScreen()) {
                newScreen = String.valueOf(screenId);
                cellPos = DatabaseUtils.dbGetMaxPosition(db, favTable, newScreen, cellNumX);
                if (cellPos < cellNumX * cellNumY) {
                    break;
                }
                screenId++;
            }
            // No screen below the limit had room. An empty array is returned, so callers must
            // check the length before reading screen, x and y.
            if (screenId >= GridPagedWorkspace.getMaxScreen()) {
                Logger.err("DataBaseHelper addInDesktopByCustomMadeXml() --- "
                    + "add op error, screen out of range!");
                return new String[] {};
            }
        } else {
            cellPos = DatabaseUtils.dbGetMaxPosition(
                db, favTable, newScreen, cellNumX);
            // A position equal to the cell count means the given screen is full.
            if (cellNumX * cellNumY <= cellPos) {
                Logger.dbg(TAG, "addInDesktopByCustomMadeXml() --- "
                    + "add op error, no enough room!");
                return new String[] {};
            }
        }

        // cellPos is a row-major cell index. For example, with 4 columns, cellPos 7 gives x 3, y
        // 1.
        String newCellX = String.valueOf(cellPos % cellNumX);
        String newCellY = String.valueOf(cellPos / cellNumX);
        String[] result = new String [] {newScreen, newCellX, newCellY};

        Logger.dbg(TAG, "addInDesktopByCustomMadeXml() --- add ("
            + result[0] + "," + result[1] + "," + result[2] + ")");

        return result;
    }

    /**
     * Validates the parameters and delegates to moveBackwardsFromThisIcon.
     *
     * @param databaseParam
     *            insert into db data package
     * @param intent
     *            the shortcut intent
     * @param title
     *            the shortcut title
     * @param container
     *            the shortcut container
     * @return isBackwards or not
     */
    public boolean isBackwardsFromIcon(
        OccupiedLayoutManager.DatabaseParam databaseParam,
        Intent intent, String title, long container) {
        if (databaseParam == null) {
            Logger.info(TAG, "isBackwardsFromIcon() data error");
            return false;
        }
        if (databaseParam.getDb() == null) {
            Logger.info(TAG, "isBackwardsFromIcon() db error");
            return false;
        }
        if (databaseParam.getAttrs() == null) {
            Logger.info(TAG, "isBackwardsFromIcon() attrs error");
            return false;
        }
        // Items reached through this path are always treated as non-folders. Unlike isParamLegal,
        // the helper and table name are not checked here.
        return moveBackwardsFromThisIcon(databaseParam.getDb(),
            databaseParam.getAttrs(), intent, title, container, false,
            databaseParam.getLauncherType());
    }

}
