package com.hihonor.android.launcher;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppObserver;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.monitor.TouchMonitor;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.SetShortcutPopWindowHelper;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.setshortcut.ShortcutAnim;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.launcher.cust.BadgeManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackView;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks,
        View.OnTouchListener, PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener,
        EditableAbility.View, HatPanelAbility {

    /**
     * for navigation bar observe.
     */
    public ContentObserver mNavBarHideObserver;
    /**
     * Starts true, meaning the workspace counts as loading from creation.
     */
    public boolean mWorkspaceLoading = true;
    /**
     * 校园模式回调
     */
    public StudentModeCallback mStudentModeCallback;
    public boolean mIsNeedCheckWorkSpace;
    public CloneAppObserver mCloneAppObserver;
    /**
     * 应用受限标识监听
     */
    public RestrictAppCallback mRestrictAppCallback;
    /**
     * application.
     */
    public LauncherApplication mApp;
    public AppWidgetManager mAppWidgetManager;
    public TrustSpaceStateObserver mTrustSpaceStateObserver;
    /**
     * the dragController.
     */
    public DragController mDragController;
    /**
     * the clingController.
     */
    public ClingController mClingController;

    public ContentObserver mWallPaperObserver;
    public ContentObserver mProjectionDisplaySizeObserver;

    public ContentObserver mParallelSpaceStatusObserver;

    /**
     * Stays false whenever the parallel-space observer is not registered.
     */
    public boolean mParallelSpaceStatus = false;

    public ContentObserver mAccessibilityObserver;
    /**
     * 多选模式
     */
    public boolean mIsMultiChoiceMode = false;
    public int mDownEventType = -1;

    public final ContentObserver mWidgetObserver = new AppWidgetResetObserver();

    public ContentObserver mThemedIconObserver;

    /**
     * manager of right top mark plug-in updaters.
     */
    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;

    /**
     * holds the normal widget info to be bound and added.
     */
    public PendingAddWidgetInfo mPendingAddWidgetInfo;
    /**
     * the information about item will be added.
     */
    public ItemInfo mPendingAddInfo = new ItemInfo();

    /**
     * 服务协议监听
     */
    public Uri mServiceAgreementStateUri = android.provider.Settings.Global
            .getUriFor("service_rec_agreement_state");

    public ContentObserver mServiceAgreementStateObserver;

    /**
     * 分身空间监听
     */
    public Uri mParallelSpaceStatusUri = android.provider.Settings.Secure.getUriFor("parallel_space_status");

    /**
     * workspace in activity.
     */
    public volatile Workspace mWorkspace;

    public boolean mVisible = false;

    public ContentObserver mPrivacyModeShakeSwitch = null;

    public RestrictedAppListObserver mRestrictedAppListObserver = null;

    public StudentModeObserver mStudentModeObserver = null;

    public boolean mIsManualStackGroupDispatchActionDown;

    /**
     * add a app widget which added from drop.
     *
     * @param pendingAddWidget add widget info
     * @param container        launcher Container
     * @param screenId         screenId
     * @param cell             cell
     * @param span             span
     * @param finalPos         finalPos
     */
    public void addAppWidgetFromDrop(PendingAddWidgetInfo pendingAddWidget, long container,
            long screenId, int[] cell, int[] span, int[] finalPos) {
        // Clear what the previous add left in mPendingAddInfo before refilling it, so no cell,
        // span or drop position carries over into this widget.
        resetAddInfo();
        pendingAddWidget.setContainer(container).setScreenId(screenId);
        mPendingAddInfo.setContainer(container).setScreenId(screenId);
        mPendingAddInfo.mDropPos = finalPos;
        mPendingAddInfo.mMinSpanX = pendingAddWidget.mMinSpanX;
        mPendingAddInfo.mMinSpanY = pendingAddWidget.mMinSpanY;
        mPendingAddInfo.mWidgetResizeInfo.setWidgetResizeInfo(pendingAddWidget.mWidgetResizeInfo);

        CellLayout dropLayout = mWorkspace.getScreenById(screenId);
        // Take the drop cell only if that cell on the target screen is empty. Otherwise keep the
        // values set by resetAddInfo().
        if (cell != null && dropLayout != null && dropLayout.getChildAt(cell[0], cell[1]) == null) {
            mPendingAddInfo.setCellX(cell[0]).setCellY(cell[1]);
        }
        if (span != null) {
            mPendingAddInfo.setSpanX(span[0]).setSpanY(span[1]);
        }

        // The id is allocated before binding because both the bind call and the permission request
        // need it.
        int appWidgetId = getAppWidgetHost().allocateAppWidgetId();
        try {
            // 判断用户是否是私有空间用户，如果是私有空间，需要将bindAppWidgetIdIfAllowed方法替换成另外一个
            boolean bindAppWidgetIdIfAllowed;
            // A managed-profile provider is bound with the profile overload. Any other provider,
            // or one with no info, uses the overload without a profile.
            if (pendingAddWidget.getInfo() != null && WorkUtilities.isManagedProfile(
                    UserHandleCompat.fromUser(pendingAddWidget.getInfo().getProfile()))) {
                bindAppWidgetIdIfAllowed = mAppWidgetManager
                        .bindAppWidgetIdIfAllowed(appWidgetId, pendingAddWidget.getInfo().getProfile(),
                                pendingAddWidget.componentName, null);
            } else {
                bindAppWidgetIdIfAllowed = mAppWidgetManager
                        .bindAppWidgetIdIfAllowed(appWidgetId, pendingAddWidget.componentName);
            }
            // When binding is allowed, the widget is added at once. Otherwise the pending info is
            // kept so the result of request code 11 can finish the add after the user decides.
            if (bindAppWidgetIdIfAllowed) {
                addAppWidgetImpl(appWidgetId, pendingAddWidget);
                PinRequestManager.acceptWidget(appWidgetId);
            } else {
                mPendingAddWidgetInfo = pendingAddWidget;
                Intent permission = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                permission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                permission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, pendingAddWidget.componentName);
                // 11: add widget permission request code
                ActivityUtil.startActivityForResultSafely(this, permission, 11);
            }
        } catch (NoSuchMethodError nsme) {
            try {
                AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId,
                        pendingAddWidget.componentName);
                addAppWidgetImpl(appWidgetId, pendingAddWidget);
            } catch (Exception e) {
                Logger.err("Launcher  addAppWidgetFromDrop no permision to call bindAppWidgetId");
            }
        } catch (Exception nsme) {
            Logger.warn("Launcher  addAppWidgetFromDrop failed", nsme);
        }
    }

    /**
     * 删除空文件夹.
     */
    public void removeEmptyFolderIcon(FolderIcon folderIcon) {
        // A null icon is a no-op.
        if (folderIcon == null) {
            return;
        }
        // Both folder managers get the folder info before the view and its data are removed.
        ContinuityFolderManager.getInstance().removeEmptyHiFolderIcon(folderIcon.mInfo);
        CloudFolderManager.getInstance().removeEmptyCloudFolderIcon(folderIcon.mInfo);
        if (mWorkspace != null) {
            mWorkspace.removeViewFromCellLayout(folderIcon, true);
        }

        // Unregister the icon as a drop target so a removed folder no longer accepts drops.
        if (folderIcon instanceof DropTarget && mDragController != null) {
            mDragController.removeDropTarget((DropTarget) folderIcon);
        }

        FolderManager.removeFolderData(this, folderIcon.mInfo, false);
    }

    /**
     * 通过id查询文件夹信息.
     *
     * @param id long
     * @return FolderInfo
     */
    public FolderInfo getFolder(long id) {
        return FolderManager.queryFolderInfo(id);
    }

    /**
     * Pairs with unregisterContentObservers(). Each observer created here should be released there
     * under the same condition.
     */
    public final void registerContentObservers() {
        mTrustSpaceStateObserver = new TrustSpaceStateObserver();
        mTrustSpaceStateObserver.registerUpdaterObserver(false);

        // updater json 接口监听广播
        mRightTopMarkUpdaterManager = new RightTopMarkUpdaterManager(this);
        mRightTopMarkUpdaterManager.registerAllObservers();

        // Student-mode and restricted-app observers exist only on non-oversea builds.
        // unregisterContentObservers() checks the same flag.
        if (!VersionUtil.isOversea()) {
            mStudentModeObserver = new StudentModeObserver();
            // 监听学生模式开关变化
            mStudentModeObserver.registerUpdaterObserver(this, false);
            // 在已注册的前提下绑定回调函数
            mStudentModeObserver.setCallback(mStudentModeCallback);
            // 应用受限标识监听
            mRestrictedAppListObserver = new RestrictedAppListObserver();
            mRestrictedAppListObserver.registerUpdaterObserver(this, false);
            mRestrictedAppListObserver.setCallback(mRestrictAppCallback);
        }
        startObserveRotation();
        ContentResolver resolver = getContentResolver();
        mThemedIconObserver = new ThemedIconEnabledObserver(mHandler);
        ContentObserverUtil.registerContentObserver(resolver, ThemedIconEnabledObserver.GLOBAL_THEMED_ICON_STATUS_URI,
                true, mThemedIconObserver);
        ContentObserverUtil.registerContentObserver(resolver, LauncherProvider.CONTENT_APPWIDGET_RESET_URI, true,
                mWidgetObserver);
        mWallPaperObserver = new WallpaperColorChangeObserver();
        ContentObserverUtil.registerContentObserver(resolver, WallpaperColorChangeObserver.GLOBAL_CURRENT_UIMODE_URI,
                true, mWallPaperObserver);

        mProjectionDisplaySizeObserver = new ProjectionDisplaySizeObserver();
        ContentObserverUtil.registerContentObserver(resolver,
                ProjectionDisplaySizeObserver.GLOBAL_PROJECTION_MULTI_DISPLAY_SIZE_URI, true,
                mProjectionDisplaySizeObserver);

        // One observer is registered on two accessibility URIs. A single unregisterContentObserver
        // call removes both registrations.
        mAccessibilityObserver = new AccessibilityObserver();
        ContentObserverUtil.registerContentObserver(resolver,
                android.provider.Settings.Secure.getUriFor("accessibility_screenreader_enabled"),
                true, mAccessibilityObserver);
        ContentObserverUtil.registerContentObserver(resolver,
                android.provider.Settings.Secure.getUriFor("enabled_accessibility_services"),
                true, mAccessibilityObserver);
        // Parallel-space status is observed only when its package is installed and the current
        // user is 0. Otherwise the observer stays null and the status is forced to false.
        if (PackageManagerHelper.isApkInstalled(getApplicationContext(), "com.hihonor.parallelspace")
                && ActivityManagerEx.getCurrentUser() == 0) {
            mParallelSpaceStatusObserver = new ParallelSpaceStatusObserver();
            ContentObserverUtil.registerContentObserver(resolver, mParallelSpaceStatusUri, true,
                    mParallelSpaceStatusObserver);
        } else {
            mParallelSpaceStatusObserver = null;
            mParallelSpaceStatus = false;
        }
        if (mApp.getShakeAllowed()) {
            // new Handler() binds to the looper of the calling thread. This observer is registered
            // without descendant URIs.
            mPrivacyModeShakeSwitch = new PrivacyModeShakeSwitchContent(new Handler());
            ContentObserverUtil.registerContentObserver(resolver,
                    android.provider.Settings.System.getUriFor("motion_shake_start_privacy"), false,
                    mPrivacyModeShakeSwitch);
        }
        // Only constructed here. Release goes through unregisterUpdaterObserver() rather than the
        // content resolver.
        if (Settings.IS_SUPPORT_CLONE_APP) {
            mCloneAppObserver = new CloneAppObserver();
        }
        if (BadgeManager.IS_CUSTOMIZED) {
            BadgeManager.getInstance(this).registerUnreadListeners();
            BadgeManager.getInstance(this).getAttentions();
        }
        // 第二屏注册服务协议状态监听（-1：所有用户）
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            ContentObserverUtil.registerContentObserverWithUser(getContentResolver(), mServiceAgreementStateUri, false,
                    mServiceAgreementStateObserver, -1);
        }
    }

    public final void unregisterContentObserver(ContentObserver contentObserver) {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    public final void unregisterContentObservers() {
        unregisterContentObserver(mTrustSpaceStateObserver);

        if (!VersionUtil.isOversea()) {
            unregisterContentObserver(mStudentModeObserver);
            unregisterContentObserver(mRestrictedAppListObserver);
        }
        cancelObserveRotation();
        // Set to null after unregistering so a later call does not unregister it again. The
        // accessibility observer below follows the same rule.
        if (mApp.getShakeAllowed() && mPrivacyModeShakeSwitch != null) {
            getContentResolver().unregisterContentObserver(mPrivacyModeShakeSwitch);
            mPrivacyModeShakeSwitch = null;
        }
        if (mWidgetObserver != null) {
            getContentResolver().unregisterContentObserver(mWidgetObserver);
        }
        if (mThemedIconObserver != null) {
            getContentResolver().unregisterContentObserver(mThemedIconObserver);
        }
        if (mWallPaperObserver != null) {
            getContentResolver().unregisterContentObserver(mWallPaperObserver);
        }
        if (mProjectionDisplaySizeObserver != null) {
            getContentResolver().unregisterContentObserver(mProjectionDisplaySizeObserver);
        }
        if (mAccessibilityObserver != null) {
            getContentResolver().unregisterContentObserver(mAccessibilityObserver);
            mAccessibilityObserver = null;
        }
        if (mParallelSpaceStatusObserver != null) {
            getContentResolver().unregisterContentObserver(mParallelSpaceStatusObserver);
        }
        if (mCloneAppObserver != null) {
            mCloneAppObserver.unregisterUpdaterObserver();
        }
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            getContentResolver().unregisterContentObserver(mNavBarHideObserver);
        }

        if (BadgeManager.IS_CUSTOMIZED) {
            BadgeManager.getInstance(this).unRegisterUnreadListeners();
        }

        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && mServiceAgreementStateObserver != null) {
            getContentResolver().unregisterContentObserver(mServiceAgreementStateObserver);
        }
        CardReporter.getInstance().unregisterHaRepoterbserver();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cling controller sees keys first. A key it handles goes no further.
        if (mClingController != null && mClingController.handleKeyEvent(event)) {
            return true;
        }

        // While a drag is in progress, every key event is consumed.
        if (mDragController.isDragging()) {
            return true;
        }
        // Any key that reaches this point clears the last opened icon used for productivity focus.
        ProductivityFocusUtilities.setLastOpenIcon(null);
        // HOME is swallowed on both down and up, so super never receives it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                return true;
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Logger.info("Launcher dispatchTouchEvent ACTION_DOWN");
        }
        TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent begin", "workspace loading = "
                + mWorkspaceLoading, "visible = " + mVisible);
        // getAction() keeps the pointer index bits. ACTION_DOWN comes only from the first finger,
        // and ACTION_POINTER_DOWN below matches only pointer index 0.
        if (action == MotionEvent.ACTION_DOWN) {
            // 开启卡片更多页面后，对于非卡片区域的点击直接dismiss更多页面
            // 卡片弹菜单后，点击非卡片区域无法dismiss更多页面
            if (AbilityFormManager.getInstance().isShowSwipeCardView()
                    && !AbilityFormManager.getInstance().isTouchOnCard(ev)
                    && !PopupContainerWithArrow.isShowSwipeCardMenu()) {
                // If the swipe-card close animation is not running, this down only dismisses the
                // card page and reports it. Returning false keeps the gesture from reaching the
                // views beneath. If the animation is running, it is cancelled and dispatch
                // continues.
                if (!AbilityFormManager.getInstance().isCloseAnimRunning()) {
                    CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, true);
                    CardReporterData.getInstance()
                            .reportPackageAndClass(AbilityFormManager.getInstance().getCardWidgetInfo(), 4027);
                    Logger.info("Launcher dispatchTouchEvent return for not in card area");
                    return false;
                } else {
                    AbilityFormManager.getInstance().cancelAnimal();
                }
            } else {
                AbilityFormManager.getInstance().cancelAnimal();
            }
            // 卡片组功能，展开状态下下拉app列表，滑动到顶部显示的二级菜单不应该被收起
            mIsManualStackGroupDispatchActionDown = !PopupContainerWithArrow.isManualStackGroupMenuShowing();

            HiBoardClientManager.getInstance().removeOpenOverlayMessage();
            mIsNeedCheckWorkSpace = false;
            Utilities.startEAS(4096);

            CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
            if (cardStackPlugin != null) {
                // The plugin returns an Optional. An empty one means there is no stack view to
                // dismiss.
                IStackView stackView = (IStackView) cardStackPlugin.getStackView().orElse(null);
                if (stackView != null && stackView.dismissPopupView(ev)) {
                    // 如果处于展开或移动中，则不继续分发
                    return true;
                }
            }
        }

        // 横屏返回桌面的隐藏回弹动画未完成前，拦截所有触摸操作
        if (LauncherAnimUtils.isLandscapeBackHomeAnimDoing()) {
            TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent",
                    "landscape home anim doing");
            Logger.info("Launcher dispatchTouchEvent return for landscape home anim doing");
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // Records the tool type of pointer 0 on each qualifying down. The value stays -1 until
            // the first one.
            mDownEventType = ev.getToolType(0);
            ProductivityDeskFocusHelper.resetIsKeyboardEvent();
            ProductivityFocusUtilities.dismissFocusViewBackground();
            ProductivityDeskFocusHelper.clearPrevIcon();
            CardEventMgr.setIsTouchInCardStack(false);
            CardEventMgr.setIsTouchInCardSet(false);
            CardEventMgr.setIsTouchInManualStack(false);
            // Assumes mWorkspace is set whenever touches reach the activity.
            Logger.info("Launcher workspaceTranslationX = " + mWorkspace.getTranslationX());
        }

        hideBottomSheetClickNotInBottomSheet(ev);
        boolean handled = false;
        // An exception from the view hierarchy is logged and reported as unhandled. In that case
        // resetTouchState() and the end dump are skipped.
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.err("Launcher  dispatchTouchEvent :" + e.getMessage());
            return false;
        }

        // Reset runs only after super has dispatched, so children see the up or cancel before
        // state is cleared.
        IntelligentManager.resetTouchEvent(ev);
        resetTouchState(ev);

        TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent end",
                "workspace loading = " + mWorkspaceLoading, "visible = " + mVisible,
                "return value = " + handled);

        return handled;
    }

    public final void hideBottomSheetClickNotInBottomSheet(MotionEvent ev) {
        if (CardstyleUtils.isDisplayLikePadAndBottomSheetOpen()) {
            CardstyleUtils.hideBottomSheetClickNotInBottomSheet(ev);
        }
    }

    public final void resetTouchState(MotionEvent ev) {
        final int action = ev.getAction();
        // Only a gesture's final up or cancel resets state. Pointer-up events leave it alone.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Logger.info("Launcher ", "dispatchTouchEvent() Touch state = "
                    + mWorkspace.getTouchState());
            // A drag left open at the end of a gesture is cancelled here.
            if (mDragController.isDragging()) {
                mDragController.cancelDrag();
            }
            // Passing the up or cancel to the workspace lets it leave its active touch state when
            // it did not receive the event itself.
            if (mWorkspace.isTouchActive()) {
                Logger.warn("Launcher ", "dispatchTouchEvent() Reset touch state!");
                mWorkspace.onTouchEvent(ev);
            }
            // Clear any pending page moving state.
            mWorkspace.setPageMovingState(false);
        }
    }

    /**
     * 关闭快捷方式弹窗.
     */
    public void closeShortcutsContainer() {
        closeShortcutsContainer(true);
    }

    /**
     * 关闭快捷方式弹窗.
     *
     * @param animate animate
     */
    public void closeShortcutsContainer(boolean animate) {
        LauncherGenericMotionListener.getInstance(this).closeProductivityMenu();
        AbstractFloatingView folder = getOpenShortcutsContainer();
        // The shortcut popup is left open while ShortcutAnim.sIsInProcessOfAnim is set. The YOYO
        // and set-shortcut popups close regardless.
        if (folder != null && !ShortcutAnim.sIsInProcessOfAnim) {
            folder.close(animate);
        }

        if (YOYOCardPopWindowHelper.getInstance().isOpen()) {
            YOYOCardPopWindowHelper.getInstance().close(animate, true);
        }
        if (SetShortcutPopWindowHelper.getInstance().isOpen()) {
            SetShortcutPopWindowHelper.getInstance().close(animate);
        }
    }

    /**
     * 为图标动画关闭快捷方式弹窗.
     */
    public void closeShortcutsContainerForIconAnim() {
        LauncherGenericMotionListener.getInstance(this).closeProductivityMenu();
        AbstractFloatingView folder = getOpenShortcutsContainer();
        // Unlike closeShortcutsContainer(), this ignores the shortcut animation flag and closes
        // only the shortcut popup.
        if (folder != null) {
            folder.closeForIconAnim();
        }
    }

    @Override
    public boolean isInBottomSheet() {
        CardWidgetCustomizeManager cardWidgetCustomizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
        // With no customize manager, the bottom sheet counts as not shown.
        if (cardWidgetCustomizeManager != null) {
            return cardWidgetCustomizeManager.isServiceCardVisible();
        }
        return false;
    }

    /**
     * 点击返回时触发.
     */
    @Override
    public void onBackPressed() {
        Logger.info("Launcher onBackPressed");
        // 如果当前不是原始layout，返回时需要显示原始layout，且退出layout切换预览态
        SwitchLayoutManager.getInstance().origLayout();
        // Layout restore above runs before any handler can consume back, so it happens on every
        // back press.
        if (ignoreBackPress()) {
            return;
        }
        // Card lifecycle and manual stack handlers are tried in this order. The first one that
        // returns true ends the back handling.
        if (CardstyleHolders.getLifecycleObserver().onBackPressed()) {
            return;
        }

        if (ManualStackManager.getInstance().onBackPressed()) {
            return;
        }
        // Leaving multi-choice mode does not consume back. handleBackPressed() still runs
        // afterwards.
        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }

        if (handleBackPressed()) {
            return;
        }
        // Blur is reset only when the space hierarchy animation is in use and an app blur entry is
        // active.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && LevelAnimationMgr.instance().getIsAppBlurEnter()) {
            Logger.info("Launcher ", "onBackPressed resetBlurFraction");
            // 重置模糊程度
            LevelAnimationMgr.instance().resetBlurFraction(0, false);
        }
        OutsideLauncherManager.getInstance().onBackPressed();
        Logger.info("Launcher onBackPressed end");
    }
}
