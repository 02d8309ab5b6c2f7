/*
 * Answers two launcher requests: whether a widget component already sits on the home screen, and
 * adding a widget at a given or configured cell rectangle. queryIsWidgetExist builds a widget
 * intent from URI path segments and reports the answer in a one-column cursor. addWidget checks
 * the extras, then addWidgetToLocation runs addWidgetByLauncherType for the current launcher type
 * and, unless told otherwise, for its paired type. Each run resolves a location from the extras or
 * from config XML, checks isNeedAddWidget, moves any items under the target cells to a newly
 * inserted screen, and writes the widget row. The model loader is then restarted so the workspace
 * reloads from the database.
 */
package com.hihonor.android.launcher.provider.widgetprovider;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.provider.itemoperationsprovider.ItemOperationsUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryAddWidgetManager {
    /**
     * Single column of the cursor from queryIsWidgetExist: 0 when the widget row was found, 1
     * otherwise, including every early failure.
     */
    public static final String[] COLUMN_NAMES = {"is_update"};

    /**
     * Path segments 1 and 2 are read as package and class name, so the URI needs at least three
     * segments; segment 0 is not read here. A missing app, provider or helper gives the same 1 as
     * an absent widget, so callers cannot tell the two apart.
     */
    public static MatrixCursor queryIsWidgetExist(Uri uri) {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMN_NAMES);
        if (uri == null) {
            Logger.err("QueryAddWidgetManager queryIsWidgetExist uri is null.");
            matrixCursor.addRow(new Object[]{1});
            return matrixCursor;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("QueryAddWidgetManager queryIsWidgetExist app is null.");
            matrixCursor.addRow(new Object[]{1});
            return matrixCursor;
        }
        LauncherProvider contentProvider = app.getLauncherProvider();
        if (contentProvider == null) {
            Logger.err("QueryAddWidgetManager queryIsWidgetExist provider is null.");
            matrixCursor.addRow(new Object[]{1});
            return matrixCursor;
        }
        DatabaseHelper openHelper = contentProvider.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("QueryAddWidgetManager queryIsWidgetExist openHelper is null.");
            matrixCursor.addRow(new Object[]{1});
            return matrixCursor;
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Only the favorites table of the current launcher type is searched here, while addWidget
        // may write to both types.
        String tableName = openHelper.getFavoriteTableName(com.hihonor.android.launcher.Settings.getLauncherType());
        String packageName = uri.getPathSegments().get(1);
        String className = uri.getPathSegments().get(2);
        Intent intent = ItemOperationsUtils.getAppWidgetIntent(new ComponentName(packageName, className));
        boolean queryResult = QueryAddWidgetDbHelper.dbQueryIsWidgetExist(db, tableName, intent);
        // The flag is inverted when stored: found maps to 0, not found to 1.
        matrixCursor.addRow(new Object[]{queryResult ? 0 : 1});
        return matrixCursor;
    }

    /**
     * On bad input or a missing app the result is false with resultType "11", the same
     * two-character form addWidgetToLocation builds, one character per launcher type, where "1"
     * means not added.
     */
    public static Bundle addWidget(Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            Logger.err("QueryAddWidgetManager addWidget extras is null.");
            bundle.putBoolean("result", false);
            bundle.putString("resultType", "11");
            return bundle;
        }

        String packageName = extras.getString("packageName");
        String className = extras.getString("className");
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            Logger.err("QueryAddWidgetManager addWidget packageName or className is null.");
            bundle.putBoolean("result", false);
            bundle.putString("resultType", "11");
            return bundle;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("QueryAddWidgetManager addWidget app is null.");
            bundle.putBoolean("result", false);
            bundle.putString("resultType", "11");
            return bundle;
        }
        Intent intent = ItemOperationsUtils.getAppWidgetIntent(new ComponentName(packageName, className));
        Logger.info("QueryAddWidgetManager addWidget intent: " + intent.toUri(0));

        /*向桌面添加widget操作*/
        Bundle addBundle = addWidgetToLocation(app, intent, extras);

        // Stop then start the loader so the in-memory model re-reads rows written straight into
        // the database; this runs whether or not the add succeeded.
        LauncherModel model = app.getModel();
        model.stopLoader();
        model.startLoader();

        return addBundle;
    }

    /**
     * Builds a two-character code with the type-1 result first and the other type second. Example:
     * current type 4 succeeds ("0"), type 1 fails ("1"), so the code is "1" + "0" = "10". The
     * boolean "result" reflects only the current type.
     */
    public static Bundle addWidgetToLocation(LauncherApplication app, Intent intent, Bundle extras) {
        int curLauncherType = com.hihonor.android.launcher.Settings.getLauncherType();
        int anotherLauncherType;

        Logger.info("QueryAddWidgetManager addWidgetToLocation current launcherType: " + curLauncherType);

        String curAddResultType = addWidgetByLauncherType(app, intent, extras, curLauncherType);

        String otherAddResultType;
        // A missing isUpdateAll key counts as true, so both launcher types are updated by default.
        if (extras.getBoolean("isUpdateAll", true)) {
            anotherLauncherType = getAnotherLauncherType(curLauncherType);
            // Only types 1 and 4 pair with each other; any other current type yields -1, which is
            // only logged and still passed to the call below.
            if (anotherLauncherType == -1) {
                Logger.err("QueryAddWidgetManager addWidgetToLocation another launcherType is invalid.");
            }
            otherAddResultType = addWidgetByLauncherType(app, intent, extras, anotherLauncherType);
        } else {
            // When the other type is not updated, its slot is reported as "1", the same as a
            // failed add.
            otherAddResultType = "1";
        }

        String addResultType;
        if (curLauncherType == 1) {
            addResultType = curAddResultType + otherAddResultType;
        } else {
            addResultType = otherAddResultType + curAddResultType;
        }

        Logger.info("QueryAddWidgetManager addWidgetToLocation addResultType: " + addResultType);

        Bundle addBundle = new Bundle();
        addBundle.putBoolean("result", "0".equals(curAddResultType));
        addBundle.putString("resultType", addResultType);
        return addBundle;
    }

    /**
     * Returns "0" when the widget row is inserted for this launcher type and "1" on any failure
     * before or during the insert. Items already covering the target cells are first moved to a
     * new screen placed right after the target screen.
     */
    public static String addWidgetByLauncherType(LauncherApplication app, Intent intent, Bundle extras, int launcherType) {
        // When the extras lack a full location, getFinalWidgetLocation writes itemType and
        // launcherType into the caller's extras and returns a new bundle from the config files;
        // otherwise it returns the extras object itself.
        Bundle location = getFinalWidgetLocation(extras, launcherType);
        if (!location.getBoolean("result", false)) {
            Logger.err("QueryAddWidgetManager addWidgetByLauncherType location is not given and obtained from cfgXml both failed.");
            return "1";
        }

        LauncherProvider contentProvider = app.getLauncherProvider();
        if (contentProvider == null) {
            Logger.err("QueryAddWidgetManager addWidgetByLauncherType provider is null.");
            return "1";
        }

        DatabaseHelper openHelper = contentProvider.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("QueryAddWidgetManager addWidgetByLauncherType openHelper is null.");
            return "1";
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();
        String tableName = openHelper.getFavoriteTableName(launcherType);

        String wantToAddWidgetScreenId = location.getString("screenId");
        // All four checks in isNeedAddWidget must pass; any rejection leaves the database
        // untouched.
        boolean isAllowedAdd = isNeedAddWidget(openHelper, tableName, intent, launcherType, wantToAddWidgetScreenId);
        if (!isAllowedAdd) {
            Logger.err("QueryAddWidgetManager addWidgetByLauncherType no need to add widget because of some exceptions.");
            return "1";
        }

        // Holds the ids of rows whose cells overlap the target rectangle; an empty set means the
        // widget can go in without moving anything.
        Set<String> occupiedIdSet = getOccupiedItemIdList(app, db, tableName, location);
        boolean isNeedGenerateNewScreen = false;

        if (occupiedIdSet.size() == 0) {
            Logger.info("QueryAddWidgetManager addWidgetByLauncherType no icon occupied, directly add widget to target screen.");
        } else {
            isNeedGenerateNewScreen = true;
        }

        if (isNeedGenerateNewScreen) {
            // Example: if the target screen has rank 2, the new screen gets rank 3 and the
            // displaced items go there, while the widget stays on the original screen at the
            // requested cells.
            int dailyScreenRank = QueryAddWidgetDbHelper.dbGetScreenRankByScreenId(openHelper, db, wantToAddWidgetScreenId, launcherType);
            QueryAddWidgetDbHelper.dbMoveBackwardOneScreen(db, dailyScreenRank);

            long newScreenId = openHelper.generateNewScreenId();
            // The new screen id is recorded as the maximum held by the helper right after it is
            // generated.
            openHelper.updateMaxScreenId(newScreenId);

            Bundle newAddIdRankBundle = new Bundle();
            newAddIdRankBundle.putLong("newAddScreenId", newScreenId);
            newAddIdRankBundle.putInt("newAddScreenRank", dailyScreenRank + 1);
            Logger.info("QueryAddWidgetManager addWidgetByLauncherType newAddIdRankBundle: " + newAddIdRankBundle);
            QueryAddWidgetDbHelper.dbAddOccupiedItemsToNewScreen(db, tableName, newAddIdRankBundle, launcherType, occupiedIdSet);
        }

        // The row id is generated per launcher type and passed to the insert helper as a string
        // under "_id" in the same location bundle.
        long generateNewId = contentProvider.generateNewId(launcherType);
        location.putString("_id", String.valueOf(generateNewId));
        return QueryAddWidgetDbHelper.dbAddWidgetToTargetScreen(app, db, tableName, intent, location) ? "0" : "1";
    }

    /**
     * Collects the distinct item ids on the screen's grid inside the rectangle from (x, y) to
     * (x+spanX-1, y+spanY-1), clipped to the grid. The grid array is indexed [column][row].
     * Example: x=1, y=0, spanX=2, spanY=2 checks cells (1,0), (1,1), (2,0) and (2,1). A
     * number-format failure returns an empty set, which the caller treats as free space.
     */
    public static Set<String> getOccupiedItemIdList(LauncherApplication app, SQLiteDatabase db,
                                                    String tableName, Bundle location) {
        // Capacity 4 only sizes the set; it grows if more ids overlap.
        Set<String> occupiedIdSet = new HashSet<>(4);

        String screenId = location.getString("screenId");
        String[][] occupiedArrays = QueryAddWidgetDbHelper.dbQueryScreenOccupiedItems(app, db, tableName, screenId);
        if (occupiedArrays.length == 0) {
            Logger.warn("QueryAddWidgetManager getOccupiedItemIdList occupiedArrays length is 0.");
            return occupiedIdSet;
        }

        int x, y, spanX, spanY;

        try {
            x = Integer.parseInt(location.getString("x"));
            y = Integer.parseInt(location.getString("y"));
            spanX = Integer.parseInt(location.getString("spanX"));
            spanY = Integer.parseInt(location.getString("spanY"));
        } catch (NumberFormatException e) {
            Logger.err("QueryAddWidgetManager getOccupiedItemIdList failed for number format.");
            return occupiedIdSet;
        }

        // Inclusive end cells: spanX 1 gives endX equal to x, a one-column footprint.
        int endX = x + spanX - 1;
        int endY = y + spanY - 1;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(app);
        int cellNumX = cellNumCalculator.getCellNumX();
        int cellNumY = cellNumCalculator.getCellNumY();
        // A negative start is clamped to 0. The outer loop stops at the first column beyond the
        // grid width, beyond the array, or with a null array.
        for (int i = Math.max(x, 0); i <= endX; i++) {
            if (i >= cellNumX || i >= occupiedArrays.length || occupiedArrays[i] == null) {
                break;
            }
            for (int j = Math.max(y, 0); j <= endY; j++) {
                // Rows stop at the grid height or the end of that column's array, whichever comes
                // first.
                if (i >= cellNumX || j >= cellNumY || j >= occupiedArrays[i].length) {
                    break;
                }
                String occupiedId = occupiedArrays[i][j];
                if (!TextUtils.isEmpty(occupiedId) && !occupiedIdSet.contains(occupiedId)) {
                    occupiedIdSet.add(occupiedId);
                }
            }
        }

        Logger.info("QueryAddWidgetManager getOccupiedItemIdList occupiedIdSet: " + occupiedIdSet);
        return occupiedIdSet;
    }

    /**
     * If screenId, x, y, spanX and spanY are all non-empty in the extras, they are used as given,
     * with no range check. Otherwise itemType 4 is set so getLocation looks for the "appwidget"
     * tag in the config files of this launcher type. The returned bundle always carries "result".
     */
    public static Bundle getFinalWidgetLocation(Bundle extras, int launcherType) {
        String screenId = extras.getString("screenId");
        String x = extras.getString("x");
        String y = extras.getString("y");
        String spanX = extras.getString("spanX");
        String spanY = extras.getString("spanY");
        if (TextUtils.isEmpty(screenId) || TextUtils.isEmpty(x) || TextUtils.isEmpty(y)
                || TextUtils.isEmpty(spanX) || TextUtils.isEmpty(spanY)) {
            // Writes into the caller's extras, so a second call for the other launcher type
            // overwrites launcherType before its own lookup.
            extras.putString("itemType", String.valueOf(4));
            extras.putInt("launcherType", launcherType);
            Logger.info("QueryAddWidgetManager getFinalWidgetLocation get location information from the cfgXml start.");
            extras = getLocation(extras);
            if (!extras.getBoolean("result", false)) {
                Logger.err("QueryAddWidgetManager getFinalWidgetLocation launcherType: " + launcherType
                        + " get location information from the cfgXml failed.");
                extras.putBoolean("result", false);
                return extras;
            }
        }
        extras.putBoolean("result", true);
        return extras;
    }

    /**
     * Checks in order: the table has content, the widget is not already in it, the screen count is
     * below the workspace maximum, and the target screen exists. The maximum check applies even
     * when no new screen would be needed.
     */
    public static boolean isNeedAddWidget(DatabaseHelper openHelper, String onWorkTableName, Intent intent,
                                          int launcherType, String wantToAddWidgetScreenId) {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        /*数据库未准备好或者未生成*/
        if (openHelper.getTableContent(onWorkTableName, db) <= 0) {
            Logger.err("QueryAddWidgetManager isNeedAddWidget " + onWorkTableName + " has not been init.");
            return false;
        }

        /*widget已经存在*/
        if (QueryAddWidgetDbHelper.dbQueryIsWidgetExist(db, onWorkTableName, intent)) {
            Logger.err("QueryAddWidgetManager isNeedAddWidget widget is exist in " + onWorkTableName);
            return false;
        }

        /*屏幕数量已达上限*/
        int screensNumberInWorkspaceScreensTable = openHelper
                .getTableContent("SELECT COUNT(_id) FROM workspace_screens where launcherType =?", db,
                        new String[]{String.valueOf(launcherType)});
        if (screensNumberInWorkspaceScreensTable >= GridPagedWorkspace.getMaxScreen()) {
            Logger.err("QueryAddWidgetManager isNeedAddWidget number of screens has reached the maximum.");
            return false;
        }

        /*待添加的屏幕不存在*/
        if (!QueryAddWidgetDbHelper.dbQueryIsWorkspaceScreenExist(db, launcherType, wantToAddWidgetScreenId)) {
            Logger.err("QueryAddWidgetManager isNeedAddWidget the screen = " + wantToAddWidgetScreenId
                    + " which need to add widget is not exist.");
            return false;
        }

        return true;
    }

    /**
     * Looks up the configured position of packageName/className in the config XML files of a
     * launcher type. itemType arrives as a string; a value that fails to parse becomes -1 and is
     * rejected along with any type other than 0 or 4.
     */
    public static Bundle getLocation(Bundle extras) {
        Bundle location = new Bundle();
        if (extras == null) {
            Logger.err("QueryAddWidgetManager getLocation extras is null.");
            location.putBoolean("result", false);
            return location;
        }

        String packageName = extras.getString("packageName");
        String className = extras.getString("className");
        if (TextUtils.isEmpty(packageName) || (TextUtils.isEmpty(className))) {
            Logger.err("QueryAddWidgetManager getLocation input parameter is incorrect.");
            location.putBoolean("result", false);
            return location;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("QueryAddWidgetManager getLocation app is null.");
            location.putBoolean("result", false);
            return location;
        }

        LauncherProvider contentProvider = app.getLauncherProvider();
        if (contentProvider == null) {
            Logger.err("QueryAddWidgetManager getLocation provider is null.");
            location.putBoolean("result", false);
            return location;
        }

        DatabaseHelper openHelper = contentProvider.getDatabaseHelper();
        if (openHelper == null) {
            Logger.err("QueryAddWidgetManager getLocation openHelper is null.");
            location.putBoolean("result", false);
            return location;
        }

        int itemType = DataProcessUtil.string2Int(extras.getString("itemType"), -1);
        String xmlTag = getXmlTagByItemType(itemType);
        if ("error".equals(xmlTag)) {
            Logger.err("QueryAddWidgetManager getLocation input parameter itemType is incorrect.");
            location.putBoolean("result", false);
            return location;
        }

        // A missing launcherType key falls back to the current launcher type.
        int launcherType = extras.getInt("launcherType", com.hihonor.android.launcher.Settings.getLauncherType());
        List<File> filesList = openHelper.getCfgFileList(launcherType);
        return getLocationFromCfgXml(filesList, xmlTag, packageName, className);
    }

    /**
     * Files are searched from last to first and the first valid match wins, so later files
     * override earlier ones. Example: with [a, b] both defining the widget, b's position is used.
     * Returns "result" false when the list is null or empty or no file matches.
     */
    public static Bundle getLocationFromCfgXml(List<File> fileList, String xmlTag, String packageName, String className) {
        Bundle location = new Bundle();
        if (fileList == null || fileList.size() == 0) {
            Logger.err("QueryAddWidgetManager getLocationFromCfgXml fileLists is null or size = 0.");
            location.putBoolean("result", false);
            return location;
        }

        Logger.info("QueryAddWidgetManager getLocationFromCfgXml fileLists = " + fileList.toString());

        // 从列表末尾的文件开始查找
        for (int i = fileList.size() - 1; i >= 0; i--) {
            File file = fileList.get(i);

            XmlItemInfo xmlItemInfo = getLocationFromSpecificCfgXml(file, xmlTag, packageName, className);
            // A missing file, a parse error or an entry lacking any of the five position
            // attributes makes the loop try the next earlier file.
            if (!isXmlItemInfoVaild(xmlItemInfo)) {
                continue;
            }

            location.putBoolean("result", true);
            location.putString("screenId", xmlItemInfo.getScreen());
            location.putString("x", xmlItemInfo.getX());
            location.putString("y", xmlItemInfo.getY());
            location.putString("spanX", xmlItemInfo.getSpanX());
            location.putString("spanY", xmlItemInfo.getSpanY());
            Logger.info("QueryAddWidgetManager getLocationFromCfgXml item location info " + location + " is found in file = " + file.getPath());
            return location;
        }

        location.putBoolean("result", false);
        return location;
    }

    /**
     * All five position strings must be non-empty; their numeric form is not checked here.
     */
    public static boolean isXmlItemInfoVaild(XmlItemInfo xmlItemInfo) {
        if (xmlItemInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(xmlItemInfo.getScreen()) && !TextUtils.isEmpty(xmlItemInfo.getX())
                && !TextUtils.isEmpty(xmlItemInfo.getY()) && !TextUtils.isEmpty(xmlItemInfo.getSpanX())
                && !TextUtils.isEmpty(xmlItemInfo.getSpanY());
    }

    /**
     * Returns null when the file cannot be opened or parsed. The finally block closes the stream
     * and clears the parser's input, skipping the clear for an XmlResourceParser, and logs errors
     * during cleanup without rethrowing.
     */
    public static XmlItemInfo getLocationFromSpecificCfgXml(File file, String xmlTag, String packageName, String className) {
        FileInputStream inputStream = null;
        XmlPullParser parser = null;
        XmlItemInfo XmlItemInfo = null;
        try {
            inputStream = new FileInputStream(file);
            parser = Xml.newPullParser();
            // A null encoding lets the pull parser detect it from the stream.
            parser.setInput(inputStream, null);
            XmlItemInfo = parseXmlItemInfo(parser, xmlTag, packageName, className);
        } catch (FileNotFoundException e) {
            Logger.err("QueryAddWidgetManager getLocationFromSpecificCfgXml failed for file not found.");
        } catch (XmlPullParserException e) {
            Logger.err("QueryAddWidgetManager getLocationFromSpecificCfgXml failed for xml parse.");
        } catch (Exception e) {
            Logger.err("QueryAddWidgetManager getLocationFromSpecificCfgXml failed for some exception.");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException e) {
                Logger.err("QueryAddWidgetManager getLocationFromSpecificCfgXml close failed for xml parse.");
            } catch (Exception e) {
                Logger.err("QueryAddWidgetManager getLocationFromSpecificCfgXml close failed for some error.");
            }
        }
        return XmlItemInfo;
    }

    /**
     * Walks events from the parser's current depth until its closing tag or end of document;
     * called at document start, this covers the whole file. Returns the first xmlTag element whose
     * packageName and className match and whose container is "-100"; a matching element with
     * another container is skipped and the search goes on. Returns null when nothing matches or
     * parsing throws.
     */
    public static XmlItemInfo parseXmlItemInfo(XmlPullParser parser, String xmlTag, String packageName, String className) {
        XmlItemInfo XmlItemInfo = null;
        try {
            // The attribute set wraps the parser, so each read gives the attributes of the element
            // the parser is on at that moment.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int depth = parser.getDepth();
            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG
                    || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                // Text and end events have no matching start-tag name, so only start tags named
                // xmlTag reach the attribute checks.
                if (type != XmlPullParser.START_TAG || !xmlTag.equals(name)) {
                    continue;
                }
                String attributePackageName = LauncherProvider.getAttributeValue(attrs, "packageName");
                String attributeClassName = LauncherProvider.getAttributeValue(attrs, "className");
                if (packageName.equals(attributePackageName) && className.equals(attributeClassName)) {
                    String container = LauncherProvider.getAttributeValue(attrs, "container");
                    // The container is compared as the exact string "-100", so a value written
                    // differently does not match.
                    if (!String.valueOf(-100).equals(container)) {
                        Logger.warn("QueryAddWidgetManager parseXmlItemInfo container: " + container + " is not equals -100, skip.");
                        continue;
                    }
                    String screenId = LauncherProvider.getAttributeValue(attrs, "screen");
                    String cellX = LauncherProvider.getAttributeValue(attrs, "x");
                    String cellY = LauncherProvider.getAttributeValue(attrs, "y");
                    String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
                    String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
                    // Position values are kept as raw strings; isXmlItemInfoVaild later checks
                    // only that none is empty.
                    XmlItemInfo = new XmlItemInfo(attributePackageName, attributeClassName, container, screenId, cellX, cellY, spanX, spanY);
                    return XmlItemInfo;
                }
            }
        } catch (XmlPullParserException e) {
            Logger.err("QueryAddWidgetManager parseXmlItemInfo failed for parse xml.");
        } catch (IOException e) {
            Logger.err("QueryAddWidgetManager parseXmlItemInfo failed for io exception.");
        } catch (Exception e) {
            Logger.err("QueryAddWidgetManager parseXmlItemInfo failed for exception.");
        }
        return XmlItemInfo;
    }

    /**
     * Maps launcher type 1 to 4 and 4 to 1; any other input gives -1.
     */
    public static int getAnotherLauncherType(int curLauncherType) {
        int anotherLauncherType;
        switch (curLauncherType) {
            case 1:
                anotherLauncherType = 4;
                break;
            case 4:
                anotherLauncherType = 1;
                break;
            default:
                anotherLauncherType = -1;
                break;
        }
        return anotherLauncherType;
    }

    /**
     * Item type 0 maps to the "favorite" tag and 4 to "appwidget"; anything else returns the
     * "error" sentinel that getLocation checks.
     */
    public static String getXmlTagByItemType(int itemType) {
        String xmlTag;
        switch (itemType) {
            case 0:
                xmlTag = "favorite";
                break;
            case 4:
                xmlTag = "appwidget";
                break;
            default:
                xmlTag = "error";
                break;
        }
        return xmlTag;
    }

}
