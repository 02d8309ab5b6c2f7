/*
 * Compares the launcher's saved favorites table against its in-memory items and widgets and
 * against the activities the package manager lists for the launcher, and records any mismatch.
 * handleCheck is the entry point: for method names in mMethodMsgMap it schedules a delayed check
 * on a private HandlerThread, and for any other name it checks at once. checkAndRecord runs the
 * comparison on a thread pool. getComparedResult tags each database row with bit flags in
 * "db_compare_result" and removes matched entries from copied lists, so the rows and entries left
 * over are the mismatches. A detailed report goes to a size-rotated file under the app's external
 * "log" directory, and a shorter one goes out as a monitor event.
 */
package com.hihonor.android.launcher.monitor;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.HiLogHelper;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ExceptionMonitor {
    /**
     * Created lazily by getInstance under the class lock; volatile so a thread that skips the lock
     * still sees a fully published instance.
     */
    public static volatile ExceptionMonitor sInstance;
    /**
     * Fetched on the first isHiddenIcon call that gets past the hidden-icons and device-owner
     * checks, then reused.
     */
    public HwCustLauncher mCustLauncher;
    public Context mContext;
    /**
     * Fixed at construction from Settings.getLauncherType() == 1; it is one of the gates in
     * isNeedMonitor.
     */
    public boolean mIsUniHome;
    /**
     * Created only by initHandler, together with mHandler; volatile because handleCheck reads
     * mHandler outside that method's lock.
     */
    public volatile HandlerThread mHandlerThread = null;
    public volatile MonitorHandler mHandler = null;
    /**
     * Maps the method names that handleCheck delays to Message "what" codes. Each name has its own
     * code, so a pending check for one method never cancels a pending check for another.
     */
    public Map<String, Integer> mMethodMsgMap = new HashMap<>(10);
    /**
     * Read once at class load; this flag or IS_BETA is enough to pass the first gate of
     * isNeedMonitor.
     */
    public static final boolean IS_SUPPORT_MONITOR = SystemPropertiesEx.getBoolean(
        "ro.config.monitor_launcher_exception", false);

    /**
     * Also read once at class load; the property must equal exactly 3 for this to be true.
     */
    public static final boolean IS_BETA = (SystemPropertiesEx.getInt("ro.logsystem.usertype", 0) == 3 ? true : false);

    public ExceptionMonitor(Context context) {
        mContext = context;
        mIsUniHome = (Settings.getLauncherType() == 1) ? true : false;
        // The map is filled in the constructor so that it is complete before handleCheck can look
        // up a name.
        initMethodMsgMap();
    }

    public final void initMethodMsgMap() {
        mMethodMsgMap.put("onViewRemoved", 0);
        mMethodMsgMap.put("query", 1);
        mMethodMsgMap.put("update", 2);
        mMethodMsgMap.put("dbInsertAndCheck", 3);
        mMethodMsgMap.put("delete", 4);
        mMethodMsgMap.put("getTableContent", 5);
        mMethodMsgMap.put("bulkInsert", 6);
    }

    /**
     * Synchronized so two first callers cannot build two instances; the context comes from the
     * launcher provider.
     */
    public static synchronized ExceptionMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionMonitor(LauncherProvider.getProviderContext());
        }
        return sInstance;
    }

    /**
     * All of these must hold: one of the two property flags, mIsUniHome, not oversea, and user id
     * 0. A secondary user therefore never records anything.
     */
    public final boolean isNeedMonitor() {
        boolean isNeed = true;
        boolean isPass = IS_SUPPORT_MONITOR || IS_BETA;
        isNeed = isNeed && isPass;
        isNeed = isNeed && mIsUniHome;
        isNeed = isNeed && !VersionUtil.isOversea();
        return isNeed && (ContextEx.getUserId(mContext) == 0);
    }

    /**
     * Returns text such as "disableApps={a b} hiddenIcons={X Y userId:0}", where either part is
     * left out when it has nothing in it. The result is an empty builder when no app is disabled
     * and no icon is hidden.
     */
    public final StringBuilder getHiddenIcons() {
        StringBuilder hiddenIconStr = new StringBuilder(128);
        HiLogHelper.authPrintf("getHiddenIcons", "读取应用软件列表");
        PackageManager pm = mContext.getPackageManager();
        boolean hasDisApp = false;
        boolean hasHidden = false;
        List<ApplicationInfo> localList = pm.getInstalledApplications(0);
        for (ApplicationInfo localInfo : localList) {
            boolean enable = localInfo.enabled; //标识当前应用是否允许启动
            if (!enable) {   // 筛选未启用的应用
                if (!hasDisApp) {
                    hiddenIconStr.append("disableApps={");
                    hasDisApp = true;
                }
                hiddenIconStr.append(localInfo.packageName);
                hiddenIconStr.append(" ");
            }
        }
        if (hasDisApp) {
            // Each package is followed by a space, so inserting at length - 1 puts the brace
            // before the last space: "disableApps={a b " becomes "disableApps={a b} ".
            hiddenIconStr.insert(hiddenIconStr.length() - 1, "}");
        }
        for (ComponentName cn : HiddenIconsManager.getInstance().getHiddenIcons()) {
            if (!hasHidden) {
                hiddenIconStr.append("hiddenIcons={");
                hasHidden = true;
            }
            String appName = cn.getClassName();
            // Uses the package name when the component has no class name.
            if (TextUtils.isEmpty(appName)) {
                hiddenIconStr.append(cn.getPackageName());
            } else {
                hiddenIconStr.append(appName);
            }
            hiddenIconStr.append(" ");
        }
        if (hasHidden) {
            int uid = ContextEx.getUserId(mContext);
            hiddenIconStr.append("userId:");
            hiddenIconStr.append(uid);
            hiddenIconStr.append("}");
        }
        return hiddenIconStr;
    }

    public final boolean isHiddenIcon(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        boolean isHide;
        // The hidden-icons list and the device-owner rule are checked first; the customization
        // object is consulted only when both say the icon is visible.
        isHide = HiddenIconsManager.getInstance().isHiddenIcon(componentName) || Utilities.isDeviceOwnerNotShowApp(componentName.getPackageName());
        if (isHide) {
            return isHide;
        }
        if (mCustLauncher == null) {        // 比较桌面定制的信息
            mCustLauncher = HwCustManager.getInstance().getHwCustObj(HwCustLauncher.class, mContext);
        }
        return mCustLauncher.needToHideCustApp(componentName);
    }

    /**
     * Gives one ContentValues per favorites row, each with "db_compare_result" set to 0. The
     * result is an empty array when the cursor is null, when a required column is missing
     * (getColumnIndexOrThrow throws IllegalArgumentException) or when SQLite throws.
     */
    public final ContentValues[] getItemsFromDatabase(DatabaseHelper dbhelper) {
        Cursor queryCursor = null;
        int num = 0;
        try {
            queryCursor = dbhelper.getWritableDatabase().query(dbhelper.getFavoriteTableName(),
                new String[] { "_id", "title", "intent",
                    "container", "screen", "cellX", "cellY", "itemType",
                    "profileId" }, null, null, null, null, null);
            if (queryCursor != null) {
                final int idIndex = queryCursor.getColumnIndexOrThrow("_id");
                final int titleIndex = queryCursor.getColumnIndexOrThrow("title");
                final int intentIndex = queryCursor.getColumnIndexOrThrow("intent");
                final int containerIndex = queryCursor.getColumnIndexOrThrow("container");
                final int screenIndex = queryCursor.getColumnIndexOrThrow("screen");
                final int cellXIndex = queryCursor.getColumnIndexOrThrow("cellX");
                final int cellYIndex = queryCursor.getColumnIndexOrThrow("cellY");
                final int itemTypeIndex = queryCursor.getColumnIndexOrThrow("itemType");
                final int profileIdIndex = queryCursor.getColumnIndex("profileId");
                // The array is sized from getCount, so num cannot run past its end while the
                // cursor is walked once.
                ContentValues[] dbItems = new ContentValues[queryCursor.getCount()];
                while (queryCursor.moveToNext()) {
                    ContentValues item = new ContentValues(queryCursor.getColumnCount());
                    item.put("_id", queryCursor.getLong(idIndex));
                    item.put("title", queryCursor.getString(titleIndex));
                    item.put("intent", queryCursor.getString(intentIndex));
                    item.put("container", queryCursor.getInt(containerIndex));
                    item.put("screen", queryCursor.getInt(screenIndex));
                    item.put("cellX", queryCursor.getInt(cellXIndex));
                    item.put("cellY", queryCursor.getInt(cellYIndex));
                    item.put("itemType", queryCursor.getInt(itemTypeIndex));
                    item.put("profileId", queryCursor.getInt(profileIdIndex));
                    // 0 means no match has been found yet; the handle* methods OR in or overwrite
                    // flags later.
                    item.put("db_compare_result", 0);
                    dbItems[num] = item;
                    num++;
                }
                return dbItems;
            }
        } catch (IllegalArgumentException | SQLiteException error) {
            return new ContentValues[0];
        } finally {
            // Runs on every return path, including the early return of dbItems from inside the
            // try.
            if (queryCursor != null) {
                try {
                    queryCursor.close();
                } catch (SQLException e) {
                    Logger.err("ExceptionMonitor getItemsFromDatabase close cursor cause exception.");
                }
            }
        }
        return new ContentValues[0];
    }

    /**
     * Returns null for an empty string or one Intent.parseUri cannot parse, so callers only need
     * one null check.
     */
    public final Intent getIntent(String intentStr) {
        if (TextUtils.isEmpty(intentStr)) {
            return null;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(intentStr, 0);
        } catch (URISyntaxException err) {
            return null;
        }
        return intent;
    }

    public final String getClassName(Intent intent) {
        String name = null;
        if (intent != null) {
            ComponentName component = intent.getComponent();
            name = (component == null) ? null : component.getClassName();
        }
        return name;
    }

    /**
     * A null intent skips the class-name check, which is how folders and download items are
     * matched on position alone. An in-memory item whose intent has no component class never
     * matches when an intent is given.
     */
    public final boolean isBaseInfoEqual(int screen, int cellx, int celly, Intent intent, ItemInfo itemInfo) {
        if (intent != null) {
            String itemIntent = getClassName(itemInfo.getIntent());
            boolean intentNotEqual = (itemIntent == null) ? true : !itemIntent.equals(getClassName(intent));
            if (intentNotEqual) {
                return false;
            }
        }
        return (cellx == itemInfo.getCellX()) && (celly == itemInfo.getCellY()) && (screen == itemInfo.getScreenId());
    }

    /**
     * Unlike the ItemInfo overload, the class names are always compared. A null intent gives a
     * null class name, which never equals a stored one, so the result is false.
     */
    public final boolean isBaseInfoEqual(int screen, int cellx, int celly,
            Intent intent, LauncherAppWidgetInfo widgetInfo) {
        boolean intentNotEqual;
        String itemIntent = getClassName(widgetInfo.getIntent());
        intentNotEqual = (itemIntent == null) ? true : !itemIntent.equals(getClassName(intent));
        if (intentNotEqual) {
            return false;
        }
        boolean result = (cellx == widgetInfo.getCellX()) && (celly == widgetInfo.getCellY());
        result = result && (screen == widgetInfo.getScreenId());
        return result;
    }

    /**
     * Handles item types 2, 3 and 6. A row matches an in-memory item when id, screen, cell,
     * container, item type and user are all equal. On the first match the flag is overwritten with
     * 6 and the item is removed from the copied list so it is not reported as memory-only.
     * Returning straight after the removal keeps the loop index valid.
     */
    public final void handleDownloadAndFolder(int index, ContentValues[] values, List<ItemInfo> items, UserHandleCompat user) {
        ContentValues info = values[index];
        long id = info.getAsLong("_id");
        long container = info.getAsLong("container");
        int screen = info.getAsInteger("screen");
        int cellx = info.getAsInteger("cellX");
        int celly = info.getAsInteger("cellY");
        int itemType = info.getAsInteger("itemType");
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo item = items.get(i);
            boolean curItemEqual = (id == item.getId()) && isBaseInfoEqual(screen, cellx, celly, null, item);
            curItemEqual = curItemEqual && (container == item.getContainer());
            curItemEqual = curItemEqual && (itemType == item.getItemType());
            boolean userIsEqual = user.equals(item.getUser());
            if (curItemEqual && userIsEqual) {
                values[index].put("db_compare_result", 6);
                items.remove(i);
                return;
            }
        }
    }

    /**
     * Builds the flags for item types 0, 1 and 7. Bit 1 is set when the component class matches a
     * launcher activity, bit 8 when the icon is hidden and bit 2 when a matching in-memory item is
     * found. For example, a visible app that is both resolved and on screen ends with 1 | 2 = 3,
     * and isNeedCompare(3) is false, so it is not reported.
     */
    public final void handleAppliactionAndShortcut(int index, ContentValues[] values, List<ItemInfo> items,
            List<ResolveInfo> resolveInfoList, UserHandleCompat user) {
        ContentValues info = values[index];
        Intent intent = getIntent(info.getAsString("intent"));
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            for (int pos = 0; pos < resolveInfoList.size(); pos++) {
                if (component.getClassName().equals(resolveInfoList.get(pos).activityInfo.name)) {
                    // The resolve entry is removed so that getResolveListComparedResult does not
                    // later list it as an activity with no saved row. Only the first entry with
                    // that class name is removed.
                    values[index].put("db_compare_result", 1);
                    resolveInfoList.remove(pos);
                    break;
                }
            }
        }
        // A hidden row returns before the in-memory match, so it removes no item from the list. A
        // hidden resolved row ends with 1 | 8 = 9.
        if (isHiddenIcon(component)) {
            values[index].put("db_compare_result", 8
                    | values[index].getAsInteger("db_compare_result"));
            return;
        }
        long id = info.getAsLong("_id");
        long container = info.getAsLong("container");
        int screen = info.getAsInteger("screen");
        int cellx = info.getAsInteger("cellX");
        int celly = info.getAsInteger("cellY");
        int itemType = info.getAsInteger("itemType");
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo item = items.get(i);
            // Only in-memory items of types 0, 1 and 7 can match here; other types are left for
            // their own handlers.
            boolean isInValidType = (item.getItemType() == 0)
                    || (item.getItemType() == 1);
            isInValidType = isInValidType || item.getItemType() == 7;
            if (isInValidType) {
                boolean curItemEqual = (id == item.getId()) && isBaseInfoEqual(screen, cellx, celly, intent, item);
                curItemEqual = curItemEqual && (container == item.getContainer());
                curItemEqual = curItemEqual && (itemType == item.getItemType());
                boolean userIsEqual = user.equals(item.getUser());
                if ((curItemEqual && userIsEqual)) {
                    values[index].put("db_compare_result", 2
                            | values[index].getAsInteger("db_compare_result"));
                    items.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * A row whose container is -102 is matched against the widget list on screen, cell, intent
     * class, container, type and user, but not on id. Any other row is matched against in-memory
     * items of type 4 or 8 on id, position, intent class, container and user, without checking
     * item type. Either kind of match overwrites the flag with 6 and removes the entry; an
     * unmatched row keeps 0.
     */
    public final void handleAppwidget(int index, ContentValues[] values, List<ItemInfo> items,
            List<LauncherAppWidgetInfo> widgets, UserHandleCompat user) {
        ContentValues info = values[index];
        Intent intent = getIntent(info.getAsString("intent"));
        if (intent == null) {
            return;
        }
        long id = info.getAsLong("_id");
        long container = info.getAsLong("container");
        int screen = info.getAsInteger("screen");
        int cellx = info.getAsInteger("cellX");
        int celly = info.getAsInteger("cellY");
        int itemType = info.getAsInteger("itemType");
        if (container == -102L) {
            int size = widgets.size();
            for (int i = 0; i < size; i++) {
                LauncherAppWidgetInfo widget = widgets.get(i);
                boolean curItemEqual = isBaseInfoEqual(screen, cellx, celly, intent, widget);
                curItemEqual = curItemEqual && (container == widget.getContainer());
                curItemEqual = curItemEqual && (itemType == widget.getItemType());
                boolean userIsEqual = user.equals(widget.getUser());
                if (curItemEqual && userIsEqual) {
                    values[index].put("db_compare_result", 6);
                    widgets.remove(i);
                    return;
                }
            }
            // A row in container -102 is never compared with the items list, even when no widget
            // matches.
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo item = items.get(i);
            boolean isInValidType = (item.getItemType() == 4)
                    || (item.getItemType() == 8);
            if (isInValidType) {
                boolean curItemEqual = (id == item.getId()) && isBaseInfoEqual(screen, cellx, celly, intent, item);
                curItemEqual = curItemEqual && (container == item.getContainer());
                boolean userIsEqual = user.equals(item.getUser());
                if (curItemEqual && userIsEqual) {
                    values[index].put("db_compare_result", 6);
                    items.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Lists every activity that answers MAIN with the LAUNCHER category, the set that is expected
     * to have a launcher icon.
     */
    public final List<ResolveInfo> getActivitiesFromPms() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = LauncherPackageManager.queryIntentActivities(mainIntent,
                mContext.getPackageManager(), PackageManager.GET_META_DATA);
        return resolveInfoList;
    }

    public final boolean isInvalidApp(LauncherApplication application) {
        return (application == null) || (application.getLauncherProvider() == null)
                || (application.getModel() == null);
    }

    /**
     * True when any of the four inputs is null or empty. In that case no comparison runs; with no
     * widgets in memory, for example, nothing is checked at all.
     */
    public final boolean isInvalidValue(ContentValues[] values, List<ItemInfo> items,
            List<LauncherAppWidgetInfo> widgets, List<ResolveInfo> activities) {
        return (values == null) || (values.length < 1) || (items == null) || (items.size() < 1)
                || (widgets == null) || (widgets.size() < 1) || (activities == null)
                || (activities.size() < 1);
    }

    /**
     * Returns null when the application is not ready, when any input is empty, or when an index or
     * cast error is caught. Otherwise it returns the two report strings from getComparedResult.
     */
    public final String[] getResultOfCheckDatabaseAndMem() {
        String[] comparedResult = null;
        try {
            LauncherApplication application = LauncherApplication.getActiveInstance();
            if (isInvalidApp(application)) {
                return comparedResult;
            }
            ContentValues[] values = getItemsFromDatabase(application.getLauncherProvider().getDatabaseHelper());
            // The model's collections are copied because the handlers remove matched entries, and
            // those removals must not touch the live model.
            List<ItemInfo> items = new ArrayList<ItemInfo>(LauncherModel.getItemsIdMap().values());
            List<LauncherAppWidgetInfo> widgets = new ArrayList<LauncherAppWidgetInfo>(LauncherModel.getAppWidget());
            List<ResolveInfo> activities = getActivitiesFromPms();
            if (isInvalidValue(values, items, widgets, activities)) {
                return comparedResult;
            }
            comparedResult = getComparedResult(values, items, widgets, activities);
        } catch (IndexOutOfBoundsException error) {
            Logger.err("ExceptionMonitor getResultOfCheckDBAndMem error with IndexOutOfBoundsException:" 
                + error.getMessage());
        } catch (ClassCastException error) {
            Logger.err("ExceptionMonitor getResultOfCheckDBAndMem error with ClassCastException:" 
                + error.getMessage());
        }
        return comparedResult;
    }

    /**
     * First tags every row and removes the entries it matches, then reports what is left: rows
     * that still need comparing, items and widgets no row matched, and launcher activities no row
     * matched. Index 0 of the result is the detailed report and index 1 is the shorter one.
     */
    public final String[] getComparedResult(ContentValues[] values, List<ItemInfo> items, 
            List<LauncherAppWidgetInfo> widgets, List<ResolveInfo> resolveInfoList) {
        UserHandleCompat curUser = null;
        UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        boolean condition;
        int length = values.length;
        for (int i = 0; i < length; i++) {
            // A row whose profileId is -1, or whose serial number maps to no user, is skipped with
            // its flag still 0. It is reported later unless its component is found on the device;
            // rows of any item type not listed below end the same way.
            long userId = values[i].getAsLong("profileId");
            condition = (userId != -1) && (userManager != null);
            curUser = condition ? userManager.getUserForSerialNumber(userId) : null;
            if (curUser == null) {
                continue;
            }
            switch (values[i].getAsInteger("itemType")) {
            case 0:
            case 1:
            case 7:
                handleAppliactionAndShortcut(i, values, items, resolveInfoList, curUser);
                break;
            case 4:
            case 8:
                handleAppwidget(i, values, items, widgets, curUser);
                break;
            case 2:
            case 3:
            case 6:
                handleDownloadAndFolder(i, values, items, curUser);
                break;
            default:
                break;
            }
        }

        // The user id of this context is written into every report entry; the per-row profile is
        // printed separately in the database part.
        int userId = ContextEx.getUserId(mContext);
        StringBuilder record = new StringBuilder();
        StringBuilder launcherRecord = new StringBuilder();
        getDatabaseComparedResult(values, userId, record, launcherRecord);
        getItemListComparedResult(items, userId, record, launcherRecord);
        getWidgetListComparedResult(widgets, userId, record, launcherRecord);
        getResolveListComparedResult(resolveInfoList, userId, record, launcherRecord);
        return new String[] { record.toString(), launcherRecord.toString() };
    }

    /**
     * For each row that isNeedCompare accepts, a component that still exists on the device gets
     * bit 1 added and is not reported. Any other such row is written in full to record and only
     * its component to launcherRecord. The "db=" headers are written once, and only if at least
     * one row is reported.
     */
    public final void getDatabaseComparedResult(ContentValues[] values, int userId, 
            StringBuilder record, StringBuilder launcherRecord) {
        int length = values.length;
        boolean hasDbResult = false;
        for (int i = 0; i < length; i++) {
            boolean needCompare = isNeedCompare(values[i].getAsInteger("db_compare_result"));
            if (!needCompare) {
                continue;
            }
            String intentStr = values[i].getAsString("intent");
            Intent intent = getIntent(intentStr);
            ComponentName cn = (intent != null) ? intent.getComponent() : null;
            if (PackageManagerHelper.checkComponentExist(mContext, cn)) {
                values[i].put("db_compare_result", 1
                        | values[i].getAsInteger("db_compare_result"));
                continue;
            }
            if (!hasDbResult) {
                record.append("db=");
                launcherRecord.append("db={");
                hasDbResult = true;
            }
            record.append("{title:");
            record.append(values[i].getAsString("title"));
            record.append(" ");
            record.append(intentStr);
            record.append(" container:");
            record.append(values[i].getAsLong("container"));
            record.append(" screen:");
            record.append(values[i].getAsInteger("screen"));
            record.append(" cellX:");
            record.append(values[i].getAsInteger("cellX"));
            record.append(" cellY:");
            record.append(values[i].getAsInteger("cellY"));
            record.append(" itemType:");
            record.append(values[i].getAsInteger("itemType"));
            record.append(" profileId:");
            record.append(values[i].getAsLong("profileId"));
            record.append(" userId:");
            record.append(userId);
            record.append("} ");
            // Keeps only the text from "component" up to the next ";". For example
            // "#Intent;component=pkg/.Main;end" becomes "component=pkg/.Main". If either marker is
            // missing, the whole string is kept.
            if (intentStr != null) { // only record the component part
                int index = intentStr.indexOf("component");
                int endIndex = intentStr.indexOf(";", index);
                if ((index != -1) && (endIndex != -1)) {
                    intentStr = intentStr.substring(index, endIndex);
                }
                launcherRecord.append(intentStr).append(" ");
            }
        }
        if (hasDbResult) {
            launcherRecord.append("} ");
        }
    }

    /**
     * Every item still in the list was matched by no database row, so all of them are reported as
     * memory-only.
     */
    public final void getItemListComparedResult(List<ItemInfo> items, int userId, 
            StringBuilder record, StringBuilder launcherRecord) {
        int size = items.size();
        if (size > 0) {
            record.append("sItemsIdMap=");
            launcherRecord.append("sItemsIdMap={");
            for (int i = 0; i < size; i++) {
                // A title is printed only for ShortcutInfo objects of types 0, 1 and 7; every
                // other item gets an empty title.
                CharSequence title = "";
                ItemInfo item = items.get(i);
                boolean isShortcutInfo = (item.getItemType() == 0)
                                    || (item.getItemType() == 1);
                isShortcutInfo = isShortcutInfo || item.getItemType() == 7;
                if (isShortcutInfo && (item instanceof ShortcutInfo)) {
                    title = ((ShortcutInfo) item).getTitle();
                }
                record.append("{title:");
                record.append(title);
                record.append(" ");
                record.append(item.getIntent());
                record.append(" container:");
                record.append(item.getContainer());
                record.append(" screen:");
                record.append(item.getScreenId());
                record.append(" cellX:");
                record.append(item.getCellX());
                record.append(" cellY:");
                record.append(item.getCellY());
                record.append(" itemType:");
                record.append(item.getItemType());
                record.append(" userId:");
                record.append(userId);
                record.append("} ");
                // Appends the text "null" when the item has no target component.
                String name = (item.getTargetComponent() == null) ? null : item.getTargetComponent().getClassName();
                launcherRecord.append(name).append(" ");
            }
            launcherRecord.append("} ");
        }
    }

    /**
     * Reports every widget that no row in container -102 matched; a widget with no target
     * component appears as "null".
     */
    public final void getWidgetListComparedResult(List<LauncherAppWidgetInfo> widgets, int userId, 
            StringBuilder record, StringBuilder launcherRecord) {
        int size = widgets.size();
        if (size > 0) {
            record.append("sWidgets=");
            launcherRecord.append("sWidgets={");
            for (int i = 0; i < size; i++) {
                LauncherAppWidgetInfo widget = widgets.get(i);
                String widgetName = (widget.getTargetComponent() == null) ? null 
                        : widget.getTargetComponent().getClassName();
                record.append("{");
                record.append(widgetName);
                record.append(" container:");
                record.append(widget.getContainer());
                record.append(" screen:");
                record.append(widget.getScreenId());
                record.append(" cellX:");
                record.append(widget.getCellX());
                record.append(" cellY:");
                record.append(widget.getCellY());
                record.append(" itemType:");
                record.append(widget.getItemType());
                record.append(" userId:");
                record.append(userId);
                record.append("} ");
                launcherRecord.append(widgetName).append(" ");
            }
            launcherRecord.append("} ");
        }
    }

    /**
     * Lists launcher activities that no database row claimed, leaving out hidden ones. The
     * "resolveList={" header and the closing user id are written only when at least one visible
     * activity remains.
     */
    public final void getResolveListComparedResult(List<ResolveInfo> resolveInfoList, int userId, 
            StringBuilder record, StringBuilder launcherRecord) {
        if (resolveInfoList.size() > 0) {
            boolean hasAppResolve = false;
            for (ResolveInfo info : resolveInfoList) {
                ActivityInfo appInfo = info.activityInfo;
                ComponentName cn = new ComponentName(appInfo.packageName, appInfo.name);
                if (isHiddenIcon(cn)) {
                    continue;
                }
                if (!hasAppResolve) {
                    record.append("resolveList={");
                    launcherRecord.append("resolveList={");
                    hasAppResolve = true;
                }
                record.append(appInfo.name);
                record.append(" ");
                launcherRecord.append(appInfo.name).append(" ");
            }
            if (hasAppResolve) {
                record.append("userId:");
                record.append(userId);
                record.append("}");
                launcherRecord.append("userId:");
                launcherRecord.append(userId);
                launcherRecord.append("}");
            }
        }
    }

    /**
     * Writes msg to the log file, with no comparison step. The file write runs on a pool thread,
     * so the caller never blocks on file I/O.
     */
    public void record(final String msg) {
        if (!isNeedMonitor()) {
            return;
        }
        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                checkAndWriteFile(msg);
            }
        }; 
        ThreadPoolManager.getInstance().executeRunnable(saveRunnable);
    }

    /**
     * Synchronized, with a null check, so concurrent first calls create only one thread and one
     * handler.
     */
    public final synchronized void initHandler() {
        if (mHandlerThread == null) {
            Logger.dbg("ExceptionMonitor handleCheck_handler create");
            mHandlerThread = new HandlerThread("handleCheck");
            mHandlerThread.start();
            mHandler = new MonitorHandler(mHandlerThread.getLooper());
        }
    }

    public void handleCheck(final String methodName, final String param) {
        boolean isAllowed = LauncherApplication.hasLauncherActivityCreated() && isNeedMonitor();
        if (!isAllowed) {
            return;
        }
        // Method names in the map are delayed; any other name triggers an immediate check on the
        // thread pool.
        if (mMethodMsgMap.containsKey(methodName)) {
            initHandler();
            if (mHandler == null) {
                Logger.err("ExceptionMonitor handleCheck mHandler is null");
                return;
            }
            int msgId = mMethodMsgMap.get(methodName);
            // Removing the pending message first collapses a burst of calls into one check. For
            // example, three "update" calls within 10 seconds give one check 10 seconds after the
            // last call, carrying that call's param.
            mHandler.removeMessages(msgId);
            Message msg = mHandler.obtainMessage(msgId, new String[]{methodName, param});
            // onViewRemoved waits longer than the other methods before checking
            if (msgId == 0) {
                mHandler.sendMessageDelayed(msg, 30000L);
            } else {
                mHandler.sendMessageDelayed(msg, 10000L);
            }
        } else {
            checkAndRecord(methodName, param);
        }
    }

    /**
     * On a pool thread, this compares database and memory. It writes the file and sends the event
     * only when a result exists and both of its strings are non-empty.
     */
    public final void checkAndRecord(final String methodName, final String param) {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.dbg("ExceptionMonitor checkAndRecord start");
                String[] result = getResultOfCheckDatabaseAndMem();
                boolean isNotMatch = (result != null) && (result[0].length() > 0) && (result[1].length() > 0);
                if (!isNotMatch) {
                    Logger.dbg("ExceptionMonitor checkAndRecord end and no need to write file");
                    return;
                }
                StringBuilder dataBuilder = new StringBuilder(methodName).append(" ").append(param).append(" ");
                dataBuilder.append(result[0]);
                StringBuilder hiddenIconsBuilder = getHiddenIcons();
                // The hidden-icons text is added only when it has more than one character, so an
                // empty builder adds nothing.
                if (hiddenIconsBuilder.length() > 1) {
                    dataBuilder.append(hiddenIconsBuilder);
                }
                String content = dataBuilder.toString();
                checkAndWriteFile(content);
                // The monitor event carries the shorter component-only report, not the full text
                // written to the file.
                content = new StringBuilder(methodName).append(" ").append(param).append(" ").append(result[1]).toString();
                doMonitor(content);
                Logger.dbg("ExceptionMonitor checkAndRecord end");
            }
        };
        ThreadPoolManager.getInstance().executeRunnable(checkRunnable);
    }

    /**
     * Puts the message into a map with LOST_TYPE "1" and LOST_TIME as epoch milliseconds, and
     * passes it to LauncherMonitor inside an Intent's extras.
     */
    public final void doMonitor(String errorMsg) {
        HashMap<String, String> monitorData = new HashMap<String, String>(5);
        monitorData.put("LOST_TYPE", "1");
        monitorData.put("LOST_TIME", String.valueOf(System.currentTimeMillis()));
        monitorData.put("FAIL_REASON", errorMsg);
        Intent log = new Intent();
        log.putExtra("EventId", 907024004);
        log.putExtra("Infos", monitorData);
        LauncherMonitor.doMonitor(log);
    }

    /**
     * Returns true only when the directory is null, or is missing and mkdir fails. An existing
     * path returns false, and so does a missing one that mkdir creates.
     */
    public final boolean isDirEmpty(File file) {
        if (file == null) {
            return true;
        }
        if (!file.exists()) { // 目录不存在
            if (!file.mkdir()) { // 创建目录失败
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates the log: deletes any existing backup so only one is kept, renames the current file
     * to the backup name, then creates a new empty current file. It returns true as soon as any of
     * these steps fails, and the caller then skips the write.
     */
    public final boolean isCreateNewFileFail(File oldFile, File newFile) throws IOException {
        if (newFile.exists()) { // 如果其它备份文件存在，则删除该文件
            if (!newFile.delete()) {
                return true;
            }
        }
        if (!oldFile.renameTo(newFile) || !oldFile.createNewFile()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized because record and checkAndRecord can both reach this from different pool
     * threads. The lock stops a rotation and an append on the same file from running at once.
     */
    public final synchronized void checkAndWriteFile(String content) {
        // Nothing is written while the current user is still locked.
        if (!isCurrentUserUnlock()) {
            return;
        }
        BufferedWriter bw = null;
        try {
            File logDir = mContext.getExternalFilesDir("log");
            if (isDirEmpty(logDir)) {
                return;
            }
            String filePath = logDir.getCanonicalPath() + File.separator + "launcher_record_0.txt";
            File file = new File(filePath);
            FileOutputStream outputStream = null;
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
                outputStream = new FileOutputStream(file);
            } else if (file.length() >= 1048576L) {
                String newFilePath = logDir.getCanonicalPath() + File.separator + "launcher_record_1.txt";
                File newFile = new File(newFilePath);
                if (isCreateNewFileFail(file, newFile)) {
                    return;
                }
                outputStream = new FileOutputStream(file);
            } else {
                // Below the size limit, the stream opens in append mode so earlier lines are kept.
                outputStream = new FileOutputStream(file, true);
            }
            bw = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Each line is a timestamp from getCurrentTime, two spaces, then the content.
            bw.write(getCurrentTime() + "  " + content);
            bw.newLine();
        } catch (FileNotFoundException error) {
            Logger.err("ExceptionMonitor checkAndWriteFile. File illegal.");
        } catch (SecurityException error) {
            Logger.err("ExceptionMonitor checkAndWriteFile SecurityException");
        } catch (IOException error) {
            Logger.err("ExceptionMonitor checkAndWriteFile IOException");
        } finally {
            if (bw != null) {
                try {
                    // Closing the writer also closes the FileOutputStream it wraps.
                    bw.close();
                } catch (IOException error) {
                    Logger.err("ExceptionMonitor BufferedWriter close error");
                }
            }
        }
    }

    public final boolean isCurrentUserUnlock() {
        UserHandleCompat current = UserHandleCompat.myUserHandle();
        return UserManagerCompat.getInstance(mContext).isUserUnlocked(current);
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. The time
     * zone is fixed at GMT+8 whatever the device's own zone is.
     */
    public final String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date time = new Date(System.currentTimeMillis());
        return format.format(time);
    }

    // Decides from the db_compare_result flags whether a database item still has to be checked
    public final boolean isNeedCompare(int value) {
        // Traces: 0 needs a check. 1 (resolved, not in memory) and 2 (in memory, not resolved)
        // need a check. 3 (both), 6 (widget, folder or download match) and 9 (resolved but hidden)
        // do not.
        if (value == 0) {
            return true;
        }
        if ((value & 1) != 0) {
            if (((value & 8)) == 0
                    && ((value & 2) == 0)) {
                return true;
            }
        }
        if ((value & 2) != 0) {
            if ((value & 4) == 0 
                    && (value & 1) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the "handleCheck" thread and receives the delayed messages that handleCheck posts.
     */
    public class MonitorHandler extends Handler {
        public MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the two-element array {methodName, param} built in handleCheck.
            String[] data = (String[]) msg.obj;
            if (data.length > 1) {
                Logger.ii("ExceptionMonitor msg.what:" + msg.what + " data[0]:" + data[0] + " data[1]:" + data[1]);
                // checkAndRecord only posts work to the thread pool, so the handler thread is free
                // again at once.
                checkAndRecord(data[0], data[1]);
            }
        }
    }
}
