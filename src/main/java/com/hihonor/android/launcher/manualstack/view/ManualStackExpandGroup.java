/*
 * Shows an opened manual stack as a floating view over the launcher's drag layer, and acts as the
 * drag source for cards dragged out of it. After fromXml inflates it, bindInfo must run before
 * addManualStack, which attaches the ManualStack and sets the container's width and start margin
 * from the closed stack's rect. calculateExpandMargin and correctStackContainerMargin then center
 * the container vertically, and resetStackContainerMargin undoes that. During a drag, startDrag
 * starts the workspace drag and onDragOut detaches the card from both its view and the stack info.
 * notifyDrop records a drop back into this stack, and onDropCompleted clears per-drag state and
 * forwards successful results to another open group. The blurred background is a static drawable
 * that all instances share; it is built on demand and kept until resetDrawableForBlur clears it.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;

import java.util.Optional;

/**
 * ManualStack的展开外层容器页，包含打开态ManualStack
 */
public class ManualStackExpandGroup extends AbstractFloatingView implements DragSource {
    private static final String TAG = "ManualStackExpandGroup";

    /**
     * Static, so one blurred wallpaper drawable serves every instance; getBackgroundDrawable
     * rebuilds it on demand when it is null, and prepareAnimateOpen always rebuilds it unless
     * lightweight blur is on.
     */
    public static BitmapDrawable mBlurDrawable;
    public Launcher mLauncher;
    /**
     * Found by id in onFinishInflate. It holds the ManualStack view and draws the drag outlines,
     * so most methods check it for null before delegating.
     */
    public ManualStackExpandContainer mStackContainer;
    public DragController mDragController;
    /**
     * Status bar height taken at construction. It is the top padding, and it is subtracted from
     * the closed rect's top when the animation center point is set.
     */
    public int mPaddingTop;
    public ManualStack mManualStack;
    public ManualStackInfo mManualStackInfo;
    /**
     * Set with mCurrentDragView in onDragOut for the card being dragged out; resetData clears both
     * at the end of every drop.
     */
    public CardstyleItemInfo mCurrentDragInfo;
    public AppCardRootView mCurrentDragView;

    /**
     * Set true only by notifyDrop, and set false by onDragOut and resetData. While true,
     * onDropCompletedSuccess does not replace the group with its final item.
     */
    public boolean mIsCardAddedToSelf = false;
    /**
     * Passed to ManualStackGroup.onDrop on failed drops; this class never changes it.
     */
    public boolean mIsNeedAnimationWhenDrop = true;

    /**
     * 是否需要在onDropCompleted()删除ManualStackExpandGroup
     */
    public boolean mIsNeedDeleteMSGWhenDropCompleted = false;

    /**
     * 若应用卡片拖拽结束后，ManualStack内应用图标数量只剩一个，且这个应用图标被删除后，是否需要抑制删除ManualStackGroup
     */
    public boolean mIsDeleteNeedBeSuppressed = false;

    public ManualStackExpandGroup(Context context) {
        this(context, null);
    }
    public ManualStackExpandGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The two shorter constructors delegate here, so padding is set once whichever constructor
     * inflation uses.
     */
    public ManualStackExpandGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initContainerLayout(context);
    }

    /**
     * xml布局转换
     *
     * @param launcher launcher
     * @return ManualStackExpandGroup
     */
    public static ManualStackExpandGroup fromXml(Launcher launcher) {
        // Returns null rather than throwing when the launcher or drag layer is missing, or when
        // the layout root is not this class, so callers must check the result.
        if (launcher == null) {
            return null;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(launcher);
        // The drag layer is passed only to supply layout params; attachToRoot is false, so the
        // caller decides when to add the view.
        View view = inflater.inflate(R.layout.manual_stack_expand_group, dragLayer, false);
        if (!(view instanceof ManualStackExpandGroup)) {
            return null;
        }
        return (ManualStackExpandGroup) view;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mStackContainer = findViewById(R.id.manual_stack_container_page);
        // The launcher comes from a static getter. If it is null, mDragController stays unset and
        // the outlines are not initialized, so later drag methods log and return.
        mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            return;
        }
        mDragController = mLauncher.getDragController();
        mStackContainer.initDragOutlines(mLauncher);
    }

    public final void initContainerLayout(Context context) {
        mPaddingTop = BaseActivity.getStatusBarHeight();
        // 底部内边距取自主题尺寸属性
        int paddingBottom = ResUtils.getThemeDimenAttr(context, 33620173, 0);
        // Top padding keeps the content below the status bar.
        setPadding(0, mPaddingTop, 0, paddingBottom);
    }

    /**
     * 添加manualStack类
     *
     * @param manualStack 堆叠组件
     * @param infoRect 区域信息
     */
    public void addManualStack(ManualStack manualStack, Rect infoRect) {
        // bindInfo must have supplied the info first; otherwise this logs and leaves the stack
        // unattached.
        if (mStackContainer == null || mManualStackInfo == null || manualStack == null || mLauncher == null) {
            Logger.err(TAG, "addManualStack. mStackContainer=" + mStackContainer + ", mManualStackInfo="
                    + mManualStackInfo + ",manualStack=" + manualStack);
            return;
        }
        mManualStack = manualStack;
        // Attaches the stack view to the container before the container is sized below.
        setManualStackParams(infoRect);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStackContainer.getLayoutParams();
        if (layoutParams != null) {
            HnStackInfo hnStackInfo = mManualStack.getHnStackInfo();
            int openStateCardWidth = hnStackInfo.getOpenStateCardWidth();
            // The stack's open width is the open card width plus spacing on both sides, for
            // example 300 + 16 * 2 = 332.
            int openStackWidth = openStateCardWidth + hnStackInfo.getSpacing() * 2;
            manualStack.setOpenStackWidth(openStackWidth);
            // The container takes the closed-state card width, while the stack records the wider
            // open width.
            layoutParams.width = hnStackInfo.getCloseStateCardWidth();
            // The drag-out borders are symmetric around zero; with an open width of 332 they are
            // -166 and 166.
            float dragOutStartBorder = -openStackWidth / 2.0f;
            float dragOutEndBorder = openStackWidth / 2.0f;
            manualStack.setDragOutStartBorder(dragOutStartBorder);
            manualStack.setDragOutEndBorder(dragOutEndBorder);
            boolean isRtl = RtlUtil.isRtl(getResources());
            LayoutConfig currentConfig =
                LauncherLayoutManager.getInstance().getCurrentConfig(mLauncher, false);
            // Without a layout config, this returns after setting the width and borders, so the
            // margins and setLayoutParams are skipped.
            if (currentConfig == null) {
                return;
            }
            int screenWidth = currentConfig.getDisplayInfo().getScreenWidth();
            // In RTL the margin is measured from the right edge, for example screen 1080 and rect
            // right 1000 give a right margin of 80. In LTR it equals rect.left.
            if (isRtl) {
                layoutParams.setMargins(0, 0, screenWidth - infoRect.right, 0);
            } else {
                layoutParams.setMargins(infoRect.left, 0, 0, 0);
            }
            mStackContainer.setLayoutParams(layoutParams);
        }
    }

    private void setManualStackParams(Rect infoRect) {
        if (mManualStack == null) {
            return;
        }
        // The y value is relative to the padded content, hence the padding is subtracted: a rect
        // top of 400 with padding 80 gives 320.
        mManualStack.setAnimationCenterPoint(0, infoRect.top - mPaddingTop);
        mManualStack.setCloseStateRect(infoRect);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStackContainer.addView(mManualStack, layoutParams);
    }

    /**
     * 计算展开态容器的上下边距
     *
     * @return 容器的上下边距
     */
    public int calculateExpandMargin() {
        // Returns 0 when the info, the stack or its HnStackInfo is missing, which puts no top or
        // bottom margin on the container.
        if (mManualStackInfo == null || mManualStack == null) {
            return 0;
        }
        HnStackInfo hnStackInfo = mManualStack.getHnStackInfo();
        if (hnStackInfo == null) {
            return 0;
        }
        int cardHeight = hnStackInfo.getOpenStateCardHeight();
        int cardGap = hnStackInfo.getCardGap();
        int cardCounts = mManualStackInfo.getCardCounts();
        // A stack opened from the workspace counts one extra card slot in its height.
        if (mManualStack.isOpenFromWorkspace()) {
            cardCounts = cardCounts + 1;
        }
        int maxItemCountInScreen = hnStackInfo.getMaxItemCountInScreen();
        // The visible count is capped at two below the on-screen maximum, for example a maximum of
        // 6 with 7 cards gives 4.
        cardCounts = Math.min(maxItemCountInScreen - 2, cardCounts);
        float topBottomPadding = 32.0f;
        // Worked example: card height 200, gap 12 and 3 cards give 600 + 24 + 2 * dpToPx(32).
        float totalHeight = cardHeight * cardCounts
            + cardGap * (cardCounts - 1) + LayoutUtil.dpToPx(mLauncher, topBottomPadding) * 2.0f;
        // The stack receives its open height even when the group lookup below fails and 0 is
        // returned.
        mManualStack.setStackOpenStateHeight((int) totalHeight);
        ManualStackGroup manualStackGroup = mManualStackInfo.getManualStackGroup();
        if (manualStackGroup == null) {
            return 0;
        }
        float safetyGap = manualStackGroup.getSafetyGap();
        // Half the unused container space plus the safety gap; space 1600, total 800 and gap 40
        // give 440. It is negative when the cards are taller than the space.
        float spaceValue = (manualStackGroup.getContainerSpace() - totalHeight) / 2.0f + safetyGap;
        return (int) spaceValue;
    }

    /**
     * 移除ManualStack
     *
     * @param manualStack 堆叠组件
     */
    public void removeManualStack(ManualStack manualStack) {
        if (mStackContainer == null || manualStack == null) {
            Logger.err(TAG, "removeManualStack. mStackContainer = " + mStackContainer + ", manualStack = " + manualStack);
            return;
        }
        mStackContainer.removeView(manualStack);
    }

    /**
     * 为ManualStackExpandGroup设置对应的ManualStackInfo
     *
     * @param manualStackInfo manualStack信息
     */
    public void bindInfo(ManualStackInfo manualStackInfo) {
        this.mManualStackInfo = manualStackInfo;
    }

    public ManualStackInfo getManualStackInfo() {
        return mManualStackInfo;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches reach the child views.
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        Logger.info(TAG, "onControllerTouchEvent");
        return false;
    }

    /**
     * Empty, so a close request that reaches handleClose leaves this view and its stack unchanged.
     */
    @Override
    public void handleClose(boolean animate) {
    }

    @Override
    public boolean isOfType(int type) {
        // Matches any type mask that has the bit with value 8 set, so type queries over floating
        // views include this view.
        return (type & 8) != 0;
    }

    public ManualStack getManualStack() {
        return mManualStack;
    }

    /**
     * dragView开始拖拽
     *
     * @param dragView  dragView
     * @param viewHolder viewHolder
     */
    public void startDrag(AppCardRootView dragView, RecyclerView.ViewHolder viewHolder) {
        // Each of the three guards logs and returns without starting any drag.
        if (dragView == null) {
            Logger.err(TAG, "startDrag dragView is null");
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "startDrag launcher is null");
            return;
        }

        if (mManualStack == null) {
            Logger.err(TAG, "startDrag mManualStack is null");
            return;
        }

        // Under home lock, the card opens its popup and the stack gets DragOptions that carry the
        // popup's pre-drag condition instead of a real drag, and a toast explains the refusal.
        if (Settings.isHomeLock()) {
            PopupContainerWithArrow popup = PopupContainerWithArrow.showForWidget(launcher, dragView, dragView.getTag());
            if (popup != null) {
                DragOptions dragOptions = new DragOptions(dragView);
                dragOptions.setupPreCondition(popup.createPreDragCondition());
                mManualStack.disableDrag(dragOptions);
            }
            LauncherApplication.showToast(R.string.card_move_prohibited_by_home_lock, Toast.LENGTH_SHORT);
        } else {
            // The stack starts dragging the view holder, and the workspace drag names this view as
            // source, so onDropCompleted comes back here.
            mManualStack.startDrag(viewHolder);
            Workspace workspace = launcher.getWorkspace();
            workspace.beginDragShared(dragView, this);
        }
    }

    /**
     * 从ManualStack中拖拽出一个应用卡片
     *
     * @param draggedAppCardRootView 被拖拽的应用卡片
     */
    public void onDragOut(AppCardRootView draggedAppCardRootView) {
        // Under home lock no card can leave the stack.
        if (Settings.isHomeLock()) {
            return;
        }

        if (draggedAppCardRootView == null) {
            Logger.err(TAG, "doDrag, draggedAppCardRootView is null");
            return;
        }

        CardstyleItemInfo cardstyleItemInfo = draggedAppCardRootView.getCardItemInfo();
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "doDrag, cardstyleItemInfo is null");
            return;
        }

        // Guards against a second drag-out of the same card; onDropCompleted clears the flag.
        if (cardstyleItemInfo.isDragOutFromMSEG()) {
            Logger.warn(TAG, "doDrag, card is already in the process of dragging out");
            return;
        }

        if (mLauncher == null || mDragController == null) {
            Logger.err(TAG, "doDrag, mLauncher or mDragController is null");
            return;
        }

        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "doDrag, workspace is null");
            return;
        }

        ManualStackReporter.getInstance().reportDragOutFromManualStack(mManualStackInfo, cardstyleItemInfo);
        // Marks the controller as dragging before any views are detached.
        mDragController.setDragging(true);

        cardstyleItemInfo.setIsDragOutFromMSEG(true);
        workspace.onDragStartedWithItem(draggedAppCardRootView);  // 通知workspace拖拽开始
        // Hidden before it is detached, so it does not stay visible in the stack during the
        // hand-off.
        draggedAppCardRootView.setVisibility(View.INVISIBLE);
        mCurrentDragView = draggedAppCardRootView;
        mCurrentDragInfo = cardstyleItemInfo;
        // 从父容器移除被拖拽的应用卡片
        ViewParent parent = draggedAppCardRootView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) parent;
            p.removeView(mCurrentDragView);
        } else {
            Logger.warn(TAG, "doDrag, !(parent instanceof ViewGroup)");
        }

        // 从ManualStackInfo中移除这个应用卡片
        if (mManualStackInfo != null) {
            // Removing the card from the info makes getCardCounts drop, which
            // onDropCompletedSuccess checks afterwards.
            mManualStackInfo.remove(mCurrentDragInfo);
        } else {
            Logger.warn(TAG, "doDrag, mManualStackInfo is null");
        }

        mLauncher.setIsDragIntoOrDragOutManualStack(true);  // 重置或拖进或拖出ManualStack状态位为true，正在拖出
        mIsCardAddedToSelf = false;  // 默认拖入其它ManualStack。若需要拖入到自己，则在notifyDrop()置true
    }

    @Override
    public boolean supportsFlingToDelete() {
        // Fling-to-delete is not supported for cards from this stack, so onFlingToDeleteCompleted
        // has nothing to do.
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        // Completion runs in a fixed order: clear the drag-out flag, handle success or failure,
        // cancel any exit alarm, reset shared state, then forward.
        Logger.info(TAG, "onDropCompleted. target = " + target + ", isSuccess = " + success);
        if (mLauncher == null) {
            Logger.err(TAG, "onDropCompleted, mLauncher is null");
            return;
        }

        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "onDropCompleted, workspace is null");
            return;
        }

        if (mCurrentDragInfo != null) {
            // Clears the guard set in onDragOut so the same card can be dragged out again later.
            mCurrentDragInfo.setIsDragOutFromMSEG(false);
            Logger.info(TAG, "onDropCompleted, mCurrentDragInfo.setIsDragOutFromMSEG(false)");
        }

        if (success) {
            onDropCompletedSuccess(target, workspace);
        } else {
            onDropCompletedFail(d);
        }

        if (target != this) {
            // 放置目标不是自身时，取消尚未触发的退出闹钟
            if (mManualStack.exitAlarmPending()) {
                mManualStack.cancelExitAlarm();
            }
        }

        // resetData runs before forwarding, and the other group's onDropCompleted calls resetData
        // again on the same launcher and workspace flags.
        resetData();
        // Forwarding happens only on success, and the forwarded call passes true.
        transferOnDropCompleteToAnotherMSEG(target, d, isFlingToDelete, success);
    }

    /**
     * 拖拽结束（拖拽成功）
     *
     * @param target target
     * @param workspace workspace
     */
    public final void onDropCompletedSuccess(View target, Workspace workspace) {
        // A successful drop lifts any suppression left over from an earlier failed drop.
        mIsDeleteNeedBeSuppressed = false;
        if (workspace == null) {
            Logger.err(TAG, "onDropCompletedResultIsSuccess, workspace is null");
            return;
        }
        if (mManualStackInfo == null) {
            Logger.err(TAG, "onDropCompletedResultIsSuccess, mManualStackInfo is null");
            return;
        }

        // 应用卡片拖拽结束后，ManualStack内应用卡片数量剩余1个及以下时，可能需要删除ManualStackGroup
        if (mManualStackInfo.getCardCounts() <= 1) {
            boolean isDragToOriginalManualStack = workspace.isDragToOriginalManualStack();
            Logger.info(TAG, "onDropCompletedSuccess, isDragToOriginalManualStack = " + isDragToOriginalManualStack
                    + ", mIsNeedDeleteMSGWhenDropCompleted = " + mIsNeedDeleteMSGWhenDropCompleted
                    + ", mCardIsAddedToSelf = " + mIsCardAddedToSelf);
            // All four must hold: not dropped back into the original stack, deletion requested,
            // card not re-added here, and the target is not a delete target. For example, dragging
            // one card of two onto the workspace leaves one card, which replaces the group if the
            // flag was set.
            if (!isDragToOriginalManualStack
                    && mIsNeedDeleteMSGWhenDropCompleted
                    && !mIsCardAddedToSelf
                    && !(target instanceof DeleteDropTarget)) {
                ManualStackHelper.replaceWithFinalItem(mManualStackInfo);
            }
        }
    }

    /**
     * 拖拽结束（拖拽失败）
     *
     * @param dragObject dragObject
     */
    public final void onDropCompletedFail(DropTarget.DragObject dragObject) {
        // A failed drop sets the flag that isDeleteNeedBeSuppressed reports.
        mIsDeleteNeedBeSuppressed = true;
        // When the stack is fully open, nothing beyond logging is done.
        if (ManualStackHelper.isFullyOpenedState(mManualStackInfo)) {
            // 在ManualStackInfo的状态是否是ManualStackGroup::STATE_OPEN
            Logger.info(TAG, "onDropCompletedFail, ManualStack is fully opened state");
        } else if (ManualStackHelper.isFullyClosedState(mManualStackInfo)) {
            // 在ManualStackInfo的状态是否是ManualStackGroup::STATE_CLOSE
            ManualStackGroup manualStackGroup = mManualStackInfo.getManualStackGroup();
            if (manualStackGroup != null) {
                // A fully closed stack takes the card back with no skip rect.
                manualStackGroup.onDrop(dragObject, true, mIsNeedAnimationWhenDrop, null);
            }
        } else {
            // ManualStackInfo既不在完全展开态，也不在完全收起态
            if (mManualStackInfo == null) {
                Logger.err(TAG, "onDropCompletedFail, mManualStackInfo is null");
                return;
            }
            ManualStackGroup manualStackGroup = mManualStackInfo.getManualStackGroup();
            if (manualStackGroup != null) {
                Rect rectBeforeOpen = manualStackGroup.getRectBeforeOpen();
                // The skip rect is a card-sized rect offset from the pre-open rect. Left 100 and
                // top 500 with offsets 20 and 30 and a 200 by 250 card give (120, 530, 320, 780).
                if (rectBeforeOpen != null && !rectBeforeOpen.isEmpty()) {
                    // 根据展开前的区域得到skipPreviousPosForOpenToClose
                    int xPos = rectBeforeOpen.left + manualStackGroup.getLeftBorderDistanceFromManualStackToThis();
                    int yPos = rectBeforeOpen.top + manualStackGroup.getTopBorderDistanceFromManualStackToThis();
                    int xPosRight = xPos + manualStackGroup.getCardViewWidth();
                    int yPosBottom = yPos + manualStackGroup.getCardViewHeight();
                    Rect skipPreviousPosForOpenToClose = new Rect(xPos, yPos, xPosRight, yPosBottom);
                    manualStackGroup.onDrop(dragObject, true, mIsNeedAnimationWhenDrop, skipPreviousPosForOpenToClose);
                } else {
                    Logger.warn(TAG, "onDropCompletedFail, rectBeforeOpen is null or empty");
                    manualStackGroup.onDrop(dragObject, true, mIsNeedAnimationWhenDrop, null);
                }
            }
        }
    }

    @Override
    public void removeViewFromLayout(View view) {
    }

    /**
     * 被拖拽的应用卡片是否被ManualStack接收
     * 即卡片拖入到本ManualStack
     */
    public void notifyDrop() {
        // Counts as a drop into this stack only while the launcher's drag-into-or-out flag is set,
        // which onDragOut sets and resetData clears.
        if (mLauncher == null) {
            Logger.err(TAG, "notifyDrop, mLauncher is null");
            return;
        }
        if (mLauncher.isDragIntoOrDragOutManualStack()) {
            mIsCardAddedToSelf = true;
        }
    }

    /**
     * 重置参数
     */
    public void resetData() {
        if (mLauncher == null) {
            Logger.err(TAG, "resetData, mLauncher is null");
            return;
        }
        // Clearing this shared launcher flag makes later notifyDrop calls ignore drops until the
        // next drag-out.
        mLauncher.setIsDragIntoOrDragOutManualStack(false);
        mCurrentDragInfo = null;
        mCurrentDragView = null;
        mIsCardAddedToSelf = false;
        mIsNeedDeleteMSGWhenDropCompleted = false;
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace != null) {
            // Workspace cleanup for each drop: stop retaining the group, drop the outline and
            // remove blank screens.
            workspace.setIsRetainManualStackGroup(false);
            workspace.setDragOutline(null);
            workspace.findAndRemoveBlankScreens();
        } else {
            Logger.warn(TAG, "resetData, workspace is null");
        }
    }

    /**
     * 传递拖拽结束事件到其它MSEG
     *
     * @param target target
     * @param d d
     * @param isFlingToDelete 是否删除
     * @param success 是否成功
     */
    public final void transferOnDropCompleteToAnotherMSEG(View target,
                                                     DropTarget.DragObject d,
                                                     boolean isFlingToDelete,
                                                     boolean success) {
        // Looks up the expand group the manager currently holds; there may be none.
        Optional<ManualStackExpandGroup> optional = ManualStackManager.getInstance().findManualStackExpandGroup();
        if (!optional.isPresent()) {
            return;
        }

        ManualStackExpandGroup manualStackExpandGroup = optional.get();
        // The group forwarded to finds itself here, so the chain stops as long as the manager
        // keeps returning that group.
        if (manualStackExpandGroup != this && success) {
            Logger.info(TAG, "transferOnDropCompleteToAnotherManualStackExpandGroup, this = " + mManualStackInfo
                    + ", AnotherManualStackExpandGroup = " + manualStackExpandGroup.getManualStackInfo());
            manualStackExpandGroup.onDropCompleted(target, d, isFlingToDelete, true);
        }
    }

    /**
     * 重置蒙层背景
     */
    public static void resetDrawableForBlur() {
        // The next getBackgroundDrawable call, or prepareAnimateOpen, rebuilds the drawable.
        mBlurDrawable = null;
    }

    private static void setDrawableForBlur(Launcher launcher) {
        mBlurDrawable = Utilities.getFolderOrManualStackExpandGroupBlurWallpaperBackground(launcher);
    }

    /**
     * 获取显示背景
     *
     * @return 显示背景
     */
    public Drawable getBackgroundDrawable() {
        // In lightweight blur mode, each call returns a new plain color drawable and the static
        // cache is neither read nor filled.
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            return new ColorDrawable(getContext().getColor(R.color.manual_stack_expand_group_bg_color));
        } else {
            // 从wallpaper获取模糊背景,若静态变量为空，则重新赋值。
            if (mBlurDrawable == null) {
                setDrawableForBlur(mLauncher);
            }
            return mBlurDrawable;
        }
    }

    /**
     * 更新所有ManualStackCard的蒙层背景
     */
    public void updateAllManualStackCardBackground() {
        // Logs and does nothing when no stack is attached.
        if (mManualStack == null) {
            Logger.err(TAG, "updateAllManualStackCardBackground, mManualStack is null");
            return;
        }
        mManualStack.updateAllManualStackCardBackground();
    }

    public DragController getDragController() {
        return mDragController;
    }

    public void setIsNeedDeleteMSGWhenDropCompleted(boolean isNeedDeleteMSGWhenDropCompleted) {
        mIsNeedDeleteMSGWhenDropCompleted = isNeedDeleteMSGWhenDropCompleted;
    }

    public boolean isDeleteNeedBeSuppressed() {
        return mIsDeleteNeedBeSuppressed;
    }

    public void setIsDeleteNeedBeSuppressed(boolean mIsDeleteNeedBeSuppressed) {
        this.mIsDeleteNeedBeSuppressed = mIsDeleteNeedBeSuppressed;
    }

    /**
     * 根据展开态高度手动调整一次容器的上下margin
     */
    public void correctStackContainerMargin() {
        // The same value is used for top and bottom, which centers the container; it is 0 when the
        // data is missing.
        int margin = calculateExpandMargin();
        ViewGroup.LayoutParams layoutParams = mStackContainer.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            Logger.err(TAG, "correctStackContainerMargin, !(containerLayoutParams instanceof LayoutParams)");
            return;
        }
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        containerLayoutParams.topMargin = margin;
        containerLayoutParams.bottomMargin = margin;
        mStackContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * 重置容器的上下margin，并重新计算收起区域位置
     */
    public void resetStackContainerMargin() {
        // Unlike correctStackContainerMargin, this checks that the stack is set before touching
        // the container.
        if (mManualStack == null) {
            Logger.err(TAG, "resetStackContainerMargin, mManualStack is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mStackContainer.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            Logger.err(TAG, "resetStackContainerMargin, !(containerLayoutParams instanceof LayoutParams)");
            return;
        }
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        // Undoes correctStackContainerMargin.
        containerLayoutParams.topMargin = 0;
        containerLayoutParams.bottomMargin = 0;
        mStackContainer.setLayoutParams(containerLayoutParams);

        ManualStackGroup manualStackGroup = mManualStack.getManualStackGroup();
        if (manualStackGroup != null) {
            // Full height is the container space plus a safety gap on each side, for example 1600
            // + 2 * 40 = 1680.
            int stackHeight = (int) (manualStackGroup.getContainerSpace()
                    + 2.0f * manualStackGroup.getSafetyGap());

            // 重新设置一下收起区域位置
            mManualStack.reCalculatePosition(stackHeight);
        }
    }

    public void visualizeManualStackDropLocation() {
        if (mStackContainer != null) {
            mStackContainer.visualizeManualStackDropLocation();
        }
    }

    /**
     * 创建拖拽轮廓
     */
    public void createPagedOutline() {
        if (mStackContainer != null) {
            mStackContainer.createPagedOutline(mManualStack);
        }
    }

    /**
     * 快速创建并显示轮廓
     */
    public void createAndShowDragOutlines() {
        // The outline is created before it is shown, because showing it uses the outline just
        // made.
        if (mStackContainer != null) {
            mStackContainer.createPagedOutline(mManualStack);
            mStackContainer.visualizeManualStackDropLocation();
        }
    }

    /**
     * 快速清除并不显示轮廓
     */
    public void clearOutline() {
        if (mStackContainer != null) {
            mStackContainer.clearOutline();
        }
    }

    public void locationAnimateOut() {
        if (mStackContainer != null) {
            // Same as the overload, with no end action.
            mStackContainer.locationAnimateOut(null);
        }
    }

    /**
     * 拖拽区域退出动画
     *
     * @param endRunnable endRunnable
     */
    public void locationAnimateOut(Runnable endRunnable) {
        if (mStackContainer != null) {
            mStackContainer.locationAnimateOut(endRunnable);
        }
    }

    public void prepareAnimateOpen() {
        // The blur is rebuilt eagerly, not on demand, before opening, and the time taken is logged
        // in nanoseconds.
        long startTime = System.nanoTime();
        if (!LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            setDrawableForBlur(mLauncher);
        }
        long endTime = System.nanoTime();
        long checkTime = endTime - startTime;
        Logger.info(TAG, "animateOpen, getBlurWallpaperBackground cost time = " + checkTime);
    }

    /**
     * 动画结束后创建并显示轮廓
     *
     * @param isAnimationEnd isAnimationEnd
     */
    public void updateOutLineOnAnimationEnd(boolean isAnimationEnd) {
        // Works only once the animation has ended; the drop location is shown only for a stack
        // opened from the workspace.
        if(isAnimationEnd) {
            createPagedOutline();
            if (mManualStack.isOpenFromWorkspace()){
                visualizeManualStackDropLocation();
            }
        }
    }

    public void resetScale() {
        // Restores unit scale on both axes.
        setScaleX(1f);
        setScaleY(1f);
    }
}
