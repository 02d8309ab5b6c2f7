package com.hihonor.android.launcher;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.DefaultLayoutCellsReader;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RunnableWithId;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener,
        EditableAbility.View, HatPanelAbility {
    public DragInfo mDragInfo;
    public WidgetCustomizeHostView mWidgetCustomizeHostView;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public QuickNavigationView mQuickNavigation;
    public Hotseat mHotseat;
    public LauncherModel mModel;
    public volatile Workspace mWorkspace;
    public ClingController mClingController;
    public DragController mDragController;
    public MutilSelectedIcons mMutilSelectedIcons;
    public boolean mIsAccessibilityEnable;
    public HatDropTargetBar mHatDropTargetBar;
    public AppsBatchUninstaller mAppsBatchUninstaller;
    public boolean mStoped;
    public boolean mRestoring;
    public boolean mHideStatusBar;
    public List<View> mBottomPanelViews = new ArrayList<View>(16);
    public boolean mIsLockRearrange = false;
    public boolean mUninstallFlag;
    public boolean mIsToUninstallApp = false;
    public boolean mIsMultiChoiceMode = false;
    /**
     * Starts true, so waitUntilResume defers work until the first resume.
     */
    public boolean mIsPaused = true;
    public boolean mIsNavigationBarChanged = false;
    public ShortcutInfo mUninstallShortcutInfo;
    public volatile DragLayer mDragLayer;
    public DropTarget.DragObject mUninstallDragObject;
    public ItemInfo mPendingAddInfo = new ItemInfo();
    public int[] mTmpAddItemCellCoordinates = new int[2];
    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<Runnable>();
    public View.OnTouchListener mHapticFeedbackTouchListener;
    public boolean mIsConfigChanging = false;
    public MotionManager.IMotionResultListener mShakeWallpaperMotionResultListener
            = new MotionResultListener();
    public boolean mIsRearrangeAnimationing = false;
    public int mDistanceFromOverviewPanel = 0;

    /**
     * Updates the layout of the views for the navigation bar.
     */
    public void updateMarginsForViews() {
        Logger.info("Launcher ", "updateMarginsForViews");
        if (!BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            Logger.info("current phone is using hard key.");
        } else if (mHotseat != null && mQuickNavigation != null) {
            // In landscape, the views are relaid out only when orientation is enabled in Settings.
            if (Settings.getOrientationEnabled() || !isLand()) {
                NaviBarCalculator.updateViewsLayout(this);
                if (mDragLayer != null) {
                    mDragLayer.requestLayout();
                }
                if (isHiboardShowing()) {
                    HiBoardClientManager.getInstance().invoke(
                            getMinNavigationBar() ? -22 : -11, null);
                }
            }
        }
    }

    public ViewGroup.MarginLayoutParams updateMarginLayoutParamsForView(View view, Rect margin) {
        return ViewUtils.updateMarginLayoutParamsForView(view, margin.left, margin.top, margin.right, margin.bottom);
    }

    @Override
    @SuppressLint("PreferForInArrayList")
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> widgetAndShortcutInfos,
                                             String uninstallPackage) {
        // A component is matched against uninstallPackage, and removeWidgetItems runs once for
        // every matching entry.
        if (!CollectionUtil.isListEmpty(widgetAndShortcutInfos)) {
            // cn is declared outside the loop, so an entry whose intent is null is tested with the
            // component of the previous entry.
            ComponentName cn = null;
            for (LauncherAppWidgetInfo info : widgetAndShortcutInfos) {
                if (info.intent != null) {
                    cn = info.intent.getComponent();
                }
                if (cn != null && cn.getPackageName() != null
                        && cn.getPackageName().equals(uninstallPackage)) {
                    mWorkspace.removeWidgetItems(uninstallPackage);
                }
            }
        }
    }

    @Override
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> widgetInfos) {
        if (!CollectionUtil.isListEmpty(widgetInfos)) {
            ComponentName cn = null;
            for (int i = 0; i < widgetInfos.size(); i++) {
                LauncherAppWidgetInfo info = widgetInfos.get(i);
                if (info.intent != null) {
                    cn = info.intent.getComponent();
                }
                if (cn != null && cn.getPackageName() != null) {
                    Logger.info("Launcher removeWidgetItems remove download widget: " + cn.toString());
                    mWorkspace.removeWidgetViewFromWorkspace(info, true);
                }
            }
        }
    }

    /**
     * setDistanceFromOverviewPanel.
     *
     * @param distance the distance from the overview panel
     */
    public void setDistanceFromOverviewPanel(int distance) {
        mDistanceFromOverviewPanel = distance;
    }

    public boolean isNavigationBarChanged() {
        return mIsNavigationBarChanged;
    }

    public void setNavigationBarChanged(boolean isNavigationBarChanged) {
        mIsNavigationBarChanged = isNavigationBarChanged;
    }

    public boolean isConfigChanging() {
        return mIsConfigChanging;
    }

    public void cleanLastOrientationState() {
        if (mMutilSelectedIcons != null) {
            mMutilSelectedIcons.exit(false);
        }
        if (mWorkspace == null) {
            return;
        }
        // Any non-normal state is left without the argument-less exit path, and a pending
        // uninstall request is cancelled first.
        if (mWorkspace.getState() != GridPagedWorkspace.State.NORMAL_MODE) {
            if (mIsToUninstallApp) {
                mIsToUninstallApp = false;
            }
            exitEditMode(false);
        }

        if (mDragController.isDragging()) {
            mDragController.cancelDrag();
        }
        closeShortcutsContainer(false);
        Folder openFolder = mWorkspace.getOpenFolder();
        // The open folder's id is recorded before the folder is closed. With no open folder, the
        // recorded id is reset so that no earlier id remains.
        if (openFolder != null) {
            // if there is a opening folder
            FolderManager folderManager = FolderManager.getInstance();
            // set openedFolder id
            folderManager.markOpenedFolder(openFolder.mInfo.mId);
            openFolder.closeFolderAdd();
            closeFolder();
        } else {
            // reset openedFolder id
            FolderManager.getInstance().resetOpenedFolder();
        }
        closeOpenedManualStack();
        // Checked again because the earlier steps may have left the workspace in edit mode. Edit
        // mode is then left through the no-argument exitEditMode.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            exitEditMode();
        }
        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }
        // Both pending flags must be read before the handler is cleared, because
        // removeCallbacksAndMessages(null) drops every queued message and runnable. Only these two
        // messages are queued again, each 500 ms later.
        boolean isAnimatingWorkSpace = mHandler.hasMessages(1038);
        boolean isAnimatingDockBar = mHandler.hasMessages(1044);
        mHandler.removeCallbacksAndMessages(null);
        if (isAnimatingWorkSpace) {
            mHandler.sendEmptyMessageDelayed(1038, 500);
        }
        if (isAnimatingDockBar) {
            mHandler.sendEmptyMessageDelayed(1044, 500);
        }
        dismissCardHatTip(true);
        if (mHideStatusBar) {
            fullScreen(false);
        }
        closeSystemDialogs();

        if (isMotionDetectAvailable()) {
            mShakeWallpaperMotionResultListener.resetMotionResultListenerState();
        }
    }

    public boolean isMotionDetectAvailable() {
        return LauncherApplication.isMotionDetectAvailable();
    }

    public void dealRedundantItems(List<ShortcutInfo> redundantShortInfo,
                                   List<FolderInfo> redundantFolderInfos) {
        // Items are first placed on the workspace, then added to the model, and only then is the
        // model's redundant list cleared.
        if (redundantShortInfo != null && redundantShortInfo.size() > 0) {
            Logger.info("Launcher databases has redundant app");
            mWorkspace.addedAppsShortcutInfoOnWorkSpace(redundantShortInfo, false);
            mModel.addRedundantShortcutItem(redundantShortInfo);
            mModel.clearRedundantShortcutInfo();
        }
        if (redundantFolderInfos != null && redundantFolderInfos.size() > 0) {
            Logger.info("Launcher databases has redundant folders");
            mWorkspace.addedFolderInfoOnWorkSpace(redundantFolderInfos);
            mModel.addRedundantFolerItem(redundantFolderInfos);
            mModel.clearRedundantFolderInfo();
        }
    }

    public Map<Long, FolderInfo> getFolders() {
        return FolderManager.getFolderInfos();
    }

    public boolean getIsAccessibilityEnable() {
        return mIsAccessibilityEnable;
    }

    public void updateFolder(long folderId) {
        FolderManager folderMgr = FolderManager.getInstance();
        folderMgr.updateFolder(folderId);
    }

    public void clearFolderDragIcon() {
        for (FolderInfo folderInfo : getFolders().values()) {
            folderInfo.forgetDragIcon();
        }
    }

    /**
     * updateDynamics.
     */
    public final void updateDynamics() {
        Map<?, DynamicUpdater> dynamics = DynamicIconManager.getDynamicIconUpdater();
        Logger.info("Launcher ", "updateDynamics icons:" + dynamics.toString());
        Iterator<DynamicUpdater> iterator = dynamics.values().iterator();
        while (iterator.hasNext()) {
            // Each updater is told to update its folder before it redraws, so folder previews
            // follow the icon.
            DynamicUpdater du = iterator.next();
            du.shouldUpdateFolder(true);
            du.callUpdateIcon();
        }
    }

    public boolean getStop() {
        return mStoped;
    }

    public final void clearDatas() {
        DynamicIconManager.clearData();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ClingController getClingController() {
        return mClingController;
    }

    public static Point getScreenSize(Activity activity) {
        return CellNumCalculator.getScreenSize(activity);
    }

    public final void releaseBigObjects() {
        if (mWidgetCustomizeHostView != null) {
            mWidgetCustomizeHostView.removeAllViews();
        }

        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.removeAllViews();
            mWidgetCustomizeContainer.clearObject();
        }

        if (mDragLayer != null) {
            mDragLayer.clearObject();
        }

        // These fields become null here, so any later access to them must allow for null.
        mQuickNavigation = null;
        mHotseat = null;
        mHatDropTargetBar = null;

        DefaultLayoutCellsReader.release();
    }

    /**
     * Returns true only while paused and only for a RunnableWithId, which is then queued for
     * onResume. A plain Runnable gets false even while paused, so the caller has to run it itself.
     */
    public boolean waitUntilResume(Runnable run) {
        if (mIsPaused) {
            Logger.info("Launcher Deferring update until onResume");
            if (run instanceof RunnableWithId) {
                // Remove any preceding calls to the same runnable.
                int count = 0;
                final RunnableWithId task = (RunnableWithId) run;
                // remove() matches by equals, so RunnableWithId's equality decides which earlier
                // entries count as the same call. Every copy is removed and one is added at the
                // end, so only the latest request is kept, and it is kept in last position.
                while (mOnResumeCallbacks.remove(run)) {
                    count++;
                }
                Logger.dbg("Launcher ", String.format(Locale.ROOT, "waitUntilResume. Removed %d callbacks", count));
                mOnResumeCallbacks.add(task);
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public final void removeAppInAddListIfNeeded(final List<ShortcutInfo> removeAddList) {
        if (mOnResumeCallbacks.size() > 0) {
            int size = mOnResumeCallbacks.size();
            for (int i = 0; i < size; i++) {
                // Only AppWaitAddRunnable entries hold an add list; other deferred callbacks are
                // left untouched.
                if (mOnResumeCallbacks.get(i) instanceof AppWaitAddRunnable) {
                    ((AppWaitAddRunnable) mOnResumeCallbacks.get(i)).removeFromAddList(removeAddList);
                }
            }
        }
    }

    public void updateBottomMarginForBottomView(View bottomView) {
        if (bottomView == null) {
            return;
        }
        int bottomViewBottomMargin = 0;
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR && NaviBarCalculator.isTranslucentNavigationbar()) {
            if (!isLand()) {
                // Portrait with gesture navigation uses half the bar size, with integer division,
                // so a bar of 125 gives 62. Landscape passes -1.
                bottomViewBottomMargin = GestureUtil.isGestureNav() ? BaseActivity.sNavigationBarSize / 2 : BaseActivity.sNavigationBarSize;
            } else {
                bottomViewBottomMargin = -1;
            }
        }
        // Only the bottom margin is computed here; left, top and right are passed as -1 and
        // handled by ViewUtils.updateMarginLayoutParamsForView.
        updateMarginLayoutParamsForView(bottomView, new Rect(-1, -1, -1, bottomViewBottomMargin));
    }

    public void checkDragWidgetInfo() {
        if (mDragInfo == null) {
            return;
        }
        // -1 means the target cell layout is no longer a workspace page, so the pending widget is
        // dropped. mDragInfo is cleared on both paths, so each drag is completed at most once.
        if (mWorkspace.getScreenIdByCellLayout(mDragInfo.tragetCellLayout) == -1) {
            mDragInfo = null;
            return;
        }
        completeAddAppWidget(mDragInfo.appWidgetId, mDragInfo.container,
                mWorkspace.getScreenIdByCellLayout(mDragInfo.tragetCellLayout));
        mDragInfo = null;
    }

    public void onClickHomeIconInEditMode(View homeView) {
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            return;
        }
        // The home icon's grandparent must be a CellLayout. Picking the current default page or a
        // plus screen does nothing.
        if (!(homeView.getParent().getParent() instanceof CellLayout)) {
            return;
        }
        CellLayout setHomeCellLayout = (CellLayout) homeView.getParent().getParent();
        CellLayout peviousHomeCellLayout = mWorkspace.getDefaultScreenCellLayout();
        if (setHomeCellLayout == peviousHomeCellLayout) {
            return;
        } else {
            if (setHomeCellLayout.isPlusScreen()) {
                return;
            }
        }
        // The home markers are swapped before the default screen index changes, and the new index
        // is the page's position among the workspace children.
        setHomeCellLayout.updateHomeImageView(true);
        if (peviousHomeCellLayout != null) {
            peviousHomeCellLayout.updateHomeImageView(false);
        }
        int newHome = mWorkspace.indexOfChild(setHomeCellLayout);
        mWorkspace.changeDefaultScreen(newHome);
        Utilities.sendAccessibilityEvent(
                getApplicationContext().getResources().getString(R.string.has_set_home_screen));
        LauncherReporter.reportData(this, 1039,
                "{\"MS\":\"%s\"}", "SET_HOME_SCREEN");
    }

    /**
     * visibleView is hidden with visibleAnimation and inVisibleView is shown with
     * inVisibleAnimation. Every other bottom panel view is hidden without animation.
     */
    public void showAndInvisibleViews(View visibleView, Animation visibleAnimation,
                                      View inVisibleView, Animation inVisibleAnimation) {
        if (visibleView != null) {
            ViewUtils.hideView(visibleView, visibleAnimation);
        }

        if (inVisibleView != null) {
            ViewUtils.showView(inVisibleView, inVisibleAnimation);
        }
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i) != visibleView && mBottomPanelViews.get(i) != inVisibleView) {
                ViewUtils.hideView(mBottomPanelViews.get(i), null);
            }
        }
    }

    /**
     * Returns the first VISIBLE view in list order, or null when none is visible.
     */
    public View getVisiableBottomView() {
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i).getVisibility() == View.VISIBLE) {
                return mBottomPanelViews.get(i);
            }
        }
        return null;
    }

    /**
     * Only views that are not already GONE get the zoom-out hide; mShowView always fades in over
     * 400 ms.
     */
    public void returnToView(View mShowView) {
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i) != mShowView && (mBottomPanelViews.get(i).getVisibility() != View.GONE)) {
                ViewUtils.hideView(mBottomPanelViews.get(i),
                        AnimationHelper.getZoomInAnimation(mBottomPanelViews.get(i)));
            }
        }
        ViewUtils.showView(mShowView, AnimationHelper.getFadeInAnimation(mShowView, 400));
    }

    public View.OnTouchListener getHapticFeedbackTouchListener() {
        // Created on first request and reused afterwards.
        if (mHapticFeedbackTouchListener == null) {
            mHapticFeedbackTouchListener = new HapticFeedbackTouchListener();
        }
        return mHapticFeedbackTouchListener;
    }

    public boolean addShortcutToScreen(long screenId, int x, int y,
                                       ShortcutInfo dragInfo, long container) {
        // finalPos starts as the shared mTmpAddItemCellCoordinates array and is overwritten on
        // each call. findNearestVacantArea may swap in a new array or null.
        int[] finalPos = mTmpAddItemCellCoordinates;
        int[] dropPos = mPendingAddInfo.mDropPos;
        final CellLayout layout = mWorkspace.getScreenById(screenId);
        if (layout == null) {
            Logger.warn(
                    "Launcher addShortcutToScreen layout is null, screenId = " + screenId);
            return false;
        }
        // A plus screen is first turned into a real page, and screenId is then read again so that
        // the view and the database row use the id of that new page.
        if (layout.isPlusScreen()) {
            mWorkspace.addNewScreenByPlusScreen(layout);
            this.getQuickNaviView().invalidate();
            screenId = mWorkspace.getScreenIdByCellLayout(layout);
        }
        View view = createShortcut(dragInfo);
        boolean findNearestVacantCell = true;
        // With an explicit cell, the shortcut may be merged into a new or existing folder. Either
        // case returns true before the database write below. If neither applies, the cell is used
        // without a vacancy check.
        if (x >= 0 && y >= 0) {
            finalPos[0] = x;
            finalPos[1] = y;
            if (mWorkspace.createUserFolderIfNecessary(view, container, layout, finalPos, 0, true, null, null)) {
                return true;
            }
            DropTarget.DragObject item = new DropTarget.DragObject();
            item.dragInfo = dragInfo;
            if (mWorkspace.addToExistingFolderIfNecessary(view, layout, finalPos, 0, item, true)) {
                return true;
            }
        } else {
            if (dropPos != null) {
                finalPos = layout.findNearestVacantArea(dropPos[0], dropPos[1], 1, 1);
                findNearestVacantCell = finalPos != null;
            } else {
                findNearestVacantCell = layout.findCellForSpan(finalPos, 1, 1);
            }
        }

        if (!findNearestVacantCell) {
            return false;
        }
        // While restoring, no view is added, but the database row is still written.
        if (!mRestoring) {
            mWorkspace.addSingleCellToScreen(
                    view,
                    new GridCellIndex(container, screenId, finalPos[0], finalPos[1]),
                    isWorkspaceLocked());
        }
        ModelWriter.addItemToDatabase(this, dragInfo,
                new GridCell(container, screenId, finalPos[0], finalPos[1]),
                false);
        return true;
    }

    // whether the dragged widget belongs to a known, non-system app
    public boolean isToShareWidget(DragSource source, Object dragInfo) {
        // Get the package name of the dragInfo
        String pkgName = null;
        PackageManager pm = this.getPackageManager();
        ComponentName cn = null;
        if (Utilities.isAllAppsWidget(source, dragInfo)) {
            cn = ((PendingAddItemInfo) dragInfo).componentName;
            if (cn != null) {
                pkgName = cn.getPackageName();
            }
        } else if (dragInfo instanceof WidgetCardProviderInfo) {
            AppWidgetProviderInfo info = (WidgetCardProviderInfo) dragInfo;
            if (info.provider.getPackageName() != null) {
                pkgName = info.provider.getPackageName();
            } else {
                AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this)
                        .getAppWidgetInfo(info.autoAdvanceViewId);
                if (appWidgetInfo != null) {
                    pkgName = appWidgetInfo.provider.getPackageName();
                }
            }
        } else if (dragInfo instanceof PendingAddServiceCardInfo) {
            // shouldn't have PendingAddServiceCardInfo here.
            return false;
        } else {
            // dragInfo should be LauncherAppWidgetInfo at last, other situation not considered.
            LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) dragInfo;
            cn = appWidgetInfo.providerName;
            if (cn != null) {
                pkgName = cn.getPackageName();
            } else {
                AppWidgetProviderInfo info = AppWidgetManager.getInstance(this)
                        .getAppWidgetInfo(appWidgetInfo.appWidgetId);
                if (info != null) {
                    pkgName = info.provider.getPackageName();
                }
            }
        }
        // When no ApplicationInfo is found, flags stay 0 and the item is treated as non-system.
        // Any resolved package name then makes this return true.
        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(pm, pkgName, 0);
        int flags = 0;
        if (appInfo != null) {
            flags = appInfo.flags;
        }
        boolean isSys = (flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        return pkgName != null && !isSys;
    }

    public void setLockRearrange(boolean isLock) {
        mIsLockRearrange = isLock;
    }

    /**
     * setting rearrange animating.
     *
     * @param isAnimating whether the rearrange animation is running
     */
    public void setRearrangeAnimating(boolean isAnimating) {
        mIsRearrangeAnimationing = isAnimating;
    }

    /**
     * is rearrangeing animating.
     *
     * @return whether the rearrange animation is running
     */
    public boolean isRearrangeAnimating() {
        return mIsRearrangeAnimationing;
    }

    public void showUninstallAppDialog(ShortcutInfo item,
                                       DropTarget.DragObject dragObject, int id) {
        // The item and drag object are kept for the dialog to use, and rearranging is locked until
        // the dialog resolves it. The single-app paths reset the batch dialog id to -1.
        mUninstallShortcutInfo = item;
        mUninstallDragObject = dragObject;
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // Set pending to true, to avoid new operation on workspace.
        mIsLockRearrange = true;
        showDialog(id);
    }

    public void showUninstallHifolderDialog(int id) {
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // Unlike the app dialog, this leaves rearranging unlocked.
        mIsLockRearrange = false;
        showDialog(id);
    }

    public void showUninstallAppDialog(ShortcutInfo item, int id) {
        showUninstallAppDialog(item, new DropTarget.DragObject(), id);
    }

    public void showUninstallAppdialogOversea(ShortcutInfo item,
                                              DropTarget.DragObject dragObject) {
        mUninstallShortcutInfo = item;
        mUninstallDragObject = dragObject;
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // No dialog is shown: the icon goes back to its original position and the uninstall starts
        // at once, with rearranging left unlocked.
        mIsLockRearrange = false;
        backToOriPosition();
        startUninstall(true);
    }

    public void showUninstallAppdialogOversea(ShortcutInfo item) {
        showUninstallAppdialogOversea(item, new DropTarget.DragObject());
    }

    public void showBatchUninstallDialog(int id) {
        Logger.info("Launcher showBatchUninstallDialog");
        // The drag type lists are refreshed first, so the delete and non-delete lists read below
        // are current.
        mAppsBatchUninstaller.updateAllDragTypeLists();
        List<ShortcutInfo> uninstallAll = new ArrayList<>();
        uninstallAll.addAll(mAppsBatchUninstaller.getDeleteAppList());
        uninstallAll.addAll(mAppsBatchUninstaller.getNonDeleteAppList());
        List<List<String>> removeReport = UninstallDialogHelper.getReportList(uninstallAll, false);
        if (removeReport.size() > 0) {
            for (List<String> list : removeReport) {
                // One report is sent for each list that getReportList returns.
                LauncherReporter.reportMutiData(this, 1096, list.toString());
            }
        }
        // Unlike the single-app paths, the batch uninstaller keeps the real dialog id.
        mAppsBatchUninstaller.setDialogId(id);
        mUninstallFlag = false;
        // Set pending to true, to avoid new operation on workspace.
        mIsLockRearrange = true;
        showDialog(id);
    }
}
