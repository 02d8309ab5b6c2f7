/*
 * Loads the launcher's home layout from its database on a background thread and hands each loaded
 * item to the UI thread for binding. `run` drives the sequence: `loadWorkspaceOptimize` resets the
 * shared models in `init`, then `loadWorkspaceElements` loads screens, the hotseat, the current
 * page, the pages around it, SD-card apps, the remaining apps and widgets, and `finishBinding`
 * closes the pass. Each database row goes through `loadAppInDesktop`, which picks an
 * `ItemLoadPolicy` by item type and gives it this task so it can reach the binding helpers and
 * shared lists. Binding work is posted to `LauncherModel.getHandler()` and checked again on
 * arrival through `tryGetCallbacks`, so a stopped task or a replaced launcher turns queued work
 * into no-ops. The state shared between threads is the `BgDataModel`, the idle-apps list, the
 * `mIsStopped` flag and the callbacks soft reference.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.icons.cache.BaseIconCache;
import com.android.launcher3.icons.cache.IconCacheUpdateHandler;
import com.android.launcher3.util.Executors;
import com.hihonor.android.appwidget.AppWidgetManagerEx;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.CardPreviewViewMgr;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderConstant;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.cloudfolder.CloudFolderRestoreManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderRestoreManager;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.ColumnIndexContainer;
import com.hihonor.android.launcher.model.strategy.ApplicationLoadPolicy;
import com.hihonor.android.launcher.model.strategy.BaseItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.CardFolderItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.CardstyleItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.CloudItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.CombinationShortcutLoadPolicy;
import com.hihonor.android.launcher.model.strategy.ContinutyItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.DeepShortcutLoadPolicy;
import com.hihonor.android.launcher.model.strategy.DownloadItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.DownloadWidgetItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.DrawerShortcutLoadPolicy;
import com.hihonor.android.launcher.model.strategy.FolderItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.ItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.LiveFolderItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.ManualStackLoadPolicy;
import com.hihonor.android.launcher.model.strategy.ShortCardItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.WidgetItemLoadPolicy;
import com.hihonor.android.launcher.model.strategy.restapp.BaseRestAppLoadHandler;
import com.hihonor.android.launcher.model.strategy.restapp.DrawerRestAppLoadHandler;
import com.hihonor.android.launcher.model.strategy.restapp.SimpleRestAppLoadHandler;
import com.hihonor.android.launcher.model.strategy.restapp.UniRestAppLoadHandler;
import com.hihonor.android.launcher.monitor.TimeMonitor;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.unihome.UniHomeLauncher;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ComponentChangeOta;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HonorMappingHelper;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.KidsModeAppUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.io.SqlUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.launcher.cust.MatchCardLayoutManager;
import com.hihonor.launcher.cust.OccupiedLayoutManager;

import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Runnable whose fields are written by the loader thread and read by lambdas running later on the
 * `LauncherModel` handler thread, so many checks are repeated inside the posted code rather than
 * trusted from the time of posting.
 */
public class LoaderTask implements Runnable {
    /**
     * Used only as the initial capacity of this task's lists and maps; it does not limit how many
     * entries they can hold.
     */
    private static final int DEFAULT_LIST_SIZE = 8;

    public final DeepShortcutManager mDeepShortcutManager;

    public LauncherModel mModel;

    public Context mContext;

    public final AllIdleAppsList mAllIdleAppsList;

    public final IconCache mIconCache;

    public final ILauncherPolicy mLoadInterface;

    public IconCacheUpdateHandler mIconCacheUpdateHandler;

    /**
     * The constructor replaces a null argument with an empty `SoftReference`, so `get()` can be
     * called without a null check on the reference. `get()` may still return null once the
     * launcher is gone, and every posted task compares it with the callbacks captured at posting
     * time.
     */
    public final SoftReference<LauncherModel.Callbacks> mCallbacks;

    /**
     * Filled by `addRestAppInfo` while the rest-app handler runs, cleared at the start of
     * `loadRestApps`, and written to the database and cleared again by
     * `saveRestAppShortcutInfoToDb` after `waitForIdle`.
     */
    public List<ShortcutInfo> mRestAppShortcutInfos = new ArrayList<>(DEFAULT_LIST_SIZE);

    public final HwCustLauncher mCustLauncher;

    public final LauncherApplication mApp;

    public final UserManagerCompat mUserManager;

    public final LauncherAppsCompat mLauncherApps;

    /**
     * Highest screen index reported by a successful load policy in `loadAppInDesktop`, raised one
     * item at a time. `clearAllCollection` resets it to 0 before each load.
     */
    public int mBeginScreen = 0;

    /**
     * If loading is done and continued, it is true,otherwise it is false.
     */
    public boolean mHasLoadWorkspace = false;

    /**
     * Indicates whether the current user has been unlocked
     */
    public boolean mIsUserUnlock = false;

    /**
     * Indicates whether launcher is started
     */
    public boolean mIsLaunching;

    /**
     * Time at which loading started
     */
    public long mStartLoadTime;

    /**
     * Time spent on loading
     */
    public long mFinishLoadTime;

    /**
     * Indicates whether this loader task has been stopped
     */
    public boolean mIsStopped;

    /**
     * Indicates whether the launcher interface is loaded and bound
     */
    public boolean mIsLoadingAndBindingWorkspace;

    /**
     * Indicates whether the binding has been loaded
     */
    public boolean mIsLoadAndBindFinished;

    public final BgDataModel mBgDataModel;

    /**
     * Guards the thread-priority changes in `run`, the callbacks check in `tryGetCallbacks` and
     * the removal of this task from the model. `waitForIdle`, `stopLocked` and the
     * `mHasLoadWorkspace` flag use the monitor of `this` instead.
     */
    public final Object mLock = new Object();

    /**
     * Set in `calculateWorkspaceSize` to `GridPagedWorkspace.getMaxScreen()`; the occupied grid
     * gets one more slot than this in its first dimension.
     */
    public int mOccupiedScreenCount = 0;

    /**
     * Used as a set of per-user package keys built by
     * `PackageManagerHelper.getPackageNameForUser`. The first time a key is seen in
     * `checkDelPkgForUser` it lands here; later sightings go to `mCheckDelPkgForUser`.
     */
    public final Map<String, String> mCheckPkgMultiAppsForUser = new HashMap<>(DEFAULT_LIST_SIZE);

    /**
     * Keys seen at least twice during this load, each stored once. `checkMultiApps` reads them,
     * and `getApps` splits each key at its first '@' into a package name and a user serial number.
     */
    public List<String> mCheckDelPkgForUser = new ArrayList<>(DEFAULT_LIST_SIZE);

    public LoaderTask(@NonNull LauncherModel model, @NonNull Context context,
            boolean isLaunching, @NonNull BgDataModel dataModel,
            SoftReference<LauncherModel.Callbacks> callbacks) {
        mModel = model;
        mBgDataModel = dataModel;
        mApp = LauncherApplication.getActiveInstance();
        mIconCache = mApp.getIconCache();
        mContext = context;
        mIsLaunching = isLaunching;
        mAllIdleAppsList = mModel.getAllIdleAppsList();
        // A null callbacks argument becomes an empty reference, so `mCallbacks.get()` later
        // returns null instead of throwing.
        mCallbacks = callbacks == null ? new SoftReference<>(null) : callbacks;
        // The policy's `getLauncherType()` selects many branches below: folder restore, COTA
        // checks, screen-table updates and database table checks.
        mLoadInterface = ModelWriter.getLauncherPolicy();
        mUserManager = UserManagerCompat.getInstance(mContext);
        mLauncherApps = LauncherAppsCompat.getInstance(mContext);
        mDeepShortcutManager = DeepShortcutManager.getInstance(mContext);
        mCustLauncher = HwCustManager.getInstance()
                .getHwCustObj(HwCustLauncher.class, mContext.getApplicationContext());
        // Taken once here; `clearAllCollection` and `addNoCachedApp` read the icon cache through
        // this handler.
        mIconCacheUpdateHandler = mIconCache.getUpdateHandler();
    }

    /**
     * Is Launching
     *
     * @return Is Launching
     */
    public boolean isLaunching() {
        return mIsLaunching;
    }

    /**
     * Is Loading and binding workspace
     *
     * @return Is Loading and binding workspace
     */
    public boolean isLoadingWorkspace() {
        return mIsLoadingAndBindingWorkspace;
    }

    /**
     * Waits until the main thread is idle, that is, until the previously posted
     * binding work has been processed.
     */
    public final void waitForIdle() {
        // Synchronizes on `this`, the same monitor used by the idle runnable and `stopLocked`, so
        // either of them can wake the `wait()` below.
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            // Mark the binding step as finished once the main thread becomes idle
            LauncherModel.getHandler().postIdle(new Runnable() {
                @Override
                public void run() {
                    synchronized (LoaderTask.this) {
                        mIsLoadAndBindFinished = true;
                        Logger.info("LoaderTask done with previous binding step");
                        LoaderTask.this.notifyAll();
                    }
                }
            });

            // Wait until notified that the previous binding step has completed
            while (!mIsStopped && !mIsLoadAndBindFinished) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Logger.info("LoaderTask waitForIdle interruptedException");
                }
            }
            Logger.info("LoaderTask waited " + (SystemClock.uptimeMillis() - now)
                    + "ms for previous step to finish binding");
        }
    }

    /**
     * start load workspace app
     */
    @Override
    public void run() {
        // send start load plugin msg
        PluginManager.getLifeCycles().ifPresent(cycleList -> {
            for (Optional<IPlugin.ILifeCycle> cycleHolder : cycleList) {
                cycleHolder.ifPresent(IPlugin.ILifeCycle::onStartLoading);
            }
        });
        TranslateLauncherDatabases.checkIsDefaultLauncher(mContext);
        TranslateLauncherDatabases.killProcessIfNeeded(mContext);

        // 1. Check whether the current user is unlocked
        mIsUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(mContext);
        Logger.info("LoaderTask LoaderTask run begin mUserUnlock: " + mIsUserUnlock);
        mStartLoadTime = System.currentTimeMillis();
        LauncherModel.setLoadWidgetOnResume(!mIsUserUnlock);

        // A launching load runs at default priority so the first frame fills quickly; a reload
        // runs at background priority.
        synchronized (mLock) {
            // Use the default priority while launching, otherwise run in the background
            Logger.info("LoaderTask Setting thread priority to "
                    + (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
            android.os.Process.setThreadPriority(
                    mIsLaunching ? android.os.Process.THREAD_PRIORITY_DEFAULT
                            : android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
        // 2. Start loading workspace app
        loadWorkspaceOptimize();
        // Only a task that has not been stopped lowers its priority, waits for the UI and runs the
        // save and restore steps. The folder check, the icon comparison, the deep-shortcut load
        // and the cleanup below run in either case.
        if (!mIsStopped) {
            synchronized (mLock) {
                // Whew! Hard work done. Slow us down, and wait until the UI thread has
                // Settled down.
                if (mIsLaunching) {
                    Logger.info("LoaderTask Setting thread priority to BACKGROUND");
                    android.os.Process.setThreadPriority(
                            android.os.Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
            // 3. Wait until the previous binding step has finished
            waitForIdle();

            // 4. Save the rest app shortcuts to the database
            saveRestAppShortcutInfoToDb();

            // 5. Restore the continuity folder
            restoreContinuityFolder();

            // 6. Rebuild cloud folder
            restoreCloudFolder();

            // 7.Check multi users apps
            checkMultiApps();

            synchronized (mLock) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            }
        }

        // 8. Check empty folders
        mModel.checkEmptyOrSingleItemFolders();

        Logger.info("LoaderTask Comparing loaded icons to database icons");
        // Update the saved icons if necessary
        for (Object si : mBgDataModel.getDbIconCache().keySet()) {
            // The saved-icon map is keyed by ShortcutInfo, with the stored icon bytes as values.
            // The key is cast on that assumption.
            updateSavedIcon(mContext, (ShortcutInfo) si, mBgDataModel.getDbIconCache().get(si));
        }
        // Clear out this reference,
        // otherwise we end up holding it until all of the
        // callback runnables are done.
        mBgDataModel.getDbIconCache().clear();

        // send apps load finished to plugin
        PluginManager.getLifeCycles().ifPresent(cycleList -> {
            for (Optional<IPlugin.ILifeCycle> cycleHolder : cycleList) {
                cycleHolder.ifPresent(IPlugin.ILifeCycle::onAppIconLoaded);
            }
        });

        // 9. Load deep shortcuts
        Logger.info("LoaderTask ", "loading deep shortcuts");
        // Deep shortcuts are queried only for an unlocked user. A locked load skips them here.
        if (mIsUserUnlock) {
            mModel.loadAndBindDeepShortcuts();
        }

        // All done!
        mContext = null;
        synchronized (mLock) {
            // If we are still the last one to be scheduled, remove ourselves.
            if (mModel.getLoaderTask() == this) {
                mModel.setLoaderTask(null);
            }
        }
        Logger.info("LoaderTask LoaderTask run end");
        GestureUtil.sendBroadcastToVisual("launcher_load_finish");
        CardstyleHolders.getCardPreviewViewMgr().removeDirtyWidgets();
    }

    public final void restoreContinuityFolder() {
        // Runs only for launcher type 1, as does `restoreCloudFolder`. The restore manager is
        // built with this task's context and used once.
        if (mLoadInterface.getLauncherType() == 1) {
            ContinuityFolderRestoreManager manager = new ContinuityFolderRestoreManager(mContext);
            manager.restoreContinuityFolder();
        }
    }

    public final void restoreCloudFolder() {
        if (mLoadInterface.getLauncherType() == 1) {
            CloudFolderRestoreManager manager = new CloudFolderRestoreManager(mContext);
            manager.restoreCloudFolder();
        }
    }

    /**
     * Gets whether the home loading is complete
     *
     * @return is mHasLoadWorkspace
     */
    public boolean hasLoadWorkspace() {
        // Read under the same monitor that `loadWorkspaceOptimize` uses to set the flag, so
        // callers on other threads see a consistent value.
        synchronized (this) {
            return mHasLoadWorkspace;
        }
    }

    @SuppressLint("PreferForInArrayList")
    public final void checkMultiApps() {
        if (RoPropConstant.IS_FACTORY_MODE) {
            Logger.info("LoaderTask  factory version needs not check this.");
            return;
        }

        // Built on the loader thread and handed to the posted lambda; this method does not touch
        // it after posting.
        List<ShortcutInfo> removeApps = new ArrayList<>(DEFAULT_LIST_SIZE);

        // If the thread is stopped, no processing will be performed
        if (mIsStopped) {
            return;
        }

        // Collect the duplicate apps that are not launcher activities
        for (String checkClasses : mCheckDelPkgForUser) {
            List<ShortcutInfo> oldApps = getApps(checkClasses);
            for (ShortcutInfo shortcutInfo : oldApps) {
                // Entries without a component are skipped, because `isLauncherClz` reads the
                // package and class from the component.
                if (shortcutInfo.componentName == null) {
                    continue;
                }
                if (!isLauncherClz(mApp, shortcutInfo)) {
                    removeApps.add(shortcutInfo);
                }
            }
        }
        // Current callbacks
        LauncherModel.Callbacks current = null;
        if (mCallbacks != null) {
            current = mCallbacks.get();
        }
        // A stop raised during the scan means nothing is posted, and the idle list is left as
        // loaded.
        if (mIsStopped) {
            return;
        }
        // effectively final copy for the lambda
        LauncherModel.Callbacks finalCurrent = current;
        LauncherModel.getHandler().post(() -> {
            // Skips the removal if the launcher is gone or is no longer the one captured above, so
            // a newer launcher's list is not changed by this task.
            if (mCallbacks == null
                    || mCallbacks.get() == null
                    || finalCurrent != mCallbacks.get()) {
                return;
            }
            if (removeApps.size() != 0) {
                // Delete the idle application that needs to be deleted
                removeAppFrommAllIdle(removeApps);
                finalCurrent.bindAppsRemoved(removeApps, false);
            }
        });
    }

    /**
     * Notifies the app clone OTA helper that loading is no longer locked
     */
    public final void notifyOtaForClone() {
        // Synchronizes on the helper singleton, so the `notifyAll` wakes threads waiting on its
        // monitor after the loading lock flag is cleared.
        OTAHelperForAppClone otaHelperForAppClone =
                OTAHelperForAppClone.getInstance(mContext);
        synchronized (otaHelperForAppClone) {
            otaHelperForAppClone.setLoadingLocked(false);
            otaHelperForAppClone.notifyAll();
        }
        Logger.info("LoaderTask ", "notifyOTAForClone()");
    }

    /**
     * Checks whether the class of the shortcut is a launcher activity of its package
     *
     * @param context context
     * @param shortcutInfo shortcutInfo
     * @return true or false
     */
    public final boolean isLauncherClz(Context context, ShortcutInfo shortcutInfo) {
        // The caller must pass a shortcut with a non-null component. The result is true only when
        // the shortcut's class name matches one of the launcher activities listed for its own
        // package and user. An empty activity list gives false.
        String packageName = shortcutInfo.componentName.getPackageName();
        String myClassName = shortcutInfo.componentName.getClassName();
        UserHandleCompat user = shortcutInfo.mUser;
        if (packageName == null || myClassName == null) {
            return false;
        }
        List<LauncherActivityInfoCompat> scientistInfoList =
                LauncherAppsCompat.getInstance(context)
                        .getActivityList(packageName, user);
        for (LauncherActivityInfoCompat activityInfo : scientistInfoList) {
            // Iterate through each item and determine if current classname is in list
            if (myClassName.equals(activityInfo.getComponentName().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delete the idle application that needs to be deleted
     *
     * @param removeApps removeApps
     */
    public final void removeAppFrommAllIdle(List<ShortcutInfo> removeApps) {
        // Each entry is removed through `List.remove(Object)`, which deletes only the first equal
        // element. A null list or a missing idle list leaves everything unchanged.
        if (removeApps == null || mAllIdleAppsList.data == null) {
            return;
        }
        int length = removeApps.size();
        for (int i = 0; i < length; i++) {
            mAllIdleAppsList.data.remove(removeApps.get(i));
        }
    }

    /**
     * obtain the apps that need to be deleted
     *
     * @param checkClasses checkClasses
     * @return the apps that need to be deleted
     */
    public final List<ShortcutInfo> getApps(String checkClasses) {
        // Find the idle apps of the given package and user
        List<ShortcutInfo> allIdleApps = mAllIdleAppsList.data;
        List<ShortcutInfo> oldApps = new ArrayList<>(DEFAULT_LIST_SIZE);
        if (allIdleApps == null) {
            return oldApps;
        }
        int index = checkClasses.indexOf("@");
        if (index == -1) {
            return oldApps;
        }
        String packageName = checkClasses.substring(0, index);
        long serialNum = DataProcessUtil.string2Long(checkClasses.substring(index + 1));
        // If no user has this serial number, `user` can be null, and the `equals` test below then
        // matches nothing.
        UserHandleCompat user = mUserManager.getUserForSerialNumber(serialNum);
        for (ShortcutInfo shortcutInfo : allIdleApps) {
            if (shortcutInfo.componentName.getPackageName().equals(packageName)
                    && shortcutInfo.mUser.equals(user)) {
                oldApps.add(shortcutInfo);
            }
        }
        return oldApps;
    }

    /**
     * Check whether the current user has the same application
     *
     * @param shortcutInfo shortcutInfo
     */
    public void checkDelPkgForUser(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return;
        }
        long serialNum = UserInfoCache.getInstance().getUserSerialNumber(mUserManager,
                shortcutInfo.mUser);
        String pkgUser = PackageManagerHelper.getPackageNameForUser(
                shortcutInfo.componentName.getPackageName(), serialNum);
        // the existence of the package indicates that it is a duplicate package
        if (mCheckPkgMultiAppsForUser.containsKey(pkgUser)) {
            if (!mCheckDelPkgForUser.contains(pkgUser)) {
                mCheckDelPkgForUser.add(pkgUser);
            }
        } else {
            // add to mCheckPkgMultiAppsForUser,
            // indicating that there are no duplicate packages
            mCheckPkgMultiAppsForUser.put(pkgUser, pkgUser);
        }
    }

    /**
     * get mIsStopped
     *
     * @return mIsStopped
     */
    public boolean isStopped() {
        return mIsStopped;
    }

    /**
     * Stop work executed in the background thread
     */
    public void stopLocked() {
        // Sets the stop flag under the monitor of `this` and wakes `waitForIdle`. The loading
        // loops check `mIsStopped` between rows and screens, so they end at their next check
        // rather than at once.
        synchronized (this) {
            mIsStopped = true;
            notifyAll();
        }
    }

    /**
     * Writes each rest app collected during `loadRestApps` to the database, hands it to the
     * kids-mode check and then clears the list, so a second call writes nothing.
     */
    public final void saveRestAppShortcutInfoToDb() {
        if (mRestAppShortcutInfos == null || mRestAppShortcutInfos.size() == 0) {
            return;
        }

        for (ShortcutInfo appInfo : mRestAppShortcutInfos) {
            ModelWriter.addItemToDatabase(mContext, appInfo, false);
            handleKidsAppInRestApp(appInfo);
        }
        mRestAppShortcutInfos.clear();
    }

    /**
     * Gets the current callbacks if they are still the given ones
     *
     * @param oldCallbacks the expected callbacks
     * @return the current callbacks, or null
     */
    public LauncherModel.Callbacks tryGetCallbacks(LauncherModel.Callbacks oldCallbacks) {
        // Returns non-null only when the task is not stopped and the reference still holds exactly
        // the expected callbacks object. The identity check comes first, so a null expected value
        // combined with a cleared reference passes it and is then rejected by the null check.
        // Every posted lambda calls this on arrival, which turns stale work into a no-op.
        synchronized (mLock) {
            if (mIsStopped) {
                Logger.warn("LoaderTask tryGetCallbacks isStopped");
                return null;
            }
            if (mCallbacks == null) {
                Logger.warn("LoaderTask mCallbacks is null");
                return null;
            }
            final LauncherModel.Callbacks callbacks = mCallbacks.get();
            if (callbacks != oldCallbacks) {
                Logger.warn("LoaderTask mCallbacks is not oldCallbacks");
                return null;
            }
            if (callbacks == null) {
                Logger.warn("LoaderTask no mCallbacks");
                return null;
            }
            return callbacks;
        }
    }

    /**
     * Computes the highest desktop screen id for the favorites-based screen list. A screen count
     * saved in preferences is read once as count minus one and then removed. The database is asked
     * for `Max(screen)` of rows in container -100. Example: a saved count of 5 gives 4, the
     * database gives 2, and the larger value, 4, goes through `getSmallerValue` with
     * `GridPagedWorkspace.getMaxScreen() - 1` and `0L`.
     */
    public final long getMaxScreenId(Context context) {
        final SharedPreferences sp =
                context.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        long maxScreenId = 0;
        long maxScreenInSp = 0;

        if (sp.contains(mLoadInterface.getDeskTopScreensKey())) {
            // The screen count saved in the settings is used once and then removed
            Logger.info("LoaderTask loadWorkspaceScreens loadScreen from sharedPrefences");
            maxScreenInSp = sp.getInt(mLoadInterface.getDeskTopScreensKey(), 4) - 1;
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(mLoadInterface.getDeskTopScreensKey());
            // `commit()` writes synchronously, so the key is gone before the database query runs,
            // and a later load does not read the same saved count again.
            editor.commit();
            Logger.info("LoaderTask loadWorkspaceScreens isLoadScreenFromFavorites"
                    + " maxScreenIdInSettings = " + maxScreenInSp);
        }

        Cursor cursor = context.getContentResolver().query(ModelWriter.getContentUri(),
                new String[] {"Max(screen)"}, SqlUtil.getContainerQueryString(),
                new String[] {"-100"},
                null);
        try (cursor) {
            if (cursor != null) {
                // An aggregate query returns one row. When no rows match, MAX yields SQL NULL, and
                // Android's `getInt` returns 0 for it, so the id stays 0.
                cursor.moveToNext();
                maxScreenId = cursor.getInt(0);
            }
        }
        Logger.info("LoaderTask loadWorkspaceScreens isLoadScreenFromFavorites"
                + " maxScreenId = " + maxScreenId);
        return DataProcessUtil
                .getSmallerValue(DataProcessUtil.getMaxValue(maxScreenInSp, maxScreenId),
                        GridPagedWorkspace.getMaxScreen() - 1, 0L);
    }

    /**
     * Appends screen ids to `LauncherModel.getBgScreenOrder()` without clearing it first; callers
     * that reload clear the list before calling. The provider decides whether ids come from the
     * favorites table or from the workspace screens table.
     */
    public final void loadWorkspaceScreens(Context context) {
        // first get the number of screen from database.
        boolean isLoadScreenFromFavorites = false;
        LauncherProvider launcherProvider = LauncherApplication
                .getActiveInstance().getLauncherProvider();
        if (launcherProvider == null) {
            Logger.info("LoaderTask launcherProvider == null");
        } else {
            isLoadScreenFromFavorites = launcherProvider
                    .isLoadScreenFromFavoriateTable(mLoadInterface.getLauncherType());
        }

        // Favorites path: the ids are simply 0 through the maximum in order. Example: maximum 3
        // gives [0, 1, 2, 3]. The provider's max id and the workspace screen table are then
        // updated to match this order.
        if (isLoadScreenFromFavorites) {
            long maxScreenId = getMaxScreenId(context);
            long i = 0;

            while (i <= maxScreenId) {
                LauncherModel.getBgScreenOrder().add(i);
                i++;
            }
            LauncherApplication.getActiveInstance()
                    .getLauncherProvider().updateMaxScreenId(maxScreenId);
            // Update the screen id for the workspace table
            ModelWriter.updateWorkspaceScreenOrder(context, mLoadInterface.getLauncherType());
        } else {
            if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
                GridPagedWorkspace
                        .setRightSecondScreenId(RightSecondCardSharedPreferencesUtils.getRightSecondScreenId());
            }
            Logger.info("LoaderTask loadWorkspaceScreens loadScreen from WorkspaceScreensDb");
            // Screens-table path: the right second screen id is set first when supported, then the
            // ids are appended in the iteration order of the map that `loadWorkspaceScreensDb`
            // returns.
            Map<Integer, Long> orderMap =
                    ModelWriter.loadWorkspaceScreensDb(context, mLoadInterface.getLauncherType());
            // Get the id of all currently obtained screens from the order mapping,
            // and put it into mBgScreenOrder
            for (Map.Entry<Integer, Long> entry : orderMap.entrySet()) {
                LauncherModel.getBgScreenOrder().add(entry.getValue());
            }
        }
        // -1 means no screen id was stored. On a foldable device in main display mode, the stored
        // screen is dropped from the order, the screen table is rewritten and the id is cleared.
        // On other devices only the stored id is cleared.
        long id = TwoColumnLayoutUtils.getLastScreenFillColumnId();
        Logger.info("LoaderTask ", "loadWorkspaceScreens lastScreenFillColumnId = " + id
                + " FoldDeviceManager.isMainDisplayMode() = "
                + FoldDeviceManager.isMainDisplayMode() + " LauncherModel.getBgScreenOrder() = "
                + LauncherModel.getBgScreenOrder());
        if (FoldDeviceManager.isFoldable()) {
            if (FoldDeviceManager.isMainDisplayMode() && id != -1) {
                LauncherModel.getBgScreenOrder().remove(id);
                ModelWriter.updateWorkspaceScreenOrder(context, mLoadInterface.getLauncherType());
                TwoColumnLayoutUtils.removeLastScreenFillColumnId();
            }
        } else {
            if (id != -1) {
                TwoColumnLayoutUtils.removeLastScreenFillColumnId();
            }
        }
    }

    /**
     * Reloads the workspace screens if cota added new apps to the launcher
     */
    public final void executeCotaIfNeed() {
        if (mApp == null || mApp.getLauncherProvider() == null || mApp.getLauncherProvider()
                .getDatabaseHelper() == null) {
            return;
        }
        if (LauncherProvider.IS_REGIONPHONE_FEATURE_ENABLED) {
            // Only update the cota flag on region phones
            mApp.getLauncherProvider().getDatabaseHelper().updataCotaFlag();
        } else {
            if (mApp.getLauncherProvider().getDatabaseHelper()
                    .checkNewAppToLauncher(1)) {
                // `loadWorkspaceScreens` appends, so the list is cleared first to avoid duplicate
                // screen ids.
                LauncherModel.getBgScreenOrder().clear();
                this.loadWorkspaceScreens(mContext);
                Logger.info("LoaderTask ", "executeCotaIfNeed");
            }
        }
    }

    /**
     * Posts two separate runnables so `startBinding` runs before `bindScreens` on the main thread.
     * The lambda captures the screen list by reference here, so ids appended before it runs are
     * included.
     */
    public final void bindWorkspaceScreens(final LauncherModel.Callbacks callbacks,
            final List<Long> orderedScreens) {
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current != null) {
                current.startBinding();
            }
        });
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current != null) {
                current.bindScreens(orderedScreens);
            }
        });
    }

    /**
     * Load workspace
     */
    @SuppressLint({ "PreferForInArrayList", "AvoidMax/Min" })
    public final void loadWorkspaceOptimize() {
        // Set before the stop check. On the normal path it is cleared again inside the runnable
        // that `finishBinding` posts.
        mIsLoadingAndBindingWorkspace = true;

        // The stop check and the reset of `mHasLoadWorkspace` share the monitor used by
        // `hasLoadWorkspace` and `stopLocked`.
        synchronized (this) {
            mHasLoadWorkspace = false;
            // This operation may have multiple threads competing, carry out a check,
            // the request has been terminated,
            // then do not need to continue to load on the desktop.
            if (mIsStopped) {
                return;
            }
        }
        // `init` checks tables and clears the shared collections, so it must come before any query
        // below.
        init();
        final ContentResolver contentResolver = mContext.getContentResolver();
        LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.warn("LoaderTask LoaderTask running with no launcher");
            return;
        }

        // 2.1 hide the drag layer while loading if needed
        hideDragLayer();

        // 2.2 load the list of installed packages for customization
        if (mCustLauncher != null) {
            mCustLauncher.loadListOfInstalledPackages();
        }

        // 2.3 update the "mTitle" and "intent" that saved in database
        HonorMappingHelper.changeCompInDatabase(contentResolver);
        if (UpdateWidgetUtils.isSupportUpdateWidget()) {
            UpdateWidgetUtils widgetUtils = UpdateWidgetUtils.getInstance();
            widgetUtils.updateWidgetWeatherIfNeeded();
        }

        // 2.4 load workspace elements
        TraceController.traceBegin("loadWorkspaceElements");
        loadWorkspaceElements(mContext, contentResolver, callbacks);
        TraceController.traceEnd();

        // `mHasLoadWorkspace` becomes true only if no stop arrived while elements were loading; a
        // stopped task also skips the download-cut processing and `finishBinding`.
        synchronized (this) {
            if (mIsStopped) {
                return;
            }
            mHasLoadWorkspace = true;
        }
        processDownloadCut(callbacks);
        // 2.5 make sure the workspace looks right
        finishBinding();
        CotaManager.getsIntance().checkShowForceLoadCotaIfNeed();
        MatchCardLayoutManager.getInstance()
                .checkUpShowPromptDialog(mContext, mLoadInterface.getLauncherType());
    }

    public final void loadWorkspaceElements(Context context, ContentResolver contentResolver,
            LauncherModel.Callbacks callbacks) {
        // Raises the loader thread to priority -20 for the element load and restores the saved
        // priority at the end. The order of the steps puts the hotseat and the current page first,
        // so the visible part of the home screen binds before the other pages, the SD apps, the
        // rest apps and the widgets.
        int olderPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        android.os.Process.setThreadPriority(-20);
        IconCache.getInstace().setMainScreenAppLoadStart();
        ModelWriter.refreshDefaultFolderNameIndexs(context);

        // 10. load the workspace screens
        loadWorkspaceScreen();
        // The COTA check may clear and rebuild the screen list, so it runs after the screens are
        // loaded and before the current page is chosen from that list.
        if (mLoadInterface != null && mLoadInterface.getLauncherType() == 1) {
            executeCotaIfNeed();
        }

        // 10. set current showed launcher page
        int currentScreen = getDefaultAndCurrentPage(callbacks);

        // 20. update the workspace, hotseat and screen size
        ItemInfo[][][] occupied = calculateWorkspaceSize(contentResolver);

        // 30. update the bind of workspace screens
        TraceController.traceBegin("bindWorkspaceScreens");
        bindWorkspaceScreens(callbacks, LauncherModel.getBgScreenOrder());
        TraceController.traceEnd();

        // 35. load left and right widget card
        TraceController.traceBegin("loadSwipeCardItemInfo");
        loadSwipeCardItemInfo(context, contentResolver);
        TraceController.traceEnd();

        // 40. load & bind app and widget in hotseat
        TraceController.traceBegin("loadDockItemInfo");
        loadDockItemInfo(context, contentResolver, occupied);
        TraceController.traceEnd();

        // 50. now load the current screen
        TraceController.traceBegin("loadMainScreen");
        loadMainScreen(context, contentResolver, occupied, currentScreen, callbacks);
        TraceController.traceEnd();

        IconCache.getInstace().setMainScreenAppLoadEnd();

        // 6.0 .now show the drag layer,...
        TraceController.traceBegin("showDraglayer");
        Launcher launcher = Launcher.getLauncher();
        // The drag layer stays hidden while an `HnLauncher` is hiding for a pending rotation; any
        // other launcher, including a null one, has it shown.
        if (mModel != null && (!(launcher instanceof HnLauncher)
                || !((HnLauncher) launcher).isLauncherHidingInPendingRotate())) {
            mModel.showDraglayer();
        }
        TraceController.traceEnd();
        TraceController.traceBegin("setIsStartUpGuideToLauncher");
        TranslateLauncherDatabases.setIsStartUpGuideToLauncher(false);
        TraceController.traceEnd();
        // 60. now load the left -> right(left->current screen--right)
        TraceController.traceBegin("loadLeftAndRightScreen");
        // Runs after the drag layer is shown, so the current page is visible while the neighboring
        // pages are still loading.
        loadLeftAndRightScreen(context, contentResolver, occupied, currentScreen);
        TraceController.traceEnd();
        // 70. Handle pinned shortcuts
        TraceController.traceBegin("processShortcutIfNeeded");
        processShortcutIfNeeded();
        TraceController.traceEnd();
        // 80. bind sd apps
        TraceController.traceBegin("loadSdApps");
        loadSdApps();
        TraceController.traceEnd();
        // 90. bind rest apps
        TraceController.traceBegin("loadRestApps");
        // Rest apps load after every stored item, so the handler works with the occupied grid as
        // filled by all of them.
        loadRestApps(occupied);
        TraceController.traceEnd();
        // 100. load and bind app finished
        TraceController.traceBegin("onAppsLoaded");
        PluginManager.getLifeCycles().ifPresent(cycleList -> {
            for (Optional<IPlugin.ILifeCycle> cycleHolder : cycleList) {
                cycleHolder.ifPresent(IPlugin.ILifeCycle::onAppsLoaded);
            }
        });
        TraceController.traceEnd();
        // 110. Notify ota that the lock ota operation can be performed
        TraceController.traceBegin("notifyOtaForClone");
        notifyOtaForClone();
        TraceController.traceEnd();
        // 120. load appWidget
        TraceController.traceBegin("loadWidgetsOfCustomize");
        loadWidgetsOfCustomize(contentResolver, callbacks, context, occupied);
        TraceController.traceEnd();
        // 130. load RightSecond Screen
        TraceController.traceBegin("loadRightSecondScreen");
        bindRightSecondScreen();
        TraceController.traceEnd();

        WallpaperUtil.forgetLoadedWallpaper();
        android.os.Process.setThreadPriority(olderPriority);
    }

    /**
     * Loads the swipe-card items from container -10106 with no occupied grid, and only when the
     * swipe-card feature is present.
     */
    public final void loadSwipeCardItemInfo(Context context,
            ContentResolver contentResolver) {
        Features.getInstance();
        if (Features.isSupportSwipeCard()) {
            CardstyleHolders.getSystemWidgetCardMgr().initData();
            this.loadHotseatAndDesktop(context, contentResolver, null,
                    SqlUtil.getContainerQueryString(),
                    new String[] {"-10106"});
        }
    }

    /**
     * Skips hiding when the launcher was not reached from the startup guide and is already the
     * default launcher. Otherwise the posted work makes the drag layer fully transparent, and also
     * invisible when a database was created without unlock while widget loading is deferred to
     * resume.
     */
    public final void hideDragLayer() {
        if (!TranslateLauncherDatabases.getIsStartUpGuideToLauncher()
                && TranslateLauncherDatabases.getIsDefaultLauncher()) {
            Logger.info("LoaderTask  hide not need!");
            return;
        }
        Launcher launcher = mModel.getLauncher();
        if (launcher == null) {
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }

        // The view changes run on the main thread; the null checks on the launcher and the drag
        // layer happen before posting.
        LauncherModel.getHandler().post(() -> {
            Settings settings = mApp.getSettings();
            if (settings != null && settings.getCreateNewDbWithOutUnlock()
                    && LauncherModel.getLoadWidgetOnResume()) {
                Logger.info("LoaderTask ", "hideDragLayer,set DragLayer INVISIBLE!");
                mModel.setDragLayerVisibility(View.INVISIBLE);
            }
            // make the drag layer transparent until loading is done
            dragLayer.setAlpha(0.f);
            Logger.info("LoaderTask ", "hideDragLayer!");
        });
    }

    /**
     * Prepares a load: COTA, download, shortcut and ECOTA state are set up, the database tables
     * are checked, live-folder rows are updated when the cloud folder configuration changed, and
     * then the shared collections and per-user data are rebuilt. The tables are checked before
     * anything queries them.
     */
    public final void init() {
        CotaManager.getsIntance().clearLauncherLayoutDataIfNeed(mContext,
                mLoadInterface.getLauncherType());
        DownloadCutManager.getInstance().initDownloadTaskInfo();
        LauncherShortcutManager.getInst().checkAndInitShortcutTable(mContext);
        EcotaManager.getInstance().init(mContext, mLoadInterface.getLauncherType());
        // Step 1: Check if we have all tables
        mApp.getLauncherProvider()
                .getDatabaseHelper().checkNormalFavoritesTable(mLoadInterface.getLauncherType());
        mApp.getLauncherProvider()
                .getDatabaseHelper().checkWorkspaceScreenTable(mLoadInterface.getLauncherType());
        mApp.getLauncherProvider()
                .getDatabaseHelper().checkAbilityServiceTable(mLoadInterface.getLauncherType());
        mApp.getLauncherProvider()
                .getDatabaseHelper().checkAbilityCardTable(mLoadInterface.getLauncherType());
        mApp.getLauncherProvider().getDatabaseHelper()
                .checkAbilityAppInfoTable(mLoadInterface.getLauncherType());

        TrustSpaceAppManager.getInstance().initTrustSpaceManager(mApp);
        CustomizedXmlPath.readCloudFloderDefaultConfig();
        if ((ConfigSettings.isCloudFolderEnabled() || Settings.isContinuityFolderEnabled())
                && ComponentChangeOta.isCloudFolderConfigChanged(mContext)) {
            Logger.info("LoaderTask Updating db for cloud folder : " + Settings.getLauncherType());
            mApp.getLauncherProvider().updateDbForLiveFolder();
        }

        // Step 2: Clear out all the stuff
        clearAllCollection();

        // Step 3: Init quiet mode, pinned shortcuts and unlocked users
        initUserInfo();
    }

    /**
     * Loads the screen list, then reloads it after each layout XML whose parse returns true. Both
     * reloads clear the list first because `loadWorkspaceScreens` appends.
     */
    public final void loadWorkspaceScreen() {
        // Load the list of workspace screens.
        loadWorkspaceScreens(mContext);

        // Reload the screens if the match card layout has been parsed
        if (MatchCardLayoutManager.getInstance()
                .parseMatchCardLayoutXml(mContext, mLoadInterface.getLauncherType())) {
            // Clear the screens loaded before parsing and load them again
            LauncherModel.getBgScreenOrder().clear();
            this.loadWorkspaceScreens(mContext);
        }

        if (OccupiedLayoutManager.getInstance().parseOccupiedLayoutXml(mContext,
                mLoadInterface.getLauncherType())) {
            // Clear the screens loaded before parsing and load them again
            LauncherModel.getBgScreenOrder().clear();
            this.loadWorkspaceScreens(mContext);
        }
    }

    /**
     * The returned value is a position in the screen order, not a screen id. A stored home page
     * outside 0 to size-1 falls back to 0. Example: three screens and a stored page of 5 give 0.
     * The page correction on the main thread is posted independently of this value.
     */
    public final int getDefaultAndCurrentPage(final LauncherModel.Callbacks callbacks) {
        // correct the current and default page on the main thread
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current != null) {
                current.correctCurrentAndDefaultPage();
            }
        });

        int currentScreen = Settings.getDefaultDesktopLayoutCell(
                LauncherApplication.getLauncherPolicy().getHomePageKey());
        if (currentScreen >= LauncherModel.getBgScreenOrder().size() || currentScreen < 0) {
            currentScreen = 0;
        }
        Logger.info("LoaderTask  currentScreen:" + currentScreen);
        return currentScreen;
    }

    /**
     * Allocates the occupied grid for all screens plus one extra slot, with each cell dimension at
     * least the dock's maximum icon count. It also fixes the hotseat column count from the
     * database: with the productivity dock enabled a count of 0 becomes 1 through `Math.max`, and
     * the result is capped through `getMinValue` with the dock maximum.
     */
    public final ItemInfo[][][] calculateWorkspaceSize(ContentResolver contentResolver) {
        // Allocate the occupied grid for all screens and the hotseat
        mOccupiedScreenCount = GridPagedWorkspace.getMaxScreen();
        int cellCountX = DataProcessUtil.getMaxValue(ModelWriter.getCellCountX() + 1,
                LauncherApplication.getDockMaxIconNum());
        int cellCountY = DataProcessUtil.getMaxValue(ModelWriter.getCellCountY() + 1,
                LauncherApplication.getDockMaxIconNum());
        final ItemInfo[][][] occupied =
                new ItemInfo[mOccupiedScreenCount + 1][cellCountX][cellCountY];

        int dbHotseatCellCountX = this.loadHotseatCellCountX(contentResolver);
        int hotseatCellCountX = DataProcessUtil.getMinValue(
                Settings.isProductivityDockEnable() ? Math.max(dbHotseatCellCountX, 1)
                        : dbHotseatCellCountX, LauncherApplication.getDockMaxIconNum());
        // The dock size is saved only when it differs from the current setting, while
        // `setHotseatCellcountX` below runs in every case.
        if (Settings.getHotSeatCellCountX() != hotseatCellCountX) {
            // only save hotseat size when changed
            LauncherApplication.getActiveInstance().getSettings()
                    .saveDockSize(hotseatCellCountX);
        }
        // Used only in the log line below.
        final int maxScreen = LauncherModel.getBgScreenOrder().size() - 1;
        Settings.setHotseatCellcountX(hotseatCellCountX);
        Logger.ii("LoaderTask loadWorkspaceOptimize start load mBgScreenOrder = "
                + LauncherModel.getBgScreenOrder().toString()
                + ", maxScreen=" + maxScreen + ",dbHotseatCellCountX=" + hotseatCellCountX);
        return occupied;
    }

    /**
     * Hotseat rows come from container -101. `bindLoadedInfo` queues them into the dock list
     * instead of binding them one by one, so they can be sorted and renumbered first, then bound
     * in order. The list is cleared afterwards so later loads start empty.
     */
    public final void loadDockItemInfo(Context context, ContentResolver contentResolver,
            ItemInfo[][][] occupied) {
        // now load and bind the hotseat apps and widget
        Logger.ii("LoaderTask load hotseat items");
        this.loadHotseatAndDesktop(context, contentResolver, occupied,
                SqlUtil.getContainerQueryString(),
                new String[] {"-101"});
        confirmHotseatIconOrder(mBgDataModel.getDockItems());
        for (ItemInfo item : mBgDataModel.getDockItems()) {
            bindInfo(item);
        }
        mBgDataModel.getDockItems().clear();
    }

    /**
     * Loads only the current page from container -100, by mapping the page position to its screen
     * id. An out-of-range position logs and returns; the `finally` still closes the trace in that
     * case.
     */
    public final void loadMainScreen(Context context, ContentResolver contentResolver,
            ItemInfo[][][] occupied, int currentScreen, final LauncherModel.Callbacks callbacks) {
        try {
            // load & bind all apps info that in workspace
            Logger.ii("LoaderTask load main screen items");
            SystemTraceHelper.traceBegin("loadMainScreen");
            final int screenCount = LauncherModel.getBgScreenOrder().size();
            if (currentScreen < 0 || currentScreen >= screenCount) {
                Logger.err("LoaderTask currentScreen:" + currentScreen);
                return;
            }

            // now loading the default screen
            this.loadHotseatAndDesktop(context, contentResolver, occupied,
                    SqlUtil.getScreenQueryString(),
                    new String[] {"-100",
                        "" + String.valueOf(LauncherModel.getBgScreenOrder().get(currentScreen))});
            // The callbacks are checked again here, so reporting is skipped if the launcher
            // changed or the task was stopped.
            reportBindMainScreenComplete(tryGetCallbacks(callbacks));
        } finally {
            SystemTraceHelper.traceEnd();
        }
    }

    /**
     * Reports the time until the main screen was bound under a key built from the callbacks'
     * simple class name. It also closes the cold-start timer once, by clearing the provider's
     * cold-start flag after use.
     */
    public final void reportBindMainScreenComplete(LauncherModel.Callbacks callbacks) {
        if (callbacks != null) {
            long bindMainScreenTime =
                    TimeMonitor.end(callbacks.getClass().getSimpleName() + ".onCreate"
                            + " to finishBindMainScreen");
            String subReason = "ENTRY_PRIVACY_SPACE";
            LauncherReporter.reportData(mContext, 2015,
                    "{\"title\":\"%s\", \"time\":%d}", subReason, bindMainScreenTime);
        }

        LauncherProvider launcherProvider =
                LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider != null && launcherProvider.isLauncherColdStart()) {
            TimeMonitor.end("LauncherProvider.onCreate to bind main screen");
            launcherProvider.setLauncherColdStart(false);
        }
    }

    /**
     * Walks outward from the current page, one step to the right and then one to the left per
     * round. Example: five screens with current page 2 load 3, 1, 4, 0. A stop is checked before
     * each round. The index is bounded both by the size of `mBgDataModel`'s list and by the
     * current size of `LauncherModel`'s list, so `get()` stays in range.
     */
    public final void loadLeftAndRightScreen(Context context, ContentResolver contentResolver,
            ItemInfo[][][] occupied, int currentScreen) {
        final int maxScreenIndex = mBgDataModel.getBgScreenOrder().size() - 1;
        int rightScreenIndex = currentScreen + 1;
        int leftScreenIndex = currentScreen - 1;
        while (!mIsStopped && (rightScreenIndex <= maxScreenIndex || leftScreenIndex >= 0)) {
            // load the right & left screen
            if (rightScreenIndex <= maxScreenIndex
                    && rightScreenIndex < LauncherModel.getBgScreenOrder().size()) {
                Logger.ii("LoaderTask load items with right screen:" + rightScreenIndex);
                this.loadHotseatAndDesktop(context, contentResolver, occupied,
                        SqlUtil.getScreenQueryString(), new String[] {
                            "-100",
                            "" + String.valueOf(LauncherModel.getBgScreenOrder()
                                .get(rightScreenIndex))});
            }

            if (leftScreenIndex >= 0 && leftScreenIndex < LauncherModel.getBgScreenOrder().size()) {
                Logger.ii("LoaderTask load items with left screen:" + leftScreenIndex);
                this.loadHotseatAndDesktop(context, contentResolver, occupied,
                        SqlUtil.getScreenQueryString(), new String[] {
                            "-100",
                            "" + String.valueOf(LauncherModel.getBgScreenOrder()
                                .get(leftScreenIndex))});
            }
            rightScreenIndex++;
            leftScreenIndex--;
        }
    }

    /**
     * Download bookkeeping is done on the loader thread; the download start is posted and receives
     * whatever `tryGetCallbacks` returns, which may be null.
     */
    public final void processDownloadCut(final LauncherModel.Callbacks callbacks) {
        DownloadCutManager.getInstance().stopListenPaiInstallEventIfNeed();
        DownloadCutManager.getInstance().clearHwAppMarketDownload();
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            DownloadCutManager.getInstance().setDownloadStart(current);
        });
    }

    /**
     * Extra content URIs are scanned only when pinned shortcuts exist, because their ids only
     * decide which of those shortcuts stay pinned. Unpinning is skipped for a stopped task.
     */
    public final void processShortcutIfNeeded() {
        if (mBgDataModel.getShortcutKeyToPinnedShortcuts().size() > 0) {
            for (Uri extraUri : ModelWriter.getExtraContentUri()) {
                initExtraPinShortcut(mContext, extraUri);
            }
        }

        // Update pin counts for all pinned shortcuts.
        if (!mIsStopped) {
            unpinShortcutIfNeeded();
        }
    }

    /**
     * Any exception in the query or in loading is logged and swallowed, so one failed container or
     * screen does not stop the remaining steps. The cursor is closed in `finally`.
     */
    public final void loadHotseatAndDesktop(Context context, ContentResolver cr, ItemInfo[][][] occupied,
            String whereClause, final String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = cr.query(ModelWriter.getContentUri(), null, whereClause, whereArgs, null);
            if (cursor != null) {
                Logger.info("LoaderTask ",
                        " loadHotseatAndDesktop container:" + whereArgs[0] + " cursor count:"
                                + cursor.getCount());
                loadHotseatAndDeskTop(cursor, context, occupied);
            }
        } catch (Exception ex) {
            Logger.err("LoaderTask load App occurs exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resets everything a previous load may have filled: card holders, screen order, the data
     * model, idle apps, download items, check sets, duplicate-package tracking, the begin screen,
     * extra shortcut ids and the icon cache's no-cache list.
     */
    public final void clearAllCollection() {
        // Step 2: Clear out all the stuff
        Logger.info("LoaderTask clearAllCollection!!!");
        CardstyleHolders.getInstance().clear();

        mBgDataModel.getBgScreenOrder().clear();
        mBgDataModel.clear();
        mAllIdleAppsList.clear();
        DownloadCutManager.getInstance().clearItems();

        mBgDataModel.getCheckIntent().clear();
        mBgDataModel.getCheckComponents().clear();
        mCheckPkgMultiAppsForUser.clear();
        mCheckDelPkgForUser.clear();

        mBeginScreen = 0;

        mBgDataModel.getExtraShortCutIds().clear();

        if (mIconCacheUpdateHandler.getIconCache() != null) {
            mIconCacheUpdateHandler.getIconCache().clearNoCachedApp();
        }
    }

    /**
     * Updates the item in the database if its saved icon differs from the loaded one.
     */
    public void updateSavedIcon(Context context, ShortcutInfo info, byte[] oldIcon) {
        boolean needUpdate = true;
        if (oldIcon != null) {
            try {
                Bitmap saveBitmap = BitmapFactory.decodeByteArray(oldIcon, 0, oldIcon.length);
                if (saveBitmap.sameAs(info.getIcon(mIconCache))) {
                    needUpdate = false;
                }
            } catch (Exception e) {
                // An icon that cannot be decoded or compared is saved again
            }
        }

        if (needUpdate) {
            Logger.info("LoaderTask going to save icon bitmap for info=" + info);
            // This is slower than is ideal, but this only happens once or when app is updated
            ModelWriter.updateItemInDatabase(context, info);
        }
    }

    /**
     * Load the hotseat icon from db Count
     *
     * @param contentResolver contentResolver
     * @return Count of hotseat icon stored in db
     */
    public final int loadHotseatCellCountX(ContentResolver contentResolver) {
        int dbHotseatCellCountX = 0;
        try {
            Cursor hotseatCountCursor =
                    contentResolver.query(ModelWriter.getContentUri(), new String[] {
                                "COUNT(_ID)"},
                            SqlUtil.getContainerQueryString(),
                            new String[] {"-101"}, null);
            try (hotseatCountCursor) {
                if (hotseatCountCursor != null) {
                    hotseatCountCursor.moveToNext();
                    dbHotseatCellCountX = hotseatCountCursor.getInt(0);
                }
            }
        } catch (IllegalStateException | SQLiteException ex) {
            dbHotseatCellCountX = 0;
            Logger.err("LoaderTask loadHotseatCellCountX query dbHotseatCellCountX exception");
        } catch (Exception ex) {
            Logger.err("LoaderTask loadHotseatCellCountX hotseatCountCursor is zero");
        }
        try {
            Cursor hotseatAbsentCountCursor =
                    contentResolver.query(ModelWriter.getContentUri(), new String[] {
                        "COUNT(_ID)"},
                            "container=? and sdAppStatus=?",
                            new String[] {"-101", "1"}, null);
            try (hotseatAbsentCountCursor) {
                if (hotseatAbsentCountCursor != null) {
                    hotseatAbsentCountCursor.moveToNext();
                    dbHotseatCellCountX -= hotseatAbsentCountCursor.getInt(0);
                }
            }
        } catch (IllegalStateException | SQLiteException ex) {
            Logger.err("LoaderTask loadWorkspaceOptimize query hotseatAbsentCountCursor exception");
        } catch (Exception e) {
            Logger.err("LoaderTask hotseatAbsentCountCursor is zero");
        }

        Logger.info("LoaderTask loadHotseatCellCountXFromDB:" + dbHotseatCellCountX);
        return dbHotseatCellCountX;
    }

    /**
     * Loads the rows of container -102 through the same per-row path as the other containers. The
     * widget list is then bound in one post, but only for an unlocked user and only if
     * `LauncherModel.getWidgets()` is not empty. The posted lambda holds the list object itself.
     */
    public final void loadWidgetsOfCustomize(ContentResolver contentResolver,
            final LauncherModel.Callbacks callbacks, Context context, ItemInfo[][][] occupied) {
        try {
            Cursor appWidgetCursor = contentResolver.query(ModelWriter.getContentUri(), null,
                    SqlUtil.getContainerQueryString(), new String[] {"-102"}, null);
            try (appWidgetCursor) {
                if (appWidgetCursor == null) {
                    Logger.warn("LoaderTask 4 step load appWidget appWidgetCursor is null");
                    return;
                }
                loadHotseatAndDeskTop(appWidgetCursor, context, occupied);

                if (!mIsUserUnlock || LauncherModel.getWidgets().isEmpty()) {
                    return;
                }

                final List<LauncherAppWidgetInfo> widgets = LauncherModel.getWidgets();
                LauncherModel.getHandler().post(() -> {
                    LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
                    if (current != null) {
                        current.bindAppWidget(widgets);
                    }
                });
            }
        } catch (IllegalStateException ex) {
            Logger.err("LoaderTask loadWidgetsOfCustomize load appWidget exception", ex);
        } catch (Exception ex) {
            Logger.err("LoaderTask 4 step load appWidget exception", ex);
        }
    }

    /**
     * The stop check runs on the main thread when the post arrives. The right-second-screen load
     * itself is moved to `OFFLOAD_EXECUTOR`, and its result is passed to the reporter.
     */
    public final void bindRightSecondScreen() {
        LauncherModel.getHandler().post(() -> {
            if (mIsStopped) {
                Logger.info("LoaderTask ", "loader task is stopped");
                return;
            }
            Executors.OFFLOAD_EXECUTOR.post(
                    () -> RightSecondCardReporterData.reportLoaderTask(
                            RecommendCardManager.getInstance().loadRightSecondScreen()));
        });
    }

    /**
     * Runs after all elements are queued. The posted runnable runs after the earlier bind posts on
     * the same handler. There it logs the load time, clears the loading flag, loads widgets
     * deferred by a locked user if not stopped, completes pending updates and finally calls
     * `finishBindingItems`.
     */
    public final void finishBinding() {
        AppMultiTask.getInstance().updateAll(mContext.getPackageManager());
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            return;
        }

        Logger.info("Launcher.SD " + "load and bind over mSDApps.size() = "
                + mBgDataModel.getSdApps().size());
        mModel.checkSDInfor();
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current == null) {
                return;
            }

            // The elapsed time is computed on the main thread, so it includes the wait for earlier
            // bind posts. Both timestamps are zeroed right after logging.
            mFinishLoadTime = System.currentTimeMillis() - mStartLoadTime;
            Logger.info("LoaderTask mFinishLoadTime = " + mFinishLoadTime);
            mStartLoadTime = 0;
            mFinishLoadTime = 0;
            mIsLoadingAndBindingWorkspace = false;

            // extra step, load the widgets if the user has been unlocked meanwhile
            if (!mIsStopped) {
                mModel.loadWidgetsAfterUserUnlockIfNeeded();
            }

            mModel.completePendingUpdate();

            current.finishBindingItems();
        });
    }

    public int getBeginScreen() {
        return mBeginScreen;
    }

    /**
     * Loads one database row. A profile id of -1 or an unknown user makes the row invalid and
     * queues its id for removal. Download checks may change the item type before a load policy is
     * chosen; the download-widget check runs only for an unlocked user. A successful load raises
     * `mBeginScreen` to at least the policy's screen index. Example: 2 and an item on index 4 give
     * 4.
     */
    public final void loadAppInDesktop(LoaderCursor loaderCursor, Context context,
            ItemInfo[][][] occupied) {
        long itemId = loaderCursor.getId();
        int itemType = loaderCursor.getItemType();
        int oldDownLoadType = loaderCursor.getDownLoadType();
        long serialNumber = loaderCursor.getProfileId();
        int currentLauncher = mLoadInterface.getLauncherType();
        UserHandleCompat user = null;
        if (serialNumber != -1) {
            user = mUserManager.getUserForSerialNumber(serialNumber);
        }
        // check is the valid item
        if (!isItemValid(itemId, serialNumber, itemType, oldDownLoadType, user)) {
            return;
        }
        DownloadCutManager.DownloadUpdateInfo info = DownloadCutManager
                .checkAndUpdateDownloadApp(context, loaderCursor, currentLauncher, itemType, user);
        if (info != null) {
            // update the downloaded package app in workspace
            itemType = info.getItemType();
        }
        DownloadCutManager.DownloadUpdateInfo downloadWidgetUpdateInfo = null;
        if (mIsUserUnlock) {
            downloadWidgetUpdateInfo = DownloadCutManager
                    .checkAndUpdateDownloadWidget(context, loaderCursor, currentLauncher,
                            itemType, user);
            if (downloadWidgetUpdateInfo != null) {
                // update the downloaded package widget in previous workspace
                itemType = downloadWidgetUpdateInfo.getItemType();
            }
        }
        ItemLoadPolicy loadPolicy = getItemLoadPolicy(context, loaderCursor, itemType,
                downloadWidgetUpdateInfo, occupied);
        boolean isResult = false;
        // A null policy, meaning an item type without a case, counts as a failed load and is only
        // logged.
        if (loadPolicy != null) {
            isResult = loadPolicy.load();
        }
        if (isResult) {
            // update the workspace screen
            mBeginScreen = DataProcessUtil.getMaxValue(mBeginScreen, (int) loadPolicy
                    .getScreenIndex());
        } else {
            Logger.warn("LoaderTask ", String.format("load %s %s failed", itemId, itemType));
        }
    }

    /**
     * Loads all items of the cursor into the workspace
     *
     * @param cursor cursor
     * @param context context
     * @param occupied occupied
     */
    public void loadHotseatAndDeskTop(Cursor cursor, Context context, ItemInfo[][][] occupied) {
        try (LoaderCursor loaderCursor = new LoaderCursor(cursor, occupied)) {
            while (!mIsStopped && loaderCursor.moveToNext()) {
                try {
                    loadAppInDesktop(loaderCursor, context, occupied);
                } catch (Exception ex) {
                    Logger.err("LoaderTask LauncherModel loadHotseatAndDeskTop "
                            + "Desktop items loading interrupted:", ex);
                }
            }
        }
    }

    /**
     * Determine whether the item entry Icon is legitimate
     *
     * @param id id
     * @param serialNumber serialNumber
     * @param itemType itemType
     * @param oldDownLoadType oldDownLoadType
     * @param user user
     * @return isItemValid
     */
    public final boolean isItemValid(long id, long serialNumber, int itemType, int oldDownLoadType,
            UserHandleCompat user) {
        if (user == null) {
            Logger.warn("LoaderTask  id: " + id + " user is null serialNumber is:" + serialNumber);

            // The user no longer exists, remove the item
            mBgDataModel.getItemsToRemove().add(id);
            return false;
        }
        // Skip the app that cannot be loaded in the current launcher
        if (!mLoadInterface.shouldLoad(itemType, oldDownLoadType)) {
            Logger.info("LoaderTask  current launcher type should not load download item");
            mBgDataModel.getItemsToRemove().add(id);
            return false;
        }
        return true;
    }

    /**
     * Picks the load policy class by stored item type. Types 11 to 13 share the card-style policy,
     * which receives the type. Type 10 uses the card folder policy only when the feature is
     * present and the plain folder policy otherwise. Any type without a case, such as 5 or 9,
     * yields null.
     */
    public final ItemLoadPolicy getItemLoadPolicy(Context context, LoaderCursor loaderCursor,
            int itemType, DownloadCutManager.DownloadUpdateInfo downloadUpdateInfo,
            ItemInfo[][][] occupied) {
        BaseItemLoadPolicy loadPolicy;
        // choose the load policy by the item type stored in the database
        switch (itemType) {
            case 0:
                loadPolicy = new ApplicationLoadPolicy(context, loaderCursor, mBgDataModel,
                        mCustLauncher, this);
                break;
            case 1:
                loadPolicy = new DrawerShortcutLoadPolicy(context, loaderCursor, mBgDataModel,
                        mCustLauncher, this);
                break;
            case 2:
                loadPolicy = new FolderItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this, occupied);
                break;
            case 3:
                loadPolicy = new LiveFolderItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this, occupied);
                break;
            case 4:
                loadPolicy = new WidgetItemLoadPolicy(context, loaderCursor, mBgDataModel, this);
                break;
            case 6:
                loadPolicy = new DownloadItemLoadPolicy(context, loaderCursor, mBgDataModel, this);
                break;
            case 8:
                loadPolicy = new DownloadWidgetItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this, downloadUpdateInfo);
                break;
            case 10001:
                loadPolicy = new CloudItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this);
                break;
            case 10000:
                loadPolicy = new ContinutyItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this);
                break;
            case 7:
                loadPolicy = new DeepShortcutLoadPolicy(context, loaderCursor, mBgDataModel,
                        mCustLauncher, this);
                break;
            case 11:
            case 12:
            case 13:
                loadPolicy = new CardstyleItemLoadPolicy(context, loaderCursor, mBgDataModel,
                        this, itemType);
                break;
            case 14:
                loadPolicy = new ManualStackLoadPolicy(context, loaderCursor, mBgDataModel, this,
                        occupied);
                break;
            case 10:
                Features.getInstance();
                if (Features.isSupportCardFolder()) {
                    loadPolicy = new CardFolderItemLoadPolicy(context, loaderCursor, mBgDataModel,
                            this, occupied);
                } else {
                    loadPolicy = new FolderItemLoadPolicy(context, loaderCursor, mBgDataModel,
                            this, occupied);
                }
                break;
            case 15:
                loadPolicy = new ShortCardItemLoadPolicy(context, loaderCursor, mBgDataModel, this,
                        occupied);
                break;
            case 16:
                loadPolicy = new CombinationShortcutLoadPolicy(context, loaderCursor, mBgDataModel,
                        mCustLauncher, this);
                break;
            default:
                loadPolicy = null;
        }
        return loadPolicy;
    }

    /**
     * Chooses the handler by `Settings.getLauncherType()` rather than by this task's policy. Only
     * types 1, 4 and 5 have a handler; any other returns null, and `loadRestApps` then loads
     * nothing.
     */
    public final BaseRestAppLoadHandler getRestAppLoadHandler(ItemInfo[][][] occupied) {
        switch (Settings.getLauncherType()) {
            case 1:
                return new UniRestAppLoadHandler(mApp, mIconCacheUpdateHandler, mBgDataModel,
                        this, occupied);
            case 4:
                return new DrawerRestAppLoadHandler(mApp, mIconCacheUpdateHandler,
                        mBgDataModel, this, occupied);
            case 5:
                return new SimpleRestAppLoadHandler(mApp, mIconCacheUpdateHandler, mBgDataModel,
                        this, occupied);
            default:
                return null;
        }
    }

    /**
     * Bind item to workspace
     */
    public void bindInfo(final ItemInfo info) {
        if (info == null) {
            Logger.warn("LoaderTask  bindInfo failed");
            return;
        }
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null || mIsStopped) {
            return;
        }

        LauncherModel.getHandler().post(() -> {
            TraceController.traceBegin("loaderTask.bindItem." + info.mItemType);
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current != null) {
                current.bindItem(info);
            } else {
                Logger.warn("LoaderTask bindInfo, callbacks is null");
            }
            TraceController.traceEnd();
        });
    }

    /**
     * Calling `tryGetCallbacks` with the current value acts as a stop check. Only a
     * `UniHomeLauncher` gets the kids-mode handling, which runs on the main thread with the app's
     * screen id.
     */
    public final void handleKidsAppInRestApp(ShortcutInfo appInfo) {
        if (mCallbacks == null || mCallbacks.get() == null) {
            return;
        }
        LauncherModel.Callbacks callbacks = tryGetCallbacks(mCallbacks.get());
        if (callbacks instanceof UniHomeLauncher) {
            final UniHomeLauncher launcher = (UniHomeLauncher) callbacks;
            LauncherModel.getHandler()
                    .post(() -> KidsModeAppUtils.handleKidsApp(launcher, null, appInfo,
                            appInfo.getScreenId()));
        }
    }

    /**
     * bindFolder
     *
     * @param folderInfo folderInfo
     */
    public void bindFolder(final FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.warn("LoaderTask  bind folderInfo failed");
            return;
        }
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.warn("LoaderTask  bindFolder, oldCallbacks is null");
            return;
        }
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current != null) {
                current.bindFolder(folderInfo);
            } else {
                Logger.warn("LoaderTask  bindFolder, callbacks is null");
            }
        });
    }

    /**
     * bindAppWidget
     *
     * @param info app widget info
     */
    public void bindAppWidget(final LauncherAppWidgetInfo info) {
        if (info == null) {
            Logger.warn("LoaderTask  bind widget failed");
            return;
        }

        int container = (int) info.getContainer();
        if (container != -100
                && container != -101
                && info.getItemType() != 12) {
            return;
        }
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.warn("LoaderTask bindAppWidget oldCallbacks is null");
            return;
        }
        LauncherModel.getHandler().post(() -> {
            final LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current == null) {
                Logger.warn("LoaderTask bindAppWidget callbacks is null");
                return;
            }
            if (info instanceof DownloadAppWidgetInfo) {
                current.bindWorkspaceDownloadWidget(info);
            } else {
                current.bindWorkspaceWidget(info);
            }
        });
    }

    /**
     * Use the bind stack folder
     *
     * @param manaualStackInfo manual stack info
     */
    public void bindManualStack(ManualStackInfo manaualStackInfo) {
        if (manaualStackInfo == null) {
            Logger.warn("LoaderTask ", "bindManualStack, manualStackInfo is null");
            return;
        }
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.warn("LoaderTask ", "bindManualStack, oldCallbacks is null");
            return;
        }
        LauncherModel.getHandler().post(() -> {
            final LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (current == null) {
                Logger.warn("LoaderTask ", "bindManualStack, callbacks is null");
                return;
            }
            current.bindManualStack(manaualStackInfo, false);
        });
    }

    /**
     * Adds a preview view of a card widget to the workspace while the widget is loading.
     * The preview view is marked by a tag.
     *
     * @param info info
     */
    public void addCardPreloadViewToWorkSpace(LauncherAppWidgetInfo info) {
        if (info.getContainer() != -100L
                && info.getContainer() != -101L) {
            return;
        }
        if (info.providerName == null
                || info.getItemType() == 13) {
            return;
        }
        View preloadView = getPreloadView(info);
        if (preloadView == null) {
            return;
        }
        preloadView.setTag(R.id.appcard_preloadcard_tag, true);
        Runnable addCardPreloadViewTask = () -> {
            addCardPreloadView(info, preloadView);
        };
        LauncherModel.getHandler().post(addCardPreloadViewTask);
    }

    /**
     * Inflates the widget's initial layout inside a context for the widget's package: system apps
     * get code and security-ignoring flags, others a restricted context. A layout id of 0, or the
     * calendar package, falls back to a card-style preview sized from the item's spans. Any
     * exception, such as a package that cannot be found, returns null.
     */
    @Nullable
    public final View getPreloadView(LauncherAppWidgetInfo info) {
        try {
            if (mContext == null) {
                return null;
            }
            int resourceId = AppWidgetManagerEx.getInitialLayoutFromId(mContext, info.appWidgetId);
            String packageName = info.providerName.getPackageName();
            boolean systemApp = PackageManagerHelper.isSystemApp(mContext, packageName);
            int systemFlag = systemApp
                    ? Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY
                    : Context.CONTEXT_RESTRICTED;
            // use the widget package to create context
            Context context = mContext.createPackageContext(packageName, systemFlag);
            Logger.info("LoaderTask ", "resourceId = " + resourceId
                    + " packageName = " + packageName + " systemApp = " + systemApp);
            if (resourceId == 0 || "com.hihonor.calendar".equals(packageName)) {
                return CardstyleMgr.getPreLoadView(
                        ManualStackHelper.parseManualStackSize(info.getSpanX(), info.getSpanY()));
            }
            View preloadView =
                    LayoutInflater.from(context).inflate(resourceId, null);

            if (preloadView == null) {
                return null;
            }
            return preloadView;
        } catch (Exception ex) {
            // creating the package context or inflating the layout may fail
            Logger.info("LoaderTask ", "getPreloadView failed");
        }
        return null;
    }

    /**
     * Needs a running launcher with a workspace and an item that is a `CardstyleItemInfo`;
     * otherwise nothing is added. The card is registered and labeled before its host view is
     * created, and the result of `addInScreen` is stored as the preload state.
     */
    public final void addCardPreloadView(LauncherAppWidgetInfo info, final View preloadView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workSpace = launcher.getWorkspace();
        if (workSpace == null) {
            return;
        }
        CardstyleItemInfo cardInfo =
                info instanceof CardstyleItemInfo ? (CardstyleItemInfo) info : null;
        if (cardInfo == null) {
            return;
        }
        try {
            CardstyleHolders.getStableCardMgr().addItemInfoMemory(cardInfo);
            // preload fillWidgetLabel
            CardItemInfoUtils.fillWidgetLabel(cardInfo);
            AppCardRootView hostView = new AppCardRootView(launcher, cardInfo);
            cardInfo.setHostView(hostView);
            hostView.addCardView(preloadView);
            boolean ret = workSpace.addInScreen(hostView, info.getGridCell());

            CardPreviewViewMgr.setIsPreloadState(ret);
            Logger.info("LoaderTask ", "addCardPreloadView success=" + ret);
        } catch (Exception ex) {
            // adding the preview view to the workspace may fail
            Logger.info("LoaderTask ", "addCardPreloadView failed");
        }
    }

    /**
     * Each SD entry is cast to `ShortcutInfo` and marked as removed before the list is cleared, so
     * `loadSdApps` rebuilds the list from the database.
     */
    public final void removeAllSdApps() {
        if (mBgDataModel.getSdApps().size() > 0) {
            for (ItemInfo info : mBgDataModel.getSdApps()) {
                ShortcutInfo sdInfo = (ShortcutInfo) info;
                if (sdInfo.getComponent() != null) {
                    Logger.info("LoaderTask  move mSDApps apps className= "
                            + sdInfo.getComponent().getClassName());
                }
                LauncherModel.markSdAppAsRemoved(mContext, info);
            }
            mBgDataModel.getSdApps().clear();
        }
    }

    /**
     * Looks up the thirteen column indices once per cursor, so the per-row code reads by stored
     * index.
     */
    public final ColumnIndexContainer fetchIndexOfSdAppsQuery(Cursor sdCursor) {
        ColumnIndexContainer container = new ColumnIndexContainer(16);
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "_id");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "intent");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "title");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "icon");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "container");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "screen");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "cellX");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "cellY");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "iconType");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor,
                "iconPackage");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor,
                "iconResource");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor,
                "itemType");
        SqlUtil.fetchOneIndexOfCursor(container, sdCursor, "profileId");
        return container;
    }

    /**
     * Order matters: old SD entries are marked removed and cleared, rows are loaded into a fresh
     * list, and only that list is handed to the binder.
     */
    public final void loadSdApps() {
        removeAllSdApps();
        List<ShortcutInfo> sdApps = new ArrayList<>(DEFAULT_LIST_SIZE);
        doLoadSdApps(sdApps);
        postDoLoadSdApps(sdApps);
    }

    /**
     * The profile id is read as an int and widened to long. -1, or a serial number with no
     * matching user, gives null, and the caller then skips the row.
     */
    public final UserHandleCompat fetchSdAppUser(Cursor sdCardTableCursor,
            ColumnIndexContainer container) {
        long serialNumber =
                sdCardTableCursor.getInt(container.getFieldIndex("profileId"));
        UserHandleCompat userHandle = null;
        if (serialNumber != -1) {
            userHandle = mUserManager.getUserForSerialNumber(serialNumber);
        }
        if (userHandle == null) {
            return null;
        }

        return userHandle;
    }

    /**
     * A malformed intent string or an intent without a component returns null, so only rows naming
     * a concrete activity continue.
     */
    public final Intent fetchSdAppIntent(Cursor sdCardTableCursor, ColumnIndexContainer container) {
        String intentDescription = sdCardTableCursor.getString(container.getFieldIndex(
                "intent"));
        Intent intent;
        try {
            intent = Intent.parseUri(intentDescription, 0);
        } catch (URISyntaxException e) {
            return null;
        }

        if (intent.getComponent() == null) {
            return null;
        }

        return intent;
    }

    /**
     * Type 1 rows need an activity that resolves for the user and otherwise return null; other
     * types are built through the intent-based overload. Both overloads read the title and icon
     * columns through the stored indices.
     */
    public final ShortcutInfo fetchSdAppShortcutInfo(Cursor sdCardTableCursor,
            ColumnIndexContainer container, Intent intent, UserHandleCompat userHandle) {
        int itemType = sdCardTableCursor.getInt(container.getFieldIndex(
                "itemType"));
        ShortcutInfo info;
        if (itemType == 1) {
            LauncherActivityInfoCompat launchActInfo = mLauncherApps
                    .resolveActivity(intent, userHandle);
            if (launchActInfo == null) {
                Logger.ii("LoaderTask  loadSdApps the shortcut's Activity "
                        + "is not exist. Intent = " + intent);
                return null;
            }
            info = mModel.getShortcutInfo(sdCardTableCursor, userHandle , mContext,
                    container.getFieldIndex("iconType"),
                    container.getFieldIndex("iconPackage"),
                    container.getFieldIndex("iconResource"),
                    container.getFieldIndex("icon"),
                    container.getFieldIndex("title"), itemType,
                    intent, mBgDataModel.getLabelCache());
        } else {
            info = mModel.getShortcutInfo(intent, userHandle, mContext, sdCardTableCursor,
                    container.getFieldIndex("icon"),
                    container.getFieldIndex("title"),
                    mBgDataModel.getLabelCache());
        }
        return info;
    }

    /**
     * Copies id, container, screen and cell from the row onto the info, records the package for
     * the user as a preset desk app, and puts the info into the idle list. Desktop and hotseat
     * entries also join the workspace items, and the package goes through the duplicate tracking.
     */
    public final void doLoadSdAppFromCursor(ShortcutInfo info, Intent intent, Cursor sdCardTableCursor,
            ColumnIndexContainer container, UserHandleCompat userHandle) {
        Logger.info("LoaderTask loadSdApps info != null className = " + intent.getComponent()
                .getClassName());
        info.componentName = intent.getComponent();
        info.intent = intent;
        info.mId = sdCardTableCursor.getLong(container.getFieldIndex(
                "_id"));
        info.setContainer(sdCardTableCursor.getInt(container.getFieldIndex(
                "container")));
        info.setScreenId(sdCardTableCursor.getInt(container.getFieldIndex(
                "screen")));
        info.setCellX(sdCardTableCursor.getInt(container.getFieldIndex(
                "cellX")));
        info.setCellY(sdCardTableCursor.getInt(container.getFieldIndex(
                "cellY")));
        mBgDataModel.getPresetDeskApps()
                .add(PackageManagerHelper.getPackageNameForUser(info.componentName,
                        UserInfoCache.getInstance().getUserSerialNumber(mUserManager, info.mUser)));
        // The disabled bit for quiet mode is OR-ed in, so disabled flags already set are kept.
        if (UserManagerCompat.getInstance(mContext).isQuietModeEnabled(userHandle)) {
            // mark the shortcut as disabled for a user in quiet mode
            info.setShortcutDisabled(info.getShortcutDisabled()
                    | 8);
        }
        mAllIdleAppsList.data.add(info);
        if (info.getContainer() == -100L
                || info.getContainer() == -101L) {
            LauncherModel.getWorkspaceItems().add(info);
        }
        checkDelPkgForUser(info);
    }

    /**
     * Rows are skipped when the user is missing, the intent is unusable, or the activity is
     * already in the idle list, which keeps an app loaded elsewhere from being added twice. An
     * info that cannot be built is still recorded as a preset desk app.
     */
    public final void doLoadOneSdApp(Cursor sdCardTableCursor, ColumnIndexContainer container,
            List<ShortcutInfo> sdApps) {
        try {
            UserHandleCompat userHandle = fetchSdAppUser(sdCardTableCursor, container);
            if (userHandle == null) {
                return;
            }

            Intent intent = fetchSdAppIntent(sdCardTableCursor, container);
            if (intent == null) {
                return;
            }

            if (mAllIdleAppsList.findActivity(intent.getComponent(), userHandle)) {
                return;
            }

            ShortcutInfo info =
                    fetchSdAppShortcutInfo(sdCardTableCursor, container, intent, userHandle);
            if (info == null) {
                Logger.info("LoaderTask loadSdApps info == null "
                        + "className = " + intent.getComponent().getClassName());
                mBgDataModel.getPresetDeskApps().add(PackageManagerHelper.getPackageNameForUser(
                        intent.getComponent(),
                        UserInfoCache.getInstance().getUserSerialNumber(mUserManager, userHandle)));
            } else {
                doLoadSdAppFromCursor(info, intent, sdCardTableCursor, container, userHandle);
                sdApps.add(info);
            }
        } catch (SQLiteException e) {
            Logger.err("LoaderTask loadSdApps load sdCardCursor error");
        }
    }

    /**
     * Reads only rows with `sdAppStatus` 1 and checks for a stop before each row. Database errors
     * are logged, and the apps gathered so far remain in `sdApps`.
     */
    public final void doLoadSdApps(List<ShortcutInfo> sdApps) {
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor sdCardTableCursor = contentResolver.query(ModelWriter.getContentUri(), null,
                    "sdAppStatus=?", new String[] {"1"}, null);

            try (sdCardTableCursor) {
                if (sdCardTableCursor == null) {
                    Logger.err("LoaderTask  loadSdApps sdCardTableCursor is null");
                    return;
                }

                ColumnIndexContainer container = fetchIndexOfSdAppsQuery(sdCardTableCursor);

                while (!mIsStopped && sdCardTableCursor.moveToNext()) {
                    doLoadOneSdApp(sdCardTableCursor, container, sdApps);
                }
            }
        } catch (SQLiteException | IllegalStateException e) {
            Logger.err("LoaderTask loadSdApps failed. Database error.");
        } catch (Exception e) {
            Logger.err("LoaderTask loadSdApps failed. Unknown error.");
        }
    }

    /**
     * The bind runs only when at least one SD app was loaded and the launcher is still the one
     * captured here.
     */
    public final void postDoLoadSdApps(List<ShortcutInfo> sdApps) {
        final LauncherModel.Callbacks callbacks = mCallbacks.get();
        if (callbacks == null) {
            Logger.err("LoaderTask  loadSdApps but oldCallbacks is null");
            return;
        }

        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(callbacks);
            if (sdApps.size() > 0 && current != null) {
                current.bindSdApps(sdApps);
            }
        });
    }

    /**
     * Gets the screen id at the given index. If the index is out of range,
     * a new screen is created and appended.
     *
     * @param index the serial number of the screen
     * @param orderedScreenIds packed incrementally arranged screen ID
     * @return the screen id, or -1 if there are no callbacks or screen ids
     */
    public long getScreenIdForRestApp(int index, final List<Long> orderedScreenIds) {
        final LauncherModel.Callbacks currCallbacks = mCallbacks.get();
        if (currCallbacks == null || orderedScreenIds == null) {
            return -1;
        }
        boolean isValidIndex = index >= 0 && index <= orderedScreenIds.size() - 1;
        if (isValidIndex) {
            return orderedScreenIds.get(index);
        }
        final long screenId = LauncherApplication.getActiveInstance()
                .getLauncherProvider().generateNewScreenId();
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(currCallbacks);
            if (current == null) {
                return;
            }

            if (current instanceof Launcher) {
                Launcher launcher = (Launcher) current;
                launcher.getWorkspace().addNewScreen(screenId);
                // In right-to-left layouts the launcher is asked to move its default screen,
                // because a new page is added.
                if (RtlUtil.isRtl(mContext.getResources())) {
                    launcher.setNeedMoveDefaultScreen(true);
                }
            }
        });
        orderedScreenIds.add(screenId);
        return screenId;
    }

    /**
     * Adds a new screen at the given index and appends its id to the screen ids.
     *
     * @param orderedScreenIds packed incrementally arranged screen ID
     * @param index the serial number of the screen
     * @return the new screen id, or -1 if there are no callbacks or screen ids
     */
    public long addNewScreenByIndex(final List<Long> orderedScreenIds, final int index) {
        final LauncherModel.Callbacks currCallbacks = mCallbacks.get();
        if (currCallbacks == null || orderedScreenIds == null) {
            return -1;
        }
        final long screenId = LauncherApplication.getActiveInstance()
                .getLauncherProvider().generateNewScreenId();
        LauncherModel.getHandler().post(() -> {
            LauncherModel.Callbacks current = tryGetCallbacks(currCallbacks);
            if (current == null) {
                return;
            }

            if (current instanceof Launcher) {
                Launcher launcher = (Launcher) current;
                launcher.getWorkspace().addNewScreen(screenId, index);
                if (RtlUtil.isRtl(mContext.getResources())) {
                    launcher.setNeedMoveDefaultScreen(true);
                }
            }
        });
        orderedScreenIds.add(screenId);
        return screenId;
    }

    /**
     * Records a rest app in the workspace items, the idle list and the list saved after
     * `waitForIdle`. On vertical inward devices in factory mode it is also added to the model's
     * own rest-app list.
     */
    public void addRestAppInfo(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return;
        }

        LauncherModel.getWorkspaceItems().add(shortcutInfo);
        mAllIdleAppsList.data.add(shortcutInfo);
        mRestAppShortcutInfos.add(shortcutInfo);
        if (FoldableState.isVerticalInwardDevice() && RoPropConstant.IS_FACTORY_MODE) {
            mModel.getRestAppShortcutInfos().add(shortcutInfo);
        }
    }

    public void bindRestAppInfo() {
        for (ShortcutInfo appInfo : mRestAppShortcutInfos) {
            bindInfo(appInfo);
        }
    }

    @SuppressLint("PreferForInList")
    public final void loadRestApps(ItemInfo[][][] occupied) {
        // Cleared first, so a reload does not save rest apps from an earlier pass twice.
        mRestAppShortcutInfos.clear();
        BaseRestAppLoadHandler handler = getRestAppLoadHandler(occupied);
        if (handler != null) {
            handler.load();
        }
    }

    /**
     * Example: with a dock of 4 cells and a maximum of 5, five dock items set the column count to
     * 5 and refresh the dock grid. Counts at or below the dock size, or above the maximum, change
     * nothing.
     */
    public final void confirmHotseatIconSize(int iconCount) {
        // Reset the dock size if it is smaller than the number of dock items
        if (iconCount > LauncherApplication.getLauncherPolicy().getDockCellNum()
                && iconCount <= LauncherApplication.getDockMaxIconNum()) {
            Launcher launcher = mModel.getLauncher();
            if (launcher == null || launcher.getHotseat() == null) {
                return;
            }

            Settings.setHotseatCellcountX(iconCount);
            launcher.getHotseat().confirmDockGridSize();
            Logger.warn("LoaderTask  dock size calculate error , need to reset it.");
        }
    }

    /**
     * update hotseat item order
     *
     * @param dockItems hotseat item
     */
    public final void confirmHotseatIconOrder(List<ItemInfo> dockItems) {
        if (dockItems == null) {
            return;
        }

        int iconCount = dockItems.size();
        Logger.info("LoaderTask  confirmHotseatIconOrder dockItems count = " + iconCount);
        if (iconCount > 0) {
            confirmHotseatIconSize(iconCount);
            // confirm hotseat place order
            Collections
                .sort(dockItems, new LauncherModel.HotseatScreenCompare());

            for (int index = 0; index < iconCount; index++) {
                ItemInfo finalInfo = dockItems.get(index);
                Logger.dbg("LoaderTask  before change info.screen = " + finalInfo.getScreenId()
                        + " i = " + index);
                if (finalInfo.getScreenId() != index) {
                    finalInfo.setScreenId(index);
                }

                if (LauncherApplication.getActiveInstance().isNormalLand()) {
                    finalInfo.setCellY(iconCount - 1 - index).setCellX(0);
                } else {
                    finalInfo.setCellX(index).setCellY(0);
                }
                Logger.dbg("LoaderTask  after change info.screen = " + finalInfo.getScreenId()
                        + " i = " + index);
            }
        }
    }

    /**
     * Returns false for a locked user or when the pinned-shortcut query failed. Otherwise each
     * pinned shortcut that has an activity is stored under its `ShortcutKey`.
     */
    public final boolean queryShortcutOfUser(UserHandleCompat user) {
        boolean unlocked = mUserManager.isUserUnlocked(user);
        if (!unlocked) {
            return unlocked;
        }
        List<ShortcutInfoCompat> shortcuts =
                mDeepShortcutManager.queryForPinnedShortcuts(null, user);
        if (mDeepShortcutManager.wasLastCallSuccess()) {
            for (ShortcutInfoCompat info : shortcuts) {
                Logger.info("LoaderTask initUserInfo shortcutInfoCopat:" + info.getActivity());
                if (info.getActivity() == null) {
                    continue;
                }
                mBgDataModel.getShortcutKeyToPinnedShortcuts().put(ShortcutKey.fromInfo(info), info);
            }
        } else {
            Logger.info("LoaderTask shortcut manager fail .");
            unlocked = false;
        }
        return unlocked;
    }

    /**
     * Rebuilds the quiet-mode, pinned-shortcut and unlocked-user maps from scratch, keyed by user
     * serial number, for every profile that `getUserProfiles` returns.
     */
    public final void initUserInfo() {
        mBgDataModel.getQuietMode().clear();
        mBgDataModel.getShortcutKeyToPinnedShortcuts().clear();
        mBgDataModel.getUnlockedUsers().clear();
        for (UserHandleCompat user : mUserManager.getUserProfiles()) {
            long serialNo = UserInfoCache.getInstance().getUserSerialNumber(mUserManager, user);
            mBgDataModel.getQuietMode().put(serialNo, mUserManager.isQuietModeEnabled(user));

            boolean unlocked = queryShortcutOfUser(user);
            mBgDataModel.getUnlockedUsers().put(serialNo, unlocked);
        }
    }

    /**
     * Collects the `shortcut_id` extras of type 7 rows from an extra content URI into the extra
     * shortcut ids. Rows with an unknown user or an empty id are skipped. A malformed intent ends
     * the whole scan, because the catch sits outside the loop.
     */
    public final void initExtraPinShortcut(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor =
                contentResolver.query(uri, null, "itemType = ?",
                        new String[] {String.valueOf(7)}, null)) {
            while (null != cursor && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow("intent");
                long serialNumber =
                        cursor.getInt(cursor.getColumnIndex("profileId"));
                UserHandleCompat userHandle = null;
                if (serialNumber != -1) {
                    userHandle = mUserManager.getUserForSerialNumber(serialNumber);
                }
                if (userHandle == null) {
                    Logger.warn("LoaderTask  getExtraPinShortcut user is null"
                            + " serialNumber is:" + serialNumber);
                    continue;
                }
                final String intentDescription = cursor.getString(columnIndex);
                final Intent intent = Intent.parseUri(intentDescription, 0);
                if (intent == null) {
                    continue;
                }
                String id = IntentDataUtils.getIntentStringExtra(intent,
                        "shortcut_id", "");
                if (!TextUtils.isEmpty(id)) {
                    mBgDataModel.getExtraShortCutIds().add(id);
                }
            }
        } catch (URISyntaxException e) {
            Logger.info("LoaderTask  initExtraPinShortcut. URI Error.");
        } catch (SQLiteException e) {
            Logger.info("LoaderTask  initExtraPinShortcut. Database error.");
        }
    }

    /**
     * Unpins a pinned shortcut only when it is not listed among the extra shortcut ids and its pin
     * count is missing or zero; its count entry is removed as well.
     */
    public final void unpinShortcutIfNeeded() {
        for (ShortcutKey key : mBgDataModel.getShortcutKeyToPinnedShortcuts().keySet()) {
            boolean isInExtraShortCut = mBgDataModel.getExtraShortCutIds().contains(key.getId());
            MutableInt mutableInt =
                    LauncherModel.getBgPinnedShortcutCounts().get(key);
            if (!isInExtraShortCut && (mutableInt == null || mutableInt.value == 0)) {
                mDeepShortcutManager.unpinShortcut(key);
                LauncherModel.getBgPinnedShortcutCounts().remove(key);
            }
        }
    }

    /**
     * Get the current userid is locked or unlocked
     *
     * @return result
     **/
    public boolean isUserUnlock() {
        return mIsUserUnlock;
    }

    /**
     * load workspace item finished will invoke and bind item in this method
     *
     * @param loaderCursor loaderCursor
     * @param info more info of app
     */
    public void bindLoadedInfo(ShortcutInfo info, LoaderCursor loaderCursor) {
        if (info == null || loaderCursor == null) {
            Logger.err("LoaderTask info is null or loaderCursor is null");
            return;
        }

        if (info.mItemType == 0) {
            MaliciousAppHelper.addMaliciousMarkIfNeeded(info);
            mAllIdleAppsList.data.add(info);
        }

        int containerIndex = (int) info.getContainer();
        addNoCachedApp(info);
        switch (containerIndex) {
            case -101:
                mBgDataModel.getWorkspaceItems().add(info);
                mBgDataModel.getDockItems().add(info);
                break;
            case -100:
                mBgDataModel.getWorkspaceItems().add(info);
                bindInfo(info);
                break;
            default:
                FolderInfo folderInfo =
                        LauncherModel.findOrMakeFolder(mBgDataModel.getFolders(),
                        info.getContainer());
                folderInfo.add(info);
                // A cloud item is linked to its folder only when the folder's icon already exists
                // and holds a `CloudFolder`.
                if (info instanceof CloudCutInfo) {
                    final FolderIcon folderIcon = folderInfo.getFolderIcon();
                    if (folderIcon != null) {
                        final Folder folder = folderIcon.getFolder();
                        if (folder instanceof CloudFolder) {
                            ((CloudCutInfo) info).setCloudFolder((CloudFolder) folder);
                        }
                    }
                }
                break;
        }
        mBgDataModel.getItemsIdMap().put(info.getId(), info);
    }

    /**
     * Add installed icons to iconCache
     *
     * @param info info
     */
    public final void addNoCachedApp(ShortcutInfo info) {
        // Registers the component with the icon cache's no-cache list only for items that
        // `isNeedAddToNoCachedApp` accepts; a missing cache, launcher, item or user skips it.
        BaseIconCache iconCache = mIconCacheUpdateHandler.getIconCache();
        Launcher launcher = mModel.getLauncher();
        if (iconCache == null || launcher == null || info == null) {
            return;
        }

        UserHandleCompat infoUser = info.getUser();
        if (infoUser == null) {
            return;
        }

        if (isNeedAddToNoCachedApp(info, launcher.getWorkspace())) {
            iconCache.addNoCachedApp(info.getComponent(), infoUser.getUser());
        }
    }

    /**
     * Only `DynamicIconManager.isDynamicIcon` decides the result here.
     */
    public final boolean isNeedAddToNoCachedApp(ShortcutInfo info, Workspace workspace) {
        return DynamicIconManager.isDynamicIcon(info);
    }

    /**
     * Changes the app id of a continuity or cloud folder item in the database,
     * depending on whether the app market is preinstalled. Not done on oversea roms.
     *
     * @param rowId rowId
     * @param packageName packageName
     * @return packageName
     */
    public String changeFolderAppId(long rowId, String packageName) {
        // only change name for market in non-oversea rom
        if (VersionUtil.isOversea()) {
            return packageName;
        }
        if (mApp != null && mApp.getLauncherProvider() != null && mApp.getLauncherProvider()
                .getDatabaseHelper() != null) {
            DatabaseHelper dbHelper =
                    mApp.getLauncherProvider().getDatabaseHelper();
            boolean isPreInstallHnMarket = CloudFolderConstant.isPreInstallHnAppMarket();
            boolean isContinuityFolderId = ContinuityFolderManager.isContinuityFolderId(packageName);
            boolean isCloudFolderId = CloudFolderManager.isCloudFolderId(packageName);
            // preinstall hn market, restore the HnMarket appid
            boolean canChangeHnMarket = isPreInstallHnMarket && isContinuityFolderId;
            // market not preinstalled, restore the cloud folder appid
            boolean canChangeGoogle = !isPreInstallHnMarket && isCloudFolderId;
            return dbHelper.changeFolderAppId(rowId, canChangeHnMarket, canChangeGoogle,
                    packageName);
        }
        return packageName;
    }
}
