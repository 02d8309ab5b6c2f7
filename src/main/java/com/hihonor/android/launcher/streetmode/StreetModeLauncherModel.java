package com.hihonor.android.launcher.streetmode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.DeferredHandler;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.os.UserHandleEx;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The class for street mode launcher and model.
 */
public class StreetModeLauncherModel extends BroadcastReceiver implements LauncherAppsCompat.OnAppsChangedCallbackCompat {
    /** The lock  */
    protected final Object mLock;

    /** The app in desktop on street more  */
    protected List<StreetModeItemInfo> mAppsList;

    /** The ALL app  */
    public static final List<StreetModeItemInfo> mALLAppsList;

    /**
     * Component names of the apps on the street mode desktop, mapped to their package names.
     */
    @SuppressWarnings("checkstyle:VisibilityModifier")
    protected Map<ComponentName, String> mStreetModeDeskApps;

    private LoaderTask mLoaderTask;

    private WeakReference<Callbacks> mCallbacks;

    private StreetModeIconCache mIconCache;
    private LauncherApplication mApp;

    private DeferredHandler mHandler;
    private HashMap<Object, CharSequence> mLabelCache;

    /**
     * Worker thread for loading and database work.
     */
    public static final HandlerThread sWorkerThread = new HandlerThread("streetmode-loader");
    static {
        // The thread is started in a static block placed before sWorkerHandler, because static
        // initializers run in textual order and getLooper() needs a started thread to return a
        // Looper.
        sWorkerThread.start();
    }

    /**
     * Handler for messages.
     */
    public static final Handler sWorkerHandler = new Handler(sWorkerThread.getLooper());
    /**
     * Collator instance.
     */
    public static Collator sCollator = Collator.getInstance();

    /**
     * Whether the workspace has been loaded.
     */
    protected boolean mIsWorkspaceLoaded;

    /**
     * Callback to refresh the add UI.
     */
    public AddUiCallback mAddUiCallback;

     /**
     * Constructor for StreetModeLauncherModel
     *
     * @param app       A <code>LauncherApplication</code>
     * @param iconCache A <code>StreetModeIconCache</code>
     */
    public StreetModeLauncherModel(LauncherApplication app, StreetModeIconCache iconCache) {
        mLock = new Object();
        mAppsList = new ArrayList<StreetModeItemInfo>();
        mStreetModeDeskApps = new HashMap<>();
        mHandler = new DeferredHandler();
        mApp = app;
        mIconCache = iconCache;
    }

    static {
        // Assigned in a later static block. Nothing between the two blocks reads the list, so it
        // is non-null before any instance or static method can use it.
        mALLAppsList = new ArrayList<>();
    }

    /**
     * Initialize with callbacks
     *
     * @param callbacks A <code>Callbacks</code>
     */
    public void initialize(Callbacks callbacks) {
        Logger.info("StreetModeLauncherModel initialize");
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(callbacks);
        }
    }

    /**
     * Force reload.
     */
    public void forceReload() {
        Logger.info("StreetModeLauncherModel forceReload");
        synchronized (mLock) {
            // Stop any existing loaders first, so they don't set mIsWorkspaceLoaded to true
            // for important async callbacks while we are trying to start fresh
            stopLoaderLocked();
            // Cleared so the next LoaderTask runs loadWorkspace() again and rereads the table, for
            // example to pick up labels for a new locale.
            mIsWorkspaceLoaded = false;
        }
        startLoader(mApp, false);
    }

    /**
     * Load sos app to database.
     * @param context a <Code>Context</Code>
     */
    public void loadSosAppToDb(final Context context) {
        if (context == null) {
            return;
        }
        Logger.err("StreetModeLauncherModel loadSosAppToDb");
        // Values are stored as the strings "0" and "1": the SOS entry goes to cellX 0, cellY 1.
        ContentValues values = new ContentValues();
        values.put("cellX", "0");
        values.put("cellY", "1");
        // The database always comes from mApp. The context argument is only used for its
        // PackageManager.
        SQLiteDatabase db = mApp.getLauncherProvider().getDatabaseHelper().getWritableDatabase();
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        long id  = mApp.getLauncherProvider().getDatabaseHelper().addStreetModeAppShortcut(
                db, values, manager, intent, new ComponentName("com.hihonor.sos",
                "com.hihonor.sos.Settings$EmergencySettingsActivity"));
        // A positive id means a row was inserted. Other values are only not logged as a success.
        if (id > 0) {
            Logger.err("StreetModeLauncherModel SOS added succesfully after HOTA");
        }
    }

    /**
     * Start loader
     *
     * @param context   A <code>Context</code>
     * @param isLaunching true if launching, or false
     */
    public void startLoader(Context context, boolean isLaunching) {
        Logger.info("StreetModeLauncherModel startLoader");
        synchronized (mLock) {
            Logger.info("StreetModeLauncherModel startLoader: isLaunching is " + isLaunching);
            // Don't bother to start the thread if we know it's not going to do anything
            if (mCallbacks != null && mCallbacks.get() != null) {
                // If there is already one running, tell it to stop.
                // also, don't downgrade isLaunching if we're already running
                boolean isLaunchingLoadTask = isLaunching;
                if (!isLaunchingLoadTask) {
                    isLaunchingLoadTask = stopLoaderLocked();
                }
                // A task started with isLaunching false inherits true from a running task it
                // stops, so a reload never lowers the priority of a launch-time load. Example: a
                // launching load is still running and forceReload() calls this with false; the new
                // task is still created with true.
                mLoaderTask = new LoaderTask(context, isLaunchingLoadTask);
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);
                sWorkerHandler.post(mLoaderTask);
            }
        }
    }

    /**
     * Stop loader locked
     */
    private boolean stopLoaderLocked() {
        Logger.info("StreetModeLauncherModel stopLoaderLocked");
        boolean wasLaunching = false;
        if (mLoaderTask != null) {
            wasLaunching = mLoaderTask.isLaunching();
            mLoaderTask.stopLocked();
        }
        return wasLaunching;
    }

    /**
     * Get list from db
     *
     * @param context A <code>Context</code>
     * @return List A <code>StreetModeItemInfo></code>
     */
    private List<StreetModeItemInfo> getAppListFromDb(Context context) {
        Logger.info("StreetModeLauncherModel getAppListFromDb");
        Intent intent = null;
        List<StreetModeItemInfo> appList = new ArrayList<>();
        String intentString = null;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();

        List<ComponentName> needToDeleteList = new ArrayList<>();
        try {
            // Rows are read newest first ("_id desc"). The returned list keeps that order.
            cursor = resolver.query(StreetModeSettings.StreetModeFavorites.CONTENT_URI, null, null, null,
                    "_id desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    intentString = cursor.getString(cursor.getColumnIndex("intent"));
                    // A row whose intent cannot be parsed is skipped but stays in the table. Only
                    // unresolvable activities are queued for deletion.
                    try {
                        intent = Intent.parseUri(intentString, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    // The action, category and flags are set after updateDatabaseIntent, so every
                    // loaded intent launches like a launcher icon whatever the stored URI held.
                    boolean needUpdate = PackageChangedUtil.getInstance(mApp).updateDatabaseIntent(intent);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Hidden icons are left out of the desk list but their rows are kept.
                    if (HiddenIconsManager.getInstance().isHiddenIcon(intent)) {
                        continue;
                    }
                    ResolveInfo resolveInfo = LauncherPackageManager.resolveActivity(intent,
                            context.getPackageManager(), PackageManager.GET_META_DATA);
                    if (resolveInfo == null) {
                        Logger.info("StreetModeLauncherModel getAppListFromDb: "
                            + "Can not find the activity on the intalled package, may the activity "
                            + "has not exits on the phone");
                        // Find one need to delete, delete after traversal
                        needToDeleteList.add(intent.getComponent());
                        continue;
                    }
                    StreetModeItemInfo streetModeItemInfo = new StreetModeItemInfo(resolveInfo, mIconCache, mLabelCache);
                    streetModeItemInfo.setId(cursor.getInt(cursor.getColumnIndex("_id"))).setCellX(
                            cursor.getInt(cursor.getColumnIndex("cellX"))).setCellY(
                            cursor.getInt(cursor.getColumnIndex("cellY")));
                    streetModeItemInfo.intent = intent;
                    Logger.info("StreetModeLauncherModel getAppListFromDb: streetModeItemInfo is "
                            + streetModeItemInfo.toString());
                    appList.add(streetModeItemInfo);
                    // Fills the desk map as rows load. loadWorkspace clears the map first; a
                    // second call from the SOS path only overwrites entries with the same keys.
                    mStreetModeDeskApps.put(intent.getComponent(), intent.getPackage());
                    // When PackageChangedUtil rewrote the intent, the new URI is written back to
                    // the row by id so the next load reads it directly.
                    if (needUpdate) {
                        // The intent was updated, write it back to the database
                        updateStreetModeItemInfoFromDb(mApp, contentValuesFromStreetModeItemInfo(
                                streetModeItemInfo), streetModeItemInfo.getId());
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("StreetModeLauncherModel getAppListFromDb. Database exception!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.info("StreetModeLauncherModel  getAppListFromDb: appList size is " + appList.size()
            + " , needToDeleteList app size is " + needToDeleteList.size());
        // Real delete
        deleteNoExitsApps(needToDeleteList);
        return appList;
    }

    /**
     * deleteNoExitsApps
     *
     * @param needToDeleteList A <code>ComponentName</code>
     */
    private void deleteNoExitsApps(List<ComponentName> needToDeleteList) {
        // Delete the records of apps that are no longer installed from the database.
        if (needToDeleteList != null && needToDeleteList.size() > 0) {
            for (ComponentName componentName : needToDeleteList) {
                deleteItemInStreetModeTableByComponentName(componentName);
            }
        }
    }

    /**
     * Callbacks implemented by the street mode launcher.
     */
    public interface Callbacks {
        /**
         * Reloading loads the workspace anew, recreating all the compoaents.
         * 
         * @param list The arraylist<StreetModeItemInfo>
         */
        public void reforceLoadAppList(List<StreetModeItemInfo> list);

        /**
         * Called when queue of binding items is finished. Also called when model otherwise
         * discovers that queue of binding items is empty.
         */
        public void finishBindingItems();
    }

    /**
     * Loads the street mode apps from the database and binds them.
     */
    private class LoaderTask implements Runnable {
        private Context mContext;
        private boolean mIsLaunching;
        private boolean mIsStopped;

        /**
         * Constructor for LoaderTask
         *
         * @param context     A <code>Context</code>
         * @param isLaunching true for isLaunching, or false
         */
        public LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
            // Every new task replaces the shared label cache, so labels cached by an earlier load
            // are not reused after forceReload.
            mLabelCache = new HashMap<Object, CharSequence>();
        }

        /**
         * isLaunching .
         *
         * @return true for isLaunching, or false
         */
        boolean isLaunching() {
            return mIsLaunching;
        }

        /**
         * Load all the app from the db.
         */
        private void loadWorkspace() {
            // Make sure the street mode table exists.
            if (mApp.getLauncherProvider() != null && mApp.getLauncherProvider().getDatabaseHelper() != null) {
                mApp.getLauncherProvider().getDatabaseHelper().checkStreetModeTable();
            }
            // clear() empties the list object that was last handed to reforceLoadAppList. A new
            // list from getAppListFromDb then replaces the field.
            mAppsList.clear();
            mStreetModeDeskApps.clear();

            mAppsList = getAppListFromDb(mContext);
        }

        /**
         * Load the all the app from the app.
         */
        private void loadAndBindWorkspace() {
            Logger.info("StreetModeLauncherModel loadAndBindWorkspace: mIsWorkspaceLoaded is "
                + mIsWorkspaceLoaded);
            // Load the workspace
            if (!mIsWorkspaceLoaded) {
                loadWorkspace();
                synchronized (this) {
                    // Check if we need to break out early
                    if (mIsStopped) {
                        return;
                    }
                }
                mIsWorkspaceLoaded = true;
            }
            // With fewer than two apps on the street mode desk and the SOS package installed, an
            // SOS row is written at cell (0, 1) and the list is read again. Example: an empty or
            // one-app desk gains the SOS entry, while a desk with two or more apps is left alone.
            if (mAppsList.size() < 2
                && StreetModeUtils.isApkInstalled(mApp.getApplicationContext(), "com.hihonor.sos")) {
                loadSosAppToDb(mApp.getApplicationContext());
                mAppsList = getAppListFromDb(mApp.getApplicationContext());
            }
            // Bind the workspace
            bindWorkspace();
        }

        @Override
        public void run() {
            synchronized (mLock) {
                StringBuilder log = new StringBuilder();
                log.append("StreetModeLauncherModel Setting thread priority to ");
                log.append(mIsLaunching ? "DEFAULT" : "BACKGROUND");
                Logger.info(log.toString());
                // Runs under mLock so the priority matches the isLaunching value that startLoader
                // settled on. Launching loads run at the default priority, others in the
                // background.
                android.os.Process.setThreadPriority(mIsLaunching ? android.os.Process.THREAD_PRIORITY_DEFAULT
                        : android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }

            loadAndBindWorkspace();

            synchronized (this) {
                // Check if we have been stopped in the meantime
                if (mIsStopped) {
                }
            }
            mContext = null;

            // A newer task may have replaced mLoaderTask while this one ran. Only the task that is
            // still current clears the field.
            synchronized (mLock) {
                // If we are still the last one to be scheduled, remove ourselves.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        /**
         * Stops the loader locked.
         */
        public void stopLocked() {
            synchronized (this) {
                mIsStopped = true;
                this.notifyAll();
            }
        }

        /**
         * Gets the callbacks object.  If we've been stopped, or if the launcher object has somehow
         * been garbage collected, return null instead.  Pass in the Callbacks object that was around
         * when the deferred message was scheduled, and if there's a new Callbacks object around then
         * also return null.  This will save us from calling onto it with data that will be ignored.
         */
        public Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
            synchronized (this) {
                if (mIsStopped) {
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
                    Logger.warn("StreetModeLauncherModel no mCallbacks");
                    return null;
                }

                return callbacks;
            }
        }

        /**
         * Binds the workspace.
         */
        private void bindWorkspace() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Logger.warn("StreetModeLauncherModel LoaderTask running with no street mode launcher");
                return;
            }
            // The list is delivered through mHandler. The runnable reads mAppsList when it runs,
            // not when it was posted, so it sees whatever list the field holds at that moment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.reforceLoadAppList(mAppsList);
                    }
                }
            });

            // Tell the workspace that we're done.
            Callbacks callbacks = tryGetCallbacks(oldCallbacks);
            if (callbacks != null) {
                callbacks.finishBindingItems();
            }
        }
    }

    /**
     * Gets the launcher.
     *
     * @return instance of StreetModeLauncher
     */
    public StreetModeLauncher getLauncher() {
        StreetModeLauncher launcher = null;
        if (mCallbacks != null) {
            final Callbacks callbacks = mCallbacks.get();
            if (callbacks != null && callbacks instanceof StreetModeLauncher) {
                launcher = (StreetModeLauncher)callbacks;
            }
        }
        return launcher;
    }

    /**
     * Define the function which is called when receive the broadcast.
     *
     * @param context A <code>Context</code>
     * @param intent  A <code>Intent</code>
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("StreetModeLauncherModel onReceive: intent is null");
            return;
        }
        Logger.ii("StreetModeLauncherModel  onReceive intent=" + intent);
        final String action = intent.getAction();
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // If we have changed locale we need to reload the labels of the apps
            forceReload();
        } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            // Assumes the broadcast carries a package URI; getData() is dereferenced without a
            // check.
            String pkg = intent.getData().getSchemeSpecificPart();
            // Only non-empty package names tracked by RightTopMarkUpdaterManager are queued. All
            // other packages are ignored.
            if (pkg != null && pkg.length() != 0 && RightTopMarkUpdaterManager.isPackageExistInHashMap(pkg)) {
                enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_DATA_CLEARED, new String[] { pkg }));
            }
        }
    }

    /**
     * Add item to the street mode launcher
     *
     * @param itemInfo A <code>StreetModeItemInfo</code>
     */
    public void addItemToStreetModeLauncher(StreetModeItemInfo itemInfo) {
        Logger.info("StreetModeLauncherModel addPackageByPackageName");
        if (itemInfo != null) {
            // The single item is wrapped in a list because OP_ADD_SQL is processed through the
            // infos list constructor.
            List<StreetModeItemInfo> appList = new ArrayList<StreetModeItemInfo>(1);
            appList.add(itemInfo);
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD_SQL, appList));
            Utilities.sendAccessibilityEvent(String.format(Locale.ROOT, mApp
                    .getString(R.string.street_mode_add_app_announce_for_accessibility), itemInfo.getTitle()));
        }
    }

    /**
     * update StreetModeItemInfo from Db
     *
     * @param context A <code>Context</code>
     * @param newInfo A <code>ContentValues</code>
     * @param id      A <code>long</code>
     */
    private void updateStreetModeItemInfoFromDb(Context context, ContentValues newInfo, long id) {
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues values = newInfo;
        // The row is selected by id in the URI, and the update runs on the worker thread, inline
        // if already there.
        final Uri uri = StreetModeSettings.StreetModeFavorites.getContentUri(id, false);
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                contentResolver.update(uri, values, null, null);
            }
        };
        runOnWorkerThread(updateRunnable);
    }

    /**
     * update StreetModeItemInfo from Db by intent
     *
     * @param context A <code>Context</code>
     * @param info    A <code>StreetModeItemInfo</code>
     */
    private void updateStreetModeItemInfoFromDb(Context context, StreetModeItemInfo info) {
        final ContentResolver contentResolver = context.getContentResolver();
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                ContentValues newInfo = contentValuesFromStreetModeItemInfo(info);
                newInfo.remove("_id");
                String itentString = info.getIntent().toUri(0);
                Cursor cursor = null;
                try {
                    // Rows are matched by the exact intent URI string from toUri(0). It must be
                    // produced the same way as the stored value, or nothing matches.
                    cursor = contentResolver.query(StreetModeSettings.StreetModeFavorites.CONTENT_URI, null,
                            "intent=?", new String[] { itentString }, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int cellX = cursor.getInt(cursor.getColumnIndex("cellX"));
                            int cellY = cursor.getInt(cursor.getColumnIndex("cellY"));
                            // The stored cell is copied into the new values so a refresh keeps the
                            // icon's position instead of writing the -1 cell from
                            // infoFromResolveInfo.
                            newInfo.put("cellX", cellX);
                            newInfo.put("cellY", cellY);

                            int updateItems = contentResolver.update(StreetModeSettings.StreetModeFavorites.CONTENT_URI,
                                    newInfo, "intent=?", new String[] { itentString });
                            // An update returning -1 is logged and the loop moves to the next
                            // matching row.
                            if (updateItems == -1) {
                                Logger.err("StreetModeLauncherModel update StreetMode table failed");
                                continue;
                            }
                            Logger.info("StreetModeLauncherModel update StreetMode table success");
                        }
                    }
                } catch (Exception e) {
                        Logger.err("StreetModeLauncherModel ", " updateStreetModeItemInfoFromDB Exception");
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        runOnWorkerThread(updateRunnable);
    }

    /**
     * Handles inserting streetModeItemInfo into ContentValues
     * 
     * @param streetModeItemInfo the StreetModeItemInfo which you want to change into ContentValues
     * @return a <code>ContentValues</code>
     */
    private ContentValues contentValuesFromStreetModeItemInfo(StreetModeItemInfo streetModeItemInfo) {
        // The title must be non-null; it is converted with toString(). The intent is serialized
        // with toUri(0), the form parsed by Intent.parseUri(..., 0) and matched by the "intent=?"
        // queries.
        ContentValues values = new ContentValues();
        long id = streetModeItemInfo.getId();
        values.put("_id", id);
        values.put("title", streetModeItemInfo.getTitle().toString());
        values.put("cellX", streetModeItemInfo.getCellX());
        values.put("cellY", streetModeItemInfo.getCellY());
        values.put("intent", streetModeItemInfo.intent.toUri(0));
        return values;
    }

    /**
     * Update package
     *
     * @param context A <code>Context</code>
     * @param pkgName A <code>String</code>
     */
    private void updatePackage(Context context, String pkgName) {
        // An empty result means the package has no launcher activity left, and its entries are
        // removed from the in-memory lists. The database and the desk map are not touched in that
        // branch.
        List<ResolveInfo> matched = findActivitiesForPackage(context, pkgName);
        Logger.info("StreetModeLauncherModel updatePackage: package[" + pkgName + "] matched activity's size is "
                + matched.size() + " and main page List size is " + mAppsList.size());
        if (matched.size() > 0) {
            for (ResolveInfo info : matched) {
                StreetModeItemInfo itemInfo = infoFromResolveInfo(info, context);
                // Update data from db
                updateStreetModeItemInfoFromDb(context, itemInfo);
                synchronized (mALLAppsList) {
                    int j = mALLAppsList.size();
                    for (int i = 0; i < j; i++) {
                        StreetModeItemInfo applicationInfo = mALLAppsList.get(i);
                        // Entries are matched by component, not package, so a package with several
                        // launcher activities only replaces the matching ones.
                        if (applicationInfo.getIntent() != null && applicationInfo.getIntent().getComponent() != null
                                && applicationInfo.getIntent().getComponent().equals(itemInfo.componentName)) {
                            mALLAppsList.set(i, itemInfo);
                        }
                        notifyAddUiToRefresh();
                        mIconCache.remove(itemInfo.getComponent());
                    }
                    int size = mAppsList.size();
                    for (int index = 0; index < size; index++) {
                        StreetModeItemInfo streetModeItemInfo = mAppsList.get(index);
                        if (streetModeItemInfo.getIntent() != null && streetModeItemInfo.getIntent().getComponent() != null
                                && streetModeItemInfo.getIntent().getComponent().equals(itemInfo.componentName)) {
                            // The desk entry takes over the old entry's cell, so the refreshed
                            // icon stays where it was.
                            itemInfo.setCellX(streetModeItemInfo.getCellX()).setCellY(streetModeItemInfo.getCellY());
                            mAppsList.set(index, itemInfo);
                        }
                    }
                }
            }
        } else {
            // No matching activity indicates this package has been deleted
            synchronized (mALLAppsList) {
                Iterator<StreetModeItemInfo> iter = mALLAppsList.iterator();
                while (iter.hasNext()) {
                    StreetModeItemInfo itemInfo = iter.next();
                    if (itemInfo.getIntent().getComponent() != null
                            && itemInfo.getIntent().getComponent().getPackageName().equals(pkgName)) {
                        iter.remove();
                        mIconCache.remove(itemInfo.getIntent().getComponent());
                        notifyAddUiToRefresh();
                    }
                }
            }
            // mAppsList is not guarded by the mALLAppsList lock. Updates to it rely on running on
            // the worker thread.
            mAppsList.removeIf((info) -> info.getIntent().getComponent() != null
                    && info.getIntent().getComponent().getPackageName().equals(pkgName));
        }
    }

    /**
     * del item from application info.
     *
     * @param pkgName A <code>String</code>
     */
    private void delItemFromAppList(String pkgName) {
        // Also drops the component from mStreetModeDeskApps so the map and the list stay in step.
        // Entries whose intent has no component are kept.
        Iterator<StreetModeItemInfo> iter = mAppsList.iterator();
        while (iter.hasNext()) {
            StreetModeItemInfo itemInfo = iter.next();
            if (itemInfo.getIntent().getComponent() != null
                    && itemInfo.getIntent().getComponent().getPackageName().equals(pkgName)) {
                iter.remove();
                mStreetModeDeskApps.remove(itemInfo.getIntent().getComponent());
            }
        }
    }

    /**
     * del item from application info.
     *
     * @param componentName A <code>ComponentName</code>
     */
    private void delItemFromAppListByComponentName(ComponentName componentName) {
        Logger.info("StreetModeLauncherModel delItemFromAppListByComponentName");
        Iterator<StreetModeItemInfo> iter = mAppsList.iterator();
        while (iter.hasNext()) {
            StreetModeItemInfo itemInfo = iter.next();
            if (itemInfo.getIntent().getComponent() != null
                    && itemInfo.getIntent().getComponent().equals(componentName)) {
                iter.remove();
                mStreetModeDeskApps.remove(itemInfo.getIntent().getComponent());
            }
        }
    }

    /**
     * del item from ALL application info
     *
     * @param pkgName The pkgName
     */
    private void deleteItemFromAllAppList(String pkgName) {
        // Null or empty package names are rejected before the list is scanned.
        if (TextUtils.isEmpty(pkgName)) {
            Logger.err("StreetModeLauncherModel deleteItemFromAllAppList: package name is null");
            return;
        }
        synchronized (mALLAppsList) {
            mALLAppsList.removeIf((itemInfo) -> itemInfo.getIntent().getComponent() != null
                    && itemInfo.getIntent().getComponent().getPackageName().equals(pkgName));
        }
        notifyAddUiToRefresh();
    }

    /**
     * del item from ALL application info.
     *
     * @param componentName A <code>ComponentName</code>
     */
    private void deleteItemFromAllAppListByComponentName(ComponentName componentName) {
        // componentName must be non-null: toString() is called before the emptiness check.
        if (TextUtils.isEmpty(componentName.toString())) {
            Logger.err("StreetModeLauncherModel deleteItemFromAllAppListByComponentName: componentName is null");
            return;
        }
        synchronized (mALLAppsList) {
            mALLAppsList.removeIf((itemInfo) -> itemInfo != null && itemInfo.getIntent() != null &&
                    itemInfo.getIntent().getComponent() != null && itemInfo.getIntent()
                    .getComponent().equals(componentName));
        }
        notifyAddUiToRefresh();
    }

    /**
     * del Item from db by package name.
     *
     * @param pkgName A <code>String</code>
     */
    private void deleteItemInStreetModeTableByPackageName(String pkgName) {
        Logger.info("StreetModeLauncherModel deleteItemInStreetModeTableByPackageName");
        deleteItemInStreetModeTable(null, pkgName);
    }

    /**
     * delete Item from db by component name
     *
     * @param cn A <code>ComponentName<code>
     */
    private void deleteItemInStreetModeTableByComponentName(ComponentName cn) {
        Logger.info("StreetModeLauncherModel deleteItemInStreetModeTableByComponentName");
        deleteItemInStreetModeTable(cn, null);
    }

    /**
     * delete Item from db
     *
     * @param componentName A <code>ComponentName<code>
     * @param pkgName       A <code>String<code>
     */
    private void deleteItemInStreetModeTable(ComponentName componentName, String pkgName) {
        Logger.info("StreetModeLauncherModel deleteItemInStreetModeTable");
        Cursor cursor = null;
        ContentResolver cr = mApp.getContentResolver();
        try {
            // Scans the whole table and compares parsed components, because the rows store full
            // intent URIs rather than separate package or class columns.
            cursor = cr.query(StreetModeSettings.StreetModeFavorites.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String intentString = cursor.getString(cursor.getColumnIndex("intent"));
                    Intent intent;
                    try {
                        intent = Intent.parseUri(intentString, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    if (intent != null && intent.getComponent() != null) {
                        // Get component from intent
                        ComponentName temp = intent.getComponent();
                        // The components match, delete the record
                        if (componentName != null && temp.equals(componentName)) {
                            // Delete record from database
                            Logger.info(
                                    "StreetModeLauncherModel deleteItemInStreetModeTable: uninstall app from other launcher to delete database record, ComponentName is "
                                            + temp);
                            // The delete goes through runOnWorkerThread. It runs at once on the
                            // worker thread and later from any other thread.
                            deleteItemByIdFromStreetModeTable(mApp, id);
                            continue;
                        }
                        // Packagename match, delete informaiton from database 
                        if (pkgName != null && temp.getPackageName().equals(pkgName)) {
                            Logger.info(
                                    "StreetModeLauncherModel deleteItemInStreetModeTable: uninstall app from other launcher to delete database record, ComponentName is "
                                            + temp);
                            deleteItemByIdFromStreetModeTable(mApp, id);
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("StreetModeLauncherModel Database exception!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Add package to all list.
     *
     * @param context A <code>Context</code>
     * @param pkgName A <code>String</code>
     */
    private void addPackageToAllList(Context context, String pkgName) {
        Logger.info("StreetModeLauncherModel addPackageToAllList");
        List<ResolveInfo> matched = findActivitiesForPackage(context, pkgName);

        if (matched.size() > 0) {
            for (ResolveInfo info : matched) {
                ComponentName cn = new ComponentName(pkgName, info.activityInfo.name);
                // Hidden components are never added to the all-apps list.
                if (HiddenIconsManager.getInstance().isHiddenIcon(cn)) {
                    continue;
                }
                // The null label cache means labels are not shared with the loader's cache.
                updateAllAppsList(new StreetModeItemInfo(info, mIconCache, null), true);
            }
        }
    }

    /**
     * Add package to street mode desk app list.
     *
     * @param context A <code>Context</code>
     * @param pkgName A <code>String</code>
     */
    private void addPackageToStreetModeDeskAppList(Context context, String pkgName) {
        Logger.info("StreetModeLauncherModel addPackageToStreetModeDeskAppList");
        List<ResolveInfo> matched = findActivitiesForPackage(context, pkgName);
        if (matched.size() > 0) {
            for (ResolveInfo info : matched) {
                StreetModeItemInfo itemInfo = new StreetModeItemInfo(info, mIconCache, null);
                updateStreetModeDeskAppList(itemInfo, true);
            }
        }
    }

    /**
     * Add component name to ALL app list
     * 
     * @param context       a <code>Context</code>
     * @param componentName a <code>ComponentName</code> which you want to add to ALL app list at listener
     */
    private void addComponentNameToAllList(Context context, ComponentName componentName) {
        List<ResolveInfo> matched = findActivitiesForComponentName(context, componentName);
        if (matched.size() > 0) {
            for (ResolveInfo info : matched) {
                // The hidden check uses the requested component, which is the same for every
                // match. If that component is hidden, nothing is added.
                if (HiddenIconsManager.getInstance().isHiddenIcon(componentName)) {
                    continue;
                }
                updateAllAppsList(new StreetModeItemInfo(info, mIconCache, null), true);
            }
        }
    }

    /**
     * Update all apps list
     * 
     * @param itemInfo the streetModeItemInfo which you want to change
     * @param isAdd true for add, or false for remove
     */
    private void updateAllAppsList(StreetModeItemInfo itemInfo, boolean isAdd) {
        synchronized (mALLAppsList) {
            if (isAdd) {
                // Add only if not contained yet
                if (!mALLAppsList.contains(itemInfo)) {
                    mALLAppsList.add(itemInfo);
                } else {
                    Logger.warn(
                            "StreetModeLauncherModel updateALLAppsList: mALLAppsList has contains this item " + itemInfo.toString());
                }
            } else {
                // To remove from list, warn if not found
                if (mALLAppsList.contains(itemInfo)) {
                    mALLAppsList.remove(itemInfo);
                } else {
                    Logger.warn(
                            "StreetModeLauncherModel updateALLAppsList: mALLAppsList remove itemInfo " + itemInfo.toString() + " fail");
                }
            }
        }
        // The add UI is notified even when the list did not change.
        notifyAddUiToRefresh();
    }

    /**
     * Update street mode desk apps list, let the add-list could be notify
     * 
     * @param itemInfo the streetModeItemInfo which you want to change
     * @param isAdd true for add, or false for remove
     */
    private void updateStreetModeDeskAppList(StreetModeItemInfo itemInfo, boolean isAdd) {
        synchronized (mStreetModeDeskApps) {
            if (isAdd) {
                // Add only if not contained yet
                if (!mStreetModeDeskApps.containsKey(itemInfo.getComponent())) {
                    mStreetModeDeskApps.put(itemInfo.getComponent(), itemInfo.getComponent().getPackageName());
                } else {
                    Logger.warn(
                            "StreetModeLauncherModel updateStreetModeDeskAppList: mStreetModeDeskApps has contains this item "
                                    + itemInfo.getComponent().toString());
                }
            } else {
                // To remove from list, warn if not found
                if (mStreetModeDeskApps.containsKey(itemInfo.getComponent())) {
                    mStreetModeDeskApps.remove(itemInfo.getComponent());
                } else {
                    Logger.warn(
                            "StreetModeLauncherModel updateStreetModeDeskAppList: mStreetModeDeskApps remove itemInfo "
                                    + itemInfo.getComponent().toString() + " fail");
                }
            }
        }
        notifyAddUiToRefresh();
    }

    /**
     * Notify the add UI to refresh when apps are added or deleted
     */
    public void notifyAddUiToRefresh() {
        // Does nothing until an AddUiCallback has been set.
        if (mAddUiCallback != null) {
            mAddUiCallback.refreshAddUi();
        }
    }
    /**
     * Interface AddUiCallback
     */
    public interface AddUiCallback {
        /**
         * Call this method to refresh add ui
         */
        public void refreshAddUi();
    }

    /**
     * Add component name to db and app list
     *
     * @param context A <code>Context</code>
     * @param info  A <code>StreetModeItemInfo</code>
     */
    private void addcomponentNameToDbAndAppList(Context context, StreetModeItemInfo info) {
        Logger.info("StreetModeLauncherModel addcomponentNameToDBAndAppList");
        ComponentName componentName = info.getIntent().getComponent();
        Logger.info("StreetModeLauncherModel addcomponentNameToDBAndAppList componentName: " + componentName);
        List<ResolveInfo> matched = findActivitiesForComponentName(context, componentName);
        if (matched.size() > 0) {
            for (ResolveInfo resolveinfo : matched) {
                // If the component is hidden, nothing is added to the list, the map or the
                // database.
                if (HiddenIconsManager.getInstance().isHiddenIcon(componentName)) {
                    continue;
                }
                StreetModeItemInfo itemInfo = new StreetModeItemInfo(resolveinfo, mIconCache, null);
                // The new item keeps the cell chosen by the caller's info, not the default from
                // the ResolveInfo.
                itemInfo.setCellX(info.getCellX()).setCellY(info.getCellY());
                mAppsList.add(itemInfo);
                mStreetModeDeskApps.put(componentName, resolveinfo.activityInfo.packageName);
                // mAppsList already holds the new item here. addItemToDatabase builds the
                // notification safe list from it, so the new package is included.
                addItemToDatabase(context, itemInfo, true);
            }
        }
    }

    /**
     * Add item to database
     * 
     * @param context a <code>Context</code>
     * @param itemInfo a <code>StreetModeItemInfo</code>, which you want to add to database
     * @param notify flag to control whether needed to notify changes
     */
    private void addItemToDatabase(Context context, StreetModeItemInfo itemInfo, boolean notify) {
        final ContentResolver cr = context.getContentResolver();
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        if (mApp.getLauncherProvider() == null) {
            Logger.warn("StreetModeLauncherModel addItemToDatabase: mApp.getLauncherProvider() is null");
            return;
        }
        // A fresh street mode id is assigned before the values are built, so the inserted "_id" is
        // the new id.
        itemInfo.setId(app.getLauncherProvider().getDatabaseHelper().generateStreetmodeNewId());
        Logger.info("StreetModeLauncherModel addItemToDatabase: streetModeItemInfo.id is " + itemInfo.getId());
        final ContentValues values = contentValuesFromStreetModeItemInfo(itemInfo);

        Runnable r = () -> {
            if (itemInfo.componentName != null) {
                // Any existing row for the same component is deleted before the insert, so the
                // table keeps at most one row per component.
                deleteItemInStreetModeTableByComponentName(itemInfo.componentName);
            }
            Uri result = cr.insert(
                    notify ? StreetModeSettings.StreetModeFavorites.CONTENT_URI
                            : StreetModeSettings.StreetModeFavorites.CONTENT_URI_NO_NOTIFICATION,
                    values);
            if (result != null) {
                Logger.info("StreetModeLauncherModel addItemToDatabase success");
            } else {
                Logger.err("StreetModeLauncherModel addItemToDatabase failed");
            }
        };
        // To sync safe list to settings provider
        notifySafelistToSettingsProvider(context);
        runOnWorkerThread(r);
    }

    /**
     * Never returns null. A package with no launcher activity, or a null query result, gives an
     * empty list.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager, PackageManager.GET_META_DATA);

        return apps != null ? apps : new ArrayList<ResolveInfo>(0);
    }

    /**
     * Find activities for component name.
     * 
     * @param context       a <code>Context</code>
     * @param componentName a <code>ComponentName</code>
     * @return a list for contains the activities info
     */
    private static List<ResolveInfo> findActivitiesForComponentName(Context context, ComponentName componentName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setComponent(componentName);

        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager, PackageManager.GET_META_DATA);

        return apps != null ? apps : new ArrayList<ResolveInfo>(0);
    }

    /**
     * Delete item from db by id
     * 
     * @param context a <code>Context</code>
     * @param id which you want to delete from database by id
     */
    public static void deleteItemByIdFromStreetModeTable(Context context, long id) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = StreetModeSettings.StreetModeFavorites.getContentUri(id, false);
        // If no URI can be built for the id, nothing is deleted and only an error is logged.
        if (uriToDelete == null) {
            Logger.err("StreetModeLauncherModel deleteItemByIdFromStreetModeTable: uriToDelete is null");
            return;
        }
        // The row is chosen by the id in the URI, so the where clause is empty and has no
        // arguments.
        final String[] stringArgs = new String[]{};
        Runnable deletRunnable = () -> {
            if (cr.delete(uriToDelete, "", stringArgs) != -1) {
                Logger.info("StreetModeLauncherModel deleteItemByIdFromStreetModeTable success");
            } else {
                Logger.err("StreetModeLauncherModel deleteItemByIdFromStreetModeTable failed");
            }
        };
        runOnWorkerThread(deletRunnable);
    }

    /**
     * Get the worker handler
     *
     * @return the worker handler
     */
    public Handler getWorker() {
        return sWorkerHandler;
    }

    /**
     * Enqueue package updated task.
     * 
     * @param task this is the PackageUpdatedTask you want to place in the worker thread
     */
    public void enqueuePackageUpdated(PackageUpdatedTask task) {
        // Always posted, even from the worker thread, so tasks run one at a time in arrival order
        // after earlier posts.
        sWorkerHandler.post(task);
    }

    /**
     * Runs the specified runnable immediately if called from the worker thread, otherwise it is
     * posted on the worker thread handler.
     * 
     * @param r a <code>Runnable</code>
     */
    public static void runOnWorkerThread(Runnable r) {
        if (r == null) {
            return;
        }
        // On the worker thread the runnable runs inline and synchronously. Database writes issued
        // from a PackageUpdatedTask or LoaderTask are therefore finished before the next line.
        // From any other thread they are queued in FIFO order behind earlier posts.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            // If we are not on the worker thread, then post to the worker handler.
            sWorkerHandler.post(r);
        }
    }


    /**
     * Runs one package or item change on the worker thread. mOp selects which of the OP_ constants
     * below is processed.
     */
    private class PackageUpdatedTask implements Runnable {
        int mOp;
        String[] mPackages;
        List<StreetModeItemInfo> mInfos;
        ComponentName[] mComponentNames;

        /**
         * Add package to all list
         */
        public static final int OP_ADD = 1;

        /**
         * Update package
         */
        public static final int OP_UPDATE = 2;

        /**
         * Remove package from all list
         */
        public static final int OP_REMOVE = 3;

         /**
         * Package became unavailable, update app list
         */
        public static final int OP_UNAVAILABLE = 4;

        /**
         * Packages became available
         */
        public static final int OP_AVAILABLE = 5;
        /**
         * Listen ACTION_PACKAGE_DATA_CLEARED
         */
        public static final int OP_DATA_CLEARED = 6;
        /**
         * Add package to database
         */
        public static final int OP_ADD_SQL = 7;
        
        /**
         * Remove package to database and update app list
         */
        public static final int OP_REMOVE_FROM_SQL = 8;

        /**
         * Constructor for PackageUpdatedTask
         *
         * @param op       the operation
         * @param packages the package names
         */
        public PackageUpdatedTask(int op, String[] packages) {
            // This constructor leaves mInfos and mComponentNames unset.
            mOp = op;
            mPackages = packages;
        }

        /**
         * Constructor for PackageUpdatedTask
         *
         * @param op    the operation
         * @param infos the items
         */
        public PackageUpdatedTask(int op, List<StreetModeItemInfo> infos) {
            // This constructor leaves mPackages and mComponentNames unset.
            mOp = op;
            mInfos = infos;
        }

        /**
         * Run
         *
         */
        @Override
        public void run() {
            Context context = mApp;
            // Update field's values to local values
            String[] packages = mPackages;
            ComponentName[] componentNames = mComponentNames;
            List<StreetModeItemInfo> infos = mInfos;
            if (infos == null && componentNames == null && packages == null) {
                return;
            }
            updateTask(infos, context, packages, componentNames);
            Callbacks callbacks = null;
            if (mCallbacks != null) {
                callbacks = mCallbacks.get();
            }

            if (callbacks == null) {
                Logger.warn("StreetModeLauncherModel PackageUpdatedTask.run: "
                        + "Nobody to tell about the new app. Launcher is probably loading.");
                // With no launcher bound, removed packages still have their street mode rows
                // deleted, so their icons do not come back on the next load.
                if (mOp == PackageUpdatedTask.OP_REMOVE) {
                    Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: "
                            + "OP_REMOVE callback is null, delete simpleUI database record");
                    for (String packageName : packages) {
                        deleteItemInStreetModeTableByPackageName(packageName);
                    }
                }
                return;
            }

            if (mAppsList != null) {
                Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: " + "reforce load the appList");
                final Callbacks currentCallbacks = callbacks;
                // reforceLoadAppList goes through mHandler and reads mAppsList when it runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentCallbacks.reforceLoadAppList(mAppsList);
                    }
                });
            }
        }

        /**
         * @param infos          an <code>StreetModeItemInfo</code>
         * @param context        a <code>Context</code>
         * @param packages       an <code>String</code>
         * @param componentNames an <code>ComponentName</code>
         */
        private void updateTask(List<StreetModeItemInfo> infos, Context context,
                String[] packages, ComponentName[] componentNames) {
            // Serialized on the active LauncherApplication instance, so only one of these
            // operations changes the lists and tables at a time.
            synchronized (LauncherApplication.getActiveInstance()) {
                switch (mOp) {
                case OP_ADD:
                    Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: " + "mOp is OP_ADD");
                    // When infos is given, packages[i] is paired with infos.get(i). Both must hold
                    // at least packages.length entries in the same order.
                    for (int i = 0; i < packages.length; i++) {
                        // Add the whole package to the allAppList(As long as there is an activity needs to be added)
                        addPackageToStreetModeDeskAppList(context, packages[i]);
                        addPackageToAllList(context, packages[i]);
                        //Add the componentName to the app list and store to db
                        if (infos != null) {
                            addcomponentNameToDbAndAppList(context, infos.get(i));
                        }
                    }
                    break;
                case OP_UPDATE:
                    for (String pkgName : packages) {
                        Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: mOp is OP_UPDATE");
                        updatePackage(context, pkgName);
                    }
                    break;
                case OP_REMOVE:
                    Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: OP_REMOVE");
                    for (String pkgName : packages) {
                        delItemFromAppList(pkgName);
                        deleteItemInStreetModeTableByPackageName(pkgName);
                        deleteItemFromAllAppList(pkgName);
                    }
                    break;
                case OP_UNAVAILABLE:
                    for (String pkgName : packages) {
                        Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: mOp is OP_UNAVAILABLE");
                        updatePackage(context, pkgName);
                    }
                    break;
                case OP_AVAILABLE:
                    // OP_AVAILABLE reads packages: the desk list is read again from the table and
                    // the packages' activities not on the desk go back to the all-apps list.
                    mAppsList = getAppListFromDb(context);
                    for (String pkgName : packages) {
                        addPackageToAllList(context, pkgName);
                    }
                    for (StreetModeItemInfo deskInfo : mAppsList) {
                        if (deskInfo.getIntent() != null && deskInfo.getIntent().getComponent() != null) {
                            deleteItemFromAllAppListByComponentName(deskInfo.getIntent().getComponent());
                        }
                    }
                    break;
                case OP_DATA_CLEARED:
                    processTaskForDataCleared(context, packages);
                    break;
                case OP_ADD_SQL:
                    processTaskForAddSql(infos, context);
                    break;
                case OP_REMOVE_FROM_SQL:
                    Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: " + "OP_REMOVE_FROM_SQL");
                    processForRemoveFromSqL(context, componentNames);
                    break;
                default:
                    break;
                }
            }
        }

        /**
         * Each item is added to the desk list and the database first, then removed from the
         * all-apps list, so a component sits in only one of the two lists.
         */
        private void processTaskForAddSql(List<StreetModeItemInfo> infos, Context context) {
            for (StreetModeItemInfo info : infos) {
                Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: "
                        + "mOp is OP_ADD_SQL or OP_AVAILABLE");
                // Add component name to app list and database
                addcomponentNameToDbAndAppList(context, info);
                Logger.info("StreetModeLauncherModel PackageUpdatedTask.run: infos Component() is "
                        + info.getComponent() + " intent component:"
                        + info.getIntent().getComponent());
                if (info.getIntent() != null && info.getIntent().getComponent() != null) {
                    // remove component name from the allAppslist
                    deleteItemFromAllAppListByComponentName(info.getIntent().getComponent());
                }
            }
        }

        private void processTaskForDataCleared(Context context, String[] packages) {
            for (String pkgName : packages) {
                // Only packages tracked by RightTopMarkUpdaterManager have their data reset and
                // their entries refreshed.
                if (RightTopMarkUpdaterManager.isPackageExistInHashMap(pkgName)) {
                    // Reset customized app data
                    RightTopMarkUpdaterManager.resetCustomizeAppData(context, pkgName);
                    // Update view state
                    updatePackage(context, pkgName);
                }
            }
        }

        /**
         * The order matters: the safe list in step 4 is built from mAppsList, so step 1 must
         * remove the component first, or its package would stay in the list.
         */
        private void processForRemoveFromSqL(Context context, ComponentName[] componentNames) {
            for (ComponentName componentName : componentNames) {
                // 1. Delete component name from app list
                delItemFromAppListByComponentName(componentName);
                // 2. Delete information from database
                deleteItemInStreetModeTableByComponentName(componentName);
                // 3. Add to the whole app list
                addComponentNameToAllList(context, componentName);
                //4. To sync safe list to settings provider
                notifySafelistToSettingsProvider(context);
            }
        }
    }

    /**
     * Get all app list.
     * 
     * @return the allAppList
     */
    public static List<StreetModeItemInfo> getAllAppList() {
        // Returns the shared live list. The lock is released on return, so callers that iterate or
        // modify it must synchronize on it themselves.
        synchronized (mALLAppsList) {
            return mALLAppsList;
        }
    }

    /**
     * Update all app list item.
     * 
     * @param info a custom streetmodeitemInfo which you want to store to allAppList
     */
    public static void updateAllAppList(StreetModeItemInfo info) {
        if (info == null) {
            return;
        }
        synchronized (mALLAppsList) {
            int j = mALLAppsList.size();
            // Replaces every entry whose intent component equals info.componentName. A null info
            // returns at once.
            for (int i = 0; i < j; i++) {
                StreetModeItemInfo applicationInfo = mALLAppsList.get(i);
                if (applicationInfo.getIntent() != null && applicationInfo.getIntent().getComponent() != null
                        && applicationInfo.getIntent().getComponent().equals(info.componentName)) {
                    mALLAppsList.set(i, info);
                }
            }
        }
    }

    /**
     * Make a StreetModeItemInfo object for a shortcut that is an application.
     *
     * @param context A <code>Context</code>
     * @param data A <code>Intent</code>
     * @param cellX A <code>int</code>
     * @param cellY A <code>int</code>
     * @return streetModeItemInfo A <code>StreetModeItemInfo</code>
     */
    public StreetModeItemInfo infoFromShortcutIntent(Context context, Intent data, int cellX, int cellY) {
        ActivityInfo info = null;
        // Returns null for a null context or data, a missing EXTRA_SHORTCUT_INTENT, or an intent
        // without a component.
        if (context == null || data == null) {
            Logger.warn("StreetModeLauncherModel infoFromShortcutIntent: context is null or data is null return");
            return null;
        }
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = (Intent) IntentDataUtils.getIntentParcelableExtra(
                data, Intent.EXTRA_SHORTCUT_INTENT);
        // instanceof also rejects null, so a missing extra ends here.
        if (!(intent instanceof Intent)) {
            Logger.warn("StreetModeLauncherModel infoFromShortcutIntent: intent is null return ");
            return null;
        }
        StreetModeItemInfo info1 = new StreetModeItemInfo();
        info1.intent = intent;
        info1.setCellX(cellX).setCellY(cellY);
        Logger.info("StreetModeLauncherModel infoFromShortcutIntent: cellX is " + info1.getCellX() + " cellY is " + info1.getCellY());

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Logger.info("StreetModeLauncherModel infoFromShortcutIntent ComponentName is null ");
            return null;
        }
        Logger.info("StreetModeLauncherModel infoFromShortcutIntent: componentName is " + componentName);
        try {
            info = LauncherPackageManager.getActivityInfo(componentName, packageManager, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("StreetModeLauncherModel infoFromShortcutIntent: cant not find the activity "
                    + "on the intalled package, may the activity not exits on the phone");
        }

        // When the activity cannot be found, the info is still returned with its component, intent
        // and cell, but without a title.
        info1.componentName = componentName;
        if (info != null) {
            CharSequence label = GetOemName.getOemName(info, packageManager);
            info1.setTitle(label);
        }

        return info1;
    }

    private StreetModeItemInfo infoFromResolveInfo(ResolveInfo pkg, Context context) {
        StreetModeItemInfo info = new StreetModeItemInfo();
        // -1, -1 means no cell has been assigned yet. updatePackage replaces it with the cell of a
        // matching desk entry.
        info.setCellX(-1).setCellY(-1);
        String pName = pkg.activityInfo.packageName;
        String cName = pkg.activityInfo.name;
        ComponentName cn = new ComponentName(pName, cName);
        info.componentName = cn;

        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setComponent(cn);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The intent has the same action, category and flags that getAppListFromDb puts on loaded
        // rows.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setPackage(pName);                
        info.intent = intent;
        CharSequence label = GetOemName.getOemName(pkg, context.getPackageManager());
        info.setTitle(label);
        return info;
    }

    private void notifySafelistToSettingsProvider(Context context) {
        final ContentResolver cr = context.getContentResolver();
        StringBuilder notifyListBuilder = new StringBuilder();
        // Package names are joined with ";" in desk list order. Example: three desk apps from
        // packages a, b and c give "a;b;c". Entries without a component are skipped.
        int length = mAppsList == null ? 0 : mAppsList.size();
        for (int i = 0; i < length; i++) {
            if (mAppsList != null && mAppsList.get(i) != null && mAppsList.get(i).getIntent() != null
                    && mAppsList.get(i).getIntent().getComponent() != null) {
                if (i < length - 1) {
                    notifyListBuilder.append(mAppsList.get(i).getIntent().getComponent().getPackageName());
                    notifyListBuilder.append(";");
                } else {
                    notifyListBuilder.append(mAppsList.get(i).getIntent().getComponent().getPackageName());
                }
            }
        }
        String safeList = notifyListBuilder.toString();
        Runnable writeSafeListTask = () -> {
            writeSafeListToSettingsPorvder(safeList, cr);
        };
        runOnWorkerThread(writeSafeListTask);
    }

    private void writeSafeListToSettingsPorvder(String notifyListString, ContentResolver cr) {
        // Written to Settings.Secure; putString returns false when the value was not stored.
        if (Settings.Secure.putString(cr, "street_mode_notification_whitelist", notifyListString)) {
            Logger.info("StreetModeLauncherModel writeSafeListToSettingsPorvder: result is success");
        } else {
            Logger.err("StreetModeLauncherModel writeSafeListToSettingsPorvder: result is failed");
        }
    }

    @Override
    public void onPackageRemoved(UserAppPackage userAppPackage) {
        if (userAppPackage != null && userAppPackage.getUser() != null) {
            // Apps of a parallel space user are ignored, so only the main user's packages change
            // the street mode lists.
            if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(userAppPackage
                    .getUser().getUser()))) {
                Logger.warn("StreetModeLauncherModel onPackageRemoved: " + "isParallelSpaceApp");
                return;
            }
            Logger.ii("StreetModeLauncherModel onPackageRemoved:" + userAppPackage);
            // Package events are only queued while the street mode launcher is active.
            boolean inStreetLauncher = LauncherApplication.isInStreetModeLauncher();
            if (!inStreetLauncher) {
                Logger.err("StreetModeLauncherModel onPackageRemoved: " + "not inStreetModeLauncher ");
                return;
            }
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE,
                    new String[] { userAppPackage.getPackageName() }));
        } else {
            Logger.warn("StreetModeLauncherModel ", "onPackageRemoved userAppPackage is null");
        }
    }

    @Override
    public void onPackageAdded(UserAppPackage userAppPackage) {
        if (userAppPackage != null && userAppPackage.getUser() != null) {
            if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(userAppPackage
                    .getUser().getUser()))) {
                Logger.warn("StreetModeLauncherModel onPackageAdded: " + "isParallelSpaceApp");
                return;
            }
            Logger.ii("StreetModeLauncherModel onPackageAdded:" + userAppPackage);
            boolean inStreetLauncher = LauncherApplication.isInStreetModeLauncher();
            if (!inStreetLauncher) {
                Logger.err("StreetModeLauncherModel onPackageAdded: " + "not inStreetModeLauncher ");
                return;
            }
            // One OP_ADD task is queued per added package.
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD,
                    new String[] { userAppPackage.getPackageName() }));
        } else {
            Logger.warn("StreetModeLauncherModel ", "onPackageAdded userAppPackage is null");
        }
    }

    @Override
    public void onPackageChanged(UserAppPackage userAppPackage) {
        if (userAppPackage != null && userAppPackage.getUser() != null) {
            if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(userAppPackage
                    .getUser().getUser()))) {
                Logger.warn("StreetModeLauncherModel onPackageChanged: " + "isParallelSpaceApp");
                return;
            }
            Logger.ii("StreetModeLauncherModel onPackageChanged:" + userAppPackage);
            boolean inStreetLauncher = LauncherApplication.isInStreetModeLauncher();
            if (!inStreetLauncher) {
                Logger.err("StreetModeLauncherModel onPackageChanged: " + "not inStreetModeLauncher ");
                return;
            }
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UPDATE,
                    new String[] { userAppPackage.getPackageName() }));
        } else {
            Logger.warn("StreetModeLauncherModel ", "onPackageChanged userAppPackage is null");
        }
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
        Logger.ii("StreetModeLauncherModel onPackagesAvailable packageNames = " + Arrays.toString(packageNames)
                + " user = " + user + " replacing = " + replacing);
        boolean inStreetLauncher = LauncherApplication.isInStreetModeLauncher();
        if (!inStreetLauncher) {
            Logger.err("StreetModeLauncherModel onPackagesAvailable: " + "not inStreetModeLauncher ");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_AVAILABLE,
                packageNames));
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
        Logger.ii("StreetModeLauncherModel onPackagesUnavailable packageNames = " + Arrays.toString(packageNames)
                + " user = " + user + " replacing = " + replacing);
        boolean inStreetLauncher = LauncherApplication.isInStreetModeLauncher();
        if (!inStreetLauncher) {
            Logger.err("StreetModeLauncherModel onPackagesUnavailable: " + "not inStreetModeLauncher ");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE,
                packageNames));
    }

    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandleCompat user) {
    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user) {
    }

    @Override
    public void onShortcutsChanged(String packageName, List<ShortcutInfoCompat> shortcuts,
            UserHandleCompat user) {
    }
    
}
