/*
 * Runs the home-screen activity on top of the editable launcher and ties device services into its
 * lifecycle. onCreate records fold and rotation state, registers the power-mode receiver and the
 * gesture settings observers, and onDestroy releases them. onStart and onStop register and
 * unregister the malicious-app listener on the binder helper executor, and results reach the model
 * on the UI thread. Icon clicks pass through checks against the gesture return-home animation and
 * a debounce before the activity is started. Uninstall dialogs are built by id in onCreateDialog,
 * report back through uninstallProcess, and share the uninstall flags that the dismiss handlers
 * reset.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.compat.AccessibilityManagerCompat;
import com.android.launcher3.proxy.ProxyActivityStarter;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.ActivityOptionsWrapper;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.RunnableList;
import com.android.quickstep.RecentsActivity;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.android.launcher.anim.AnimBooster;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.apppause.AppPauseWrapper;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.extension.quickstep.HnQuickstepAtomicAnimationFactory;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.locale.LocaleConfiguration;
import com.hihonor.android.launcher.locale.LocaleConfigurationHelper;
import com.hihonor.android.launcher.powermode.PowerModeChangedReceiver;
import com.hihonor.android.launcher.powermode.PowerModeManager;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.uninstall.BatchUninstallDialog;
import com.hihonor.android.launcher.uninstall.UninstallAppDialog;
import com.hihonor.android.launcher.uninstall.UninstallProcessInterface;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.MemUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.RunnableWithId;
import com.hihonor.android.launcher.utils.SettingsObserver;
import com.hihonor.android.launcher.utils.SysUI;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.launcher.utils.system.RunningState;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.launcher.cust.EnterpriseManager;
import com.hihonor.launcher.cust.MatchCardLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implementing UninstallProcessInterface lets the uninstall dialogs send the user's choice back to
 * this activity as an integer process code through uninstallProcess.
 */
@SuppressLint("Registered")
public class HnLauncher extends EditableLauncher implements UninstallProcessInterface {
    /**
     * Static and shared by all instances. It becomes true when the most recently processed app
     * info lists "HideIconBadge" among its forbidden permissions, and false when its permission
     * list lacks that entry. Infos whose permissions are null leave it unchanged, so the value
     * depends on the order in which infos are processed.
     */
    public static boolean sIsNeedShowRiskBadge = true;

    /**
     * Holds the saved locale, MCC and MNC. It stays null until checkForLocaleChange has read it in
     * the background. Because it is static, it outlives a recreated activity in the same process,
     * and later checks compare against it in memory.
     */
    public static LocaleConfiguration sLocaleConfiguration;
    /**
     * onCreate registers this instance through registerBroadcastReceiver and onDestroy unregisters
     * it. The field is final, so both calls use the same receiver object.
     */
    public final BroadcastReceiver mPowermodeChangedReceiver = new PowerModeChangedReceiver();
    /**
     * Created on first use by registerObserver and set back to null by unRegisterObserver, so a
     * second registerObserver call does not add a duplicate observer.
     */
    public SystemGestureNavObserver mGestureNavObserver;
    public GestureIndicatorObserver mGestureIndicatorObserver;
    /**
     * volatile because the widget-start task writes it on the binder helper executor when
     * startListening fails, while callers read and set it on their own thread.
     */
    public volatile boolean mHasWidgetListen = false;
    /**
     * Set from outside through setMotionEventInWidgetArea and cleared by dispatchTouchEvent at the
     * end of every gesture (up or cancel).
     */
    public boolean mIsMotionEventInWidgetArea = false;
    /**
     * Counts onStop calls between memory reclaim passes in doRecycle and stays in the range 0 to
     * 10.
     */
    public int mRecycleCountDown = 0;

    // First create flag
    public boolean mIsFirstCreate = true;
    /**
     * Elapsed-realtime timestamp of the last click that reached the debounce check in
     * startActivityByClickIcon. It is set to 0 when a click is deferred, so the retried click is
     * not dropped as a double tap.
     */
    public long mLastOnClickTime;
    /**
     * True while the drag layer is hidden because the first resume happened in landscape.
     * revertHideWhenCreateInLand clears it once the drag layer is shown again.
     */
    public boolean mHasHideDragWhenCreateInLand = false;
    /**
     * Static even though it has an m prefix. startActivityByClickIcon clears it on each click, and
     * getClickAppAndJudgeIsInDockRecent sets it again when the clicked view is a dock-recent icon.
     */
    public static boolean mIsClickRecentApp = false;
    /**
     * Package of the last clicked shortcut whose title is non-null. It is the empty string until
     * such a click happens, and a click on an untitled shortcut keeps the previous value.
     */
    public String mOpenAppPackageName = "";

    public static void setIsClickRecentApp(boolean isClickRecentApp) {
        mIsClickRecentApp = isClickRecentApp;
    }

    /**
     * is clickRecentApp
     *
     * @return boolean
     */
    public static boolean isClickRecentApp() {
        // Each read is logged together with the value it returns.
        Logger.info("Launcher ", " mIsClickRecentApp: " + mIsClickRecentApp);
        return mIsClickRecentApp;
    }

    /**
     * is need show risk badge
     *
     * @return boolean
     */
    public static boolean isNeedShowRiskBadge() {
        return sIsNeedShowRiskBadge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset at the start of each creation so that the first onResume can evaluate the
        // landscape hide, and so that startWidgetListening may queue a start for this instance.
        mIsFirstCreate = true;
        mHasWidgetListen = false;

        // Refreshes the fold display mode and registers its listener. onDestroy unregisters it.
        FoldDeviceManager.updateDisplayMode(this);
        FoldDeviceManager.registerFoldDisplayMode();

        // Turns the current display rotation into an activity orientation value and stores it in
        // DisplayRotationListener before super.onCreate runs.
        WindowManager wm = getSystemService(WindowManager.class);
        int curRotate = wm.getDefaultDisplay().getRotation();
        int orientation = RotationHelper.rotationToActivityOrientation(curRotate);
        DisplayRotationListener.setActivityInfoOrientation(orientation);

        Logger.info("Launcher  onCreate setActivityInfoOrientation:" + orientation);

        // Power mode, the receiver, the material defaults, the animation flags, the observers and
        // the window blur are all set up before super.onCreate is called.
        PowerModeManager.getInstance().initPowerMode(this);
        registerBroadcastReceiver();
        LayoutConfigFactory.getMaterial().reCalculateDefaultMaterial(getApplicationContext());
        LauncherAnimUtils.setBackHomeAnimationStatus(false);
        LauncherAnimUtils.setIsLaunchingTask(false);
        registerObserver();
        setSystemWindowBlur();
        super.onCreate(savedInstanceState);
        // The singleton state info is registered with this activity here and unregistered in
        // onDestroy through the same field.
        mLauncherStateInfo = LauncherStateInfo.getInstance();
        mLauncherStateInfo.register(this);
        addMultiWindowModeChangedListener(getDepthController());
        // Clears the cached user info on creation; onDestroy clears it again.
        UserInfoCache.getInstance().clear();
    }

    @Override
    public void collectStateHandlers(List<StateManager.StateHandler> out) {
        // Adds every handler that UiFactory returns for this activity to the list supplied by the
        // state manager.
        out.addAll(Arrays.asList(UiFactory.getStateHandler(this)));
    }

    /**
     * Acts only when system blur is supported and the productivity dock is enabled. It applies
     * flags and a blur style through a wrapper built on the current window attributes, then passes
     * that same attributes object back to the window so the change takes effect.
     */
    public final void setSystemWindowBlur() {
        if (FeatureUtil.isSupportSystemBlur() && Settings.isProductivityDockEnable()) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx lpE = new WindowManagerEx.LayoutParamsEx(attr);
            lpE.addHwFlags(33554432);
            lpE.setBlurStyle(2);
            getWindow().setAttributes(attr);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the listener and pulling the current list run on the binder helper executor
        // instead of the calling thread. A failed registration is only logged, and the refresh
        // still runs afterwards.
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            try {
                HsmSecurityProxy.registMaliAppInfoListener(mListener, 1);
            } catch (Exception e) {
                Logger.err("Launcher registMaliAppInfoListener exception." + e.getMessage());
            }

            refreshMaliAppinfos();
        });

        // On each start in NORMAL state outside edit mode, the status bar is shown again through
        // fullScreen(false). A null state manager skips this step.
        StateManager manager = getStateManager();
        if (manager != null
            && manager.getState() == HnLauncherState.NORMAL && !isInEditMode()) {
            Logger.info("Launcher ", "onStop: normal state");
            fullScreen(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters, on the same executor, the listener that onStart registered.
        AppPauseWrapper.get().launcherOnStop();
        Executors.BINDER_HELPER_EXECUTOR
            .execute(() -> HsmSecurityProxy.unregistMaliAppInfoListener(mListener));
        dumpStatistics();
        // The system UI state is reset only outside edit mode.
        if (!isInEditMode()) {
            LauncherAnimUtils.resetSysUiState(3);
        }
        // Triggers a reclaim on every eleventh stop: see doRecycle.
        doRecycle();
    }

    @Override
    public void onResume() {
        // The orientation-checked landscape hide runs before super.onResume.
        handleFirstCreateWhenLand(true);
        super.onResume();
        LauncherStateInfo.getInstance().printRealtimeViewState();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate's registrations: fold listener, power-mode receiver, settings
        // observers and state info. The user info cache is cleared before super.onDestroy.
        FoldDeviceManager.unregisterFoldDisplayMode();
        unregisterBroadcastReceiver();
        unRegisterObserver();
        mLauncherStateInfo.unRegister();
        UserInfoCache.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public boolean getIsInMultiWindowMode() {
        // Reads the multi-window state from the active application instance rather than from this
        // activity's own mode.
        return LauncherApplication.getActiveInstance().isMultiWindowExist();
    }

    /**
     * Hide dragLayer when create in landscape and is at landscape now
     */
    public boolean isLauncherHidingInPendingRotate() {
        // Checks the layout without the current-orientation test, so it reports true while the
        // hide flag is set and the layout config is landscape.
        return mHasHideDragWhenCreateInLand && isScreenAndLayoutAllLand(false);
    }

    /**
     * Returns false whenever the orientation setting is enabled. Otherwise it returns true only
     * when the current layout config is landscape and, if checkOrientation is set, the orientation
     * tracked by DisplayRotationListener is also landscape. For example, with checkOrientation
     * false and a landscape layout config it returns true even if the tracked orientation is
     * portrait.
     */
    public final boolean isScreenAndLayoutAllLand(boolean checkOrientation) {
        if (Settings.getOrientationEnabled()) {
            return false;
        }
        // If a Recents activity exists and its configuration reports landscape, the method writes
        // ORIENTATION_PORTRAIT into that configuration object and reports false without looking at
        // the layout.
        if (RecentsActivity.getRecentsActivity() != null
                && RecentsActivity.getRecentsActivity().getResources() != null
                && RecentsActivity.getRecentsActivity().getResources().getConfiguration() != null
                && RecentsActivity.getRecentsActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            RecentsActivity.getRecentsActivity()
                    .getResources()
                    .getConfiguration()
                    .orientation = Configuration.ORIENTATION_PORTRAIT;
            return false;
        }
        boolean flag = (!checkOrientation
                        || DisplayRotationListener.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                && (LauncherLayoutManager.getInstance().getCurrentConfig(this, false).isScreenLand());
        return flag;
    }

    /**
     * Does anything only on the first create or while the drag layer is already hidden.
     * mIsFirstCreate is cleared only when hiding actually happens. So if the first resume is in
     * portrait, a later resume in landscape can still hide the drag layer; after the revert, both
     * flags are false and later calls return at once.
     */
    public void handleFirstCreateWhenLand(boolean checkOrientation) {
        if (!mIsFirstCreate && !mHasHideDragWhenCreateInLand) {
            return;
        }
        if (isScreenAndLayoutAllLand(checkOrientation)
            && getDragLayer() != null) {
            getDragLayer().setVisibility(View.INVISIBLE);
            Logger.info("Launcher ", "Hide dragLayer because 1st create in land-mode.");
            mIsFirstCreate = false;
            mHasHideDragWhenCreateInLand = true;
        }
    }

    @Override
    public void postHandleConfigChange(Configuration newConfig, boolean originLandMode) {
        // Shows the drag layer again before the base class handles the new configuration.
        revertHideWhenCreateInLand();
        super.postHandleConfigChange(newConfig, originLandMode);
    }

    @Override
    public void onHandleConfigurationChanged() {}

    public final void revertHideWhenCreateInLand() {
        // Show dragLayer after rotation
        if (!mHasHideDragWhenCreateInLand || getDragLayer() == null) {
            return;
        }
        Logger.info("Launcher ", "Revert hide DragLayer");
        getDragLayer().setVisibility(View.VISIBLE);
        mHasHideDragWhenCreateInLand = false;
    }

    /**
     * Logs a one-line inventory of the workspace. Icon is the total number of workspace items,
     * folders included. Folder counts the non-null FolderInfo entries, and Icon in folder adds up
     * their shortcut counts. For example, 20 items holding two folders of 3 and 5 shortcuts log
     * Icon:20 Folder:2 Icon in folder:8. The drawer count stays 0 unless this is a DrawerLauncher
     * with app data loaded.
     */
    public final void dumpStatistics() {
        List<ItemInfo> workspaceItems = LauncherModel.getWorkspaceItems();
        if (workspaceItems == null) {
            return;
        }

        int folderCount = 0;
        int folderShortcutCount = 0;

        // Count folders
        for (ItemInfo itemInfo : workspaceItems) {
            if (itemInfo == null) {
                continue;
            }
            if (itemInfo instanceof FolderInfo) {
                folderCount++;
                folderShortcutCount += ((FolderInfo) itemInfo).getFolderShortcutCount();
            }
        }

        // Count apps if there is an app drawer
        int appCount = 0;
        if (this instanceof DrawerLauncher) {
            if (getModel() != null && getModel().getAllAppData() != null) {
                appCount = getModel().getAllAppData().size();
            }
        }

        Logger.ii("Launcher Icon:" + workspaceItems.size() + " Widget:"
                + LauncherModel.getWidgetCount() + " Folder:" + folderCount
                + " Icon in folder:" + folderShortcutCount + ", in drawer:" + appCount);
    }

    /**
     * Tracing from 0, stops one to ten raise the count to 10. The eleventh stop sees 10, so it
     * reclaims and resets the count to 0, and the cycle repeats.
     */
    public final void doRecycle() {
        // Reclaim memory once the countdown reaches 10, then start counting again.
        if (mRecycleCountDown < 10) {
            mRecycleCountDown++;
        } else {
            // The native reclaim runs only on low-memory devices with launcher reclaim enabled,
            // while RunningState.recycleMemory runs on every pass.
            if (Utilities.isLowDeviceMemory() && Utilities.isReclaimLauncherMemory()) {
                MemUtils.reclaim();
            }
            RunningState.recycleMemory(false);
            mRecycleCountDown = 0;
        }
    }

    /**
     * Asks the security proxy for the full list. Any exception leaves the list null, and then only
     * a message is logged. Each non-null info updates the badge flag, computes its mark and posts
     * a UI update. Any cached malicious package missing from the response then has its mark
     * cleared. For example, with cache {a, b} and response {b, c}, b and c are updated from their
     * infos and a is cleared.
     */
    public final void refreshMaliAppinfos() {
        List<HsmSecurityProxy.MaliciousAppInfo> maliciousAppinfos = null;
        try {
            maliciousAppinfos = HsmSecurityProxy.getMaliciousAppInfos(-1);
        } catch (IllegalStateException error) {
            Logger.warn("Launcher refreshMaliAppinfos IllegalStateException. " + error.getMessage());
        } catch (Exception error) {
            Logger.warn("Launcher refreshMaliAppinfos Exception.");
        }

        if (maliciousAppinfos != null) {
            boolean shouldAddMaliciousMark;
            // Records each package taken from the response, so the second loop can tell which
            // cached packages were not reported.
            List<String> processedPkgNames = new ArrayList<String>(maliciousAppinfos.size());

            for (HsmSecurityProxy.MaliciousAppInfo info : maliciousAppinfos) {
                if (info == null) {
                    continue;
                }
                if (info.forbiddenPermissions != null) {
                    sIsNeedShowRiskBadge =
                            Arrays.asList(info.forbiddenPermissions).contains("HideIconBadge");
                }
                String pkgName = info.packageName;
                // An app is marked only when it is not restricted, is malicious, and the badge
                // flag (as last updated in this loop) is true.
                shouldAddMaliciousMark = !info.isRestricted && info.isMalicious && sIsNeedShowRiskBadge;
                handleMaliAppInfoChanged(pkgName, shouldAddMaliciousMark);
                processedPkgNames.add(info.packageName);
            }

            // Works on a copy of the helper's cached package set; the capacity of 8 is only an
            // initial size hint.
            List<String> cachedPkgNames = new ArrayList<String>(8);
            cachedPkgNames.addAll(MaliciousAppHelper.getMaliciousApps());

            for (String pkgName : cachedPkgNames) {
                if (processedPkgNames.contains(pkgName)) {
                    continue;
                }
                handleMaliAppInfoChanged(pkgName, false);
            }
        } else {
            Logger.info("Launcher refreshMaliAppinfos getMaliciousAppInfos is null!");
        }
    }

    /**
     * Handles one pushed app info at a time. onStart registers it and onStop unregisters it. It
     * refreshes that app's icon first and then applies the same marking rule as
     * refreshMaliAppinfos. A null info is only logged.
     */
    public HsmSecurityProxy.MaliAppInfoListener mListener = maliciousAppInfo -> {
        if (maliciousAppInfo != null) {
            if (maliciousAppInfo.forbiddenPermissions != null) {
                sIsNeedShowRiskBadge =
                        Arrays.asList(maliciousAppInfo.forbiddenPermissions).contains("HideIconBadge");
            }
            MaliciousAppHelper.refreshMaliAppIcon(maliciousAppInfo.packageName);
            boolean shouldAddMaliciousMark = !maliciousAppInfo.isRestricted
                    && maliciousAppInfo.isMalicious && sIsNeedShowRiskBadge;
            handleMaliAppInfoChanged(maliciousAppInfo.packageName, shouldAddMaliciousMark);
        } else {
            Logger.info("Launcher the returned maliciousAppInfo is null!");
        }
    };
    /**
     * Always moves to the UI thread through runOnUiThread, which runs the task at once when the
     * caller is already on the UI thread. An empty package name or a missing model stops the
     * update. Otherwise the helper updates the model, and the model callback, if any, redraws the
     * mark bitmaps under the given flag key.
     */
    public final void handleMaliAppInfoChanged(final String packageName,
            final boolean shouldAddMaliciousMark) {
        runOnUiThread(() -> {
            Logger.info("Launcher " + String.format(Locale.ENGLISH,
                    "handleMaliAppInfoChanged packageName=%s shouldAddMaliciousMark=%b", packageName,
                    shouldAddMaliciousMark));
            if (TextUtils.isEmpty(packageName) || mModel == null) {
                Logger.warn("Launcher packageName or mModel is null, return");
                return;
            }

            MaliciousAppHelper.updateMaliciousStatusWithPkgName(mModel, packageName,
                    shouldAddMaliciousMark);

            if (mModel.getCallback() != null) {
                mModel.getCallback().updateMarkBitmapForApps(packageName,
                        "add_malicious_mark_flag");
            }
        });
    }

    @Override
    public float[] getWallpaperOffset() {
        float xOffset = 0;
        float yOffset = 0;
        if (getWorkspace() != null) {
            xOffset = WallpaperUtil.isFixedWallpaper() ? 0
                    : getWorkspace().getHorizontalWallpaperOffset();
            yOffset = getWorkspace().getVerticalWallpaperOffset();
        }
        return new float[] { xOffset, yOffset };
    }

    /**
     * Listens only for the custom power-mode-changed action. RECEIVER_EXPORTED allows broadcasts
     * from other processes to reach the receiver.
     */
    public final void registerBroadcastReceiver() {
        IntentFilter powerModeChangedIntentFilter = new IntentFilter();
        powerModeChangedIntentFilter.addAction("hihonor.intent.action.POWER_MODE_CHANGED_ACTION");
        registerReceiver(mPowermodeChangedReceiver, powerModeChangedIntentFilter,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this relies on the registration done in onCreate.
     */
    public final void unregisterBroadcastReceiver() {
        unregisterReceiver(mPowermodeChangedReceiver);
    }

    @Override
    public void setHwControls() {
        // Applies a fixed theme resource id through the superclass setTheme.
        super.setTheme(33947667);
    }

    /**
     * Starts listening to widget packages.
     *
     * @param isUserUnlock isUserUnlock
     */
    @Override
    public void startWidgetListening(boolean isUserUnlock) {
        // Logs the unlock state and the current listen flag before deciding whether to queue a
        // start.
        Logger.ii("Launcher  startWidgetListening, isUserUnlock:" + isUserUnlock + ", mHasWidgetListen:" + mHasWidgetListen);
        if (isUserUnlock && !mHasWidgetListen) {
            // Set before queuing so a second call made before this task runs does not queue
            // another start. It is reset on failure so a later call can retry.
            mHasWidgetListen = true;
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                try {
                    ((AppWidgetHost) mAppWidgetHost).startListening();
                    Logger.info("Launcher ", "startWidgetListening success");
                } catch (Exception e) {
                    mHasWidgetListen = false;
                    Logger.err("Launcher  startListening,exception has occured Exception");
                }
            });
        }
    }

    @Override
    public void stopWidgetListening() {
        Logger.ii("Launcher  stopWidgetListening()");
        if (mHasWidgetListen && mAppWidgetHost != null) {
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                try {
                    Logger.ii("Launcher  stopWidgetListening(), mAppWidgetHost.stopListening()");
                    mAppWidgetHost.stopListening();
                } catch (Exception e) {
                    Logger.err("Launcher problem while stopping AppWidgetHost during Launcher destruction", e);
                }
                mAppWidgetHost = null;
            });
        } else {
            mAppWidgetHost = null;
        }
        mHasWidgetListen = false;
    }

    @Override
    public void requestQuickDial() {
        // Starts the app only when a view was clicked earlier and the dial permission is granted.
        // Without the permission, mClickedView is kept, so a later call can start it. The view's
        // tag is cast to ShortcutInfo.
        if (mClickedView != null) {
            if (PermissionManager.checkPermission(
                    getApplicationContext(), PermissionManager.getDialPermission())) {
                ShortcutInfo si = (ShortcutInfo) mClickedView.getTag();
                startActivityByClickIcon(mClickedView, si.intent);
                mClickedView = null;
            }
        }
    }

    @Override
    public void startActivityByClickIcon(View v, Intent intent) {
        if (v == null || intent == null) {
            Logger.warn("Launcher ", "startActivityByClickIcon, view or intent is null");
            return;
        }

        // BEGIN :dl guide before click app
        if (BeginnerGuide.isShowBeginnerGuide(v, intent)) {
            return;
        }
        // END :dl guide before click app

        // If reverse animation has not been completed, ignore the response to this click.
        if (getGestureAnimationController() != null
                && getGestureAnimationController().isReverseAnimatorRunning()) {
            Logger.warn("Launcher ", "startActivityByClickIcon, reverse animator is running");
            return;
        }
        // Cleared on every click so that only the call just below can set it, and only for a
        // dock-recent icon.
        mIsClickRecentApp = false;
        getClickAppAndJudgeIsInDockRecent(v);
        boolean targetUser = Utilities.isSecondUser(v.getTag());
        String targetAppTitle = Utilities.getAppTitle(v.getTag());
        boolean needDoReverseStart = isNeedDoReverseStart(intent, targetUser, targetAppTitle);
        long lastContainer = Utilities.getLastAppContainer();
        // Assumes the view's tag is a ShortcutInfo; the container is compared with the container
        // of the last launched app.
        long currentContainer = ((ShortcutInfo) v.getTag()).getContainer();
        Logger.info("Launcher startActivityByClickIcon lastContainer =" + lastContainer
                + ", currentContainer =" + currentContainer);
        // When clicking the same icon, reverse the replay animation
        if (needDoReverseStart && currentContainer == lastContainer) {
            Logger.info("Launcher ", "click same icon need ReverseStart");
            getGestureAnimationController().reverseReturnHomeAnim();
            return;
        }
        boolean needQuickEnd = isNeedQuickEnd(intent, targetUser, targetAppTitle);
        // With local animation disabled, the return-home animation is ended quickly and this whole
        // method runs again from its callback. With it enabled, needQuickEnd instead feeds
        // needFinishRemoteAnimation below.
        if (needQuickEnd && !RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
            Logger.info("Launcher ", "click other icon need quick end and start Activity");
            getGestureAnimationController().quickEndReturnHomeAnim(() -> startActivityByClickIcon(v, intent));
            return;
        }
        // If last App return home animation is running
        // need force end it before execute startActivity
        if (getGestureAnimationController() != null && !needQuickEnd) {
            getGestureAnimationController().endReturnHomeAnim();
        }
        // Reduce animation trigger and jumping frequency
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - mLastOnClickTime;
        mLastOnClickTime = currentTime;
        if (elapsedTime < ViewConfiguration.getDoubleTapTimeout()) {
            Logger.warn("Launcher ", "startActivityByClickIcon, elapsedTime = " + elapsedTime
                    + " , and it's less than " + ViewConfiguration.getDoubleTapTimeout());
            return;
        }

        // Treats the click as coming from the recents animation when the view's integer
        // motion-event tag has bit 0x200 set.
        Object tag = v.getTag(R.id.motionevent_tag_flag);
        boolean fromRecentsAion = tag instanceof Integer
                && (((int) tag & 0x200) == 0x200);

        // If Launcher is not resumed, ignore the response to this click.
        if (!hasBeenResumed() && fromRecentsAion) {
            Logger.ii("Launcher ", "Launcher not resumed and MotionEvent come from RecentsAnimationWrapper");
            // Clears the timestamp so that the retried click is not dropped by the debounce.
            mLastOnClickTime = 0;
            // Retry the click once Launcher is resumed
            addOnResumeCallback(() -> startActivityByClickIcon(v, intent));
            UiFactory.clearSwipeSharedState(true);
            return;
        }

        // Local-anim loads the app icon ahead of time
        Object tryToStartActivityObject = v.getTag();
        if (tryToStartActivityObject instanceof ShortcutInfo && RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
            ((ShortcutInfo) tryToStartActivityObject).getAdaptiveIcon();
        }

        // End last App's icon back remote-animator if it is running
        boolean needFinishRemoteAnimation = true;
        if (RoPropConstant.IS_LOCAL_ANIM_ENABLE
                && getGestureAnimationController() != null
                && getGestureAnimationController().isIconBackRemoteAnimatorRunning()) {
            getGestureAnimationController().endIconBackRemoteAnimatorRunning();
        } else {
            needFinishRemoteAnimation = needQuickEnd;
        }
        if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && needFinishRemoteAnimation && mIcon != null) {
            TraceController.traceBegin("showIcon");
            LauncherAnimUtils.showIcon(mIcon, mDrawable);
            TraceController.traceEnd();
            delayStartActivityInner(v, intent, tryToStartActivityObject);
        } else if (mPreStartAnimController != null && mPreStartAnimController.isPreparedForStart()) {
            mPreStartAnimController.startActivityAsync(() ->
                    startActivityForAsync(v, intent, tryToStartActivityObject, mPreStartAnimController));
        } else {
            startActivityInner(v, intent, tryToStartActivityObject);
        }
        // Clears the animation icon after the launch has been dispatched, so the next click does
        // not reuse it.
        setAnimIcon(null, null);
    }

    public long getLastOnClickTime() {
        return mLastOnClickTime;
    }

    /**
     * Defers the start until AnimBooster reports the view's first draw. The listener then ends any
     * return-home animation and chooses the pre-start controller or a direct start, just as the
     * caller does.
     */
    public final void delayStartActivityInner(View v, Intent intent, Object tryToStartActivityObject) {
        Logger.info("Launcher ", "startActivityByClickIcon delayStartActivityInner");
        AnimBooster.get().setFirstDrawListener(v, () -> {
            TraceController.traceBegin("listener.startActivity.delay");
            if (getGestureAnimationController() != null) {
                getGestureAnimationController().endReturnHomeAnim();
            }
            if (mPreStartAnimController != null && mPreStartAnimController.isPreparedForStart()) {
                mPreStartAnimController.startActivityAsync(() ->
                        startActivityForAsync(v, intent, tryToStartActivityObject, mPreStartAnimController));
            } else {
                startActivityInner(v, intent, tryToStartActivityObject);
            }
            TraceController.traceEnd();
        });
    }

    /**
     * The source bounds are cleared after the start call returns. The pressed state, the resume
     * callback and the click report apply only when the start reports its own animation and the
     * view is a BubbleTextView. The report casts the object to ShortcutInfo.
     */
    public final void startActivityInner(View v, Intent intent, Object tryToStartActivityObject) {
        boolean useOwnAnimation = ActivityUtil.startActivitySafely(this, v, intent, tryToStartActivityObject);
        intent.setSourceBounds(null);
        if (useOwnAnimation && v instanceof BubbleTextView) {
            // Only bubble-textviews have already shown a pressed-state
            final BubbleTextView btv = (BubbleTextView) v;
            btv.setStayPressed(true);
            addOnResumeCallback(btv);
            LauncherReporterUtils.reportForClickToStartActivity(this,
                v, intent, (ShortcutInfo) tryToStartActivityObject, mHotseat);
        }
    }

    /**
     * Starts the activity on the thread that the controller's async callback uses, then posts the
     * follow-up UI work to MAIN_EXECUTOR. A failed start aborts the pre-start animation so it does
     * not keep running without a target.
     */
    public final void startActivityForAsync(final View v, final Intent intent,
            final Object tryToStartActivityObject, @NonNull PreStartAnimController controller) {
        boolean useOwnAnimation = ActivityUtil.startActivitySafely(this, v, intent, tryToStartActivityObject);
        Logger.info("Launcher ", "startActivityForAsync: success = " + useOwnAnimation);
        Executors.MAIN_EXECUTOR.execute(() -> {
            intent.setSourceBounds(null);
            if (!useOwnAnimation) {
                controller.abortPreStartAnim("start activity failed");
            }
            if (useOwnAnimation && v instanceof BubbleTextView) {
                // Only bubble-textviews have already shown a pressed-state
                final BubbleTextView btv = (BubbleTextView) v;
                btv.setStayPressed(true);
                addOnResumeCallback(btv);
                LauncherReporterUtils.reportForClickToStartActivity(this, v, intent, (ShortcutInfo) tryToStartActivityObject, mHotseat);
            }
        });
    }

    /**
     * Whether Need Do Reverse Start Activity when return home from launcher.
     *
     * @param intent      Intent that really start run.
     * @param targetUser  Boolean of second User.
     * @param targetTitle Title of target tag.
     * @return Need Do Reverse
     */
    public boolean isNeedDoReverseStart(Intent intent, boolean targetUser, String targetTitle) {
        final ComponentName intentComponentName = intent.getComponent();
        if (intentComponentName == null) {
            return false;
        }
        if (getGestureAnimationController() == null) {
            return false;
        }
        // Click same app icon when launcher return home animation is not completed
        if (!getGestureAnimationController().isReturnHomeAnimRunning()
                || getGestureAnimationController().isReturnToAppWidget()
                || getGestureAnimationController().isReturnHomeAnimMulti()) {
            return false;
        }

        // get last click intent, and return if click null.
        String intentClickPackageName = intent.getComponent().getPackageName();
        if (intentClickPackageName == null) {
            return false;
        }

        boolean isClickSameApp = intentClickPackageName.equals(getGestureAnimationController().getLastAppName());
        if (isClickSameApp && targetTitle != null
            && targetTitle.equals(getGestureAnimationController().getRunningWindowAnimAppTitle())
            && targetUser == getGestureAnimationController().isReturnHomeSecondUser()) {
            return true;
        }
        return false;
    }

    /**
     * Records the package when the shortcut's title is non-null. A container of -100 returns
     * before the dock check. A dock-recent BubbleTextView sets the static flag, which this method
     * never clears; the caller clears it first.
     */
    public final void getClickAppAndJudgeIsInDockRecent(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo si = (ShortcutInfo) tag;
            if (si.getTitle() != null) {
                mOpenAppPackageName = si.getInfoPackageName();
            }
            if (si.getContainer() == -100L) {
                return;
            }
            if (v instanceof BubbleTextView && ((BubbleTextView) v).isDockRecent()) {
                setIsClickRecentApp(true);
            }
        }
    }

    @Override
    public boolean isClickRecentAppAndAppLauncherAnimEnd() {
        Logger.info("Launcher ", " mIsClickRecentApp: " + mIsClickRecentApp + "  AppLaunchAnimStatus: "
                + LauncherAnimUtils.getAppLaunchAnimStatus());
        return mIsClickRecentApp && !LauncherAnimUtils.getAppLaunchAnimStatus();
    }

    public String getOpenAppPackageName() {
        return mOpenAppPackageName;
    }

    /**
     * Whether Need Quick End Return Home Animation before StartActivity.
     *
     * @param intent      Intent that really start run.
     * @param targetUser  Boolean of second User.
     * @param targetTitle Title of target tag.
     * @return Need Quick End
     */
    public final boolean isNeedQuickEnd(Intent intent, boolean targetUser, String targetTitle) {
        final ComponentName intentComponentName = intent.getComponent();
        if (intentComponentName == null) {
            return false;
        }
        if (getGestureAnimationController() == null) {
            return false;
        }
        // Click app icon when launcher multi-window return home animation is running
        if (getGestureAnimationController().isReturnHomeAnimMulti()) {
            return false;
        } else if (getGestureAnimationController().isReturnToAppWidget()) {
            return true;
        }
        if (!getGestureAnimationController().isReturnHomeAnimRunning()) {
            return false;
        }

        // get last click intent, and return if click null.
        String intentClickPackageName = intent.getComponent().getPackageName();
        if (intentClickPackageName == null) {
            return false;
        }

        boolean isClickSameApp = intentClickPackageName.equals(getGestureAnimationController().getLastAppName());
        if (!isClickSameApp || targetUser != getGestureAnimationController().isReturnHomeSecondUser()
                || targetTitle == null
                || !targetTitle.equals(getGestureAnimationController().getRunningWindowAnimAppTitle())) {
            return true;
        }
        return false;
    }

    /**
     * Keeps, in their original order, the apps that are active device admins or are disallowed by
     * the AFW controller check. Each app is added at most once because the checks are else-if.
     */
    public ArrayList<ShortcutInfo> getAppCheckedList(List<ShortcutInfo> appsList) {
        ArrayList<ShortcutInfo> activeAdminApps = new ArrayList<ShortcutInfo>();
        int listSize = appsList.size();
        activeAdminApps.clear();

        for (int num = 0; num < listSize; num++) {
            if (DeleteDropTarget.isActiveAdmin(appsList.get(num))) {
                activeAdminApps.add(appsList.get(num));
            } else if (DeleteDropTarget.isAfwDisallowAppController(appsList.get(num), this)) {
                activeAdminApps.add(appsList.get(num));
            }
        }
        return activeAdminApps;
    }

    /**
     * Checks whether locale, MCC or MNC changed, reading the saved configuration asynchronously first.
     */
    @Override
    public void checkForLocaleChange() {
        if (sLocaleConfiguration == null) {
            new AsyncTask<Void, Void, LocaleConfiguration>() {
                @Override
                public LocaleConfiguration doInBackground(Void... unused) {
                    return LocaleConfigurationHelper.readConfiguration(HnLauncher.this);
                }

                @Override
                public void onPostExecute(LocaleConfiguration result) {
                    sLocaleConfiguration = result;
                    checkForLocaleChange(); // recursive, but now with a locale configuration
                }
            }.execute();
            return;
        }
        // Let the customization flag the workspace database for deletion
        if (mHwCustLauncher != null) {
            mHwCustLauncher.flagDeleteWorkspaceDb(getApplicationContext());
        }

        final Configuration configuration = getResources().getConfiguration();

        final String previousLocale = sLocaleConfiguration.getLocale();
        final String locale = configuration.locale.toString();

        final int previousMcc = sLocaleConfiguration.getMcc();
        final int mcc = configuration.mcc;

        final int previousMnc = sLocaleConfiguration.getMnc();
        final int mnc = configuration.mnc;

        boolean localeChanged = !locale.equals(previousLocale) || mcc != previousMcc || mnc != previousMnc;
        if (localeChanged) {
            sLocaleConfiguration.setLocale(locale).setMcc(mcc).setMnc(mnc);
            mIconCache.flush();
            ThreadPoolManager.getInstance().executeRunnable(() -> CardstyleHolders.getSystemWidgetCardMgr().updateAllData());
            // The writer thread gets this captured reference, so it writes the object that was
            // just updated.
            final LocaleConfiguration localeConfiguration = sLocaleConfiguration;
            new Thread("WriteLocaleConfiguration") {
                @Override
                public void run() {
                    LocaleConfigurationHelper.writeConfiguration(HnLauncher.this, localeConfiguration);
                }
            }.start();
        }
    }

    @Override
    public void uninstallProcess(int state, List<ShortcutInfo> checkedApps, boolean uninstalledFromHats) {
        Logger.info("Launcher uninstallProcess with processCode : " + state);
        switch (state) {
            case 0: // UNINSTALL_PROCESS_CANCEL:
                mUninstallFlag = false;
                break;
            case 1: // UNINSTALL_PROCESS_UNINSTALL:
                mUninstallFlag = true;
                startUninstall(uninstalledFromHats);
                break;
            case 2: // UNINSTALL_PROCESS_REMOVE_ADMIN:
                if (mHwCustLauncher != null && mHwCustLauncher.isOpenDeviceAdminSettings()) {
                    mHwCustLauncher.openDeviceAdminSettings(getApplicationContext());
                    dismissCardHatTip(false);
                    break;
                }
                if (checkedApps == null || checkedApps.size() == 0) {
                    return;
                }
                removeActiveAdmin(checkedApps);
                mUninstallFlag = true;
                startUninstall(uninstalledFromHats);
                break;
            case 3: // UNINSTALL_PROCESS_DISMISS:
                handleDismissUninstallDialog();
                break;
            case 4: // UNINSTALL_PROCESS_ADD_BACK_NO_DELETE:
                addNonDeleteAppsOnWorkapce();
                break;
            case 5: // UNINSTALL_PROCESS_DISMISS_BAT
                handleBatDismissUninstallDialog(checkedApps);
                break;
            case 6: // UNINSTALL_PROCESS_UNINSTALL_HIFOLDER
                mUninstallFlag = true;
                uninstallHiFolder(uninstalledFromHats);
                break;
            default:
                break;
        }
    }

    /**
     * Removes each single-app uninstall dialog id. If the activity is destroyed it returns before
     * resetting any flags. Without an uninstall, the dragged icon goes back, the drop bar hides,
     * and in edit mode the hat tip stays; otherwise the tip is dismissed and the status bar shown.
     * The defer flag and the three uninstall flags are reset afterwards.
     */
    public final void handleDismissUninstallDialog() {
        removeDialog(1);
        removeDialog(7);
        removeDialog(4);
        removeDialog(6);
        removeDialog(10);
        removeDialog(11);
        removeDialog(12);
        removeDialog(13);
        if (isDestroyed()) {
            return;
        }
        if (!mUninstallFlag) {
            backToOriPosition();

            getHatDropTargetBar().animateOutHatDropTarget();
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                showCardHatTip();
            } else {
                dismissCardHatTip(true);
                fullScreen(false);
            }
        }

        getHatDropTargetBar().setDeferOnDragEnd(false);
        mUninstallFlag = false;
        mIsLockRearrange = false;
        mIsToUninstallApp = false;
    }

    /**
     * Handles dismissal of the batch dialog (id 5). Without an uninstall, the returned apps are
     * put back on the workspace unless it is still loading. Multi-select is reset whether or not
     * an uninstall happened.
     */
    public final void handleBatDismissUninstallDialog(List<ShortcutInfo> addBackApps) {
        Logger.info("Launcher BatchUninstallDialog onDismiss mUninstallFlag = " + mUninstallFlag);
        removeDialog(5);
        if (isDestroyed()) {
            return;
        }
        if (!mUninstallFlag) {
            if (!mWorkspaceLoading && addBackApps != null) {
                addedAppsShortcutInfoOnWorkSpace(addBackApps);
            }
            getHatDropTargetBar().animateOutHatDropTarget();
            resetHatStatus();
        }
        mMutilSelectedIcons.resetStatus();
        mMutilSelectedIcons.setMutilSelectMode(false);

        getHatDropTargetBar().setDeferOnDragEnd(false);
        mUninstallFlag = false;
        mIsLockRearrange = false;
        mIsToUninstallApp = false;
    }

    /**
     * Fetches the active admins once into a list, using an empty list when there are none. For
     * each shortcut with a component, it removes every admin whose package matches. For example, a
     * shortcut in package p with admins p/A and p/B removes both. A RemoteException is logged and
     * ends the loop.
     */
    public final void removeActiveAdmin(List<ShortcutInfo> delShortCuts) {
        DevicePolicyManager deviceManger =
                (DevicePolicyManager) getApplicationContext()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (deviceManger == null) {
            return;
        }

        List<ComponentName> mActiveAdmins =
            deviceManger.getActiveAdmins() != null ? deviceManger.getActiveAdmins()
                : new ArrayList<ComponentName>(0);

        try {
            ActivityManagerEx.resumeAppSwitches();
            // resumeAppSwitches is called before the removals.
            for (int i = 0, length = delShortCuts.size(); i < length; ++i) {
                if (delShortCuts.get(i).componentName == null || mActiveAdmins == null) {
                    continue;
                }
                String targetPackage = delShortCuts.get(i).componentName.getPackageName();
                Iterator<ComponentName> iterator = mActiveAdmins.iterator();
                while (iterator.hasNext()) {
                    ComponentName componentName = iterator.next();
                    if (targetPackage != null
                        && componentName.getPackageName() != null
                            && componentName.getPackageName().equals(targetPackage)) {
                        deviceManger.removeActiveAdmin(componentName);
                        Logger.info("Launcher ActiveAdmin removed " + DeleteDropTarget.isActiveAdmin(delShortCuts.get(i)));
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.info("Launcher ActiveAdmin removed exception " + e);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 5) {
            BatchUninstallDialog batchUninstallDialog = new BatchUninstallDialog();
            batchUninstallDialog.initBatchUninstallDialog(mAppsBatchUninstaller.getDeleteAppList(),
                mAppsBatchUninstaller.getUninstallAppList(),
                getAppCheckedList(mAppsBatchUninstaller.getUninstallAppList()), this);
            return batchUninstallDialog.createBatchUninstallDialog(this);
        }

        Resources res = getResources();
        UninstallAppDialog uninstallAppDialog = new UninstallAppDialog();
        uninstallAppDialog.setCallbackFunc(this);
        if (id == 13) {
            return uninstallAppDialog.createDialog(this, "com.hihonor.popularapps", isInEditMode());
        }
        switch (id) {
            case 1:
                if (mUninstallShortcutInfo != null) {
                    uninstallAppDialog.setTextCharSequence(String.format(Locale.ROOT,
                        res.getString(2131821758),
                        "\"" + mUninstallShortcutInfo.getTitle() + "\""));
                    uninstallAppDialog.setIsUninstall(true);
                }
                break;
            case 4:
                Logger.info("Launcher unused string " + res.getString(2131821755));
                if (mUninstallShortcutInfo != null) {
                    uninstallAppDialog.setTextCharSequence(
                            String.format(Locale.ROOT, res.getString(2131821753),
                                    mUninstallShortcutInfo.getTitle()));
                    uninstallAppDialog.setIsAdminActive(true);
                }
                break;
            case 6:
                uninstallAppDialog.setIsUninstall(false);
                uninstallAppDialog.setTextCharSequence(res.getString(2131821752));
                break;
            case 7:
                if (mUninstallShortcutInfo != null) {
                    uninstallAppDialog.setTextCharSequence(res.getString(2131820894));
                    uninstallAppDialog.setIsUninstall(false);
                }
                break;
            case 10:
                uninstallAppDialog.setIsUninstall(false);
                uninstallAppDialog.setTextCharSequence(res.getString(2131821756));
                break;
            case 11:
                uninstallAppDialog.setIsUninstall(false);
                uninstallAppDialog.setTextCharSequence(res.getString(2131821433));
                break;
            case 12:
                uninstallAppDialog.setIsUninstall(false);
                uninstallAppDialog.setTextCharSequence(
                        EnterpriseManager.getIndustryEnterpriseTxt(getApplicationContext()));
                break;
            default:
                break;
        }

        return (AlertDialog) uninstallAppDialog.createDialog(
                this, mUninstallShortcutInfo, CloneAppManager.getInstance(), isInEditMode());
    }

    /**
     * Builds a copy of each kept app first, keeping DownloadCutInfo entries as their own type. The
     * originals are then reset to container -100 and screen -1 and added to the workspace. Finally
     * the non-delete list is replaced with the copies, which were built before the reset.
     */
    public final void addNonDeleteAppsOnWorkapce() {
        List<ShortcutInfo> noDeletedApps = new ArrayList<ShortcutInfo>();
        noDeletedApps.addAll(mAppsBatchUninstaller.getNonDeleteAppList());
        List<ShortcutInfo> manualAddToScreen = new ArrayList<ShortcutInfo>();
        for (int index = 0, length = noDeletedApps.size(); index < length; ++index) {
            Logger.info("Launcher batch-uninstall : add back to desktop info = " + noDeletedApps.get(index).toString());
            manualAddToScreen.add(noDeletedApps.get(index) instanceof DownloadCutInfo
                ? new DownloadCutInfo((DownloadCutInfo) noDeletedApps.get(index))
                : new ShortcutInfo(noDeletedApps.get(index)));
            noDeletedApps.get(index).setContainer(-100L);
            noDeletedApps.get(index).setScreenId(-1L);
        }

        mWorkspace.addedAppsShortcutInfoOnWorkSpace(noDeletedApps, false);
        mAppsBatchUninstaller.clearNonDeleteAppList();
        mAppsBatchUninstaller.getNonDeleteAppList().addAll(manualAddToScreen);
    }

    @Override
    public void addedAppsShortcutInfoOnWorkSpace(List<ShortcutInfo> appsToAdd) {
        if (appsToAdd == null) {
            return;
        }

        for (int index = 0, length = appsToAdd.size(); index < length; ++index) {
            Logger.info("Launcher add info = " + appsToAdd.get(index).toString());
            appsToAdd.get(index).setContainer(-100L);
            appsToAdd.get(index).setScreenId(-1L);
        }

        mWorkspace.addedAppsShortcutInfoOnWorkSpace(appsToAdd, false);
        mAppsBatchUninstaller.clearAllLists();
    }

    @Override
    public void enterMultiChoiceMode(ShortcutInfo si) {
        mIsMultiChoiceMode = true;
        setupHatViews(false);

        showCardHatTip();
        fullScreen(true);
        mWorkspace.updateMultiModeLabel(true, si);
        mWorkspace.updateOnClickListeners(true);
        mWorkspace.cancelLongPress();
        mWorkspace.resetTouchState();
    }

    @Override
    public void exitMultiChoiceMode() {
        mIsMultiChoiceMode = false;
        mWorkspace.updateMultiModeLabel(false, null);
        mWorkspace.updateOnClickListeners(false);
        if (!mAppsBatchUninstaller.isBatchUninstalling()) {
            getHatDropTargetBar().animateOutHatDropTarget();
            dismissCardHatTip(false);
            fullScreen(false);
        }
        mMutilSelectedIcons.resetStatus();
        mMutilSelectedIcons.setMutilSelectMode(false);
    }

    @Override
    public void fullScreen(boolean enable) {
        Logger.info("Launcher  fullScreen enable = " + enable);

        mHandler.removeMessages(1050);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enable) {
            mHideStatusBar = true;
            if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
                mHandler.sendEmptyMessage(1050);
            }

            if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                SysUI.get().hideStatusBar(getRootView());
            } else {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
            }
        } else {
            mHideStatusBar = false;
            if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
                mHandler.sendEmptyMessageDelayed(1050, 450); // 450ms
            }

            if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                SysUI.get().showStatusBar(getRootView());
            } else {
                lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 713:
            case 712: {
                // Swing gesture keys are consumed
                Logger.info("Launcher  swing gesture, return true");
                return true;
            }
            default:
                if (Settings.getLauncherType() == 5) {
                    return super.onKeyDown(keyCode, event);
                }
                HnRecentsView panel = (HnRecentsView) getRecentOverviewPanel();
                if (panel != null && panel.isShown()) {
                    if (keyCode == KeyEvent.KEYCODE_TAB && event.isAltPressed()) {
                        ProductivityReporter.reportMultiKeyboard(this);
                        panel.stopSpringAnimation();
                        panel.snapToPageCycle();
                        panel.setBackgroundForAltTab();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return panel.dispatchKeyEvent(event);
                    }
                }
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * refresh Quick Nav View.
     *
     * @param newScreenId int
     */
    public void refreshQuickNavView(int newScreenId) {
        // Does nothing when there is no quick navigation view.
        BaseQuickNavigationView quickNaviView = getQuickNaviView();
        if (quickNaviView != null) {
            quickNaviView.setCurrentScreen(newScreenId);
        }
    }

    /**
     * whether motion event in widget area.
     *
     * @return boolean
     */
    public boolean isMotionEventInWidgetArea() {
        return mIsMotionEventInWidgetArea;
    }

    public void setMotionEventInWidgetArea(boolean motionEventInWidgetArea) {
        mIsMotionEventInWidgetArea = motionEventInWidgetArea;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is cleared before super dispatches the event, so handlers of the final up or
        // cancel event already read false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsMotionEventInWidgetArea = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps the launch options of the view with an empty callback list.
     */
    @NonNull
    @Override
    public ActivityOptionsWrapper getActivityLaunchOptions(View v, @Nullable ItemInfo item) {
        // Wraps the plain options with an empty callback list; the item argument is not used.
        return new ActivityOptionsWrapper(getActivityLaunchOptions(v), new RunnableList());
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(View v) {
        return super.getActivityLaunchOptions(v);
    }

    @Override
    public void showForceLoadCotaDialog() {
        // When waitUntilResume returns true it keeps the runnable, which calls this method again,
        // and the current call ends. Otherwise the dialog is shown now. The two methods that
        // follow use the same pattern with their own ids.
        if (waitUntilResume(new RunnableWithId(900) {
            @Override
            public void run() {
                HnLauncher.this.showForceLoadCotaDialog();
            }
        })) {
            return;
        }
        CotaManager.getsIntance().showForceLoadCotaDialog(this);
    }

    @Override
    public void showCustomLayoutDialog() {
        if (waitUntilResume(new RunnableWithId(800) {
            @Override
            public void run() {
                HnLauncher.this.showCustomLayoutDialog();
            }
        })) {
            return;
        }
        MatchCardLayoutManager.getInstance().showCustomLayoutDialog(this);
    }

    @Override
    public void updateThemeConfiguration() {
        if (waitUntilResume(new RunnableWithId(1000) {
            @Override
            public void run() {
                HnLauncher.this.updateThemeConfiguration();
            }
        })) {
            return;
        }
        CotaManager.getsIntance().updateThemeConfiguration();
    }

    @Override
    public void closeLauncherView() {
        // Dismisses both dialogs this activity can show through those two managers.
        CotaManager.getsIntance().dismissCotaForceLoadDialog();
        MatchCardLayoutManager.getInstance().dismissCustomLayoutDialog(this);
    }

    /**
     * Does nothing without an application context or content resolver. Each observer is created
     * and registered only while its field is null.
     */
    public final void registerObserver() {
        if (getApplicationContext() != null
            && getApplicationContext().getContentResolver() != null) {
            if (mGestureNavObserver == null) {
                mGestureNavObserver =
                    new SystemGestureNavObserver(getApplicationContext().getContentResolver());
                mGestureNavObserver.register("secure_gesture_navigation");
            }
            if (mGestureIndicatorObserver == null) {
                mGestureIndicatorObserver =
                        new GestureIndicatorObserver(getApplicationContext().getContentResolver());
                mGestureIndicatorObserver.register("display_indicator");
            }
        }
    }

    public final void unRegisterObserver() {
        if (mGestureNavObserver != null) {
            mGestureNavObserver.unregister();
            mGestureNavObserver = null;
        }
        if (mGestureIndicatorObserver != null) {
            mGestureIndicatorObserver.unregister();
            mGestureIndicatorObserver = null;
        }
    }

    /**
     * Non-static because it uses the activity's mHandler and mWorkspace. Each change removes and
     * resends message 1042 with a 500 ms delay, so a burst of changes leaves one pending message.
     * Outside gesture navigation the indicator is switched off. Otherwise the new-task flag is
     * reset, the indicator follows the setting, and the workspace is told to relayout widgets.
     */
    public class SystemGestureNavObserver extends SettingsObserver.Secure {
        public ContentResolver mContentResolver;
        public SystemGestureNavObserver(ContentResolver contentResolver) {
            super(contentResolver);
            mContentResolver = contentResolver;
        }

        @Override
        public void onSettingChanged(boolean flag) {
            mHandler.removeMessages(1042);
            mHandler.sendEmptyMessageDelayed(1042, 500);
            if (!GestureUtil.isGestureNav()) {
                LauncherAnimUtils.setIsDisplayIndicator(false);
                return;
            }
            LauncherAnimUtils.setIsNewTaskChanging(false);
            LauncherAnimUtils.setIsDisplayIndicator(android.provider.Settings.Secure.getInt(mContentResolver, "display_indicator", 0) == 1);
            if (mWorkspace != null) {
                mWorkspace.setIsFirstRelayoutWidgets(true);
            }
        }
    }

    /**
     * The indicator is shown only when the display_indicator setting is 1 and gesture navigation
     * is active. For example, a setting of 1 with three-key navigation gives false, and a missing
     * setting counts as 0.
     */
    public static class GestureIndicatorObserver extends SettingsObserver.Secure {
        public ContentResolver mContentResolver;
        public GestureIndicatorObserver(ContentResolver contentResolver) {
            super(contentResolver);
            mContentResolver = contentResolver;
        }

        @Override
        public void onSettingChanged(boolean flag) {
            LauncherAnimUtils.setIsDisplayIndicator(android.provider.Settings.Secure
                .getInt(mContentResolver, "display_indicator", 0) == 1
                && GestureUtil.isGestureNav());
        }
    }

    /**
     * Empty here, so callers get no effect from this class.
     */
    public void workspaceStateChange(boolean isNormal) {}

    @Override
    public StateManager.AtomicAnimationFactory createAtomicAnimationFactory() {
        return new HnQuickstepAtomicAnimationFactory(this);
    }

    @Override
    public void onStateSetEnd(LauncherState state) {
        super.onStateSetEnd(state);
        Logger.info("Launcher ", "onStateSetEnd state=" + state);
        handlePendingActivityRequest();
        switch (state.ordinal) {
            case 2:
                RecentsView recentsView = (RecentsView) getRecentOverviewPanel();
                if (recentsView != null) {
                    AccessibilityManagerCompat.sendCustomAccessibilityEvent(
                            recentsView.getPageAt(recentsView.getCurrentPage()),
                            AccessibilityEvent.TYPE_VIEW_FOCUSED, null);
                } else {
                    Logger.err("Launcher  getRecentOverviewPanel is null.");
                }
                break;
            case 4:
                TaskView focusTask = ((RecentsView) getRecentOverviewPanel()).getTaskViewAt(0);
                if (focusTask == null) {
                    getStateManager().goToState(HnLauncherState.NORMAL);
                } else {
                    focusTask.launchTask((launched) -> {
                        if (!launched) {
                            // launch app failed, back to recent view...
                            getStateManager().goToState(HnLauncherState.OVERVIEW);
                        } else {
                            getStateManager().moveToRestState();
                        }
                    });
                }
                break;
            case 7:
                Workspace ws = getWorkspace();
                getStateManager().goToState(HnLauncherState.NORMAL);
                if (ws != null && ws.getNextPage() != ws.mDefaultScreenIndex) {
                    ws.post(() -> ws.moveToDefaultScreen(true));
                }
                break;
            case 9:
                getStateManager().goToState(HnLauncherState.OVERVIEW);
                getDragLayer().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                break;
            default:
                break;
        }
    }

    /**
     * A request code of -1 means nothing is pending. When a request is pending, the state is
     * NORMAL and activity flag bit 4 is set, the request is reported as cancelled and the proxy
     * launch intent is started.
     */
    public final void handlePendingActivityRequest() {
        if (mPendingActivityRequestCode != -1
                && isInState(HnLauncherState.NORMAL)
                && (getActivityFlags() & 4) != 0) {
            onActivityResult(mPendingActivityRequestCode, Activity.RESULT_CANCELED, null);
            startActivity(ProxyActivityStarter.getLaunchIntent(this, null));
        }
    }
}
