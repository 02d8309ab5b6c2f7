/*
 * Keeps the launcher's in-memory model of workspace items, folders, widgets and deep shortcuts in
 * the static sBgDataModel and keeps it in step with package, user and system events. Broadcasts
 * arrive through onReceive and package changes through the LauncherAppsCompat callback methods.
 * Most of them become model update tasks, which enqueueModelUpdateTask initializes and runs on the
 * single "launcher-loader" worker thread. Results reach the UI through the Callbacks interface,
 * held only by a soft reference and re-read on the main handler before binding. startLoader stops
 * any running LoaderTask under mLock before posting a new one. After the user unlocks,
 * ShortcutsLoadAfterUnlock and WidgetLoadAfterUnlock load and bind the deep shortcuts, widgets and
 * manual stacks that could not be loaded before.
 */
package com.hihonor.android.launcher;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.MutableInt;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.android.quickstep.RecentsModel;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloudfolder.CloudFolderInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.PinItemRequestCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.drawer.DrawerUtils;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.folder.ContinuityFolderUtil;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.AllAppsProvider;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.BaseModelUpdateTask;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.CacheDataUpdatedTask;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.PackageUpdatedTask;
import com.hihonor.android.launcher.model.ShortcutsChangedTask;
import com.hihonor.android.launcher.model.UserLockStateChangedTask;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.newhomescreen.NewHomeIntroduceActivity;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherCardManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideWorkspaceCellLayout;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.common.HnCopyOnWriteArrayList;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.recommend.RightSecondAnalyseMgr;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ComponentChangeOta;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.utils.MemUtils;
import com.hihonor.android.launcher.utils.MultiHashMap;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.Provider;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.launcher.cust.BadgeManager;
import com.hihonor.launcher.cust.LauncherShortcutManager;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public class LauncherModel extends BroadcastReceiver
        implements LauncherAppsCompat.OnAppsChangedCallbackCompat, DynamicIconManager.UpdateDynamicIconCallback {
    /**
     * Cleared at the start of every startLoader call, so runnables queued for an earlier load do
     * not carry over into a new one; startLoaderForTwoColumn leaves it untouched.
     */
    public static final ArrayList<Runnable> mDeferredBindRunnables = new ArrayList<>();
    public static final List<ShortcutInfo> sAddedShortcutInfo = new ArrayList<>();
    /**
     * One model for the whole process, shared by every LauncherModel instance and by the update
     * tasks that receive it in init. The static getters further down all delegate to this object,
     * so a change made through any of them is a change to this model.
     */
    public static final BgDataModel sBgDataModel = new BgDataModel();
    /**
     * Read once, when the class is loaded, from a system property that defaults to true. While it
     * is true, onPackageAdded calls removeCloudAppIconInFolder for the new package before
     * enqueuing its add task.
     */
    public static final boolean CLOUNDAPP_MOVE_ONOFF = SystemPropertiesEx.getBoolean("msc.config.cloudapp_move", true);
    /**
     * The single background thread for model work. It is started in the static block so that
     * sWorker can be built on its looper while the class initializes. Several methods compare its
     * thread id with Process.myTid() to choose between running work inline and posting it.
     */
    public static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    public static final Handler sWorker;
    /**
     * Gate for loadWidgetsAfterUserUnlockIfNeeded. That method clears it before posting the widget
     * runnable, so each time the flag is set widgets are loaded at most once.
     */
    public static boolean sLoadWidgetOnResume = false;
    /**
     * A separate model used only for preview screens (see getPreviewWorkspaceScreens); clearItems
     * clears it together with sBgDataModel.
     */
    public static BgDataModel sPreviewDataModel = new BgDataModel();
    /**
     * Rebuilt by unbindWorkspaceItemsOnMainThread from the workspace items whose container is
     * -101.
     */
    public static ArrayList<ItemInfo> sDockItemInfos = new ArrayList<>();
    /**
     * Static handler for every post back to the UI side: runOnMainThread, the binding runnables
     * and completePendingUpdate. addLauncherIdle also registers it as an idle handler, and
     * waitForCheckSingleOrEmptyFolder uses its postIdle.
     */
    public static LauncherDeferredHandler mHandler = new LauncherDeferredHandler();
    /**
     * Called in registration order when the sim_data_changed broadcast arrives; null entries are
     * skipped.
     */
    public static List<ISimDataChangeCallback> mSimDataChangeCallbacks = new ArrayList<>();

    static {
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * The callbacks are held by soft reference, so every reader calls get() and must handle null.
     * initialize replaces the reference under mLock.
     */
    public SoftReference<Callbacks> mCallbacks;
    /**
     * Created lazily by registerCloneUserUnlock and reused by later registrations and by
     * unregisterCloneUserUnlock.
     */
    public BroadcastReceiver mCloneUserUnLockReceiver;
    /**
     * The loader currently in charge. startLoader stops it and replaces it. hasLoadWorkspace
     * treats a null task as an already loaded workspace.
     */
    public LoaderTask mLoaderTask;
    /**
     * Packages reported available before the workspace finished loading; checkSDInfor replays them
     * when mHasSDInfo is set.
     */
    public String[] mSDpackages;
    /**
     * The pending ShortcutsLoadAfterUnlock. clearShortcutAndWidgetRunnable removes it from
     * sWorker, and the runnable sets the field back to null at the end of a full run.
     */
    public Runnable mShortcutLoadRunnable;
    /**
     * Holds the task posted by startLoaderForTwoColumn, kept apart from mLoaderTask so that the
     * task used by hasLoadWorkspace and isLoadingWorkspace is not replaced.
     */
    public LoaderTask mSwitchLayoutLoaderTask;
    /**
     * The pending WidgetLoadAfterUnlock, posted on mCardLoadHandler and cleared by
     * clearShortcutAndWidgetRunnable or by the runnable itself.
     */
    public Runnable mWidgetLoadRunnable;
    public List<ShortcutInfo> mRestAppShortcutInfos = new ArrayList<>(8);
    /**
     * Guards assignment of mCallbacks, loader start and stop, the deep-shortcuts-loaded flag and
     * isLoadingWorkspace.
     */
    public final Object mLock = new Object();
    /**
     * Keyed by user serial number; DeepShortcutLoadManager.initUserInfo rebuilds it.
     */
    public final LongSparseArray<Boolean> mQuietMode = new LongSparseArray<>();
    /**
     * Keyed by user serial number. An entry is true only when the user is unlocked and the
     * pinned-shortcut query succeeded, and loadDeepShortcut reads it to decide whether pinned data
     * can be applied.
     */
    public final LongSparseArray<Boolean> mUnlockedUsers = new LongSparseArray<>();
    /**
     * Pinned deep shortcuts by key, filled by initUserInfo, looked up by loadDeepShortcut and
     * walked by unpinShortcutIfNeeded.
     */
    public Map<ShortcutKey, ShortcutInfoCompat> mShortcutKeyToPinnedShortcuts = new HashMap<>();
    /**
     * Each listener is told about every PackageUpdatedTask in enqueueModelUpdateTask before the
     * task is initialized. addPackageUpdatedListener keeps out duplicates.
     */
    public List<PackageUpdatedListener> mPackageUpdatedListeners = new ArrayList<>();
    public boolean mHasSDInfo = false;
    /**
     * Starts true and is cleared after an unregister attempt, so the clone-unlock receiver is
     * unregistered at most once until it fires again and sets the flag back to true.
     */
    public boolean mIsCloneAppNeedUnRegister = true;
    /**
     * Queue of UI binds that could not be applied yet. completePendingUpdate posts one runnable
     * per queued entry, and each runnable pops at most one task.
     */
    public LinkedList<PendingPackageUpdatedTask> mPendingUpdate = new LinkedList<>();
    /**
     * Set once the unlock path has run TranslateLauncherDatabases.killProcessIfNeeded, so
     * loadWidgetsAfterUserUnlockIfNeeded does not run that step a second time.
     */
    public boolean mHasTranslateFile = false;
    public DeepShortcutLoadManager sDeepShortcutLoad = new DeepShortcutLoadManager();
    /**
     * Reported by isFirstBootComplete, set again on ACTION_BOOT_COMPLETED and settable through
     * setIsFirstBootComplete.
     */
    public boolean mIsFirstBootComplete = true;
    /**
     * Set on boot completed and cleared by bindContinuityFolder. Together with mIsFirstUserUnlock
     * it lets boot and unlock arrive in either order.
     */
    public boolean mIsFirstBootUnihome = false;
    public boolean mIsFirstUserUnlock = false;
    /**
     * Taken from the card style manager at construction and possibly null; every use checks for
     * null, and work posted while it is null does not run.
     */
    public Handler mCardLoadHandler = CardstyleHolders.getCardStyleMgr().getOffloadHandler();
    public final LauncherApplication mApp;
    public AllIdleAppsList mAllIdleAppsList;
    public IconCache mIconCache;
    public DeepShortcutManager mDeepShortcutManager;
    /**
     * Baseline mcc. On ACTION_CONFIGURATION_CHANGED the new value is compared with it only for
     * logging and then stored.
     */
    public int mPreviousConfigMcc;
    public Context mContext;
    public final LauncherAppsCompat mLauncherApps;
    public final UserManagerCompat mUserManager;

    /**
     * Records the current mcc as the baseline for configuration changes and resolves the compat
     * launcher-apps and user-manager services from the application context. It also initializes
     * the clone user id and registers this model as the dynamic icon callback, so
     * onDynamicIconChanged receives icon changes from then on.
     */
    public LauncherModel(LauncherApplication app, IconCache iconCache,
            DeepShortcutManager deepShortcutManager) {
        mApp = app;
        mAllIdleAppsList = new AllIdleAppsList(iconCache);
        mIconCache = iconCache;
        mDeepShortcutManager = deepShortcutManager;

        final Resources res = app.getResources();
        Configuration config = res.getConfiguration();
        mPreviousConfigMcc = config.mcc;
        mContext = app.getApplicationContext();
        mLauncherApps = LauncherAppsCompat.getInstance(mContext);
        mUserManager = UserManagerCompat.getInstance(mContext);
        CloneAppManager.getInstance().initCloneAppUserId(mContext);
        DynamicIconManager.setDynamicCallBack(this);
    }

    /**
     * Returns a shared static worker handler on a separate thread for all model work.
     */
    public static Handler getWorker() {
        return sWorker;
    }

    /**
     * Returns true when no loader task exists yet. In that case onPackagesAvailable enqueues at
     * once instead of deferring to checkSDInfor, and getLauncherAppInfo skips its before-load
     * substitutions.
     */
    public boolean hasLoadWorkspace() {
        if (mLoaderTask == null) {
            return true;
        }
        return mLoaderTask.hasLoadWorkspace();
    }

    /**
     * Runs the unbind on the worker thread; the list the called method returns is discarded here.
     */
    public void unbindWorkspaceItems() {
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                unbindWorkspaceItemsOnMainThread();
            }
        });
    }

    /**
     * Copies the workspace items and widgets under mLock and rebuilds sDockItemInfos from the
     * copied items whose container is -101. Every non-null copy is then unbound through
     * runOnMainThread. The copies let the unbind run later on the main handler while the model
     * lists go on changing. When this is reached from unbindWorkspaceItems it runs on the worker,
     * so runOnMainThread posts the unbind instead of running it. The returned list is the copy of
     * the workspace items.
     */
    public final ArrayList<ItemInfo> unbindWorkspaceItemsOnMainThread() {
        final ArrayList<ItemInfo> tmpWorkspaceItems = new ArrayList<>();
        final ArrayList<ItemInfo> tmpAppWidgets = new ArrayList<>();

        synchronized (mLock) {
            tmpWorkspaceItems.addAll(getWorkspaceItems());
            tmpAppWidgets.addAll(getAppWidget());
        }
        // sDockItemInfos is cleared and refilled from the copy, not from the live list, so a
        // concurrent change to the model does not affect the rebuild.
        sDockItemInfos.clear();
        int waitUnbindCount =  tmpWorkspaceItems.size();
        for (int i = 0; i < waitUnbindCount; i++) {
            if (tmpWorkspaceItems.get(i) != null
                && tmpWorkspaceItems.get(i).getContainer() == -101L) {
                sDockItemInfos.add(tmpWorkspaceItems.get(i));
            }
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int unbindWorkspaceItemSize = tmpWorkspaceItems.size();
                for (int j = 0; j < unbindWorkspaceItemSize; j++) {
                    if (tmpWorkspaceItems.get(j) != null) {
                        tmpWorkspaceItems.get(j).unbind();
                    }
                }
                int unbindWorkspaceWidgetSize = tmpAppWidgets.size();
                for (int j = 0; j < unbindWorkspaceWidgetSize; j++) {
                    if (tmpAppWidgets.get(j) != null) {
                        tmpAppWidgets.get(j).unbind();
                    }
                }
            }
        });
        return tmpWorkspaceItems;
    }

    public UserManagerCompat getUserManager() {
        return mUserManager;
    }

    /**
     * Reloads one folder row from the provider and writes its title, position and appId into the
     * in-memory FolderInfo. Only rows with itemType 2 or 3 are queried. Type 2 goes through the
     * plain findOrMakeFolder; type 3 goes through the context variant, which also sets mItemType
     * to 3. Returns null when there is no context, when the in-memory folder map is empty (even if
     * the row exists), when no row matches, or when anything throws.
     */
    public FolderInfo getFolderById(Context context, long folderId) {
        Map<Long, FolderInfo> folderItems = getFolders();
        // An empty in-memory folder map ends the lookup before the database is read.
        if (context == null || folderItems == null || folderItems.isEmpty()) {
            Logger.warn("Model ", "getFolderById param illegal.");
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(ModelWriter.getContentUri(),
                    null, "_id=? and " + "(itemType=? or itemType=?)",
                    new String[] {String.valueOf(folderId), String.valueOf(2), String.valueOf(3)}, null);
            if (c != null && c.moveToFirst()) {
                final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                final int titleIndex = c.getColumnIndexOrThrow("title");
                final int containerIndex = c.getColumnIndexOrThrow("container");
                final int screenIndex = c.getColumnIndexOrThrow("screen");
                final int cellXIndex = c.getColumnIndexOrThrow("cellX");
                final int cellYIndex = c.getColumnIndexOrThrow("cellY");
                final int appIdIndex = c.getColumnIndex("appId");
                final int itemType = c.getInt(itemTypeIndex);
                FolderInfo folderInfo = null;
                // Any other item type leaves folderInfo null, which leads to the null return
                // below.
                switch (itemType) {
                    case 2:
                        folderInfo = findOrMakeFolder(folderItems, folderId);
                        break;
                    case 3:
                        folderInfo = findOrMakeFolder(context, folderItems, folderId, 3);
                        break;
                    default:
                        // No-op
                        break;
                }
                if (folderInfo == null) {
                    return null;
                }
                folderInfo.mTitle = c.getString(titleIndex);
                folderInfo.mId = folderId;
                folderInfo.setContainer(c.getInt(containerIndex));
                folderInfo.setScreenId(c.getInt(screenIndex));
                folderInfo.setCellX(c.getInt(cellXIndex));
                folderInfo.setCellY(c.getInt(cellYIndex));
                folderInfo.mAppId = c.getString(appIdIndex);
                return folderInfo;
            }
        } catch (Exception e) {
            Logger.err( "Model "+" getFolderById throw Exception");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Status 0 puts the item back into the id map when its id is missing; see updateSdAppStatus.
     */
    public static void markSdAppAsAdded(Context context, ItemInfo info) {
        updateSdAppStatus(context, info, 0);
    }

    /**
     * Status 1 takes the item out of the in-memory lists and the icon cache before the row's
     * sdAppStatus is written.
     */
    public static void markSdAppAsRemoved(Context context, ItemInfo info) {
        updateSdAppStatus(context, info, 1);
    }

    /**
     * Applies an sdAppStatus change in memory first, then writes the column into the item's row.
     * For status 1, item types 0, 1, 6, 7 and 16 leave only the workspace list; types 2 and 3 also
     * leave the folder map; type 4 also leaves the widget list when the info is a
     * LauncherAppWidgetInfo. Every status-1 item also leaves the id map and the icon cache. Any
     * other status only puts the item back into the id map when its id is missing.
     */
    public static void updateSdAppStatus(Context context, ItemInfo info,
            int sdAppStatus) {
        // A null context returns before anything changes, so the memory state and the database
        // state stay matched.
        if (context == null) {
            return;
        }
        if (sdAppStatus == 1) {
            switch (info.mItemType) {
                case 0:
                case 1:
                    getWorkspaceItems().remove(info);
                    break;
                case 2:
                case 3:
                    getFolders().remove(info.mId);
                    getWorkspaceItems().remove(info);
                    break;
                case 4:
                    if (info instanceof LauncherAppWidgetInfo) {
                        getAppWidget().remove((LauncherAppWidgetInfo) info);
                    }
                    getWorkspaceItems().remove(info);
                    break;
                case 6:
                case 7:
                case 16:
                    getWorkspaceItems().remove(info);
                    break;
                default:
                    break;
            }
            getItemsIdMap().remove(info.mId);
            getDbIconCache().remove(info);
        } else if (!getItemsIdMap().containsKey(info.mId)) {
            getItemsIdMap().put(info.mId, info);
        }
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = ModelWriter.getContentUri(info.mId, false);
        // The row update is run inline when the caller is already on the worker thread and is
        // posted to sWorker otherwise, so it always runs on that thread.
        Runnable r = () -> {
            ContentValues values = new ContentValues();
            values.put("sdAppStatus",
                    sdAppStatus);
            cr.update(uri, values, null, null);
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public LoaderTask getLoaderTask() {
        return mLoaderTask;
    }

    public void setLoaderTask(LoaderTask mLoaderTask) {
        this.mLoaderTask = mLoaderTask;
    }

    /**
     * Replaces the callbacks reference under mLock, so startLoader, which reads it under the same
     * lock, sees either the old reference or the new one and never a half-set state.
     */
    public void initialize(Callbacks callbacks) {
        synchronized (mLock) {
            mCallbacks = new SoftReference<>(callbacks);
        }
    }

    /**
     * Dispatches system and vendor broadcasts. Camera actions are offered first and end handling
     * when they are consumed. The theme action and ACTION_USER_UNLOCKED are handled on their own.
     * Every other action is tested in order with the caller's own user handle, and an action that
     * matches none of them goes to the optional customization object from HwCustManager.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("Model The onReceive intent is null");
            return;
        }
        Logger.ii("Model "+" onReceive intent=" + intent);
        if (CameraUtils.handleCameraAction(context, intent)) {
            return;
        }
        String action = intent.getAction();
        Logger.ii("Model "+" onReceive action=" + action);
        if ("com.hihonor.android.thememanager.applytheme".equals(action)
                || "com.hihonor.android.thememanager.applytheme".equals(action)) {
            // A theme apply marks the theme as changed for continuity folders and the hi-board
            // client and resets the multi-window-changed setting.
            Settings.setMutilWindowHasChanged(false);
            ContinuityFolderUtil.setThemeChange(true);
            HiBoardClientManager.getInstance().setThemeChange(true);
        } else if (Intent.ACTION_USER_UNLOCKED.equals(action)) {
            // The default-launcher state is read before and after the unlock check. A change from
            // not default to default fades the drag layer in through showDraglayer.
            boolean isDefaultLaucnherOld = TranslateLauncherDatabases.getIsDefaultLauncher();
            TranslateLauncherDatabases.checkIsDefaultLauncherWhenUnlock(context);
            boolean isDefaultLaucnherNew = TranslateLauncherDatabases.getIsDefaultLauncher();
            Logger.info("Model "+" isDefaultLauncherOld:"
                            +  isDefaultLaucnherOld
                            + " isDefaultLauncherNew:" + isDefaultLaucnherNew);

            boolean isInNewHomeIntroduce = false;
            // When the new-home introduction activity is on top, the unlock work below still runs
            // even though this launcher is not yet the default.
            Bundle activityInfo = ActivityManagerEx.getTopActivity();
            if (activityInfo != null) {
                ActivityInfo info = (ActivityInfo) activityInfo.getParcelable("activityInfo");
                isInNewHomeIntroduce = (NewHomeIntroduceActivity.class.getName()).equals(info.name);
                Logger.info("Model "+" isInNewHomeIntroduce: " + isInNewHomeIntroduce);
            }
            // Unlock work order: start widget listening, load deep shortcuts and multi-app info on
            // the worker, and show the drag layer when this launcher just became default.
            // mHasTranslateFile is then set before loadWidgetsAfterUserUnlockIfNeeded, so that
            // method skips its own killProcessIfNeeded call, which this branch makes itself just
            // below.
            if (isDefaultLaucnherNew || isInNewHomeIntroduce) {
                startWidgetListeningAfterUnlock();
                bindDeepShortcutAfterUnlock();
                updateAppMultiInfoAfterUnlock();
                if (!isDefaultLaucnherOld && isDefaultLaucnherNew) {
                    showDraglayer();
                }
                mHasTranslateFile = true;
                loadWidgetsAfterUserUnlockIfNeeded();
                if (FoldableState.isVerticalInwardDevice()) {
                    OutsideLauncherCardManager.getInstance().loadOutsideWidgetsAfterUserUnlock();
                }
                boolean isNeedToKill = TranslateLauncherDatabases.killProcessIfNeeded(context);
                // The drag layer is made visible and the clone-app OTA step runs only when
                // killProcessIfNeeded reports that no kill is needed.
                if (!isNeedToKill) {
                    setDragLayerVisibility(View.VISIBLE);
                    OTAHelperForAppClone.getInstance(context)
                            .handOtaForCloneAppifNeeded();
                }
                // The unlock flag is set before bindContinuityFolder, which acts only if the
                // boot-completed flag is also set.
                mIsFirstUserUnlock = true;
                bindContinuityFolder();
                if (VersionUtil.isOversea()) {
                    IntelligentManager.onCreate();
                }
            } else {
                // When the launcher is neither the default nor showing the introduction, the
                // process ends itself through killMyself.
                Logger.info( "Model "+" Hwlauncher is not default launcher, kill self!");
                TranslateLauncherDatabases.killMyself();
            }
        } else {
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            Logger.ii("Model "+" onReceive user="+user);
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                // A date change turns the day's home-gesture count into the secure setting; see
                // calculateGestureHomeTimes.
                calculateGestureHomeTimes(context);
            } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                // The package name is the scheme-specific part of the data URI; an empty or null
                // name ends handling.
                String pkg = intent.getData().getSchemeSpecificPart();
                if (pkg == null || pkg.length() == 0) {
                    // they sent us a bad intent
                    return;
                }
                Logger.ii("Model " + " ACTION_PACKAGE_DATA_CLEARED pkg = " + pkg + ", op = " + 0);
                // An op 6 package update with the extra true flag is enqueued only when the
                // right-top mark manager holds this package for this user id.
                if(RightTopMarkUpdaterManager.isPackageExistInHashMap(pkg, UserHandleEx.getIdentifier(user.getUser()))){
                    enqueueModelUpdateTask(new PackageUpdatedTask(
                            6, user, true, new String[]{pkg}));
                }
                CloudFolderManager.getInstance().onCloudFolderDataClear(pkg);
                // Clearing the data of this one package also triggers a card set sync and resets
                // the stored privacy switch.
                if (pkg.equals("com.hihonor.servicecenter")) {
                    WisdomCardSetManager.instance().cardSetSync(4, "onReceive");
                    CardSetUtils.setLastServiceCenterPrivacySwitch(false);
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                Utilities.reloadStaticResources(context);
            } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                // The launcher is forced back to portrait when its configuration reports another
                // orientation. Static resources are then reloaded, and the new mcc replaces the
                // stored one; a changed mcc is only logged.
                Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
                if (cb instanceof Launcher) {
                    Launcher launcher = (Launcher) cb;
                    if (launcher.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_PORTRAIT) {
                        Utilities.updateOrientToPortrait(launcher);
                    }
                }
                final Configuration config = context.getResources().getConfiguration();
                final int currentMcc = config.mcc;
                if (mPreviousConfigMcc != currentMcc) {
                    Logger.info("Model Reload apps on config "
                        + "change. curr_mcc:" + config.mcc + " prevmcc:" + mPreviousConfigMcc);
                }
                Utilities.reloadStaticResources(context);
                mPreviousConfigMcc = config.mcc;
                RecentsAnimSceneManager.getInstance().updateRecentParams();
                // The manager instance is obtained only when global search is installed; the
                // returned value is not kept.
                boolean isInstalled = DropDownUtils.checkGlobalSearchInstall();
                if (isInstalled) {
                    GlobalSearchAnimSceneManager.getInstance();
                }
            } else if (LauncherApplication.getActiveInstance().isReadDataFromSim()
                    && "android.intent.action.appname.change.stk".equals(action)) {
                    String updatePackageName = IntentDataUtils.getIntentStringExtra(intent,
                            "com.android.stk.intent.extra.STK_NAME", "");
                    enqueueModelUpdateTask(
                            new PackageUpdatedTask(2, user, new String[]{updatePackageName}));
                    Logger.info("Model STK reName intent is received.");
            } else if (Intent.ACTION_MANAGED_PROFILE_AVAILABLE.equals(action)
                    || Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE.equals(action)
                    || Intent.ACTION_MANAGED_PROFILE_UNLOCKED.equals(action)) {
                doActionManagedProfile(intent, action);
            } else if ("android.intent.action.USER_ADDED".equals(action)) {
                // The cached user info is cleared first. Banned work components are disabled on
                // the thread pool using the id read with default -1, and then handerUserAddAction
                // reads the id again with its own default.
                UserInfoCache.getInstance().clearUserInfoEx();
                int user_add_id = IntentDataUtils.getIntentIntExtra(intent,
                    "android.intent.extra.user_handle", -1);
                Logger.ii("Model EXTRA_USER_HANDLE = " + user_add_id);
                ThreadPoolManager.getInstance()
                        .executeRunnable(() -> WorkUtilities.disableAfwBannedComponent(context, user_add_id));
                handerUserAddAction(intent);
            } else if ("android.intent.action.USER_REMOVED".equals(action)) {
                // The default -10101 is the same value handerUserRemovedAction stores as the clone
                // uid when clearing it. Only a match with the recorded clone uid removes clone
                // apps; any other removal refreshes the work user.
                UserInfoCache.getInstance().clearUserInfoEx();
                int user_remove_id = IntentDataUtils.getIntentIntExtra(intent,
                        "android.intent.extra.user_handle", -10101);
                if (LauncherApplication.getCloneUid() == user_remove_id) {
                    handerUserRemovedAction();
                } else {
                    updateWorkUser(true);
                }
            } else if ("com.hihonor.settingsprovider.sim_data_changed".equals(action)) {
                // Each registered callback receives the broadcast's context.
                for (ISimDataChangeCallback callback : mSimDataChangeCallbacks) {
                    if (callback != null) {
                        callback.doAction(context);
                    }
                }
            } else if ("com.android.stk.status_change".equals(action)
                    || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // On boot, when the device is low-load, a tablet, or a foldable that is not
                // inward-folding, a memory reclaim is scheduled on the launcher handler 5 * 60 *
                // 1000 = 300000 ms later. Boot also sets both boot flags, fetches attentions for
                // customized badges, and gives bindContinuityFolder its chance.
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    Logger.info("Model ", "onReceive: ACTION_BOOT_COMPLETED.");
                    if (getLauncher() != null && getLauncher().getHandler() != null) {
                        if (RoPropConstant.LOW_LOAD_RECENT_ANIM || RoPropConstant.IS_TABLET
                            || (FoldDeviceManager.isFoldable()
                                && !FoldableState.isInwardDevice())) {
                            getLauncher().getHandler().postDelayed(() -> MemUtils.reclaim(), 5 * 60 * 1000);
                        }
                    }
                    mIsFirstBootComplete = true;
                    if (BadgeManager.IS_CUSTOMIZED) {
                        BadgeManager.getInstance(mContext).getAttentions();
                    }
                    mIsFirstBootUnihome = true;
                    bindContinuityFolder();
                }
                // Post the stk app name change broadcast to the main handler.
                if (LauncherApplication.getActiveInstance().isReadDataFromSim()) {
                    mHandler.post(() -> {
                            Intent intent1 = new Intent("android.intent.action.appname.change.stk");
                            intent1.putExtra("com.android.stk.intent.extra.STK_NAME", "com.android.stk");
                            intent1.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent1);
                        });
                } else {
                    Logger.info("Model ", "onReceive: CHANGE_STK_NAME, showSimNameIsOpen:false");
                }
            } else if ("com.hihonor.intent.action.UPDATING_PACKAGES_STATUS".equals(action)) {
                packageUpdate(intent);
            } else {
                HwCustLauncherModel custLauncherModel = HwCustManager.getInstance()
                    .getHwCustObj(HwCustLauncherModel.class);
                if (custLauncherModel != null) {
                    custLauncherModel.onReceive(context, intent);
                }
            }
        }
    }

    /**
     * Finishes continuity folder binding once, when both first boot and first unlock have been
     * seen. Both flags are cleared before the call, so a later boot or unlock alone does not
     * repeat it.
     */
    public final void bindContinuityFolder() {
        if (isNeedBindContinuityFolder()) {
            Logger.ii("Model "
                    , String.format(Locale.ENGLISH, "BOOT_COMPLETE first enter "
                            + "getFirstBootUnihome = %b,getFirstUserUnlock = %b", mIsFirstBootUnihome,
                            mIsFirstUserUnlock));
            mIsFirstBootUnihome = false;
            mIsFirstUserUnlock = false;
            ContinuityFolderManager.getInstance().finishBindingItems();
        }

    }

    public final boolean isNeedBindContinuityFolder () {
        return mIsFirstBootUnihome && mIsFirstUserUnlock;
    }

    /**
     * Does nothing in the simple launcher or when the intent carries no user. Unlocked reloads
     * deep shortcuts. Available and unavailable both clear cached quiet mode and enqueue an op 9
     * update with an empty package list. A lock-state task is then enqueued with true for
     * unavailable and with false for unlocked or available.
     */
    public final void doActionManagedProfile(Intent intent, String action) {
        if (LauncherApplication.isSimpleLauncher()) {
            return;
        }
        UserHandleCompat user = UserHandleCompat.fromIntent(intent);
        if (user == null) {
            return;
        }

        if (Intent.ACTION_MANAGED_PROFILE_UNLOCKED.equals(action)) {
            bindDeepShortcutAfterUnlock();
        }
        if (Intent.ACTION_MANAGED_PROFILE_AVAILABLE.equals(action)
            || Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE.equals(action)) {
            UserInfoCache.getInstance().clearQuietMode();
            enqueueModelUpdateTask(new PackageUpdatedTask(9,
                    user, new String[0]));
        }
        if (Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE.equals(action)) {
            enqueueModelUpdateTask(new UserLockStateChangedTask(user, true));
        } else if (Intent.ACTION_MANAGED_PROFILE_UNLOCKED.equals(action)
                || Intent.ACTION_MANAGED_PROFILE_AVAILABLE.equals(action)) {
            enqueueModelUpdateTask(new UserLockStateChangedTask(user, false));
        }
    }

    /**
     * Tracks packages that are being updated in ActivityUtil's list, then refreshes titles and
     * recents. Status 0 adds the name once and arms a watchdog of 2 * 60 * 1000 = 120000 ms that
     * removes the name if no status 1 arrives first. Status 1, which is also the default when the
     * extra is missing, removes every copy. Any other status leaves the list alone. The title
     * refresh at the end runs for every status.
     */
    public final void packageUpdate(Intent intent) {
        String updatePackName = IntentDataUtils.getIntentStringExtra(intent,
                ("updatePackageName"), "");
        int status = IntentDataUtils.getIntentIntExtra(intent, "status", 1);
        Logger.info("Model ","package update " + updatePackName + " status " + status);
        if (status == 0) {
            if (!ActivityUtil.getUpdatePackageList().contains(updatePackName)) {
                ActivityUtil.getUpdatePackageList().add(updatePackName);
            }
            String mUpdatePackName = updatePackName;
            if (getLauncher() != null && getLauncher().getHandler() != null) {
                // On the launcher handler the watchdog also refreshes titles and recents after
                // removing a name that is still present.
                getLauncher().getHandler().postDelayed(() -> {
                    if (!ActivityUtil.getUpdatePackageList().contains(mUpdatePackName)) {
                        return;
                    }
                    Logger.warn("Model ", "package update brodcast maybe wrong: "
                                    + mUpdatePackName);
                    // remove(Object) removes one occurrence, so the loop runs until no copy of the
                    // name is left.
                    while (ActivityUtil.getUpdatePackageList().contains(mUpdatePackName)) {
                        ActivityUtil.getUpdatePackageList().remove(mUpdatePackName);
                    }
                    setIconTitleAndRecentsView(mUpdatePackName);
                }, 2 * 60 * 1000);
            } else {
                // Without a launcher handler the watchdog runs on sWorker and only clears the
                // list, because no launcher is there to refresh.
                sWorker.postDelayed(() -> {
                    if (!ActivityUtil.getUpdatePackageList().contains(mUpdatePackName)) {
                        return;
                    }
                    Logger.warn("Model ", "package update brodcast maybe wrong: "
                                    + mUpdatePackName);
                    while (ActivityUtil.getUpdatePackageList().contains(mUpdatePackName)) {
                        ActivityUtil.getUpdatePackageList().remove(mUpdatePackName);
                    }
                }, 2 * 60 * 1000);
            }
        } else if (status == 1) {
            while (ActivityUtil.getUpdatePackageList().contains(updatePackName)) {
                ActivityUtil.getUpdatePackageList().remove(updatePackName);
            }
        }
        setIconTitleAndRecentsView(updatePackName);
    }

    /**
     * Needs a launcher with a workspace. The title is pushed to the workspace shortcuts, the
     * drawer and the outside launcher, and the recents model is told that task data changed. The
     * recents view reloads only while the device is not locked.
     */
    public final void setIconTitleAndRecentsView(String updatePackageName) {
        if (getLauncher() != null && getLauncher().getWorkspace() != null) {
            getLauncher().getWorkspace().updateShortcutsTitle(updatePackageName);
            getLauncher().updatTitleInDrawerLauncher(updatePackageName);
            OutsideLauncherManager.getInstance()
                    .updateTitleInOutsideLauncher(updatePackageName);
            HnRecentsView hnRecentView = (HnRecentsView) getLauncher().getRecentOverviewPanel();
            if (hnRecentView != null) {
                RecentsModel.INSTANCE.get(hnRecentView.getContext())
                        .notifyTaskChangeIdChanged();
                if (!hnRecentView.getContext().getSystemService(KeyguardManager.class).isDeviceLocked()) {
                    hnRecentView.reloadIfNeeded();
                }
            }
        }
    }

    /**
     * Runs on date change when a home-gesture count is recorded. The count is written to the
     * secure setting home_gesture_times only while back_gesture_times is below 30, and the
     * in-memory count is reset to 0 either way. Example: home 12, back 5 writes 12; home 12, back
     * 30 writes nothing, but the count is still reset.
     */
    public final void calculateGestureHomeTimes(Context context) {
        if (GestureUtil.getHomeGestureTimes() != 0 && context != null) {
            int backGestureTimes = android.provider.Settings.Secure.getInt(
                context.getContentResolver(),
                "back_gesture_times", 0);

            if (backGestureTimes < 30) {
                android.provider.Settings.Secure.putInt(
                        context.getContentResolver(),
                        "home_gesture_times",
                        GestureUtil.getHomeGestureTimes());
            }
            Logger.info("Model " +" calculateGestureHomeTimes backTimes:" + backGestureTimes +
                    " HomeGestureTimes :" + GestureUtil.getHomeGestureTimes());

            GestureUtil.setHomeGestureTimes(0);
        }
    }

    /**
     * When the added user is a cloned profile and a clone uid is already recorded, the old clone
     * apps are removed first, so only one clone uid is recorded at a time; the new id is then
     * stored. updateWorkUser(false) runs for every added user, cloned or not.
     */
    public final void handerUserAddAction(Intent intent) {
        int mUser_add_id = IntentDataUtils.getIntentIntExtra(intent,
                "android.intent.extra.user_handle", -10101);
        UserManager mUserManager = (UserManager) mApp.getSystemService(
                Context.USER_SERVICE);
        if (null == mUserManager) {
            Logger.warn("Model handerUserAddAction, userManager is null.");
            return;
        }
        UserInfoEx userInfo = UserManagerEx
                .getUserInfoEx(mUserManager, mUser_add_id);
        if (null != userInfo && userInfo.isClonedProfile()) {
            if (LauncherApplication.getCloneUid() != -10101) {
                Logger.warn("Model ", "handerUserAddAction()"
                        + " Clone user has added, remove it first.");
                handerUserRemovedAction();
            }
            LauncherApplication.setCloneUid(mUser_add_id);
            Logger.info("Model handerUserAddAction, mCloneUid ="
                    + mUser_add_id);
        }
        updateWorkUser(false);
    }

    /**
     * Handles every clone app in the all-apps list as a removed package for its user, then stores
     * -10101 as the clone uid.
     */
    public final void handerUserRemovedAction() {
        for (ShortcutInfo app : mAllIdleAppsList.data) {
            if (app.isCloneApp && app.componentName != null) {
                onPackageRemoved(new UserAppPackage(app.componentName
                        .getPackageName(), app.mUser));
            }
        }
        LauncherApplication
                .setCloneUid(-10101);
        Logger.info( "Model "+" handerUserRemovedAction, mCloneUid =" + -10101);
    }

    /**
     * Refreshes the cached managed user. Only when the launcher type is 4, the process is killed
     * if a work user appeared after an add or disappeared after a removal, compared with the
     * cached value. The comparison uses the old cached value because setWorkUser runs after it.
     * Example: a removal with a cached work user and a new lookup of null sets needKill, and the
     * cache is updated before the kill.
     */
    public final void updateWorkUser(boolean isUserRemoved) {
        UserHandleCompat workUserCompat = DrawerUtils.getManagedUser(mContext);
        boolean needKill = false;
        if (ModelWriter.getLauncherType() == 4) {
            if (isUserRemoved) {
                if (DrawerUtils.getWorkUser() != null && workUserCompat == null) {
                    needKill = true;
                }
            } else {
                if (workUserCompat != null && DrawerUtils.getWorkUser() == null) {
                    needKill = true;
                }
            }
        }
        DrawerUtils.setWorkUser(workUserCompat);

        if (needKill) {
            Logger.warn("Model ", " updateWorkUser"
                    + " , kill process.");
            Process.killProcess(Process.myPid());
        }
    }

    public Callbacks getCallback() {
        return mCallbacks != null ? mCallbacks.get() : null;
    }

    @Override
    public void onPackageChanged(UserAppPackage uap) {
        Logger.ii("Model onPackageChanged:" + uap);
        if (uap == null || TextUtils.isEmpty(uap.getPackageName()) || uap.getUser() == null) {
            return;
        }

        if (CotaManager.getsIntance().isShouldSkipNotify(mContext, uap.getPackageName())) {
            Logger.ii("Model onPackageChanged:return");
            return;
        }
        UserHandleCompat user = uap.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("Model onPackageChanged: isParallelSpaceApp");
            return;
        }
        String packageName = uap.getPackageName();
        IntelligentManager.updatePackageInstalledFlag(packageName);
        if (DownloadCutManager.getInstance().isDownloadPackageInstalling(packageName, user)) {
            Logger.ii("Model " + String.format(Locale.ROOT, "%s is waiting to install in appmarket list!", uap));
            return;
        }
        // Remove the package's widgets from the workspace when it is disabled for this user.
        if (user.equals(UserHandleCompat.myUserHandle())
                && !mLauncherApps.isPackageEnabledForProfile(packageName, user)) {
            Callbacks callbacks = getCallback();
            if (callbacks != null) {
                callbacks.removeAppWidgetFromWorkspace(
                        getAppWidget(), packageName);
            }
        }

        onShortcutsChanged(packageName, null, user, false, true);
        enqueueModelUpdateTask(new PackageUpdatedTask(2, user,
            new String[]{packageName}));
        CardstyleHolders.getSystemWidgetCardMgr().onPackageChanged(packageName,
                2);
        LauncherFeaturesManager.getInstance().updateExternalFromApkChange(packageName);
        GlobalSearchManager.getInstance().onPackageChanged(packageName);
        CombinationShortcutUtils.updateCombinationShortcut(packageName);
    }

    @Override
    public void onPackageRemoved(UserAppPackage uap) {
        Logger.ii("Model onPackageRemoved:" + uap);
        if (uap == null || TextUtils.isEmpty(uap.getPackageName()) || uap.getUser() == null) {
            return;
        }
        UserHandleCompat user = uap.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("Model onPackageRemoved: isParallelSpaceApp");
            return;
        }
        String packageName = uap.getPackageName();
        IntelligentManager.updatePackageInstalledFlag(packageName, false);
        if (user.equals(UserHandleCompat.myUserHandle())
            && HiddenIconsManager.getInstance().isHiddenIcon(packageName)) {
            Callbacks callbacks = getCallback();
            if (callbacks != null) {
                callbacks.removeAppWidgetFromWorkspace(getAppWidget(),
                    packageName);
            }
        }

        enqueueModelUpdateTask(new PackageUpdatedTask(3, user,
            new String[]{packageName}));
        Settings.updateDoModeNotShownApps(packageName);
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onPackageRemoved(packageName, user.getUser());
                    }
                });
            }
        });
        YOYOCardManager.getInstance().onPackageRemoved(packageName,
            user.getUser());
        CardstyleHolders.getSystemWidgetCardMgr().onPackageChanged(packageName,
                3);
        LauncherFeaturesManager.getInstance().updateExternalFromApkChange(packageName);
        CombinationShortcutUtils.removeCombinationShortcutFromWorkspace(getLauncher(), packageName);
    }

    @Override
    public void onPackageAdded(UserAppPackage uap) {
        Logger.ii("Model onPackageAdded:" + uap);
        if (uap == null || TextUtils.isEmpty(uap.getPackageName()) || uap.getUser() == null) {
            return;
        }
        if (CotaManager.getsIntance().isShouldSkipNotify(mContext, uap.getPackageName())) {
            return;
        }
        UserHandleCompat user = uap.getUser();
        if (LauncherAppsCompat.isParallelSpaceApp(UserHandleEx.getIdentifier(user.getUser()))) {
            Logger.warn("Model onPackageAdded: isParallelSpaceApp");
            return;
        }
        String packageName = uap.getPackageName();
        IntelligentManager.updatePackageInstalledFlag(packageName, true);
        if (Settings.getLauncherType() == 1) {
            if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
                CardstyleHolders.getJsCardMgr().onPackageChanged(packageName,
                        1);
            }
            WisdomCardSetManager.instance().onPackageChange(packageName, 1);
        }
        if (DownloadCutManager.getInstance().isDownloadPackageInstalling(packageName, user)) {
            Logger.ii("Model " + String.format(Locale.ROOT, "%s is waiting to install in appmarket list!", uap));
            return;
        }
        if (LauncherApplication.isSimpleLauncher()) {
            Logger.warn("Model "+
                " onPackageAdded : It's simple Launcher now, do not handle add packages");
            return;
        }
        if (CLOUNDAPP_MOVE_ONOFF) {
            removeCloudAppIconInFolder(mContext, packageName);
        }
        enqueueModelUpdateTask(new PackageUpdatedTask(1, user,
            new String[]{packageName}));
        CardstyleHolders.getSystemWidgetCardMgr().onPackageChanged(packageName,
                1);
        LauncherFeaturesManager.getInstance().updateExternalFromApkChange(packageName);
    }

    @Override
    public void onPackagesAvailable(final String[] packageNames,
            final UserHandleCompat user, final boolean replacing) {
        Logger.ii("Model onPackagesAvailable packageNames = "
                + Arrays.toString(packageNames)
                + " user = " + user + " replacing = " + replacing);
        Logger.info("Launcher.SDMount " +
                "SD mHasLoadWorkspace =  " + hasLoadWorkspace());
        if (packageNames != null) {
            int length = packageNames.length;
            for (int i = 0; i < length; i++) {
                Logger.ii("Model  ACTION_EXTERNAL_APPLICATIONS_AVAILABLE packages = " + packageNames[i]);
            }
            if (hasLoadWorkspace()) {
                enqueueModelUpdateTask(new PackageUpdatedTask(5,
                    user, packageNames));
            } else {
                mHasSDInfo = true;
                mSDpackages = packageNames.clone();
            }
        }
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames,
            final UserHandleCompat user, boolean replacing) {
        Logger.ii("Model onPackagesUnavailable packageNames = "
                + Arrays.toString(packageNames)
                + " user = " + user + " replacing = " + replacing);
        Logger.ii("Model " + " EXTERNAL_APPLICATIONS_UNAVAILABLE replacing = " + replacing);
        if (packageNames != null) {
            int length = packageNames.length;
            for (int i = 0; i < length; i++) {
                Logger.ii("Model  ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE packages = " + packageNames[i]);
            }
        }
        if (!replacing) {
            Logger.info("Launcher.SDUnmount SD");
            if (packageNames != null && packageNames.length == 1
                    && mLauncherApps.getActivityList(packageNames[0], user).size() > 0) {
                Logger.info(
                        "Model Just move app to sd or phone, not really unmount sd, just return");
                return;
            }
            Launcher launcher = getLauncher();
            if (null != launcher) {
                final DragController dc = launcher.getDragController();
                if (null != dc && dc.isDragging()) {
                    dc.cancelDrag();
                }
                launcher.closeFolder();

                launcher.closeOpenedManualStack();
            }

            if (packageNames == null) {
                return;
            }

            ModelWriter.deleteAllUnusedSdAppsInfoFromDb(LauncherApplication.getActiveInstance(),
                    packageNames, user);

            enqueueModelUpdateTask(new PackageUpdatedTask(4,
                user, packageNames));
        }
    }

    @Override
    public void onPackagesSuspended(String[] packageNames, final UserHandleCompat user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(7,
            user, packageNames));
    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, final UserHandleCompat user) {
        enqueueModelUpdateTask(new PackageUpdatedTask(8,
            user, packageNames));
    }

    @Override
    public void onShortcutsChanged(String packageName, List<ShortcutInfoCompat> shortcuts,
            UserHandleCompat user) {
        Logger.info("Model  onShortcutsChanged packageName = " + packageName);
        onShortcutsChanged(packageName, shortcuts, user, true, false);
    }

    /**
     * AllAppsProvider is told synchronously on the calling thread; the shortcut work itself goes
     * through the worker queue.
     */
    public final void onShortcutsChanged(String packageName, List<ShortcutInfoCompat> shortcuts,
            UserHandleCompat user, boolean forceBindExistingShortcuts,
            boolean needUpdateIconNumber) {
        AllAppsProvider.notifyDataSetChanged();
        enqueueModelUpdateTask(new ShortcutsChangedTask(packageName, shortcuts, user,
                forceBindExistingShortcuts, needUpdateIconNumber));
    }

    @Override
    public void onDynamicIconChanged(UserAppPackage uap) {
        if (uap != null) {
            enqueueModelUpdateTask(new ShortcutsChangedTask(uap.getPackageName(), null,
                    uap.getUser(), false));
        }
    }

    /**
     * Forces the model to reload
     */
    public void forceReload() {
        // Any drag is cancelled first. The current loader is then stopped and deep shortcuts are
        // marked unloaded under mLock, so loadAndBindDeepShortcuts queries them again. The restart
        // goes through startLoaderFromBackground and so can be deferred by the callbacks.
        if (getCallback() != null) {
            Callbacks callbacks = getCallback();
            if (null != callbacks) {
                callbacks.cancelDrag();
            }
        }
        synchronized (mLock) {
            stopLoaderLocked();
            sBgDataModel.setDeepShortcutsLoaded(false);
        }
        startLoaderFromBackground();
    }

    /**
     * Runs startLoader(false) only when callbacks exist and their setLoadOnResume returns false; a
     * true return leaves loading to the callbacks.
     */
    public void startLoaderFromBackground() {
        boolean runLoader = false;
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (callbacks != null) {
                // Only actually run the loader if they're not paused.
                if (!callbacks.setLoadOnResume()) {
                    runLoader = true;
                }
            }
        }
        if (runLoader) {
            startLoader(false);
        }
    }

    // If there is already a loader task running, tell it to stop.
    // returns true if isLaunching() was true on the old task
    public final boolean stopLoaderLocked() {
        boolean isLaunching = false;
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            if (oldTask.isLaunching()) {
                isLaunching = true;
            }
            // Stopping does not clear mLoaderTask; startLoader replaces it right after calling
            // this.
            oldTask.stopLocked();
        }
        return isLaunching;
    }

    public boolean isCurrentCallbacks(Callbacks callbacks) {
        // Compares by identity against the object the soft reference still holds; a cleared
        // reference matches only null.
        return (mCallbacks != null && mCallbacks.get() == callbacks);
    }

    public void startLoader() {
        startLoader(true);
    }

    /**
     * Holds mLock for the whole sequence, so two callers cannot post two loader tasks at once. The
     * screen orientation is locked unless on a tablet, deferred runnables are dropped, and the
     * launcher's resume callbacks, open folder, manual stack and edit mode are reset. Without live
     * callbacks nothing is loaded. The new task binds directly when the caller is launching or
     * when the stopped task was still launching.
     */
    public void startLoader(boolean isLaunching) {
        synchronized (mLock) {
            Launcher launcher = getLauncher();
            if (null != launcher && !RoPropConstant.IS_TABLET) {
                launcher.lockScreenOrientation("Model .startLoader");
            }
            Logger.info("Model startLoader isLaunching=" + isLaunching);
            mDeferredBindRunnables.clear();
            if (launcher != null) {
                launcher.clearResumeCallbacks();
                launcher.closeFolder();
                launcher.closeOpenedManualStack();
                if (launcher.isInEditMode()) {
                    launcher.exitEditMode();
                }
            }
            Logger.info("Model mCallbacks != null : " +
                    (mCallbacks != null && mCallbacks.get() != null));
            if (mCallbacks != null && mCallbacks.get() != null) {
                final boolean bindDirectly =
                    stopLoaderLocked() || isLaunching;
                mLoaderTask =
                    new LoaderTask(this, mApp, bindDirectly, sBgDataModel, mCallbacks);
                Logger.info("Model bind workspace with loading data");
                // The worker is raised to maximum priority, and pending unlock shortcut and widget
                // runnables are removed before the new task is posted.
                sWorkerThread.setPriority(Thread.MAX_PRIORITY);
                clearShortcutAndWidgetRunnable();
                ProductivityDockUtilities.resetReloadingRecentTask();
                boolean posted = sWorker.post(mLoaderTask);
                // A failed post, for instance after the worker looper has quit, is only logged;
                // mLoaderTask still refers to the unposted task.
                if (!posted) {
                    Logger.warn("Model post mLoaderTask fail,isAlive = " + sWorkerThread.isAlive()
                            + " Looper = " + sWorkerThread.getLooper());
                }
            }
        }
    }

    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stopLocked();
            }
        }
    }

    public static void setLoadWidgetOnResume(boolean bWidgetLoadOnResume) {
        Logger.info("Model "+" setLoadWidgetOnResume, sLoadWidgetOnResume:" + bWidgetLoadOnResume);
        sLoadWidgetOnResume = bWidgetLoadOnResume;
    }

    public static boolean getLoadWidgetOnResume() {
        return sLoadWidgetOnResume;
    }

    /**
     * Enqueues the packages that became available before the workspace was loaded.
     */
    public void checkSDInfor() {
        Logger.info("Launcher.SDcheckSDInfor mHasSDInfo = " + mHasSDInfo);
        // The replay targets the own user. The flag is cleared so a second call does not replay
        // again; mSDpackages itself is kept.
        if (mHasSDInfo && mSDpackages != null) {
            enqueueModelUpdateTask(new PackageUpdatedTask(5, UserHandleCompat
                .myUserHandle(), mSDpackages));
            mHasSDInfo = false;
        }
    }


    /**
     * Rebinds existing shortcuts with the latest deep shortcut information.
     */
    public void bindDeepShortcuts() {
        final MultiHashMap<ComponentKey, String> shortcutMapCopy =
            getBgDeepShortcutMap().copy();
        // Callbacks are read again when the runnable runs, so whichever callbacks are current at
        // that moment receive the map.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Callbacks callbacks = getCallback();
                if (callbacks != null) {
                    callbacks.bindDeepShortcutMap(shortcutMapCopy);
                }
            }
        });
    }

    /**
     * Null tasks are only logged. Listeners see each PackageUpdatedTask before init. init hands
     * the task the application, this model, the all-apps list, the main handler and sBgDataModel.
     * The task then runs inline on the worker or is posted there. Because of the inline case, a
     * task enqueued from inside a running task executes before the caller continues, ahead of
     * tasks already in the queue.
     */
    public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
        if (task == null) {
            Logger.warn("Model ", "enqueueModelUpdateTask. Meet null task.");
            return;
        }
        if (task instanceof PackageUpdatedTask) {
            for (PackageUpdatedListener listener : mPackageUpdatedListeners) {
                listener.onPreHandleUpdatedTask((PackageUpdatedTask) task);
            }
        }
        task.init(mApp, this, mAllIdleAppsList, mHandler,
                sBgDataModel);

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            task.run();
        } else {
            sWorker.post(task);
        }
    }

    public interface PackageUpdatedListener {
        void onPreHandleUpdatedTask(PackageUpdatedTask task);
    }

    public void addPackageUpdatedListener(PackageUpdatedListener listener) {
        // A listener already in the list is not added again, so it is notified once per task.
        if (!mPackageUpdatedListeners.contains(listener)) {
            mPackageUpdatedListeners.add(listener);
        }
    }

    public void clearPackageUpdatedListener() {
        if (mPackageUpdatedListeners != null && mPackageUpdatedListeners.size() > 0) {
            mPackageUpdatedListeners.clear();
        }
    }

    public boolean isLoaderTaskRunning() {
        // The field is read once into a local, so a concurrent replacement cannot change the task
        // between the null check and the call.
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null && oldTask.isLoadingWorkspace()) {
            return true;
        }
        return false;
    }

    /**
     * Posts one main-handler runnable per entry queued at call time; each runnable pops at most
     * one task. A runnable skips when the callbacks changed since the call. It also skips while
     * the loader is running or the current user is locked, and then its entry stays queued for a
     * later call such as completePendingUpdateAfterUserUnlock. Example: three entries give three
     * runnables; if the first skips, the other two pop two entries and one remains.
     */
    public void completePendingUpdate() {
        final Callbacks cb = mCallbacks != null ? mCallbacks.get() : null;
        if (cb == null) {
            Logger.info("Model Nobody to tell about the new update. Launcher is probably reloading.");
            return;
        }
        final Launcher launcher = getLauncher();
        final int updateLength = mPendingUpdate.size();
        for (int i = 0; i < updateLength; ++i) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
                    if (cb == callbacks && callbacks != null) {
                        if (!isLoaderTaskRunning() && TranslateLauncherDatabases
                                .isCurrentUserUnlock(mApp)) {
                            // A drag in progress is cancelled with a toast before the model change
                            // is bound, so the dragged view is not left pointing at a changed
                            // item.
                            if (null != launcher) {
                                DragController dragController =
                                    launcher.getDragController();
                                if (null != dragController && dragController
                                        .isDragging()) {
                                    LauncherApplication.showToast(
                                            R.string.package_uninstall, 1);
                                    cb.cancelDrag();
                                }
                            }
                            if (mPendingUpdate.size() > 0) {
                                PendingPackageUpdatedTask task = mPendingUpdate
                                        .pop();
                                final boolean isSdApp = task.isSdApps();
                                List<ShortcutInfo> shortCutInfos = task.mShorcutInfo;
                                List<LauncherAppWidgetInfo> appWidgetInfos = task.mWidgetInfo;
                                // Ops 1 and 5 bind widgets, then added apps. Ops 2 and 6 bind
                                // customized or updated apps depending on mNeedUpdateIconNumber.
                                // Ops 3 and 4 remove widgets, then apps. The SD flag passed on is
                                // the task's isSdApps only when install-to-SD is supported,
                                // otherwise false.
                                switch (task.mOp) {
                                    case 1:
                                    case 5:
                                        if (appWidgetInfos.size() > 0) {
                                            cb.bindWorkspaceWidgets(appWidgetInfos);
                                        }
                                        cb.bindAppsAdded(shortCutInfos,
                                                RoPropConstant.IS_SUPPORT_INSTALL_IN_SD ? isSdApp : false);
                                        break;
                                    case 2:
                                    case 6:
                                        if (task.mNeedUpdateIconNumber) {
                                            cb.customizeAppsUpdated(shortCutInfos);
                                        } else {
                                            cb.bindAppsAddedOrUpdated(shortCutInfos);
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                        if (appWidgetInfos.size() > 0) {
                                            cb.removeAppWidgetFromWorkspace(appWidgetInfos);
                                        }
                                        // While a removal animation runs, a new task with the same
                                        // op and only the shortcut list goes back to the tail of
                                        // the queue; its widgets were already removed above. It is
                                        // applied only by a later completePendingUpdate call.
                                        if (PackageUpdatedTask.isRemoveAnimationRunning.get()) {
                                            mPendingUpdate.add(new PendingPackageUpdatedTask(
                                                    task.mOp, shortCutInfos));
                                            Logger.info("Model Launcher is probably removing, update later");
                                            return;
                                        }
                                        cb.bindAppsRemoved(shortCutInfos,
                                                RoPropConstant.IS_SUPPORT_INSTALL_IN_SD ? isSdApp : false);
                                        break;
                                    default:
                                        Logger.info("Model No op need to be exceuted");
                                        break;
                                }
                            }
                        } else {
                            Logger.info("Model Launcher is probably reloading or current user is locked. "
                                    + "Update later");
                        }
                    }
                }
            });
        }
    }

    /**
     * The same task as model.CallbackTask, under the name the model's update tasks use.
     */
    public interface CallbackTask extends com.hihonor.android.launcher.model.CallbackTask {
    }

    /**
     * Carries one deferred UI bind for completePendingUpdate: the op, the shortcuts and the
     * widgets. Each constructor fills only some fields, and the others keep their empty lists and
     * false flag, so the binder can call size() on both lists.
     */
    public static class PendingPackageUpdatedTask {
        public int mOp;
        public List<ShortcutInfo> mShorcutInfo = new ArrayList<>();
        public List<LauncherAppWidgetInfo> mWidgetInfo = new ArrayList<>();
        public boolean mNeedUpdateIconNumber = false;

        public PendingPackageUpdatedTask(int op, List<ShortcutInfo> shortCutInfo) {
            this.mOp = op;
            this.mShorcutInfo = shortCutInfo;
        }

        /**
         * Widget-only variant; the shortcut list stays empty.
         */
        public PendingPackageUpdatedTask(int op, List<LauncherAppWidgetInfo> widgetInfo,
                boolean isSdApps) {
            this.mOp = op;
            this.mWidgetInfo = widgetInfo;
        }

        /**
         * Variant that also sets mNeedUpdateIconNumber, which makes ops 2 and 6 call
         * customizeAppsUpdated instead of bindAppsAddedOrUpdated.
         */
        public PendingPackageUpdatedTask(int op, List<ShortcutInfo> shortCutInfo,
                String[] packages, boolean needIncreRedCount) {
            mOp = op;
            mShorcutInfo = shortCutInfo;
            this.mNeedUpdateIconNumber = needIncreRedCount;
        }

        /**
         * True only for ops 4 and 5; the binder passes it on only when install-to-SD is supported.
         */
        public boolean isSdApps() {
            return mOp == 5 || mOp == 4;
        }
    }

    /**
     * Removes the pending unlock runnables from their handlers and nulls the fields. A runnable
     * that has already started keeps running.
     */
    public final void clearShortcutAndWidgetRunnable() {
        if (mShortcutLoadRunnable != null) {
            Logger.info( "Model "+" clear shortcut runnable");
            sWorker.removeCallbacks(mShortcutLoadRunnable);
            mShortcutLoadRunnable = null;
        }
        if (mWidgetLoadRunnable != null && mCardLoadHandler != null) {
            Logger.info( "Model "+" clear widget runnable");
            mCardLoadHandler.removeCallbacks(mWidgetLoadRunnable);
            mWidgetLoadRunnable = null;
        }
    }

    /**
     * Unregisters only when a receiver exists and the flag is set, then clears the flag even if
     * nothing was unregistered. A second call therefore does nothing until the receiver fires
     * again and sets the flag back to true.
     */
    public final void unregisterCloneUserUnlock() {
        if (mCloneUserUnLockReceiver != null && mIsCloneAppNeedUnRegister) {
            mContext.unregisterReceiver(mCloneUserUnLockReceiver);
        }
        mIsCloneAppNeedUnRegister = false;
    }

    /**
     * Registers for ACTION_USER_UNLOCKED as the given user, exported, reusing one lazily created
     * receiver. When it fires it re-arms the unregister flag and runs a new
     * ShortcutsLoadAfterUnlock on the worker. Every call registers again, so a repeated call
     * registers the same receiver once more.
     */
    public final void registerCloneUserUnlock(UserHandle user) {
        if (mCloneUserUnLockReceiver == null) {
            mCloneUserUnLockReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    mIsCloneAppNeedUnRegister = true;
                    runOnWorkerThread(new ShortcutsLoadAfterUnlock(mApp));
                }
            };
        }
        IntentFilter cloneUserUnlockFilter = new IntentFilter();
        cloneUserUnlockFilter.addAction(Intent.ACTION_USER_UNLOCKED);
        ContextEx.registerReceiverAsUser(mContext, mCloneUserUnLockReceiver, user, cloneUserUnlockFilter, null,
                null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Posts the updated and removed shortcuts to the current callbacks on the main thread.
     */
    public final void bindUpdatedShortcuts(
            List<ShortcutInfo> updatedShortcuts, List<ShortcutInfo> removedShortcuts,
            UserHandleCompat user) {
        if (!updatedShortcuts.isEmpty() || !removedShortcuts.isEmpty()) {
            // The callbacks are captured now and compared when the post runs; a replaced or
            // collected callbacks object drops the update. When both lists are empty nothing is
            // posted.
            Callbacks callbacks = getCallback();
            mHandler.post(() -> {

                Callbacks cb = getCallback();
                if (cb != null && callbacks == cb) {
                    cb.bindShortcutsChanged(updatedShortcuts, removedShortcuts,
                            user);
                }
            });
        }
    }

    public final void bindUpdatedShortcuts(
            List<ShortcutInfo> updatedShortcuts, UserHandleCompat user) {
        // Convenience overload with an empty removed list.
        bindUpdatedShortcuts(updatedShortcuts, new ArrayList<>(), user);
    }

    /**
     * Returns false when the database already holds an STK shortcut with the same activity class,
     * and true otherwise. True also covers non-STK packages, no stored STK row and any exception,
     * while an unparsable stored intent gives false. Example: the new shortcut's class X and a
     * stored row with class X give false; a stored class Y gives true and logs the warning.
     */
    public boolean checkStk(ShortcutInfo shortcutInfo) {
        boolean result = true;
        Cursor c = null;
        // The LIKE pattern matches any stored intent URI that contains component=com.android.stk/
        // anywhere in its text.
        String query = "intent like \"%component=com.android.stk/%\"";
        try {
            if ("com.android.stk".equalsIgnoreCase(shortcutInfo.componentName
                    .getPackageName())) {
                c = mApp.getContentResolver().query(
                    ModelWriter.getContentUri(),
                    new String[] {"intent"}, query, null,
                    null);
                // Only the first stored stk shortcut is compared.
                if (c != null && c.moveToFirst()) {
                    int intentIndex = c.getColumnIndexOrThrow("intent");
                    String intentStr = c.getString(intentIndex);
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(intentStr, 0);
                    } catch (URISyntaxException e) {
                        Logger.err( "Model parse uri exception"
                                + " when get the intent");
                    }

                    if (intent != null) {
                        ComponentName componentName = intent
                                .getComponent();
                        if (shortcutInfo.componentName.getClassName()
                                .equals(componentName.getClassName())) {
                            result = false;
                        } else {
                            Logger.warn("Model checkStk :add a new STK ShortcutInfo,"
                                    + "result = " + false);
                        }
                    } else {
                        result = false;
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.err( "Model ", "checkStk error message throw RuntimeException");
            result = true;
        } catch (Exception e) {
            Logger.err( "Model ", "checkStk error message throw Exception");
            result = true;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public ShortcutInfo getShortcutInfo(Intent intent,
            Context context) {
        // Convenience overload for the own user, with no cursor, no column indices and no label
        // cache, so only the icon cache and the activity label can provide the icon and title.
        return getShortcutInfo(intent, UserHandleCompat.myUserHandle(), context, null, -1, -1, null);
    }

    /**
     * With inFolder false, only top-level ShortcutInfo items are tested, with a null parent; with
     * true, only the shortcuts inside FolderInfo items, with the folder as parent. Items without a
     * target component are skipped. A HashSet removes duplicates, so the result does not keep the
     * input order.
     */
    public static ArrayList<ItemInfo> filterItemInfos(Iterable<ItemInfo> infos,
            ItemInfoFilter f, boolean inFolder) {
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo i : infos) {
            if (i instanceof ShortcutInfo && !inFolder) {
                ShortcutInfo info = (ShortcutInfo) i;
                ComponentName cn = info.getTargetComponent();
                if (cn != null && f.filterItem(null, info, cn)) {
                    filtered.add(info);
                }
            } else if (i instanceof FolderInfo && inFolder) {
                FolderInfo info = (FolderInfo) i;
                for (ShortcutInfo s : info.getFolderShortcutList()) {
                    ComponentName cn = s.getTargetComponent();
                    if (cn != null && f.filterItem(info, s, cn)) {
                        filtered.add(s);
                    }
                }
            }
        }
        return new ArrayList<>(filtered);
    }

    public interface ItemInfoFilter {
        boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn);
    }

    /**
     * Builds an app shortcut for the intent's component. Low-frequency stub apps get a
     * DownloadCutInfo of download type 4. The activity is then resolved, disabled flags are set
     * for suspension and quiet mode, and the icon and title are filled through several fallbacks.
     * Returns null for a missing intent or component, or when no activity resolves. itemType is
     * set to 0 on the way out.
     */
    @SuppressLint("PreferForInList")
    public ShortcutInfo getShortcutInfo(Intent intent,
            UserHandleCompat user, Context context, Cursor c,
            int iconIndex, int titleIndex, Map<Object, CharSequence> labelCache) {
        if (intent == null) {
            Logger.err("Model ", " getShortcutInfo intent is null");
            return null;
        }
        ShortcutInfo info = null;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            Logger.warn( "Model "+" while getShortcutInfo,componentName is null");
            return null;
        }

        boolean isLowFrequencyApp = LowFrequencyAppManager.getInstance()
                .isStubApp(context, componentName.getPackageName());
        if (isLowFrequencyApp) {
            info = new DownloadCutInfo();
            Logger.info("Model getShortcutInfo: low frequency app, new DownloadCutInfo");
            if (intent.getComponent() != null) {
                ((DownloadCutInfo) info).setDownloadAppId(intent.getComponent().getPackageName());
            }
            ((DownloadCutInfo) info).setDownloadAppType(4);
        } else {
            info = new ShortcutInfo();
        }
        info.setUser(user);
        LauncherActivityInfoCompat lai = null;
        // Factory mode resolves a launcher-category intent directly and may continue with no
        // activity. Otherwise one package resolves directly and every other goes through
        // getLauncherAppInfo, which may substitute a changed component. No result returns null,
        // and the resolved component is written back into the caller's intent.
        if (RoPropConstant.IS_FACTORY_MODE) {
            Intent newIntent = new Intent(intent.getAction(), null);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.setComponent(componentName);
            lai = mLauncherApps.resolveActivity(newIntent, user);
        } else {
            if (!VersionUtil.isOversea() && "com.hihonor.hidisk".equals(componentName.getPackageName())) {
                Intent newIntent = new Intent(intent.getAction(), null);
                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                newIntent.setComponent(componentName);
                lai = mLauncherApps.resolveActivity(newIntent, user);
            } else {
                lai = getLauncherAppInfo(componentName, user, info);
            }
            if (lai == null) {
                Logger.warn("Model " +  " while getShortcutInfo is not exist,"
                        + " with componentName:" + componentName);
                return null;
            }
            componentName = lai.getComponentName();
            intent.setComponent(componentName);
        }

        if (lai != null && PackageManagerHelper
                .isAppSuspended(lai.getApplicationInfo())) {
            // Suspension sets the disabled value to 4, replacing it; quiet mode then ORs in 8, so
            // a suspended app in quiet mode ends with 12.
            info.setShortcutDisabled(4);
        }

        if (UserManagerCompat.getInstance(context).isQuietModeEnabled(user)) {
            info.setShortcutDisabled(
                    info.getShortcutDisabled() | 8);
        }

        // A null activity reaches here only in factory mode; STK is allowed through without
        // activity info.
        if (lai == null && !"com.android.stk".equalsIgnoreCase(componentName.getPackageName())) {
            return null;
        }

        // Icon order: the icon cache, then the cursor's icon blob, then the user's default icon
        // with usingFallbackIcon set.
        Bitmap icon = mIconCache.getIcon(componentName, lai, labelCache);
        // the db
        if (icon == null) {
            if (c != null) {
                icon = getIconFromCursor(c, iconIndex, context, info);
            }
        }
        // the fallback icon
        if (icon == null) {
            icon = mIconCache.getDefaultIcon(user);
            info.usingFallbackIcon = true;
        }
        info.setIcon(icon);

        // Title order: the label cache keyed by the resolved component, then the activity label
        // (which is then stored in the cache), then the cursor's title, then the activity class
        // name.
        if (lai != null) {
            ComponentName key = lai.getComponentName();
            if (labelCache != null && labelCache.containsKey(key)) {
                info.setTitle(labelCache.get(key));
                if (TextUtils.isEmpty(info.getTitle())) {
                    Logger.info(
                            "Model ",
                            " info.title is empty, use labelCache but still empty,"
                                    + " key:" + key);
                }
            } else {
                info.setTitle(lai.getLabel());
                if (TextUtils.isEmpty(info.getTitle())) {
                    Logger.info(
                            "Model ",
                            " info.title is empty, info: " + info + " lai: " + lai);
                }
                if (labelCache != null) {
                    Logger.info(
                            "Model ",
                            " key: " + key + " info: " + info.toString());
                    labelCache.put(key, info.getTitle());
                }
            }
        }
        if (info.getTitle() == null) {
            if (c != null) {
                info.setTitle(c.getString(titleIndex));
                if (TextUtils.isEmpty(info.getTitle())) {
                    Logger.info(
                            "Model ",
                            " info.title is empty, use c.getString but still empty,"
                                    + " componentName:" + componentName);
                }
            }
        }
        if (info.getTitle() == null) {
            if (lai != null) {
                info.setTitle(lai.getComponentName().getClassName());
                Logger.info(
                        "Model ",
                        " info.title is empty, use className:" + info.toString());
                if (TextUtils.isEmpty(info.getTitle())) {
                    Logger.info(
                            "Model ",
                            " info.title is empty, info: " + info.toString() + " lai: " + lai);
                }
            }
        }
        // The STK name and icon adjustment runs after the title and icon are chosen, with the same
        // label cache and user.
        this.mIconCache.changeStkNameAndIcon(this.mApp, componentName, info, lai, labelCache, user);
        info.mItemType = 0;
        return info;
    }

    /**
     * Outside safe mode the shortcut is always returned. In safe mode both embedded intents, from
     * the extras key_primary_intent and key_second_intent, must parse and resolve to an existing
     * launcher activity for the user, otherwise the result is empty.
     */
    public Optional<CombinationShortcutInfo> getCombinationShortcutInfo(Intent intent, Context context,
            UserHandleCompat user) {
        if (!SafeModeManager.isSafeMode(context)) {
            return Optional.of(new CombinationShortcutInfo(intent));
        }
        String primaryIntentString = IntentDataUtils.getIntentStringExtra(intent, "key_primary_intent", "oversea");
        String secondIntentString = IntentDataUtils.getIntentStringExtra(intent, "key_second_intent", "oversea");

        return isLauncherActivityExist(IntentDataUtils.parseUri(primaryIntentString, 0).orElse(null), user)
                && isLauncherActivityExist(IntentDataUtils.parseUri(secondIntentString, 0).orElse(null), user)
                ? Optional.of(new CombinationShortcutInfo(intent))
                : Optional.empty();
    }

    /**
     * Uses a throwaway ShortcutInfo because getLauncherAppInfo may mark it as changed; a
     * substituted component therefore also counts as existing.
     */
    public final boolean isLauncherActivityExist(Intent intent, UserHandleCompat user) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        final ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.setUser(user);
        return getLauncherAppInfo(intent.getComponent(), user, shortcutInfo) != null;
    }

    /**
     * Resolves a component to an activity for the user, trying in order: an exact match in its
     * package; before the workspace has loaded, the package's only activity when it is not a
     * preset desk app; the PackageChangedUtil translation; and, before load, for a package with no
     * activities, the OTA component-change mapping. Any substitute sets mIsIntentChanged on the
     * given shortcut. Example: asked for A before load, the package lists only B, and B is not
     * preset, so B is returned.
     */
    public final LauncherActivityInfoCompat getLauncherAppInfo(ComponentName componentName,
            UserHandleCompat user, ShortcutInfo shortcutInfo) {
        if (componentName == null) {
            return null;
        }
        List<LauncherActivityInfoCompat> list =
            mLauncherApps.getActivityList(componentName.getPackageName(), user);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (componentName.equals(list.get(i).getComponentName())) {
                return list.get(i);
            }
        }
        // should detect whether the component was changed when update the apk
        if (!hasLoadWorkspace() && list.size() == 1 && list.get(0) != null && !sBgDataModel
                .getPresetDeskApps().contains(list.get(0).getComponentName() + "@" + UserInfoCache
                        .getInstance().getUserSerialNumber(mUserManager, user))) {
            LauncherActivityInfoCompat lai = list.get(0);
            Logger.warn( "Model "+" componentName: " + componentName + " under user: "
                    + user + " is changed to componentName: "
                    + lai.getComponentName());
            shortcutInfo.mIsIntentChanged = true;
            return lai;
        }
        // Detect whether the component has changed
        ComponentName newComponent =
            PackageChangedUtil.getInstance(mContext).componentNameTranslate(componentName);
        if (newComponent != null) {
            List<LauncherActivityInfoCompat> translatedList =
                mLauncherApps.getActivityList(newComponent.getPackageName(), user);
            int translatedSize = translatedList.size();
            for (int i = 0; i < translatedSize; i++) {
                if (newComponent.equals(translatedList.get(i).getComponentName())) {
                    LauncherActivityInfoCompat lai = translatedList.get(i);
                    shortcutInfo.mIsIntentChanged = true;
                    Logger.warn( "Model "+" componentName: " + componentName + " under user: "
                            + user + " is changed to componentName: "
                            + lai.getComponentName());
                    return lai;
                }
            }
        }
        ComponentChangeOta componentChangeOta = ComponentChangeOta.getInstance(LauncherApplication.getActiveInstance());
        // should detect whether the application exists
        if (!hasLoadWorkspace() && list.size() == 0 && componentChangeOta
                .isInComponentChanged(componentName)) {
            ComponentName newOverseaComponentName =
                componentChangeOta.getNewComponent(componentName);
            if (newOverseaComponentName == null) {
                return null;
            }
            List<LauncherActivityInfoCompat> list1 =
                mLauncherApps.getActivityList(newOverseaComponentName.getPackageName(), user);
            size = list1.size();
            for (int i = 0; i < size; i++) {
                if (newOverseaComponentName.equals(list1.get(i).getComponentName())
                        && !sBgDataModel.getPresetDeskApps()
                        .contains(list1.get(i).getComponentName() + "@"
                                + UserInfoCache.getInstance()
                                .getUserSerialNumber(mUserManager, user))) {
                    LauncherActivityInfoCompat lai = list1.get(i);
                    Logger.warn( "Model "+" componentName: " + componentName + " under user: "
                            + user + " is changed to componentName: "
                            + lai.getComponentName());
                    shortcutInfo.mIsIntentChanged = true;
                    return lai;
                }
            }
            // When no activity matches the mapped component exactly, the new package's only
            // activity is used when it is not preset.
            if (list1.size() == 1 && list1.get(0) != null
                    && !sBgDataModel.getPresetDeskApps().contains(list1.get(0).getComponentName()
                            + "@" + UserInfoCache.getInstance()
                            .getUserSerialNumber(mUserManager, user))) {
                LauncherActivityInfoCompat lai = list1.get(0);
                Logger.warn( "Model "+" componentName: " + componentName
                        + " under user: " + user + " is changed to componentName: "
                        + lai.getComponentName());
                shortcutInfo.mIsIntentChanged = true;
                return lai;
            }
            return null;
        }
        return null;
    }

    /**
     * Builds a shortcut from a database row. Launcher-internal shortcuts are handed entirely to
     * LauncherShortcutManager. Otherwise the activity is resolved by one of three routes, the
     * title comes from the row or from the label, and the icon source is chosen by the integer in
     * the createInCursorIndex column. Returns null for a null cursor or user, or when no activity
     * resolves.
     */
    public ShortcutInfo getShortcutInfo(Cursor c,
            UserHandleCompat user, Context context, int createInCursorIndex, int packageCursorIndex,
            int resourceCursorIndex, int iconCursorIndex,
            int titleCursorIndex, int rowType, Intent originIntent, Map<Object, CharSequence> labelCache) {
        if (c == null || user == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.setUser(user);
        info.mItemType = rowType;

        if (LauncherShortcutManager.isLauncherShortcut(originIntent)) {
            if (LauncherShortcutManager
                        .getLauncherShortcutInfo(originIntent, info, rowType, context, mIconCache, user)) {
                return info;
            } else {
                return null;
            }
        }
        ComponentName componentName = originIntent.getComponent();

        // Resolution uses a fresh intent carrying only the action and component, so the row's
        // extras and data play no part in it.
        Intent intent = new Intent(originIntent.getAction(), null);
        intent.setComponent(componentName);
        LauncherActivityInfoCompat lai = null;
        boolean translatetitle = "1".equals(
            IntentDataUtils.getIntentStringExtra(originIntent, "translatetitle", ""));
        // In safe mode, or when translatetitle is "1", a component whose class is in neither list
        // goes through getLauncherAppInfo; in safe mode a null component also takes this route.
        // Everything else is translated through PackageChangedUtil and resolved with
        // resolveActivity.
        if (SafeModeManager.isSafeMode(mContext)
                && (componentName == null
                        || !(LauncherConstants.UnIndependentApkList
                                .getUnIndependentApkList().contains(componentName.getClassName())
                                || LauncherConstants.TranslateShortcutList
                                        .getTranslateShortcutList()
                                        .contains(componentName.getClassName())))) {
            lai = getLauncherAppInfo(componentName, user, info);
        } else if (translatetitle && componentName != null
                && !(LauncherConstants.UnIndependentApkList
                        .getUnIndependentApkList().contains(componentName.getClassName())
                        || LauncherConstants.TranslateShortcutList
                                .getTranslateShortcutList()
                                .contains(componentName.getClassName()))) {
            lai = getLauncherAppInfo(componentName, user, info);
        } else {
            ComponentName newOverseaComponentName =
                PackageChangedUtil.getInstance(mContext).componentNameTranslate(componentName);
            if (newOverseaComponentName != null) {
                intent.setComponent(newOverseaComponentName);
                info.mIsIntentChanged = true;
            }
            lai = mLauncherApps.resolveActivity(intent, user);
        }
        if (lai == null) {
            Logger.warn( "Model"
                    + " while getShortcutInfo is not exist, with componentName:" + componentName);
            return null;
        }

        // When a substitute was used, the new component is written into both the caller's
        // originIntent and the local intent.
        if (info.mIsIntentChanged) {
            componentName = lai.getComponentName();
            originIntent.setComponent(componentName);
            intent.setComponent(componentName);
        }

        if (PackageManagerHelper
                .isAppSuspended(lai.getApplicationInfo())) {
            // Suspension sets the disabled value to 4; quiet mode then ORs in 8.
            info.setShortcutDisabled(4);
        }

        if (UserManagerCompat.getInstance(context).isQuietModeEnabled(user)) {
            info.setShortcutDisabled(
                    info.getShortcutDisabled() | 8);
        }

        // The stored title is the default. It is replaced by the label, from the cache or the
        // activity, when translatetitle is set, when the clone marker extra is present, or when
        // the class is in the translate list.
        info.setTitle(c.getString(titleCursorIndex));
        boolean isCloneApp = "clone_app_title"
                .equals(IntentDataUtils.getIntentStringExtra(originIntent, "clone_app_title_key", ""));
        if (componentName != null && (translatetitle
                || isCloneApp || LauncherConstants.TranslateShortcutList
                        .getTranslateShortcutList().contains(componentName.getClassName()))) {
            if (labelCache != null && labelCache.containsKey(componentName)) {
                info.setTitle(labelCache.get(componentName));
            } else {
                info.setTitle(lai.getLabel());
                if (labelCache != null) {
                    Logger.info( "Model "," componentName: " + componentName + " info: " + info.toString());
                    labelCache.put(componentName, info.getTitle());
                }
            }
        }
        this.mIconCache.changeStkNameAndIcon(this.mApp, componentName, info, lai, labelCache, user);
        Bitmap icon = null;
        // Value 0 loads a resource icon from the named package. The Settings package takes its
        // icon from its application info, the drawer activity uses the built-in drawable with icon
        // type 0, and anything else looks up the resource id, where id 0 is only logged. When
        // nothing loads, the icon cache (translatetitle only) or the row's blob is tried, then the
        // default icon.
        switch (c.getInt(createInCursorIndex)) {
            case 0:
                String packageName = c.getString(packageCursorIndex);
                String resourceName = c.getString(resourceCursorIndex);
                PackageManager packageManager = context.getPackageManager();
                info.customIcon = false;
                // the resource
                if (packageName != null && resourceName != null) {
                    try {
                        Resources resources = packageManager.getResourcesForApplication(packageName);
                        if (resources != null) {
                            final int id = resources.getIdentifier(resourceName, null, null);
                            boolean isSettings = isSettings(c);
                            int iconType = 1;
                            if (isSettings) {
                                // Settings icon is loaded from the application info of the package.
                                icon = PackageManagerHelper.getPackageInfo(packageManager, packageName, 0)
                                        .map(packageInfo -> packageInfo.applicationInfo.loadIcon(packageManager))
                                        .map(drawable -> Utilities
                                                .checkIcon(GraphicUtil.drawableToBitmap(drawable), isSettings))
                                        .orElse(null);
                            } else if (componentName != null && componentName.getClassName()
                                    .equals("com.hihonor.android.launcher.drawer.DrawerActivity")) {
                                icon = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.ic_launcher_drawer));
                                iconType = 0;
                            } else {
                                if (id == 0) {
                                    Logger.warn("Model getShortcutInfo get icon failed for package: "
                                            + packageName + ", id: " + id);
                                } else {
                                    Drawable fullResIcon = mIconCache.getFullResIcon(
                                        resources, id);
                                    icon = Utilities.checkIcon(GraphicUtil.drawableToBitmap(fullResIcon), isSettings);
                                }
                            }
                            if (icon != null) {
                                icon = Utilities.createIconBitmap(
                                        new FastBitmapDrawable(icon), context, iconType);
                            }
                        }
                    } catch (Exception e) {
                        icon = null;
                        Logger.warn("Model getShortcutInfo get icon for package: " +
                            packageName + " failed.");
                    }
                }
                info.iconResource = new Intent.ShortcutIconResource();
                info.iconResource.packageName = packageName;
                info.iconResource.resourceName = resourceName;
                if (icon == null) {
                    if (componentName != null && translatetitle) {
                            icon = mIconCache.getIcon(componentName, lai, labelCache);
                    } else {
                        icon = getIconFromCursor(c, iconCursorIndex, context, info);
                    }
                }
                if (icon == null) {
                    // the fallback icon
                    icon = mIconCache.getDefaultIcon(user);
                    info.usingFallbackIcon = true;
                }
                // Resource-based icons keep no source bitmap.
                info.setSrcIcon(null);
                break;
            // Value 1 uses the row's blob, or the icon cache for clone apps, and is marked custom
            // unless it falls back to the default icon.
            case 1:
                if ((componentName != null) && isCloneApp) {
                    icon = mIconCache.getIcon(componentName, lai, labelCache);
                } else {
                    icon = getIconFromCursor(c, iconCursorIndex, context, info);
                }
                info.customIcon = true;
                // the fallback icon
                if (icon == null) {
                    icon = mIconCache.getDefaultIcon(user);
                    info.usingFallbackIcon = true;
                    info.customIcon = false;
                }
                break;
            // Values 2 and 3 use the icon cache, then the default. usingFallbackIcon is set to
            // true whether or not the cache returned an icon.
            case 2:
            case 3:
                icon = mIconCache.getIcon(componentName, lai, labelCache);
                if (icon == null) {
                    icon = mIconCache.getDefaultIcon(user);
                }
                info.usingFallbackIcon = true;
                info.customIcon = false;
                break;
            default:
                // the fallback icon
                icon = mIconCache.getDefaultIcon(user);
                info.usingFallbackIcon = true;
                info.customIcon = false;
                break;
        }
        info.setIcon(icon);
        // Lets the simple UI manager register special items from the finished shortcut.
        CustSimpleUIManager.getInstance(context)
                .addSpecialItemToSimpleUI(info, componentName, context);
        return info;
    }

    /**
     * Decodes the icon blob and keeps the raw decode as mSrcIcon. It then normalizes the bitmap
     * with checkIcon, using the settings flag from the row's intent, and renders it for the item's
     * type. A null blob or any failure during these steps is caught and yields null.
     */
    public static Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context, ShortcutInfo info) {
        if (c == null || context == null || info == null) {
            Logger.info( "Model "+" getIconFromCursor parameters is null");
            return null;
        }
        byte[] data = c.getBlob(iconIndex);
        Bitmap icon = null;
        try {
            Bitmap checkbmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            info.mSrcIcon = checkbmap;
            boolean isSettings = isSettings(c);
            checkbmap = Utilities.checkIcon(checkbmap, isSettings);
            icon = Utilities
                    .createIconBitmap(new FastBitmapDrawable(checkbmap), context, info.mItemType);
        } catch (Exception e) {
            Logger.info( "Model "+" getIconFromCursor failed,return null.");
        }
        return icon;
    }

    /**
     * Reads and parses the row's intent column; an unparsable URI gives false.
     */
    public static boolean isSettings(Cursor c) {
        boolean isSettings = false;
        String uri =
            c.getString(c.getColumnIndex("intent"));
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Logger.err( "Model parse uri exception"
                    + " when get the intent");
            return false;
        }
        if (intent != null) {
            isSettings = isSettings(intent);
        }
        return isSettings;
    }

    /**
     * True only when the intent's component belongs to the com.android.settings package.
     */
    public static boolean isSettings(Intent intent) {
        String pkg = null;
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            pkg = componentName.getPackageName();
            if (pkg != null && ("com.android.settings".equals(pkg))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs each activity that handles the SUPPORTS_CLIPDATA_MIMETYPE action for the MIME type
     * with the widget provider whose configure activity it is. The map is keyed by the configure
     * component, so providers without one share a null key, and when two providers name the same
     * activity the later one wins. Activities that are not a provider's configure activity are
     * dropped.
     */
    public List<InstallWidgetReceiver.WidgetMimeTypeHandlerData> resolveWidgetsForMimeType(Context context,
            String mimeType) {
        final PackageManager pm = context.getPackageManager();
        final List<InstallWidgetReceiver.WidgetMimeTypeHandlerData> supportedConfigurationActivities =
                new ArrayList<>();

        final Intent supportsIntent =
            new Intent("com.hihonor.android.launcher.action.SUPPORTS_CLIPDATA_MIMETYPE");
        supportsIntent.setType(mimeType);

        // Map each widget's configuration activity to the widget
        final List<AppWidgetProviderInfo> installedProviders =
            AppWidgetManager.getInstance(context).getInstalledProviders();
        final HashMap<ComponentName, AppWidgetProviderInfo> configurationComponentToWidget =
                new HashMap<>();
        final int providerInfoSize = installedProviders.size();
        for (int i = 0; i < providerInfoSize; i++) {
            configurationComponentToWidget.put(installedProviders.get(i).configure,
                installedProviders.get(i));
        }

        List<ResolveInfo> resolved =
            LauncherPackageManager.queryIntentActivities(supportsIntent, pm, PackageManager.GET_META_DATA);
        final int size = resolved.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo info = resolved.get(i);
            ActivityInfo activityInfo = info.activityInfo;
            final ComponentName infoComponent = new ComponentName(
                activityInfo.packageName, activityInfo.name);
            if (configurationComponentToWidget.containsKey(infoComponent)) {
                supportedConfigurationActivities.add(
                        new InstallWidgetReceiver.WidgetMimeTypeHandlerData(info,
                                configurationComponentToWidget.get(infoComponent)));
            }
        }
        return supportedConfigurationActivities;
    }

    /**
     * Returns a {@link ShortcutInfo} if the Intent is a valid PinItemRequest.
     */
    public final ShortcutInfo infoFromPinItemRequest(Context context, PinItemRequestCompat request) {
        // accept() is evaluated last, only after the type-1 and validity checks pass. The icon is
        // built here, and updateAndBindShortcutInfo rebuilds it on the worker and binds the
        // update.
        if (context == null || request == null
                || request.getRequestType() != 1
                || !request.isValid()
                || !request.accept()) {
            return null;
        }

        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat(request.getShortcutInfo());
        ShortcutInfo info = ShortcutInfo.createDeepShortcut(shortcutInfo);
        info.setIcon(LauncherIcons.createShortcutIcon(shortcutInfo, context,
                false));
        updateAndBindShortcutInfo(info, shortcutInfo);
        return info;
    }

    /**
     * Returns a {@link ShortcutInfo} to add to the database if the object is valid and supported,
     * and null otherwise.
     */
    public ShortcutInfo infoFromShortcutIntent(Context context, Intent data, Bitmap fallbackIcon) {
        if (data == null) {
            return null;
        }
        // The shortcut intent comes from EXTRA_SHORTCUT_INTENT; a PinItemRequest's shortcut intent
        // replaces it when one is present.
        Intent intent = (Intent) IntentDataUtils
                .getIntentParcelableExtra(data, Intent.EXTRA_SHORTCUT_INTENT, Intent.class.getName());
        if (intent != null) {
            Logger.ii("Model ", "infoFromShortcutIntent, intent.hasExtra: "
                    + intent.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        }
        final Parcelable extra = data.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
        if (extra instanceof LauncherApps.PinItemRequest) {
            android.content.pm.ShortcutInfo pinShortcutInfo =
                    ((LauncherApps.PinItemRequest) extra).getShortcutInfo();
            if (pinShortcutInfo != null) {
                intent = pinShortcutInfo.getIntent();
            }
        }
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent baseIntent = (Intent) IntentDataUtils
                .getIntentParcelableExtra(data, Intent.EXTRA_INTENT, Intent.class.getName());
        // With no intent at all, the data is tried as a pin item request and becomes a deep
        // shortcut, or null.
        if (intent == null) {
            ShortcutInfo shortcutInfo = infoFromPinItemRequest(context,
                    PinItemRequestCompat.getPinItemRequest(data));
            if (shortcutInfo != null) {
                Logger.info( "Model "+" add shortcut from PinItemRequest");
                return shortcutInfo;
            } else {
                Logger.err("Model Can't construct ShorcutInfo with null intent");
                return null;
            }
        }

        // override required params
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        // The base intent is stored as a URI string in the "baseIntent" extra.
        if (baseIntent != null) {
            intent.putExtra("baseIntent", baseIntent.toUri(0));
        }
        // The shortcut counts as a clone app when the USER_ID extra, default -1, equals the
        // recorded clone uid.
        int cloneUid = data.getIntExtra("android.intent.extra.USER_ID", -1);
        boolean isCloneApp = false;
        if (cloneUid == LauncherApplication.getCloneUid()) {
            isCloneApp = true;
        }
        Bitmap srcIcon = (Bitmap) IntentDataUtils.getIntentParcelableExtra(data, Intent.EXTRA_SHORTCUT_ICON,
                Bitmap.class.getName());
        Bitmap icon = null;
        Intent.ShortcutIconResource iconResource = null;
        boolean customIcon = false;
        if (srcIcon != null) {
            // A source icon whose width and height both equal the big icon size is zoomed to one
            // pixel less before rendering; for example, if getBigIconSize() returned 192, a
            // 192×192 icon would be zoomed with target 191.
            if (srcIcon.getWidth() == Utilities.getBigIconSize() &&
                    srcIcon.getHeight() == Utilities.getBigIconSize()) {
                srcIcon = IconBitmapUtils.zoomIfNeed(srcIcon, Utilities.getBigIconSize() - 1);
            }
            icon = Utilities.createIconBitmap(new FastBitmapDrawable(srcIcon),
                    context, 1);
            customIcon = true;
        } else {
            // Without a bitmap, an icon resource is loaded from its package. Any failure leaves
            // the icon null, and the fallback below applies.
            Parcelable extra1 = IntentDataUtils
                    .getIntentParcelableExtra(data, Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra1 instanceof Intent.ShortcutIconResource) {
                try {
                    iconResource = (Intent.ShortcutIconResource) extra1;
                    final PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager
                            .getResourcesForApplication(iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    Drawable fullResIcon = mIconCache.getFullResIcon(
                            resources, id);
                    icon = GraphicUtil.drawableToBitmap(fullResIcon);
                    icon = Utilities.createIconBitmap(new FastBitmapDrawable(icon),
                            context, 1);
                } catch (Exception e) {
                    icon = null;
                    Logger.warn( "Model "+" packageName: " + iconResource.packageName);
                    Logger.err("Model Could not load shortcut icon: " + extra1);
                }
            }
        }
        final ShortcutInfo info = new ShortcutInfo();
        // the fallback icon
        if (icon == null) {
            if (fallbackIcon != null) {
                icon = fallbackIcon;
            } else {
                icon = mIconCache.getDefaultIcon(info.mUser);
                info.usingFallbackIcon = true;
            }
        }
        info.setIcon(icon);
        if (customIcon) {
            info.setSrcIcon(srcIcon);
        }
        // Titles longer than 128 characters are cut to their first 128; for example, a
        // 200-character name keeps characters 0 to 127.
        info.setTitle(name != null && name.length() > 128 ? name.substring(0, 128) : name);
        Logger.ii("Model ", "infoFromShortcutIntent, will set intent for "
                + "ShortcutInfo hasExtra: "
                + intent.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        info.intent = intent;
        info.customIcon = customIcon;
        info.iconResource = iconResource;
        // The user comes from the data intent; a clone shortcut overrides it with the clone user.
        info.mUser = UserHandleCompat.fromIntent(data);
        info.componentName = intent.getComponent();
        if (isCloneApp) {
            info.isCloneApp = true;
            info.mUser = CloneAppManager.getCloneUserCompat();
        }
        MaliciousAppHelper.addMaliciousMarkIfNeeded(info);
        return info;
    }

    /**
     * Returns the registered folder or creates and registers a plain FolderInfo; an existing
     * folder's item type is left unchanged.
     */
    public static FolderInfo findOrMakeFolder(@NonNull Map<Long, FolderInfo> folders, long id) {
        FolderInfo folderInfo = folders.get(id);

        if (folderInfo == null) {
            folderInfo = new FolderInfo();
            folders.put(id, folderInfo);
        }
        return folderInfo;
    }

    /**
     * Unlike the two-argument form, this also sets the given item type on a folder that already
     * exists.
     */
    public static FolderInfo findOrMakeFolder(@NonNull Context context,
            @NonNull Map<Long, FolderInfo> folders, long id, int type) {
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null) {
            folderInfo = new FolderInfo(context, type);
            folders.put(id, folderInfo);
        } else {
            folderInfo.mItemType = type;
        }
        return folderInfo;
    }

    @NonNull
    public static ManualStackInfo findOrMakeManualStack(@NonNull Map<Long, ManualStackInfo> manualStacks, long id,
            int type) {
        ManualStackInfo manualStackInfo = manualStacks.get(id);
        if (manualStackInfo != null) {
            Logger.info("Model ", "findOrMakeManualStack, manualStackInfo found info:" + manualStackInfo);
            return manualStackInfo;
        }
        manualStackInfo = new ManualStackInfo(type);
        manualStacks.put(id, manualStackInfo);
        return manualStackInfo;
    }

    /**
     * An entry under the id that is not a ContinuityFolderInfo is replaced by a new
     * ContinuityFolderInfo; an existing one gets the new item type.
     */
    public static FolderInfo findOrMakeContinuityFolder(@NonNull Context context,
            @NonNull Map<Long, FolderInfo> folders, long id, int type) {
        FolderInfo folderInfo = null;
        if (folders.get(id) instanceof ContinuityFolderInfo) {
            folderInfo = (ContinuityFolderInfo) folders.get(
                    id);
        }
        if (folderInfo == null) {
            folderInfo = new ContinuityFolderInfo(context, type);
            folders.put(id, folderInfo);
        } else {
            folderInfo.mItemType = type;
        }
        return folderInfo;
    }

    /**
     * Same rule as the continuity variant: an entry that is not a CloudFolderInfo is replaced, and
     * an existing one gets the new item type.
     */
    public static FolderInfo findOrMakeCloudFolder(@NonNull Context context,
            @NonNull Map<Long, FolderInfo> folders, long id, int type) {
        FolderInfo folderInfo = null;
        if (folders.get(id) instanceof CloudFolderInfo) {
            folderInfo = (CloudFolderInfo) folders.get(id);
        }
        if (folderInfo == null) {
            folderInfo = new CloudFolderInfo(context, type);
            folders.put(id, folderInfo);
        } else {
            folderInfo.mItemType = type;
        }
        return folderInfo;
    }

    public static Map<Object, byte[]> getDbIconCache() {
        return sBgDataModel.getDbIconCache();
    }

    public static Map<Long, ItemInfo> getItemsIdMap() {
        return sBgDataModel.getItemsIdMap();
    }

    public static Map<ShortcutKey, MutableInt> getBgPinnedShortcutCounts() {
        return sBgDataModel.getBgPinnedShortcutCounts();
    }

    public static Map<Long, CellLayout> getBgWorkspaceScreens() {
        return sBgDataModel.getBgWorkspaceScreens();
    }

    public static Map<Long, OutsideWorkspaceCellLayout> getOutsideWorkspaceScreens() {
        return sBgDataModel.getOutsideWorkspaceScreens();
    }

    /**
     * Reads the preview model, not sBgDataModel.
     */
    public static Map<Long, CellLayout> getPreviewWorkspaceScreens() {
        return sPreviewDataModel.getPreviewWorkspaceScreens();
    }

    public static List<Long> getBgScreenOrder() {
        return sBgDataModel.getBgScreenOrder();
    }

    public static List<Long> getOutsideScreenOrder() {
        return sBgDataModel.getOutsideScreenOrder();
    }

    public static List<ItemInfo> getFutureDeepShortcut() {
        return sBgDataModel.getFutureDeepShortcut();
    }

    public static MultiHashMap<ComponentKey, String> getBgDeepShortcutMap() {
        return sBgDataModel.getBgDeepShortcutMap();
    }

    public static Set<String> getExtraShortcutIdSet() {
        return sBgDataModel.getExtraShortCutIds();
    }

    /**
     * Removes the item with the given id from the in-memory model.
     */
    public void removeItem(long itemId) {
        getItemsIdMap().remove(itemId);
        // Matches are collected first and removed after the loop, so the list is not changed while
        // it is being iterated; every item with that id is removed, not only the first.
        ArrayList<ItemInfo> removedItems = new ArrayList<>();
        for (ItemInfo info : getWorkspaceItems()) {
            if (info.mId == itemId) {
                removedItems.add(info);
            }
        }
        int size = removedItems.size();
        for (int i = 0; i < size; i++) {
            getWorkspaceItems().remove(removedItems.get(i));
        }
    }

    public boolean isLoadingWorkspace() {
        // Unlike isLoaderTaskRunning, this reads the task under mLock.
        synchronized (mLock) {
            if (mLoaderTask != null) {
                return mLoaderTask.isLoadingWorkspace();
            }
        }
        return false;
    }

    public Launcher getLauncher() {
        if (mCallbacks != null) {
            Callbacks callbacks = mCallbacks.get();
            if (null != callbacks && callbacks instanceof Launcher) {
                return (Launcher) callbacks;
            }
        }
        return null;
    }

    /**
     * Enqueues one op 3 removal task per user with that user's package names.
     */
    public void delApps(Map<UserHandleCompat, String[]> needPicThemPackages) {
        for (Map.Entry<UserHandleCompat, String[]> entry : needPicThemPackages
            .entrySet()) {
            enqueueModelUpdateTask(new PackageUpdatedTask(3, entry
                .getKey(), entry.getValue()));
        }
    }

    public AllIdleAppsList getAllIdleAppsList() {
        return mAllIdleAppsList;
    }

    public List<ShortcutInfo> getRestAppShortcutInfos() {
        return mRestAppShortcutInfos;
    }

    /**
     * Returns the first all-apps entry of the same user whose intent component matches. A match
     * can also come from isCalendarForTaskHeader, where only the package has to match.
     */
    public ShortcutInfo getShortcutInfoForTaskHeader(ComponentName componentName,
            UserHandleCompat user) {
        if (null != componentName && null != user) {
            for (ShortcutInfo info : mAllIdleAppsList.data) {
                if (user.equals(info.mUser)
                        && (null != info.getIntent())
                        && (PackageManagerHelper.isSameComponentName(componentName,
                        info.getIntent().getComponent())|| isCalendarForTaskHeader(componentName, info))) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * True when both components belong to the same package and that package is one of the two
     * calendar packages; the class names may differ.
     */
    public final boolean isCalendarForTaskHeader(ComponentName componentName, ShortcutInfo info) {
        if (componentName == null) {
            return false;
        }
        return info != null && info.getIntent() != null && info.getIntent().getComponent() != null && ("com.android.calendar".equals(
                componentName.getPackageName()) || "com.hihonor.calendar".equals(
                componentName.getPackageName())) && componentName.getPackageName().equals(info.getIntent().getComponent().getPackageName());
    }

    public List<ShortcutInfo> getRedundantShortcutInfo() {
        return sBgDataModel.getRedundantItemApp();
    }

    public List<FolderInfo> getRedundantFolderInfo() {
        return sBgDataModel.getRedundantItemFolder();
    }

    public static Map<FolderInfo, String> getRedundantFolderInfoName() {
        return sBgDataModel.getRedundantFolderName();
    }

    public void clearRedundantShortcutInfo() {
        sBgDataModel.getRedundantItemApp().clear();
    }

    public void clearRedundantFolderInfo() {
        sBgDataModel.getRedundantItemFolder().clear();
    }

    public void addRedundantShortcutItem(List<ShortcutInfo> infos) {
        // The items are added to the workspace list only, not to the id map.
        getWorkspaceItems().addAll(infos);
    }

    /**
     * Adds the folders to the workspace list and to the folder map by id; a folder with an id
     * already in the map replaces it there.
     */
    public void addRedundantFolerItem(List<FolderInfo> infos) {
        if (infos == null) {
            Logger.warn( "Model ", "Add redundant folder item. param illegal.");
            return;
        }
        getWorkspaceItems().addAll(infos);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            getFolders().put(infos.get(i).mId, infos.get(i));
        }
    }

    public static List<ItemInfo> getWorkspaceItems() {
        return sBgDataModel.getWorkspaceItems();
    }

    public static Map<Long, ManualStackInfo> getManualStacks() {
        return sBgDataModel.getManualStacks();
    }

    /**
     * Collects the card widgets whose container equals the stack's id.
     */
    public static List<CardstyleItemInfo> findManualStackCards(ManualStackInfo manualStackInfo) {
        List<CardstyleItemInfo> list = new ArrayList<>();
        for (LauncherAppWidgetInfo info : getAppWidget()) {
            if (info instanceof CardstyleItemInfo && info.getContainer() == manualStackInfo.getId()) {
                list.add((CardstyleItemInfo) info);
            }
        }
        return list;
    }

    public static int getWidgetCount() {
        if (getAppWidget() == null) {
            return 0;
        }
        return getAppWidget().size();
    }

    public static List<LauncherAppWidgetInfo> getAppWidget() {
        return sBgDataModel.getAppWidgets();
    }

    public static List<LauncherAppWidgetInfo> getWidgets() {
        return sBgDataModel.getWidgets();
    }

    /**
     * Deletes every id in the model's items-to-remove list through one acquired provider client.
     * Each deletion is reported by a monitoring intent that carries the lost type, the time and a
     * stack string. The list itself is left unchanged here.
     */
    public void itemsToRemove() {
        final ContentResolver contentResolver = mApp.getContentResolver();
        if (sBgDataModel.getItemsToRemove().size() > 0) {
            final ContentProviderClient client = contentResolver
                .acquireContentProviderClient(ModelWriter.getContentUri());
            int size = sBgDataModel.getItemsToRemove().size();
            for (int i = 0; i < size; ++i) {
                Logger.info("Model Removed id = "
                        + sBgDataModel.getItemsToRemove().get(i));
                if (client != null) {
                    try {
                        client.delete(ModelWriter.getContentUri(sBgDataModel.getItemsToRemove().get(i), false),
                            null, null);
                            final StringBuilder builder = new StringBuilder("Icon Lost stack: ");
                            HashMap<String, String> params = new HashMap<>(8);
                            params.put("LOST_TYPE", "1");
                            params.put("LOST_TIME", String.valueOf(
                                    System.currentTimeMillis()));
                            // The stack comes from a freshly created Exception, so it records the
                            // call path of this deletion rather than an error.
                            params.put("FAIL_REASON", ModelWriter.stackString(
                                    new Exception(), builder));
                            Intent intent = new Intent();
                            intent.putExtra("EventId",
                                    907024004);
                            intent.putExtra("Infos", params);
                            LauncherMonitor.doMonitor(intent);
                    } catch (RemoteException e) {
                        Logger.err("Model Could not remove id = "
                                + sBgDataModel.getItemsToRemove().get(i));
                    }
                }
            }
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Besides both data models, the all-apps list and the pinned-shortcut map, this also drops all
     * package update listeners.
     */
    public void clearItems() {
        Logger.info("Model clearItems!!");
        sBgDataModel.clear();
        sPreviewDataModel.clear();
        mAllIdleAppsList.clear();
        mShortcutKeyToPinnedShortcuts.clear();
        mPackageUpdatedListeners.clear();
    }

    public void runOnMainThread(Runnable r) {
        runOnMainThread(r, 0);
    }

    /**
     * Any thread other than sWorkerThread, not only the main thread, runs r immediately on itself.
     */
    public final void runOnMainThread(Runnable r, int type) {
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            // If we are on the worker thread, post onto the main handler
            mHandler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * @Description : Post task on worker thread, if called on worker thread, execute directly.
     */
    public static void runOnWorkerThread(@NonNull Runnable r) {
        if (r == null) {
            return;
        }
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public List<ShortcutInfo> getAllShortcutInfos() {
        return sBgDataModel.getAllShortcutInfos();
    }

    public List<CombinationShortcutInfo> getAllCombinationShortcuts() {
        return sBgDataModel.getCombinationShortcuts();
    }

    /**
     * Registers mHandler as an idle handler on the calling thread's queue, so the caller must be
     * on a thread that has a Looper.
     */
    public void addLauncherIdle() {
        final MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(mHandler);
    }

    public LinkedList<PendingPackageUpdatedTask> getPendingUpdate() {
        return mPendingUpdate;
    }

    public static LauncherDeferredHandler getHandler() {
        return mHandler;
    }

    /**
     * Selects itemType 1 rows whose intent text contains the package name anywhere, so a name that
     * is part of a longer package name or appears in an extra also matches.
     */
    public final List<ShortcutInfo> findCloudAppInfoInDB(Context context, String packageName) {
        List<ShortcutInfo> shortcutInfoList;

        Cursor shortcutCursor;
        String selection = "intent" + " like " + "'%" + packageName
                + "%'" + " and " + "itemType"
                + " = " + 1;
        shortcutCursor = LauncherProvider.queryBaseOnPackageName(context,
                ModelWriter.getContentUriNoNotify(), null, selection, null, null);
        shortcutInfoList = ShortcutInfo.copyFromContentValues(shortcutCursor);
        Logger.ii("Model findCloudAppInfoInDB : found " + shortcutInfoList.size() + " "
                + "shortcutInfo for package[" +  packageName + "] in db");
        return shortcutInfoList;
    }

    @SuppressLint("PreferForInArrayList")
    public final void removeCloudAppIconInFolder(Context context, String packageName) {

        List<ShortcutInfo> cloudAppInfoList = findCloudAppInfoInDB(context, packageName);
        int size = cloudAppInfoList.size();
        for (int i = 0; i < size; i++) {
            Logger.info("Model removeCloudAppIconInFolder info.id = " + cloudAppInfoList.get(i).mId
                    + " , info.container = " + cloudAppInfoList.get(i).getContainer());
            FolderInfo folderInfo = findFolderById(cloudAppInfoList.get(i).getContainer());
            if (folderInfo != null) {
                if (!folderInfo.getIsSetupFromClouldFolder()) {
                    Logger.info("Model moveCloudFolderAppToDeskTop packageName = " + packageName);
                    for (ShortcutInfo info : folderInfo.getFolderShortcutList()) {
                        String pkg = IntentDataUtils.getIntentStringExtra(info.intent, "packagname", "");
                        Logger.info("Model moveCloudFolderAppToDeskTop = name" + pkg);
                        if (pkg != null && pkg.equals(packageName)) {
                            info.setContainer(-100L);
                            info.mItemType = 0;
                            info.mIsNewInstalled = 1;
                            ModelWriter.updateShortcutItemToDatabase(context, info);
                            folderInfo.remove(info);
                            mAllIdleAppsList.updatePackage(context,
                                    new UserAppPackage(packageName, UserHandleCompat.myUserHandle()));
                            return;
                        }

                    }
                    return;
                } else {
                    folderInfo.setIsSetupFromClouldFolder(false);
                }
            }
        }
    }

    public synchronized List<ShortcutInfo> getAllAppData() {
        return mAllIdleAppsList.data;
    }

    /**
     * Observers are keyed by the given hash string; unRegisterAllAppDataSizeObserver removes them
     * by the same key.
     */
    public synchronized void registerAllAppDataSizeObserver(String mHash,
            HnCopyOnWriteArrayList.ItemListSizeChangedObserver observer) {
        mAllIdleAppsList.data.registerSizeChangedObserver(mHash, observer);
    }

    public synchronized void unRegisterAllAppDataSizeObserver(String mHash) {
        mAllIdleAppsList.data.unRegisterSizeChangedObserver(mHash);
    }

    public static Looper getWorkerLooper() {
        return  sWorkerThread.getLooper();
    }

    /**
     * Sets the priority of the worker's thread id with a Process priority value.
     */
    public static void setWorkerPriority(int priority) {
        Process.setThreadPriority(sWorkerThread.getThreadId(), priority);
    }

    /**
     * Implemented by the UI side; Launcher is one implementation, as getLauncher's cast shows.
     * Binding calls are posted to mHandler or go through runOnMainThread. setLoadOnResume,
     * cancelDrag, removeAppWidgetFromWorkspace, startWidgetListening and
     * bindStudentModeAfterUnlock are called directly from whatever thread the model is on.
     */
    public interface Callbacks {
        /**
         * A true return stops startLoaderFromBackground from running the loader.
         */
        boolean setLoadOnResume();

        int getCurrentWorkspaceScreen();

        void startBinding();

        void bindItems(List<ItemInfo> shortcuts, int start, int end);

        void bindScreens(List<Long> orderedScreenIds);

        void bindFolder(FolderInfo folder);

        void bindFolders(Map<Long, FolderInfo> folders);

        void finishBindingItems();

        void bindAppsAdded(List<ShortcutInfo> apps, boolean isSdApps);

        void bindAppsRemoved(List<ShortcutInfo> apps, boolean permanent);

        void bindAppsAddedOrUpdated(List<ShortcutInfo> apps);

        void bindShortcutsChanged(
                List<ShortcutInfo> updated, List<ShortcutInfo> removed, UserHandleCompat user);

        void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher);

        void bindAppWidget(List<LauncherAppWidgetInfo> items);

        void bindWorkspaceWidgets(List<LauncherAppWidgetInfo> items);

        void bindWorkspaceWidget(LauncherAppWidgetInfo item);

        void updateMarkBitmapForApps(String keyPackageName, String fromPkgName);

        void setDownloadStart(List<ShortcutInfo> apps);

        void setDownloadWidgetStart(List<LauncherAppWidgetInfo> apps);

        void exitDownloadWidgetThread(List<LauncherAppWidgetInfo> apps);

        void bindPackagesUpdated();

        void setupCustomizeView();

        void customizeAppsUpdated(List<ShortcutInfo> apps);

        void bindAppsAddedToDock(ShortcutInfo shortcut);

        void bindSdApps(List<ShortcutInfo> apps);

        void addWorkShortcuts(List<ShortcutInfo> apps, Context srcContext);

        void refreshFolder(ArrayList<FolderInfo> folderInfos);

        void bindDeepShortcutMap(MultiHashMap<ComponentKey, String> deepShortcutMap);

        void bindWorkspaceDownloadWidget(LauncherAppWidgetInfo item);

        void exitDownloadThread(List<ShortcutInfo> apps);

        void cancelDrag();

        boolean isInBottomSheet();

        void bindStudentModeAfterUnlock();

        void bindHiApkAddOrRemove(String packageName);

        void bindHwReadAddOrRemove(String packageName, boolean isAdd);

        void bindHwReadUpdate(String packageName);

        void startWidgetListening(final boolean updateActiveMode);

        void bindItem(final ItemInfo item);

        boolean isInEditMode();

        void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> list);

        void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> list, String packageName);

        void bindWorkspaceJsCard(LauncherAppWidgetInfo item);

        void bindManualStack(ManualStackInfo stackInfo, boolean animateChanges);

        void correctCurrentAndDefaultPage();

        void bindDrawerAppBadgeUpdated();
    }

    /**
     * Wraps the deep shortcut data and icon in a provider, so both are applied on the worker when
     * the provider runs.
     */
    public void updateAndBindShortcutInfo(final ShortcutInfo shortcutInfo, final ShortcutInfoCompat shortcutInfoCompat) {
        updateAndBindShortcutInfo(new Provider<ShortcutInfo>() {
            @Override
            public ShortcutInfo get() {
                shortcutInfo.applyFromDeepShortcutInfo(shortcutInfoCompat);
                shortcutInfo.setIcon(LauncherIcons
                        .createShortcutIcon(shortcutInfoCompat, mApp));
                return shortcutInfo;
            }
        });
    }

    public void updateAndBindShortcutInfo(final Provider<ShortcutInfo> shortcutInfoProvider) {
        // The provider is evaluated on the worker, and its result is bound as a one-element update
        // for its own user.
        runOnWorkerThread(() -> {
            final ShortcutInfo shortcutInfo = shortcutInfoProvider.get();
            ArrayList<ShortcutInfo> updatedShortcuts = new ArrayList<ShortcutInfo>(16);
            updatedShortcuts.add(shortcutInfo);
            bindUpdatedShortcuts(updatedShortcuts, shortcutInfo.getUser());
        });
    }

    /**
     * Queries deep shortcuts only while they are marked unloaded. The map is cleared and then
     * filled for each unlocked profile, when the host has permission. If the loader task stopped
     * in the meantime it returns without setting the flag or binding, so a later call queries
     * again. When already loaded, it only binds the existing map.
     */
    public void loadAndBindDeepShortcuts() {
        boolean isDeepShortcutsLoaded = sBgDataModel.isDeepShortcutsLoaded();
        Logger.info("Model loadAndBindDeepShortcuts mDeepShortcutsLoaded=" + isDeepShortcutsLoaded);
        if (!isDeepShortcutsLoaded) {
            sBgDataModel.getBgDeepShortcutMap().clear();
            if (mDeepShortcutManager.hasHostPermission()) {
                for (UserHandleCompat user : mUserManager.getUserProfiles()) {
                    // Only load deep shortcuts if the user is unlocked.
                    if (mUserManager.isUserUnlocked(user)) {
                        List<ShortcutInfoCompat> shortcuts =
                                mDeepShortcutManager.queryForAllShortcuts(user);
                        sBgDataModel.updateDeepShortcutMap(
                                null /* packageUser */, user, shortcuts);
                    }
                }
            }
            if (mLoaderTask != null && mLoaderTask.isStopped()) {
                return;
            }
            synchronized (mLock) {
                sBgDataModel.setDeepShortcutsLoaded(true);
            }
        }
        bindDeepShortcuts();
    }

    /**
     * Goes on only when the workspace has loaded, sLoadWidgetOnResume is set and the current user
     * is unlocked. The kill check runs here only when the unlock broadcast path has not already
     * done it. The flag is cleared before posting, so a second call does nothing until it is set
     * again. With a null card handler, the runnable is created and stored but never runs.
     */
    public void loadWidgetsAfterUserUnlockIfNeeded() {
        if (!hasLoadWorkspace()) {
            Logger.ii("Model loadWidgetsAfterUserUnlockIfNeeded, mHasLoadWorkspace is false!");
            return;
        } else if (!sLoadWidgetOnResume) {
            Logger.ii("Model loadWidgetsAfterUserUnlockIfNeeded, sLoadWidgetOnResume is false!");
            return;
        } else if (!TranslateLauncherDatabases.isCurrentUserUnlock(mApp)) {
            Logger.ii("Model loadWidgetsAfterUserUnlockIfNeeded, isUserUnlock is false!");
            return;
        }
        if (!mHasTranslateFile) {
            boolean isNeedToKill = TranslateLauncherDatabases.killProcessIfNeeded(mApp);
            mHasTranslateFile = true;
            if (!isNeedToKill) {
                setDragLayerVisibility(View.VISIBLE);
                OTAHelperForAppClone.getInstance(mApp).handOtaForCloneAppifNeeded();
            }
        }
        setLoadWidgetOnResume(false);
        mWidgetLoadRunnable = new WidgetLoadAfterUnlock();
        if (mCardLoadHandler != null) {
            mCardLoadHandler.post(mWidgetLoadRunnable);
        } else {
            Logger.ii("Model loadWidgetsAfterUserUnlockIfNeeded, mCardLoadHandler is null!");
        }
    }

    public final void startWidgetListeningAfterUnlock() {
        Callbacks callbacks = getCallback();
        if (callbacks != null) {
            Logger.info( "Model "+" onReceive startWidgetListening");
            callbacks.startWidgetListening(true);
        }
    }

    public final void completePendingUpdateAfterUserUnlock() {
        // Hops to the worker first; completePendingUpdate then posts its binds to the main
        // handler.
        sWorker.post(()->{completePendingUpdate();});
    }

    public final void bindDeepShortcutAfterUnlock() {
        // Stored so clearShortcutAndWidgetRunnable can remove it before it runs; on the worker
        // thread it runs inline instead.
        mShortcutLoadRunnable = new ShortcutsLoadAfterUnlock(mApp);
        runOnWorkerThread(mShortcutLoadRunnable);
    }

    /**
     * VISIBLE also clears the create-new-database-without-unlock setting, even when no launcher
     * exists. The view change happens on the calling thread.
     */
    public void setDragLayerVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (null != mApp){
                Settings  settings = mApp.getSettings();
                if (null != settings) {
                    settings.setCreateNewDbWithOutUnlock(false);
                }
            }
        }
        Launcher launcher = getLauncher();
        if (null == launcher) {
            Logger.err("Model setDragLayerVisibility,launcher = null!");
            return;
        }
        View dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err("Model setDragLayerVisibility,dragLayer = null!");
            return;
        }
        Logger.err("Model setDragLayerVisibility,setVisibility for dragLayer value = " + visibility);
        dragLayer.setVisibility(visibility);
    }

    /**
     * Skipped when this launcher is not the default. On the main handler, the drag layer is faded
     * from alpha 0 to 1 over 200 ms, unless it is already visible and fully opaque.
     */
    public void showDraglayer() {
        if (!TranslateLauncherDatabases.getIsDefaultLauncher()) {
            Logger.info( "Model "+" showDragLayer hnlauncher is not default Launcher!");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = getLauncher();
                if (null == launcher) {
                    Logger.err("Model setDragLayerAlpha, launcher = null!");
                    return;
                }
                View dragLayer = launcher.getDragLayer();
                if (dragLayer == null) {
                    Logger.err("Model setDragLayerAlpha, dragLayer = null!");
                    return;
                }
                Logger.info("Model showDraglayer visibility:"
                        + dragLayer.getVisibility() + " alpha:" + dragLayer.getAlpha());
                if ((dragLayer.getVisibility() == View.VISIBLE)
                        && Float.compare(dragLayer.getAlpha(), 1.0f) == 0) {
                    return;
                }
                dragLayer.setVisibility(View.VISIBLE);
                ObjectAnimator appAnim =
                    ObjectAnimator.ofFloat(dragLayer, "alpha", 0.0f, 1.0f);
                appAnim.setInterpolator(new AccelerateInterpolator());
                appAnim.setDuration(200);
                appAnim.start();
            }
        });
    }


    /**
     * Loads the deep shortcuts that were deferred while the user was locked (the model's future
     * deep shortcut list) and binds them; it runs on the worker. run builds user state, gathers
     * extra pinned ids, sorts and loads the items, deletes invalid rows and unpins unused
     * shortcuts. It then blocks until the main handler is idle and checks for single or empty
     * folders.
     */
    public class ShortcutsLoadAfterUnlock implements Runnable {

        public Context mContext;
        public boolean mHasLoad = false;
        public PackageManagerHelper pmHelper;

        public ShortcutsLoadAfterUnlock(Context context) {
            this.mContext = context;
            pmHelper = new PackageManagerHelper(mContext);
        }

        /**
         * Posted to the main handler so folder changes happen there; the folder is created when it
         * is not known yet. The folder's hasDeepShortcutWithoutLoad is set again from the items
         * still waiting in the future list, and checkEmptyOrSingleItemFolders keeps such folders.
         */
        public final void bindToFolder(final ShortcutInfo info, Map<Long, FolderInfo> folders,  long containerId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FolderInfo folderInfo = findOrMakeFolder(getFolders(),
                            containerId);
                    folderInfo.addToOriginal(info);
                    folderInfo.setHasDeepShortcutWithoutLoad(false);
                    for (ItemInfo item : getFutureDeepShortcut()) {
                        if (item instanceof ShortcutInfo && item.getContainer() == folderInfo.mId) {
                            folderInfo.setHasDeepShortcutWithoutLoad(true);
                            break;
                        }
                    }
                }
            });
        }

        /**
         * Blocks the worker until mHandler becomes idle: the idle runnable sets mHasLoad and
         * notifies, and wait() releases the monitor so that runnable can enter.
         * checkEmptyOrSingleItemFolders runs on the worker after each wakeup. mHasLoad is never
         * reset, so a second call on the same instance returns without checking.
         */
        public final void waitForCheckSingleOrEmptyFolder() {
            synchronized (this) {
                mHandler.postIdle(() -> {
                    synchronized (this) {
                        mHasLoad = true;
                        notifyAll();
                    } });
                while (!mHasLoad) {
                    try {
                        wait();
                        checkEmptyOrSingleItemFolders();
                    } catch (InterruptedException e) {
                        Logger.err(
                                "Model  waitForCheckSingleOrEmptyFolder occur error:"
                                        + e.getMessage());
                    }
                }
            }
        }

        /**
         * Returns true when the item is dealt with, bound or queued for deletion, so run drops it
         * from the future list; false keeps it for a later unlock. For an unlocked user, a missing
         * pin queues the row for deletion; otherwise the pinned data, icon and suspension flag are
         * applied. For a locked user, a null user or a clone user returns false, and the clone
         * user also registers the unlock receiver. Any other locked user falls through to binding
         * without pinned data.
         */
        public final boolean loadDeepShortcut(ShortcutInfo info) {
            final Intent intent = info.getIntent();
            long serialNumber =
                UserInfoCache.getInstance().getUserSerialNumber(mUserManager, info.mUser);
            if (mUnlockedUsers.get(serialNumber)) {
                final ShortcutKey pinKey = ShortcutKey.fromIntent(intent, info.mUser);
                Logger.info("Model "+" loadDeepShortcut intent :" + intent.getComponent());
                final ShortcutInfoCompat pinnedShortcut = mShortcutKeyToPinnedShortcuts.get(pinKey);
                long itemId = info.mId;
                if (pinnedShortcut == null) {
                    // The shortcut is no longer valid.
                    Logger.warn("Model ", "loadDeepShortcut Pinned shortcut not found");
                    sBgDataModel.getItemsToRemove().add(itemId);
                    return true;
                }
                info.applyFromDeepShortcutInfo(pinnedShortcut);
                // Disabled flag 32 is cleared once the pinned data is applied, and the icon is
                // badged unless the shortcut sits in a short card.
                info.removeAppDisableFlag(32);
                info.setIcon(LauncherIcons.createShortcutIcon(pinnedShortcut,
                    mContext, !CardFolderUtils.isShortcutInShortCard(info)));

                if (pmHelper.isAppSuspended(new UserAppPackage(pinnedShortcut.getPackage(), info.mUser))) {
                    info.setShortcutDisabled(info.getShortcutDisabled() | 4);
                }
            } else {
                if (info.mUser == null) {
                    return false;
                }
                if (CloneAppManager.getInstance().isCloneUser(info.mUser)) {
                    registerCloneUserUnlock(info.mUser.getUser());
                    return false;

                }
            }
            // Container -101 adds the item to the workspace list and binds it through the dock
            // path; -100 binds it to the workspace. Any other value is taken as a folder id.
            int container = (int) info.getContainer();
            switch (container) {
                case -101:
                    getWorkspaceItems().add(info);
                    info.isAddToOri = true;
                    sDeepShortcutLoad.bindDeepShortcutToDock(info);
                    break;
                case -100:
                    getWorkspaceItems().add(info);
                    sDeepShortcutLoad.bindDeepShortcut(info);
                    break;
                default:
                    bindToFolder(info, getFolders(), container);
                    break;
            }

            getItemsIdMap().put(info.mId, info);
            return true;
        }

        @Override
        public void run() {
            // An empty future list returns at once, before the rest of the setup and before
            // mShortcutLoadRunnable is cleared.
            if (getFutureDeepShortcut().isEmpty()) {
                Logger.info( "Model "+" ShortcutsLoadAfterUnlock,mFutrueDeepShortcut is empty!");
                return;
            }
            sDeepShortcutLoad.initUserInfo();
            // Extra pinned shortcut ids are read only when at least one pinned shortcut is known.
            if (mShortcutKeyToPinnedShortcuts.size() > 0) {
                for (Uri uri : ModelWriter.getExtraContentUri()) {
                    sDeepShortcutLoad.initExtraPinShortcut(mContext, uri);
                }
            }
            Logger.info( "Model "+" ShortcutsLoadAfterUnlock,mFutrueDeepShortcut size ="
                    + getFutureDeepShortcut().size() + "  mShortcutKeyToPinnedShortcuts size ="
                    + mShortcutKeyToPinnedShortcuts.size());
            // Sort key is screenId*100 + cellY*10 + cellX. Example: screen 2, cell (3,1) gives 213
            // and screen 1, cell (0,4) gives 140, so items run by screen, then row, then column
            // while both cells stay below 10.
            Collections.sort(getFutureDeepShortcut(),
                    new Comparator<ItemInfo>() {
                        @Override
                        public int compare(ItemInfo lhs, ItemInfo rhs) {
                            return Integer
                                    .compare((int) (lhs.getScreenId() * 100L
                                                    + lhs.getCellY() * 10
                                                    + lhs.getCellX()),
                                            (int) (rhs.getScreenId() * 100L
                                                    + rhs.getCellY() * 10
                                                    + rhs.getCellX()));
                        }
                    });
            for (ItemInfo item : getFutureDeepShortcut()) {
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) item;
                    boolean load = loadDeepShortcut(info);
                    if (load) {
                        getFutureDeepShortcut().remove(info);
                    }
                }
            }
            // Rows of missing pins are deleted before unpinning, and the folder check comes last,
            // once the main handler has applied the folder binds.
            itemsToRemove();
            sDeepShortcutLoad.unpinShortcutIfNeeded();
            waitForCheckSingleOrEmptyFolder();
            mShortcutLoadRunnable = null;
            Logger.info(
                    "Model ShortcutsLoadAfterUnlock run end");
            // Announces the end of loading by broadcast.
            GestureUtil.sendBroadcastToVisual("launcher_load_finish");
        }
    }

    /**
     * Helpers that fill and read the outer model's user and pinned-shortcut state for
     * ShortcutsLoadAfterUnlock.
     */
    public class DeepShortcutLoadManager {
        /**
         * Rebuilds quiet mode, unlocked flags and the pinned-shortcut map for every profile. An
         * unlocked clone user unregisters the clone unlock receiver. When the pinned query fails,
         * the user is recorded as locked, so loadDeepShortcut does not drop its items as invalid.
         * Pinned shortcuts without an activity are skipped.
         */
        public void initUserInfo() {
            mQuietMode.clear();
            mShortcutKeyToPinnedShortcuts.clear();
            mUnlockedUsers.clear();
            for (UserHandleCompat user : mUserManager.getUserProfiles()) {
                long serialNumber = mUserManager.getSerialNumberForUser(user);
                mQuietMode.put(serialNumber, mUserManager.isQuietModeEnabled(user));
                boolean userUnlocked = mUserManager.isUserUnlocked(user);
                if (userUnlocked) {
                    if (CloneAppManager.getInstance().isCloneUser(user)) {
                        unregisterCloneUserUnlock();
                    }
                    List<ShortcutInfoCompat> pinnedShortcuts =
                            mDeepShortcutManager.queryForPinnedShortcuts(null, user);
                    if (mDeepShortcutManager.wasLastCallSuccess()) {
                        for (ShortcutInfoCompat shortcut : pinnedShortcuts) {
                            Logger.info("Model initUserInfo shortcutInfoCopat:" + shortcut.getActivity());
                            if (shortcut.getActivity() != null) {
                                mShortcutKeyToPinnedShortcuts.put(ShortcutKey.fromInfo(shortcut), shortcut);
                            }
                        }
                    } else {
                        Logger.info("Model shortcut manager fail .");
                        userUnlocked = false;
                    }
                }
                mUnlockedUsers.put(serialNumber, userUnlocked);
            }
        }

        /**
         * Both bind helpers post to the main handler and read the callbacks when the post runs, so
         * a missing UI drops the bind.
         */
        public void bindDeepShortcut(ItemInfo info) {
            mHandler.post(() -> {
                Callbacks callbacks = getCallback();
                if (callbacks != null) {
                    callbacks.bindItem(info);
                }
            });
        }

        public void bindDeepShortcutToDock(ShortcutInfo info) {
            mHandler.post(() -> {
                Callbacks callbacks = getCallback();
                if (callbacks != null) {
                    callbacks.bindAppsAddedToDock(info);
                }
            });
        }

        /**
         * Unpins each pinned key that is not an extra shortcut id and that no item counts, either
         * missing or zero, and removes its count entry.
         */
        public void unpinShortcutIfNeeded() {
            for (ShortcutKey key : mShortcutKeyToPinnedShortcuts.keySet()) {
                boolean isExtraShortcut = sBgDataModel.getExtraShortCutIds().contains(key.getId());
                MutableInt pinnedCount = getBgPinnedShortcutCounts().get(key);
                if (!isExtraShortcut && (pinnedCount == null || pinnedCount.value == 0)) {
                    mDeepShortcutManager.unpinShortcut(key);
                    getBgPinnedShortcutCounts().remove(key);
                }
            }
        }

        /**
         * Collects the shortcut_id extras of itemType 7 rows from an extra content URI into the
         * extra-id set, which unpinShortcutIfNeeded leaves pinned. Rows whose profileId does not
         * map to a user, including -1, and rows with an empty id are skipped. A parse or database
         * error ends the whole scan.
         */
        public void initExtraPinShortcut(Context context, Uri uri) {
            if (context == null || uri == null) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            Cursor c = null;
            try {
                c = resolver.query(uri, null, "itemType = ?",
                        new String[] {String.valueOf(7)}, null);
                while (c != null && c.moveToNext()) {
                    int intentIndex = c.getColumnIndexOrThrow("intent");
                    long serialNumber = c.getInt(c.getColumnIndex("profileId"));
                    if ((serialNumber != -1L ? mUserManager.getUserForSerialNumber(serialNumber) : null) == null) {
                        Logger.warn("Model  getExtraPinShortcut user is null serialNumber is:" + serialNumber);
                        continue;
                    }
                    Intent intent = Intent.parseUri(c.getString(intentIndex), 0);
                    if (intent == null) {
                        continue;
                    }
                    String shortcutId = IntentDataUtils.getIntentStringExtra(intent, "shortcut_id", "");
                    if (!TextUtils.isEmpty(shortcutId)) {
                        sBgDataModel.getExtraShortCutIds().add(shortcutId);
                    }
                }
            } catch (URISyntaxException e) {
                Logger.info("Model  initExtraPinShortcut(). Syntax error.");
            } catch (SQLiteException e) {
                Logger.info("Model  initExtraPinShortcut(). Database error.");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Orders AppWidgetProviderInfo objects and ResolveInfoUserCompat objects by label with a
     * Collator. Each object's label is cached, so it is computed at most once per comparator
     * instance.
     */
    public static class WidgetAndShortcutNameComparator implements Comparator<Object> {
        public PackageManager mPackageManager;
        public HashMap<Object, String> mLabelCache;

        public WidgetAndShortcutNameComparator(PackageManager packageManager) {
            mPackageManager = packageManager;
            mLabelCache = new HashMap<>();
        }

        @Override
        public final int compare(Object left, Object right) {
            String labelLeft;
            if (mLabelCache.containsKey(left)) {
                labelLeft = mLabelCache.get(left);
            } else {
                if (left instanceof AppWidgetProviderInfo) {
                    labelLeft = ((AppWidgetProviderInfo) left).label;
                } else {
                    labelLeft = GetOemName.getOemName(((ResolveInfoUserCompat) left).info, mPackageManager);
                }
                mLabelCache.put(left, labelLeft);
            }
            String labelRight;
            if (mLabelCache.containsKey(right)) {
                labelRight = mLabelCache.get(right);
            } else {
                if (right instanceof AppWidgetProviderInfo) {
                    labelRight = ((AppWidgetProviderInfo) right).label;
                } else {
                    labelRight = GetOemName.getOemName(((ResolveInfoUserCompat) right).info, mPackageManager);
                }
                mLabelCache.put(right, labelRight);
            }
            // Collator.getInstance() uses the default locale at each comparison.
            return Collator.getInstance().compare(labelLeft, labelRight);
        }
    }

    /**
     * True when the component is no longer among the activities its package lists for the user.
     */
    public boolean findIllegalCloneApp(ComponentName componentName, LauncherAppsCompat launcherApps,
            UserHandleCompat user) {
        if (null == componentName || null == launcherApps) {
            return false;
        }
        List<LauncherActivityInfoCompat> list = launcherApps.getActivityList(componentName.getPackageName(), user);
        boolean isChange = !AllIdleAppsList.findActivity(list, componentName);
        return isChange;
    }

    /**
     * False for null or empty input; otherwise true on an exact package-name match with any of the
     * given names.
     */
    public final boolean isSameIntentByPackages(Intent intent, String[] packageNames) {
        if (packageNames == null || packageNames.length == 0 || intent == null || intent.getComponent() == null
                || intent.getComponent().getPackageName() == null) {
            return false;
        }
        for (String pkg : packageNames) {
            if (intent.getComponent().getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an item of the packages sits in container -101, on any screen. It is also true
     * when a shortcut, or a shortcut inside a folder, is on the current page, or in a two-column
     * layout on the current or next page. Example: two-column layout with current page 2, items on
     * screen index 2 or 3 count.
     */
    public boolean isSameScreenByPackageNames(String[] packageNames, int currentPageIndex) {
        Launcher launcher = getLauncher();
        if (null == launcher || launcher.mWorkspace == null) {
            return false;
        }

        for (ItemInfo info : getWorkspaceItems()) {
            if (info.getContainer() == -101L
                    && info instanceof ShortcutInfo && isSameIntentByPackages(((ShortcutInfo) info).intent, packageNames)) {
                return true;
            }

            int screenIndex = launcher.mWorkspace.getScreenIndexById(info.getScreenId());
            boolean isSameScreen = LayoutUtil.isTwoColumnLayout() ?
                    (screenIndex == currentPageIndex || screenIndex == currentPageIndex + 1)
                    : screenIndex == currentPageIndex;
            if (!isSameScreen) {
                continue;
            }

            if (info instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                if (isSameIntentByPackages(shortcutInfo.intent, packageNames)) {
                    Logger.info(
                            "Model "+" same screen from shortcut info, currentPageIndex = " + screenIndex);
                    return true;
                }
            } else if (info instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) info;
                ArrayList<ShortcutInfo> folderApps =
                        new ArrayList<ShortcutInfo>(folderInfo.getFolderShortcutList());
                for (ShortcutInfo shortcutInfo : folderApps) {
                    if (shortcutInfo != null && isSameIntentByPackages(shortcutInfo.intent, packageNames)) {
                        Logger.info(
                                "Model "+" same screen from folder info, currentPageIndex = " + screenIndex);
                        return true;
                    }
                }
            } else {
                Logger.info("Model "+" type neither shortcut not folder, info.appName = " + info.mAppName);
            }
        }
        return false;
    }

    public boolean isFirstBootComplete() {
        return mIsFirstBootComplete;
    }

    public void setIsFirstBootComplete(boolean isFirstBootComplete) {
        mIsFirstBootComplete = isFirstBootComplete;
    }

    /**
     * Icon changes become an op 1 cache data task for the user and packages.
     */
    public void onPackageIconsUpdated(HashSet<String> updatedPackages, UserHandle user) {
        enqueueModelUpdateTask(
                new CacheDataUpdatedTask(1, user,
                        updatedPackages));
    }

    /**
     * Orders ascending by screen id. It compares with < and > rather than subtracting, so long ids
     * never overflow the int result.
     */
    public static class HotseatScreenCompare implements Comparator<ItemInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ItemInfo object1, ItemInfo object2) {
            if (object1.getScreenId() < object2.getScreenId()) {
                return -1;
            } else if (object1.getScreenId() > object2.getScreenId()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Runs the post-unlock order: widget listening, deep shortcuts, workspace widgets, manual
     * stacks and window tool widgets, then student mode (not overseas), then pending updates. It
     * runs on the card handler and clears mWidgetLoadRunnable at the end.
     */
    public class WidgetLoadAfterUnlock implements Runnable {
        @Override
        public void run() {
            Callbacks callbacks = mCallbacks.get();
            if (null == callbacks) {
                Logger.err("Model loadWidgetsAfterUserUnlockIfNeeded, callbacks is null!");
                return;
            }
            Logger.info("Model loadWidgetsAfterUserUnlockIfNeeded start!");
            callbacks.startWidgetListening(true);
            loadAndBindDeepShortcuts();
            bindWorkSpaceAppWidgetAfterUserUnlock(callbacks);
            bindManualStackAfterUserUnlock(callbacks);
            bindWindowToolWidgetAfterUserUnlock(callbacks);
            if (!VersionUtil.isOversea()) {
                callbacks.bindStudentModeAfterUnlock();
            }
            completePendingUpdateAfterUserUnlock();
            if (!HiBoardClientManager.isLiteDevice()) {
                IntelligentManager.onReConnect();
            }
            CardstyleHolders.getCardPreviewViewMgr().removeDirtyWidgets();
            Logger.info("Model loadWidgetsAfterUserUnlockIfNeeded end!");
            mWidgetLoadRunnable = null;
        }
    }

    /**
     * AppMultiTask refreshes its data from the package manager on the worker thread.
     */
    public final void updateAppMultiInfoAfterUnlock() {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                AppMultiTask.getInstance().updateAll(mContext.getPackageManager());
            }
        });
    }

    /**
     * Counts distinct pinned keys, not the sum of their counts.
     */
    public static int getDeepShortcutCount() {
        if (getBgPinnedShortcutCounts() == null) {
            return 0;
        }
        return getBgPinnedShortcutCounts().size();
    }

    public static int getItemCount() {
        if (getWorkspaceItems() == null) {
            return 0;
        }
        return getWorkspaceItems().size();
    }

    public static int getFolderCount() {
        if (getFolders() == null) {
            return 0;
        }
        return getFolders().size();
    }

    /**
     * Like startLoader, but the new task goes into mSwitchLayoutLoaderTask and mLoaderTask is left
     * as it is. It neither clears deferred runnables, leaves edit mode, nor removes the pending
     * unlock runnables. stopLoaderLocked still stops mLoaderTask.
     */
    public void startLoaderForTwoColumn(boolean isLaunching) {
        synchronized (mLock) {
            Launcher launcher = getLauncher();
            if (null != launcher && !RoPropConstant.IS_TABLET) {
                launcher.lockScreenOrientation("Model .startLoader");
            }
            Logger.info("Model startLoader isLaunching=" + isLaunching);
            if (launcher != null) {
                launcher.clearResumeCallbacks();
                launcher.closeFolder();
                launcher.closeOpenedManualStack();
            }
            Logger.info("Model mCallbacks != null : " +
                    (mCallbacks != null && mCallbacks.get() != null));
            if (mCallbacks != null && mCallbacks.get() != null) {
                final boolean bindDirectly =
                    stopLoaderLocked() || isLaunching;
                mSwitchLayoutLoaderTask =
                    new LoaderTask(this, mApp, bindDirectly, sBgDataModel, mCallbacks);
                Logger.info("Model bind workspace with loading data");
                sWorkerThread.setPriority(Thread.MAX_PRIORITY);
                boolean posted = sWorker.post(mSwitchLayoutLoaderTask);
                if (!posted) {
                    Logger.warn("Model post mLoaderTask fail,isAlive = " + sWorkerThread.isAlive()
                            + " Looper = " + sWorkerThread.getLooper());
                }
            }
        }
    }

    /**
     * The widget list is checked when the post runs, not when it is queued.
     */
    public static void bindWindowToolWidgetAfterUserUnlock(final Callbacks callbacks) {
        mHandler.post(() -> {
            if (null != callbacks && getWidgets().size() > 0) {
                callbacks.bindAppWidget(getWidgets());
            }
        });
    }

    /**
     * From the main thread the work moves to the card handler and is dropped when that handler is
     * null; from any other thread it runs inline.
     */
    public final void bindManualStackAfterUserUnlock(final Callbacks cbs) {
        Runnable r = () -> bindManualStackAfterUnlock(cbs);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mCardLoadHandler != null) {
                mCardLoadHandler.post(r);
            } else {
                Logger.ii("Model bindManualStackAfterUserUnlock, mCardLoadHandler is null!");
            }
        } else {
            r.run();
        }
    }

    /**
     * Posts one bind per manual stack, each with animation enabled.
     */
    public final void bindManualStackAfterUnlock(final Callbacks cbs) {
        for (Map.Entry<Long, ManualStackInfo> entry : getManualStacks().entrySet()) {
            mHandler.post(() -> cbs.bindManualStack(entry.getValue(), true));
        }
    }

    /**
     * For each widget: a type-8 DownloadAppWidgetInfo is refreshed from the database and, when its
     * stored type changed, becomes a new plain LauncherAppWidgetInfo for the rest of the loop
     * body. Type-8 widgets are then handed to the download manager. Widgets that cannot load leave
     * the id map and the widget list and have their rows deleted; the rest get their intent
     * refreshed and their span written. Finally, widgets are bound through bindWidgetAfterUnlock.
     */
    public final void bindWorkSpaceAppWidgetAfterUserUnlock(final Callbacks cbs) {
        // Safe mode is read once, outside the runnable, on the calling thread.
        boolean isSafeMode = mApp.getPackageManager().isSafeMode();
        final ArrayList<LauncherAppWidgetInfo> deleteWidgetInfo = new ArrayList<LauncherAppWidgetInfo>();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Launcher launcher = getLauncher();
                if (launcher == null) {
                    Logger.warn("Model launcher is null");
                    return;
                }

                LauncherAppWidgetHost appWidgetHost = launcher.getAppWidgetHost();
                if (appWidgetHost == null) {
                    Logger.warn("Model launcher activity destory");
                    return;
                }
                for (LauncherAppWidgetInfo widgetInfo : getAppWidget()) {
                    if (widgetInfo.getItemType() == 8) {
                        if (widgetInfo instanceof DownloadAppWidgetInfo) {
                            DownloadCutManager.DownloadUpdateInfo updateInfo = DownloadCutManager
                                    .updateToDatabase(mApp, widgetInfo.getIntent(),
                                            widgetInfo.mUser, widgetInfo.mId);
                            if (updateInfo != null) {
                                if (widgetInfo.mItemType != updateInfo.getItemType()) {
                                    // update DownloadAppWidgetInfo to normal LauncherAppWidgetInfo
                                    widgetInfo.mItemType = updateInfo.getItemType();
                                    widgetInfo.appWidgetId = updateInfo.getAppWidgetId();
                                    widgetInfo = new LauncherAppWidgetInfo(
                                            (DownloadAppWidgetInfo) widgetInfo);
                                }
                            }
                        }
                    }
                    if (widgetInfo.mItemType
                            == 8) {
                        DownloadCutManager.getInstance()
                                .addDownloadAppWidget(widgetInfo);
                    }
                    if (!widgetInfo.canLoad(mApp, appWidgetHost, isSafeMode)) {
                        getItemsIdMap().remove(widgetInfo.mId);
                        deleteWidgetInfo.add(widgetInfo);
                        sBgDataModel.getItemsToRemove().add(widgetInfo.mId);
                        Logger.info("Model ", "widget cannot load, widgetInfo="
                                + widgetInfo);
                        continue;
                    }
                    widgetInfo.updateIntent(mApp, widgetInfo.appWidgetId, appWidgetHost);
                    ModelWriter.updateWidgetSpan(mApp,
                            widgetInfo,
                            "bindWorkSpaceAppWidgetAfterUserUnlock,updateWidgetItemInDatabaseHelper");
                }
                getAppWidget().removeAll(deleteWidgetInfo);
                itemsToRemove();
                bindWidgetAfterUnlock(cbs);
            }
        };

        // Same thread rule as the manual stack binding: the main thread hands off to the card
        // handler, and other threads run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mCardLoadHandler != null) {
                mCardLoadHandler.post(r);
            } else {
                Logger.ii(
                        "Model bindWorkSpaceAppWidgetAfterUserUnlock, mCardLoadHandler is null!");
            }
        } else {
            r.run();
        }
    }

    /**
     * Posts one bind per widget, with type 8 going through the download bind. The right-second
     * analysis is told at once, before those posts run. A final post, queued after them, starts
     * download widgets and then posts the system widget card data init to the worker.
     */
    public static void bindWidgetAfterUnlock(final Callbacks cb) {
        List<LauncherAppWidgetInfo> widgets = getAppWidget();
        if (null != cb && widgets.size() > 0) {
            Logger.info("Model ", "bindWidgetAfterUnlock  handler postIdle begin");
            for (final LauncherAppWidgetInfo appWidget : widgets) {
                mHandler.post(()->{
                  if (appWidget.getItemType()
                          == 8) {
                      cb.bindWorkspaceDownloadWidget(appWidget);
                  } else {
                      cb.bindWorkspaceWidget(appWidget);
                  }
                });
            }
        }
        RightSecondAnalyseMgr.getInstance().onRsCardLoadFinish();
        mHandler.post(() -> {
            DownloadCutManager.getInstance().setDownloadWidgetStart(cb);
            sWorker.post(
                    () -> CardstyleHolders.getSystemWidgetCardMgr().initData());
        });
    }

    /**
     * Duplicates are allowed, so a callback added twice runs twice.
     */
    public static void addSimDataChangeCallback(ISimDataChangeCallback cb) {
        mSimDataChangeCallbacks.add(cb);
    }

    public static void removeSimDataChangeCallback(ISimDataChangeCallback cb) {
        if (mSimDataChangeCallbacks.contains(cb)) {
            mSimDataChangeCallbacks.remove(cb);
        }
    }

    public static void clearSimDataChangeCallback() {
        mSimDataChangeCallbacks.clear();
    }

    /**
     * Runs on the main handler, or inline when not on the worker. Under the work folder lock it
     * refreshes the folders and then stores mPendingContainer under key with apply, an
     * asynchronous write. Nothing is written when there is no work folder manager or no callbacks.
     */
    public void notifyUi(final ArrayList<FolderInfo> needUpdateFolderInfo,
            final SharedPreferences preferences, final String key, final long mPendingContainer) {
        runOnMainThread(() -> {
            WorkFolderManager mInstance = WorkFolderManager.getForCurrentUser();
            if(mInstance==null) {
                Logger.err("Model workfolder, notifyUi: instance is null");
                return;
            }
            synchronized (mInstance.getWorkLock()) {
                Callbacks oldCallbacks = mCallbacks.get();
                if (oldCallbacks == null) {
                    Logger.warn("Model workfolder, notifyUi: oldCallbacks is null");
                    return;
                }
                Logger.info("Model workfolder, notifyUi: oldCallbacks is not null");
                oldCallbacks.refreshFolder(needUpdateFolderInfo);
                preferences.edit().putLong(key, mPendingContainer).apply();
            }
        }, 1);
    }

    public interface ISimDataChangeCallback {
        void doAction(Context context);
    }

    /**
     * Runs on the main handler, or inline when not on the worker. Nothing happens when the
     * callbacks are gone.
     */
    public void addWorkShortcutsOnWorkspace(final List<ShortcutInfo> shortcuts, final Context context) {
        runOnMainThread(() -> {
            Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Logger.warn("Model workfolder, addWorkShortcutsOnWorkspace: oldCallbacks is null");
                return;
            }
            Logger.info("Model workfolder, addWorkShortcutsOnWorkspace: oldCallbacks is not null");
            oldCallbacks.addWorkShortcuts(shortcuts, context);
        }, 1);
    }

    public static Map<Long, FolderInfo> getFolders() {
        return sBgDataModel.getFolders();
    }

    /**
     * Looks up the shared folder map by boxed id; null when absent.
     */
    public static FolderInfo findFolderById(Long folderId) {
        return getFolders().get(folderId);
    }

    /**
     * Replaces folders that hold fewer than two items, unless an item of the folder is on the SD card.
     */
    @SuppressLint("PreferForInArrayList")
    public void checkEmptyOrSingleItemFolders() {
        if (getFolders().size() <= 0) {
            return;
        }
        Map<Long, FolderInfo> folderInfoMap = getFolders();
        Iterator<Map.Entry<Long, FolderInfo>> itFolderInfo = folderInfoMap.entrySet().iterator();
        ArrayList<FolderInfo> needToReplaceFolders = new ArrayList<>();
        while (itFolderInfo.hasNext()) {
            Map.Entry<Long, FolderInfo> entryFolderInfo = itFolderInfo.next();
            final FolderInfo folderInfo = entryFolderInfo.getValue();
            // Live folders with one item, or with none when they are continuity or cloud folders,
            // are kept.
            if (CardFolderUtils.isLiveFolder(folderInfo)
                    && (folderInfo.getFolderShortcutCount() == 1
                        || (folderInfo.getFolderShortcutCount() == 0
                            && (ContinuityFolderManager.isContinuityFolder(folderInfo.getAppId())
                            || CloudFolderManager.isCloudFolder(
                            folderInfo.getAppId()))))) {
                Logger.info("Model folder id : " + folderInfo.getAppId());
                continue;
            }
            // A folder whose deep shortcuts are not loaded yet must not be replaced.
            if (folderInfo != null
                    && folderInfo.hasDeepShortcutWithoutLoad()) {
                Logger.info("Model "
                        + " checkEmptyOrSingleItemFolders folderInfo hasDeepShortcutWithoutLoad: "
                        + folderInfo.mTitle);
                continue;
            }
            // Only closed folders with fewer than two items and an icon that is not being created
            // are checked against the database.
            if (folderInfo != null
                    && folderInfo.getFolderShortcutCount() < 2
                    && !folderInfo.isOpened()
                    && folderInfo.getFolderIcon() != null
                    && !folderInfo.getFolderIcon().getIsFolderCreating()) {
                ContentResolver resolver = mApp.getContentResolver();
                Cursor cursor = null;
                try {
                    // A query failure leaves the cursor null, and the folder is then skipped.
                    cursor = resolver.query(ModelWriter.getContentUri(),
                        null, "container=?",
                        new String[] {String.valueOf(folderInfo.mId)},
                        null);
                } catch (Exception e) {
                    Logger.err( "Model"
                            + " checkEmptyOrSingleItemFolders query exception");
                }
                if (cursor != null) {
                    int cursorCount = cursor.getCount();
                    Logger.info("Model "+" checkEmptyOrSingleItemFolders cursor count "
                            + cursorCount);
                    boolean needToReplaceFolder = true;
                    // Zero rows replace the folder. Otherwise any row with sdAppStatus 1 keeps it.
                    // Example: one row with status 0 is replaced; one with status 1 is kept.
                    if (cursorCount != 0) {
                        try {
                            int sdstatusIndex = cursor
                                    .getColumnIndexOrThrow("sdAppStatus");
                            int titleIndex = cursor
                                    .getColumnIndexOrThrow("title");
                            boolean onSdCard = false;
                            while (cursor.moveToNext()) {
                                int sdstatus = cursor.getInt(sdstatusIndex);
                                String folderItemTitle = cursor.getString(titleIndex);
                                Logger.info("Model "
                                        + " checkEmptyOrSingleItem folderId "
                                        + folderInfo.mId + " Item title ="
                                        + folderItemTitle + " sdAppStatus=" + sdstatus);
                                if (sdstatus == 1) {
                                    onSdCard = true;
                                    break;
                                }
                            }
                            if (onSdCard) {
                                needToReplaceFolder = false;
                            }
                        } catch (IllegalArgumentException e) {
                            Logger.warn(
                                "Model "
                                    + " check empty folder IllegalArgumentException", e);
                        } catch (Exception e) {
                            Logger.warn( "Model "+
                                " check empty folder error", e);
                        } finally {
                            cursor.close();
                        }
                    }
                    if (needToReplaceFolder) {
                        needToReplaceFolders.add(folderInfo);
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.err("Model ", " checkEmptyOrSingleItemFolders"
                                + "() close cursor has exception ");
                    }
                }
            }
        }
        // Clears the folder manager's empty-folder flag, then replaces each listed folder with its
        // final item on the main handler; folders without an icon or a folder view are skipped.
        if (needToReplaceFolders.size() > 0) {
            FolderManager.getInstance().setNeedEmptyFolder(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FolderInfo info : needToReplaceFolders) {
                        Logger.info("Model needToReplaceFolders info title="
                                + info.mTitle + " id=" + info.mId);
                        if (info.getFolderIcon() != null && info.getFolderIcon().mFolder != null) {
                            info.getFolderIcon().mFolder
                                    .replaceFolderWithFinalItem();
                        }
                    }
                }
            });
        }
    }

}
