package com.hihonor.android.launcher;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.CardPreviewViewMgr;
import com.hihonor.android.launcher.download.DownloadAppWidgetHostView;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutAnimationUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.utils.HnDeskClockUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.IViewPlugin;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public LauncherAppWidgetHost mAppWidgetHost;
    public AppWidgetManager mAppWidgetManager;
    public Bundle mSavedState;

    public Bundle mSavedInstanceState;

    /**
     * This list is static, so it is shared by all instances. finishBindingItems completes every
     * entry and then empties it.
     */
    public static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();

    public boolean mIsRestoringInstanceState;

    /**
     * This flag is paired with mPendingConfig. finishBindingItems replays the config only when
     * both are set.
     */
    public boolean mIsConfigChangeDeferred = false;

    public Configuration mPendingConfig;

    public volatile Workspace mWorkspace;

    public LauncherModel mModel;
    public QuickNavigationView mQuickNavigation;

    public PopupDataProvider mPopupDataProvider;

    public AppsBatchUninstaller mAppsBatchUninstaller;

    public PreviewIconSizeActivity.ActivityCallback mPreviewIconSizeActivityCallback;

    public LauncherApplication mApp;
    public View mHatTip;

    public boolean mNeedMoveDefaultScreen = false;

    public Runnable mUpdateCloneAppRunnable;

    @Override
    public void bindAppWidget(List<LauncherAppWidgetInfo> list) {
        WidgetCustomizeManager.getInstance().bindAppWidget(list);
    }

    @Override
    public void bindWorkspaceDownloadWidget(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // Only download widget infos with item type 8 are bound. Anything else is logged and
        // dropped.
        if ((launcherAppWidgetInfo instanceof DownloadAppWidgetInfo)
                && launcherAppWidgetInfo.mItemType == 8) {
            DownloadAppWidgetInfo downloadAppWidgetInfo = (DownloadAppWidgetInfo) launcherAppWidgetInfo;
            Logger.info("Launcher bindWorkspaceDownloadWidget for provider: "
                    + downloadAppWidgetInfo.downloadAppid + ", widgetid: "
                    + launcherAppWidgetInfo.appWidgetId);
            // The volatile field is read once, so every step below works on the same instance.
            Workspace workspace = mWorkspace;
            DownloadAppWidgetHostView applyDownloadInfo = new DownloadAppWidgetHostView(this,
                    launcherAppWidgetInfo);
            launcherAppWidgetInfo.hostView = applyDownloadInfo;
            launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
            launcherAppWidgetInfo.onBindAppWidget(this);
            // This cast always holds, because hostView was just set to a
            // DownloadAppWidgetHostView.
            downloadAppWidgetInfo.sView = (DownloadAppWidgetHostView) launcherAppWidgetInfo.hostView;
            workspace.addInScreen(launcherAppWidgetInfo.hostView, launcherAppWidgetInfo.getGridCell());
            workspace.requestLayout();
            return;
        }
        Logger.err("Launcher the item type is not download app widget!");
    }

    @Override
    public void bindWorkspaceWidgets(List<LauncherAppWidgetInfo> widgets) {
        if (widgets == null) {
            Logger.err("Launcher bindWorkspaceWidgets.widgets is null");
            return;
        }
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // The widget host is checked once for the batch. bindWorkspaceWidget checks it again for
        // the items that need it.
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            bindWorkspaceWidget(widgets.get(i));
        }
    }

    @Override
    public void bindWorkspaceJsCard(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        if (!(launcherAppWidgetInfo instanceof CardstyleItemInfo)) {
            return;
        }
        TraceController.traceBegin("bindWorkspaceJsCard");
        long currentTimeMillis = SystemClock.uptimeMillis();
        Logger.info("Launcher bindWorkSpaceCard: " + launcherAppWidgetInfo);
        Workspace workspace = mWorkspace;
        // The root view is created first, so the tag and the grid cell both refer to the new view.
        launcherAppWidgetInfo.hostView = CardstyleMgr.createCardRootView((CardstyleItemInfo) launcherAppWidgetInfo);
        launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
        launcherAppWidgetInfo.getGridCell().setCell(launcherAppWidgetInfo.hostView);
        if (workspace != null) {
            workspace.addInScreen(launcherAppWidgetInfo.hostView, launcherAppWidgetInfo.getGridCell());
            workspace.requestLayout();
        } else {
            Logger.warn("Launcher bindWorkspaceJsCard, workspace is null");
        }
        Logger.info("Launcher bound jscard id=" + launcherAppWidgetInfo.appWidgetId + " in " + (SystemClock.uptimeMillis() - currentTimeMillis) + "ms");
        TraceController.traceEnd();
    }

    @Override
    public void bindWorkspaceWidget(final LauncherAppWidgetInfo info) {
        Logger.info("Launcher ", "bindWorkspaceWidget start binding item=" + info);
        if (info == null) {
            return;
        }
        TraceController.traceBegin("bindWorkspaceWidget." + info.appWidgetId);
        // With no checker present, both flags fall back to false. The YOYO rejection then never
        // triggers.
        boolean isOwnCardWidget = PluginManager.getChecker().map(checker -> checker.checkCurrentWidget(info)).orElse(false);
        boolean isNotSupportYoyo = PluginManager.getChecker().map(IPlugin.IChecker::isNotSupportYOYOCard).orElse(false);
        // The trace is closed here, before any early return below, so begin and end stay paired on
        // every path.
        TraceController.traceEnd();

        if (isOwnCardWidget && isNotSupportYoyo) {
            Logger.err("Launcher ", "bindWorkspaceWidget do not support YoYoCard");
            return;
        }
        // A true result ends this call here, and the lambda repeats the whole call later, so the
        // plugin checks above run again on that replay.
        if (waitUntilResume(() -> bindWorkspaceWidget(info))) {
            return;
        }
        if (info instanceof CardstyleItemInfo) {
            final int container = (int) info.getContainer();
            // Containers -100 and -101, and item type 12, get their card data filled here, and a
            // failed fill drops the item. Any other container is only recorded into a manual stack
            // and gets no view of its own.
            if (container == -100 || container == -101 || info.getItemType() == 12) {
                if (!CardstyleHolders.getCardStyleMgr().fillCardstyleItemData((CardstyleItemInfo) info)) {
                    Logger.err("Launcher ", "fillCardstyleItemData failed");
                    return;
                }
            } else {
                addCardInfoForManualStack(info);
                return;
            }
        }

        // Types 13 and 12 leave before the widget host check, so they never depend on
        // mAppWidgetHost. Type 12 needs nothing beyond the data fill above.
        if (info.mItemType == 13) {
            bindWorkspaceJsCard(info);
            return;
        }
        if (info.mItemType == 12) {
            return;
        }
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // Weather and card set widgets get their view built with addInScreen false. Only ordinary
        // widgets are placed on the workspace and reported as shown.
        if (CardUtils.isHostWeatherWidget(info.providerName)) {
            innerBindWorkspaceStackWeatherWidget(info);
        } else if (CardSetUtils.isWisdomCardSetWidget(info.providerName)) {
            innerBindWorkspaceCardSet(info);
        } else {
            innerBindWorkspaceWidget(info, true);
            onShowWidgetInCurrentPage(info);
        }
    }

    public final void innerBindWorkspaceWidget(LauncherAppWidgetInfo info, boolean addInScreen) {
        long startTime = SystemClock.uptimeMillis();
        Logger.info("Launcher bindWorkspaceWidget: " + info + ", addInScreen:" + addInScreen);
        Workspace workspace = mWorkspace;
        int appWidgetId = info.appWidgetId;
        AppWidgetProviderInfo appWidgetInfo;
        String traceStr = "widget.bindInner." + appWidgetId;
        TraceController.traceBegin(traceStr);
        // An IllegalStateException from the widget manager aborts the bind. The trace is ended
        // before returning to keep it balanced.
        try {
            Utilities.changeLayoutForGoogleSearchBar(this, mAppWidgetManager, appWidgetId);
            appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        } catch (IllegalStateException e) {
            Logger.info("Launcher bindWorkspaceWidget e:" + e.getMessage());
            TraceController.traceEnd();
            return;
        }

        Logger.info("Launcher bindWorkspaceWidget: id=" + info.appWidgetId
                + " belongs to component "
                + (appWidgetInfo != null ? appWidgetInfo.provider : "null")
                + ", itemType=" + info.getItemType());

        // This becomes false when an existing root view only had its inner card swapped. The
        // workspace replace is then skipped, and card init and YOYO registration run
        // unconditionally.
        boolean allowReplace = true;
        long startCreateTime = SystemClock.uptimeMillis();
        try {
            // Item type 11 is cast to CardstyleItemInfo here, so items of that type must be card
            // style items.
            if (info.mItemType == 11) {
                View cardView = CardstyleMgr.createCardInnerView((CardstyleItemInfo) info);
                if (info.hostView != null && cardView != null) {
                    AppCardRootView appCardRootView = (AppCardRootView) info.hostView;
                    appCardRootView.replaceCardView(cardView);
                    appCardRootView.updateAppWidgetTitle();
                    allowReplace = false;
                } else {
                    info.hostView = CardstyleMgr.createCardRootView((CardstyleItemInfo) info);
                }
            } else {
                // The application context is the default. Only Chrome widgets on oversea builds
                // get this activity as context.
                ContextWrapper context = mApp;
                //if chrome app, createView set activity context
                if (appWidgetInfo != null && appWidgetInfo.provider != null
                        && VersionUtil.isOversea()
                        && "com.android.chrome".equals(appWidgetInfo.provider.getPackageName())) {
                    Logger.info("Launcher chrome widget createView set activity ");
                    LauncherApplication app = LauncherApplication.getActiveInstance();
                    // After a UI mode change, the item is recorded in the app's widget list. The
                    // contains check keeps one entry per item.
                    if (app != null && app.isUiModeChanged()) {
                        CopyOnWriteArrayList<LauncherAppWidgetInfo> widgetInfoList = app.getWidgetInfoList();
                        if (!widgetInfoList.contains(info)) {
                            Logger.info("Launcher widgetInfoList add chrome item");
                            widgetInfoList.add(info);
                        }
                    }
                    context = this;
                }
                info.hostView = mAppWidgetHost.createView(context, appWidgetId, appWidgetInfo);
            }
            // The preload state is cleared on both the success path and the failure path.
            CardPreviewViewMgr.setIsPreloadState(false);
        } catch (IllegalStateException ex) {
            CardPreviewViewMgr.setIsPreloadState(false);
            Logger.info("Launcher IllegalStateException :" + ex.getMessage());
            TraceController.traceEnd();
            return;
        }
        Logger.info("Launcher  create widget View appWidgetId = " + appWidgetId + " cost  " + (SystemClock.uptimeMillis() - startCreateTime) + " ms");

        // The tag and grid cell are set before onBindAppWidget and before placement, so both see
        // the final host view.
        info.hostView.setTag(info);
        info.getGridCell().setCell(info.hostView);
        info.onBindAppWidget(this);
        if (addInScreen) {
            if (workspace != null) {
                if (allowReplace) {
                    // If the replace fails, card init and YOYO registration are skipped, but the
                    // world clock update and auto-advance below still run.
                    if (ViewUtils.replaceViewInWorkspace(info.hostView, info.getGridCell())) {
                        PluginManager.getCardOperate()
                                .ifPresent(operate -> operate.initCard(info, info.appWidgetId, true, false, false));
                        YOYOCardManager.getInstance().registerWidget(info.appWidgetId, info);
                    }
                } else {
                    PluginManager.getCardOperate()
                            .ifPresent(operate -> operate.initCard(info, info.appWidgetId, true, false, false));
                    YOYOCardManager.getInstance().registerWidget(info.appWidgetId, info);
                }
                HnDeskClockUtils.updateWorldClockAppWidget(appWidgetId, appWidgetInfo, this);
                addWidgetToAutoAdvanceIfNeeded(info.hostView, appWidgetInfo);
                workspace.requestLayout();
            } else {
                Logger.warn("Launcher innerBindWorkspaceWidget, workspace is null");
            }
        }
        Logger.info("Launcher ", "bound widget id=" + info.appWidgetId + " in " + (SystemClock.uptimeMillis() - startTime) + "ms");
        TraceController.traceEnd();
    }

    public final void onShowWidgetInCurrentPage(LauncherAppWidgetInfo info) {
        if (getWorkspace() != null && info != null) {
            // indexOf gives -1 when the screen id is not in the order list. In two-column layout,
            // the page right after the current one also counts as shown.
            int screenIndex = LauncherModel.getBgScreenOrder().indexOf(info.getScreenId());
            if (screenIndex == getWorkspace().getCurrentPage()
                    || (LayoutUtil.isTwoColumnLayout() && (screenIndex == getWorkspace().getCurrentPage() + 1))) {
                CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(info);
            }
        }
    }

    public final void addCardInfoForManualStack(LauncherAppWidgetInfo info) {
        if (info instanceof CardstyleItemInfo) {
            TraceController.traceBegin("addCardInfoForManualStack");
            CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
            // Stacks are keyed by container and by the size derived from the card span. The first
            // card creates the stack.
            int size = ManualStackHelper.parseManualStackSize(cardInfo.getSpanX(), cardInfo.getSpanY());
            ManualStackInfo info2 = LauncherModel.findOrMakeManualStack(LauncherModel.getManualStacks(), cardInfo.getContainer(), size);
            info2.addCardInfo(cardInfo, false);
            TraceController.traceEnd();
        }
    }

    @Override
    public void bindManualStack(ManualStackInfo manualStackInfo, boolean isTwoColumn) {
        if (manualStackInfo == null) {
            Logger.err("Launcher ", "bindManualStack manualStackInfo is null");
            return;
        }
        if (waitUntilResume(() -> bindManualStack(manualStackInfo, isTwoColumn))) {
            return;
        }
        // In two-column mode, the cards are not bound one by one. Only the stack group is bound.
        if (!isTwoColumn) {
            for (CardstyleItemInfo cardInfo : LauncherModel.findManualStackCards(manualStackInfo)) {
                bindWorkspaceWidget(cardInfo);
            }
        }
        bindManualStackGroup(manualStackInfo, mWorkspace);
    }

    public final void innerBindWorkspaceStackWeatherWidget(LauncherAppWidgetInfo info) {
        TraceController.traceBegin("bindWeatherWidget");
        IViewPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        // The weather widget view is built only when the weather app is installed. The plugin is
        // asked to bind either way.
        if (PackageManagerHelper.isApkInstalled(this, "com.hihonor.android.totemweather")) {
            innerBindWorkspaceWidget(info, false);
        }
        if (plugin != null) {
            plugin.bindPluginView(info, false);
        }
        TraceController.traceEnd();
    }

    public final void innerBindWorkspaceCardSet(LauncherAppWidgetInfo info) {
        // A provider whose card was already added is skipped entirely.
        if (CardSetUtils.isAlreadyAddCard(info.providerName)) {
            return;
        }
        TraceController.traceBegin("bindCardSetWidget");
        CardSetStackInfo cardSetStackInfo = info.getCardSetStackInfo();
        // Both branches report the widget to the card set manager. The view is built only when
        // there is no stack info or the calendar is still installed.
        if (cardSetStackInfo == null || !cardSetStackInfo.isCalendarUninstalled()) {
            innerBindWorkspaceWidget(info, false);
            WisdomCardSetManager.instance().onWidgetAdd(info);
        } else {
            WisdomCardSetManager.instance().onWidgetAdd(info);
        }
        TraceController.traceEnd();
    }

    @Override
    public void finishBindingItems() {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                finishBindingItems();
            }
        })) {
            return;
        }
        Logger.ii("Launcher finishBindingItems()");
        if (mPreviewIconSizeActivityCallback != null) {
            mPreviewIconSizeActivityCallback.bindWorkspace();
        }
        DynamicIconManager.resumeUpdateSecondHand(this);
        // Focus is restored once, and the saved state is cleared so later calls skip this.
        if (mSavedState != null) {
            if (!mWorkspace.hasFocus()) {
                View f = mWorkspace.getChildAt(mWorkspace.getCurrentPage());
                if (f != null) {
                    f.requestFocus();
                } else {
                    Logger.warn("Launcher ", "Workspace childCount:" + mWorkspace.getChildCount() + "CurrentPage:" + mWorkspace.getCurrentPage());
                }
            }
            mSavedState = null;
        }
        // The flag is true only during the super restore and is reset in finally even on failure.
        // A failed restore is logged and swallowed, and the state is dropped either way.
        if (mSavedInstanceState != null) {
            try {
                mIsRestoringInstanceState = true;
                super.onRestoreInstanceState(mSavedInstanceState);
            } catch (Exception e) {
                Logger.err("Launcher  finishBindingItems  error : expecting View State but received class android.appwidget.AppWidgetHostView ");
            } finally {
                mIsRestoringInstanceState = false;
            }
            mSavedInstanceState = null;
        }
        // The static list is drained in order and then cleared, so each pending add completes
        // exactly once.
        int count = sPendingAddList.size();
        for (int i = 0; i < count; i++) {
            PendingAddArguments args = sPendingAddList.get(i);
            completeAdd(args);
        }
        sPendingAddList.clear();

        List<ShortcutInfo> redundantShortcutInfo = mModel.getRedundantShortcutInfo();
        List<FolderInfo> redundantFolderInfo = mModel.getRedundantFolderInfo();
        dealRedundantItems(redundantShortcutInfo, redundantFolderInfo);
        mWorkspace.bindNoOriSdApps();
        mWorkspace.setContentDescription(mWorkspace.getCurrentPageDescription(false));

        List<ShortcutInfo> deleteAppList = mAppsBatchUninstaller.getDeleteAppList();
        if (!deleteAppList.isEmpty()) {
            addedAppsShortcutInfoOnWorkSpace(deleteAppList);
        }
        if (!VersionUtil.isOversea()) {
            bindStudentModeAfterUnlock();
        }
        if (Settings.IS_SUPPORT_CLONE_APP) {
            runOnUiThread(mUpdateCloneAppRunnable);
        }
        updateBadge();
        updateAppLockList();
        // Removal of stale items runs on the model worker thread, not the UI thread.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                mModel.itemsToRemove();
            }
        });
        updateDynamicIcons();
        if (Settings.isHwReadEnable()) {
            HiBoardClientManager.removeHwReadFromPrivacyAppsList(this);
            mQuickNavigation.invalidate();
        }

        createScaleWallpaperForBlur();

        NotificationListener.setNotificationsChangedListener(LauncherApplication.getActiveInstance(),
                mPopupDataProvider);

        setupHatDropTargetBar();
        sendBroadCastForFinishBindingItems();

        // The loading flag is cleared before the two-column fill screen, the dock reset and the
        // deferred config replay.
        setWorkspaceLoading(false);
        if (LayoutUtil.isTwoColumnLayout()) {
            long insertScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addLastScreenFillColumn(insertScreenId, true);
        }
        resetDock();

        // A config change that arrived during binding is replayed here, only when both the flag
        // and the config are set. The blur cache is recycled first.
        if (mIsConfigChangeDeferred && mPendingConfig != null) {
            Logger.info("Launcher ", "Config change has deferred. Re-do config.");
            Utilities.recycleBlurWallpaperCache();
            configurationChanged(mPendingConfig, true);
        }

        // Orientation stays locked until binding and any config replay are done.
        unlockScreenOrientation("Launcher .finishBindingItems");

        // This is a one-shot request: the page jump happens, then the flag is cleared.
        if (mNeedMoveDefaultScreen) {
            mWorkspace.setCurrentPage(mWorkspace.getDefaultPageIndex());
            mNeedMoveDefaultScreen = false;
        }

        if(Settings.isProductivityDockEnable()) {
            getHotseat().getHotseatImpl().loadRecentTask();
        }

        HandoffTipsManager.getInstance().afterAllAppsLoaded();
        mWorkspace.reSetCellLayoutPadding();
        doRestartLoaderWorkspace();
    }

    public final void doRestartLoaderWorkspace() {
        // The flag is cleared before the animations, so the restart handling runs only once per
        // request.
        if (SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            SwitchLayoutManager.getInstance().setIsRestartLoaderWorkspace(false);
            // In edit mode the workspace is scaled and stacks are kept from opening. The animation
            // flag is false only when switching back to the original layout.
            if (CheckLongPressHelper.inEditMode()) {
                Logger.info("Launcher ", "is in edit mode");
                mWorkspace.setWorkSpaceScale();
                mWorkspace.setVisibility(View.VISIBLE);
                mWorkspace.requestLayout();
                if (SwitchLayoutManager.getInstance().isOriginalingLayout()) {
                    // If switch original layout.
                    SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(getWorkspace(), getWorkspace().getWorkspaceCellLayouts(), false);
                } else {
                    SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(getWorkspace(), getWorkspace().getWorkspaceCellLayouts(), true);
                }

                ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(true);
            } else {
                // Outside edit mode the hat tip is hidden, views animate in with the false flag,
                // and stacks may open again.
                Logger.info("Launcher ", "is not in edit mode");
                mWorkspace.setVisibility(View.VISIBLE);
                if (mHatTip != null) {
                    mHatTip.setVisibility(View.GONE);
                }
                mWorkspace.requestLayout();
                SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(mWorkspace, mWorkspace.getWorkspaceCellLayouts(), false);

                ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(false);
            }
        }

        // This runs whether or not the restart flag was set.
        notifyWorkspaceLoadingFinish();
    }
}
