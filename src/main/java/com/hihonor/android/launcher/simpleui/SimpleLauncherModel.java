/*
 * Holds the simple-UI launcher's in-memory model of desktop apps, shortcuts, folders and widgets,
 * and keeps it in step with a favorites table behind a content provider. A LoaderTask posted to
 * the single shared worker thread reads the desktop rows and then sorts every other launchable
 * activity into an other-apps or a download folder list. It then posts the binding steps, in
 * order, to the Callbacks activity through mHandler. As a broadcast receiver it turns package and
 * external-storage broadcasts into PackageUpdatedTask runs on the same worker, and those runs post
 * added, modified and removed apps to the callbacks. Static lists and maps are shared between
 * threads, and each database write runs inline when already on the worker and is posted to it
 * otherwise, so writes keep their order; initialize must set the callbacks before startLoader will
 * schedule anything.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.hihonor.android.launcher.DeferredHandler;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Both the model and a BroadcastReceiver: onReceive feeds package changes into the same worker
 * queue that the loader uses, so loading and updates never run at the same time.
 */
@SuppressWarnings({"FinalClass", "LeftCurly", "NeedBraces", "NonAtomicVolatileUpdate", "unchecked", "rawtypes"})
public class SimpleLauncherModel extends BroadcastReceiver {
    public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.android.launcher.settings/favorites?notify=true");
    // Guards the one-time start of the static worker thread, which is shared by every model
    // instance.
    public static final Object WORKER_THREAD_LOCK = new Object();

    // Thread runs Loader
    public static final HandlerThread sWorkerThread = new HandlerThread("simpleui-loader");

    // Every bind step for the UI is posted here, so the order of the posts is the order in which
    // the callbacks see them.
    public static DeferredHandler mHandler = new DeferredHandler();

    // Workspace Items are all items on desktop except the widget
    public static List<SimpleItemInfo> sFavoriteItems = Collections.synchronizedList(new ArrayList<>());
    // Workspace AppWidgets are all AppWidgets on desktop
    public static ArrayList<SimpleLauncherAppWidgetInfo> sFavoriteWidgets = new ArrayList<>();
    // Folder rows read from the favorites table; each one is also in sFavoriteItems, and both are
    // passed to bindFolders.
    public static ArrayList<SimpleItemInfo> sFolders = new ArrayList<>();
    // Apps shown in the other-apps folder
    public static ArrayList<SimpleApplicationInfo> sOtherApps = new ArrayList<>();
    // Apps that belong to the download folder
    public static ArrayList<SimpleApplicationInfo> sDownloadApps = new ArrayList<>();
    // Map for all items in the database
    public static final HashMap<Long, SimpleItemInfo> sItemsIdMap = new HashMap<>();
    // Rows of the icon-match table, rebuilt on each workspace load and scanned in order by
    // findIconMatch.
    public static ArrayList<IconMatchInfo> sIconMatchInfos = new ArrayList<>();

    // Set to true whenever an open folder screen is handed a change through bindAppsChanged
    // instead of the launcher getting bindFolders.
    public static boolean needSimpleLauncherRefresh = false;

    // Stays null until createWorkerThread runs; the static write helpers post to it whenever they
    // are called off the worker thread.
    public static Handler sWorker = null;

    // True while widgets still wait to be bound: loadAndBindWorkspace sets it when the user is
    // locked, and loadWidgetsAfterUserUnlockIfNeeded clears it once it binds them.
    public static boolean sLoadWidgetOnResume = false;

    // Weak references, so the model does not keep the launcher or folder activity alive; every
    // reader has to handle a cleared reference.
    public WeakReference<Callbacks> mCallbacks;
    public WeakReference<FolderCallbacks> mFolderCallbacks;
    // Once set, a later loader run only rebinds and skips reading the data again; forceReload
    // clears both flags to force a fresh read.
    public boolean mFolderLoaded;
    public boolean mWorkspaceLoaded;
    // Replaced by each new LoaderTask and handed to every SimpleApplicationInfo built during that
    // load.
    public HashMap<Object, CharSequence> mLabelCache;

    // Guards mCallbacks, mFolderCallbacks and mLoaderTask against the UI thread and the worker
    // thread.
    public final Object mLock = new Object();
    // The most recently scheduled loader; it clears this field itself when it ends, but only if it
    // is still the current one.
    public LoaderTask mLoaderTask;

    public LauncherApplication mApp;
    public SimpleLauncherAppWidgetHost sSimpleAppWidgetHost;
    public SimpleIconCache mIconCache;
    public SimpleAllAppsList mAllAppsList;

    // Components that already sit on the desktop. filterDeskApps and makeItemInfoForNormalHome
    // leave them out of the folders, so an app never shows in both places.
    public HashMap<ComponentName, String> mFavoriteDeskApps;
    // Defaults to one screen and is replaced by loadMaxScreen after a load or an
    // external-apps-available update.
    public int mMaxScreenIndexInFavoriteTable = 1;

    // Captured at the start of each workspace load; widget provider checks and widget binding are
    // done only when it is true.
    public boolean mUserUnlock = false;

    // Builds the all-apps list on the shared icon cache and a widget host with host id 1025, then
    // makes sure the shared worker thread runs.
    public SimpleLauncherModel(LauncherApplication app, SimpleIconCache iconCache) {
        mFavoriteDeskApps = new HashMap<>();
        sSimpleAppWidgetHost = null;
        mApp = app;
        mIconCache = iconCache;
        mAllAppsList = new SimpleAllAppsList(mIconCache);
        sSimpleAppWidgetHost = new SimpleLauncherAppWidgetHost(mApp, 1025);
        createWorkerThread();
    }

    // HandlerThread.start throws if it is called twice. The null check, made under the static
    // lock, is what lets a second model instance be built without a crash.
    public final void createWorkerThread() {
        synchronized (WORKER_THREAD_LOCK) {
            if (sWorker == null) {
                sWorkerThread.start();
                // getLooper blocks until the started thread has prepared its looper, so sWorker is
                // ready for use once this returns.
                sWorker = new Handler(sWorkerThread.getLooper());
            }
        }
    }

    /**
     * Set this as the current Launcher activity object for the loader.
     *
     * @param callbacks callbacks
     */
    public void initialize(Callbacks callbacks) {
        // Replaces the launcher callbacks; startLoader does nothing until this has been called
        // with a live object.
        synchronized (mLock) {
            mCallbacks = new WeakReference<>(callbacks);
        }
    }

    /**
     * Set this as the current SimpleFolder activity object for the loader.
     *
     * @param callbacks callbacks
     */
    public void initializeFolder(FolderCallbacks callbacks) {
        synchronized (mLock) {
            mFolderCallbacks = new WeakReference<>(callbacks);
        }
    }

    /**
     * Destroy SimpleFolder's callbacks.
     */
    public void destroyFolderCallbacks() {
        synchronized (mLock) {
            // Once this is null, folder refreshes go to the launcher's bindFolders instead of an
            // open folder screen.
            mFolderCallbacks = null;
        }
    }

    /**
     * Call this from the ui thread so the user is responsive and don't care workerthread.
     */
    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                // Only marks the running task as stopped. The task checks the flag between its
                // steps and in tryGetCallbacks, so any work already posted turns into a no-op.
                mLoaderTask.stopLocked();
            }
        }
    }

    public static void setLoadWidgetOnResume(boolean needLoadWidgetOnResume) {
        SimpleLauncherModel.sLoadWidgetOnResume = needLoadWidgetOnResume;
    }

    /**
     * Call this from the ui thread so the user is responsive and don't care workerthread.
     */
    public void startLoader(Context context, boolean isLaunching) {
        // Does nothing when no launcher callbacks are alive. Otherwise it stops any earlier task
        // and queues a new one on the single worker, which runs only after the earlier task
        // returns.
        synchronized (mLock) {
            Logger.info("SimpleLauncherModestartLoader isLaunching=" + isLaunching);
            if (mCallbacks != null && mCallbacks.get() != null) {
                // Launching priority carries over from a stopped task. Example: the old task was
                // started with true and this call passes false, so the new task still runs at
                // default priority.
                isLaunching = (isLaunching || stopLoaderLocked());
                mLoaderTask = new LoaderTask(context, isLaunching);
                // Resets the Java-level priority; the task's run then sets the process-level
                // thread priority from mIsLaunching.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);
                sWorker.post(mLoaderTask);
            }
        }
    }

    // Callers must hold mLock. It returns whether the task it stopped was a launching one, and
    // false when there was no task.
    public final boolean stopLoaderLocked() {
        boolean isLaunching = false;
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            isLaunching = oldTask.isLaunching();
            oldTask.stopLocked();
        }
        return isLaunching;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public void getFavoriteAppItem(Context context) {
        sOtherApps.clear();
        sDownloadApps.clear();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "container =?and spanX =?",
                    new String[]{String.valueOf(-100), "1"}, null);

            if (c != null) {
                final int idIndex = c.getColumnIndex("_id");
                final int intentIndex = c.getColumnIndex("intent");
                final int titleIndex = c.getColumnIndex("title");
                final int iconIndex = c.getColumnIndex("icon");
                final int iconPackageIndex = c.getColumnIndex("iconPackage");
                final int iconResourceIndex = c.getColumnIndex("iconResource");
                final int screenIndex = c.getColumnIndex("screen");
                final int isFixedPositionIndex = c.getColumnIndex("displayMode");
                final int cellXIndex = c.getColumnIndex("cellX");
                final int cellYIndex = c.getColumnIndex("cellY");
                final int itemTypeIndex = c.getColumnIndex("itemType");

                // A row whose intent string does not parse is skipped without touching the
                // database.
                while (c.moveToNext()) {
                    int id = c.getInt(idIndex);
                    String iconResource = c.getString(iconResourceIndex);
                    String iconPackage = c.getString(iconPackageIndex);
                    String title = c.getString(titleIndex);
                    int screen = c.getInt(screenIndex);
                    boolean isFixedPosition = c.getInt(isFixedPositionIndex) == 1;
                    int cellX = c.getInt(cellXIndex);
                    int cellY = c.getInt(cellYIndex);
                    int itemType = c.getInt(itemTypeIndex);
                    String uri = c.getString(intentIndex);
                    switch (itemType) {
                        case 1: // shortcut
                            Intent intent;
                            try {
                                intent = Intent.parseUri(uri, 0);
                            } catch (URISyntaxException e) {
                                continue;
                            }
                            // A true result from the package-change helper makes this row get a
                            // database update queued after the item is stored.
                            boolean updated = PackageChangedUtil.getInstance(mApp).updateDatabaseIntent(intent);
                            // The icon is decoded from the row's blob and may be null; the caller
                            // fills in every other field.
                            SimpleItemInfo shortcutInfo = getShortcutInfo(c, context, iconIndex);
                            shortcutInfo.id = id;
                            shortcutInfo.intent = intent;
                            shortcutInfo.iconPackage = iconPackage;
                            shortcutInfo.iconResource = iconResource;
                            shortcutInfo.title = title;
                            shortcutInfo.itemType = itemType;
                            shortcutInfo.screen = screen;
                            shortcutInfo.isFixedPosition = isFixedPosition;
                            shortcutInfo.cellX = cellX;
                            shortcutInfo.cellY = cellY;
                            shortcutInfo.container = -100L;
                            sItemsIdMap.put(shortcutInfo.id, shortcutInfo);
                            sFavoriteItems.add(shortcutInfo);
                            if (updated) {
                                updateItemInDatabaseHelper(mApp, new ContentValues(), shortcutInfo);
                            }
                            break;
                        // Folders go into sFavoriteItems, sItemsIdMap and sFolders but not into
                        // the all-apps list, so package updates never touch them.
                        case 2: // folder
                            SimpleItemInfo simpleItemInfo = new SimpleItemInfo();
                            simpleItemInfo.id = id;
                            simpleItemInfo.iconPackage = iconPackage;
                            simpleItemInfo.title = title;
                            simpleItemInfo.itemType = itemType;
                            simpleItemInfo.screen = screen;
                            simpleItemInfo.isFixedPosition = isFixedPosition;
                            simpleItemInfo.cellX = cellX;
                            simpleItemInfo.cellY = cellY;
                            simpleItemInfo.container = -100L;
                            sItemsIdMap.put(simpleItemInfo.id, simpleItemInfo);
                            sFavoriteItems.add(simpleItemInfo);
                            sFolders.add(simpleItemInfo);
                            break;
                        case 0: // application
                            Intent resultIntent;
                            try {
                                resultIntent = Intent.parseUri(uri, 0);
                            } catch (URISyntaxException e) {
                                continue;
                            }
                            boolean isUpdate = PackageChangedUtil.getInstance(mApp).updateDatabaseIntent(resultIntent);
                            // Hidden icons and packages excluded for the device owner are dropped
                            // from the model completely, but their rows stay in the table.
                            if (HiddenIconsManager.getInstance().isHiddenIcon(resultIntent)) {
                                continue;
                            }
                            if (resultIntent.getComponent() != null
                                    && Utilities.isDeviceOwnerNotShowApp(resultIntent.getComponent().getPackageName())) {
                                continue;
                            }
                            PackageManager manager = context.getPackageManager();
                            // A null result means the row's activity no longer resolves. The row
                            // is then marked with sdAppStatus 1 and the loop moves on without
                            // adding anything to the lists.
                            ResolveInfo resolveInfo = LauncherPackageManager
                                    .resolveActivity(resultIntent, manager, PackageManager.GET_META_DATA);
                            SimpleApplicationInfo applicationInfo;
                            if (resolveInfo == null) {
                                Logger.warn("SimpleLauncherModesimpleUI load database resolveinfo is null package=" +
                                        resultIntent.getComponent().getPackageName());
                                applicationInfo = new SimpleApplicationInfo();
                                applicationInfo.id = id;
                                applicationInfo.iconResource = iconResource;
                                applicationInfo.iconPackage = iconPackage;
                                applicationInfo.title = title;
                                applicationInfo.itemType = itemType;
                                applicationInfo.screen = screen;
                                applicationInfo.isFixedPosition = isFixedPosition;
                                applicationInfo.cellX = cellX;
                                applicationInfo.cellY = cellY;
                                applicationInfo.intent = resultIntent;
                                applicationInfo.container = -100L;
                                if (iconResource != null) {
                                    applicationInfo.isPresetApp = true;
                                } else {
                                    applicationInfo.isPresetApp = false;
                                }
                                markSdAppAsRemoved(context, applicationInfo.id);
                                continue;
                            }

                            // The label and icon come from the resolved activity through the icon
                            // and label caches; the row's stored title is not copied here.
                            applicationInfo = new SimpleApplicationInfo(manager, resolveInfo, mIconCache, mLabelCache);
                            applicationInfo.id = id;
                            applicationInfo.iconResource = iconResource;
                            applicationInfo.iconPackage = iconPackage;
                            applicationInfo.itemType = itemType;
                            applicationInfo.screen = screen;
                            applicationInfo.isFixedPosition = isFixedPosition;
                            applicationInfo.cellX = cellX;
                            applicationInfo.cellY = cellY;
                            applicationInfo.intent = resultIntent;
                            applicationInfo.container = -100L;
                            if (iconResource != null) {
                                applicationInfo.isPresetApp = true;
                            } else {
                                applicationInfo.isPresetApp = false;
                            }
                            sFavoriteItems.add(applicationInfo);
                            // Recording the component here keeps this app out of the folder lists
                            // that loadFolder builds later.
                            mFavoriteDeskApps.put(resultIntent.getComponent(), resultIntent.getPackage());
                            sItemsIdMap.put(applicationInfo.id, applicationInfo);
                            // Also registered in mDataApps so that later package updates through
                            // mAllAppsList can find it.
                            mAllAppsList.mDataApps.add(applicationInfo);
                            if (isUpdate) {
                                updateItemInDatabaseHelper(mApp, new ContentValues(), applicationInfo);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("SimpleLauncherMode", "getFavoriteAppItem. Database exception!");
        } catch (Exception e) {
            Logger.err("SimpleLauncherMode", "getFavoriteAppItem. Exception!");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public final SimpleItemInfo getShortcutInfo(Cursor c, Context context, int iconIndex) {
        SimpleItemInfo info = new SimpleItemInfo();

        Bitmap icon;
        icon = getIconFromCursor(c, iconIndex, context, info);

        info.setIcon(icon);

        return info;
    }

    // A null blob throws on data.length and ends up as null through the catch; bytes that cannot
    // be decoded make decodeByteArray return null.
    public Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context, SimpleItemInfo info) {
        byte[] data = c.getBlob(iconIndex);
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public void getAppWidgetItems(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "container =?and itemtype =?",
                    new String[]{String.valueOf(-100), String.valueOf(4)}, null);

            if (c != null) {
                final int intentIndex = c.getColumnIndex("intent");
                final int screenIndex = c.getColumnIndex("screen");
                final int appWidgetIdIndex = c.getColumnIndex("appWidgetId");
                final int idIndex = c.getColumnIndex("_id");
                final int isFixedPositionIndex = c.getColumnIndex("displayMode");
                final int cellXIndex = c.getColumnIndex("cellX");
                final int cellYIndex = c.getColumnIndex("cellY");
                final int spanXIndex = c.getColumnIndex("spanX");
                final int spanYIndex = c.getColumnIndex("spanY");
                List<AppWidgetProviderInfo> widgets = new ArrayList<>();
                if (mUserUnlock) {
                    widgets = AppWidgetManager.getInstance(context).getInstalledProviders();
                }

                c.moveToFirst();
                // The loop walks the rows with moveToFirst and isAfterLast, so each continue must
                // call moveToNext first or the same row would be read again forever.
                while (!c.isAfterLast()) {
                    int id = c.getInt(idIndex);
                    int appWidgetId = c.getInt(appWidgetIdIndex);
                    int screen = c.getInt(screenIndex);
                    boolean isFixedPosition = c.getInt(isFixedPositionIndex) == 1;
                    int cellX = c.getInt(cellXIndex);
                    int cellY = c.getInt(cellYIndex);
                    int spanX = c.getInt(spanXIndex);
                    int spanY = c.getInt(spanYIndex);

                    String uri = c.getString(intentIndex);
                    Intent intent;
                    try {
                        intent = Intent.parseUri(uri, 0);
                    } catch (URISyntaxException e) {
                        // Skip this row.
                        c.moveToNext();
                        continue;
                    }
                    // The return value is ignored here, so unlike getFavoriteAppItem no database
                    // write follows a changed intent.
                    PackageChangedUtil.getInstance(context).updateDatabaseIntent(intent);
                    ComponentName name = intent.getComponent();
                    SimpleLauncherAppWidgetInfo appWidgetInfo = new SimpleLauncherAppWidgetInfo(name);
                    appWidgetInfo.appWidgetId = appWidgetId;
                    appWidgetInfo.intent = intent;
                    appWidgetInfo.id = id;

                    if (mUserUnlock) {
                        // updateIntent can replace appWidgetInfo.intent; a widget whose provider
                        // cannot be loaded is left out of the model.
                        appWidgetInfo.updateIntent(appWidgetId, sSimpleAppWidgetHost);
                        if (!appWidgetInfo.canLoad(context, intent, widgets, sSimpleAppWidgetHost)) {
                            c.moveToNext();
                            continue;
                        }
                    }

                    // Falls back to the intent from the row when the replacement has no component.
                    if (appWidgetInfo.intent.getComponent() == null) {
                        appWidgetInfo.intent = intent;
                    }
                    appWidgetInfo.screen = screen;
                    appWidgetInfo.isFixedPosition = isFixedPosition;
                    appWidgetInfo.cellX = cellX;
                    appWidgetInfo.cellY = cellY;
                    appWidgetInfo.spanX = spanX;
                    appWidgetInfo.spanY = spanY;
                    sFavoriteWidgets.add(appWidgetInfo);
                    c.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            Logger.err("SimpleLauncherModeDatabase exception!");
        } catch (Exception e) {
            Logger.err("SimpleLauncherModehappened exception at getAppWidgetItems!");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // A linear scan by provider component. A null list gives false, and so does a name that
    // matches no provider.
    @SuppressLint("PreferForInList")
    public static boolean findAppWidgetProviderInfoWithComponent(List<AppWidgetProviderInfo> widgets,
        ComponentName name) {
        if (widgets == null) {
            return false;
        }
        for (AppWidgetProviderInfo info : widgets) {
            if (info.provider.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // Lays apps out row-major across folder pages. Example with 4 columns and 3 rows: i = 13 gives
    // cellX 13 % 4 = 1 and overall row 13 / 4 = 3, which is page 3 / 3 = 1 and cellY 3 % 3 = 0.
    public static void arrangeFolderIcons(List<SimpleApplicationInfo> apps) {
        if (apps == null) {
            return;
        }
        int count = apps.size();
        for (int i = 0; i < count; i++) {
            SimpleItemInfo info = apps.get(i);
            int largeCellCountX = LauncherApplication.getSimpleFolderCellCountX();
            int largeCellCountY = LauncherApplication.getSimpleFolderCellCountY();
            int currentCellX = i % largeCellCountX;
            int currentCellY = i / largeCellCountX;
            int currentScreen = currentCellY / largeCellCountY;
            currentCellY = currentCellY % largeCellCountY;
            info.setShortcutPosition(currentScreen, currentCellX, currentCellY);
        }
    }

    // Reports the mWorkspaceLoaded flag through the current task, so true means the data has been
    // loaded; it is false when no task is registered.
    public boolean isLoadingSimpleWorkspace() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                return mLoaderTask.isLoadingWorkspace();
            }
        }
        return false;
    }

    // Sorts the list in place before arranging it, so the cell positions follow the comparator's
    // order.
    public static void sortAndArrangeFolderApps(ArrayList<SimpleApplicationInfo> apps) {
        Collections.sort(apps, new ShortcutNameComparator());
        arrangeFolderIcons(apps);
    }

    // Package tasks share the loader's worker queue, so they run one at a time and never during a
    // load.
    public void enqueuePackageUpdated(PackageUpdatedTask task) {
        sWorker.post(task);
    }

    @SuppressWarnings({"checkstyle:MethodLength", "checkstyle:NestedIfDepth"})
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("SimpleLauncherModeThe onReceive intent is null");
            return;
        }
        String action = intent.getAction();

        // On unlock the widgets held back during a locked load are bound, and the receiver returns
        // without the custom-intent handling done at the end.
        if (Intent.ACTION_USER_UNLOCKED.equals(action)) {
            loadWidgetsAfterUserUnlockIfNeeded();
            TranslateLauncherDatabases.killProcessIfNeeded(context);
            return;
        }

        // Zero means that nothing gets queued for this broadcast.
        int isAddOperate = 0;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
        Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The package name is the scheme-specific part of the data URI; an empty or null name
            // ends handling.
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = IntentDataUtils.getIntentBooleanExtra(intent, Intent.EXTRA_REPLACING, false);

            Logger.info("SimpleLauncherModeaction= " + action + "packageName = " + packageName);
            if (packageName == null || packageName.length() == 0) {
                return;
            }

            // Marks a package change for every package except one fixed package name.
            if (!"com.android.stk".equals(packageName))  {
                HwCustSimpleLauncherModel.setIsNsdAppPackageChanged(true);
            }
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                isAddOperate = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // The removal half of an app update queues nothing, because the matching ADDED
                // broadcast with replacing set queues op 2. Example: an upgrade yields
                // REMOVED(replacing) giving 0, then ADDED(replacing) giving 2.
                if (replacing) {
                    isAddOperate = 0;
                } else {
                    isAddOperate = 3;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (replacing) {
                    isAddOperate = 2;
                } else {
                    // A fresh install is ignored while the normal launcher is active, and the
                    // custom-intent handling below is skipped too.
                    if (!LauncherApplication.isSimpleLauncher()) {
                        Logger.warn("SimpleLauncherMode onReceive : It's normal Launcher now, do not handle add packages");
                        return;
                    }
                    isAddOperate = 1;
                }
            } else {
                // Ignore
            }
            if (isAddOperate != 0) {
                enqueuePackageUpdated(new PackageUpdatedTask(isAddOperate, new String[]{ packageName }));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Op 5 marks apps on external storage as available again; without a package list
            // nothing is queued.
            String packages[] = IntentDataUtils.getStringArrayExtra(intent, Intent.EXTRA_CHANGED_PACKAGE_LIST);
            isAddOperate = 5;
            HwCustSimpleLauncherModel.setIsNsdAppPackageChanged(true);
            if (packages != null) {
                enqueuePackageUpdated(new PackageUpdatedTask(isAddOperate, packages));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            boolean replacing = IntentDataUtils.getIntentBooleanExtra(intent, Intent.EXTRA_REPLACING, false);
            Logger.ii("SimpleLauncherMode EXTERNAL_APPLICATIONS_UNAVAILABLE replacing = " + replacing);
            String packages[] = IntentDataUtils.getStringArrayExtra(intent, Intent.EXTRA_CHANGED_PACKAGE_LIST);
            isAddOperate = 4;
            HwCustSimpleLauncherModel.setIsNsdAppPackageChanged(true);
            if (packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    Logger.ii("SimpleLauncherMode ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE packages = " + packages[i]);
                }
            }
            // A replacing unavailable broadcast queues nothing. When exactly one package is listed
            // and its activities still resolve, the app has only moved, so the receiver returns at
            // once.
            if (!replacing) {
                // Just move app to sd or phone.
                if (packages != null && packages.length == 1) {
                    List<ResolveInfo> resolveInfo = SimpleAllAppsList.findActivitiesForPackage(context, packages[0]);
                    if (resolveInfo.size() > 0) {
                        Logger.info("SimpleLauncherModeJust move app to sd or phone, not really unmount sd, just return");
                        return;
                    }
                }
                // The package list can be null here; the task then treats it as zero packages.
                enqueuePackageUpdated(new PackageUpdatedTask(isAddOperate, packages));
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            HwCustSimpleLauncherModel.setIsNsdLocaleChanged(true);
            Logger.info("SimpleLauncherModeonReceive action = " + action);
            // Only launcher type 2 reloads on a locale change; for other types this branch only
            // sets the locale flag.
            if (Settings.getLauncherType() == 2) {
                forceReload();
            }
        } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            // Returns right after its own handleCustIntent call, so the call at the end does not
            // run a second time.
            HwCustSimpleLauncherModel.handleCustIntent(action);
            return;
        } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // Op 6 is data cleared; badge rows for the package are removed by the task.
            enqueuePackageUpdated(new PackageUpdatedTask(6, new String[]{ packageName }));
        } else {
            // Only when the active application reads data from the SIM: a rename broadcast queues
            // an update whose package name is taken from a string extra.
            if (LauncherApplication.getActiveInstance() != null && LauncherApplication.getActiveInstance().isReadDataFromSim()) {
                String name = null;
                if ("android.intent.action.appname.change.stk".equals(action)) {
                    name = IntentDataUtils.getIntentStringExtra(intent, "com.android.stk.intent.extra.STK_NAME", "");
                    isAddOperate = 2;
                    enqueuePackageUpdated(new PackageUpdatedTask(isAddOperate, new String[]{ name }));
                    Logger.info("SimpleLauncherModeSTK reName intent is received.");
                }
            }
        }
        // Reached by the package, external-storage, locale, data-cleared and fallback branches;
        // the branches above that return skip it.
        HwCustSimpleLauncherModel.handleCustIntent(action);
    }

    @SuppressWarnings("checkstyle:WhitespaceAround")
    public void forceReload() {
        synchronized (mLock) {
            // already locked
            stopLoaderLocked();
            mWorkspaceLoaded = false;
            mFolderLoaded = false;
        }
        // start the loader outside the synchronized.
        startLoader(mApp, false);
    }

    public void deleteItemInSimpleDataBasedByPackageName(String packageName, boolean isSdApp) {
        deleteItemInSimpleDataBase(mApp, null, packageName, isSdApp);
    }

    // Deletes badge rows for a package, running inline on the worker thread and posted to it
    // otherwise. The catches only cover building and posting the runnable, not a failure inside
    // the delete once it runs later.
    public static void deleteBadgeItemFromDBByPkg(Context context, String packageName) {
        Logger.info("SimpleLauncherModedeleteBadgeItemFromDBByPkg packageName=" + packageName);
        final ContentResolver cr = context.getContentResolver();
        final String where = "package = ?";
        final String[] values = new String[]{packageName};
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    cr.delete(LauncherSettings.Badge.CONTENT_URI, where, values);
                }
            };
            // Compares Linux thread ids; running inline on the worker keeps this write in order
            // with the task that is already running there.
            if (sWorkerThread.getThreadId() == Process.myTid()) {
                r.run();
            } else {
                //noinspection AndroidLintHandlerLeak
                sWorker.post(r);
            }
        } catch (RuntimeException e) {
            Logger.err("SimpleLauncherModedeleteBadgeItemFromDBByPkg RuntimeException");
        } catch (Exception e) {
            Logger.err("SimpleLauncherModedeleteBadgeItemFromDBByPkg exception!");
        }
    }

    public static void deleteItemInSimpleDataBasedByComponentName(Context context, ComponentName componentName) {
        deleteItemInSimpleDataBase(context, componentName, null, false);
    }

    // Scans every desktop application row (container -100, item type 0). A non-null pkgname
    // matches on package and deletes the row, or marks it removed for an external-storage app.
    // With a null pkgname a non-null component is matched exactly instead, and a matching row is
    // deleted.
    public static void deleteItemInSimpleDataBase(Context context, ComponentName componentName, String pkgname,
        boolean isSdApp) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "container =?and itemType =?",
                    new String[]{String.valueOf(-100), String.valueOf(0)}, null);

            if (c != null) {
                int id;
                String uri;
                Intent intent;
                ComponentName component;
                String packageName;
                while (c.moveToNext()) {
                    // The column indexes are looked up again for every row; they do not change
                    // between rows.
                    final int idIndex = c.getColumnIndex("_id");
                    final int intentIndex = c.getColumnIndex("intent");
                    id = c.getInt(idIndex);
                    uri = c.getString(intentIndex);
                    try {
                        intent = Intent.parseUri(uri, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    if (intent == null || intent.getComponent() == null) {
                        continue;
                    }
                    component = intent.getComponent();
                    packageName = component.getPackageName();

                    if (pkgname != null && packageName.equals(pkgname)) {
                        Logger.info("SimpleLauncherModeuninstall app from other launcher to delete database record, packagename= " + packageName);
                        if (isSdApp) {
                            markSdAppAsRemoved(context, id);
                        } else {
                            deleteItemByIdFromSimpleDataBase(context, id);
                        }
                    }

                    // Only used when no package name was given, so one call never deletes by both
                    // package and component.
                    if (pkgname == null && componentName != null && component.equals(componentName)) {
                        Logger.info("SimpleLauncherModeuninstall app from other launcher to delete database record, componentName= " + component);
                        deleteItemByIdFromSimpleDataBase(context, id);
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("SimpleLauncherModedeleteItemInSimpleDataBase. Database exception!");
        } catch (Exception e) {
            Logger.err("SimpleLauncherModedeleteItemInSimpleDataBase. exception!");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // Order: the sort factor from SimpleOtherFolderAppsDefaultPos first, then one fixed package
    // name ahead of all others, then the earlier first install time, then the locale collation of
    // titles. Example: equal factors, neither app is the fixed package, and install times 100 and
    // 200, so the app installed at 100 sorts first; null titles compare as equal.
    public static class ShortcutNameComparator implements Comparator<SimpleApplicationInfo>, Serializable {
        @Override
        public int compare(SimpleApplicationInfo lhs, SimpleApplicationInfo rhs) {
            int result = SimpleOtherFolderAppsDefaultPos.getInstance().compare(lhs.mSortFactor, rhs.mSortFactor);
            if (result != 0) {
                return result;
            }
            if ("com.hihonor.appmarket".equals(lhs.getPkgName()) &&
                    "com.hihonor.appmarket".equals(rhs.getPkgName())) {
                return 0;
            } else if ("com.hihonor.appmarket".equals(lhs.getPkgName())) {
                return -1;
            } else if ("com.hihonor.appmarket".equals(rhs.getPkgName())) {
                return 1;
            }
            long lFirstInstallTime = lhs.firstInstallTime;
            long rFirstInstallTime = rhs.firstInstallTime;
            if (lFirstInstallTime > rFirstInstallTime) {
                return 1;
            }
            if (lFirstInstallTime < rFirstInstallTime) {
                return -1;
            }
            if (lhs.title == null || rhs.title == null) {
                return 0;
            }
            return (Collator.getInstance().compare(lhs.title, rhs.title));
        }
    }

    // Runs on the worker thread: it applies one op to mAllAppsList and then hands the resulting
    // added, modified and removed lists to the launcher through mHandler.
    public class PackageUpdatedTask implements Runnable {
        // Operation: 1 add, 2 update, 3 remove, 4 external apps unavailable,
        // 5 external apps available, 6 data cleared.
        public int mOp;
        public String[] mPackages;

        public PackageUpdatedTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        @Override
        public void run() {
            final Context context = mApp;
            final String[] packages = mPackages;
            // A null package array counts as zero packages, so handleOperation loops over nothing.
            final int count = packages == null ? 0 : packages.length;
            handleOperation(context, packages, count);

            // With no live launcher the lists built by handleOperation are not drained in this run
            // and stay in mAllAppsList.
            final Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
            if (callbacks == null) {
                Logger.warn("SimpleLauncherModeNobody to tell about the new app.  Launcher is probably loading.");
                // A removal with no launcher still deletes the package's desktop rows so the table
                // does not keep stale entries.
                if (mOp == 3) {
                    Logger.info("SimpleLauncherModeOP_REMOVE callback is null, delete simpleUI database record");
                    for (int i = 0; i < count; i++) {
                        deleteItemInSimpleDataBasedByPackageName(packages[i], false);
                    }
                }
                return;
            }

            // The removed and uninstalled lists are taken before any post, and the posts go out in
            // the order added, modified, removed.
            handAddedApps(context, callbacks);
            List<SimpleApplicationInfo> removedApps = getRemovedApps();
            List<String> uninstalledSdApps = getUninstalledSdApps();
            handleModifiedApps(callbacks, getModifiedApps());
            handleRemovedApps(callbacks, removedApps);
            handleUninstalledSdApps(uninstalledSdApps);
        }

        /**
         * Posts newly added apps. For op 5 the apps are returning from external storage, so they
         * are bound as not permanent and the max screen index is reread from the database first.
         */
        public final void handAddedApps(final Context context, final Callbacks callbacks) {
            final List<SimpleApplicationInfo> addedFinal = getAddedApps();
            if (addedFinal == null) {
                return;
            }
            final boolean permanentAdd = mOp != 5;
            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        if (!permanentAdd) {
                            mMaxScreenIndexInFavoriteTable = loadMaxScreen(context,
                                    SimpleLauncherSettings.SimpleFavorites.CONTENT_URI);
                        }
                        callbacks.bindAppsAdded(addedFinal, permanentAdd);
                    }
                }
            });
        }

        public final void handleModifiedApps(final Callbacks callbacks,
                final List<SimpleApplicationInfo> modifiedFinal) {
            if (modifiedFinal != null) {
                //noinspection AndroidLintHandlerLeak
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.bindAppsUpdated(modifiedFinal);
                    }
                });
            }
        }

        public final void handleRemovedApps(final Callbacks callbacks,
                final List<SimpleApplicationInfo> removedFinal) {
            if (removedFinal != null) {
                final boolean permanentRemove = mOp != 4;
                //noinspection AndroidLintHandlerLeak
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.bindAppsRemoved(removedFinal, permanentRemove);
                    }
                });
            }
        }

        public final void handleUninstalledSdApps(List<String> uninstalledSdApps) {
            if (uninstalledSdApps != null) {
                int count = uninstalledSdApps.size();
                for (int i = 0; i < count; i++) {
                    deleteItemInSimpleDataBasedByPackageName(uninstalledSdApps.get(i), true);
                }
            }
        }

        /**
         * Hands back the current list and installs a fresh one, so the posted UI code owns the old
         * list while the worker fills the new one; it returns null when empty, so nothing is
         * posted.
         */
        public final List<SimpleApplicationInfo> getModifiedApps() {
            ArrayList<SimpleApplicationInfo> modified = null;
            if (mAllAppsList.mModifiedApps.size() > 0) {
                modified = mAllAppsList.mModifiedApps;
                mAllAppsList.mModifiedApps = new ArrayList<>(8);
            }
            return modified;
        }

        /**
         * Same swap as getModifiedApps, for package names whose desktop rows are then marked
         * removed by handleUninstalledSdApps.
         */
        public final List<String> getUninstalledSdApps() {
            ArrayList<String> uninstalledSdApps = null;
            if (mAllAppsList.mUninstalledSdApps.size() > 0) {
                Logger.info("SimpleLauncherModeuninstalledSDApps size > 0");
                uninstalledSdApps = mAllAppsList.mUninstalledSdApps;
                mAllAppsList.mUninstalledSdApps = new ArrayList<>(8);
            }
            return uninstalledSdApps;
        }

        public final List<SimpleApplicationInfo> getAddedApps() {
            ArrayList<SimpleApplicationInfo> added = null;
            if (mAllAppsList.mAddedApps.size() > 0) {
                added = mAllAppsList.mAddedApps;
                mAllAppsList.mAddedApps = new ArrayList<>(8);
            }
            return added;
        }

        /**
         * Besides the swap, it drops each removed app's component from the icon cache.
         */
        public final List<SimpleApplicationInfo> getRemovedApps() {
            ArrayList<SimpleApplicationInfo> removed = null;
            if (mAllAppsList.mRemovedApps.size() > 0) {
                removed = mAllAppsList.mRemovedApps;
                mAllAppsList.mRemovedApps = new ArrayList<>(8);
                int count = removed.size();
                for (int i = 0; i < count; i++) {
                    mIconCache.remove(removed.get(i).intent.getComponent());
                }
            }
            return removed;
        }

        public final void handleOperation(Context context, String[] packages, int count) {
            // Holds the active LauncherApplication's monitor, so list changes made here are
            // serialized with other code that locks that object.
            synchronized (LauncherApplication.getActiveInstance()) {
                switch (mOp) {
                    case 1:
                    case 5:
                        for (int i = 0; i < count; i++) {
                            Logger.info("SimpleLauncherModemAllAppsList.addPackage " + packages[i]);
                            mAllAppsList.addPackage(context, packages[i]);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < count; i++) {
                            Logger.info("SimpleLauncherModemAllAppsList.updatePackage " + packages[i]);
                            mAllAppsList.updatePackage(context, packages[i]);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < count; i++) {
                            // A real uninstall also deletes the package's badge rows; op 4 below
                            // only removes the package from the list.
                            deleteBadgeItemFromDBByPkg(context, packages[i]);
                            mAllAppsList.removePackage(packages[i]);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < count; i++) {
                            Logger.info("SimpleLauncherModemAllAppsList.removePackage " + packages[i]);
                            mAllAppsList.removePackage(packages[i]);
                        }
                        break;
                    case 6:
                        handleOperDataCleared(context, packages, count);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * For each package, badge rows are deleted. When the package is tracked by
         * RightTopMarkUpdaterManager and a launcher is alive, its custom data is reset, and an
         * email package also gets its launcher icon refreshed.
         */
        public final void handleOperDataCleared(Context context, String[] packages, int count) {
            for (int i = 0; i < count; i++) {
                deleteBadgeItemFromDBByPkg(context, packages[i]);
                if (RightTopMarkUpdaterManager.isPackageExistInHashMap(packages[i])
                        && mCallbacks != null && mCallbacks.get() != null) {
                    RightTopMarkUpdaterManager.resetCustomizeAppData(context, packages[i]);
                    // Assumes the callbacks object is a SimpleUILauncher; the cast throws
                    // otherwise.
                    SimpleUILauncher launcher = (SimpleUILauncher) mCallbacks.get();
                    if (RightTopMarkUpdaterManager.isEmailPackage(packages[i])) {
                        RightTopMarkUpdaterManager.updateSimpleUIAppIcon(launcher,
                                RightTopMarkUpdaterManager.EMAIL_COMPONENTNAME);
                    }
                }
            }
        }
    }

    public static void setNeedSimpleLauncherRefresh(boolean isNeedSimpleLauncherRefresh) {
        needSimpleLauncherRefresh = isNeedSimpleLauncherRefresh;
    }

    // Binds widgets that were held back during a locked load, but only after a completed load,
    // with the held-back flag set, once the user is unlocked and while a launcher is alive.
    public void loadWidgetsAfterUserUnlockIfNeeded() {
        if (!mWorkspaceLoaded) {
            Logger.ii("SimpleLauncherModeloadWidgetsAfterUserUnlockIfNeeded, mWorkspaceLoaded is false!");
            return;
        }
        if (!sLoadWidgetOnResume) {
            Logger.ii("SimpleLauncherModeloadWidgetsAfterUserUnlockIfNeeded, sLoadWidgetOnResume is false!");
            return;
        }
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(mApp)) {
            Logger.ii("SimpleLauncherModeloadWidgetsAfterUserUnlockIfNeeded, isUserUnlock is false!");
            return;
        }
        Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.info("SimpleLauncherModeloadWidgetsAfterUserUnlockIfNeeded,callbacks is null!");
            return;
        }

        // The flag is cleared before binding, so a repeated unlock broadcast does not bind the
        // widgets a second time.
        setLoadWidgetOnResume(false);
        callbacks.startWidgetListening(true);
        bindWorkspaceAppWidgetAfterUserUnlocked(callbacks);
    }

    // Takes the installed providers on the calling thread, then on the worker removes each widget
    // that canLoad rejects and posts the rebinding of the rest.
    public final void bindWorkspaceAppWidgetAfterUserUnlocked(Callbacks callbacks) {
        List<AppWidgetProviderInfo> widgets = AppWidgetManager.getInstance(mApp).getInstalledProviders();
        List<SimpleLauncherAppWidgetInfo> deleteItems = new ArrayList<>();
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                int count = sFavoriteWidgets.size();
                for (int i = 0; i < count; i++) {
                    SimpleLauncherAppWidgetInfo appWidget = sFavoriteWidgets.get(i);
                    Intent intent = appWidget.intent;
                    int appWidgetId = appWidget.appWidgetId;
                    appWidget.updateIntent(appWidgetId, sSimpleAppWidgetHost);
                    if (!appWidget.canLoad(mApp, intent, widgets, sSimpleAppWidgetHost)) {
                        deleteItems.add(appWidget);
                    }
                }
                if (deleteItems.size() > 0) {
                    sFavoriteWidgets.removeAll(deleteItems);
                }
                bindWorkspaceWidget(callbacks);
            }
        });
    }

    // Removes any views already added for these widgets before binding the same list, so repeated
    // binds do not stack views; with no widgets nothing is posted.
    public static void bindWorkspaceWidget(Callbacks callbacks) {
        if (sFavoriteWidgets.size() > 0) {
            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks != null) {
                        callbacks.removeAddedViewForBindWidgets(sFavoriteWidgets);
                        callbacks.bindWidgets(sFavoriteWidgets);
                    }
                }
            });
        }
    }

    // Adds the item to sFavoriteItems and generates its row id right away on the calling thread;
    // the insert itself runs on the worker. For an application item any earlier row with the same
    // component is deleted just before the insert.
    public static void addItemToDatabase(final Context context, final SimpleApplicationInfo simpleApplicationInfo,
            final boolean notify) {
        if (context == null || simpleApplicationInfo == null) {
            return;
        }

        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // onAddToDatabase fills values first, and the id, title and icon fields put afterwards
        // override what it wrote for those keys.
        simpleApplicationInfo.onAddToDatabase(values);
        sFavoriteItems.add(simpleApplicationInfo);

        simpleApplicationInfo.id = ((LauncherApplication) context.getApplicationContext())
                .getLauncherProvider()
                .getDatabaseHelper()
                .generateSimpleNewId();
        values.put("_id", simpleApplicationInfo.id);
        values.put("title", simpleApplicationInfo.title.toString());
        String iconPkg = simpleApplicationInfo.iconPackage;
        if (iconPkg != null) {
            values.put("iconPackage", iconPkg);
        }
        String iconRes = simpleApplicationInfo.iconResource;
        if (iconRes != null) {
            values.put("iconResource", iconRes);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                ComponentName componentName = simpleApplicationInfo.componentName;

                // Remove an existing record of the same application before inserting.
                if (componentName != null && simpleApplicationInfo.itemType == 0) {
                    deleteItemInSimpleDataBasedByComponentName(context, componentName);
                }

                // notify picks the URI; the no-notification form lets batch callers avoid a
                // provider notification per row.
                cr.insert(notify ? SimpleLauncherSettings.SimpleFavorites.CONTENT_URI
                        : SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_NO_NOTIFICATION, values);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    // Drops the id from sItemsIdMap at once. With deleteCallbacks true the row is deleted;
    // otherwise it is kept and marked with sdAppStatus 1.
    public static void deleteAppFromDatabase(final Context context,
            final SimpleApplicationInfo item, final boolean deleteCallbacks) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        sItemsIdMap.remove(item.id);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (deleteCallbacks) {
                    cr.delete(uriToDelete, null, null);
                } else {
                    markSdAppAsRemoved(context, item.id);
                }
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    // Writes only the title and the intent URI; a null title or intent is stored as null.
    public static void updateShortcutTitleAndIntentToDb(Context context, SimpleApplicationInfo info) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        String title = info.title == null ? null : info.title.toString();
        String intentUri = info.intent == null ? null : info.intent.toUri(0);
        values.put("title", title);
        values.put("intent", intentUri);
        updateItemInDatabaseHelper(context, values, info);
    }

    public static void updateItemInDatabaseHelper(Context context, final ContentValues values,
            final SimpleApplicationInfo simpleApplicationInfo) {
        updateItemInDatabaseHelper(context, values, simpleApplicationInfo.id);
    }

    public static void updateItemInDatabaseHelper(Context context, final ContentValues values,
            final SimpleItemInfo simpleItemInfo) {
        updateItemInDatabaseHelper(context, values, simpleItemInfo.id);
    }

    // Targets the single row by id; like the other write helpers it runs inline on the worker
    // thread and is posted to it otherwise.
    public static void updateItemInDatabaseHelper(Context context, final ContentValues values, final long itemId) {
        final Uri uri = SimpleLauncherSettings.SimpleFavorites.getContentUri(itemId, false);
        final ContentResolver cr = context.getContentResolver();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    // Status 0 is what markSdAppAsAdded writes and 1 is what markSdAppAsRemoved writes;
    // loadExistSDScreen looks for rows with 1.
    public static void markSdAppAsAdded(Context context, long appId) {
        updateSdAppStatus(context, appId, 0);
    }

    public static void markSdAppAsRemoved(Context context, long appId) {
        updateSdAppStatus(context, appId, 1);
    }

    // A null context is ignored; otherwise the status column of the row with this id is updated on
    // the worker thread.
    public static void updateSdAppStatus(Context context, long appId, final int status) {
        if (context == null) {
            return;
        }
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToUpdate = SimpleLauncherSettings.SimpleFavorites.getContentUri(appId, false);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ContentValues v = new ContentValues();
                v.put("sdAppStatus", status);
                cr.update(uriToUpdate, v, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public static void deleteItemInfoFromDatabase(final Context context, SimpleItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        sItemsIdMap.remove(item.id);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public static void deleteItemByIdFromSimpleDataBase(final Context context, int id) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = SimpleLauncherSettings.SimpleFavorites.getContentUri(id, false);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    // Removal goes by equals; the all-apps view cache is told about it only when the app was
    // actually in the list.
    public static boolean removeDownloadApp(SimpleApplicationInfo remove) {
        boolean result = false;
        if (sDownloadApps != null && sDownloadApps.contains(remove)) {
            result = sDownloadApps.remove(remove);
            AddApplicationViewCache.getInstance().updateAllAppsView(remove, true);
        }
        return result;
    }

    public static void addDownloadApp(SimpleApplicationInfo add) {
        if (sDownloadApps != null) {
            sDownloadApps.add(add);
            AddApplicationViewCache.getInstance().updateAllAppsView(add, false);
        }
    }

    public static boolean removeOtherApp(SimpleApplicationInfo remove) {
        boolean result = false;
        if (sOtherApps != null && sOtherApps.contains(remove)) {
            result = sOtherApps.remove(remove);
            AddApplicationViewCache.getInstance().updateAllAppsView(remove, true);
        }
        return result;
    }

    // The sort factor is set before the app joins the list, so ShortcutNameComparator can order it
    // on the next sort.
    public static void addOthersApp(SimpleApplicationInfo add) {
        if (sOtherApps != null) {
            SimpleOtherFolderAppsDefaultPos.getInstance().setSortFactor(add);
            sOtherApps.add(add);
            AddApplicationViewCache.getInstance().updateAllAppsView(add, false);
        }
    }

    // Does nothing when no launcher is alive. Otherwise, on the UI handler, it sorts and lays out
    // one folder list, then refreshes an open folder screen, or the launcher's folders when no
    // folder screen is registered.
    public void reloadFolders(final boolean isDownLoadApp) {
        final Callbacks oldCallbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (oldCallbacks == null) {
            // This launcher has exited and nobody bothered to tell us.  Just bail.
            Logger.warn("SimpleLauncherModeNobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        final Callbacks callbacks = oldCallbacks;
        //noinspection AndroidLintHandlerLeak
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDownLoadApp) {
                    sortAndArrangeFolderApps(sDownloadApps);
                } else {
                    sortAndArrangeFolderApps(sOtherApps);
                }
                FolderCallbacks folderCallbacks = mFolderCallbacks != null ? mFolderCallbacks.get() : null;
                if (folderCallbacks != null) {
                    folderCallbacks.bindAppsChanged();
                    needSimpleLauncherRefresh = true;
                } else {
                    callbacks.bindFolders(sFolders);
                }
            }
        });
    }

    public boolean getFolderLoaded() {
        return mFolderLoaded;
    }

    public int getMaxScreenIndexInFavoriteTable() {
        return mMaxScreenIndexInFavoriteTable;
    }

    // Implemented by the launcher activity and only called from runnables posted to mHandler.
    // bindItems gets the whole list with a half-open start and end range.
    public interface Callbacks {
        void startBinding();

        void bindItems(List<SimpleItemInfo> shortcuts, int start, int end);

        void finishBindingItems();

        void bindAppsAdded(List<SimpleApplicationInfo> apps, boolean isAppInstall);

        void bindAppsUpdated(List<SimpleApplicationInfo> apps);

        void bindAppsRemoved(List<SimpleApplicationInfo> apps, boolean isRemovePermanently);

        void bindWidgets(List<SimpleLauncherAppWidgetInfo> widgets);

        void startWidgetListening(boolean unlockApp);

        void removeAddedViewForBindWidgets(ArrayList<SimpleLauncherAppWidgetInfo> favoriteWidgets);

        void bindFolders(List<SimpleItemInfo> folders);

        void bindNeedAddedItemsAndSave();
    }

    public interface FolderCallbacks {
        /**
         * Reload every components on current SimpleFolder.
         */
        void reloadApps();

        /**
         * Bind data to views.
         */
        void bindAppsChanged();
    }

    // One load-and-bind pass on the worker thread. mStopped is read and written under the task's
    // own monitor, so once it is set the remaining posted binds find no callbacks.
    public class LoaderTask implements Runnable {
        public Context mContext;
        public boolean mIsLaunching;
        public boolean mStopped;

        public LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
            // Each task starts with an empty label cache, so labels are resolved again on every
            // load.
            mLabelCache = new HashMap<>();
        }

        public boolean isLaunching() {
            return mIsLaunching;
        }

        public final boolean isLoadingWorkspace() {
            return mWorkspaceLoaded;
        }

        /**
         * Ensures the simple table exists, clears all model lists, then reads apps, widgets and
         * icon-match rows in that order; the max screen is read only when the favorites table
         * exists.
         */
        public final void loadWorkspace() {
            mApp.getLauncherProvider().getDatabaseHelper().checkSimpleTable();
            mFavoriteDeskApps.clear();
            sFavoriteItems.clear();
            sFavoriteWidgets.clear();
            sFolders.clear();
            mAllAppsList.clear();
            sIconMatchInfos.clear();
            getFavoriteAppItem(mContext);
            getAppWidgetItems(mContext);
            loadIconMatchDb(mContext);

            if (isSimpleTableExist("favorites_simpleui")) {
                mMaxScreenIndexInFavoriteTable = loadMaxScreen(mContext, SimpleLauncherSettings.SimpleFavorites.CONTENT_URI);
            }
        }

        public final void loadAndBindWorkspace() {
            Logger.info("SimpleLauncherModeloadAndBindWorkspace mWorkspaceLoaded=" + mWorkspaceLoaded);
            mUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(mApp);
            // A locked user means widgets cannot be bound yet, so the flag is raised for the
            // unlock broadcast to pick up.
            setLoadWidgetOnResume(!mUserUnlock);
            // Load the workspace
            if (!mWorkspaceLoaded) {
                loadWorkspace();
                // The stop flag is checked only after the full load. A stopped task returns
                // without marking the data loaded and without binding, so the next task loads it
                // again.
                synchronized (LoaderTask.this) {
                    if (mStopped) {
                        return;
                    }
                    mWorkspaceLoaded = true;
                }
            }

            // Bind the workspace
            bindWorkspace();
            // Load the folder after binding the workspace
            loadAndBindFolder();

            // Runs after the bind posts are queued, not after they have run on the UI.
            AddApplicationViewCache.getInstance().updateAllAppsViewData();
        }

        /**
         * Rebuilds sIconMatchInfos from the icon-match table, skipping rows whose intent does not
         * parse. Errors are logged and leave any rows read so far in place.
         */
        public final void loadIconMatchDb(Context context) {
            ContentResolver cr = context.getContentResolver();
            Cursor c = null;
            if (cr != null) {
                try {
                    c = cr.query(SimpleLauncherSettings.SimpleFavorites.ICON_MATCH_CONTENT_URI, null,
                            null, null, null);

                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            final int intentIndex = c.getColumnIndex("intent");
                            final int iconResIndex = c.getColumnIndex("iconResource");
                            final int iconPkgIndex = c.getColumnIndex("iconPackage");
                            String iconRes = c.getString(iconResIndex);
                            String iconPkg = c.getString(iconPkgIndex);
                            String uri = c.getString(intentIndex);
                            Intent intent;
                            try {
                                intent = Intent.parseUri(uri, 0);
                            } catch (URISyntaxException e) {
                                // Skip this row.
                                c.moveToNext();
                                continue;
                            }
                            IconMatchInfo iconMatchInfo = new IconMatchInfo();
                            iconMatchInfo.setMatchInfo(intent, iconPkg, iconRes);
                            sIconMatchInfos.add(iconMatchInfo);
                            c.moveToNext();
                        }
                    }
                } catch (RuntimeException e) {
                    Logger.err("SimpleLauncherMode", " loadIconMatchDb throw RuntimeException");
                } catch (Exception e) {
                    Logger.err("SimpleLauncherMode loadIconMatchDb throw Exception");
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            Logger.err("SimpleLauncherMode loadIconMatchDb close cursor throw Exception");
                        }
                    }
                }
            } else {
                Logger.err("SimpleLauncherModeMethod loadIconMatchDb: The cursor is null.");
            }
            dumpIconMatchLog();
        }

        public void dumpIconMatchLog() {
            int counter = sIconMatchInfos.size();
            for (int i = 0; i < counter; i++) {
                IconMatchInfo iconMatchInfo = sIconMatchInfos.get(i);
                Logger.info("SimpleLauncherModeIconMatchInfos iconMatchInfo.intent = " + iconMatchInfo.intent
                        + "iconMatchInfo.iconPackage = " + iconMatchInfo.iconPackage
                        + "iconMatchInfo.iconResource = " + iconMatchInfo.iconResource);
            }
        }

        /**
         * Same load-then-check pattern as the workspace: a stopped task neither marks folders
         * loaded nor binds them.
         */
        public final void loadAndBindFolder() {
            if (!mFolderLoaded) {
                loadFolder();
                synchronized (LoaderTask.this) {
                    if (mStopped) {
                        return;
                    }
                    mFolderLoaded = true;
                }
            }
            bindFolder();
        }

        /**
         * Removes desktop, hidden and device-owner-excluded activities from the passed list and
         * files the rest into the download or other-apps folder, also registering them in
         * mDataApps. Null entries are skipped but stay in the list.
         */
        public void filterDeskApps(List<ResolveInfo> resolveInfo) {
            PackageManager manager = mContext.getPackageManager();
            Iterator<ResolveInfo> iter = resolveInfo.iterator();
            while (iter.hasNext()) {
                ResolveInfo info = iter.next();
                if (info == null) {
                    continue;
                }
                if (info.activityInfo == null || info.activityInfo.applicationInfo == null) {
                    continue;
                }
                ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                if (mFavoriteDeskApps.containsKey(name) || HiddenIconsManager.getInstance().isHiddenIcon(name)) {
                    iter.remove();
                    continue;
                }

                if (Utilities.isDeviceOwnerNotShowApp(name.getPackageName())) {
                    iter.remove();
                    continue;
                }

                SimpleApplicationInfo application = new SimpleApplicationInfo(manager, info, mIconCache, mLabelCache);
                mAllAppsList.mDataApps.add(application);
                if (application.isBelongToDownloadFolder(manager)) {
                    sDownloadApps.add(application);
                } else {
                    SimpleOtherFolderAppsDefaultPos.getInstance().setSortFactor(application);
                    sOtherApps.add(application);
                }
            }
        }

        /**
         * Adds activities that answer a custom change-to-normal action to the other-apps folder
         * unless they are on the desktop or hidden; unlike filterDeskApps, no sort factor is set
         * and no download check is made.
         */
        @SuppressWarnings("NonAtomicOperationOnVolatileField")
        public final void makeItemInfoForNormalHome() {
            PackageManager manager = mContext.getPackageManager();
            Intent intent = new Intent("com.hihonor.android.launcher.action.ChangeToNormal", null);
            Iterator<ResolveInfo> iter = LauncherPackageManager.queryIntentActivities(intent, manager,
                    PackageManager.GET_META_DATA).iterator();
            while (iter.hasNext()) {
                ResolveInfo info = iter.next();
                ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                if (mFavoriteDeskApps.containsKey(name) || HiddenIconsManager.getInstance().isHiddenIcon(name)) {
                    iter.remove();
                    continue;
                } else {
                    SimpleApplicationInfo application = new SimpleApplicationInfo(manager, info, mIconCache, mLabelCache);
                    mAllAppsList.mDataApps.add(application);
                    sOtherApps.add(application);
                }

            }
        }

        /**
         * Queries every launcher activity, fills the folder lists and sorts both. With no live
         * launcher it returns after filling them, before the provider update and the sort.
         */
        public final void loadFolder() {
            PackageManager manager = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfo = LauncherPackageManager.queryIntentActivities(mainIntent, manager,
                    PackageManager.GET_META_DATA);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                filterDeskApps(resolveInfo);
            }

            final Callbacks oldCallbacks = mCallbacks != null ? mCallbacks.get() : null;
            if (oldCallbacks == null) {
                // This launcher has exited and nobody bothered to tell us.  Just bail.
                Logger.warn("SimpleLauncherModeNobody to tell about the new app.  Launcher is probably loading.");
                return;
            }
            ((LauncherApplication) ((SimpleUILauncher) oldCallbacks).getApplicationContext()).getLauncherProvider()
                    .updateDb();
            if (LauncherHelper.getHasHWControlsTheme()) {
                makeItemInfoForNormalHome();
            }
            sortAndArrangeFolderApps(sOtherApps);
            sortAndArrangeFolderApps(sDownloadApps);
        }

        /**
         * Posts two steps: refresh an open folder screen, or else bind the launcher's folders, and
         * then finishBindingItems, which comes after the workspace binds already queued.
         */
        public final void bindFolder() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                // This launcher has exited and nobody bothered to tell us.  Just bail.
                Logger.warn("SimpleLauncherModeLoaderTask running with no launcher");
                return;
            }
            // Tell Launcher activity to bind itself to folder
            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    FolderCallbacks folderCallbacks = mFolderCallbacks != null ? mFolderCallbacks.get() : null;
                    if (folderCallbacks != null) {
                        folderCallbacks.bindAppsChanged();
                        needSimpleLauncherRefresh = true;
                    } else if (callbacks != null) {
                        callbacks.bindFolders(sFolders);
                    } else {
                        Logger.warn("SimpleLauncherModecallbacks is null");
                    }
                }
            });
            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.finishBindingItems();
                    }
                }
            });
        }

        /**
         * Queues, in order, startBinding, item chunks of six, a log line, widgets when any exist,
         * and bindNeedAddedItemsAndSave. Example: 14 items give chunks of 0 to 6, 6 to 12 and 12
         * to 14.
         */
        public final void bindWorkspace() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                // This launcher has exited and nobody bothered to tell us.  Just bail.
                Logger.warn("SimpleLauncherModeLoaderTask running with no launcher");
                return;
            }

            // Tell the workspace that we're about to start binding items
            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.startBinding();
                    }
                }
            });

            int N = sFavoriteItems.size(); // items are bound in chunks of 6
            final int page_size = 6;
            for (int i = 0; i < N; i += page_size) {
                final int start = i;
                final int chunkSize = (i+page_size <= N) ? page_size : (N-i);
                //noinspection AndroidLintHandlerLeak
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                        if (callbacks != null) {
                            callbacks.bindItems(sFavoriteItems, start, start+chunkSize);
                        }
                    }
                });
            }

            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("SimpleLauncherModeGoing to start binding Items soon.");
                }
            });

            // Bind widget.
            if (sFavoriteWidgets.size() > 0) {
                //noinspection AndroidLintHandlerLeak
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                        // mUserUnlock is read when the runnable runs, so widgets of a locked load
                        // wait for the unlock path.
                        if (callbacks != null && mUserUnlock) {
                            callbacks.bindWidgets(sFavoriteWidgets);
                        }
                    }
                });
            }

            //noinspection AndroidLintHandlerLeak
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindNeedAddedItemsAndSave();
                    }
                }
            });
        }

        /**
         * Make sure the callbacks haven't changed.
         */
        public Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
            // Returns null when the task was stopped or when the registered launcher is no longer
            // the one captured at bind time, so posts from a stale task do nothing.
            synchronized (LoaderTask.this) {
                if (mStopped) {
                    return null;
                }
                if (mCallbacks == null) {
                    return null;
                }
                final Callbacks callbacks = mCallbacks.get();
                if (callbacks != oldCallbacks) {
                    return null;
                }
                if (callbacks == null) {
                    Logger.warn("SimpleLauncherModeno mCallbacks");
                    return null;
                }
                return callbacks;
            }
        }

        @Override
        public void run() {
            // The priority is set under mLock; a launching task gets default priority so the first
            // screen loads quickly, any other gets background priority.
            synchronized (mLock) {
                Logger.info("SimpleLauncherModeSetting thread priority to "
                        + (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
                //noinspection checkstyle:MagicNumber
                Process.setThreadPriority(mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT :
                        Process.THREAD_PRIORITY_BACKGROUND);
            }
            loadAndBindWorkspace();

            synchronized (LoaderTask.this) {
                if (mStopped) {
                }
            }
            // Drops the context so the finished task does not hold it.
            this.mContext = null;
            synchronized (mLock) {
                // If we are still the last one to be scheduled, remove ourselves.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        /**
         * Sets the stop flag under the task's monitor, the same monitor that the load steps and
         * tryGetCallbacks read it under.
         */
        public void stopLocked() {
            synchronized (LoaderTask.this) {
                mStopped = true;
                notifyAll();
            }
        }
    }

    // Looks for an exact component match in other apps, then in download apps; failing that, it
    // takes the first app in either list whose package matches.
    public static SimpleApplicationInfo getRecentShortcutInfo(ResolveInfo realInfo) {
        ComponentName componentName = PackageManagerHelper.getComponentNameFromResolveInfo(realInfo);
        for (int index = 0; index < sOtherApps.size(); index++) {
            SimpleApplicationInfo info = sOtherApps.get(index);
            if (componentName.equals(info.getComponentName())) {
                return info;
            }
        }
        for (int index = 0; index < sDownloadApps.size(); index++) {
            SimpleApplicationInfo info = sDownloadApps.get(index);
            if (componentName.equals(info.getComponentName())) {
                return info;
            }
        }
        for (int index = 0; index < sOtherApps.size(); index++) {
            SimpleApplicationInfo info = sOtherApps.get(index);
            if (info.getComponentName() != null && componentName.getPackageName()
                    .equals(info.getComponentName().getPackageName())) {
                return info;
            }
        }
        for (int index = 0; index < sDownloadApps.size(); index++) {
            SimpleApplicationInfo info = sDownloadApps.get(index);
            if (info.getComponentName() != null && componentName.getPackageName()
                    .equals(info.getComponentName().getPackageName())) {
                return info;
            }
        }
        return null;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public boolean getDataInDb(Context context, SimpleApplicationInfo item) {
        if (context == null || item == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, null,
                    "intent=?", new String[]{"" + item.intent.toUri(0)}, null);
            if (c == null) {
                return false;
            }
            c.moveToNext();

            int containerIndex = c.getColumnIndex("container");
            int screenIndex = c.getColumnIndex("screen");
            int isFixedPositionIndex = c.getColumnIndex("displayMode");
            int cellXIndex = c.getColumnIndex("cellX");
            int cellYIndex = c.getColumnIndex("cellY");

            item.container = c.getInt(containerIndex);
            item.screen = c.getInt(screenIndex);
            item.isFixedPosition = c.getInt(isFixedPositionIndex) == 1;
            item.cellX = c.getInt(cellXIndex);
            item.cellY = c.getInt(cellYIndex);
            item.id = c.getLong(c.getColumnIndex("_id"));

            markSdAppAsAdded(context, item.id);
            return true;
        } catch (Exception e) {
            Logger.err("SimpleLauncherMode", " query index exception");
        } finally {
            // Close the cursor.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    Logger.err("SimpleLauncherMode", " cursor close exception");
                }
            }
        }
        return false;
    }

    // With a live launcher it refreshes an open folder screen, or the launcher's folders, without
    // re-sorting any list.
    public void refreshApp() {
        final Callbacks oldCallbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (oldCallbacks == null) {
            // This launcher has exited and nobody bothered to tell us.  Just bail.
            Logger.warn("SimpleLauncherModeNobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        final Callbacks callbacks = oldCallbacks;
        //noinspection AndroidLintHandlerLeak
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FolderCallbacks folderCallbacks = mFolderCallbacks != null ? mFolderCallbacks.get() : null;
                if (folderCallbacks != null) {
                    folderCallbacks.bindAppsChanged();
                    needSimpleLauncherRefresh = true;
                } else {
                    callbacks.bindFolders(sFolders);
                }
            }
        });
    }

    // A new id leads to an insert with notification; a known id leads to an update built from a
    // fresh, empty ContentValues.
    public static void addOrUpdtateItemInDatabase(Context context, final SimpleApplicationInfo info) {
        if (!sItemsIdMap.containsKey(info.id)) {
            addItemToDatabase(context, info, true);
        } else {
            final ContentValues values = new ContentValues();
            updateItemInDatabaseHelper(context, values, info);
        }
    }

    // Empties every static list and map and the all-apps list; the loaded flags stay as they are,
    // so only forceReload makes the next loader read the data again.
    public void clearItems() {
        sIconMatchInfos.clear();
        sFavoriteItems.clear();
        sFavoriteWidgets.clear();
        sFolders.clear();
        sOtherApps.clear();
        sDownloadApps.clear();
        sItemsIdMap.clear();
        mAllAppsList.clear();
    }

    // The first icon-match row whose component equals the item's wins; the item then counts as
    // preset and takes that row's icon package and resource.
    public void findIconMatch(SimpleApplicationInfo item) {
        if (item == null) {
            return;
        }
        ComponentName componentName = item.getComponentName();
        if (componentName == null) {
            return;
        }
        Logger.info("SimpleLauncherModefindIconMatch info.componentName = " + item.componentName);
        int counter = sIconMatchInfos.size();
        for (int i = 0; i < counter; i++) {
            IconMatchInfo iconMatchInfo = sIconMatchInfos.get(i);
            ComponentName iconMatchComponentName = iconMatchInfo.intent.getComponent();
            Logger.info("SimpleLauncherModesIconMatchInfos icComponentName = " + iconMatchComponentName);
            if (componentName.equals(iconMatchComponentName)) {
                Logger.info("SimpleLauncherModefind match");
                item.isPresetApp = true;
                item.iconPackage = iconMatchInfo.iconPackage;
                item.iconResource = iconMatchInfo.iconResource;
                return;
            }
        }
    }

    public Handler getWorker() {
        return sWorker;
    }

    // Returns the launcher only when the registered callbacks are a SimpleUILauncher, and null
    // otherwise.
    public SimpleUILauncher getLauncher() {
        Callbacks cbRef = (mCallbacks != null) ? mCallbacks.get() : null;
        if (cbRef != null && cbRef instanceof SimpleUILauncher) {
            return (SimpleUILauncher) cbRef;
        }
        return null;
    }

    // Finds the folder app whose component matches the shortcut intent extra, checking other apps
    // before download apps, and replaces that app's intent with the extra intent.
    public SimpleApplicationInfo infoFromAppExternalIntent(Intent data) {
        if (data == null) {
            return null;
        }
        Intent intent = (Intent) IntentDataUtils.getIntentParcelableExtra(data, Intent.EXTRA_SHORTCUT_INTENT);
        Logger.info("SimpleLauncherMode infoFromAppExternalIntent intent = " + intent);
        if (!(intent instanceof Intent)) {
            Logger.warn("SimpleLauncherModeCan't construct ShorcutInfo with null intent");
            return null;
        }
        int size = sOtherApps.size();
        for (int i = 0; i < size; i++) {
            SimpleApplicationInfo simpleApplicationInfo = sOtherApps.get(i);
            if (simpleApplicationInfo.intent.getComponent().equals(intent.getComponent())) {
                Logger.info("SimpleLauncherModesOtherApps simpleApplicationInfo.id = " + simpleApplicationInfo.id);
                simpleApplicationInfo.intent = intent;
                return simpleApplicationInfo;
            }
        }
        int downloadSize = sDownloadApps.size();
        for (int i = 0; i < downloadSize; i++) {
            SimpleApplicationInfo simpleApplicationInfo = sDownloadApps.get(i);
            if (simpleApplicationInfo.intent.getComponent().equals(intent.getComponent())) {
                simpleApplicationInfo.intent = intent;
                Logger.info("SimpleLauncherModesDownloadApps simpleApplicationInfo.id = " + simpleApplicationInfo.id);
                return simpleApplicationInfo;
            }
        }
        return null;
    }

    // Builds a shortcut, item type 1 on the desktop container, placed at the original item's cell
    // and span, with the name, the icon (when it is a bitmap) and the intent from the extras.
    public SimpleApplicationInfo infoFromShortcutIntent(Intent intent, SimpleItemInfo originItem) {
        if (intent == null) {
            return null;
        }
        Intent newIntent = (Intent) IntentDataUtils.getIntentParcelableExtra(intent, Intent.EXTRA_SHORTCUT_INTENT);
        String name = IntentDataUtils.getIntentStringExtra(intent, Intent.EXTRA_SHORTCUT_NAME, "");
        if (!(newIntent instanceof Intent) || originItem == null) {
            Logger.err("SimpleLauncherModeCan't construct ShorcutInfo with intent == null :" + (newIntent == null) + ",originItem == null :" + (originItem == null));
            return null;
        }

        Bitmap icon;
        Parcelable b = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (b instanceof Bitmap) {
            icon = (Bitmap) b;
        } else {
            icon = null;
        }
        SimpleApplicationInfo simpleApplicationInfo = new SimpleApplicationInfo();
        simpleApplicationInfo.itemType = 1;
        simpleApplicationInfo.container = -100L;
        simpleApplicationInfo.screen = originItem.screen;
        simpleApplicationInfo.cellX = originItem.cellX;
        simpleApplicationInfo.cellY = originItem.cellY;
        simpleApplicationInfo.spanX = originItem.spanX;
        simpleApplicationInfo.spanY = originItem.spanY;
        simpleApplicationInfo.setIcon(icon);
        simpleApplicationInfo.title = name;
        simpleApplicationInfo.intent = newIntent;
        return simpleApplicationInfo;
    }

    public static boolean isNeedSimpleLauncherRefresh() {
        return needSimpleLauncherRefresh;
    }

    // False when the launcher provider is absent; otherwise it asks the provider whether the table
    // exists.
    public final boolean isSimpleTableExist(String tableName) {
        if (mApp.getLauncherProvider() == null) {
            Logger.err("SimpleLauncherModeisSimpleTableExist FATAL EXCEPTION: LauncherProvider is null");
            return false;
        } else {
            return mApp.getLauncherProvider().isTableExist(tableName);
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public final int loadMaxScreen(Context context, Uri uri) {
        int maxScreenId = 1; //at least one screen
        Cursor maxScreenCoursor = null;
        final ContentResolver cr = context.getContentResolver();

        try {
            maxScreenCoursor = cr.query(uri, new String[] {"Max(screen)"},
                    "container=?", new String[] {"-100"}, null);
            if (null != maxScreenCoursor) {
                while (maxScreenCoursor.moveToNext()) {
                    maxScreenId = maxScreenCoursor.getInt(0);
                    Logger.info("SimpleLauncherMode", " loadMaxScreen from database max: " + maxScreenId);
                }
            }
        } catch (Exception exception) {
            Logger.err("SimpleLauncherModeloadMaxScreen query maxScreenCoursor exception");
        } finally {
            if (maxScreenCoursor != null) {
                maxScreenCoursor.close();
            }
        }
        return maxScreenId;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public final SparseBooleanArray loadExistSDScreen(Context context, Uri uri) {
        SparseBooleanArray screens = new SparseBooleanArray();
        Cursor maxScreenCoursor = null;
        final ContentResolver cr = context.getContentResolver();

        try {
            maxScreenCoursor = cr.query(uri, new String[] {"screen"},
                    "container=? and sdAppStatus=?",
                    new String[]{"-100", "1"}, null);
            if (null != maxScreenCoursor) {
                maxScreenCoursor.moveToFirst();
                while (!maxScreenCoursor.isAfterLast()) {
                    int screenIndex = maxScreenCoursor.getColumnIndex("screen");
                    int screen = maxScreenCoursor.getInt(screenIndex);
                    if (!screens.get(screen, false)) {
                        screens.put(screen, true);
                    }
                    maxScreenCoursor.moveToNext();
                }
            }
        } catch (Exception exception) {
            Logger.err("SimpleLauncherModeloadMaxScreen query maxScreenCoursor exception");
        } finally {
            if (maxScreenCoursor != null && !maxScreenCoursor.isClosed()) {
                maxScreenCoursor.close();
            }
        }
        return screens;
    }

    /**
     * When import applications, get screen position.
     *
     * @param context context
     * @param maxScreen maxScreen
     * @param currentMaxScreen currentMaxScreen
     * @return SparseIntArray
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public SparseIntArray getSDScreenMap(Context context, int maxScreen, int currentMaxScreen) {
        // Maps each screen from currentMaxScreen down to maxScreen: -1 when it has no
        // removed-storage rows, otherwise the number of screens between it and maxScreen without
        // such rows. Example: maxScreen 3, currentMaxScreen 5 and only screen 5 holding such rows
        // gives 5 to 2, 4 to -1 and 3 to -1.
        if (currentMaxScreen <= maxScreen - 1) {
            Logger.info("SimpleLauncherMode getSDScreenMap there is no need to add new screen");
            return null;
        }
        SparseBooleanArray existScreens = loadExistSDScreen(context, SimpleLauncherSettings.SimpleFavorites.CONTENT_URI);
        SparseIntArray sdScreenMap = new SparseIntArray();
        for (int i = currentMaxScreen; i > maxScreen - 1; i--) {
            if (!existScreens.get(i)) {
                sdScreenMap.put(i, -1);
            } else {
                int screenIndex = 0;
                for (int j = i - 1; j > maxScreen - 1; j--) {
                    if (!existScreens.get(j)) {
                        screenIndex++;
                    }
                }
                sdScreenMap.put(i, screenIndex);
            }
        }
        return sdScreenMap;
    }

    // Container -1 marks the app as folder content; after adding, the matching folder list is
    // re-sorted and rebound.
    public void addItemIntoFolder(SimpleApplicationInfo item, boolean isDownLoadApp) {
        if (item != null) {
            item.container = -1L;
            if (isDownLoadApp) {
                SimpleLauncherModel.addDownloadApp(item);
                reloadFolders(true);
            } else {
                SimpleLauncherModel.addOthersApp(item);
                reloadFolders(false);
            }
        }
    }

    // Tries the other-apps folder first and rebinds only the folder that actually held the app.
    public void removeItemFromFolder(SimpleApplicationInfo item) {
        if (SimpleLauncherModel.removeOtherApp(item)) {
            reloadFolders(false);
        } else if (SimpleLauncherModel.removeDownloadApp(item)) {
            reloadFolders(true);
        }
    }
}
