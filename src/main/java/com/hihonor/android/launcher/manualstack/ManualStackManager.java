/*
 * Coordinates the launcher's manual stacks from one shared instance. Its launcher, drag layer and
 * drag controller references are set in onCreate and cleared in onDestroy, so most methods rely on
 * onCreate having run first. Opening a stack moves its view out of its ManualStackGroup into a
 * ManualStackExpandGroup that is added to the drag layer. The open stack is later found again by
 * scanning the drag layer's children for that expand group. Batch operations walk the id-to-info
 * map that LauncherModel.getManualStacks() shares, and a main-looper handler applies deferred card
 * background updates.
 */
package com.hihonor.android.launcher.manualstack;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;

import java.util.Map;
import java.util.Optional;

/**
 * Implements ActivityFollower so that the onCreate and onDestroy callbacks bind and release the
 * launcher references this manager caches.
 */
public class ManualStackManager implements ActivityFollower {
    private static final String TAG = "ManualStackManager";
    /**
     * Set in onCreate from the launcher and set to null in onDestroy; prepareBeforeOpenManualStack
     * reads these cached fields, while several other methods fetch fresh ones from the launcher.
     */
    public DragController mDragController;
    public DragLayer mDragLayer;
    public Launcher mLauncher;

    /**
     * The holder class is initialized only when INSTANCE is first read, and JVM class
     * initialization creates exactly one manager at that point.
     */
    public static class ManualStackManagerHolder {
        public static final ManualStackManager INSTANCE = new ManualStackManager();
    }

    public static synchronized ManualStackManager getInstance() {
        return ManualStackManagerHolder.INSTANCE;
    }

    /**
     * Message code for mUiHandler; the message's obj is expected to be a ManualStack, and any
     * other type is ignored by updateAllCardsBackgroundInOpenedState.
     */
    public static final int MSG_UPDATE_ALL_CARDS_BG_IN_OPENED = 1;
    /**
     * Only read and written through the accessors below; nothing else in this class checks it.
     */
    public boolean mIsShowingManualStackGuildAnimator = false;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts the
     * message; messages with any other what value are dropped.
     */
    public final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_ALL_CARDS_BG_IN_OPENED) {
                updateAllCardsBackgroundInOpenedState(msg.obj);
            }
        }
    };
    /**
     * Uptime in milliseconds at which showIntervalToast last actually showed a toast; it starts at
     * 0.
     */
    public long mIntervalTime;

    /**
     * whether is showing manual stack guild animator
     *
     * @return true if showing.
     */
    public boolean isShowingManualStackGuildAnimator() {
        return mIsShowingManualStackGuildAnimator;
    }

    /**
     * set whether is showing manual stack guild
     *
     * @param isShowing true if showing.
     */
    public void setIsShowingManualStackGuildAnimator(boolean isShowing) {
        this.mIsShowingManualStackGuildAnimator = isShowing;
    }

    /**
     * on back pressed
     *
     * @return return true if process the event
     */
    public boolean onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        // While the app back animation is running, returns false so the back event is left for
        // other handlers instead of being consumed here.
        if (LauncherAnimUtils.isAppBackAnimationDoing()) {
            Logger.warn(TAG, "closeManualStack AppBackAnimationDoing");
            return false;
        }
        // Consumes the back event only when a stack is open, closing it with its animation.
        ManualStack openedManualStack = getOpenedManualStack();
        if (openedManualStack != null) {
            openedManualStack.closeManualStack();
            return true;
        }
        return false;
    }

    /**
     * show toast with interval time, avoid showing too quickly
     *
     * @param content content of the toast
     */
    public void showIntervalToast(String content) {
        long nowTime = SystemClock.uptimeMillis();
        // Dropped calls leave mIntervalTime alone, so the window counts from the last toast shown:
        // with a toast shown at 10000, a call at 12000 (gap 2000) is dropped and a call at 13000
        // (gap 3000) shows and resets the timestamp.
        if ((nowTime - mIntervalTime) < 3000L) {
            return;
        }
        mIntervalTime = nowTime;
        LauncherApplication.showToast(content, Toast.LENGTH_SHORT);
    }

    /**
     * find ManualStackGroupExpandGroup
     *
     * @return GroupExpandGroup
     */
    public Optional<ManualStackExpandGroup> findManualStackExpandGroup() {
        if (mLauncher == null) {
            Logger.err(TAG, "findManualStackExpandGroup, mLauncher is null");
            return Optional.empty();
        }
        // Reads the drag layer from the launcher each time rather than using the cached
        // mDragLayer.
        ViewGroup dragLayer = mLauncher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "findManualStackExpandGroup, dragLayer is null");
            return Optional.empty();
        }

        int childCount = dragLayer.getChildCount();
        // Returns the first expand group in child order; prepareBeforeOpenManualStack is what adds
        // an expand group to the drag layer.
        for (int i = 0; i < childCount; i++) {
            View view = dragLayer.getChildAt(i);
            if (view instanceof ManualStackExpandGroup) {
                return Optional.of((ManualStackExpandGroup) view);
            }
        }

        return Optional.empty();
    }

    /**
     * get currently opened manual stack
     *
     * @return manual stack
     */
    public ManualStack getOpenedManualStack() {
        Optional<ManualStackExpandGroup> manualStackExpandGroupOptional = findManualStackExpandGroup();
        // Null both when no expand group is attached and when the attached one holds no stack.
        return manualStackExpandGroupOptional.map(ManualStackExpandGroup::getManualStack).orElse(null);
    }

    /**
     * get currently opened manual stack info
     *
     * @return manual stack info
     */
    public HnStackInfo getOpenedStackInfo() {
        // ManualStack is used here as an HnManualStackView so the uikit stack info can be read;
        // null when nothing is open.
        HnManualStackView manualStack = getOpenedManualStack();
        return manualStack == null ? null : manualStack.getHnStackInfo();
    }

    /**
     * close the most previously opened ManualStack if exists
     *
     * @param manualStackExpandGroup manual stack expand group
     * @param isNeedAnimation true if need animation
     */
    public void closeOpenedManualStack(ManualStackExpandGroup manualStackExpandGroup, boolean isNeedAnimation) {
        // Does nothing while the app back animation runs, so a close cannot start in the middle of
        // it.
        if (LauncherAnimUtils.isAppBackAnimationDoing()) {
            Logger.warn(TAG, "closeOpenedManualStack AppBackAnimationDoing");
            return;
        }
        Logger.info(TAG, "closeOpenedManualStack, isNeedAnimation = " + isNeedAnimation);

        if (manualStackExpandGroup == null) {
            Logger.warn(TAG, "closeOpenedManualStack, manualStackExpandGroup is null");
            return;
        }
        ManualStack openedManualStack = manualStackExpandGroup.getManualStack();
        if (openedManualStack == null) {
            Logger.warn(TAG, "closeOpenedManualStack, openedManualStack is null");
            return;
        }
        // Ends any running animation before closing, so the close starts from a settled state
        // instead of competing with an open or close still in progress.
        openedManualStack.endCurrentAnimation();
        if (isNeedAnimation) {
            openedManualStack.closeManualStack();
        } else {
            openedManualStack.closeManualStackNoAnim();
        }
    }

    /**
     * Preparation steps of ManualStack before opening
     *
     * @param manualStackInfo manual stack info
     */
    public void prepareBeforeOpenManualStack(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "prepareBeforeOpenManualStack, manualStackInfo is null");
            return;
        }
        if (mLauncher == null) {
            Logger.err(TAG, "prepareBeforeOpenManualStack, mLauncher is null");
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "prepareBeforeOpenManualStack, workspace is null");
            return;
        }
        // Resets the workspace's drag-to-original flag before the drag layer check, so it is
        // cleared even when opening stops there.
        workspace.setDragToOriginalManualStack(false);
        if (mDragLayer == null) {
            Logger.err(TAG, "prepareBeforeOpenManualStack, dragLayer is null");
            return;
        }
        // The info is marked opened before the group checks, so it stays marked even if the method
        // returns on the next condition.
        manualStackInfo.setIsOpened(true);
        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        if (manualStackGroup == null || manualStackGroup.getExpandGroup() == null) {
            return;
        }
        manualStackGroup.updateRectBeforeOpen();

        Rect startOpenRect = new Rect();
        ManualStack manualStack = manualStackGroup.getManualStack();
        manualStack.setIsClosing(false);
        // grow the rect so it covers the unscaled size of the manual stack
        float scale = 1 - mDragLayer.getDescendantRectRelativeToSelf(manualStack, startOpenRect);
        float widthCompensation = manualStack.getMeasuredWidth() * scale / 2f;
        float heightCompensation = manualStack.getMeasuredHeight() * scale / 2f;
        startOpenRect.left -= widthCompensation;
        startOpenRect.top -= heightCompensation;
        startOpenRect.right += widthCompensation;
        startOpenRect.bottom += heightCompensation;

        // The stack must leave its group before it is added to the expand group, because an
        // Android view can have only one parent; the expand group is then attached to the drag
        // layer, which is where findManualStackExpandGroup looks for it.
        manualStackGroup.removeManualStack(manualStack);
        ManualStackExpandGroup expandGroup = manualStackGroup.getExpandGroup();
        expandGroup.setVisibility(View.VISIBLE);
        expandGroup.setAlpha(1f);
        expandGroup.addManualStack(manualStack, startOpenRect);
        mDragLayer.addView(expandGroup);
        // When the stack opened from a workspace drag, the dragged view is raised above the newly
        // added expand group and the helper's drag object animation runs on it.
        if (manualStack.isOpenFromWorkspace()) {
            mDragController.getDragObject().dragView.bringToFront();
            ManualStackHelper.dragObjectAnim(mDragController.getDragObject().dragView, true, manualStack);
        }
    }

    /**
     * add drop target
     *
     * @param dropTarget Drag drop target, the type is {@link DropTarget}
     */
    public void addDropTarget(Object dropTarget) {
        // Takes an Object so that callers need not know the DropTarget type; anything that is not
        // a DropTarget is ignored without logging, and registration goes to the launcher's current
        // drag controller.
        if (mLauncher == null) {
            Logger.err(TAG, "addDropTarget, mLauncher is null");
            return;
        }
        DragController dragController = mLauncher.getDragController();
        if (dragController == null) {
            Logger.err(TAG, "addDropTarget, dragController is null");
            return;
        }
        if (!(dropTarget instanceof DropTarget)) {
            return;
        }
        dragController.addDropTarget((DropTarget) dropTarget, true);
    }

    /**
     * remove drop target
     *
     * @param dropTarget Drag drop target, the type is {@link DropTarget}
     */
    public void removeDropTarget(Object dropTarget) {
        if (mLauncher == null) {
            Logger.err(TAG, "addDropTarget, mLauncher is null");
            return;
        }
        DragController dragController = mLauncher.getDragController();
        if (dragController == null) {
            Logger.err(TAG, "addDropTarget, dragController is null");
            return;
        }
        // Same checks as addDropTarget, so a non-DropTarget argument is a silent no-op.
        if (!(dropTarget instanceof DropTarget)) {
            return;
        }
        dragController.removeDropTarget((DropTarget) dropTarget, true);
    }

    @Override
    public void onCreate(Context context) {
        // The context is not always the Launcher activity, so the static launcher instance is used
        // as a fallback before the drag layer and drag controller are cached from it.
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        } else {
            mLauncher = Launcher.getLauncher();
        }
        mDragLayer = mLauncher.getDragLayer();
        mDragController = mLauncher.getDragController();
    }

    @Override
    public void onDestroy(Context context) {
        Logger.info(TAG, "onDestroy");
        // Empties the stack map shared in LauncherModel before dropping the launcher references.
        clearAllData();
        mLauncher = null;
        mDragLayer = null;
        mDragController = null;
    }

    /**
     * The map belongs to LauncherModel, so clearing it here removes every stack info for all code
     * that reads that map.
     */
    public final void clearAllData() {
        LauncherModel.getManualStacks().clear();
    }

    /**
     * query ManualStackInfo
     *
     * @param manualStackId manual stack id
     * @return manual stack info
     */
    public static ManualStackInfo queryManualStackInfo(Long manualStackId) {
        // Returns null when no info is registered under the id; entries come from bindManualStack.
        return LauncherModel.getManualStacks().get(manualStackId);
    }

    /**
     * whether is exist ManualStackInfo
     *
     * @param manualStackId manual stack id
     * @return ture if exist manualStackInfo
     */
    public static boolean isManualStackInfoExist(Long manualStackId) {
        return LauncherModel.getManualStacks().containsKey(manualStackId);
    }

    /**
     * update all manual stack card background
     */
    public void updateAllManualStackCardBackground() {
        // Null infos and infos without a stack view are skipped; each remaining stack refreshes
        // all of its own card backgrounds.
        Map<Long, ManualStackInfo> manualStackMap = LauncherModel.getManualStacks();
        if (manualStackMap == null || manualStackMap.isEmpty()) {
            return;
        }
        manualStackMap.forEach((manualStackId, manualStackInfo) -> {
            if (manualStackInfo == null) {
                return;
            }
            ManualStack manualStack = manualStackInfo.getManualStack();
            if (manualStack != null) {
                manualStack.updateAllManualStackCardBackground();
            }
        });
    }

    /**
     * set is forbidden open manual stack
     *
     * @param forbiddenOpen true to set the forbidden flag
     */
    public void setAllManualStackWhetherForbiddenOpen(boolean forbiddenOpen) {
        // Unlike the other batch methods, an empty map is logged as an error; every stack view
        // present receives the same flag.
        Map<Long, ManualStackInfo> manualStackMap = LauncherModel.getManualStacks();
        if (manualStackMap == null || manualStackMap.isEmpty()) {
            Logger.err(TAG, "setAllManualStackWhetherForbiddenOpen, manualStackMap is null"
                    + " or empty");
            return;
        }
        manualStackMap.forEach((manualStackId, manualStackInfo) -> {
            if (manualStackInfo == null) {
                return;
            }
            HnManualStackView manualStack = manualStackInfo.getManualStack();
            if (manualStack != null) {
                manualStack.setForbiddenOpen(forbiddenOpen);
            }
        });
    }

    /**
     * reapplyUi
     *
     * @param animateIcons icon need play animator
     */
    public void reapplyUi(boolean animateIcons) {
        Map<Long, ManualStackInfo> manualStackMap = LauncherModel.getManualStacks();
        if (manualStackMap == null || manualStackMap.isEmpty()) {
            return;
        }
        manualStackMap.forEach((manualStackId, manualStackInfo) -> {
            if (manualStackInfo == null) {
                return;
            }
            // Infos without a group view are skipped; the animateIcons choice is passed unchanged
            // to every group.
            ManualStackGroup stackGroup = manualStackInfo.getManualStackGroup();
            if (stackGroup == null) {
                return;
            }
            stackGroup.reapplyUi(animateIcons);
        });
    }

    /**
     * bind manual stack
     *
     * @param info manual stack info
     */
    public static void bindManualStack(ManualStackInfo info) {
        if (info == null) {
            Logger.err(TAG, " bindManualStack info is null");
            return;
        }
        // Keyed by the info's id, so binding an info whose id is already present replaces the
        // earlier entry.
        LauncherModel.getManualStacks().put(info.getId(), info);
    }

    /**
     * handle manual stack, include open and enter the manual stack
     *
     * @param manualStackGroup manual stack group
     */
    public void handleManualStack(ManualStackGroup manualStackGroup) {
        // Ends any drag-end animation before the group is checked, so it runs even when the group
        // is null; mLauncher must already be set by onCreate.
        if (mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().endDragEndAnimator();
        }
        if (manualStackGroup == null) {
            Logger.err(TAG, " handleManualStack manualStackGroup is null");
            return;
        }
        final ManualStackInfo stackInfo = manualStackGroup.getManualStackInfo();
        final ManualStack manualStack = manualStackGroup.getManualStack();

        // Any stack that is already open is closed without animation, so its close does not play
        // alongside the new open.
        ManualStack manualStackOpened = ManualStackManager.getInstance().getOpenedManualStack();
        if (manualStackOpened != null) {
            manualStackOpened.closeManualStackNoAnim();
        }

        if (manualStack != null) {
            ManualStackReporter.getInstance().reportOpenManualStack(stackInfo, 3);
            // Handled before openManualStack; performEnter acts only for stacks opened from the
            // workspace and passes the current drag object on to them.
            performEnter(manualStack);
            if (Launcher.getLauncher() != null) {
                // Removes the launcher's pending callback of this name before the stack opens.
                Launcher.getLauncher().removeTwoSecondCallBack();
            }
            manualStack.openManualStack(false);
        }
    }

    /**
     * switch current page all manual stack indicator state
     *
     * @param isNeedShow true if need show
     * @param isInEdit true if in edit mode
     */
    public void switchCurrentPageAllIndicatorState(boolean isNeedShow, boolean isInEdit) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "switchCurrentPageAllIndicatorState, launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "switchCurrentPageAllIndicatorState, workspace is null");
            return;
        }

        DragController dragController = launcher.getDragController();
        if (dragController == null) {
            Logger.err(TAG, "switchCurrentPageAllIndicatorState, dragController is null");
            return;
        }
        // Read once here and passed down, so every stack on the visited pages uses the same
        // dragging state.
        boolean isDragging = dragController.isDragging();

        int nextPage = workspace.getNextPage();
        // A two-column layout shows two pages at once, so pages nextPage and nextPage + 1 are both
        // visited (nextPage 4 gives pages 4 and 5); otherwise only nextPage is visited.
        int lastPageIndex = LayoutUtil.isTwoColumnLayout() ? 1 : 0;
        for (int i = 0; i <= lastPageIndex; i++) {
            // ViewGroup.getChildAt returns null past the last child, which fails the CellLayout
            // check and is skipped with a log.
            View childPage = workspace.getChildAt(nextPage + i);
            if (!(childPage instanceof CellLayout)) {
                Logger.err(TAG, "switchCurrentPageAllIndicatorState, !(childPage instanceof CellLayout)");
                continue;
            }
            ShortcutAndWidgetContainer pageContainer = ((CellLayout) childPage).getShortcutsAndWidgets();
            traverseToSwitchIndicatorState(launcher, isNeedShow, isDragging, isInEdit, pageContainer);
        }
    }

    public final void traverseToSwitchIndicatorState(Launcher launcher, boolean isNeedShow, boolean isDragging,
            boolean isInEdit, ShortcutAndWidgetContainer pageContainer) {
        if (launcher == null) {
            Logger.err(TAG, "traverseToSwitchIndicatorState, launcher is null");
            return;
        }
        if (pageContainer == null) {
            Logger.err(TAG, "traverseToSwitchIndicatorState, pageContainer is null");
            return;
        }
        DragController dragController = launcher.getDragController();
        // The original view behind the current drag is excluded below, so the stack being dragged
        // keeps its indicator state.
        View dragObjectView = null;
        if (dragController != null) {
            DropTarget.DragObject dragObject = dragController.getDragObject();
            if (dragObject != null && dragObject.dragView != null) {
                dragObjectView = dragObject.dragView.getOriginalView();
            }
        }
        int badgeIconCount = pageContainer.getChildCount();
        for (int i = 0; i < badgeIconCount; i++) {
            View badgeIcon = pageContainer.getChildAt(i);
            if (!(badgeIcon instanceof ManualStackGroup) || badgeIcon == dragObjectView) {
                continue;
            }
            ManualStack manualStack = ((ManualStackGroup) badgeIcon).getManualStack();
            if (manualStack == null) {
                continue;
            }
            // In edit mode the top card of each stack is reported as shown, whether indicators are
            // being shown or hidden; stacks with no top card are not reported.
            if (isInEdit) {
                Optional<ManualStackCard> currentCardOptional = ManualStackHelper.getTopManualStackCard(manualStack);
                if (currentCardOptional.isPresent()) {
                    ManualStackCard currentCard = currentCardOptional.get();
                    ManualStackInfo manualStackInfo = manualStack.getManualStackInfo();
                    ManualStackReporter reporter = ManualStackReporter.getInstance();
                    reporter.reportShowManualStackCard(manualStackInfo, currentCard.getItemInfo());
                }
            }
            // Showing sets the display state from isDragging before showIndicator; hiding clears
            // the indicator and then resets the state to false.
            if (isNeedShow) {
                manualStack.setIndicatorDisplayState(isDragging);
                manualStack.showIndicator();
            } else {
                manualStack.clearIndicator();
                manualStack.setIndicatorDisplayState(false);
            }
        }
    }

    public final void performEnter(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "performEnter manualStack is null");
            return;
        }
        // Stacks not opened from the workspace need no enter handling, so the method returns
        // before looking up the launcher.
        if (!manualStack.isOpenFromWorkspace()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "performEnter launcher is null");
            return;
        }
        DragController dragController = launcher.getDragController();
        if (dragController == null) {
            Logger.err(TAG, "performEnter dragController is null");
            return;
        }
        DropTarget.DragObject dragObject = dragController.getDragObject();
        if (dragObject == null) {
            Logger.err(TAG, "performEnter dragObject is null");
            return;
        }
        // Hands the current drag object to the stack so it can handle the drag entering it.
        manualStack.performEnter(dragObject);
    }

    /**
     * get ui handler
     *
     * @return ui handler
     */
    public Handler getUiHandler() {
        return mUiHandler;
    }

    /**
     * Runs on the UI thread through MSG_UPDATE_ALL_CARDS_BG_IN_OPENED; non-ManualStack objects,
     * including null, are ignored.
     */
    public final void updateAllCardsBackgroundInOpenedState(Object stackObj) {
        if (!(stackObj instanceof ManualStack)) {
            return;
        }
        ManualStack stack = (ManualStack) stackObj;
        boolean isFullyOpenedState = ManualStackHelper.isFullyOpenedState(stack);
        boolean isNeedUpdateBgSoonInOpenedState = stack.isNeedUpdateBgSoonInOpenedState();
        // A pending update runs only when the stack is fully opened; if it is not, the pending
        // flag is dropped without updating. Because the flag is cleared in both pending cases, one
        // request leads to at most one refresh. With no update pending, only the state is logged.
        if (isFullyOpenedState && isNeedUpdateBgSoonInOpenedState) {
            stack.setIsNeedUpdateBgSoonInOpenedState(false);
            stack.updateAllManualStackCardBackground();
            Logger.info(TAG, "updateAllCardsBackgroundInOpenedState,"
                    + " update all manual stack card background");
        } else if (!isFullyOpenedState && isNeedUpdateBgSoonInOpenedState) {
            stack.setIsNeedUpdateBgSoonInOpenedState(false);
        } else {
            Logger.info(TAG, "updateAllCardsBackgroundInOpenedState,"
                    + " isFullyOpenedState = " + isFullyOpenedState);
        }
    }
}
