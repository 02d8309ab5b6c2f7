/*
 * Persists launcher items (shortcuts, folders, widgets, manual stacks, screens and badges) through
 * the ContentResolver and mirrors each change into the static collections exposed by
 * LauncherModel. Callers build ContentValues on their own thread, while most inserts, updates and
 * deletes are queued with LauncherModel.runOnWorkerThread, so the row usually has not changed yet
 * when a method returns. Favorites URIs, the launcher type and new ids all go through the
 * ILauncherPolicy stored by setLauncherPolicy, which has to be set before any of those methods
 * run. Positions flow from a GridCell through refreshItemGridInfo into the item and then into the
 * values, and the add paths take fresh ids from the launcher provider via generateNewId. Cell
 * counts and default folder name indexes live in static fields shared by every caller.
 */
package com.hihonor.android.launcher.model;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.util.MutableInt;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderReportUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.HnBaseDownloadModel;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.monitor.DBMonitor;
import com.hihonor.android.launcher.monitor.MonitorManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Writes launcher item changes to the database and keeps the in-memory model in sync.
 */
public class ModelWriter {
    /**
     * Column count of the workspace grid, set by updateWorkspaceLayoutCells and read by
     * updateWidgetSpan as the largest allowed spanX; it stays 0 until that setter runs.
     */
    public static int sCellCountX;
    /**
     * Row counterpart of sCellCountX, the largest spanY that updateWidgetSpan lets a widget keep.
     */
    public static int sCellCountY;
    /**
     * Policy behind the favorites URI getters, getLauncherType and generateNewId; those methods
     * dereference it directly, so setLauncherPolicy must run before them.
     */
    public static ILauncherPolicy mLoadInterface;

    /**
     * Default folder name indexes currently in use. addFolderIndexToDefaultList keeps each value
     * once, the delete methods remove by value, and refreshDefaultFolderNameIndexs replaces the
     * whole list with what the database holds.
     */
    public static List<Integer> sDefaultFolderNameIndexs = new ArrayList<>(8);

    /**
     * Inserts when the item has no container or no id yet (either equal to -1) and
     * checkMultiAppRecordInDb finds no matching row; otherwise it updates the position. For
     * example, an item with id 12 and container -1 whose intent is already stored for the same
     * profile goes to the update path. A null item also takes the update branch, which logs and
     * returns.
     */
    public static void addOrUpdateItemInDatabase(Context context, ItemInfo item, GridCell gridCell) {
        if (item != null && (item.getContainer() == -1L
                || item.getId() == -1L) && !checkMultiAppRecordInDb(
                context, item)) {
            addItemToDatabase(context, item, gridCell, false);
        } else {
            updateItemInDatabase(context, item, gridCell);
        }
    }

    /**
     * Update item info to DB.
     *
     * @param context the LauncherApplication instance.
     * @param cv the ContentValues for the item info;
     * @param id the ItemInfo ID.
     */
    public static void updateItemInDatabaseDirect(Context context, ContentValues cv, long id) {
        if  (context == null) {
            return;
        }
        // A negative id can never match a row, so the write is refused before anything is queued.
        if (id < 0) {
            Logger.err("ModelWriter updateItemInDatabaseDirect the update item id is wrong");
            return;
        }
        // Row URI for this id with notification turned off.
        final Uri uri = getContentUri(id, false);
        final ContentResolver cr = context.getContentResolver();
        // The update runs later on the worker thread with no selection, so every column in cv is
        // written even when unchanged; a failure there is only logged.
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    cr.update(uri, cv, null, null);
                } catch (Exception e) {
                    Logger.err("ModelWriter ", "updateItemInDatabaseDirect throw Exception");
                }
            }
        });
    }

    /**
     * Update the grid info of the item by the given grid cell.
     * @param context launcher app context
     * @param item the target item info to update
     * @param gridCell the grid cell to compute grid information
     */
    public static void refreshItemGridInfo(Context context, ItemInfo item, GridCell gridCell) {
        // Container and cell always come from the grid cell, spans only when isSpanValueValid
        // accepts them, so an invalid span keeps the item's current size.
        item.setContainer(gridCell.getContainer()).setCellX(gridCell.getCellX())
                .setCellY(gridCell.getCellY());
        if (gridCell.isSpanValueValid()) {
            item.setSpanX(gridCell.getSpanX()).setSpanY(gridCell.getSpanY());
        }
        // When the cell's container is -101 and it carries a negative screen id, the Launcher's
        // hotseat computes the screen id from the cell coordinates; this needs the context to be
        // the Launcher activity, otherwise the negative id is copied as is.
        if (context instanceof Launcher && gridCell.getScreenId() < 0
                && gridCell.getContainer() == -101L) {
            item.setScreenId(
                    ((Launcher) context).getHotseat().getOrderInHotseat(gridCell.getCellX(),
                            gridCell.getCellY()));
        } else {
            item.setScreenId(gridCell.getScreenId());
        }
    }

    /**
     * Get ContentValues that stores the grid coordinates.
     * @param item the ItemInfo to get the values from.
     * @return the ContentValues with coordinates.
     */
    public static ContentValues generateContentValuesFromItem(ItemInfo item) {
        // Only these six position columns are written, so an update built from them leaves every
        // other column of the row unchanged.
        ContentValues values = new ContentValues();
        values.put("container", item.getContainer());
        values.put("cellX", item.getCellX());
        values.put("cellY", item.getCellY());
        values.put("spanX", item.getSpanX());
        values.put("spanY", item.getSpanY());
        values.put("screen", item.getScreenId());
        return values;
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        if (context == null || item == null) {
            return;
        }
        // Full row values: onAddToDatabase fills the item's own columns, then the coordinates are
        // put on top, replacing any position keys already present.
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        item.updateValuesWithCoordinates(values);
        updateItemInDatabaseHelper(context, values, item, "updateItemInDatabase");
    }

    /**
     * Update item info in database with the given item infomation and grid cell information.
     * @param context launcher app context
     * @param item the target item info to update
     * @param gridCell the grid cell to compute grid information
     */
    public static void updateItemInDatabase(Context context, ItemInfo item, GridCell gridCell) {
        if (context == null || item == null || gridCell == null) {
            Logger.warn("ModelWriter  update item in database with null value");
            return;
        }
        // update item in grid cell
        refreshItemGridInfo(context, item, gridCell);
        // add data to values according to the item info.
        ContentValues values = generateContentValuesFromItem(item);
        // Extra columns depend on the item type: type 6 adds download fields, while 10000 and
        // 10001 add an icon bitmap when the theme icon changed. Each helper also checks the
        // runtime class and does nothing on a mismatch.
        if (item.getItemType() == 6) {
            addDownloadValues(values, item);
        } else if (item.getItemType() == 10000) {
            addContinuityValues(values, item);
        } else if (item.getItemType() == 10001) {
            addCloudValues(values, item);
        }
        // The reason string only shows up in the helper's mismatch log.
        updateItemInDatabaseHelper(context, values, item, "moveItemInDatabase");
    }

    /**
     * Update item info in the data base with the given itemInfoList and gridCellList
     * @param context launcher app context
     * @param itemInfoList the item info list to be update
     * @param gridCellList the grid cell list to compute grid information
     */
    public static void updateItemInDatabase(Context context, List<ItemInfo> itemInfoList,
            List<GridCell> gridCellList) {
        if (context == null || itemInfoList == null || gridCellList == null) {
            Logger.warn("ModelWriter  update itemInfoList in database with null gridCellList");
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        // Both lists are read by the same index, so gridCellList must be at least as long as
        // itemInfoList; each item is changed in place before any database work is queued.
        for (int index = 0; index < itemInfoList.size(); index++) {
            ItemInfo item = itemInfoList.get(index);
            // update grid info in the corresponding grid cell
            refreshItemGridInfo(context, item, gridCellList.get(index));
            // add data to values according to the item info.
            ContentValues values = generateContentValuesFromItem(item);
            // The values object joins the list before the type-specific columns are put, which
            // still works because the list holds the same instance that is filled just below.
            valuesList.add(values);
            // add additional values according to item type
            if (item.getItemType() == 6) {
                addDownloadValues(values, item);
            } else if (item.getItemType() == 10000) {
                addContinuityValues(values, item);
            } else if (item.getItemType() == 10001) {
                addCloudValues(values, item);
            }
        }
        // All rows are written in one worker task, which ends by asking SwitchLayoutManager to
        // refresh its layout animation state.
        updateItemInDatabaseHelper(context, valuesList, itemInfoList, "moveItemInDatabase");
    }

    /**
     * Add Continuity values to the item info
     * @param values the target contentValues to add data to
     * @param item the item info the get data from
     */
    public static void addContinuityValues(ContentValues values, ItemInfo item) {
        if (item instanceof ContinuityCutInfo) {
            ContinuityCutInfo continuityCutInfo = (ContinuityCutInfo) item;
            // The bitmap is encoded into values inside a worker task queued at this point, not on
            // the calling thread.
            if (continuityCutInfo.getThemeIconChange()) {
                Logger.info("ModelWriter ", "addContinuityValues writeIconBitmap " + item);
                LauncherModel.runOnWorkerThread(
                        () -> ItemInfo.writeBitmap(values, continuityCutInfo.getIcon()));
            }
        }
    }

    /**
     * Add cloud values to the item info
     * @param values the target contentValues to add data to
     * @param item the item info the get data from
     */
    public static void addCloudValues(ContentValues values, ItemInfo item) {
        if (item instanceof CloudCutInfo) {
            CloudCutInfo cloudCutInfo = (CloudCutInfo) item;
            // Same pattern as addContinuityValues: only a changed theme icon is written, and the
            // encoding happens in a worker task.
            if (cloudCutInfo.getThemeIconChange()) {
                Logger.info("ModelWriter ", "addCloudValues writeIconBitmap " + item);
                LauncherModel.runOnWorkerThread(
                        () -> ItemInfo.writeBitmap(values, cloudCutInfo.getIcon()));
            }
        }
    }

    /**
     * Add download values to the item info
     * @param values the target contentValues to add data to
     * @param item the item info the get data from
     */
    public static void addDownloadValues(ContentValues values, ItemInfo item) {
        if (item instanceof DownloadCutInfo) {
            DownloadCutInfo downloadCutInfo = (DownloadCutInfo) item;
            // The four download fields are put synchronously; only the origin icon bitmap is
            // encoded later on the worker thread.
            values.put("downloadAppId",
                    downloadCutInfo.getDownloadAppId());
            values.put("downloadLastModified",
                    downloadCutInfo.getDownloadLastModified());
            values.put("downloadProgress",
                    downloadCutInfo.getDownloadProgress());
            values.put("downloadStatus",
                    downloadCutInfo.getDownloadStatus());
            Logger.info("ModelWriter ", "addDownloadValues writeDownloadBitmap " + item);
            LauncherModel.runOnWorkerThread(() -> {
                Bitmap icon = downloadCutInfo.getDownloadOriginIcon();
                ItemInfo.writeDownloadBitmap(values, icon);
            });
        }
    }

    /**
     * Update the target item info in database according to given the values
     * @param context the launcher app context
     * @param values the data be updated from
     * @param item the target item info to update in database
     * @param reason the reason for updating
     */
    public static void updateItemInDatabaseHelper(Context context, ContentValues values,
            ItemInfo item, String reason) {
        // A null argument is reported as a failed update through CardFolderReportUtils before
        // returning, even when item itself is the null one.
        if (context == null || values == null || item == null) {
            Logger.warn("ModelWriter  update item in database helper with null value");
            CardFolderReportUtils.reportUpdateFailed(item);
            return;
        }
        // The id is read now, on the caller's thread, so a later setId on the item does not change
        // which row this task updates.
        final long id = item.getId();
        // The no-notify URI is used, so content observers are not told about these updates.
        final Uri uri = getContentUriNoNotify();
        final ContentResolver cr = context.getContentResolver();
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // only touch the row when at least one column differs
                List<String> conditions = new ArrayList<>();
                List<String> args = new ArrayList<>();
                // The id is the first selection argument, followed by one argument per column in
                // the values' key order.
                args.add(String.valueOf(id));
                // Builds an OR of "column != ?" and "column is null" for each column, so the row
                // is only touched when some value differs or is missing. For values {cellX=2,
                // cellY=3} the clause is "_id = ? and (cellX != ?  or cellX is null or cellY != ?
                // or cellY is null)" with args [id, "2", "3"]; the is-null terms take no argument,
                // so the counts match.
                values.keySet().forEach(column -> {
                    conditions.add(column + " != ? ");
                    conditions.add(column + " is null");
                    args.add(values.getAsString(column));
                });
                cr.update(uri, values, "_id = ? and (" + String.join(" or ", conditions) + ")",
                        args.toArray(new String[0]));
                // The in-memory sync only applies when the passed object is the very instance the
                // id map holds; a different copy with the same id, or a missing entry, is logged
                // and the task ends.
                ItemInfo modelItem = LauncherModel.getItemsIdMap().get(id);
                try {
                    if (item != modelItem) {
                        Logger.err("ModelWriter  updateItemInDatabaseHelper error message :"
                                + "item: " + item.toString()
                                + "modelItem: " + ((modelItem != null) ? modelItem.toString() : "null")
                                + "Error: ItemInfo passed to " + reason + " doesn't match original");
                        return;
                    }
                    // Type 4 items are never added to or removed from the workspace list here.
                    if (modelItem.getItemType() == 4) {
                        return;
                    }
                    // Workspace list membership follows isInWorkspace: the item is added once if
                    // absent and removed otherwise, so repeated updates cannot create duplicates.
                    if (modelItem.isInWorkspace()) {
                        if (!LauncherModel.getWorkspaceItems().contains(modelItem)) {
                            LauncherModel.getWorkspaceItems().add(modelItem);
                        }
                    } else {
                        LauncherModel.getWorkspaceItems().remove(modelItem);
                    }
                } catch (RuntimeException e) {
                    Logger.err("ModelWriter ", "updateItemInDatabaseHelper. Operation failed.");
                } catch (Exception e) {
                    Logger.err("ModelWriter ", "updateItemInDatabaseHelper. Unknown error.");
                }
            }
        });
    }

    /**
     * Update the target item infos in database according to given the values
     * @param context the launcher app context
     * @param valuesList the data be updated from
     * @param itemInfoList the target item infos to update in database
     * @param reason the reason for updating
     */
    public static void updateItemInDatabaseHelper(Context context, List<ContentValues> valuesList,
            List<ItemInfo> itemInfoList, String reason) {
        if (context == null || valuesList == null || itemInfoList == null) {
            Logger.warn("ModelWriter  update List item in database helper with null List value");
            return;
        }
        final Uri uri = getContentUriNoNotify();
        final ContentResolver cr = context.getContentResolver();
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Each item is paired with the values at the same index, so valuesList must follow
                // the same order and be at least as long.
                for (int index = 0; index < itemInfoList.size(); index++) {
                    ItemInfo item = itemInfoList.get(index);
                    ContentValues values = valuesList.get(index);
                    long id = item.getId();
                    List<String> conditions = new ArrayList<>();
                    List<String> args = new ArrayList<>();
                    args.add(String.valueOf(id));
                    // Each column contributes only a "column != ?" clause here, so values
                    // {cellX=2} give "_id = ? and (cellX != ? )" with args [id, "2"].
                    values.keySet().forEach(column -> {
                        conditions.add((column + " != ? "));
                        args.add(values.getAsString(column));
                    });
                    StringBuilder condition =
                            new StringBuilder("_id = ? and (")
                            .append(String.join(" or ", conditions)).append(")");
                    cr.update(uri, values, condition.toString(), args.toArray(new String[0]));
                    ItemInfo modelItem = LauncherModel.getItemsIdMap().get(id);
                    try {
                        if (item != modelItem) {
                            Logger.err("ModelWriter  updateItemInDatabaseHelper List error message :"
                                    + "item: " + item.toString()
                                    + "modelItem: " + ((modelItem != null) ? modelItem.toString() : "null")
                                    + "Error: ItemInfo passed to " + reason + " doesn't match original");
                            // A mismatched item only skips its own model sync; the loop goes on
                            // with the next item.
                            continue;
                        }
                        if (modelItem.getItemType() == 4) {
                            continue;
                        }
                        if (modelItem.isInWorkspace()) {
                            if (!LauncherModel.getWorkspaceItems().contains(modelItem)) {
                                LauncherModel.getWorkspaceItems().add(modelItem);
                            }
                        } else {
                            LauncherModel.getWorkspaceItems().remove(modelItem);
                        }
                    } catch (RuntimeException e) {
                        Logger.err("ModelWriter ",
                                "updateItemInDatabaseHelper List. Operation failed.");
                    } catch (Exception e) {
                        Logger.err("ModelWriter ",
                                "updateItemInDatabaseHelper List. Unknown error.");
                    }
                }
                // Runs once after all rows, so the layout refresh sees every update of the batch.
                SwitchLayoutManager.getInstance().workSpaceAnimUpdateLayoutOrTable(false);
            }
        });
    }

    public static void updateWidgetSpan(final Context context, final ItemInfo item,
            final String reason) {
        if (item == null) {
            Logger.err("ModelWriter ", " updateWidgetSpan item is null");
            return;
        }
        ContentValues values = new ContentValues();
        // The workspace cell counts cap the span. On a 4x6 grid a widget with spanX 5 and spanY 2
        // is changed to spanX 4 in memory, and only spanX goes into the values.
        int maxSpanX = getCellCountX();
        int maxSpanY = getCellCountY();
        // When the intent changed, its URI string and, for LauncherAppWidgetInfo, the widget id
        // are written even if no span is capped.
        if (item.isIntentChanged()) {
            Intent intent = item.getIntent();
            if (intent != null) {
                values.put("intent", intent.toUri(0));
            }
            if (item instanceof LauncherAppWidgetInfo) {
                values.put("appWidgetId",
                        ((LauncherAppWidgetInfo) item).appWidgetId);
            }
        }
        // Modify Widget Max Span
        if (item.getSpanX() > maxSpanX || item.getSpanY() > maxSpanY) {
            if (item.getSpanX() > maxSpanX) {
                item.setSpanX(maxSpanX);
                values.put("spanX", maxSpanX);
            }
            if (item.getSpanY() > maxSpanY) {
                item.setSpanY(maxSpanY);
                values.put("spanY", maxSpanY);
            }
        } else if (!item.isIntentChanged()) {
            // With nothing capped and an unchanged intent there is nothing to write, so no update
            // is queued.
            return;
        }
        updateItemInDatabaseHelper(context, values, item, reason);
    }

    public static void updateShortcutTitleAndIntentToDb(Context context, ShortcutInfo item) {
        if (item == null || context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Title and intent may both be stored as null, which clears those columns.
        String title = item.getTitle() == null ? null : item.getTitle().toString();
        Intent intent = item.intent;
        String uri = intent != null ? item.intent.toUri(0) : null;
        values.put("title", title);
        values.put("intent", uri);
        // The values pass through CustSimpleUIManager.updateIconPackage before the write, so it
        // can add to the same update.
        CustSimpleUIManager.updateIconPackage(context, item, values);
        updateItemInDatabaseHelper(context, values, item, "updateShortcutTitleAndIntentToDb");
    }

    public static void updateDownloadProgressInDatabase(Context context, ItemInfo item) {
        updateDownloadProgressInDatabase(context, item, false);
    }

    public static void updateDownloadProgressInDatabase(Context context, ItemInfo item,
            boolean upDataDownloadTitle) {
        updateDownloadProgressInDatabase(context, item, upDataDownloadTitle, -1);
    }

    /**
     * A newItemType of -1, the default from the shorter overloads, keeps the item's current type;
     * any value of 0 or more replaces it.
     */
    public static void updateDownloadProgressInDatabase(Context context, ItemInfo item,
            boolean upDataDownloadTitle, int newItemType) {
        if (context == null || item == null) {
            return;
        }

        ContentValues values = new ContentValues();
        // Only DownloadCutInfo and DownloadAppWidgetInfo are handled, and any other item returns
        // without a write. The last-modified column gets the current time on every call.
        if (item instanceof DownloadCutInfo) {
            DownloadCutInfo downloadUpdate = (DownloadCutInfo) item;
            values.put("downloadProgress",
                    downloadUpdate.getDownloadProgress());
            values.put("downloadStatus",
                    downloadUpdate.getDownloadStatus());
            values.put("downloadAppType",
                    downloadUpdate.getDownloadAppType());
            values.put("downloadLastModified",
                    System.currentTimeMillis());
            values.put("itemType", item.getItemType());
            // The icon bitmap and icon type are only written when the item reports a changed
            // download icon, so plain progress updates carry no bitmap.
            if (downloadUpdate.isDownloadIconChanged()) {
                ItemInfo.writeDownloadBitmap(values, downloadUpdate.getDownloadOriginIcon());
                values.put("iconType",
                        downloadUpdate.getDownloadIconType());
            }
            // The title is only rewritten when the caller asks for it and the download app type is
            // 2.
            if (upDataDownloadTitle && downloadUpdate.getDownloadAppType() == 2) {
                values.put("title",
                        downloadUpdate.getTitle().toString());
            }
            // switch the stored item to the given type
            if (newItemType >= 0) {
                values.put("itemType", newItemType);
                values.put("downloadAppId",
                        downloadUpdate.getDownloadAppId());
            }
        } else if (item instanceof DownloadAppWidgetInfo) {
            DownloadAppWidgetInfo downloadUpdate = (DownloadAppWidgetInfo) item;
            values.put("downloadProgress",
                    downloadUpdate.downloadProgress);
            values.put("downloadStatus",
                    downloadUpdate.downloadStatus);
            values.put("downloadAppType",
                    downloadUpdate.downloadWidgetType);
            values.put("downloadLastModified",
                    System.currentTimeMillis());
            // Same icon rule as for shortcuts, read from the widget's public fields.
            if (downloadUpdate.downloadIconChanged) {
                ItemInfo.writeDownloadBitmap(values, downloadUpdate.downloadOrignIcon);
                values.put("iconType",
                        downloadUpdate.downloadIconType);
            }
        } else {
            return;
        }
        updateItemInDatabaseHelper(context, values, item, "updateDownloadProgressInDatabase");
    }

    @SuppressLint("PreferForInList")
    public static int checkShortcutIdsType(ShortcutInfo info1, ShortcutInfo info2) {
        int type1 = accessShortcutType(info1);
        int type2 = accessShortcutType(info2);
        if (type1 == 0 && type2 == 0) {
            return 0;
        }
        return type1 == type2 ? 1 : -1;
    }

    /**
     * Classifies by the "shortcut_id" extra: the prefix "shortcut-call-" gives 1 and
     * "shortcut-sendto-" gives 2. A shortcut in a short card gives -1, and anything else gives 0.
     * The prefix checks take precedence over the short-card check.
     */
    public static int accessShortcutType(ShortcutInfo shortcutInfo) {
        if (shortcutInfo != null && shortcutInfo.intent != null) {
            String id = shortcutInfo.intent.getStringExtra("shortcut_id");
            if (id != null && (id.startsWith("shortcut-call-"))) {
                return 1;
            } else if (id != null && id.startsWith("shortcut-sendto-")) {
                return 2;
            } else if (CardFolderUtils.isShortcutInShortCard(shortcutInfo)) {
                return -1;
            } else {
                return 0;
            }
        } else if (CardFolderUtils.isShortcutInShortCard(shortcutInfo)) {
            return -1;
        } else {
            return 0;
        }

    }

    public static boolean shortcutExists(Context context, ShortcutInfo info) {
        boolean shortcutExists = false;
        // A null info or intent counts as already existing, so callers do not add it.
        if (info == null || info.intent == null) {
            return true;
        }
        // The intent is copied so the comparisons below cannot change the item's own intent.
        Intent intent = new Intent(info.intent);

        boolean shouldRemoveRepeat = LauncherApplication.getLauncherPolicy()
                .shouldRemoveRepeat(info.getItemType());
        boolean isCloneApp = CloneAppManager.getInstance()
                .isCloneApp(intent.getComponent());
        // The duplicate search only runs when the policy removes repeats for this item type or the
        // component belongs to a clone app; otherwise the result is false.
        if (shouldRemoveRepeat || isCloneApp) {
            // The set merges workspace items and id-map values, collapsing entries found in both,
            // and gives the loop a snapshot to iterate while the live collections keep changing.
            Set<ItemInfo> tmp = new HashSet<>(LauncherModel.getWorkspaceItems());
            tmp.addAll(LauncherModel.getItemsIdMap().values());
            Logger.info("ModelWriter tempValues=" + tmp.size() + " sItemsIdMap="
                    + LauncherModel.getItemsIdMap().size() + " getWorkspaceItems()="
                    + LauncherModel.getWorkspaceItems().size());
            for (ItemInfo tempInfo : tmp) {
                if (!(tempInfo instanceof ShortcutInfo)) {
                    continue;
                }
                ShortcutInfo shortcutInfo = (ShortcutInfo) tempInfo;
                if (shortcutInfo.intent != null) {
                    // An exact match by isSameShortcut returns true at once. A shortcut that only
                    // shares the component sets shortcutExists, which never makes the method
                    // return true; it only skips the activity lookup below.
                    if (isSameShortcut(info, shortcutInfo)) {
                        return true;
                    } else {
                        // an item with the same component name is already known
                        if (PackageManagerHelper.isSameComponentName(
                                shortcutInfo.intent.getComponent(), intent.getComponent())) {
                            shortcutExists = true;
                        }
                    }
                }
            }
            // trim also strips non-breaking spaces, so a title padded with them can still match a
            // label.
            String title = trim(info.getTitle().toString());
            // otherwise look for an activity of the package with the same component and label
            if (!shortcutExists && title != null && intent.getComponent() != null) {
                Logger.ii("ModelWriter  Not find the same ComponentName in itemInfos:"
                        + intent.getComponent());
                // Asks the system for the package's launcher activities for the item's user. A
                // duplicate is reported when one has the same component and a trimmed label equal
                // to the title, compared case-sensitively, unlike the title check in
                // isSameShortcut.
                List<LauncherActivityInfoCompat> lais = LauncherAppsCompat.getInstance(context)
                        .getActivityList(intent.getComponent().getPackageName(), info.getUser());
                for (LauncherActivityInfoCompat lai : lais) {
                    if (intent.getComponent().equals(lai.getComponentName()) && lai.getLabel()
                            .toString().trim().equals(title)) {
                        Logger.ii("ModelWriter  exists same shortcut component=" + intent
                                .getComponent());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks in this order: the same user; the same "shortcut_id" ignoring case when the left
     * intent has one; the same trimmed title ignoring case; then either the same component or
     * equal intents. A right item without an intent is never the same.
     */
    public static boolean isSameShortcut(ShortcutInfo left, ShortcutInfo right) {
        Intent intent1 = new Intent(left.intent);
        final String id1 = left.intent.getStringExtra("shortcut_id");
        final UserHandleCompat user2 = right.getUser();
        if (!user2.equals(left.getUser())) {
            return false;
        }
        Intent intent2 = right.intent;
        String id2 = null;
        if (intent2 == null) {
            return false;
        } else {
            if (id1 != null) {
                id2 = right.intent.getStringExtra("shortcut_id");
            }
            if (id1 != null && !id1.equalsIgnoreCase(id2)) {
                return false;
            }
        }
        // The type comparison only runs when the right item is of type 7; otherwise ids stays 0
        // and a component match is enough.
        int ids = 0;
        if (right.getItemType() == 7) {
            ids = checkShortcutIdsType(left, right);
        }
        String title2 = null;
        if (right.getTitle() != null) {
            title2 = trim(right.getTitle().toString());
        }
        String title1 = trim(left.getTitle().toString());
        if (title1 == null ||  !title1.equalsIgnoreCase(title2)) {
            return false;
        }

        ComponentName cn2 = intent1.getComponent();
        if (PackageManagerHelper.isSameComponentName(intent2.getComponent(), cn2)) {
            // With the same component, a type result of 0 (neither typed) or 1 (same type) is a
            // match, while -1, such as a call shortcut against a send-to shortcut, is not.
            if (ids == 0 || ids == 1) {
                return true;
            }
            return false;
        }
        // Different components can still match when isIntentEquals finds the intents equal.
        return isIntentEquals(intent1, intent2);
    }

    /**
     * Compares two intents by their URI strings, then by their toString forms, then by the part of
     * the URI before "#Intent". origin's flags are set to target's so that flag differences alone
     * do not prevent a match; the original flags are put back before returning false.
     */
    public static boolean isIntentEquals(Intent origin, Intent target) {
        String oriUri = origin.toUri(0);
        int originFlag = origin.getFlags();
        if (origin.getFlags() != target.getFlags()) {
            origin.setFlags(target.getFlags());
            oriUri = origin.toUri(0);
        }
        String targetUri = target.toUri(0);
        if (oriUri.equals(targetUri)) {
            return true;
        }
        if (origin.toString().trim().equals(target.toString().trim())) {
            return true;
        }

        if (oriUri.startsWith("http://") && targetUri.startsWith("http://")) {
            int cut = oriUri.indexOf("#Intent");
            if (cut != -1 && oriUri.regionMatches(0, targetUri, 0, cut)) {
                return true;
            }
        } else {
            if (oriUri.indexOf("#Intent") > 0) {
                if (oriUri.regionMatches(0, targetUri, 0, oriUri.indexOf("#Intent"))) {
                    return true;
                }
            }
        }
        origin.setFlags(originFlag);
        return false;
    }

    /**
     * Trims whitespace and non-breaking spaces from both ends.
     */
    public static String trim(String str) {
        // A null string is returned unchanged.
        if (str == null) {
            return str;
        }
        char[] val = str.toCharArray();
        int last = val.length - 1;
        int st;
        for (st = 0; st <= last; st++) {
            char c = val[st];
            if (c > ' ' && c != '\u00A0') {
                break;
            }
        }
        int end;
        for (end = last; end >= st && (val[end] <= ' ' || val[end] == '\u00A0'); end--) {
        }
        // The same instance is returned when nothing was stripped, so no copy is made.
        if (st == 0 && end == last) {
            return str;
        }
        return new String(val, st, end - st + 1);
    }

    /**
     * Increments the pinned count of the shortcut and pins it when the first
     * reference is added.
     */
    public static void incrementPinnedShortcutCount(ShortcutKey key, boolean value) {
        // The count lives in LauncherModel's pinned-shortcut map, keyed by ShortcutKey.
        MutableInt count = LauncherModel.getBgPinnedShortcutCounts().get(key);
        Logger.info("ModelWriter ",
                "incrementPinnedShortcutCount() count is null: " + (count == null));
        // A missing entry starts at 1 and an existing one goes up by one, so two adds of the same
        // key give 2.
        if (count == null) {
            count = new MutableInt(1);
            LauncherModel.getBgPinnedShortcutCounts().put(key, count);
        } else {
            count.value++;
        }

        // pinShortcut is only called for the first reference and only when value is true: a count
        // going from 0 to 1 pins, from 1 to 2 does not.
        if (value && count.value == 1) {
            LauncherApplication.getActiveInstance().getShortcutManager().pinShortcut(key);
        }
    }

    public static void addItemToMemInfo(ItemInfo item) {
        if (item == null) {
            Logger.err("ModelWriter ", "addItemToMemInfo, itemInfo is null");
            return;
        }
        // Registers the item in the in-memory collections by type group and ignores other types.
        // The id map is not touched here; the database add paths fill it.
        switch (item.getItemType()) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 16:
                // Only items in container -100 or -101 enter the workspace list, and never twice.
                if ((item.getContainer() == -100L
                        || item.getContainer() == -101L)
                        && !LauncherModel.getWorkspaceItems().contains(item)) {
                    LauncherModel.getWorkspaceItems().add(item);
                }
                // Type 7 items also raise the pinned count, which can trigger pinning.
                if (item.getItemType() == 7) {
                    Logger.info("ModelWriter ",
                            "addItemToMemInfo will call incrementPinnedShortcutCount");
                    incrementPinnedShortcutCount(ShortcutKey.fromItemInfo(item), true);
                }
                // Type 16 items join the model's combination shortcut list when the launcher and
                // its model exist and the item is not already in the list.
                if (item.getItemType() == 16
                        && (Launcher.getLauncher() != null
                        && (Launcher.getLauncher()).getModel() != null)) {
                    // if the item is not exisit in allCombinationShortcuts,
                    // need add to allCombinationShortcuts
                    if (!(Launcher.getLauncher()).getModel()
                            .getAllCombinationShortcuts().contains(item)) {
                        Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                                .add((CombinationShortcutInfo) item);
                    }
                }
                break;
            case 2:
            case 3:
            case 10:
            case 15:
                // Folder-group types enter the folders map by id when they are a FolderInfo, and
                // the workspace list under the same container rule.
                if (item instanceof FolderInfo) {
                    LauncherModel.getFolders().put(item.getId(), (FolderInfo) item);
                }
                if ((item.getContainer() == -100L
                        || item.getContainer() == -101L)
                        && !LauncherModel.getWorkspaceItems().contains(item)) {
                    LauncherModel.getWorkspaceItems().add(item);
                }
                break;
            case 4:
            case 8:
            case 11:
            case 12:
            case 13:
                // Widget-group types are appended to the widget list with no contains check,
                // unlike the workspace list.
                if (item instanceof LauncherAppWidgetInfo) {
                    LauncherModel.getAppWidget().add((LauncherAppWidgetInfo) item);
                }
                break;
            case 14:
                // Manual stacks are stored by id, so a second add with the same id replaces the
                // first.
                if (item instanceof ManualStackInfo) {
                    ItemInfo manualStackInfo = item;
                    LauncherModel.getManualStacks()
                            .put(manualStackInfo.getId(), (ManualStackInfo) manualStackInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Add the ItemInfo item to the database, also updates the container and screen
     * id
     * fields of the item.
     *
     * @param launcherContext database operation permitted
     * @param record the item to add
     * @param gridCell the grid cell holding the item's position
     * @param isNeedNotify whether observers of the database are notified
     */
    public static void addItemToDatabase(final Context launcherContext,
            final ItemInfo record, final GridCell gridCell, final boolean isNeedNotify) {
        if (launcherContext == null || record == null) {
            Logger.err("ModelWriter ",
                    " addItemToDatabase context:" + launcherContext + " item :" + record);
            CardFolderReportUtils.reportUpdateFailed(record);
            return;
        }
        // If the id of the item is valid and it's exist in the sItemsIdMap
        // call the update method
        if (record.getId() != -1L && LauncherModel.getItemsIdMap()
                .containsKey(record.getId())) {
            // An item whose id is already in the id map is treated as existing and fully updated
            // instead of inserted; gridCell is not applied on that path.
            updateItemInDatabase(launcherContext, record);
            return;
        }
        // The position comes from gridCell before onAddToDatabase, so the values describe the new
        // cell.
        refreshItemGridInfo(launcherContext, record, gridCell);
        ContentValues values = new ContentValues();
        record.onAddToDatabase(launcherContext, values);
        // A fresh id is only fetched for items that have none, so an item carrying an id that is
        // not yet in the map keeps it. When the provider returns -1, the add is reported as failed
        // and nothing is written.
        if (record.getId() == -1L) {
            long newId = generateNewId(launcherContext);
            if (newId == -1L) {
                Logger.err("ModelWriter  id is invalid! id=" + newId);
                CardFolderReportUtils.reportUpdateFailed(record);
                return;
            }
            record.setId(newId);
        }
        values.put("_id", record.getId());
        // Type 2 folders claim their default name index so later folders do not reuse it.
        if (record.getItemType() == 2 && record
                instanceof FolderInfo) {
            addFolderIndexToDefaultList((FolderInfo) record);
        }
        // Coordinates are put after onAddToDatabase, replacing any position keys already present.
        record.updateValuesWithCoordinates(values);
        // keep the in-memory model in sync
        addItemToMemInfo(record);
        final ContentResolver cr = launcherContext.getContentResolver();
        // The exception is created on the caller's thread, so its stack trace in the log shows who
        // requested the add; it is never thrown.
        final RuntimeException e = new RuntimeException("addItemToDatabase()");
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // check the same items from the db
                boolean hasSameItems =
                        checkSameItemsFromDb(launcherContext, record);
                // The duplicate check runs before the insert, so it only sees rows that were
                // already stored. isNeedNotify decides whether content observers hear about the
                // insert.
                Uri uri = isNeedNotify ? getContentUri() : getContentUriNoNotify();
                cr.insert(uri, values);
                // The process is killed only when the id was already in the id map and the
                // database also held a row with the same intent; both conditions are needed.
                if (LauncherModel.getItemsIdMap().containsKey(record.getId()) && hasSameItems) {
                    Logger.warn("ModelWriter Error:execute addItemToDatabase item id = "
                            + record.getId() + " already exists," + record.toString());
                    Logger.warn("ModelWriter ", "addItemToDatabase ", e);
                    Process.killProcess(Process.myPid());
                }
                // The id map entry is added only after the insert, so lookups by id find the item
                // once its row has been written.
                LauncherModel.getItemsIdMap().put(record.getId(), record);
            }
        });
    }

    public static void addItemToDatabase(final Context launcherContext, final ItemInfo record,
            final boolean isNotify) {
        if (launcherContext == null || record == null) {
            Logger.warn("ModelWriter ",
                    "addItemToDatabase context:" + launcherContext + " item:" + record);
            return;
        }
        // If the id of the item is valid and it's exist in the sItemsIdMap ,
        // call the update method
        if (record.getId() != -1L && LauncherModel.getItemsIdMap()
                .containsKey(record.getId())) {
            updateItemInDatabase(launcherContext, record);
            return;
        }

        // This overload applies no grid cell and does not register the item in the memory
        // collections; it writes the item as it stands.
        ContentValues values = new ContentValues();
        record.onAddToDatabase(launcherContext, values);
        // Must run before the new id is set: it queries the stored title by the current id.
        putFolderTitleToContentValues(record, launcherContext.getContentResolver(), values);

        // A new id is always generated here, even when the item already had one that is not in the
        // map.
        final long newId = generateNewId(launcherContext);
        if (newId == -1L) {
            Logger.err("ModelWriter  id is invalid!id=" + newId);
            return;
        }
        record.setId(newId);
        values.put("_id", record.getId());
        final ContentResolver cr = launcherContext.getContentResolver();
        record.updateValuesWithCoordinates(values);
        if (record.getItemType() == 2 && record
                instanceof FolderInfo) {
            addFolderIndexToDefaultList((FolderInfo) record);
        }
        // Captures the caller's stack for the duplicate-id log, as in the other overload.
        final RuntimeException e = new RuntimeException("addItemToDatabase");
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // check the same items from the db
                checkSameItemsFromDb(launcherContext, record);
                Uri uri = isNotify ? getContentUri() : getContentUriNoNotify();
                cr.insert(uri, values);
                // Here a reused id alone kills the process; the database duplicate check above
                // only feeds the monitor.
                if (LauncherModel.getItemsIdMap().containsKey(record.getId())) {
                    Logger.warn("ModelWriter Error:execute addItemToDatabase() item id = "
                            + record.getId() + " already exists," + record.toString());
                    Logger.warn("ModelWriter ", "addItemToDatabase():", e);
                    Process.killProcess(Process.myPid());
                }
                LauncherModel.getItemsIdMap().put(record.getId(), record);
            }
        });
    }

    public static void putFolderTitleToContentValues(ItemInfo info, ContentResolver cr,
            ContentValues values) {
        // Only a FolderInfo whose title supports several languages is handled; a non-null stored
        // title replaces the one onAddToDatabase put.
        if (!(info instanceof FolderInfo) || !((FolderInfo) info).isTitleSupportMutiLang()) {
            return;
        }
        // Queried by the item's current id on the calling thread; a query error is logged and
        // leaves values unchanged.
        try(Cursor titleCursor = cr.query(getContentUri(), new String[]{"title"}, "_id=?",
                new String[]{"" + info.getId()}, null); ) {
            if (titleCursor != null && titleCursor.moveToNext()) {
                String title = titleCursor.getString(0);
                if (title != null) {
                    values.put("title", title);
                }
            }
        } catch (Exception e) {
            Logger.info("ModelWriter ", " addItemToDatabase query folder title exception ");
        }
    }

    public static void addShortcutItemToDatabase(final Context context,
            final ShortcutInfo item, final boolean isNotify) {
        if (context == null || item == null) {
            Logger.warn("ModelWriter ",
                    " addShortcutItemToDatabase context:" + context + " item :" + item);
            return;
        }
        if (item.getId() != -1L && LauncherModel.getItemsIdMap()
                .containsKey(item.getId())) {
            updateItemInDatabase(context, item);
            return;
        }
        final ContentValues values = new ContentValues();
        // The id is generated on the caller's thread, while onAddToDatabase fills the item's
        // columns on the worker thread after _id and the coordinates are already in values.
        final long newId = generateNewId(context);
        if (newId == -1L) {
            Logger.err("ModelWriter  id is invalid!id=" + newId);
            return;
        }
        item.setId(newId);
        values.put("_id", item.getId());

        item.updateValuesWithCoordinates(values);

        final ContentResolver cr = context.getContentResolver();

        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                item.onAddToDatabase(context, values);
                checkSameItemsFromDb(context, item);
                // This path always inserts without notifying observers.
                Uri uri = getContentUriNoNotify();
                cr.insert(uri, values);
                // A reused id kills the process, as in addItemToDatabase.
                if (LauncherModel.getItemsIdMap().containsKey(item.getId())) {
                    Logger.warn(
                            "ModelWriter Error:execute addShortcutItemToDatabase() item id = "
                                    + item.getId() + " already exists," + item.toString());
                    Process.killProcess(Process.myPid());
                }
                // The id map entry follows the insert; a clone-app shortcut is also added to the
                // workspace list once, since this path does not go through addItemToMemInfo.
                LauncherModel.getItemsIdMap().put(item.getId(), item);
                // for cloneapp replica shortcuts
                if (item.isCloneApp && !LauncherModel.getWorkspaceItems().contains(item)) {
                    LauncherModel.getWorkspaceItems().add(item);
                }
            }
        });
    }

    public static void updateShortcutItemToDatabase(final Context context,
            final ShortcutInfo item) {
        if (context == null || item == null) {
            Logger.warn("ModelWriter ",
                    " updateShortcutItemToDatabase context: " + context + " item: " + item);
            return;
        }
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // Writes every column from onAddToDatabase to the row at the item's id, without a change
        // check or notification, and leaves the in-memory model alone.
        item.onAddToDatabase(context, values);
        values.put("_id", item.getId());
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                Uri uriToUpdate = getContentUri(item.getId(), false);
                cr.update(uriToUpdate, values, null, null);
            }
        });
    }

    public static int getCellCountX() {
        return sCellCountX;
    }

    public static int getCellCountY() {
        return sCellCountY;
    }

    /**
     * Stores the cell counts of the workspace grid.
     */
    public static void updateWorkspaceLayoutCells(int shortAxisCellCount, int longAxisCellCount) {
        // X takes the short-axis count and Y the long-axis count; updateWidgetSpan uses them as
        // maximum spans.
        sCellCountX = shortAxisCellCount;
        sCellCountY = longAxisCellCount;
    }

    /**
     * check the db for multiapp shortcuts
     *
     * @param context
     * @param item
     * @return true -> means found
     */
    public static boolean checkMultiAppRecordInDb(Context context, ItemInfo item) {
        // Returns false without a query when the policy keeps repeats for this type; items that
        // are not ShortcutInfo are also false.
        if (!getLauncherPolicy().shouldRemoveRepeat(item.getItemType())) {
            return false;
        }
        boolean isExist = false;
        if (item instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Rows are matched by the exact intent URI and the user's serial number, excluding
                // container -102; the query runs on the calling thread.
                long userSerialNumber = UserInfoCache.getInstance().getUserSerialNumber(
                        UserManagerCompat.getInstance(context), shortcutInfo.getUser());

                cursor = cr.query(getContentUri(), null,
                        "intent=? and profileId=? and container !=?",
                        new String[]{"" + shortcutInfo.intent.toUri(0),
                                String.valueOf(userSerialNumber), String.valueOf(-102)}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    Logger.info("ModelWriter checkMultiAppRecordFromDb catch multi app:"
                            + shortcutInfo.getComponent());
                    cursor.moveToFirst();
                    // Any matching row whose container is not a short card counts as an existing
                    // record, so matches that all sit in short cards give false. Query and parse
                    // errors are logged and also give false.
                    for (int index = 0; index < cursor.getCount(); index++) {
                        cursor.moveToPosition(index);
                        int colIndex = cursor.getColumnIndex("container");
                        String container = cursor.getString(colIndex);
                        if (!CardFolderUtils.isShortcutInShortCard(Long.parseLong(container))) {
                            isExist = true;
                            break;
                        }
                    }
                }
            } catch (SQLiteException e) {
                Logger.err("ModelWriter checkMultiAppRecordInDb exception!");
            } catch (Exception e) {
                Logger.warn("ModelWriter ", "checkMultiAppRecordInDb Exception.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isExist;
    }

    /**
     * Deletes all badge records from the database.
     *
     * @param context interface to db
     */
    public static void deleteAllBadgeItemFromDb(final Context context) {
        if (context == null) {
            return;
        }
        Logger.info("ModelWriter deleteAllBadgeItemFromDB()");
        final ContentResolver cr = context.getContentResolver();
        // The catch blocks only cover queuing the task; the delete itself runs later on the worker
        // thread.
        try {
            LauncherModel.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    cr.delete(LauncherSettings.Badge.CONTENT_URI, null, null);
                }
            });
        } catch (RuntimeException e) {
            Logger.err("ModelWriter ", " deleteAllBadgeItemFromDB RuntimeException!");
        } catch (Exception e) {
            Logger.err("ModelWriter ", " deleteAllBadgeItemFromDB exception!");
        }
    }

    /**
     * Removes the badge records of a package from db.
     *
     * @param context interface to db
     * @param pkgName is the package name
     * @param userId  is userId
     */
    public static void deleteBadgeItem(Context context, String pkgName, int userId) {
        if (context == null || pkgName == null) {
            return;
        }

        Logger.info(
                "ModelWriter deleteBadgeItem packageName = " + pkgName + ", userId = " + userId);
        final ContentResolver cr = context.getContentResolver();
        try {
            LauncherModel.runOnWorkerThread(() -> {
                final String where = "package = ? and userid = ?";
                final String[] args = new String[]{pkgName, String.valueOf(userId)};
                // The badge observer for the package and user is only dropped when at least one
                // row was deleted.
                if (cr.delete(LauncherSettings.Badge.CONTENT_URI, where, args) > 0) {
                    RightTopMarkUpdaterManager.deleteBadgeObserver(pkgName, userId);
                }
            });
        } catch (RuntimeException e) {
            Logger.err("ModelWriter ", "deleteBadgeItem by package. Unexpected error!");
        } catch (Exception e) {
            Logger.err("ModelWriter ", "deleteBadgeItem by package. Unknown error!");
        }
    }

    /**
     * Removes the badge record of a component from db.
     *
     * @param context interface to db
     * @param cn      is ComponentName
     * @param userId  is userId
     */
    public static void deleteBadgeItem(Context context, ComponentName cn, int userId) {
        if (context == null || cn == null) {
            Logger.warn("ModelWriter ", "deleteBadgeItem context:" + context + " cn: " + cn);
            return;
        }
        final String pkgName = cn.getPackageName();
        final String className = cn.getClassName();
        Logger.info("ModelWriter deleteBadgeItem packageName = " + pkgName + ", className = "
                + className + ", userId = " + userId);
        final ContentResolver cr = context.getContentResolver();
        try {
            LauncherModel.runOnWorkerThread(() -> {
                // Narrower than the package overload: package, class and user must all match, and
                // the observer removed is the one registered for the component.
                final String where = "package = ? and class = ? and userid = ?";
                final String[] args = new String[]{pkgName, className, String.valueOf(userId)};
                if (cr.delete(LauncherSettings.Badge.CONTENT_URI, where, args) > 0) {
                    RightTopMarkUpdaterManager.deleteBadgeObserver(cn, userId);
                }
            });
        } catch (RuntimeException e) {
            Logger.err("ModelWriter ", "deleteBadgeItem. Unexpected error!");
        } catch (Exception e) {
            Logger.err("ModelWriter ", "deleteBadgeItem. Unknown error!");
        }
    }

    public static void deleteItemFromDataBasedByPackageName(Context context, String pkgName,
            UserHandleCompat u) {
        if (context == null || u == null) {
            Logger.warn("ModelWriter ",
                    "deleteItemFromDataBasedByPackageName context:" + context + " user: " + u);
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // The profile column holds the user serial number, so the user handle is converted before
        // querying.
        long userSerialNumber = UserInfoCache.getInstance()
                .getUserSerialNumber(UserManagerCompat.getInstance(context), u);
        // Scans type 0 rows of this user on the calling thread, parses each intent and deletes
        // rows whose component package equals pkgName, one worker task per row.
        try(Cursor cursor = cr.query(getContentUri(),
            null, "itemType=? and profileId=?",
                new String[]{String.valueOf(0),
                        String.valueOf(userSerialNumber)}, null);) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int firstKey = cursor.getColumnIndex("_id");
                int id = cursor.getInt(firstKey);
                firstKey = cursor.getColumnIndex("intent");
                String intentDescription = cursor.getString(firstKey);
                Intent intent = null;
                try {
                    // Rows with an unparsable intent or no component are skipped, so one bad row
                    // does not end the scan.
                    intent = Intent.parseUri(intentDescription, 0);
                } catch (URISyntaxException e) {
                    continue;
                }
                if (intent == null || intent.getComponent() == null) {
                    continue;
                }
                String packageName = intent.getComponent().getPackageName();
                // A null pkgName never equals a package name, so nothing is deleted in that case.
                if (packageName.equals(pkgName)) {
                    Logger.info(
                            "ModelWriter uninstall app from other launcher to "
                                    + "delete database record, packageName= " + packageName);
                    deleteItemByIdFromDataBase(context, id);
                }
            }
        } catch (SQLiteException e) {
            Logger.err("ModelWriter deleteItemFromDataBasedByPackageName. Operation failed.");
        } catch (Exception e) {
            Logger.warn("ModelWriter ",
                    "deleteItemFromDataBasedByPackageName. Unknown error.");
        }
    }

    public static void deleteAllUnusedSdAppsInfoFromDb(Context context, String[] pkgName,
            UserHandleCompat u) {
        if (context == null || u == null) {
            Logger.warn("ModelWriter ",
                    "deleteAllUnusedSdAppsInfoFromDb context: " + context + " user: " + u);
            return;
        }
        // The package array becomes a lookup map; a null or empty array keeps no package.
        Map<String, String> mapFormArray = strArrayToHashMap(pkgName);
        ContentResolver cr = context.getContentResolver();
        long userSerialNumber = UserInfoCache.getInstance()
                .getUserSerialNumber(UserManagerCompat.getInstance(context), u);
        // Scans rows flagged sdAppStatus=1 for this user and deletes any whose package is not in
        // pkgName. With pkgName {"a.b"}, a row for "c.d" is deleted and the row for "a.b" stays.
        try(Cursor cursor = cr.query(getContentUri(), null,
                "sdAppStatus=? and profileId=?",
                new String[]{"1",
                        String.valueOf(userSerialNumber)}, null);) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("intent");
                String intentDescription = cursor.getString(index);
                Intent intent = null;
                try {
                    intent = Intent.parseUri(intentDescription, 0);
                } catch (URISyntaxException e) {
                    continue;
                }
                if (intent == null || intent.getComponent() == null) {
                    continue;
                }
                String packageName = intent.getComponent().getPackageName();

                if (mapFormArray.containsKey(packageName)) {
                    continue;
                }
                int firstKey = cursor.getColumnIndex("_id");
                int id = cursor.getInt(firstKey);
                Logger.info("ModelWriter removeAllUnusedSdAppsInfoFromDb:" + id
                        + ",pkgName:" + packageName);
                deleteItemByIdFromDataBase(context, id);
            }
        } catch (SQLiteException e) {
            Logger.err("ModelWriter deleteAllUnusedSdAppsInfoFromDb. Operation failed!");
        } catch (Exception e) {
            Logger.warn("ModelWriter ", "deleteAllUnusedSdAppsInfoFromDb. Unknown error.");
        }
    }

    /**
     * Each string maps to itself, so the map works as a set: duplicates collapse into one entry,
     * and null or empty input gives an empty map.
     */
    public static Map<String, String> strArrayToHashMap(String[] strArray) {
        Map<String, String> map = new HashMap<>(8);
        if (strArray != null && strArray.length > 0) {
            for (String str : strArray) {
                map.put(str, str);
            }
        }

        return map;
    }

    public static void deleteItemByIdFromDataBase(final Context context, int id) {
        if (context == null) {
            Logger.warn("ModelWriter ", "deleteItemByIdFromDataBase. param illegal.");
            return;
        }
        final ContentResolver cr = context.getContentResolver();
        // Only the database row is deleted, with notification off; the in-memory collections are
        // not touched.
        final Uri uriToDelete = getContentUri(id, false);
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        });
    }

    /**
     * Removes item from db.
     *
     * @param context interface to db
     * @param item    that is being removed
     */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        if (item == null) {
            return;
        }
        // Type 2 folders release their default name index.
        if (item.getItemType() == 2
                && sDefaultFolderNameIndexs != null && item instanceof FolderInfo) {
            deleteFolderIndexFromDefaultList((FolderInfo) item);
        }
        CloneAppManager.getInstance().updateSecureWhileCloneAppRemoved(item);
        List<ItemInfo> itemInfos = new ArrayList<>(16);
        itemInfos.add(item);
        // The delete goes through the list path, so memory cleanup happens on the worker thread,
        // while the dock and lifecycle cleanups below run immediately on the caller's thread.
        deleteItemsFromDatabase(context, itemInfos);

        ProductivityDockUtilities.deleteSameRecentFastAppIcon(context, item);
        CardstyleHolders.getLifecycleObserver().onRemove(item);
    }

    public static void refreshDefaultFolderNameIndexs(Context context) {
        if (context == null) {
            return;
        }
        // Queries the database synchronously and replaces the shared list object, so references
        // taken earlier through getDefaultFolderNameIndexs keep the old list.
        final List<Integer> bgDefaultFolderNameIndexs = getDefaultFolder(context);
        sDefaultFolderNameIndexs = bgDefaultFolderNameIndexs;
    }

    /**
     * Removes items from db.
     *
     * @param context interface to db
     * @param items   that are being removed
     */
    public static void deleteItemsFromDatabase(final Context context, final List<? extends ItemInfo> items) {
        // context must not be null, since it is dereferenced at once.
        final ContentResolver cr = context.getContentResolver();
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // For each item, in list order and inside one worker task, the row is deleted
                // first, then the item leaves the memory collections, the id map and the icon
                // cache.
                for (final ItemInfo item : items) {
                    final Uri uriToDelete = getContentUri(item.getId(), false);
                    cr.delete(uriToDelete, null, null);
                    deleteItemInfoFromMemInfo(item, context);
                    LauncherModel.getItemsIdMap().remove(item.getId());
                    LauncherModel.getDbIconCache().remove(item);
                }
            }
        });
    }

    public static void deleteItemInfoFromMemInfo(ItemInfo item, Context context) {
        // Mirrors addItemToMemInfo by type group, with side effects: shortcut-group items go
        // through the outside-launcher uninstall flow and the download broadcast, type 7 lowers
        // the pinned count, and widget-group items trigger a widget broadcast from the provider's
        // database helper.
        switch (item.getItemType()) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 16:
                LauncherModel.getWorkspaceItems().remove(item);
                if (item instanceof ShortcutInfo) {
                    OutsideLauncherManager.getInstance().startUninstall((ShortcutInfo) item);
                }
                sendBroadcastForRemoveDownloadInfo(item, context);
                if (item.getItemType() == 7) {
                    decrementPinnedShortcutCount(ShortcutKey.fromItemInfo(item));
                }
                if (item.getItemType() == 16) {
                    if (Launcher.getLauncher() != null
                            && (Launcher.getLauncher()).getModel() != null) {
                        // if the item is exisit in allCombinationShortcuts, need remove from all
                        // combinationShortcuts
                        Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                                .remove(item);
                    }
                }
                break;
            case 2:
            case 3:
            case 10:
            case 15:
                LauncherModel.getFolders().remove(item.getId());
                LauncherModel.getWorkspaceItems().remove(item);
                break;
            case 4:
            case 8:
            case 11:
            case 12:
            case 13:
                if (item instanceof LauncherAppWidgetInfo) {
                    LauncherModel.getAppWidget().remove((LauncherAppWidgetInfo) item);
                }
                LauncherModel.getWorkspaceItems().remove(item);
                LauncherApplication.getActiveInstance().getLauncherProvider()
                        .getDatabaseHelper().sendBroadCastForGetWidget(context);
                break;
            // A manual stack leaves both the stacks map and the workspace list, but only when the
            // item is a ManualStackInfo.
            case 14:
                if (item instanceof ManualStackInfo) {
                    ManualStackInfo manualStackInfo = (ManualStackInfo) item;
                    LauncherModel.getManualStacks().remove(manualStackInfo.getId());
                    LauncherModel.getWorkspaceItems().remove(item);
                }
                break;
            default:
                break;
        }
    }

    public static void sendBroadcastForRemoveDownloadInfo(ItemInfo item, Context context) {
        // Only type 6 DownloadCutInfo items send broadcasts. Download app type 3 goes to the cloud
        // backup model with status 3; any other type sends status 17 and then 3 through the base
        // model, both with the app type.
        if (item.getItemType() == 6 && item
                instanceof DownloadCutInfo) {
            DownloadCutInfo info = (DownloadCutInfo) item;
            if (info.getDownloadAppType() == 3) {
                Logger.ii("Delete download " + info.getDownloadAppId() + " form cloudbackup!");
                HnCloudBackupDownloadModel.sendDownloadStatusBroadCast(context,
                        3, info.getDownloadAppId(),
                        item.getUser());
            } else {
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context,
                        17,
                        info.getDownloadAppId(),
                        item.getUser(), info.getDownloadAppType());
                HnBaseDownloadModel.sendDownloadStatusBroadCast(context,
                        3,
                        info.getDownloadAppId(),
                        item.getUser(), info.getDownloadAppType());
            }
        }
    }

    public static void decrementPinnedShortcutCount(ShortcutKey key) {
        Logger.info("ModelWriter ", "decrementPinnedShortcutCount()");
        MutableInt count = LauncherModel.getBgPinnedShortcutCounts().get(key);
        String id = key.getId();
        boolean exist = LauncherModel.getExtraShortcutIdSet().contains(id);
        // A count of 2 drops to 1 and nothing more happens. At 0, or with no entry at all, the
        // shortcut is unpinned and its entry removed, unless its id is in the extra shortcut id
        // set, in which case the zero count stays in the map.
        if (count != null) {
            count.value--;
        }
        if ((count == null || count.value == 0) && !exist) {
            LauncherApplication.getActiveInstance().getShortcutManager().unpinShortcut(key);
            LauncherModel.getBgPinnedShortcutCounts().remove(key);
        }
    }

    public static void deleteFolderContentsFromDatabase(final Context context, final FolderInfo info,
            final boolean updateDataBase) {
        if (context == null || info == null) {
            Logger.err("ModelWriter ",
                    " deleteFolderContentsFromDatabase context :" + context + " info :" + info);
            return;
        }
        // remove the folder default name
        final ContentResolver cr = context.getContentResolver();
        // The name index and the dock icons are cleaned synchronously; all database and model
        // removal happens in one worker task.
        deleteFolderIndexFromDefaultList(info);

        ProductivityDockUtilities.deleteSameRecentFastAppIcon(context, info.getFolderShortcutList());

        LauncherModel.runOnWorkerThread(() -> {
            // The folder row is deleted without notification, and the folder leaves the id map,
            // folders map, icon cache and workspace list even when updateDataBase is false.
            cr.delete(getContentUri(info.getId(), false), null, null);
            LauncherModel.getItemsIdMap().remove(info.getId());
            LauncherModel.getFolders().remove(info.getId());
            LauncherModel.getDbIconCache().remove(info);
            LauncherModel.getWorkspaceItems().remove(info);
            // Only with updateDataBase are the children's rows deleted by container id and their
            // memory entries cleared; otherwise the children's rows stay in the database.
            if (updateDataBase) {
                cr.delete(getContentUriNoNotify(), "container= ?",
                        new String[]{String.valueOf(info.getId())});
                for (ItemInfo childInfo : info.getFolderShortcutList()) {
                    LauncherModel.getItemsIdMap().remove(childInfo.getId());
                    LauncherModel.getDbIconCache().remove(childInfo);
                    // Type 1 ShortcutInfo children also lose their dynamic icon registration and
                    // are passed to LauncherShortcutManager.addLauncherShortcutOnWorkSpace.
                    if (childInfo.getItemType() == 1
                            && childInfo instanceof ShortcutInfo) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) childInfo;
                        DynamicIconManager.removeById(shortcutInfo);
                        LauncherShortcutManager.addLauncherShortcutOnWorkSpace(context,
                                shortcutInfo);

                    }
                    CloneAppManager.getInstance().updateSecureWhileCloneAppRemoved(childInfo);
                    CustSimpleUIManager.addSimpleUIShortcutOnWorkSpace(context, childInfo);

                }
            }
        });
    }

    /**
     * check same items from db
     *
     * @param context Context
     * @param item    ItemInfo
     * @return true if the database already holds items with the same intent
     */
    public static boolean checkSameItemsFromDb(Context context, ItemInfo item) {
        Intent intent = null;
        if (item instanceof ShortcutInfo) {
            intent = ((ShortcutInfo) item).getIntent();
        }
        // Items that are not ShortcutInfo, or that have no intent, report no duplicates without a
        // query.
        if (intent == null) {
            return false;
        }

        // Matches rows of any type except 4 with the exact intent URI, on the calling thread.
        try(Cursor cursor = context.getContentResolver().query(getContentUri(), null,
                "itemType!=? and intent=?",
                new String[]{"4", intent.toUri(0)},
                null);) {
            Logger.info("ModelWriter check duplicated icons for Radar");
            // Any match makes the result true, even when every matching row is in a short card. A
            // DBMonitor carrying the current stack is only enqueued when a row lies outside short
            // cards. Query errors give false.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                boolean isSame = false;
                for (int index = 0; index < cursor.getCount(); index++) {
                    cursor.moveToPosition(index);
                    int colIndex = cursor.getColumnIndex("container");
                    String container = cursor.getString(colIndex);
                    if (!CardFolderUtils.isShortcutInShortCard(Long.parseLong(container))) {
                        isSame = true;
                        break;
                    }
                }
                if (isSame) {
                    DBMonitor dbMonitor = new DBMonitor(context, 2301);
                    dbMonitor.setup(new Exception());
                    MonitorManager.getInstance().enqueueMonitor(dbMonitor);
                }
                return true;
            }
        } catch (Exception e) {
            Logger.err("ModelWriter ", "checkSameItemsFromDB exception");
        }
        return false;
    }

    /**
     * Appends each stack frame of e on its own line, each preceded by the platform line separator;
     * a null e leaves sb unchanged. Returns all of sb, including any text it held before.
     */
    public static String stackString(Exception e, StringBuilder sb) {
        String separator = System.getProperty("line.separator");

        if (e != null) {
            StackTraceElement[] list = e.getStackTrace();
            for (StackTraceElement el : list) {
                sb.append(separator);
                sb.append(el);
            }
        }
        return sb.toString();
    }

    /**
     * add screen data in BgDataModel
     *
     * @param screenId Long
     * @param cl       CellLayout
     * @param index    int
     */
    public static void addScreenData(Long screenId, CellLayout cl, int index) {
        Logger.info("ModelWriter addScreenData screenId:" + screenId);
        // The map entry replaces any earlier CellLayout for the same screen id, while the order
        // list has no duplicate check.
        LauncherModel.getBgWorkspaceScreens().put(screenId, cl);
        // Out-of-range indexes append: with 3 screens, index 7 or -1 puts the new id at position
        // 3, while index 1 inserts it between the first and second.
        int rank = index;
        if (rank < 0 || rank > LauncherModel.getBgScreenOrder().size()) {
            rank = LauncherModel.getBgScreenOrder().size();
        }
        LauncherModel.getBgScreenOrder().add(rank, screenId);
    }

    /**
     * remove screen data in BgDataModel
     *
     * @param screenId Long
     */
    public static void removeScreenData(Long screenId) {
        Logger.info("ModelWriter removeScreenData screenId:" + screenId);
        LauncherModel.getBgWorkspaceScreens().remove(screenId);
        // Passing the Long removes the first occurrence by value, not the element at that
        // position.
        LauncherModel.getBgScreenOrder().remove(screenId);
    }

    public static void updateWorkspaceScreenOrder(final Context context, final int launcherType) {
        if (context == null) {
            return;
        }
        // The copy is taken on the caller's thread, so the worker writes the order as it was at
        // call time.
        final ArrayList<Long> screensCopy = new ArrayList<>(LauncherModel.getBgScreenOrder());
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = LauncherSettings.WorkspaceScreens.CONTENT_URI;
        // Drop invalid screen ids
        screensCopy.removeIf(e -> (e < 0));
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                int count = screensCopy.size();
                // All screen rows for launcherType are deleted first, then each remaining id is
                // reinserted with its position as rank, so order [5, 2, 9] gets ranks 0, 1 and 2.
                // The launcherType column of the new rows comes from the current policy, not from
                // the parameter.
                cr.delete(uri, "launchertype=?", new String[]{String.valueOf(launcherType)});
                ContentValues[] allValues = new ContentValues[count];
                for (int i = 0; i < count; i++) {
                    ContentValues values = new ContentValues();
                    values.put("_id", screensCopy.get(i));
                    values.put("screenRank", i);
                    values.put("launcherType",
                            ModelWriter.getLauncherPolicy().getLauncherType());
                    allValues[i] = values;
                }
                cr.bulkInsert(uri, allValues);
            }
        });
    }

    public static TreeMap<Integer, Long> loadWorkspaceScreensDb(
            final Context context, final int layerTye) {
        // The TreeMap sorts screens by rank, and a repeated rank keeps the last row read. A null
        // context, null cursor or query error returns whatever was collected so far, possibly
        // nothing.
        final TreeMap<Integer, Long> orderedScreens = new TreeMap<>();
        if (context == null) {
            return orderedScreens;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri screensUri = LauncherSettings.WorkspaceScreens.CONTENT_URI;

        try (Cursor sc =
                     contentResolver.query(screensUri, null, "launcherType=?",
                             new String[]{String.valueOf(layerTye)},
                             null)) {
            if (sc == null) {
                return orderedScreens;
            }
            // getColumnIndexOrThrow sends a missing column into the catch instead of reading index
            // -1.
            final int idIndex = sc.getColumnIndexOrThrow("_id");
            final int rankIndex = sc.getColumnIndexOrThrow("screenRank");
            while (sc.moveToNext()) {
                long screenId = sc.getLong(idIndex);
                int rank = sc.getInt(rankIndex);
                orderedScreens.put(rank, screenId);
            }
        } catch (Exception e) {
            Logger.err("ModelWriter Desktop items loading interrupted - invalid screens");
        }
        return orderedScreens;
    }

    public static List<Integer> getDefaultFolderNameIndexs() {
        return sDefaultFolderNameIndexs;
    }

    public static void setLauncherPolicy(ILauncherPolicy loadInterface) {
        mLoadInterface = loadInterface;
    }

    public static ILauncherPolicy getLauncherPolicy() {
        return mLoadInterface;
    }

    /**
     * Row-set URI with notification, supplied by the policy.
     */
    public static Uri getContentUri() {
        return mLoadInterface.getContentUri();
    }

    public static Uri getUniHomeDatabaseUri() {
        return LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, " ");
    }

    /**
     * Row URI for a single id; isNotify decides whether observers are told.
     */
    public static Uri getContentUri(long id, boolean isNotify) {
        return mLoadInterface.getContentUri(id, isNotify);
    }

    public static Uri getContentUriNoNotify() {
        return mLoadInterface.getContentUriNoNotify();
    }

    public static Uri[] getExtraContentUri() {
        return mLoadInterface.getExtraDatabaseUri();
    }

    /**
     * update sd app info from db
     * @param context the launcher app context
     * @param info the shortcut info to be updated
     * @return isUpdate when update run to return
     */
    public static boolean updateSdAppInfoFromDb(Context context, ShortcutInfo info) {
        boolean isUpdated = false;
        if (context == null || info == null) {
            return isUpdated;
        }
        long userSerialNumber = UserInfoCache.getInstance()
                .getUserSerialNumber(UserManagerCompat.getInstance(context), info.getUser());
        ContentResolver cr = context.getContentResolver();
        // Finds a stored row for this app by the exact intent URI or by its component in either
        // flattened form, for the same user. The first row's intent, container, screen, cell, id
        // and new-install flag are copied into info.
        try(Cursor cursor = cr.query(getContentUri(), null,
                "(intent= ? or intent like ?  or intent like ?) and profileId=?",
                new String[]{info.intent.toUri(0),
                        "%component=" + info.intent.getComponent().flattenToString() + "%",
                        "%component=" + info.intent.getComponent().flattenToShortString() + "%",
                        String.valueOf(userSerialNumber)}, null);) {
            // if the record exists, update the other info from the database
            if (cursor != null && cursor.moveToNext()) {
                info.intent = Intent.parseUri(cursor.getString(cursor.getColumnIndex(
                    "intent")), 0);
                info.setContainer(cursor.getInt(cursor.getColumnIndex(
                    "container")));
                info.setScreenId(cursor.getInt(cursor.getColumnIndex(
                    "screen")));
                info.setCellX(cursor.getInt(cursor.getColumnIndex(
                    "cellX")));
                info.setCellY(cursor.getInt(cursor.getColumnIndex(
                    "cellY")));
                info.setId(cursor.getLong(cursor.getColumnIndex(
                    "_id")));
                info.setIsNewInstalled(cursor.getInt(cursor.getColumnIndex(
                    "isNewInstalled")));
                // isUpdated only becomes true after every field was read; a parse error partway
                // through leaves the earlier fields already changed and returns false.
                isUpdated = true;
            } else {
                Logger.err("ModelWriter  updateSdAppInfoFromDb cursor == null");
            }
        } catch (SQLiteException e) {
            Logger.err("ModelWriter  updateSdAppInfoFromDb. Database error.");
        } catch (Exception e) {
            Logger.err("ModelWriter  updateSdAppInfoFromDb. Unknown error.");
        }
        if (info.getComponent() != null) {
            Logger.info("ModelWriter  updateSdAppInfoFromDb isUpdated= "
                    + isUpdated + " info className= " + info.getComponent().getClassName());
        }
        return isUpdated;
    }

    public static List<Integer> getDefaultFolder(Context context) {
        ContentResolver cr = context.getContentResolver();
        List<Integer> folderNameIndex = new ArrayList<>(8);
        Cursor cursor = null;
        try {
            // Reads titles of the form "folder_title=N" for item types 2 and 10 and returns the
            // numbers N in cursor order. A title whose remainder is not an integer ends the scan
            // at that row, returning the numbers read before it.
            cursor = cr.query(getContentUri(),
                    new String[]{"title"},
                    "(itemType=2 or itemType=10 )  and title like \"folder_title=%\"",
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                folderNameIndex.add(Integer.parseInt(
                        cursor.getString(cursor.getColumnIndexOrThrow("title"))
                                .replace("folder_title=", "")
                                .trim()));
            }
        } catch (NumberFormatException e) {
            Logger.warn("ModelWriter ", "getDefaultFolder. NumberFormatException:"
                    + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.warn("ModelWriter ", "getDefaultFolder. IllegalArgumentException:"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderNameIndex;
    }

    public static int getLauncherType() {
        return mLoadInterface.getLauncherType();
    }

    /**
     * Calls are serialized on the class, so two threads never ask the provider at the same time.
     * Returns -1 when there is no context or provider, which the add methods treat as failure.
     */
    public static synchronized long generateNewId(Context context) {
        if (context == null) {
            return -1L;
        }
        // The application context is cast to LauncherApplication, so this only works inside the
        // launcher application.
        LauncherApplication launcherApplication = (LauncherApplication) context.getApplicationContext();
        if (launcherApplication != null && launcherApplication.getLauncherProvider() != null) {
            return launcherApplication.getLauncherProvider().generateNewId(mLoadInterface.getLauncherType());
        } else {
            Logger.err("ModelWriter FATAL EXCEPTION: LauncherProvider is null");
            return -1L;
        }
    }

    /**
     * The Integer parameter selects List.remove(Object): with the list [3, 1], removing 1 leaves
     * [3], whereas remove(int) would drop the element at position 1.
     */
    public static synchronized void deleteDefaultFolderIndex(Integer nameRes) {
        sDefaultFolderNameIndexs.remove(nameRes);
    }

    /**
     * -1 means the folder has no default name index; any other value is added once.
     */
    public static void addFolderIndexToDefaultList(FolderInfo folderInfo) {
        Integer defaultNameIndex = folderInfo.getDefaultNameIndex();
        if (defaultNameIndex != -1 && !sDefaultFolderNameIndexs.contains(defaultNameIndex)) {
            sDefaultFolderNameIndexs.add(defaultNameIndex);
        }
    }

    /**
     * Removal is by value, because defaultNameIndex is an Integer.
     */
    public static void deleteFolderIndexFromDefaultList(FolderInfo folderInfo) {
        Integer defaultNameIndex = folderInfo.getDefaultNameIndex();
        if (defaultNameIndex != -1) {
            sDefaultFolderNameIndexs.remove(defaultNameIndex);
        }
    }

    /**
     * Writes only the folder's title column through the change-only helper; a null title stores
     * null.
     */
    public static void updateShortcutTitleToDb(final Context context, final FolderInfo item) {
        if (item == null || context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        String title = item.getTitle() == null ? null : item.getTitle().toString();
        values.put("title", title);
        updateItemInDatabaseHelper(context, values, item, "updateShortcutTitleToDb");
    }
}
