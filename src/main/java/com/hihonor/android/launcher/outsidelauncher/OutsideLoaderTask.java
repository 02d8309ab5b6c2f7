/*
 * Loads the outside-launcher workspace from the launcher settings provider on a worker thread and
 * hands every result to launcher callbacks by posting it to the LauncherModel handler. run adjusts
 * thread priority around loadOutsideWorkspace, which checks the tables, loads and binds screens,
 * binds desktop apps and widgets, places leftover apps in factory mode, posts finishBinding and
 * finally saves the leftovers. The supported-app filter, the duplicate list and mMaxCellY are
 * built while rows are read and feed later steps, so the call order in loadWorkspaceElements
 * matters. Because all bind work is posted to one handler, its messages run in the order they were
 * posted.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherModel.Callbacks;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.SqlUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * load data for outside launcher
 */
public class OutsideLoaderTask implements Runnable {
    private static final String TAG = "OutsideLoaderTask";
    private static final String BUILD_SHORTCUT_INFO_BY_METADATA_ERROR = "buildShortcutInfoByMetaData ";
    private static final String DELIMITER = ",";
    /**
     * Largest cellY seen by the three item builders; nothing shown resets it, so it only grows,
     * and loadRestApps starts placing apps on the row after it.
     */
    public int mMaxCellY = 0;
    /**
     * Held only around the thread priority changes in run; it is public, so other code holding it
     * is serialized with those changes.
     */
    public final Object mLock = new Object();

    /**
     * ComponentName.toString forms of apps allowed on the external screen; when empty,
     * isCurrentConfigNonSupport lets every app through.
     */
    public List<String> allSupportedAppList = new ArrayList<>();
    /**
     * Items already accepted during this load, checked by delDuplicateApp through List.contains,
     * i.e. ItemInfo.equals; cleared on each load and in finishBinding.
     */
    public List<ItemInfo> allAppinfosList = new ArrayList<>();
    /**
     * Set at the start of run and read by the finishBinding post to log the load duration, then
     * reset to 0.
     */
    public long mStartLoadTime;
    public final LauncherApplication mApp;

    public OutsideDatabaseHelper mOutsideDatabaseHelper;
    /**
     * The callbacks may be collected at any time; each load reads them once and passes that strong
     * reference to every step.
     */
    public final SoftReference<LauncherModel.Callbacks> mLauncherCallbacks;
    public long mFinishLoadTime;
    /**
     * When true the load runs at default priority and drops to background afterwards; otherwise it
     * runs at background priority throughout.
     */
    public boolean mIsLaunching;

    public OutsideLoaderTask(boolean isLaunching, OutsideDatabaseHelper outsideDatabaseHelper,
        SoftReference<LauncherModel.Callbacks> launcherCallbacks) {
        mApp = LauncherApplication.getActiveInstance();
        mIsLaunching = isLaunching;
        // A null argument becomes an empty reference so get() returns null and
        // loadOutsideWorkspace stops with a log instead of throwing.
        mLauncherCallbacks = launcherCallbacks != null ? launcherCallbacks : new SoftReference<>(null);

        mOutsideDatabaseHelper = outsideDatabaseHelper;
    }

    /**
     * Runs one full load; priority is raised or lowered first so the whole load, including the
     * temporary boost inside loadWorkspaceElements, starts from the chosen level.
     */
    @Override
    public void run() {
        mStartLoadTime = System.currentTimeMillis();
        Logger.info(TAG, " run start time: " + mStartLoadTime);
        synchronized (mLock) {
            Logger.info(TAG, "Setting thread priority to " + (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
            Process.setThreadPriority(mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT
                : Process.THREAD_PRIORITY_BACKGROUND);
        }

        loadOutsideWorkspace();

        synchronized (mLock) {
            // A non-launching task is already at background priority, so only a launching task
            // needs to be lowered here.
            if (mIsLaunching) {
                Logger.info(TAG, "Setting thread priority to BACKGROUND");
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
        }
    }

    public final void loadOutsideWorkspace() {
        Logger.info(TAG, " loadOutsideWorkspace");
        // Tables are checked before any provider query so the later reads find both the app list
        // and screen tables.
        mOutsideDatabaseHelper.checkAppListTable();
        mOutsideDatabaseHelper.checkWorkspaceScreenTable();
        ContentResolver contentResolver = mApp.getContentResolver();
        Callbacks oldCallbacks = mLauncherCallbacks.get();
        // With no callbacks nothing is loaded, bound or saved, and the model's rest-app list is
        // left as it is.
        if (oldCallbacks == null) {
            Logger.err(TAG, "LoaderTask running with no launcher callback");
            return;
        }

        TraceController.traceBegin("loadOutsideWorkspaceElements");
        loadWorkspaceElements(mApp, contentResolver, oldCallbacks);
        TraceController.traceEnd();
        // Posted after every bind message from the load, so on the handler finishBindingItems runs
        // after all screens and items are bound.
        finishBinding(oldCallbacks);

        // Save the rest apps to DB when loading the workspace is finished.
        saveRestAppShortcutInfoToDb();
    }

    public final void loadWorkspaceElements(Context context, ContentResolver contentResolver, Callbacks oldCallbacks) {
        Logger.info(TAG, "loadWorkspaceElements");
        // The current priority is kept so it can be restored after the load; in between the thread
        // runs at -20, the most favored Linux nice value.
        int myTid = Process.myTid();
        int myQosPriority = Process.getThreadPriority(myTid);
        Process.setThreadPriority(-20);

        // Fetch all desktop screen first.
        correctCurrentAndDefaultPage(oldCallbacks);
        // Fills the shared screen-order list that the next call passes to bindScreens, so the
        // screens must be read before they are bound.
        loadWorkspaceScreen(contentResolver);
        TraceController.traceBegin("bindOutsideWorkspaceScreens");
        bindWorkspaceScreens(oldCallbacks, LauncherModel.getOutsideScreenOrder());
        TraceController.traceEnd();

        // Load desktop apps from db
        TraceController.traceBegin("loadOutsideMainScreen");
        // Must run before loadRestApps because the rows read here set mMaxCellY, which decides
        // where the leftover apps go.
        loadMainScreen(context, contentResolver, oldCallbacks);
        TraceController.traceEnd();

        TraceController.traceBegin("loadRestApps");
        loadRestApps(oldCallbacks);
        TraceController.traceEnd();

        // Load widgets
        TraceController.traceBegin("loadOutsideLauncherAppWidgets");
        loadOutsideLauncherAppWidgets(oldCallbacks);
        TraceController.traceEnd();

        // Restores the priority saved at entry; the priority run set remains the base after this
        // method returns.
        Process.setThreadPriority(myQosPriority);
    }

    /**
     * Load the screen order from db.
     */
    public final void loadWorkspaceScreen(ContentResolver contentResolver) {
        // Without a resolver a single empty screen with id 0 is used.
        TreeMap<Integer, Long> orderMap = new TreeMap<Integer, Long>();

        if (contentResolver == null) {
            Logger.err(TAG, "loadWorkspaceScreen contentResolver is null");
            // Rank 0 maps to screen id 0, so the order list gets exactly one entry.
            orderMap.put(0, (long)0);
        } else {
            final Uri contentUri = Uri.parse(
                "content://com.hihonor.android.launcher.settings/" + mOutsideDatabaseHelper.getScreenTableName()
                    + "?notify=true");
            // The cursor is closed by try-with-resources; a failure partway through logs and keeps
            // the ranks already read in orderMap.
            try (Cursor cursor = contentResolver.query(contentUri, null, null, null, null)) {
                if (null != cursor) {
                    final int idIndex = cursor.getColumnIndexOrThrow("_id");
                    final int screenIndex = cursor.getColumnIndexOrThrow("screenRank");
                    while (cursor.moveToNext()) {
                        final long screenId = cursor.getLong(idIndex);
                        final int screenRank = cursor.getInt(screenIndex);
                        // TreeMap keeps ranks sorted, so ids come out by rank, not by row order:
                        // rows (_id 5, rank 1) and (_id 3, rank 0) give [3, 5]. A repeated rank
                        // keeps the last id read.
                        orderMap.put(screenRank, screenId);
                    }
                }
            } catch (Exception exception) {
                Logger.err(TAG, "loadWorkspaceScreen items loading interrupted - invalid screens");
            }
        }
        Set<Map.Entry<Integer, Long>> entries = orderMap.entrySet();
        for (Map.Entry<Integer, Long> entry : entries) {
            // Ids are appended to the shared list in ascending rank order.
            LauncherModel.getOutsideScreenOrder().add(entry.getValue());
        }
    }

    public final void bindWorkspaceScreens(final Callbacks oldCallbacks, final List<Long> orderedScreens) {
        // startBinding and bindScreens are posted as separate messages in this order, so the
        // callbacks see binding start before the screens arrive.
        LauncherModel.getHandler().post(
            () -> {
                if (oldCallbacks != null) {
                    oldCallbacks.startBinding();
                }
            });

        LauncherModel.getHandler().post(
            () -> {
                if (oldCallbacks != null) {
                    oldCallbacks.bindScreens(orderedScreens);
                }
            });
    }

    public final void correctCurrentAndDefaultPage(final Callbacks oldCallbacks) {
        // Posted before startBinding, so on the handler it runs first in this load.
        LauncherModel.getHandler().post(
            () -> {
                if (oldCallbacks != null) {
                    oldCallbacks.correctCurrentAndDefaultPage();
                }
            });
    }

    /**
     * Load apps in desktop from db.
     */
    public final void loadMainScreen(Context context, ContentResolver contentResolver, Callbacks oldCallbacks) {
        Logger.info(TAG, "loadMainScreen items");
        // The selection comes from SqlUtil with arguments "-100" and "0"; -100 matches the
        // container value the builders assign. Rows arrive ordered by cellY then cellX, so the
        // first copy of an app in reading order wins in delDuplicateApp.
        try (Cursor cursor = contentResolver.query(
            Uri.parse("content://com.hihonor.android.launcher.settings/" + mOutsideDatabaseHelper.getFavoriteTableName()
                + "?notify=true"),
            null, SqlUtil.getScreenQueryString(),
            new String[] {"-100", "0"},
            "cellY, cellX ASC")) {
            if (cursor != null) {
                loadDesktopItems(cursor, context, oldCallbacks);
            }
        } catch (Exception exception) {
            // Any query failure skips the whole desktop load; rest apps and widgets still load
            // afterwards.
            Logger.err(TAG + "load App occurs exception " + exception);
        }
    }

    public final void loadDesktopItems(Cursor cursor, Context context, Callbacks oldCallbacks) {
        Logger.info(TAG, "loadDesktopItems");
        // The filter is rebuilt before the first row so isCurrentConfigNonSupport sees the current
        // external-screen config.
        initAllSupportedAppList();
        allAppinfosList.clear();
        while (cursor.moveToNext()) {
            // Each row is guarded on its own, so one malformed row is logged and the rest still
            // load.
            try {
                loadAppInDesktop(cursor, context, oldCallbacks);
            } catch (Exception exception) {
                Logger.err(TAG + "LauncherModel loadDesktopItems loading interrupted:", exception);
            }
        }
        // Runs after all rows are read so cell positions are recomputed from the full app list and
        // then written back to the database.
        OutsideLauncherManager.getInstance()
            .mOutsideHomeAppsContainer.getAppsAdapter()
            .getOutsideAppsList()
            .updateAppCellInfo();
        OutsideLauncherManager.getInstance().mOutsideHomeAppsContainer.updateDataBaseCellInfo();
    }

    public final void loadAppInDesktop(Cursor cur, Context context, final Callbacks oldCallbacks) {
        // Null means the row was filtered out, unparsable or of an unknown type, and nothing is
        // bound for it.
        final ItemInfo info = buildItemInfo(cur, context);
        if (info == null) {
            return;
        }
        if (delDuplicateApp(info)) {
            return;
        }
        Logger.info(TAG, "loadAppInDesktop " + info);
        // Binding happens on the handler, so items are bound in the same order they were read.
        LauncherModel.getHandler().post(
            () -> {
                if (oldCallbacks != null) {
                    oldCallbacks.bindItem(info);
                } else {
                    Logger.warn(TAG + "bindInfo, callbacks is null");
                }
            });
    }

    public final boolean delDuplicateApp(ItemInfo info) {
        // Items without an intent component or with id -1 are never treated as duplicates and are
        // not recorded, so later copies of them are kept too.
        if (info.getIntent() == null || info.getIntent().getComponent() == null || info.getId() == -1) {
            return false;
        }
        if (allAppinfosList.contains(info)) {
            // The later copy is removed from the database by its own id, so the next load no
            // longer sees it; the first copy stays in allAppinfosList.
            mOutsideDatabaseHelper.delAddedAppById(info.getId());
            Logger.info(TAG, "loadAppInDesktop duplicateApp need delete " + info);
            return true;
        } else {
            allAppinfosList.add(info);
        }
        return false;
    }

    public final ItemInfo buildItemInfo(Cursor cur, Context context) {
        final String intentDescription = cur.getString(cur.getColumnIndexOrThrow("intent"));
        if (TextUtils.isEmpty(intentDescription)) {
            Logger.err(TAG, "intentDescription is null");
            return null;
        }
        Intent intent;
        try {
            // The intent is stored as a URI string; parsing uses flags 0 and any syntax error
            // drops the row.
            intent = Intent.parseUri(intentDescription, 0);
        } catch (URISyntaxException exception) {
            Logger.err(TAG, "buildItemInfo error parsing Intent");
            return null;
        }

        final int itemType = cur.getInt(cur.getColumnIndexOrThrow("itemType"));
        // 0: application, 4: app widget
        switch (itemType) {
            case 0:
                return buildShortcutInfo(cur, context, intent);
            case 4:
                return buildAppWidgetInfo(cur, intent);
            default:
                // Every other item type is ignored for the outside workspace.
                return null;
        }
    }

    public final ShortcutInfo buildShortcutInfo(Cursor cur, Context context, Intent intent) {
        // Apps outside the external-screen config get no item, unless the config list is empty.
        if (isCurrentConfigNonSupport(intent)) {
            return null;
        }

        ShortcutInfo fullInfo = LauncherApplication.getActiveInstance().getModel().getShortcutInfo(intent, context);
        if (fullInfo == null) {
            Logger.err(TAG, "buildShortcutInfo getShortcutInfo is null");
            // Apps the model cannot resolve may still load when their manifest metadata lists the
            // activity.
            return buildShortcutInfoByMetaData(cur, context, intent);
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.componentName = intent.getComponent();
        info.setTitle(fullInfo.getTitle());
        info.componentName = intent.getComponent();
        // Title and icon come from the model's full info; the icon is scaled to the outside
        // layout's icon size.
        info.setDestIcon(IconBitmapUtils.zoomIfNeed(fullInfo.getIcon(),
            (int)OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconSize()));

        final int idIndex = cur.getColumnIndexOrThrow("_id");
        final int screenIndex = cur.getColumnIndexOrThrow("screen");
        final int itemTypeIndex = cur.getColumnIndexOrThrow("itemType");
        final int cellXIndex = cur.getColumnIndexOrThrow("cellX");
        final int cellYIndex = cur.getColumnIndexOrThrow("cellY");
        final int cellY = cur.getInt(cellYIndex);
        // Tracks the deepest row among loaded items for loadRestApps.
        if (cellY >= mMaxCellY) {
            mMaxCellY = cellY;
        }
        final int spanXIndex = cur.getColumnIndexOrThrow("spanX");
        final int spanYIndex = cur.getColumnIndexOrThrow("spanY");
        // The profile serial is read as an int, widened to long, and mapped back to a user handle.
        long profileId = cur.getInt(cur.getColumnIndexOrThrow("profileId"));

        info.setId(cur.getLong(idIndex))
            .setCellX(cur.getInt(cellXIndex))
            .setCellY(cellY)
            .setSpanX(cur.getInt(spanXIndex))
            .setSpanY(cur.getInt(spanYIndex))
            .setItemType(cur.getInt(itemTypeIndex))
            .setScreenId(cur.getInt(screenIndex))
            .setContainer(-100L)
            .setUser(UserManagerCompat.getInstance(context).getUserForSerialNumber(profileId));

        // Clone status is checked by package and user, and clone apps get the clone mark on their
        // icon.
        info.isCloneApp = CloneAppManager.getInstance()
                .isCloneAppByPkg(info.componentName.getPackageName(), info.getUser());
        if (info.isCloneApp) {
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_clone_mark_flag");
        }
        return info;
    }

    public final void initAllSupportedAppList() {
        allSupportedAppList.clear();
        // The config entries are untyped, so each is read by calling its methods by name through
        // reflection.
        List configList = FoldableState.getExtScreenAppConfig(0);
        List<ComponentName> homeDockPackageComponentList = new ArrayList<>();
        if (configList != null) {
            Iterator configItem = configList.iterator();
            while (configItem.hasNext()) {
                Object configListIter = configItem.next();
                // Entries that do not report true from isExtSupported, or whose method is missing
                // or not boolean, are skipped.
                if (getInvokeTrueOrFalse("isExtSupported", configListIter)) {
                    String packageName = getInvokeString("getPackageName", configListIter);
                    String className = getInvokeString("getClassName", configListIter);
                    if (packageName == null) {
                        Logger.err(TAG, "Load " + packageName + " failed: PackageName is null");
                        continue;
                    }
                    // An entry with no class name stands for the whole package; "invalid" is only
                    // a placeholder class used for the lookup below.
                    if (TextUtils.isEmpty(className)) {
                        homeDockPackageComponentList.add((new ComponentName(packageName, "invalid")));
                        continue;
                    }
                    allSupportedAppList.add(new ComponentName(packageName, className).toString());
                }
            }
        }

        // Package-only entries are resolved to the package's real components, and each found
        // component is added to the filter.
        List<ShortcutInfo> applicationInfos = OutsideEditAppList.getInstance().findApplicationInfoWithComponentName(homeDockPackageComponentList);
        for (ShortcutInfo shortcutInfo: applicationInfos) {
            if (shortcutInfo == null) {
                continue;
            }
            String packageName = shortcutInfo.getComponent().getPackageName();
            String className = shortcutInfo.getComponent().getClassName();
            allSupportedAppList.add(new ComponentName(packageName, className).toString());
        }
    }

    public final boolean getInvokeTrueOrFalse(String methodName, Object obj) {
        Object result = getInvoke(methodName, obj);
        // Only an exact Boolean result counts; a missing method, a failed call or any other type
        // gives false.
        if (result == null || result.getClass() != Boolean.class) {
            return false;
        }

        return (boolean)result;
    }

    public final String getInvokeString(String methodName, Object obj) {
        Object result = getInvoke(methodName, obj);
        // Any result that is not exactly a String, including a failed call, gives null.
        if (result == null || result.getClass() != String.class) {
            return null;
        }
        return (String)result;
    }

    /**
     * Calls a public no-argument method by name; reflective failures return null, but obj must not
     * be null since getClass is called outside any null check.
     */
    public final Object getInvoke(String methodName, Object obj) {
        try {
            Class<?> cls = obj.getClass();
            Method method = cls.getMethod(methodName);
            return method.invoke(obj);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException exception) {
            return null;
        }
    }

    public final boolean isCurrentConfigNonSupport(Intent intent) {
        if (intent == null) {
            return true;
        }
        // An empty list means no config was loaded, so every app is treated as supported.
        if (allSupportedAppList.size() == 0) {
            return false;
        }
        // Matches the whole ComponentName string, so package and class must both match; once the
        // list is non-empty, the intent must have a component.
        return !allSupportedAppList.contains(intent.getComponent().toString());
    }

    public final ShortcutInfo buildShortcutInfoByMetaData(Cursor cur, Context context, final Intent intent) {
        if (cur == null || intent == null || context == null) {
            Logger.err(TAG, "buildShortcutInfoByMetaData input is null");
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getPackageManager is null");
            return null;
        }

        if (intent.getComponent() == null) {
            Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getComponent is null");
            return null;
        }

        String packageName = intent.getComponent().getPackageName();
        try {
            // NameNotFoundException for an uninstalled package is caught below and yields null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getApplicationInfo is null");
                return null;
            }
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "metaData is null");
                return null;
            }
            String activityName = bundle.getString("flip_outside_cfg_activity");
            if (activityName == null) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "activityName is null");
                return null;
            }
            // The metadata value is a comma-separated list of class names that are not trimmed:
            // "a.B,a.C" accepts class "a.C", while "a.B, a.C" does not, because the entry is "
            // a.C".
            String[] activityList = activityName.split(DELIMITER);
            List<String> activityToPush = Arrays.asList(activityList);
            if (!activityToPush.contains(intent.getComponent().getClassName())) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "activity not configured in meta");
                return null;
            }

            // Icon and title are read for the current user's handle, not for the row's profile.
            Bitmap iconBitmap = IconCache.getInstace().getIcon(intent, UserHandleCompat.myUserHandle());
            if (iconBitmap == null) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getIcon is null");
                return null;
            }
            CharSequence appTitle = IconCache.getInstace().getTitle(intent, UserHandleCompat.myUserHandle());
            if (TextUtils.isEmpty(appTitle)) {
                Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getTitle is null");
                return null;
            }
            Bitmap normalizeIcon = IconBitmapUtils.zoomIfNeed(iconBitmap,
                (int)OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconSize());

            ShortcutInfo info = new ShortcutInfo();
            info.intent = intent;
            info.componentName = intent.getComponent();
            info.setDestIcon(normalizeIcon);
            info.setTitle(appTitle);

            final int idIndex = cur.getColumnIndexOrThrow("_id");
            final int itemTypeIndex = cur.getColumnIndexOrThrow("itemType");
            final int cellXIndex = cur.getColumnIndexOrThrow("cellX");
            final int cellYIndex = cur.getColumnIndexOrThrow("cellY");
            final int cellY = cur.getInt(cellYIndex);
            // Same deepest-row tracking as in buildShortcutInfo.
            if (cellY >= mMaxCellY) {
                mMaxCellY = cellY;
            }
            final int spanXIndex = cur.getColumnIndexOrThrow("spanX");
            final int spanYIndex = cur.getColumnIndexOrThrow("spanY");

            info.setId(cur.getLong(idIndex))
                .setCellX(cur.getInt(cellXIndex))
                .setCellY(cellY)
                .setSpanX(cur.getInt(spanXIndex))
                .setSpanY(cur.getInt(spanYIndex))
                .setItemType(cur.getInt(itemTypeIndex))
                .setContainer(-100L)
                .setScreenId(0L);

            return info;
        } catch (final PackageManager.NameNotFoundException exception) {
            Logger.err(TAG, BUILD_SHORTCUT_INFO_BY_METADATA_ERROR + "getApplicationInfo exception " + exception);
            return null;
        }
    }

    public final LauncherAppWidgetInfo buildAppWidgetInfo(Cursor cur, Intent intent) {
        // Widget info is built from the intent's component and the stored appWidgetId, with no
        // support-list filter.
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(intent.getComponent());
        final int idIndex = cur.getColumnIndexOrThrow("_id");
        final int appWidgetIdIndex = cur.getColumnIndexOrThrow("appWidgetId");
        final int cellXIndex = cur.getColumnIndexOrThrow("cellX");
        final int cellYIndex = cur.getColumnIndexOrThrow("cellY");
        final int spanXIndex = cur.getColumnIndexOrThrow("spanX");
        final int spanYIndex = cur.getColumnIndexOrThrow("spanY");

        final int appWidgetId = cur.getInt(appWidgetIdIndex);
        final int cellY = cur.getInt(cellYIndex);
        if (cellY >= mMaxCellY) {
            mMaxCellY = cellY;
        }
        info.intent = intent;
        info.appWidgetId = appWidgetId;

        info.setId(cur.getLong(idIndex))
            .setCellX(cur.getInt(cellXIndex))
            .setCellY(cellY)
            .setSpanX(cur.getInt(spanXIndex))
            .setSpanY(cur.getInt(spanYIndex))
            .setContainer(-100L);

        // Registered in the model's id map so the widget can be looked up by its database id.
        LauncherModel.getItemsIdMap().put(info.getId(), info);

        return info;
    }

    public final void loadRestApps(final Callbacks oldCallbacks) {
        // Leftover apps are placed only in factory mode.
        if (!RoPropConstant.IS_FACTORY_MODE) {
            return;
        }

        int maxCellXOfOneScreen = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig().getCellNumX();
        int startCellYNumber = mMaxCellY + 1;
        // Rows are flattened to one linear index: with 4 columns and mMaxCellY 2 the start is 4 *
        // 3 = 12, so apps go to (0,3), (1,3), (2,3), (3,3), then (0,4).
        int startLinerIndex = maxCellXOfOneScreen * startCellYNumber;

        // Place the rest apps one by one after the last loaded row.
        for (ShortcutInfo info : mApp.getModel().getRestAppShortcutInfos()) {
            // Each leftover app gets a fresh database id before it is bound; the rows themselves
            // are written later by saveRestAppShortcutInfoToDb.
            long id = mOutsideDatabaseHelper.generateNewId();
            // The icon is scaled to the outside layout's icon size, like the other loaded apps.
            info.setDestIcon(IconBitmapUtils.zoomIfNeed(info.getIcon(),
                (int)OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconSize()));
            info.setId(id)
                .setCellX(startLinerIndex % maxCellXOfOneScreen)
                .setCellY(startLinerIndex / maxCellXOfOneScreen)
                .setSpanX(1)
                .setSpanY(1)
                .setItemType(0)
                .setContainer(-100L)
                .setScreenId(0L);
            LauncherModel.getHandler().post(
                () -> {
                    if (oldCallbacks != null) {
                        oldCallbacks.bindItem(info);
                    } else {
                        Logger.warn(TAG + "bindInfo, callbacks is null");
                    }
                });
            // Advancing by one wraps to the next row after the last column, through the modulo and
            // division above.
            startLinerIndex = startLinerIndex + 1;
        }
    }

    public final void finishBinding(final Callbacks oldCallbacks) {
        if (oldCallbacks == null) {
            Logger.err(TAG, "finishBinding oldCallbacks is null");
            return;
        }

        Logger.info(TAG, " finishBinding ");
        // The duration, the timing reset and the clearing of both lists run on the handler after
        // the earlier bind messages, just before finishBindingItems.
        LauncherModel.getHandler().post(() -> {
            mFinishLoadTime = System.currentTimeMillis() - mStartLoadTime;
            Logger.info(TAG + "mFinishLoadTime = " + mFinishLoadTime);
            mStartLoadTime = 0;
            mFinishLoadTime = 0;
            allSupportedAppList.clear();
            allAppinfosList.clear();

            oldCallbacks.finishBindingItems();
        });
    }

    public final void saveRestAppShortcutInfoToDb() {
        if (!RoPropConstant.IS_FACTORY_MODE) {
            // Outside factory mode the leftovers are dropped without being stored.
            mApp.getModel().getRestAppShortcutInfos().clear();
            return;
        }

        List<ShortcutInfo> shortcutInfos = mApp.getModel().getRestAppShortcutInfos();
        if (shortcutInfos == null || shortcutInfos.size() == 0) {
            return;
        }

        // Writes each leftover with the id and position loadRestApps gave it, then empties the
        // model's list so they are not saved twice.
        for (ShortcutInfo item : shortcutInfos) {
            mOutsideDatabaseHelper.addItemToDatabase(item);
        }
        mApp.getModel().getRestAppShortcutInfos().clear();
    }

    public final void loadOutsideLauncherAppWidgets(Callbacks oldCallback) {
        boolean isUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(LauncherApplication.getActiveInstance());
        Logger.info(TAG, "loadOutsideLauncherAppWidgets: isUserUnlock " + isUserUnlock);
        // Widgets load only after the current user is unlocked; otherwise this step is skipped for
        // this load.
        if (!isUserUnlock) {
            return;
        }
        OutsideLauncherCardManager.getInstance().loadOutsideWidgetsAfterUserUnlock();
    }
}
