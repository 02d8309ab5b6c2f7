package com.hihonor.android.launcher;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cloneapp.CloneAppObserver;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.exitapp.AppSwitchUtil;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ConfigChangeState;
import com.hihonor.android.launcher.model.ShortcutsChangedTask;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.quickstep.doublerecentsview.DoubleRecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import java.util.List;

/**
 * Launcher activity that handles configuration changes (rotation, fold display mode, UI mode,
 * density) across workspace, recents and card features.
 */
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View,
        HatPanelAbility {
    public int previousNightMode;
    public volatile DragLayer mDragLayer;
    public volatile Workspace mWorkspace;
    public DragController mDragController;
    public LauncherModel mModel;
    public boolean mIsConfigChangeDeferred = false;
    public Configuration mPendingConfig;
    public ConfigChangeState mConfigChangeState;
    public LauncherStateInfo mLauncherStateInfo = null;
    public PopupDataProvider mPopupDataProvider;
    public boolean mIsConfigChanging = false;
    public boolean mIsLoadAppInMultiWindow = false;
    public View mRecentOverviewPanel;
    public RelativeLayout mRecentClear;
    public boolean mNeedKeepData = false;
    public Configuration mCurrentConfig;
    public Configuration mPreConfig;
    public int mLastOrientation;
    public boolean mIsRotateChange = false;
    public boolean mIsTurnscreen;
    public CloneAppObserver mCloneAppObserver;
    public RotationMode mRotationMode;
    public QuickNavigationView mQuickNavigation;
    public boolean mIsOriChanged4BuildLayer;
    public boolean mIsNeedCheckWorkSpace;
    public boolean isFromSwitchLayout;

    /**
     * Two-column state is refreshed before the null check, so it stays current even when there is
     * no workspace yet.
     */
    public final void doTwoColumnWork() {
        LayoutUtil.updateTwoColumnState();
        if (mWorkspace == null) {
            Logger.err("Launcher ", "configurationChanged doTwoColumnWork mWorkspace is null.");
            return;
        }
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Display mode 1 with a two-column layout adds the fill column on the last screen; mode 2
        // removes it again.
        if (displayMode == 1 && LayoutUtil.isTwoColumnLayout()) {
            mWorkspace.setNeedUpdateBackground(false);
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
        if (displayMode == 2) {
            mWorkspace.removeLastScreenFillColumn(true);
            LayoutUtil.setCurrentPageType(mWorkspace.getCurrentPage());
        }
        // A page change is reverted to the previous page only if the workspace has not moved;
        // either way the change flag is consumed here so it applies once.
        if (mWorkspace.getCurrentPageHasChanged()) {
            if (!mWorkspace.isWorkspaceHasMoved()) {
                int pre = mWorkspace.getPreCurrentPage();
                mWorkspace.setCurrentPage(pre);
            }
            mWorkspace.setWorkspaceHasMovedWhenConfigChanged();
            mWorkspace.setHasChangeCurrentPage(false);
        }
    }

    /**
     * Ends a change pass: mIsConfigChanging is set back to false here after postHandleConfigChange
     * set it to true.
     */
    public final void afterConfigurationChange(LauncherState targetState, final boolean isIndeedChanged) {
        if (RecentsLayoutManager.isSupportDouble() && FoldDeviceManager.isFoldable() && isIndeedChanged) {
            if (mRecentOverviewPanel instanceof RecentsView && targetState == HnLauncherState.OVERVIEW) {
                RecentsViewUtil.changeRecentsSingleOrMulti((HnRecentsView) mRecentOverviewPanel);
                if (RecentsLayoutManager.needChangeToDouble()) {
                    DoubleRecentsViewAnimationUtil.doFoldDoubleAnim((HnRecentsView) mRecentOverviewPanel);
                }
                setRequestedOrientationForce(DisplayRotationListener.getCurrentActivityInfoOrientation());
                LauncherAnimUtils.hideStatusBarIfNeeded();
            }
        }
        // On a foldable that is not a tablet, grid progress is forced to 0 so recents uses the
        // carousel layout.
        if (FoldDeviceManager.isFoldable() && !getDeviceProfile().isTablet
                && mRecentOverviewPanel instanceof RecentsView) {
            Logger.info("Launcher  Set the folding screen's exterior multitasking card to a "
                    + "carousel layout");
            RecentsView.RECENTS_GRID_PROGRESS.set((HnRecentsView) mRecentOverviewPanel, 0f);
        }
        FoldDeviceManager.setIsModeChange(false);
        mIsConfigChanging = false;
        // App exit info is cleared only when the configuration really changed.
        if (isIndeedChanged) {
            AppSwitchUtil.setExitInfoWithNull(this);
        }
        LauncherStateInfo.getInstance().printRealtimeViewState();
        LauncherStateInfo.getInstance().detectViewStateConflict();
        displayWorkProfileGuideDialogDelay();
        CardstyleHolders.getLifecycleObserver().setScreenSizeChange(false);
    }

    /**
     * Shortcuts are queried on the model worker thread, and the update task is enqueued from that
     * thread.
     */
    public final void uiModeChanged() {
        TraceController.traceBegin("uiModeChanged");
        updateIconCache();
        LauncherModel.getWorker().post(() -> {
            List<ShortcutInfoCompat> shortcutList = DeepShortcutManager.getInstance(this)
                    .queryForAllShortcuts(UserHandleCompat.myUserHandle());
            Logger.info("Launcher " + "Current thread is " + Thread.currentThread().getName());
            getLauncher().getModel().enqueueModelUpdateTask(
                    new ShortcutsChangedTask(null, shortcutList, UserHandleCompat.myUserHandle(), false, false));
        });
        OutsideLauncherManager.getInstance().onUiModeChanged();
        IntelligentManager.onUiModeChanged();
        TraceController.traceEnd();
    }

    public final void updateIconCache() {
        if (getApplicationContext() instanceof LauncherApplication) {
            ((LauncherApplication) getApplicationContext()).reCreateIconCache();
        }
    }

    /**
     * Returns true when rotation or fold handling intercepts, in which case postHandleConfigChange
     * is skipped. Interception is checked even when nothing really changed.
     */
    public boolean doConfigChange(LauncherState targetState, Configuration config, boolean isIndeedChanged) {
        if (isIndeedChanged) {
            Logger.info("Launcher onConfigurationChanged. indeed changed.");
            TraceController.traceBegin("preDoConfigChange");
            // Order matters here: prepare state, then the two-column work, then dispatch to views
            // and features.
            preDoConfigChange(config);
            doTwoColumnWork();
            TraceController.traceEnd();
            dispatchConfigChange();
        } else {
            Logger.info("Launcher onConfigurationChanged. Config not changed.");
        }
        if (rotationIntercept()) {
            Logger.info("Launcher ", "onConfigurationChanged. rotationIntercept");
            return true;
        }
        if (foldDeviceIntercept(targetState)) {
            return true;
        }
        TraceController.traceBegin("postHandleConfigChange");
        postHandleConfigChange(config, isIndeedChanged);
        TraceController.traceEnd();
        return false;
    }

    public final void updateIndependentConfig(boolean isOriChanged4BuildLayer, Configuration config) {
        mIsOriChanged4BuildLayer = isOriChanged4BuildLayer;
        if (mWorkspace != null) {
            mWorkspace.setIsOrientationChanged(isOriChanged4BuildLayer);
        }
        // The current orientation is recorded only when RotationHelper says it must be.
        if (RotationHelper.isNeedSetCurrentOrientation(isOriChanged4BuildLayer, config.orientation)) {
            DisplayRotationListener.setCurrentOrientation(config.orientation);
        }
        updateWindowSize();
    }

    public final boolean rotationIntercept() {
        // Full screen is turned off only when the rotation is not transposed and edit mode is off.
        boolean isSetImmersivemode = mRotationMode.isTransposed || isInEditMode();
        if (!isSetImmersivemode) {
            fullScreen(false);
        }

        // A transposed rotation hands over to quick navigation and stops further handling.
        if (mRotationMode.isTransposed) {
            mQuickNavigation.initialize(this);
            return true;
        }
        return false;
    }

    /**
     * Both mPreConfig and mCurrentConfig must be set before this is called.
     */
    public boolean isUiModeChanged() {
        return (mPreConfig.diff(mCurrentConfig) & ActivityInfo.CONFIG_UI_MODE) != 0;
    }

    public final void recycleBlur() {
        if (isSupportsFakeLandscapeUI()) {
            return;
        }
        if (Settings.getLauncherRotateShow() || FoldDeviceManager.isFoldable()) {
            clearWallpaperBitmap();
            if (FoldDeviceManager.isDisPlayModeChanged()
                    && CardBlurBackgroundUpdateHelper.instance().nonThirdLiveWallpaper()) {
                updateBlurWallpaper();
            }
        }
    }

    /**
     * While the workspace is loading, the change is stored in mPendingConfig and true is returned.
     * mNeedKeepData then makes the next postHandleConfigChange skip clearDatas.
     */
    public final boolean preInterceptForLoading(Configuration config) {
        setNeedSelfUpdateConfig(false);
        // Defer the change until the workspace has finished loading.
        if (isWorkspaceLoading()) {
            Logger.info("Launcher onConfigurationChanged. Workspace loading.");
            mIsConfigChangeDeferred = true;
            mPendingConfig = config;
            mNeedKeepData = true;
            return true;
        } else {
            mIsConfigChangeDeferred = false;
            mPendingConfig = null;
        }
        return false;
    }

    public final boolean preInterceptConfigChange(Configuration config, int diff, boolean isIndeedChanged) {
        boolean isOrientationChange = (diff & ActivityInfo.CONFIG_ORIENTATION) != 0;
        // Launcher type 5 ignores a density-only change unless the device is vertical inward.
        if (Settings.getLauncherType() == 5 && (diff & ActivityInfo.CONFIG_DENSITY) != 0
                && !FoldableState.isVerticalInwardDevice() && !isOrientationChange) {
            Logger.info("Launcher onConfigurationChanged. Dpi change not supported in NewSimple-UI.");
            return true;
        }

        boolean isUiModeChanged = (diff & ActivityInfo.CONFIG_UI_MODE) != 0;
        boolean isLayoutDirectionChange = checkLayoutIsDiff();
        // if only navigationBar change, return
        if (isIndeedChanged && !isOrientationChange && !isUiModeChanged && !isLayoutDirectionChange
                && !FoldableState.isVerticalInwardDevice()) {
            Logger.info("Launcher onConfigurationChanged. only navigationBar Change, return");
            return true;
        }
        // Card folder backgrounds are refreshed only when UI mode and orientation change together
        // on a device that is neither a pure pad nor foldable.
        if (isUiModeChanged && isOrientationChange && !Utilities.isPurePad() && !FoldDeviceManager.isFoldable()) {
            CardFolderManager.instance().updateAllCardFolderBackground(0, false);
        }
        // With rotation disabled, a landscape config on a foldable main screen or a vertical
        // inward device is forced back to portrait and handling continues. On other devices it is
        // intercepted unless fake landscape is supported.
        if (!Settings.getOrientationEnabled() && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isFoldDeviceExtraScreen()
                    || FoldableState.isVerticalInwardDevice()) {
                Logger.info("Launcher onConfigurationChanged. orientation not enable, fold device show landscape.");
                if (FoldDeviceManager.isMainDisplayMode() && isValidRecentPanel()) {
                    ((LauncherRecentsView) mRecentOverviewPanel).resetInsets(new Rect());
                }
                RotationLockUtil.saveOrientation(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientationForce(Configuration.ORIENTATION_PORTRAIT);
            } else {
                Logger.info("Launcher onConfigurationChanged. orientation not enable, do not refresh view");
                // do not intercept in fake-landscape-Mode
                return !isSupportsFakeLandscapeUI();
            }
        }
        return false;
    }

    public final void preDoConfigChange(Configuration config) {
        MoreDpiAdapter.recreateInstance();
        DimensResource.init();
        FoldDeviceManager.updateDisplayMode(this);
        resetTempViews();
        recycleBlur();
        if (mDragController != null) {
            if (mDragController.isDragging()) {
                FeatureManager.getInstance().getDragEventCallbackWrap().preDoConfigChangeIfDragging();
            }
            mDragController.refreshConfig(this);
        } else {
            Logger.warn("Launcher  preDoConfigChange,mDragController is null!");
        }
        FolderIcon.FolderRingAnimator.clearStaticRes();

        preDoConfigChangeForFakeLandscape(config);

        // previousNightMode is updated only when a workspace exists, so a night mode change seen
        // without one is detected again on the next pass.
        int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != previousNightMode && mWorkspace != null) {
            Logger.info("Launcher ", "current night mode changed");
            previousNightMode = currentNightMode;
            mWorkspace.setIsFirstRelayoutWidgets(true);
        }
        // mIsNeedCheckWorkSpace stays true for 1000 ms after a display mode change or rotation.
        // Repeated calls do not extend this: the first posted reset clears it.
        boolean isNeedCheckWorkSpace = FoldDeviceManager.isDisPlayModeChanged() || isRotateChange();
        if (isNeedCheckWorkSpace) {
            CardFolderAnimation.getInstance().cancelFolderAnimator();
            mIsNeedCheckWorkSpace = true;
            mHandler.postDelayed(() -> mIsNeedCheckWorkSpace = false, 1000);
        }
        if (mWorkspace != null) {
            LayoutUtil.setCurrentPageType(mWorkspace.getCurrentPage());
        }

        WallpaperUtil.forgetLoadedWallpaper();
    }

    public final boolean isRotateChange() {
        return mIsRotateChange;
    }

    public final void preDoConfigChangeForFakeLandscape(Configuration config) {
        boolean portraitUiShow = config.orientation == Configuration.ORIENTATION_PORTRAIT
                && isSupportsFakeLandscapeUI();
        if (portraitUiShow) {
            // The windows above the app are shown again 450 ms later, on the binder helper
            // executor.
            Executors.BINDER_HELPER_EXECUTOR.getHandler().postDelayed(() -> {
                RotationHelper.setAboveAppWindowsContainersVisible(true);
            }, 450);
            if (mRecentOverviewPanel instanceof LauncherRecentsView) {
                BaseActivity.calcStatusBarHeight(this);
                ((LauncherRecentsView) mRecentOverviewPanel).resetInsets(new Rect());
            }
        }
    }

    public final void dispatchConfigChange() {
        // If there is no root view, the whole dispatch is skipped, including the card and feature
        // dispatch.
        LauncherRootView launcherRootView = getRootView();
        if (launcherRootView == null) {
            Logger.warn("Launcher ", "dispatchConfigChange launcherRootView is null");
            return;
        }
        // Insets are applied again before onIdpChanged so the profile update sees the new system
        // insets.
        launcherRootView.onApplyWindowInsets(launcherRootView.getRootWindowInsets());
        launcherRootView.handleSystemWindowInsets();
        onIdpChanged(mDeviceProfile.getInv());
        TraceController.traceBegin("dispatchConfigChange2Stack");
        dispatchConfigChange2Stack();
        TraceController.traceEnd();
    }

    public final void dispatchConfigChange2Stack() {
        // Without a ConfigChangeState there is nothing to dispatch.
        if (mConfigChangeState == null) {
            return;
        }
        if (mConfigChangeState.isUiModeChanged()) {
            TraceController.traceBegin("CardManager.uiModeChanged");
            FeatureManager.getInstance().getLauncherCallbackWrap()
                    .onUiModeChanged(WallpaperColorChangeObserver.getCurrentUiMode());
            TraceController.traceEnd();
            TraceController.traceBegin("WisdomCardSetManager.uiModeChanged");
            WisdomCardSetManager.instance().uiModeChanged();
            TraceController.traceEnd();
        }

        // Refresh the stable card size first, then notify the layout switch.
        if (isFromSwitchLayout()) {
            Logger.info("Launcher ", "dispatchConfigChange2Stack sFromSwitchLayout");
            CardstyleHolders.getStableCardMgr().tryRefreshCardSize();
            FeatureManager.getInstance().getLauncherCallbackWrap().onSwitchLayout();
        }
    }

    /**
     * The second argument is the "really changed" flag from doConfigChange. Views are rebuilt only
     * when it is true.
     */
    public void postHandleConfigChange(Configuration config, boolean isConfigChanging) {
        mHandler.removeMessages(1037);
        mLastOrientation = config.orientation;
        if (isConfigChanging) {
            clearViewStatus();
            reSetupViews();
            refreshViewStatus();
            handleNotchScreenIfNeeded();
            // Data is kept once after a deferred change, then mNeedKeepData is reset at the end of
            // this method.
            if (!mNeedKeepData) {
                clearDatas();
            }
            LauncherAnimUtils.onViewRefreshed();
            if (isUiModeChanged()) {
                updateDynamicIcons();
            }
            relayoutViews();
        }
        // Set even when nothing changed; afterConfigurationChange sets it back to false.
        mIsConfigChanging = true;
        mNeedKeepData = false;
    }

    public final boolean foldDeviceIntercept(LauncherState targetState) {
        // After a display mode change, the requested orientation follows the rotation setting:
        // unspecified if enabled, otherwise portrait.
        if (FoldDeviceManager.isDisPlayModeChanged()) {
            if (Settings.getOrientationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Utilities.refreshBigIconSize(this);
        }
        // Double screen mode always intercepts the rest of the change handling.
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("Launcher  orientation not enable, isDoubleScreenMode");
            return true;
        }
        return false;
    }

    public final void goToStateWhenConfigChange(LauncherState targetState) {
        // The special path applies only to the OVERVIEW or BACKGROUND_APP targets, and only with
        // saved state info, a switch from double display, or a gesture in progress.
        boolean isSpecialStateSwitch = (mLauncherStateInfo != null || FoldDeviceManager.isFromDoubleDisplay()
                || LauncherAnimUtils.isGestureMoving())
                && (targetState == HnLauncherState.OVERVIEW || targetState == HnLauncherState.BACKGROUND_APP);
        if (!isSpecialStateSwitch) {
            // Any other non-NORMAL target falls back to NORMAL.
            if (targetState != HnLauncherState.NORMAL) {
                getStateManager().goToState(HnLauncherState.NORMAL, false);
            }
        } else {
            // BACKGROUND_APP is left as is; OVERVIEW is restored. Without saved info or an active
            // change, only the double display flag is cleared.
            if (isConfigChanging() && mLauncherStateInfo != null) {
                if (targetState == HnLauncherState.BACKGROUND_APP) {
                    Logger.info("Launcher  goToStateWhenConfigChange state is HnBackgroundAppState! " + "return");
                    return;
                } else {
                    getStateManager().goToState(targetState, false, 0, null, true);
                }
            } else {
                FoldDeviceManager.setIsFromDoubleDisplay(false);
            }
        }
    }

    public void restartLoadApp() {
        // Reloading happens only from the NORMAL state.
        if (!isInState(HnLauncherState.NORMAL)) {
            Logger.info("Launcher  restartLoadApp is not in NORMAL state!");
            return;
        }
        Logger.info("Launcher  restartLoadApp!");
        updateWindowSize();
        CellNumCalculator.getInstance(this).updateData(this);
        mIsLoadAppInMultiWindow = LayoutUtil.isSplitMode();
        // The workspace is marked as loading before the loader starts.
        setWorkspaceLoading(true);
        mModel.startLoader(true);
    }

    public final void updateLauncherStateInfo() {
        LauncherStateInfo instance = LauncherStateInfo.getInstance();
        instance.clearScreenAndMemInfo();
        if (mRecentOverviewPanel != null && mRecentOverviewPanel instanceof RecentsView) {
            // Picks the second-to-last page, e.g. 5 pages gives page 3. With one page or none it
            // is -1, which falls back to the current page.
            int currPage = ((RecentsView) mRecentOverviewPanel).getPageCount() > 1
                    ? ((RecentsView) mRecentOverviewPanel).getPageCount() - 2 : -1;
            // After a screen turn the current page wins instead. The flag is cleared here so it
            // applies only once.
            if (mIsTurnscreen) {
                currPage = ((RecentsView) mRecentOverviewPanel).getCurrentPage();
                mIsTurnscreen = false;
            }
            Logger.info("Launcher updateStateInfos currentPage:" + currPage);
            instance.setOverviewCurrentScreen(currPage == -1 ? ((RecentsView) mRecentOverviewPanel).getCurrentPage()
                    : currPage);
        }

        if (mRecentClear instanceof HnRecentsClearBox) {
            int freeSize = ((HnRecentsClearBox) mRecentClear).getCachedFreeSize();
            int totalSize = ((HnRecentsClearBox) mRecentClear).getTotalMemSize();
            instance.setMemSize(freeSize, totalSize);
        }
    }

    public void updateViewsState() {
        IntelligentManager.onConfigurationChanged();
    }

    @Override
    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public PopupDataProvider getPopupDataProvider() {
        return mPopupDataProvider;
    }

    public CloneAppObserver getCloneAppObserver() {
        return mCloneAppObserver;
    }
}
