package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DatabaseHelper extends SQLiteOpenHelper {
    public int dockIconNum;
    public Map<Long, ArrayList<Long>> mFolderItems;
    public final Context mContext;

    public final boolean parseFolder(SQLiteDatabase db, AttributeSet attrs, XmlPullParser parser,
        PackageManager packageManager, String tableName, Intent intent, ContentValues values,
        int launcherType) {
        // Fallback title, used when the element has no title attribute or it is empty.
        String title = mContext.getResources().getString(2131821113);
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(attrs, "title"))) {
            try {
                // First form tried: drop the leading character and parse the rest as a resource
                // id, so "@123" looks up string resource 123.
                int parseInt = Integer.parseInt(LauncherProvider.getAttributeValue(attrs, "title").substring(1));
                title = mContext.getResources().getString(parseInt);
            } catch (RuntimeException e) {
                // Second form tried: the attribute is a string resource name in the launcher
                // package. If that lookup throws as well, the raw attribute text becomes the
                // title.
                try {
                    int identifier = mContext.getResources().getIdentifier(LauncherProvider.getAttributeValue(attrs, "title"), "string", "com.hihonor.android.launcher");
                    title = mContext.getResources().getString(identifier);
                } catch (RuntimeException e1) {
                    title = LauncherProvider.getAttributeValue(attrs, "title");
                }
            }
        }
        String folderTitle = createOriginalFolderTitle(attrs, title);
        Logger.info("DataBaseHelper ", "cota folder item: " + folderTitle);
        values.put("title", folderTitle);
        // A non-zero result is an existing folder that matches this intent and title. Items are
        // then added to it instead of creating a second folder.
        int oldFolderId = DatabaseUtils.dbGetOldId(db, tableName, intent, DatabaseUtils.getOriginFolderTitle(attrs, folderTitle), true);
        boolean isNewFolder = false;
        ArrayList<Long> arrayList = new ArrayList<>();
        long folderId;
        if (oldFolderId != 0) {
            // Collect the items that already sit in the existing folder.
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(LauncherSettings.Favorites.getFavoriteContentUriNoNotify(launcherType, ""), new String[]{"_id"}, "container=?", new String[]{"" + oldFolderId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        arrayList.add(Long.valueOf(cursor.getLong(0)));
                    }
                }
            } catch (Exception e) {
                Logger.err("DataBaseHelper  allFolderItemsIdCursor has exception...", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            folderId = oldFolderId;
        } else {
            // isNewFolder is set only when the insert returned a non-negative id. A negative id
            // ends the method below.
            folderId = addFolder(db, values, launcherType, CardFolderUtils.isCardFolderSpan(attrs, values));
            if (folderId >= 0) {
                isNewFolder = true;
            }
        }
        if (folderId < 0) {
            Logger.err("DataBaseHelper add cota folder item: " + folderTitle + " is failed.");
            return false;
        }
        try {
            // The depth at the folder's start tag marks where the folder element ends. Next value
            // 3 is END_TAG and 2 is START_TAG. Closing tags of deeper children do not stop the
            // loop.
            int depth = parser.getDepth();
            int[] maxFolderCellXy = CustUtils.getMaxFolderCellXy();
            int maxCellX = maxFolderCellXy[0];
            int maxCellY = maxFolderCellXy[1];
            while (true) {
                int next = parser.next();
                if (next == 3 && parser.getDepth() <= depth) {
                    break;
                } else if (next == 2) {
                    String name = parser.getName();
                    CotaManager.getsIntance().recordCotaItem(attrs, name);
                    if ("favorite".equals(name)) {
                        // The intent must be resolved before the skip check, because that check
                        // looks at it.
                        getIntentByPackageAndClassName(attrs, intent, packageManager, true, launcherType);
                        if (isSkipModifyCotaItem(db, attrs, intent, launcherType)) {
                            continue;
                        }
                    }
                    // values still holds the folder's own columns from the insert above. Clearing
                    // it keeps them out of the child rows.
                    values.clear();
                    values.put("container", Long.valueOf(folderId));
                    CotaManager.getsIntance().setFolderCotaItemPos(arrayList, values, maxCellX, maxCellY);
                    if ("favorite".equals(name)) {
                        long addAppShortcut = addAppShortcut(db, values, attrs, packageManager, intent, launcherType);
                        if (addAppShortcut >= 0) {
                            arrayList.add(Long.valueOf(addAppShortcut));
                        }
                    } else if ("shortcut".equals(name)) {
                        long addUriShortcut = addUriShortcut(db, values, attrs, launcherType);
                        if (addUriShortcut >= 0) {
                            arrayList.add(Long.valueOf(addUriShortcut));
                        }
                    } else {
                        Logger.warn("DataBaseHelper Folders can contain only shortcuts");
                    }
                }
            }
            // A folder that ends up with no items is deleted, whether it was reused or new. The
            // result is false in both cases.
            if (arrayList.size() == 0) {
                LauncherProvider.deleteId(db, folderId, launcherType);
                if (isNewFolder) {
                    return false;
                }
            } else {
                // Records the folder's member ids. checkFolderList later removes entries from this
                // list.
                mFolderItems.put(Long.valueOf(folderId), arrayList);
            }
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (Exception e) {
            Logger.err("DataBaseHelper  parseFolder throw Exception");
        }
        // True only for a newly created folder that was not dropped for being empty. A parse
        // failure after creating a folder still returns true.
        return isNewFolder;
    }

    @SuppressLint("PreferForInArrayList")
    public final String[] getPosition(SQLiteDatabase db, AttributeSet attrs, PackageManager packageManager, String tableName, long container, String itemType, Intent intent, int launcherType) {
        String screen = LauncherProvider.getAttributeValue(attrs, "screen");
        String x = LauncherProvider.getAttributeValue(attrs, "x");
        String y = LauncherProvider.getAttributeValue(attrs, "y");
        if (container > 0) {
            addInFolderByCustomMadeXml(db, attrs, packageManager, intent, launcherType);
            return new String[0];
        }
        String screenId = null;
        // Desktop: the screen comes from the ordered workspace_screens ids.
        if (container == -100) {
            List<Long> screenIds = dbGetAllScreenId(db, "workspace_screens", launcherType);
            screenId = CotaManager.getsIntance().getScreenIdInCota(db, screen, screenIds, launcherType);
            if (screenId == null) {
                return new String[0];
            }
            // Icons look for a free cell. Widgets instead need a screen with no icons on it.
            if (!"appwidget".equals(itemType) && !"appwidgetcard".equals(itemType)) {
                String[] legalDesktopPosition = getLegalDesktopPosition(db, attrs, tableName, screenId, screen, launcherType);
                if (legalDesktopPosition.length < 2) {
                    return new String[0];
                }
                // Two values keep the chosen screen; three values also move the item to another
                // screen.
                if (legalDesktopPosition.length == 2) {
                    x = legalDesktopPosition[0];
                    y = legalDesktopPosition[1];
                } else if (legalDesktopPosition.length == 3) {
                    screenId = legalDesktopPosition[0];
                    x = legalDesktopPosition[1];
                    y = legalDesktopPosition[2];
                }
            } else if (CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, true)) {
                // Look for an empty screen before or after the occupied one, else add a new screen.
                int size = screenIds.size();
                int screenIndex = getScreenIndexByScreenId(screenId, screenIds);
                boolean isFound = false;
                // "home-1" searches screens before the occupied one; any other value searches the
                // screens after it. A new screen is added only when none is free.
                if ("home-1".equals(screen)) {
                    for (int index = screenIndex - 1; index >= 0; index--) {
                        String candidateId = String.valueOf(screenIds.get(index));
                        if (!CotaManager.getsIntance().isHasIconsExists(db, tableName, candidateId, attrs, true)) {
                            screenId = candidateId;
                            isFound = true;
                            break;
                        }
                    }
                } else {
                    for (int index = screenIndex + 1; index < size; index++) {
                        screenId = String.valueOf(screenIds.get(index));
                        if (!CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, true)) {
                            isFound = true;
                            break;
                        }
                    }
                }
                if (!isFound) {
                    long addNewScreenInCota = CotaManager.getsIntance().addNewScreenInCota(db, screenIds, screen, launcherType);
                    if (addNewScreenInCota < 0) {
                        return new String[0];
                    }
                    screenId = String.valueOf(addNewScreenInCota);
                }
            } else {
                // A widget on a screen without icons keeps the coordinates from the XML.
                return new String[]{screenId, x, y};
            }
        } else if (container == -101) {
            String legalDockScreen = getLegalDockScreen(db, tableName, screen);
            int hotseatMaxIconNum = DeviceResourceManager.getDeviceResource(mContext).getHotseatMaxIconNum();
            int string2Int = DataProcessUtil.string2Int(legalDockScreen);
            // dockIconNum holds the next hotseat slot for this pass. It advances only when the
            // resolved slot is at or beyond it. For example, dockIconNum 0 with slot "2" sets it
            // to 3. A resolved slot below dockIconNum is replaced by dockIconNum.
            if (dockIconNum <= string2Int) {
                dockIconNum = string2Int + 1;
            } else {
                legalDockScreen = ("" + dockIconNum);
                string2Int = DataProcessUtil.string2Int(legalDockScreen);
            }
            // A slot index at or beyond the hotseat capacity means the hotseat is full.
            if (string2Int >= hotseatMaxIconNum) {
                return new String[0];
            }
            y = legalDockScreen;
            x = y;
            screenId = x;
        }
        return new String[]{screenId, x, y};
    }

    /**
     * Ids come back in screenRank order, filtered by launcherType. On a query error the ids read
     * so far are returned, possibly none.
     */
    public static List<Long> dbGetAllScreenId(SQLiteDatabase db, String tableName, int launcherType) {
        ArrayList<Long> screenIds = new ArrayList<>(8);
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"_id", "screenRank"}, "launcherType = ?", new String[]{String.valueOf(launcherType)}, null, null, "screenRank");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    screenIds.add(Long.valueOf(cursor.getLong(0)));
                }
            }
        } catch (Exception e) {
            Logger.err("DataBaseHelper dbGetAllScreenId() occurs a exception");
            DatabaseUtils.goCheck(tableName, "dbGetAllScreenId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return screenIds;
    }

    /**
     * Returns {x, y} when the XML cell is usable and {screenId, x, y} when another screen was
     * picked. It returns an empty array only when adding a screen fails.
     */
    public final String[] getLegalDesktopPosition(SQLiteDatabase db, AttributeSet attrs, String tableName, String screenId, String screen, int launcherType) {
        String x = LauncherProvider.getAttributeValue(attrs, "x");
        String y = LauncherProvider.getAttributeValue(attrs, "y");
        // Without both coordinates, placement is left to addInDesktopByCustomMadeXml.
        if (x == null || y == null) {
            return addInDesktopByCustomMadeXml(db, tableName, screenId, launcherType);
        }
        String[] position = {x, y};
        if (CotaManager.getsIntance().isHasIconsExists(db, tableName, screenId, attrs, false)) {
            List<Long> screenIds = dbGetAllScreenId(db, "workspace_screens", launcherType);
            int screenIndex = getScreenIndexByScreenId(screenId, screenIds);
            int size = screenIds.size();
            boolean isFound = false;
            if ("home-1".equals(screen)) {
                // Unlike the widget search, this scan starts at the requested screen itself,
                // because a free cell may still exist there.
                for (int index = screenIndex; index >= 0; index--) {
                    String candidateId = String.valueOf(screenIds.get(index));
                    position = CotaManager.getsIntance().getNextLegalPosition(db, tableName, candidateId);
                    if (position.length == 3) {
                        isFound = true;
                        break;
                    }
                }
            } else {
                for (int index = screenIndex; index < size; index++) {
                    String candidateId = String.valueOf(screenIds.get(index));
                    position = CotaManager.getsIntance().getNextLegalPosition(db, tableName, candidateId);
                    if (position.length == 3) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                long addNewScreenInCota = CotaManager.getsIntance().addNewScreenInCota(db, screenIds, screen, launcherType);
                if (addNewScreenInCota < -1) {
                    return new String[0];
                }
                // No screen had a free cell, so the item goes to the top-left cell of a newly
                // added screen.
                return new String[]{String.valueOf(addNewScreenInCota), "0", "0"};
            }
            return position;
        }
        return position;
    }

    /**
     * Returns 0 when the id is not in the list, the same result as a match at index 0.
     */
    public final int getScreenIndexByScreenId(String screenId, List<Long> list) {
        int size = list.size();
        int result = 0;
        int index = 0;
        while (true) {
            if (index >= size) {
                break;
            } else if (screenId.equals(String.valueOf(list.get(index)))) {
                result = index;
                break;
            } else {
                index++;
            }
        }
        return result;
    }

    /**
     * Returns the requested slot if it is free, else the lowest free slot. When every slot is
     * taken it returns the capacity itself, which getPosition rejects.
     */
    public final String getLegalDockScreen(SQLiteDatabase db, String tableName, String screen) {
        if (!DatabaseUtils.dbIsIconExists(db, tableName, String.valueOf(-101), screen, screen, "0")) {
            return screen;
        }
        int hotseatMaxIconNum = DeviceResourceManager.getDeviceResource(mContext).getHotseatMaxIconNum();
        String dockScreen = String.valueOf(hotseatMaxIconNum);
        for (int i = 0; i < hotseatMaxIconNum; i++) {
            if (!DatabaseUtils.dbIsIconExists(db, tableName, String.valueOf(-101), "" + i, "" + i, "0")) {
                return String.valueOf(i);
            }
        }
        return dockScreen;
    }

    public final boolean isAddOperation(AttributeSet attrs) {
        String attributeValue = LauncherProvider.getAttributeValue(attrs, "op");
        if (attributeValue == null) {
            return false;
        }
        return "add".equals(attributeValue);
    }

    public final boolean isOperation(AttributeSet attrs) {
        return LauncherProvider.getAttributeValue(attrs, "op") != null;
    }

    /**
     * A minus sign is accepted at any position, so "1-2" counts as numeric.
     */
    public static boolean isNumeric(String cs) {
        if (cs == null) {
            return false;
        }
        int length = cs.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(cs.charAt(i)) && cs.charAt(i) != '-') {
                return false;
            }
        }
        return true;
    }

    public long getContainerByXml(SQLiteDatabase db, AttributeSet set, int launcherType) {
        return getContainerByXml(db, set, LauncherProvider.getAttributeValue(set, "container"), launcherType);
    }

    /**
     * A missing container gives 0. A non-numeric value is treated as a folder title and resolved
     * to that folder's id.
     */
    public final long getContainerByXml(SQLiteDatabase db, AttributeSet attrs, String container, int launcherType) {
        long containerId;
        if (container == null) {
            return 0;
        }
        if (!isNumeric(container)) {
            containerId = DatabaseUtils.dbGetIdByFolderTitle(db, getFavoriteTableName(launcherType), container);
        } else {
            containerId = DataProcessUtil.string2Long(container);
        }
        return containerId;
    }

    @SuppressLint("AvoidMethodInForloops")
    public final void checkFolderList(long container, long folderId, int itemId) {
        if (itemId <= 0 || container <= 0 || folderId <= 0) {
            return;
        }
        ArrayList<Long> arrayList = mFolderItems.get(Long.valueOf(folderId));
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).longValue() == itemId) {
                arrayList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns true when the caller should go on with the normal insert. Returns false when the op
     * was fully handled here or rejected. A missing op means a plain insert.
     */
    public final boolean operateByCustomMadeXml(SQLiteDatabase db, AttributeSet set, Intent intent, String title, PackageManager packageManager, boolean isFolder, boolean isFolderItem, int launcherType) {
        String attributeValue = LauncherProvider.getAttributeValue(set, "op");
        if (attributeValue == null) {
            return true;
        }
        String favoriteTableName = getFavoriteTableName(launcherType);
        long containerByXml = getContainerByXml(db, set, launcherType);
        // With no intent there is nothing to resolve, so it counts as found.
        boolean isIntentFound = intent != null ? getIntentByPackageAndClassName(set, intent, packageManager, isFolderItem, launcherType) : true;
        boolean dbIsIconExists = DatabaseUtils.dbIsIconExists(db, favoriteTableName, intent, title, isFolder);
        switch (attributeValue) {
            case "delete":
                // If the item cannot be matched by name or intent, deletion falls back to the XML
                // position.
                if (!dbIsIconExists || !isIntentFound) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- delete by name error, try to delte by position.");
                    deleteByPosition(db, set, launcherType);
                } else {
                    deleteByIntentOrTitle(db, intent, title, isFolder, launcherType);
                }
                return false;
            case "insert":
                if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert order but exist, return.");
                    return false;
                } else if (DatabaseUtils.dbIsLegalPosition(db, favoriteTableName, attributeValue, set, null, null, isFolder, launcherType) != 0) {
                    return false;
                }
                break;
            case "modify":
                if (!dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- modify order but not exist, return.");
                    return false;
                } else if (containerByXml > 0) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- cannot modify to folder, return.");
                    return false;
                } else {
                    modifyByCustomMadeXml(db, set, intent, title, containerByXml, isFolder, launcherType);
                    return false;
                }
            case "add":
                if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add order but exist, return.");
                    return false;
                }
                break;
            case "clear":
                Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- delete table=" + favoriteTableName);
                try {
                    // Removes every row of this launcherType's favorites table, not only the item
                    // described by the element.
                    db.delete(favoriteTableName, null, null);
                } catch (SQLiteException e) {
                    DatabaseUtils.goCheck(favoriteTableName, "operateByCustomMadeXml", "delete " + e.getMessage());
                }
                return false;
            case "addtohead":
                if (!isFolder) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add to head only support folder");
                    return false;
                } else if (dbIsIconExists) {
                    Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- add to head order but exist, return.");
                    return false;
                } else {
                    break;
                }
            case "insertinto":
                if (containerByXml > 0) {
                    if (intent != null) {
                        insertInFolderByCustomMadeXml(db, set, packageManager, favoriteTableName, intent, launcherType);
                    }
                    return false;
                } else if (containerByXml == -101) {
                    return insertInHotseatByCustomMadeXml(db, set, favoriteTableName, intent, title, isFolder, launcherType);
                } else {
                    // Items from the target cell onward are shifted first. An existing icon is
                    // then moved there; a missing one goes on to the normal insert.
                    if (moveBackwardsFromThisIcon(db, set, intent, title, containerByXml, isFolder, launcherType)) {
                        if (dbIsIconExists) {
                            Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert into an existing icon, modify start.");
                            modifyByCustomMadeXml(db, set, intent, title, containerByXml, isFolder, launcherType);
                            return false;
                        }
                        Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- insert into a non-existent icon, insert start.");
                        break;
                    } else {
                        return false;
                    }
                }
            case "replace":
                if (containerByXml > 0) {
                    Logger.dbg("DataBaseHelper operateByCustomMadeXml() --- can not replace the folder item.");
                    return false;
                } else if (containerByXml == -101) {
                    return LauncherCustProvider.moveHotseatItemToLastPos(db, this, set, favoriteTableName);
                } else {
                    return LauncherCustProvider.moveDesktopItemToLastPos(db, this, set, favoriteTableName);
                }
            default:
                Logger.dbg("DataBaseHelper ", "operateByCustomMadeXml() --- no such order = " + attributeValue);
                return false;
        }
        return true;
    }

    /**
     * "op" must be present, since it is dereferenced without a null check. "screen+1" shifts
     * screens by +1, the other recognised value by -1, and anything else changes nothing.
     */
    public final boolean specialOrderByCustomMadeXml(SQLiteDatabase db, AttributeSet set, int launcherType) {
        boolean isChanged;
        String favoriteTableName = getFavoriteTableName(launcherType);
        String attributeValue = LauncherProvider.getAttributeValue(set, "op");
        if (!attributeValue.equals("screenDEFAULT_INVALID_INT")) {
            if (!attributeValue.equals("screen+1")) {
                isChanged = false;
            } else {
                isChanged = DatabaseUtils.dbChangeScreen(db, favoriteTableName, 1);
            }
        } else {
            isChanged = DatabaseUtils.dbChangeScreen(db, favoriteTableName, -1);
        }
        if (!isChanged) {
            Logger.dbg("DataBaseHelper ", "specialOrderByCustomMadeXml() --- no such special order = " + attributeValue);
        }
        return isChanged;
    }
}
