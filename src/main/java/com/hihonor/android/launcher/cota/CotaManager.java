/*
 * Tracks the items a COTA layout places on the launcher workspace and keeps them in step between
 * layout loads. The single shared instance from getsIntance must be prepared with initCota, which
 * loads the previous load's app, widget and shortcut lists from the "launcher_flag"
 * SharedPreferences and prunes entries whose package or shortcut is gone; recordCotaItem then
 * collects the current load's items and saveAllCotaItem writes them back. While items are placed,
 * a per-screen occupancy grid cached in mOccupiedMaps says whether a target cell is taken and
 * where the next free cell is, and screens can be added beside home and later removed if still
 * blank. Replace entries are validated into mCotaApkReplaceMap and swapped in the launcher
 * database by switchCotaAppAndReplaceApp. A force-load path compares system settings with a stored
 * version, may ask the user through a dialog, resets the layout and saves a digest of the COTA
 * config file.
 */
package com.hihonor.android.launcher.cota;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.UiThread;

import com.hihonor.android.hwtheme.HwThemeManagerEx;
import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CotaManager {

    /**
     * whether is cota debug
     */
    public static final boolean IS_COTA_DEBUG = SystemPropertiesEx
            .getBoolean("msc.config.launcher_debug", false);

    /**
     * Lazily created by getsIntance; the field is public, so code that reads it directly can see
     * null before the first getsIntance call.
     */
    public static CotaManager sIntance = null;

    /**
     * Columns for the occupancy query; setOccupiedFlagForScreen(Cursor) reads cellX, cellY, spanX
     * and spanY by name, so renaming any of them here breaks the grid fill.
     */
    public static final String[] PROJECTION_SCREEN_OCCUPID = new String[] {
        "_id",
        "cellX",
        "cellY",
        "spanX",
        "spanY" };

    /**
     * Set only by initCota with a non-null context; the removal checks pass it to
     * PackageManagerHelper and CustUtils, so initCota must have received a context at least once.
     */
    public Context mContext;
    /**
     * Chooses which default-page adjustment the screen add and remove code applies, because an RTL
     * workspace orders its pages in reverse.
     */
    public boolean mIsSupportedRtl;
    /**
     * Occupancy grids keyed by screen id as a string and indexed [x][y]; a cell that is null or
     * FALSE is free, TRUE is taken. Grids persist until the next initCota, so every placement
     * decision in one load sees the marks made before it.
     */
    public Map<String, Boolean[][]> mOccupiedMaps = new HashMap<String, Boolean[][]>(16);
    /**
     * Grid width, copied from ModelWriter in initCota; every grid is sized mCellCountX by
     * mCellCountY and getLastX and getLastY clamp spans to these bounds.
     */
    public int mCellCountX = 0;
    public int mCellCountY = 0;
    /**
     * The mAll lists collect every item of the current load and are what saveAllCotaItem persists;
     * the mLast lists hold only what the previous load saved and are used to tell whether an item
     * was already placed before.
     */
    public List<String> mAllAppComponents = new ArrayList<String>(32);
    public List<String> mLastAppComponents = new ArrayList<String>(8);

    public List<String> mAllWidgetComponents = new ArrayList<String>(16);
    public List<String> mLastWidgetComponents = new ArrayList<String>(8);
    /**
     * Shortcut lists hold shortcut ids, not component names, because launcher shortcuts share one
     * component and differ only by id.
     */
    public List<String> mAllAppShortcuts = new ArrayList<String>(16);
    public List<String> mLastAppShortcuts = new ArrayList<String>(8);

    /**
     * The "last" flag is read from SharedPreferences in initCota; the "current" flag only becomes
     * true through setCurrentAddNewScreenFlag and is written by saveAllCotaItem only when true.
     */
    public boolean mLastTimeNewScreenFlag = false;
    public boolean mCurrentAddNewScreenFlag = false;

    /**
     * Maps a COTA item to the item whose slot it should take. Filled by checkCotaReplaceApp and
     * emptied by switchCotaAppAndReplaceApp. ReplaceItemInfo has no equals or hashCode, so keys
     * compare by identity and each freshly parsed entry is a distinct key.
     */
    public Map<ReplaceItemInfo, ReplaceItemInfo> mCotaApkReplaceMap =
                                                      new HashMap<ReplaceItemInfo,
                                                      ReplaceItemInfo>(8);
    /**
     * Screen rank to screen id for every screen this class inserts during the current load;
     * findAndRemoveCotaBlankScreens uses it to delete those still empty afterwards.
     */
    public Map<Long, Long> mCotaAddScreens = new HashMap<Long, Long>(8);
    /**
     * Holds the shown force-load dialog so dismissCotaForceLoadDialog can close it; set back to
     * null once dismissed.
     */
    public AlertDialog mCotaForceLoadDialog = null;
    /**
     * Both flags must be true before updateThemeConfiguration applies the theme update, and both
     * are reset afterwards, so the update runs once per theme refresh after the dialog step
     * finishes.
     */
    public boolean mIsThemeHotUpdate = false;
    public boolean mIsCotaDialogShown = false;

    /**
     * One side of a replace entry: cn is the component, shortcutId is set only when isShortcut is
     * true, and pos is filled only for the replaced side with "home" or "dock".
     */
    public static class ReplaceItemInfo {
        public ComponentName cn;
        public boolean isShortcut;
        public String pos;
        public String shortcutId;
    }

    /**
     * Initialize the cota manager information and read the cota items from
     * last WorkSpace
     *
     * @param context
     *            context
     */
    public void initCota(Context context) {
        // A null context leaves the previous context and RTL flag in place rather than clearing
        // them.
        if (context != null) {
            mContext = context;
            mIsSupportedRtl = RtlUtil.isRtl(context.getResources());
        }
        // Order matters: the lists must be emptied before getLastRecordCotaItems appends to them,
        // otherwise entries from an earlier initCota would repeat, and removeUninstalledCotaItem
        // needs the loaded mLast lists to know what to prune.
        mOccupiedMaps.clear();
        // Cell counts are reread on every init because the occupancy grids created later are sized
        // from them.
        mCellCountX = ModelWriter.getCellCountX();
        mCellCountY = ModelWriter.getCellCountY();
        mAllAppComponents.clear();
        mLastAppComponents.clear();
        mAllWidgetComponents.clear();
        mLastWidgetComponents.clear();
        mAllAppShortcuts.clear();
        mLastAppShortcuts.clear();
        getLastRecordCotaItems();
        getLastAddNewScreenFlagFromSp();
        removeUninstalledCotaItem();
        // The replace map and the added-screen map are reset for the new load; mOccupiedMaps was
        // cleared earlier so grids are rebuilt from the database.
        mCotaApkReplaceMap.clear();
        mCotaAddScreens.clear();
    }

    /**
     * get singleton mode
     *
     * @return CotaManager instance
     */
    public static synchronized CotaManager getsIntance() {
        // Synchronized so two threads cannot each create their own instance on first use.
        if (sIntance == null) {
            sIntance = new CotaManager();
        }
        return sIntance;
    }

    /**
     * Computes the removed entries for each kind first, then strips them from both the all and
     * last lists, so saveAllCotaItem never writes them back and isLastCotaItem no longer reports
     * them as already placed.
     */
    public final void removeUninstalledCotaItem() {
        List<String> removedApps = getRemovedCotaAppItems();
        Logger.info("CotaManager removed uninstalled apps: " + removedApps.toString());
        List<String> removedWidgets = getRemovedCotaWidgetItems();
        Logger.info("CotaManager removed uninstalled widget: " + removedWidgets.toString());
        List<String> removedShortcuts = getRemovedCotaShortcutItems();
        Logger.info("CotaManager removed uninstalled shortcuts: " + removedShortcuts.toString());
        mAllAppComponents.removeAll(removedApps);
        mLastAppComponents.removeAll(removedApps);
        mAllWidgetComponents.removeAll(removedWidgets);
        mLastWidgetComponents.removeAll(removedWidgets);
        mAllAppShortcuts.removeAll(removedShortcuts);
        mLastAppShortcuts.removeAll(removedShortcuts);
    }

    /**
     * Scans the previous load's shortcut ids; an id still present in the shortcut database is
     * kept, otherwise the launcher item built from it is deleted and the id is returned. Empty ids
     * are skipped and never returned.
     */
    public final List<String> getRemovedCotaShortcutItems() {
        List<String> removeList = new ArrayList<String>(8);
        int size = mLastAppShortcuts.size();
        for (int i = 0; i < size; i++) {
            String shortcutId = mLastAppShortcuts.get(i);
            if (TextUtils.isEmpty(shortcutId)) {
                continue;
            }
            // The launcher database is fetched for each id; the check is by shortcut id, not by
            // package installation.
            SQLiteDatabase db = CustUtils.getLauncherDatabase();
            if (LauncherShortcutManager.isExistsInShortcutDb(db, shortcutId)) {
                continue;
            }
            // The intent is rebuilt from the shortcut id so the delete matches the launcher item
            // created for that shortcut.
            Intent intent = CustUtils.getLauncherShortIntent(shortcutId, mContext);
            LauncherCustProvider.deleteItemByIntent(intent);
            removeList.add(shortcutId);
        }
        return removeList;
    }

    /**
     * Same pruning as for apps, but by widget component: an entry whose package is no longer
     * installed has its launcher item deleted through an intent carrying only the component, and
     * is returned. Unparseable or empty entries are skipped and kept.
     */
    public final List<String> getRemovedCotaWidgetItems() {
        List<String> removeList = new ArrayList<String>(8);
        int size = mLastWidgetComponents.size();
        for (int i = 0; i < size; i++) {
            String widget = mLastWidgetComponents.get(i);
            if (TextUtils.isEmpty(widget)) {
                continue;
            }
            // unflattenFromString returns null for a string without a '/', so such entries stay in
            // the lists untouched.
            ComponentName cn = ComponentName.unflattenFromString(widget);
            if (cn == null) {
                continue;
            }
            String packageName = cn.getPackageName();
            boolean isInstalled = PackageManagerHelper.isApkInstalled(mContext,
                    packageName);
            if (isInstalled) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(cn);
            LauncherCustProvider.deleteItemByIntent(intent);
            removeList.add(widget);
        }
        return removeList;
    }

    /**
     * Returns the previous load's app components whose package is no longer installed, after
     * deleting their launcher items. The launcher type is read once before the loop because
     * CustUtils.getPackageIntent builds the intent differently per type.
     */
    public final List<String> getRemovedCotaAppItems() {
        final int launcherType = Settings.getLauncherType();
        List<String> removeList = new ArrayList<String>(8);
        int size = mLastAppComponents.size();
        for (int i = 0; i < size; i++) {
            String item = mLastAppComponents.get(i);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            ComponentName cn = ComponentName.unflattenFromString(item);
            if (cn == null) {
                continue;
            }
            String packageName = cn.getPackageName();
            boolean isInstalled = PackageManagerHelper.isApkInstalled(mContext,
                    packageName);
            if (isInstalled) {
                continue;
            }
            Intent intent = CustUtils.getPackageIntent(cn, launcherType);
            LauncherCustProvider.deleteItemByIntent(intent);
            removeList.add(item);
        }
        return removeList;
    }

    /**
     * Loads the three ';'-joined lists saved by saveAllCotaItem into both the all and last lists,
     * so by default everything recorded before is re-saved on the next saveAllCotaItem.
     */
    public final void getLastRecordCotaItems() {
        SharedPreferences sp = LauncherApplication
                               .getActiveInstance()
                               .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        String strApp = sp.getString("cota_app_list", "");
        String strWidget = sp.getString("cota_widget_list", "");
        String strShortcuts = sp.getString("cota_shortcut_list", "");
        // String.split drops trailing empty strings, so "a/.A;b/.B;" yields two entries; an unset
        // key gives "" which splits to one empty string that the loops below skip.
        String[] apps = strApp.split(";");
        String[] widgets = strWidget.split(";");
        String[] shortcuts = strShortcuts.split(";");

        for (String strCn : apps) {
            if (TextUtils.isEmpty(strCn)) {
                continue;
            }
            mAllAppComponents.add(strCn);
            mLastAppComponents.add(strCn);
        }

        for (String strCn : widgets) {
            if (TextUtils.isEmpty(strCn)) {
                continue;
            }
            mAllWidgetComponents.add(strCn);
            mLastWidgetComponents.add(strCn);
        }
        for (String strCn : shortcuts) {
            if (TextUtils.isEmpty(strCn)) {
                continue;
            }
            mAllAppShortcuts.add(strCn);
            mLastAppShortcuts.add(strCn);
        }
    }

    /**
     * judge whether last cota item is valid.
     *
     * @param cn
     *            app component name
     * @param parser
     *            xml parser
     * @return true if Whether cota item is exists.
     */
    public boolean isLastCotaItem(ComponentName cn, AttributeSet parser) {
        // Reports whether an item from the layout XML was already placed by the previous load.
        // Null inputs give false; app and widget lookups use flattenToShortString, the same form
        // recordCotaItem stores.
        if (cn == null) {
            return false;
        }
        if (parser == null) {
            return false;
        }
        // Launcher shortcuts share a component, so they are told apart by the "shortcutid"
        // attribute instead of by component.
        boolean isShortcut = LauncherShortcutManager.isLauncherShortcut(cn);
        if (isShortcut) {
            String shortcutId = LauncherProvider.getAttributeValue(parser,
                    "shortcutid");
            if (TextUtils.isEmpty(shortcutId)) {
                Logger.err("CotaManager "
                        + " add cota shortcut item but shortcutId is null, skip this cota item");
                // A shortcut without an id is answered true, so it reads as already placed.
                return true;
            }
            return mLastAppShortcuts.contains(shortcutId);
        }
        // A component counts as seen if it is in either the app or the widget list.
        boolean isApp = mLastAppComponents.contains(cn.flattenToShortString());
        if (isApp) {
            return true;
        }
        return mLastWidgetComponents.contains(cn.flattenToShortString());
    }

    /**
     * record cota item if not in the list.
     *
     * @param parser
     *            xml file
     * @param favType
     *            item type
     */
    public void recordCotaItem(AttributeSet parser, String favType) {
        // Attributes are read from the launcher's own resource namespace; other namespaces on the
        // same tag are ignored.
        final String ns = "http://schemas.android.com/apk/res/com.hihonor.android.launcher";
        final String pkgName = parser.getAttributeValue(ns, "packageName");
        final String clsName = parser.getAttributeValue(ns, "className");

        // Only "favorite" and "appwidget" tags are recorded; the favorite type covers both plain
        // apps and launcher shortcuts.
        if (!"favorite".equals(favType) && !"appwidget".equals(favType)) {
            return;
        }
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        final Context context = LauncherApplication.getActiveInstance();
        // Both names are needed to build a component; an item missing either is not recorded.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(clsName)) {
            return;
        }

        // A favorite that is a launcher shortcut is recorded by shortcut id and stops here, so it
        // never enters the app list.
        if (recordCotaShortcutItem(parser, clsName, favType)) {
            return;
        }

        PackageManager pm = context.getPackageManager();

        ComponentName cn;
        // If building the component throws, the package name is mapped through
        // PackageManager.currentToCanonicalPackageNames and the component is rebuilt with the
        // first result.
        try {
            cn = new ComponentName(pkgName, clsName);
        } catch (Exception e1) {
            String[] canonicalNames = pm.currentToCanonicalPackageNames(new String[] {
                    pkgName
            });
            cn = new ComponentName(canonicalNames[0], clsName);
        }

        // Stored in short flattened form, e.g. "com.example/.Main", matching the lookups in
        // isLastCotaItem and the removal checks; contains keeps each entry unique.
        String cnStr = cn.flattenToShortString();
        if ("favorite".equals(favType)) {
            if (!mAllAppComponents.contains(cnStr)) {
                mAllAppComponents.add(cnStr);
            }
        } else {
            if (!mAllWidgetComponents.contains(cnStr)) {
                mAllWidgetComponents.add(cnStr);
            }
        }
    }

    /**
     * Returns true when the favorite is a launcher shortcut, after adding its "shortcutid"
     * attribute to mAllAppShortcuts once; false means the caller should record it as an app or
     * widget. The class name from the XML is the value checked as cnStr.
     */
    public final boolean recordCotaShortcutItem(AttributeSet parser,
                                           String cnStr, String favType) {
        if (!"favorite".equals(favType)) {
            return false;
        }
        boolean isShortcut = LauncherShortcutManager.isLauncherShortcut(cnStr);
        if (!isShortcut) {
            return false;
        }
        String shortcutId = LauncherProvider.getAttributeValue(parser,
                "shortcutid");

        if (!mAllAppShortcuts.contains(shortcutId)) {
            mAllAppShortcuts.add(shortcutId);
        }
        return true;
    }

    /**
     * save all cota into sp
     */
    public void saveAllCotaItem() {
        // Writes the current all lists to SharedPreferences joined with ';', the format
        // getLastRecordCotaItems splits.
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }

        StringBuilder strApp = new StringBuilder(16);
        StringBuilder strWidget = new StringBuilder(16);
        StringBuilder strShortcuts = new StringBuilder(16);

        // For example two apps give "a/.A;b/.B;"; the trailing ';' is harmless because split drops
        // the empty tail.
        for (String item : mAllAppComponents) {
            strApp.append(item);
            strApp.append(";");
        }

        for (String item : mAllWidgetComponents) {
            strWidget.append(item);
            strWidget.append(";");
        }

        for (String item : mAllAppShortcuts) {
            strShortcuts.append(item);
            strShortcuts.append(";");
        }

        SharedPreferences sp = LauncherApplication
                               .getActiveInstance()
                               .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // An empty list leaves the stored key untouched, so the previous load's value stays
        // instead of being cleared.
        if (strApp.length() > 0) {
            editor.putString("cota_app_list", strApp.toString());
        }
        if (strWidget.length() > 0) {
            editor.putString("cota_widget_list", strWidget.toString());
        }
        if (strShortcuts.length() > 0) {
            editor.putString("cota_shortcut_list", strShortcuts.toString());
        }
        // The new-screen flag is only ever written as true here; a false current flag never
        // overwrites an earlier true.
        if (mCurrentAddNewScreenFlag) {
            editor.putBoolean("new_screen_flag", mCurrentAddNewScreenFlag);
        }
        // commit writes synchronously, so the lists are on disk when this method returns.
        editor.commit();
    }

    /**
     * Whether last WorkSpace is a new Screen
     *
     * @return true if Whether is a new screen
     */
    public boolean getLastAddNewScreenFlag() {
        return mLastTimeNewScreenFlag;
    }

    /**
     * Whether current WorkSpace is a new Screen
     */
    public void setCurrentAddNewScreenFlag() {
        mCurrentAddNewScreenFlag = true;
    }

    /**
     * Reads the flag saveAllCotaItem stored last time into mLastTimeNewScreenFlag; with no active
     * application the field keeps its prior value.
     */
    public final void getLastAddNewScreenFlagFromSp() {
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        SharedPreferences sp = LauncherApplication
                .getActiveInstance().getSharedPreferences(
                "launcher_flag", 0);
        mLastTimeNewScreenFlag = sp.getBoolean("new_screen_flag", false);
    }

    /**
     * Parses one replace attribute into itemInfo. "pkg/.Cls" becomes a plain component;
     * "pkg/.Cls;id7" becomes a shortcut with id "id7" only when the component is a launcher
     * shortcut. strCmp must be non-null.
     */
    public final void getCotaReplaceInfo(ReplaceItemInfo itemInfo, String strCmp) {
        if (!strCmp.contains(";")) {
            itemInfo.isShortcut = false;
            itemInfo.cn = ComponentName.unflattenFromString(strCmp);
        } else {
            String[] strShortcut = strCmp.split(";");
            // Any other number of ';' parts, e.g. "a;b;c", returns with cn still null, which
            // addCotaReplaceApp then rejects.
            if (strShortcut.length != 2) {
                return;
            }
            itemInfo.cn = ComponentName.unflattenFromString(strShortcut[0]);
            if (LauncherShortcutManager.isLauncherShortcut(itemInfo.cn)) {
                itemInfo.isShortcut = true;
                itemInfo.shortcutId = strShortcut[1];
            } else {
                itemInfo.isShortcut = false;
            }
        }
    }

    /**
     * When parsing the replace and cota xml file will call it
     *
     * @param parser
     *            parse file
     * @param launcherType
     *            launcher type
     */
    public void addCotaReplaceApp(AttributeSet parser, int launcherType) {
        // Reads one replace tag: "comName" is the COTA item, "repComName" the item it replaces and
        // "repPos" where that item must sit. Entries already handled in the previous load are
        // skipped; the rest go to checkCotaReplaceApp, which may queue them for
        // switchCotaAppAndReplaceApp.
        if (parser == null) {
            return;
        }
        final String ns = "http://schemas.android.com/apk/res/com.hihonor.android.launcher";
        final String strCnCota =
                parser.getAttributeValue(ns, "comName");
        final String strCnRep =
                parser.getAttributeValue(ns, "repComName");

        if (TextUtils.isEmpty(strCnCota) || TextUtils.isEmpty(strCnRep)) {
            Logger.warn("CotaManager addCotaReplaceApp,"
                    + " tag replace favorite param invalid");
            return;
        }

        ReplaceItemInfo itemInfoCotaCmp = new ReplaceItemInfo();
        ReplaceItemInfo itemInfoRepCmp = new ReplaceItemInfo();
        getCotaReplaceInfo(itemInfoCotaCmp, strCnCota);
        getCotaReplaceInfo(itemInfoRepCmp, strCnRep);

        String replacePos = parser.getAttributeValue(ns, "repPos");
        // Any value other than "home", including a missing attribute, is treated as "dock".
        itemInfoRepCmp.pos =  "home".equals(replacePos)
            ? "home" : "dock";
        // Both sides must have parsed to a component; a malformed attribute stops the entry here.
        if (itemInfoCotaCmp.cn == null || itemInfoRepCmp.cn == null) {
            Logger.warn("CotaManager"
                  + " addCotaReplaceApp, convert string to component failed");
            return;
        }
        Logger.info("CotaManager addCotaReplaceApp cotaCmp: "
                  + itemInfoCotaCmp.cn.flattenToShortString()
                  + ", shortcutId: " + itemInfoCotaCmp.shortcutId
                  + ", repCmp: " + itemInfoRepCmp.cn.flattenToShortString()
                  + ", rep shortcutId: " +  itemInfoRepCmp.shortcutId);
        // An item already in the previous load's lists was replaced then, so it is not queued a
        // second time.
        if (itemInfoCotaCmp.isShortcut) {
            if (mLastAppShortcuts.contains(itemInfoCotaCmp.shortcutId)) {
                Logger.info("CotaManager addCotaReplaceApp,"
                          + " shortcut is replaced in last cota update, skip it.");
                return;
            }
        } else {
             if (mLastAppComponents.contains(itemInfoCotaCmp.cn.flattenToShortString())) {
                Logger.info("CotaManager addCotaReplaceApp,"
                          + " apk is replaced in last cota update, skip it.");
                return;
            }
        }
        checkCotaReplaceApp(itemInfoCotaCmp, itemInfoRepCmp, launcherType);
    }

    /**
     * Finds the launcher row for itemInfo and copies its intent, title and itemType into values,
     * returning the row id. Any failure, including no match, missing context or a query exception,
     * returns -1.
     */
    public final long getIdAndValueByComponentName(ReplaceItemInfo itemInfo, ContentValues values) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null || itemInfo == null) {
            return -1;
        }
        ComponentName cn = itemInfo.cn;
        if (cn == null) {
            return -1;
        }

        ContentResolver cr = context.getContentResolver();

        if (cr == null) {
            return -1;
        }

        Uri uri = LauncherApplication.getLauncherPolicy().getContentUri();

        String cnStr = cn.flattenToShortString();
        // The match is a substring LIKE on the intent column, so any intent containing the
        // flattened component matches.
        String cnStrSqlPre = "%" + cnStr + "%";
        // try-with-resources closes the cursor even when the lookup throws.
        try (Cursor cursor = cr.query(uri, new String[] {
                    "_id",
                    "intent",
                    "title",
                    "itemType",
                }, "intent like ?", new String[] {
                    cnStrSqlPre
                }, null)) {
            if (cursor == null) {
                return -1;
            }
            return dbGetIdAndValueFromCursor(cursor, itemInfo, values);
        } catch (SQLException e) {
            Logger.err("CotaManager getIdByComponentName exception: " + e.getMessage());
        } catch (Exception e) {
            Logger.err("CotaManager getIdByComponentName throw exception");
        }
        return -1;
    }

    /**
     * Walks all matched rows, parsing each intent and comparing its "shortcutid" extra with
     * itemInfo.shortcutId; the first equal row supplies id and values. Rows whose intent fails to
     * parse are skipped; no match or an empty id gives -1.
     */
    public final long dbGetIdAndValueForShortcut(Cursor cursor,
                                ReplaceItemInfo itemInfo, ContentValues values) {
        if (TextUtils.isEmpty(itemInfo.shortcutId)) {
            return -1;
        }

        long id = -1;
        while (cursor.moveToNext()) {
            String intentString = cursor.getString(1);
            Intent i = null;
            try {
                i = Intent.parseUri(intentString, 0);
            } catch (URISyntaxException e) {
                Logger.err("CotaManager parse uri exception when get the intent");
            }
            if (i == null) {
                continue;
            }
            String shortcutId = IntentDataUtils.getIntentStringExtra(i,
                     "shortcutid", "");
            if (itemInfo.shortcutId.equals(shortcutId)) {
                id = cursor.getLong(0);
                values.put("intent", cursor.getString(1));
                values.put("title", cursor.getString(2));
                values.put("itemType", cursor.getInt(3));
                break;
            }
        }
        return id;
    }

    /**
     * Shortcut items need the per-row id scan; for plain apps the first matched row is taken, and
     * an empty cursor leaves id at -1 and values untouched.
     */
    public final long dbGetIdAndValueFromCursor(Cursor cursor,
                 ReplaceItemInfo itemInfo, ContentValues values) {
        long id = -1;
        if (itemInfo.isShortcut) {
            id = dbGetIdAndValueForShortcut(cursor, itemInfo, values);
        } else {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                values.put("intent", cursor.getString(1));
                values.put("title", cursor.getString(2));
                values.put("itemType", cursor.getInt(3));
            }
        }
        return id;
    }

    /**
     * Overwrites the columns in values on the row with the given id through the launcher content
     * URI; exceptions are logged, not thrown, so callers cannot tell a failed update from a
     * successful one.
     */
    public final void updateItemsInDatabase(long id, ContentValues values) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();

        if (cr == null) {
            return;
        }
        Uri uri = LauncherApplication.getLauncherPolicy().getContentUri();
        try {
            cr.update(uri, values, "_id=?", new String[] {
                String.valueOf(id)
            });
        } catch (SQLException e) {
            Logger.err("CotaManager updateItemsInDatabase. Query failed.");
        } catch (Exception e) {
            Logger.err("CotaManager updateItemsInDatabase. Failed.");
        }
    }

    /**
     * the method is to exchange the cota app and replace app
     */
    public void switchCotaAppAndReplaceApp() {
        // Swaps intent, title and itemType between each queued COTA row and its replaced row, so
        // the COTA item takes over the replaced item's cell and the replaced item moves to the
        // COTA item's cell.
        if (mCotaApkReplaceMap == null || mCotaApkReplaceMap.size() == 0) {
            Logger.info("CotaManager no cota app need switch position.");
            return;
        }

        Iterator<Map.Entry<ReplaceItemInfo, ReplaceItemInfo>> iter =
                          mCotaApkReplaceMap.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iter.next();
            ReplaceItemInfo cota = (ReplaceItemInfo) entry.getKey();
            ReplaceItemInfo rep = (ReplaceItemInfo) entry.getValue();
            ContentValues cotaValues = new ContentValues();
            ContentValues repValues = new ContentValues();
            // Both rows are read before either is written; updating first would make the second
            // lookup see already swapped data.
            long cotaId = getIdAndValueByComponentName(cota, cotaValues);
            long repId = getIdAndValueByComponentName(rep, repValues);
            Logger.info("CotaManager switch app position in cota, " +
                        "cotaValues: " + cotaValues.toString() +
                        ", repValues: " + repValues.toString());
            // A pair with a missing row is skipped but other pairs still proceed.
            if (cotaId == -1 || repId == -1) {
                Logger.err("CotaManager switch cota app and" +
                            " replace app failed for cotaId or repId is -1");
                continue;
            }
            updateItemsInDatabase(cotaId, repValues);
            updateItemsInDatabase(repId, cotaValues);
        }
        // The map is cleared whether or not each swap succeeded, so entries are never retried.
        mCotaApkReplaceMap.clear();
    }

    /**
     * True when the replaced app has at least one launcher row in its configured position, as
     * selected by dbGetCheckPositionCursor; missing inputs, no row or a query error give false.
     */
    public final boolean checkReplaceAppPosition(Context context, ReplaceItemInfo repInfo,
                                            int launcherType) {
        if (context == null) {
            return false;
        }
        if (repInfo == null) {
            return false;
        }
        ComponentName cnRep = repInfo.cn;
        if (cnRep == null) {
            return false;
        }

        try (Cursor cursor = dbGetCheckPositionCursor(context, repInfo, launcherType)) {
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (SQLException e) {
            Logger.err("CotaManager checkReplaceAppPosition exception: "
                    + e.getMessage());
        } catch (Exception e) {
            Logger.err("CotaManager checkReplaceAppPosition throw exception");
        }
        return false;
    }

    /**
     * Like checkReplaceAppPosition but for shortcuts: rows in the configured position are scanned
     * for a matching shortcut id, and a missing component or empty id gives false.
     */
    public final boolean checkReplaceShortcutPosition(Context context, ReplaceItemInfo repInfo,
                                                 int launcherType) {
        if (context == null || repInfo == null) {
            return false;
        }
        ComponentName cnRep = repInfo.cn;
        if (cnRep == null || TextUtils.isEmpty(repInfo.shortcutId)) {
            return false;
        }

        try (Cursor cursor = dbGetCheckPositionCursor(context, repInfo, launcherType)) {
            if (cursor == null) {
                return false;
            }
            // Calls the cursor overload below, which consumes the cursor; a miss is logged with
            // the position that was searched.
            boolean ret = checkReplaceShortcutPosition(cursor, repInfo);
            if (!ret) {
                Logger.info("CotaManager " + "Can not find the replaced shortcut: "
                          + cnRep.flattenToShortString()
                          + ", shortcutId: " + repInfo.shortcutId
                          + " in launcher pos: " + repInfo.pos);
            }
            return ret;
        } catch (SQLException e) {
            Logger.err("CotaManager " + "checkReplaceShortcutPosition Query failed.");
        } catch (Exception e) {
            Logger.err("CotaManager " + "checkReplaceShortcutPosition exception");
        }
        return false;
    }

    /**
     * Scans from the cursor's current position for a row whose intent carries a "shortcutid" extra
     * equal to repInfo.shortcutId; rows whose intent does not parse are skipped.
     */
    public final boolean checkReplaceShortcutPosition(Cursor cursor, ReplaceItemInfo repInfo) {
        boolean ret = false;
        while (cursor.moveToNext()) {
            String intentString = cursor.getString(1);
            Intent i = null;
            try {
                i = Intent.parseUri(intentString, 0);
            } catch (URISyntaxException e) {
                Logger.err("CotaManager parse uri exception when get the intent");
            }
            if (i == null) {
                continue;
            }
            String shortcutId = IntentDataUtils.getIntentStringExtra(i,
                     "shortcutid", "");
            if (repInfo.shortcutId.equals(shortcutId)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Builds the position query for the replaced item: for "home" it matches the component with
     * container -100 on the home screen id, otherwise with container -101 and no screen. Returns
     * null when the resolver or the home screen id is missing, or the query throws.
     */
    public final Cursor dbGetCheckPositionCursor(Context context, ReplaceItemInfo repInfo,
                                            int launcherType) {
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver == null) {
             return null;
        }

        ComponentName cnRep = repInfo.cn;
        String repCmpStr = "%" + cnRep.flattenToShortString() + "%";
        final String[] projection = new String[] {
            "_id",
            "intent",
        };
        boolean isReplacePos = "home".equals(repInfo.pos);
        String screenId = CustUtils.getHomeScreenId(launcherType);
        Logger.info("CotaManager checkReplaceAppPosition get home screen id: " + screenId);
        // Without a home screen id the home query cannot be formed, so no cursor is returned and
        // the check fails.
        if (isReplacePos && TextUtils.isEmpty(screenId)) {
            return null;
        }
        // Both argument arrays are built; only the one matching the chosen selection is passed.
        final String[] queryArgs = {
            repCmpStr,
            String.valueOf(-100),
            screenId };
        final String[] queryArgsDock = {
            repCmpStr,
            String.valueOf(-101) };
        final String selection =  isReplacePos
            ? "intent like ? and container=? and screen=?" : "intent like ? and container=?";
        Uri uri = LauncherApplication.getLauncherPolicy().getContentUri();
        Cursor cursor = null;
        try {
            cursor =  cResolver.query(uri, projection, selection,
                    isReplacePos ? queryArgs : queryArgsDock, null);
        } catch (SQLException e) {
            Logger.warn("CotaManager ", "dbGetCheckPositionCursor has cast a query sql error");
        } catch (Exception e) {
            Logger.warn("CotaManager ", "dbGetCheckPositionCursor has cast a error");
        }
        return cursor;
    }

    /**
     * Queues the replace pair only when the COTA app is installed for the current user (shortcuts
     * skip this test) and the replaced item really sits in its configured position.
     */
    public final void checkCotaReplaceApp(ReplaceItemInfo itemInfoCota,
                                     ReplaceItemInfo itemInfoRep, int launcherType) {
        LauncherApplication context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        if (itemInfoCota == null || itemInfoRep == null) {
            return;
        }

        ComponentName cotaCn = itemInfoCota.cn;
        ComponentName repCn = itemInfoRep.cn;
        if (cotaCn == null || repCn == null) {
            return;
        }

        if (!itemInfoCota.isShortcut) {
            String cotaPkgName = cotaCn.getPackageName();
            boolean isInstalled = PackageManagerHelper.isAppInstalled(context,
                    new UserAppPackage(cotaPkgName, UserHandleCompat.myUserHandle()));
            if (!isInstalled) {
                Logger.err("CotaManager cota apk: " + itemInfoCota.cn.getPackageName() +
                        " is not installed.");
                return;
            }
        }

        // the replaced item must lie in the configured position to be replaced
        boolean isInSpecialPos = false;
        if (itemInfoRep.isShortcut) {
            isInSpecialPos = checkReplaceShortcutPosition(context, itemInfoRep, launcherType);
        } else {
            isInSpecialPos = checkReplaceAppPosition(context, itemInfoRep, launcherType);
        }
        if (!isInSpecialPos) {
            return;
        }
        Logger.info("CotaManager add cota app: " + itemInfoCota.cn.flattenToShortString() +
                " to replace map list.");
        // Keys compare by identity, so this only guards against the very same object being queued
        // twice.
        if (!mCotaApkReplaceMap.containsKey(itemInfoCota)) {
            mCotaApkReplaceMap.put(itemInfoCota, itemInfoRep);
        }
    }

    /**
     * Marks cells of items on the given screen with container -100 as occupied in the supplied
     * grid. Bad arguments or a failed query leave the grid unchanged; exceptions, including an
     * index out of range from an item outside the grid, are logged.
     */
    public final void setOccupiedFlagForScreen(SQLiteDatabase db, String tableName,
             String screenId, Boolean[][] occupied) {
        if (db == null || TextUtils.isEmpty(tableName)
            || TextUtils.isEmpty(screenId)) {
            Logger.err("CotaManager setOccupiedFlagForScreen"
                       + " param invalid.");
            return ;
        }

        try (Cursor c = db.query(tableName,
                PROJECTION_SCREEN_OCCUPID,
                "container=? and screen=?",
                new String[] {
                "-100",
                screenId },
                null, null, null)) {
            if (c == null) {
                Logger.warn("CotaManager setOccupiedFlagForScreen"
                       + " there is no item in screen " + screenId);
                return ;
            }
            setOccupiedFlagForScreen(c, occupied);
        } catch (SQLException e) {
            Logger.err("CotaManager setOccupiedFlagForScreen Query failed.");
        } catch (Exception e) {
            Logger.err("CotaManager setOccupiedFlagForScreen throw exception");
        }
    }

    /**
     * Sets TRUE for every cell each row covers; spans are clamped to the grid by getLastX and
     * getLastY.
     */
    public final void setOccupiedFlagForScreen(Cursor c, Boolean[][] occupied) {
        while (c.moveToNext()) {
            int cellX = c.getInt(c
                    .getColumnIndexOrThrow("cellX"));
            int cellY = c.getInt(c
                    .getColumnIndexOrThrow("cellY"));
            int spanX = c.getInt(c
                    .getColumnIndexOrThrow("spanX"));
            int spanY = c.getInt(c
                    .getColumnIndexOrThrow("spanY"));

            int lastX = getLastX(cellX, spanX);
            int lastY = getLastY(cellY, spanY);
            for (int x = cellX; x < lastX; x++) {
                for (int y = cellY; y < lastY; y++) {
                    occupied[x][y] = Boolean.TRUE;
                }
            }
        }
    }

    /**
     * Exclusive end column, clamped to the grid width; e.g. cellX 3 with spanX 2 and 4 columns
     * gives 5, clamped to 4, so only column 3 is marked.
     */
    public final int getLastX(int cellX, int spanX) {
        int lastX = cellX + spanX;
        return (lastX > mCellCountX) ? mCellCountX : lastX;
    }

    public final int getLastY(int cellY, int spanY) {
        int lastY = cellY + spanY;
        return (lastY > mCellCountY) ? mCellCountY : lastY;
    }

    /**
     * Returns the cached grid for the screen or builds it from the database on first use. The new
     * grid is cached before it is filled, so a failed fill still leaves an empty grid cached for
     * the rest of the load.
     */
    public final Boolean[][] getScreenOccupied(SQLiteDatabase db,
                                          String tableName,
                                          String screenId) {
        Boolean[][] occupied = mOccupiedMaps.get(screenId);
        if (occupied != null) {
            return occupied;
        }
        occupied = new Boolean[mCellCountX][mCellCountY];
        mOccupiedMaps.put(screenId, occupied);
        setOccupiedFlagForScreen(db, tableName, screenId, occupied);
        return occupied;
    }

    /**
     * Debug-only dump, one log line per row with '#' for taken and '.' for free cells; does
     * nothing unless the debug property is set.
     */
    public final void printScreenOccupied(String screenId,
                                       Boolean[][] occupied, String where) {
        if (!IS_COTA_DEBUG) {
            return;
        }
        Logger.info("CotaManager printScreenOccupied screenId: "
                  + screenId + " in " + where);
        for (int y = 0; y < mCellCountY; y++) {
            StringBuffer buffer = new StringBuffer();
            for (int x = 0; x < mCellCountX; x++) {
                if (occupied[x][y] != null && Boolean.TRUE.equals(occupied[x][y])) {
                    buffer.append("#");
                } else {
                    buffer.append(".");
                }
            }
            Logger.info("CotaManager " + "row " + y + " [" + buffer + "]");
        }
    }

    /**
     * when add a cota item must be set a position in the render area
     *
     * @param db
     *            SQLiteDatabase database
     * @param tableName
     *            table name
     * @param screenId
     *            default screen id
     * @param cellX
     *            cota item cell x
     * @param cellY
     *            cota item cell y
     * @param parser
     *            xml file
     * @param isAppWidget
     *            is widget
     * @param exist
     *            the newly added cota icon exists or not
     */
    public void setCotaItemOccupied(SQLiteDatabase db, String tableName,
            String screenId, String cellX, String cellY, AttributeSet parser,
            boolean isAppWidget, boolean exist) {
        // Marks (exist true) or frees (exist false) the cells an item at cellX, cellY covers on
        // the screen's grid. Apps always cover one cell; widgets use their spanX and spanY
        // attributes, defaulting to 1 when absent.
        if (db == null || parser == null || TextUtils.isEmpty(tableName)) {
            Logger.err("CotaManager "
                  + "setCotaItemOccupied failed for invalid param.");
            return;
        }

        Boolean[][] occupied = getScreenOccupied(db, tableName, screenId);
        int defaultSpanX = 1;
        int defaultSpanY = 1;
        String strSpanX = LauncherProvider.getAttributeValue(parser,
                "spanX");
        String strSpanY = LauncherProvider.getAttributeValue(parser,
                "spanY");
        // cellX and cellY arrive as strings and are converted with DataProcessUtil.string2Int
        // before indexing the grid.
        int resultCellX = DataProcessUtil.string2Int(cellX);
        int resultCellY = DataProcessUtil.string2Int(cellY);

        if (isAppWidget) {
            defaultSpanX = TextUtils.isEmpty(strSpanX) ? 1
                    : DataProcessUtil.string2Int(strSpanX);
            defaultSpanY = TextUtils.isEmpty(strSpanY) ? 1
                    : DataProcessUtil.string2Int(strSpanY);
        }

        int lastX = getLastX(resultCellX, defaultSpanX);
        int lastY = getLastY(resultCellY, defaultSpanY);
        for (int x = resultCellX; x < lastX; x++) {
            for (int y = resultCellY; y < lastY; y++) {
               // No bounds check is made on the start cell here, so callers must pass coordinates
               // inside the grid.
               occupied[x][y] = exist;
            }
        }
        printScreenOccupied(screenId, occupied, "setCotaItemOccupied");
    }

    /**
     * when remove a cota item must be set special position free in the render
     * area
     *
     * @param db
     *            SQLiteDatabase database
     * @param tableName
     *            table name
     * @param intent
     *            cota item has intent
     * @param parser
     *            xml file
     */
    public void deleteItemOccupiedByIntent(SQLiteDatabase db,
            String tableName, Intent intent, AttributeSet parser) {
        // Frees the cells of the first desktop item (container -100) whose stored intent equals
        // intent.toUri(0), on that item's screen grid.
        if (db == null || TextUtils.isEmpty(tableName) || intent == null) {
            Logger.warn("CotaManager ",
               "deleteItemOccupiedByIntent. param illegal.");
            return;
        }
        try (Cursor cur = db.query(tableName,
                new String[] {
                    "screen",
                    "cellX",
                    "cellY",
                    "spanX",
                    "spanY" },
                "intent=? and container=?",
                new String[] {
                        intent.toUri(0),
        "-100" }, null, null, null)) {
            if (cur == null) {
                return;
            }

            // Only the first matching row is freed; any further items with the same intent keep
            // their cells marked.
            if (cur.moveToNext()) {
                int screenId = cur.getInt(cur
                        .getColumnIndexOrThrow("screen"));
                int cellX = cur.getInt(cur
                        .getColumnIndexOrThrow("cellX"));
                int cellY = cur.getInt(cur
                        .getColumnIndexOrThrow("cellY"));
                int spanX = cur.getInt(cur
                        .getColumnIndexOrThrow("spanX"));
                int spanY = cur.getInt(cur
                        .getColumnIndexOrThrow("spanY"));

                // The screen column is read as an int and converted back to a string to match the
                // grid cache keys.
                Boolean[][] occupied = getScreenOccupied(db, tableName, String.valueOf(screenId));
                int lastX = getLastX(cellX, spanX);
                int lastY = getLastY(cellY, spanY);
                for (int x = cellX; x < lastX; x++) {
                    for (int y = cellY; y < lastY; y++) {
                        occupied[x][y] = Boolean.FALSE;
                    }
                }
                printScreenOccupied(String.valueOf(screenId), occupied, "deleteItemOccupiedByIntent");
            }
        } catch (SQLException e) {
            Logger.err("CotaManager deleteItemOccupiedByIntent Query failed.");
        } catch (Exception e) {
            Logger.err("CotaManager deleteItemOccupiedByIntent Exception");
        }
    }

    /**
     * the cota item check if there is already has icons exist
     *
     * @param db
     *            SQLiteDatabase
     * @param tableName
     *            table name
     * @param screenId
     *            screen id value
     * @param parser
     *            xml file
     * @param isAppWidget
     *            is widget
     * @return return true if has icons exists,else return false
     */
    public boolean isHasIconsExists(SQLiteDatabase db, String tableName, String screenId,
            AttributeSet parser, boolean isAppWidget) {
        // Returns true when the item cannot go at its configured x, y: the position is incomplete,
        // outside the grid, or any covered cell is taken. A false result means the configured cell
        // is free.
        int defaultSpanX = 1;
        int defaultSpanY = 1;
        String x = LauncherProvider.getAttributeValue(parser,
                "x");
        String y = LauncherProvider.getAttributeValue(parser,
                "y");
        String strSpanX = LauncherProvider.getAttributeValue(parser,
                "spanX");
        String strSpanY = LauncherProvider.getAttributeValue(parser,
                "spanY");

        // An incomplete screen, x or y is answered true so the item is handled like a conflict
        // instead of being placed at an undefined cell.
        if (!LauncherCustProvider.isConfigPositionCompleted(screenId, x, y)) {
            Logger.err("CotaManager The cota item x or y or screenId is null.");
            return true;
        }

        int newX = DataProcessUtil.string2Int(x);
        int newY = DataProcessUtil.string2Int(y);
        // Only the start cell is range-checked; spans running past the edge are clamped afterwards
        // instead of rejected.
        if (newX >= mCellCountX || newY >= mCellCountY) {
            Logger.warn("CotaManager The cota item x or y is "
                    + "out of max cell count, find a new position.");
            return true;
        }

        if (isAppWidget) {
            defaultSpanX = TextUtils.isEmpty(strSpanX) ? 1
                    : DataProcessUtil.string2Int(strSpanX);
            defaultSpanY = TextUtils.isEmpty(strSpanY) ? 1
                    : DataProcessUtil.string2Int(strSpanY);
        }

        int lastX = getLastX(newX, defaultSpanX);
        int lastY = getLastY(newY, defaultSpanY);
        Boolean[][] occupied = getScreenOccupied(db, tableName, screenId);
        printScreenOccupied(String.valueOf(screenId), occupied, "isHasIconsExists");
        return isHasIconsExists(occupied, newX, lastX, newY, lastY);
    }

    /**
     * True as soon as any cell in [newX, lastX) by [newY, lastY) is TRUE; an empty range yields
     * false.
     */
    public final boolean isHasIconsExists(Boolean[][] occupied, int newX,
            int lastX, int newY, int lastY) {
        for (int x = newX; x < lastX; x++) {
            for (int y = newY; y < lastY; y++) {
                if (occupied[x][y] != null && Boolean.TRUE.equals(occupied[x][y])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get cota item next legal position
     *
     * @param db
     *            SQLiteDatabase
     * @param tableName
     *            table name
     * @param scrId
     *            screen id
     * @return position array
     */
    public String[] getNextLegalPosition(SQLiteDatabase db, String tableName, String scrId) {
        // Returns {screenId, x, y} for the first free cell, scanning row by row from the top left,
        // or an empty array for bad input or a full screen. For example, with row 0 full and cell
        // (0,1) taken, cell (1,1) is returned as {scrId, "1", "1"}.
        if (db == null || tableName == null || TextUtils.isEmpty(scrId)) {
            Logger.warn("CotaManager para is invalid");
            return new String[0];
        }
        Boolean[][] occupied = getScreenOccupied(db, tableName, scrId);
        printScreenOccupied(String.valueOf(scrId), occupied, "getNextLegalPosition");
        int maxCellX = mCellCountX;
        int maxCellY = mCellCountY;

        for (int y = 0; y < maxCellY; y++) {
            for (int x = 0; x < maxCellX; x++) {
                if (occupied[x][y] == null || Boolean.FALSE.equals(occupied[x][y])) {
                    if (IS_COTA_DEBUG) {
                        Logger.info("CotaManager "
                                + "get next empty position screen_x_y: "
                                + scrId + "_" + x + "_" + y);
                    }
                    return new String[] {
                            scrId, x + "", y + "" };
                }
            }
        }
        Logger.info("CotaManager get next empty position return null");
        return new String[0];
    }


    /**
     * Treats screenRank as a zero-based index into screens and returns that screen id, or null
     * when the index is out of range or the list is null.
     */
    public final String getOtherScreenIdInCota(String screenRank, List<Long> screens) {
        if (screens == null) {
            return null;
        }
        int newRank = DataProcessUtil.string2Int(screenRank);
        if (IS_COTA_DEBUG) {
            Logger.info("CotaManager all screen id list: " + screens.toString());
        }

        if (newRank < 0 || newRank >= screens.size()) {
            Logger.err("CotaManager "
                    + " screen index: " + newRank
                    + " is not in the range of work screen.");
            return null;
        }
        return String.valueOf(screens.get(newRank));
    }

    /**
     * get screen id by rank
     *
     * @param db
     *            SQLiteDatabase
     * @param screenRank
     *            screen index
     * @param screens
     *            screen all
     * @param launcherType
     *            launcher type
     * @return screen id
     */
    public String getScreenIdInCota(SQLiteDatabase db, String screenRank,
            List<Long> screens, int launcherType) {
        // Resolves a rank string to a screen id: "home" and its neighbours "home-1" and "home+1"
        // are relative to the saved home index, anything else is an absolute index. Returns null
        // when there is no workspace or the screen cannot be found or created.
        String screenId = null;
        Workspace workspace = getWorkspace();
        if (screens == null || workspace == null) {
            return screenId;
        }

        // screenRank must be non-null; a switch on a null String throws NullPointerException.
        switch (screenRank) {
            case "home":
                screenId = String.valueOf(screens.get(CustUtils.getHomeScreenIndex()));
                Logger.info("CotaManager "
                        + "home"
                        + " ScreenId = " + screenId);
                break;
            case "home-1":
                screenId = getHomeLeftScreen(db, screens, screenRank, launcherType);
                Logger.info("CotaManager "
                        + "home-1"
                        + " ScreenId = " + screenId + ", screenSize = " + screens.size());
                break;
            case "home+1":
                screenId = getHomeRightScreen(db, screens, screenRank, launcherType);

                Logger.info("CotaManager "
                        + "home+1"
                        + " ScreenId = " + screenId);
                break;
            default:
                screenId = getOtherScreenIdInCota(screenRank, screens);
                break;
        }
        return screenId;
    }

    /**
     * The screen right of home; when home is the last screen a new one is appended through
     * addNewScreenInCota, which may refuse and give null.
     */
    public final String getHomeRightScreen(SQLiteDatabase db, List<Long> screens, String screenRank,
                                    int launcherType) {
        String screenId = null;
        int homeRightScreenIndex = CustUtils.getHomeScreenIndex() + 1;
        if (homeRightScreenIndex >= screens.size()) {
            long rightScreenIndex = addNewScreenInCota(db, screens, screenRank, launcherType);
            if (rightScreenIndex < 0) {
                return null;
            }
            screenId = String.valueOf(rightScreenIndex);
        } else {
            screenId = String.valueOf(screens.get(homeRightScreenIndex));
        }
        return screenId;
    }

    /**
     * The screen left of home; when home is the first screen a new screen is inserted before it,
     * which also moves the saved home index right.
     */
    public final String getHomeLeftScreen(SQLiteDatabase db, List<Long> screens, String screenRank,
                                    int launcherType) {
        String screenId = null;
        int homeLeftScreenIndex = CustUtils.getHomeScreenIndex();
        if (homeLeftScreenIndex == 0) {
            long leftScreenIndex = addNewScreenInCota(db, screens, screenRank, launcherType);
            if (leftScreenIndex < 0) {
                return null;
            }
            screenId = String.valueOf(leftScreenIndex);
        } else if (homeLeftScreenIndex > 0 && homeLeftScreenIndex <= screens.size()) {
            screenId = String.valueOf(screens.get(homeLeftScreenIndex-1));
        }
        return screenId;
    }

    /*
     * insert a new screen with the given rank into the database
     */
    public final long addNewScreenInCota(SQLiteDatabase db, int screenRank, int launcherType) {
        // Inserts a workspace_screens row with a newly generated id at the given rank and returns
        // the id, or -1 when the provider, helper or insert fails.
        LauncherProvider launcherProvider = getLauncherProvider();
        if (launcherProvider == null) {
            return -1;
        }
        DatabaseHelper databaseHelper =
                launcherProvider.getDatabaseHelper();
        if (databaseHelper == null) {
            return -1;
        }

        long newScreenId = databaseHelper.generateNewScreenId();
        Logger.info("CotaManager add a new screen and newScreenId = " + newScreenId);
        ContentValues values = new ContentValues();
        values.put("_id", String.valueOf(newScreenId));
        values.put("screenRank", screenRank);
        values.put("launcherType", launcherType);

        if (DatabaseUtils.dbInsertAndCheck(db,
                "workspace_screens",
                null, values) < 0) {
            return -1;
        }

        // The max screen id is raised only after the insert succeeds, so a failed insert does not
        // consume the generated id.
        databaseHelper.updateMaxScreenId(newScreenId);
        return newScreenId;
    }

    /**
     * add a new screen on workspace
     *
     * @param db
     *            sqlitedatabase
     * @param screens
     *            all screens
     * @param screenRank
     *            screen index
     * @param launcherType
     *            launcher type
     * @return new screen id, or -1 on failure
     */
    public long addNewScreenInCota(SQLiteDatabase db, List<Long> screens,
             String screenRank, int launcherType) {
        // Adds a screen for a COTA item and returns its id or -1. "-1" and "home-1" insert at the
        // far left; every other rank appends at the right.
        if (db == null || screens == null) {
            Logger.warn("CotaManager ", "addNewScreenInCota. param illegal.");
            return -1;
        }

        // Refuses when one more screen would reach the workspace maximum; e.g. with a maximum of
        // 10, nine existing screens already block the add.
        if (screens.size() + 1 >= GridPagedWorkspace.getMaxScreen()) {
            return -1;
        }
        final LauncherProvider launcherProvider = getLauncherProvider();
        final Workspace workspace = getWorkspace();
        if (launcherProvider == null || workspace == null) {
            return -1;
        }
        if ("-1".equals(screenRank)
            || "home-1".equals(screenRank)) {
            return addLeftScreenInCota(launcherProvider, db, workspace, screens, launcherType);
        } else {
            return addRightScreenInCota(db, workspace, screens, launcherType);
        }
    }

    public final long addLeftScreenInCota(LauncherProvider launcherProvider, SQLiteDatabase db,
                                     Workspace workspace, List<Long> screens, int launcherType) {
        // Existing screens are shifted right first so rank 0 is free for the new screen; if the
        // shift fails nothing is inserted.
        if (!DatabaseUtils.dbMoveAllNextScreens(
            launcherProvider.getDatabaseHelper(), db, launcherType)) {
            Logger.err("CotaManager " + "move all current screen index failed.");
            return -1;
        }

        // add a new screen
        long rightScreenIndex = addNewScreenInCota(db, 0, launcherType);
        // A result of 0 or -1 is returned as is, and the home index and screen list are left
        // unchanged.
        if (rightScreenIndex <= 0) {
            return rightScreenIndex;
        }

        // refresh home default page
        int homeScreenIndex = CustUtils.getHomeScreenIndex() + 1;
        // Home moved one page to the right because of the new first screen, so the saved home
        // index is increased to keep pointing at the same screen.
        CustUtils.saveHomeScreenIndex(homeScreenIndex);
        // In RTL the pages are reversed, so a screen added at rank 0 does not shift the default
        // page index.
        if (!mIsSupportedRtl) {
            workspace.setDefaultPage(homeScreenIndex);
        }
        // add a new screen for current workspace
        screens.add(0, rightScreenIndex);
        // Recorded at rank 0 so a blank screen here can be removed and the ranks shifted back
        // later.
        mCotaAddScreens.put(Long.valueOf(0), Long.valueOf(rightScreenIndex));
        return rightScreenIndex;
    }

    public final long addRightScreenInCota(SQLiteDatabase db, Workspace workspace,
                                       List<Long> screens, int launcherType) {
        // The new screen takes the rank after the highest one already stored for this launcher
        // type.
        long maxScreenRank = DatabaseUtils.dbGetMaxScreenRank(db, launcherType);
        // add new screen in db
        long rightScreenIndex = addNewScreenInCota(db, (int)maxScreenRank + 1, launcherType);
        // screens.add runs before the RTL page calculation because that calculation uses the grown
        // list size.
        if (rightScreenIndex > 0) {
            // add a new screen for current workspace
            screens.add(rightScreenIndex);
            // In RTL, with 5 screens after the append and home index 1, the default page becomes 5
            // - 1 - 1 = 3.
            mCotaAddScreens.put(Long.valueOf(maxScreenRank + 1), Long.valueOf(rightScreenIndex));
            // refresh default page
            if (mIsSupportedRtl) {
                // the workspace has reverse screen ,so need modify the defaut screen index
                workspace.setDefaultPage(screens.size() - CustUtils.getHomeScreenIndex() - 1);
            }
        }
        return rightScreenIndex;
    }

    /**
    * after cota, should check if COTA add new blank screen
    *
    * @param db
    * @param tableName
    */
    public void findAndRemoveCotaBlankScreens(SQLiteDatabase db, String tableName) {
        // Runs after placement: finds screens this class added that are still empty and deletes
        // them.
        if (db == null || TextUtils.isEmpty(tableName)) {
            Logger.warn("CotaManager Don't remove blank screens for invalid param.");
            return;
        }

        Map<Long, Long> cotaBlankScreens = filterCotaAddBlankScreens(db, tableName);
        removeCotaAddBlankScreens(db, cotaBlankScreens);
    }

    /**
     * filter the blank screens for COTA
     *
     * @param db
     * @param tableName
     * @return map structure where the key is the screen index and the value is
     *         screen id
     */
    public final Map<Long, Long> filterCotaAddBlankScreens(SQLiteDatabase db, String tableName) {
        // Checks only screens recorded in mCotaAddScreens; an empty record gives an immutable
        // empty map.
        if (mCotaAddScreens == null || mCotaAddScreens.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Long> blankScreens = new HashMap<Long,
                                  Long>(8);
        for(Map.Entry<Long, Long> entry : mCotaAddScreens.entrySet()) {
            long screenIndex = entry.getKey().longValue();
            long screenId = entry.getValue().longValue();
            boolean isEmpty = LauncherCustProvider.
                              dbIsDesktopScreenEmpty(db, tableName, screenId);
            if (isEmpty) {
                blankScreens.put(Long.valueOf(screenIndex), Long.valueOf(screenId));
            }
        }
        return blankScreens;
    }

    /**
     * Deletes each blank screen, then moves higher ranks down by one and fixes the default screen.
     * The screen count is requeried for every entry because each delete shrinks it; if no screens
     * are found the loop stops.
     */
    public final void removeCotaAddBlankScreens(SQLiteDatabase db, Map<Long, Long> blankScreens) {
        if (blankScreens == null || blankScreens.isEmpty()) {
            return;
        }

        for(Iterator<Map.Entry<Long, Long>> iter = blankScreens.entrySet().iterator();
                                            iter.hasNext();) {
            Map.Entry<Long, Long> entry = iter.next();
            long screenIndex = entry.getKey().longValue();
            long screenId = entry.getValue().longValue();
            // after deleting each time, query again and update
            final int launcherType = LauncherApplication.
                    getLauncherPolicy().getLauncherType();
            List<Long> screenIds = LauncherCustProvider.dbGetAllScreenId(db, launcherType);
            if (screenIds != null && !screenIds.isEmpty()) {
                int screenSize = screenIds.size();
                // Ranks are only shifted when the row was actually deleted, so a failed delete
                // leaves ranks intact.
                boolean deleteRet = dbDeleteScreenByScreenId(db, screenId, launcherType);
                if (deleteRet) {
                    updateWorkspaceScreenIndex(db, screenIndex, screenSize, launcherType);
                    resetDefaultScreen(screenIndex);
                }
            } else {
                return;
            }
        }
    }

    /**
     * delete screen by screnn id
     *
     * @param db
     * @param screenId
     * @return true if a screen is deleted
     */
    public final boolean dbDeleteScreenByScreenId(SQLiteDatabase db, long screenId,
            int launcherType) {
        // True when at least one workspace_screens row with this id and launcher type was deleted;
        // an SQLException gives false.
        int deleted = 0;
        try {
            deleted = db.delete("workspace_screens",
                    "_id = ? and launcherType = ?", new String[] { String.valueOf(screenId),
            String.valueOf(launcherType)});
        } catch (SQLException e) {
            Logger.err("CotaManager " + "dbDeleteItemByScreenIndex meets some exception.");
            return false;
        }

        if (deleted > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * the method to update all the screen index larger than a special screen
     * index when the current screen index is decrease,then all screen must be
     * update screen rank in database
     *
     * @param db
     *            SQLiteDatabase
     * @param screenIndex
     * @param screenSize
     */
    public final void updateWorkspaceScreenIndex(SQLiteDatabase db, long screenIndex,
                                      long screenSize, int launcherType) {
        // Moves every rank above the removed one down by one, in rising order so each target rank
        // is already free. For screenIndex 1 and screenSize 5, ranks 2, 3, 4 become 1, 2, 3; an
        // exception stops the remaining shifts.
        for (long i = screenIndex + 1; i < screenSize; i++) {
            long realIndex = i - 1;
            try {
                ContentValues values = new ContentValues();
                values.put("screenRank", realIndex);
                db.update("workspace_screens", values,
                        "screenRank = ? and launcherType = ?", new String[] {
                        String.valueOf(i),
                        String.valueOf(launcherType)
                    });
            } catch (SQLException e) {
                Logger.err("CotaManager " + "updateWorksapceScreenIndex for some exception.");
                break;
            }
        }
    }

    /**
     * after COTA, reset default screen in Workspace
     *
     * @param screenIndex
     */
    public final void resetDefaultScreen(long screenIndex) {
        // Keeps home on the same screen after a screen at screenIndex was removed.
        final Workspace workspace = getWorkspace();
        if (workspace == null) {
            Logger.err("CotaManager " + "resetDefaultScreen failed for workspace is null.");
            return;
        }

        final int homeIndex = CustUtils.getHomeScreenIndex();

        // When the removed screen was left of home, home's index drops by one, e.g. home 2 with
        // screen 0 removed becomes 1; in LTR the visible default page moves one left.
        if (homeIndex > screenIndex) {
            int newHomeIndex = homeIndex - 1;
            CustUtils.saveHomeScreenIndex(newHomeIndex);
            // refresh UI
            if (!mIsSupportedRtl) {
                workspace.setDefaultPage(workspace.getDefaultPageIndex() - 1);
            }
        } else {
            // In RTL the pages are reversed, so removing a screen at or right of home moves the
            // default page index instead.
            if (mIsSupportedRtl) {
                workspace.setDefaultPage(workspace.getDefaultPageIndex() - 1);
            }
        }
    }

    /**
     * Walks application, model and launcher to reach the workspace; any missing link gives null,
     * so callers must handle a launcher that is not running.
     */
    public static Workspace getWorkspace() {
        final LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        if (activeInstance == null) {
            return null;
        }
        final LauncherModel launcherModel = activeInstance.getModel();
        if (launcherModel == null) {
            return null;
        }
        Launcher launcher = launcherModel.getLauncher();
        if (launcher == null) {
            return null;
        }
        return launcher.getWorkspace();
    }

    /**
     * The provider of the active application, or null when none is active.
     */
    public final LauncherProvider getLauncherProvider() {
        final LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        if (activeInstance == null) {
            return null;
        }
        return activeInstance.getLauncherProvider();
    }

    /**
     * refresh layout for cota
     *
     * @param context
     *            launcher
     * @param launcherModel
     *            launcher model
     * @param fromBroadcast
     *            is broadcast
     */
    public void refreshLayoutForCotaHotUpdate(Context context, LauncherModel launcherModel,
            boolean fromBroadcast) {
        // Invalid arguments still reset mIsCotaDialogShown so a pending theme update is not left
        // waiting on it.
        if (context == null || launcherModel == null) {
            Logger.warn(
                    "CotaManager refreshLayoutForCotaHotUpdate "
                            + "failed for invalid parameters.");

            mIsCotaDialogShown = false;
            return;
        }
        mIsCotaDialogShown = false;
        // The receipt setting is written before the loader restarts, and "cota_launcher" is
        // written after, as the update flag read here plus "_1"; a null flag is written as
        // "null_1" by Java string concatenation.
        android.provider.Settings.Global.putString(context.getContentResolver(),
                "cota_broadcast_received", Boolean.TRUE.toString());
        String cotaFlag = android.provider.Settings.Global.
                getString(context.getContentResolver(), "cota_update_flag");
        // The broadcast flag is stored before the loader restarts so isCotaFromBroadcast can read
        // it during the reload.
        setCotaBroadcastFlag(context, fromBroadcast);
        // Stopping before starting forces a full reload of the layout from the database.
        launcherModel.stopLoader();
        launcherModel.startLoader();
        android.provider.Settings.Global.putString(context.getContentResolver(),
                "cota_launcher", cotaFlag + "_1");
        Logger.info("CotaManager refresh layout for cota finished and set cota update flag to "
                + cotaFlag + "1");
    }

    /**
     * Marks a theme update as pending and asks the launcher on its UI thread to update the theme
     * configuration; without a launcher the pending flag is cleared.
     */
    public void refreshThemeConfig() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("CotaManager refreshThemeConfig failed for launcher is null.");
            mIsThemeHotUpdate = false;
            return;
        }
        mIsThemeHotUpdate = true;
        launcher.runOnUiThread(() -> launcher.updateThemeConfiguration());
    }

    /**
     * Turns the number of ids in screenIds into a page, column and row, filling pages row by row.
     * For 23 ids on a 4 by 5 grid: 20 cells per page, page 1, 3 left, row 0, column 3. Both cell
     * counts must be nonzero or the division throws ArithmeticException.
     */
    public void setFolderCotaItemPos(List<Long> screenIds,
                                     ContentValues values, int cellCountX, int cellCountY) {
        if (screenIds == null || values == null) {
            return;
        }
        int itemCount = screenIds.size();
        final int cellsCount = cellCountX * cellCountY;

        final int workspaceSize = itemCount / cellsCount;
        final int items = itemCount - cellsCount * workspaceSize;
        final int rows = items / cellCountX;
        final int cols = items - rows * cellCountX;
        values.put("screen", String.valueOf(workspaceSize));
        values.put("cellX", String.valueOf(cols));
        values.put("cellY", String.valueOf(rows));
    }

    /**
     * Path of the COTA layout XML for the given launcher type's grid, e.g. a 4 by 6 grid gives
     * "xml/4x6/hn_launcher_cotaworkspace_config.xml".
     */
    public final String getCotaRelativeXmlPath(Context context, int launcherTypeParam) {
        int[] xy = CellNumCalculator.getInstance(context).getCellNumXY(launcherTypeParam);
        String xy_path = xy[0] + "x" + xy[1] + "/";
        return  "xml/" + xy_path + "hn_launcher_cotaworkspace_config.xml";
    }

    /**
     * check is need to open force load cota config function
     * if system setting hn_launcher_cota_force_load > 0
     * @param context
     *            context
     * @return boolean   true or false
     */
    public final boolean isCotaForceLoadEnable(Context context) {
        // Force load is enabled only when the System setting "hn_launcher_cota_force_load" is
        // above 0; a missing value counts as 0.
        if (context == null) {
            return false;
        }
        final ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return false;
        }
        int config = android.provider.Settings.System.getInt(cr,
                "hn_launcher_cota_force_load", 0);
        return config > 0;
    }

    /**
     * check is need force load cota layout next
     * 1. hn_launcher_cota_force_load > 0
     * 2. hn_launcher_cota_force_load > hn_launcher_cota_force_load_version
     * @param context
     *            context
     * @return boolean   true or false
     */
    public final boolean isNeedForceLoadCota(Context context) {
        // Compares the configured force-load value with the Global version last handled; config 3
        // with version 2 needs a load, config 2 with version 2 does not.
        if (context == null) {
            return false;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        int config = android.provider.Settings.System.getInt(contentResolver,
                "hn_launcher_cota_force_load", 0);
        int versionLast = android.provider.Settings.Global.getInt(contentResolver,
                "hn_launcher_cota_force_load_version", 0);
        Logger.ii("CotaManager isNeedForceLoadCota version config: "
                + config + ", versionLast: " + versionLast);
        // A negative stored version disables force load entirely.
        if (versionLast < 0) {
            return false;
        }
        return config > versionLast;
    }

    /**
     * Reads the force-load flag from Global settings, default 0 when unset; without a context or
     * resolver it answers 2.
     */
    public final int getCotaForceLoadFlag(Context context) {
        if (context == null) {
            return 2;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return 2;
        }
        return android.provider.Settings.Global.getInt(contentResolver,
                "hn_launcher_cota_force_load_flag", 0);
    }

    /**
     * Reads the same flag from the "launcher_flag" preferences; 0 here also means the key was
     * never written.
     */
    public final int getCotaForceLoadFlagFromSp(Context context) {
        if (context == null) {
            return 2;
        }
        SharedPreferences sp = context.getSharedPreferences(
                "launcher_flag", 0);
        return sp.getInt("hn_launcher_cota_force_load_flag", 0);
    }

    /**
     * Writes the flag to both Global settings and the preferences, so the two copies agree after
     * every call.
     */
    public final void setCotaForceLoadFlag(Context context, int flag) {
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Logger.info("CotaManager set cota force load flag: " + flag);
        android.provider.Settings.Global.putInt(contentResolver,
                "hn_launcher_cota_force_load_flag", flag);
        SharedPreferences sp = context.getSharedPreferences(
                "launcher_flag", 0);
        sp.edit().putInt("hn_launcher_cota_force_load_flag", flag).commit();
    }

    /**
     *  update hn_launcher_cota_force_load_version flag in DB
     */
    public final void updateCotaForceLoadVersion(Context context) {
        // Records the configured value as handled, so isNeedForceLoadCota turns false for it; it
        // only moves forward and is left alone when negative.
        if (context == null) {
            return;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }

        int config = android.provider.Settings.System.getInt(contentResolver,
                "hn_launcher_cota_force_load", 0);
        int versionLast = android.provider.Settings.Global.getInt(contentResolver,
                "hn_launcher_cota_force_load_version", 0);

        if (versionLast < 0) {
            return;
        }

        if (config > versionLast) {
            Logger.ii("CotaManager update cota force load version: " + config);
            android.provider.Settings.Global.putInt(contentResolver,
                    "hn_launcher_cota_force_load_version", config);
        }
    }

    /**
     *  触发强制load cota时，先删除数据库中对应launcher的原数据来达到清除，再重新加载cota布局的目的
     * @param context
     *            context
     * @param launcherTypeParam
     *            launcherTypeParam
     */
    public void clearLauncherLayoutDataIfNeed(Context context, int launcherTypeParam) {
        // 没打开强制刷新配置，return
        if (!isCotaForceLoadEnable(context)) {
            return;
        }

        // 根据launcherType判断清布局还是刷新版本
        if (launcherTypeParam != 1) {
            // Non-unihome types never clear the layout; they only save the digest when applicable,
            // set both flag copies to 2 and mark the current config as handled.
            Logger.warn("CotaManager No need force load cota layout in non unihome launcher, launcherType:"
                  + launcherTypeParam);
            // 清版本
            int flag = getCotaForceLoadFlag(context);
            if (flag == 2) {
                saveCotaConfigFileDigests(context, flag);
            }

            // Writes only when either copy differs from 2, avoiding a redundant settings and
            // preferences write.
            if (getCotaForceLoadFlag(context) != 2
                    || getCotaForceLoadFlagFromSp(context) != 2) {
                setCotaForceLoadFlag(context, 2);
            }
            updateCotaForceLoadVersion(context);
            return;
        }

        // Type 1 clears the layout only when the flag is 1, the value the dialog's accept button
        // sets; any other flag just saves the digest when applicable.
        int flag = getCotaForceLoadFlag(context);
        if (flag != 1) {
            Logger.info("CotaManager cota force load flag isn't FLAG_INIT, current flag: " + flag);
            saveCotaConfigFileDigests(context, flag);
            return;
        }
        // 清布局
        setCotaForceLoadFlag(context, 2);
        // The flag is reset to 2 before clearing so a crash or restart does not clear the layout
        // again.
        boolean isCotaLayoutLoading =
                CustUtils.resetLayoutDataAndConfig(context, launcherTypeParam);
        // When the reset reports the COTA layout is loading, the digest is saved and the process
        // ends itself so the launcher starts again with the cleared data.
        if (isCotaLayoutLoading) {
            Logger.ii("CotaManager reset layout index, save cota incremental layout file" +
                    " digests directly");
            saveCotaConfigFileDigests(context);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     *  检查是否要强制加载COTA配置
     */
    public void checkShowForceLoadCotaIfNeed() {
        // Shows the force-load dialog on the UI thread when enabled and needed; otherwise marks
        // the dialog step done and triggers the theme update at once.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("CotaManager checkShowForceLoadCotaIfNeed failed for launcher is null.");
            mIsCotaDialogShown = false;

            return;
        }
        // Both checks must pass; either failing skips the dialog.
        if (!(isCotaForceLoadEnable(launcher) && isNeedForceLoadCota(launcher))) {
            mIsCotaDialogShown = true;
            launcher.runOnUiThread(() -> launcher.updateThemeConfiguration());
            return;
        }
        launcher.runOnUiThread(() -> launcher.showForceLoadCotaDialog());
    }
    /**
     * Calls HwThemeManagerEx.updateConfiguration unconditionally; updateThemeConfiguration decides
     * when.
     */
    public final void updateConfiguration() {
        Logger.info("CotaManager update theme configuration start.");
        HwThemeManagerEx.updateConfiguration();
    }

    /**
     * Update mThemeConfig after dismiss dialog
     */
    public void updateThemeConfiguration() {
        // Applies the theme only after both a theme refresh was requested and the dialog step is
        // finished, then clears both so it does not repeat.
        if (mIsThemeHotUpdate && mIsCotaDialogShown) {
            updateConfiguration();
            mIsThemeHotUpdate = false;
            mIsCotaDialogShown = false;
        }
    }

    /**
     *  launcher UI弹框提示用户是否重新加载COTA配置
     */
    @UiThread
    public void showForceLoadCotaDialog(final Context context) {
        // A null context ends the dialog step without showing anything.
        if (context == null) {
            mIsCotaDialogShown = false;
            return ;
        }
        Logger.info("CotaManager start show cota force load dialog.");
        // The flag and version are updated before the dialog shows, so the same config does not
        // prompt again even if the dialog is dismissed without a choice.
        setCotaForceLoadFlag(context, 2);
        updateCotaForceLoadVersion(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cota_force_load_title);
        builder.setMessage(R.string.cota_force_load_message);

        builder.setPositiveButton(context.getString(R.string.hiapp_update),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("CotaManager user accept load cota force layout,"
                      + " reset cota force load flag to FLAG_INIT");
                // Setting the flag to 1 lets clearLauncherLayoutDataIfNeed clear the type 1 layout
                // on its next call; the layout reload follows.
                setCotaForceLoadFlag(context, 1);
                mIsCotaDialogShown = true;
                CustUtils.reloadLauncherLayout();
                updateThemeConfiguration();
            }
        }).setNegativeButton(context.getString(R.string.hiapp_update_cancel),
                        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the flag at 2, so the layout is kept, and only the deferred
                // theme update runs.
                mIsCotaDialogShown = true;
                updateThemeConfiguration();
                dialog.cancel();
            }
        }).setCancelable(true);

        // Kept in a field so dismissCotaForceLoadDialog can close it later.
        mCotaForceLoadDialog = builder.create();
        mCotaForceLoadDialog.show();
    }

    /**
     * Dismisses the dialog if one is showing, then completes the dialog step and runs the deferred
     * theme update.
     */
    public void dismissCotaForceLoadDialog() {
        if (mCotaForceLoadDialog != null) {
            mCotaForceLoadDialog.dismiss();
            mCotaForceLoadDialog = null;
            mIsCotaDialogShown = true;
            updateThemeConfiguration();
        }
    }

    /**
     * Saves the digest only when the Global flag is 2 while the preference copy reads 0, meaning
     * the preference key is absent or cleared.
     */
    public final void saveCotaConfigFileDigests(final Context context, int oldFlag) {
        if (context == null) {
            return;
        }
        if (oldFlag == 2 && getCotaForceLoadFlagFromSp(context) == 0) {
            Logger.ii("CotaManager user clear launcher data, save cota incremental layout" +
                    " file digests directly");
            saveCotaConfigFileDigests(context);
        }
    }

    /**
     *  强制刷新加载cota后，刷新flag并保存cota布局文件摘要
     */
    public final void saveCotaConfigFileDigests(final Context context) {
        // Sets both flag copies to 2, then stores a digest of the type 1 COTA config file in the
        // preferences if the file exists; a canonical path failure is logged and nothing is saved.
        setCotaForceLoadFlag(context, 2);

        // The path is always built for launcher type 1, whatever type triggered the call.
        final File defaultXmlFile = CustomizedXmlPath.getCfgFile(
                getCotaRelativeXmlPath(context, 1),
                0);
        if (defaultXmlFile != null && defaultXmlFile.exists()) {
            try {
                SharedPreferences sp = context.getSharedPreferences(
                        "launcher_flag", 0);
                CustUtils.saveFileDigestsDirectly(defaultXmlFile.getCanonicalPath(),
                        "hn_launcher_cotaworkspace_config", sp);
            } catch (IOException e) {
                Logger.err("CotaManager saveCotaConfigFileDigests IOException");
            }
        }
    }


    /**
     * All flag preferences here share the private "launcher_flag" file.
     */
    public final SharedPreferences getFlagSharedPreferences(Context context) {
        return context.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
    }

    /**
     * check whether the cota refresh comes from a broadcast
     *
     * @param context
     *            context
     * @return return true if the refresh comes from a broadcast,else return false
     */
    public boolean isCotaFromBroadcast(Context context) {
        // True only for the exact string "true", which setCotaBroadcastFlag writes through
        // String.valueOf; an unset key gives false.
        SharedPreferences sp = getFlagSharedPreferences(context);
        String fromBroadcast = sp.getString("refresh_from_broadcast", "");
        return "true".equals(fromBroadcast);
    }

    /**
     * set the cota update flag
     *
     * @param context
     *            context
     * @param isFromBroadcast
     *            is broadcast
     */
    public void setCotaBroadcastFlag(Context context, boolean isFromBroadcast) {
        // Stored as "true" or "false" text rather than a boolean, matching the string read in
        // isCotaFromBroadcast.
        SharedPreferences sp = getFlagSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("refresh_from_broadcast",
                String.valueOf(isFromBroadcast));
        editor.commit();
    }

    /**
     * is should skip notify cota install apk
     *
     * @param context
     *            context
     * @param packageName
     *            packageName
     * @return true if the notify should be skipped
     */
    public boolean isShouldSkipNotify(Context context, String packageName) {
        // A null context never skips the notification.
        if (context == null) {
            return false;
        }
        // All three must hold: a customized layout exists, the downloaded layout file exists, and
        // the package is listed as a COTA apk.
        return isInstallCotaApk(context) && CustomizedXmlPath.isDownloadLayoutFileExist() &&
                isCOTAApk(context, packageName);
    }

    /**
     * check the cota package is installed
     *
     * @param context
     *            context
     * @return return true if cota package is installed,else return false
     */
    public boolean isInstallCotaApk(Context context) {
        // True only when the Global setting "existCustomizedLayout" is exactly "true".
        final ContentResolver contentResolver = context.getContentResolver();
        return "true".equals(android.provider.Settings.Global.getString(contentResolver,
                "existCustomizedLayout"));
    }

   /**
    * judge is a cota installed or download apk whether is cota apk.
    *
    * @param context
    *           context
    * @param packageName
    *           package name
    * @return return true if packageName is cota apk,else return false
    */
   public final boolean isCOTAApk(Context context, String packageName) {
       // A substring test on the Global "cota_apk_list" value, so any package name contained in
       // that text matches; an empty or unset list gives false.
       ContentResolver cr = context.getContentResolver();
       final String settingsValueOfCotaApk = android.provider.Settings.Global.getString(cr, "cota_apk_list");
       if (!TextUtils.isEmpty(settingsValueOfCotaApk)) {
           return settingsValueOfCotaApk.contains(packageName);
       }
       return false;
   }
}
