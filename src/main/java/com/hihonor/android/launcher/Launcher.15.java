package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.monitor.LauncherMonitorHeader;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupUtil;
import com.hihonor.android.launcher.popupmenu.PopupMenuManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * android Launcher
 */
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public boolean mOnResumeNeedsLoad;

    public volatile DragLayer mDragLayer;

    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    public DragController mDragController;

    public WidgetCustomizeHostView mWidgetCustomizeHostView;

    public boolean mWorkspaceLoading = true;

    public volatile Workspace mWorkspace;

    public Hotseat mHotseat;

    public UserSearchEnter mDesktopSearchEnter;

    public ColorBackground mColorBackground;

    public LauncherAppWidgetHost mAppWidgetHost;

    public QuickNavigationView mQuickNavigation;

    public boolean mUserPresent = true;

    public HwTextView mHatText;

    public HwTextView mHatNumTipText;

    public HwTextView mHatAddtionalText;

    public AppsBatchUninstaller mAppsBatchUninstaller;

    public boolean mIsToUninstallApp = false;

    /**
     * Starts true, so a load requested before the first resume is deferred through
     * setLoadOnResume.
     */
    public boolean mIsPaused = true;

    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;

    public HnStateManager mStateManager;

    /**
     * Cleared in startBinding together with the widget host views.
     */
    public HashMap<View, AppWidgetProviderInfo> mWidgetsToAdvance = new HashMap<>();

    /**
     * Cleared in startBinding so a new bind pass never replays calls queued by the previous one.
     */
    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();

    public boolean mIsInstallingApp = false;

    public final void debugLongClick(View view) {
        // Logs the state flags that can block a long click, to trace why one was ignored.
        StringBuilder logSb = new StringBuilder("Launcher ")
                .append(" onLongClick view = ").append(view)
                .append(" alpha = ").append(view != null ? view.getAlpha() : "")
                .append(" isLand = ").append(isLand())
                .append(" mWorkspaceLoading = ").append(mWorkspaceLoading)
                .append(" mIsFolderOpening = ")
                .append(FolderManager.getInstance().isFolderAnimating())
                .append(" isWorkspaceLocked() = ").append(isWorkspaceLocked())
                .append(" mIsInstallingApp = ").append(mIsInstallingApp)
                .append(" mDragLayer.isMoveViewAnimating() = ")
                .append(mDragLayer.isMoveViewAnimating())
                .append(" mDragLayer.isAnimateViewToDrop() = ")
                .append(mDragLayer.isAnimateViewToDrop())
                .append(" mIsToUninstallApp = ").append(mIsToUninstallApp)
                .append(" mPaused = ").append(mIsPaused)
                .append(" isRearrangeAnimating() = ").append(isRearrangeAnimating());
        Logger.info(logSb.toString());
    }

    public final void monitorLongClickOnOpenFolder() {
        StringBuilder folderTitle = new StringBuilder("onLongClick while folder is open:");
        // The folder title is appended only when a folder is open, so the detail may hold just the
        // prefix.
        if (mWorkspace != null && mWorkspace.getOpenFolder() != null) {
            folderTitle.append(mWorkspace.getOpenFolder().getFolderTitle());
        }
        HashMap<String, String> infos = new HashMap<>();
        infos.put("APK_VERSION", LauncherMonitorHeader.getAppVersionName(
                getApplicationContext(), "com.hihonor.android.launcher"));
        infos.put("DETAIL", folderTitle.toString());

        // The event id and info map are handed to LauncherMonitor as extras of a plain Intent.
        Intent intent = new Intent();
        intent.putExtra("EventId", 907024003);
        intent.putExtra("Infos", infos);
        LauncherMonitor.doMonitor(intent);
    }

    public final void longPressItemWhenHomeLock(GridCell targetCell) {
        final View v = targetCell.getCell();
        // These type checks are not exclusive: each branch whose type the view matches runs, so a
        // view of several matching types gets each of their actions.
        if (v instanceof BubbleTextView) {
            PopupContainerWithArrow popupContainerWithArrow =
                    PopupContainerWithArrow.showForIcon((BubbleTextView) v);
            if (popupContainerWithArrow != null) {
                PopupUtil.reportShortcutInfos(getApplicationContext(), mWorkspace,
                        v.getTag(), popupContainerWithArrow);
            }
        }

        if (v instanceof AppWidgetHostView) {
            if (v instanceof AppCardRootView) {
                AppCardRootView cardView = (AppCardRootView) v;
                // The card title is hidden before the widget menu is shown.
                cardView.hiddenTitle();
            }
            PopupContainerWithArrow container = PopupContainerWithArrow.showForWidget(this,
                    (AppWidgetHostView) v, v.getTag());
            if (container == null) {
                Logger.warn("Launcher Show shortcut menu failed on widget");
            }
        }

        if (v instanceof IStackView) {
            IStackView iStackView;
            iStackView = (IStackView) v;
            // The stack title is made invisible before its popup menu is requested.
            iStackView.setTitleVisibility(View.INVISIBLE);

            if (PopupMenuManager.instance().showPopupMenu(
                    iStackView.getPopupMenu()) == null) {
                Logger.warn("Launcher Show menu failed on IStackView");
            }
        }

        if (v instanceof HnIndicatorCardSetView) {
            Logger.info("Launcher ", " launcher longPress HnIndicatorCardSetView");
            if (PopupContainerWithArrow.showForCardSet(this,
                    (HnIndicatorCardSetView) v) == null) {
                Logger.warn("Launcher Show shortcut menu failed on card set");
            }
        }

        if (v instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) v;
            FolderInfo itemInfo = folderIcon.mInfo;
            // 长按空的连续性文件夹时，不显示快捷菜单
            if (itemInfo != null
                    && ContinuityFolderManager.isContinuityFolderId(itemInfo.getAppId())
                    && folderIcon.mInfo.mContents.isEmpty()) {
                Logger.warn("Launcher not Show shortcut menu failed on empty folder");
            } else if (PopupContainerWithArrow.showForFolderIcon(this, folderIcon) == null) {
                Logger.warn("Launcher Show shortcut menu failed on folder");
            }
        }

        if (v instanceof ManualStackGroup) {
            ManualStackGroup group = (ManualStackGroup) v;
            // The group title is hidden before the menu is requested.
            group.setTitleVisibility(View.INVISIBLE);
            if (PopupContainerWithArrow.showForManualStack(this, group) == null) {
                Logger.warn("Launcher Show shortcut menu failed on manualStackGroup");
            }
        }
    }

    public final void handleTiltMove() {
        int openTiltMove = getSystemInt(this, "gesture_active_control");
        if (openTiltMove != 1) {
            return;
        }

        int serviceTiltMove = getSystemInt(this, "gesture_service_tilt_move");
        if (serviceTiltMove != 1) {
            return;
        }

        // Tilt switching runs only when both system settings equal exactly 1; any other value,
        // including a missing one, returns without effect.
        Configuration configuration = getResources().getConfiguration();
        float tiltMove = 5;
        // Only portrait orientation starts the switch; in landscape the method reads the settings
        // and does nothing.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int sensi = getSystemInt(this, "sensi_tilt_move");
            // Maps the sensitivity setting to a tilt amount: 4 to 9 gives 10 - sensi (4 gives 6, 9
            // gives 1); below 4 gives 14 - 2 * sensi (3 gives 8, 0 gives 14, and negative values
            // go higher); exactly 10 gives 1; anything above 10 falls back to 5.
            if (sensi < 10 && sensi >= 4) {
                tiltMove = 10 - sensi;
            } else if (sensi < 4) {
                tiltMove = 14 - sensi * 2;
            } else if (sensi == 10) {
                tiltMove = 1;
            } else {
                tiltMove = 5;
            }
            mWorkspace.startLauncherSwitch(tiltMove);
            return;
        }
    }

    /**
     * 是否是hotseatLayout
     *
     * @param view 布局视图
     * @return 返回结果
     */
    public boolean isHotseatLayout(View view) {
        return ViewUtils.isHotseatLayout(mHotseat, view);
    }

    /**
     * 返回hotseat
     *
     * @return hotseat对象
     */
    public Hotseat getHotseat() {
        return mHotseat;
    }

    /**
     * 返回背景渐变色
     *
     * @return ColorBackground对象
     */
    public ColorBackground getColorBackground() {
        return mColorBackground;
    }

    /**
     * getCellLayout
     *
     * @param container long
     * @param screenId long
     * @return CellLayout对象
     */
    public CellLayout getCellLayout(long container, long screenId) {
        // -101 为 hotseat 容器
        if (container == -101L) {
            if (mHotseat != null) {
                return mHotseat.getLayout();
            }
        } else {
            if (mWorkspace != null) {
                return mWorkspace.getScreenById(screenId);
            }
        }
        return null;
    }

    /**
     * 返回Workspace
     *
     * @return workspace对象
     */
    public Workspace getWorkspace() {
        return mWorkspace;
    }

    /**
     * 返回HatText
     *
     * @return HwTextView对象
     */
    public HwTextView getHatText() {
        return mHatText;
    }

    /**
     * 获取顶部栏卡片数目提示控件
     *
     * @return hatBar中的卡片数目提示控件
     */
    public HwTextView getHatNumTipText() {
        return mHatNumTipText;
    }

    /**
     * 获取顶部栏的附加文本控件
     *
     * @return hatBar中文本布局控件
     */
    public HwTextView getHatAddtionalText() {
        return mHatAddtionalText;
    }

    /**
     * onTrimMemory
     *
     * @param level int
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UiFactory.onTrimMemory(this, level);
        // Intelligent-feature memory is trimmed only while the launcher is paused.
        if (mIsPaused) {
            IntelligentManager.onTrimMemory(level);
        }
        // The widget customize host is trimmed only when the UI is hidden and trimming is enabled
        // in settings.
        if (Settings.isTrimMemoryEnabled() && level == TRIM_MEMORY_UI_HIDDEN) {
            if (mWidgetCustomizeHostView != null) {
                mWidgetCustomizeHostView.onTrimMemory();
            }
        }
        CardstyleHolders.getCardStyleMgr().onTrimMemory(level);
    }

    /**
     * 返回到桌面工作区
     *
     * @param animated 是否需要动画
     */
    public void showWorkspace(boolean animated) {
        int duration = getResources().getInteger(2131361820);
        // Leaving edit mode first restores view visibility before switching state.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showAndInvisibleViews(null, null, null, null);
        }
        // The two-column layout gets its trailing fill column back before returning to normal
        // mode; updateWorkspaceLayout removes it when entering edit mode.
        if (LayoutUtil.isTwoColumnLayout()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
        mWorkspace.changeState(GridPagedWorkspace.State.NORMAL_MODE, animated, duration, false);

        boolean isHidden = getStatusBar() && !getHatDropTargetBar().isDeferOnDragEnd()
                && !isInState(HnLauncherState.OVERVIEW);
        if (isHidden) {
            fullScreen(false);
        }
        mDragController.removeDropTarget(mWidgetCustomizeContainer);
        // The workspace is not made visible while a layout-switch reload is pending or on a fold
        // device's deco screen.
        if (!SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()
                && !FoldDeviceManager.isFoldDeviceDecoScreen()) {
            mWorkspace.setVisibility(View.VISIBLE);
        }
        // The quick navigation bar is refreshed only in portrait and off the deco screen.
        if (!isLand() && !FoldDeviceManager.isFoldDeviceDecoScreen()) {
            showQuickNavigation();
        }
        mWorkspace.flashScrollingIndicator(animated);
        // The user is marked present before updateRunning is called.
        mUserPresent = true;
        updateRunning();
        getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        dismissCardHatTip(false);
    }

    /**
     * updateWorkspaceLayout
     */
    public void updateWorkspaceLayout() {
        mWorkspace.showScrollingIndicator(true);
        // Edit mode is entered only from normal mode; in any other state only the scrolling
        // indicator is shown.
        if (mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
            mWorkspace.removeLastScreenFillColumn(true);
            // A plus screen is added only while the normal screen count is below the maximum.
            if (GridPagedWorkspace.getMaxScreen() > mWorkspace.getNormalScreenCount()) {
                mWorkspace.addPlusScreen();
                mQuickNavigation.requestLayout();
            }
            mWorkspace.changeState(GridPagedWorkspace.State.EDIT_MODE);
        }
    }

    /**
     * 根据搜索入口的可见性更新快捷导航栏
     */
    public void showQuickNavigation() {
        if (mQuickNavigation != null) {
            // The bar is shown only when a search entry exists and is not visible; with no search
            // entry the bar stays invisible.
            if (mDesktopSearchEnter != null && mDesktopSearchEnter.getVisibility() != View.VISIBLE) {
                mQuickNavigation.setVisibility(View.VISIBLE);
            } else {
                mQuickNavigation.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void rebootHome() {
        // Ends this process at once; no lifecycle callback or code after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 是否处于指定状态
     *
     * @param state 状态
     * @return 是否处于该状态
     */
    @Override
    public boolean isInState(LauncherState state) {
        // Before the state manager is set, every state query answers false.
        if (mStateManager == null) {
            return false;
        }
        return mStateManager.getState() == state;
    }

    /**
     * 获取状态管理对象
     *
     * @return mStateManager状态管理对象
     */
    @Override
    public HnStateManager getStateManager() {
        return mStateManager;
    }

    /**
     * setLoadOnResume
     *
     * @return 结果
     */
    @Override
    public boolean setLoadOnResume() {
        // A load is only deferred while paused; true tells the caller the load will run on resume,
        // false that it was not deferred.
        if (mIsPaused) {
            Logger.info("Launcher setLoadOnResume");
            mOnResumeNeedsLoad = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前正在显示的屏
     *
     * @return 当前正在显示的屏幕的序号
     */
    @Override
    public int getCurrentWorkspaceScreen() {
        if (mWorkspace != null) {
            return mWorkspace.getCurrentPage();
        }
        // Before the workspace exists, the configured default page is returned as stored, without
        // the range check or RTL mirroring done in getDefaultPage.
        return Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey());
    }

    /**
     * correctCurrentAndDefaultPage
     */
    @Override
    public void correctCurrentAndDefaultPage() {
        if (mWorkspace == null) {
            return;
        }
        int defaultPage = getDefaultPage();
        // The current page goes through LayoutUtil.getCorrectPage, while the default screen is set
        // to the raw computed page.
        mWorkspace.setCurrentScreen(LayoutUtil.getCorrectPage(defaultPage));
        mWorkspace.changeDefaultScreen(defaultPage);
    }

    public final int getDefaultPage() {
        int defaultScreen =
                Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey());
        // An out-of-range saved default page, negative or not below the screen count, falls back
        // to 0.
        if (defaultScreen >= LauncherModel.getBgScreenOrder().size() || defaultScreen < 0) {
            defaultScreen = 0;
        }
        // RTL 布局下页序反转
        if (RtlUtil.isRtl(getResources()) && LauncherModel.getBgScreenOrder().size() > defaultScreen) {
            // In RTL the page order is mirrored: with 5 screens, a default of 1 becomes 5 - 1 - 1
            // = 3. When there are no screens the size check fails and 0 is returned unchanged.
            defaultScreen = LauncherModel.getBgScreenOrder().size() - 1 - defaultScreen;
        }
        return defaultScreen;
    }

    /**
     * checkAndCorrectWorkspaceCellLayout
     *
     * @param isPending isPending
     */
    public void checkAndCorrectWorkspaceCellLayout(Boolean isPending) {
        if (mWorkspace == null) {
            Logger.err("Launcher ", "checkAndCorrectWorkspaceCellLayout: mWorkspace == null");
            return;
        }
        // When the workspace reports itself blocked, it is snapped without animation back to its
        // current page.
        if (mWorkspace.isWorkspaceBlocked(isPending)) {
            mWorkspace.snapToPageImmediately(mWorkspace.mCurrentPage);
        }
    }

    /**
     * 准备绑定item
     */
    @Override
    public void startBinding() {
        Logger.info("Launcher Launcher startBinding");
        // Callbacks queued by an earlier bind pass are dropped first so they cannot replay against
        // the workspace being cleared below.
        mOnResumeCallbacks.clear();

        // 如果在拖拽的时候重新绑定item 需要取消拖拽
        cancelDrag();
        final Workspace workspace = mWorkspace;

        workspace.clearDropTargets();
        ((ViewGroup) workspace).removeAllViewsInLayout();

        // Clear the workspace because it's going to be rebound
        LauncherModel.getBgWorkspaceScreens().clear();
        LauncherModel.getPreviewWorkspaceScreens().clear();
        mWidgetsToAdvance.clear();

        mAppWidgetHost.clearViews();

        if (mHotseat != null) {
            mHotseat.resetLayout();
            mHotseat.confirmDockGridSize();
        }

        // Marks loading before the rebind starts; debugLongClick reports this flag among the
        // long-click conditions.
        setWorkspaceLoading(true);
        if (mRightTopMarkUpdaterManager != null) {
            // The observer is unregistered through a static call, but only when a manager instance
            // exists.
            RightTopMarkUpdaterManager.unregisterBadgeContentObsrever();
        }
        // 开关关闭时释放资讯相关资源
        if (!Settings.getOrientationEnabled()) {
            releasePiflowsNews();
        }
    }

    /**
     * bindItems
     *
     * @param shortcuts shortcuts
     * @param start     start
     * @param end       end
     */
    @Override
    public void bindItems(final List<ItemInfo> shortcuts, int start, final int end) {
        if (shortcuts == null) {
            Logger.warn("Launcher ", "bindItems. shortcuts is null.");
            return;
        }
        // The loop advances start, so the deferred runnable captures this copy to rebind the whole
        // original range [start, end) on resume rather than an empty or partial one.
        final int startCopy = start;
        // While waitUntilResume returns true the call has been queued to run again with the same
        // arguments, so nothing is bound now.
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindItems(shortcuts, startCopy, end);
            }
        })) {
            return;
        }

        List<ShortcutInfo> deleteAppList = mAppsBatchUninstaller.getDeleteAppList();
        // Get the list of added shortcuts and intersect them with the set of shortcuts here
        final Workspace workspace = mWorkspace;
        // The range is half-open: the item at index end is not bound, and start >= end binds
        // nothing.
        for (; start < end; start++) {
            final ItemInfo item = shortcuts.get(start);
            // 没有 hotseat 时跳过 hotseat 中的项
            if ((item.getContainer() == -101L) && mHotseat == null) {
                continue;
            }
            switch (item.mItemType) {
                case 0:
                case 1:
                    // Types 0, 1, 6, 7 and 16 are cast to ShortcutInfo without a check, so items
                    // of these types must be ShortcutInfo. Apps queued in the batch uninstaller's
                    // delete list are not re-added.
                    if (deleteAppList.isEmpty() || !deleteAppList.contains((ShortcutInfo) item)) {
                        workspace.addSingleCellToScreen(
                                createShortcut((ShortcutInfo) item),
                                item.getGridCell().getCellIndex(),
                                false);
                    }
                    break;
                case 2:
                case 3:
                    FolderInfo folderInfo = (FolderInfo) item;
                    // Folder views are inflated against the current page's child as parent,
                    // whatever screen the item's grid cell names.
                    View newFolder =
                            FolderIcon.fromXml(
                                    2131493006,
                                    this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                                    folderInfo);
                    workspace.addSingleCellToScreen(newFolder, item.getGridCell().getCellIndex(), false);
                    break;
                case 10:
                case 15:
                    FolderInfo cardFolderInfo = (FolderInfo) item;
                    View newCardFolder = CardFolder.fromXml(
                            2131492935,
                            this,
                            (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                            cardFolderInfo);
                    workspace.addSingleCellToScreen(newCardFolder, item.getGridCell().getCellIndex(), false);
                    break;
                case 6:
                case 7:
                case 16:
                    if (deleteAppList.isEmpty() || !deleteAppList.contains((ShortcutInfo) item)) {
                        workspace.addSingleCellToScreen(
                                createShortcut((ShortcutInfo) item),
                                item.getGridCell().getCellIndex(),
                                false);
                    }
                    break;
                // Other item types are not bound by this method.
                default:
                    break;
            }
        }
    }

    /**
     * bindItem
     *
     * @param item item
     */
    @Override
    public void bindItem(final ItemInfo item) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindItem(item);
            }
        })) {
            return;
        }

        final Workspace workspace = mWorkspace;
        if ((item.getContainer() == -101L) && mHotseat == null) {
            Logger.warn("Launcher bindItem, mHotseat is null");
            return;
        }
        if (workspace == null) {
            Logger.warn("Launcher bindItem, workspace is null");
            return;
        }
        // Unlike bindItems, this path checks each item's class before casting, does not consult
        // the batch uninstall delete list, and accepts type 6 only as a DownloadCutInfo.
        switch (item.mItemType) {
            case 0:
            case 1:
            case 7:
            case 16:
                if (item instanceof ShortcutInfo) {
                    workspace.addSingleCellToScreen(createShortcut((ShortcutInfo) item),
                            item.getGridCell().getCellIndex(),
                            false);
                }
                break;
            case 2:
            case 3:
                if (item instanceof FolderInfo) {
                    FolderInfo folderInfo = (FolderInfo) item;
                    View newFolder =
                            FolderIcon.fromXml(
                                    2131493006,
                                    this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                                    folderInfo);
                    workspace.addSingleCellToScreen(newFolder, item.getGridCell().getCellIndex(), false);
                }
                break;
            case 10:
            case 15:
                if (item instanceof FolderInfo) {
                    FolderInfo cardFolderInfo = (FolderInfo) item;
                    View newCardFolder = CardFolder.fromXml(
                            2131492935,
                            this,
                            (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                            cardFolderInfo);
                    // Card folders are placed with addInScreen and the full grid cell here,
                    // whereas bindItems places them with addSingleCellToScreen and the cell index.
                    workspace.addInScreen(newCardFolder, item.getGridCell());
                }
                break;
            case 6:
                if (item instanceof DownloadCutInfo) {
                    DownloadCutInfo downloadCutInfo = (DownloadCutInfo) item;
                    workspace.addSingleCellToScreen(createShortcut(downloadCutInfo),
                            item.getGridCell().getCellIndex(),
                            false);
                }
                break;
            default:
                break;
        }
    }

    public final void bindManualStackGroup(ItemInfo item, Workspace workspace) {
        if (!(item instanceof ManualStackInfo)) {
            return;
        }
        ManualStackInfo stackInfo = (ManualStackInfo) item;
        List<CardstyleItemInfo> mCardInfoList = stackInfo.getItemInfoList();
        // A stack with no cards is deleted from the database and not shown.
        if (CollectionUtil.isListEmpty(mCardInfoList)) {
            Logger.warn("Launcher ", "bindManualStackGroup, mCardInfoList is empty");
            ModelWriter.deleteItemFromDatabase(this, stackInfo);
            return;
        }
        // Cards are sorted by cellY before the group view is built, so the group sees them in
        // vertical order.
        ManualStackHelper.ascendingOrderByCellY(mCardInfoList);

        View curr = workspace.getChildAt(workspace.getCurrentPage());
        // The group is built only when the current page's child is a ViewGroup; otherwise nothing
        // is bound and the database is left as is.
        if (!(curr instanceof ViewGroup)) {
            return;
        }
        ManualStackGroup newStackGroup = ManualStackGroup.fromXml((ViewGroup) curr, stackInfo);
        if (newStackGroup == null) {
            return;
        }

        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(stackInfo,
                ManualStackHelper.getCurrentLayer(stackInfo));
        workspace.addInScreen(newStackGroup, stackInfo.getGridCell());
        newStackGroup.updateManualStackBackground();
        ManualStackHelper.updateTitleAndShowIndicator(stackInfo);

        // 如果卡片包里只剩一个卡片了，将卡片包替换为卡片
        if (mCardInfoList.size() <= 1) {
            ManualStackHelper.replaceWithFinalItem(stackInfo);
        }

        for (CardstyleItemInfo cardInfo : mCardInfoList) {
            // Null entries and type 13 entries are skipped when showing card widgets.
            if (cardInfo == null || cardInfo.getItemType() == 13) {
                continue;
            }
            onShowWidgetInCurrentPage(cardInfo);
        }
    }

    /**
     * bindFolder
     *
     * @param folderInfo folderInfo
     */
    @Override
    public void bindFolder(final FolderInfo folderInfo) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindFolder(folderInfo);
            }
        })) {
            return;
        }
        // Like the other bind methods, this runs only once the launcher is resumed; until then it
        // is queued to be called again with the same arguments.
        FolderManager.bindFolder(folderInfo);
    }

    /**
     * 重新绑定文件夹
     *
     * @param folders folders
     */
    @Override
    public void bindFolders(final Map<Long, FolderInfo> folders) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindFolders(folders);
            }
        })) {
            return;
        }
        FolderManager.reBindFolders(folders);
    }

    /**
     * bindSdApps
     *
     * @param apps apps
     */
    @Override
    public void bindSdApps(final List<ShortcutInfo> apps) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindSdApps(apps);
            }
        })) {
            return;
        }

        if (mWorkspace != null) {
            mWorkspace.seperateDealSdApps(apps);
        } else {
            Logger.err("Launcher bindSdApps failed, workspace is null");
        }
    }

}
