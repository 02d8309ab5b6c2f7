package com.hihonor.android.launcher;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormView;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.stablecard.StableCardMgr;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.CardPreviewViewMgr;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolder;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.DrawerUtils;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.work.WorkProfileGuideManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks,
        View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * Read once when the class loads. The default is false when the property is unset.
     */
    public static final boolean LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE = SystemPropertiesEx.getBoolean(
            "ro.feature.launcher.long_click_enter_edit_mode", false);
    public AppsBatchUninstaller mAppsBatchUninstaller;
    public ClingController mClingController;
    public volatile DragLayer mDragLayer;
    public volatile Workspace mWorkspace;
    public LauncherModel mModel;
    public DragController mDragController;
    public FloatingIconsPanel mFloatingIconsPanel;
    public HatDropTargetBar mHatDropTargetBar;
    public MutilSelectedIcons mMutilSelectedIcons;
    public Set<View> mDownLoadSet = new HashSet<>();
    public boolean mWorkspaceLoading = true;
    public boolean mIsToUninstallApp = false;
    public boolean mIsMultiChoiceMode = false;
    public boolean mIsPaused = true;
    /* cached type of the last down event */
    public int mDownEventType = MotionEvent.INVALID_POINTER_ID;
    public RotationHelper mRotationHelper;
    public boolean mNeedShowShortcutsContainer = false;
    public boolean mIsInstallingApp = false;
    public boolean mIsTouchCauseLongClick = false;
    public boolean mHasFocus;
    public RotationMode mRotationMode;
    public boolean isWorkProfileAdded;

    public void startOpenManualStack(ManualStackGroup group) {
        if (group == null || mWorkspace == null) {
            Logger.err("Launcher ", "startOpenManualStack, manualStackGroup or mWorkspace is null");
            return;
        }
        ManualStackInfo manualStackInfo = group.getManualStackInfo();
        if (manualStackInfo == null) {
            Logger.err("Launcher ", "startOpenManualStack, manualStackInfo is null");
            return;
        }
        Logger.info("Launcher ",
                "startOpenManualStack, ManualStack Card Counts = " + manualStackInfo.getCardCounts());
        // The group must sit two levels below a CellLayout. Any other placement returns without
        // opening.
        ViewParent parent = group.getParent();
        if (parent == null) {
            return;
        }
        ViewParent grandParent = parent.getParent();
        if (!(grandParent instanceof CellLayout)) {
            return;
        }
        CellLayout layout = (CellLayout) grandParent;
        // Opens a stack only on the current screen. A stack on another page is silently ignored.
        if (LayoutUtil.isInCurrentScreen(mWorkspace.indexOfChild(layout))) {
            // Stops animations before the stack opens or the guide is shown.
            stopAllAnimations();
            // the beginner guide takes over unless a card is dragged into or out of a stack
            if (!isDragIntoOrDragOutManualStack() && BeginnerGuide.isShowBeginnerGuide(group)) {
                return;
            }
            ManualStackManager.getInstance().handleManualStack(group);
        }
    }

    public final void handleCloudFolderClick(FolderIcon icon) {
        boolean appPushState = Settings.getAppPushState();
        Folder folder = icon.mFolder;
        // The cloud button state follows the app push setting before either loading-animation
        // check runs.
        folder.setCloudButtonViewStatus(appPushState);
        ContinuityFolder.isShouldShowLoadingAnimation(folder);
        CloudFolder.isShouldShowLoadingAnimation(folder);
    }

    /**
     * Only touches icons directly in the first child of the current page. It assumes mWorkspace is
     * set.
     */
    public final void stopAllAnimations() {
        View currentPage = mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        if (!(currentPage instanceof CellLayout)) {
            return;
        }
        View firstChild = ((CellLayout) currentPage).getChildAt(0);
        if (!(firstChild instanceof ShortcutAndWidgetContainer)) {
            return;
        }
        ViewGroup container = (ShortcutAndWidgetContainer) firstChild;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).stopAnimate();
            }
        }
    }

    public FloatingIconsPanel getFloatingIconsPanel() {
        return mFloatingIconsPanel;
    }

    /**
     * Returns false so the touched view still receives the event after the workspace is shown.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        showWorkspace(true);
        return false;
    }

    /**
     * Registers the folder as a drop target. In landscape with a hat bar, the bar's delete target
     * is registered with it.
     */
    public void addFolderToView(Folder folder) {
        int childCount = mDragLayer.getChildCount();
        int lastIndex = childCount - 1;
        // keep a drag view on top of the folder
        if (childCount > 1 && ((ViewGroup) mDragLayer).getChildAt(lastIndex) instanceof DragView) {
            mDragLayer.addView(folder, lastIndex);
        } else {
            mDragLayer.addView(folder);
        }
        if (mHatDropTargetBar != null && isLand()) {
            mDragController.addDropTarget(folder, mHatDropTargetBar.getDeleteDropTarget());
        } else {
            mDragController.addDropTarget(folder);
        }
    }

    public void closeFolder() {
        closeFolder(true);
    }

    public void closeOpenedManualStack() {
        closeOpenedManualStack(true);
    }

    public void closeWorkProfileGuideDialog() {
        // 1043: message that shows the work profile guide dialog
        mHandler.removeMessages(1043);
        WorkProfileGuideManager.getInstance().dismissWorkProfileGuildPageDialog();
    }

    public void displayWorkProfileGuideDialogDelay() {
        // Clears any pending request first, so repeated calls leave one message and restart the
        // 500 ms delay.
        mHandler.removeMessages(1043);
        mHandler.sendEmptyMessageDelayed(1043, 500L);
    }

    /**
     * Shows the guide only with a work profile, window focus, a non-drawer layout and outside
     * OVERVIEW.
     */
    public final void displayWorkProfileGuideDialog() {
        if (isWorkProfileAdded && mHasFocus && !LauncherApplication.getLauncherPolicy().isDrawerLauncher()
                && !isInState(HnLauncherState.OVERVIEW)) {
            WorkProfileGuideManager.getInstance().showWorkProfileGuideDialog(this, null, false, true);
        }
    }

    public final void updateBlurWallpaper() {
        Logger.info("Launcher ", "updateBlurWallpaper");
        // The blur cache is built on a pool thread so the caller is not blocked.
        Executors.THREAD_POOL_EXECUTOR.execute(() -> Utilities.getBlurWallpaperCache(this));
    }

    public final void initWorkProfile() {
        isWorkProfileAdded = DrawerUtils.getManagedUser(this) != null;
        Logger.info("Launcher ", "isWorkProfileAdded " + isWorkProfileAdded);
    }

    public void closeFolder(boolean animate) {
        if (mWorkspace != null) {
            Folder openFolder = mWorkspace.getOpenFolder();
            if (openFolder != null) {
                closeFolder(openFolder, animate);
            }
        }
    }

    public void closeFolder(Folder folder) {
        closeFolder(folder, true);
    }

    public void closeFolder(Folder folder, boolean animate) {
        FolderManager.getInstance().closeFolder(folder, animate);
    }

    /**
     * When no expanded stack exists, nothing happens.
     */
    public void closeOpenedManualStack(boolean animate) {
        Optional<ManualStackExpandGroup> expandGroup = ManualStackManager.getInstance().findManualStackExpandGroup();
        if (!expandGroup.isPresent()) {
            return;
        }
        closeOpenedManualStack(expandGroup.get(), animate);
    }

    public void closeOpenedManualStack(ManualStackExpandGroup group, boolean animate) {
        ManualStackManager.getInstance().closeOpenedManualStack(group, animate);
    }

    /**
     * A HiFolder that is connecting stays open while state is saved. Otherwise the open folder
     * closes with animation.
     */
    public final void closeFolderOnSaveState() {
        HiFolder visibleHiFolder = mWorkspace.getVisibleHiFolder();
        if (visibleHiFolder != null && visibleHiFolder.isConnecting()) {
            return;
        }
        closeFolder();
    }

    /**
     * Drag is refused for as long as the model is loading the workspace.
     */
    public boolean isDraggingEnabled() {
        return !mModel.isLoadingWorkspace();
    }

    public boolean needShowShortcutsContainer() {
        return mNeedShowShortcutsContainer;
    }

    public void setNeedShowShortcutsContainer(boolean mNeedShowShortcutsContainer) {
        this.mNeedShowShortcutsContainer = mNeedShowShortcutsContainer;
    }

    public void setIsTouchCauseLongClick(boolean mIsTouchCauseLongClick) {
        this.mIsTouchCauseLongClick = mIsTouchCauseLongClick;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<View> getDownLoadSet() {
        return mDownLoadSet;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            Logger.info("Launcher ", "Home layout page can not response long click");
            return true;
        }

        // A long click not armed by a touch is consumed here and never starts a drag or edit mode.
        if (!mIsTouchCauseLongClick) {
            // 通知无障碍服务 Launcher长按处理完成
            ProductivityFocusUtilities.notifyToPerformClick();
            return true;
        }
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && RecommendCardManager.isShowBubblePopWindow(view)) {
            return true;
        }
        if (getGestureAnimationController() != null && getGestureAnimationController().isAnyAnimRunning()) {
            return true;
        }
        if (view instanceof AppCardRootView) {
            boolean isCanLongClick = ManualStackHelper.isYoyoAppSuggestionCard(
                    ((AppCardRootView) view).getCardItemInfo());
            boolean hasShownTips = ManualStackGuildManager.getInstance().isManualStackGroupGuildHasDisplayed(this);
            if (!(isCanLongClick || hasShownTips)) {
                ManualStackGuildManager.getInstance().showManualStackGroupGuildPageDialog(this);
                return true;
            } else if (CardPreviewViewMgr.isIsPreloadState()) {
                return true;
            }
        }

        if (view instanceof ManualStackGroup
            && ManualStackManager.getInstance().isShowingManualStackGuildAnimator()) {
            return true;
        }
        // Clears the touch flag so that a later long click is consumed without action until a
        // touch sets the flag again.
        mIsTouchCauseLongClick = false;
        // check if need change view to cardFolderView
        View currentView = CardFolderUtils.getCardFolderFromViewIfNeeded(view);
        setLongClickedView(currentView);
        // Any toast is shown now, before the intercept checks below run. The result decides later
        // whether a drag starts or the locked-home handling runs.
        boolean workspaceLocked = checkIfHomeLock(currentView);
        debugLongClick(currentView);
        // skin 新手引导拦截长按事件
        if (BeginnerGuide.isShowBeginnerGuide(view)) {
            // Returns false so the beginner guide receives the long click instead of the launcher.
            return false;
        }
        if (!TextUtils.isEmpty(ExitAppAnimationMananger.getInstance()
                                      .getWidgetPackageName())) {
            ExitAppAnimationMananger.getInstance().setWidgetPackageName(null);
        }
        // Checks the launcher state first (rotation, pause, loading, animations, open folder),
        // then the view itself. Any match consumes the event.
        if (interceptLongClickByStatus(currentView)) {
            return true;
        }
        if (interceptLongClickByView(currentView)) {
            return true;
        }
        // Returning false leaves the event unconsumed.
        if (isWorkspaceLocked()) {
            return false;
        }

        if (mIsInstallingApp) {
            LauncherApplication.showToast(R.string.lockapp_recycle_tips, Toast.LENGTH_SHORT);
            return false;
        }

        if (currentView instanceof BubbleTextView || currentView instanceof CardFolder) {
            currentView.setScaleX(1f);
            currentView.setScaleY(1f);
        }

        // Only a CellLayout goes on from here, so an item view is replaced by its grandparent, the
        // CellLayout that holds its ShortcutAndWidgetContainer. doLongPress casts this view to
        // CellLayout and relies on that climb.
        if (!(currentView instanceof CellLayout)) {
            // onLongClick a non cellLayout view.
            currentView = (View) currentView.getParent().getParent();
        }
        resetAddInfo();
        // The item on which the long click was performed may no longer be
        // in the tree, e.g. after an orientation change
        GridCell mAddInfo = (GridCell) currentView.getTag();
        // A null tag ends handling but still consumes the event.
        if (mAddInfo == null) {
            return true;
        }

        // reset the hat drop target bar
        setupHatViews(false);

        // The hotseat touch handling does not go through Workspace, and we
        // always allow long press on hotseat items.
        final View itemUnderLongClick = mAddInfo.getCell();
        boolean allowLongPress = (isHotseatLayout(currentView) || mWorkspace.allowLongPress())
            && !mDragController.canNotEnterEditState();
        if (currentView.getTag() instanceof LauncherAppWidgetInfo) {
            Logger.info("Launcher ",
                    "onLongClick widgetId :" + ((LauncherAppWidgetInfo) currentView.getTag()).appWidgetId);
        }
        Logger.info("Launcher  onLongClick allowLongPress = " + allowLongPress + " mDragController.isDragging() = "
                + mDragController.isDragging() + " itemUnderLongClick = " + itemUnderLongClick);
        // Whether doLongPress returns true or false, the long click is consumed: both paths end in
        // return true.
        if (allowLongPress && !mDragController.isDragging()) {
            if (doLongPress(currentView, workspaceLocked, mAddInfo, itemUnderLongClick)) {
                return true; // Just do long press action
            }
        }
        Logger.info("Launcher onlongClick end");
        return true;
    }

    public final boolean interceptLongClickByStatus(View currentView) {
        // A transposed rotation requests rotation state 0 and drops this long click.
        if (mRotationMode.isTransposed) {
            mRotationHelper.setCurrentStateRequest(0);
            Logger.info("Launcher  isTransposed is true, onLongClick return.");
            return true;
        }

        if (mIsPaused) {
            return true;
        }
        if (mWorkspaceLoading) {
            return true;
        }
        if (mMutilSelectedIcons.isAnimating()) {
            return true;
        }
        if (mDragLayer.isMoveViewAnimating()
                || mDragLayer.isAnimateViewToDrop()
                || mIsToUninstallApp) {
            return true;
        }
        if (mDragLayer.isFolderAnimating()) {
            Logger.warn("Launcher ", "interceptLongClickByStatus is animing, return");
            return true;
        }
        // monitor long click on an open folder
        if (mWorkspace.getOpenFolder() != null) {
            Logger.warn("Launcher ", "onLongClick() got an open Folder.");
            monitorLongClickOnOpenFolder();
            return true;
        }
        return false;
    }

    public final boolean interceptLongClickByView(final View view) {
        // A null view counts as intercepted, so the caller consumes the event.
        if (view == null) {
            return true;
        }
        final Object tag = view.getTag();
        if (tag instanceof ItemInfo) {
            // Updated only when the tag is an ItemInfo. Any other tag leaves the previous value in
            // place.
            setNeedShowShortcutsContainer(((ItemInfo) tag).getContainer() == -101L);
            if (YOYORecommedUtils.isClickYOYORecommend(view)
                    && PluginManager.getAction().map((action) -> action.onPrepareLongClicked((ItemInfo) tag, view))
                    .orElse(false)) {
                return true;
            }
        }

        // A long press on the all-apps button is consumed and also leaves multi-choice mode.
        if (onClickAllAppsButton(view, true)) {
            exitMultiChoiceMode();
            return true;
        }
        if (tag instanceof DownloadCutInfo && ((DownloadCutInfo) tag).installing) {
            LauncherApplication.showToast(R.string.lockapp_recycle_tips, Toast.LENGTH_SHORT);
            return true;
        }
        if (view instanceof FolderIcon) {
            FolderInfo mInfo = ((FolderIcon) view).mInfo;
            if (mInfo != null && mInfo.isOpened()) {
                Logger.info("Launcher The folder was opened");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for empty space when longPressOnEmptySpace showed the first-time cling. A
     * long press on an item always returns false.
     */
    public final boolean doLongPress(View view, boolean isWorkspaceLong, GridCell mAddInfo, View itemUnderLongClick) {
        // Now a long press on the home screen
        if (itemUnderLongClick == null) {
            // User long pressed on empty space
            if (longPressOnEmptySpace(view)) {
                return true;
            }
        } else {
            // Safe only because onLongClick has already replaced an item view with its CellLayout.
            longPressOnItem((CellLayout) view, isWorkspaceLong, mAddInfo, itemUnderLongClick);
        }
        return false;
    }

    public final void longPressOnItem(CellLayout longClickCellLayout, boolean isWorkspaceLocked, GridCell mAddInfo,
        View itemUnderLongClick) {
        View currentView = getLongClickedView();
        if (currentView instanceof BubbleTextView) {
            ShortcutInfo info = ((BubbleTextView) currentView).getInfo();
            // Reported only for items whose mItemType is 0.
            if (info != null && info.mItemType == 0) {
                LauncherReporter.reportData(this, 1029, "{\"packageName\":\"%s\"}",
                        DropActionHelper.getPackageName(info));
            }
        }

        if (itemUnderLongClick instanceof BubbleTextView) {
            // Should clear the color filter before start dragging
            ((BubbleTextView) itemUnderLongClick).cancelColorFilter();
        }

        if (itemUnderLongClick instanceof FolderIcon) {
            ((FolderIcon) itemUnderLongClick).setColorFilter(false);
        }

        // 当点击多选按钮启动多选模式，此时多选文件夹bubbletext不能被拖动
        if (mMutilSelectedIcons.hasSelectedIcons()) {
            if (!(itemUnderLongClick instanceof BubbleTextView)) {
                mMutilSelectedIcons.resetStatus();
                mMutilSelectedIcons.setMutilSelectMode(false);
            } else {
                mMutilSelectedIcons.addOrRemoveIcon(itemUnderLongClick, false, mWorkspace);
                mAppsBatchUninstaller.detectUninstallable();
            }
        }


        FeatureManager.getInstance().getLauncherCallbackWrap().onLongClicked(itemUnderLongClick);

        // Runs after the feature callback and before the vibration and the drag start.
        handleYOYOAppLongClick(itemUnderLongClick, mAddInfo);
        Utilities.playIvtEffect(1300);

        // A locked home never starts a drag.
        if (isWorkspaceLocked) {
            longPressItemWhenHomeLock(mAddInfo);
        } else {
            // Set before startDrag so the drag view animation sees it.
            LauncherAnimUtils.setIsDragViewAnimStart(true);
            DragOptions options = new DragOptions(itemUnderLongClick);
            mWorkspace.startDrag(mAddInfo, options);
        }
        handleTiltMove();
    }

    public final void handleYOYOAppLongClick(final View itemUnderLongClick, final GridCell mAddInfo) {
        if (itemUnderLongClick == null) {
            return;
        }
        if (itemUnderLongClick instanceof AppCardRootView) {
            AppCardRootView appCardRootView=(AppCardRootView)itemUnderLongClick;
            if(appCardRootView.getAppCardView() instanceof AbsRecommendHostView) {
                ((AbsRecommendHostView) appCardRootView.getAppCardView()).setPressed(true);
            }
        }
        Object tag = itemUnderLongClick.getTag();
        if (!(tag instanceof IItemInfo)) {
            return;
        }
        final IItemInfo itemInfo = (IItemInfo) tag;
        if (YOYORecommedUtils.isClickYOYORecommend(itemUnderLongClick)) {
            if (mAddInfo != null && CardstyleHolders.getStableCardMgr() instanceof StableCardMgr) {
                ((StableCardMgr) CardstyleHolders.getStableCardMgr()).setYoYoCardLongPressSourceScreen(mAddInfo.getScreenId());
            }
            PluginManager.getAction().ifPresent((action) -> action.onLongClicked(itemInfo, itemUnderLongClick));
        }
    }

    /**
     * Returns true only when the "edit.zoom" cling is shown. In that case edit mode is not entered
     * on this press.
     */
    public final boolean longPressOnEmptySpace(View view) {
        // Haptic feedback here depends only on the system property. The vibrator helper gets the
        // first try, and performHapticFeedback runs only when that helper returns false.
        if (LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE) {
            if (Settings.IS_PLAYIVTEFFECT_ON) {
                Utilities.playIvtEffect(1400);
            } else if (!VibratorUtil.doVibrateExPageLongPress()) {
                mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        }
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE && !mIsMultiChoiceMode) {
            // The cling is shown once and the flag is persisted. Every later empty-space long
            // press skips this step.
            if (mClingController != null && !mClingController.hasShownTips("edit.zoom")) {
                mClingController.showClingById(R.layout.cling_menu_layer, "edit.zoom", false);
                mClingController.writePreference("edit.zoom", true);
                return true;
            }
            // Edit mode needs a recorded down event that was not a move, and the system property
            // must be on. Otherwise this press is only logged.
            if (mDownEventType == MotionEvent.INVALID_POINTER_ID || mDownEventType == MotionEvent.ACTION_MOVE
                    || !LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE) {
                Logger.info("Launcher  mDownEventType:" + mDownEventType);
            } else {
                enterEditMode("LONG_CLICK_ENLEM");
                // Resets the cached down type so one down event can enter edit mode only once.
                mDownEventType = MotionEvent.INVALID_POINTER_ID;
            }
        } else if (!mIsMultiChoiceMode) {
            mWorkspace.startReordering(view);
        }
        return false;
    }

    /**
     * Shows a toast as a side effect whenever it returns true. An all-apps button long press is
     * never treated as locked.
     */
    public boolean checkIfHomeLock(View view) {
        boolean isHomeLock = Settings.isHomeLock() && (view instanceof BubbleTextView || view instanceof FolderIcon
                || CardstyleUtils.isCardStack(view) || view instanceof ManualStackGroup
                || Utilities.isViewWidgetCell(view) || view instanceof AbilityFormView);
        // click AllAppsButton, should get result true.
        // if get result false, it will be considered click home screen.
        if (isHomeLock && !onClickAllAppsButton(view, true)) {
            LauncherApplication.showToast(R.string.home_locked_tip, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

}
