/*
 * Keeps the data behind a power-save launcher: the desk list (mAppsList) read from the inside
 * favorites table, an outside list used only on vertical inward fold devices, a shared static list
 * of launchable activities that are not on the desk, and a short recommendation list. Loading runs
 * as a LoaderTask and every package event or add/remove request runs as a PackageUpdatedTask, both
 * posted to the single "powersave-loader" worker thread, so they execute one at a time in posting
 * order. Database writes go through the content resolver and run inline when already on that
 * worker, otherwise they are posted to it. Results reach the UI through the weakly held Callbacks,
 * posted via DeferredHandler, and through AddUiCallback refreshes. initialize must be called
 * before startLoader, which does nothing while no live Callbacks object is set.
 */
package com.hihonor.android.launcher.powersavemode;

import android.annotation.SuppressLint;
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
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.DeferredHandler;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.UserHandleEx;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Broadcasts (locale change, package data cleared) arrive in onReceive and package events arrive
 * through the compat callback; both are turned into work on the shared worker thread rather than
 * handled on the calling thread.
 */
public class PowerSaveLauncherModel extends BroadcastReceiver
        implements LauncherAppsCompat.OnAppsChangedCallbackCompat {
    /**
     * Key under which writeSafeListToSettingsPorvder stores the joined desk package list in
     * Settings.Secure.
     */
    public static final String POWER_SAVE_NOTIFICATION_SAFE_LIST = "super_power_save_notification_whitelist";
    /**
     * Upper bound on recommendations; updateRecommendationsApps trims the list so only indices 0
     * to 3 remain.
     */
    public static final int MAX_RECOMMENDATIONS_SIZE = 4;
    /**
     * Default for the SmartModeStatus setting when it is missing, and the cell value given to
     * items built by infoFromResolveInfo before a real position is copied in.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * App type returned by the CMS binder call for which updateAllAppsList refuses to add an item.
     */
    private static final int GAME_TYPE = 9;
    /**
     * SmartModeStatus value at which initData sends the exit broadcast.
     */
    private static final int SUPER_POWER_SAVE_MODE = 3;
    /**
     * Static, so it is shared by every model instance; most writers and readers synchronize on the
     * list itself before touching it. Holds launchable activities that are not on the desk.
     */
    private static final List<PowerSaveItemInfo> sAllAppsList = new ArrayList<>(256);
    /**
     * Obtained once when the class loads, so it keeps the default locale of that moment for all
     * later title sorting.
     */
    private static final Collator COLLATOR = Collator.getInstance();
    /**
     * One background thread for loading, package updates and database writes; because it is a
     * single looper, posted runnables never overlap.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("powersave-loader");
    private static final Handler sWorker;
    /**
     * Transaction code sent with CMS_SERVICE and CMS_DESCRIPTOR in getAppTypeFromCms; all three
     * must agree with the remote service's interface for the reply to be read correctly.
     */
    private static final int TRANSACTION_CMS_GETAPPTYPE = 25;
    private static final String CMS_SERVICE = "IAwareCMSService";
    private static final String CMS_DESCRIPTOR = "android.rms.iaware.ICMSManager";
    private static final String TAG = "PowerSaveLauncherModel ";
    private static final String SMART_MODE_STATUS = "SmartModeStatus";
    private static final String SUPERPOWER_NOTIFICATION_SAFE_LIST = "superpower_notification_white_apps";
    /**
     * Replaced as a whole by setRecommendationsApps rather than edited in place, so a reference
     * obtained earlier from getRecommendationsAppList can point at an older list.
     */
    private static List<PowerSaveItemInfo> sRecommendationsAppList = new ArrayList<>(16);
    /**
     * Public and static; set once in the static initializer and read to decide whether the
     * one-list or two-list callback is used.
     */
    public static boolean mVerticalInwardFoldDevice;

    static {
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
        mVerticalInwardFoldDevice = FoldableState.isVerticalInwardDevice();
    }

    /**
     * Guards the callbacks reference, the current LoaderTask and the thread-priority change at the
     * start of a load.
     */
    private final Object mLock = new Object();
    private PowerSaveIconCache mIconCache;
    private LauncherApplication mApp;
    private boolean mIsWorkspaceLoaded;
    /**
     * Weak so the model does not keep the launcher alive; a cleared reference is treated as "no UI
     * to notify".
     */
    private WeakReference<Callbacks> mCallbacks;
    private LoaderTask mLoaderTask;
    /**
     * Replaced by getAppListFromDb in loadWorkspace and in OP_AVAILABLE, and edited on the worker
     * thread by the package tasks.
     */
    private List<PowerSaveItemInfo> mAppsList = new ArrayList<>(256);
    /**
     * Filled only when mVerticalInwardFoldDevice is set; otherwise it stays empty.
     */
    private List<PowerSaveItemInfo> mOutsideAppsList = new ArrayList<>(256);
    private AddUiCallback mAddUiCallback;
    /**
     * Desk component to package, filled when desk items are read or added;
     * updateRecommendationsApps uses its keys to drop apps already on the desk.
     */
    private Map<ComponentName, String> mPowerSaveDeskApps = new HashMap<>(16);
    /**
     * Recreated by every new LoaderTask and handed to PowerSaveItemInfo constructors so labels
     * looked up during one load can be reused.
     */
    private Map<Object, CharSequence> mLabelCache;
    /**
     * Used to post UI binding work from the worker thread (bindWorkspace and callCallback).
     */
    private DeferredHandler mHandler = new DeferredHandler();
    /**
     * Instance field filled lazily by isCmsServiceReady and kept after the first successful
     * lookup.
     */
    private IBinder sCmsBinder = null;

    /**
     * Construction already reads the power mode setting through initData and may send a broadcast.
     */
    public PowerSaveLauncherModel(LauncherApplication context, PowerSaveIconCache iconCache) {
        mApp = context;
        mIconCache = iconCache;
        initData();
    }

    /**
     * A failed lookup leaves the field null, so the next call tries the service manager again
     * instead of remembering the failure.
     */
    private boolean isCmsServiceReady() {
        if (sCmsBinder == null) {
            sCmsBinder = ServiceManagerEx.getService(CMS_SERVICE);
            if (sCmsBinder == null) {
                Logger.info(TAG, "isCmsServiceReady: get cms service failed!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 when the service cannot be found or the call throws RemoteException; otherwise
     * the int the service writes after its exception header. The request carries the interface
     * token first and then the package name, and both parcels are recycled in the finally block
     * whatever happens.
     */
    private int getAppTypeFromCms(String pkgName) {
        if (!isCmsServiceReady()) {
            return -1;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int type = -1;
        try {
            data.writeInterfaceToken(CMS_DESCRIPTOR);
            data.writeString(pkgName);
            sCmsBinder.transact(TRANSACTION_CMS_GETAPPTYPE, data, reply, 0);
            // readException must come before readInt, because the reply starts with the remote
            // exception status.
            reply.readException();
            type = reply.readInt();
        } catch (RemoteException e) {
            Logger.info(TAG, "getAppTypeFromCMS: RemoteException");
        } finally {
            reply.recycle();
            data.recycle();
        }
        return type;
    }

    /**
     * Reads SmartModeStatus from Settings.System with -1 as the default; only the value 3 leads to
     * the exit broadcast, any other value or a missing setting only logs.
     */
    private void initData() {
        if (mApp != null) {
            int getMode = Settings.System.getInt(mApp.getContentResolver(), SMART_MODE_STATUS, INVALID_VALUE);
            Logger.info(TAG, "initData: sendExitLimitPowerModeBroadcast mode:" + getMode);
            if (getMode == SUPER_POWER_SAVE_MODE) {
                PowerSaveUtilities.sendExitLimitPowerModeBroadcast(mApp);
            }
        } else {
            Logger.info(TAG, "initData mApp == null");
        }
    }

    /**
     * Must run before startLoader; replacing the callbacks also makes a running LoaderTask stop
     * delivering to the old object (see tryGetCallbacks).
     */
    public void initialize(Callbacks callbacks) {
        Logger.info("PowerSaveLauncherModel initialize");
        synchronized (mLock) {
            mCallbacks = new WeakReference<>(callbacks);
        }
    }

    public void setAddUiCallback(AddUiCallback callback) {
        mAddUiCallback = callback;
    }

    /**
     * Stops the current task and clears mIsWorkspaceLoaded so the next LoaderTask rereads the
     * tables instead of only rebinding the lists already in memory.
     */
    public void forceReload() {
        Logger.info("PowerSaveLauncherModel forceReload");
        synchronized (mLock) {
            stopLoaderLocked();
            mIsWorkspaceLoaded = false;
        }
        startLoader(mApp, false);
    }

    /**
     * Does nothing unless a live Callbacks object is set. A launching flag is inherited from the
     * task being stopped: if a load started with isLaunching true is replaced by a call with
     * false, the new task still runs with true and keeps default priority.
     */
    public void startLoader(Context context, boolean isLaunching) {
        Logger.info("PowerSaveLauncherModel startLoader");
        synchronized (mLock) {
            Logger.info("PowerSaveLauncherModel startLoader: isLaunching is " + isLaunching);
            if (mCallbacks != null && mCallbacks.get() != null) {
                isLaunching = isLaunching || stopLoaderLocked();
                mLoaderTask = new LoaderTask(context, isLaunching);
                // Sets the Java priority of the worker; LoaderTask.run then sets the process-level
                // thread priority on the worker itself.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);
                sWorker.post(mLoaderTask);
            }
        }
    }

    /**
     * Caller must hold mLock. Only marks the old task stopped; a task already posted still runs
     * and checks its flag after loadWorkspace. Returns that task's launching flag, or false when
     * there was none.
     */
    private boolean stopLoaderLocked() {
        Logger.info("PowerSaveLauncherModel stopLoaderLocked");
        boolean isLaunching = false;
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            isLaunching = oldTask.isLaunching();
            oldTask.stopLocked();
        }
        return isLaunching;
    }

    /**
     * Rows are read newest first ("_id desc") and each is turned into an item by
     * handleOneAppFromDb. Database or other errors are logged and whatever was collected so far is
     * returned. Rows whose activity no longer resolves are deleted only after the cursor has been
     * closed by the try-with-resources block. A null context yields an empty list.
     */
    private List<PowerSaveItemInfo> getAppListFromDb(Context context, boolean isInsideTable) {
        Logger.info("PowerSaveLauncherModel getAppListFromDb");
        if (context == null) {
            return new ArrayList<>(0);
        }

        List<PowerSaveItemInfo> appList = new ArrayList<>(16);
        ContentResolver cr = context.getContentResolver();
        List<Intent> needToDeleteList = new ArrayList<>(8);
        Uri uri = isInsideTable ? PowerSaveSettings.PowersaveFavorites.CONTENT_URI
                : PowerSaveSettings.OutsidePowersaveFavorites.CONTENT_URI;
        try (Cursor c = cr.query(uri, null, null, null,
                "_id desc")) {
            if (c != null) {
                while (c.moveToNext()) {
                    // The loop stops early only if the row handler returns false.
                    if (!handleOneAppFromDb(context, c, appList, needToDeleteList, isInsideTable)) {
                        break;
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("PowerSaveLauncherModel getAppListFromDb. Database error.");
        } catch (Exception e) {
            Logger.err(TAG, "getAppListFromDb. Unknown error.");
        }
        Logger.info("PowerSaveLauncherModel  getAppListFromDb: appList size is " + appList.size()
                + " , needToDeleteList app size is " + needToDeleteList.size());
        deleteNoExitsApps(needToDeleteList, isInsideTable);
        return appList;
    }

    /**
     * Parses the stored intent, lets PackageChangedUtil rewrite it for a changed package, and adds
     * the launcher category and task flags used when starting it. Unparsable, hidden and
     * device-owner-hidden rows are skipped but left in the table; rows whose activity no longer
     * resolves are queued for deletion. For example, a clone row in the outside table gets no
     * ResolveInfo and is therefore queued for deletion, while the same row in the inside table is
     * resolved under the clone user.
     */
    private boolean handleOneAppFromDb(Context context, Cursor c,
            List<PowerSaveItemInfo> appList, List<Intent> needToDeleteList, boolean isInsideTable) {
        String intentDescription = c.getString(c.getColumnIndex("intent"));
        Intent intent;
        boolean isIntentUpdated;
        try {
            intent = Intent.parseUri(intentDescription, 0);
            isIntentUpdated = PackageChangedUtil.getInstance(mApp).updateDatabaseIntent(intent);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } catch (URISyntaxException e) {
            // do return directly
            return true;
        }
        // Hidden icons are left out of the list but their rows stay, so they reappear if unhidden.
        if (HiddenIconsManager.getInstance().isHiddenIcon(intent)) {
            Logger.warn("PowerSaveLauncherModel hide icon: " + intent.getComponent());
            return true;
        }
        ComponentName itemComponent = intent.getComponent();
        if (itemComponent != null) {
            if (Utilities.isDeviceOwnerNotShowApp(itemComponent.getPackageName())) {
                return true;
            }
        }

        ResolveInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        // Clone entries are resolved as the clone user with both direct-boot flags so they resolve
        // whether or not that user's storage is unlocked.
        if (isInsideTable && CloneAppManager.isCloneFlag(intent)) {
            info = PackageManagerEx.resolveActivityAsUser(packageManager, intent,
                    PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE,
                    LauncherApplication.getCloneUid());
        } else if (CloneAppManager.isCloneFlag(intent)) {
            // outside powersave not support cloneapp
            Logger.info(TAG, "handleOneAppFromDb outside not support clone app");
        } else {
            info = LauncherPackageManager.resolveActivity(intent, packageManager, PackageManager.GET_META_DATA);
        }
        // The activity is gone (uninstalled or disabled); the intent is collected and its rows
        // removed after the cursor is closed.
        if (info == null) {
            Logger.info(TAG, "getAppListFromDb: ResolveInfo is null.");
            needToDeleteList.add(intent);
            return true;
        }

        // Appending the clone suffix makes the clone's activity name differ from the primary
        // app's, so the two are distinct items.
        if (isInsideTable && CloneAppManager.isCloneFlag(intent)) {
            setActivityNameCloneFlag(info);
        }
        PowerSaveItemInfo powerSaveItemInfo = fetchItemInfoFromQuerySet(info, c);
        powerSaveItemInfo.intent = intent;
        // Outside items get a resized icon; inside items are recorded in mPowerSaveDeskApps so
        // recommendations can skip them.
        if (!isInsideTable) {
            setOutsideItemIconSize(context, powerSaveItemInfo);
        } else {
            mPowerSaveDeskApps.put(intent.getComponent(), intent.getPackage());
        }
        Logger.info("PowerSaveLauncherModel getAppListFromDb: powerSaveItemInfo is " + powerSaveItemInfo.toString());
        appList.add(powerSaveItemInfo);
        // When the intent was rewritten, the row is updated by its id with the new intent while
        // keeping its title and cell.
        if (isIntentUpdated) {
            updatePowerSaveItemInfoFromDb(mApp, contentValuesFromPowerSaveItemInfo(powerSaveItemInfo),
                    powerSaveItemInfo.getId(), isInsideTable);
        }
        return true;
    }

    /**
     * Scales the item's icon with zoomIfNeed to the pixel size of a dimension resource, storing it
     * as the item's destination icon.
     */
    private void setOutsideItemIconSize(Context context, PowerSaveItemInfo powerSaveItemInfo) {
        powerSaveItemInfo.setDestIcon(IconBitmapUtils.zoomIfNeed(powerSaveItemInfo.getIcon(),
                context.getResources().getDimensionPixelSize(2131167088)));
    }

    /**
     * Title and icon come from the ResolveInfo through the constructor and caches; only _id, cellX
     * and cellY come from the cursor row.
     */
    private PowerSaveItemInfo fetchItemInfoFromQuerySet(ResolveInfo info, Cursor c) {
        PowerSaveItemInfo powerSaveItemInfo = new PowerSaveItemInfo(info, mIconCache, mLabelCache);
        powerSaveItemInfo.setId(c.getInt(c.getColumnIndex("_id")))
                .setCellX(c.getInt(c.getColumnIndex("cellX")))
                .setCellY(c.getInt(c.getColumnIndex("cellY")));
        return powerSaveItemInfo;
    }

    /**
     * Each intent can remove several rows, since the table scan deletes every row with the same
     * component and clone flag.
     */
    private void deleteNoExitsApps(List<Intent> needToDeleteList, boolean isInsideTable) {
        if (needToDeleteList != null && needToDeleteList.size() > 0) {
            int size = needToDeleteList.size();
            for (int i = 0; i < size; i++) {
                deleteItemInPowersaveTableByIntent(needToDeleteList.get(i), isInsideTable);
            }
        }
    }

    /**
     * Returns null when no callbacks were set, when the referent was collected, or when it is not
     * a PowerSaveModeLauncher.
     */
    public PowerSaveModeLauncher getLauncher() {
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks instanceof PowerSaveModeLauncher) {
                return (PowerSaveModeLauncher) callbacks;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("PowerSaveLauncherModel onReceive: intent is null");
            return;
        }
        Logger.ii("PowerSaveLauncherModel  onReceive intent=" + intent);
        String action = intent.getAction();
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            forceReload();
        } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            Uri data = intent.getData();
            // For package broadcasts the data URI's scheme-specific part is the package name.
            String packageName = data.getSchemeSpecificPart();
            if (packageName == null || packageName.length() == 0 || !RightTopMarkUpdaterManager.isPackageExistInHashMap(packageName)) {
                return;
            }
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_DATA_CLEARED, new String[]{packageName}));
        }
    }

    /*
     * delete apps from powersave launcher.
     */
    public void delApps(List<PowerSaveItemInfo> list, boolean isInsideTable) {
        Logger.info("PowerSaveLauncherModel delAppList");
        if (CollectionUtil.isListEmpty(list)) {
            return;
        }
        List<PowerSaveItemInfo> infoList = new ArrayList<>(list.size());
        infoList.addAll(list);
        if (!isInsideTable) {
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE_FROM_OUTSIDE_SQL, infoList));
        } else {
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE_FROM_SQL, infoList));
        }
    }

    /*
     * add apps to powersave launcher.
     */
    public void addItemToPowerSaveLauncher(PowerSaveItemInfo itemInfo, boolean isInsideTable) {
        Logger.info("PowerSaveLauncherModel addPackageByPackageName");
        if (itemInfo != null) {
            List<PowerSaveItemInfo> infoList = new ArrayList<>(8);
            infoList.add(itemInfo);
            if (!isInsideTable) {
                enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD_OUTSIDE_SQL, infoList));
            } else {
                enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD_SQL, infoList));
                // Locale.ROOT keeps the format call independent of the device locale; only the
                // title argument varies.
                String format = String.format(Locale.ROOT, mApp.getString(2131820670),
                        itemInfo.getTitle());
                Utilities.sendAccessibilityEvent(format);
            }
        }
    }

    /**
     * Updates a single row addressed by id in the inside or outside table. Runs inline when the
     * caller is already on the worker thread, otherwise posts, so writes stay ordered with the
     * other worker tasks.
     */
    private void updatePowerSaveItemInfoFromDb(Context context, ContentValues values,
            long id, boolean isInsideTable) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri itemInfoUri = isInsideTable ? PowerSaveSettings.PowersaveFavorites.getContentUri(id, false)
                : PowerSaveSettings.OutsidePowersaveFavorites.getContentUri(id, false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                contentResolver.update(itemInfoUri, values, null, null);
            }
        };
        // HandlerThread.getThreadId returns the kernel thread id, the same kind of value
        // Process.myTid returns, so the two are equal only on the worker thread.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }

    }

    /**
     * Matches inside-table rows by the serialized intent instead of by id, so the info's intent
     * must serialize to exactly the stored string. "_id" is removed so the update cannot change
     * row ids, and the cell columns are overwritten with values read from the row so the -1 cell
     * of an item from infoFromResolveInfo does not replace the stored position.
     */
    private void updatePowerSaveItemInfoFromDb(Context context, final PowerSaveItemInfo info) {
        final ContentResolver contentResolver = context.getContentResolver();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ContentValues values = contentValuesFromPowerSaveItemInfo(info);
                values.remove("_id");
                String where = "intent=?";
                String[] selectionArgs = new String[]{info.getIntent().toUri(0)};
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(PowerSaveSettings.PowersaveFavorites.CONTENT_URI, null, where,
                            selectionArgs, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int cellX = cursor.getInt(cursor.getColumnIndex("cellX"));
                            int cellY = cursor.getInt(cursor.getColumnIndex("cellY"));
                            values.put("cellX", cellX);
                            values.put("cellY", cellY);
                            // Each pass updates every row with this intent, using the cell read
                            // from the current cursor row.
                            int res = contentResolver.update(PowerSaveSettings.PowersaveFavorites.CONTENT_URI,
                                    values, where, selectionArgs);
                            if (res == -1) {
                                Logger.err("PowerSaveLauncherModel update PowerSave table failed");
                            } else {
                                Logger.info("PowerSaveLauncherModel update PowerSave table success");
                            }
                        }
                    }
                } catch (Exception e) { // CHECKSTYLE:OFF
                    Logger.err("PowerSaveLauncherModel updatePowerSaveItemInfoFromDb exception");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    /**
     * Writes the five columns the tables are read back from; the intent uses toUri(0), the same
     * form handleOneAppFromDb parses with Intent.parseUri. The item's title must be non-null.
     */
    private ContentValues contentValuesFromPowerSaveItemInfo(final PowerSaveItemInfo info) {
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("title", info.getTitle().toString());
        values.put("cellX", info.getCellX());
        values.put("cellY", info.getCellY());
        values.put("intent", info.intent.toUri(0));
        return values;
    }

    @SuppressLint("AvoidMethodInForloops")
    private void updatePackage(Context context, String pkgName, boolean isClone) {
        List<ResolveInfo> matched = findActivitiesForPackage(context, pkgName, isClone);
        Logger.info(TAG, String.format(Locale.ROOT,
                "updatePackage: package[%s] matched size is %d, main page List size is %d",
                pkgName, matched.size(), mAppsList.size()));
        if (matched.size() > 0) {
            handelUpdatePackage(context, matched, isClone);
        } else {
            handelRemoveNotExistPackage(pkgName, isClone);
        }
    }

    /**
     * For each activity a fresh item (cell -1) is built, its inside-table rows are rewritten,
     * matching entries in the all-apps list are replaced and their cached icons dropped so they
     * are loaded again, and matching desk entries are replaced while keeping their cell. Matching
     * uses both the component and the clone flag.
     */
    private void handelUpdatePackage(Context context, List<ResolveInfo> matched, boolean isClone) {
        boolean isUpdata = false;
        int size = matched.size();
        for (int i = 0; i < size; i++) {
            PowerSaveItemInfo itemInfo = infoFromResolveInfo(matched.get(i), context, isClone);
            updatePowerSaveItemInfoFromDb(context, itemInfo);
            synchronized (sAllAppsList) {
                final int appListSize = sAllAppsList.size();
                for (int j = 0; j < appListSize; j++) {
                    ShortcutInfo info = sAllAppsList.get(j);
                    if (info.getIntent() == null) {
                        continue;
                    }
                    if (info.getIntent().getComponent().equals(itemInfo.componentName)
                            && info.isCloneApp == itemInfo.isCloneApp) {
                        // Replacement by index keeps the list size, so the size read before the
                        // loop stays valid.
                        sAllAppsList.set(j, itemInfo);
                        mIconCache.remove(itemInfo.getComponent());
                        isUpdata = true;
                    }
                }
            }
            // isUpdata is not reset between activities, so once one match is found every later
            // activity also triggers a refresh.
            if (isUpdata) {
                notifyAddUiToRefresh();
            }
            final int mainAppListSize = mAppsList.size();
            for (int j = 0; j < mainAppListSize; j++) {
                PowerSaveItemInfo info = mAppsList.get(j);
                if (info.getIntent() == null) {
                    continue;
                }
                if (info.getIntent().getComponent().equals(itemInfo.componentName)
                        && info.isCloneApp == itemInfo.isCloneApp) {
                    // The new item takes over the old desk position before it replaces the old
                    // entry.
                    itemInfo.setCellX(info.getCellX()).setCellY(info.getCellY());
                    mAppsList.set(j, itemInfo);
                }
            }
        }
    }

    /**
     * Removes every entry of the package with the same clone flag from the all-apps list
     * (refreshing the add UI per removal) and from the desk list. Database rows are not touched
     * here.
     */
    private void handelRemoveNotExistPackage(String pkgName, boolean isClone) {
        synchronized (sAllAppsList) {
            Iterator<PowerSaveItemInfo> it = sAllAppsList.iterator();
            while (it.hasNext()) {
                ShortcutInfo itemInfo = it.next();
                if (itemInfo.getIntent().getComponent().getPackageName().equals(pkgName)
                        && itemInfo.isCloneApp == isClone) {
                    it.remove();
                    mIconCache.remove(itemInfo.getIntent().getComponent());
                    notifyAddUiToRefresh();
                }
            }
        }
        Iterator<PowerSaveItemInfo> it = mAppsList.iterator();
        while (it.hasNext()) {
            ShortcutInfo itemInfo = it.next();
            if (itemInfo.getIntent().getComponent().getPackageName().equals(pkgName)
                    && itemInfo.isCloneApp == isClone) {
                it.remove();
            }
        }
    }

    /**
     * Removes the package's desk items with the given clone flag and their mPowerSaveDeskApps
     * entries, keeping the map in step with the list.
     */
    private void delItemFromAppList(String pkgName, boolean isClone) {
        Iterator<PowerSaveItemInfo> it = mAppsList.iterator();
        while (it.hasNext()) {
            ShortcutInfo itemInfo = it.next();
            if (itemInfo.getIntent().getComponent().getPackageName().equals(pkgName)
                    && itemInfo.isCloneApp == isClone) {
                it.remove();
                mPowerSaveDeskApps.remove(itemInfo.getIntent().getComponent());
            }
        }
    }

    /**
     * Matches on component and on the clone flag of both intents, so removing a clone entry leaves
     * the primary app's entry in place. Items missing a component or intent are ignored.
     */
    private void delItemFromAppListByItemInfo(PowerSaveItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.componentName == null || itemInfo.intent == null) {
            Logger.info("PowerSaveLauncherModel delItemFromAppListByItemInfo itemInfo: null");
            return;
        }
        Logger.info(TAG, "delItemFromAppListByItemInfo itemInfo:" + itemInfo.toString());
        Iterator<PowerSaveItemInfo> it = mAppsList.iterator();
        // CHECKSTYLE:OFF
        while (it.hasNext()) {
            ShortcutInfo info = it.next();
            if (info != null && info.componentName != null
                    && info.componentName.equals(itemInfo.componentName)
                    && CloneAppManager.isCloneFlag(info.getIntent()) == CloneAppManager.isCloneFlag(itemInfo.getIntent())) {
                it.remove();
                mPowerSaveDeskApps.remove(info.getIntent().getComponent());
            }
        }
    }

    /**
     * Same matching as the desk version but on the outside list, which has no desk map to update.
     */
    private void delItemFromOutsideAppListByItemInfo(PowerSaveItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.componentName == null || itemInfo.intent == null) {
            Logger.info("PowerSaveLauncherModel delItemFromOutsideAppListByItemInfo itemInfo: null");
            return;
        }
        Logger.info(TAG, "delItemFromOutsideAppListByItemInfo itemInfo:" + itemInfo.toString());
        Iterator<PowerSaveItemInfo> it = mOutsideAppsList.iterator();
        // CHECKSTYLE:OFF
        while (it.hasNext()) {
            ShortcutInfo info = it.next();
            if (info != null && info.componentName != null
                    && info.componentName.equals(itemInfo.componentName)
                    && CloneAppManager.isCloneFlag(info.getIntent()) == CloneAppManager.isCloneFlag(itemInfo.getIntent())) {
                it.remove();
            }
        }
    }

    /**
     * Removes every entry of the package regardless of clone flag, then refreshes even if nothing
     * matched. An empty or null package name returns without refreshing.
     */
    private void deleteItemFromAllAppList(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            Logger.err("PowerSaveLauncherModel deleteItemFromAllAppList: package name is null");
            return;
        }

        synchronized (sAllAppsList) {
            Iterator<PowerSaveItemInfo> it = sAllAppsList.iterator();
            while (it.hasNext()) {
                PowerSaveItemInfo itemInfo = it.next();
                ComponentName cN = itemInfo.getIntent().getComponent();
                String itemPkg = cN.getPackageName();
                if (itemPkg.equals(pkg)) {
                    it.remove();
                }
            }
        }
        notifyAddUiToRefresh();
    }

    /**
     * Removes entries with the same component and clone flag as the intent; entries or an intent
     * without a component never match.
     */
    private void deleteItemFromAllAppListByIntent(Intent intent) {
        if (intent == null) {
            Logger.err("PowerSaveLauncherModel deleteItemFromAllAppListByIntent: intent is null");
            return;
        }

        synchronized (sAllAppsList) {
            Iterator<PowerSaveItemInfo> it = sAllAppsList.iterator();
            // CHECKSTYLE:OFF
            while (it.hasNext()) {
                PowerSaveItemInfo itemInfo = it.next();
                if (itemInfo != null && itemInfo.getIntent() != null
                        && itemInfo.getIntent().getComponent() != null
                        && intent.getComponent() != null
                        && itemInfo.getIntent().getComponent().equals(intent.getComponent())
                        && CloneAppManager.isCloneFlag(itemInfo.getIntent())
                                == CloneAppManager.isCloneFlag(intent)) {
                    it.remove();
                }
            }
        }
        notifyAddUiToRefresh();
    }

    /**
     * Scans the whole inside table and deletes, by id, each row whose package and clone flag
     * match. Rows with unparsable intents or no component are skipped; the cursor is closed in
     * finally even after an error.
     */
    private void deleteItemInPowersaveTableByPackageName(String packageName, boolean isClone) {
        Logger.info("PowerSaveLauncherModel deleteItemInPowersaveTableByPackageName");
        ContentResolver contentResolver = mApp.getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(PowerSaveSettings.PowersaveFavorites.CONTENT_URI, null,
                    null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String intentKey = c.getString(c.getColumnIndex("intent"));
                    Intent intent;
                    try {
                        intent = Intent.parseUri(intentKey, 0);
                    } catch (URISyntaxException e) {
                        // skip this App
                        continue;
                    }
                    // CHECKSTYLE:OFF
                    if (intent == null || intent.getComponent() == null) {
                        continue;
                    }

                    String itemPackageName = intent.getComponent().getPackageName();
                    if (itemPackageName.equals(packageName)
                            && CloneAppManager.isCloneFlag(intent) == isClone) {
                        Logger.info("PowerSaveLauncherModel deleteItemInPowersaveTableByPackageName, packagename is "
                                + itemPackageName);
                        deleteItemByIdFromPowersaveTable(mApp, id, true);
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("PowerSaveLauncherModel Database exception!");
        } catch (Exception e) {
            Logger.err(TAG, "deleteItemInPowersaveTableByPackageName Exception.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same scan as the package version, but on the chosen table and matching component plus clone
     * flag, so several rows for one activity are all removed.
     */
    private void deleteItemInPowersaveTableByIntent(Intent intent, boolean isInsideTable) {
        Logger.info("PowerSaveLauncherModel deleteItemInPowersaveTableByIntent");
        ContentResolver contentResolver = mApp.getContentResolver();
        Cursor c = null;
        Uri uri = isInsideTable ? PowerSaveSettings.PowersaveFavorites.CONTENT_URI
                : PowerSaveSettings.OutsidePowersaveFavorites.CONTENT_URI;
        try {
            c = contentResolver.query(uri, null,
                    null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String intentKey = c.getString(c.getColumnIndex("intent"));
                    Intent mIntent;
                    try {
                        mIntent = Intent.parseUri(intentKey, 0);
                    } catch (URISyntaxException e) {
                        // skip this App
                        continue;
                    }
                    // CHECKSTYLE:OFF
                    if (mIntent == null || mIntent.getComponent() == null) {
                        continue;
                    }

                    ComponentName mComponentName = mIntent.getComponent();
                    if (mComponentName.equals(intent.getComponent())
                            && CloneAppManager.isCloneFlag(mIntent) == CloneAppManager.isCloneFlag(intent)) {
                        Logger.info("PowerSaveLauncherModel deleteItemInPowersaveTableByIntent, ComponentName:"
                                + mComponentName);
                        deleteItemByIdFromPowersaveTable(mApp, id, isInsideTable);
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.err("PowerSaveLauncherModel Database exception!");
        } catch (Exception e) {
            Logger.err(TAG, "deleteItemInPowersaveTableByIntent Exception.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @SuppressLint("PreferForInList")
    private void addPackageToAllList(Context context, String packageName, boolean isClone) {
        Logger.info("PowerSaveLauncherModel addPackageToAllList");
        List<ResolveInfo> matched = findActivitiesForPackage(context, packageName, isClone);
        if (matched.size() > 0) {
            for (ResolveInfo app : matched) {
                // Built from the package argument and the activity name before any clone suffix is
                // appended.
                ComponentName cN = new ComponentName(packageName, app.activityInfo.name);
                if (HiddenIconsManager.getInstance().isHiddenIcon(cN)) {
                    continue;
                }
                if (Utilities.isDeviceOwnerNotShowApp(cN.getPackageName())) {
                    continue;
                }
                if (isClone) {
                    setActivityNameCloneFlag(app);
                }
                updateAllAppsList(new PowerSaveItemInfo(app, mIconCache, null), true);
            }
        }
    }

    @SuppressLint("PreferForInList")
    private void addComponentNameToAllList(Context context, PowerSaveItemInfo itemInfo) {
        // CHECKSTYLE:OFF
        if (itemInfo == null || itemInfo.componentName == null) {
            return;
        }
        List<ResolveInfo> matched = findActivitiesForComponentName(context, itemInfo.componentName);
        if (matched.size() > 0) {
            for (ResolveInfo app : matched) {
                if (HiddenIconsManager.getInstance().isHiddenIcon(itemInfo.componentName)) {
                    continue;
                }
                if (Utilities.isDeviceOwnerNotShowApp(itemInfo.componentName.getPackageName())) {
                    continue;
                }
                if (CloneAppManager.isCloneFlag(itemInfo.intent)) {
                    setActivityNameCloneFlag(app);
                }
                updateAllAppsList(new PowerSaveItemInfo(app, mIconCache, null), true);
            }
        }
    }

    /**
     * On add, duplicates are judged with the element type's equals and the CMS app type is
     * checked, which makes a binder call while the list lock is held. On remove, a missing item
     * only logs. The add UI is refreshed in every case.
     */
    private void updateAllAppsList(PowerSaveItemInfo itemInfo, boolean isAdd) {
        synchronized (sAllAppsList) {
            if (isAdd) {
                if (!sAllAppsList.contains(itemInfo)) {
                    // filter game app
                    int appType = getAppTypeFromCms(itemInfo.componentName.getPackageName());
                    if (appType == GAME_TYPE) {
                        Logger.info(TAG, "itemInfo:" + itemInfo.componentName.getPackageName() + ", is game app");
                    } else {
                        sAllAppsList.add(itemInfo);
                    }
                } else {
                    Logger.warn("PowerSaveLauncherModel updateAllAppsList: sAllAppsList has"
                            + " contains this item " + itemInfo.toString());
                }
            } else {
                if (sAllAppsList.contains(itemInfo)) {
                    sAllAppsList.remove(itemInfo);
                } else {
                    Logger.warn("PowerSaveLauncherModel updateAllAppsList: sAllAppsList remove itemInfo "
                            + itemInfo.toString() + " fail");
                }
            }
        }
        notifyAddUiToRefresh();
    }

    /**
     * No-op until setAddUiCallback is called. Most callers here run on the worker thread, so in
     * those cases refreshAddUi is invoked on that thread.
     */
    public void notifyAddUiToRefresh() {
        if (mAddUiCallback != null) {
            mAddUiCallback.refreshAddUi();
        }
    }

    /**
     * Forwards to the add UI callback so it can redraw dynamic icons; no-op without a callback.
     */
    public void notifyUpdateIcon() {
        Logger.info(TAG,  "notifyUpdateIcon calender update icon");
        if (mAddUiCallback != null) {
            mAddUiCallback.updateDynamicIcon();
        }
    }

    @SuppressLint("PreferForInList")
    private void addComponentNameToDbAndAppList(Context context, final PowerSaveItemInfo itemInfo, boolean isInsideTable) {
        Logger.info("PowerSaveLauncherModel addComponentNameToDbAndAppList isInsideTable = " + isInsideTable);
        ComponentName cN = itemInfo.getIntent().getComponent();
        List<ResolveInfo> matched = findActivitiesForComponentName(context, cN);
        if (matched.size() > 0) {
            for (ResolveInfo app : matched) {
                if (HiddenIconsManager.getInstance().isHiddenIcon(cN)) {
                    continue;
                }
                if (Utilities.isDeviceOwnerNotShowApp(cN.getPackageName())) {
                    continue;
                }
                if (isInsideTable && CloneAppManager.isCloneFlag(itemInfo.intent)) {
                    setActivityNameCloneFlag(app);
                }
                PowerSaveItemInfo desApp = new PowerSaveItemInfo(app, mIconCache, null);
                desApp.setCellX(itemInfo.getCellX()).setCellY(itemInfo.getCellY());
                if (isInsideTable) {
                    mAppsList.add(desApp);
                    // The map key is the requested component, which never carries the clone
                    // suffix, and the value is the resolved package.
                    mPowerSaveDeskApps.put(cN, app.activityInfo.packageName);
                } else {
                    setOutsideItemIconSize(context, desApp);
                    mOutsideAppsList.add(desApp);
                }
                addItemToDatabase(context, desApp, true, isInsideTable);
            }
        }
    }

    /**
     * Edits the ResolveInfo in place: "com.example.Main" becomes "com.example.Main_cloneapp".
     * Calling it twice on the same object appends the suffix twice.
     */
    private void setActivityNameCloneFlag(ResolveInfo info) {
        if (info != null && info.activityInfo != null) {
            info.activityInfo.name = info.activityInfo.name + "_cloneapp";
        }
    }

    /**
     * The id is generated synchronously from the database helper before anything is posted. The
     * posted work first deletes existing rows with the same component and clone flag in that
     * table, so one app is stored once, then inserts; isNotify chooses the URI that notifies
     * observers or the one that does not. Without a launcher provider nothing is written.
     */
    private void addItemToDatabase(Context context, final PowerSaveItemInfo powerSaveItemInfo, final boolean isNotify, final boolean isInsideTable) {
        final ContentResolver cr = context.getContentResolver();
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        if (mApp.getLauncherProvider() == null) {
            Logger.warn("PowerSaveLauncherModel addItemToDatabase: mApp.getLauncherProvider() is null");
            return;
        }
        if (isInsideTable) {
            powerSaveItemInfo.setId(app.getLauncherProvider().getDatabaseHelper().generatePowersaveNewId());
        } else {
            powerSaveItemInfo.setId(app.getLauncherProvider().getDatabaseHelper().generateOutsidePowersaveNewId());
        }

        Logger.info("PowerSaveLauncherModel addItemToDatabase: powerSaveItemInfo.id is " + powerSaveItemInfo.getId() + "isInsideTable = " + isInsideTable);
        final ContentValues values = contentValuesFromPowerSaveItemInfo(powerSaveItemInfo);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (powerSaveItemInfo.componentName != null) {
                    deleteItemInPowersaveTableByIntent(powerSaveItemInfo.intent, isInsideTable);
                }
                Uri result;
                if (isInsideTable) {
                    result = cr.insert(isNotify ? PowerSaveSettings.PowersaveFavorites.CONTENT_URI :
                            PowerSaveSettings.PowersaveFavorites.CONTENT_URI_NO_NOTIFICATION, values);
                } else {
                    result = cr.insert(isNotify ? PowerSaveSettings.OutsidePowersaveFavorites.CONTENT_URI :
                            PowerSaveSettings.OutsidePowersaveFavorites.CONTENT_URI_NO_NOTIFICATION, values);
                }
                if (result != null) {
                    Logger.info("PowerSaveLauncherModel addItemToDatabase success");
                } else {
                    Logger.err("PowerSaveLauncherModel addItemToDatabase failed");
                }
            }
        };
        // Runs before the insert and reads mAppsList, which the caller has already extended with
        // the new item.
        notifySafelistToSettingsProvider(context);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    /**
     * Returns the package's MAIN/LAUNCHER activities, queried as the clone user when isClone is
     * set; a null result becomes an empty list.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName, boolean isClone) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        List<ResolveInfo> apps;
        if (isClone) {
            apps = PackageManagerEx.queryIntentActivitiesAsUser(packageManager, mainIntent,
                    PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                            | PackageManager.GET_META_DATA, LauncherApplication.getCloneUid());
        } else {
            apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager, PackageManager.GET_META_DATA);
        }
        return apps == null ? new ArrayList<>(0) : apps;
    }

    /**
     * Queries only the given component in the primary user; a null result becomes an empty list.
     */
    private static List<ResolveInfo> findActivitiesForComponentName(Context context, ComponentName componentName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setComponent(componentName);

        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager,
                PackageManager.GET_META_DATA);
        return apps == null ? new ArrayList<>(0) : apps;
    }

    /**
     * Deletes one row by its id URI in the chosen table; with no URI it only logs. Like the other
     * writers it runs inline on the worker thread and posts otherwise.
     */
    private static void deleteItemByIdFromPowersaveTable(Context context, long itemId, boolean isInsideTable) {
        ContentResolver cr = context.getContentResolver();
        Uri uriToDelete;
        if (isInsideTable) {
            uriToDelete = PowerSaveSettings.PowersaveFavorites.getContentUri(itemId, false);
        } else {
            uriToDelete = PowerSaveSettings.OutsidePowersaveFavorites.getContentUri(itemId, false);
        }
        if (uriToDelete == null) {
            Logger.err("PowerSaveLauncherModel deleteItemByIdFromPowersaveTable: uriToDelete is null");
            return;
        }
        Runnable r = new Runnable() {
            public void run() {
                String where = "";
                String[] selectionArgs = new String[0];
                if (cr.delete(uriToDelete, where, selectionArgs) != -1) {
                    Logger.info("PowerSaveLauncherModel deleteItemByIdFromPowersaveTable success");
                } else {
                    Logger.err("PowerSaveLauncherModel deleteItemByIdFromPowersaveTable failed");
                }
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Exposes the shared worker so callers can order their own work with the model's tasks.
     */
    public Handler getWorker() {
        return sWorker;
    }

    /**
     * Always posts, even from the worker thread, so a queued task runs after the current work
     * finishes.
     */
    private void enqueuePackageUpdated(PackageUpdatedTask task) {
        sWorker.post(task);
    }

    /**
     * Each entry of a string-array resource is "package/class"; a class starting with "." is
     * appended to the package, e.g. "com.example/.Main" becomes "com.example.Main", while
     * "com.example/com.example.Main" is used as is. Entries without a slash are skipped, and
     * activities that do not resolve are left out. An empty array returns null.
     */
    private List<PowerSaveItemInfo> getAllRecommendationsApps() {
        String[] recommendationApps = mApp.getApplicationContext().getResources()
                .getStringArray(2130903064);
        if (recommendationApps.length <= 0) {
            Logger.err("PowerSaveLauncherModel getAllRecommendationsApps: recommendationApps.length is less than 0");
            return null;
        }
        // CHECKSTYLE:OFF
        List<PowerSaveItemInfo> recommendationsApps = new ArrayList<>(recommendationApps.length);
        PackageManager packageManager = mApp.getApplicationContext().getPackageManager();
        for (int i = 0; i < recommendationApps.length; i++) {
            String pkg = null;
            String cls = null;
            String[] componentStr = recommendationApps[i].split("/");
            if (componentStr.length >= 1) {
                pkg = componentStr[0];
            }
            if (componentStr.length >= 2) {
                if (componentStr[1].startsWith(".")) {
                    cls = componentStr[0] + componentStr[1];
                } else {
                    cls = componentStr[1];
                }
            }
            if (pkg == null || cls == null) {
                continue;
            }
            ComponentName cN = new ComponentName(pkg, cls);
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(cN);
            ResolveInfo info = LauncherPackageManager.resolveActivity(mainIntent, packageManager, PackageManager.GET_META_DATA);
            PowerSaveItemInfo itemInfo = new PowerSaveItemInfo(info, mIconCache, mLabelCache);
            if (info != null) {
                recommendationsApps.add(itemInfo);
            }
        }
        return recommendationsApps;
    }

    public static void runOnWorkerThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            // If we are on the worker thread, run the runnable immediately
            r.run();
        } else {
            // Post the runnable
            sWorker.post(r);
        }
    }

    /**
     * Rebuilds the recommendations from the resource, drops apps on the desk, stores the result
     * and trims it from the end: six remaining entries lose indices 5 and 4, leaving four. A null
     * list from the resource leaves the current recommendations unchanged.
     */
    private void updateRecommendationsApps(Map<ComponentName, String> deskApps) {
        List<PowerSaveItemInfo> recommendationsApps = getAllRecommendationsApps();
        if (recommendationsApps == null) {
            return;
        }
        removeHasShowDeskApps(deskApps, recommendationsApps);

        int size = getRecommendationsAppList() == null ? 0 : getRecommendationsAppList().size();
        for (int i = size - 1; i >= MAX_RECOMMENDATIONS_SIZE; i--) {
            sRecommendationsAppList.remove(i);
        }
        notifyAddUiToRefresh();
    }

    /**
     * Removes recommendations whose component is a key in the desk map, then installs the filtered
     * list as the new shared recommendations.
     */
    private void removeHasShowDeskApps(Map<ComponentName, String> deskApps, List<PowerSaveItemInfo> recommendationsApps) {
        Iterator<PowerSaveItemInfo> it = recommendationsApps.iterator();
        while (it.hasNext()) {
            PowerSaveItemInfo itemInfo = it.next();
            if (deskApps.containsKey(itemInfo.componentName)) {
                it.remove();
            }
        }
        setRecommendationsApps(recommendationsApps);
    }

    /**
     * Queries launcher activities of the primary user and then of the clone user. Clone names get
     * the suffix before filtering, so they are compared and stored as clone entries.
     * filterDeskApps both fills the all-apps list and strips the passed list; with no clone
     * activities the method ends after the primary pass.
     */
    private void loadAllApps() {
        final PackageManager packageManager = mApp.getApplicationContext().getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> apps = LauncherPackageManager.queryIntentActivities(mainIntent, packageManager,
                PackageManager.GET_META_DATA);
        if (apps != null && apps.size() > 0) {
            filterDeskApps(apps);
        }
        // power save mode get all clone apps
        final List<ResolveInfo> cloneApps = PackageManagerEx.queryIntentActivitiesAsUser(packageManager, mainIntent,
                PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                        | PackageManager.GET_META_DATA, LauncherApplication.getCloneUid());
        if (cloneApps == null || cloneApps.size() <= 0) {
            return;
        }
        for (int i = 0; i < cloneApps.size(); i++) {
            setActivityNameCloneFlag(cloneApps.get(i));
        }
        filterDeskApps(cloneApps);
    }

    /**
     * Entries without activity or application info are kept in the passed list but not added. Apps
     * on the desk, hidden packages, hidden icons and device-owner-hidden apps are removed from the
     * list; everything else is added to the all-apps list.
     */
    private void filterDeskApps(List<ResolveInfo> apps) {
        // CHECKSTYLE:OFF
        Iterator<ResolveInfo> it = apps.iterator();
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            if (info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null) {
                continue;
            }
            String pkgName = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            ComponentName componentName = new ComponentName(pkgName, className);
            if (isContainsAppOnDesk(componentName) || PowerSaveUtilities.isNeedHideAPK(pkgName)
                    || HiddenIconsManager.getInstance().isHiddenIcon(componentName)) {
                it.remove();
            } else {
                if (Utilities.isDeviceOwnerNotShowApp(componentName.getPackageName())) {
                    it.remove();
                    continue;
                }
                updateAllAppsList(new PowerSaveItemInfo(info, mIconCache, mLabelCache), true);
            }
        }
    }

    /**
     * Empty desk means false. A component recognised as a clone is mapped with
     * replaceRealClassInComponent before comparing, and a desk entry matches only when both the
     * component and the clone flag agree.
     */
    private boolean isContainsAppOnDesk(ComponentName componentName) {
        if (mAppsList == null || mAppsList.size() == 0) {
            return false;
        }
        boolean isCloneApp = CloneAppManager.getInstance().isCloneAppByCmp(componentName);
        ComponentName component =
                isCloneApp ? CloneAppManager.replaceRealClassInComponent(componentName) : componentName;
        for (int i = 0; i < mAppsList.size(); i++) {
            if (mAppsList.get(i).componentName.equals(component)
                    && isCloneApp == mAppsList.get(i).isCloneApp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every all-apps entry with the same component, without comparing clone flags;
     * entries with no intent are skipped.
     */
    public static void updateAllAppList(PowerSaveItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        synchronized (sAllAppsList) {
            final int appListSize = sAllAppsList.size();
            for (int j = 0; j < appListSize; j++) {
                ShortcutInfo info = sAllAppsList.get(j);
                if (info != null && info.getIntent() != null
                        && info.getIntent().getComponent().equals(itemInfo.componentName)) {
                    sAllAppsList.set(j, itemInfo);
                }
            }
        }
    }

    /**
     * Updates the all-apps list under its lock and the desk list without it.
     */
    public void updateSatelliteModeChange(ComponentName componentName, boolean isSatelliteMode) {
        synchronized (sAllAppsList) {
            updateSatelliteModeChangeList(sAllAppsList, componentName, isSatelliteMode);
        }
        updateSatelliteModeChangeList(mAppsList, componentName, isSatelliteMode);
    }

    private void updateSatelliteModeChangeList(List<PowerSaveItemInfo> list, ComponentName componentName, boolean isSatelliteMode) {
        Iterator<PowerSaveItemInfo> it = list.iterator();
        while (it.hasNext()) {
            ShortcutInfo info = it.next();
            ComponentName cN = SatelliteModeManager.getInstance().extractCName(info);
            if (componentName.equals(cN)) {
                info.mIsSatelliteMode = isSatelliteMode;
                // Adds or removes the satellite mark on the item's icon according to the flag just
                // set.
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(info,
                        "add_satellite_mode_flag");
            }
        }
    }

    /**
     * Replaces recommendation entries with the same component; the list is read without any lock.
     */
    public static void updateRecommendationsAppsList(PowerSaveItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        final int appListSize = sRecommendationsAppList.size();
        for (int j = 0; j < appListSize; j++) {
            ShortcutInfo info = sRecommendationsAppList.get(j);
            if (info.getIntent() != null
                    && info.getIntent().getComponent().equals(itemInfo.componentName)) {
                sRecommendationsAppList.set(j, itemInfo);
            }
        }
    }

    /**
     * Collections.unmodifiableList returns a view, so later changes to the shared list show
     * through; the lock only covers creating the view.
     */
    public static List<PowerSaveItemInfo> getUnmodifiableAllAppList() {
        synchronized (sAllAppsList) {
            return Collections.unmodifiableList(sAllAppsList);
        }
    }

    /**
     * Sorts the shared list in place, so every later reader, including getUnmodifiableAllAppList,
     * sees it in title order.
     */
    public static List<PowerSaveItemInfo> getUnmodifiableSortedAllAppList() {
        synchronized (sAllAppsList) {
            Collections.sort(sAllAppsList, new ShortcutNameComparator());
            return Collections.unmodifiableList(sAllAppsList);
        }
    }

    /**
     * Titles are lowercased with the default locale but the key is not, so the key must already be
     * lowercase: "ma" matches "Maps", "Ma" does not. An empty key returns an empty list.
     */
    public static List<PowerSaveItemInfo> getAllAppListMatchTitle(String key) {
        synchronized (sAllAppsList) {
            Locale mLocale = Locale.getDefault();
            List<PowerSaveItemInfo> mMatchAppInfoList = new ArrayList<>(sAllAppsList.size());
            if (TextUtils.isEmpty(key)) {
                return mMatchAppInfoList;
            }
            Iterator<PowerSaveItemInfo> iterator = sAllAppsList.iterator();
            while (iterator.hasNext()) {
                PowerSaveItemInfo info = iterator.next();
                if (info == null || info.getTitle() == null) {
                    continue;
                }
                String mTittle = info.getTitle().toString().toLowerCase(mLocale);
                if (mTittle.indexOf(key) >= 0) {
                    mMatchAppInfoList.add(info);
                }
            }
            return mMatchAppInfoList;
        }
    }

    private static void setRecommendationsApps(List<PowerSaveItemInfo> recommendationsApps) {
        sRecommendationsAppList = recommendationsApps;
    }

    public static List<PowerSaveItemInfo> getRecommendationsAppList() {
        return sRecommendationsAppList;
    }

    /**
     * Builds an item from the EXTRA_SHORTCUT_INTENT of the data at the given cell. Returns null
     * when the extra is missing or has no component. A missing activity only leaves the title
     * unset, except for "com.android.stk" when its intent does not resolve, which gets a fixed
     * string resource.
     */
    public PowerSaveItemInfo infoFromShortcutIntent(Context context, Intent data, int x, int y) {
        if (context == null || data == null) {
            Logger.warn("PowerSaveLauncherModel infoFromShortcutIntent: context is null or data is null return");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = (Intent) IntentDataUtils.getIntentParcelableExtra(data, Intent.EXTRA_SHORTCUT_INTENT);
        // instanceof is false for null as well, so this also handles a missing extra.
        if (!(intent instanceof Intent)) {
            Logger.warn("PowerSaveLauncherModel infoFromShortcutIntent: intent is null return ");
            return null;
        }
        PowerSaveItemInfo itemInfo = new PowerSaveItemInfo();
        itemInfo.intent = intent;
        itemInfo.setCellX(x).setCellY(y);
        Logger.info("PowerSaveLauncherModel infoFromShortcutIntent: cellX is " +
                itemInfo.getCellX() + " cellY is " + itemInfo.getCellY());
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Logger.info("PowerSaveLauncherModel infoFromShortcutIntent ComponentName is null ");
            return null;
        }
        Logger.info("PowerSaveLauncherModel infoFromShortcutIntent: componentName is " + componentName);
        ActivityInfo activityInfo = null;
        try {
            activityInfo = LauncherPackageManager.getActivityInfo(componentName, packageManager,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "infoFromShortcutIntent: Package not found.");
        }

        itemInfo.componentName = componentName;
        if ("com.android.stk".equalsIgnoreCase(componentName.getPackageName())
                && LauncherPackageManager.resolveActivity(intent, packageManager, 0) == null) {
            itemInfo.setTitle(context.getResources()
                    .getString(2131820588));
        } else if (activityInfo != null) {
            itemInfo.setTitle(GetOemName.getOemName(activityInfo, packageManager));
        }
        return itemInfo;
    }

    /**
     * Builds an explicit launcher intent for the activity with cell -1, so callers must supply a
     * real position. For clone apps the clone user is set when available, isCloneApp is marked and
     * the hw flag 1 is set on the intent.
     */
    private PowerSaveItemInfo infoFromResolveInfo(ResolveInfo info, Context context, boolean isClone) {
        PowerSaveItemInfo itemInfo = new PowerSaveItemInfo();
        itemInfo.setCellX(INVALID_VALUE).setCellY(INVALID_VALUE);
        String packageName = info.activityInfo.packageName;
        String className = info.activityInfo.name;
        ComponentName componentName = new ComponentName(packageName, className);
        itemInfo.componentName = componentName;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setComponent(componentName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setPackage(packageName);
        // clone flag
        if (isClone) {
            if (CloneAppManager.getCloneUserCompat() != null) {
                itemInfo.setUser(CloneAppManager.getCloneUserCompat());
            }
            itemInfo.isCloneApp = true;
            // setHwFlags returns the intent to keep, so the result is reassigned.
            intent = IntentExEx.setHwFlags(intent, 1);
            Logger.info(TAG, "infoFromResolveInfo: isCloneApp:" + itemInfo.componentName.toString());
        }
        itemInfo.intent = intent;
        if ("com.android.stk".equalsIgnoreCase(componentName.getPackageName())) {
            itemInfo.setTitle(context.getResources()
                    .getString(2131820588));
        } else {
            itemInfo.setTitle(GetOemName.getOemName(info, context.getPackageManager()));
        }
        return itemInfo;
    }

    /**
     * Joins desk package names with ";" and no trailing separator: three items give "a;b;c", an
     * empty desk gives "", and duplicates are kept. The write itself runs on the worker thread.
     */
    private void notifySafelistToSettingsProvider(Context context) {
        final ContentResolver currentContext = context.getContentResolver();
        StringBuilder safeListBuilder = new StringBuilder(256);
        int size = mAppsList == null ? 0 : mAppsList.size();
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                safeListBuilder.append(mAppsList.get(i).getIntent().getComponent().getPackageName());
                safeListBuilder.append(";");
            } else {
                safeListBuilder.append(mAppsList.get(i).getIntent().getComponent().getPackageName());
            }
        }
        final String packagesNameStr = safeListBuilder.toString();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                writeSafeListToSettingsPorvder(packagesNameStr, currentContext);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    /**
     * Appends the existing Settings.Global list after the desk list: "a;b" with an existing "x"
     * becomes "a;b;x"; an empty desk list takes the existing value alone. The result is written to
     * Settings.Secure.
     */
    private void writeSafeListToSettingsPorvder(String packagesNameStr,
            ContentResolver currentContext) {
        String existSafePackageStr = Settings.Global.getString(currentContext, SUPERPOWER_NOTIFICATION_SAFE_LIST);
        if (!TextUtils.isEmpty(existSafePackageStr)) {
            if (!TextUtils.isEmpty(packagesNameStr)) {
                packagesNameStr = packagesNameStr + ";" + existSafePackageStr;
            } else {
                packagesNameStr = existSafePackageStr;
            }
        }
        boolean res = Settings.Secure.putString(currentContext, POWER_SAVE_NOTIFICATION_SAFE_LIST,
                packagesNameStr);
        Logger.info("PowerSaveLauncherModel writeSafeListToSettingsPorvder: result:" + res);
    }

    @Override
    public void onPackageRemoved(UserAppPackage userAppPackage) {
        if (userAppPackage == null || userAppPackage.getUser() == null) {
            Logger.warn(TAG, "onPackageRemoved userAppPackage is null");
            return;
        }
        UserHandleCompat user = userAppPackage.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("PowerSaveLauncherModel onPackageRemoved: isParallelSpaceApp");
            return;
        }
        Logger.ii("PowerSaveLauncherModel onPackageRemoved:" + userAppPackage);
        if (!LauncherApplication.isInPowerSaveLauncher()) {
            Logger.err("PowerSaveLauncherModel onPackageRemoved: not inPowerSaveLauncher");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_REMOVE, new String[]{userAppPackage.getPackageName()},
                CloneAppManager.getInstance().isCloneUser(user)));
    }

    @Override
    public void onPackageAdded(UserAppPackage userAppPackage) {
        if (userAppPackage == null || userAppPackage.getUser() == null) {
            Logger.warn(TAG, "onPackageAdded userAppPackage is null");
            return;
        }
        UserHandleCompat user = userAppPackage.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("PowerSaveLauncherModel onPackageAdded: isParallelSpaceApp");
            return;
        }
        Logger.ii("PowerSaveLauncherModel onPackageAdded:" + userAppPackage);
        if (!LauncherApplication.isInPowerSaveLauncher()) {
            Logger.err("PowerSaveLauncherModel onPackageAdded: not inPowerSaveLauncher");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD, new String[]{userAppPackage.getPackageName()},
                CloneAppManager.getInstance().isCloneUser(user)));
    }

    @Override
    public void onPackageChanged(UserAppPackage userAppPackage) {
        if (userAppPackage == null || userAppPackage.getUser() == null) {
            Logger.warn(TAG, "onPackageChanged userAppPackage is null");
            return;
        }
        UserHandleCompat user = userAppPackage.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("PowerSaveLauncherModel onPackageChanged: isParallelSpaceApp");
            return;
        }
        Logger.ii("PowerSaveLauncherModel onPackageChanged:" + userAppPackage);
        if (!LauncherApplication.isInPowerSaveLauncher()) {
            Logger.err("PowerSaveLauncherModel onPackageChanged: not inPowerSaveLauncher ");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UPDATE, new String[]{userAppPackage.getPackageName()},
                CloneAppManager.getInstance().isCloneUser(user)));
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user,
            boolean replacing) {
        Logger.ii("PowerSaveLauncherModel onPackagesAvailable packageNames = " + Arrays.toString(packageNames)
                + " user = " + user + " isReplacing = " + replacing);
        if (!LauncherApplication.isInPowerSaveLauncher()) {
            Logger.err("PowerSaveLauncherModel onPackagesAvailable: not inPowerSaveLauncher");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_AVAILABLE, packageNames));
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user,
            boolean replacing) {
        Logger.ii("PowerSaveLauncherModel onPackagesUnavailable packageNames = " + Arrays.toString(packageNames)
                + " user = " + user + " isReplacing = " + replacing);
        if (!LauncherApplication.isInPowerSaveLauncher()) {
            Logger.err("PowerSaveLauncherModel onPackagesUnavailable: not inPowerSaveLauncher");
            return;
        }
        enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE, packageNames,
                CloneAppManager.getInstance().isCloneUser(user)));
    }

    /**
     * Suspension events are ignored by this model.
     */
    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandleCompat user) {
    }

    /**
     * Unsuspension events are ignored by this model.
     */
    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user) {
    }

    /**
     * Shortcut changes are ignored by this model.
     */
    @Override
    public void onShortcutsChanged(String packageName, List<ShortcutInfoCompat> shortcuts,
            UserHandleCompat user) {
    }

    /**
     * The two-list reload is used when mVerticalInwardFoldDevice is set and the one-list reload
     * otherwise; finishBindingItems follows a full load.
     */
    public interface Callbacks {
        public void reforceLoadAppList(List<PowerSaveItemInfo> list);

        public void reforceLoadAppList(List<PowerSaveItemInfo> appList, List<PowerSaveItemInfo> outSideAppList);

        public void finishBindingItems();
    }

    /**
     * Compares trimmed titles with the shared collator and breaks ties, or missing titles, by id:
     * equal titles with ids 3 and 7 give -1. A null argument returns 1.
     */
    public static class ShortcutNameComparator implements Comparator<PowerSaveItemInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public final int compare(PowerSaveItemInfo a, PowerSaveItemInfo b) {
            if (COLLATOR == null || a == null || b == null) {
                return 1;
            }
            int result = 0;
            if (a.getTitle() != null && b.getTitle() != null) {
                result = COLLATOR.compare(a.getTitle().toString().trim(),
                        b.getTitle().toString().trim());
            }
            if (result == 0) {
                result = a.getId() > b.getId() ? 1 : (a.getId() < b.getId() ? -1 : 0);
            }
            return result;
        }
    }

    /**
     * Implemented by the add-apps UI; refreshAddUi is called whenever the all-apps or
     * recommendation lists change.
     */
    public interface AddUiCallback {
        public void refreshAddUi();

        public void updateDynamicIcon();
    }

    /**
     * Non-static, so it works directly on this model's lists. A task carries either package names
     * or item infos depending on the constructor; for info-based tasks N is 0 and the package
     * loops do nothing.
     */
    public class PackageUpdatedTask implements Runnable {
        public static final int OP_NONE = 0;
        public static final int OP_ADD = 1;
        public static final int OP_UPDATE = 2;
        public static final int OP_REMOVE = 3;
        public static final int OP_UNAVAILABLE = 4;
        public static final int OP_AVAILABLE = 5;
        public static final int OP_DATA_CLEARED = 6; // package has data cleared
        public static final int OP_ADD_SQL = 7; // add the apps to database
        public static final int OP_REMOVE_FROM_SQL = 8; // remove the apps from database
        public static final int OP_ADD_OUTSIDE_SQL = 9; // add outside apps to database
        public static final int OP_REMOVE_FROM_OUTSIDE_SQL = 10; // remove the apps from outside database
        int mOp;
        String[] mPackages;
        ComponentName[] mComponentNames;
        List<PowerSaveItemInfo> mInfos;
        boolean mIsClone = false;

        public PackageUpdatedTask(int op, ComponentName[] componentNames) {
            mOp = op;
            mComponentNames = componentNames;
        }

        public PackageUpdatedTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        public PackageUpdatedTask(int op, String[] packages, boolean isClone) {
            mOp = op;
            mPackages = packages;
            mIsClone = isClone;
        }

        public PackageUpdatedTask(int op, List<PowerSaveItemInfo> infos) {
            mOp = op;
            mInfos = infos;
        }

        @Override
        public void run() {
            LauncherApplication app = mApp;
            final String[] packages = mPackages;
            final int N = packages == null ? 0 : packages.length;
            final List<PowerSaveItemInfo> infos = mInfos;
            synchronized (LauncherApplication.getActiveInstance()) {
                switch (mOp) {
                    case OP_ADD:
                        Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: mOp is OP_ADD");
                        for (int i = 0; i < N; i++) {
                            addPackageToAllList(app, packages[i], mIsClone);
                        }
                        break;
                    case OP_UPDATE:
                        Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: mOp is OP_UPDATE. Size:" + N);
                        for (int i = 0; i < N; i++) {
                            updatePackage(app, packages[i], mIsClone);
                        }
                        break;
                    case OP_REMOVE:
                        handleUpdateOperRemove(N, packages, mIsClone);
                        break;
                    case OP_UNAVAILABLE:
                        Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: mOp is OP_UNAVAILABLE" + ". Size:" + N);
                        for (int i = 0; i < N; i++) {
                            updatePackage(app, packages[i], mIsClone);
                        }
                        break;
                    // SQL STATEMENT
                    case OP_ADD_SQL:
                        handleUpdateOperAddSql(app, infos, true);
                        break;
                    // OP_AVAILABLE reads packages: the desk list is read again from the table and
                    // the packages' activities not on the desk go back to the all-apps list.
                    case OP_AVAILABLE:
                        // The desk list is replaced before the all-apps additions so desk apps can
                        // be taken out again afterwards.
                        mAppsList = getAppListFromDb(app, true);
                        for (int i = 0; i < N; i++) {
                            addPackageToAllList(app, packages[i], mIsClone);
                        }
                        for (PowerSaveItemInfo deskInfo : mAppsList) {
                            deleteItemFromAllAppListByIntent(deskInfo.intent);
                        }
                        break;
                    // Only packages known to RightTopMarkUpdaterManager are reset and then
                    // re-resolved.
                    case OP_DATA_CLEARED:
                        for (int i = 0; i < N; i++) {
                            if (RightTopMarkUpdaterManager.isPackageExistInHashMap(packages[i])) {
                                RightTopMarkUpdaterManager.resetCustomizeAppData(app, packages[i]);
                                updatePackage(app, packages[i], mIsClone);
                            }
                        }
                        break;
                    case OP_REMOVE_FROM_SQL:
                        handleUpdateOperRemoveFromSql(app, infos);
                        break;
                    case OP_ADD_OUTSIDE_SQL:
                        handleUpdateOperAddSql(app, infos, false);
                        break;
                    case OP_REMOVE_FROM_OUTSIDE_SQL:
                        handleUpdateOperRemoveFromOutsideSql(app, infos);
                        break;
                    default:
                        break;
                }
            }
            callCallback(N, packages, mIsClone);
        }

        /**
         * With no UI, only OP_REMOVE does more work: it deletes the packages' inside-table rows.
         * Otherwise a reload is posted through DeferredHandler; the list fields are read when the
         * posted code runs, not when it is posted.
         */
        private void callCallback(int N, String[] packages, boolean isClone) {
            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
            if (callbacks == null) {
                Logger.warn("PowerSaveLauncherModel PackageUpdatedTask.run: "
                        + "Nobody to tell about the new app. Launcher is probably loading.");
                if (mOp == OP_REMOVE) {
                    Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: "
                            + "OP_REMOVE callback is null, delete simpleUI database record");
                    for (int i = 0; i < N; i++) {
                        deleteItemInPowersaveTableByPackageName(packages[i], isClone);
                    }
                }
                return;
            }

            if (mAppsList != null) {
                Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: reforce load the appList");
                final Callbacks cb = callbacks;
                mHandler.post(() -> {
                    if (cb != null) {
                        if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                            cb.reforceLoadAppList(mAppsList, mOutsideAppsList);
                        } else {
                            cb.reforceLoadAppList(mAppsList);
                        }
                    }
                });
            }
        }

        /**
         * For each item: add it to the list and table, then for the inside table take it out of
         * the all-apps list and rebuild recommendations, so an app is never shown both on the desk
         * and in the add list.
         */
        private void handleUpdateOperAddSql(Context context, List<PowerSaveItemInfo> infos, boolean isInsideTable) {
            Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: OP_ADD_SQL or OP_AVAILABLE");
            int size = infos == null ? 0 : infos.size();
            for (int i = 0; i < size; i++) {
                // delete the first, then add to database
                addComponentNameToDbAndAppList(context, infos.get(i), isInsideTable);
                Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: infos Component() is "
                        + infos.get(i).getComponent()
                        + " intent component:" + infos.get(i).getIntent().getComponent());
                if (isInsideTable) {
                    deleteItemFromAllAppListByIntent(infos.get(i).intent);
                    updateRecommendationsApps(mPowerSaveDeskApps);
                }
            }
        }

        /**
         * For each package: remove it from the desk list, its inside-table rows and the all-apps
         * list, in that order.
         */
        private void handleUpdateOperRemove(int N, String[] packages, boolean isClone) {
            Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: OP_REMOVE");
            for (int i = 0; i < N; i++) {
                delItemFromAppList(packages[i], isClone);
                deleteItemInPowersaveTableByPackageName(packages[i], isClone);
                deleteItemFromAllAppList(packages[i]);
            }
        }

        /**
         * For each item: remove it from the desk list and inside table, return it to the all-apps
         * list, rebuild recommendations and rewrite the safe list.
         */
        private void handleUpdateOperRemoveFromSql(Context context, List<PowerSaveItemInfo> infos) {
            Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run: OP_REMOVE_FROM_SQL");
            int size = infos == null ? 0 : infos.size();
            for (int i = 0; i < size; i++) {
                delItemFromAppListByItemInfo(infos.get(i));
                deleteItemInPowersaveTableByIntent(infos.get(i).intent, true);
                addComponentNameToAllList(context, infos.get(i));
                updateRecommendationsApps(mPowerSaveDeskApps);
                notifySafelistToSettingsProvider(context);
            }
        }

        /**
         * Outside removals touch only the outside list and table; the all-apps list is left as is.
         */
        private void handleUpdateOperRemoveFromOutsideSql(Context context, List<PowerSaveItemInfo> infos) {
            Logger.info("PowerSaveLauncherModel PackageUpdatedTask.run:OUTSIDE OP_REMOVE_FROM_SQL");
            int size = infos == null ? 0 : infos.size();
            for (int i = 0; i < size; i++) {
                delItemFromOutsideAppListByItemInfo(infos.get(i));
                deleteItemInPowersaveTableByIntent(infos.get(i).intent, false);
            }
        }
    }

    /**
     * Creating a task replaces the model's label cache at once, even before the task runs.
     */
    public class LoaderTask implements Runnable {
        private Context mContext;
        private boolean mIsLaunching;
        private boolean mIsStopped;

        public LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
            mLabelCache = new HashMap<Object, CharSequence>(8);
        }

        public boolean isLaunching() {
            return mIsLaunching;
        }

        /**
         * checkPowersaveTable runs before each query so the table is prepared before it is read.
         * The lists and desk map are cleared first because handleOneAppFromDb repopulates the map
         * while reading.
         */
        private void loadWorkspace() {
            if (mApp.getLauncherProvider() != null && mApp.getLauncherProvider().getDatabaseHelper() != null) {
                mApp.getLauncherProvider().getDatabaseHelper().checkPowersaveTable("powersave", true);
            }
            mAppsList.clear();
            mPowerSaveDeskApps.clear();
            mAppsList = getAppListFromDb(mContext, true);
            if (mVerticalInwardFoldDevice) {
                if (mApp.getLauncherProvider() != null && mApp.getLauncherProvider().getDatabaseHelper() != null) {
                    mApp.getLauncherProvider().getDatabaseHelper().checkPowersaveTable("outside_powersave",
                            false);
                }
                mOutsideAppsList.clear();
                mOutsideAppsList = getAppListFromDb(mContext, false);
            }
        }

        /**
         * If the task was stopped during loadWorkspace it returns before binding and
         * mIsWorkspaceLoaded stays false, so the next task reads the tables again.
         */
        private void loadAndBindWorkspace() {
            Logger.info("PowerSaveLauncherModel loadAndBindWorkspace: mIsWorkspaceLoaded is " + mIsWorkspaceLoaded);
            if (!mIsWorkspaceLoaded) {
                loadWorkspace();
                synchronized (this) {
                    if (mIsStopped) {
                        return;
                    }
                }
                mIsWorkspaceLoaded = true;
            }

            bindWorkspace();
        }

        @Override
        public void run() {
            synchronized (mLock) {
                Logger.info("PowerSaveLauncherModel Setting thread priority to " + (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
                Process.setThreadPriority(mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT :
                        Process.THREAD_PRIORITY_BACKGROUND);
            }
            loadAndBindWorkspace();
            synchronized (this) {
                if (mIsStopped) {

                }
            }

            mContext = null;
            synchronized (mLock) {
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        /**
         * Sets the flag under the task's monitor, which the checks in loadAndBindWorkspace and
         * tryGetCallbacks also take; notifyAll wakes anything waiting on the task.
         */
        public void stopLocked() {
            synchronized (this) {
                mIsStopped = true;
                this.notifyAll();
            }
        }

        /**
         * Returns null when the task was stopped, the UI is gone, or a different Callbacks object
         * has been set since the load began, so results are never delivered to a newer launcher.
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
                    Logger.warn("PowerSaveLauncherModel no mCallbacks");
                    return null;
                }

                return callbacks;
            }
        }

        /**
         * Posts the desk bind first, then on the worker rebuilds the all-apps list and the
         * recommendations and calls finishBindingItems directly on the worker thread. Without a
         * live launcher nothing is bound or rebuilt.
         */
        private void bindWorkspace() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Logger.warn("PowerSaveLauncherModel LoaderTask running with no power save launcher");
                return;
            }
            mHandler.post(() -> {
                Callbacks cb = tryGetCallbacks(oldCallbacks);
                if (cb != null) {
                    if (mVerticalInwardFoldDevice) {
                        cb.reforceLoadAppList(mAppsList, mOutsideAppsList);
                    } else {
                        cb.reforceLoadAppList(mAppsList);
                    }
                }
            });
            // Cleared before loadAllApps so its results, filtered against the freshly loaded desk
            // list, replace rather than add to the earlier content.
            synchronized (sAllAppsList) {
                sAllAppsList.clear();
            }
            loadAllApps();
            updateRecommendationsApps(mPowerSaveDeskApps);
            final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
            if (callbacks != null) {
                callbacks.finishBindingItems();
            }
        }
    }
}
