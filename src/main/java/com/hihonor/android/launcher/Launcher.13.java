package com.hihonor.android.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Trace;
import android.view.Surface;
import android.view.View;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityCardFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.download.DownloadAppWidgetHostView;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.iaware.IAwareConstantAL;
import com.hihonor.iaware.sdk.IAwareSdk;
import com.hihonor.launcher.cust.LauncherShortcutManager;

public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {

    public static final int IAL_PRELOAD_MINIAPP_EVENT_ID =
            IAwareConstantAL.getIntConstant("PRELOAD_MINIAPP_EVENT_ID");

    public HnStateManager mStateManager;

    public LauncherModel mModel;

    public volatile DragLayer mDragLayer;

    public volatile Workspace mWorkspace;

    public MutilSelectedIcons mMutilSelectedIcons;

    public Hotseat mHotseat;

    public boolean mAddWidgetToDesktop = false;

    public OverviewPanel mEditOverviewPanel;

    public LauncherAppWidgetHost mAppWidgetHost;

    public View mClickedView = null;

    public WidgetCustomizeHostView mWidgetCustomizeHostView;

    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    public boolean mIsToUninstallApp = false;

    public boolean mIsMultiChoiceMode = false;

    public boolean mIsHiboardShowing = false;

    public RotationHelper mRotationHelper;

    public RotationMode mRotationMode;

    public ContinuityCardFolderManager continuityCardFolderManager;

    /**
     * 返回键处理事件
     *
     * @return true-已处理， false-未处理
     */
    public boolean handleBackPressed() {
        // Runs on every back press before any branch, including presses later reported as handled.
        shouldShowDrawerWorkSpace(true);

        if (mWorkspace.getOpenFolder() != null) {
            backPressedFromOpenFolder();
        } else if (getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            // Returning true here skips the state reset below.
            if (backPressedFromEditMode()) {
                return true;
            }
        } else {
            mWorkspace.exitWidgetResizeMode();
        }

        // This runs after the folder or resize handling above, so one back press can both close a
        // folder and leave a non-normal state.
        if (!isInState(HnLauncherState.NORMAL)) {
            // Not in the normal state yet, go back to it.
            mStateManager.goToState(HnLauncherState.NORMAL);
        } else {
            // 退到桌面时隐藏最近任务视图
            ViewUtils.setRecentViewInvisible(this);
        }
        // Returns false even when a folder was closed or the state changed. Only the edit-mode
        // path can report the press as handled.
        return false;
    }

    public final void backPressedFromOpenFolder() {
        Folder openFolder = mWorkspace.getOpenFolder();

        // While the folder name is being edited, the first back press only ends the editing. The
        // folder stays open until the next press.
        if ((openFolder != null) && (openFolder.isEditingName())) {
            openFolder.dismissEditingName();
        } else {
            closeFolder();
        }
    }

    /**
     * Returns true only when the spring-loaded hotseat is showing or widget customization consumed
     * the press.
     */
    public final boolean backPressedFromEditMode() {
        if (mHotseat.isShown()) {
            Logger.info("Launcher ", "onBackPressed() in spring loaded, return.");
            return true;
        }

        // With the overview panel gone, back first leaves multi-select. If exit(true) returns
        // false, the overview panel is restored instead.
        if (mEditOverviewPanel.getVisibility() == View.GONE) {
            if (backPressedFromWidgetCustom()) {
                return true;
            }

            if (!mMutilSelectedIcons.exit(true)) {
                showCardHatTip();
                // The accessibility announcement is skipped when getBackHomeMoreSettings() is
                // true.
                if (!getBackHomeMoreSettings()) {
                    Utilities.sendAccessibilityEvent(getString(R.string.edit_mode_begin));
                }
                returnToView(mEditOverviewPanel);
            }
        } else {
            // Back to workspace
            exitEditMode();
        }
        return false;
    }

    public final boolean backPressedFromWidgetCustom() {
        // Only a visible customize host with a non-null container can consume the press. The
        // result then comes from the container.
        boolean handled = mWidgetCustomizeHostView != null
                && mWidgetCustomizeHostView.getVisibility() == View.VISIBLE
                && mWidgetCustomizeContainer != null;

        if (handled) {
            handled = mWidgetCustomizeContainer.backPressed();
        }

        return handled;
    }

    /**
     * Checks run in order and the first match consumes the press. The negative-one-screen
     * notification does not consume it, so later checks still run.
     */
    public final boolean ignoreBackPress() {
        HnRecentsView recentsView = (HnRecentsView) getRecentOverviewPanel();
        if (recentsView != null && recentsView.getTaskDissmissAniming()) {
            // 任务卡片的dismiss动画中不响应返回操作
            return true;
        }

        // In app multi mode the press is always consumed, even when there is no recents view to
        // forward it to.
        if (AppMultiTask.getInstance().isInAppMultiMode()) {
            Logger.info("Launcher ", "onBackPressed in app multi mode back to last");
            if (recentsView != null) {
                recentsView.backPress();
            }
            return true;
        }

        // 负一屏正在展示时通知负一屏客户端
        if (mIsHiboardShowing) {
            HiBoardClientManager.getInstance().invoke(-444, null);
        }

        if (isLocatingView()) {
            return true;
        }

        // Cancelling the long press and resetting touch state ends the reorder gesture that is in
        // progress.
        if (mWorkspace.isReordering(false)) {
            mWorkspace.cancelLongPress();
            mWorkspace.resetTouchState();
            return true;
        }

        if (getOpenShortcutsContainer() != null) {
            closeShortcutsContainer();
            return true;
        }

        // Clear widget resize frames.
        if (mDragLayer.hasResizeFrames()) {
            mDragLayer.clearAllResizeFrames();
            return true;
        }

        return false;
    }

    /**
     * 是否正在添加微件到桌面
     *
     * @return true ：正在添加微件到桌面
     */
    public boolean isAddWidgetToDesktop() {
        return mAddWidgetToDesktop;
    }

    /**
     * 是否处于弹簧加载状态
     *
     * @return true ：编辑模式下且Hotseat可见
     */
    public boolean isSpringLoaded() {
        // Spring-loaded means edit mode with the hotseat shown. A hidden hotseat in edit mode does
        // not count.
        return mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && mHotseat.isShown();
    }

    public void exitSpringLoadedDelayed(long delay) {
        Runnable exitTask = new Runnable() {
            @Override
            public void run() {
                exitSpringLoaded();
            }
        };

        // The delay is in milliseconds, as for Handler.postDelayed.
        mHandler.postDelayed(exitTask, delay);
    }

    /**
     * 当前页新应用及下载中图标的动画入口方法
     */
    public void notifyChildrenAnimateForNewAppIfNeeded() {
        if (mWorkspace == null) {
            Logger.warn("Launcher  notifyChildrenAnimateForNewAppIfNeeded() + mWorkspace == null ");
            return;
        }
        // Only the current screen's page is animated. A missing page or a page that is not a
        // CellLayout is skipped.
        View workspacePage = mWorkspace.getChildAt(getCurrentWorkspaceScreen());
        int delayAniTime = getResources().getInteger(R.integer.hn_new_app_animation_delay_duration);

        if (null == workspacePage || !(workspacePage instanceof CellLayout)) {
            return;
        }
        CellLayout page = (CellLayout) workspacePage;

        int childCount = page.getInnerChildCount();
        // A BubbleTextView can get both the new-app animation and the download thread. Every child
        // uses the same delay resource.
        for (int i = 0; i < childCount; i++) {
            View child = page.getInnerChildAt(i);

            if (child != null && child instanceof BubbleTextView) {
                BubbleTextView bubbleTextView = (BubbleTextView) child;
                if (bubbleTextView.isNewApp()) {
                    bubbleTextView.startAnimate(delayAniTime);
                }
            }

            if (child != null && child instanceof BubbleTextView) {
                BubbleTextView bubbleTextView = (BubbleTextView) child;
                if (bubbleTextView.isDownload()) {
                    bubbleTextView.startDownloadThread(delayAniTime);
                }
            }

            if (child != null && child instanceof DownloadAppWidgetHostView) {
                DownloadAppWidgetHostView bubbleTextView = (DownloadAppWidgetHostView) child;
                bubbleTextView.startDownloadThread(delayAniTime);
            }
        }
    }

    /**
     * 微件宿主重置后重新开始监听
     */
    public final void onAppWidgetReset() {
        Logger.ii("Launcher onAppWidgetReset()");
        if (mAppWidgetHost != null) {
            Logger.ii("Launcher onAppWidgetReset(), mAppWidgetHost.startListening()");
            ((AppWidgetHost) mAppWidgetHost).startListening();
        }
    }

    /**
     * unbind workspace & hotseat items
     */
    public final void unbindWorkspaceAndHotseatItems() {
        // Does nothing when the model has not been created.
        if (mModel != null) {
            mModel.unbindWorkspaceItems();
        }
    }

    /**
     * Handles the click event for a workspace icon.
     *
     * @param v view
     */
    @Override
    public void onClick(final View v) {
        if (ProductivityFocusUtilities.handleProductivity(v)) {
            Logger.info("Launcher ", "productivity cause not response click");
            return;
        }

        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            Logger.info("Launcher ", "Home layout page can not response click");
            return;
        }

        if (isTouchCardFolderGapSpace(v)) {
            Logger.info("Launcher ", "touch in CardFolder gap space not response click");
            return;
        }

        // This early return applies only to landscape, non-tablet devices during the return-home
        // animation when break-sink animation is disabled.
        if (getGestureAnimationController() != null && getGestureAnimationController()
                .isReturnHomeAnimRunning() && DisplayRotationListener.isLandscape()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled() && !RoPropConstant.IS_TABLET) {
            return;
        }
        LauncherState currentState = getStateManager().getState();
        boolean isReturnHomeAnim = getGestureAnimationController() != null
                && getGestureAnimationController().isReturnHomeAnimRunning();
        // Clicks are accepted only in NORMAL or NORMAL_SCALE. The one exception is while the
        // return-home animation runs.
        if (currentState != HnLauncherState.NORMAL && currentState != HnLauncherState.NORMAL_SCALE
                && !isReturnHomeAnim) {
            // Only respond in the normal states or during the return home animation.
            Logger.info("Launcher  onclick do not perform, state = " + currentState);
            return;
        }
        // Failures of the rotation query are logged and swallowed, so the click carries on as if
        // the screen were portrait.
        try {
            // 非平板且横屏时，不响应点击事件
            int rotationAfterTransitionFinish = WindowManagerWrapper
                    .getInstance()
                    .getRotationAfterTransitionFinish();
            // Only non-pad, non-full-screen devices are blocked, and only when the rotation after
            // the transition will be 90 or 270 degrees.
            if (!Utilities.isPadOrFullScreen()
                    && (rotationAfterTransitionFinish == Surface.ROTATION_90
                    || rotationAfterTransitionFinish == Surface.ROTATION_270)) {
                Logger.warn("Launcher ",
                        "Horizontal screen Return Desktop does not respond click. rotation is "
                                + rotationAfterTransitionFinish);
                return;
            }
        } catch (Throwable exception) {
            Logger.err("Launcher ", "getRotationAfterTransitionFinish exception: "
                    + exception.getMessage(), exception);
        }
        HnLauncher.setIsClickRecentApp(false);
        if (ParallelSpaceSwipeHelper.getInstance().isShowParallelSpaceScreenShot()) {
            Logger.info("Launcher ", "touch in parallel space screen shot view not response click");
            return;
        }

        // A view with no window token is detached, so the click is dropped.
        if (v.getWindowToken() == null) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        if (mWorkspace.isSwitchingState() || isSpringLoaded() || !mWorkspace.isAnimationEnd()) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        // An open folder blocks clicks unless a shortcuts container is also open.
        if (mWorkspace.getOpenFolder() != null && getOpenShortcutsContainer() == null) {
            // Do not respond while a folder is open
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        sendTransluentFlagMessage(0);
        // A click during the unlock or page-slide animation is recorded as an app start during the
        // animation.
        if (LauncherAnimUtils.isUnlockAnimationRunning() || LauncherAnimUtils.isLauncherSlidePage()) {
            LauncherAnimUtils.setStartAppDuringAnim(true);
        }

        Logger.info("Launcher onclick begin "
                + v + " alpha = " + v.getAlpha() + ", workspaceAlpha = " + mWorkspace.getAlpha());

        final Object tag = v.getTag();

        // The all-apps button is handled before any tag-based dispatch and also leaves
        // multi-choice mode.
        if (onClickAllAppsButton(v, false)) {
            // If exit multi-select mode, it needs to return.
            exitMultiChoiceMode();
            return;
        }

        // Any shortcuts container is closed before every remaining tag branch.
        closeShortcutsContainer();
        // The plugin is consulted only for YOYO app clicks. With no plugin, or a tag that is not
        // IItemInfo, the result is false and the click continues.
        if (YOYORecommedUtils.isClickYOYOApp(v) && PluginManager.getAction()
                .map(p -> {
                    if (tag instanceof IItemInfo) {
                        return p.onPrepareClicked((IItemInfo) tag, v);
                    } else {
                        return false;
                    }
                }).orElse(false)) {
            return;
        }
        // Shortcuts open only outside edit mode and multi-choice mode. A ShortcutInfo tapped in
        // either mode falls through to the last else branch, where it toggles selection instead of
        // launching.
        if (tag instanceof ShortcutInfo && (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE
                && !mIsMultiChoiceMode)) {
            // Open shortcut
            final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
            if (LauncherReporterUtils.isOneKeyLockOrContacts(shortcutInfo)) {
                // 上报微件入口
                LauncherReporter.reportData(Launcher.getLauncher(), 874,
                        "{\"widgetEnter\":\"%s\"}", shortcutInfo.getComponent().getPackageName());
                Logger.ii("Launcher  widget enter. intent = " + shortcutInfo.intent);
            }

            // Item type 6 together with a DownloadCutInfo tag opens the download activity instead
            // of launching the app.
            if (shortcutInfo.mItemType == 6 && tag instanceof DownloadCutInfo) {
                DownloadCutManager.startDownloadActivityInfo(this, v, tag);
                return;
            }

            // Ignore the response when low frequency app is downloading.
            if (LowFrequencyAppManager.getInstance().isDownloading(this, shortcutInfo)) {
                Logger.info("Launcher onClick: low frequency app is downloading");
                LauncherApplication.showToast(R.string.low_frequency_app_downloading, 0);
                return;
            }

            ExitAppAnimationMananger.getInstance().resetWidgetStatus(true);
            if (CloneAppManager.getInstance().clickOldCloneApp(this, shortcutInfo)) {
                Logger.info("Launcher onClick , click old clone app , return.  tag =" + shortcutInfo);
                return;
            }
            final Intent intent = shortcutInfo.intent;
            if (HiBoardClientManager.getInstance().handleClickGoogleApk(this, intent, false)) {
                return;
            } else if (LauncherShortcutManager.handleClickLauncherShortcut(shortcutInfo)) {
                return;
            }
            // 以图标在屏幕上的区域作为启动源区域
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));

            // 申请的拨号或者电话的运行时权限
            if (PermissionManager.requestDialPermissionIfNeeded(this, intent, shortcutInfo,
                    PermissionManager.getDialPermission(), 13, this)) {
                mClickedView = v;
                return;
            }

            // 卡片正在打开时不启动应用
            String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
            if (AbilityFormManager.getInstance().isCardOpening(packageName)) {
                return;
            }

            // When transposed, window container visibility is set on the binder helper executor
            // rather than on this thread.
            mRotationHelper.updateRotationAnimation(0);
            if (mRotationMode.isTransposed) {
                Executors.BINDER_HELPER_EXECUTOR.execute(() -> RotationHelper.setAboveAppWindowsContainersVisible(true));
                mRotationHelper.setIsInterruptReturnHomeAnim(true);
            }

            // When start control rejects the package, only a toast is shown and nothing is
            // launched. The loss-frame recording and animation hand-off below still run.
            if (Settings.isControlStartApp() && !Utilities.isControlStartApp(packageName)) {
                LauncherApplication.showToast(R.string.start_app_toast_rule, 0);
            } else if (tag instanceof ContinuityCutInfo) {
                Logger.info("Launcher ", "card folder continuity onClick");
                if (continuityCardFolderManager == null) {
                    continuityCardFolderManager = new ContinuityCardFolderManager();
                }
                continuityCardFolderManager.handleContinuityAppClick(v);
            } else if (tag instanceof CloudCutInfo) {
                // Cloud application, Jump to the underlying application.
                Logger.info("Launcher ", "card folder cloud onClick");
                final CloudFolder cloudFolder = ((CloudCutInfo) tag).getCloudFolder();
                if (cloudFolder != null) {
                    cloudFolder.handleCloudAppClick(shortcutInfo, v, tag);
                }
            } else {
                String miniappStartStr = getResources().getString(
                        R.string.hn_v2_shortcuts_face_to_face_ar_scan_title);
                if (miniappStartStr.equals(shortcutInfo.getTitle())) {
                    // Reported asynchronously as "<package>##ShortcutLaunch##0" when the title
                    // matches the localized string.
                    IAwareSdk.asyncReportData(IAL_PRELOAD_MINIAPP_EVENT_ID,
                            shortcutInfo.getInfoPackageName() + "##ShortcutLaunch##" + 0);
                }
                YOYORecommedUtils.addIntentStartSceneParams(v, intent);
                if (tag instanceof CombinationShortcutInfo) {
                    setClickedView(v);
                }
                // The async trace section with cookie 0 brackets only the activity start.
                Trace.beginAsyncSection("click.startActivity", 0);
                startActivityByClickIcon(v, intent);
                Trace.endAsyncSection("click.startActivity", 0);
                YOYORecAnimatorManager.getInstance().handleClickApp(v);
            }

            // 记录被启动的应用组件，用于丢帧检测
            if (shortcutInfo.getComponent() != null) {
                // Recorded as "package/class", for example "a.b/a.b.Main".
                String packageNameTemp = shortcutInfo.getComponent().getPackageName()
                        + "/" + shortcutInfo.getComponent().getClassName();
                LossFrameDetectManager.getInstance().setPackageName(packageNameTemp);
            }

            // Id -2 with local animation enabled takes the sink path, which gets the user's hash
            // code. Every other shortcut delivers open-app data instead.
            if (-2 == shortcutInfo.getId() && RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
                TraceController.traceBegin("click.passIconForAppSwitch");
                AnimationSinkUtil.passIconForAppSwitch(this, packageName, shortcutInfo.getUser().hashCode());
                TraceController.traceEnd();
            } else {
                // 传递应用启动动画所需数据
                ExitAppAnimationMananger.getInstance().deliverOpenAppData(v, shortcutInfo, this, packageName);
            }
        } else if (tag instanceof FolderInfo) {
            // Folders of item type 15 ignore clicks.
            if (((FolderInfo) tag).getItemType() == 15) {
                return;
            }
            // Open Folder Animation is running or mFolderIsOpening is true, do nothing.
            if (v instanceof FolderIcon) {
                if (isLocatingView() || FolderManager.getInstance().isFolderAnimating() || animatingToAllApps()) {
                    Logger.warn("Launcher  during LocatingApp or mIsFolderOpening or animatingToAllApps, " +
                            "ignore click foldericon");
                    return;
                }

                FolderIcon foldIcon = (FolderIcon) v;
                if (foldIcon.mAnimating || foldIcon.isDropToFolder()) {
                    Logger.warn("Launcher foldIcon is doing animation, ignore click foldericon");
                    return;
                }
                if (getGestureAnimationController() != null && (getGestureAnimationController().isAnyAnimRunning()
                        || getGestureAnimationController().isIconBackRemoteAnimatorRunning())) {
                    Logger.warn("Launcher  break anim is running, ignore click foldericon");
                    return;
                }
                startOpenFolder(foldIcon);

                if (tag instanceof ContinuityFolderInfo) {
                    Bundle exitInfo = new Bundle();
                    // Continuity folders pass an empty Bundle and null to setAppWindowExitInfo
                    // after the open starts.
                    WindowManagerEx.setAppWindowExitInfo(exitInfo, null);
                }
            }
        } else if ((tag instanceof LauncherAppWidgetInfo) && (v instanceof DownloadAppWidgetHostView)) {
            DownloadCutManager.getInstance().onClickPendingWidget(this,
                    (DownloadAppWidgetHostView) v, (LauncherAppWidgetInfo) tag);
        } else {
            // With home lock on, edit mode shows a tip instead of changing the selection.
            if (Settings.isHomeLock() && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                LauncherApplication.showToast(R.string.hn_lock_home_screen_tips, 0);
                return;
            }
            // 卸载应用过程中不响应选中图标
            if (mIsToUninstallApp) {
                Logger.info("Launcher  onClick disregard clicking to select icon");
                return;
            }
            // 编辑模式下卡片文件夹内的图标不参与多选
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && v instanceof BubbleTextView && CardFolderUtils.isInCardFolder(v)) {
                return;
            }
            mMutilSelectedIcons.addOrRemoveIcon(v, true, mWorkspace);
        }
        Logger.info("Launcher onclick end");
    }

    public final boolean isTouchCardFolderGapSpace(final View view) {
        if (view instanceof CardFolder) {
            CardFolder cardfolder = (CardFolder) view;
            if (cardfolder.isTouchCardFolderGapSpace()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开文件夹
     *
     * @param foldIcon 文件夹图标
     */
    public void startOpenFolder(final FolderIcon foldIcon) {
        // A null icon or one with no parent returns at once.
        if ((foldIcon == null) || (foldIcon.getParent() == null)) {
            return;
        }
        // Precondition: the icon's grandparent is a CellLayout, otherwise the cast throws
        // ClassCastException.
        CellLayout cellLayout = (CellLayout) foldIcon.getParent().getParent();
        if (foldIcon.getFolderInfo() != null) {
            Logger.info("Launcher ", "Folder list:" + foldIcon.getFolderInfo().getFolderShortcutList());
        }
        boolean isInCurrentScreen = LayoutUtil.isInCurrentScreen(mWorkspace.indexOfChild(cellLayout));

        if (null != foldIcon.mFolder && null != foldIcon.mInfo) {
            // Item type 3 also goes through cloud folder handling, and then still continues to the
            // normal open path below.
            if (foldIcon.mInfo.mItemType == 3) {
                handleCloudFolderClick(foldIcon);
            }
        }

        // Folders open only from the hotseat or the current screen.
        if ((isHotseatLayout(cellLayout) || isInCurrentScreen) && null != foldIcon.mInfo) {
            stopAllAnimations();

            // The beginner guide can consume the click, but not while a drag into a folder is in
            // progress.
            if (!isDragInFolderProgress() && BeginnerGuide.isShowBeginnerGuide(foldIcon)) {
                return;
            }

            FolderManager.getInstance().handleFolderClick(foldIcon);
        }
    }
}
