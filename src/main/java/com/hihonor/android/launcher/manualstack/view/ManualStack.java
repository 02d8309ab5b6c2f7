/*
 * Turns a stack view of cards into a launcher drop target, using RecyclerView view holders for its
 * items and CLOSE, EXPAND and OPEN states. It opens and closes with animations and keeps its items
 * in step with a ManualStackInfo model. Model changes enter through onAdd and onRemove, which
 * build or prune the HnStackItem list, choose the next current layer and apply the list through
 * updateWithOutAnimation. Drags pass through the DropTarget callbacks: onDragEnter inserts a
 * placeholder item, onDragOver keeps the touch helper under the pointer, onDrop commits the card
 * and animates it into place, and onDragExit schedules a delayed exit that closes the stack.
 * Fields such as mViewHolder, mIsDragInStacks and mIsLongPressAndDragCardUp carry drag state
 * between these callbacks; completeDragExit, onDrop and dropAnimation reset them.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Alarm;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.manualstack.ManualStackAnimationHelper;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewOpenStateTouchHelper;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class ManualStack extends HnManualStackView implements DropTarget {
    private static final String TAG = "ManualStack";

    /**
     * Grace period before a drag that has left the stack counts as a real exit; a new onDragEnter
     * within this window cancels the pending exit.
     */
    private static final int DELAY_EXIT_MS = 200;

    /**
     * Static, so it is shared by every instance; set when a stack opens while the search
     * navigation animation is still running.
     */
    public static boolean isOpenManualStack;

    /**
     * True when the stack was opened by a drag coming from the workspace; onDrop uses it to report
     * an add and clears it, and both close paths clear it too.
     */
    public boolean mIsOpenFromWorkspace = false;

    /**
     * Set by completeDragExit just before it closes the stack; other code reads it through
     * isClosing.
     */
    public boolean mIsClosing = false;

    public ManualStackInfo mManualStackInfo;

    public ManualStackGroup mManualStackGroup;

    /**
     * Closed-state bounds of the stack; dropAnimation uses its left or right edge to place the
     * landing slot when no view holder is tracked.
     */
    public Rect mCloseStateRect;

    public int mCardPaddingTop;

    public int mStackOpenStateHeight;

    /**
     * True while a card already inside the open stack is dragged after a long press; it makes
     * acceptDrop succeed and changes how enter, exit and drop behave.
     */
    public boolean mIsLongPressAndDragCardUp = false;

    public int mStackOpenStateWidth;

    /**
     * True while an external card is dragged over the stack and its placeholder item has been
     * inserted by performEnter.
     */
    public boolean mIsDragInStacks = false;

    /**
     * Placeholder item that performEnter inserts at index 0; removeDragItem takes it out again
     * when the drag leaves without dropping.
     */
    public HnStackItem mDragItem;

    /**
     * Holder of the card being dragged: the long-pressed card, or the placeholder once it has a
     * holder. Null while no card is tracked.
     */
    public RecyclerView.ViewHolder mViewHolder;

    /**
     * Card index at drag enter, counted from the end of the item list; -1 means unset, as restored
     * by resetCardPosition.
     */
    public int mCardStartPosition = -1;

    /**
     * Card index at drop, counted the same way as mCardStartPosition; also -1 when unset.
     */
    public int mCardEndPosition = -1;

    /**
     * Touch-down position in view coordinates, used to measure how far a pre-drag has moved.
     */
    public float mMotionDownX;

    public float mMotionDownY;

    /**
     * True after disableDrag when the drag options carry a precondition that refuses to start at
     * zero distance.
     */
    public boolean mIsInPreDrag;

    public DragOptions mOptions;

    /**
     * Stops performEnter from running twice before onDragExit clears it.
     */
    public boolean mIsAlreadyEnter = false;

    /**
     * Fires completeDragExit after DELAY_EXIT_MS unless cancelled by a new enter.
     */
    public final Alarm mExitAlarm = new Alarm();

    /**
     * 打开态下是否需要尽快刷新卡片背景
     */
    public AtomicBoolean mIsNeedUpdateBgSoonInOpenedState = new AtomicBoolean(false);

    public ManualStack(@NonNull @NotNull Context context) {
        super(context);
    }

    public ManualStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Acts only in the closed state. It hides the indicator for one card or none and shows it from
     * two cards up, then passes the count on and applies the group's indicator colour.
     */
    @Override public void showIndicator() {
        if (getState() != HnManualStackViewLayoutManager.State.CLOSE) {
            return;
        }
        View indicator = getStackIndicator();
        if (indicator == null) {
            Logger.err(TAG, "showIndicator, indicator is null");
            return;
        }
        List<HnStackItem> originList = getOriginStackViews();
        if (originList == null) {
            Logger.err(TAG, "showIndicator, originStackViews is null");
            return;
        }
        int size = originList.size();
        if (size <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        setIndicatorStatus(size);
        if (mManualStackGroup != null) {
            mManualStackGroup.setStackViewIndicatorColor();
        }
        super.showIndicator();
    }

    /**
     * 打开堆叠
     *
     */
    @Override public void openManualStack(boolean isIndicatorClick) {
        // Does nothing without an adapter or when the adapter already reports OPEN. Otherwise the
        // model is prepared first, the two-second long-press callback is cancelled, and any open
        // animator set is passed to the base class with the indicator flag.
        if (getAdapter() == null
            || getAdapter().getState() == HnManualStackViewLayoutManager.State.OPEN) {
            return;
        }
        // Extra animators that the base class plays with its own open animation; the list stays
        // empty when no set can be built.
        List<Animator> animatorList = new ArrayList<>();
        ManualStackManager.getInstance().prepareBeforeOpenManualStack(mManualStackInfo);
        // 打开堆叠时取消2S长按回调
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.removeTwoSecondCallBack();
            // 搜索动画进行中时记录堆叠已打开，并结束搜索动画
            if (UserSearchEnter.isAnimDoing()) {
                // Records the open before ending the search animation, so code that runs as that
                // animation ends can see a stack was opened.
                isOpenManualStack = true;
                launcher.endNaviToSearchAnimIfNeeded();
            }
        }

        // Open with animation; a null result only logs, and the stack still opens through the base
        // class.
        AnimatorSet openAnimatorSet = constructOpenAnimatorSet(true, true);
        if (openAnimatorSet != null) {
            animatorList.add(openAnimatorSet);
        } else {
            Logger.err(TAG, "constructOpenAnimatorSet animatorSet is null");
        }

        super.openManualStack(isIndicatorClick, animatorList);
    }

    /**
     * 构造打开/关闭动画
     *
     */
    public final AnimatorSet constructOpenAnimatorSet(boolean isOpen, boolean shouldAnim) {
        // Returns null without a model or when the expanded group's parent is not a DragLayer.
        // Opening hides the group title and prepares the expand animation; closing shows the title
        // again. Both then build the set from this view and the expanded group's background
        // drawable.
        if (mManualStackInfo == null) {
            return null;
        }
        ManualStackAnimationHelper animationHelper = ManualStackAnimationHelper.getInstance();
        ManualStackExpandGroup expandGroup = mManualStackInfo.getManualStackExpandGroup();
        ViewParent parent = expandGroup.getParent();
        if (!(parent instanceof DragLayer)) {
            return null;
        }
        DragLayer dragLayer = (DragLayer) parent;
        if (isOpen) {
            mManualStackGroup.setTitleVisibility(View.INVISIBLE);
            animationHelper.initStackAnim(dragLayer);
            expandGroup.prepareAnimateOpen();
        } else {
            mManualStackGroup.setTitleVisibility(View.VISIBLE);
            Logger.err(TAG, "constructOpenAnimatorSet animatorSet is null");
        }
        return animationHelper.constructAnimatorSet(this,
            expandGroup.getBackgroundDrawable(), isOpen, shouldAnim);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override public void closeManualStack() {
        // Both flags are cleared before the state check, so they are reset even when the stack is
        // not open and the call returns early.
        mIsOpenFromWorkspace = false;
        mIsLongPressAndDragCardUp = false;
        HnManualStackViewLayoutManager.State state = getState();
        if (state != HnManualStackViewLayoutManager.State.OPEN) {
            Logger.warn(TAG, "closeManualStack wrong state=" + state);
            return;
        }
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet closeAnimatorSet = constructOpenAnimatorSet(false, true);
        if (closeAnimatorSet != null) {
            animatorList.add(closeAnimatorSet);
        } else {
            Logger.err(TAG, "constructOpenAnimatorSet animatorSet is null");
        }
        // Posted, so the container margin is reset on a later pass of the message loop, after the
        // base close below has started.
        post(() -> mManualStackInfo.getManualStackExpandGroup().resetStackContainerMargin());
        super.closeManualStack(animatorList);
    }

    @Override public void closeManualStackNoAnim() {
        // Same steps as closeManualStack, but the set is built with shouldAnim false and there is
        // no margin reset; a missing set is skipped without logging.
        mIsOpenFromWorkspace = false;
        mIsLongPressAndDragCardUp = false;
        HnManualStackViewLayoutManager.State state = getState();
        if (state != HnManualStackViewLayoutManager.State.OPEN) {
            Logger.warn(TAG, "closeManualStackNoAnim wrong state=" + state);
            return;
        }
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet closeAnimatorSet = constructOpenAnimatorSet(false, false);
        if (closeAnimatorSet != null) {
            animatorList.add(closeAnimatorSet);
        }
        super.closeManualStackNoAnim(animatorList);
    }

    public void setManualStackInfo(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    public ManualStackInfo getManualStackInfo() {
        return mManualStackInfo;
    }

    public void setManualStackGroup(ManualStackGroup manualStackGroup) {
        mManualStackGroup = manualStackGroup;
    }

    public ManualStackGroup getManualStackGroup() {
        return mManualStackGroup;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks touches in the stack for card event handling and records the down point
                // that later moves are measured from.
                CardEventMgr.setIsTouchInManualStack(true);
                mMotionDownX = ev.getX();
                mMotionDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 预拖拽状态下，滑动距离满足开始拖拽条件时关闭快捷方式菜单
                if (mIsInPreDrag) {
                    DragOptions options = mOptions;
                    if (options != null && options.getPreCondition() != null) {
                        double slop = Math.hypot(ev.getX() - mMotionDownX,
                            ev.getY() - mMotionDownY);
                        if (options.getPreCondition().shouldStartDrag(slop)) {
                            Launcher launcher = Launcher.getLauncher();
                            if (launcher != null) {
                                launcher.closeShortcutsContainer();
                            }
                            mIsInPreDrag = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取收起态顺序下的卡片列表
     *
     */
    public List<HnStackItem> getOrderedStackViewsInClosedState() {
        // In CLOSE or EXPAND the live list is already in closed-state order; in any other state
        // the base class supplies the order it kept for the closed state.
        HnManualStackViewLayoutManager.State state = getState();
        if (state != HnManualStackViewLayoutManager.State.CLOSE
            && state != HnManualStackViewLayoutManager.State.EXPAND) {
            return super.getOriginStackViewsIfClose();
        }
        return super.getOriginStackViews();
    }


    /**
     * Redraws and re-measures after the item list or card info has changed.
     */
    public final void invalidateAndRequestLayout() {
        invalidate();
        requestLayout();
    }

    /**
     * 新增卡片后更新UI
     *
     */
    public void onAdd(CardstyleItemInfo cardstyleItemInfo) {
        // When no item can be built, the card info is removed from the model, so the model never
        // holds a card without a view. The same happens below when the adapter list is missing.
        Optional<HnStackItem> optionalHnStackItem =
            ManualStackCardCreator.createStackItem(cardstyleItemInfo);
        if (!optionalHnStackItem.isPresent()) {
            if (mManualStackInfo != null) {
                mManualStackInfo.removeCardInfo(cardstyleItemInfo);
            }
            return;
        }
        List<HnStackItem> currentLayerStackViewList = getOriginStackViews();
        if (currentLayerStackViewList == null) {
            Logger.err(TAG, "onAdd, originStackViews is null, please check " +
                "whether the Adapter is set");
            // 添加卡片失败，删除对应的卡片信息
            if (mManualStackInfo != null) {
                mManualStackInfo.removeCardInfo(cardstyleItemInfo);
            }
            return;
        }
        // Marks the info as added and reports the add with position 0, before the item is actually
        // inserted.
        ManualStackHelper.updateCardInfoForAddSuccess(cardstyleItemInfo);
        ManualStackReporter.getInstance().reportAddCardToManualStack(mManualStackInfo,
            cardstyleItemInfo, 0);
        List<HnStackItem> newList = new ArrayList<>(currentLayerStackViewList);
        // The new card is inserted at the current layer, so it becomes the visible top card; an
        // invalid layer counts as 0.
        int curPosition = ManualStackHelper.getCurrentLayer(this);
        // 当前层无效时从0开始计算插入位置
        if (curPosition < 0) {
            curPosition = 0;
        }
        // Taking the value modulo size + 1 keeps the index in 0..size, the range List.add accepts.
        // With 3 cards, layer 5 becomes 5 % 4 = 1, and layer 3 appends at the end.
        curPosition %= (currentLayerStackViewList.size() + 1);
        HnStackItem stackItem = optionalHnStackItem.get();
        newList.add(curPosition, stackItem);
        updateWithOutAnimation(newList, curPosition);
        if (mManualStackInfo != null) {
            // Copies the stack's container id, screen and cell X onto the card, so it is stored as
            // part of this stack.
            cardstyleItemInfo.setContainer(mManualStackInfo.getId())
                .setScreenId(mManualStackInfo.getScreenId())
                .setCellX(mManualStackInfo.getCellX());
        }
        ManualStackHelper.getManualStackCard(stackItem).ifPresent(ManualStackCard::updateBackground);
    }

    /**
     * 移除某卡片后更新UI，并还原数据
     *
     */
    public void onRemove(CardstyleItemInfo cardstyleItemInfo) {
        // Wraps the single card in a one-element list and uses the list path.
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "onRemove, cardstyleItemInfo is null");
            return;
        }
        List<CardstyleItemInfo> itemInfo = new ArrayList<>();
        itemInfo.add(cardstyleItemInfo);
        onRemove(itemInfo);
    }

    /**
     * 移除某卡片后更新UI，并还原数据
     *
     */
    public void onRemove(List<CardstyleItemInfo> removedInfoList) {
        removeAlgorithm(removedInfoList);
    }

    /**
     * 从堆叠中移除卡片，并确定移除后作为当前层的卡片
     *
     */
    public final void removeAlgorithm(List<CardstyleItemInfo> removedInfoList) {
        // Checks, in order, the list, the model, the closed-order items, the adapter and the
        // current item; any missing one ends the call without changes.
        if (CollectionUtil.isListEmpty(removedInfoList)) {
            Logger.err(TAG, "removeAlgorithm, removedInfoList is empty");
            return;
        }
        if (mManualStackInfo == null) {
            Logger.err(TAG, "removeAlgorithm, mManualStackInfo is null");
            return;
        }

        // 从当前层开始遍历，找出第一个未被移除的卡片作为移除后的当前层
        List<HnStackItem> itemsToRemain = getOrderedStackViewsInClosedState();
        if (CollectionUtil.isListEmpty(itemsToRemain)) {
            Logger.err(TAG, "removeAlgorithm, orderedStackViewsInClosedState is empty");
            return;
        }
        if (getAdapter() == null) {
            Logger.err(TAG, "removeAlgorithm, Adapter is null");
            return;
        }

        HnStackItem currentLayerStackItem = getAdapter().getCurrentLayerStackItem();
        if (currentLayerStackItem == null) {
            Logger.err(TAG, "removeAlgorithm, currentLayerStackItem is null");
            return;
        }
        // If the current item is not in the closed-order list, no start point exists and nothing
        // is removed.
        int thisItemIndex = itemsToRemain.indexOf(currentLayerStackItem);
        if (thisItemIndex == -1) {
            return;
        }

        List<HnStackItem> itemsToRemove = new ArrayList<>();
        // Starts as a copy of the closed order; removed items are taken out, so the survivors keep
        // their relative order.
        List<HnStackItem> keepItems = new ArrayList<>(itemsToRemain);

        int size = itemsToRemain.size();
        HnStackItem futureCardItem = null;
        // Visits every item once, starting at the current layer and wrapping. With 4 items and
        // current index 2, the order is 2, 3, 0, 1.
        for (int i = 0; i < size; i++) {
            HnStackItem tempItem = itemsToRemain.get((thisItemIndex + i) % size);
            Optional<CardstyleItemInfo> infoOptional = ManualStackHelper
                .getCardstyleItemInfo(tempItem);
            if (!infoOptional.isPresent()) {
                // 无法获取卡片信息的直接移除
                keepItems.remove(tempItem);
                itemsToRemove.add(tempItem);
                continue;
            }
            CardstyleItemInfo cardstyleItemInfo = infoOptional.get();

            boolean skipDeal = false;
            Iterator<CardstyleItemInfo> iterator = removedInfoList.iterator();
            while (iterator.hasNext()) {
                CardstyleItemInfo info = iterator.next();
                // Matches by identity, and an info counts only if the model actually removes it.
                // If removal fails, the item stays and may still become the next current layer.
                if (info != cardstyleItemInfo || !mManualStackInfo.removeCardInfo(info)) {
                    continue;
                }
                keepItems.remove(tempItem);
                itemsToRemove.add(tempItem);
                // 已处理的卡片信息从待删除列表中移除
                iterator.remove();
                skipDeal = true;
                break;
            }
            // The first surviving item in walk order becomes the new current layer; it stays null
            // when every item was removed.
            if (!skipDeal && futureCardItem == null) {
                futureCardItem = tempItem;
            }
        }

        updateStackViewsForRemoveEnd(futureCardItem, keepItems, itemsToRemove);
    }

    /**
     * 删除操作完成后更新堆叠视图
     *
     */
    public final void updateStackViewsForRemoveEnd(HnStackItem futureCardItem,
        List<HnStackItem> keepItems, List<HnStackItem> itemsToRemove) {

        // Outside the closed state, the live list is edited in place and only the expanded current
        // layer is moved. In the closed state the stack is rebuilt from keepItems.
        if (keepItems == null || itemsToRemove == null) {
            Logger.err(TAG, "updateStackViewsForRemoveEnd, "
                + "stackItemsToRemain or stackItemsToRemove is null");
            return;
        }

        if (getState() != HnManualStackViewLayoutManager.State.CLOSE) {
            List<HnStackItem> originList = getOriginStackViews();
            if (CollectionUtil.isListEmpty(originList)) {
                return;
            }

            for (HnStackItem removeItem : itemsToRemove) {
                if (removeItem == null) {
                    continue;
                }
                originList.remove(removeItem);
            }
            if (futureCardItem != null) {
                // The future item's index in keepItems becomes the expanded current layer; if it
                // is missing, the layer is left unchanged.
                int targetIdx = keepItems.indexOf(futureCardItem);
                if (targetIdx != -1) {
                    setExpandCurLayer(targetIdx);
                }
            }
            return;
        }

        // With no future item, or one not in keepItems, the list is applied without choosing a
        // layer; otherwise that index becomes current.
        if (futureCardItem == null) {
            updateWithOutAnimation(keepItems);
            return;
        }

        int targetIdx = keepItems.indexOf(futureCardItem);
        if (targetIdx == -1) {
            updateWithOutAnimation(keepItems);
            return;
        }
        updateWithOutAnimation(keepItems, targetIdx);
    }

    /**
     * 卡片变化后更新UI
     *
     */
    public void onItemsChanged() {
        if (mManualStackInfo == null) {
            Logger.err(TAG, "onItemsChanged, mManualStackInfo is null");
            return;
        }
        // The layer is read before the card infos are resynced, and the same value feeds both
        // accessibility calls.
        int currentLayer = ManualStackHelper.getCurrentLayer(mManualStackInfo);
        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(mManualStackInfo,
            currentLayer);

        ManualStackHelper.updateAllCardInfoByStackViews(mManualStackInfo);
        invalidateAndRequestLayout();
        ManualStackHelper.updateTitleAndShowIndicator(mManualStackInfo);
        // With one card or none, the group replaces itself with its last item unless a drag is
        // running. With more cards, the top card is announced for accessibility.
        if (mManualStackInfo.getCardCounts() <= 1) {
            ManualStackGroup stackGroup = mManualStackInfo.getManualStackGroup();
            if (stackGroup == null || ManualStackHelper.isDragging(stackGroup)) {
                Logger.err(TAG, "onItemsChanged, manualStackGroup is null ? "
                    + (stackGroup == null));
            } else {
                stackGroup.replaceSelfWithFinalItem();
            }
        } else {
            ManualStackUtils.Accessibility.announceTopManualStackCard(mManualStackInfo,
                currentLayer);
        }
    }

    /**
     * 生成全部堆叠卡片
     *
     */
    public void generateAllManualStackCardViews() {
        // All child views are removed first, so a failed model update leaves the stack empty.
        removeAllViews();
        if (!ManualStackHelper.updateAllCardInfoByItemInfoList(mManualStackInfo)) {
            return;
        }
        createAndAddAllManualStackCardViews();
    }

    /**
     * 创建并添加卡片视图进HnStackView
     *
     */
    public final void createAndAddAllManualStackCardViews() {
        if (mManualStackInfo == null) {
            Logger.err(TAG, "createAndAddAllManualStackCardViews, mManualStackInfo is null");
            return;
        }

        List<CardstyleItemInfo> infoList = mManualStackInfo.getItemInfoList();
        if (CollectionUtil.isListEmpty(infoList)) {
            Logger.err(TAG, "createAndAddAllManualStackCardViews, infoList is empty");
            return;
        }
        List<HnStackItem> hnStackItemList = createAllManualStackCardViews(infoList);
        if (CollectionUtil.isListEmpty(hnStackItemList)) {
            Logger.err(TAG, "createAndAddAllManualStackCardViews, hnStackItemList is empty");
            return;
        }
        Logger.info(TAG, "createAndAddAllManualStackCardViews, HnStackItemListSize = "
            + hnStackItemList.size());
        // Applies the freshly built list with no layer argument and no animation.
        updateWithOutAnimation(hnStackItemList);
    }

    /**
     * 根据卡片信息创建卡片视图
     *
     */
    public final List<HnStackItem> createAllManualStackCardViews(List<CardstyleItemInfo> infoList) {
        List<HnStackItem> hnStackItemList = new ArrayList<>();
        if (mManualStackInfo == null) {
            Logger.err(TAG, "createAllManualStackCardViews, mManualStackInfo is null");
            return hnStackItemList;
        }
        // Loops over a copy, so removing a failed card from the model does not disturb the loop
        // even when infoList is the model's own list.
        List<CardstyleItemInfo> tempList = new ArrayList<>(infoList);
        for (CardstyleItemInfo info : tempList) {
            Optional<HnStackItem> optionalHnStackItem =
                ManualStackCardCreator.createStackItem(info);
            if (!optionalHnStackItem.isPresent()) {
                mManualStackInfo.removeCardInfo(info);
                continue;
            }
            hnStackItemList.add(optionalHnStackItem.get());
        }
        return hnStackItemList;
    }

    /**
     * 更新所有ManualStackCard的背景
     *
     */
    public void updateAllManualStackCardBackground() {
        List<HnStackItem> tempList = getOriginStackViews();
        if (CollectionUtil.isListEmpty(tempList)) {
            Logger.err(TAG, "updateAllManualStackCardBackground, originStackViews is empty");
            return;
        }
        for (HnStackItem item : tempList) {
            // Only ManualStackCard views get a background update; any other view is logged and
            // skipped.
            HnStackViewItemView manualCardView = item.getManualCardView();
            if (manualCardView instanceof ManualStackCard) {
                ((ManualStackCard) manualCardView).updateBackground();
            } else {
                Logger.err(TAG, "updateAllManualStackCardBackground, !(manualCardView " +
                    "instanceof ManualStackCard)");
            }
        }
    }

    public boolean isOpenFromWorkspace() {
        return mIsOpenFromWorkspace;
    }

    public void setIsOpenFromWorkspace(boolean isOpenFromWorkspace) {
        this.mIsOpenFromWorkspace = isOpenFromWorkspace;
    }

    public boolean isClosing() {
        return mIsClosing;
    }

    public void setIsClosing(boolean isClosing) {
        this.mIsClosing = isClosing;
    }

    public void pressDeleteCard(HnStackItem stackItemToDelete, boolean isStateClose) {
        // 记录删除时是否处于完全打开态
        setIsNeedUpdateBgSoonInOpenedState(ManualStackHelper.isFullyOpenedState(this));
        deleteCard(stackItemToDelete, true, isStateClose);
    }

    public boolean swipeDeleteCard(HnStackItem stackItemToDelete, boolean isStateClose) {
        // Reports the removal with position 1 before deleting without the helper's removal step.
        reportDeleteCard(stackItemToDelete, 1);
        return deleteCard(stackItemToDelete, false, isStateClose);
    }


    /**
     * 上报删除卡片事件
     *
     * @param stackItemToDelete 被删除的卡片
     * @param position 位置信息
     */
    public void reportDeleteCard(HnStackItem stackItemToDelete, int position) {
        Optional<CardstyleItemInfo> optional = ManualStackHelper.getCardstyleItemInfo(stackItemToDelete);
        if (!optional.isPresent()) {
            Logger.err(TAG, "reportDeleteCard, optional is empty");
            return;
        }

        CardstyleItemInfo cardstyleItemInfo = optional.get();

        ManualStackReporter.getInstance().reportRemoveCardFromManualStack(mManualStackInfo,
            cardstyleItemInfo, position);
    }

    public final boolean deleteCard(HnStackItem stackItemToDelete, boolean shouldAnimate,
        boolean isStateClose) {
        // Returns true on every path. The helper removes the item only when shouldAnimate is set
        // and the item maps to card info.
        if (mManualStackInfo == null || stackItemToDelete == null) {
            Logger.err(TAG, "deleteCard, mManualStackInfo or stackItemToDelete is null");
            return true;
        }

        Logger.info(TAG, "deleteCard, isStateClose = " + isStateClose);
        Optional<CardstyleItemInfo> optional = ManualStackHelper.getCardstyleItemInfo(stackItemToDelete);
        if (!optional.isPresent()) {
            return true;
        }
        if (shouldAnimate) {
            ManualStackHelper.removeStackItem(this, stackItemToDelete);
        }
        return true;
    }

    public void setCloseStateRect(Rect rect) {
        mCloseStateRect = rect;
    }

    public Rect getCloseStateRect() {
        return mCloseStateRect;
    }

    public void setCardPaddingTop(int cardPaddingTop) {
        mCardPaddingTop = cardPaddingTop;
    }

    public int getCardPaddingTop() {
        return mCardPaddingTop;
    }

    public ManualStackCard getTopManualStackCard() {
        // Null when there is no current item or its view is not a ManualStackCard.
        HnStackItem stackItem = getCurrentLayerStackItem();
        if (stackItem == null) {
            return null;
        }
        HnStackViewItemView manualStackCard = stackItem.getManualCardView();
        if (manualStackCard instanceof ManualStackCard) {
            return (ManualStackCard) manualStackCard;
        }
        return null;
    }

    /**
     * 用户触发拖拽卡片
     *
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // The flag and the hidden children take effect before the adapter check. With an adapter,
        // the touch helper starts dragging the holder and this stack registers as a drop target;
        // dropAnimation or disableDrag later unregisters it.
        mIsLongPressAndDragCardUp = true;
        inVisibleDragItem(viewHolder);
        mViewHolder = viewHolder;
        if (getAdapter() == null) {
            return;
        }
        getOpenStateTouchHelper().startDrag(mViewHolder);
        setCustomDrag(true);
        ManualStackManager.getInstance().addDropTarget(this);
    }

    /**
     * 关闭拖拽
     *
     */
    public void disableDrag(DragOptions options) {
        // Pre-drag is on only when a precondition exists and refuses a drag at zero distance;
        // dispatchTouchEvent then watches moves until it accepts.
        mOptions = options;
        mIsInPreDrag = (options.getPreCondition() != null
            && !options.getPreCondition().shouldStartDrag(0));
        setCustomDrag(false);
        getOpenStateTouchHelper().resetDragView();
        ManualStackManager.getInstance().removeDropTarget(this);
    }

    public final void inVisibleDragItem(RecyclerView.ViewHolder viewHolder) {
        // Only the container's children are hidden; the container keeps its layout slot, and
        // dropAnimation makes the children visible again.
        View dragView = viewHolder.itemView;
        if (dragView instanceof HnStackItemContainerView) {
            ((HnStackItemContainerView) dragView).setChildrenInvisible();
        }
    }

    @Override public void getHitRect(Rect outRect) {
        // Starts from the base hit rect, then replaces it with this view's bounds in drag-layer
        // coordinates. The base result stays when there is no launcher or drag layer.
        super.getHitRect(outRect);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        BaseDragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        dragLayer.getDescendantRectRelativeToSelf(this, outRect);
    }

    @Override public void onDrop(DropTarget.DragObject dragObject) {
        if (dragObject == null) {
            Logger.err(TAG, "onDrop, dragObject is null");
            return;
        }
        DragSource dragSource = dragObject.dragSource;
        // The drop landed inside, so the workspace's drag-in-and-back flag is cleared, the reverse
        // of completeDragExit.
        if (dragSource instanceof Workspace) {
            ((Workspace) dragSource).setIsDragIntoOpenedManualAndBack(false);
        }
        Object dragInfo = dragObject.dragInfo;
        if (!(dragInfo instanceof CardstyleItemInfo)) {
            Logger.err(TAG, "onDrop, !(dragInfo instanceof CardstyleItemInfo)");
            return;
        }
        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) dragInfo;
        DragView dragView = dragObject.dragView;
        if (dragView == null) {
            Logger.err(TAG, "onDrop, dragView is null");
            return;
        }
        if (getAdapter() == null) {
            return;
        }

        mIsDragInStacks = false;
        // The end position is taken from the current holder, both positions are reported as a
        // rearrange, and both are then reset to -1.
        updateCardPosition(false);
        reportDragRearrange(mCardStartPosition, mCardEndPosition, cardstyleItemInfo);
        resetCardPosition();
        if (mIsOpenFromWorkspace) {
            mIsOpenFromWorkspace = false;
            ManualStackReporter.getInstance().reportAddCardToManualStack(mManualStackInfo,
                cardstyleItemInfo, 1);
        }

        // Adds the card to the model first, then resyncs every card info from the current view
        // order.
        mManualStackInfo.addCardInfo(cardstyleItemInfo, true);
        ManualStackHelper.updateAllCardInfoByStackViews(mManualStackInfo);
        // Stops the parent from taking over the touch stream while the drop settles.
        getParent().requestDisallowInterceptTouchEvent(true);
        setCustomDrag(false);
        getOpenStateTouchHelper().resetDragView();
        dropAnimation(dragView);

    }

    @Override public void onDragEnter(DropTarget.DragObject dragObject) {
        // Cancelling first means a quick re-entry within the exit delay keeps the stack open.
        cancelExitAlarm();
        if (mIsAlreadyEnter) {
            return;
        }
        performEnter(dragObject);
    }

    @Override public void onDragOver(DropTarget.DragObject dragObject) {
        if (getState() == HnManualStackViewLayoutManager.State.OPEN) {
            // While open, the expanded group builds and shows drag outlines on every move.
            mManualStackGroup.getExpandGroup().createAndShowDragOutlines();
        }
        // The placeholder's holder may exist only after layout, so setDragInView is retried on
        // each move until it succeeds.
        if (mIsDragInStacks && mViewHolder == null) {
            setDragInView();
        }

        int dragX = dragObject.x;
        int dragY = dragObject.y;

        HnStackViewOpenStateTouchHelper touchHelper = getOpenStateTouchHelper();
        if (mViewHolder != null && getState() == HnManualStackViewLayoutManager.State.OPEN
            && touchHelper != null && touchHelper.getRecyclerView() != null) {
            // 尚未选中拖拽项时重新开始拖拽
            if (touchHelper.getSelectedViewHolder() == null) {
                touchHelper.startDrag(mViewHolder);
            }
            getOpenStateTouchHelper().changeDragViewPosition(mViewHolder, dragX, dragY);
        }
    }

    @Override public void onDragExit(DropTarget.DragObject dragObject) {
        mIsAlreadyEnter = false;
        // A completed drag skips the exit alarm; the location outline animates out either way.
        if (!dragObject.dragComplete) {
            setExitAlarm(dragObject);
        }
        (mManualStackGroup.getExpandGroup()).locationAnimateOut();
    }

    private void setExitAlarm(final DragObject dragObject) {
        // Replaces the listener on each call, so only the latest drag object reaches
        // completeDragExit.
        mExitAlarm.setOnAlarmListener(alarm -> {
            completeDragExit(dragObject);
        });
        mExitAlarm.setAlarm(DELAY_EXIT_MS);
    }

    public void cancelExitAlarm() {
        mExitAlarm.cancelAlarm();
    }

    public boolean exitAlarmPending(){
        return mExitAlarm.alarmPending();
    }

    public final void completeDragExit(DragObject dragObject) {
        if (dragObject == null) {
            Logger.err(TAG, "completeDragExit, dragObject is null");
            return;
        }
        DragSource dragSource = dragObject.dragSource;
        // Tells the workspace that the drag went into an open stack and came back out.
        if (dragSource instanceof Workspace) {
            ((Workspace) dragSource).setIsDragIntoOpenedManualAndBack(true);
        }
        setIsClosing(true);
        // A long-pressed card hands its root view to the expanded group; an external card instead
        // has its placeholder removed.
        if (mIsLongPressAndDragCardUp) {
            AppCardRootView rootView = ManualStackHelper
                .getAppCardRootView(mViewHolder).orElse(null);
            mManualStackGroup.getExpandGroup().onDragOut(rootView);
        } else {
            removeDragItem(dragObject);
        }
        // All drag state is cleared before the drag view animates and the stack closes.
        mIsDragInStacks = false;
        mViewHolder = null;
        getOpenStateTouchHelper().resetDragView();
        resetCardPosition();
        ManualStackHelper.dragObjectAnim(dragObject.dragView, false, this);
        closeManualStack();
    }

    public final void reportDragRearrange(int start, int end, CardstyleItemInfo cardstyleItemInfo) {
        ManualStackReporter.getInstance().reportDragRearrange(mManualStackInfo, cardstyleItemInfo,
            start, end);
    }

    public final void updateCardPosition(boolean isEnter) {
        if (mViewHolder == null) {
            Logger.err(TAG, "updateCardPosition, mViewHolder is null");
            return;
        }
        List<HnStackItem> originStackViews = getOriginStackViews();
        if (CollectionUtil.isListEmpty(originStackViews)) {
            Logger.err(TAG, "updateCardPosition, originStackViews is empty");
            return;
        }
        // Counts from the end of the list: with 5 items, adapter position 0 gives 5 - 1 - 0 = 4,
        // and position 4 gives 0.
        int card = originStackViews.size() - 1 - mViewHolder.getAdapterPosition();
        if (isEnter) {
            mCardStartPosition = card;
        } else {
            mCardEndPosition = card;
        }
    }

    public final void resetCardPosition() {
        mCardStartPosition = -1;
        mCardEndPosition = -1;
    }

    /**
     * Accepts whatever the group accepts, plus any drop during a long-press drag of a card from
     * this stack.
     */
    @Override public boolean acceptDrop(final DragObject dragObject) {
        // 长按卡片拖起时也接收drop
        return (mManualStackInfo.getManualStackGroup().acceptDrop(dragObject.dragInfo)
            || mIsLongPressAndDragCardUp);
    }

    @Override public void getLocationInDragLayer(int[] loc) {
        // Reports this view's position in drag-layer coordinates.
        Launcher.getLauncher().getDragLayer().getLocationInDragLayer(this, loc);
    }

    /**
     * dragObject进入ManualStack时触发
     * 生成一个拖入的卡片并添加到StackView的第一个位置
     *
     */
    public void performEnter(DragObject dragObject) {
        // A long-pressed card only records its start position; an external card gets a
        // placeholder, once per drag.
        if (mIsLongPressAndDragCardUp) {
            updateCardPosition(true);
            return;
        }
        if (mIsDragInStacks) {
            return;
        }
        mIsDragInStacks = true;
        mViewHolder = null;
        if (getAdapter() == null) {
            return;
        }
        mIsAlreadyEnter = true;
        // Puts the placeholder at index 0 of the adapter's list and applies it. The placeholder's
        // card view is hidden, so only the drag view shows.
        List<HnStackItem> newList = getAdapter().getStackViews();
        mDragItem = getDragInSingleEventStackItem(dragObject);
        newList.add(0, mDragItem);
        updateWithOutAnimation(newList);
    }

    /**
     * 拖入的卡片生成ViewHolder后，以其开始拖拽
     *
     */
    public void setDragInView() {
        // Needs an external drag, the OPEN state, no tracked holder yet, an adapter, and a holder
        // for the placeholder.
        if (!mIsDragInStacks) {
            return;
        }
        if (getState() != HnManualStackViewLayoutManager.State.OPEN) {
            return;
        }
        if (mViewHolder != null) {
            Logger.warn(TAG, "setDragInView: mViewHolder is null");
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = getAdapter().getStackItemVh(mDragItem);
        if (viewHolder == null) {
            Logger.warn(TAG, "dragIn: viewHolder is null");
            return;
        }
        mViewHolder = viewHolder;
        updateCardPosition(true);
        View dragView = viewHolder.itemView;
        // Uses the card centre as the drag origin: left 100 with width 200 gives x = 100 + 100 =
        // 200.
        int x = dragView.getLeft() + dragView.getMeasuredWidth() / 2;
        int y = dragView.getTop() + dragView.getMeasuredHeight() / 2;

        // The origin must be set before the helper starts dragging; custom drag is then enabled so
        // onDragOver can move the card.
        getOpenStateTouchHelper().setInitialPoint(x, y);
        getOpenStateTouchHelper().startDrag(mViewHolder);
        getOpenStateTouchHelper().resetDragView();
        setCustomDrag(true);
    }

    public final void dropAnimation(DragView dragView) {
        Launcher launcher = Launcher.getLauncher();
        DragLayer dragLayer = launcher.getDragLayer();
        // Uses the drag view's current location if known, otherwise its rect in the drag layer.
        Rect startRect = dragView.getCurrentLocation();
        if (startRect == null) {
            startRect = new Rect();
            dragLayer.getViewRectRelativeToSelf(dragView, startRect);
        }
        Rect endRect = new Rect();
        if (mViewHolder != null) {
            // Clears the drag translation so the measured rect is the card's laid-out slot, then
            // lifts it by the snap distance.
            mViewHolder.itemView.setTranslationX(0);
            mViewHolder.itemView.setTranslationY(0);
            dragLayer.getViewRectRelativeToSelf(mViewHolder.itemView, endRect);
            int y = getSnapDistanceY();
            endRect.top -= y;
            endRect.bottom -= y;
        } else {
            // Without a holder, the open-state slot is computed from the closed rect, the open
            // translation, the expand margin, the start Y and the status bar height.
            Rect stateRect = mCloseStateRect;
            float translationX = ManualStackAnimationHelper.calculateTranslateX(launcher, this);
            // 展开态卡片区域的上边距
            int topPadding = mManualStackGroup.getExpandGroup().calculateExpandMargin();
            int startY = (int) getInitStartY(getStackOpenStateHeight());
            int closeStateViewWidth = getHnStackInfo().getOpenStateCardWidth();
            int closeStateViewHeight = getHnStackInfo().getOpenStateCardHeight();
            endRect.top = topPadding + startY + BaseActivity.getStatusBarHeight();
            boolean isRtl = RtlUtil.isRtl(launcher.getResources());
            int cardMargin;
            // In RTL the slot's right edge is closed right plus translation minus spacing: 900 -
            // 100 - 20 = 780. In LTR the left edge is left plus translation plus spacing: 100 + 50
            // + 20 = 170.
            if (isRtl) {
                cardMargin = (int) (stateRect.right + translationX) - getHnStackInfo().getSpacing();
            } else {
                cardMargin = (int) (stateRect.left + translationX) + getHnStackInfo().getSpacing();
            }
            endRect.left = isRtl ? (cardMargin - closeStateViewWidth) : cardMargin;
            endRect.right = isRtl ? cardMargin
                : (cardMargin + closeStateViewWidth);
            endRect.bottom = endRect.top + closeStateViewHeight;
        }
        // Shifts the end rect by half the size difference on each axis: an end width of 300 and a
        // start width of 200 move it 50 px right.
        int endOffsetX = (endRect.width() - startRect.width()) / 2;
        int endOffsetY = (endRect.height() - startRect.height()) / 2;
        endRect.offset(endOffsetX, endOffsetY);
        AnimatorSet dropAnim = new AnimatorSet();
        ManualStackHelper.setComeIntoSelfAnimation(dragView, startRect, endRect, dropAnim,
            () -> {
                if (getStackViews() == null) {
                    Logger.err(TAG, "dropAnimation getStackViews is null");
                    return;
                }
                for (int i = 0; i < getStackViews().size(); i++) {
                    HnStackItemContainerView stackView = getContainerViewAtIndex(i);
                    if (stackView != null) {
                        stackView.setChildrenVisible();
                    }
                }
            });
        dropAnim.start();
        updateAllManualStackCardBackground();
        // Ends a long-press drag and unregisters the drop target added by startDrag.
        if (mIsLongPressAndDragCardUp) {
            mIsLongPressAndDragCardUp = false;
            ManualStackManager.getInstance().removeDropTarget(this);
        }
    }

    public final HnStackItem getDragInSingleEventStackItem(DragObject dragObject) {
        // Never returns null: when there is no info or no card can be built, an item with null
        // content is returned. A built card is marked as in the stack and hidden.
        CardstyleItemInfo cardStyleItemInfo = ManualStackHelper
            .getCardstyleItemInfo(dragObject).orElse(null);
        if (cardStyleItemInfo == null) {
            Logger.err(TAG, "getDragInSingleEventStackItem cardStyleItemInfo is null");
            return new HnStackItem(null);
        }
        cardStyleItemInfo.setIsInManualStack(true);
        Optional<HnStackItem> optional = ManualStackCardCreator.createStackItem(cardStyleItemInfo);
        if (optional.isPresent()) {
            HnStackItem item = optional.get();
            View itemView = item.getManualCardView();
            if (itemView instanceof ManualStackCard) {
                itemView.setVisibility(View.INVISIBLE);
            }
            return item;
        }
        return new HnStackItem(null);
    }

    public final void removeDragItem(DragObject dragObject) {
        // Drops the placeholder, then marks the card as outside the stack and resets its host
        // view.
        List<HnStackItem> originStackViews = getOriginStackViews();
        originStackViews.remove(mDragItem);
        CardstyleItemInfo cardStyleItemInfo = ManualStackHelper
            .getCardstyleItemInfo(dragObject).orElse(null);
        if (cardStyleItemInfo == null) {
            Logger.err(TAG, "removeDragItem cardStyleItemInfo is null");
            return;
        }
        cardStyleItemInfo.setIsInManualStack(false);
        AppCardRootView view = cardStyleItemInfo.getHostView();
        if (view != null) {
            view.reset();
        }
    }

    public void setStackOpenStateHeight(int stackOpenStateHeight) {
        this.mStackOpenStateHeight = stackOpenStateHeight;
    }

    public int getStackOpenStateHeight() {
        return mStackOpenStateHeight;
    }

    public void setOpenStackWidth(int openStackWidth) {
        this.mStackOpenStateWidth = openStackWidth;
    }

    public int getStackOpenStateWidth() {
        return mStackOpenStateWidth;
    }


    @Override public boolean isDropEnabled() {
        // The stack always takes part in drop targeting; acceptDrop decides case by case.
        return true;
    }

    @Override public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vel) {
        // ManualStack不处理此手势
    }

    @Override public DropTarget getDropTargetDelegate(DragObject dragObject) {
        // No delegate, so drops are handled by this stack itself.
        return null;
    }

    public View getStackIndicator() {
        // 堆叠中没有卡片时展示MoveIndicator
        if (mManualStackInfo != null && mManualStackInfo.getCardSize() == 0) {
            return getHnStackViewMoveIndicator();
        }
        return getStackViewIndicator();
    }


    @Override public boolean requestFocus(int direction,  Rect previouslyFocusedRect) {
        Launcher launcher = Launcher.getLauncher();
        // Refuses focus while the launcher restores its instance state.
        if (launcher != null && launcher.isRestoringInstanceState()) {
            return false;
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void endCurrentAnimation() {
        Logger.info(TAG,"endCurrentAnimation");
        // Ends the base expand and collapse animations, then any animation run by the shared
        // helper.
        super.endExpandAnim();
        super.endCollapseAnim();
        ManualStackAnimationHelper.getInstance().endCurrentAnimation();
    }

    public boolean isNeedUpdateBgSoonInOpenedState() {
        // Read by background refresh code to decide whether to update soon while opened.
        return mIsNeedUpdateBgSoonInOpenedState.get();
    }

    public void setIsNeedUpdateBgSoonInOpenedState(boolean isNeedUpdateBgSoonInOpenedState) {
        this.mIsNeedUpdateBgSoonInOpenedState.set(isNeedUpdateBgSoonInOpenedState);
    }

    public static boolean isOpenManualStack() {
        // Static accessors for the flag shared by all stacks.
        return isOpenManualStack;
    }

    public static void setIsOpenManualStack(boolean isOpenManualStack) {
        ManualStack.isOpenManualStack = isOpenManualStack;
    }
}
