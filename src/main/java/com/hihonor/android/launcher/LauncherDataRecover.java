/*
 * Rebuilds launcher items and preference settings from rows that reach the provider during a
 * restore. getInitParamData runs on each restore URI: it records the target table, the launcher
 * type and the announced row totals, and on the first call it fills the static app lists, column
 * names and widget hosts. recoverData validates each favorites row into one of the RecoverData
 * subclasses and links it to a screen, folder or stack. When the last row arrives, every
 * ScreenRecoverData fits its items to this device's grid, moves overflow to new screens and
 * bulk-inserts the rows. Settings rows are buffered per preference file and written back after the
 * last one. restartLauncher finishes the restore, resets the static state and kills the process
 * after one second.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.card.view.StackViewHelper;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.DataTransfer;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.monitor.LauncherMonitorHeader;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockSaveUtilities;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides helpers for LauncherProvider when recovering data
 *
 */
public class LauncherDataRecover {
    /**
     * Set after getInitParamData has run initStaticData for this session; resetStaticData clears
     * it, so the next restore session initialises again.
     */
    public static boolean hasInit = false;

    /**
     * Keys are "<id>#<table>" for item type 15 rows seen so far. The value turns false once a
     * child icon of that card has collapsed the card into a plain icon. correctRecoverDate then
     * drops the card's remaining type 7 children.
     */
    public static Map<String, Boolean> shortCardIds = new HashMap<String, Boolean>();

    /**
     * correct shortcut card data in recover data
     *
     * @param recoverData recover data
     * @param db database to bulk insert
     * @param tableName table name for bulk insert
     * @param values values for bulk insert
     * @return corrected values, or null when the item should not be inserted
     */
    public static ContentValues correctRecoverDate(RecoverData recoverData, SQLiteDatabase db, String tableName,
            ContentValues values) {
        // A null or empty input leaves the values unchanged, so the caller inserts them as given;
        // tableName itself must not be null.
        if (recoverData == null || db == null || tableName.isEmpty() || values == null) {
            return values;
        }
        // The card's id is registered because its children carry that id as their container, which
        // is how the checks below match them.
        if (recoverData.itemType == 15) {
            shortCardIds.put(recoverData.id + "#" + tableName, true);
        }
        Set<String> cardIds = shortCardIds.keySet();
        String key = recoverData.container + "#" + tableName;
        // An item type 0 child of a registered card whose app offers no shortcuts collapses the
        // card. The parent row becomes a 1x1 type 0 item with this child's intent, every row
        // inside the card is deleted, and this row is not inserted. Example: card 42 in favorites
        // with child intent X leaves row 42 with spanX 1, spanY 1, intent X and itemType 0.
        if (recoverData.itemType == 0 && cardIds.contains(key)
                && !recoverData.intent.isEmpty() && !isAppSupportShortCard(recoverData)) {
            values = new ContentValues();
            values.put("spanX", 1);
            values.put("spanY", 1);
            values.put("intent", recoverData.intent);
            values.put("itemType", 0);
            int updateNum = db.update(tableName, values, "_id = ?", new String[]{recoverData.container + ""});
            Logger.info("LauncherDataRecover ", "correctRecoverDate update " + updateNum
                    + " title " + recoverData.title + " id " + recoverData.id);
            db.delete(tableName, "container = ?", new String[]{String.valueOf(recoverData.container)});
            // Setting the flag to false makes later type 7 children of the same card take the
            // branch below and be skipped.
            shortCardIds.put(key, false);
            return null;
        } else if (recoverData.itemType == 7 && cardIds.contains(key)
                && !shortCardIds.get(key)) {
            // Type 7 rows inside a card that has already collapsed are not inserted; while the
            // flag is still true they pass through unchanged.
            return null;
        }
        return values;
    }

    /**
     * Judge the app that support the shortcut card
     *
     * @param recoverData to get the app data
     * @return true if app support shortcut card
     */
    public static boolean isAppSupportShortCard(RecoverData recoverData) {
        // Shortcut queries are made only on Android 14 and later; older releases always report no
        // support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(recoverData.intent, 0);
            // Shortcuts are looked up for the user that UserHandle.getUserHandleForUid(0) returns,
            // which is user 0.
            UserHandleCompat user = new UserHandleCompat(UserHandle.getUserHandleForUid(0));
            // One or more published shortcuts for the intent's component count as support. A URI
            // that fails to parse is logged and gives false.
            if (intent != null && DeepShortcutManager.getInstance(Launcher.getLauncher())
                    .queryForShortcutsContainer(intent.getComponent(), null, user).size() >= 1) {
                return true;
            }
        } catch (URISyntaxException ex) {
            Logger.err("LauncherDataRecover ", "isAppSupportShortCard: URISyntaxException");
        }
        return false;
    }

    /**
     * Holds every launcher-category component found for the current user and for the work profile,
     * filled by composeLauncherAppsList. containComponent scans this list while icons are
     * validated.
     */
    public static List<ComponentName> allLauncherApps = new ArrayList<ComponentName>();
    /**
     * Holds the distinct package names that have at least one launcher activity. A second sighting
     * of a package adds it to moreIconLauncherApps instead.
     */
    public static List<String> allIconLauncherApps = new ArrayList<String>();

    /**
     * Keep all the packages that have more than one launcher activity
     */
    public static List<String> moreIconLauncherApps = new ArrayList<String>();
    public static Map<ComponentName, String> lableCache = new HashMap<ComponentName, String>();

    /**
     * Counts the favorites rows received so far. recoverData compares it with favoriteRecordsCnt
     * to detect the last row and start resolution.
     */
    public static int favoritesCnt = 0;
    /**
     * Counts the settings rows buffered so far; recoverSettings resets it to 0 when it flushes
     * them.
     */
    public static int settingsCnt = 0;
    /**
     * Buffers settings rows by preference file name and then by key. A later row with the same
     * file and key replaces the earlier one.
     */
    public static Map<String, HashMap<String, ContentValues>> settings = new HashMap<String, HashMap<String, ContentValues>>();
    /**
     * Holds the column names of the local favorites table. dataConvert strips any key that is not
     * in this list.
     */
    public static List<String> favoritesColumnNames = new ArrayList<String>();
    /**
     * Holds every item id seen in this session. getNewDBId takes fresh ids from its maximum for
     * generated folders and split folders or stacks.
     */
    public static List<Integer> dbIds = new ArrayList<Integer>();
    /**
     * Holds the titles of recovered and generated folders; getNewFolderName reads them to number
     * new titles.
     */
    public static List<String> folderNames = new ArrayList<String>();
    public static List<String> sManualStackNameList = new ArrayList<>();
    /**
     * Becomes true once the favorites rows have been resolved. A settings row that arrives before
     * the favorites count is reached forces resolution a single time.
     */
    public static boolean hasFavoritesRecoverd = false;
    /**
     * Holds the table named by the latest restore URI. It decides the launcher type and whether
     * recoverData treats a row as favorites or as settings.
     */
    public static String recovingTableName;
    /**
     * Holds the row total from the TOTALCNT parameter. The value -1 means not yet known, and only
     * the first matching URI of a session sets it.
     */
    public static int favoriteRecordsCnt = -1;
    public static int settingsRecordsCnt = -1;

    /**
     * Holds one ScreenRecoverData per desktop screen id. Items in containers -101 and -102 are
     * grouped under the keys 101 and 102.
     */
    public static SparseArray<ScreenRecoverData> screenDatas = new SparseArray<ScreenRecoverData>();
    /**
     * Shared comparator used by every sort by position in this class: orderFactor first, then
     * cellY, cellX and id.
     */
    public static RecoverDataComparator dataComparator = new RecoverDataComparator();
    /**
     * Set from the flag passed to initStaticData. When true, widgets keep their restored
     * appWidgetId, and folders and stacks are neither collapsed nor removed during resolution.
     */
    public static boolean sChangeCells = false;
    /**
     * Set by a CELLS_RESTORE URI. Like sChangeCells, it makes parseValues read appWidgetId from
     * widget rows.
     */
    public static boolean sCellRestore = false;

    /**
     * When true, widget validation keeps the restored spans instead of taking the provider's
     * default spans.
     */
    public static boolean sJustValidateData = false;
    /**
     * Screen id of the workspace's default page at init time. Items on this screen go through the
     * reversal path of mapDataToCellLayout.
     */
    public static long sDefaultScreenId;

    /**
     * Grid of the backed-up device for each launcher type, read from the LOCAL_CELL_CNT rows by
     * doNotRestoreItems. isSameCell compares it with the local grid to decide whether layout can
     * be skipped.
     */
    public static int sRestoringUniHomeCellCntX = 0;
    public static int sRestoringUniHomeCellCntY = 0;
    public static int sRestoringDrawerCellCntX = 0;
    public static int sRestoringDrawerCellCntY = 0;
    public static int sRestoringNewSimpleCellCntX = 0;
    public static int sRestoringNewSimpleCellCntY = 0;

    /**
     * UriType is used to provider type info of uri for data recover.
     */
    public @interface UriType {
        int DEFAULT = 1;
        int RECOVER = 2;
        int CELLS_RESTORE = 3;
        int CHANGE_CELLS = 4;
    }

    /**
     * Launcher type being restored: 4 for drawer_ tables, 5 for simple_ tables and 1 otherwise. It
     * selects the grid size, the saved grid to compare with and the widget host.
     */
    public static int sLauncherType = 1;
    @UriType
    public static int sUriType = UriType.DEFAULT;

    /**
     * The desktop layout cell options and default index are captured in recoverSettings.
     * finishRecover writes them back when mCellIndex is not -1.
     */
    public static String mCellOptions = null;
    public static int mCellIndex = -1;
    public static String mDefaultDesktopLayoutCellIndexKey = "DEFAULT_DESKTOP_LAYOUT_INDEX";

    /**
     * Init the static data
     *
     * @param context to init the data
     */
    public static void initStaticData(final Context context, boolean changeCellsRultFromUri) {
        // With a null context nothing is set up; getInitParamData still marks hasInit afterwards.
        if (null == context) {
            return;
        }
        sChangeCells = changeCellsRultFromUri;
        // Folder capacity is the cell_count_y integer resource times getFolderPerPageMaxNum().
        // Folder splitting and reachMaxScreen use it. Example: 5 times 4 gives 20 icons per
        // folder.
        BaseFolderRecoverData.maxItemsCnt = context.getResources().getInteger(R.integer.cell_count_y)
                * DeviceResourceManager.getDeviceResource(context).getFolderPerPageMaxNum();
        Launcher launcher = Launcher.getLauncher();
        // Without a running Launcher or workspace, sDefaultScreenId keeps whatever value it had
        // before.
        if (launcher != null && launcher.getWorkspace() != null) {
            Workspace workspace = launcher.getWorkspace();
            sDefaultScreenId = workspace.getScreenIdByIndex(workspace.getDefaultPageIndex());
        }
        // The lists are cleared before they are refilled, so a repeated init does not duplicate
        // entries.
        allLauncherApps.clear();
        allIconLauncherApps.clear();
        moreIconLauncherApps.clear();
        lableCache.clear();

        composeLauncherAppsList(context);
        WidgetRecoverData.initWidgetStaticData();
        initFavoritesColumnNames();
    }

    /**
     * Collects launcher activities for the current user through LauncherAppsCompat, then for the
     * work profile through an ACTION_MAIN / CATEGORY_LAUNCHER query. Entries with a null info, a
     * null component, or an empty package or class name are skipped.
     */
    public static void composeLauncherAppsList(Context context) {
        List<LauncherActivityInfoCompat> allCurrentUserActivities = LauncherAppsCompat.getInstance(context)
                .getActivityList(null, UserHandleCompat.myUserHandle());
        Logger.info("LauncherDataRecover  initStaticData all current user item size: " + allCurrentUserActivities
                .size());
        for (LauncherActivityInfoCompat currentUserActivity : allCurrentUserActivities) {
            if (currentUserActivity == null) {
                continue;
            }
            ComponentName component = currentUserActivity.getComponentName();
            if (component == null) {
                continue;
            }
            String pkgName = component.getPackageName();
            String pkgClsName = component.getClassName();
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgClsName)) {
                continue;
            }
            composeLauncherAppsListImpl(component, pkgName, pkgClsName);
        }
        // Work-profile activities need this separate query because the first one covers only
        // UserHandleCompat.myUserHandle().
        Intent workQueryIntent = new Intent();
        workQueryIntent.setAction(Intent.ACTION_MAIN);
        workQueryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = WorkFolderManager.queryIntentActivitiesForWorkUser(
                workQueryIntent, context.getPackageManager(), 0);
        Logger.info("LauncherDataRecover  initStaticData  all work item size : " + activities.size());
        for (ResolveInfo info : activities) {
            if (info == null) {
                continue;
            }
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            String pkgName = activityInfo.packageName;
            String pkgClsName = activityInfo.name;
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgClsName)) {
                continue;
            }
            final ComponentName component = new ComponentName(pkgName, pkgClsName);
            composeLauncherAppsListImpl(component, pkgName, pkgClsName);
        }
    }

    /**
     * The first sighting of a package adds it to allIconLauncherApps, the second adds it to
     * moreIconLauncherApps, and later ones change neither list; the component is appended every
     * time. Example: two activities in package P put P in both package lists and add two
     * components.
     */
    public static void composeLauncherAppsListImpl(ComponentName component, String pkgName, String pkgClsName) {
        Logger.dbg("LauncherDataRecover  initStaticData item : " + pkgName + "   -   " + pkgClsName);
        if (!allIconLauncherApps.contains(pkgName)) {
            allIconLauncherApps.add(pkgName);
        } else if (!moreIconLauncherApps.contains(pkgName)) {
            moreIconLauncherApps.add(pkgName);
        }
        allLauncherApps.add(component);
    }

    /**
     * Reads only the column names, by querying the favorites URI with a null projection. If the
     * query fails or returns null, the previous list is kept, because it is cleared only once a
     * cursor exists.
     */
    public static void initFavoritesColumnNames() {
        Uri uri = LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, "");
        Cursor cursor = null;
        try {
            cursor = LauncherApplication.getActiveInstance().getContentResolver().query(uri, null, null, null,
                    null);
            if (cursor != null) {
                String[] columns = cursor.getColumnNames();
                favoritesColumnNames.clear();
                for (String column : columns) {
                    favoritesColumnNames.add(column);
                }
            }
            Logger.info("LauncherDataRecover favoritesColumnNames = " + favoritesColumnNames.toString());
        } catch (Exception e) {
            Logger.err("LauncherDataRecover LauncherDataRecover initStaticData: query db error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void setJustValidateData(boolean justValidateData) {
        sJustValidateData = justValidateData;
    }

    /**
     * Set the launcher type that needed to be recovered at present
     *
     * @param launcherType the launcher type
     */
    public static void setLauncherType(int launcherType) {
        sLauncherType = launcherType;
    }

    /**
     * Get the launcher type that needed to be recovered at present
     *
     * @return the launcher type
     */
    public static int getLauncherType() {
        return sLauncherType;
    }

    /**
     * Records an id so that getNewDBId never hands it out again.
     */
    public static void addId(int id) {
        dbIds.add(id);
    }

    /**
     * Returns one more than the largest recorded id, or 1 when none is recorded, and records the
     * result. The sort makes the last element the maximum. Example: ids {7, 3, 12} give 13.
     */
    public static int getNewDBId() {
        Collections.sort(dbIds);
        int cnt = dbIds.size();
        int id = 1;
        if (cnt != 0) {
            id = dbIds.get(cnt - 1) + 1;
        }
        dbIds.add(id);
        return id;
    }

    public static void addFolderName(String folderName) {
        folderNames.add(folderName);
    }

    public static void addManualStackName(String manualStackName) {
        sManualStackNameList.add(manualStackName);
    }

    /**
     * A null name, or one containing "folder_title=", gives "folder_title=N", where N is one above
     * the highest number already used in that form, or 1 if none is. Other names get "2" appended
     * unless they contain "++++", in which case they are kept. Example: folder_title=3 and
     * folder_title=5 give folder_title=6, and "Games" gives "Games2". The result is recorded so
     * later calls see it.
     */
    public static String getNewFolderName(String name) {
        String folderName = null;
        if (null == name || name.indexOf("folder_title=") >= 0) {
            int num = -1;
            int cnt = folderNames.size();
            for (int i = 0; i < cnt; i++) {
                if (folderNames.get(i).indexOf("folder_title=") >= 0) {
                    String[] strs = folderNames.get(i).split("=");
                    if (strs.length > 1) {
                        int temp = DataProcessUtil.string2Int(strs[1].trim());
                        if (temp > num) {
                            num = temp;
                        }
                    }
                }
            }
            if (num != -1) {
                num++;
            } else {
                num = 1;
            }
            folderName = "folder_title=" + num;
        } else if (name.indexOf("++++") < 0) {
            folderName = name + "2";
        } else {
            folderName = name;
        }
        folderNames.add(folderName);
        return folderName;
    }

    /**
     * Returns the session state to its pre-init values, including the widget, folder and
     * manual-stack holders and the layout tree, so the next restore session begins from empty
     * lists and -1 totals.
     */
    public static void resetStaticData() {
        allLauncherApps.clear();
        moreIconLauncherApps.clear();
        allIconLauncherApps.clear();

        WidgetRecoverData.resetWidgetStaticData();

        BaseFolderRecoverData.resetFolderStaticData();
        ManualStackRecoverData.resetManualStackStaticData();

        hasInit = false;
        favoritesColumnNames.clear();
        lableCache.clear();

        favoriteRecordsCnt = -1;
        settingsRecordsCnt = -1;

        favoritesCnt = 0;
        settingsCnt = 0;

        hasFavoritesRecoverd = false;
        dbIds.clear();
        folderNames.clear();
        sRestoringUniHomeCellCntX = 0;
        sRestoringUniHomeCellCntY = 0;
        sRestoringDrawerCellCntX = 0;
        sRestoringDrawerCellCntY = 0;

        screenDatas.clear();
    }

    /**
     * Scans allLauncherApps linearly with PackageManagerHelper.isSameComponentName; an empty list
     * gives false.
     */
    public static boolean containComponent(ComponentName component) {
        if (allLauncherApps.size() < 1) {
            return false;
        }
        int cnt = allLauncherApps.size();
        for (int i = 0; i < cnt; i++) {
            if (PackageManagerHelper.isSameComponentName(allLauncherApps.get(i), component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every key that the local favorites table lacks, so the row can be inserted. The
     * column list is loaded on demand; if it is still empty, the values pass through unchanged.
     * Keys are collected first and removed afterwards, because removing them while iterating
     * keySet would break the iteration.
     */
    @SuppressLint("PreferForInArrayList")
    public static ContentValues dataConvert(ContentValues values) {
        if (favoritesColumnNames == null || favoritesColumnNames.size() == 0) {
            initFavoritesColumnNames();
            if (favoritesColumnNames == null || favoritesColumnNames.size() == 0) {
                return values;
            }
        }
        if (values == null) {
            return values;
        }
        List<String> removeList = new ArrayList<String>();
        for (String key : values.keySet()) {
            if (!favoritesColumnNames.contains(key)) {
                removeList.add(key);
            }
        }
        int size = 0;
        if ((size = removeList.size()) > 0) {
            for (int i = 0; i < size; i++) {
                values.remove(removeList.get(i));
            }
        }
        return values;
    }

    /**
     * Resolve the recover data
     */
    public static void resolveData() {
        // Resolving a screen can create new screens, since overflow is re-added through
        // addToNewScreen. The second loop therefore covers the indices from the first size up to
        // the size reached after the first loop.
        int size = screenDatas.size();
        for (int i = 0; i < size; i++) {
            resolveDataInner(i);
        }
        int sizeNew = screenDatas.size();
        for (int i = size; i < sizeNew; i++) {
            resolveDataInner(i);
        }
    }

    /**
     * Resolves one screen's layout, then bulk-inserts its rows; persistData relies on the
     * positions that resolveData has just assigned.
     */
    public static void resolveDataInner(int index) {
        final ScreenRecoverData screenData = screenDatas.valueAt(index);
        screenData.resolveData();
        screenData.persistData();
    }

    /**
     * check if need restore data during initial
     *
     * @param uri uri for query
     * @return true when need restore data
     */
    public static boolean checkRecoverURI(Uri uri) {
        // Only RECOVER=true marks a restore; it also sets sUriType, which is otherwise left
        // unchanged.
        if (uri == null) {
            return false;
        }
        String strRecover = uri.getQueryParameter("RECOVER");
        if (strRecover != null && "true".equals(strRecover)) {
            sUriType = UriType.RECOVER;
            return true;
        }
        return false;
    }

    /**
     * check if need restore cells data during initial
     *
     * @param uri uri for query
     * @return true when need restore cells data
     */
    public static boolean checkMultiRecoverUri(Uri uri) {
        // Only CELLS_RESTORE=true counts. It sets sUriType and sCellRestore, and the latter makes
        // widget rows keep their appWidgetId.
        if (uri == null) {
            Logger.warn("LauncherDataRecover ", "checkMultiRecoverUri, uri is null.");
            return false;
        }
        String strCellsRestore = uri.getQueryParameter("CELLS_RESTORE");
        if (strCellsRestore != null && "true".equals(strCellsRestore)) {
            sUriType = UriType.CELLS_RESTORE;
            sCellRestore = true;
            return true;
        }
        return false;
    }

    /**
     * check if the uri asks to init the work screen
     *
     * @param uri uri for query
     * @return true when need init work screen
     */
    public static boolean checkIfHasInitWorkScreen(Uri uri) {
        if (uri == null) {
            return false;
        }
        String strInitWorkScreen = uri.getQueryParameter("INIT_WORKSCREEN");
        if (strInitWorkScreen != null && "true".equals(strInitWorkScreen)) {
            return true;
        }
        return false;
    }

    /**
     * get init param data from uri
     *
     * @param uri uri for query
     * @param dataTransferResultFromUri true when from LauncherDataRecover and from DataTransfer
     */
    public static void getInitParamData(Uri uri, boolean dataTransferResultFromUri) {
        // Called for each restore URI. It records the target table and launcher type, stores the
        // announced row count the first time each total is seen, and runs initStaticData once per
        // session.
        if (uri == null) {
            return;
        }
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri);
        int cnt = 0;
        String strCnt = uri.getQueryParameter("TOTALCNT");
        if (strCnt != null) {
            cnt = DataProcessUtil.string2Int(strCnt);
        }
        recovingTableName = args.table;
        // The table prefix picks the launcher type: drawer_ gives 4, simple_ gives 5, and any
        // other table gives 1.
        if (recovingTableName.startsWith("drawer_")) {
            setLauncherType(4);
        } else if (recovingTableName.startsWith("simple_")) {
            setLauncherType(5);
        } else {
            setLauncherType(1);
        }
        // Only the first URI sets each total; later URIs in the same session keep it. When the
        // transfer flag is set, the favorites total is taken for DataTransfer's target table
        // instead of "favorites".
        if (!dataTransferResultFromUri && "favorites".equals(recovingTableName)) {
            if (favoriteRecordsCnt == -1) {
                favoriteRecordsCnt = cnt;
                Logger.info("LauncherDataRecover checkRecoverURI invoked,recovingTableName = " + recovingTableName
                        + " favoriteRecordsCnt = " + favoriteRecordsCnt);
            }
        } else if (dataTransferResultFromUri && DataTransfer.getToTableName().equals(recovingTableName)) {
            if (favoriteRecordsCnt == -1) {
                favoriteRecordsCnt = cnt;
            }
        } else if ("settings".equals(recovingTableName)) {
            if (settingsRecordsCnt == -1) {
                settingsRecordsCnt = cnt;
                Logger.info("LauncherDataRecover checkRecoverURI invoked,recovingTableName = " + recovingTableName
                        + " settingsRecordsCnt = " + settingsRecordsCnt);
            }
        }
        // initStaticData receives the transfer flag as its change-cells value, so sChangeCells
        // follows that flag.
        if (!hasInit) {
            Logger.info("LauncherDataRecover initStaticData begin hasInit = " + hasInit);
            initStaticData(LauncherApplication.getActiveInstance(), dataTransferResultFromUri);
            hasInit = true;
            Logger.info("LauncherDataRecover initStaticData end hasInit = " + hasInit);
        }
    }

    /**
     * Finish the recovering, then reset the data and kill the process
     */
    public static void restartLauncher() {
        // Writes the captured layout settings back before the state is reset, because
        // resetStaticData does not clear mCellIndex and mCellOptions.
        Logger.info("LauncherDataRecover ", "restartLauncher");
        finishRecover();
        releaseAndKillPocess();
    }

    /**
     * Shared state is cleared before the kill is scheduled.
     */
    public static void releaseAndKillPocess() {
        resetStaticData();
        killProcessDelay();
    }

    /**
     * Kills this process from a background thread after one second, so the calling thread is not
     * blocked. An interrupt is only logged and the kill still happens.
     */
    public static void killProcessDelay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger.err("LauncherDataRecover killProcessDelay InterruptedException is " + e.getMessage());
                }
                Logger.ii("LauncherDataRecover  killProcess for Launcher data recover");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    /**
     * Restores the layout cell options captured in recoverSettings, then raises the stored
     * HOTSEAT_CELLCOUNTX to the number of cells the restored dock items use, if that number is
     * larger. Example: stored 4 with 5 dock cells used writes 5.
     */
    public static void finishRecover() {
        if (mCellIndex != -1) {
            Settings.setDesktopLayoutCells(mCellOptions);
            Settings.setDefaultDesktopLayoutCell(mDefaultDesktopLayoutCellIndexKey, mCellIndex);
            LauncherApplication.getActiveInstance().getSettings().commitCellsData(mDefaultDesktopLayoutCellIndexKey);
        }
        // Dock items are grouped under key 101, the absolute value of container -101. Without any
        // dock item the count stays as stored.
        ScreenRecoverData hotseatData = screenDatas.get(Math.abs(-101));
        if (hotseatData == null) {
            Logger.warn("LauncherDataRecover hotseat is null finish recover");
            return;
        }
        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        int hotseatCellCountX = sharedPreferences.getInt("HOTSEAT_CELLCOUNTX",
                LauncherApplication.getDockDefaultIconNum());
        if (hotseatData.usedCellCnt > hotseatCellCountX) {
            sharedPreferences.edit().putInt("HOTSEAT_CELLCOUNTX", hotseatData.usedCellCnt).commit();
        }
    }

    /**
     * recover data
     *
     * @param values recover data values
     * @param dataTransferResultFromUri true when from LauncherDataRecover and from DataTransfer
     */
    public static void recoverData(ContentValues values, boolean dataTransferResultFromUri) {
        // Rows for favorites, drawer_favorites or simple_favorites (or for DataTransfer's target
        // table when the flag is set) are validated and added to the layout tree. Rows that fail
        // validation are still counted but are discarded.
        if (!dataTransferResultFromUri && ("favorites".equals(recovingTableName)
                || "drawer_favorites".equals(recovingTableName) || "simple_favorites".equals(recovingTableName))
                || dataTransferResultFromUri && DataTransfer.getToTableName().equals(recovingTableName)) {
            favoritesCnt++;
            RecoverData recoverData = validateData(values);
            if (recoverData != null) {
                Logger.dbg("LauncherDataRecover addData TABLE_FAVORITES's recorder " + favoritesCnt + "/"
                        + favoriteRecordsCnt);
                Logger.dbg("LauncherDataRecover " + recoverData.toString());
                addData(recoverData);
            }
            // The check is for equality, so resolution runs once when the counter reaches the
            // total. Rows counted after that point are only added to the tree.
            if (favoritesCnt == favoriteRecordsCnt) {
                Logger.info("LauncherDataRecover resolveData begin");
                resolveData();
                hasFavoritesRecoverd = true;
                Logger.info("LauncherDataRecover resolveData end");
            }
        } else if ("settings".equals(recovingTableName)) {
            if (!hasFavoritesRecoverd) {
                resolveData();
                hasFavoritesRecoverd = true;
            }
            recoverSettings(values);
        }
    }

    /**
     * Needs a non-null uri; only the literal value "true" counts.
     */
    public static boolean isSettingsTableExist(Uri uri) {
        String strSettingsDB = uri.getQueryParameter("SettingsExist");
        return strSettingsDB != null && "true".equals(strSettingsDB);
    }

    /**
     * judge prepare settings data
     *
     * @param uri uri for query
     * @param selection selection for query
     * @param selectionArgs selectionArgs for query
     */
    public static void prepareSettingsData(Uri uri, String selection, String[] selectionArgs) {
        // Runs only when SettingsExist is not "true" and the URI targets the settings table. The
        // current preferences are saved, read back from the XML files on disk, and they replace
        // the contents of the settings table.
        if (isSettingsTableExist(uri)) {
            return;
        }
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        if (!"settings".equals(args.table)) {
            return;
        }
        Logger.info("LauncherDataRecover prepareSettingsData is invoked,insert settings data in db begin");
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // save() runs before getSettings reads the preference files from disk.
        app.getSettings().save();
        ContentValues[] settings = getSettings();
        // Existing rows at the URI are deleted before the bulk insert into Settings.CONTENT_URI.
        // The insert count is logged only when it is zero or less.
        app.getContentResolver().delete(uri, null, null);
        int cnt = app.getContentResolver().bulkInsert(LauncherSettings.Settings.CONTENT_URI, settings);
        if (cnt <= 0) {
            Logger.info("LauncherDataRecover ",
                    "prepareSettingsData is invoked,insert settings data in db end ,data's cnt = " + cnt);
        }
    }

    /**
     * Builds a row under the file name LOCAL_CELL_CNT. doNotRestoreItems removes that file's rows
     * from the backup before any preferences are written.
     */
    public static ContentValues getLocalCellInfo(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("filename", "LOCAL_CELL_CNT");
        values.put("type", "int");
        values.put("name", name);
        values.put("value", value);
        return values;
    }

    /**
     * Converts each shared-preferences XML file into rows holding the file name without its
     * suffix, the element name as type, and the name and value. The rows from handleSpecialConfigs
     * come first. Files named in the ncfhSpList array are skipped, and an exception stops the loop
     * while keeping the rows collected so far.
     */
    public static ContentValues[] getSettings() {
        // On Android, shared_prefs sits next to the files directory under the app's data
        // directory.
        String sharedPrefsPath = LauncherApplication.getActiveInstance().getFilesDir().getParent() + "/shared_prefs";
        ContentValues value = null;
        File filePath = new File(sharedPrefsPath);
        File[] sharedPrefsFiles = filePath.listFiles();
        // A missing or unreadable directory gives an empty array, without even the special rows.
        if (sharedPrefsFiles == null) {
            return new ContentValues[0];
        }
        XmlPullParser parser = Xml.newPullParser();
        List<ContentValues> valueList = new ArrayList<ContentValues>();
        InputStream fis = null;
        String type = "";

        handleSpecialConfigs(valueList);

        try {
            int sharedPrefsLen = sharedPrefsFiles.length;
            for (int i = 0; i < sharedPrefsLen; i++) {
                File sp = sharedPrefsFiles[i];
                String fileName = sp.getName();
                // The skip list is read from resources again for every file.
                if (Arrays.asList(LauncherApplication.getActiveInstance()
                        .getResources()
                        .getStringArray(R.array.ncfhSpList))
                        .contains(fileName)) {
                    continue;
                }
                fis = new FileInputStream(sp);
                parser.setInput(fis, null);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        // Each start tag other than <map> opens a new row, typed by the element
                        // name, and copies the name and value attributes. A name that
                        // judgeSkipValue rejects is left out, so that row has no name.
                        case XmlPullParser.START_TAG:
                            type = parser.getName();
                            if (!"map".equals(type)) {
                                value = new ContentValues();
                                // Strips the last four characters, the ".xml" suffix, to get the
                                // preferences name.
                                value.put("filename", fileName.substring(0, fileName.length() - 4));
                                value.put("type", type);
                                int count = parser.getAttributeCount();
                                for (int j = 0; j < count; j++) {
                                    String attrName = parser.getAttributeName(j);
                                    if ("name".equals(attrName)) {
                                        if (!judgeSkipValue(fileName, parser.getAttributeValue(j))) {
                                            value.put("name", parser.getAttributeValue(j));
                                        }
                                    } else if ("value".equals(attrName)) {
                                        value.put("value", parser.getAttributeValue(j));
                                    }
                                }
                            }
                            break;
                        // String preferences keep their value as element text rather than as an
                        // attribute, so the text event fills the value only for string elements.
                        case XmlPullParser.TEXT:
                            if ("string".equals(type) && (value != null)) {
                                value.put("value", parser.getText());
                                type = "";
                            }
                            break;
                        // Every closing tag except </map> appends the current row. A self-closing
                        // element also reports an end tag, so each entry is added once.
                        case XmlPullParser.END_TAG:
                            if (!"map".equals(parser.getName())) {
                                valueList.add(value);
                            }
                            type = "";
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                fis.close();
            }
        } catch (FileNotFoundException e) {
            Logger.err("LauncherDataRecover getSettings. Illegal file.");
        } catch (XmlPullParserException e) {
            Logger.err("LauncherDataRecover getSettings. Illegal xml.");
        } catch (Exception e) {
            Logger.err("LauncherDataRecover getSettings. Unknown error.");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // Clears the parser's input so it drops the reference to the stream.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e) {
                Logger.err("LauncherDataRecover getSettings finally throw Exception");
            }
        }
        ContentValues[] values = new ContentValues[valueList.size()];
        int sz = valueList.size();
        for (int i = 0; i < sz; i++) {
            values[i] = valueList.get(i);
        }
        return values;
    }

    /**
     * judge whether skip value when getSettings
     *
     * @param fileName file name for sp
     * @param name value name
     * @return whehter skip the value
     */
    public static boolean judgeSkipValue(String fileName, String name) {
        // Without the card stack plugin nothing is skipped; otherwise the plugin decides for each
        // file and key.
        CardStackPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (plugin == null) {
            return false;
        }
        return plugin.judgeSkipValue(fileName, name);
    }

    /**
     * Strips unknown columns, then picks the class by itemType: 0, 1, 6 and 7 give icons; 2 and 3
     * folders; 4, 8, 11, 13 and 1000 to 1002 widgets; 10 and 15 card folders; 14 manual stacks; 16
     * combinations. Other types, and rows whose validateData() fails, give null. itemType must be
     * present because it is unboxed.
     */
    public static RecoverData validateData(ContentValues values) {
        values = dataConvert(values);
        RecoverData recoverData = null;
        int iType = values.getAsInteger("itemType");
        switch (iType) {
            case 0:
            case 1:
            case 6:
            case 7:
                recoverData = new IconRecoverData(values);
                break;
            case 2:
            case 3:
                recoverData = new FolderRecoverData(values);
                break;
            case 4:
            case 8:
            case 11:
            case 13:
            case 1000:
            case 1001:
            case 1002:
                recoverData = new WidgetRecoverData(values);
                break;
            case 10:
            case 15:
                recoverData = new CardFolderFormRecoverData(values);
                break;
            case 14:
                recoverData = new ManualStackRecoverData(values);
                break;
            case 16:
                recoverData = new CombinationRecoverData(values);
                break;
            default:
                break;
        }
        if (recoverData != null && recoverData.validateData()) {
            return recoverData;
        }
        return null;
    }

    /**
     * Orders items by orderFactor, their linear position across screens, then by row, column and
     * id, so items at the same position still sort in a fixed order.
     */
    public static class RecoverDataComparator implements Comparator<RecoverData>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(RecoverData obj1, RecoverData obj2) {
            // RecoverData does not override equals, so this check is identity.
            if (obj1.equals(obj2)) {
                return 0;
            }
            if (obj1.orderFactor < obj2.orderFactor) {
                return -1;
            } else if (obj1.orderFactor > obj2.orderFactor) {
                return 1;
            } else if (obj1.cellY < obj2.cellY) {
                return -1;
            } else if (obj1.cellY > obj2.cellY) {
                return 1;
            } else if (obj1.cellX < obj2.cellX) {
                return -1;
            } else if (obj1.cellX > obj2.cellX) {
                return 1;
            } else if (obj1.id < obj2.id) {
                return -1;
            } else if (obj1.id > obj2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Links the item to its screen, folder or stack and reserves its id, so generated ids never
     * collide with it.
     */
    public static void addData(RecoverData data) {
        if (null == data) {
            return;
        }
        data.addToParent();
        addId((int) data.id);
        Logger.dbg("LauncherDataRecover addData data: " + data.toString());
    }

    /**
     * Returns null for a screen id that no item has used yet.
     */
    public static ScreenRecoverData getScreenRecoverData(int screen) {
        return screenDatas.get(screen);
    }

    /**
     * The first ScreenRecoverData registered for a screen id is kept; a later one with the same id
     * is ignored.
     */
    public static void addScreenRecoverData(ScreenRecoverData data) {
        if (screenDatas.get(data.screen) == null) {
            screenDatas.put(data.screen, data);
        }
    }

    /**
     * Runs once all settings rows are buffered. It takes the backed-up grid sizes from the
     * LOCAL_CELL_CNT rows, then replaces chosen keys with local values. An entry missing from the
     * backup leaves that size at its earlier value.
     */
    public static void doNotRestoreItems() {
        if (settings.containsKey("LOCAL_CELL_CNT")) {
            // remove() both reads the rows and keeps LOCAL_CELL_CNT out of the write-back in
            // recoverSettings.
            HashMap<String, ContentValues> values = settings.remove("LOCAL_CELL_CNT");
            if (values != null && values.get("cellCntX") != null) {
                sRestoringUniHomeCellCntX = values.get("cellCntX").getAsInteger("value");
            }
            if (values != null && values.get("cellCntY") != null) {
                sRestoringUniHomeCellCntY = values.get("cellCntY").getAsInteger("value");
            }
            if (values != null && values.get("drawer_cellCntX") != null) {
                sRestoringDrawerCellCntX = values.get("drawer_cellCntX").getAsInteger("value");
            }
            if (values != null && values.get("drawer_cellCntY") != null) {
                sRestoringDrawerCellCntY = values.get("drawer_cellCntY").getAsInteger("value");
            }
            if (values != null && values.get("simple_cellCntX") != null) {
                sRestoringNewSimpleCellCntX = values.get("simple_cellCntX").getAsInteger("value");
            }
            if (values != null && values.get("simple_cellCntY") != null) {
                sRestoringNewSimpleCellCntY = values.get("simple_cellCntY").getAsInteger("value");
            }
            Logger.info("LauncherDataRecover the restoring cellCnt = [" + sRestoringUniHomeCellCntX
                    + "," + sRestoringUniHomeCellCntY
                    + "," + sRestoringDrawerCellCntX
                    + "," + sRestoringDrawerCellCntY
                    + "," + sRestoringNewSimpleCellCntX
                    + "," + sRestoringNewSimpleCellCntY + "]");
        }
        doNotRestoreItemsAndRemainPrefs();
        addHasLoadScreenFromTableFlagPrefs();
    }

    /**
     * do not restore items and remain prefs
     */
    public static void doNotRestoreItemsAndRemainPrefs() {
        // Each listed LAUNCHER_SETTINGS key in the backup is replaced by a row holding this
        // device's current value, or the listed default if the key is absent locally. Example:
        // ORIENTATION_ENABLED absent locally gives a boolean row with value false. Nothing changes
        // when the backup has no LAUNCHER_SETTINGS file.
        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        Map<String, Object> notRestoredItems = new HashMap<String, Object>();

        notRestoredItems.put("ORIENTATION_ENABLED", false);
        notRestoredItems.put("TRANS_PAGE_ENABLED", true);
        notRestoredItems.put("OPAQUE_NAVI_BAR_WHEN_LAND", true);
        notRestoredItems.put("SET_AUTO_ROTATE_DEFAULT_ON", Settings.getAutoRotateDefaultOn());
        notRestoredItems.put("LAND_SHOW_COUNT_OF_RECENTS", Settings.getRealLandShowCountOfRecents());
        notRestoredItems.put("PORT_SHOW_COUNT_OF_RECENTS", Settings.getRealPortShowCountOfRecents());
        notRestoredItems.put("MAX_COUNT_OF_RECENTS", Settings.getRealMaxCountOfRecents());
        notRestoredItems.put("RECENT_ICON_INFO", ProductivityDockSaveUtilities.getDockRecentIconInfo());
        notRestoredItems.put("PERMISSION_HIT", true);
        notRestoredItems.put("PERMISSION_RQQUEST", true);
        notRestoredItems.put("SUPPORTED_RTL", false);
        notRestoredItems.put("has_excuted_delete_widget_action", false);
        notRestoredItems.put("has_excuted_add_widget_action", false);

        if (settings.containsKey("LAUNCHER_SETTINGS")) {
            HashMap<String, ContentValues> tempSettings = settings.get("LAUNCHER_SETTINGS");
            Iterator<Map.Entry<String, Object>> it = notRestoredItems.entrySet().iterator();
            while (it.hasNext()) {
                Object itemValue = null;
                Map.Entry<String, Object> entry = it.next();
                itemValue = entry.getValue();
                String entryKey = entry.getKey();
                tempSettings.remove(entryKey);
                ContentValues values = new ContentValues();
                values.put("filename", "LAUNCHER_SETTINGS");
                values.put("name", entry.getKey());

                // The row type comes from the Java type of the default. A default of another type,
                // or null, gives a row without type or value, which
                // saveContentValuesToSharedPreferencesEditor then skips.
                if (itemValue instanceof Integer) {
                    values.put("type", "int");
                    values.put("value", sharedPreferences.getInt(entryKey, (int) itemValue));
                } else if (itemValue instanceof Boolean) {
                    values.put("type", "boolean");
                    values.put("value", sharedPreferences.getBoolean(entryKey, (boolean) itemValue));
                } else if (itemValue instanceof Long) {
                    values.put("type", "long");
                    values.put("value", sharedPreferences.getLong(entryKey, (long) itemValue));
                } else if (itemValue instanceof Float) {
                    values.put("type", "float");
                    values.put("value", sharedPreferences.getFloat(entryKey, (float) itemValue));
                } else if (itemValue instanceof String) {
                    values.put("type", "string");
                    values.put("value", sharedPreferences.getString(entryKey, (String) itemValue));
                }

                Logger.info("LauncherDataRecover ",
                        "The item value of " + entryKey + " before restore is " + values.getAsString("value"));
                tempSettings.put(entryKey, values);
            }
        }
    }

    /**
     * Carries the LOAD_SCREEN_FROM_FAVORIATE_TABLE1, 4 and 5 flags that are true locally into the
     * backed-up launcher prefs file, so the restore cannot turn them off. Flags that are false
     * locally keep their backed-up value. Applies only when the backup contains that file.
     */
    public static void addHasLoadScreenFromTableFlagPrefs() {

        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        Map<String, Object> loadScreencontainerMap = new HashMap<String, Object>();
        if (sharedPreferences.getBoolean("LOAD_SCREEN_FROM_FAVORIATE_TABLE4", false)) {
            loadScreencontainerMap.put("LOAD_SCREEN_FROM_FAVORIATE_TABLE4", true);
        }
        if (sharedPreferences.getBoolean("LOAD_SCREEN_FROM_FAVORIATE_TABLE1", false)) {
            loadScreencontainerMap.put("LOAD_SCREEN_FROM_FAVORIATE_TABLE1", true);
        }
        if (sharedPreferences.getBoolean("LOAD_SCREEN_FROM_FAVORIATE_TABLE5", false)) {
            loadScreencontainerMap.put("LOAD_SCREEN_FROM_FAVORIATE_TABLE5", true);
        }
        if (settings.containsKey("com.hihonor.android.launcher.prefs")) {
            HashMap<String, ContentValues> tempSettings = settings.get("com.hihonor.android.launcher.prefs");
            Iterator<Map.Entry<String, Object>> it = loadScreencontainerMap.entrySet().iterator();
            while (it.hasNext()) {
                Object itemValue = null;
                Map.Entry<String, Object> entry = it.next();
                itemValue = entry.getValue();
                String entryKey = entry.getKey();
                tempSettings.remove(entryKey);
                ContentValues values = new ContentValues();
                values.put("filename", "com.hihonor.android.launcher.prefs");
                values.put("name", entry.getKey());

                if (itemValue instanceof Boolean) {
                    values.put("type", "boolean");
                    values.put("value", sharedPreferences.getBoolean(entryKey, (boolean) itemValue));
                }

                Logger.info("LauncherDataRecover ",
                        "add item value of " + entryKey + " before restore is " + values.getAsString("value"));
                tempSettings.put(entryKey, values);
            }
        }
    }

    /**
     * Buffers one settings row under its file and key. When the announced total is reached, it
     * applies the local overrides and captures the desktop layout cells, then rewrites each
     * buffered preferences file. For each file, the editor is cleared and committed, a few kept
     * local values are put back, and the backed-up entries are written. Files absent from the
     * backup are not touched.
     */
    public static void recoverSettings(ContentValues values) {
        String filename = values.getAsString("filename");
        String name = values.getAsString("name");
        if (!settings.containsKey(filename)) {
            settings.put(filename, new HashMap<String, ContentValues>());
        }

        HashMap<String, ContentValues> filenameInfo = settings.get(filename);
        filenameInfo.put(name, values);
        settingsCnt++;
        // While settingsRecordsCnt is still -1, the very first row already starts the flush, since
        // 1 < -1 is false.
        if (settingsCnt < settingsRecordsCnt) {
            return;
        }
        doNotRestoreItems();
        // Captured here, before the preference files are rewritten; finishRecover writes them back
        // when the index is not -1.
        mCellOptions = Settings.getDesktopLayoutCells();
        mDefaultDesktopLayoutCellIndexKey = LauncherApplication.getLauncherPolicy()
                .getDefaultDeskTopLayoutIndexKey();
        mCellIndex = Settings.getDefaultDesktopLayoutCell(mDefaultDesktopLayoutCellIndexKey);
        Logger.ii("LauncherDataRecover begin recoverSettings - " + mCellOptions + " - " + mCellIndex);
        settingsCnt = 0;
        Iterator<String> it = settings.keySet().iterator();
        while (it.hasNext()) {
            String filenameNext = it.next();
            Iterator<ContentValues> iter = settings.get(filenameNext).values().iterator();
            // A backed-up file whose name starts with the old package prefix is written to the
            // file under the current prefix. The iterator was taken from the original key before
            // this rename.
            if (filenameNext.startsWith(PackageNameChangeUtils.sOldHonorPackage)) {
                filenameNext = filenameNext.replace(PackageNameChangeUtils.sOldHonorPackage, "com.hihonor.");
            }
            SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance().getSharedPreferences(
                    filenameNext, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Map<String, Object> tempValueMap = new HashMap<String, Object>(8);
            // The values to keep are read before clear() empties the file.
            getValuesMayNotBeInNewSettings(sharedPreferences, tempValueMap);
            if (filenameNext.startsWith("added_widgets_sp_name")) {
                Logger.info("LauncherDataRecover ", "clear filename " + filenameNext);
            }
            // The clear is committed on its own before any value is put.
            editor.clear();
            editor.commit();
            recoverValuesInNewSettings(editor, tempValueMap);
            saveContentValuesToSharedPreferencesEditor(editor, iter);
            editor.commit();
        }
        settings.clear();
    }

    /**
     * Keys left out of the restore when the productivity dock is disabled; the list is empty when
     * it is enabled.
     */
    public static List<String> getNotSaveValuesLists() {
        List<String> ret = new ArrayList<String>(8);
        if (!Settings.isProductivityDockEnable()) {
            ret.add("SHOW_RECENT_CHECK_SHARE_PRE");
            ret.add("LAND_SHOW_COUNT_OF_RECENTS");
            ret.add("PORT_SHOW_COUNT_OF_RECENTS");
            ret.add("MAX_COUNT_OF_RECENTS");
            ret.add("RECENT_ICON_INFO");
        }

        return ret;
    }

    /**
     * Writes each buffered row with the putter that matches its type string. Numbers are parsed
     * from the stored text with DataProcessUtil, and a null string becomes "". Rows with an
     * unknown or missing type, or an excluded name, are skipped. The changes are staged only; the
     * caller commits them.
     */
    public static void saveContentValuesToSharedPreferencesEditor(SharedPreferences.Editor editor,
            Iterator<ContentValues> iter) {
        List<String> notSaveValues = getNotSaveValuesLists();
        while (iter.hasNext()) {
            ContentValues v = iter.next();
            String type = v.getAsString("type");
            String name = v.getAsString("name");
            String value = v.getAsString("value");

            if (notSaveValues.contains(name)) {
                continue;
            }

            if ("int".equals(type)) {
                editor.putInt(name, DataProcessUtil.string2Int(value));
            } else if ("boolean".equals(type)) {
                // Boolean.valueOf gives false for anything except a case-insensitive "true",
                // including null.
                editor.putBoolean(name, Boolean.valueOf(value));
            } else if ("long".equals(type)) {
                editor.putLong(name, DataProcessUtil.string2Long(value));
            } else if ("float".equals(type)) {
                editor.putFloat(name, DataProcessUtil.string2Float(value));
            } else if ("string".equals(type)) {
                value = null == value ? "" : value;
                editor.putString(name, value);
            }
        }
    }

    /**
     * Keeps LAUNCHER_ROTATE_CHECK_SHARE_PRE, and SHOW_RECENT_CHECK_SHARE_PRE when the productivity
     * dock is enabled, but only if the local file already has them. They are put back before the
     * backed-up rows, so a backed-up value for the same key still wins.
     */
    public static void getValuesMayNotBeInNewSettings(SharedPreferences sp, Map<String, Object> valueMap) {
        if (sp.contains("LAUNCHER_ROTATE_CHECK_SHARE_PRE")) {
            valueMap.put("LAUNCHER_ROTATE_CHECK_SHARE_PRE",
                    sp.getBoolean("LAUNCHER_ROTATE_CHECK_SHARE_PRE", true));
        }
        if (Settings.isProductivityDockEnable() && sp.contains("SHOW_RECENT_CHECK_SHARE_PRE")) {
            valueMap.put("SHOW_RECENT_CHECK_SHARE_PRE",
                    sp.getBoolean("SHOW_RECENT_CHECK_SHARE_PRE", Settings.getShowRecentCheckSharePre()));
        }
    }

    /**
     * Only Boolean values are written back; entries of any other type are ignored.
     */
    public static void recoverValuesInNewSettings(SharedPreferences.Editor editor, Map<String, Object> valueMap) {
        Iterator<Map.Entry<String, Object>> it = valueMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (boolean) entry.getValue());
            }
        }
    }

    /**
     * Add the local cell counts and screen counts of every launcher type to the settings list
     *
     * @param valueList settings list
     */
    public static void handleSpecialConfigs(List<ContentValues> valueList) {
        // Each launcher type adds its column and row counts under LOCAL_CELL_CNT and a
        // screen-count row under LAUNCHER_SETTINGS. That makes nine rows, placed ahead of the
        // parsed files.
        int[] uniHomeCellCnt = ScreenRecoverData.getCellCnt(1);
        valueList.add(getLocalCellInfo("cellCntX", uniHomeCellCnt[0]));
        valueList.add(getLocalCellInfo("cellCntY", uniHomeCellCnt[1]));
        int[] drawerCellCnt = ScreenRecoverData.getCellCnt(4);
        valueList.add(getLocalCellInfo("drawer_cellCntX", drawerCellCnt[0]));
        valueList.add(getLocalCellInfo("drawer_cellCntY", drawerCellCnt[1]));
        int[] newSimpleCellCnt = ScreenRecoverData.getCellCnt(5);
        valueList.add(getLocalCellInfo("simple_cellCntX", newSimpleCellCnt[0]));
        valueList.add(getLocalCellInfo("simple_cellCntY", newSimpleCellCnt[1]));
        valueList.add(getScreenCountValus(1, "DESKTOP_SCREENS_UNIHOME"));
        valueList.add(getScreenCountValus(4, "DESKTOP_SCREENS_DRAWER"));
        valueList.add(getScreenCountValus(5, "DESKTOP_SCREENS_NEWSIMPLE"));
    }

    /**
     * Takes the count from the LAUNCHER_SETTINGS preference. If that is 0, it counts the workspace
     * screen rows of that launcher type, and a query failure leaves 0. The result is clamped to
     * the range 0 to getMaxScreen(). Example: preference 0, 12 table rows and a maximum of 10 give
     * 10.
     */
    @SuppressLint("AvoidMax/Min")
    public static ContentValues getScreenCountValus(int launcherType, String name) {
        ContentValues values = new ContentValues();
        values.put("filename", "LAUNCHER_SETTINGS");
        values.put("type", "int");
        values.put("name", name);
        int screenCount = LauncherApplication.getActiveInstance()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE)
                .getInt(name, 0);
        Logger.info("LauncherDataRecover getScreenCountValus from SharedPreferences screenCount = " + screenCount);
        if (screenCount == 0) {
            Cursor cursor = null;
            try {
                cursor = LauncherApplication.getActiveInstance().getContentResolver()
                        .query(LauncherSettings.WorkspaceScreens.CONTENT_URI, new String[]{"COUNT(_id)"},
                                "launcherType = ?", new String[]{String.valueOf(launcherType)}, null);
                if (cursor != null && cursor.moveToNext()) {
                    screenCount = cursor.getInt(0);
                }
                Logger.info("LauncherDataRecover getScreenCountValus from DB screenCount = " + screenCount);
            } catch (Exception e) {
                Logger.err("LauncherDataRecover getScreenCountValus : query db error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        values.put("value", Math.max(Math.min(screenCount, GridPagedWorkspace.getMaxScreen()), 0));
        return values;
    }

    public static void setUriType(@UriType int uriType) {
        sUriType = uriType;
    }

    /**
     * Holds item types 0, 1, 6 and 7, and type 16 through the subclass. Validation checks that the
     * target is still launchable, and the class can fold a run of icons into a generated folder.
     */
    public static class IconRecoverData extends RecoverData {
        public IconRecoverData(ContentValues values) {
            super(values);
        }

        /**
         * Replaces this icon with a new folder at the same container, screen and cell. The folder
         * copies this icon's values and gets a fresh id and a generated title. This icon, put
         * first, and the given icons become its children, and the given list is modified. A null
         * or empty list gives null.
         */
        public FolderRecoverData makeNewFolder(List<IconRecoverData> iconData) {
            if (null == iconData || iconData.size() < 1) {
                Logger.err("LauncherDataRecover makeNewFolder error ");
                return null;
            }
            // The values are copied, so the folder's updateValues does not overwrite this icon's
            // row.
            ContentValues values = new ContentValues(this.values);

            FolderRecoverData newFolderData = new FolderRecoverData(values);
            newFolderData.parent = this.parent;
            this.parent = newFolderData;
            updateFolderValues(newFolderData);
            iconData.add(0, this);
            addIconsIntoNewFolder(newFolderData, iconData);
            return newFolderData;
        }

        /**
         * Each icon takes the new folder as its parent and container before being added, in list
         * order.
         */
        public void addIconsIntoNewFolder(FolderRecoverData newFolderData, List<IconRecoverData> iconData) {
            IconRecoverData data = null;
            int cnt = iconData.size();
            for (int i = 0; i < cnt; i++) {
                data = iconData.get(i);
                data.parent = newFolderData;
                updateIconForFolder(data, newFolderData.id);
                newFolderData.addChild(data);
            }
        }

        /**
         * Moves data into the folder with the given id: its container becomes that id, its screen
         * becomes 0, and the row is rewritten.
         */
        public void updateIconForFolder(RecoverData data, long newFolderId) {
            if (null == data) {
                return;
            }
            // The test reads the container of the icon this method is called on, not that of data.
            if (this.container < 0) {
                data.cellX = 0;
                data.cellY = 0;
            }
            data.container = (int) newFolderId;
            data.screen = 0;
            data.updateValues();
        }

        /**
         * The folder takes item type 2, an empty intent and this icon's position, and gets a
         * generated title and id.
         */
        public final void updateFolderValues(RecoverData recoverData) {
            if (null == recoverData) {
                return;
            }
            String title = getNewFolderName(null);
            recoverData.id = getNewDBId();
            recoverData.title = title;
            recoverData.intent = "";
            recoverData.container = this.container;
            recoverData.screen = this.screen;
            recoverData.cellX = this.cellX;
            recoverData.cellY = this.cellY;
            recoverData.itemType = 2;
            recoverData.updateValues();
        }

        /**
         * handle the case of changing classname of existing activity
         *
         * @param launchIntent Intent
         * @return true if the activity, or another launcher activity of its package, can be resolved
         */
        public final boolean isActivityExist(Intent launchIntent) {
            // Resolves a missing component from the intent first. If the exact activity no longer
            // resolves, any launcher activity of the same package that does resolve counts as
            // existing, which covers renamed activity classes. The result is false when the
            // package has no launcher activity that resolves.
            if (null == launchIntent) {
                return false;
            }
            PackageManager mPackageManager = LauncherApplication.getActiveInstance().getPackageManager();
            if (launchIntent.getComponent() == null) {
                ComponentName cn = Utilities.getComponentNameFromIntent(mPackageManager, launchIntent);
                if (cn == null) {
                    return false;
                }
                launchIntent.setComponent(cn);
            }

            Intent launchTmpIntent = launchIntent;
            // On Android 13 and later, a copy without the deep-shortcut category is resolved, so
            // the category does not block resolution.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (launchIntent.hasCategory("com.android.launcher3.DEEP_SHORTCUT")) {
                    launchTmpIntent = (Intent) launchIntent.clone();
                    launchTmpIntent.removeCategory("com.android.launcher3.DEEP_SHORTCUT");
                }
            }

            if (LauncherPackageManager.resolveActivity(launchTmpIntent, mPackageManager, 0) == null) {
                Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
                queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // launchIntent has a component by this point, set above if it was missing.
                queryIntent.setPackage(launchIntent.getComponent().getPackageName());
                List<ResolveInfo> list = LauncherPackageManager.queryIntentActivities(queryIntent,
                        mPackageManager, PackageManager.GET_META_DATA);
                if (list == null) {
                    return false;
                }
                for (ResolveInfo ri : list) {
                    if (ri != null && ri.activityInfo != null) {
                        // If no copy was made above, launchTmpIntent is launchIntent itself, so
                        // this also rewrites the caller's component class.
                        launchTmpIntent.setClassName(launchIntent.getComponent().getPackageName(),
                                ri.activityInfo.name);
                        if (LauncherPackageManager.resolveActivity(launchTmpIntent,
                                LauncherApplication.getActiveInstance().getPackageManager(), 0) != null) {
                            Logger.info("LauncherDataRecover ",
                                    " Activity changed. package name: " + launchIntent.getComponent().getPackageName());
                            return true;
                        }
                    }
                }
                Logger.info("LauncherDataRecover IconDataRecover validate failed intent = " + intent
                        + ",Activity is not exist");
                return false;
            }
            return true;
        }

        /**
         * Factory mode accepts every row. Type 6 rows with downloadAppType 2, 3 or 4 are kept, and
         * apart from these only types 0, 1 and 7 go on. A row with sdAppStatus 1 passes unchecked.
         * For the others the intent is parsed, package renames are applied and hidden icons are
         * rejected. Types 1 and 7 need an activity that resolves. Type 0 needs a known launcher
         * component or a package with one launcher activity, or it becomes a download placeholder
         * for a backed-up package.
         */
        @Override
        public boolean validateData() {
            if (RoPropConstant.IS_FACTORY_MODE) {
                return true;
            }
            if (this.itemType == 6) {
                Integer myDownloadAppType = values.getAsInteger("downloadAppType");
                if (myDownloadAppType == null) {
                    Logger.warn("LauncherDataRecover  validateData downloadAppType is null, values = "
                            + this.values);
                } else if (myDownloadAppType.intValue() == 3
                        || myDownloadAppType.intValue() == 2
                        || myDownloadAppType.intValue() == 4) {
                    Logger.info(
                            "LauncherDataRecover  validateData is pai and cloudbackup download item, do not remove");
                    return true;
                } else {
                    Logger.info("LauncherDataRecover validateData itemtype is not any download app type");
                }
            }
            // Type 6 rows with another or missing downloadAppType fall through to here and are
            // rejected.
            if (this.itemType != 1 && this.itemType != 7 && this.itemType != 0) {
                return false;
            }
            if (sdAppStatus == 1) {
                return true;
            }
            if (TextUtils.isEmpty(intent)) {
                Logger.info("IconRecoverData validate data intent is null");
                return false;
            }
            try {
                Intent launchIntent = Intent.parseUri(intent, 0);
                // The intent passes through PackageChangedUtil before its component is read.
                PackageChangedUtil.getInstance(LauncherProvider.getProviderContext())
                        .updateDatabaseIntentOnce(launchIntent);
                ComponentName component = launchIntent.getComponent();
                // updateComponentName also stores the rewritten intent in this row.
                component = updateComponentName(launchIntent, component);
                if (HiddenIconsManager.getInstance().isHiddenIcon(component, UserHandleCompat.myUserHandle())) {
                    return false;
                }
                if (itemType != 0) {
                    // Clone-app components are swapped for the real class and tagged with a title
                    // extra before the activity check.
                    if (component != null && CloneAppManager.getInstance().isCloneApp(component)) {
                        launchIntent.setComponent(CloneAppManager.replaceRealClassInComponent(component));
                        launchIntent.putExtra("clone_app_title_key", "clone_app_title");
                    }
                    // The launcher's own drawer activity is never restored as an icon.
                    if (component != null
                            && "com.hihonor.android.launcher".equals(component.getPackageName())
                            && "com.hihonor.android.launcher.drawer.DrawerActivity"
                            .equals(component.getClassName())) {
                        Logger.ii("LauncherDataRecover  remove drawer icon in data recover");
                        return false;
                    }

                    if (isActivityExist(launchIntent)) {
                        return true;
                    }
                    return false;
                }
                if (component == null) {
                    return false;
                }
                // Entries for com.android.stk are accepted without checking the app lists.
                if ("com.android.stk".equalsIgnoreCase(component.getPackageName())) {
                    return true;
                }
                // Accepted when the exact component is a known launcher activity, or when its
                // package has a single launcher activity. A different class name in that package
                // therefore still passes, while packages with several launcher activities need the
                // exact component.
                if (containComponent(component)
                        || (allIconLauncherApps.contains(component.getPackageName())
                        && !moreIconLauncherApps.contains(component.getPackageName()))) {
                    return true;
                }
                // A type 0 item whose app is missing but listed by HnCloudBackupDownloadModel
                // becomes a type 6 download placeholder. It gets downloadAppType 3, progress 0,
                // status 0, a localized title and, when available, the backup icon sized to the
                // current icon size. Its id is registered with the model.
                if (HnCloudBackupDownloadModel.isInCloudBackup(LauncherApplication.getActiveInstance())) {
                    String pkgName = component.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)
                            && HnCloudBackupDownloadModel.getAppsFromCloudbackup().containsKey(pkgName)) {
                        Logger.info("LauncherDataRecover  validateData is cloudbackup --  component : " + component
                                + "  intent : " + launchIntent);
                        values.put("itemType", 6);
                        values.put("downloadAppId", pkgName);
                        values.put("downloadAppType", 3);
                        values.put("downloadProgress", 0f);
                        values.put("downloadStatus", 0);
                        values.put("title", LauncherApplication.getActiveInstance()
                                .getResources().getString(R.string.app_to_download));
                        Bitmap bmp = HnCloudBackupDownloadModel.getDownloadIcon(
                                LauncherApplication.getActiveInstance(),
                                HnCloudBackupDownloadModel.getAppsFromCloudbackup().get(pkgName));
                        if (bmp != null && !bmp.isRecycled()) {
                            int iconSize = (int) CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                                    .getIconSize(true);
                            // The icon is scaled to a square of the computed icon size only when
                            // its width differs.
                            if (iconSize != bmp.getWidth()) {
                                Logger.info("LauncherDataRecover  validateData calculate width : "
                                        + iconSize + " real width : " + bmp.getWidth());
                                bmp = Utilities.createScaledIconBitmap(bmp, iconSize, iconSize);
                            }
                            byte[] icon = GraphicUtil.flattenBitmap(bmp);
                            if (icon != null) {
                                values.put("iconType", 3);
                                values.put("downloadIcon", icon);
                            }
                            bmp.recycle();
                            Logger.info("LauncherDataRecover  validateData " + pkgName + "  icon updated ");
                        }
                        HnCloudBackupDownloadModel.addDownloadAppInfo((int) id, pkgName);
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                Logger.err("LauncherDataRecover IconDataRecover validate failed intent = " + intent
                        + "exception is " + e.getMessage());
                return false;
            }
            Logger.info("LauncherDataRecover IconDataRecover validate failed intent = " + intent);
            return false;
        }

        @Override
        public void addToParent() {
            super.addToParent();
        }

        /**
         * An icon is removed from the screen only when no free area anywhere fits its span.
         */
        @Override
        public boolean isNeedRemoveInCurrentScreen(boolean[][] occupied, int cellX, int cellY) {
            return !findArea(occupied, cellX, cellY);
        }

        /**
         * Scans rows from the top and columns from the left for the first free cell where the span
         * fits. It records that cell but does not mark the grid, and it needs a ScreenRecoverData
         * parent.
         */
        public boolean findArea(boolean[][] occupied, int cellX, int cellY) {
            if (!(parent instanceof ScreenRecoverData)) {
                Logger.err("LauncherDataRecover ", "IconRecoverData.findArea, !(parent instanceof ScreenRecoverData)");
                return false;
            }
            ScreenRecoverData screen = (ScreenRecoverData) parent;
            int cellCntX = screen.getCellCntX();
            int cellCntY = screen.getCellCntY();
            for (int y = 0; y < cellCntY; y++) {
                for (int x = 0; x < cellCntX; x++) {
                    if (!occupied[y][x] && screen.createArea(occupied, x, y, this.spanX, this.spanY)) {
                        this.cellX = x;
                        this.cellY = y;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Holds multi-cell card entries of item types 10 and 15. Before Android 14, a type 10 card
     * narrower or shorter than 2 becomes a 1x1 type 2 folder and any larger one is set to 2x2, and
     * the row is updated to match.
     */
    public static class CardFolderFormRecoverData extends BaseFolderRecoverData {
        public CardFolderFormRecoverData(ContentValues values) {
            super(values);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE && itemType == 10) {
                if (this.spanX < 2 || this.spanY < 2) {
                    this.spanX = 1;
                    this.spanY = 1;
                    this.itemType = 2;
                } else {
                    this.spanX = 2;
                    this.spanY = 2;
                }
                values.put("spanX", this.spanX);
                values.put("spanY", this.spanY);
                values.put("itemType", this.itemType);
            }
            // spanXY is set here because parseValues always resets it to 1.
            this.spanXY = this.spanX * this.spanY;
        }

        /**
         * Spans below 1 are rejected. A 1x1 card turns into a folder: type 2 without an appId,
         * type 3 with one. Larger cards must match the allowed list for the device kind. For type
         * 10 during a CHANGE_CELLS restore, the width may first be adjusted and is then checked
         * again. Example: on a phone a 4x2 type 10 passes and a 3x3 fails.
         */
        @Override
        public boolean validateData() {
            if (spanX < 1 || spanY < 1) {
                return false;
            }
            if (spanX < 2 && spanY < 2) {
                itemType = TextUtils.isEmpty(values.getAsString("appId")) ? 2 : 3;
                updateValues();
                return true;
            }
            // Types other than 10 and 15 always fail this check.
            if (!isSpansValid()) {
                return false;
            }
            if (itemType == 10 && LauncherDataRecover.sUriType == UriType.CHANGE_CELLS) {
                changeSpanXIfNeeded();
                if (!isSpansValid()) {
                    return false;
                }
            }
            updateValues();
            return true;
        }

        @Override
        public boolean isNeedRemoveInCurrentScreen(boolean[][] occupied, int cellX, int cellY) {
            return !findArea(occupied, cellX, cellY);
        }

        /**
         * Marks the card's whole span at its current cell; the caller has already checked that the
         * span fits.
         */
        @Override
        public void updatePosition(boolean[][] occupied) {
            for (int i = cellY; i < spanY + cellY; i++) {
                Arrays.fill(occupied[i], cellX, cellX + spanX, true);
            }
            updateValues();
        }

        /**
         * Clamps the span to the parent grid, then moves the card left or up so it ends inside the
         * grid. Example: in a 4x4 grid, a 2x2 card at cellX 3 moves to cellX 2.
         */
        @Override
        public void resolveData() {
            int maxX = parent.getCellCntX();
            int maxY = parent.getCellCntY();
            if (spanX > parent.getCellCntX()) {
                spanX = parent.getCellCntX();
            }
            if (spanY > parent.getCellCntY()) {
                spanY = parent.getCellCntY();
            }
            spanXY = spanX * spanY;
            if (cellX + spanX > maxX) {
                cellX = Math.max(maxX - spanX, 0);
            }
            if (cellY + spanY > maxY) {
                cellY = Math.max(maxY - spanY, 0);
            }
            updateValues();
        }

        /**
         * Tablets cap the width at 4. On phones, a card wider than 3 takes the full local column
         * count when that count is above 2. Example: 4 columns turn spanX 5 into 4.
         */
        public final void changeSpanXIfNeeded() {
            if (RoPropConstant.IS_TABLET) {
                if (spanX > 4) {
                    spanX = 4;
                }
            } else {
                int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getCellNumX();
                if (spanX > 3 && cellNumX > 2) {
                    spanX = cellNumX;
                }
            }
        }

        /**
         * The allowed-span table is chosen by item type and by RoPropConstant.IS_TABLET.
         */
        public final boolean isSpansValid() {
            if (itemType == 10) {
                if (RoPropConstant.IS_TABLET) {
                    return isCardFolderSpansValid4Pad();
                }
                return isCardFolderSpansValid4Phone();
            } else if (itemType == 15) {
                if (RoPropConstant.IS_TABLET) {
                    return isShortcutCardSpansValid4Pad();
                }
                return isShortcutCardSpansValid4Phone();
            }
            return false;
        }

        public final boolean isCardFolderSpansValid4Phone() {
            return (spanX == 2 && spanY == 1)
                    || (spanX == 1 && spanY == 2)
                    || (spanX == 2 && spanY == 2)
                    || (spanX == 4 && spanY == 2)
                    || (spanX == 4 && spanY == 1)
                    || (spanX == 1 && spanY == 4)
                    || (spanX == 2 && spanY == 4)
                    || (spanX == 5 && spanY == 1)
                    || (spanX == 5 && spanY == 2)
                    || (spanX == 3 && spanY == 1)
                    || (spanX == 1 && spanY == 3)
                    || (spanX == 2 && spanY == 3)
                    || (spanX == 3 && spanY == 2);
        }

        public final boolean isCardFolderSpansValid4Pad() {
            return (spanX == 2 && spanY == 1)
                    || (spanX == 1 && spanY == 2)
                    || (spanX == 2 && spanY == 2)
                    || (spanX == 3 && spanY == 1)
                    || (spanX == 1 && spanY == 3)
                    || (spanX == 3 && spanY == 2)
                    || (spanX == 2 && spanY == 3)
                    || (spanX == 4 && spanY == 1)
                    || (spanX == 1 && spanY == 4)
                    || (spanX == 4 && spanY == 2)
                    || (spanX == 2 && spanY == 4);
        }

        public final boolean isShortcutCardSpansValid4Phone() {
            return (spanX == 2 && spanY == 1)
                    || (spanX == 1 && spanY == 2)
                    || (spanX == 2 && spanY == 2)
                    || (spanX == 3 && spanY == 1)
                    || (spanX == 4 && spanY == 1);
        }

        public final boolean isShortcutCardSpansValid4Pad() {
            return (spanX == 2 && spanY == 1)
                    || (spanX == 1 && spanY == 2)
                    || (spanX == 2 && spanY == 2)
                    || (spanX == 3 && spanY == 1);
        }

        /**
         * First tries the given row, moving left from cellX down to 0, then scans the whole screen
         * from the top-left corner. Callers pass cellX 0 for cards, so the first loop then tries
         * only column 0.
         */
        public boolean findArea(boolean[][] occupied, int cellX, int cellY) {
            if (!(parent instanceof ScreenRecoverData)) {
                Logger.err("LauncherDataRecover ",
                        "CardFolderFormRecoverData.findArea, !(parent instanceof ScreenRecoverData)");
                return false;
            }
            ScreenRecoverData screen = (ScreenRecoverData) parent;
            int cellCntX = screen.getCellCntX();
            int cellCntY = screen.getCellCntY();
            for (int x = cellX; x >= 0; x--) {
                if (!occupied[cellY][x] && screen.createArea(occupied, x, cellY, this.spanX, this.spanY)) {
                    this.cellX = x;
                    this.cellY = cellY;
                    return true;
                }
            }
            for (int y = 0; y < cellCntY; y++) {
                for (int x = 0; x < cellCntX; x++) {
                    if (!occupied[y][x] && screen.createArea(occupied, x, y, this.spanX, this.spanY)) {
                        this.cellX = x;
                        this.cellY = y;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Holds type 14 widget stacks on the desktop. Widget rows whose container is a stack id attach
     * to that stack, or wait in sWidgetDataInManualStack until the stack row arrives.
     */
    public static class ManualStackRecoverData extends RecoverData {
        /**
         * The number of widgets a stack keeps; the rest move to sibling stacks.
         */
        public static int sCardMaxCountInManualStack = 10;

        public static SparseArray<ManualStackRecoverData> sManualStackDataList =
                new SparseArray<ManualStackRecoverData>(8);
        public static SparseArray<List<WidgetRecoverData>> sWidgetDataInManualStack =
                new SparseArray<List<WidgetRecoverData>>(8);

        public ComponentName mComponentName;
        public List<WidgetRecoverData> children = new ArrayList<WidgetRecoverData>();
        public WidgetRecoverData mReplaceWidget;
        /**
         * Outcome of resolveData, read by ScreenRecoverData.preHandleData: 0 unchanged, 1 siblings
         * created, 2 empty, 3 replaced by its only widget.
         */
        public int mResult = 0;
        public List<ManualStackRecoverData> mSiblingManualStacks = new ArrayList<>(8);

        public ManualStackRecoverData(ContentValues values) {
            super(values);
        }

        @Override
        public boolean validateData() {
            if (isNotManualStack()) {
                return false;
            }
            return validateManualStackData();
        }

        /**
         * Accepts only type 14 in container -100. An empty intent is accepted as it is; otherwise
         * the intent must parse, package renames are applied and the component is stored. On
         * phones the width rule below applies in both cases.
         */
        public boolean validateManualStackData() {
            if (isNotManualStack()) {
                return false;
            }
            if (TextUtils.isEmpty(intent)) {
                Logger.info("LauncherDataRecover ", "validateManualStackData, Manual Stack data intent is null");
                changeSpanXIfNeeded();
                return true;
            }
            try {
                Intent launchIntent = Intent.parseUri(this.intent, 0);
                if (launchIntent == null) {
                    Logger.err("LauncherDataRecover ", "validateManualStackData, validate failed, intent is null");
                    return false;
                }
                PackageChangedUtil
                        .getInstance(LauncherProvider.getProviderContext())
                        .updateDatabaseIntent(launchIntent);
                ComponentName component = launchIntent.getComponent();
                component = updateComponentName(launchIntent, component);
                changeSpanXIfNeeded();
                mComponentName = component;
                return true;
            } catch (URISyntaxException e) {
                Logger.err("LauncherDataRecover ", "validateManualStackData, validate failed intent = "
                        + intent + ", exception is " + e.getMessage());
                return false;
            }
        }

        /**
         * Applies on phones only: when there are more than 2 local columns, a width above 2
         * becomes the column count. Example: with 4 columns, spanX 3 becomes 4.
         */
        public void changeSpanXIfNeeded() {
            if (RoPropConstant.IS_TABLET) {
                return;
            }
            LauncherApplication launcher = LauncherApplication.getActiveInstance();
            if (launcher == null) {
                Logger.err("LauncherDataRecover ",
                        "ManualStackRecoverData.changeSpanXIfNeeded, activeInstance is null");
                return;
            }
            int cellNumX = CellNumCalculator.getInstance(launcher).getCellNumX();
            if (spanX > 2 && cellNumX > 2) {
                spanX = cellNumX;
                updateValues();
            }
        }

        /**
         * Only widgets are accepted, and a widget already in the stack is not added again.
         */
        @Override
        public void addChild(RecoverData child) {
            if (child instanceof WidgetRecoverData) {
                WidgetRecoverData widgetData = (WidgetRecoverData) child;
                if (!children.contains(widgetData)) {
                    children.add(widgetData);
                }
            }
        }

        /**
         * Logs why a row is rejected: its type is not 14, or its container is not -100.
         */
        public final boolean isNotManualStack() {
            if (itemType != 14) {
                Logger.err("LauncherDataRecover ",
                        "ManualStackRecoverData.isNotManualStack, itemType isn't MANUAL_STACK");
                return true;
            }
            if (container != -100) {
                Logger.err("LauncherDataRecover ",
                        "ManualStackRecoverData.isNotManualStack, container isn't DESKTOP");
                return true;
            }

            return false;
        }

        /**
         * Called from addToParent after the stack joins its screen. It registers the stack so
         * later widget rows find it, records its title and adopts widgets that arrived earlier.
         */
        @Override
        public void updateRecoverDataList() {
            addManualStackRecoverData(this);
            addManualStackName(this.title);
            addChildInManualStack();
        }

        /**
         * The first stack registered for an id is kept.
         */
        public final void addManualStackRecoverData(ManualStackRecoverData recoverData) {
            if (recoverData == null) {
                Logger.err("LauncherDataRecover ", "addManualStackRecoverData, data is null");
                return;
            }
            int manualStackId = (int) recoverData.id;
            if (sManualStackDataList.get(manualStackId) == null) {
                sManualStackDataList.put(manualStackId, recoverData);
            }
        }

        /**
         * Moves the waiting widgets into this stack, recomputing their order against the stack,
         * then empties the waiting list so they are not adopted twice.
         */
        public void addChildInManualStack() {
            List<WidgetRecoverData> widgets = getWidgetsInManualStackAt((int) id);
            if (CollectionUtil.isListEmpty(widgets)) {
                return;
            }

            for (WidgetRecoverData widget : widgets) {
                widget.parent = this;
                widget.refreshOrderFactor();
            }
            children.addAll(widgets);
            widgets.clear();
        }

        public static ManualStackRecoverData getManualStackRecoverData(int id) {
            return sManualStackDataList.get(id);
        }

        public static List<WidgetRecoverData> getWidgetsInManualStackAt(int manualStackId) {
            return sWidgetDataInManualStack.get(manualStackId);
        }

        public static void resetManualStackStaticData() {
            sManualStackDataList.clear();
            sWidgetDataInManualStack.clear();
        }

        /**
         * Parks a widget under its container id until the stack with that id is registered.
         */
        public static void addWidgetDataInManualStack(RecoverData recoverData) {
            if (recoverData instanceof WidgetRecoverData) {
                WidgetRecoverData widgetData = (WidgetRecoverData) recoverData;

                int manualStackId = widgetData.container;
                List<WidgetRecoverData> widgetDataInManualStack =
                        sWidgetDataInManualStack.get(manualStackId);

                if (widgetDataInManualStack == null) {
                    widgetDataInManualStack = new ArrayList<WidgetRecoverData>(8);
                    widgetDataInManualStack.add(widgetData);
                    sWidgetDataInManualStack.put(manualStackId, widgetDataInManualStack);
                } else if (!widgetDataInManualStack.contains(widgetData)) {
                    widgetDataInManualStack.add(widgetData);
                }
            }
        }

        /**
         * Clamps size and position to the screen and marks an empty stack as result 2. Otherwise
         * it sorts the widgets and splits off extras. A stack left with one widget is replaced by
         * it only outside change-cells and call recovering.
         */
        @Override
        public void resolveData() {
            correctLocationAndSizeInfo();

            if (children.isEmpty()) {
                mResult = 2;
                return;
            }

            sortChildren();
            makeSiblingManualStacks();
            if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                replaceByWidget();
            }
        }

        public final void correctLocationAndSizeInfo() {
            int maxX = parent.getCellCntX();
            int maxY = parent.getCellCntY();
            if (spanX > maxX) {
                spanX = maxX;
            }
            if (spanY > maxY) {
                spanY = maxY;
            }
            spanXY = spanX * spanY;
            if (cellX + spanX > maxX) {
                cellX = Math.max((maxX - spanX), 0);
            }
            if (cellY + spanY > maxY) {
                cellY = Math.max((maxY - spanY), 0);
            }
            updateValues();
        }

        /**
         * Extras beyond the limit move in blocks of up to the limit into new stacks copied from
         * this one with fresh ids. A block of one widget is placed directly on the parent under
         * the new id; larger blocks become sibling stacks (result 1) and are resolved in turn.
         * Example: limit 10 and 23 widgets give 13 extras, split into blocks of 10 and 3.
         */
        public void makeSiblingManualStacks() {
            int childSize = children.size();
            int scatterNum = childSize - sCardMaxCountInManualStack;
            if (scatterNum > 0) {
                mSiblingManualStacks.clear();
                int siblingCount = (int) Math.ceil(((double) scatterNum)
                        / sCardMaxCountInManualStack);

                for (int i = 0; i < siblingCount; i++) {
                    ContentValues values = new ContentValues(this.values);
                    int id = getNewDBId();
                    values.put("_id", id);
                    ManualStackRecoverData sibling = new ManualStackRecoverData(values);
                    WidgetRecoverData child = null;
                    int index = sCardMaxCountInManualStack * (i + 1);
                    int count = 0;

                    while (index < childSize && count < sCardMaxCountInManualStack) {
                        // Removing at the limit index each time keeps the first widgets in place
                        // while the extras shift down into that slot.
                        child = children.remove(sCardMaxCountInManualStack);
                        child.parent = sibling;
                        child.updateWidgetForManualStack(child, id);
                        sibling.addChild(child);
                        count++;
                        index++;
                    }

                    if (sibling.children.size() == 1) {
                        sibling.parent = parent;
                        sibling.replaceByWidget();

                        // The single widget takes the sibling's generated id, and its position is
                        // copied from this stack.
                        WidgetRecoverData tmpWidgetData = sibling.mReplaceWidget;
                        tmpWidgetData.id = sibling.id;
                        tmpWidgetData.updateValues();

                        parent.addChild(sibling.mReplaceWidget);
                    } else {
                        mResult = 1;
                        mSiblingManualStacks.add(sibling);
                    }
                }

                int siblingsCount = mSiblingManualStacks.size();
                for (int i = 0; i < siblingsCount; i++) {
                    // Siblings take this stack's parent, so their order and clamping use the
                    // screen grid; preHandleData then adds them to the screen.
                    mSiblingManualStacks.get(i).parent = parent;
                    mSiblingManualStacks.get(i).refreshOrderFactor();
                    mSiblingManualStacks.get(i).resolveData();
                }
            }
        }

        public void sortChildren() {
            if (children.size() > 1) {
                children.sort(dataComparator);
            }
        }

        /**
         * A stack with exactly one widget hands its container, cell, screen and parent to that
         * widget and records it as the replacement (result 3); preHandleData then swaps the two on
         * the screen.
         */
        public final void replaceByWidget() {
            if (children.size() != 1) {
                return;
            }
            WidgetRecoverData child = children.get(0);
            child.container = this.container;
            child.cellX = this.cellX;
            child.cellY = this.cellY;
            child.screen = this.screen;
            child.parent = this.parent;
            child.updateValues();
            mResult = 3;
            mReplaceWidget = child;
        }

        @Override
        public boolean isNeedRemoveInCurrentScreen(boolean[][] occupied, int cellX, int cellY) {
            return !findArea(occupied, cellX, cellY);
        }

        /**
         * Marks the stack's whole span at its current cell and rewrites the row.
         */
        @Override
        public void updatePosition(boolean[][] occupied) {
            for (int i = cellY; i < spanY + cellY; i++) {
                Arrays.fill(occupied[i], cellX, cellX + spanX, true);
            }
            updateValues();
        }

        /**
         * Same search as for card folders: first leftwards along the given row, then the whole
         * screen from the top-left corner.
         */
        public boolean findArea(boolean[][] occupied, int cellX, int cellY) {
            if (!(parent instanceof ScreenRecoverData)) {
                Logger.err("LauncherDataRecover ",
                        "ManualStackRecoverData.findArea, !(parent instanceof ScreenRecoverData)");
                return false;
            }
            ScreenRecoverData screen = (ScreenRecoverData) parent;
            int cellCntX = screen.getCellCntX();
            int cellCntY = screen.getCellCntY();
            for (int x = cellX; x >= 0; x--) {
                if (!occupied[cellY][x] && screen.createArea(occupied, x, cellY, this.spanX, this.spanY)) {
                    this.cellX = x;
                    this.cellY = cellY;
                    return true;
                }
            }
            for (int y = 0; y < cellCntY; y++) {
                for (int x = 0; x < cellCntX; x++) {
                    if (!occupied[y][x] && screen.createArea(occupied, x, y, this.spanX, this.spanY)) {
                        this.cellX = x;
                        this.cellY = y;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Type 16 combination shortcut whose two app intents travel as extras of the outer intent. It
     * is valid only when RoPropConstant.IS_HW_MULTIWINDOW_SUPPORTED is set, and an invalid row is
     * also deleted from the provider database by id.
     */
    public static class CombinationRecoverData extends IconRecoverData {
        public CombinationRecoverData(ContentValues values) {
            super(values);
        }

        @Override
        public boolean validateData() {
            if (RoPropConstant.IS_HW_MULTIWINDOW_SUPPORTED && this.itemType == 16) {
                handlePackageTranslate();
                boolean isValid = isCombShortcutValid();
                if (!isValid) {
                    ModelWriter.deleteItemByIdFromDataBase(LauncherProvider.getProviderContext(), (int) id);
                }
                return isValid;
            }
            return false;
        }

        /**
         * Updates both stage intents for renamed packages. If either changed, the stage package
         * names follow the new components, and the outer component becomes "pkgA-pkgB" with class
         * "clsA-clsB". Example: primary package a renamed to a2 with secondary b unchanged gives
         * package a2-b. A parse failure or a missing inner intent only logs.
         */
        public final void handlePackageTranslate() {
            try {
                Intent launchIntent = Intent.parseUri(this.intent, 0);
                ComponentName component = launchIntent.getComponent();
                Context mContext = LauncherProvider.getProviderContext();
                String primName = IntentDataUtils.getIntentStringExtra(launchIntent,
                        "MainStagePackageName", "oversea");
                String secName = IntentDataUtils.getIntentStringExtra(launchIntent,
                        "SideStagePackageName", "oversea");
                String priIntentStr = IntentDataUtils.getIntentStringExtra(launchIntent,
                        "key_primary_intent", "oversea");
                String secIntentStr = IntentDataUtils.getIntentStringExtra(launchIntent,
                        "key_second_intent", "oversea");
                Intent priIntent = IntentDataUtils.parseUri(priIntentStr, 0).orElse(null);
                Intent secIntent = IntentDataUtils.parseUri(secIntentStr, 0).orElse(null);
                if (priIntent != null && secIntent != null) {
                    boolean isPriChanged = PackageChangedUtil.getInstance(mContext)
                            .updateDatabaseIntent(priIntent);
                    boolean isSecChanged = PackageChangedUtil.getInstance(mContext)
                            .updateDatabaseIntent(secIntent);
                    if (isPriChanged && priIntent.getComponent() != null) {
                        primName = priIntent.getComponent().getPackageName();
                    }
                    if (isSecChanged && secIntent.getComponent() != null) {
                        secName = secIntent.getComponent().getPackageName();
                    }
                    if (component != null && (isPriChanged || isSecChanged)) {
                        String newPkg = primName + "-" + secName;
                        String newClz = priIntent.getComponent().getClassName()
                                + "-" + secIntent.getComponent().getClassName();
                        component = new ComponentName(newPkg, newClz);
                    }
                    launchIntent.putExtra("MainStagePackageName", primName)
                            .putExtra("SideStagePackageName", secName)
                            .putExtra("key_primary_intent", priIntent.toUri(0))
                            .putExtra("key_second_intent", secIntent.toUri(0))
                            .setComponent(component);
                    this.intent = launchIntent.toUri(0);
                    updateValues();
                } else {
                    Logger.info("LauncherDataRecover ", "handle package translate fail:priIntent="
                            + priIntent + ";secIntent=" + secIntent);
                }
            } catch (URISyntaxException e) {
                Logger.err("LauncherDataRecover ", "handlePackageTranslate parse exception");
            }
        }

        /**
         * Valid when both packages are installed and not hidden and both stage intents resolve for
         * their users. A repeated combination is logged but still accepted.
         */
        public final boolean isCombShortcutValid() {
            try {
                Intent launchIntent = Intent.parseUri(this.intent, 0);
                Logger.info("LauncherDataRecover ", String.format(Locale.ENGLISH,
                        "isCombShortcutValid launcherType:%d, combIntent:%s",
                        LauncherDataRecover.getLauncherType(), launchIntent.toUri(0)));
                if (!isPackageValid(launchIntent)) {
                    Logger.warn("LauncherDataRecover ", "isCombShortcutValid package invalid");
                    return false;
                }
                if (!isActivityValid(launchIntent)) {
                    Logger.warn("LauncherDataRecover", "isCombShortcutValid activity invalid");
                    return false;
                }
                if (isExistCombination(launchIntent)) {
                    Logger.warn("LauncherDataRecover ",
                            "isPackageValid isExist combination:" + true);
                }
                return true;
            } catch (URISyntaxException e) {
                Logger.err("LauncherDataRecover", "isCombShortcutValid parse exception");
                return false;
            }
        }

        /**
         * An empty stage package name fails, and so does a hidden one.
         */
        public final boolean isPackageValid(Intent intent) {
            String prim = IntentDataUtils.getIntentStringExtra(intent, "MainStagePackageName", "oversea");
            String second = IntentDataUtils.getIntentStringExtra(intent, "SideStagePackageName", "oversea");
            if (TextUtils.isEmpty(prim) || TextUtils.isEmpty(second)) {
                return false;
            }

            Context ctx = LauncherProvider.getProviderContext();
            boolean finalPrim = PackageManagerHelper.isApkInstalled(ctx, prim);
            boolean finalSec = PackageManagerHelper.isApkInstalled(ctx, second);
            if (finalPrim && finalSec) {
                return !HiddenIconsManager.getInstance().isHiddenIcon(prim)
                        && !HiddenIconsManager.getInstance().isHiddenIcon(second);
            } else {
                Logger.warn("LauncherDataRecover ", String.format(Locale.ENGLISH,
                        "isPackageValid isPrimExist:%b, isSecExist:%s", finalPrim, finalSec));
                return false;
            }
        }

        /**
         * Each stage intent is resolved for the user id stored with it (0 when absent), looked up
         * through UserInfoCache.
         */
        public final boolean isActivityValid(Intent intent) {
            Context ctx = LauncherProvider.getProviderContext();
            String pr = IntentDataUtils.getIntentStringExtra(intent, "key_primary_intent", "oversea");
            int prUser = IntentDataUtils.getIntentIntExtra(intent, "MainStageUserId", 0);
            Optional<Intent> finalPr = IntentDataUtils.parseUri(pr, 0);
            UserHandleCompat prH = UserHandleCompat
                    .fromUser(UserInfoCache.getInstance().getUserHandle(prUser));
            Intent dstPr = finalPr.orElse(null);
            if (dstPr == null) {
                Logger.warn("LauncherDataRecover ", "isActivityValid prim intent null");
                return false;
            }
            if (LauncherAppsCompat.getInstance(ctx).resolveActivity(dstPr, prH) == null) {
                Logger.warn("LauncherDataRecover ", "isActivityValid prim activity null");
                return false;
            }

            String sd = IntentDataUtils.getIntentStringExtra(intent, "key_second_intent", "oversea");
            int sdUser = IntentDataUtils.getIntentIntExtra(intent, "SideStageUserId", 0);
            Optional<Intent> finalSd = IntentDataUtils.parseUri(sd, 0);
            UserHandleCompat sdH = UserHandleCompat
                    .fromUser(UserInfoCache.getInstance().getUserHandle(sdUser));
            Intent dstSd = finalSd.orElse(null);
            if (dstSd == null) {
                Logger.warn("LauncherDataRecover ", "isActivityValid prim intent null");
                return false;
            }
            return LauncherAppsCompat.getInstance(ctx).resolveActivity(dstSd, sdH) != null;
        }

        public final boolean isExistCombination(Intent intent) {
            return CombinationShortcutUtils.isRepeatCombinationShortcut(new CombinationShortcutInfo(intent));
        }
    }

    public static class FolderRecoverData extends BaseFolderRecoverData {
        public FolderRecoverData(ContentValues values) {
            super(values);
        }
    }

    /**
     * Folders, and card folders through the subclass, whose icons may arrive before or after the
     * folder row. Icons that arrive first are parked in iconDataInFolder under the folder id, and
     * folderDatas lets later icons find their folder.
     */
    public static class BaseFolderRecoverData extends RecoverData {
        public static SparseArray<List<IconRecoverData>> iconDataInFolder = new SparseArray<List<IconRecoverData>>(8);
        public static SparseArray<BaseFolderRecoverData> folderDatas = new SparseArray<BaseFolderRecoverData>(8);

        public IconRecoverData replaceFolderIcon;
        public List<IconRecoverData> children = new ArrayList<IconRecoverData>();
        public List<BaseFolderRecoverData> sliblings = new ArrayList<>(8);
        /**
         * Set in initStaticData; the number of icons one folder keeps before extras go to
         * siblings.
         */
        public static int maxItemsCnt;
        /**
         * Outcome of resolveData, read by preHandleData: 0 unchanged, 1 siblings created, 2 empty,
         * 3 replaced by its only icon.
         */
        public int result = 0;

        /**
         * Folder grid size from the device resource; it bounds icon placement inside the folder
         * and their order factor.
         */
        public int cellCntX;
        public int cellCntY;

        public BaseFolderRecoverData(ContentValues values) {
            super(values);
            LauncherApplication application = LauncherApplication.getActiveInstance();
            cellCntX = DeviceResourceManager.getDeviceResource(application).getFolderCellMaxX();
            cellCntY = DeviceResourceManager.getDeviceResource(application).getFolderCellMaxY();
        }

        public static List<IconRecoverData> getDatasInFolderAt(int id) {
            return iconDataInFolder.get(id);
        }

        /**
         * Only icons are parked; items of any other kind are ignored.
         */
        public static void addIconDataInFolder(RecoverData recoverData) {
            if (recoverData instanceof IconRecoverData) {
                IconRecoverData data = (IconRecoverData) recoverData;
                int folderId = recoverData.container;
                List<IconRecoverData> iconDataInFolderAt = iconDataInFolder.get(folderId);
                if (iconDataInFolderAt == null) {
                    iconDataInFolderAt = new ArrayList<IconRecoverData>(8);
                    iconDataInFolderAt.add(data);
                    iconDataInFolder.put(folderId, iconDataInFolderAt);
                } else {
                    iconDataInFolderAt.add(data);
                }
            }
        }

        public static BaseFolderRecoverData getFolderRecoverData(int id) {
            return folderDatas.get(id);
        }

        /**
         * The first folder registered for an id is kept.
         */
        public static void addFolderRecoverData(BaseFolderRecoverData folderRecoverData) {
            if (folderDatas.get((int) folderRecoverData.id) == null) {
                folderDatas.put((int) folderRecoverData.id, folderRecoverData);
            }
        }

        public static void resetFolderStaticData() {
            iconDataInFolder.clear();
            folderDatas.clear();
        }

        /**
         * Delegates to RecoverData, which keeps identity equality from Object.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public int getCellCntX() {
            return cellCntX;
        }

        @Override
        public int getCellCntY() {
            return cellCntY;
        }

        /**
         * Folders always pass; an empty folder is handled in resolveData.
         */
        @Override
        public boolean validateData() {
            return true;
        }

        /**
         * An empty folder is marked result 2. Otherwise its icons are sorted, the extras are split
         * off, and outside change-cells and call recovering a folder with one icon is replaced by
         * that icon.
         */
        @Override
        public void resolveData() {
            if (children.isEmpty()) {
                result = 2;
                return;
            }
            sortChildren();
            makeSiblingFolders();
            if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                replaceByIcon();
            }
        }

        /**
         * Works like the stack split, with maxItemsCnt icons per folder, and siblings also get
         * titles generated from this folder's title. Example: maxItemsCnt 16 and 35 icons give 19
         * extras, split into blocks of 16 and 3.
         */
        public final void makeSiblingFolders() {
            int cnt = children.size();
            int scatterNum = cnt - maxItemsCnt;
            if (scatterNum > 0) {
                sliblings.clear();
                int siblingCnt = (int) Math.ceil(((double) scatterNum) / maxItemsCnt);
                for (int i = 0; i < siblingCnt; i++) {
                    ContentValues values = new ContentValues(this.values);
                    int id = getNewDBId();
                    // Example: title "Games" gives "Games2"; a null title or one with
                    // folder_title= gives the next folder_title= number.
                    String title = getNewFolderName(this.title);
                    values.put("_id", id);
                    values.put("title", title);
                    BaseFolderRecoverData sibling = new FolderRecoverData(values);
                    IconRecoverData data = null;
                    int s = maxItemsCnt * (i + 1);
                    int j = 0;
                    while (s < cnt && j < maxItemsCnt) {
                        // Removing at index maxItemsCnt each time keeps the first icons and pulls
                        // the extras in order.
                        data = children.remove(maxItemsCnt);
                        data.parent = sibling;
                        data.updateIconForFolder(data, id);
                        sibling.addChild(data);
                        j++;
                        s++;
                    }
                    // A block of one icon is placed on the parent under the new folder id instead
                    // of becoming a one-icon folder.
                    if (sibling.children.size() == 1) {
                        sibling.parent = this.parent;
                        sibling.replaceByIcon();

                        IconRecoverData tmpData = sibling.replaceFolderIcon;
                        tmpData.id = sibling.id;
                        tmpData.updateValues();

                        this.parent.addChild(sibling.replaceFolderIcon);
                    } else {
                        result = 1;
                        sliblings.add(sibling);
                    }
                }
                int siblingsNum = sliblings.size();
                for (int i = 0; i < siblingsNum; i++) {
                    sliblings.get(i).parent = this.parent;
                    sliblings.get(i).refreshOrderFactor();
                    sliblings.get(i).resolveData();
                }
            }
        }

        @Override
        public void addToParent() {
            super.addToParent();
        }

        /**
         * A folder with exactly one icon hands its container, cell, screen and parent to that icon
         * and records it as the replacement (result 3).
         */
        public final void replaceByIcon() {
            if (children.size() != 1) {
                return;
            }
            IconRecoverData data = children.get(0);
            data.container = this.container;
            data.cellX = this.cellX;
            data.cellY = this.cellY;
            data.screen = this.screen;
            data.parent = this.parent;
            data.updateValues();
            result = 3;
            replaceFolderIcon = data;
        }

        /**
         * Places the icons in sorted order on a fresh folder grid, each taking the first free cell
         * in reading order.
         */
        public void mapDataToCellLayout() {
            boolean[][] occupied = new boolean[cellCntY][cellCntX];
            sortChildren();
            int cnt = children.size();
            for (int i = 0; i < cnt; i++) {
                children.get(i).updatePosition(occupied);
            }
        }

        public void sortChildren() {
            if (children.size() > 1) {
                Collections.sort(children, dataComparator);
            }
        }

        /**
         * Adopts icons parked before this folder was registered and empties the parked list.
         */
        @SuppressLint("PreferForInList")
        public void addChildInFolder() {
            List<IconRecoverData> iconDataInFolderAt = getDatasInFolderAt((int) id);
            if (null == iconDataInFolderAt) {
                return;
            }
            for (IconRecoverData data : iconDataInFolderAt) {
                data.parent = this;
                data.refreshOrderFactor();
            }
            children.addAll(iconDataInFolderAt);
            iconDataInFolderAt.clear();
        }

        @Override
        public void addChild(RecoverData child) {
            if (child instanceof IconRecoverData) {
                IconRecoverData data = (IconRecoverData) child;
                children.add(data);
            }
        }

        /**
         * The folder registers itself before adopting icons, so icons added later go straight to
         * it.
         */
        @Override
        public void updateRecoverDataList() {
            addFolderRecoverData(this);
            addFolderName(this.title);
            addChildInFolder();
        }

        /**
         * Searches from the top-left corner for a free cell where the folder's span fits, and
         * records that cell.
         */
        public boolean findArea(boolean[][] occupied) {
            if (!(parent instanceof ScreenRecoverData)) {
                Logger.err("LauncherDataRecover ",
                        "BaseFolderRecoverData.findArea, !(parent instanceof ScreenRecoverData)");
                return false;
            }
            ScreenRecoverData screen = (ScreenRecoverData) parent;
            int cellCntX = screen.getCellCntX();
            int cellCntY = screen.getCellCntY();
            for (int y = 0; y < cellCntY; y++) {
                for (int x = 0; x < cellCntX; x++) {
                    if (!occupied[y][x] && screen.createArea(occupied, x, y, this.spanX, this.spanY)) {
                        this.cellX = x;
                        this.cellY = y;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Widgets and widget-like cards of item types 4, 8, 11, 13 and 1000 to 1002. Static state
     * holds the widget manager, one host for each launcher type and the installed provider list.
     */
    public static class WidgetRecoverData extends RecoverData {
        public ComponentName component;
        /**
         * Counts widget ids allocated this session; the first allocation deletes the host's
         * existing ids.
         */
        public static int appWidgetsCount = 0;

        public static AppWidgetManager appWidgetManager;
        public static AppWidgetHost unihomeAppWidgetHost;
        public static AppWidgetHost drawerAppWidgetHost;
        public static AppWidgetHost newSimpleAppWidgetHost;
        public static List<AppWidgetProviderInfo> widgets;

        /**
         * The provider list is fetched only when the user is unlocked; otherwise widgets keeps its
         * earlier value.
         */
        public static void initWidgetStaticData() {
            LauncherApplication application = LauncherApplication.getActiveInstance();
            appWidgetManager = AppWidgetManager.getInstance(application);
            unihomeAppWidgetHost = new LauncherAppWidgetHost(application, 1024);
            drawerAppWidgetHost = new LauncherAppWidgetHost(application, 1027);
            newSimpleAppWidgetHost = new LauncherAppWidgetHost(application, 1028);
            UserHandleCompat myUser = UserHandleCompat.myUserHandle();
            if (UserManagerCompat.getInstance(application).isUserUnlocked(myUser)) {
                widgets = appWidgetManager.getInstalledProviders();
            } else {
                Logger.err("LauncherDataRecover ", "user is not unlocked");
            }
        }

        public static AppWidgetManager getAppWidgetManager() {
            return appWidgetManager;
        }

        /**
         * Launcher type 4 uses the drawer host, type 5 the new simple host, and every other type
         * the unihome host.
         */
        public AppWidgetHost getAppWidgetHost() {
            if (sLauncherType == 4) {
                return drawerAppWidgetHost;
            } else if (sLauncherType == 5) {
                return newSimpleAppWidgetHost;
            } else {
                return unihomeAppWidgetHost;
            }
        }

        /**
         * Also clears sChangeCells and sCellRestore, which were set at session start.
         */
        public static void resetWidgetStaticData() {
            sChangeCells = false;
            sCellRestore = false;
            appWidgetManager = null;
            unihomeAppWidgetHost = null;
            drawerAppWidgetHost = null;
            appWidgetsCount = 0;
            if (null != widgets) {
                widgets.clear();
            }
        }

        public WidgetRecoverData(ContentValues values) {
            super(values);
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public void addToParent() {
            super.addToParent();
        }

        /**
         * Clamps the widget to the parent grid and moves it left or up to fit. On phones, the host
         * weather and card-set widgets instead take the full column count as their width. Example:
         * in a 4-column, 5-row grid, a 2x2 widget at cellY 4 moves to cellY 3.
         */
        @Override
        public void resolveData() {
            int cellCntX = parent.getCellCntX();
            int cellCntY = parent.getCellCntY();
            if ((!StackViewHelper.isHostWeatherIntent(intent) && !CardSetViewHelper.isHostCardSetIntent(intent))
                    || RoPropConstant.IS_TABLET) {
                if (this.spanX > parent.getCellCntX()) {
                    this.spanX = parent.getCellCntX();
                }
            } else {
                spanX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getCellNumX();
            }
            if (this.spanY > parent.getCellCntY()) {
                this.spanY = parent.getCellCntY();
            }
            this.spanXY = this.spanX * this.spanY;
            if (cellX + spanX > cellCntX) {
                cellX = Math.max(cellCntX - spanX, 0);
            }
            if (cellY + spanY > cellCntY) {
                cellY = Math.max(cellCntY - spanY, 0);
            }
            updateValues();
        }

        /**
         * Type 13 skips all provider checks; only the phone width rule applies.
         */
        @Override
        @SuppressLint("PreferForInList")
        public boolean validateData() {
            if (itemType == 13) {
                changeSpanxIfNeeded();
                Logger.dbg("LauncherDataRecover validateData itemType: " + itemType + " return ");
                return true;
            } else {
                return validateWidgetData();
            }
        }

        /**
         * Host weather and card-set widgets pass when the device supports them, and any other
         * widget needs a parseable intent. A servicerecommend card also needs its package
         * installed. After package renames, container -102 and type 8 pass, and type 11 passes
         * after the width rule. Any other widget passes only when an installed provider matches.
         */
        public final boolean validateWidgetData() {
            try {
                if (StackViewHelper.getIntentIfHostWeatherIntent(intent) != null) {
                    if (CardUtils.isSupportCard()) {
                        return true;
                    } else {
                        Logger.info("LauncherDataRecover ", "is not support card");
                        return false;
                    }
                } else if (CardSetViewHelper.getIntentIfHostCardSetIntent(intent) != null) {
                    if (CardSetUtils.isSupportCardSet()) {
                        return true;
                    } else {
                        Logger.info("LauncherDataRecover ", "is not card set");
                        return false;
                    }
                } else if (TextUtils.isEmpty(intent)) {
                    Logger.info("WidgetRecoverData validate widget data intent is null");
                    return false;
                }
                Intent obj = Intent.parseUri(this.intent, 0);
                if (obj.getComponent() != null && "com.hihonor.servicerecommend".equals(
                        obj.getComponent().getPackageName()) && !PackageManagerHelper.isApkInstalled(
                        LauncherApplication.getActiveInstance(), obj.getComponent().getPackageName())) {
                    Logger.info("LauncherDataRecover ", "There is no app to which the card belongs intent = "
                            + obj);
                    return false;
                }
                PackageChangedUtil.getInstance(LauncherProvider.getProviderContext())
                        .updateDatabaseIntent(obj);
                ComponentName component = updateComponentName(obj, obj.getComponent());
                // Items in container -102 and type 8 skip the provider lookup and keep their
                // spans.
                if (container == -102 || this.itemType == 8) {
                    Logger.dbg("LauncherDataRecover validateData itemType: " + this.itemType + " return ");
                    return true;
                }
                if (itemType == 11) {
                    changeSpanxIfNeeded();
                    Logger.dbg("LauncherDataRecover validateData itemType: " + this.itemType + " return ");
                    this.component = component;
                    return true;
                }
                if (RoPropConstant.IS_TABLET && CardUtils.isHostWeatherWidget(
                        component.getPackageName(), component.getClassName())) {
                    this.component = component;
                    return true;
                }
                // A matching installed provider is required; its default spans replace the
                // restored ones unless sJustValidateData is set.
                for (AppWidgetProviderInfo provider : widgets) {
                    if (!PackageManagerHelper.isSameComponentName(component, provider.provider)) {
                        continue;
                    }
                    if (!sJustValidateData) {
                        Spans defaultSpans = Launcher.getSpanForWidget(LauncherApplication.getActiveInstance(),
                                provider);
                        this.spanX = defaultSpans.getSpanX();
                        this.spanY = defaultSpans.getSpanY();
                        updateValues();
                    }
                    this.component = component;
                    return true;
                }
            } catch (URISyntaxException e) {
                Logger.err("LauncherDataRecover WidgetDataRecover validate failed intent = " + intent
                        + "exception is " + e.getMessage());
                return false;
            }
            Logger.info("LauncherDataRecover WidgetDataRecover validate failed intent = " + intent);
            return false;
        }

        /**
         * Applies on phones only: with more than 2 local columns, a width above 2 becomes the
         * column count.
         */
        public final void changeSpanxIfNeeded() {
            if (RoPropConstant.IS_TABLET) {
                return;
            }
            int cellNumX = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getCellNumX();
            if (spanX > 2 && cellNumX > 2) {
                spanX = cellNumX;
                updateValues();
            }
        }

        /**
         * Same search as for card folders: first leftwards along the given row, then the whole
         * screen from the top-left corner.
         */
        public boolean findArea(boolean[][] occupied, int cellX, int cellY) {
            if (!(parent instanceof ScreenRecoverData)) {
                Logger.err("LauncherDataRecover ", "WidgetRecoverData.findArea, !(parent instanceof ScreenRecoverData)");
                return false;
            }
            ScreenRecoverData screen = (ScreenRecoverData) parent;
            int cellCntX = screen.getCellCntX();
            int cellCntY = screen.getCellCntY();
            for (int x = cellX; x >= 0; x--) {
                if (!occupied[cellY][x] && screen.createArea(occupied, x, cellY, this.spanX, this.spanY)) {
                    this.cellX = x;
                    this.cellY = cellY;
                    return true;
                }
            }
            for (int y = 0; y < cellCntY; y++) {
                for (int x = 0; x < cellCntX; x++) {
                    if (!occupied[y][x] && screen.createArea(occupied, x, y, this.spanX, this.spanY)) {
                        this.cellX = x;
                        this.cellY = y;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isNeedRemoveInCurrentScreen(boolean[][] occupied, int cellX, int cellY) {
            return !findArea(occupied, cellX, cellY);
        }

        /**
         * A 1x1 widget takes the first free cell in reading order and returns here, before
         * recoverAppWidget. Larger widgets keep their cell, mark their span and then get a widget
         * id.
         */
        @Override
        public void updatePosition(boolean[][] occupied) {
            if ((spanX * spanY) == 1) {
                for (int y = 0; y < parent.getCellCntY(); y++) {
                    for (int x = 0; x < parent.getCellCntX(); x++) {
                        if (!occupied[y][x]) {
                            occupied[y][x] = true;
                            this.cellX = x;
                            this.cellY = y;
                            updateValues();
                            return;
                        }
                    }
                }
            }
            for (int i = cellY; i < spanY + cellY; i++) {
                Arrays.fill(occupied[i], cellX, cellX + spanX, true);
            }
            recoverAppWidget();
            String logMsg = "LauncherDataRecover ";
            Logger.info(logMsg + "updatePosition " + toString());
            for (int y = 0; y < parent.getCellCntY(); y++) {
                Logger.info(logMsg + "updatePosition " + Arrays.toString(occupied[y]));
            }
            Logger.info(logMsg + "appWidgetId " + appWidgetId);
        }

        /**
         * During change-cells the restored id is kept; otherwise a new id is allocated, which is
         * -1 when allocation fails.
         */
        public void recoverAppWidget() {
            int id = appWidgetId;
            if (!sChangeCells) {
                id = allocateAndBindAppWidgetId();
            }
            appWidgetId = id;
            updateValues();
        }

        /**
         * Returns -1 when there is no validated component or the container is -102. The widget id
         * comes from the host of the current launcher type and is bound to the component.
         */
        public final int allocateAndBindAppWidgetId() {
            int appWidgetId = -1;
            if (component == null || container == -102) {
                return appWidgetId;
            }
            try {
                AppWidgetHost appWidgetHost = getAppWidgetHost();
                appWidgetsCount++;
                // The first allocation of the session calls deleteHost, which drops the ids that
                // host held before the restore.
                if (appWidgetsCount == 1) {
                    appWidgetHost.deleteHost();
                }
                int allocatedId = appWidgetHost.allocateAppWidgetId();
                getAppWidgetManager().bindAppWidgetIdIfAllowed(allocatedId, component);
                appWidgetId = allocatedId;
            } catch (Exception e) {
                Logger.info("LauncherDataRecover allocateAndBindAppWidgetId exception");
            }
            return appWidgetId;
        }

        /**
         * Moves a widget into the stack with the given id: its container becomes that id and its
         * screen becomes 0. Its cell is reset only when the widget this is called on has a
         * negative container.
         */
        public void updateWidgetForManualStack(RecoverData recoverData, long newStackId) {
            if (recoverData == null) {
                return;
            }
            if (this.container < 0) {
                recoverData.cellX = 0;
                recoverData.cellY = 0;
            }
            recoverData.container = (int) newStackId;
            recoverData.screen = 0;
            recoverData.updateValues();
        }
    }

    /**
     * One screen of recovered items, or the dock or -102 group under keys 101 and 102. Items sit
     * in per-kind lists with counters of the cells each kind uses.
     */
    public static class ScreenRecoverData implements IDataRecover {
        /**
         * Each child is in children and also in its kind's lists; addChild and removeChild keep
         * them and the counters in step.
         */
        public List<RecoverData> children = new ArrayList<RecoverData>();
        public List<IconRecoverData> icons = new ArrayList<IconRecoverData>();
        public List<BaseFolderRecoverData> folders = new ArrayList<>();
        public List<CardFolderFormRecoverData> cardFolders = new ArrayList<>();
        public List<ManualStackRecoverData> mManualStacks = new ArrayList<>();
        public List<WidgetRecoverData> widgets = new ArrayList<WidgetRecoverData>();
        public List<RecoverData> widgetAndCard = new ArrayList<RecoverData>();
        public List<RecoverData> widgetLess1x1AndIcon = new ArrayList<RecoverData>();
        public List<RecoverData> mMoveToNextPage = new ArrayList<RecoverData>();

        public int screen;
        public int cellCountX;
        public int cellCountY;

        /**
         * Sum of the per-kind counters. Icons and folders count one cell each; widgets, cards and
         * stacks count their spanXY.
         */
        public int usedCellCnt;
        public int iconUsedCellCnt;
        public int folderUsedCellCnt;
        public int widgetUsedCellCnt;
        public int cardFolderUsedCellCnt;
        public int mManualStackUsedCellCount;

        public int widget1x1UsedCellCnt;

        /**
         * Set once the matching list has been sorted, so later releaseCells calls keep that order.
         */
        public boolean hasSortWidgetAndCards;
        public boolean hasSortFolders;
        public boolean hasSortWidgetLess1x1AndIcon;

        /**
         * Asks CellNumCalculator for the local column and row counts of the given launcher type.
         */
        public static int[] getCellCnt(int launcherType) {
            int[] cellCntXY = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                    .getCellNumXY(launcherType);
            Logger.info("LauncherDataRecover ", "getCellCnt() type = " + launcherType
                    + ", cells = " + Arrays.toString(cellCntXY));
            return cellCntXY;
        }

        /**
         * The dock, key 101, is one row of getDockMaxIconNum cells; every other key uses the local
         * grid of the current launcher type.
         */
        public ScreenRecoverData(int screenId) {
            screen = screenId;
            if (screen == Math.abs(-101)) {
                cellCountX = LauncherApplication.getDockMaxIconNum();
                cellCountY = 1;
            } else {
                int[] cellCnts = getCellCnt(sLauncherType);
                cellCountX = cellCnts[0];
                cellCountY = cellCnts[1];
            }
        }

        @Override
        public void addToParent() {
        }

        /**
         * The order of the instanceof checks matters: CardFolderFormRecoverData is a
         * BaseFolderRecoverData, so it is tested before FolderRecoverData. Anything not matched
         * above is treated as an icon and counted as one cell.
         */
        @Override
        public void addChild(RecoverData child) {
            if (child instanceof CardFolderFormRecoverData) {
                CardFolderFormRecoverData childData = (CardFolderFormRecoverData) child;
                widgetAndCard.add(childData);
                cardFolders.add(childData);
                cardFolderUsedCellCnt += childData.spanXY;
            } else if (child instanceof FolderRecoverData) {
                FolderRecoverData childData = (FolderRecoverData) child;
                folders.add(childData);
                folderUsedCellCnt++;
            } else if (child instanceof ManualStackRecoverData) {
                ManualStackRecoverData childData = (ManualStackRecoverData) child;
                widgetAndCard.add(childData);
                mManualStacks.add(childData);
                mManualStackUsedCellCount += childData.spanXY;
            } else if (child instanceof WidgetRecoverData && child.container < 0) {
                WidgetRecoverData widgetData = (WidgetRecoverData) child;
                if ((widgetData.spanX * widgetData.spanY) > 1) {
                    widgetAndCard.add(widgetData);
                } else {
                    widgetLess1x1AndIcon.add(widgetData);
                }
                widgets.add(widgetData);
                widgetUsedCellCnt += widgetData.spanXY;
            } else {
                IconRecoverData iconData = (IconRecoverData) child;
                icons.add(iconData);
                widgetLess1x1AndIcon.add(iconData);
                iconUsedCellCnt++;
            }
            children.add(child);
            usedCellCnt = iconUsedCellCnt + folderUsedCellCnt + widgetUsedCellCnt
                    + cardFolderUsedCellCnt + mManualStackUsedCellCount;
        }

        /**
         * Icons are tested before folders, and whatever remains is treated as a widget. The
         * counters are then summed again.
         */
        public final void removeChild(RecoverData child) {
            if (child instanceof CardFolderFormRecoverData) {
                CardFolderFormRecoverData childData = (CardFolderFormRecoverData) child;
                widgetAndCard.remove(childData);
                cardFolders.remove(childData);
                cardFolderUsedCellCnt -= childData.spanXY;
            } else if (child instanceof IconRecoverData) {
                IconRecoverData iconData = (IconRecoverData) child;
                icons.remove(iconData);
                iconUsedCellCnt--;
                widgetLess1x1AndIcon.remove(iconData);
            } else if (child instanceof FolderRecoverData) {
                FolderRecoverData folderData = (FolderRecoverData) child;
                folders.remove(folderData);
                folderUsedCellCnt--;
            } else if (child instanceof ManualStackRecoverData) {
                ManualStackRecoverData childData = (ManualStackRecoverData) child;
                widgetAndCard.remove(childData);
                mManualStacks.remove(childData);
                mManualStackUsedCellCount -= childData.spanXY;
            } else {
                // 1x1 widgets live in widgetLess1x1AndIcon and larger ones in widgetAndCard,
                // matching addChild.
                if ((child.spanX * child.spanY) == 1) {
                    widgetLess1x1AndIcon.remove(child);
                    widget1x1UsedCellCnt--;
                } else {
                    widgetAndCard.remove(child);
                }
                widgets.remove(child);
                widgetUsedCellCnt -= child.spanXY;
            }
            children.remove(child);
            usedCellCnt = iconUsedCellCnt + folderUsedCellCnt + widgetUsedCellCnt
                    + cardFolderUsedCellCnt + mManualStackUsedCellCount;
        }

        @Override
        public boolean validateData() {
            return true;
        }

        /**
         * The key 102 group is left as restored. For other screens, children are resolved and
         * trimmed to the cell budget. If the backed-up grid equals the local one, positions stay
         * and only widget ids are renewed. Otherwise items are sorted and placed, and anything
         * displaced moves to a new screen unless the workspace is at its maximum.
         */
        @Override
        public void resolveData() {
            Logger.info("LauncherDataRecover resolveData was invoked. screen[" + screen + "]'s data resolve");
            if (screen == Math.abs(-102)) {
                return;
            }
            preHandleData();
            analyseData();
            if (isSameCell()) {
                restoreAppWidget();
                return;
            }
            Collections.sort(children, dataComparator);
            mapDataToCellLayout();

            if (!mMoveToNextPage.isEmpty()) {
                if (!toMaxScreen()) {
                    addToNewScreen(mMoveToNextPage);
                } else {
                    Logger.warn("LauncherDataRecover ",
                            "reach max screen, cannot add mMoveToNextPage to new screen");
                }
            }
        }

        /**
         * Compares this screen's grid with the backed-up grid of the current launcher type; an
         * unknown launcher type never matches.
         */
        public final boolean isSameCell() {
            boolean isSameCell = false;
            if (sLauncherType == 1) {
                isSameCell = cellCountX == sRestoringUniHomeCellCntX && cellCountY == sRestoringUniHomeCellCntY;
            } else if (sLauncherType == 4) {
                isSameCell = cellCountX == sRestoringDrawerCellCntX && cellCountY == sRestoringDrawerCellCntY;
            } else if (sLauncherType == 5) {
                isSameCell = cellCountX == sRestoringNewSimpleCellCntX
                        && cellCountY == sRestoringNewSimpleCellCntY;
            }
            return isSameCell;
        }

        /**
         * Renews widget ids without moving any item.
         */
        public void restoreAppWidget() {
            int cnt = children.size();
            for (int i = 0; i < cnt; i++) {
                if (children.get(i) instanceof WidgetRecoverData) {
                    ((WidgetRecoverData) children.get(i)).recoverAppWidget();
                }
            }
        }

        @Override
        public int getCellCntX() {
            return cellCountX;
        }

        @Override
        public int getCellCntY() {
            return cellCountY;
        }

        /**
         * True when the span from cellX and cellY lies inside the grid and covers no occupied
         * cell; nothing is marked. Example: in a 4x4 grid a 2x2 span at (3, 0) fails because endX
         * 5 exceeds 4.
         */
        public boolean createArea(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
            if (null == occupied) {
                return false;
            }
            int endY = cellY + spanY;
            int endX = cellX + spanX;
            if (endY > getCellCntY() || endX > getCellCntX()) {
                return false;
            }
            for (int y = cellY; y < endY; y++) {
                for (int x = cellX; x < endX; x++) {
                    if (occupied[y][x]) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Returns the first child whose current span covers the cell, or null.
         */
        public RecoverData findChildAtPosition(int cellX, int cellY) {
            int cnt = children.size();
            for (int i = 0; i < cnt; i++) {
                RecoverData child = children.get(i);
                if (child.cellX <= cellX && cellX < child.cellX + child.spanX
                        && child.cellY <= cellY && cellY < child.cellY + child.spanY) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Moves child to just before target in children; target must be in the list.
         */
        public void insertChildBefore(RecoverData target, RecoverData child) {
            if (target != null && child != null) {
                children.remove(child);
                int index = children.indexOf(target);
                children.add(index, child);
            }
        }

        /**
         * Fallback placement: the groups are placed in order on a fresh grid. Multi-cell widgets,
         * cards and stacks start their search at column 0 of their row. Items that fit nowhere
         * leave the screen and are queued in mMoveToNextPage after each group. Items with a
         * container of 0 or more are skipped.
         */
        public final void mapUpDateDataCell(List<List<RecoverData>> groups) {
            boolean[][] occupied = new boolean[cellCountY][cellCountX];
            List<RecoverData> removeList = new ArrayList<RecoverData>();
            for (List<RecoverData> group : groups) {
                for (RecoverData child : group) {
                    if (child == null || child.container >= 0) {
                        continue;
                    }
                    int cellX = child.cellX;
                    if (child instanceof WidgetRecoverData) {
                        if ((child.spanX * child.spanY) != 1) {
                            cellX = 0;
                        }
                    } else if (child instanceof CardFolderFormRecoverData
                            || child instanceof ManualStackRecoverData) {
                        cellX = 0;
                    }
                    // Plain folders also need their own area search, because their
                    // isNeedRemoveInCurrentScreen is always false.
                    if (child.isNeedRemoveInCurrentScreen(occupied, cellX, child.cellY)
                            || (child instanceof BaseFolderRecoverData && !(child instanceof CardFolderFormRecoverData)
                            && !((BaseFolderRecoverData) child).findArea(occupied))) {
                        removeList.add(child);
                    } else {
                        child.updatePosition(occupied);
                        if (child instanceof BaseFolderRecoverData) {
                            ((BaseFolderRecoverData) child).mapDataToCellLayout();
                        }
                    }
                }
                for (RecoverData child : removeList) {
                    removeChild(child);
                }
                mMoveToNextPage.addAll(removeList);
                removeList.clear();
            }
        }

        /**
         * Splits children into multi-cell items (widgets larger than 1x1, cards, stacks) and the
         * rest, keeping each list's current order.
         */
        public void mapDataToCellLayout2() {
            List<RecoverData> bigItems = new ArrayList<RecoverData>();
            List<RecoverData> otherItems = new ArrayList<RecoverData>();
            List<List<RecoverData>> groups = new ArrayList<>();
            for (RecoverData child : children) {
                if ((child instanceof WidgetRecoverData && (child.spanX * child.spanY) > 1)
                        || child instanceof CardFolderFormRecoverData || child instanceof ManualStackRecoverData) {
                    bigItems.add(child);
                    continue;
                }
                otherItems.add(child);
            }
            // big items are placed first, then the 1x1 items
            groups.add(bigItems);
            groups.add(otherItems);
            mapUpDateDataCell(groups);
        }

        /**
         * On the default screen the order of the other items is reversed before placement.
         */
        @SuppressLint("PreferForInList")
        public void mapDataToCellLayout() {
            if (screen == sDefaultScreenId) {
                reverseIconData();
            }
            mapDataToCellLayoutInner();
        }

        /**
         * Items with spanXY above 1 move to the front in their current order, and the rest are
         * reversed behind them. Example: [icon A, widget W, icon B] becomes [W, B, A].
         */
        public final void reverseIconData() {
            List<RecoverData> bigItems = new ArrayList<RecoverData>(8);
            for (RecoverData child : children) {
                if (child.spanXY > 1) {
                    bigItems.add(child);
                }
            }
            children.removeAll(bigItems);
            Collections.reverse(children);
            children.addAll(0, bigItems);
        }

        /**
         * Places children in list order on a fresh grid. Widgets, cards and stacks keep their own
         * cell and mark their span; a conflict stops the pass. Other items take the first free
         * cell, except on the default screen, where they are held back until the loop ends. Each
         * folder lays out its own icons when it is reached.
         */
        @SuppressLint("PreferForInList")
        public final void mapDataToCellLayoutInner() {
            boolean[][] occupied = new boolean[cellCountY][cellCountX];
            List<RecoverData> delayedItems = new ArrayList<RecoverData>();
            List<boolean[][]> delayedOccupied = new ArrayList<boolean[][]>();
            Iterator<RecoverData> it = children.iterator();
            int handledCnt = 0;
            RecoverData conflictData = null;
            boolean isCellOccupied = false;
            boolean isAreaUnavailable = false;
            while (it.hasNext()) {
                RecoverData child = it.next();
                if (child == null || child.container >= 0) {
                    continue;
                }
                handledCnt++;
                if (child instanceof WidgetRecoverData || child instanceof CardFolderFormRecoverData
                        || child instanceof ManualStackRecoverData) {
                    // The top-left cell is checked separately from createArea, so the item that
                    // blocks it can be looked up below.
                    if (occupied[child.cellY][child.cellX]) {
                        conflictData = child;
                        isCellOccupied = true;
                        break;
                    }
                    if (!createArea(occupied, child.cellX, child.cellY, child.spanX, child.spanY)) {
                        isAreaUnavailable = true;
                        break;
                    }
                    child.updatePosition(occupied);
                } else if (screen == sDefaultScreenId) {
                    delayedItems.add(child);
                    // Items held back are placed only after every multi-cell item has claimed its
                    // span.
                    delayedOccupied.add(occupied);
                } else {
                    child.updatePosition(occupied);
                }
                if (child instanceof BaseFolderRecoverData) {
                    ((BaseFolderRecoverData) child).mapDataToCellLayout();
                }
            }
            // Equality means the loop ran to the end without a break.
            if (handledCnt == children.size()) {
                Collections.reverse(delayedItems);
                Collections.reverse(delayedOccupied);
                for (int i = 0; i < delayedItems.size(); i++) {
                    RecoverData child = delayedItems.get(i);
                    if (child != null) {
                        child.updatePosition(delayedOccupied.get(i));
                    }
                }
            }
            if (isCellOccupied) {
                RecoverData existing = findChildAtPosition(conflictData.cellX, conflictData.cellY);
                if (existing != null) {
                    // Example: a 2x2 widget whose top-left cell was taken earlier by an icon is
                    // moved ahead of that icon, so the retry places the widget first. A blocker
                    // that is not 1x1 switches to mapDataToCellLayout2.
                    if ((existing.spanX * existing.spanY) == 1 && (conflictData.spanX * conflictData.spanY) > 1) {
                        insertChildBefore(existing, conflictData);
                        mapDataToCellLayoutInner();
                    } else {
                        mapDataToCellLayout2();
                    }
                } else {
                    // When no child reports that cell, the item that hit the conflict leaves the
                    // screen and the layout is retried without it.
                    removeChild(conflictData);
                    mMoveToNextPage.add(conflictData);
                    mapDataToCellLayoutInner();
                }
                return;
            }
            // A span that leaves the grid or overlaps another item also switches to
            // mapDataToCellLayout2.
            if (isAreaUnavailable) {
                mapDataToCellLayout2();
            }
        }

        /**
         * Collects the row of every child, each folder's icons and each stack's widgets, then
         * bulk-inserts them.
         */
        @SuppressLint("PreferForInList")
        public void persistData() {
            List<ContentValues> valuesList = new ArrayList<ContentValues>(8);
            for (RecoverData child : children) {
                valuesList.add(child.values);
                if (child instanceof BaseFolderRecoverData) {
                    for (RecoverData folderChild : ((BaseFolderRecoverData) child).children) {
                        valuesList.add(folderChild.values);
                    }
                    continue;
                }
                if (child instanceof ManualStackRecoverData) {
                    for (WidgetRecoverData stackChild : ((ManualStackRecoverData) child).children) {
                        valuesList.add(stackChild.values);
                    }
                }
            }
            // Rows go to DataTransfer.getToTableName() through the launcher settings provider with
            // notify=false.
            Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/" + DataTransfer.getToTableName()
                    + "?notify=false");
            ContentValues[] valuesArray = new ContentValues[valuesList.size()];
            Logger.dbg("LauncherDataRecover -----------------persistData screen = " + screen
                    + " --------------------");
            int cnt = valuesList.size();
            for (int i = 0; i < cnt; i++) {
                Logger.dbg("LauncherDataRecover " + valuesList.get(i).toString());
            }
            LauncherApplication.getActiveInstance().getContentResolver()
                    .bulkInsert(uri, valuesList.toArray(valuesArray));
        }

        /**
         * Resolves every child once before layout and rebuilds the counters. Widgets, cards and
         * stacks are clamped and counted by their spans. Folders and stacks are then resolved:
         * split-off siblings join the screen, and empty or single-item ones leave it, with the
         * single item taking their place, except in change-cells or call recovering.
         */
        @SuppressLint("PreferForInList")
        public final void preHandleData() {
            widgetUsedCellCnt = 0;
            widget1x1UsedCellCnt = 0;
            cardFolderUsedCellCnt = 0;
            mManualStackUsedCellCount = 0;
            usedCellCnt = 0;
            int cnt = widgets.size();
            WidgetRecoverData widgetData = null;
            for (int i = 0; i < cnt; i++) {
                widgetData = widgets.get(i);
                if (null == widgetData) {
                    continue;
                }
                widgetData.resolveData();
                if ((widgetData.spanX * widgetData.spanY) == 1) {
                    widget1x1UsedCellCnt++;
                }
                widgetUsedCellCnt += widgetData.spanXY;
                usedCellCnt += widgetData.spanXY;
            }
            cnt = cardFolders.size();
            CardFolderFormRecoverData cardFolderData = null;
            for (int i = 0; i < cnt; i++) {
                cardFolderData = cardFolders.get(i);
                if (null == cardFolderData) {
                    continue;
                }
                cardFolderData.resolveData();
                cardFolderUsedCellCnt += cardFolderData.spanXY;
                usedCellCnt += cardFolderData.spanXY;
            }

            cnt = mManualStacks.size();
            ManualStackRecoverData manualStackData = null;
            for (int i = 0; i < cnt; i++) {
                manualStackData = mManualStacks.get(i);
                if (manualStackData == null) {
                    continue;
                }
                manualStackData.resolveData();
                mManualStackUsedCellCount += manualStackData.spanXY;
                usedCellCnt += manualStackData.spanXY;
            }

            // Changes are collected first and applied after the loop, because addChild and
            // removeChild change folders while it is being iterated.
            List<BaseFolderRecoverData> sliblingList = new ArrayList<>(8);
            List<BaseFolderRecoverData> removeList = new ArrayList<>(8);
            for (BaseFolderRecoverData folderData : folders) {
                folderData.resolveData();
                switch (folderData.result) {
                    case 1:
                        sliblingList.addAll(folderData.sliblings);
                        break;
                    case 2:
                        if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                            removeList.add(folderData);
                        }
                        break;
                    case 3:
                        if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                            removeList.add(folderData);
                            addChild(folderData.replaceFolderIcon);
                        }
                        break;
                    default:
                        break;
                }
            }
            cnt = removeList.size();
            for (int i = 0; i < cnt; i++) {
                removeChild(removeList.get(i));
            }
            cnt = sliblingList.size();
            for (int i = 0; i < cnt; i++) {
                addChild(sliblingList.get(i));
            }

            // Same pattern for stacks: mManualStacks is changed only after the loop.
            List<ManualStackRecoverData> stackSiblingList = new ArrayList<>(8);
            List<ManualStackRecoverData> stackRemoveList = new ArrayList<>(8);

            for (ManualStackRecoverData stackData : mManualStacks) {
                stackData.resolveData();
                switch (stackData.mResult) {
                    case 1:
                        stackSiblingList.addAll(stackData.mSiblingManualStacks);
                        break;
                    case 2:
                        if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                            stackRemoveList.add(stackData);
                        }
                        break;
                    case 3:
                        if (!sChangeCells && !ProviderCallUtils.getIsCallRecovering()) {
                            stackRemoveList.add(stackData);
                            addChild(stackData.mReplaceWidget);
                        }
                        break;
                    default:
                        break;
                }
            }
            cnt = stackRemoveList.size();
            for (int i = 0; i < cnt; i++) {
                removeChild(stackRemoveList.get(i));
            }
            cnt = stackSiblingList.size();
            for (int i = 0; i < cnt; i++) {
                addChild(stackSiblingList.get(i));
            }

            // Icon and folder counts are taken again from the lists, since the steps above changed
            // them; overflow from an earlier pass is discarded.
            iconUsedCellCnt = 0;
            mMoveToNextPage.clear();
            folderUsedCellCnt = folders.size();
            usedCellCnt += folderUsedCellCnt;
            Collections.sort(icons, dataComparator);
            iconUsedCellCnt = icons.size();
            usedCellCnt = iconUsedCellCnt + folderUsedCellCnt + widgetUsedCellCnt
                    + cardFolderUsedCellCnt + mManualStackUsedCellCount;
            // Each list is sorted by position only once; the hasSort flags also tell releaseCells
            // to keep this order.
            if (widgetAndCard.size() > 1 && !hasSortWidgetAndCards) {
                Collections.sort(widgetAndCard, dataComparator);
                hasSortWidgetAndCards = true;
            }
            if (widgetLess1x1AndIcon.size() > 1 && !hasSortWidgetLess1x1AndIcon) {
                Collections.sort(widgetLess1x1AndIcon, dataComparator);
                hasSortWidgetLess1x1AndIcon = true;
            }
        }

        /**
         * Counts the entries in screenDatas, leaving out the keys 101, 102 and 10103 when present.
         */
        public final int validScreenCount() {
            int hotseatCount = screenDatas.indexOfKey(Math.abs(-101)) < 0 ? 0 : 1;
            int bigFolderCount = screenDatas.indexOfKey(Math.abs(-102)) < 0 ? 0 : 1;
            int dockBigFolderCount = screenDatas.indexOfKey(Math.abs(-10103)) >= 0 ? 1 : 0;
            return (screenDatas.size() - (hotseatCount + bigFolderCount + dockBigFolderCount));
        }

        /**
         * During call recovering, compares the number of recovered screens with the maximum.
         * Otherwise it compares the size of the screen order with the maximum, plus one for each
         * of the -201 and -301 entries present. Example: maximum 10 with -201 present is reached
         * at 11 entries.
         */
        public final boolean toMaxScreen() {
            int maxScreen = GridPagedWorkspace.getMaxScreen();
            if (ProviderCallUtils.getIsCallRecovering()) {
                return validScreenCount() == maxScreen;
            }

            boolean containsFirstSpecialScreen = LauncherModel.getBgScreenOrder().contains(-201L);
            boolean containsSecondSpecialScreen = LauncherModel.getBgScreenOrder().contains(-301L);

            return (LauncherModel.getBgScreenOrder().size())
                    == (maxScreen + (containsFirstSpecialScreen ? 1 : 0) + (containsSecondSpecialScreen ? 1 : 0));
        }

        /**
         * Removes items until usedCellCnt fits the grid. fillLessWidgetAndIconNum is the room left
         * for icons, folders and 1x1 widgets after multi-cell items. Example: a 4x4 grid with 20
         * cells used, 4 multi-cell cells, 2 folders and 14 icons gives 12 room, 10 left after
         * folders, and 4 icons to move.
         */
        public final void analyseData() {
            int cell = cellCountX * cellCountY;
            int overCnt = usedCellCnt - cell;
            if (overCnt > 0) {
                int fillLessWidgetAndIconNum = cell - widgetUsedCellCnt - cardFolderUsedCellCnt
                        - mManualStackUsedCellCount + widget1x1UsedCellCnt;
                if (fillLessWidgetAndIconNum > 0) {
                    int surplusNumAfterRemoveFolder = fillLessWidgetAndIconNum - folderUsedCellCnt;
                    boolean toMaxScreen = toMaxScreen();
                    if (surplusNumAfterRemoveFolder > 0) {
                        int iconNeedMoveNum = iconUsedCellCnt - surplusNumAfterRemoveFolder;
                        Logger.info("LauncherDataRecover ",
                                "mBgScreenOrder = " + LauncherModel.getBgScreenOrder() + ", toMaxScreen = "
                                        + toMaxScreen);
                        // At the screen limit the extra icons are folded into new folders;
                        // otherwise they move to the next page.
                        if (toMaxScreen) {
                            reachMaxScreen(iconNeedMoveNum, surplusNumAfterRemoveFolder);
                        } else {
                            int skippedCount = 0;
                            // Takes items from the end of widgetLess1x1AndIcon. A null or hotseat
                            // entry there is counted as skipped but still uses up an iteration.
                            for (int i = 0; i < iconNeedMoveNum && 0 != widgetLess1x1AndIcon.size(); i++) {
                                RecoverData childData = widgetLess1x1AndIcon
                                        .get(widgetLess1x1AndIcon.size() - 1);
                                if (childData == null || childData.container == -101) {
                                    Logger.warn("LauncherDataRecover "
                                            + "  analyseData the data is null or is hotseat , continue");
                                    skippedCount++;
                                    continue;
                                }
                                removeChild(childData);
                                mMoveToNextPage.add(childData);
                            }
                            // Skipped entries are reported through LauncherMonitor with the event
                            // id, app version and a detail message.
                            if (skippedCount > 0) {
                                String mDetail =
                                        "LauncherDataRecover analyseData the data is null or is hotseat, " +
                                                "continued:" + skippedCount;
                                HashMap<String, String> paramMapObj = new HashMap<>();
                                paramMapObj.put("APK_VERSION",
                                        LauncherMonitorHeader.getAppVersionName(
                                                LauncherApplication.getActiveInstance(),
                                                "com.hihonor.android.launcher"));
                                paramMapObj.put("DETAIL", mDetail);
                                Intent intent = new Intent();
                                intent.putExtra("EventId", 907024002);
                                intent.putExtra("Infos", paramMapObj);
                                LauncherMonitor.doMonitor(intent);
                            }
                        }
                    } else {
                        // Folders alone overflow the room. Cells are released from the first
                        // non-empty kind list. If that frees less than the overflow, the extra
                        // folders and trailing items also move to the next page, and the check
                        // runs again on the reduced counters.
                        int reallyReleased = removeWidgetReleaseCells(overCnt);
                        if (reallyReleased < overCnt) {
                            int moveToNextPageCnt = overCnt + surplusNumAfterRemoveFolder;
                            if (surplusNumAfterRemoveFolder != 0) {
                                removeOverLoadFolders(-surplusNumAfterRemoveFolder, mMoveToNextPage);
                            }
                            for (int i = 0; i < moveToNextPageCnt
                                    && 0 != widgetLess1x1AndIcon.size(); i++) {
                                RecoverData childData = widgetLess1x1AndIcon
                                        .get(widgetLess1x1AndIcon.size() - 1);
                                removeChild(childData);
                                mMoveToNextPage.add(0, childData);
                            }
                        }
                        analyseData();
                    }
                } else {
                    // There is no room even for 1x1 items. With a need of 0, releaseCells removes
                    // the last item of the first non-empty list, then the check repeats.
                    removeWidgetReleaseCells(0);
                    analyseData();
                }
            }
        }

        /**
         * Groups numNeedChange icons into ceil(numNeedChange / maxItemsCnt) new folders. Each
         * folder is built from the icon at folderStartPosition - 1 - i and filled from that same
         * index as the list shrinks. Example: 4 icons with 16 per folder give one folder holding
         * the first icon plus 4 more, freeing 4 cells.
         */
        public final void reachMaxScreen(int numNeedChange, int folderStartPosition) {
            int numToOneFolder = BaseFolderRecoverData.maxItemsCnt;

            int needCreateFolderNum = (int) Math.ceil((double) numNeedChange / numToOneFolder);
            List<IconRecoverData> needChangeFolderItemList = new ArrayList<>();
            for (int i = 0; i < needCreateFolderNum; i++) {
                int index = folderStartPosition - 1 - i;
                IconRecoverData folderIconData = icons.get(index);
                removeChild(folderIconData);
                needChangeFolderItemList.clear();
                for (int j = 0, k = i * numToOneFolder; k < numNeedChange
                        && j < numToOneFolder; j++, k++) {
                    IconRecoverData needChangeFolderIconRecoverData = icons.get(index);
                    removeChild(needChangeFolderIconRecoverData);
                    needChangeFolderItemList.add(needChangeFolderIconRecoverData);
                }
                addChild(folderIconData.makeNewFolder(needChangeFolderItemList));
            }
        }

        /**
         * During call recovering, items move to screen id validScreenCount(). Otherwise a new
         * screen id is inserted into the screen order after this screen, or at the right second
         * screen's index when RecommendCardManager reports abnormal, and the order is persisted.
         */
        public final void addToNewScreen(List<RecoverData> list) {
            if (list.isEmpty()) {
                Logger.warn("LauncherDataRecover addToNewScreen failed.");
                return;
            }
            // Example: recovered screens 0 and 1 plus the dock give 2 as the new screen id.
            int size = validScreenCount();
            if (ProviderCallUtils.getIsCallRecovering()) {
                updateIcons(list, size);
                return;
            }
            int index = LauncherModel.getBgScreenOrder().indexOf((long) screen);

            if (GridPagedWorkspace.getRightSecondScreenId() != -1
                    && screen == GridPagedWorkspace.getRightSecondScreenId() && RecommendCardManager.getAbnormal()
                    && LauncherModel.getBgScreenOrder().contains(GridPagedWorkspace.getRightSecondScreenId())) {
                index = LauncherModel.getBgScreenOrder().indexOf(GridPagedWorkspace.getRightSecondScreenId());
                Logger.info("LauncherDataRecover ", "add right screen Index = " + index);
            } else {
                index++;
            }

            long id = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            LauncherModel.getBgScreenOrder().add(index, id);
            ModelWriter.updateWorkspaceScreenOrder(LauncherApplication.getActiveInstance(),
                    LauncherApplication.getLauncherPolicy().getLauncherType());
            updateIcons(list, id);
        }

        /**
         * Gives each item the new screen id and calls addToParent; for desktop items this creates
         * that ScreenRecoverData, which LauncherDataRecover.resolveData resolves in its second
         * loop.
         */
        @SuppressLint("PreferForInList")
        public final void updateIcons(List<RecoverData> list, long id) {
            for (RecoverData child : list) {
                child.screen = (int) id;
                child.addToParent();
                child.updateValues();
            }
        }

        /**
         * Removes the last folderNum folders in sort order and appends them to list. Example: 5
         * folders and folderNum 2 remove the 4th and 5th.
         */
        public final void removeOverLoadFolders(int folderNum, List<RecoverData> list) {
            if (folders.size() < 1) {
                return;
            }
            if (folders.size() > 1 && !hasSortFolders) {
                Collections.sort(folders, dataComparator);
                hasSortFolders = true;
            }
            List<BaseFolderRecoverData> removeFolder = new ArrayList<BaseFolderRecoverData>();
            int fullCount = folders.size();
            for (int i = fullCount - folderNum; i < fullCount; i++) {
                removeFolder.add(folders.get(i));
            }
            folderNum = removeFolder.size();
            for (int i = 0; i < folderNum; i++) {
                removeChild(removeFolder.get(i));
            }
            list.addAll(removeFolder);
        }

        /**
         * Releases cells from the first non-empty list, in the order 1x1 widgets and icons, then
         * folders, then multi-cell items. It returns the number of cells freed, or 0 when every
         * list is empty.
         */
        public final int removeWidgetReleaseCells(int cnt) {
            if (widgetLess1x1AndIcon.size() > 0) {
                cnt = releaseCells(widgetLess1x1AndIcon, cnt, hasSortWidgetLess1x1AndIcon);
                hasSortWidgetLess1x1AndIcon = true;
            } else if (folders.size() > 0) {
                cnt = releaseCells(folders, cnt, hasSortFolders);
                hasSortFolders = true;
            } else if (widgetAndCard.size() > 0) {
                cnt = releaseCells(widgetAndCard, cnt, hasSortWidgetAndCards);
                hasSortWidgetAndCards = true;
            } else {
                cnt = 0;
            }
            return cnt;
        }

        /**
         * Sorts the list by spanXY and then by row unless it is already sorted. Scanning from the
         * end, it removes the first item whose spanXY covers the need. If none does, it removes
         * items from the end until their spans reach the need. Example: spans [1, 1, 4, 6] with
         * need 5 remove the 6; with need 8, 6 and 4 are removed, releasing 10.
         */
        public final int releaseCells(List<? extends RecoverData> list, int needReleaseNum, boolean hasSort) {
            int canUseCnt = list.size();
            int remaining = needReleaseNum;

            if (canUseCnt < 1) {
                return 0;
            }
            // The flag may be true because preHandleData already sorted the list by position; that
            // order is then kept.
            if (canUseCnt > 1 && !hasSort) {
                Collections.sort(list, new Comparator<RecoverData>() {
                    @Override
                    public int compare(RecoverData d1, RecoverData d2) {
                        if (d1.spanXY < d2.spanXY) {
                            return -1;
                        } else if (d1.spanXY > d2.spanXY) {
                            return 1;
                        } else if (d1.cellY < d2.cellY) {
                            return -1;
                        } else if (d1.cellY > d2.cellY) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
            List<RecoverData> removeList = new ArrayList<RecoverData>();
            int i = 0;
            int itemNum = 0;
            int removeNum = 0;
            int index = -1;
            for (i = canUseCnt - 1; i >= 0; i--) {
                RecoverData tmpWidgetData = list.get(i);
                if (remaining <= tmpWidgetData.spanXY) {
                    index = i;
                    removeNum = tmpWidgetData.spanXY;
                    removeList.add(tmpWidgetData);
                    break;
                }
            }

            // Runs only when no single item covered the need.
            if (-1 == index) {
                removeNum = 0;
                // Only to see how many items you need to remove to meet the requirements
                for (i = canUseCnt - 1; i >= 0; i--) {
                    RecoverData tmpWidgetData = list.get(i);
                    removeNum += tmpWidgetData.spanXY;
                    removeList.add(tmpWidgetData);
                    if (remaining <= removeNum) {
                        break;
                    }
                }
            }

            itemNum = removeList.size();
            for (i = 0; i < itemNum; i++) {
                Logger.info("LauncherDataRecover removeWidgetReleaseCells widgetData = "
                        + removeList.get(i).toString());
                removeChild(removeList.get(i));
                mMoveToNextPage.add(removeList.get(i));
            }
            return removeNum;
        }
    }

    /**
     * Base for one restored row. The fields mirror the row's columns, values is the row itself and
     * is rewritten by updateValues, and parent is the owning screen, folder or stack.
     */
    public static class RecoverData implements IDataRecover {
        public IDataRecover parent;
        public String title;
        public String intent;
        public ContentValues values;

        public long id;

        public int spanX;
        public int spanY;
        public int spanXY;
        public int cellX;
        public int cellY;
        public int container;
        public int screen;

        public int itemType;

        public int appWidgetId;
        /**
         * Linear position screen * cells + cellY * columns + cellX in the parent's grid; it is the
         * first sort key.
         */
        public int orderFactor;
        /**
         * -1 when the row has none; IconRecoverData accepts status 1 without further checks.
         */
        public int sdAppStatus;

        public SharedPreferences mSharedPreference;

        /**
         * Read from the home_more_setting_orientation_changed preferences; it flips how a dock
         * item's column maps to its screen value.
         */
        public boolean isNeedReverseDockOrder;

        /**
         * Parses the row into fields and reads the orientation flag; needs an active
         * LauncherApplication.
         */
        public RecoverData(ContentValues values) {
            this.values = values;
            parseValues(values);
            mSharedPreference =
                    LauncherApplication.getActiveInstance().getSharedPreferences(
                            "home_more_setting_orientation_changed", 0);
            isNeedReverseDockOrder =
                    mSharedPreference.getBoolean("home_more_setting_orientation_changed", false);
        }

        /**
         * _id, container and itemType must be present, since they are unboxed. Cells and spans are
         * read only for containers other than -102 and otherwise stay 0. appWidgetId is read only
         * for widgets during change-cells or a cell restore, and spanXY starts at 1 for subclasses
         * to recompute.
         */
        public void parseValues(ContentValues values) {
            if (values == null) {
                return;
            }
            this.id = values.getAsInteger("_id");
            this.intent = values.getAsString("intent");
            this.title = values.getAsString("title");
            this.container = values.getAsInteger("container");
            if (values.getAsInteger("screen") != null) {
                this.screen = values.getAsInteger("screen");
            } else {
                this.screen = 0;
            }
            if (container != -102) {
                if (values.getAsInteger("cellX") != null) {
                    this.cellX = values.getAsInteger("cellX");
                }
                if (values.getAsInteger("cellY") != null) {
                    this.cellY = values.getAsInteger("cellY");
                }
                if (values.getAsInteger("spanX") != null) {
                    this.spanX = values.getAsInteger("spanX");
                }
                if (values.getAsInteger("spanY") != null) {
                    this.spanY = values.getAsInteger("spanY");
                }
            }

            this.itemType = values.getAsInteger("itemType");

            if ((sChangeCells || sCellRestore) && LauncherSettings.isWidget(itemType)) {
                this.appWidgetId = values.getAsInteger("appWidgetId");
            }
            // A type 3 row may become a plain type 2 folder, depending on which folder features
            // are on.
            if (itemType == 3) {
                handleLiveFolder(values);
            }
            if (values.getAsInteger("sdAppStatus") != null) {
                this.sdAppStatus = values.getAsInteger("sdAppStatus");
            } else {
                this.sdAppStatus = -1;
            }
            this.spanXY = 1;
        }

        /**
         * Type 3 is kept when both continuity and cloud folders are on, or when
         * isHnCloudFolderEnabledClone is true. With only continuity folders, rows with appId "0"
         * become type 2. With only cloud folders, non-preset continuity ids become type 2.
         * Otherwise every type 3 becomes type 2. Every such change also removes appId.
         */
        public final void handleLiveFolder(ContentValues values) {
            final String tag = "LauncherDataRecover ";
            if ((Settings.isContinuityFolderEnabledClone() && ConfigSettings.isCloudFolderEnabled())
                    || Settings.isHnCloudFolderEnabledClone()) {
                Logger.info(tag, "restore all folder is live folder");
            } else if (Settings.isContinuityFolderEnabledClone() && !ConfigSettings.isCloudFolderEnabled()) {
                Logger.info(tag, "no enable cloud folder");
                if ("0".equals(values.getAsString("appId"))) {
                    this.itemType = 2;
                    values.put("itemType", this.itemType);
                    values.remove("appId");
                }
            } else if (!Settings.isContinuityFolderEnabledClone() && ConfigSettings.isCloudFolderEnabled()) {
                Logger.info(tag, "no enable continuityFolder");
                if (ContinuityFolderManager.isContinuityFolderId(values.getAsString("appId"))
                        && !ContinuityFolderManager.isPresetContinuityFolderId(values.getAsString("appId"))) {
                    this.itemType = 2;
                    values.put("itemType", this.itemType);
                    values.remove("appId");
                }
            } else {
                Logger.info(tag, "other type");
                this.itemType = 2;
                values.put("itemType", this.itemType);
                values.remove("appId");
            }
        }

        /**
         * Writes every field back into values, so later bulk inserts see the current position,
         * then refreshes orderFactor.
         */
        public void updateValues() {
            if (values == null) {
                return;
            }
            values.put("_id", this.id);
            values.put("intent", this.intent);
            values.put("title", this.title);
            values.put("container", this.container);
            values.put("screen", this.screen);
            values.put("cellX", this.cellX);
            values.put("cellY", this.cellY);
            values.put("spanX", this.spanX);
            values.put("spanY", this.spanY);
            values.put("itemType", this.itemType);
            values.put("appWidgetId", this.appWidgetId);
            values.put("sdAppStatus", this.sdAppStatus);
            refreshOrderFactor();
        }

        /**
         * Example: 4 columns and 6 rows, screen 2, cell (1, 3) give 2 * 24 + 3 * 4 + 1 = 61.
         * Without a parent the old value stays.
         */
        public void refreshOrderFactor() {
            if (null == parent) {
                return;
            }
            int screenRowNum = parent.getCellCntX();
            int screenColumNum = parent.getCellCntY();
            orderFactor = screen * (screenRowNum * screenColumNum) + cellY * screenRowNum + cellX;
        }

        public void updateRecoverDataList() {
        }

        /**
         * Takes the first free cell in reading order and marks it. A hotseat item bound for a
         * drawer_ table keeps its position. For a hotseat item with sdAppStatus other than 1,
         * screen follows the column. Example: 5 columns, x 1, horizontal dock and no reversal give
         * screen 1; with reversal, screen 3.
         */
        public void updatePosition(boolean[][] occupied) {
            if (this.container == -101 && DataTransfer.getToTableName().startsWith("drawer_")) {
                return;
            }

            int maxX = parent.getCellCntX();
            int maxY = parent.getCellCntY();
            // Desktop items on the default screen, other than type 4, use locationCellIndex, which
            // fills cells in the same order without the dock mapping.
            if ((screen == sDefaultScreenId && container == -100) && itemType != 4) {
                locationCellIndex(maxX, maxY, occupied);
                return;
            }

            for (int y = 0; y < maxY; y++) {
                for (int x = 0; x < maxX; x++) {
                    if (!occupied[y][x]) {
                        occupied[y][x] = true;
                        this.cellX = x;
                        this.cellY = y;
                        if (container == -101 && sdAppStatus != 1) {
                            if (isNeedReverseDockOrder) {
                                screen = Utilities.isVerticalDock(LauncherApplication.getActiveInstance())
                                        ? x : maxX - 1 - x;
                            } else {
                                screen = Utilities.isVerticalDock(LauncherApplication.getActiveInstance())
                                        ? maxX - 1 - x : x;
                            }
                        }
                        updateValues();
                        return;
                    }
                }
            }
        }

        /**
         * Takes the first free cell in reading order, marks it and rewrites the row; on a full
         * grid the position is left unchanged.
         */
        public final void locationCellIndex(int maxX, int maxY, boolean[][] occupied) {
            for (int y = 0; y < maxY; y++) {
                for (int x = 0; x < maxX; x++) {
                    if (!occupied[y][x]) {
                        occupied[y][x] = true;
                        this.cellX = x;
                        this.cellY = y;
                        updateValues();
                        return;
                    }
                }
            }
        }

        /**
         * Containers -100, -101 and -102 attach to a ScreenRecoverData, keyed by screen for -100
         * and by the absolute container value otherwise, created on first use. Folders and stacks
         * then register themselves. Any other container is a parent id: types 11, 13 and 4 look
         * for a stack, everything else for a folder, and an item whose parent has not arrived yet
         * is parked for it.
         */
        @Override
        public void addToParent() {
            ScreenRecoverData screenData = null;
            BaseFolderRecoverData folderData = null;
            ManualStackRecoverData manualStackData = null;
            int parentId;
            switch (container) {
                case -102:
                case -101:
                case -100:
                    if (container == -100) {
                        parentId = screen;
                        screenData = getScreenRecoverData(parentId);
                    } else {
                        parentId = Math.abs(container);
                        screenData = getScreenRecoverData(parentId);
                    }
                    if (null == screenData) {
                        screenData = new ScreenRecoverData(parentId);
                        addScreenRecoverData(screenData);
                    }
                    parent = screenData;
                    screenData.addChild(this);
                    refreshOrderFactor();
                    updateRecoverDataList();
                    break;
                default:
                    if (((this instanceof WidgetRecoverData) && itemType == 11)
                            || itemType == 13
                            || itemType == 4) {
                        manualStackData = ManualStackRecoverData.getManualStackRecoverData(container);
                        if (null != manualStackData) {
                            parent = manualStackData;
                            manualStackData.addChild(this);
                            refreshOrderFactor();
                        } else {
                            ManualStackRecoverData.addWidgetDataInManualStack(this);
                        }
                        break;
                    }

                    folderData = BaseFolderRecoverData.getFolderRecoverData(container);
                    if (null != folderData) {
                        parent = folderData;
                        folderData.addChild(this);
                        refreshOrderFactor();
                    } else {
                        BaseFolderRecoverData.addIconDataInFolder(this);
                    }
                    break;
            }
        }

        @Override
        public String toString() {
            return getClass().getName() + " id = " + id + " title = " + title + " itemType = " + itemType
                    + " container = " + container + " screen = " + screen + " cellX = " + cellX
                    + " cellY = " + cellY + " spanX = " + spanX + " spanY = " + spanY
                    + " orderFactor = " + orderFactor + " intent = " + intent;
        }

        @Override
        public int getCellCntX() {
            return 0;
        }

        @Override
        public int getCellCntY() {
            return 0;
        }

        @Override
        public boolean validateData() {
            return false;
        }

        @Override
        public void resolveData() {
        }

        @Override
        public void addChild(RecoverData data) {
        }

        public boolean isNeedRemoveInCurrentScreen(boolean[][] occupied, int cellX, int cellY) {
            return false;
        }

        /**
         * Applies the weather-clock component updates when HnWeatherClockUtil recognises the
         * component, and maps the intent's package through PackageChangedUtil. It sets the
         * component, stores the new intent URI in this row and returns the component it set.
         */
        public ComponentName updateComponentName(Intent launchIntent, ComponentName component) {
            if (launchIntent == null) {
                Logger.err("LauncherDataRecover ", "updateComponentName: intent == null");
                return component;
            }
            if (HnWeatherClockUtil.getHwWeatherClockEnum(component) != -1) {
                component = HnWeatherClockUtil.updateHwWeatherClockWidget(component);
                component = HnWeatherClockUtil.updateHwWeatherClockApp(component);
            }
            String pkg = launchIntent.getPackage();
            if (pkg != null) {
                pkg = PackageChangedUtil.getInstance(
                        LauncherApplication.getActiveInstance()).getNewPkgName(pkg);
                if (pkg != null) {
                    launchIntent.setPackage(pkg);
                }
            }
            launchIntent.setComponent(component);
            this.intent = launchIntent.toUri(0);

            updateValues();
            return component;
        }
    }

    /**
     * Common contract for screens and items: validation, resolution, linking of parent and child,
     * and the grid size that children use for orderFactor and placement.
     */
    public interface IDataRecover {
        public void resolveData();

        public void addChild(RecoverData data);

        public void addToParent();

        public boolean validateData();

        public int getCellCntX();

        public int getCellCntY();
    }
}
