/*
 * Tracks which apps the protection service lists as intent-protected, marks their launcher icons
 * with a badge, and tells that service when such an app is launched. A lazily filled static
 * package list, guarded by S_CACHED_LOCK, backs every membership check; it is refetched on add and
 * remove requests and cleared on re-init. Icon marking sets isTrustSpaceApp on each ShortcutInfo
 * and refreshes the mark through MarkBitmapUtils, picking the model collection by mLauncherType,
 * so setLauncher has to run before any marking. Launch notifications flow from
 * notifyTrustSpaceAppStartUp through a WorkRunnable on the offload executor to notifyTrustSpace,
 * which classifies the app and may start the service with an intent.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.trustspace.TrustSpaceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class that manages the TrustSpace mark on application icons shown in Launcher.
 * Includes methods which can be used to add and remove TrustSpace app icons.
 */
public class TrustSpaceAppManager {
    /**
     * Guards creation of sInstance in getInstance so concurrent callers share one object.
     */
    public static final Object S_INSTANCE_SYNC = new Object();

    /**
     * Guards creation and recycling of sTrustSpaceBadgeIcon.
     */
    public static final Object S_BADGE_LOCK = new Object();

    /**
     * Guards every read and write of sIntentProtectedAppsList, including the fetch that fills it.
     */
    public static final Object S_CACHED_LOCK = new Object();

    public static TrustSpaceAppManager sInstance;

    /**
     * Cached protected package names; null means not fetched yet, and isIntentProtectedApp fetches
     * it on first use.
     */
    public static List<String> sIntentProtectedAppsList;

    public Launcher mLauncher;

    /**
     * Set when the supported-apps setting is empty, so the next startup notification asks the
     * service to initialise that list.
     */
    public boolean mShouldInitSupportedApps = false;

    public boolean mIsTrustSpaceApkInstalled = true;

    /**
     * Copy of is_trustspace_enabled: -1 means unset and is reread on the next startup
     * notification, and only 1 lets notifications through.
     */
    public int mTrustSpaceStatus = 0;

    /**
     * Copy of trust_secure_hint_enable; only the value 1 makes isTrustSpaceBadgeOn true.
     */
    public int mTrustSpaceBadgeStatus = 0;

    public List<String> mSupportAppsList = new ArrayList<>();

    /**
     * System apps whose package appears here are not filtered out by isFilterSystemApp.
     */
    public String[] mSystemPayApp = {"com.hihonor.wallet", "com.hihonor.wallet"};

    /**
     * Protected shortcuts that addShortCutInUniHomeLauncher moved to container -100; cleared by
     * initTrustSpaceManager.
     */
    public ArrayList<ShortcutInfo> mAddToLauncher = new ArrayList<>();

    /**
     * 1 selects the drawer model and 0 or 5 the unified-home model; any other value makes add,
     * remove and mark changes skip icon updates.
     */
    public int mLauncherType = 0;

    public static Bitmap sTrustSpaceBadgeIcon;

    /**
     * Order matters: install state and supported apps are read first, then the badge status, which
     * may fetch the protected list to choose its default.
     */
    public TrustSpaceAppManager() {
        setTrustSpaceStatus();
        loadSupportedApps();
        initTrustSpaceBadgeStatus();
    }

    /**
     * Method to notify TrustSpace that an app is started from Launcher.
     *
     * @param info the shortcut info of the started app.
     */
    public final void notifyTrustSpace(ShortcutInfo info) {
        // The launcher context is needed later to start the service and query recent tasks.
        if (mLauncher == null) {
            return;
        }

        ComponentName cn = extractCName(info);
        if (cn == null) {
            return;
        }
        String packageName = cn.getPackageName();
        int notifyAppType = getNotifyAppType(info, packageName);
        Logger.info("TrustSpaceAppManager", " packageName :" + packageName +" start, notifyAppType : " + notifyAppType);
        notifyTrustSpaceInner(packageName, notifyAppType);
    }

    /**
     * Type 4 never notifies; types 1 and 3 notify only while mShouldInitSupportedApps is set, so
     * the service can be asked to fill the supported list. For example, type 1 with a loaded list
     * sends nothing, while type 2 always sends.
     */
    public final void notifyTrustSpaceInner(String packageName, int notifyAppType) {
        if (notifyAppType == 4) {
            return;
        }

        if (mShouldInitSupportedApps || (notifyAppType == 2)
                || (notifyAppType == 0)) {
            Logger.info("TrustSpaceAppManager", " notify packageName" + packageName + " mShouldInitSupportedApps : " + mShouldInitSupportedApps);
            Intent intent = new Intent("com.hihonor.launcher.action.LAUNCHER_APP_STARTUP");
            intent.setPackage("com.hihonor.trustspace");
            intent.putExtra("packageName", packageName);
            if (mShouldInitSupportedApps) {
                intent.putExtra("initSupportedApps", mShouldInitSupportedApps);
            }

            // Types 0 and 1 both count as protected; for those, isBackGround reports whether the
            // package is the base of a recent task.
            boolean isProtected =
                    (notifyAppType == 0) || (notifyAppType == 1);
            intent.putExtra("isProtected", isProtected);
            if (isProtected) {
                intent.putExtra("isBackGround",
                        isBackGround(mLauncher, packageName));
            }
            // A SecurityException from startService is logged and dropped, so a failed
            // notification never reaches the caller.
            try {
                mLauncher.startService(intent);
            } catch (SecurityException e) {
                Logger.info("TrustSpaceAppManager","notifyTrustSpaceInner startService Exception");
            }
        }
    }

    // Types: 0 protected and due for notification, 1 protected and notified within a day,
    // 2 supported but unprotected, 3 not supported, 4 filtered system app.
    public final int getNotifyAppType(ShortcutInfo info, String packageName) {
        // The system-app filter is checked first, so a filtered system app is type 4 even when it
        // is also protected.
        if (isFilterSystemApp(info, packageName)) {
            return 4;
        } else if (isIntentProtectedApp(packageName)) {
            // A missing setting reads as -1 and means no notification was recorded, giving type 0.
            long beforeTime = Settings.Secure.getLong(LauncherApplication.getActiveInstance()
                    .getContentResolver(), "trust_space_notify_time", -1);
            if (beforeTime < 0) {
                return 0;
            } else {
                long nowTime = System.currentTimeMillis();
                // The threshold is 86,400,000 ms, and the absolute difference is used, so a stored
                // time 25 hours away in either direction gives type 0, while one stored an hour
                // ago gives type 1.
                if (Math.abs(nowTime - beforeTime) >= 60 * 60 * 1000 * 24) {
                    Logger.info("TrustSpaceAppManager", "the risk notification interval over one day or reset");
                    return 0;
                } else {
                    return 1;
                }
            }
        } else if (mSupportAppsList.contains(packageName)) {
            Logger.info("TrustSpaceAppManager", " found unproteceted app: " + packageName);
            return 2;
        } else {
            return 3;
        }
    }

    public final void initTrustSpaceBadgeStatus() {
        int badgeStatus = Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                .getContentResolver(), "trust_secure_hint_enable", -1);
        // Only an unset setting gets a default: 1 when the protected list is non-empty, else 0.
        // The lock stays held across fetch and write so the choice matches one consistent list.
        if (badgeStatus == -1) {
            Logger.info("TrustSpaceAppManager", "init TrustSpaceBadgeStatus");
            synchronized (S_CACHED_LOCK) {
                if (sIntentProtectedAppsList == null) {
                    syncIntentProtectedAppList();
                }
                if (sIntentProtectedAppsList == null || sIntentProtectedAppsList.isEmpty()) {
                    Logger.info("TrustSpaceAppManager", "TrustSpaceBadgeStatus should be set default");
                    Settings.Secure.putInt(LauncherApplication.getActiveInstance().getContentResolver(),
                            "trust_secure_hint_enable",
                            0);
                } else {
                    Settings.Secure.putInt(LauncherApplication.getActiveInstance().getContentResolver(),
                            "trust_secure_hint_enable",
                            1);
                }
            }
        }
        // Re-reading picks up either the value just written or one that already existed.
        mTrustSpaceBadgeStatus = Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                        .getContentResolver(),
                "trust_secure_hint_enable",
                0);
    }

    /**
     * The setting holds a semicolon-separated package list, so "a;b" becomes [a, b].
     */
    public final void loadSupportedApps() {
        String supportApps = Settings.Secure.getString(LauncherApplication.getActiveInstance()
                .getContentResolver(), "trust_space_supported_apps");
        // A missing or empty setting keeps the previous list and flags an init request for the
        // next notification.
        if (TextUtils.isEmpty(supportApps)) {
            mShouldInitSupportedApps = true;
            return;
        }

        String[] tmpArr = supportApps.split(";");
        // A lone "EMPTY" token marks an intentionally empty list: the previous list is kept but
        // the init flag is still cleared.
        if ((tmpArr.length == 1) && "EMPTY".equals(tmpArr[0])) {
            Logger.info("TrustSpaceAppManager", "SUPPORTED_APPS is empty");
        } else {
            // Arrays.asList gives a fixed-size view of the array, which suits the contains checks
            // done on it.
            mSupportAppsList = Arrays.asList(tmpArr);
        }

        mShouldInitSupportedApps = false;
    }

    /**
     * Method to obtain singleton instance of TrustSpaceAppManager class.
     *
     * @return instance of TrustSpaceAppManager
     */
    public static TrustSpaceAppManager getInstance() {
        // Lazy creation under the lock; the constructor reads settings and may fetch the protected
        // list.
        synchronized (S_INSTANCE_SYNC) {
            if (sInstance == null) {
                sInstance = new TrustSpaceAppManager();
            }
            return sInstance;
        }
    }

    /**
     * Reset the TrustSpace APP icons information and detailed info.
     *
     * @param context the Context of launcher
     */
    public void initTrustSpaceManager(Context context) {
        // The cache is cleared before the badge init so any default it computes uses a fresh
        // fetch; the supported-apps list is not reloaded here.
        mAddToLauncher.clear();
        resetCachedValues();
        setTrustSpaceStatus();
        initTrustSpaceBadgeStatus();
        Logger.info("TrustSpaceAppManager : Initialize TrustSpace Manager.");
    }

    public static void resetCachedValues() {
        synchronized (S_CACHED_LOCK) {
            sIntentProtectedAppsList = null;
        }
    }

    public final ComponentName extractCName(ShortcutInfo info) {
        if (info == null) {
            return null;
        }

        // An explicit componentName wins; otherwise the intent's component is used, and null is
        // returned when neither exists.
        ComponentName cn = (info.componentName != null) ? info.componentName
                : ((info.intent != null) ? info.intent.getComponent() : null);
        return cn;
    }

    /**
     * Method to add new installed app shortcut info to trustspace.
     *
     * @param newInstalledShortcutInfo add new installed shortcut info to trustspace.
     */
    public void addNewInstalledShortCutInfo(ShortcutInfo newInstalledShortcutInfo) {
        ComponentName cn = extractCName(newInstalledShortcutInfo);
        // Without a launcher or a component the new shortcut is left unmarked.
        if (mLauncher == null || cn == null) {
            return;
        }
        if (isIntentProtectedApp(cn.getPackageName())) {
            newInstalledShortcutInfo.isTrustSpaceApp = true;
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(newInstalledShortcutInfo, "add_trustspace_mark_flag");
            Logger.info("TrustSpaceAppManager: Add new installed package to trustspace: " + cn.getPackageName());
        }
    }

    /**
     * Add TrustSpace APP icons in the container.
     *
     * @param info the ShortcutInfo instance to be added in a container.
     */
    public void addShortCutInfo(ShortcutInfo info) {
        // Dispatches by launcher mode; unknown modes leave the shortcut as is.
        switch (mLauncherType) {
            case 1:
                addShortCutInDrawerLauncher(info);
                break;
            case 0:
            case 5:
                addShortCutInUniHomeLauncher(info);
                break;
            default:
        }
    }

    public final void addShortCutInUniHomeLauncher(ShortcutInfo info) {
        ComponentName cn = extractCName(info);
        if (cn == null) {
            return;
        }
        String packageName = cn.getPackageName();
        // Non-protected items are cleared explicitly so a mark from an earlier list state does not
        // linger.
        if (!isIntentProtectedApp(packageName)) {
            info.isTrustSpaceApp = false;
            return;
        }

        info.isTrustSpaceApp = true;
        MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_trustspace_mark_flag");
        if (info.mItemType == 0) {
            Logger.info("TrustSpaceAppManager : add shortcutinfo: " + cn);
        }
        // Items in container -10105 are reassigned to -100, which the log calls the desktop
        // container, and queued in mAddToLauncher so they can be shown.
        if (info.getContainer() == -10105L) {
            info.setContainer(-100L);
            mAddToLauncher.add(info);
            Logger.info("TrustSpaceAppManager: Add package to trustspace: " + packageName
                    + ", should display, update container to CONTAINER_DESKTOP");
        }
    }

    public final void addShortCutInDrawerLauncher(ShortcutInfo info) {
        ComponentName cn = extractCName(info);
        Intent intent = info.intent;
        // The drawer path also needs an intent and never moves containers.
        if (cn == null || intent == null) {
            return;
        }
        String packageName = cn.getPackageName();
        if (!isIntentProtectedApp(packageName)) {
            info.isTrustSpaceApp = false;
            return;
        }
        info.isTrustSpaceApp = true;
        MarkBitmapUtils.addOrRemoveMarkIconInContainer(info, "add_trustspace_mark_flag");
    }

    /**
     * Method to add new app shortcuts to TrustSpace.
     *
     * @param appPackage The package which is to be added to TrustSpace.
     */
    public void addToTrustSpace(String appPackage) {
        // The list is refetched first so the marks set below and later checks match the service's
        // current set.
        syncIntentProtectedAppList();
        switch (mLauncherType) {
            case 1:
                changeMarkInDrawerLauncher(appPackage, true);
                break;
            case 0:
            case 5:
                changeMarkInUniHomeLauncher(appPackage, true);
                break;
            default:
        }
        // The bitmap refresh runs for every launcher mode, but only once a launcher is set.
        if (mLauncher != null) {
            mLauncher.updateMarkBitmapForApps(appPackage, "add_trustspace_mark_flag");
        }
    }

    public static void syncIntentProtectedAppList() {
        synchronized (S_CACHED_LOCK) {
            sIntentProtectedAppsList = TrustSpaceManager.getDefault().getAllIntentProtectedApps();
        }
    }

    /**
     * Returns true only if a cached list existed and held the package; a null cache is not fetched
     * here.
     */
    public static boolean removePackageInProtectedAppList(String packageName) {
        synchronized (S_CACHED_LOCK) {
            if (sIntentProtectedAppsList != null) {
                return sIntentProtectedAppsList.remove(packageName);
            }
            return false;
        }
    }

    /**
     * Method to remove specified app shortcut from TrustSpace.
     *
     * @param shortcutInfo App shortcuts to be removed from TrustSpace.
     */
    public void removeFromTrustSpace(ShortcutInfo shortcutInfo) {
        ComponentName cn = extractCName(shortcutInfo);
        if (cn == null) {
            return;
        }
        // Clone apps return early, so removing a clone leaves its package in the cache.
        if (shortcutInfo.isCloneApp) {
            return;
        }
        String packageName = cn.getPackageName();
        if (removePackageInProtectedAppList(packageName)) {
            Logger.info("TrustSpaceAppManager : RemoveFromTrustSpace: Intent-protected :" + packageName);
        }
    }

    public void removeFromTrustSpace(String packageName) {
        // Rather than editing the cache, the list is refetched, then marks for the package are
        // cleared with status false.
        syncIntentProtectedAppList();
        switch (mLauncherType) {
            case 1:
                changeMarkInDrawerLauncher(packageName, false);
                break;
            case 0:
            case 5:
                changeMarkInUniHomeLauncher(packageName, false);
                break;
            default:
        }
    }

    public final void changeMarkInUniHomeLauncher(String packageName, boolean status) {
        // Uses mLauncher without a null check, so setLauncher must have run first.
        List<ShortcutInfo> shortcuts = mLauncher.getModel().getAllShortcutInfos();
        for (int idx = 0; idx < shortcuts.size(); idx++) {
            ComponentName cn = extractCName(shortcuts.get(idx));
            if (cn == null) {
                continue;
            }
            String oldPackageName = cn.getPackageName();
            if (oldPackageName.equals(packageName)) {
                shortcuts.get(idx).isTrustSpaceApp = status;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcuts.get(idx), "add_trustspace_mark_flag");
            }
        }
    }

    /**
     * Drawer mode keeps apps both in the all-apps data and on the workspace, so both are updated.
     */
    public final void changeMarkInDrawerLauncher(String packageName, boolean status) {
        List<ShortcutInfo> apps = mLauncher.getModel().getAllAppData();
        for (ShortcutInfo shortcut : apps) {
            ComponentName cn = extractCName(shortcut);
            if (cn == null) {
                continue;
            }
            String oldPackageName = cn.getPackageName();
            if (oldPackageName.equals(packageName)) {
                shortcut.isTrustSpaceApp = status;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcut, "add_trustspace_mark_flag");
            }
        }
        changeMarkInDrawerLauncherWorkspace(packageName, status);
    }

    @SuppressLint({"PreferForInArrayList", "PreferForInList"})
    public void changeMarkInDrawerLauncherWorkspace(String packageName, boolean status) {
        // An empty package name would match nothing, so the workspace scan is skipped.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Only one folder level is searched; items that are neither folders nor shortcuts are
        // ignored.
        List<ItemInfo> items = LauncherModel.getWorkspaceItems();
        for (ItemInfo item : items) {
            if (item instanceof FolderInfo) {
                // check each app in folder
                FolderInfo fInfo = (FolderInfo) item;
                for (ShortcutInfo shortcut : fInfo.getFolderShortcutList()) {
                    ComponentName cn = extractCName(shortcut);
                    if (cn == null) {
                        continue;
                    }
                    if (packageName.equals(cn.getPackageName())) {
                        shortcut.isTrustSpaceApp = status;
                        MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcut, "add_trustspace_mark_flag");
                    }
                }
            } else if (item instanceof ShortcutInfo) {
                // check app shortcut in workspace
                ShortcutInfo shortcut = (ShortcutInfo) item;
                ComponentName cn = extractCName(shortcut);
                if (cn == null) {
                    continue;
                }
                if (packageName.equals(cn.getPackageName())) {
                    shortcut.isTrustSpaceApp = status;
                    MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcut, "add_trustspace_mark_flag");
                }
            }
        }
    }

    /**
     * Method to set Launcher Object instance.
     *
     * @param launcher Launcher Object instance.
     */
    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
        // Maps policy type 1 to 0, 4 to 1 and 5 to 5; any other type keeps the current
        // mLauncherType, which starts at 0.
        int launcherType = LauncherApplication.getLauncherPolicy().getLauncherType();
        switch (launcherType) {
            case 1:
                mLauncherType = 0;
                break;
            case 4:
                mLauncherType = 1;
                break;
            case 5:
                mLauncherType = 5;
                break;
            default:
        }
    }

    public boolean isTrustSpaceApp(ShortcutInfo item) {
        ComponentName cn = extractCName(item);
        if (cn != null && isIntentProtectedApp(cn.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Method to check if the App is an IntentProtectedApp.
     *
     * @param intentProtectedApp the package name to be checked.
     * @return true if the app is an intent-protected app, false otherwise.
     */
    public static boolean isIntentProtectedApp(String intentProtectedApp) {
        // The list is fetched on first use inside the lock; if the fetch yields null, false is
        // returned and the next call tries again.
        synchronized (S_CACHED_LOCK) {
            if (sIntentProtectedAppsList == null) {
                syncIntentProtectedAppList();
            }
            if (sIntentProtectedAppsList != null) {
                return sIntentProtectedAppsList.contains(intentProtectedApp);
            }
        }
        return false;
    }

    /**
     * Method used to get the TrustSpace icon.
     *
     * @return the trustspace icon is returned.
     */
    public static Bitmap getTrustSpaceBadge() {
        synchronized (S_BADGE_LOCK) {
            if (sTrustSpaceBadgeIcon == null) {
                // The resource is chosen by small mode when the bitmap is first built; the cached
                // bitmap then stays until clearTrustSpaceBitmapData.
                int resId = LayoutUtil.isSmallMode() ? R.drawable.trust_space_mark
                        : R.drawable.trust_space_mark_zl;
                sTrustSpaceBadgeIcon = MarkBitmapUtils.getIconForMarkContainer(
                        LauncherApplication.getActiveInstance(), resId);
            }
            return sTrustSpaceBadgeIcon;
        }
    }

    /**
     * Method to recycle TrustSpace icon and set it to null.
     */
    public static void clearTrustSpaceBitmapData() {
        synchronized (S_BADGE_LOCK) {
            if (sTrustSpaceBadgeIcon != null) {
                Logger.info("TrustSpaceAppManager clearTrustSpaceBitmapData recycle()");
                // After recycling, the field is reset so the next getTrustSpaceBadge builds a new
                // bitmap for the current mode.
                sTrustSpaceBadgeIcon.recycle();
                sTrustSpaceBadgeIcon = null;
            }
        }
    }

    /**
     * Notify TrustSpace that an app is started from Launcher.
     *
     * @param info the information about the started app.
     */
    public void notifyTrustSpaceAppStartUp(ShortcutInfo info) {
        // An unset status (-1) is resolved here, defaulting to 1 when the setting is missing, and
        // stored so later calls skip the read; any value other than 1 stops the notification.
        boolean isNeedStopNotify = false;
        if (!mIsTrustSpaceApkInstalled) {
            Logger.warn("TrustSpaceAppManager TrustSpace is not installed.");
            return;
        } else if (mTrustSpaceStatus == -1) {
            mTrustSpaceStatus = Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                            .getContentResolver(),
                    "is_trustspace_enabled", 1);
            Logger.info("TrustSpaceAppManager TrustSpace status is: " + mTrustSpaceStatus);
            if (mTrustSpaceStatus != 1) {
                isNeedStopNotify = true;
            }
        } else if (mTrustSpaceStatus != 1) {
            isNeedStopNotify = true;
        }

        if (isNeedStopNotify) {
            Logger.info("TrustSpaceAppManagerTrustSpace function is disable, should not notify.");
            return;
        }

        if (info == null) {
            return;
        }

        // Notifications are sent only when running as the owner user.
        if (!UserHandleEx.OWNER.equals(UserHandleCompat.myUserHandle().getUser())) {
            return;
        }

        // The work is moved off the caller's thread because classifying the app reads settings and
        // may start a service.
        Executors.OFFLOAD_EXECUTOR.execute(new WorkRunnable(info));
    }

    /**
     * Method to reset models in case when TrustSpace is closed.
     */
    public void closeTrustSpace() {
        // A full model reload recomputes icon state once the feature is off.
        mLauncher.getModel().forceReload();
    }

    public final boolean isBackGround(Context context, String packageName) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> infos = null;
        try {
            // Only the 20 most recent tasks are checked, so an app further back counts as not in
            // the background.
            infos =
                    am.getRecentTasks(20, 62);
        } catch (SecurityException Ignored) {
            Logger.err("Failed to get recent tasks");
        }
        if (infos == null) {
            return false;
        }
        int taskCount = infos.size();
        for (int i = 0; i < taskCount; i++) {
            ComponentName baseActivity = infos.get(i).baseActivity;
            if (baseActivity != null && packageName.equals(baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method used to filter the system app.
     * @param info the shortcut info object specifying the item being dropped.
     * @return true if the app is a system app not present in the pay app list.
     */
    public final boolean isFilterSystemApp(ShortcutInfo info, String packageName) {
        ApplicationInfo appInfo = info.getAppInfo();
        // Without app info the app is not filtered.
        if (appInfo == null) {
            return false;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            // A system app is filtered unless its package is in mSystemPayApp.
            for (int i = 0; i < mSystemPayApp.length; i++) {
                if (mSystemPayApp[i].equals(packageName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final void checkTrustSpaceBadgeStatus() {
        int badgeStatus = Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                .getContentResolver(), "trust_secure_hint_enable",
                -1);
        // Writes 0 only when the setting is unset; unlike initTrustSpaceBadgeStatus it never
        // consults the protected list.
        if (badgeStatus == -1) {
            Settings.Secure.putInt(LauncherApplication.getActiveInstance().getContentResolver(),
                    "trust_secure_hint_enable",
                    0);
        }
    }

    public final void setTrustSpaceStatus() {
        // Records whether the service package is enabled, and reads the enabled setting with -1
        // when unset so notifyTrustSpaceAppStartUp reads it again later.
        mIsTrustSpaceApkInstalled =
                PackageManagerHelper.checkApkEnabled(LauncherApplication.getActiveInstance()
                                .getPackageManager(),
                        "com.hihonor.trustspace");
        mTrustSpaceStatus =
                Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                        .getContentResolver(), "is_trustspace_enabled", -1);
    }

    /**
     * Method to set the trustspace badge icon status.
     */
    public void setTrustSpaceBadgeStatus() {
        // The setting is defaulted if unset, then re-read so the field matches the setting.
        checkTrustSpaceBadgeStatus();
        mTrustSpaceBadgeStatus =
                Settings.Secure.getInt(LauncherApplication.getActiveInstance()
                        .getContentResolver(), "trust_secure_hint_enable", 0);

        List<ShortcutInfo> shortcuts = mLauncher.getModel().getAllShortcutInfos();
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.isTrustSpaceApp) {
                // updateCustomizeShortcuts takes a list, so each marked shortcut is wrapped alone
                // before its mark is refreshed.
                ArrayList<ShortcutInfo> list = new ArrayList<>(1);
                list.add(shortcut);
                mLauncher.getWorkspace().updateCustomizeShortcuts(list);
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcut, "add_trustspace_mark_flag");
            }
        }
    }

    public boolean isTrustSpaceBadgeOn() {
        // Only the exact value 1 counts as on; 0 and any other value are off.
        return mTrustSpaceBadgeStatus == 1;
    }

    /**
     * Carries one shortcut to the offload executor and runs notifyTrustSpace with it there.
     */
    public final class WorkRunnable implements Runnable {
        public ShortcutInfo mInfo;

        public WorkRunnable(ShortcutInfo info) {
            mInfo = info;
        }

        @Override
        public void run() {
            notifyTrustSpace(mInfo);
        }
    }

}
