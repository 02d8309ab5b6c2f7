/*
 * Keeps one process-wide manager that picks, owns and drives the current NegativeScreenClient for
 * the launcher's feed screen, and receives IntelligentManager callbacks under the key
 * "HiboardManager". Installed and enabled state of the hiboard package and the
 * googlequicksearchbox package is cached in static and instance flags. Package add, remove and
 * update callbacks refresh these flags and may replace the client through NegativeScreenStrategy,
 * then notify the SwitchChangeListener. Lifecycle, overlay and touch calls are forwarded to
 * whichever client is current, with a NegativeScreenClientDummy installed at construction and on
 * clear. In oversea builds the client is created only after polling on a Handler until the search
 * process is running.
 */
package com.hihonor.android.launcher.hiboard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.launcher.IntelligentManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.hwtransition.TransitionUtil;

import java.util.Locale;

public class HiBoardClientManager implements IntelligentManager.CallBack {
    /**
     * Guards only the lazy creation in getInstance; no other member synchronizes on it.
     */
    public static final Object LOCK = new Object();
    /**
     * Static, so it is shared by every instance; written by checkApkStatus and by both
     * updatePackageInstalledFlag overloads.
     */
    public static boolean sIsHiboardApkInstalled;
    public static boolean sIsAssistantApkInstalled;
    /**
     * Set only in the constructor, and only when Settings.isLiteDevice() is true; otherwise it
     * keeps its previous value.
     */
    public static boolean isLiteDevice;
    public static volatile HiBoardClientManager sInstance;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the first
     * getInstance call must happen on a thread that has a Looper.
     */
    public final Handler mHandler;
    public IntelligentManager.SwitchChangeListener mSwitchChangeListener;
    /**
     * Current client; replaced by onCreate, updateClientAndSwitch, onPreferenceChanged, the
     * oversea watcher and clear, and every forwarding method below calls it without a null check.
     */
    public NegativeScreenClient mNegativeScreenClient;
    /**
     * Holds ApplicationInfo.enabled after checkApkStatus, but the two-argument
     * updatePackageInstalledFlag simply copies the installed flag into it.
     */
    public boolean mIsAssistantApkEnabled;
    public boolean mIsHiboardApkEnabled;
    /**
     * While true, onStart is skipped and the next onResume forwards only if home is on top; that
     * onResume also clears the flag.
     */
    public boolean mIsRestApp;
    public boolean mIsThemeChange;
    /**
     * Gates all touch routing to the client; set by setMovingOutEnable and cleared when a gesture
     * ends with up or cancel.
     */
    public boolean mIsMovingOutEnable;
    public boolean mIsStartScroll;
    /**
     * A private copy made with MotionEvent.obtain, so it must be recycled; recycleDownEvent does
     * that and nulls the field.
     */
    public MotionEvent mDownEvent;
    /**
     * Start time in milliseconds for the feed-open measurement; 0 means no measurement is running.
     */
    public long mGoogleBoardCostTime;
    /**
     * Set on a second pointer going down, after which move events are no longer passed to the
     * client until the gesture ends.
     */
    public boolean isInterceptScroll;
    /**
     * Number of one-second polls already made by the oversea watcher; reset to 0 by
     * resetGoogleSearchState.
     */
    public int mGoogleSearchTimeOut;

    public HiBoardClientManager() {
        mNegativeScreenClient = new NegativeScreenClientDummy();
        mIsHiboardApkEnabled = false;
        mIsRestApp = false;
        mIsThemeChange = false;
        mIsAssistantApkEnabled = false;
        mIsStartScroll = false;
        mDownEvent = null;
        mGoogleBoardCostTime = 0L;
        isInterceptScroll = false;
        mGoogleSearchTimeOut = 0;
        mHandler = new Handler();
        // Both probes run during construction, so the static flags are filled by the first
        // getInstance; each probe returns without changes when Settings.isHwReadEnable() is false.
        checkApkStatus("com.hihonor.hiboard");
        checkApkStatus("com.google.android.googlequicksearchbox");
        if (Settings.isLiteDevice()) {
            Context context = LauncherApplication.getActiveInstance();
            // A missing global setting reads as the default 0.
            int hiboardKeepAlive = android.provider.Settings.Global.getInt(context.getContentResolver(),
                    "hiboard.keepalive", 0);
            BaseBundle metaData = PackageManagerUtil.getMetaData(context, "com.hihonor.hiboard");
            boolean isSupportLite = (metaData != null) && metaData.getBoolean("supportLite");
            // Example: keepalive 0 with metadata supportLite true gives true; keepalive 1, missing
            // metadata, or supportLite false gives false.
            HiBoardClientManager.isLiteDevice = hiboardKeepAlive == 0 && isSupportLite;
        }
    }

    /**
     * get HiBoardClientManager instance
     *
     * @return HiBoardClientManager
     */
    public static HiBoardClientManager getInstance() {
        // The lock is taken on every call, not only the first one, so creation and listener
        // registration happen at most once per process.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HiBoardClientManager();
                // Listener registration happens only when the instance is first created, inside
                // the lock, after the constructor has probed both packages.
                IntelligentManager.removeListener("HiboardManager");
                IntelligentManager.addListener("HiboardManager", sInstance);
                NegativeScreenClient client = sInstance.getClient();
                if (client != null) {
                    Logger.info("HiBoardClientManager ", "getInstance, class of mNegativeScreenClient="
                            + client.getClass());
                }
            }
            return sInstance;
        }
    }

    /**
     * removeHwReadFromPrivacyAppsList
     *
     * @param context context
     */
    public static void removeHwReadFromPrivacyAppsList(Context context) {
        // The settings work runs on the thread pool, so the caller returns before the secure
        // setting is read or written.
        Logger.info(()->
                "HiBoardClientManager removeHwReadFromPrivacyAppsList be called : PIFLOW_PAKEAGE_NAME = "
                        + Settings.PIFLOW_PAKEAGE_NAME);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                String privacyApps = android.provider.Settings.Secure.getString(resolver,
                        "privacy_app_blacklist");
                Logger.ii("HiBoardClientManager removeHwReadFromPrivacyAppsList : read from db privacyApps = "
                        + privacyApps);
                // Null and blank values both lead to the empty branch below, where the list
                // becomes just the package name.
                if (privacyApps == null) {
                    privacyApps = "";
                } else {
                    privacyApps = privacyApps.trim();
                }
                if ("".equals(privacyApps)) {
                    privacyApps = Settings.PIFLOW_PAKEAGE_NAME;
                } else {
                    // A plain substring check, so the name found anywhere in the list, even inside
                    // a longer entry, stops the update.
                    if (privacyApps.indexOf(Settings.PIFLOW_PAKEAGE_NAME) >= 0) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder(privacyApps);
                    // The package is appended with a single ';' separator: "a;b" becomes
                    // "a;b;NAME" and "a;b;" becomes "a;b;NAME".
                    if (privacyApps.charAt(privacyApps.length() - 1) != ';') {
                        sb.append(";");
                        sb.append(Settings.PIFLOW_PAKEAGE_NAME);
                    } else {
                        sb.append(Settings.PIFLOW_PAKEAGE_NAME);
                    }
                    privacyApps = sb.toString();
                }
                Logger.ii("HiBoardClientManager removeHwReadFromPrivacyAppsList : "
                        + "insert into db privacyApps = " + privacyApps);
                // Writing a secure setting can throw, for example without the needed permission;
                // the failure is only logged and the stored list stays as it was.
                try {
                    android.provider.Settings.Secure.putString(resolver, "privacy_app_blacklist",
                            privacyApps);
                } catch (Exception e) {
                    Logger.warn("HiBoardClientManager  removeHwReadFromPrivacyAppsList failed");
                }
            }
        };
        ThreadPoolManager.getInstance().executeRunnable(r);
    }

    /**
     * isHiboardApkInstalled
     *
     * @return whether the HiBoard apk is installed
     */
    public static boolean isHiboardApkInstalled() {
        return sIsHiboardApkInstalled;
    }

    /**
     * isAssistantApkInstalled
     *
     * @return whether the Google search apk is installed
     */
    public static boolean isAssistantApkInstalled() {
        return sIsAssistantApkInstalled;
    }

    /**
     * Queries the package manager for one of the two feed packages and stores installed and
     * enabled state; any other package name is treated like the googlequicksearchbox branch.
     */
    public final void checkApkStatus(String packageName) {
        if (!Settings.isHwReadEnable()) {
            return;
        }
        PackageManager packageManager = LauncherApplication.getActiveInstance().getPackageManager();
        // A null ApplicationInfo is taken to mean the package is not installed.
        ApplicationInfo application = PackageManagerHelper.getApplicationInfo(packageManager, packageName, 0);
        if ("com.hihonor.hiboard".equals(packageName)) {
            if (application == null) {
                sIsHiboardApkInstalled = false;
                mIsHiboardApkEnabled = false;
            } else {
                sIsHiboardApkInstalled = true;
                // An installed but disabled package leaves installed true and enabled false.
                mIsHiboardApkEnabled = application.enabled;
            }
        } else {
            // When the feed flag is off, the search package's cached flags are left untouched, so
            // they keep their earlier values.
            if (!Settings.ENABLE_SHOW_GOOGLE_FEED) {
                return;
            }
            if (application == null) {
                sIsAssistantApkInstalled = false;
                mIsAssistantApkEnabled = false;
            } else {
                sIsAssistantApkInstalled = true;
                mIsAssistantApkEnabled = application.enabled;
            }
        }
    }

    public boolean isRestApp() {
        return mIsRestApp;
    }

    /**
     * setRestApp
     *
     * @param isRestApp boolean
     */
    public void setRestApp(boolean isRestApp) {
        this.mIsRestApp = isRestApp;
    }

    public boolean isThemeChange() {
        return mIsThemeChange;
    }

    /**
     * setThemeChange
     *
     * @param isThemeChange boolean
     */
    public void setThemeChange(boolean isThemeChange) {
        this.mIsThemeChange = isThemeChange;
    }

    /**
     * Maps the current client's type to the cached enabled flags; type 2 needs either package, so
     * hiboard disabled and assistant enabled still gives true, and unknown types give false.
     */
    public boolean isApkEnabled() {
        boolean isEnabled;
        switch (mNegativeScreenClient.getType()) {
            case 0:
                isEnabled = mIsHiboardApkEnabled;
                break;
            case 1:
                isEnabled = mIsAssistantApkEnabled;
                break;
            case 2:
                isEnabled = (mIsHiboardApkEnabled) || (mIsAssistantApkEnabled);
                break;
            default:
                isEnabled = false;
                break;
        }
        return isEnabled;
    }

    @Override
    public void onCreate() {
        // With neither package installed, the news switch is turned off in memory and persisted,
        // and the current client is kept as is.
        if (!sIsHiboardApkInstalled && !sIsAssistantApkInstalled) {
            Logger.info("HiBoardClientManager ", " No apk");
            Settings.setPiflowsNewsState(false);
            LauncherApplication.getActiveInstance().getSettings().saveKey("PIFLOW_NEWS_SWITCH", false);
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HiBoardClientManager " + " Launcher is null");
            return;
        }
        // The strategy type is computed from the launcher and used both for the check below and
        // for picking the new client.
        int type = NegativeScreenStrategy.getNegativeScreenStrategyType(launcher);
        // This check only logs; creation still continues with the same type.
        if (isPiflowsNewsOpenedButTypeIsOff(type)) {
            Logger.ii("HiBoardClientManager when HiboardClientManager oncreate Piflows News is"
                    + " Opened, NegativeScreen type is off");
        }
        // A real client is destroyed before it is replaced; the dummy needs no teardown.
        if (!(mNegativeScreenClient instanceof NegativeScreenClientDummy)) {
            mNegativeScreenClient.onDestroy();
        }
        if (!VersionUtil.isOversea()) {
            // The strategy may return null, which is assigned as is; the null check only guards
            // the log line.
            mNegativeScreenClient = NegativeScreenStrategy.getNegativeScreenClient(
                    sIsHiboardApkInstalled, sIsAssistantApkInstalled, type);
            if (mNegativeScreenClient != null) {
                Logger.info("HiBoardClientManager ",
                        "onCreate：class of mNegativeScreenClient=" + mNegativeScreenClient.getClass());
            }
        } else {
            Logger.info("HiBoardClientManager ", "createGoogleClient");
            // On this path the previous client object stays assigned until the watcher finds the
            // search process and replaces it.
            createGoogleClient(type);
        }
    }

    public final void createGoogleClient(int type) {
        // polls once a second until the Google search process runs, giving up after 120 tries
        Runnable googleClientWatcher = new Runnable() {
            @Override
            public void run() {
                // After 120 polls spaced 1000 ms apart, about two minutes, polling stops and the
                // counter is reset.
                if (mGoogleSearchTimeOut >= 120) {
                    Logger.info("HiBoardClientManager ", "Google client connect timeout");
                    // resetGoogleSearchState removes every pending callback on mHandler, including
                    // this watcher.
                    resetGoogleSearchState();
                    return;
                }
                if (Utilities.isAppProcessRunning("com.google.android.googlequicksearchbox:search")) {
                    Logger.info("HiBoardClientManager ", "Google client is running");
                    mNegativeScreenClient = NegativeScreenStrategy.getNegativeScreenClient(
                            sIsHiboardApkInstalled, sIsAssistantApkInstalled, type);
                    resetGoogleSearchState();
                    // The new client receives onResume at once, because the launcher's own resume
                    // may already have passed while the watcher was polling.
                    HiBoardClientManager.this.onResume();
                } else {
                    // Re-posts itself for one second later; every call to createGoogleClient
                    // starts a separate watcher, and all watchers share the same counter.
                    mHandler.postDelayed(this, 1000L);
                    mGoogleSearchTimeOut++;
                }
            }
        };
        mHandler.post(googleClientWatcher);
    }

    public final void resetGoogleSearchState() {
        mHandler.removeCallbacksAndMessages(null);
        mGoogleSearchTimeOut = 0;
    }

    /**
     * recreate
     */
    public void recreate() {
        // The order matters: release detaches and destroys the old client and swaps in the dummy,
        // onCreate picks the new client, and only then is it attached and resumed.
        release();
        onCreate();
        onAttachedToWindow();
        onResume();
    }

    /**
     * reconnect
     *
     * @param useIntent boolean
     */
    public void reconnect(boolean useIntent) {
        mNegativeScreenClient.reconnect(useIntent);
    }

    @Override
    public void reconnect() {
        // Goes through getInstance rather than this, and never asks the client to reconnect with
        // an intent.
        getInstance().reconnect(false);
    }

    @Override
    public void onAttachedToWindow() {
        mNegativeScreenClient.windowAttached();
    }

    @Override
    public void onStart() {
        // After a rest-app restart, onStart is not forwarded; onResume handles that case.
        if (!isRestApp()) {
            mNegativeScreenClient.onStart();
        }
    }

    @Override
    public void onResume() {
        // The rest flag is consumed by the first onResume, so later resumes forward normally.
        if (isRestApp()) {
            setRestApp(false);
            Launcher launcher = Launcher.getLauncher();
            // A null launcher or one not showing home means the client is not resumed on this
            // call.
            if (launcher != null && launcher.isHomeOnTop()) {
                mNegativeScreenClient.onResume();
            }
        } else {
            mNegativeScreenClient.onResume();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only HiBoardClient gets memory-trim notices; other clients ignore them.
        if (mNegativeScreenClient instanceof HiBoardClient) {
            ((HiBoardClient) mNegativeScreenClient).onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged() {
        mNegativeScreenClient.onConfigurationChanged();
    }

    @Override
    public void onUiModeChanged() {
        mNegativeScreenClient.onUiModeChanged();
    }

    public final boolean checkPiflowApk(String packageName) {
        // When hw read is disabled, every package is rejected, so the package callbacks below do
        // nothing.
        if (!Settings.isHwReadEnable()) {
            return false;
        }
        return "com.hihonor.hiboard".equals(packageName)
                || "com.google.android.googlequicksearchbox".equals(packageName);
    }

    @Override
    public void onPackageAddedOrRemove(String packageName, boolean pkgFlag) {
        if (!checkPiflowApk(packageName)) {
            return;
        }
        // Reads the cached install flags through the current client's type; the package manager is
        // not queried here.
        boolean apkExisted = getInstance().isApkExisted();
        Logger.ii("HiBoardClientManager  onPackageAddedOrRemove HwRead APK existed is " + apkExisted
                + ",is install hwread " + pkgFlag);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.ii("HiBoardClientManager  onPackageAddedOrRemove launcher is null!");
            return;
        }
        Settings settings = LauncherApplication.getActiveInstance().getSettings();
        // Removal path: news is released and edge mode restored whatever apkExisted says.
        if (!pkgFlag) {
            launcher.releasePiflowsNews();
            TransitionUtil.restoreHwTranEdgeMode(launcher);
            return;
        }
        if (!apkExisted) {
            return;
        }
        // With cycle scroll on and news not opened, the switch is persisted off and the client is
        // not recreated.
        if (Settings.getCycleScrollState() && !Settings.isPiflowsNewsOpened()) {
            Settings.setPiflowsNewsState(false);
            // Launcher type 5 stores the switch under its own key; all other types share
            // PIFLOW_NEWS_SWITCH.
            if (Settings.getLauncherType() == 5) {
                settings.saveKey("SIMPLE_PIFLOW_NEWS_SWITCH", false);
            } else {
                settings.saveKey("PIFLOW_NEWS_SWITCH", false);
            }
            return;
        }
        Settings.setPiflowsNewsState(true);
        if (Settings.getLauncherType() == 5) {
            settings.saveKey("SIMPLE_PIFLOW_NEWS_SWITCH", true);
        } else {
            settings.saveKey("PIFLOW_NEWS_SWITCH", true);
        }
        // News is released before recreate, so the old views go before release, onCreate, attach
        // and resume build the new client.
        launcher.releasePiflowsNews();
        getInstance().recreate();
    }

    @Override
    public void onPackageUpdated(String packageName) {
        if (!checkPiflowApk(packageName)) {
            return;
        }
        // Acts only when the cached state says the package is gone after the update; otherwise the
        // method returns at once.
        boolean apkExisted = getInstance().isApkExisted();
        Logger.ii("bindHwReadUpdate HwRead APK exist is " + apkExisted);
        if (apkExisted) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.ii("HiBoardClientManager  onPackageUpdated launcher is null!");
            return;
        }
        launcher.releasePiflowsNews();
        launcher.getQuickNaviView().invalidate();
        TransitionUtil.restoreHwTranEdgeMode(launcher);
    }

    @Override
    public void updatePackageInstalledFlag(String packageName, boolean isPakInstalled) {
        Logger.info("HiBoardClientManager " + " updatePackageInstalledFlag packageName = " + packageName
                + ", isPakInstalled = " + isPakInstalled);
        boolean updateHonorApk;
        if ("com.hihonor.hiboard".equals(packageName)) {
            sIsHiboardApkInstalled = isPakInstalled;
            // The enabled flag is set straight from the installed value without asking the package
            // manager, so a disabled package counts as enabled here.
            mIsHiboardApkEnabled = isPakInstalled;
            updateHonorApk = true;
        } else if ("com.google.android.googlequicksearchbox".equals(packageName)) {
            sIsAssistantApkInstalled = isPakInstalled;
            mIsAssistantApkEnabled = isPakInstalled;
            updateHonorApk = false;
        } else {
            return;
        }
        updateClientAndSwitch(updateHonorApk);
    }

    @Override
    public void updatePackageInstalledFlag(String packageName) {
        Logger.info("HiBoardClientManager " + " updatePackage packageName = " + packageName
                + ", mSwitchChangeListener = " + mSwitchChangeListener);
        boolean updateHonorApk;
        if ("com.hihonor.hiboard".equals(packageName)) {
            updateHonorApk = true;
            // Unlike the overload above, this re-queries the package manager, subject to the same
            // hw read and feed-flag checks as checkApkStatus.
            checkApkStatus("com.hihonor.hiboard");
        } else if ("com.google.android.googlequicksearchbox".equals(packageName)) {
            updateHonorApk = false;
            checkApkStatus("com.google.android.googlequicksearchbox");
        } else {
            return;
        }
        updateClientAndSwitch(updateHonorApk);
    }

    /**
     * Decides whether to rebuild the client after a package change, then always notifies the
     * switch listener, even when nothing was rebuilt.
     */
    public final void updateClientAndSwitch(boolean updateHonorApk) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("HiBoardClientManager " + " Launcher is null");
            return;
        }
        SharedPreferences sharedPref = launcher.getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        // The type comes from the LAUNCHER_SETTINGS preferences under a launcher-type-specific
        // key, defaulting to 0 when unset.
        int type = sharedPref.getInt(Settings.getNegativescreenKeyByLauncherType(), 0);
        if (isNeedResetScreenClient(updateHonorApk, type)) {
            // The overlay is closed on the old client before release replaces it with the dummy.
            mNegativeScreenClient.closeOverlay(0, false);
            release();
            mNegativeScreenClient = NegativeScreenStrategy.getNegativeScreenClient(
                    sIsHiboardApkInstalled, sIsAssistantApkInstalled, type);
            if (mNegativeScreenClient != null) {
                Logger.info("HiBoardClientManager ",
                        "updateClientAndSwitch：class of mNegativeScreenClient=" + mNegativeScreenClient.getClass());
            }
            // Resuming here makes the new client active without waiting for the next launcher
            // resume.
            onResume();
        }
        if (mSwitchChangeListener != null) {
            mSwitchChangeListener.onHiboardSwitchChanged();
            mSwitchChangeListener.onMultipleSwitchChanged();
            mSwitchChangeListener.onNegativeScreenListPreferenceChanged();
        }
    }

    public final boolean isNeedResetScreenClient(boolean updateHonorApk, int type) {
        Logger.info("HiBoardClientManager ", String.format(Locale.ENGLISH, "type=%d isHonorUpdate=%b "
                + "isHonorApkInstalled=%b mIsAssistantApkEnabled=%b", type, updateHonorApk,
                sIsHiboardApkInstalled, sIsAssistantApkInstalled));
        // Type 2 with a hiboard change resets only when the assistant package is not enabled.
        boolean isUninstallHiboard = (type == 2) && updateHonorApk;
        if (isUninstallHiboard) {
            return !mIsAssistantApkEnabled;
        }
        // Type 1 or 3 with an assistant change resets only when the hiboard package is not
        // installed.
        boolean isUninstallAssistant = ((type == 3) || (type == 1)) && !updateHonorApk;
        if (isUninstallAssistant) {
            return !sIsHiboardApkInstalled;
        }
        // Every other case resets unless the type is 4; for example type 0 with either change, or
        // type 2 with an assistant change, returns true.
        return !(type == 4);
    }

    @Override
    public void onPause() {
        mNegativeScreenClient.onPause();
    }

    @Override
    public void onStop() {
        mNegativeScreenClient.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        mNegativeScreenClient.onDetachedFromWindow();
    }

    @Override
    public void onDestroy() {
        // clear runs after the client's teardown, so the destroyed client is never left assigned.
        mNegativeScreenClient.onDestroy();
        clear();
    }

    public final void release() {
        // Detaches before destroying, matching the reverse of the attach-then-resume order used in
        // recreate.
        onDetachedFromWindow();
        onDestroy();
    }

    public final void clear() {
        // Any stored down event is recycled first, so a half-finished gesture does not keep its
        // copy.
        recycleDownEvent();
        mNegativeScreenClient = new NegativeScreenClientDummy();
        Logger.info("HiBoardClientManager ", "clear: class of mNegativeScreenClient="
                + mNegativeScreenClient.getClass());
        // Only oversea builds start the polling watcher, so only they need its pending callbacks
        // cancelled.
        if (VersionUtil.isOversea()) {
            resetGoogleSearchState();
        }
    }

    /**
     * Same mapping as isApkEnabled but over the installed flags: type 2 needs either package, and
     * unknown types give false.
     */
    public boolean isApkExisted() {
        boolean isApkExisted;
        switch (mNegativeScreenClient.getType()) {
            case 0:
                isApkExisted = sIsHiboardApkInstalled;
                break;
            case 1:
                isApkExisted = sIsAssistantApkInstalled;
                break;
            case 2:
                isApkExisted = (sIsHiboardApkInstalled || sIsAssistantApkInstalled);
                break;
            default:
                isApkExisted = false;
                break;
        }
        return isApkExisted;
    }

    public boolean isShowMultipleApkList() {
        // A choice list needs both packages; with either one missing the answer is false before
        // any setting is read.
        if (!sIsHiboardApkInstalled || !sIsAssistantApkInstalled) {
            return false;
        }
        Settings settings = LauncherApplication.getActiveInstance().getSettings();
        // Stored value 3 hides the list; 4 shows it only when Settings.NEGATIVE_SCREEN is 0, 1 or
        // 2; any other value, including the default 0, shows it.
        int multiApkSwitch = settings.getIntValueFromSettingsSp(Settings.getNegativescreenKeyByLauncherType(), 0);
        if (multiApkSwitch == 3) {
            return false;
        } else if (multiApkSwitch == 4) {
            switch (Settings.NEGATIVE_SCREEN) {
                case 0:
                case 1:
                case 2:
                    return true;
                default:
                    return false;
            }
        } else {
            return true;
        }
    }

    public boolean isEnablePiflow() {
        // All three conditions must hold: package installed for the client type, news opened, and
        // package enabled.
        return isApkExisted() && Settings.isPiflowsNewsOpened() && isApkEnabled();
    }

    /**
     * Returns the value it just stored, so callers can assign and test in one step.
     */
    public boolean setMovingOutEnable(boolean isEnable) {
        this.mIsMovingOutEnable = isEnable;
        return mIsMovingOutEnable;
    }

    /**
     * setBoardScroling
     *
     * @param scroolling boolean
     */
    public void setBoardScroling(boolean scroolling) {
        this.isInterceptScroll = scroolling;
    }

    /**
     * Branches on the action argument, not on event.getAction(), and returns whether moving out is
     * enabled after handling it.
     */
    public boolean onInterceptTouchEvent(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recycleDownEvent();
                // A copy is kept because the framework may reuse the original event object after
                // dispatch.
                mDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events reach the client only once moving out has been enabled; down is
                // never forwarded from here.
                if (mIsMovingOutEnable) {
                    onTouchEvent(event, MotionEvent.ACTION_MOVE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleDownEvent();
                break;
            case MotionEvent.ACTION_UP:
                recycleDownEvent();
                break;
            default:
                break;
        }
        return mIsMovingOutEnable;
    }

    public final void recycleDownEvent() {
        // Nulling after recycle means a second call does nothing, so calling this twice never
        // recycles the same event twice.
        if (mDownEvent != null) {
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }

    /**
     * onTouchEvent
     *
     * @param event  event
     * @param action action
     * @return boolean
     */
    public boolean onTouchEvent(MotionEvent event, int action) {
        if (!mIsMovingOutEnable) {
            return false;
        }
        // In a transposed rotation, nothing reaches the client and false is returned even though
        // moving out is enabled.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getRotationMode().isTransposed) {
            return false;
        }

        // Masking drops the pointer index bits; for example a second finger going down gives
        // 0x105, which masks to ACTION_POINTER_DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // startScroll is sent once per gesture; mIsStartScroll blocks repeats until up or
                // cancel clears it.
                if (!mIsStartScroll) {
                    mNegativeScreenClient.startScroll(event);
                    mIsStartScroll = true;
                    Logger.info("HiBoardClientManager hiboard down action, class of mNegativeScreenClient="
                            + mNegativeScreenClient.getClass());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After a second pointer goes down, moves are no longer passed on until the
                // gesture ends.
                if (!isInterceptScroll) {
                    mNegativeScreenClient.onScroll(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.info("HiBoardClientManager hiboard end action:" + event.getAction());
                // The flags are cleared before endScroll, so one gesture ends with a single
                // endScroll and later events return false.
                mIsMovingOutEnable = false;
                mIsStartScroll = false;
                setBoardScroling(false);
                mNegativeScreenClient.endScroll(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setBoardScroling(true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void resetTouchEvent(MotionEvent event) {
        // Uses the raw action without masking, so only a plain up or cancel ends the scroll here.
        int action = event.getAction();
        // Only acts while moving out is enabled, so it does nothing after onTouchEvent has already
        // ended the gesture.
        if (mIsMovingOutEnable && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mNegativeScreenClient.endScroll(event);
            mIsMovingOutEnable = false;
            mIsStartScroll = false;
            Logger.info("HiBoardClientManager  resetTouchEvent");
            setBoardScroling(false);
        }
    }

    /**
     * removeOpenOverlayMessage
     */
    public void removeOpenOverlayMessage() {
        mNegativeScreenClient.removeOpenOverlayMessage();
    }

    @Override
    public void addSwitchChangeListener(IntelligentManager.SwitchChangeListener listener) {
        this.mSwitchChangeListener = listener;
    }

    /**
     * onPreferenceChanged
     *
     * @param type int
     */
    public void onPreferenceChanged(int type) {
        if (isPiflowsNewsOpenedButTypeIsOff(type)) {
            Logger.ii("HiBoardClientManager when preference changed Piflows News is Opened,"
                    + " but NegativeScreen type is off");
        }
        // The old client's overlay is closed and the client destroyed before the new one is
        // picked.
        mNegativeScreenClient.closeOverlay(0, false);
        mNegativeScreenClient.onDestroy();
        mNegativeScreenClient = NegativeScreenStrategy.getNegativeScreenClient(
                sIsHiboardApkInstalled, sIsAssistantApkInstalled, type);
        if (mNegativeScreenClient != null) {
            Logger.info("HiBoardClientManager ", "onPreferenceChanged class of mNegativeScreenClient="
                    + mNegativeScreenClient.getClass());
        }

        // Only a HiBoardClient is attached to the window here; other client types are not attached
        // by this method.
        if (mNegativeScreenClient instanceof HiBoardClient) {
            onAttachedToWindow();
        }
    }

    public final boolean isPiflowsNewsOpenedButTypeIsOff(int type) {
        // True only for type 4 while news is opened; used solely for logging.
        return type == 4 && Settings.isPiflowsNewsOpened();
    }

    /**
     * openOverlay
     *
     * @param isFromTaskViewClick boolean
     * @param options             bundle
     */
    public void openOverlay(boolean isFromTaskViewClick, Bundle options) {
        mNegativeScreenClient.openOverlay(isFromTaskViewClick, options);
    }

    /**
     * closeOverlay
     *
     * @param flags      int
     * @param fromClient boolean
     */
    public void closeOverlay(int flags, boolean fromClient) {
        mNegativeScreenClient.closeOverlay(flags, fromClient);
    }

    public void invoke(int action, Bundle data) {
        mNegativeScreenClient.invoke(action, data);
    }

    public void sendLauncherStateForHiBoardInvoke() {
        // Nothing is sent unless the hiboard optimization product setting is on.
        final boolean isEgmeEnabled = Settings.isProductHiBoardOptimization();
        if (isEgmeEnabled) {
            // A null launcher takes the else branch and sends -223.
            if (Launcher.getLauncher() != null && Launcher.getLauncher().hasBeenResumed()) {
                Logger.info("HiBoardClientManager ", "when launcher is onResume, exit recent");
                invoke(-112, null);
            } else {
                Logger.info("HiBoardClientManager ", "when launcher is not onResume, exit recent");
                invoke(-223, null);
            }
        }
    }

    /**
     * isGoogleHiboard
     *
     * @return whether the current client is the Google feed client
     */
    public boolean isGoogleHiboard() {
        return mNegativeScreenClient instanceof GoogleFeedClient;
    }

    public void setGoogleBoardCostTime() {
        // Records only the first call; later calls leave the start time alone until the report
        // resets it to 0.
        if (isGoogleHiboard() && mGoogleBoardCostTime == 0) {
            mGoogleBoardCostTime = System.currentTimeMillis();
        }
    }

    /**
     * reportGoogleBoardCostTime
     */
    public void reportGoogleBoardCostTime() {
        if (isGoogleHiboard() && mGoogleBoardCostTime != 0) {
            // Example: start 1000 ms and now 1750 ms reports 750, then the start resets to 0 so
            // the next open is timed afresh.
            long costTime = System.currentTimeMillis() - mGoogleBoardCostTime;
            LauncherReporter.reportData(Launcher.getLauncher(), 1085, "{\"time\":%d}", costTime);
            mGoogleBoardCostTime = 0L;
        }
    }

    /**
     * processPiScreen
     *
     * @param sendFlag         sendFlag boolean
     * @param limitGoogleFeeds boolean
     */
    public void processPiScreen(boolean sendFlag, boolean limitGoogleFeeds) {

        // Acts only when the feed flag is on and the current client is a GoogleFeedClient, which
        // makes the cast below valid.
        if (Settings.ENABLE_SHOW_GOOGLE_FEED && isGoogleHiboard()) {
            // limitGoogleFeeds forces the options call; otherwise it needs the feed to be usable
            // and LIMIT_SHOW_GOOGLE_FEED to be on.
            if (limitGoogleFeeds || (isEnablePiflow() && Settings.LIMIT_SHOW_GOOGLE_FEED)) {
                ((GoogleFeedClient) mNegativeScreenClient).setClientOptions(sendFlag);
            }
        }
    }

    public NegativeScreenClient getClient() {
        return mNegativeScreenClient;
    }

    /**
     * isHiboardConnected
     *
     * @return the HiBoard connection state, true for other clients
     */
    public boolean isHiboardConnected() {
        // Any other client, including the dummy, counts as connected.
        if (mNegativeScreenClient instanceof HiBoardClient) {
            return ((HiBoardClient) mNegativeScreenClient).isConnected();
        }
        return true;
    }

    public static boolean isLiteDevice() {
        return isLiteDevice;
    }

    /**
     * reconnectIfNeed
     */
    public void reconnectIfNeed() {
        Logger.info("HiBoardClientManager ", " reconnectIfNeed");
        // Only a HiBoardClient is asked to reconnect; other clients are left alone.
        if (!(mNegativeScreenClient instanceof HiBoardClient)) {
            return;
        }
        ((HiBoardClient) mNegativeScreenClient).reconnectIfNeed();
    }

    public boolean handleClickGoogleApk(Launcher launcher, Intent intent, boolean isOnlySwitchPkg) {
        return false;
    }

    /**
     * True from the first forwarded down in onTouchEvent until an up or cancel ends the gesture.
     */
    public boolean getIsStartScroll() {
        return mIsStartScroll;
    }
}
