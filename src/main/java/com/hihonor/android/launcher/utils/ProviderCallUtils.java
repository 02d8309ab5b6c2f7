/*
 * Static helpers that answer calls made into the launcher's ContentProvider, mostly taking the
 * provider, its DatabaseHelper or a Bundle of extras and returning a Bundle. They cover badge
 * counts guarded by permission and caller-ownership checks, widget and card listings, restore of
 * launcher tables, recent apps and item locating for search, and preparation of the app-exit
 * animation. Restore runs in order: backupQuery reports the version and restorable URIs,
 * backupRecoverStart filters them and builds temp_ tables into the static mTempTables and
 * mSupportRestoreUris, and backupRecoverComplement swaps those tables in, re-fits grids and
 * reallocates widget ids. Other static state shared across calls includes PAIRED_ID_WIDGETS_MAP,
 * sUseNewBadgeMethodPackages and the recovering and app-switch flags.
 */
package com.hihonor.android.launcher.utils;

import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PathPermission;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.LauncherDataRecover;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.HnWallpaperAnimation;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloudfolder.CloudFolderRestoreManager;
import com.hihonor.android.launcher.combinationshortcut.SplitAppPair;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolder;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderRestoreManager;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.DataTransfer;
import com.hihonor.android.launcher.dynamiccells.RestoreData;
import com.hihonor.android.launcher.exitapp.AppSwitchUtil;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.AllAppsProvider;
import com.hihonor.android.launcher.globalsearch.SuggestApp;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.newhomescreen.NewHomeScreenManager;
import com.hihonor.android.launcher.notification.NotificationListenerUtils;
import com.hihonor.android.launcher.outsidelauncher.OutsideDatabaseHelper;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.quickstep.touchinteraction.RealTouchInteractionMgr;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.recommend.CardDeduplicationManager;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.backuprecover.BackupRecoverWidgetHelper;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.search.RescentAppsProvider;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * ProviderCallUtils
 *
 */
public class ProviderCallUtils {
    /**
     * Extra name and length in milliseconds handed to HnWallpaperAnimation.startWallpaperAnimation
     * by doWallpaperAnimation when an app exits toward the launcher from overview.
     */
    private static final String EXTRA_WALL_PAPER_EXIT = "app_exit";
    private static final int DURATION_WALL_PAPER_EXIT = 350;
    /**
     * Log texts for the null-argument early returns of the methods they name; each method logs the
     * matching text and returns before doing any work.
     */
    private static final String ERROR_LOG_CALL_BADGE = "ProviderCallUtils call badge's input parameters occurs null exception";
    private static final String ERROR_LOG_CHECK_PERMISSION = "ProviderCallUtils checkPermission's input parameters occurs null exception";
    private static final String ERROR_LOG_CALL_DOWNLOAD_APP_ORDER = "ProviderCallUtils callDownloadAppOrder's input parameters occurs null exception";
    private static final String ERROR_LOG_CALL_BACKUP_RECOVER_COMPLEMENT = "ProviderCallUtils backupRecoverComplement's input parameters occurs null exception";
    private static final String ERROR_LOG_GET_WIDGET_AND_WIDGET_CARD = "ProviderCallUtils getWidgetAndWidgetCard's input parameters occurs null exception";
    private static final String ERROR_LOG_GET_WIDGET = "ProviderCallUtils getWidget's input parameters occurs null exception";

    /**
     * Process and package names that isSpecialApp compares with the calling process, which lets
     * those callers set a badge for a package other than their own.
     */
    private static final String PROCESS_CONTACT = "android.process.acore";
    private static final String PACKAGE_CONTACT_A = "com.hihonor.contacts";
    private static final String PACKAGE_CONTACT_G = "com.android.contacts";
    private static final String PROCESS_HI_PUSH = "com.hihonor.android.pushagent";
    /**
     * Returned by getPackageNameForPid whenever the process cannot be resolved, so callers compare
     * against an empty string rather than null.
     */
    private static final String DEFAULT_STRING = "";
    /**
     * Global settings key that backupRecoverComplement sets to 1 when the restored desktop already
     * reaches the last screen id allowed by GridPagedWorkspace.getMaxScreen().
     */
    private static final String KEY_MAX_SCREEN_PHONE = "maxscreens_not_loading_right_second_card";
    /**
     * Prefix that backupRecoverStart puts in front of every restored table name;
     * changeTmpToNormalTable strips it with replaceFirst, so temp_favorites becomes favorites.
     */
    private static final String STR_TEMP_PREFIX = "temp_";
    /**
     * Name prefixes that backupRecoverComplement looks for in mTempTables to learn whether desktop
     * and drawer favorites were part of the backup.
     */
    private static final String STR_TEMP_FAVORITES = "temp_favorites";
    private static final String STR_TEMP_DRAWER_FAVORITES = "temp_drawer_favorites";
    /**
     * Joins a column and a row count into the layout form used by Settings, so 4 and 5 become
     * "4x5".
     */
    private static final String DOUBLE_INT_SPLIT = "x";

    /**
     * Deduplication table that saveCloneCard drops at the start of every call, whether or not
     * right second screen cards are then processed.
     */
    private static final String TABLE_TEMP_PREFIX_FAVORITES = "table_temp_prefix_favorites";

    /**
     * Bundle key under which getWidget returns the deduplicated list of widget package names.
     */
    private static final String WIDGET_KEY = "addedwidget";
    /**
     * Temp table names produced by createTmpTables during backupRecoverStart;
     * backupRecoverComplement iterates this list, so it has to follow a start call that reached
     * table creation.
     */
    public static ArrayList<String> mTempTables;
    /**
     * URIs that survived removeUnSupportUris; the same list is sent back to the caller as uri_list
     * so only these tables are restored.
     */
    public static ArrayList<String> mSupportRestoreUris;
    /**
     * True while backupRecoverComplement swaps tables, fits grids, reallocates widget ids and adds
     * any needed widget; cleared before the remaining settings writes and read through
     * getIsCallRecovering.
     */
    public static boolean sIsRecovering = false;
    /**
     * When false, prepareAppSwitch skips one exit animation whose top package equals a fixed
     * package and then sets the flag back to true, so each false value is used up by at most one
     * such call.
     */
    public static boolean sIsNeedAppSwitchAnim = true;

    /**
     * Table name prefixes that route simple-mode and drawer tables to their own widget host in
     * allocationWidgetId and to their own layout key and launcher type in changeCells.
     */
    private static final String STR_SIMPLE_PREFIX = "simple_";
    private static final String STR_DRAWER_PREFIX = "drawer_";

    /**
     * Every grid size that can own a favorites table; deleteNotSupportTable drops the tables of
     * sizes missing from the device's layout list.
     */
    private static final String ALLCELLS[] = { "3x3", "3x4", "4x4", "4x5", "4x6", "5x4", "5x5", "5x6" };
    /**
     * Row filter for allocWhiteWidgetId; bound with WHERE_ARGS it reads (container > 0 and
     * itemType = 11) or (container = -100 and itemType in (4, 12, 11)). Arguments bind by
     * position, so reordering either array changes which rows get new widget ids.
     */
    private static final String WHERE = "(container > 0 and itemType = ? )" + " or " +
            "(container = ? and itemType in ( ?, ?, ?))";
    private static final String[] WHERE_ARGS = { "11", "-100", "4", "12", "11" };
    /**
     * Old and new widget ids from the current restore, keyed by widget package;
     * generateBroadcastContent fills it and sendBroadcastForNewAppWidgetId drains and clears it.
     */
    public static final HashMap<String, ArrayList<PairedIdWidget>> PAIRED_ID_WIDGETS_MAP = new HashMap<String, ArrayList<PairedIdWidget>>();

    /**
     * use new method to change app badge number, ignore call_back method
     */
    public static List<String> sUseNewBadgeMethodPackages = new ArrayList<>(16);

    /**
     * Handles three badge methods: change_badge and setAppBadgeCount need the open-mode switch and
     * the provider's write path permission, change_launcher_badge needs the SDK permission, and
     * any other method goes straight to the extras check. setAppBadgeCount reads app_package_name,
     * app_shortcut_class_name and app_badge_count instead of package, class and badgenumber, falls
     * back to the calling package, and registers that package so its later change_badge calls are
     * ignored. A valid request ends in notifyBadgeDatabase with from = 1 and returns a result
     * Bundle; every rejection returns null.
     */
    public static Bundle callBadge(String method, Bundle extras, ContentProvider cp, DatabaseHelper dbHelper) {
        if (cp == null || dbHelper == null) {
            Logger.warn(ERROR_LOG_CALL_BADGE);
            return null;
        }

        // Global switch checked before any method-specific step, so with it off not even the
        // permission checks run.
        if (!Settings.isChangeBadgeEnable()) {
            Logger.info("ProviderCallUtilsthe switch of ChangeBadgeEnable is false");
            return null;
        }

        if ("change_badge".equals(method)) {
            if (!Settings.isOpenModeChangeBadgeEnable()) {
                Logger.info("ProviderCallUtilsthe switch of ChangeBadgeEnable with open mode is false");
                return null;
            }

            String pkgName = cp.getCallingPackage();
            // A package that has used setAppBadgeCount is dropped here, so its count is updated
            // through only one of the two badge methods.
            if (!TextUtils.isEmpty(pkgName) && sUseNewBadgeMethodPackages.contains(pkgName)) {
                Logger.dbg("ProviderCallUtils", pkgName + " use new badge method,ignore this");
                return null;
            }

            // checkPathPermission finds the declared PathPermission whose path contains "badge"
            // and enforces its write permission; enforcePermission throws SecurityException on
            // denial, so a refused caller leaves by exception rather than a null result.
            checkPathPermission("badge", true, cp);
        }

        if ("change_launcher_badge".equals(method)) {
            checkPermissionForChangeBadge(cp.getContext());
        }

        if ("setAppBadgeCount".equals(method)) {
            if (!Settings.isOpenModeChangeBadgeEnable()) {
                Logger.info("ProviderCallUtilsthe switch of ChangeBadgeEnable with open mode is false when setAppBadgeCount");
                return null;
            }
            checkPathPermission("setAppBadgeCount", true, cp);
        }

        if (extras == null) {
            Logger.info("ProviderCallUtils", "callBadge, extras is null ");
            return null;
        }
        String packageName = extras.getString("package");
        String className = extras.getString("class");
        // -100 marks a missing count; any negative value, this default included, is rejected
        // before the database is touched.
        int badgeNum = extras.getInt("badgenumber", -100);

        if ("setAppBadgeCount".equals(method)) {
            List<String> shortcutCustomIdList = IntentDataUtils.getStringArrayList(extras, "app_shortcut_custom_id");
            // Requests that target shortcuts by custom id are not handled here and return null
            // without touching the badge table.
            if (shortcutCustomIdList != null && shortcutCustomIdList.size() > 0) {
                return null;
            }
            packageName = extras.getString("app_package_name");
            if (TextUtils.isEmpty(packageName)) {
                packageName = cp.getCallingPackage();
            }
            className = extras.getString("app_shortcut_class_name");
            badgeNum = extras.getInt("app_badge_count", -100);
            // The list only grows, so once registered a package keeps having its change_badge
            // calls ignored for the life of the process.
            if (!TextUtils.isEmpty(packageName) && !sUseNewBadgeMethodPackages.contains(packageName)) {
                sUseNewBadgeMethodPackages.add(packageName);
            }
        }

        // Example: package "a.b" with class "  " fails because of trim(), while valid names with
        // badgenumber -1 fail the next branch instead.
        if (packageName == null || packageName.trim().length() == 0
                || className == null || className.trim().length() == 0) {
            Logger.info("ProviderCallUtils", "callBadge extras don't have validate value ");
            return null;
        } else if (badgeNum < 0) {
            Logger.info("ProviderCallUtils", "callBadge set value invalid");
            return null;
        } else {
            // Ownership check: the caller's uid must equal the uid of packageName in the caller's
            // user. getUidByPackageNameAndUserId returns -100 on failure, which matches no app
            // uid, so such a request is refused unless the target is the settings package, the
            // caller is a clone app, or isSpecialApp accepts the calling process.
            int uid = Binder.getCallingUid();
            int userId = UserHandleEx.getUserId(uid);
            Context context = cp.getContext();
            boolean isCloneApp = CloneAppManager.isCloneAppByUid(Binder.getCallingUid());
            int callingPid = Binder.getCallingPid();
            if (!"com.android.settings".equals(packageName)
                    && uid != getUidByPackageNameAndUserId(context, packageName, userId) && !isCloneApp
                    && !isSpecialApp(context, callingPid, packageName)) {
                Logger.info("ProviderCallUtils",
                        "the caller want to change other app's badge number , it is not allowed , uid =" + uid
                                + " pid =" + callingPid);
                return null;
            }

            // In the oversea number-badge state the package is also recorded as one whose badge
            // count comes through this provider.
            if (NotificationListenerUtils.getInstance().isOverSeaNumberBadgeState()) {
                NotificationListenerUtils.getInstance().addPkgToProviderBadgeList(context, packageName, userId);
            }

            notifyBadgeDatabase(
                    cp.getContext(), dbHelper, packageName, className, badgeNum, 1, userId);

            Bundle result = new Bundle();
            result.putString("result", "update badge table success");
            return result;
        }
    }

    /**
     * Upserts one badge row keyed by package, class and userid. from marks the source: callBadge
     * passes 1, rows with from = 0 for a user other than the current one are written only for
     * clone apps, and only from = 0 with a nonzero count sets the oversea notification state. New
     * rows are inserted and passed to createBadgeObseverAndUpdateIcon; existing rows are updated
     * and a change is notified on the badge URI for that key.
     */
    public static void notifyBadgeDatabase(Context context, DatabaseHelper dbHelper,
            String packageName, String className, int badgeNum, int from, int userId) {
        // Parallel-space users are skipped outright, before any argument is checked.
        if (LauncherAppsCompat.isParallelSpaceApp(userId)) {
            return;
        }

        if (context == null || dbHelper == null || packageName == null || packageName.trim().length() == 0
                || className == null || className.trim().length() == 0) {
            return;
        } else if (badgeNum < 0) {
            return;
        }

        // Example: from = 0, current user 0 and userId 10 writes the row only if the package is a
        // clone app for user 10; with from = 1 this branch is never entered.
        if (from == 0 && UserHandleCompat.getCurrentUserId() != userId) {
            // 非当前用户的角标只处理克隆应用
            UserHandleCompat uh = UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userId));
            boolean isCloneApp = CloneAppManager.getInstance().isCloneAppByPkg(packageName, uh);

            Logger.info(
                    "ProviderCallUtils", "notifyBadgeDatabase: pkg = " + packageName + " user = " + userId
                            + " isClone = " + isCloneApp);
            if (!isCloneApp) {
                return;
            }
        }

        // The flag is true only for from = 0 with a nonzero count, so a count of 0 or a
        // provider-sourced update sets it to false.
        RightTopMarkUpdaterManager.setNotificationStateOversea(packageName, userId, from == 0 && badgeNum != 0);

        ContentValues updateValues = new ContentValues();
        updateValues.put("package", packageName);
        updateValues.put("class", className);
        updateValues.put("badgenumber", badgeNum);
        updateValues.put("userid", userId);
        updateValues.put("sourceOfBadgeInOversea", from);
        Logger.info("ProviderCallUtils callBadge userId = " + userId);

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String selectSql = "package = ? and class = ? and userid = ?";
        String[] selectArgs = new String[] { packageName, className, String.valueOf(userId) };
        // Insert happens only when no row has this package, class and userid; otherwise every
        // matching row is updated in place with the new count and source.
        Cursor query = sqLiteDatabase.query("badge", null, selectSql, selectArgs, null, null, null);
        try {
            if (!query.moveToNext()) {
                Logger.info("ProviderCallUtils", "badge table don't has item ,execut insert operation");
                sqLiteDatabase.insert("badge", null, updateValues);
                RightTopMarkUpdaterManager.createBadgeObseverAndUpdateIcon(updateValues);
            } else {
                sqLiteDatabase.update("badge", updateValues, selectSql, selectArgs);
                // Example: package p, class c and user 0 extend the badge URI with /p/c/0, so
                // observers registered on that one badge are told of the change.
                String uri = "content://com.hihonor.android.launcher.settings/badge" + "/" + packageName + "/"
                        + className + "/" + String.valueOf(userId);
                Uri badgeChangesUri = Uri.parse(uri);
                String queryParameter = badgeChangesUri.getQueryParameter("notify");
                if (queryParameter == null || "true".equals(queryParameter)) {
                    context.getContentResolver().notifyChange(badgeChangesUri, null);
                }
            }
        } catch (Exception e) {
            Logger.info("ProviderCallUtils", "createBadgeObseverAndUpdateIcon query badge exception ");
        } finally {
            // The cursor is closed even when insert or update throws; those exceptions are logged
            // and not passed to the caller.
            query.close();
        }
    }

    /**
     * Enforces the write permission (dbType true) or read permission of the first declared
     * PathPermission whose path contains the given text. It returns without checking when cp is
     * null, when no path permissions are declared, when no path matches, or when the matched entry
     * has no permission of that kind; otherwise a caller lacking it gets a SecurityException.
     */
    public static void checkPathPermission(String path, boolean dbType, ContentProvider cp) {
        PathPermission[] pps;
        if (cp == null) {
            Logger.info("ProviderCallUtils checkPathPermission's input parameters occurs null exception");
            return;
        }
        int callingUid = Binder.getCallingUid();
        String perm = null;
        pps = cp.getPathPermissions();
        if (pps != null) {
            for (PathPermission pp : pps) {
                // Substring match, so a name also matches any declared path that merely contains
                // it; the first such entry in declaration order decides.
                if (path != null && pp.getPath().contains(path)) {
                    perm = dbType ? pp.getWritePermission() : pp.getReadPermission();
                    break;
                }
            }
        } else {
            return;
        }
        int pid = Binder.getCallingPid();
        if (perm == null) {
            Logger.info("ProviderCallUtils", "rperm is null");
            return;
        }

        String msg = "Permission Denial: "
                + cp.getClass().getName() + " from pid=" + Binder.getCallingPid()
                + ", uid=" + Binder.getCallingUid() + " requires " + perm;

        // Uses the pid and uid read from Binder, so this has to run while the incoming call is
        // being handled; on any other thread Binder reports this process's own identity.
        cp.getContext().enforcePermission(perm, pid, callingUid, msg);
    }

    /**
     * 验证第三方应用是否有权限修改徽标
     *
     * @param context context
     */
    public static void checkPermissionForChangeBadge(Context context) {
        // enforceCallingPermission throws SecurityException when the calling process lacks the
        // permission, with the given text in its message.
        context.enforceCallingPermission(
                "com.hihonor.permission.sec.SDK_LAUNCHER",
                " does not have badge change permission!");
    }

    /**
     * Returns the uid recorded in packageName's ApplicationInfo, or -100 when an argument is null
     * or no ApplicationInfo is found.
     */
    public static int getUidByPackageName(Context context, String packageName) {
        if (context == null || packageName == null) {
            Logger.info("ProviderCallUtils getUidByPackageName's input parameters occurs null exception");
            return -100;
        }
        int uid = -100;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(pm, packageName, 0);
        if (appInfo != null) {
            uid = appInfo.uid;
        }
        return uid;
    }

    /**
     * Same lookup resolved for userID; a null argument or any exception from the lookup yields
     * -100, which callers treat as not matching the calling uid.
     */
    public static int getUidByPackageNameAndUserId(Context context, String packageName, int userID) {
        if (context == null || packageName == null) {
            Logger.info("ProviderCallUtils getUidByPackageNameAndUserId's input parameters occurs null exception");
            return -100;
        }
        int uid = -100;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = PackageManagerEx.getApplicationInfoAsUser(pm, packageName, 0, userID);
            uid = ai.uid;
        } catch (Exception e) {
            Logger.warn("ProviderCallUtils", "getUidByPackageNameAndUserId() throw Exception");
        }
        return uid;
    }

    /**
     * Lists the distinct packages of widgets placed in the current launcher type's favorites
     * table, with types other than 1, 4 and 5 read as 1. Rows whose intent does not parse are
     * skipped; a query failure still returns a Bundle with an empty list, while a null cursor
     * returns null. The HashSet pass removes duplicates and does not keep row order.
     */
    public static Bundle getWidget(ContentProvider cp, DatabaseHelper dbHelper) {
        if (cp == null || dbHelper == null) {
            Logger.info(ERROR_LOG_GET_WIDGET);
            return null;
        }
        List<String> addedWidget = new ArrayList<String>(16);
        ArrayList<String> addedWidgetResult = new ArrayList<String>(16);
        // Read permission of the getAppWidgetWithAdded path; a denial throws before the database
        // is opened.
        checkPathPermission("getAppWidgetWithAdded", false, cp);
        Cursor cursor = null;
        SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
        int launcherType = Settings.getLauncherType();
        if (launcherType != 1 && launcherType != 4 && launcherType != 5) {
            launcherType = 1;
        }
        // 添加widget
        try {
            // Rows with container -100 and itemType 4 are the ones counted here; the table name
            // depends on the launcher type and the current grid through CellNumCalculator.
            cursor = sqlite.query(
                    CellNumCalculator.getInstance(cp.getContext()).getFavoriteTableName(launcherType),
                    null,
                    "container=? and itemType=?",
                    new String[] { "-100", "4" },
                    null, null, null);
            if (cursor == null) {
                Logger.warn("ProviderCallUtils call with get_widget cursor is null! ");
                return null;
            }
            int intentColumnIndex = cursor.getColumnIndexOrThrow("intent");
            while (cursor.moveToNext()) {
                String uriStr = cursor.getString(intentColumnIndex);
                try {
                    Intent intent = Intent.parseUri(uriStr, 0);
                    ComponentName componentName = intent.getComponent();
                    String widgetPackage = componentName.getPackageName();
                    addedWidget.add(widgetPackage);
                } catch (URISyntaxException e) {
                    // Old shortcut, ignore.
                }

            }

            Set<String> addedWidgetSet = new HashSet<>(addedWidget.size());
            addedWidgetSet.addAll(addedWidget);
            addedWidgetResult = new ArrayList<>(addedWidgetSet);
        } catch (Exception e) {
            Logger.warn("ProviderCallUtils call with get_widget exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Bundle ret = new Bundle();
        ret.putStringArrayList(WIDGET_KEY, addedWidgetResult);
        return ret;
    }

    /**
     * Wraps getWidgetAndWidgetCard in a Bundle: widgets holds the JSON map built from non-zero
     * itemType rows and plugin widgets, shortcuts the map built from itemType 0 rows.
     */
    public static Bundle getWidgetCardCptAndShortcut(ContentProvider cp, DatabaseHelper dbHelper) {
        Pair<String, String> pair = getWidgetAndWidgetCard(cp, dbHelper);
        Bundle bundle = new Bundle();
        bundle.putString("widgets", pair.first);
        bundle.putString("shortcuts", pair.second);
        return bundle;
    }

    /**
     * 获取widget和卡片信息
     *
     * @title 获取widget和卡片信息
     * @param cp cp
     * @param dbHelper dbHelper
     * @return 二元成员[widget数据], [卡片数据]
     */
    public static Pair<String, String> getWidgetAndWidgetCard(ContentProvider cp, DatabaseHelper dbHelper) {
        if (cp == null || dbHelper == null) {
            Logger.info(ERROR_LOG_GET_WIDGET_AND_WIDGET_CARD);
            return null;
        }

        // Launcher types other than 1, 4 and 5 fall back to 1, matching getWidget so both read the
        // same table.
        int launcherType = Settings.getLauncherType();
        if (launcherType != 1
                && launcherType != 4
                && launcherType != 5) {
            launcherType = 1;
        }

        SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        // 添加widget
        Map<String, Set<String>> widgetMap = new HashMap<>(8);
        Map<String, Set<String>> widgetCardMap = new HashMap<>(8);
        Pair<String, String> pair = new Pair<>(null, null);
        try {
            // AND binds tighter than OR, so the second clause reads (container in (-100, -10106)
            // and itemType in (4, 12, 11)) or itemType = 0; itemType 0 rows therefore match in any
            // container, and the first clause adds itemType 11 rows inside containers with a
            // positive id.
            cursor = sqlite.query(
                    CellNumCalculator.getInstance(cp.getContext()).getFavoriteTableName(launcherType),
                    null,
                    "(container > 0 and itemType = ?)" + " or " + "(container in (?, ?) and " +
                            "itemType in (?, ?, ?) or itemType in (?))",
                    new String[] { "11", "-100", "-10106", "4", "12", "11", "0" },
                    null,
                    null,
                    null);
            // A null cursor or any exception leaves the Pair holding two nulls, which the Bundle
            // wrapper then stores as null strings.
            if (cursor != null) {
                pair = buildWidgetAndWidgetCardResult(cursor, widgetMap, widgetCardMap);
            }
        } catch (Exception e) {
            Logger.err("ProviderCallUtils call with getWidgetAndWidgetCard exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pair;
    }

    /**
     * Reports version 35 and the restorable URIs, sending the same list under uri_list and
     * uri_list_need_count. backupRecoverStart accepts versions 14 to 35, so a backup taken by this
     * version passes its check.
     */
    public static Bundle backupQuery() {
        Bundle bundle = new Bundle();
        bundle.putInt("version", 35);
        ArrayList<String> restorableUris = RestoreData.getInstance().getRestorableUris();
        bundle.putStringArrayList("uri_list", restorableUris);
        bundle.putStringArrayList("uri_list_need_count", restorableUris);
        return bundle;
    }

    /**
     * Accepts backups whose version is 14 to 35 inclusive; 13 or 36 get permit = false. uri_list
     * and count_list must both be present and equally long, because removeUnSupportUris pairs them
     * by index. When at least one URI survives filtering it stores mSupportRestoreUris, saves
     * continuity and cloud folder info, creates the temp_ tables into mTempTables, resets
     * LauncherDataRecover static data and, during cloud backup, prepares the download list, then
     * returns permit = true with the kept URIs. Null extras or dbHelper return null.
     */
    public static Bundle backupRecoverStart(Bundle extras, DatabaseHelper dbHelper) {
        int version = 0;
        int countLength = 0;
        int urisLength = 0;
        if (extras == null || dbHelper == null) {
            Logger.err("ProviderCallUtils backup call-backup_recover_start-extras is null!");
            return null;
        }
        version = extras.getInt("version");
        if (version >= 14 && version <= 35) {
            Bundle bundle = new Bundle();
            ArrayList<String> uris = IntentDataUtils
                    .getStringArrayList(extras, "uri_list");
            ArrayList<Integer> counts = IntentDataUtils
                    .getIntegerArrayList(extras, "count_list");

            if (uris == null || counts == null) {
                bundle.putBoolean("permit", false);
                Logger.warn("ProviderCallUtils backup error:countLength or urisLength is null");
                return bundle;
            }
            countLength = counts.size();
            urisLength = uris.size();
            if (countLength != urisLength) {
                bundle.putBoolean("permit", false);
                Logger.warn("ProviderCallUtils backup error:countLength != urisLength");
                return bundle;
            }

            mSupportRestoreUris = removeUnSupportUris(uris, counts);
            int size = mSupportRestoreUris.size();
            if (size > 0) {
                // supportRestoreUris中一定得有元素
                bundle.putBoolean("permit", true);
                bundle.putStringArrayList("uri_list", mSupportRestoreUris);
                // Folder info is saved from the current tables here, before createTmpTables runs
                // and before backupRecoverComplement later drops and replaces those tables.
                ContinuityFolderRestoreManager.saveContinuityFolderInfo(dbHelper);
                CloudFolderRestoreManager.saveCloudFolderInfo(dbHelper);
                mTempTables = createTmpTables(dbHelper, mSupportRestoreUris);
                LauncherDataRecover.initStaticData(LauncherApplication.getActiveInstance(),
                        false);
                if (HnCloudBackupDownloadModel.isInCloudBackup(LauncherApplication.getActiveInstance())) {
                    HnCloudBackupDownloadModel.initCloudDownloadAppList(LauncherApplication.getActiveInstance());
                }
                return bundle;
            } else {
                bundle.putBoolean("permit", false);
                Logger.err("ProviderCallUtilsbackup no restore table has item");
                return bundle;
            }
        } else {
            Logger.warn("ProviderCallUtils old phone version above new phone version ,do not backup ");
            Bundle exitBundle = new Bundle();
            exitBundle.putBoolean("permit", false);
            return exitBundle;
        }
    }

    /**
     * 设置是否正在恢复数据
     *
     * @param isRecovering 是否正在恢复数据
     */
    public static void setIsCallRecovering(boolean isRecovering) {
        Logger.ii("ProviderCallUtils setIsCallRecovering:" + isRecovering);
        sIsRecovering = isRecovering;
    }

    /**
     * 查询是否正在恢复数据
     *
     * @return true:正在恢复数据
     */
    public static boolean getIsCallRecovering() {
        return sIsRecovering;
    }

    /**
     * Set to false to skip one exit animation; prepareAppSwitch puts it back to true when it uses
     * it.
     */
    public static void setIsNeedAppSwitchAnim(boolean isNeed) {
        sIsNeedAppSwitchAnim = isNeed;
    }

    /**
     * 根据传入的表名，处理Temp表中快捷方式的intent，将rightSecondCard置为空串
     *
     * @param db db
     * @param tableName tableName
     */
    public static void removeRSCardTag(SQLiteDatabase db, String tableName) {
        // LIKE with %rightSecondCard% finds rows whose intent text mentions the extra anywhere;
        // each match is parsed, the extra is set to an empty string and the row rewritten by _id,
        // so the entry stays but carries no card value.
        String where = "intent like ?";
        String[] whereArgs = new String[] { "%" + "rightSecondCard" + "%" };
        Cursor cursor = null;
        try {
            // to get item which contains rightSecondCard
            cursor = db.query(tableName, new String[] { "_id", "intent" }, where,
                    whereArgs, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                // get id
                int idIndex = cursor.getColumnIndex("_id");
                // A missing column ends the whole pass, leaving later rows unchanged; the finally
                // block still closes the cursor.
                if (idIndex < 0) {
                    Logger.warn("ProviderCallUtils", "get cursor,_id index < 0,return");
                    return;
                }
                int id = cursor.getInt(idIndex);

                // get intent
                int intentIndex = cursor.getColumnIndex("intent");
                if (intentIndex < 0) {
                    Logger.warn("ProviderCallUtils", "get cursor,intent index < 0,return");
                    return;
                }
                String intentStr = cursor.getString(intentIndex);
                Logger.info("ProviderCallUtils", "removeRSCardTag  before  , intentStr = " + intentStr);
                Intent intent = null;
                boolean isError = false;
                try {
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    isError = true;
                    Logger.warn("ProviderCallUtils", "URISyntaxException :" + e.getMessage());
                } catch (Exception e) { // NOSONAR
                    isError = true;
                    Logger.warn("ProviderCallUtils", "removeRSCardTag throw Exception");
                }
                // Rows whose intent fails to parse keep their stored text and the loop goes on to
                // the next row.
                if (!isError && intent != null) {
                    intent.putExtra("rightSecondCard", ""); // 将快捷启动rightSecondCard替换为空串
                    ContentValues values = new ContentValues(1);
                    intentStr = intent.toUri(0);
                    Logger.info("ProviderCallUtils", "removeRSCardTag  after, intentStr = " + intentStr);
                    values.put("intent", intentStr);
                    String idStr = String.valueOf(id);
                    String whereStr = "_id" + " = ?";
                    String[] argsStr = new String[] { idStr };
                    db.update(tableName, values, whereStr, argsStr);
                }
            }
        } catch (IllegalStateException ex) {
            Logger.warn("ProviderCallUtils", "IllegalStateException :" + ex.getMessage());
        } catch (Exception e) { // NOSONAR
            Logger.warn("ProviderCallUtils", " removeRSCardTag  throw exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Second restore phase, run after backupRecoverStart has filled mTempTables. It learns which
     * favorites kinds were restored, drops the current tables those temp tables replace, renames
     * temp_ tables to their real names, reloads settings, fits each restored grid to a layout this
     * device supports, drops tables of unsupported sizes, reallocates widget ids and broadcasts
     * the old and new ids, then writes restore markers and calls
     * LauncherDataRecover.releaseAndKillPocess. It returns null on every path, and the
     * null-argument path also calls releaseAndKillPocess.
     */
    public static Bundle backupRecoverComplement(ContentProvider cp, DatabaseHelper dbHelper,
            Settings settings) {
        if (cp == null || dbHelper == null || settings == null) {
            Logger.info(ERROR_LOG_CALL_BACKUP_RECOVER_COMPLEMENT);
            LauncherDataRecover.releaseAndKillPocess();
            return null;
        }
        int outsideHomeIndex = 0;
        // The outside-home layout index is read before settingsDbToXml can replace settings and
        // written back afterwards, so this device keeps its own value.
        if (FoldableState.isVerticalInwardDevice()) {
            outsideHomeIndex = Settings.getDefaultDesktopLayoutCell("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX");
        }

        setIsCallRecovering(true);
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.err("ProviderCallUtils backupRecoverComplement app is null.");
        }
        int launcherType = Settings.getLauncherType();
        // Asked before any table is dropped, so the answer is based on the tables as they stood
        // before the swap.
        boolean isNeedAdd = BackupRecoverWidgetHelper.queryIsNeedAddWidget(launcherType, dbHelper);

        Logger.info("ProviderCallUtils backupRecoverComplement  launcherType: "
                + launcherType + " isNeedAdd: " + isNeedAdd);
        boolean isDrawerTableExist = false;
        boolean isDesktopTableExist = false;
        boolean isSimpleRestore = false;
        boolean isOutsideTableExist = false;
        String desktopFavoriteName = "";
        String savedLayout = "";
        // This device's layout list, read before restored settings are loaded;
        // checkAndChangeCellIfNeeded writes it back after taking the backed-up grid sizes from the
        // restored list.
        savedLayout = Settings.getDesktopLayoutCells();
        int sizeTmp = 0;
        OutsideDatabaseHelper outsideDBHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();

        ArrayList<String> missedCellIndexList = new ArrayList<>(16);
        // The loop ends early only once all four kinds, the outside table included, have been
        // seen; otherwise it scans every temp name.
        sizeTmp = mTempTables.size();
        for (int i = 0; i < sizeTmp; i++) {
            if (mTempTables.get(i).startsWith(STR_TEMP_DRAWER_FAVORITES)) {
                isDrawerTableExist = true;
            }
            if (mTempTables.get(i).startsWith("temp_simple_favorites")) {
                isSimpleRestore = true;
            }
            if (mTempTables.get(i).startsWith(STR_TEMP_FAVORITES)) {
                // The last name with this prefix wins; it stays temp_-prefixed and is later passed
                // to removeRSCardTag and saveCloneCard.
                desktopFavoriteName = mTempTables.get(i);
                Logger.info("ProviderCallUtils", "favoritesTable = " + desktopFavoriteName);
                isDesktopTableExist = true;
            }
            if (FoldableState.isVerticalInwardDevice() && outsideDBHelper != null
                    && mTempTables.get(i).startsWith(STR_TEMP_PREFIX + outsideDBHelper.getFavoriteTableName())) {
                String outsideFavoriteTable = outsideDBHelper.getFavoriteTableName();
                Logger.info("ProviderCallUtils", " favoritesTable = " + outsideFavoriteTable);
                isOutsideTableExist = true;
            }

            if (isDrawerTableExist && isDesktopTableExist
                    && isSimpleRestore && isOutsideTableExist) {
                break;
            }
        }

        // Layout-index keys of the favorites kinds that were not in the backup, handed to
        // settingsDbToXml.
        if (!isDrawerTableExist) {
            missedCellIndexList.add("DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX");
        }

        if (!isDesktopTableExist) {
            missedCellIndexList.add("DEFAULT_DESKTOP_LAYOUT_INDEX");
        }

        if (!isSimpleRestore) {
            missedCellIndexList.add("DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX");
        }

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ArrayList<String> realUriList = RestoreData.getInstance().getSupportTables();

        // Drop the current tables that will be replaced by the restored temp tables
        deleteTable(sqLiteDatabase, realUriList, isDrawerTableExist, isDesktopTableExist,
                isSimpleRestore, isOutsideTableExist, outsideDBHelper);

        // workspace_screens is always dropped here and recreated below when no restored table
        // takes its name, so no screen table from before the restore survives.
        dbHelper.deleteTable("workspace_screens");

        Logger.ii("ProviderCallUtils   mTempTables = " + mTempTables.toString());
        if (!TextUtils.isEmpty(desktopFavoriteName)) {
            Logger.info("ProviderCallUtils", "removeRSCardTag");
            // Runs while the desktop table still has its temp_ name, before the rename below.
            removeRSCardTag(sqLiteDatabase, desktopFavoriteName);
        }

        // Change the temp_xxx table to xxx table
        changeTmpToNormalTable(sqLiteDatabase, mTempTables);

        // Covers a backup without workspace_screens, or a rename that failed, since the old table
        // was already dropped.
        if (!dbHelper.isTableExist("workspace_screens")) {
            dbHelper.createWorkspacesScreenTable(sqLiteDatabase, "workspace_screens");
        }

        dbHelper.settingsDbToXml(missedCellIndexList);

        if (FoldableState.isVerticalInwardDevice()) {
            settings.saveIntValueToSettingsSp("DEFAULT_DESKTOP_LAYOUT_OUTSIDEHOME_INDEX", outsideHomeIndex);
        }

        // load(false) only when desktop, drawer and simple favorites were all restored; a missing
        // kind loads with true.
        if (isDrawerTableExist && isDesktopTableExist && isSimpleRestore) {
            settings.load(false);
        } else {
            settings.load(true);
        }

        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(cp.getContext());
        // allLayout is this device's list, so "4x4,4x5,5x5" splits into three entries; backedList
        // is read after settings were reloaded and holds the list from the restored data.
        final String[] allLayout = savedLayout.split(",");
        String backedList = Settings.getDesktopLayoutCells();

        if (isDesktopTableExist) {
            checkAndChangeCellIfNeeded(cp, settings, cellNumCalculator,
                    "favorites",
                    "DEFAULT_DESKTOP_LAYOUT_INDEX", backedList, savedLayout, allLayout);
        }

        if (isSimpleRestore) {
            checkAndChangeCellIfNeeded(cp, settings, cellNumCalculator,
                    "simple_favorites",
                    "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX", backedList, savedLayout, allLayout);
        }

        // When both desktop and drawer tables were restored, LauncherDataRecover static data is
        // reset between the desktop pass and the drawer pass.
        if (isDrawerTableExist) {
            if (isDesktopTableExist) {
                LauncherDataRecover.resetStaticData();
            }
            checkAndChangeCellIfNeeded(cp, settings, cellNumCalculator,
                    "drawer_favorites",
                    "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX", backedList, savedLayout, allLayout);
        }

        // Runs after all grid fitting, so the only favorites tables dropped are those of sizes
        // that allLayout does not list.
        deleteNotSupportTable(sqLiteDatabase, allLayout);

        // 删除最大屏幕数配置信息
        removeMaxScreenInPrefs(cp.getContext());

        // realUriList is RestoreData's support list, not the temp list; allocationWidgetId skips
        // its non-favorites names.
        allocationWidgetId(realUriList, cp);
        sendBroadcastForNewAppWidgetId(cp.getContext());

        if (HnCloudBackupDownloadModel.isInCloudBackup(cp.getContext())) {
            HnCloudBackupDownloadModel.saveCloudBackupData(cp.getContext());
        }

        if (isNeedAdd) {
            BackupRecoverWidgetHelper.backupRecoverAddWidget(app, launcherType, dbHelper);
        }
        setIsCallRecovering(false);
        boolean isOversea = VersionUtil.isOversea();
        if (VersionUtil.isNoGmsVersion() && isOversea) {
            dbHelper.updateNoGmsPhoneCloneMapping(sqLiteDatabase);
        }

        if (isOversea) {
            BadgeIconSwitchPreference.setUnreadState("badge_switch_state", true);
        }

        // Example: if getMaxScreen() returns 10, a highest screen id of 9 or more sets the global
        // key to 1.
        long screenCount = DatabaseUtils.dbGetMaxScreenId(sqLiteDatabase,
                dbHelper.getFavoriteTableName(launcherType));
        Logger.info("ProviderCallUtils", "backupRecoverComplement screenCount: " + screenCount);
        if (screenCount >= GridPagedWorkspace.getMaxScreen() - 1) {
            Logger.info("ProviderCallUtils", "Settings.Global.putInt");
            android.provider.Settings.Global.putInt(
                    cp.getContext().getContentResolver(), KEY_MAX_SCREEN_PHONE, 1);
        }

        // desktopFavoriteName is still temp_-prefixed or empty here; saveCloneCard strips the
        // prefix and stops early on an empty name.
        saveCloneCard(cp.getContext(), sqLiteDatabase, dbHelper, desktopFavoriteName);

        if (app != null) {
            Logger.info("ProviderCallUtils", " backupRecover, need finish activity");
            app.finishActivity();
        }

        // On foldables, two-panel display follows the old device's two-column mode when that
        // device supported two columns, otherwise the layout state recorded before the clone.
        if (FoldDeviceManager.isFoldable()) {
            boolean isOldDeviceTwoColumn = Settings.getIsTwoColumnMode();
            boolean isTwoColumnBeforeClone = LayoutUtil.isTwoColumnLayoutBeforeClone();
            boolean isOldDeviceSupportTwoColumn = Settings.isOldDeviceSupportTwoColumn();
            Logger.info("ProviderCallUtils",
                    "isOldDeviceTwoColumn: " + isOldDeviceTwoColumn + " isTwoColumnBeforeClone: "
                            + isTwoColumnBeforeClone + " isOldDeviceSupportTwoColumn: " + isOldDeviceSupportTwoColumn);
            if (!isOldDeviceSupportTwoColumn) {
                LayoutUtil.setLayoutIsNeedShowTwoPanel(isTwoColumnBeforeClone);
            } else {
                LayoutUtil.setLayoutIsNeedShowTwoPanel(isOldDeviceTwoColumn);
            }
        }

        android.provider.Settings.Global.putInt(
                cp.getContext().getContentResolver(), "new_home_two_column_cloned", 1);

        // 设置yoyo数据的恢复状态
        NewHomeScreenManager newHomeScreenManager = new NewHomeScreenManager();
        boolean isExist = newHomeScreenManager.chekYOYOWidgetState();
        Logger.info("ProviderCallUtils", "backupRecoverComplement chekYOYOWidgetState : " + isExist);
        // The stored value is 0 when chekYOYOWidgetState returns true and 1 when it returns false.
        android.provider.Settings.Global.putInt(cp.getContext().getContentResolver(), "is_exist_yoyo", isExist ? 0 : 1);

        LauncherDataRecover.releaseAndKillPocess();
        return null;
    }

    /**
     * Always clears local cards and drops the deduplication table; with right second screen
     * support it then marks the cards as not loaded and deduplicates cards in the restored
     * favorites table. Example: temp_favorites becomes favorites, while an empty name returns
     * right after the global flag is written.
     */
    public static void saveCloneCard(Context context, SQLiteDatabase sqLiteDatabase, DatabaseHelper dbHelper,
            String favoritesTable) {
        RightSecondCardSharedPreferencesUtils.removeLocalCards();
        // 删除去重表
        String sql = "DROP TABLE IF EXISTS " + TABLE_TEMP_PREFIX_FAVORITES;
        sqLiteDatabase.execSQL(sql);
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return;
        } else {
            // 恢复时设置为未加载完
            android.provider.Settings.Global.putInt(
                    context.getContentResolver(), "right_second_card_already_loaded", 0);
            Logger.info("ProviderCallUtils", "saveCloneCard ,favoritesTable =" + favoritesTable);
            // 传入表来自于Temp表中，含有STR_TEMP_PREFIX 先去掉STR_TEMP_PREFIX
            String tempFavoritesTable = favoritesTable.replaceFirst(STR_TEMP_PREFIX, "");
            Logger.info("ProviderCallUtils", "saveCloneCard ,tableName =" + tempFavoritesTable);
            if (TextUtils.isEmpty(tempFavoritesTable)) {
                return;
            }

            // 去除重复的卡片
            CardDeduplicationManager.saveCloneCard(sqLiteDatabase, tempFavoritesTable);
        }
    }

    /**
     * commit writes synchronously, so the three screen-count keys are gone from storage before
     * backupRecoverComplement goes on to releaseAndKillPocess.
     */
    public static void removeMaxScreenInPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LAUNCHER_SETTINGS",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("DESKTOP_SCREENS_UNIHOME");
        editor.remove("DESKTOP_SCREENS_DRAWER");
        editor.remove("DESKTOP_SCREENS_NEWSIMPLE");
        editor.commit();
    }

    /**
     * 如果需要，更新Cell
     *
     * @param cp ContentProvider
     * @param settings Settings
     * @param cellNumCalculator CellNumCalculator
     * @param favoriteType String
     * @param defaultDesktopLayoutIndex String
     * @param backedList String
     * @param savedLayout String
     * @param allLayout String[]
     */
    public static void checkAndChangeCellIfNeeded(ContentProvider cp, Settings settings,
            CellNumCalculator cellNumCalculator, String favoriteType,
            String defaultDesktopLayoutIndex, String backedList, String savedLayout,
            final String[] allLayout) {
        // 原设备布局索引
        int oldDefaultDesktopLayoutIndex = Settings.getDefaultDesktopLayoutCell(defaultDesktopLayoutIndex);
        Logger.ii("ProviderCallUtils checkAndChangeCellIfNedded cellIndexAtBackupDevice:"
                + oldDefaultDesktopLayoutIndex);
        // 将原设备布局存储的字符串解析出来
        int[][] cells = LayoutUtil.prepareCellsData(backedList);
        // 如果出现问题，用默认布局
        if (oldDefaultDesktopLayoutIndex >= cells.length) {
            // An index past the parsed list, such as 5 when backedList has three entries, falls
            // back to entry 0.
            Logger.err("ProviderCallUtils checkAndChangeCell occurs error, use default layout");
            oldDefaultDesktopLayoutIndex = 0;
        }
        // Each parsed entry holds columns then rows, so backedList "4x4,4x5" with index 1 gives 4
        // and 5 and the target "4x5".
        int[] backedCells = cells[oldDefaultDesktopLayoutIndex];
        int backupCellFavoriteX = backedCells[0];
        int backupCellFavoriteY = backedCells[1];
        // Puts this device's layout list back after the restored list was used to read the old
        // grid; the index stored below refers to this list.
        Settings.setDesktopLayoutCells(savedLayout);

        // 是否找到
        boolean isFind = false;
        String targetLayoutCell = backupCellFavoriteX + DOUBLE_INT_SPLIT + backupCellFavoriteY;
        Logger.ii("ProviderCallUtils checkAndChangeCellIfNedded targetLayoutCell:"
                + targetLayoutCell);
        // Example: allLayout {"4x4","4x5","5x5"} with target "4x5" stores index 1 and skips
        // changeCells. A target of "5x5" instead stores the index of "5x6" ("6x5" on tablets), so
        // a matched 5x5 grid is recorded as that size.
        for (int i = 0; i < allLayout.length; i++) {
            if (allLayout[i].trim().equalsIgnoreCase(targetLayoutCell)) {
                isFind = true;
                if (targetLayoutCell.equals("5x5")) {
                    String replaceResult = RoPropConstant.IS_TABLET ? "6x5" : "5x6";
                    Settings.setDefaultDesktopLayoutCell(defaultDesktopLayoutIndex,
                            Arrays.asList(allLayout).indexOf(replaceResult));
                } else {
                    Settings.setDefaultDesktopLayoutCell(defaultDesktopLayoutIndex, i);
                }
                break;
            }
        }

        // Saved before changeCells, which may write a different layout index through
        // CellNumCalculator.
        settings.save();
        // 如果找到则不需要做cell处理，否则需要找到最近的cell
        if (!isFind) {
            // No exact match: the data is moved to the nearest supported grid instead.
            changeCells(cp.getContext(),
                    favoriteType, backupCellFavoriteX, backupCellFavoriteY, cellNumCalculator, savedLayout);
        }
    }

    /**
     * Deletes the hosts 1024, 1027 and 1028 (desktop, drawer and simple mode per their comments),
     * releasing every widget id they held, then rebinds widgets table by table: drawer_ names use
     * the drawer host, simple_ names the simple host and all others the desktop host.
     * Non-favorites tables in the list are skipped.
     */
    public static void allocationWidgetId(ArrayList<String> list, ContentProvider cp) {
        final Context context = cp.getContext();
        // 普通桌面的AppWidgetHost
        AppWidgetHost mAppWidgetHost = new LauncherAppWidgetHost(context, 1024);
        mAppWidgetHost.deleteHost();
        // 抽屉的AppWidgetHost
        AppWidgetHost drawerAppWidgetHost = new LauncherAppWidgetHost(context, 1027);
        drawerAppWidgetHost.deleteHost();
        // 简易模式的AppWidgetHost
        AppWidgetHost simpleAppWidgetHost = new LauncherAppWidgetHost(context, 1028);
        simpleAppWidgetHost.deleteHost();
        int uriListSize = list.size();
        for (int i = 0; i < uriListSize; i++) {
            if (list.get(i).equals("settings")
                    || list.get(i).equals("workspace_screens")
                    || list.get(i).equals("ability_service")
                    || list.get(i).equals("ability_card")
                    || list.get(i).equals("ability_app_info")) {
                continue;
            }
            if (list.get(i).startsWith(STR_DRAWER_PREFIX)) {
                allocWhiteWidgetId(context, drawerAppWidgetHost, list.get(i));
            } else if (list.get(i).startsWith(STR_SIMPLE_PREFIX)) {
                allocWhiteWidgetId(context, simpleAppWidgetHost, list.get(i));
            } else {
                allocWhiteWidgetId(context, mAppWidgetHost, list.get(i));
            }
        }
    }

    /**
     * Gives each widget row of tableName a fresh id from the host; rows matched by WHERE are read
     * through the provider with notify=false, so no per-row change notification fires. A row with
     * old id -1, an unparsable intent, no resolvable component or a failed allocation is collected
     * and deleted after the scan, while a row whose processing throws is only logged and stays.
     * Successful rows get the new appWidgetId written back and an id pair recorded for the
     * broadcast.
     */
    public static void allocWhiteWidgetId(Context context, AppWidgetHost mAppWidgetHost,
            String tableName) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/" + tableName + "?notify=false");
        Uri abilityCardUri = Uri.parse("content://com.hihonor.android.launcher.settings/ability_card?notify=false");
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, null, WHERE, WHERE_ARGS, null);
            if (cursor == null) {
                Logger.warn("ProviderCallUtils the allocWhiteWidgetId, the cursor is null!");
                return;
            }
        } catch (Exception e) {
            Logger.warn("ProviderCallUtils query uri failed at allocWhiteWidgetId throw Exception");
            return;
        }
        try {
            // 不能添加的widget放入此集合中，遍历结束后从表中删除
            List<ContentValues> nonAddedWidgetList = new ArrayList<ContentValues>(16);
            while (cursor.moveToNext()) {
                String intent = null;
                ContentValues values = null;
                try {
                    // getAsInteger result is unboxed, so a row without appWidgetId throws into the
                    // catch below and stays in the table.
                    values = LauncherProvider.cursorToContentValues(cursor);
                    int oldWidgetId = values.getAsInteger("appWidgetId");
                    // 如果老的widgetID值为-1，直接过滤掉，do not add widget which the old widgetID is -1
                    if (oldWidgetId == -1) {
                        nonAddedWidgetList.add(values);
                        Logger.warn(
                                "ProviderCallUtilsthe widget is invalidate, do not insert. ContentValues is :" + values);
                        continue;
                    }
                    intent = values.getAsString("intent");
                    // 获取创建widget所需的ComponentName
                    ComponentName widgetCpn = null;
                    Intent intentObj = null;
                    try {
                        intentObj = Intent.parseUri(intent, 0);
                    } catch (URISyntaxException e) {
                        nonAddedWidgetList.add(values);
                        Logger.warn("ProviderCallUtilsparse widget intent failed. intent = " + intent);
                        continue;
                    }
                    String serviceCardId = null;
                    BaseBundle extras = intentObj.getExtras();
                    if (extras != null) {
                        serviceCardId = extras.getString("service_card_id");
                        if (!TextUtils.isEmpty(serviceCardId)) {
                            Logger.info("ProviderCallUtils", "allocWhiteWidgetId find serviceCardId " + serviceCardId);
                        }
                    }

                    String phoneNumber = "";
                    String apkId = "";
                    String serviceIdStrings[] = null;
                    // A service_card_id of form A_B matches A to serviceId and B to cardId in
                    // ability_card; parts after the second are ignored, and a value without an
                    // underscore uses the intent's component instead.
                    if (!TextUtils.isEmpty(serviceCardId)) {
                        serviceIdStrings = serviceCardId.split("_");
                        if (serviceIdStrings.length > 1) {
                            phoneNumber = serviceIdStrings[0];
                            apkId = serviceIdStrings[1];
                        }
                    }
                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(apkId)) {
                        widgetCpn = getCpnFromAbilityTable(cr, abilityCardUri, phoneNumber, apkId);
                    } else {
                        widgetCpn = intentObj.getComponent();
                        // 组件ClassName为空时无法添加，直接跳过
                        if (widgetCpn.getClassName() == null) {
                            Logger.warn(
                                    "ProviderCallUtilswidget clzname is null,restore failed.cpn = " + widgetCpn.toString());
                            nonAddedWidgetList.add(values);
                            continue;
                        }
                    }
                    // Also catches an ability_card lookup that found no row with both
                    // widgetPackage and widgetClass.
                    if (widgetCpn == null) {
                        nonAddedWidgetList.add(values);
                        Logger.warn("ProviderCallUtilsparse widget component failed. intent = " + intent);
                        continue;
                    }
                    // 为widget分配widget id
                    int widgetId = allocateAndBindAppWidgetId(mAppWidgetHost, widgetCpn, context);

                    // -1 comes back only when allocation or binding threw.
                    if (widgetId != -1) {
                        values.put("appWidgetId", widgetId);
                        Long id = values.getAsLong("_id");
                        int itemType = values.getAsInteger("itemType");
                        // Without an _id the row cannot be addressed, so neither the update nor
                        // the id pair happens, and the row is kept.
                        if (id != null) {
                            StringBuilder builder = new StringBuilder("content://com.hihonor.android.launcher.settings/");
                            builder.append(tableName).append("/")
                                    .append(id).append("?");
                            builder.append("notify")
                                    .append("=false");
                            Uri uriUpdate = Uri.parse(builder.toString());
                            cr.update(uriUpdate, values, null, null);
                            // 更新成功后记录旧id和新id，用于通知对应应用
                            generateBroadcastContent(widgetCpn, itemType, oldWidgetId, widgetId);
                        }
                    } else {
                        Logger.warn("ProviderCallUtilsallocate widget id failed. cpn = " + widgetCpn.toString());
                        nonAddedWidgetList.add(values);
                    }
                } catch (Exception e) {
                    Logger.warn("ProviderCallUtilsfailed happen at allocWhiteWidgetId throw Exception");
                }
            }
            // Deleting after the scan keeps the cursor's rows unchanged while it is read; each
            // delete addresses the row's _id with notify=false.
            int listSize = nonAddedWidgetList.size();
            if (listSize > 0) {
                Long id = null;
                for (int i = 0; i < listSize; i++) {
                    id = nonAddedWidgetList.get(i).getAsLong("_id");
                    if (id != null) {
                        cr.delete(
                                Uri.parse(
                                        "content://com.hihonor.android.launcher.settings/"
                                                + tableName + "/" + id
                                                + "?notify=false"),
                                null,
                                null);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the component of the first matching ability_card row that has both widgetPackage and
     * widgetClass; rows that fail conversion are skipped, and null means none qualified or the
     * query gave no cursor.
     */
    public static ComponentName getCpnFromAbilityTable(ContentResolver cr,
            Uri abilityCardUri, String phoneNumber, String apkId) {
        ComponentName widgetCpn = null;
        Cursor abilityCardCursor = cr.query(abilityCardUri, null, "serviceId=? and cardId=?",
                new String[] { phoneNumber, apkId }, null);
        if (abilityCardCursor != null) {
            try {
                while (abilityCardCursor.moveToNext()) {
                    try {
                        ContentValues abilityCardValues = LauncherProvider.cursorToContentValues(abilityCardCursor);
                        String widgetPackage = abilityCardValues.getAsString("widgetPackage");
                        String widgetClass = abilityCardValues.getAsString("widgetClass");
                        if (!TextUtils.isEmpty(widgetPackage) && !TextUtils.isEmpty(widgetClass)) {
                            widgetCpn = new ComponentName(widgetPackage, widgetClass);
                            break;
                        }
                    } catch (Exception e) {
                        Logger.warn("ProviderCallUtilsfailed happen at allocWhite abilityCard WidgetId throw Exception");
                    }
                }
            } finally {
                abilityCardCursor.close();
            }
        }
        return widgetCpn;
    }

    /**
     * Uses the WidgetRecoverData manager when present, else the platform AppWidgetManager; the id
     * is allocated from the given host and bound at once, and an exception in either step makes
     * the result -1.
     */
    public static int allocateAndBindAppWidgetId(AppWidgetHost mAppWidgetHost,
            ComponentName widgetCpn, Context context) {
        int widgetId = -1;
        try {
            AppWidgetManager appWidgetMgr = LauncherDataRecover.WidgetRecoverData.getAppWidgetManager();
            if (appWidgetMgr == null) {
                appWidgetMgr = AppWidgetManager.getInstance(context);
            }
            widgetId = mAppWidgetHost.allocateAppWidgetId();
            // 分配成功后立刻为这个ID绑定widget组件
            appWidgetMgr.bindAppWidgetIdIfAllowed(widgetId, widgetCpn);
        } catch (Exception e) {
            widgetId = -1;
            Logger.err("ProviderCallUtils allocateAndBindAppWidgetId throw failed");
        }

        return widgetId;
    }

    /**
     * Groups the id pair under the widget's package so one broadcast per package can carry all its
     * widgets; an empty package is not recorded. Example: two widgets of package p produce one
     * list of two pairs under p.
     */
    public static void generateBroadcastContent(ComponentName componentName, int itemType, int oldWidgetId,
            int newWidgetId) {

        String componentPackage = componentName.getPackageName();
        // 包名为空时不需要加入map
        if (StringUtils.isEmpty(componentPackage)) {
            return;
        }
        PairedIdWidget pairedIdWidget = new PairedIdWidget(componentName, itemType, oldWidgetId, newWidgetId);
        // 如果当前的map没有对应的包名，那么插入一个包含单个元素的list
        if (!PAIRED_ID_WIDGETS_MAP.containsKey(componentPackage)) {
            ArrayList<PairedIdWidget> pairedIdWidgetList = new ArrayList<>();
            pairedIdWidgetList.add(pairedIdWidget);
            PAIRED_ID_WIDGETS_MAP.put(componentPackage, pairedIdWidgetList);
        } else { // 已经有数据的情况，追加即可
            ArrayList<PairedIdWidget> pairedIdWidgetList = PAIRED_ID_WIDGETS_MAP.get(componentPackage);
            if (pairedIdWidgetList != null) {
                pairedIdWidgetList.add(pairedIdWidget);
                PAIRED_ID_WIDGETS_MAP.put(componentPackage, pairedIdWidgetList);
            }
        }
    }

    /**
     * Old and new widget ids for one restored widget, turned into JSON by JsonUtil.listToJson for
     * the broadcast extra widgetList.
     */
    public static class PairedIdWidget {
        public ComponentName componentName;
        public int itemType;
        public int oldWidgetId;
        public int newWidgetId;

        public PairedIdWidget(ComponentName componentName, int itemType, int oldWidgetId, int newWidgetId) {
            this.componentName = componentName;
            this.itemType = itemType;
            this.oldWidgetId = oldWidgetId;
            this.newWidgetId = newWidgetId;
        }

        @Override
        public String toString() {
            return "PairedIdWidget{" +
                    "componentName=" + componentName +
                    ", oldWidgetId=" + oldWidgetId +
                    ", newWidgetId=" + newWidgetId +
                    '}';
        }
    }

    /**
     * Sends one broadcast per package with action ALLOCATE_WIDGET_ID, limited to that package by
     * setPackage and carrying its pairs as JSON, then clears the map so the next restore starts
     * empty. With a null context the map is kept as it is.
     */
    public static void sendBroadcastForNewAppWidgetId(Context context) {
        if (context != null && !PAIRED_ID_WIDGETS_MAP.isEmpty()) {
            for (Map.Entry<String, ArrayList<PairedIdWidget>> entry : PAIRED_ID_WIDGETS_MAP.entrySet()) {
                String componentPackageName = entry.getKey();
                ArrayList<PairedIdWidget> pairedIdWidgetList = entry.getValue();
                Intent intent = new Intent();
                intent.setPackage(componentPackageName);
                intent.putExtra("widgetList", JsonUtil.listToJson(pairedIdWidgetList));
                intent.setAction("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID");
                context.sendBroadcast(intent);
                Logger.info("ProviderCallUtilssendBroadcastForNewAppWidgetId packageName:" + componentPackageName);
            }
            PAIRED_ID_WIDGETS_MAP.clear();
        } else {
            Logger.err("ProviderCallUtilssendBroadcastForNewAppWidgetId pairedIdWidgetMap size <= 0");
        }
    }

    /**
     * 恢复数据后统一进行Cell转移
     *
     * @param context Context
     * @param table String
     * @param backupCellFavoriteX int
     * @param backupCellFavoriteY int
     * @param cellNumCalculator CellNumCalculator
     * @param savedLayout String
     */
    public static void changeCells(Context context, String table, int backupCellFavoriteX,
            int backupCellFavoriteY, CellNumCalculator cellNumCalculator, String savedLayout) {
        // getNearestCells picks the supported layout closest to the backed-up grid, and its index
        // becomes the stored layout index for this table's kind. Example: if a 5x5 backup gets 4x5
        // as nearest, DataTransfer receives 5, 5, 4 and 5 for this table.
        CellNumCalculator.NearestCellResult nearestCells =
                cellNumCalculator.getNearestCells(savedLayout,
                backupCellFavoriteX, backupCellFavoriteY);

        int layoutIndex = nearestCells.getIndex();

        // The table prefix picks key and launcher type: drawer_ gives the drawer key and type 4,
        // simple_ gives the simple key and type 5, and any other name the desktop key and type 1.
        int restoreScreenType = 1;

        // 默认为普通桌面
        String defaultDesktopLayoutIndex = "DEFAULT_DESKTOP_LAYOUT_INDEX";
        // 根据表名判断是桌面还是抽屉
        if (table.startsWith(STR_DRAWER_PREFIX)) { // 抽屉
            defaultDesktopLayoutIndex = "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX";
            restoreScreenType = 4;
        }

        if (table.startsWith(STR_SIMPLE_PREFIX)) {
            defaultDesktopLayoutIndex = "DEFAULT_DESKTOP_LAYOUT_NEW_SIMPLE_INDEX";
            restoreScreenType = 5;
        }

        cellNumCalculator.changePrefsCells(layoutIndex, defaultDesktopLayoutIndex);

        int nowScreenType = Settings.getLauncherType();

        // 恢复的是当前桌面类型时，立即应用新的cell
        if (nowScreenType == restoreScreenType) {
            // Only the kind matching the running launcher type has its cells applied and data
            // refreshed now; other kinds only change their stored index.
            cellNumCalculator.changeCells(layoutIndex);
            cellNumCalculator.updateData(context);
        }

        int restoreX = nearestCells.getCellNumX();
        int restoreY = nearestCells.getCellNumY();

        Logger.info("ProviderCallUtils", "changeCells() table = " + table + ", backupX = "
                + backupCellFavoriteX + ", backupY = " + backupCellFavoriteY + ", restoreX = "
                + restoreX + ", restoreY = " + restoreY);
        DataTransfer dataTransfer = new DataTransfer(table, backupCellFavoriteX, backupCellFavoriteY,
                restoreX, restoreY);
        dataTransfer.transfer();
    }

    /**
     * 删除将被恢复的临时表替换的表
     *
     * @param sqLiteDatabase SQLiteDatabase
     * @param realUriList List
     * @param isDrawerTableExist boolean
     * @param isDesktopTableExist boolean
     */
    public static void deleteTable(SQLiteDatabase sqLiteDatabase, List<String> realUriList,
            boolean isDrawerTableExist, boolean isDesktopTableExist, boolean isSimpleRestore,
            boolean isOutsideTableExist, OutsideDatabaseHelper outsideDBHelper) {
        // Drops every support table except those of a kind whose temp table is missing, so a kind
        // absent from the backup keeps its current table. Prefixes checked are drawer_favorites,
        // simple_favorites, favorites and, on vertical inward devices, the outside favorites table
        // name; a failed drop is logged and the loop continues.
        int sizeTmp = realUriList.size();
        for (int i = 0; i < sizeTmp; i++) {
            if (realUriList.get(i).startsWith("drawer_favorites") && !isDrawerTableExist) {
                continue;
            }
            if (realUriList.get(i).startsWith("simple_favorites") && !isSimpleRestore) {
                continue;
            }
            if (realUriList.get(i).startsWith("favorites") && !isDesktopTableExist) {
                continue;
            }
            if (FoldableState.isVerticalInwardDevice() && outsideDBHelper != null
                    && realUriList.get(i).startsWith(outsideDBHelper.getFavoriteTableName())
                    && !isOutsideTableExist) {
                continue;
            }
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + realUriList.get(i));
            } catch (SQLException e) {
                Logger.warn("ProviderCallUtils", "deleteTable. Drop temp failed:" + realUriList.get(i));
            }
        }
    }

    /**
     * Rename the temp tables to the normal tables
     *
     * @param db SQLiteDatabase
     * @param uriList ArrayList<String> temp table names
     */
    public static void changeTmpToNormalTable(SQLiteDatabase db, ArrayList<String> uriList) {
        // Strips the first temp_ and renames; SQLite refuses a rename onto an existing table, so
        // deleteTable must run first. Each failure is logged and the remaining tables are still
        // renamed.
        int length = uriList.size();
        for (int i = 0; i < length; i++) {
            String normalTable = uriList.get(i).replaceFirst(STR_TEMP_PREFIX, "");
            String alterInfo = "ALTER TABLE " + uriList.get(i) + " RENAME TO " + normalTable;
            try {
                db.execSQL(alterInfo);
            } catch (SQLException e) {
                Logger.warn("ProviderCallUtils", "changeTmpToNormalTable. Alter failed:" + uriList.get(i));
            }
        }
    }

    /**
     * Create the temp table for all the table which appear in uriList,collect all created temp table
     * name
     *
     * @param dbHelper DatabaseHelper
     * @param uriList ArrayList<String>
     * @return  tempTableList
     */
    public static ArrayList<String> createTmpTables(DatabaseHelper dbHelper,
            ArrayList<String> uriList) {
        // Each URI's table name comes from LauncherProvider.SqlArguments; temp_<table> is dropped
        // if present and created with the schema for its kind. Branch order matters: a name
        // containing favorites uses the normal favorites schema unless it contains the outside
        // table name, which gets the outside schema only on vertical inward devices. The temp name
        // is listed even when no branch created a table.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        OutsideDatabaseHelper outsideDBHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();
        LauncherProvider.SqlArguments args = null;
        ArrayList<String> tempTableList = new ArrayList<String>();
        int sizeTmp = uriList.size();
        for (int i = 0; i < sizeTmp; i++) {
            Uri uri = Uri.parse(uriList.get(i));
            args = new LauncherProvider.SqlArguments(uri);
            String tmpTableName = STR_TEMP_PREFIX + args.table;
            tempTableList.add(tmpTableName);
            // create the temp table, if it has been existed. delete it,otherwise an
            // exception will be thrown
            String dropTableInfo = "DROP TABLE IF EXISTS " + tmpTableName;
            try {
                sqLiteDatabase.execSQL(dropTableInfo);
            } catch (SQLException e) {
                Logger.warn("ProviderCallUtils", "createTmpTables. Drop table failed:" + tmpTableName);
            }

            // different type of table,different creating method
            if (args.table.equals("settings")) {
                dbHelper.createSettingsTable(sqLiteDatabase, tmpTableName);
            } else if (args.table.equals("workspace_screens")) {
                dbHelper.createWorkspacesScreenTable(sqLiteDatabase, tmpTableName);
            } else if (args.table.contains("favorites")
                    && (outsideDBHelper == null || !args.table.contains(outsideDBHelper.getFavoriteTableName()))) {
                dbHelper.createNormalFavoriteTableDynamic(sqLiteDatabase, tmpTableName);
            } else if (args.table.contains("ability_service")) {
                dbHelper.createAbilityServiceTable(sqLiteDatabase, tmpTableName);
            } else if (args.table.contains("ability_card")) {
                dbHelper.createAbilityCardTable(sqLiteDatabase, tmpTableName);
            } else if (args.table.contains("ability_app_info")) {
                dbHelper.createAbilityAppInfoTable(sqLiteDatabase, tmpTableName);
            } else if (FoldableState.isVerticalInwardDevice() && outsideDBHelper != null
                    && args.table.contains(outsideDBHelper.getFavoriteTableName())) {
                dbHelper.createAndInitOutsideFavoriteTable(sqLiteDatabase, tmpTableName);
            } else {
                Logger.info("ProviderCallUtils", "createTmpTables the else branch");
            }
        }
        return tempTableList;
    }

    /**
     * 将不支持的桌面布局所建表删掉
     *
     * @param sqLiteDatabase SQLiteDatabase
     * @param allLayout String[]
     */
    public static void deleteNotSupportTable(SQLiteDatabase sqLiteDatabase, String[] allLayout) {
        // Example: allLayout {"4x4","4x5","5x5"} leaves 3x3, 3x4, 4x6, 5x4 and 5x6, so
        // favorites3x3, drawer_favorites3x3 and the like are dropped. Entries are trimmed before
        // removal, so " 4x5" still counts as supported.
        final String[] allCell = ALLCELLS;
        // 记录不支持的桌面布局
        List<String> noSupportList = new ArrayList<String>(256);
        // 初始化，默认不支持的为全量布局
        for (int i = 0; i < allCell.length; ++i) {
            noSupportList.add(allCell[i]);
        }

        // 移除支持的布局
        for (int i = 0; i < allLayout.length; ++i) {
            noSupportList.remove(allLayout[i].trim());
        }

        // 开始删除不支持的布局表
        for (int i = 0, size = noSupportList.size(); i < size; ++i) {
            String favorite = "favorites" + noSupportList.get(i);
            // 删除相应于不支持布局的桌面表
            try {
                // Both drops share one try, so a failure on the desktop table also skips the
                // drawer table of that size.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + favorite);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + STR_DRAWER_PREFIX + favorite);
            } catch (SQLException e) {
                Logger.warn("ProviderCallUtils", "deleteNotSupportTable. Database error. Fav:" + favorite);
            }
        }
    }

    /**
     * 遍历uriList,将不支持的移除
     *
     * @param uriList ArrayList<String>
     * @param countList ArrayList<Integer>
     * @return supportUriList
     */
    public static ArrayList<String> removeUnSupportUris(ArrayList<String> uriList,
            ArrayList<Integer> countList) {
        // Loops over countList and indexes uriList with the same position, relying on
        // backupRecoverStart's equal-length check. settings is kept whatever its count; other
        // tables are kept only when RestoreData supports them or their name contains favorites,
        // and their count is above 0. Example: counts {5, 0, 12} for settings, ability_card and
        // favorites keep settings and favorites.
        String uri = null;
        Uri uriTmp = null;
        Integer countTmp = null;
        LauncherProvider.SqlArguments args = null;
        final int size = countList.size();
        ArrayList<String> supportUriList = new ArrayList<String>(16);
        for (int i = 0; i < size; i++) {
            uri = uriList.get(i);
            uriTmp = Uri.parse(uri);
            args = new LauncherProvider.SqlArguments(uriTmp);
            if ("settings".equalsIgnoreCase(args.table)) {
                supportUriList.add(uriList.get(i));
            } else {
                if (RestoreData.getInstance().getSupportTables().contains(args.table) ||
                        args.table.contains("favorites")) {
                    countTmp = countList.get(i);
                    Logger.dbg("ProviderCallUtils", "backup", "count = " + countTmp);
                    if (countTmp > 0) {
                        // 数据不为0的表才需要备份，为0的不需要
                        supportUriList.add(uri);
                    }
                }
            }
        }
        return supportUriList;
    }

    /**
     * Non-throwing check: true when the calling process holds rperm, otherwise a logged denial
     * with the caller's pid and uid and false; a null provider also gives false.
     */
    public static boolean checkPermission(ContentProvider cp, String rperm, String method) {
        if (cp == null) {
            return false;
        }

        if (cp.getContext()
                .checkCallingPermission(rperm) == PackageManager.PERMISSION_GRANTED) {
            Logger.info("ProviderCallUtils", " check calling permission ok " + method);
            return true;
        }

        Logger.warn("ProviderCallUtils", "Permission Denial: "
                + method + " from pid=" + Binder.getCallingPid() + ", uid="
                + Binder.getCallingUid() + " requires " + rperm);
        return false;
    }

    /**
     * Throwing check of the provider's write permission against the Binder caller; a provider
     * without a write permission is not checked.
     */
    public static void checkPermission(ContentProvider cp) {
        if (cp == null) {
            Logger.info(ERROR_LOG_CHECK_PERMISSION);
            return;
        }
        int callingUid = Binder.getCallingUid();
        Context context = cp.getContext();
        String rperm = cp.getWritePermission();
        int pid = Binder.getCallingPid();

        if (rperm == null) {
            return;
        }

        String msg = "Permission Denial: "
                + "reading " + cp.getClass().getName() + " from pid=" + Binder.getCallingPid()
                + ", uid=" + Binder.getCallingUid() + " requires " + rperm;

        context.enforcePermission(rperm, pid, callingUid, msg);
    }

    /**
     * Writes the current grid size and icon size into the caller's own extras and returns that
     * same Bundle.
     */
    public static Bundle getRecentAppsMaxDisplayItem(Bundle extras, Context context) {
        if (extras == null || context == null) {
            Logger.info("ProviderCallUtils getRecentAppsMaxDisplayItem's input parameters occurs null exception");
            return extras;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(context);
        extras.putInt("cellNumX", cellNumCalculator.getCellNumX());
        extras.putInt("cellNumY", cellNumCalculator.getCellNumY());
        extras.putFloat("iconSize", cellNumCalculator.getIconSize(true));
        return extras;
    }

    public static Bundle getRecentApps(Bundle extras, Context context, Bundle moreInfo) {
        if (extras == null || context == null) {
            Logger.info("ProviderCallUtils getRecentApps's input parameters occurs null exception");
            return extras;
        }
        // moreInfo can switch to the search API and set how many apps to return, default 6;
        // without it the older recent-apps list is used.
        boolean isNewAPI = false;
        int num = 6;
        if (moreInfo != null) {
            isNewAPI = IntentDataUtils.getBoolean(moreInfo, "newAPI");
            num = IntentDataUtils.getInt(moreInfo, "num", 6);
        }
        ArrayList<SuggestApp> list = new ArrayList<>(16);
        RescentAppsProvider provider = new RescentAppsProvider(context);
        List<ShortcutInfo> infos;
        if (isNewAPI) {
            infos = provider.getRecentAppsForSearch(num);
        } else {
            infos = provider.getRecentApps();
        }
        Bitmap sumiconBitmap = null;
        Canvas canvas = null;
        int width = 0;
        for (ShortcutInfo shortcutInfo : infos) {
            Intent intent = new Intent();
            intent.putExtra("itemType", shortcutInfo.getItemType());
            intent.putExtra("user", UserHandleEx.getIdentifier(shortcutInfo.getUser().getUser()));
            intent.putExtra("intent", shortcutInfo.getIntent().toUri(0));
            intent.putExtra("isDisable", shortcutInfo.getShortcutDisabled());

            // Apps without an icon are skipped, so the result can hold fewer entries than infos.
            Bitmap iconBitmapTmp = BadgeUtils.getIconWithBottomMark(shortcutInfo);

            if (iconBitmapTmp == null) {
                continue;
            }
            byte[] pngData = null;
            // 自己处理后再发送给检索
            if (isNewAPI) {
                // New API: one ARGB_4444 strip sized from the first icon, its width times
                // infos.size(). Example: 6 apps with 144-pixel icons give an 864 by 144 strip and
                // the third drawn icon lands at x = 288; skipped apps leave unused space at the
                // right, and each SuggestApp then carries null icon bytes.
                if (canvas == null) {
                    sumiconBitmap = Bitmap.createBitmap(iconBitmapTmp.getWidth() * infos.size(),
                            iconBitmapTmp.getHeight(), Bitmap.Config.ARGB_4444);
                    if (sumiconBitmap != null) {
                        canvas = new Canvas(sumiconBitmap);
                    } else {
                        canvas = null;
                    }
                }
                if (sumiconBitmap != null) {
                    iconBitmapTmp.setDensity(sumiconBitmap.getDensity());
                }
                if (canvas != null) {
                    canvas.drawBitmap(iconBitmapTmp, width, 0, new Paint());
                }
                width += iconBitmapTmp.getWidth();
            } else {
                // Old API: each suggestion carries its own flattened icon and no combined strip is
                // sent.
                pngData = GraphicUtil.flattenBitmap(iconBitmapTmp);
            }
            // 由于Suggetapp中保存了CharSquence类型的，这里需要转换成string类型
            SuggestApp suggest = new SuggestApp(pngData, shortcutInfo.getTitle().toString(),
                    intent.toUri(0));
            list.add(suggest);
        }

        Logger.info("ProviderCallUtilsgetRecentApps suggestApps.size:" + list.size());
        extras.putParcelableArrayList("list", list);
        if (sumiconBitmap != null) {
            // 所有应用的图标都在一个bitmap上
            byte[] iconsData = GraphicUtil.flattenBitmap(sumiconBitmap);
            extras.putByteArray("icon", iconsData);
            Logger.info("ProviderCallUtils", " getRecentApps icon result = " + sumiconBitmap.getByteCount());
        }
        return extras;
    }

    /**
     * 全局检索 触发的定位应用
     */
    public static Bundle locateAppWithAnimation(Bundle bundleData) {
        // Looks up the clicked app by appIndex (default 0) in AllAppsProvider and asks
        // LocationViewManager to locate it, passing whether HiBoard is showing; a null
        // ShortcutInfo is passed on as well. Returns null on every path.
        if (bundleData == null) {
            Logger.info("ProviderCallUtils Search call locating apps, bundleData is null!");
            return null;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("ProviderCallUtils current launcher state do not support app locating");
            return null;
        }

        boolean isOverScroll = launcher.isHiboardShowing();
        LocationViewManager locationViewManager = LocationViewManager.getInstance(launcher);

        int index = bundleData.getInt("appIndex", 0);
        ShortcutInfo shortcutInfo = AllAppsProvider.getClickedAppInfo(index);
        Logger.info(new StringBuilder().append("ProviderCallUtils Search call locating apps, index:")
                .append(index).append(",shortcutInfo:").append(shortcutInfo == null ? "is null" : shortcutInfo.toString())
                .toString());

        locationViewManager.locateShortcut(shortcutInfo, isOverScroll);

        return null;
    }

    /**
     * 全局搜索触发的桌面定位 code值 1:参数为null 2:launcher为空
     */
    public static Bundle locateWidgetWithAnimation(Bundle bundleData) {
        // A missing item for the given id also reports 1; otherwise the result Bundle comes
        // straight from locateWidget.
        Bundle locateInfo = new Bundle();
        if (bundleData == null) {
            Logger.info("ProviderCallUtils locateWidgetWithAnimation, bundleData is null!");
            locateInfo.putInt("result", 1);
            return locateInfo;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("ProviderCallUtils locateWidgetWithAnimation launcher is null");
            locateInfo.putInt("result", 2);
            return locateInfo;
        }

        ItemInfo itemInfo = getWidgetItemInfo(bundleData);

        if (itemInfo == null) {
            Logger.info("ProviderCallUtils locateWidgetWithAnimation itemInfo is null");
            locateInfo.putInt("result", 1);
            return locateInfo;
        }

        boolean isOverScroll = launcher.isHiboardShowing();
        LocationViewManager locationViewManager = LocationViewManager.getInstance(launcher);
        Logger.info("ProviderCallUtils locateWidgetWithAnimation, bundleData:" + bundleData + ",itemInfo:" + itemInfo.toString());
        return locationViewManager.locateWidget(itemInfo, isOverScroll);
    }

    public static ItemInfo getWidgetItemInfo(Bundle bundleData) {
        if (bundleData == null) {
            Logger.warn("ProviderCallUtils", "getWidgetItemInfo extra is null.");
            return null;
        }

        // card_item_id arrives as a string; a missing or unparsable value becomes -1 and returns
        // null, otherwise the id is looked up in LauncherModel's item map, which can also give
        // null.
        long cardItemId = DataProcessUtil.string2LongObj(
                bundleData.getString("card_item_id"), -1L);

        if (cardItemId == -1L) {
            Logger.warn("ProviderCallUtils", "getWidgetItemInfo cardItemId is error.");
            return null;
        }

        return LauncherModel.getItemsIdMap().get(cardItemId);
    }

    public static Bundle getHiddenIcons() {
        Bundle ret = new Bundle();
        List<ComponentName> componentNames = HiddenIconsManager.getInstance().getHiddenIcons();
        // Only an ArrayList fits putParcelableArrayList; any other list type leaves the Bundle
        // empty.
        if (componentNames instanceof ArrayList) {
            ret.putParcelableArrayList("list", (ArrayList<ComponentName>) componentNames);
        }
        return ret;
    }

    public static Bundle getHiBoardState(Bundle ret, Context context) {
        // 1 when the news feed is open, else 0, written into the caller's Bundle.
        ret.putInt("stateOfHiBoard", Settings.isPiflowsNewsOpened() ? 1 : 0);
        return ret;
    }

    public static void cancelHiBoard() {
        final Launcher launcher = LauncherApplication.getActiveInstance().getModel().getLauncher();
        if (launcher == null) {
            Logger.warn("ProviderCallUtils", "cancelHiBoard() launcher is null, return.");
            return;
        }
        // Hiding is posted to the UI thread, where the wallpaper animation duration is read from
        // resources and passed on.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int exitTime = launcher.getResources().getInteger(R.integer.config_hiBoardWallpaperAnimationDuration);
                launcher.hidePiflowNewsIfNecessary(exitTime, "cancelHiBoard");
            }
        });
    }

    /**
     * Looks up the badge count for the calling user only, since the user id comes from the Binder
     * uid. Returns the first idle app whose component and user match, or null when package or
     * class is empty or nothing matches.
     */
    public static Bundle getbadgeNumber(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String pkgName = "";
        String activityName = "";
        String temp = "package";
        String temp1 = "class";
        List<ShortcutInfo> shortcutInfos = LauncherApplication
                .getActiveInstance().getModel()
                .getAllIdleAppsList().data;
        pkgName = extras.getString(temp, "");
        activityName = extras.getString(temp1, "");
        int userID = UserHandleEx.getUserId(Binder.getCallingUid());
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(activityName)) {
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                Bundle bundleBadge = searchBadgenumber(pkgName, activityName, userID, shortcutInfo);
                if (bundleBadge != null) {
                    return bundleBadge;
                }
            }
        }
        return null;
    }

    /**
     * Class, package and user must all match exactly; entries without an intent or component never
     * match.
     */
    public static Bundle searchBadgenumber(String pkgName, String activityName, int userID, ShortcutInfo shortcutInfo) {
        Intent myIntentData = shortcutInfo.getIntent();
        if (myIntentData == null) {
            return null;
        }
        ComponentName myComponentData = myIntentData.getComponent();
        if (myComponentData == null) {
            return null;
        }
        if (activityName.equals(myComponentData.getClassName()) &&
                pkgName.equals(myComponentData.getPackageName()) &&
                userID == UserHandleEx.getIdentifier(shortcutInfo.getUserHandle())) {
            String name1 = "package";
            String name2 = "class";
            String name3 = "badgenumber";
            Bundle bundle = new Bundle();
            bundle.putString(name1, pkgName);
            bundle.putString(name2, activityName);
            bundle.putInt(name3, shortcutInfo.getUnreadCount());
            Logger.info("ProviderCallUtilsbadgenumber : " + shortcutInfo.getUnreadCount() + ", userId : " + userID);
            return bundle;
        }
        return null;
    }

    /**
     * Always reports that badge calls are supported.
     */
    public static Bundle checkCallBadge() {
        Bundle bundleData = new Bundle();
        bundleData.putBoolean("callbadge", true);
        return bundleData;
    }

    /**
     * callbadge becomes true only for four fixed package names, the settings package among them;
     * any other or missing name gives false.
     */
    public static Bundle checkCallBadgeByPackageName(Bundle extras) {
        Bundle bundleData = new Bundle();
        String name1 = "package";
        String name2 = "callbadge";
        bundleData.putBoolean(name2, false);
        if (extras == null) {
            return bundleData;
        }
        String packageName = extras.getString(name1, "");
        if (TextUtils.isEmpty(packageName)) {
            return bundleData;
        }
        if ("com.hihonor.appmarket".equals(packageName)) {
            bundleData.putBoolean(name2, true);
        }
        if (LauncherConstants.THEME_MANAGER_PACKAGE.equals(packageName)) {
            bundleData.putBoolean(name2, true);
        }
        if ("com.android.settings".equals(packageName)) {
            bundleData.putBoolean(name2, true);
        }
        if ("com.hihonor.ouc".equals(packageName)) {
            bundleData.putBoolean(name2, true);
        }
        return bundleData;
    }

    /**
     * The calling process is resolved from its pid: the contacts process may set badges for either
     * contacts package, and the push process is accepted when isSystemApp accepts its process
     * name. Anything else, an unresolved process included, returns false.
     */
    public static boolean isSpecialApp(Context context, int pid, String packageName) {
        String processName = getPackageNameForPid(context, pid);
        if (PROCESS_CONTACT.equals(processName)
                && (PACKAGE_CONTACT_A.equals(packageName) || PACKAGE_CONTACT_G.equals(packageName))) {
            Logger.info("ProviderCallUtils contact is special app.");
            return true;
        }

        if (PROCESS_HI_PUSH.equals(processName) || PROCESS_HI_PUSH.equals(processName)) {
            boolean isPushSDKApp = isSystemApp(context, processName);
            Logger.info("ProviderCallUtilsisPushSDKApp is " + isPushSDKApp);
            return isPushSDKApp;
        }
        return false;
    }

    /**
     * Tries ActivityManagerEx first; a NoSuchFieldError from it falls back to scanning
     * getRunningAppProcesses for the pid. Returns "" when no service, no list or no match is
     * found.
     */
    public static String getPackageNameForPid(Context context, int pid) {
        ActivityManager am = null;
        try {
            Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (systemService instanceof ActivityManager) {
                am = (ActivityManager) systemService;
            }
        } catch (Exception e) {
            Logger.err("ProviderCallUtilsgetPackageNameForPid() throw Exception pid :" + pid);
        }
        if (am == null) {
            return DEFAULT_STRING;
        }
        String processName = DEFAULT_STRING;

        try {
            ActivityManager.RunningAppProcessInfo process = ActivityManagerEx.getAppRunningProcessByPid(pid);
            if (process != null) {
                processName = process.processName;
            }
        } catch (NoSuchFieldError e) {
            List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
            if (running != null) {
                int size = running.size();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningAppProcessInfo info = running.get(i);
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            } else {
                return DEFAULT_STRING;
            }
        }

        return processName;
    }

    /**
     * True only when the package, uninstalled ones included, is found and its ApplicationInfo has
     * FLAG_SYSTEM; a missing manager or package gives false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }

        Optional<PackageInfo> packageInfo = PackageManagerHelper.getPackageInfo(manager, pkgName,
                PackageManager.MATCH_UNINSTALLED_PACKAGES);
        boolean isSystemApp = packageInfo.map(i -> i.applicationInfo)
                .map(i -> (i.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                .orElse(false);

        return isSystemApp;
    }

    /**
     * 获取开关状态
     *
     * @return 是否打开;true:开启;false:关闭
     */
    public static Bundle callGetBadgeState() {
        // Reads the global switch stored under badge_switch_state; backupRecoverComplement sets
        // this key to true on oversea builds.
        boolean switchState = BadgeIconSwitchPreference.getUnreadState(
                "badge_switch_state");
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("value", switchState);
        Logger.info("ProviderCallUtils callGetBadgeState(), bundle is " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 设置全局徽标状态
     *
     * @param extra 开关信息
     */
    public static void callSetBadgeState(Bundle extra) {
        if (extra == null) {
            return;
        }
        Logger.info("ProviderCallUtils callSetBadgeState(), extras is " + extra.toString());
        BadgeIconSwitchPreference.setUnreadState(
                "badge_switch_state",
                extra.getBoolean("state"));
    }

    /**
     * 根据包名+类名+用户ID查询角标状态，包名、类名、用户ID由extra传入
     *
     * @param extras 角标信息
     * @return 角标状态
     */
    public static Bundle callGetUnreadState(Bundle extras) {
        if (extras == null) {
            return null;
        }
        // Per-app key is package|class|userId, such as "p|c|0"; a missing userId reads as 0 here,
        // while callSetUnreadState falls back to UserHandleEx.myUserId().
        boolean switchState = BadgeIconSwitchPreference.getUnreadState(
                extras.getString("packageName") + "|" + extras.getString("className") + "|"
                        + extras.getInt("userId"));
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("value", switchState);
        Logger.info("ProviderCallUtils callGetUnreadState(), bundle is " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 根据包名+类名+用户ID设置角标状态，包名、类名、用户ID由extra传入
     *
     * @param extras 角标信息
     */
    public static void callSetUnreadState(Bundle extras) {
        if (extras == null) {
            return;
        }
        Logger.info("ProviderCallUtils callSetUnreadState(), extras is " + extras.toString());
        String packageName = extras.getString("packageName");
        String className = extras.getString("className");
        int userId = extras.getInt("userId", UserHandleEx.myUserId());
        boolean state = extras.getBoolean("state");
        // Same key format as callGetUnreadState, so a state written here is read back only when
        // both sides build identical strings.
        BadgeIconSwitchPreference.setUnreadState(
                packageName + "|" + className + "|" + userId, state);
    }

    /**
     * 获取所有应用角标状态
     *
     * @return 所有应用角标状态
     */
    public static Bundle callGetAllUnreadStates() {
        HashMap<Bundle, Boolean> switchStates = RightTopMarkUpdaterManager.getAllUnreadStates();
        Bundle resultBundle = new Bundle();
        // The whole map from RightTopMarkUpdaterManager is put under value as one Serializable.
        resultBundle.putSerializable("value", switchStates);
        Logger.info("ProviderCallUtils callGetAllUnreadStates(), bundle is " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 设置所有应用角标状态
     *
     * @param extra 所有应用角标状态
     */
    public static void callSetAllUnreadStates(Bundle extra) {
        if (extra == null) {
            return;
        }
        Logger.info("ProviderCallUtils callSetAllUnreadStates(), extras is " + extra.toString());
        // A single state is applied to every app at once.
        RightTopMarkUpdaterManager.setAllUnreadStates(extra.getBoolean("state"));
    }

    /**
     * 更新应用通知状态
     *
     * @param extras 通知信息
     */
    public static void callSetNotificationState(Bundle extras) {
        if (extras == null) {
            Logger.err("ProviderCallUtils callSetNotificationState(), extras is null");
            return;
        }
        Serializable stateBundleList = extras.getSerializable("state");
        if (stateBundleList == null) {
            Logger.err("ProviderCallUtils callSetNotificationState(), serializable is null");
            return;
        }
        // Only an ArrayList of Bundles is handled; each entry supplies packageName, state and
        // userId, and null entries are skipped.
        if (stateBundleList instanceof ArrayList) {
            ArrayList<Bundle> bundleList = (ArrayList<Bundle>) stateBundleList;
            if (bundleList.size() == 0) {
                Logger.err("ProviderCallUtils callSetNotificationState(), stateBundleList is empty");
                return;
            }
            for (Bundle bundle : bundleList) {
                if (bundle == null) {
                    continue;
                }
                RightTopMarkUpdaterManager.setNotificationState(
                        bundle.getString("packageName"),
                        bundle.getBoolean("state"),
                        bundle.getInt("userId"));
            }
        } else {
            Logger.err("ProviderCallUtilscallSetNotificationState, extras is invalid ArrayList");
        }
    }

    /**
     * 判断是否支持云备份
     *
     * @return 会通知上层是否支持cloudbackup
     */
    public static Bundle callCheckSupportCloudbackup() {
        Bundle resultBundle = new Bundle();
        // Always answers true.
        resultBundle.putBoolean("supportCloudbackup", true);
        Logger.info("ProviderCallUtils callCheckSupportCloudbackup(), bundle is " + resultBundle.toString());
        return resultBundle;
    }

    /**
     * 设置恢复状态
     *
     * @param context Context
     * @param extras extras
     */
    public static void callSetCloudRestoreState(Context context, Bundle extras) {
        if (extras == null || context == null) {
            Logger.err("ProviderCallUtils callSetCloudRestoreStart extras or context is null");
            return;
        }
        boolean state = extras.getBoolean("cloudRestoreState", false);
        Logger.info("ProviderCallUtils callSetCloudRestoreState state : " + state);
        // Only a true state marks cloud backup; false leaves any earlier mark in place.
        if (state) {
            HnCloudBackupDownloadModel.markCloudBackup(context, true);
        }
    }

    public static Bundle callDownloadAppOrder(Context context) {
        Bundle bundle = new Bundle();
        if (context == null) {
            Logger.info(ERROR_LOG_CALL_DOWNLOAD_APP_ORDER);
            return bundle;
        }
        // orderApps carries the app order kept from cloud backup data; a null context returns an
        // empty Bundle.
        ArrayList<String> appOrderData = HnCloudBackupDownloadModel.getCloudBackupData(context);
        bundle.putStringArrayList("orderApps", appOrderData);
        Logger.info("ProviderCallUtils callDownloadAppOrder(), bundle is " + bundle.toString());
        return bundle;
    }

    public static boolean isMultiStackWindowMode(int windowingMode) {
        // Devices without multi-window support answer false without asking about the mode.
        if (!MultiWindow.isSupport()) {
            return false;
        }

        return MultiWindow.isMultiStackWindowMode(windowingMode);
    }

    /**
     * 桌面壁纸动画
     *
     * @param launcher Launcher
     * @param isFromOverview boolean
     */
    public static void doWallpaperAnimation(Launcher launcher, boolean isFromOverview) {
        // Only exits from overview animate. The wallpaper exit animation runs when the launcher is
        // not user-active, its workspace window is not visible, or an app launch animation is
        // still marked, except when the sensor says portrait while the launcher is landscape; a
        // launcher already visible only logs its activity flags.
        if (!isFromOverview) {
            return;
        }
        View workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        if (!launcher.isUserActive() || workspace.getWindowVisibility() != View.VISIBLE ||
                LauncherAnimUtils.getAppLaunchAnimStatus()) {
            if (DisplayRotationListener.isPortrait() && ResourceUtil.isLandscape(launcher)) {
                Logger.info("ProviderCallUtils sensor is portrait but launcher is landscape");
                return;
            }
            HnWallpaperAnimation.startWallpaperAnimation(launcher, EXTRA_WALL_PAPER_EXIT,
                    DURATION_WALL_PAPER_EXIT);
        } else {
            Logger.info("ProviderCallUtilslauncher already visible, Launcher.mActivityFlags = 0x"
                    + Integer.toHexString(launcher.getActivityFlags()));
        }
    }

    /**
     * App切换时执行动画或者设置退出动画数据
     *
     * @param extras extras
     * @param isFromOverview isFromOverview
     */
    public static void prepareAppSwitch(Bundle extras, boolean isFromOverview) {
        // Cached exit-animation data is kept while a return-home or recents animation is running
        // and cleared otherwise.
        boolean isRecentRunning = false;
        TouchInterationManager mgr = RealTouchInteractionMgr.instance()
                .getActiveTouchInteractionMgr();
        if (mgr != null && mgr.getTaskAnimationManager() != null) {
            isRecentRunning = mgr.getTaskAnimationManager().isRecentsAnimationRunning();
        }

        if (LauncherAnimUtils.getReturnHomeWithAnimationStatus() || isRecentRunning) {
            Logger.info("ProviderCallUtils", "recents animation running");
        } else {
            ExitAppAnimationMananger.getInstance().clearAnimationInfo();
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("ProviderCallUtils prepareAppSwitch launcher null");
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        // From overview with a HiFolder or continuity folder open, nothing is delivered and the
        // old exit info is left as it was.
        if (isFromOverview && workspace != null && (workspace.getVisibleHiFolder() != null
                || workspace.getOpenFolder() instanceof ContinuityFolder)) {
            Logger.warn("ProviderCallUtils prepareAppSwitch hifolder is open");
            return;
        }

        // An open folder that is not to be closed on save state also ends the call here, before
        // any exit data is touched.
        if (!launcher.getNeedCloseFloderOnSaveState() && workspace != null && workspace.getOpenFolder() != null) {
            Logger.warn("ProviderCallUtils prepareAppSwitch folder no need to close when share and no need to deliver data for animation.");
            return;
        }
        // The time is recorded before the extras check, so even a call without extras counts as
        // the latest switch.
        ExitAppAnimationMananger.getInstance().setLastTime(System.currentTimeMillis());
        if (extras == null) {
            // 数据传输失败的话，也需要清除之前的缓存信息
            AppSwitchUtil.setExitInfo(launcher, null, null);
            Logger.err("ProviderCallUtils  prepareAppSwitch extras null");
            return;
        }
        String pkgName = extras.getString("package");
        String topPkg = extras.getString("topPackage", "");
        String exitClassName = extras.getString("fromActivity");
        boolean isTransluent = extras.getBoolean("isTransluent", false);
        int userId = extras.getInt("userId", -1);
        int mode = extras.getInt("windowingMode", 0);

        boolean isNormalHome = ExitAppAnimationMananger.getInstance().isHomePressed();

        Logger.info("ProviderCallUtils prepareAppSwitch pkg = " + pkgName + " ,userId = " + userId
                + " ,homePressed = " + isNormalHome + " ,topPkg = " + topPkg + " ,isTransluent = "
                + isTransluent + " ,windowMode=" + mode);

        // 非透明Activity时做壁纸退出动画
        if (!isTransluent) {
            Logger.info("ProviderCallUtils", "no exiting anim, so do wallpaper exit anim");
            doWallpaperAnimation(launcher, isFromOverview);
        }

        // Split-screen pair info is stored on every call, as null when either package name is
        // missing.
        SplitAppPair.SplitWrapper splitWrapper = updateCombShortcutExitStatus(extras);
        ExitAppAnimationMananger.getInstance().setExitAppCombinationInfo(splitWrapper);

        ExitAppAnimationMananger.getInstance().setExitAppPackageNameAndUsrId(pkgName, userId);
        ExitAppAnimationMananger.getInstance().setExitAppClassName(exitClassName);
        // 解锁时且过滤不符合条件，不做动画
        if (isTransluent && !ExitAppAnimationMananger.getInstance().isDoAniAfterUnlock()) {
            AppSwitchUtil.setExitInfo(launcher, null, null);
            Logger.warn("ProviderCallUtils acticity is Transluent and is 2s in unlock!");
            return;
        }

        // A false flag with this top package uses up the flag, clears exit info and skips the
        // animation once.
        if (!sIsNeedAppSwitchAnim
                && "com.hihonor.backscreenwallpaper".equals(topPkg)) {
            sIsNeedAppSwitchAnim = true;
            AppSwitchUtil.setExitInfo(launcher, null, null);
            Logger.info(
                    "ProviderCallUtils locateWidgetWithAnimation is executing, prepareAppSwitch return ");
            return;
        }

        // shouldDoExitAni clears the exit info itself when it refuses.
        if (!shouldDoExitAni(pkgName, userId, launcher, isNormalHome)) {
            return;
        }

        if (launcher.getBackHomeMoreSettings()) {
            Logger.info("ProviderCallUtils", "start home layout, not deliver exit animation ");
            return;
        }

        // True when a different, non-empty package is on top of the exiting one. Example: package
        // a exiting with topPackage b gives true; topPackage a or "" gives false.
        boolean topPkgNoEmpty = !pkgName.equals(topPkg) && !TextUtils.isEmpty(topPkg);
        String topActivity = extras.getString("topActivity");
        boolean isBackToApplockPage = "com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity"
                .equals(topActivity);

        // 返給launcher
        ExitAppAnimationMananger.getInstance().deliverExitAppData(topPkgNoEmpty, isFromOverview,
                isBackToApplockPage);
        // 如果处于多窗口模式，不需要进行下面的处理
        if (isMultiStackWindowMode(mode)) {
            // if it's not remote icon back animation, clear the exit info
            if (!IconBackAnimation.isIconBackAnimationRemote()) {
                AppSwitchUtil.setExitInfo(launcher, null, null);
            }
            return;
        }

        // Second pass: when another package is on top and the manager allows it, exit data is
        // delivered again for that top package with the same class name and user id.
        if (!topPkgNoEmpty) {
            return;
        }
        if (!ExitAppAnimationMananger.getInstance().checkDoAniWithTopPackage()) {
            return;
        }
        if (!shouldDoExitAni(topPkg, userId, launcher, isNormalHome)) {
            return;
        }

        Logger.info("ProviderCallUtils start do Ani for top activity!");
        ExitAppAnimationMananger.getInstance().setExitAppPackageNameAndUsrId(topPkg, userId);
        ExitAppAnimationMananger.getInstance().setExitAppClassName(exitClassName);
        ExitAppAnimationMananger.getInstance().deliverExitAppData(false, isFromOverview, false);
    }

    public static SplitAppPair.SplitWrapper updateCombShortcutExitStatus(Bundle extras) {
        String primPackageName = extras.getString("prim_package_name", "");
        String secPackageName = extras.getString("sec_package_name", "");
        int primUserId = extras.getInt("prim_user_id", 0);
        int secUserId = extras.getInt("sec_user_id", 0);
        // A wrapper is built only when both primary and secondary package names are present;
        // missing user ids default to 0.
        if (TextUtils.isEmpty(primPackageName) || TextUtils.isEmpty(secPackageName)) {
            return null;
        }
        return new SplitAppPair.SplitWrapper(primPackageName, secPackageName, primUserId, secUserId);
    }

    public static boolean shouldDoExitAni(String pkgName, int userId, Launcher launcher, boolean isNormalHome) {
        // Allowed only when the package is supported, the workspace is loaded, a user id was
        // given, a drawer launcher's apps view is hidden or home was pressed, HiBoard is hidden
        // and no multi-window exists; otherwise exit info is cleared and false returned.
        if (!isPkgNotSupport(pkgName) && !launcher.isWorkspaceLoading()
                && userId != -1 && ((!(launcher instanceof DrawerLauncher)
                        || !launcher.isAppsViewVisible() || isNormalHome))
                && !launcher.isHiboardShowing()
                && !LauncherApplication.getActiveInstance().isMultiWindowExist()) {
        } else {
            AppSwitchUtil.setExitInfo(launcher, null, null);
            Logger.info("ProviderCallUtils we need send null data in these sences.");
            return false;
        }
        return true;
    }

    /**
     * check pkg support exit animation or not
     *
     * @param pkgName String
     * @return true when pkg not need animation
     */
    public static boolean isPkgNotSupport(String pkgName) {
        // An empty name counts as unsupported; the four listed packages are compared ignoring
        // case.
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }

        return pkgName.equalsIgnoreCase("com.android.systemui")
                || pkgName.equalsIgnoreCase("com.hihonor.android.launcher")
                || pkgName.equalsIgnoreCase("com.hihonor.vassistant")
                || pkgName.equalsIgnoreCase("com.hihonor.hiassistantoversea");
    }

    public static Pair<String, String> buildWidgetAndWidgetCardResult(Cursor cursor, Map<String, Set<String>> widgetMap,
            Map<String, Set<String>> widgetCardMap) {
        // Each row gives package and class from the intent's component, or, without one, from the
        // service card store using the first two parts of service_card_id split on "_". itemType
        // "0" rows go to widgetCardMap and all others to widgetMap, then active plugin widgets are
        // added, and each map is turned into JSON from package to its set of classes. Rows with
        // unparsable intents, or with neither component nor extras, are skipped.
        int intentIndex = cursor.getColumnIndexOrThrow("intent");
        int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
        while (cursor.moveToNext()) {
            String uriStr = cursor.getString(intentIndex);
            String itemType = cursor.getString(itemTypeIndex);
            try {
                Intent intent = Intent.parseUri(uriStr, 0);
                ComponentName componentName = intent.getComponent();
                String widgetPackage = "";
                String widgetClass = "";
                if (componentName != null) {
                    widgetPackage = componentName.getPackageName();
                    widgetClass = componentName.getClassName();
                } else {
                    BaseBundle extras = intent.getExtras();
                    if (extras == null) {
                        continue;
                    }
                    String serviceCardId = extras.getString("service_card_id", "");
                    String serviceIdStrings[] = serviceCardId.split("_");
                    if (serviceIdStrings.length > 1) {
                        String phoneNumber = serviceIdStrings[0];
                        String apkId = serviceIdStrings[1];
                        ServiceCardInfo serviceCardInfo =
                                CardstyleHolders.getServiceInfoStore().getServiceCardInfo(phoneNumber, apkId);
                        if (serviceCardInfo != null && serviceCardInfo.getCard() != null) {
                            widgetPackage = serviceCardInfo.getCard().getWidgetPackage();
                            widgetClass = serviceCardInfo.getCard().getWidgetClass();
                        }
                    }
                }
                if (Integer.valueOf(itemType) == 0) {
                    addWidgetToMap(widgetCardMap, widgetPackage, widgetClass);
                } else {
                    addWidgetToMap(widgetMap, widgetPackage, widgetClass);
                }
            } catch (URISyntaxException e) {
                // Old shortcut, ignore.
            }
        }
        addActiveWidgetInPluginToMap(widgetMap);
        return new Pair<String, String>(JsonUtil.mapToJson(widgetMap), JsonUtil.mapToJson(widgetCardMap));
    }

    public static void addActiveWidgetInPluginToMap(Map<String, Set<String>> widgetMap) {
        // Widgets reported by the card-stack plugin, when one is loaded, go into the widget map
        // and never the card map.
        ILauncherPlugin launcherPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (launcherPlugin != null) {
            List<Pair<String, String>> pluginWidgets = launcherPlugin.getActiveWidgets();
            for (Pair<String, String> tmpWidget : pluginWidgets) {
                addWidgetToMap(widgetMap, tmpWidget.first, tmpWidget.second);
            }
        }
    }

    public static void addWidgetToMap(Map<String, Set<String>> map, String widgetPackage, String widgetClass) {
        // An empty package or class is dropped, and repeats collapse because each package holds a
        // HashSet. Example: (p, A), (p, B), (p, A) give p with {A, B}.
        if (TextUtils.isEmpty(widgetPackage) || TextUtils.isEmpty(widgetClass)) {
            return;
        }
        Set<String> classSet = map.get(widgetPackage);
        if (classSet == null) {
            classSet = new HashSet<>(8);
            map.put(widgetPackage, classSet);
        }
        classSet.add(widgetClass);
    }

    /**
     * 是否支持最近任务快速切换
     *
     * @return 是否支持
     */
    public static Bundle getQuickSwitchEnabled() {
        Bundle result = new Bundle();
        // 1 when the device needs quick switch, else 0.
        result.putInt("quickSwitchEnabled",
            (RecentsAnimUtils.isDeviceNeedQuickSwitch() ? 1 : 0));

        return result;
    }

    public static void setWinInVisible() {
        Logger.info("ProviderCallUtils",
            " setWinInVisible called");

        Launcher launcher = Launcher.getLauncher();
        if (null == launcher) {
            Logger.info("ProviderCallUtils",
                " launcher is null no need unlockAnimation");
            return;
        }

        boolean isLiveWP = launcher.getLauncherWallpaperManager() != null
                && launcher.getLauncherWallpaperManager().isLiveWallpaper();

        // Launcher visibility for finger boost is turned off only when HiBoard, the apps view and
        // a live wallpaper are all absent.
        if (!launcher.isHiboardShowing() && !launcher.isAppsViewVisible() && !isLiveWP) {
            ViewUtils.setLauncherVisibleInFingerBoost(false);
        } else {
            Logger.info("ProviderCallUtils",
                " hiboard, appsView or livewallpaper no need unlockAnimation");
        }
    }

    public static Bundle updateWidgetContent(Bundle bundle) {
        Bundle resultBundle = new Bundle();
        // Result codes: 103 for a null bundle, 101 for an empty widgetClassName, 102 for empty
        // widgetContent, and 0 once the content is passed to RightSecondCardReporterData.
        if (bundle == null) {
            resultBundle.putInt("resultCode", 103);
            return resultBundle;
        }

        String widgetClassName = bundle.getString("widgetClassName");
        Logger.info("ProviderCallUtils", "widgetClassName==" + widgetClassName);
        if (TextUtils.isEmpty(widgetClassName)) {
            resultBundle.putInt("resultCode", 101);
            return resultBundle;
        }

        String widgetContent = bundle.getString("widgetContent");
        Logger.info("ProviderCallUtils", "widgetContent==" + widgetContent);
        if (TextUtils.isEmpty(widgetContent)) {
            resultBundle.putInt("resultCode", 102);
            return resultBundle;
        }
        resultBundle.putInt("resultCode", 0);
        RightSecondCardReporterData.updateWidgetContent(widgetClassName, widgetContent);
        return resultBundle;
    }

    /**
     * 更新智能推荐隐私协议状态
     *
     * @param bundle bundle
     * @return 是否接受
     */
    public static Bundle updateServiceAgreementState(Bundle bundle) {
        Bundle resultBundle = new Bundle();
        if (bundle == null) {
            // 传入bundle为空
            resultBundle.putInt("resultCode", 103);
            return resultBundle;
        }
        // A missing key reads as 0 through Bundle.getInt; the value goes both to the global
        // setting and to RecommendCardManager.
        int recState = bundle.getInt("service_rec_agreement_state");
        Logger.info("ProviderCallUtils", "recState==" + recState);

        android.provider.Settings.Global.putInt(
                LauncherApplication.getActiveInstance().getContentResolver(),
                "service_rec_agreement_state", recState);
        RecommendCardManager.setServicePrivacyAgree(recState);

        resultBundle.putInt("resultCode", 0);
        return resultBundle;
    }

    public static Bundle featureCheck(String method, Bundle extras) {
        String featureName = extras.getString("featureName");
        Bundle bundle = new Bundle();
        // isAvailable is set only for a non-empty featureName; otherwise the returned Bundle is
        // empty and the key is absent.
        if (!TextUtils.isEmpty(featureName)) {
            LauncherFeaturesManager launcherFeaturesManager = LauncherFeaturesManager
                    .getInstance();
            boolean isAvailable = launcherFeaturesManager.check(featureName);
            bundle.putBoolean("isAvailable", isAvailable);
            Logger.info("ProviderCallUtils", "method:" + method + ",featureName:" + featureName + ",isAvailable" + isAvailable);
        }

        return bundle;
    }

    /**
     * 根据业务方的 intent，获得该应用通过 PinnedShortcut 固定到桌面的快捷方式
     *
     * @param extras - 参数
     * @param context - 上下文
     * @return Bundle
     */
    public static Bundle getSelfPinnedShortcut(Bundle extras, Context context) {
        Bundle result = new Bundle();
        result.putBoolean("result", false);
        if (context == null || extras == null) {
            return result;
        }
        // 从参数获取依赖
        String pkgName = extras.getString("package");
        String className = extras.getString("class");
        String customId = extras.getString("shortcut_id");
        int callingUid = Binder.getCallingUid();
        int userId = UserHandleEx.getUserId(callingUid);
        // The calling uid must equal the uid of package in the caller's user, so a query about
        // another app's shortcuts is refused; result stays false on any bad argument or when no
        // pinned deep shortcut is found.
        if (TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(className) || TextUtils.isEmpty(customId)
                || callingUid != getUidByPackageNameAndUserId(context, pkgName, userId)) {
            Logger.err("ProviderCallUtils", "removeSelfPinnedShortcut: params is error");
            return result;
        }

        ShortcutInfo shortcutInfo =
                AllAppsProvider.getDeepShortcut(new ComponentName(pkgName, className), customId, userId);
        if (shortcutInfo != null) {
            result.putBoolean("result", true);
        }
        return result;
    }

    /**
     * 移除指定应用固定到桌面的快捷方式
     *
     * @param extras - 参数
     * @param context - 上下文
     * @return Bundle
     */
    public static Bundle removeSelfPinnedShortcut(Bundle extras, Context context) {
        // Same ownership check as getSelfPinnedShortcut; a found shortcut is removed later on the
        // main executor, so result true means the removal was queued, not that it finished.
        Bundle result = new Bundle();
        result.putBoolean("result", false);
        if (context == null || extras == null) {
            return result;
        }
        // 从参数获取依赖
        String pkgName = extras.getString("package");
        String className = extras.getString("class");
        String customId = extras.getString("shortcut_id");
        int callingUid = Binder.getCallingUid();
        int userId = UserHandleEx.getUserId(callingUid);
        if (TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(className) || TextUtils.isEmpty(customId)
                || callingUid != getUidByPackageNameAndUserId(context, pkgName, userId)) {
            Logger.err("ProviderCallUtils", "removeSelfPinnedShortcut: params is error");
            return result;
        }

        ShortcutInfo shortcutInfo =
                AllAppsProvider.getDeepShortcut(new ComponentName(pkgName, className), customId, userId);
        if (shortcutInfo != null) {
            // Launcher.getLauncher() is read when the task runs on the main thread, not when this
            // call is made.
            Executors.MAIN_EXECUTOR.execute(() -> new DropActionCommand.RemoveCommand().doAction(Launcher.getLauncher(), shortcutInfo));
            result.putBoolean("result", true);
        }
        return result;
    }
}
