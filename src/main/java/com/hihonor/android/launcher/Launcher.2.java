package com.hihonor.android.launcher;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.unlock.NormalUnlockAnimationManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.RunnableWithId;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View,
        HatPanelAbility {
    public DesktopVisibilityController mDesktopVisibilityController;
    public boolean mUserPresent = true;
    public boolean mUnlockFlag = true;
    public boolean mIsPaused = true;
    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;
    public final String mIconTypeName = "type2";
    /**
     * Volatile because these views are read from threads other than the one that assigns them.
     */
    public volatile DragLayer mDragLayer;
    public volatile Workspace mWorkspace;
    public Hotseat mHotseat;
    public HnStateManager mStateManager;
    public Set<String> mPackageNames;

    public PreStartAnimController mPreStartAnimController;

    public LauncherModel mModel;

    /**
     * Runs on the UI thread via postBuildLayer. While the UI is busy it reposts itself and
     * returns, so layers are built only once the thread is idle.
     */
    public Runnable mBuildLayersRunnable = new Runnable() {
        @Override
        public void run() {
            if (LauncherAnimUtils.isUiThreadBusy()) {
                Logger.verbose("Launcher ", "launcherBuildLayers. UI busy. Delay buildLayer.");
                postBuildLayer();
                return;
            }
            Utilities.startEAS(4096);
            TraceController.traceBegin("launcherBuildLayers");
            if (!getModel().isFirstBootComplete()) {
                if (mWorkspace != null && !mIsPaused) {
                    Logger.info("Launcher ", "launcherBuildLayers. Do buildLayer." + mIsOriChanged4BuildLayer);
                    // An orientation change on a fake-landscape UI uses up exactly one build: the
                    // flag is cleared and the workspace build is skipped for this run.
                    if (mIsOriChanged4BuildLayer && isSupportsFakeLandscapeUI()) {
                        mIsOriChanged4BuildLayer = false;
                    } else {
                        mWorkspace.buildPageHardwareLayers();
                    }
                }
            } else {
                Logger.info("Launcher ", "launcherBuildLayers. First boot. Do NOT buildLayer.");
            }
            getModel().setIsFirstBootComplete(false);
            // The hotseat layer needs an attached window, so it is built only when a window token
            // exists.
            if (mHotseat != null && mHotseat.getWindowToken() != null) {
                mHotseat.buildLayer();
            }
            // The drag layer is invalidated even when the workspace build was skipped.
            mDragLayer.invalidate();
            TraceController.traceEnd();
        }
    };

    public boolean mNeedCloseFolderOnSaveState = true;
    public boolean mNeedCloseFolderWhenGoingLazyMode = true;
    public boolean mHasFocus = false;
    /**
     * Shared singleton instance, not owned by this activity.
     */
    public TrustSpaceAppManager mTrustSpaceAppManager = TrustSpaceAppManager.getInstance();
    public final BroadcastReceiver mTrustSpaceReceiver = new TrustSpaceReceiver();
    public boolean mIsClickClearBox = false;
    public boolean mIsEnterSearchAnimatorDoing = false;
    public boolean isShowSwipCardMenu = false;
    public boolean isSearchIconEnterSearch = false;
    public boolean mIsTurnscreen = false;
    public int mPendingActivityRequestCode = -1;
    public RotationMode mRotationMode = RotationMode.NORMAL;
    public boolean mIsOriChanged4BuildLayer = false;
    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback = null;
    public int mRefreshNavigationBarOrientation = -1;
    public volatile int mLastActivityInfoOrientation = -1;
    public boolean isWorkProfileAdded = false;
    public boolean isFromGuideActivity = false;
    public boolean isFromPreviewIconSizeActivity = false;
    public boolean isFromSwitchLayout = false;
    public boolean mManagedProfileAddedFlag = false;
    public boolean mIsNeedRefreshConfigChanged = false;
    public View mIcon = null;
    public Drawable mDrawable = null;
    public boolean mIsManualStackGroupDispatchActionDown = true;
    public boolean mIsRestoringInstanceState = false;

    /**
     * The clear-box click flag is reset only after the recents view has been refreshed for the new
     * orientation.
     */
    public Runnable mOrientationChangedRunnable = () -> {
        refreshRecentsViewForOrientationChanged();
        mIsClickClearBox = false;
    };

    // Fields are set up by their initializers.
    public Launcher() {
    }

    public PreStartAnimController getPreStartAnimController() {
        return mPreStartAnimController;
    }

    public boolean ismHasFocus() {
        return mHasFocus;
    }

    /**
     * Atomic so that a value written on one thread is seen by readers on others.
     */
    public AtomicBoolean mIsNeedHideBackButtonForReturnHome = new AtomicBoolean(false);

    public boolean getIsNeedHideBackButtonForReturnHome() {
        return mIsNeedHideBackButtonForReturnHome.get();
    }

    public void setIsNeedHideBackButtonForReturnHome(
            boolean mIsNeedHideBackButtonForReturnHome) {
        this.mIsNeedHideBackButtonForReturnHome.set(mIsNeedHideBackButtonForReturnHome);
    }

    public boolean getManagedProfileAddedFlag() {
        return mManagedProfileAddedFlag;
    }

    public void resetManagedProfileAddedFlag() {
        mManagedProfileAddedFlag = false;
    }

    public DesktopVisibilityController getDesktopVisibilityController() {
        return mDesktopVisibilityController;
    }

    public void setAnimIcon(View mIcon, Drawable mDrawable) {
        this.mIcon = mIcon;
        this.mDrawable = mDrawable;
    }

    public final void setBadgeIconState() {
        Settings.setBadgeStateFlag(Settings.getBadgeState(LauncherApplication.getActiveInstance()));
    }

    /**
     * Invalidates the workspace icon views whose badge may have changed.
     * @param checkBadgeTypeOnly Only need check badge type
     */
    public final void invalidateChildView(boolean checkBadgeTypeOnly) {
        // Does nothing until the workspace and its containers exist.
        if (null == mWorkspace || null == mWorkspace.getAllShortcutAndWidgetContainers()) {
            Logger.warn("Launcher ", "invalidateChildView: mWorkspace or AllShortcutAndWidgetContainers is null");
            return;
        }

        // A package-based refresh needs at least one package in mPackageNames.
        // mSharedPreferenceListener fills it from per-app badge keys.
        if (!checkBadgeTypeOnly) {
            if (null == mPackageNames || mPackageNames.isEmpty()) {
                Logger.warn("Launcher ", "invalidateChildView: app icon view invalidate param is error");
                return;
            }
        }

        for (ShortcutAndWidgetContainer cellLayout : mWorkspace.getAllShortcutAndWidgetContainers()) {
            for (int i = 0; i < cellLayout.getChildCount(); i++) {
                View itemOrFolderIcon = cellLayout.getChildAt(i);
                BubbleTextView bubbleTextView = null;
                if (itemOrFolderIcon instanceof BubbleTextView) {
                    bubbleTextView = (BubbleTextView) itemOrFolderIcon;
                } else if (itemOrFolderIcon instanceof FolderIcon) {
                    // For a folder, its name label is the view whose badge state is checked.
                    bubbleTextView = ((FolderIcon) itemOrFolderIcon).mFolderName;
                } else {
                    Logger.dbg("Launcher ", "this type does not need to handle");
                }
                if (bubbleTextView == null) {
                    continue;
                }
                invalidateChildView(checkBadgeTypeOnly, itemOrFolderIcon, bubbleTextView);
            }
        }
        // Plugins are told of the badge change even when no view was invalidated.
        PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
            @Override
            public void accept(IPlugin.IAction action) {
                action.onBadgeChanged();
            }
        });
    }

    /**
     * With checkBadgeTypeOnly, only icons currently showing a badge are redrawn. Otherwise only
     * shortcuts whose package is in mPackageNames are redrawn, so mPackageNames must be non-null
     * on that path.
     */
    public final void invalidateChildView(boolean checkBadgeTypeOnly, View itemOrFolderIcon, BubbleTextView tv) {
        if (checkBadgeTypeOnly) {
            // Only need check badge type
            if (!tv.isBadgeNeedHide() && tv.getBadgeHelper() != null && tv.getBadgeHelper().doesIconHasBadge()) {
                itemOrFolderIcon.invalidate();
            }
        } else {
            // Check all conditions
            Object appOrFolder = tv.getTag();
            if (appOrFolder != null && appOrFolder instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) appOrFolder;
                ComponentName cmp = info.getComponent();
                if (cmp != null && mPackageNames.contains(cmp.getPackageName())) {
                    itemOrFolderIcon.invalidate();
                }

            }
        }
    }

    /**
     * Callbacks are appended in order. The list does not drop duplicates, so adding the same
     * callback twice registers it twice.
     */
    public List<OnResumeCallback> mResumeCallbackLists = new ArrayList<OnResumeCallback>(8);

    @Override
    public void addOnResumeCallback(OnResumeCallback callback) {
        mResumeCallbackLists.add(callback);
    }

    public final List<Runnable> mWorkspaceLoadingFinishCallBacks = new ArrayList<>();

    public void setOnRefreshDockRecentCallback(ProductivityDockUtilities.OnRefreshDockRecentCallback callback) {
        mOnRefreshCallback = callback;
    }

    @SuppressLint({"PreferForInList", "PreferForInLists"})
    public Runnable mUpdateRestrictedAppRunnable = () -> {
        RestrictedAppUtilities.queryStudentModeState();
        List<String> restrictedAppList = RestrictedAppUtilities.getNewRestrictedAppList();
        if (restrictedAppList.size() < 1) {
            Logger.info("Launcher ", "mUpdateRestrictedAppRunnable set OldRestrictedAppList is null");
        }
        RestrictedAppUtilities.setOldRestrictedAppList(restrictedAppList);
        List<ShortcutInfo> workspaceInfoList = new ArrayList<ShortcutInfo>(8);
        for (String packageName : restrictedAppList) {
            if (packageName == null) {
                continue;
            }
            List<ShortcutInfo> searchResultList =
                    RestrictedAppUtilities.findApplicationInfoWithPackageName(packageName, true);
            for (ShortcutInfo info : searchResultList) {
                info.isRetrictedApp = 1;
                workspaceInfoList.add(info);
            }
        }
        // Message 1033 is shared with mStudentModeCallback and mRestrictAppCallback. Each of them
        // removes the pending one first, so only the last payload within 200 ms reaches the
        // handler.
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = workspaceInfoList;
        mHandler.sendMessageDelayed(msg, 200);
    };

    /**
     * With a null handler, onChange may arrive on any thread. The work is pushed to mHandler and
     * debounced to one message 1034 per 500 ms.
     */
    public ContentObserver mNavBarHideObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(1034);
            mHandler.sendEmptyMessageDelayed(1034, 500L);
        }
    };


    public ContentObserver mServiceAgreementStateObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Logger.info("Launcher ", "mServiceAgreementStateObserver" + "  ==onChange==");
            RecommendCardManager.servicePrivacyAgreeChange();
        }
    };

    public StudentModeCallback mStudentModeCallback = restrictedAppList -> {
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = restrictedAppList;
        mHandler.sendMessageDelayed(msg, 200);
    };

    public RestrictAppCallback mRestrictAppCallback = value -> {
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = value;
        mHandler.sendMessageDelayed(msg, 200);
    };

    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener = (sharedPreferences, key) -> {
        // SharedPreferences.clear() can report a null key.
        if (key == null) {
            Logger.err("Launcher ", "onSharedPreferenceChanged: key is null");
            return;
        }
        // The global switch key also ends in "_badge_key", so it has to be tested before the
        // per-app branch. It refreshes the badge flag and redraws only badged icons.
        if (TextUtils.equals(key, "badge_switch_state_badge_key")) {
            Logger.ii("Launcher ", "badge switch state has changed");
            setBadgeIconState();
            invalidateChildView(true);
        } else if (key.contains("_badge_key")) {
            Logger.ii("Launcher ", "app badge switch state has changed");
            // Per-app keys are split on '|', and only keys with exactly four fields are recorded.
            // For example, "pkg|a|b|c_badge_key" adds "pkg". Nothing is redrawn here; the set is
            // used by a later invalidateChildView(false).
            String[] data = key.split("\\|");
            if (data.length == 4) {
                if (null == mPackageNames) {
                    mPackageNames = new HashSet<>();
                }
                mPackageNames.add(data[0]);
            }
        }
    };

    public Runnable mRemoveNotificationsRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationListener.removeNotificationsChangedListener();
        }
    };

    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // onReceive runs on the main thread, so each branch does only light work or posts it.
            if (intent == null) {
                Logger.warn("Launcher mReceiver The onReceive intent is null");
                return;
            }

            String action = intent.getAction();
            Logger.info("Launcher ", "onReceive() action = " + action);

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // A screen-off during an app launch animation is recorded so that the animation
                // can react to it.
                if (LauncherAnimUtils.getAppLaunchAnimStatus()) {
                    LauncherAnimUtils.setScreenOffAnimState(true);
                }
                if (isStoped()) {
                    setCouldToDoHoverAnim(false);
                }
                // Overview is left without animation, since the screen is already off.
                if (isInState(HnLauncherState.OVERVIEW)) {
                    getStateManager().goToState(HnLauncherState.NORMAL, false);
                    Logger.info("Launcher screen off broadcast OVERVIEW->NORNAL");
                }
                exitEditModeOnReceiver();
                LauncherAnimUtils.cleanAllWindowSnapshot();
                LevelAnimationMgr.instance().resetState();
                ExitAppAnimationMananger.getInstance().setIsDoAniAfterUnlock(false);
                // Any pending 1212 is removed before sending, so at most one is queued.
                mHandler.removeMessages(1212);
                boolean flag = mHandler.sendEmptyMessage(1212);
                Logger.info("Launcher receiver screen off broadcast sendmessage " + flag);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                setCouldToDoHoverAnim(true);
                // If the launcher has neither focus nor has ever been resumed, the back-button
                // animation is disabled. Otherwise the state manager is told focus was lost.
                if (!mHasFocus && !hasBeenResumed()) {
                    UiFactory.setIsNeedBackButtonAnim(false);
                } else {
                    mStateManager.onWindowFocusChanged(false);
                }
                // Message 1045 is sent only when NormalUnlockAnimationManager does not handle
                // unlock itself.
                if (!NormalUnlockAnimationManager.isSupport()) {
                    mHandler.removeMessages(1045);
                    mHandler.sendEmptyMessage(1045);
                }
                mUserPresent = true;
                mUnlockFlag = true;
                ExitAppAnimationMananger.getInstance().setIsDoAniAfterUnlock(false);
                sendTransluentFlagMessage(5000L);
                updateRunning();
            } else if (Intent.ACTION_MANAGED_PROFILE_ADDED.equals(action)
                    || Intent.ACTION_MANAGED_PROFILE_REMOVED.equals(action)) {
                if (Intent.ACTION_MANAGED_PROFILE_ADDED.equals(action)) {
                    mManagedProfileAddedFlag = true;
                    UserHandle user = (UserHandle) IntentDataUtils.getIntentParcelableExtra(intent,
                            Intent.EXTRA_USER, "android.os.UserHandle");
                    // Disabling components for the new profile runs on the thread pool, off the
                    // main thread.
                    ThreadPoolManager.getInstance().executeRunnable(() -> {
                        WorkUtilities.disableAfwBannedComponent(context, user);
                    });
                }
                if (Intent.ACTION_MANAGED_PROFILE_REMOVED.equals(action)) {
                    WorkFolderManager.handleManagedProfileRemoved(getLauncher());
                }
                // The user cache is reset before forceReload, so the reload sees the current set
                // of profiles.
                UserInfoCache.getInstance().enableAndResetCache(mModel.getUserManager());
                getModel().forceReload();
                initWorkProfile();
                Logger.info("Launcher  "
                        + "forceReload workspace action " + action);
            }
        }
    };

    public Runnable mUpdateCloneAppRunnable = new Runnable() {
        @Override
        public void run() {
            // OTA handling of desktop clone icons runs only when no old clone list exists.
            if (CloneAppManager.getInstance().isOldCloneAppListEmpty()) {
                CloneAppManager.getInstance().handleOtaForDesktopIcon(null);
            }
        }
    };

    public Runnable mUpdateMissInfoSignRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until the mark updater has been created.
            if (null == mRightTopMarkUpdaterManager) {
                return;
            }
            if (Settings.isChangeBadgeEnable()) {
                RightTopMarkUpdaterManager.registerBadgeObserversByQuery(Launcher.this);
            } else {
                ModelWriter.deleteAllBadgeItemFromDb(Launcher.this);
            }
            // if model thread is running, RightTopMarkUpdaterManager can't update ItemInfos.
            if (!mModel.isLoaderTaskRunning()) {
                mRightTopMarkUpdaterManager.updateIconsAfterLoadFinished();
            }
        }
    };

    public Runnable mUpdateAppLockedListRunnable = new Runnable() {
        @Override
        public void run() {
            AppLockedManager.updateAppLockedList(getApplicationContext());
        }
    };

    public Runnable mBindPackagesUpdatedRunnable = new RunnableWithId(1) {
        @Override
        public void run() {
            bindPackagesUpdated();
        }
    };
}
