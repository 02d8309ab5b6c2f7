package com.hihonor.android.launcher;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.RecentsModel;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.onestep.HnOneStepWindow;
import com.hihonor.android.launcher.pinyinhanzi.HanziToPinyin;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import java.util.ArrayList;
import java.util.List;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public static Runnable sInitHanziToPinyin = new Runnable() {
        @Override
        public void run() {
            AllAppsSearch.setHanziToPinyin();
        }
    };

    public LauncherApplication mApp;

    public Configuration mCurrentConfig;

    public LauncherWallpaperManager mLauncherWallpaperManager;

    /**
     * Volatile because it is read outside the UI thread as well.
     */
    public volatile Workspace mWorkspace;

    public volatile DragLayer mDragLayer;

    // Cache all the views.
    public Hotseat mHotseat;

    public QuickNavigationView mQuickNavigation;

    public boolean mWorkspaceLoading = true;

    public Configuration mRequestedConfig;

    public AppsBatchUninstaller mAppsBatchUninstaller;

    public boolean mNeedRefreshNavigationBar = false;

    public int mRefreshNavigationBarOrientation;

    public boolean mIsNavigationBarChanged = false;

    /**
     * Vertical inward devices start out expecting a self-driven configuration update.
     */
    public boolean mNeedSelfUpdateConfig = FoldableState.isVerticalInwardDevice();

    public boolean mMinNavigationBar = false;

    public boolean mIsNeedRefreshConfigChanged;

    public ContentObserver mNavBarHideObserver;

    public HnOneStepWindow mHnOneStepWindow;

    /**
     * The same setting is read in refreshNavigationBar, where any nonzero value means the bar is
     * minimized.
     */
    public Uri mNavigationUri = android.provider.Settings.Global.getUriFor("navigationbar_is_min");

    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<Runnable>();

    public boolean mIsHiboardShowing = false;

    public boolean mIsMovingToHibord = false;

    public volatile boolean mShouldCloseOverlay = false;

    public boolean mNeedCloseFolderOnSaveState;

    public boolean mNeedCloseFolderWhenGoingLazyMode;

    /**
     * The window format is only changed when it differs, which avoids a needless surface
     * reconfiguration.
     */
    public void setWindowTransparent() {
        if (getWindow() != null && getWindow().getAttributes().format != PixelFormat.TRANSPARENT) {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
        }
        if (getHwTransionObj() != null) {
            getHwTransionObj().setLayerTransparent(true);
        }
        // In immersion mode the content is laid out behind the status and navigation bars, which
        // are made transparent.
        if (Settings.isImmersionType()) {
            final Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // Any of these early returns leaves the status bar text colour unchanged.
            if (HnNotchUtils.getInstance(this).isDisplayNotchSwitchOpen()) {
                return;
            }
            // Leave the system UI state alone in landscape multi-window mode
            if (DisplayRotationListener.isLandscape() && isInMultiWindowMode()) {
                return;
            }
            if (mLauncherWallpaperManager == null) {
                return;
            }
            // The text colour follows the wallpaper: dark text when the wallpaper calls for it.
            boolean isTextBlack = WallpaperResolver.isTextBlack();
            Logger.info("Launcher  setWindowTransparent isTextBlack =" + isTextBlack);
            getSystemUiController().updateUiState(0, isTextBlack);
        }
    }

    public int getWindowFormat() {
        return getWindow().getAttributes().format;
    }

    @Override
    public void bindScreens(List<Long> orderedScreenIds) {
        // A null list is logged and ignored. An empty list adds no screens but still refreshes
        // scroll and padding.
        if (orderedScreenIds == null) {
            Logger.warn("Launcher bindScreens -- orderedScreenIds is null");
            return;
        }
        Logger.info("Launcher bindScreens -- orderedScreenIds =" + orderedScreenIds.toString());
        int count = orderedScreenIds.size();
        // Stays -1 outside the two-column layout.
        long lastScreenFillColumnId = -1;
        if (LayoutUtil.isTwoColumnLayout()) {
            lastScreenFillColumnId = TwoColumnLayoutUtils.getLastScreenFillColumnId();
            Logger.info("Launcher bindScreens lastScreenFillColumnId: " + lastScreenFillColumnId);
        }
        // Screens are added in list order, with their index as position.
        for (int i = 0; i < count; i++) {
            mWorkspace.addNewScreenForBind(orderedScreenIds.get(i), i, lastScreenFillColumnId);
        }
        mWorkspace.setNeedUpdateScrollOnlayout(true);

        // The trailing fill column (id 0) is appended in two-column layout, except while the
        // workspace loader is restarting.
        if (LayoutUtil.isTwoColumnLayout() && !SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }

        mWorkspace.reSetCellLayoutPadding();
        if (mQuickNavigation != null) {
            mQuickNavigation.invalidate();
        }
    }

    /**
     * Returns true when the item should be removed. A null item is never removed. An icon hidden
     * from settings is always removed.
     */
    public boolean removeItemForPackage(String packageName, ShortcutInfo item) {
        if (item == null) {
            return false;
        }
        if (HiddenIconsManager.getInstance().isAtSettingsHiddenIcon(packageName)) {
            return true;
        }
        List<LauncherActivityInfoCompat> matches =
                LauncherAppsCompat.getInstance(this).getActivityList(packageName, item.mUser);
        // Starts as true, so a failure while matching, including a null list of matches, also
        // removes the item.
        boolean removed = true;
        try {
            // Removed when the package has no activities for the item's user, the item has no
            // component, or that component is not among them.
            removed = matches.size() == 0 || item.getComponent() == null
                    || !AllIdleAppsList.findActivity(matches, item.getComponent());
        } catch (Exception e) {
            Logger.err("Launcher removeItemForPackage get Exception");
        }
        return removed;
    }

    public boolean isLocatingView() {
        return LocationViewManager.isLocatingView();
    }

    public boolean isNeedCloseLastFolder() {
        return LocationViewManager.isNeedCloseLastFolder();
    }

    public void clearResumeCallbacks() {
        if (mOnResumeCallbacks != null) {
            mOnResumeCallbacks.clear();
        }
    }

    public void setHiBoardShowing(boolean isShowing) {
        mIsHiboardShowing = isShowing;
    }

    /**
     * Card background updates are paused or resumed only when the value actually changes. Repeated
     * calls with the same value do nothing.
     */
    public void setMovingToHiboard(boolean isMovingToHibord) {
        if (mIsMovingToHibord != isMovingToHibord) {
            FeatureManager.getInstance().getBackgroundCallbackWrap().setCardBackgroundStopUpdate(isMovingToHibord);
            WisdomCardSetManager.instance().setCardBackgroundStopUpdate(isMovingToHibord);
        }
        mIsMovingToHibord = isMovingToHibord;
    }

    public final void setWorkspaceLoading(boolean value) {
        Logger.info("Launcher ", "Set isWorkspaceLoading:" + value);
        mWorkspaceLoading = value;
    }

    public boolean isMovingToHiboard() {
        return mIsMovingToHibord;
    }

    public void setShouldCloseOverlay(boolean shouldCloseOverlay) {
        mShouldCloseOverlay = shouldCloseOverlay;
    }

    public HnOneStepWindow getOneStepWindow() {
        return mHnOneStepWindow;
    }

    public void releasePiflowsNews() {
        Logger.info("Launcher ", "releasePiflowsNews()");
        mWorkspace.resetTouchState();
        setHiBoardShowing(false);
        mQuickNavigation.invalidate();
    }

    public void hideLeftmostScreen() {
        setHiBoardShowing(false);
        if (mQuickNavigation != null) {
            mQuickNavigation.invalidate();
        }
    }

    @Override
    public void bindHiApkAddOrRemove(final String pkgName) {
        ContinuityFolderManager.getInstance().onPackageAddedOrRemove(pkgName);
        CloudFolderManager.getInstance().onPackageAddedOrRemove(pkgName);
    }

    @Override
    public void bindHwReadAddOrRemove(final String packageName, final boolean removed) {
        IntelligentManager.onPackageAddedOrRemove(packageName, removed);
    }

    @Override
    public void bindHwReadUpdate(final String packageName) {
        IntelligentManager.onPackageUpdated(packageName);
    }

    /**
     * Returns true only when the leftmost screen was showing and a close was requested.
     */
    public boolean hidePiflowNewsIfNecessary(int closeType, String from) {
        Logger.info("Launcher hidePiflowsNews called by " + from + ", show = " + mIsHiboardShowing);
        if (mIsHiboardShowing) {
            int type = closeType;
            // Coming back from an app via three-key navigation forces close type 0, whatever the
            // caller passed.
            if (LauncherAnimUtils.isFromThreeKey() && RecentsModel.INSTANCE.get(Launcher.this).isFromApp()) {
                type = 0;
            }
            HiBoardClientManager.getInstance().closeOverlay(type, false);
            return true;
        }
        return false;

    }

    public void setNeedCloseFloderOnSaveState(boolean needCloseFloderOnSaveState) {
        mNeedCloseFolderOnSaveState = needCloseFloderOnSaveState;
    }

    public boolean getNeedCloseFloderOnSaveState() {
        return mNeedCloseFolderOnSaveState;
    }

    public void setNeedCloseFolderWhenGoingLazyMode(boolean needCloseFolderWhenGoingLazyMode) {
        mNeedCloseFolderWhenGoingLazyMode = needCloseFolderWhenGoingLazyMode;
    }

    public AppsBatchUninstaller getAppsBatchUninstaller() {
        return mAppsBatchUninstaller;
    }

    /**
     * Edit mode shows the card hat tip. Any other state dismisses it and leaves full screen.
     */
    public void resetHatStatus() {
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showCardHatTip();
        } else {
            dismissCardHatTip(true);
            fullScreen(false);
        }
    }

    /**
     * The arguments are margins captured before the views were re-laid out. Each view starts
     * offset by the size of the margin change and slides back to 0, so the move is animated
     * instead of jumping. For example, a hotseat bottom margin going from 120 to 48 gives a delta
     * of 72. It starts at +72, or -72 when the navigation bar is minimized.
     */
    public final void calculateDistanceAndShowAnim(int deltaDisForHotseat, int deltaDisForQuickNavi,
            int deltaForRight) {
        int oldMarginBottomForHotseat = ViewUtils.getViewMarginBottom(mHotseat);
        int oldMarginBottomForQuickNavi = ViewUtils.getViewMarginBottom(mQuickNavigation);
        int oldMarginRightForHotseat = ViewUtils.getViewMarginRight(mHotseat);
        // In landscape only the hotseat moves, horizontally, driven by its right margin.
        if (isLand()) {
            int absoluteDelta = Math.abs(oldMarginRightForHotseat - deltaForRight);
            if (absoluteDelta > 0) {
                if (mMinNavigationBar) {
                    absoluteDelta = -absoluteDelta;
                }
                getTranslateAnimationAndStart(mHotseat, "translationX", absoluteDelta, 0);
            }
        } else {
            int absoluteDeltaHotseat = Math.abs(oldMarginBottomForHotseat - deltaDisForHotseat);
            int absoluteDeltaNavi = Math.abs(oldMarginBottomForQuickNavi - deltaDisForQuickNavi);
            if (absoluteDeltaHotseat > 0 || absoluteDeltaNavi > 0) {
                if (mMinNavigationBar) {
                    absoluteDeltaHotseat = -absoluteDeltaHotseat;
                    absoluteDeltaNavi = -absoluteDeltaNavi;
                }
                getTranslateAnimationAndStart(mHotseat, "translationY", absoluteDeltaHotseat, 0);
                // Quick navigation is animated only in normal mode.
                if (mWorkspace != null
                        && mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
                    getTranslateAnimationAndStart(mQuickNavigation, "translationY", absoluteDeltaNavi, 0);
                }
            }
        }
    }

    public final void getTranslateAnimationAndStart(Object target, String parameter, float... values) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, parameter, values);
        // All margin-change slides last 250 ms.
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    public void setDownloadStart(List<ShortcutInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.setDownloadStart(shortcuts);
        }
    }

    @Override
    public void setDownloadWidgetStart(List<LauncherAppWidgetInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.setDownloadWidgetStart(shortcuts);
        }
    }

    @Override
    public void exitDownloadThread(List<ShortcutInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.exitDownloadThread(shortcuts);
        }
    }

    @Override
    public void exitDownloadWidgetThread(List<LauncherAppWidgetInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.exitDownloadWidgetThread(shortcuts);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.dbg("Launcher onPermissionsResult requestCode:" + requestCode + " counts: " + permissions.length + ":"
                + grantResults.length);
        // An empty result, as with a cancelled request, is ignored. Otherwise the callback
        // registered for this request code is called.
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }
        final PermissionManager permManager = PermissionManager.getInstance();
        PermissionManager.CallBack callBack = permManager.getCallBack(requestCode);
        if (callBack != null) {
            callBack.afterRequestPermission(requestCode);
        }
    }

    /**
     * The conversion table is built on the model worker thread, not the UI thread. Once
     * initialized, this returns without posting.
     */
    public void initHanziToPinyinIfNeeded() {
        if (HanziToPinyin.hasInit()) {
            return;
        }
        LauncherModel.getWorker().post(sInitHanziToPinyin);
    }

    public void sendSelfConfigChangeMsg() {
        if (!getDeviceProfile().getDeviceResource().isNeedSelfConfigChangeMsg()) {
            Logger.info("Launcher  not need self config change");
            return;
        }
        // Removing the pending message before re-posting debounces bursts of calls. Only one
        // self-config change is delivered, 500 ms after the last call.
        mHandler.removeMessages(1038);
        mHandler.sendEmptyMessageDelayed(1038, 500L);
    }

    public final void selfConfigChanged() {
        if (!getDeviceProfile().getDeviceResource().isNeedDealSelfConfigChange(this)) {
            return;
        }
        // On vertical inward devices, the configuration held by the application wins over the
        // resource configuration when it exists.
        if (FoldableState.isVerticalInwardDevice() && mApp.getRequestedConfig() != null) {
            configurationChanged(mApp.getRequestedConfig(), true);
        } else {
            configurationChanged(getResources().getConfiguration(), true);
        }
    }

    public void setNeedSelfUpdateConfig(boolean selfUpdateConfig) {
        mNeedSelfUpdateConfig = selfUpdateConfig;
    }

    /**
     * A null configuration is ignored. The first call seeds mRequestedConfig with a copy of the
     * current resource configuration, so later diffs have a baseline. It is then overwritten only
     * when some field differs.
     */
    public void setRequestedConfig(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        Logger.info("Launcher ", "setRequestedConfig newConfig=" + newConfig);
        if (mRequestedConfig == null) {
            mRequestedConfig = new Configuration(getResources().getConfiguration());
        }
        if (mRequestedConfig.diff(newConfig) != 0) {
            mRequestedConfig.setTo(newConfig);
        }
    }

    /**
     * Reconciles the configuration requested for this window with the one the resources were
     * loaded with. mRequestedConfig must already be set, since it is dereferenced here. Only
     * screen size and orientation bits count. isDisplayChanged means the request differs from what
     * the launcher last applied. isResourceLoaded means the resources already match the request.
     */
    public final void selfUpdateConfigChanged() {
        Configuration config = getResources().getConfiguration();
        boolean isDisplayChanged = (mRequestedConfig.diff(mCurrentConfig)
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
        boolean isResourceLoaded = (mRequestedConfig.diff(config)
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) == 0;
        Logger.info("Launcher ", "selfUpdateConfigChanged selfUpdateFlag=" + mNeedSelfUpdateConfig + ", isDisplayChanged="
                + isDisplayChanged + ", isResourceLoaded=" + isResourceLoaded);
        if (!isResourceLoaded) {
            Logger.info("Launcher ",
                    "selfUpdateConfigChanged requestedConfig=" + mRequestedConfig + ", resConfig=" + config);
        }
        boolean hasConfigChanged = false;
        if (mNeedSelfUpdateConfig) {
            boolean isNeedConfigChange = getDeviceProfile().getDeviceResource().isNeedDealSelfConfigChange(this)
                    && getDeviceProfile().getDeviceResource().isNeedSelfConfigChangeMsg();
            Logger.info("HnLauncher", "selfUpdateConfigChanged isNeedConfigChange = "
                    + isNeedConfigChange + " mIsNeedRefreshConfigChanged = " + mIsNeedRefreshConfigChanged);
            // Other devices apply the resource configuration, and only once resources caught up
            // with a display change. The self-update flag is cleared here even when nothing was
            // applied, so this runs at most once per request.
            if (!FoldableState.isVerticalInwardDevice()) {
                if (LauncherApplication.getActiveInstance().getIsResourceChange()
                        || (isResourceLoaded && (isDisplayChanged || isNeedConfigChange))
                        || mIsNeedRefreshConfigChanged) {
                    configurationChanged(config, true);
                    LauncherApplication.getActiveInstance().setIsResourceChange(false);
                    hasConfigChanged = true;
                }
                setNeedSelfUpdateConfig(false);
            } else if (isDisplayChanged || isNeedConfigChange || mIsNeedRefreshConfigChanged) {
                configurationChanged(mRequestedConfig, true);
                setNeedSelfUpdateConfig(false);
                hasConfigChanged = true;
            }
        } else {
            if (LauncherApplication.getActiveInstance().getIsResourceChange()) {
                configurationChanged(config, true);
                LauncherApplication.getActiveInstance().setIsResourceChange(false);
            }
        }
        // The refresh request is consumed on every path, applied or not.
        setIsNeedRefreshConfigChanged(false);
        // When no relayout happened, dynamic blur falls back to background type 1 and is marked
        // temporarily static.
        if (!hasConfigChanged && CardDynamicBlurUtils.isSupportDynamicBlur()) {
            CardDynamicBlurUtils.switchBackgroundType(1);
            CardDynamicBlurUtils.setIsTempStatic(Boolean.TRUE);
        }
    }

    public boolean isHomeOnTop() {
        // The launcher must be both the last resumed activity and started.
        return isLastResumedLauncher() && isStarted();
    }

    public boolean isLastResumedLauncher() {
        ActivityInfo info = ActivityManagerEx.getLastResumedActivity();
        // Matched by package name only, so any activity in this package counts.
        return info != null && "com.hihonor.android.launcher".equals(info.packageName);
    }

    public void resetStateNormalDelayMsg() {
        // Same debounce: repeated calls push the single reset message out to 1000 ms after the
        // latest call.
        mHandler.removeMessages(1040);
        mHandler.sendEmptyMessageDelayed(1040, 1000L);
    }

    public void removeResetNormalMsg() {
        Logger.dbg("Launcher  removeResetNormalMsg MSG_RESET_STATE_NORMAL.");
        mHandler.removeMessages(1040);
    }

    @Override
    public void afterRequestPermission(int requestCode) {
        if (requestCode == 13) {
            requestQuickDial();
        }
        Logger.info("Launcher onclick end");
    }

    public final void initNavBarHideObserver() {
        // -1 registers the observer for all users
        ContentObserverUtil.registerContentObserverWithUser(this.getContentResolver(), mNavigationUri, false,
                mNavBarHideObserver, -1);
    }

    /**
     * Re-reads the minimized flag before reloading the system view layout, so the reload sees the
     * new value.
     */
    public void refreshNavigationBar(boolean needFoldStateRelayout) {
        mMinNavigationBar = android.provider.Settings.Global.getInt(this.getContentResolver(),
                "navigationbar_is_min", 0) != 0;
        mIsNavigationBarChanged = true;
        LauncherLayoutManager.getInstance().getCurrentLayoutModel().getConfig().getSystemViewLayout().reload(this);
        Logger.info("Launcher  mNavBarHideObserver onChange. mMinNavigationBar =" + mMinNavigationBar
                + ", sNavigationBarSize:" + BaseActivity.sNavigationBarSize + ", isNeedHandleWidthChange:"
                + needFoldStateRelayout);
        boolean needHandleWidthChange = false;
        // In split mode, unless in the minimized multi-window stack, width handling is skipped
        // entirely. needHandleWidthChange stays false.
        if (!(LayoutUtil.isSplitMode() && !LauncherApplication.getActiveInstance().isInMultiMinimizedStack())) {
            // Width changes are deferred via mNeedRefreshNavigationBar only when all of these
            // hold: the device is not vertically docked, the workspace is missing or in edit mode,
            // and the bar is minimized.
            needHandleWidthChange = !(!Utilities.isVerticalDock(getApplicationContext())
                    && (mWorkspace == null || mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE)
                    && mMinNavigationBar);
            if (needHandleWidthChange) {
                CellNumCalculator.getInstance(getApplicationContext()).updateData(getApplicationContext(), false);
            } else {
                mNeedRefreshNavigationBar = true;
            }
        }
        // Margins must be read before updateMarginsForViews so the animation knows where the views
        // came from.
        int oldMarginBottomForHotseat = ViewUtils.getViewMarginBottom(mHotseat);
        int oldMarginBottomForQuickNavi = ViewUtils.getViewMarginBottom(mQuickNavigation);
        int oldMarginRightForHotseat = ViewUtils.getViewMarginRight(mHotseat);
        if (NaviBarCalculator.isTranslucentNavigationbar()) {
            Logger.info("Launcher mNavBarHideObserver onChange");
            updateMarginsForViews();
            calculateDistanceAndShowAnim(oldMarginBottomForHotseat, oldMarginBottomForQuickNavi, oldMarginRightForHotseat);
        }

        HiFolder visibleFolderOnAuddyScreen = null;
        if (mWorkspace != null) {
            visibleFolderOnAuddyScreen = mWorkspace.getVisibleHiFolder();
        }
        if (visibleFolderOnAuddyScreen != null) {
            visibleFolderOnAuddyScreen.setPosition();
        }
        if (mDragLayer != null) {
            final Launcher launcher = this;
            closeShortcutsContainer();

            if (mWorkspace != null && needHandleWidthChange) {
                boolean isVerticalInward = Settings.getOrientationEnabled() && Utilities.isVerticalDock(launcher)
                        && needFoldStateRelayout;
                mWorkspace.relayoutWorkspace(isVerticalInward, true);
                CardstyleHolders.getLifecycleObserver().reapplyUi(false);
                FeatureManager.getInstance().getLauncherCallbackWrap().onRefreshNavigationBar(needFoldStateRelayout);
                WisdomCardSetManager.instance().resetAllCardStackOnSizeChanged();
                ManualStackManager.getInstance().reapplyUi(false);
                mDragLayer.clearAllResizeFrames();
            }
        }
        if (mWorkspace != null) {
            mWorkspace.reSetCellLayoutPadding();
        }
        CardstyleHolders.getLifecycleObserver().onNaviBarChanged();
        // Recorded for isNeedRefreshNavigationBar, which compares it with the next configuration's
        // orientation.
        mRefreshNavigationBarOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * True only when the bar is not minimized, the last refresh happened in landscape, and the new
     * configuration is portrait.
     */
    public final boolean isNeedRefreshNavigationBar(Configuration newConfig) {
        return (!mMinNavigationBar && mRefreshNavigationBarOrientation != -1
                && mRefreshNavigationBarOrientation == Configuration.ORIENTATION_LANDSCAPE
                && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

}
