package com.hihonor.android.launcher;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import com.android.launcher3.LauncherState;
import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.FirstFrameAnimatorHelper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.model.ConfigChangeState;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popup.SetShortcutPopWindowHelper;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class Launcher extends
        StatefulActivity<LauncherState> implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {

    public Configuration mPreConfig;

    public boolean mStoped;

    /**
     * Starts true and is cleared in onStart.
     */
    public boolean mIsPaused = true;

    public boolean isFromSwitchLayout;

    public boolean mIsLandscapeReturnHome = false;

    public static volatile Launcher sLauncher;

    public TrustSpaceAppManager mTrustSpaceAppManager;

    public ConfigChangeState mConfigChangeState;

    public DepthController mDepthController;

    public boolean mIsClickClearBox;

    public int mWindowWidth;

    public int mWindowHeigth;

    public boolean mMinNavigationBar = false;

    public boolean mIsRotateChange = false;

    public int mLastOrientation;

    public Configuration mCurrentConfig;

    public QuickNavigationView mQuickNavigation;

    public Hotseat mHotseat;

    public RotationMode mRotationMode;

    public RotationHelper mRotationHelper;

    public PopupDataProvider mPopupDataProvider;

    public volatile DragLayer mDragLayer;

    public volatile Workspace mWorkspace;

    public LauncherWallpaperManager mLauncherWallpaperManager;

    public final BroadcastReceiver mReceiver;

    /**
     * While true, onStart skips attaching the notification listener.
     */
    public boolean mWorkspaceLoading = true;

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("Launcher ", "Launcher onStart.");
        DynamicIconManager.resumeUpdateSecondHand(this);
        setShouldCloseOverlay(true);
        if (mIsClickClearBox) {
            mIsClickClearBox = false;
            final String logInfo = "Launcher onStart exitOverView";
            Logger.info(logInfo);
            exitOverView();
        }
        FirstFrameAnimatorHelper.setIsVisible(true);
        mIsPaused = false;
        mStoped = false;
        selfUpdateConfigChanged();
        updateDynamics();
        IntelligentManager.onStart();
        PluginManager.getLifeCycles().ifPresent((List<Optional<IPlugin.ILifeCycle>> lifeCycles) -> {
            for (Optional<IPlugin.ILifeCycle> lifeCycle : lifeCycles) {
                // Empty plugin slots in the list are skipped.
                lifeCycle.ifPresent(iLifeCycle -> {
                    iLifeCycle.onStart();
                });
            }
        });
        FeatureManager.getInstance().getLifeCycleWrap().onStart();
        // The notification listener is attached only after the workspace has finished loading, and
        // the attach runs on the worker thread.
        if (!mWorkspaceLoading) {
            LauncherModel.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    NotificationListener.setNotificationsChangedListener(LauncherApplication.getActiveInstance(), mPopupDataProvider);
                }
            });
        }

        HiBoardClientManager.getInstance().processPiScreen(false, false);
        // A folder left open is closed in add mode each time the activity starts.
        if (getWorkspace() != null && getWorkspace().getOpenFolder() != null) {
            getWorkspace().getOpenFolder().closeFolderAdd();
        }
        mDepthController.setActivityStarted(true);
    }

    /**
     * Get last orientation of launcher
     *
     * @return last orientation
     */
    public int getLastOrientation() {
        return mLastOrientation;
    }

    public final void initDeviceProfile(InvariantDeviceProfile profile) {
        Logger.info("Launcher ", "initDeviceProfile updateData");
        // Foldables rebuild the grid first, because initRotationMode reads the device profile from
        // this profile.
        if (FoldDeviceManager.isFoldable()) {
            profile.initGrid(this, null);
        }
        initRotationMode(profile);
        mRotationHelper.updateRotationAnimation();
        // With a transposed rotation mode, mDeviceProfile is now the portrait profile set in
        // initRotationMode, so the cell counts use its layout info.
        if (mRotationMode.isTransposed) {
            CellNumCalculator.getInstance(this).updateData(this, mDeviceProfile.getLayoutInfo());
        } else {
            CellNumCalculator.getInstance(this).updateData(this);
        }
    }

    public void initRotationMode(InvariantDeviceProfile profile) {
        DeviceProfile deviceProfile = profile.getDeviceProfile(this);
        // The landscape path applies only to non-pad, non-full-screen devices in landscape. It
        // keeps the real landscape profile as the stable profile and lays out with the portrait
        // profile, so mDeviceProfile is never the landscape one here.
        if ((isSupportsFakeLandscapeUI() || !FeatureFlags.ENABLE_QUICKSTEP_LIVE_TILE.get())
                && !Utilities.isPadOrFullScreen()
                && deviceProfile != null
                && deviceProfile.isLandscape()) {
            deviceProfile.updateIsSeascape(getWindowManager());
            // When the idp information is loaded, the DeviceProfile needs to perform rotationMode setting operation and update the DeviceProfile
            mStableDeviceProfile = deviceProfile;
            mRotationMode = UiFactory.getRotationMode(deviceProfile);
            mDeviceProfile = profile.getPortraitProfile();
            processMarginForRotation(mRotationMode);
            if (mLauncherWallpaperManager != null) {
                mLauncherWallpaperManager.loadWallPaperForRotation();
            }
            if (mHotseat != null && mHotseat.getLayout() != null) {
                ExitAppAnimationMananger.getInstance().setDockLessCellGap(DataProcessUtil.getMaxValue(mHotseat.getLayout().getHeightGap(),
                        mHotseat.getLayout().getWidthGap()));
            }
            onDeviceProfileInitiated();
        } else {
            // Outside fake landscape there is no stable profile, and the rotation mode falls back
            // to NORMAL.
            mStableDeviceProfile = null;
            mDeviceProfile = profile.getDeviceProfile(this);
            mRotationMode = RotationMode.NORMAL;
            if (mDeviceProfile != null && !mDeviceProfile.isLandscape()) {
                final DeviceProfile deviceSupportProfile =
                        profile.getPortraitProfile();
                // -1 marks a side width that was never set; it is filled once from the layout
                // material.
                if (deviceSupportProfile.getDisplaySideWidth() == -1) {
                    int displaySideWidth = LayoutConfigFactory.getMaterial().getDisplaySideWidth();
                    deviceSupportProfile.setDisplaySideWidth(displaySideWidth);
                }
            }
            if (FoldDeviceManager.isMainDisplayMode() && mLauncherWallpaperManager != null) {
                mLauncherWallpaperManager.loadWallPaperForRotation();
            }
        }
    }

    public final void processMarginForRotation(RotationMode rotationMode) {
        int hotSeatMarginValue = calcMarginOfHotSeatForRotation();
        // Landscape puts the hotseat margin on the right and seascape puts it on the left. NORMAL
        // touches neither view.
        if (rotationMode == RotationMode.ROTATION_LANDSCAPE) {
            updateMarginLayoutParamsForView(mHotseat , new Rect(0, 0, hotSeatMarginValue, 0));
            Rect newWorkspaceRect = new Rect(0, -1, -1, -1);
            updateMarginLayoutParamsForView(mWorkspace, newWorkspaceRect);
        }
        if (rotationMode == RotationMode.ROTATION_SEASCAPE) {
            updateMarginLayoutParamsForView(mHotseat, new Rect(hotSeatMarginValue, 0, 0, 0));
            final int navigationLandscapeMarginValue = NaviBarCalculator.getWorkspaceMarginWhenLand(this);
            Rect changeWorkspaceRect = new Rect(navigationLandscapeMarginValue, -1, 0, -1);
            updateMarginLayoutParamsForView(mWorkspace, changeWorkspaceRect);
        }
    }

    public final int calcMarginOfHotSeatForRotation() {
        if (!NaviBarCalculator.isTranslucentNavigationbar()) {
            // A non-translucent navigation bar yields -1, and processMarginForRotation passes that
            // unchanged into the hotseat Rect.
            return -1;
        }
        // a minimized navigation bar leaves no margin for the hotseat
        int hotSeatMarginValue = 0;
        if (!mMinNavigationBar) {
            int bottomMarginOffset = 0;
            if (!getIsInMultiWindowMode()) {
                bottomMarginOffset = NaviBarCalculator.getHotseatBottomMarginOffset(this);
            }
            // For example, a 126 px bar with a 30 px bottom offset gives 96. In multi-window mode
            // the offset stays 0, so the full bar size is used.
            hotSeatMarginValue = sNavigationBarSize - bottomMarginOffset;
        }
        return hotSeatMarginValue;
    }

    public RotationMode getRotationMode() {
        return mRotationMode;
    }

    public void setRotationMode(RotationMode rotationMode) {
        mRotationMode = rotationMode;
    }

    public RotationHelper getRotationHelper() {
        return mRotationHelper;
    }

    public final void updateWindowSize() {
        Point size = getScreenSize(this);

        mWindowWidth = size.x;
        mWindowHeigth = size.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TraceController.traceBegin("Launcher.onConfigurationChanged");
        configurationChanged(newConfig, false);
        TraceController.traceEnd();
    }

    public void configurationChanged(Configuration newConfig, boolean selfUpdateConfig) {
        Logger.info("Launcher onConfigurationChanged. OldConfig:" + mCurrentConfig
                + " NewConfig:" + newConfig + " isSelfChange:" + selfUpdateConfig
                + " isLandscape: " + ResourceUtil.isLandscape(this));
        TraceController.traceBegin("preInterceptForLoading");
        // This records that the configuration arrived while one of these animations was running,
        // before any early return below.
        if (LauncherAnimUtils.isRecentAnimationDoing() || LauncherAnimUtils.getBackHomeAnimatioStatus()
                || LauncherAnimUtils.isLauncherSlidePage() || LauncherAnimUtils.getAppLaunchAnimStatus() || LauncherAnimUtils.isUnlockAnimationRunning()) {
            LauncherAnimUtils.setIsConfigChangeInAnimationDoing(true);
        }
        // When loading intercepts the change, only the framework super call runs. Android requires
        // super.onConfigurationChanged on every path, and the open trace section is closed before
        // returning so begin/end stay paired.
        if (preInterceptForLoading(newConfig)) {
            super.onConfigurationChanged(newConfig);
            TraceController.traceEnd();
            return;
        }
        TraceController.traceEnd();

        boolean isRestoreLandscapeToPortrait = false;
        // The return-home flag is consumed once. It is cleared here so only the first portrait
        // configuration after it is treated as a restore.
        if (mIsLandscapeReturnHome && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscapeReturnHome = false;
            isRestoreLandscapeToPortrait = true;
        }
        boolean isOnlyNavigationBarChange = NaviBarCalculator.isOnlyNavigationBarChange(this, mCurrentConfig, newConfig);
        LauncherState preState = getStateManager().getState();
        // The diff is taken against mCurrentConfig before it is overwritten below, so every change
        // flag in this method describes old-to-new, not new-to-new.
        int diff = mCurrentConfig.diff(newConfig);
        TraceController.traceBegin("updateIndependentConfig");
        boolean isOrientationChanged = (diff & ActivityInfo.CONFIG_ORIENTATION) != 0;
        updateIndependentConfig(isOrientationChanged, newConfig);
        // A change that preInterceptConfigChange absorbs still goes through in full while a layout
        // switch is in progress. Otherwise only super and an optional navigation bar refresh run,
        // and the trace section opened above is ended before returning.
        if (preInterceptConfigChange(newConfig, diff, isOnlyNavigationBarChange)
                && !isFromSwitchLayout()) {
            super.onConfigurationChanged(newConfig);
            if (isNeedRefreshNavigationBar(newConfig)) {
                refreshNavigationBar(true);
            }
            TraceController.traceEnd();
            return;
        }
        TraceController.traceEnd();
        TraceController.traceBegin("beforeUiModeChanged");
        final boolean isUiModeChanged = (diff & ActivityInfo.CONFIG_UI_MODE) != 0;
        final boolean isDoubleModeChanged = FoldDeviceManager.isDoubleScreenModeChanged();
        final boolean isDisplayChanged = (diff
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
        final boolean isScreenSizeChanged = (diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        final boolean isRotateChange = isOrientationChanged;
        final boolean isScreenWidthNotMatched = !isCachedScreenWidthMatchConfig(newConfig);
        // Any one of these forces the full refresh. For example, a screen width that no longer
        // matches the cached value counts even when diff reports no size or orientation bit.
        final boolean isConfigIndeedChanged = isRestoreLandscapeToPortrait || isDisplayChanged
                || isDoubleModeChanged || selfUpdateConfig || isUiModeChanged || isScreenWidthNotMatched;
        Logger.info("Launcher ", String.format(Locale.ROOT, "configurationChanged isConfigIndeedChanged=%s,"
                        + "isUiModeChanged=%s,isDoubleModeChanged=%s,isDisplayChanged=%s,isRotateChange=%s,"
                        + "isOnlyNaviBarChanged=%s,isScreenWidthNotMatched=%s",
                isConfigIndeedChanged, isUiModeChanged, isDoubleModeChanged, isDisplayChanged,
                isRotateChange, isOnlyNavigationBarChange, isScreenWidthNotMatched));
        mIsRotateChange = isRotateChange;
        // This is flagged only while the activity has not been resumed. A display or rotation
        // change that arrives while resumed leaves it false.
        ExitAppAnimationMananger.getInstance().setDisplayOrRotateChanged(
                ((!hasBeenResumed()) && (isDisplayChanged || isRotateChange)));
        if (Logger.isHwInfoEnable()) {
            Logger.info("Launcher ", String.format(Locale.ROOT,
                    "UiMode:%b, DoubleMode:%b, IndeedChanged:%b", isUiModeChanged, isDoubleModeChanged,
                    isConfigIndeedChanged));
        }

        if (isConfigIndeedChanged) {
            // mPreConfig must be copied before mCurrentConfig is replaced. reapplyUi compares
            // their orientations to decide whether plugins hear about a rotation.
            mPreConfig.setTo(mCurrentConfig);
            mCurrentConfig.setTo(newConfig);
            // A fresh state object exists only while this change is processed. Both exits below
            // that call super reset it to null, so it is non-null only when the change was judged
            // real.
            mConfigChangeState = new ConfigChangeState();
            mConfigChangeState.setUiModeChanged(isUiModeChanged);
            mConfigChangeState.setDoubleModeChanged(isDoubleModeChanged);
            if (isLocatingView()) {
                LocationViewManager.getInstance(getLauncher()).endLocationView();
            }
        }
        if (isRestoreLandscapeToPortrait) {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD,
                    false);
            if (mWorkspace != null) {
                mWorkspace.setPageMovingState(false);
            }
        } else {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.ALL, false);
        }
        CardstyleHolders.getLifecycleObserver()
                .setScreenSizeChange(isDisplayChanged && !isRotateChange && !isUiModeChanged && !isDoubleModeChanged);
        TraceController.traceEnd();
        if (isUiModeChanged) {
            uiModeChanged();
        }

        // When doConfigChange handles the change, state restoration and afterConfigurationChange
        // are skipped. The beforeUiModeChanged trace section was already ended, so no end is
        // needed here.
        if (doConfigChange(preState, newConfig, isConfigIndeedChanged)) {
            super.onConfigurationChanged(newConfig);
            mConfigChangeState = null;
            return;
        }
        TraceController.traceBegin("goToStateWhenConfigChange");
        goToStateWhenConfigChange(preState);
        TraceController.traceEnd();
        super.onConfigurationChanged(newConfig);
        mConfigChangeState = null;
        TraceController.traceBegin("afterConfigurationChange");
        afterConfigurationChange(preState, isDisplayChanged);
        OutsideLauncherManager.getInstance().onConfigurationChanged(isScreenSizeChanged, newConfig.uiMode);
        TraceController.traceEnd();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Pads, portrait and overview drop any pending transition request. Only a phone home
        // screen in landscape forces the orientation to flush.
        if (Utilities.isPadOrFullScreen() || !DisplayRotationListener.isLandscape() || RecentsAnimUtils.isOverviewState()) {
            mRotationHelper.setCurrentTransitionRequest(0);
        } else {
            mRotationHelper.forceFlushOrientation();
        }
    }

    @Override
    public void onIdpChanged(int modelPropertiesChanged, InvariantDeviceProfile profile) {
        onIdpChanged(profile);
    }

    public final void onIdpChanged(InvariantDeviceProfile profile) {
        TraceController.traceBegin("initDeviceProfile");
        // The profile must be rebuilt before listeners are told and the UI is reapplied. The
        // navigation size is saved after reapplyUi so it uses the reapplied profile.
        initDeviceProfile(profile);
        TraceController.traceEnd();
        dispatchDeviceProfileChanged();
        reapplyUi();
        mDragLayer.recreateControllers();
        saveNavigationSize();
        updateMarginForConfig();
        adjustViewsTranslation();
    }

    public final void adjustViewsTranslation() {
        // Nothing is adjusted on non-foldable devices.
        if (!FoldDeviceManager.isFoldable()) {
            Logger.info("Launcher ", "not tah device");
            return;
        }
        // Views are shifted only for full-screen card mode in portrait. In every other case
        // translationX is reset to 0, including the all-apps text for drawer launchers.
        final boolean isViewMoved = CardUtils.isFullScreenMode()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isViewMoved) {
            Logger.info("Launcher ", "views in DragLayer would horizontally move. reason: idp changed");
            moveViewsInDragLayer(false);
        } else {
            Logger.info("Launcher ", "views translationX in DragLayer would be reset. reason: idp changed");
            setViewsTranslationXInDragLayer(0.0f);
            if (sLauncher instanceof DrawerLauncher) {
                setTextViewTranslationXInAllAppsRecyclerView(0.0f);
            }
        }
    }

    public final void updateMarginForConfig() {
        // Margins are updated only when the indicator is shown and the fold display mode has
        // changed.
        if (!LauncherAnimUtils.isDisplayIndicator()) {
            return;
        }
        if (FoldDeviceManager.isDisPlayModeChanged()) {
            updateMarginsForViews();
        }
    }

    public final void saveNavigationSize() {
        if (mQuickNavigation != null && !mDeviceProfile.isLandscape()) {
            // A zero measured width means the view has not been measured yet, so the full profile
            // width is stored instead. Nothing is saved in landscape.
            if (mQuickNavigation.getMeasuredWidth() == 0) {
                mDeviceProfile.setNavigationWidth(mDeviceProfile.getWidthPx());
            } else {
                mDeviceProfile.setNavigationWidth(mQuickNavigation.getMeasuredWidth());
            }
            mDeviceProfile.setNavigationHeight(mQuickNavigation.getMeasuredHeight());
        }
    }

    public Configuration getCurrentConfig() {
        return mCurrentConfig;
    }

    @Override
    public void reapplyUi() {
        TraceController.traceBegin("fakeLandscapeUI");
        if (RoPropConstant.IS_TABLET) {
            ProductivityDockData.reapplyDockParam(this);
        }
        if (isSupportsFakeLandscapeUI()) {
            RotationMode rotationMode = RotationMode.NORMAL;
            DeviceProfile devpro = mStableDeviceProfile;
            if (devpro != null) {
                devpro.updateIsSeascape(getWindowManager());
                rotationMode = UiFactory.getRotationMode(mStableDeviceProfile);
            }

            // Only a switch into a different transposed mode is applied here. A computed NORMAL
            // never resets mRotationMode.
            if (rotationMode.isTransposed && mRotationMode != rotationMode) {
                mRotationMode = rotationMode;
                processMarginForRotation(rotationMode);
            }
        }
        TraceController.traceEnd();
        Logger.info("Launcher ", "reapplyUi, rotationMode = " + mRotationMode);
        CardBlurBackgroundUpdateHelper.instance().resetBlurBitmap();
        TraceController.traceBegin("dispatchInsets");
        getRootView().dispatchInsets();
        TraceController.traceEnd();
        getStateManager().reapplyState();
        boolean isCardStyleUiModeChanged = isUiModeChanged();
        TraceController.traceBegin("CardstyleHolders.reapplyUi");
        CardstyleHolders.getLifecycleObserver().reapplyUi(isCardStyleUiModeChanged);
        TraceController.traceEnd();
        // 处理方向改变时的逻辑
        if (mPreConfig.orientation != mCurrentConfig.orientation) {
            // The plugin callback runs on the offload executor and reads
            // mCurrentConfig.orientation when it runs, not when it was posted.
            Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                        @Override
                        public void accept(IPlugin.IAction action) {
                            action.onOrientationChanged(mCurrentConfig.orientation);
                        }
                    });
                }
            });
        }

        TraceController.traceBegin("YOYOCard.release");
        YOYOCardPopWindowHelper.getInstance().release();
        SetShortcutPopWindowHelper.getInstance().release();
        TraceController.traceEnd();
        //将所有的card manager刷新一遍

        TraceController.traceBegin("CardManager.resetAllCard");
        FeatureManager.getInstance().getLauncherCallbackWrap().reapplyUi();
        TraceController.traceEnd();

        TraceController.traceBegin("WisdomCard.resetAllCard");
        WisdomCardSetManager.instance().resetAllCardStackOnSizeChanged();
        TraceController.traceEnd();

        ManualStackManager.getInstance().reapplyUi(isCardStyleUiModeChanged);
    }

    public final void registerUserPresentBroadCastReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        // These are system broadcasts, so the receiver is registered as exported.
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public final void registerTrustSpaceReceiver() {
        // The manager gets the launcher before the receiver is registered.
        mTrustSpaceAppManager.setLauncher(this);
        final IntentFilter filter = new IntentFilter(
                "com.android.launcher.action.ADD_REMOVE_TRUSTSPACE");
        // Only senders holding this permission can deliver the trust space broadcast.
        registerReceiver(mTrustSpaceReceiver, filter,
                "com.hihonor.launcher.permission.SEND_BROADCAST_TO_LAUNCHER", null, Context.RECEIVER_EXPORTED);
        Logger.info("Launcher Launcher Register Trustspace Receiver.");
    }

    public final BroadcastReceiver mTrustSpaceReceiver;

}
