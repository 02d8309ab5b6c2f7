package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnTwoCardsSleeveContainerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends SimpleItemAnimator so RecyclerView can hold it as its item animator, while the stack's
 * own update paths are the public animate and update methods below.
 */
public class HnStackAnimator extends SimpleItemAnimator {
    private static final String LOG_TAG = "HnStackAnimator";
    private static final int UPDATE_TYPE_DEFAULT = 0;
    private static final int UPDATE_TYPE_ADD = 1;
    private static final int UPDATE_TYPE_SWAP = 2;
    private static final int UPDATE_TYPE_DISAPPEAR = 3;
    /**
     * Lengths of a StackItem's positionArray: a single card occupies one adapter position and a
     * pair occupies two.
     */
    private static final int SIZE_2 = 2;
    private static final int SIZE_1 = 1;
    private static final long ANIMATION_DURATION_MEDIUM = 500L; // 500弹性动画时长
    private static final int INDEX_0 = 0;
    /**
     * Returned by getContainItemIndex when no item matches.
     */
    private static final int NO_POSITION = -1;
    /**
     * Scale and fade-in of added containers start this long after the translation of moved
     * containers begins.
     */
    private static final long ADD_START_DELAY = 100L;
    /**
     * Delay before startIconAnimation's alpha task runs on the card view.
     */
    private static final long ICON_ANIMATION_DELAY = 500L;
    /**
     * Alpha animators use this shorter duration, so fades finish in half the time of scale and
     * translation.
     */
    private static final long ANIMATION_DURATION_SHORT = 250L;

    /**
     * Builds the dismiss animators for swap and disappear updates; without it those updates run
     * with a null animator.
     */
    private StackViewTouchHelper touchHelper;

    // 两侧view之间间距
    private int margin;

    /**
     * Copied from StackInfo by updateStackInfo; parallelWidth and margin shift the left card's
     * target x in the 1-to-2 and left-card animators.
     */
    private int parallelWidth;
    private int masterWidth;
    /**
     * Fold full-screen mode, which turns on base-card handling in diffing, layer view lookup and
     * exit animations.
     */
    private boolean isFoldFullScreen;
    /**
     * Set by getDestroyStackViewAnimator when the base container already stands in for the top
     * layer's left card.
     */
    private boolean isBaseCardUsed;
    /**
     * Receives start and end events from postAnimatorListener and the type 5 start from
     * doOpenStateAnimation.
     */
    HnStackViewAnimatorListener listener;
    /**
     * Executor dequeued most recently; cleared when executeAnimatePendingList finds the queue
     * empty.
     */
    AnimateExecutor currentExecutor;
    // 添加动画是否可用
    private boolean isAddAnimationEnabled = true;
    /**
     * Most methods dereference it without a null check, so setAdapter must be called before any
     * update is requested.
     */
    private HnStackViewAdapter adapter;
    /**
     * Last non-null StackInfo; read for the sleeve two-card scale and the next-layer layout
     * offset.
     */
    private StackInfo stackInfo;
    /**
     * Layer container and sleeve views cached by buildAddAtTopAnimator and getUpdateLeftAnimator,
     * then read by the chooser methods and animator listeners; they keep the values of the most
     * recent build.
     */
    private HnStackItemContainerView currentLayerView;
    private HnSleeveVhView currentLayerSleeveView;
    private HnStackItemContainerView currentLayerLeftView;
    private HnStackItemContainerView nextLayerView;
    private HnSleeveVhView nextLayerSleeveView;
    private HnStackItemContainerView nextLayerLeftView;
    // 底三view
    private HnSleeveVhView bottomThirdSleeveView;
    /**
     * Most recent icon task; each executeYoYoIconAnimation call that finds a supported view
     * replaces it with a new task.
     */
    private IconAnimationTask2 iconAnimationTask;
    // 当前view位置是否为双卡，默认为单卡
    private boolean isCurPositionDouble;
    // 下一个view位置是否为双卡，默认为单卡
    private boolean isNextPositionDouble;
    // 当前左卡和下一层左卡是否相等
    private boolean isCurNextLeftEqual = false;
    // 当前页面展开浏览已经打开
    private boolean isStateOpen;
    /**
     * Old-list indexes of the layers at the visible edges, recomputed by each
     * doOpenStateAnimation.
     */
    private int firstVisibleLayer;
    private int lastVisibleLayer;

    /**
     * FIFO of queued executors: queuers append, and executeAnimatePendingList removes from the
     * front.
     */
    List<AnimateExecutor> pendingExecutors = new ArrayList<>();

    boolean isPendingUpdate = false;

    private List<StackItem> stackItemList = new ArrayList<>();

    /**
     * Without a touch helper, swap and disappear updates still run their data changes but produce
     * no animator.
     */
    public HnStackAnimator() {
    }

    public HnStackAnimator(StackViewTouchHelper helper) {
        touchHelper = helper;
    }

    // 待执行的动画任务
    public abstract static class AnimateExecutor {
        /**
         * Animate type recorded on the executor when it is queued.
         */
        int animateType;
        /**
         * Set to true by executeAnimateExecutor right after onAnimationBefore, through
         * setCurrentExecutorStarted.
         */
        boolean started;
        /**
         * The start task that executeAnimateExecutor posted to the stack view for this executor.
         */
        Runnable postRunnable;

        /**
         * Called synchronously when the executor is dequeued; most shown implementations take the
         * lock, post the start event and load the "from" list here.
         */
        public abstract void onAnimationBefore();

        /**
         * Returns the animator to play for the given adapter, or null when there is nothing to
         * animate.
         */
        public abstract AnimatorSet doAnimation(HnStackViewAdapter adapter);

        /**
         * Each shown implementation releases the lock, posts the end event and calls
         * executePendingAnimations so that the next queued executor starts.
         */
        public abstract void onAnimationAfter();
    }

    /**
     * No-op when no executor is current.
     */
    private void setCurrentExecutorStarted(boolean started) {
        if (currentExecutor != null) {
            currentExecutor.started = started;
        }
    }

    /**
     * Static entry to the private setter for code that holds only the animator instance.
     */
    static void invokeSetExecutorStarted(HnStackAnimator animator, boolean started) {
        animator.setCurrentExecutorStarted(started);
    }

    @Override
    public void endAnimations() {
        if (isRunning()) {
            notifyAnimationsFinished();
        }
    }

    /**
     * Changes are claimed and nothing is recorded for the holders; the stack's visible changes
     * come from the executor queue.
     */
    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        return true;
    }

    public void setAdapter(HnStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * While true, updateViewAtTop executors load data without notifying the adapter first, and
     * their doAnimation returns null.
     */
    public void setStateOpen(boolean stateOpen) {
        isStateOpen = stateOpen;
    }

    /**
     * Null is ignored and the previous values are kept; otherwise the fold mode and the widths
     * used by the left-card animators are copied.
     */
    public void updateStackInfo(StackInfo stackInfo) {
        if (stackInfo == null) {
            return;
        }
        this.stackInfo = stackInfo;
        isFoldFullScreen = stackInfo.isFoldFullScreen();
        parallelWidth = stackInfo.getParallelWidth();
        masterWidth = stackInfo.getMasterWidth();
        margin = stackInfo.getMargin();
    }

    /**
     * Decides how the top of a closed stack changes, from the adapter's current item curCard to
     * newCard, the first entry of stackItems. It builds a "from" list that is shown while
     * animating and queues one animation, with stackItems as the final list. Branches are tried in
     * order and each returns or sets isHandled, so exactly one executor is queued per call. When
     * needAnim is true, the icon animation also starts for the item that ends on top.
     */
    private void performDiffAnimations(List<StackItem> stackItems, boolean needAnim) {
        // Start of type 2 for the whole update; the matching end is posted by
        // executeAnimatePendingList when the queue runs empty.
        postAnimatorListener(2, 0);
        StackItem baseCard;
        // curCard is the adapter's current top; the bottom-third item is looked up only for a
        // non-negative layer index.
        int currentIndex = adapter.getCurrentLayer();
        StackItem newCard = stackItems.get(INDEX_0);
        StackItem curCard = adapter.getStackItem(currentIndex);
        int bottomThirdIndex = adapter.getBottomThirdLayer();
        StackItem bottomThirdCard = (bottomThirdIndex < 0) ? null :
            adapter.getStackItem(bottomThirdIndex);
        baseCard = adapter.getBaseCard();
        boolean isHandled = false;
        // Items are inserted at index 0, so the last one added ends up first: adding baseCard,
        // then curCard, then newCard gives [newCard, curCard, baseCard], which executors such as
        // updateViewAtTop load into the adapter before animating.
        List<StackItem> stackItemList = new ArrayList<>();
        if (curCard != null) {
            curCard.isBigBaseLayout();
        }
        // Top item goes from a pair (master plus secondary) to a single card.
        if (curCard != null && newCard != null && curCard.hasSecondaryCardView() &&
            !newCard.hasSecondaryCardView()) {
            String newCardMasterId = newCard.getMasterCardView().getHnStackViewItemViewId();
            String oldCardMasterId = curCard.getMasterCardView().getHnStackViewItemViewId();
            // Master is kept and the secondary is dropped: the "from" list is [curCard], or
            // [curCard, baseCard] in fold full screen with a base card, and the touch helper's
            // swap animator runs.
            if (TextUtils.equals(newCardMasterId, oldCardMasterId)) {
                if (isFoldFullScreen && baseCard != null) {
                    stackItemList.add(INDEX_0, baseCard);
                }
                stackItemList.add(INDEX_0, curCard);
                animateTopItemsWithDisappear(stackItemList, stackItems, curCard, newCard);
                isHandled = true;
            } else if (TextUtils.equals(newCardMasterId, curCard.getSecondaryCardView()
                .getHnStackViewItemViewId())) {
                // The new single card is the current secondary promoted to master; the "from" list
                // is built the same way before an animator is chosen below.
                if (isFoldFullScreen && baseCard != null) {
                    stackItemList.add(INDEX_0, baseCard);
                }
                stackItemList.add(INDEX_0, curCard);
                if (curCard.getMasterCardView().isHealthCard() &&
                    newCard.getMasterCardView().isWeatherCard()) {
                    // 健康卡->天气卡 不做 add left 动画
                    animateTopItemsWithDisappearAlt(stackItemList, stackItems, curCard, newCard);
                } else if (newCard.isBigBaseLayout() && isFoldFullScreen) {
                    // In fold full screen, a big-base-layout newCard is marked with update type 1
                    // and put on top of the "from" list, so it is replaced rather than dismissed.
                    newCard.setCardUpdateAnimType(1);
                    stackItemList.add(0, newCard);
                    animateStackItemsReplace(stackItemList, stackItems);
                } else {
                    animateTopItemsWithDisappearAlt(stackItemList, stackItems, curCard, newCard);
                }
                isHandled = true;
            }

        } else if (curCard != null && newCard != null &&
            !curCard.hasSecondaryCardView() && newCard.hasSecondaryCardView()) {
            // Top item goes from a single card to a pair.
            String curMasterViewId = curCard.getMasterCardView().getHnStackViewItemViewId();
            String newMasterViewId = newCard.getMasterCardView().getHnStackViewItemViewId();
            // Master is unchanged and a secondary is added: the pair shown during the animation is
            // built from the master view already on screen and the new item's secondary view.
            if (TextUtils.equals(curMasterViewId, newMasterViewId)) {
                HnStackViewItemView masterCardView = curCard.getMasterCardView();
                HnStackViewItemView secondaryCardView = newCard.getSecondaryCardView();
                // Carries the new master's base-card flag onto the reused current master view.
                if (masterCardView != null && newCard.getMasterCardView() != null) {
                    masterCardView.setBaseCard(newCard.getMasterCardView().isBaseCard());
                }
                // In fold full screen with a base card, the base card, marked with update type 2,
                // fills the "from" slot instead of curCard.
                if (isFoldFullScreen && baseCard != null) {
                    baseCard.setCardUpdateAnimType(2);
                    stackItemList.add(0, baseCard);
                } else {
                    stackItemList.add(0, curCard);
                }
                // 1 selects the rounded-corner two-card layout when the stack view clips container
                // corners, 0 the plain one; the container is inflated without a parent and handed
                // to the new StackItem.
                int containerType = (adapter != null && adapter.getHnStackView() != null
                    && adapter.getHnStackView().isContainerClipCorner())
                    ? 1 : 0;
                HnTwoCardsSleeveContainerView container = (HnTwoCardsSleeveContainerView) LayoutInflater.from(
                    adapter.mContext).inflate((containerType != 0)
                    ? R.layout.two_cards_sleeve_stackitem_corner : R.layout.two_cards_sleeve_stackitem, null, false);
                // The composed pair is marked with update type 2 and inserted first, so the
                // adapter shows it on top of the previous "from" items during the add-from-left
                // run.
                StackItem newStackItem = new StackItem(masterCardView, secondaryCardView,
                    newCard.isDepend, false, container);
                newStackItem.setCardUpdateAnimType(2);
                stackItemList.add(0, newStackItem);
                animateTopItemAddedFromLeft(stackItemList, stackItems);
                // The reused master is flagged done before the composed pair's icon animation
                // starts; this branch returns directly, so the shared isHandled icon step below
                // does not run again for newCard.
                if (needAnim) {
                    masterCardView.setAnimationDone(true);
                    executeYoYoIconAnimation(newStackItem);
                }
                return;
            } else if (!isFoldFullScreen && curCard.getMasterCardView().isBigBaseLayout() &&
                TextUtils.equals(curMasterViewId, newCard.getSecondaryCardView()
                    .getHnStackViewItemViewId())) {
                // Outside fold full screen, a current big-base-layout master that becomes the new
                // pair's secondary: the composed pair keeps the current master view as master and
                // takes the new master as secondary, with an extra true argument to StackItem, and
                // the remove-from-left animator runs.
                HnStackViewItemView masterCardView = curCard.getMasterCardView();
                HnStackViewItemView secondaryCardView = newCard.getMasterCardView();
                // Takes the base-card flag from the new secondary, which carries the same id as
                // the current master.
                if (masterCardView != null && newCard.getSecondaryCardView() != null) {
                    masterCardView.setBaseCard(newCard.getSecondaryCardView().isBaseCard());
                }
                stackItemList.add(0, curCard);
                int containerType = (adapter != null && adapter.getHnStackView() != null
                    && adapter.getHnStackView().isContainerClipCorner())
                    ? 1 : 0;
                HnTwoCardsSleeveContainerView container = (HnTwoCardsSleeveContainerView) LayoutInflater.from(
                    adapter.mContext).inflate((containerType != 0)
                    ? R.layout.two_cards_sleeve_stackitem_corner : R.layout.two_cards_sleeve_stackitem, null, false);
                StackItem newStackItem = new StackItem(masterCardView, secondaryCardView,
                    newCard.isDepend, false, container, true);
                newStackItem.setCardUpdateAnimType(2);
                stackItemList.add(0, newStackItem);
                animateTopItemRemovedFromLeft(stackItemList, stackItems);
                if (needAnim) {
                    // The new master view, placed as the composed pair's secondary, is flagged
                    // done before the icon animation starts.
                    secondaryCardView.setAnimationDone(true);
                    executeYoYoIconAnimation(newStackItem);
                }
                return;
            }
        }

        // Neither size-change branch applied, so both items' master and secondary ids are
        // compared.
        if (!isHandled && curCard != null && newCard != null) {
            boolean isSameMasterCardView = isSameMasterCardView(curCard, newCard);
            boolean isSameSecondaryCardView = isSameSecondaryCardView(curCard, newCard);
            // Both are pairs with the same master and a different secondary: the "from" list is
            // [curCard, newCard] and only the secondary card is animated.
            if (curCard.hasSecondaryCardView() && newCard.hasSecondaryCardView() &&
                isSameMasterCardView && !isSameSecondaryCardView) {
                stackItemList.add(0, newCard);
                stackItemList.add(0, curCard);
                updateViewAtTopSecondary(stackItemList, stackItems);
                isHandled = true;
            } else if (curCard.hasSecondaryCardView() && newCard.hasSecondaryCardView() &&
                !isSameMasterCardView && isSameSecondaryCardView) {
                // Both are pairs with the same secondary and a different master: only the master
                // card is animated.
                stackItemList.add(0, newCard);
                stackItemList.add(0, curCard);
                updateViewAtTopMaster(stackItemList, stackItems);
                isHandled = true;
            }  else if (!containsSameCard(curCard, stackItems) &&
                containsSameCard(newCard, adapter.getStackViews())) {
                // The current top is missing from the new list while the new top is already in the
                // current stack. The resulting "from" list is [curCard, newCard, bottomThirdCard,
                // baseCard], each optional part added only when its condition holds; the base card
                // is included only when neither top is itself the base card.
                if (baseCard != null &&
                    !curCard.getMasterCardView().isBaseCard() &&
                    !newCard.getMasterCardView().isBaseCard()) {
                    stackItemList.add(0, baseCard);
                }
                // In sleeve style the bottom-third item is included unless it is the same object
                // as the base card.
                if (adapter.isSleeveStyle() && bottomThirdCard != null &&
                    bottomThirdCard != baseCard) {
                    stackItemList.add(0, bottomThirdCard);
                }
                stackItemList.add(0, newCard);
                stackItemList.add(0, curCard);
                animateStackItemsAdd(stackItemList, stackItems);
                isHandled = true;
            }
        }

        // Handled branches end here, optionally starting the icon animation of newCard.
        if (isHandled) {
            if (needAnim) {
                executeYoYoIconAnimation(newCard);
            }
            return;
        }

        // Fallback: a different master on top means a replace with curCard and the base card
        // below; the same master means the list is swapped in without animation.
        if (newCard != null && !newCard.isMasterCardViewIdEquals(curCard)) {
            if (curCard != null && baseCard != null &&
                !curCard.getMasterCardView().isBaseCard() &&
                !newCard.getMasterCardView().isBaseCard()) {
                stackItemList.add(0, baseCard);
            }
            if (curCard != null) {
                stackItemList.add(0, curCard);
            }
            // Fold full screen with an empty current stack and a plain single newCard: when the
            // adapter has no base card, the last base card found in stackItems lends its small
            // weather view (big-base layout) or its secondary to a new pair built around newCard's
            // master.
            if (isFoldFullScreen && adapter.getStackViews().size() == 0 &&
                !newCard.hasSecondaryCardView() && !adapter.isBigBaseLayout()) {
                if (baseCard == null) {
                    for (StackItem item : stackItems) {
                        if (item.getMasterCardView() != null &&
                            item.getMasterCardView().isBaseCard()) {
                            baseCard = item;
                        }
                    }
                    if (baseCard != null) {
                        if (baseCard.isBigBaseLayout()) {
                            newCard = new StackItem(newCard.getMasterCardView(),
                                baseCard.getSmallWeatherCardView(), newCard.isDepend, false);
                        } else {
                            newCard = new StackItem(newCard.getMasterCardView(),
                                baseCard.getSecondaryCardView(), newCard.isDepend, false);
                        }
                    }
                }
            }
            // Update type 1 marks the incoming top; it is first in the "from" list, so the replace
            // animator shows it above curCard and the base card.
            newCard.setCardUpdateAnimType(1);
            stackItemList.add(0, newCard);
            animateStackItemsReplace(stackItemList, stackItems);
            if (needAnim) {
                executeYoYoIconAnimation(newCard);
            }
        } else {
            // Type 0 clears any update mark on the new top before the update without animation.
            stackItems.get(0).setCardUpdateAnimType(0);
            quietUpdateStackItems(stackItems);
        }
    }

    // minimize update stackItems
    public void quietUpdateStackItems(List<StackItem> stackItems) {
        if (stackItems == null) {
            return;
        }
        // Snapshot, so later changes to the caller's list do not affect the queued update.
        List<StackItem> toStacks = new ArrayList<>(stackItems);
        // Executor with no animator: doAnimation returns null, so the work is the data reload in
        // onAnimationBefore and the bookkeeping in onAnimationAfter.
        AnimateExecutor updatePeriodTask = new AnimateExecutor() {
            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                HnLogger.info(LOG_TAG, "quietUpdate doing");
                return null;
            }

            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "quietUpdate before");
                // Posts the type 23 start, which is matched by the end posted in onAnimationAfter.
                adapter.tryAcquireAnimateLock(0);
                postAnimatorListener(23, 0);
                // Items and current layer are set first, then views are rebuilt, then the adapter
                // is notified.
                adapter.initStackItemsAndCurrentLayer(toStacks);
                adapter.initStackItemAndViews();
                adapter.safeNotifyDataSetChanged();
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "quietUpdate after");
                // Resets the indicator offset and sizes the indicator to the new item count before
                // the lock is released.
                adapter.getHnStackView().indicatorPosOffset = 0;
                adapter.getHnStackView().setIndicatorStatus(adapter.getStackViews().size());
                adapter.resetAnimateLock(0);
                postAnimatorListener(23, 1);
                executePendingAnimations(false);
            }
        };
        logAnimatorMessage(updatePeriodTask, "quiet Update");
        // animateType is set to the same 23 that is posted to the listener.
        updatePeriodTask.animateType = 23;
        // Appended behind any waiting executor; executePendingAnimations starts the head of the
        // queue, which is this one only when nothing was waiting and the lock is free.
        pendingExecutors.add(updatePeriodTask);
        executePendingAnimations(false);
    }

    /**
     * Queues an exit animation of the visible top layers, after which all items and views are
     * cleared; does nothing without an adapter.
     */
    public void animateDelList() {
        if (adapter == null) {
            HnLogger.error(LOG_TAG, "animateDelList: mAdapter is null");
            return;
        }

        AnimateExecutor disApprearTask = new AnimateExecutor() {
            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                HnLogger.info(LOG_TAG, "animateDelList doing");
                return getDestroyStackViewAnimator(adapter);
            }

            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "animateDelList before");
                adapter.tryAcquireAnimateLock(0);
                // Type 1 start; the indicator is shown and then cleared with a false argument
                // before the exit animation.
                postAnimatorListener(1, 0);
                adapter.getHnStackView().showIndicator();
                adapter.getHnStackView().clearIndicator(false);
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "animateDelList after");
                // Data is cleared only after the animation, so the exiting views stay bound while
                // they animate.
                adapter.clearStackItemAndViews();
                adapter.safeNotifyDataSetChanged();
                adapter.resetAnimateLock(0);
                postAnimatorListener(1, 1);
                executePendingAnimations(false);
            }
        };
        logAnimatorMessage(disApprearTask, "animateDelList");
        disApprearTask.animateType = 1;
        pendingExecutors.add(disApprearTask);
        executePendingAnimations(false);
    }

    /**
     * Public entry for replacing the stack contents with itemList, whose first item becomes the
     * new top. Open stacks go to doOpenStateAnimation with the list reversed, and closed stacks go
     * to performDiffAnimations.
     */
    public void animateUpdateStackView(List<StackItem> itemList, boolean needAnim) {
        int animateType = 2;
        // Missing or empty input, or a missing adapter, ends at once: only the end event is
        // posted, with no start.
        if (itemList == null || adapter == null || itemList.size() < 1) {
            logAnimatorMessage(this, "animateUpdateStackView fail: null");
            postAnimatorListener(animateType, 1);  // not received animateStart
            return;
        } else {
            // Duplicates are found by reference (see hasDuplicateItems), and such a list is
            // rejected the same way.
            if (hasDuplicateItems(itemList)) {
                postAnimatorListener(animateType, 1);  // not received animateStart
                logAnimatorMessage(this, "animateUpdateStackView: isInputDuplicate");
                return;
            }
            // Probes the lock: when another animation holds it, a type 2 start is posted and the
            // update is dropped; when it is free, it is released straight away, since the queued
            // executors acquire it themselves.
            if (!adapter.tryAcquireAnimateLock(0)) {
                postAnimatorListener(animateType, 0);
                logAnimatorMessage(this, "animateUpdateStackView fail: currently locked " +
                    " animateLockType=" + adapter.animateLockType);
                return;
            }
            adapter.resetAnimateLock(0);

            if (adapter.isState(HnStackViewLayoutManager.State.OPEN)) {
                // An open-state update is dropped while the layout manager has not finished its
                // previous layout animation; no listener event is posted on this path.
                if (!adapter.getHnStackViewLayoutManager().getIsLayoutFinished()) {
                    HnLogger.error(LOG_TAG, "IsAnimationFinished false");
                    return;
                }
                // Copy of the adapter's current items, taken before anything changes and used as
                // the old list.
                List<StackItem> fromStacks = new ArrayList<>(adapter.getStackViews());
                HnLogger.info(LOG_TAG, "animateUpdateStackView: doOpenStateAnimation itemList.size=" +
                    itemList.size());
                // Reverses the caller's list in place; doOpenStateAnimation is told the list is
                // reversed, so updateData reverses a copy back before handing it to the adapter.
                Collections.reverse(itemList);
                doOpenStateAnimation(fromStacks, itemList, needAnim, true, true);
            } else {
                HnLogger.info(LOG_TAG, "animateUpdateStackView: performDiffAnimations itemList.size=" +
                    itemList.size());
                performDiffAnimations(itemList, needAnim);
            }
        }
    }

    /**
     * Builds a 500 ms friction-interpolated animator that sets scaleX and scaleY of every view to
     * the same value each frame. Returns null for a null or empty list so callers can skip it; it
     * is used with 1.0 to 0.9 for removals and 0.9 to 1.0 for additions.
     */
    private ValueAnimator getScaleAnimator(List<View> views, float from, float to) {
        if (views == null || views.size() == 0) {
            HnLogger.error(LOG_TAG, "getScaleAnimator, there is no view in removeViews");
            return null;
        }
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION_MEDIUM);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Null entries are skipped on each frame instead of failing the whole animation.
                for (View view : views) {
                    if (view == null) {
                        HnLogger.error(LOG_TAG, "getScaleAnimator view is null");
                        continue;
                    }
                    view.setScaleX((float) animation.getAnimatedValue());
                    view.setScaleY((float) animation.getAnimatedValue());
                }
            }
        });
        return animator;
    }

    /**
     * Same pattern for alpha, with a 250 ms sharp-curve interpolator.
     */
    private ValueAnimator getAlphaAnimator(List<View> views, float from, float to) {
        if (views == null || views.size() == 0) {
            HnLogger.error(LOG_TAG, "getAlphaAnimator, there is no view in removeViews");
            return null;
        }
        Interpolator interpolator = HnInterpolatorBuilder.createSharpCurveInterpolator();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION_SHORT);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (View view : views) {
                    if (view == null) {
                        HnLogger.error(LOG_TAG, "getScaleAnimator view is null");
                        continue;
                    }
                    view.setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        return animator;
    }

    /**
     * 判断是否需要添加 Add 动画
     *
     * @param oldStackItems oldStackItems
     * @param newStackItems newStackItems
     * @return boolean
     */
    private boolean getIsNeedAddAnimation(List<StackItem> oldStackItems,
                                          List<StackItem> newStackItems) {
        // True as soon as one new item has no match in the old list; matching goes through
        // getStackItemIndex, so a single card that became the secondary of a pair, or the reverse,
        // counts as present rather than added.
        for (int i = 0; i < newStackItems.size(); i++) {
            int index = getStackItemIndex(oldStackItems, newStackItems.get(i));
            if (index < 0) {
                HnLogger.info(LOG_TAG, "getIsNeedAddAnimation, isNeedAddAnimation true");
                return true;
            }
        }
        HnLogger.info(LOG_TAG, "getIsNeedAddAnimation, isNeedAddAnimation false");
        return false;
    }

    /**
     * Mirror of getIsNeedAddAnimation: true when any old item has no match in the new list.
     */
    private boolean getIsNeedRemoveAnimation(List<StackItem> oldStackItems,
                                             List<StackItem> newStackItems) {
        HnLogger.info(LOG_TAG, "isNeedRemoveAnimation");
        for (int i = 0; i < oldStackItems.size(); i++) {
            int index = getStackItemIndex(newStackItems, oldStackItems.get(i));
            if (index < 0) {
                HnLogger.info(LOG_TAG, "isNeedRemoveAnimation, isNeedAddAnimation true");
                return true;
            }
        }
        HnLogger.info(LOG_TAG, "isNeedRemoveAnimation, return false");
        return false;
    }

    /**
     * Maps items to container views through positionArray: one container for a single item, and
     * both containers (first position first) for a pair. A pair is skipped entirely when either
     * container is missing, and other lengths are only logged, so the result can be shorter than
     * the input.
     */
    private List<View> getContainerViewByStackItems(List<StackItem> stackItems) {
        HnMultiStackView stackView = adapter.getHnStackView();
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < stackItems.size(); i++) {
            StackItem stackItem = stackItems.get(i);
            HnLogger.info(LOG_TAG, "getContainerViewByStackItems, index " + i
                + " stackItem " + stackItem.hashCode());
            int[] positions = stackItem.positionArray;
            if (positions.length == SIZE_1) {
                HnStackItemContainerView containerView = stackView
                    .getContainerViewAtIndex(positions[0]);
                if (containerView == null) {
                    HnLogger.info(LOG_TAG, "getContainerViewByStackItems, masterContainerView is null");
                    continue;
                }
                viewList.add(containerView);
            } else if (positions.length == SIZE_2) {
                HnStackItemContainerView leftView = stackView.getContainerViewAtIndex(positions[0]);
                HnStackItemContainerView rightView = stackView.getContainerViewAtIndex(positions[1]);
                if (leftView == null || rightView == null) {
                    HnLogger.info(LOG_TAG, "getContainerViewByStackItems, left or right view is null"
                        + " positions[0] " + positions[0]);
                    continue;
                }
                viewList.add(leftView);
                viewList.add(rightView);
            } else {
                HnLogger.error(LOG_TAG, "getContainerViewByStackItems, length error");
            }
        }
        return viewList;
    }

    /**
     * Expands each (item, distance) pair into (container view, distance) pairs by the rules of
     * getContainerViewByStackItems, so both halves of a pair move by the same distance. Returns an
     * empty list, not null, when there is no adapter or no input.
     */
    private List<Pair<View, Integer>> getMoveViewPairsByStackItemsPairs(List<Pair<StackItem, Integer>> stackItemsPair) {
        if (adapter == null || stackItemsPair == null ||
            stackItemsPair.size() == 0) {
            HnLogger.info(LOG_TAG, "getMoveViewPairsByStackItemsPairs, "
                + "mAdapter or stackItemsPair is null");
            return new ArrayList<>();
        }
        HnLogger.info(LOG_TAG, "getMoveViewPairsByStackItemsPairs");
        HnMultiStackView stackView = adapter.getHnStackView();
        List<Pair<View, Integer>> moveViewPairList = new ArrayList<>();
        for (int i = 0; i < stackItemsPair.size(); i++) {
            int[] positions = stackItemsPair.get(i).first.positionArray;
            if (positions.length == SIZE_1) {
                HnStackItemContainerView containerView = stackView.getContainerViewAtIndex(positions[0]);
                if (containerView == null) {
                    HnLogger.error(LOG_TAG, "getMoveViewPairsByStackItemsPairs null");
                    continue;
                }
                moveViewPairList.add(new Pair<>(containerView, stackItemsPair.get(i).second));
            } else if (positions.length == SIZE_2) {
                HnStackItemContainerView leftView = stackView.getContainerViewAtIndex(positions[0]);
                HnStackItemContainerView rightView = stackView.getContainerViewAtIndex(positions[1]);
                if (rightView == null || leftView == null) {
                    HnLogger.error(LOG_TAG, "getMoveViewPairsByStackItemsPairs, left or right view is null");
                    continue;
                }
                moveViewPairList.add(new Pair<>(leftView, stackItemsPair.get(i).second));
                moveViewPairList.add(new Pair<>(rightView, stackItemsPair.get(i).second));
            } else {
                HnLogger.error(LOG_TAG, "getMoveViewPairsByStackItemsPairs, length error");
            }
        }
        return moveViewPairList;
    }

    /**
     * Debug output only: each entry is written as index => hashCode(position count).
     */
    private void printStackItemList(List<StackItem> stackItemList, String head) {
        if (stackItemList == null) {
            HnLogger.error(LOG_TAG, "printStackItemList, list is null");
            return;
        }
        StringBuilder printStringBuilder = new StringBuilder();
        for (int i = 0; i < stackItemList.size(); i++) {
            printStringBuilder.append(i)
                .append(" => ")
                .append(stackItemList.get(i).hashCode())
                .append("(")
                .append(stackItemList.get(i).positionArray.length)
                .append(")")
                .append(" ");
        }
        HnLogger.info(LOG_TAG, "printStackItemList: " + head + " " + printStringBuilder);
    }

    /**
     * Like printStackItemList for pairs, writing the first item's hash and both position counts as
     * old->new.
     */
    private void printStackPairsList(List<Pair<StackItem, StackItem>> stackItemList, String head) {
        if (stackItemList == null) {
            HnLogger.error(LOG_TAG, "printStackPairsList, list is null");
            return;
        }
        StringBuilder printStringBuilder = new StringBuilder();
        for (int i = 0; i < stackItemList.size(); i++) {
            printStringBuilder.append(i)
                .append(" => ")
                .append(stackItemList.get(i).first.hashCode())
                .append("(")
                .append(stackItemList.get(i).first.positionArray.length)
                .append("->")
                .append(stackItemList.get(i).second.positionArray.length)
                .append(")")
                .append(" ");
        }
        HnLogger.info(LOG_TAG, "printStackPairsList: " + head + " " + printStringBuilder);
    }

    /**
     * 获取删除view的动画
     *
     * @param views views
     * @param moveViewsPairs moveViewsPairs
     * @return Animator
     */
    private List<Animator> getRemoveAnimatorListByViews(List<View> views,
                                                        List<Pair<View, Integer>> moveViewsPairs) {
        // Removal animators: removed containers shrink to 0.9 while fading out, and surviving
        // containers move by their distances. Any part whose input is empty is omitted, so the
        // list may be empty.
        HnLogger.info(LOG_TAG, "getRemoveAnimatorByViews");
        List<Animator> animatorList = new ArrayList<>();
        ValueAnimator scaleAnimator = getScaleAnimator(views, 1.0f, 0.9f);
        if (scaleAnimator != null) {
            HnLogger.info(LOG_TAG, "getRemoveAnimatorListByViews, add scaleAnimator");
            animatorList.add(scaleAnimator);
        }
        ValueAnimator alphaAnimator = getAlphaAnimator(views, 1.0f, 0.0f);
        if (alphaAnimator != null) {
            HnLogger.info(LOG_TAG, "getRemoveAnimatorListByViews, add alphaAnimator");
            animatorList.add(alphaAnimator);
        }
        // true makes the surviving views translate from their current place by plus the distance.
        ValueAnimator translationAnimator = getTranslationAnimator(moveViewsPairs, true);
        if (translationAnimator != null) {
            HnLogger.info(LOG_TAG, "getRemoveAnimatorListByViews, add translationAnimator");
            animatorList.add(translationAnimator);
        }
        return animatorList;
    }

    /**
     * 通过向量的差来获取移动动画
     *
     * @param moveViewsPairs      view
     * @param isLayoutManagerFlow Animation Flow
     * @return ValueAnimator
     */
    private ValueAnimator getTranslationAnimator(List<Pair<View, Integer>> moveViewsPairs,
                                                 boolean isLayoutManagerFlow) {
        // Returns null when there are no move pairs or no layout manager. One 500 ms friction
        // animator drives every pair: with isLayoutManagerFlow true, translationY goes from 0 to
        // distance, otherwise from minus distance to 0. For distance 350 the first runs from 0 to
        // 350, and the second from -350 to 0, so the view starts offset back by the distance and
        // settles at its laid-out place.
        if (moveViewsPairs == null || moveViewsPairs.size() == 0) {
            HnLogger.error(LOG_TAG, "getTranslationAnimator, there is no view in moveViewsPairs");
            return null;
        }

        if (adapter.getHnStackViewLayoutManager() == null) {
            HnLogger.info(LOG_TAG, "getTranslationAnimator, hnStackViewLayoutManager is null");
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ANIMATION_DURATION_MEDIUM);
        Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < moveViewsPairs.size(); i++) {
                    View moveView = moveViewsPairs.get(i).first;
                    float distance = moveViewsPairs.get(i).second;

                    float nextYValue = (float) animation.getAnimatedValue();
                    if (isLayoutManagerFlow) {
                        float value = (float) (animation.getAnimatedValue());
                        nextYValue = value * distance;
                    } else {
                        float value = (float) (animation.getAnimatedValue());
                        nextYValue = value * distance - distance;
                    }
                    // translationZ is raised on every frame so that moving views draw above their
                    // siblings.
                    moveView.setTranslationZ(Integer.MAX_VALUE);
                    moveView.setTranslationY(nextYValue);
                }
            }
        });
        return animator;
    }

    /**
     * Addition animators, played together: moved containers translate from minus distance to 0 at
     * once, while added containers scale from 0.9 to 1.0 and fade in after ADD_START_DELAY.
     */
    private List<Animator> getAddAnimatorListByViews(List<Pair<View, Integer>> moveViewsPairs,
                                                     List<View> addViews, boolean isNeedRemoveFlow) {
        HnLogger.info(LOG_TAG, "getAddAnimator isNeedRemove " + isNeedRemoveFlow);
        List<Animator> addAnimatorList = new ArrayList<>();
        // add
        ValueAnimator translationAnimator = getTranslationAnimator(moveViewsPairs, false);
        if (translationAnimator != null) {
            HnLogger.info(LOG_TAG, "getAddAnimatorListByViews, add translationAnimator");
            addAnimatorList.add(translationAnimator);
        }

        ValueAnimator scaleAddAnimator = getScaleAnimator(addViews, 0.9f, 1.0f);
        if (scaleAddAnimator != null) {
            HnLogger.info(LOG_TAG, "getAddAnimatorListByViews, add scaleAnimator");
            scaleAddAnimator.setStartDelay(ADD_START_DELAY);
            addAnimatorList.add(scaleAddAnimator);
        }

        ValueAnimator alphaAddAnimator = getAlphaAnimator(addViews, 0.0f, 1.0f);
        if (alphaAddAnimator != null) {
            HnLogger.info(LOG_TAG, "getAddAnimatorListByViews, add alphaAnimator");
            alphaAddAnimator.setStartDelay(ADD_START_DELAY);
            addAnimatorList.add(alphaAddAnimator);
        }
        return addAnimatorList;
    }

    /**
     * Reports an animation phase. Status 0 calls listener.onAnimationStart with the adapter's
     * current top item, status 1 calls onAnimationEnd, and any status is also passed to the stack
     * view's onAnimationChange. Nothing is reported, not even to the stack view, while listener or
     * adapter is null.
     */
    public void postAnimatorListener(int animatorType, int status) {
        logAnimatorMessage(this, "postAnimatorListener animateType "
            + animatorType + " animateState " + status);
        if (listener != null && adapter != null) {
            int currentIndex = adapter.getCurrentLayer();
            if (status == 0) {
                listener.onAnimationStart(animatorType, adapter.getStackItem(currentIndex));
            }
            if (status == 1) {
                listener.onAnimationEnd(animatorType);
            }
            if (adapter.getHnStackView() != null) {
                adapter.getHnStackView().onAnimationChange(animatorType, status);
            }
        }
    }

    /**
     * Debug-level log prefixed with the object's toString, which tells apart the anonymous
     * executors.
     */
    private void logAnimatorMessage(Object object, String string) {
        HnLogger.debug(LOG_TAG, object + " " + string);
    }

    /**
     * Returns the new items with no match in the old list, in new-list order; when needAnim is
     * true, it also starts each one's icon animation as a side effect.
     */
    public List<StackItem> getAddStackItemsByLists(List<StackItem> oldStackItems,
                                                   List<StackItem> newStackItems, boolean needAnim) {
        HnLogger.info(LOG_TAG, "getAddStackItemsByLists");
        List<StackItem> addStackItems = new ArrayList<>();
        for (int i = 0; i < newStackItems.size(); i++) {
            StackItem newStackItem = newStackItems.get(i);
            int index = getStackItemIndex(oldStackItems, newStackItem);
            if (index < 0) {
                HnLogger.info(LOG_TAG, "getRemoveStackItemsByLists, index " + i
                    + " newStackItem " + newStackItem.hashCode());
                addStackItems.add(newStackItem);
                if (needAnim) {
                    executeYoYoIconAnimation(newStackItem);
                }
            }
        }
        return addStackItems;
    }

    /**
     * Old items with no match in the new list, in old-list order.
     */
    private List<StackItem> getRemoveStackItemsByLists(List<StackItem> oldStackItems,
                                                       List<StackItem> newStackItems) {
        HnLogger.info(LOG_TAG, "getRemoveStackItemsByLists");
        List<StackItem> removeStackItems = new ArrayList<>();
        for (int i = 0; i < oldStackItems.size(); i++) {
            StackItem oldStackItem = oldStackItems.get(i);
            int index = getStackItemIndex(newStackItems, oldStackItem);
            if (index < 0) {
                HnLogger.info(LOG_TAG, "getRemoveStackItemsByLists, index " + i
                    + " oldStackItem " + oldStackItem.hashCode());
                removeStackItems.add(oldStackItem);
            }
        }
        return removeStackItems;
    }

    /**
     * Index lookup that also matches a single card against the secondary of a pair.
     */
    private int getStackItemIndex(List<StackItem> newStackItems, StackItem stackItem) {
        return getContainItemIndex(newStackItems, stackItem, true);
    }


    /**
     * 获取相同的item，item可能存在为两层情况，例如new 1x1 old 2x2 或者 new 2x2 old 1x1.
     *
     * @param newStackItems newStackItems
     * @param stackItem stackItem
     * @param isNeedSecondContained 是否比较双卡中的次卡
     * @return item index
     */
    private int getContainItemIndex(List<StackItem> newStackItems, StackItem stackItem,
                                    boolean isNeedSecondContained) {
        // Returns NO_POSITION for a null item or no match; otherwise returns the first index that
        // matches.
        int index = NO_POSITION;
        if (stackItem == null) {
            return index;
        }

        for (int i = 0; i < newStackItems.size(); i++) {
            StackItem tempStackItem = newStackItems.get(i);
            // A matching master id is accepted first.
            if (stackItem.isMasterCardViewIdEquals(tempStackItem)) {
                index = i;
                return index;
            }

            if (isNeedSecondContained) {
                // The searched item is a non-dependent pair and the candidate is a single card:
                // they match when the candidate's master id equals the searched pair's secondary
                // id. For example, searching for pair (B, A) in [A] returns 0.
                if ((!stackItem.isDepend()) && tempStackItem.positionArray.length == SIZE_1 &&
                    stackItem.positionArray.length == SIZE_2) {
                    if (TextUtils.equals(tempStackItem.getMasterCardView().getHnStackViewItemViewId(),
                        stackItem.getSecondaryCardView().getHnStackViewItemViewId())) {
                        HnLogger.info(LOG_TAG, "getContainItemIndex, tmpStackItem id == stackItem 2rd id");
                        index = i;
                        return index;
                    }
                } else if ((!tempStackItem.isDepend()) && stackItem.positionArray.length == SIZE_1 &&
                    tempStackItem.positionArray.length == SIZE_2) {
                    // Reverse case: a non-dependent candidate pair whose secondary id equals the
                    // searched single card's master id; searching for A in [(B, A)] returns 0.
                    if (TextUtils.equals(stackItem.getMasterCardView().getHnStackViewItemViewId(),
                        tempStackItem.getSecondaryCardView().getHnStackViewItemViewId())) {
                        HnLogger.info(LOG_TAG, "getContainItemIndex, stackItem id == tmpStackItem 2rd id");
                        index = i;
                        return index;
                    }
                }
            }
        }
        return index;
    }

    /**
     * For every old single-position item that is now a two-position item, marks the new item with
     * update type 2 before layout; unmatched items are skipped.
     */
    private void doPreDeal1To2AnimationList(List<StackItem> oldStackItems,
                                            List<StackItem> newStackItems) {
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.info(LOG_TAG, "doPreDeal1To2AnimationList, old list or new list is null");
            return;
        }

        for (int i = 0; i < oldStackItems.size(); i++) {
            int index = getStackItemIndex(newStackItems, oldStackItems.get(i));
            if (index < 0) {
                continue;
            }

            StackItem newStackItem = newStackItems.get(index);
            if (oldStackItems.get(i).positionArray.length == SIZE_1 &&
                newStackItem.positionArray.length == SIZE_2) {
                HnLogger.info(LOG_TAG, "doPreDeal1To2AnimationList, stackItem " + newStackItem.hashCode());
                newStackItem.setCardUpdateAnimType(2);
            }
        }
    }

    /**
     * 获得相同的stackitem与其移动距离的pair.
     *
     * @param oldStackItems Old Items
     * @param newStackItems New Items
     * @param isAfterLayout is after layout flow
     * @return List
     */
    public List<Pair<StackItem, Integer>> getMoveStackItemPairsByLists(List<StackItem> oldStackItems,
                                                                       List<StackItem> newStackItems,
                                                                       boolean isAfterLayout) {
        // For each old item that is also in the new list, computes how far it moves: the old
        // offset is index times item height, and the new offset follows getOffsetByPosition's
        // placement rules. Items that do not move are dropped; the pair carries the new item after
        // layout and the old item before it.
        List<Pair<StackItem, Integer>> moveStackItemsPairs = new ArrayList<>();

        for (int i = 0; i < oldStackItems.size(); i++) {
            StackItem oldStackItem = oldStackItems.get(i);
            int index = getStackItemIndex(newStackItems, oldStackItem);

            if (index < 0) {
                continue;
            }

            int oldIndex = i;
            int newIndex = index;
            int oldItemOffset = getOffsetByPosition(oldStackItems, oldIndex, true);
            int newItemOffset = getOffsetByPosition(newStackItems, newIndex, false);
            if (newItemOffset == oldItemOffset) {
                continue;
            }
            StackItem stackItem = isAfterLayout ?
                newStackItems.get(index) : oldStackItem;
            // Old index 2 and new index 1, with item height 350 in the default placement, give 350
            // - 700 = -350, an upward move.
            int distance = newItemOffset - oldItemOffset;

            HnLogger.info(LOG_TAG, "getMoveStackItemPairsByLists stackItem " + stackItem.hashCode()
                + " oldIndex " + oldIndex
                + " newIndex " + newIndex
                + " oldItemOffset " + oldItemOffset
                + " newItemOffset " + newItemOffset + " distance: " + distance
                + " isAfterLayout " + isAfterLayout);

            // Before layout (removal phase), moves with a positive distance are left out whenever
            // the update also adds items; after layout (addition phase), moves with a negative
            // distance are left out whenever it also removes items. Zero was already excluded
            // above.
            if (isAfterLayout) {
                if (distance <= 0 && getIsNeedRemoveAnimation(oldStackItems, newStackItems)) {
                    continue;
                }
            } else {
                if (distance >= 0 && getIsNeedAddAnimation(oldStackItems, newStackItems)) {
                    continue;
                }
            }
            Pair<StackItem, Integer> stackItemDistancePair = new Pair<>(stackItem, distance);
            moveStackItemsPairs.add(stackItemDistancePair);
        }
        return moveStackItemsPairs;
    }

    /**
     * Loads a list into the adapter and refreshes the views and indicator; need false reverses a
     * copy first, need true keeps the order, and the caller's list is never changed.
     */
    private void updateData(List<StackItem> traacks, boolean need) {
        HnLogger.info(LOG_TAG, "updateData isReverse " + need);
        List<StackItem> updateList = new ArrayList<>(traacks);
        if (!need) {
            HnLogger.info(LOG_TAG, "updateData reverse");
            Collections.reverse(updateList);
        }
        printStackItemList(updateList, "updateData");
        // Items and current layer first, then views, then the indicator, and the notify last.
        adapter.initStackItemsAndCurrentLayer(updateList);
        adapter.initStackItemAndViews();
        adapter.getHnStackView().setIndicatorStatus(adapter.getStackViews().size());
        adapter.getHnStackView().showIndicator();
        adapter.safeNotifyDataSetChanged();
    }

    /**
     * dispatchAnimationsFinished tells RecyclerView's listener that all item animations have
     * finished.
     */
    private void notifyAnimationsFinished() {
        dispatchAnimationsFinished();
    }

    /**
     * Left empty: the stack's animations are started through the executor queue instead.
     */
    @Override
    public void runPendingAnimations() {
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                             @NonNull List<Object> payloads) {
        // A holder is reused for a change when the change carries payloads; otherwise
        // SimpleItemAnimator's default decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Remove, add and move are claimed like change, and nothing is recorded for the holder.
     */
    @Override
    public boolean animateRemove(@NonNull RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateAdd(@NonNull RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateMove(@NonNull RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return true;
    }

    /**
     * 布局完成后执行的动画.
     *
     * @param oldStackItems oldStackItems
     * @param newStackItems newStackItems
     * @param isAfterAnimation isAfterAnimation
     * @param reverseNewStackItems is Reverse New Stack Items
     * @param isManageFlow isManageFlow
     */
    public void doAfterAnimationByLists(List<StackItem> oldStackItems, List<StackItem> newStackItems,
                                        boolean isAfterAnimation, boolean reverseNewStackItems,
                                        boolean isManageFlow) {
        // Both lists are required and the stack must be open; otherwise nothing is registered.
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.info(LOG_TAG, "doAfterAnimationByLists, params error");
            return;
        }
        if (!adapter.isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.info(LOG_TAG, "doAfterAnimationByLists, status error");
            return;
        }

        HnLogger.info(LOG_TAG,"doAfterAnimationByLists");
        // Only this copy is reversed: the 1-to-2 animator and the add animators use it, while
        // needAddAnim and the icon pairing use newStackItems as given.
        List<StackItem> newStackItemsReverse = new ArrayList<>(newStackItems);
        if (reverseNewStackItems) {
            HnLogger.info(LOG_TAG, "doAfterAnimationByLists, Reverse new list");
            Collections.reverse(newStackItemsReverse);
        }
        // Computed now, not in the callback: insert start is signalled at once, and the matching
        // insert end fires when the add set ends, or immediately in the callback when there is no
        // add animator.
        boolean needAddAnim = getIsNeedAddAnimation(oldStackItems, newStackItems);
        if (needAddAnim) {
            adapter.getHnStackViewLayoutManager().callInsertAnimationStartCallBack();
        }
        // Nothing animates until the layout manager calls doAfterAnimation after laying out the
        // new data; this method only registers the callback.
        adapter.getHnStackViewLayoutManager().setAfterAnimationCallback(
            new HnStackViewLayoutManager.AfterAnimationCallback() {
                @Override
                public void doAfterAnimation() {
                    List<Animator> animatorList = new ArrayList<>();
                    // The 1-to-2 part runs only when doOpenStateAnimation enabled it on the layout
                    // manager.
                    if (adapter.getHnStackViewLayoutManager().getIs1To2AnimationEnabled()) {
                        AnimatorSet itemChange1to2AnimatorSet = null;
                        // isAfterAnimation, which is the caller's needAnim, flags the child views
                        // that already showed the old card as done and starts icon animations for
                        // the items that grew.
                        if (isAfterAnimation) {
                            List<Pair<StackItem, StackItem>> stackItemPairList = getItemChangeStackList(
                                oldStackItems, newStackItems, true, true);
                            setOldViewAnimationDone(stackItemPairList);
                            executeYoYoIconAnimations(stackItemPairList);
                        }

                        itemChange1to2AnimatorSet = getItemChangedAnimatorSetByStacks(
                            oldStackItems, newStackItemsReverse, true, isAfterAnimation);
                        HnLogger.info(LOG_TAG, "doAfterAnimation, itemChange1to2AnimatorSet"
                            + " " + itemChange1to2AnimatorSet);
                        if (itemChange1to2AnimatorSet != null) {
                            itemChange1to2AnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                            HnLogger.info(LOG_TAG, "doAfterAnimation, add itemChange1to2AnimatorSet");
                            animatorList.add(itemChange1to2AnimatorSet);
                        }
                    }
                    // Translations of moved items plus scale and fade-in of added items;
                    // isAfterAnimation also makes getAddStackItemsByLists start icon animations
                    // for the added items.
                    List<Animator> addAnimatorList = getAddAnimatorListByStacks(
                        oldStackItems, newStackItemsReverse, isManageFlow, isAfterAnimation);
                    if (addAnimatorList.size() > 0) {
                        AnimatorSet addAnimatorSet = new AnimatorSet();
                        addAnimatorSet.playTogether(addAnimatorList);
                        addAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                HnLogger.info(LOG_TAG, "addAnimatorSet, onAnimationEnd");
                                if (needAddAnim) {
                                    adapter.getHnStackViewLayoutManager().callInsertAnimationEndCallBack();
                                }
                            }
                        });
                        HnLogger.info(LOG_TAG, "doAfterAnimation, add addAnimatorSet");
                        animatorList.add(addAnimatorSet);
                    } else {
                        HnLogger.info(LOG_TAG, "doAfterAnimation, no addAnimatorSet");
                        if (needAddAnim) {
                            adapter.getHnStackViewLayoutManager().callInsertAnimationEndCallBack();
                        }
                    }

                    // Played in sequence, so the 1-to-2 set, when present, finishes before the add
                    // set; completion, with or without animators, marks layout finished and ends
                    // the layout manager's animation listener.
                    if (animatorList.size() > 0) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playSequentially(animatorList);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                HnLogger.info(LOG_TAG, "doAfterAnimation, onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                HnLogger.info(LOG_TAG, "doAfterAnimation, onAnimationEnd");
                                adapter.getHnStackViewLayoutManager().setIsLayoutFinished(true);
                                adapter.getHnStackViewLayoutManager().setAnimationListenerEnd();
                            }
                        });
                        animatorSet.start();
                    } else {
                        adapter.getHnStackViewLayoutManager().setIsLayoutFinished(true);
                        adapter.getHnStackViewLayoutManager().setAnimationListenerEnd();
                    }
                }
            });
    }

    /**
     * 动画开始前执行的动画.
     *
     * @param oldStackItems oldStackItems
     * @param newStackItems new StackItems
     * @param isReverse isReverse
     * @param isManagerFlow is ManagerFlow
     */
    public void doBeforeAnimationByLists(List<StackItem> oldStackItems, List<StackItem> newStackItems,
                                         boolean isReverse, boolean isManagerFlow) {
        // Both lists are required and the stack must be open.
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.info(LOG_TAG, "doBeforeAnimation, old list or new list is null");
            return;
        }
        if (!adapter.isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.info(LOG_TAG, "doBeforeAnimation, status error");
            return;
        }
        HnLogger.info(LOG_TAG, "doBeforeAnimation");

        // Works on copies, so reversing here does not touch the caller's list; updateData later
        // reverses its own copy.
        List<StackItem> oldStackItemsCopys = new ArrayList<>(oldStackItems);
        List<StackItem> newStackItemCopys = new ArrayList<>(newStackItems);

        if (isReverse) {
            HnLogger.info(LOG_TAG, "doBeforeAnimation, reverse new list");
            Collections.reverse(newStackItemCopys);
        }

        printStackItemList(oldStackItemsCopys, "doBeforeAnimation oldList");
        printStackItemList(newStackItemCopys, "doBeforeAnimation newList");

        final HnStackViewLayoutManager stackViewLayoutManager = adapter.getHnStackViewLayoutManager();

        List<Animator> animatorList = new ArrayList<>();

        AnimatorSet removeAndSize2to1AnimatorSet = null;

        List<Animator> removeAndSize2to1AnimatorList = new ArrayList<>();

        // The 2-to-1 collapse animator is queued first and the removal animators second, then both
        // are played in sequence.
        AnimatorSet size2to1Animator = getItemChangedAnimatorSetByStacks(oldStackItemsCopys,
            newStackItemCopys, false, false);
        if (size2to1Animator != null) {
            HnLogger.info(LOG_TAG, "Size 2 to 1 Animator");
            removeAndSize2to1AnimatorList.add(size2to1Animator);
        }

        if (removeAndSize2to1AnimatorList.size() > 0) {
            HnLogger.info(LOG_TAG, "stack Item Size change Animator");
            removeAndSize2to1AnimatorSet = new AnimatorSet();
            removeAndSize2to1AnimatorSet.playTogether(removeAndSize2to1AnimatorList);
            animatorList.add(removeAndSize2to1AnimatorSet);
        }

        List<Animator> removeAnimatorList = getRemoveAnimatorListByStacks(oldStackItemsCopys, newStackItemCopys);
        if (removeAnimatorList.size() != 0) {
            HnLogger.info(LOG_TAG, "doBeforeAnimation, removeAnimatorList != 0");
            AnimatorSet removeAnimatorSet = new AnimatorSet();
            removeAnimatorSet.playTogether(removeAnimatorList);
            animatorList.add(removeAnimatorSet);
        }

        // onAnimationStart marks layout unfinished and signals remove start. onAnimationEnd
        // signals remove end, marks layout finished, and then either loads newStackItems through
        // updateData (isManagerFlow) or only notifies the adapter. The data therefore changes only
        // after the removal animations have run.
        AnimatorSet beforeAnimatorSet = new AnimatorSet();
        beforeAnimatorSet.playSequentially(animatorList);
        beforeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                HnLogger.info(LOG_TAG, "doBeforeAnimation, onAnimationEnd");
                stackViewLayoutManager.callRemoveAnimationEndCallBack();
                stackViewLayoutManager.setIsLayoutFinished(true);
                if (isManagerFlow) {
                    HnLogger.info(LOG_TAG, "doBeforeAnimation, updateData isReverse " + isReverse);
                    updateData(newStackItems, !isReverse);
                } else {
                    HnLogger.info(LOG_TAG, "doBeforeAnimation, safeNotifyDataSetChanged");
                    adapter.safeNotifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(LOG_TAG, "doBeforeAnimation");
                stackViewLayoutManager.setIsLayoutFinished(false);
                stackViewLayoutManager.callRemoveAnimationStartCallBack();
                super.onAnimationStart(animation);
            }
        });
        beforeAnimatorSet.start();
    }

    /**
     * animateUpdateStackView open status.
     * @param oldStackItems Old StackItems
     * @param newStackItems New StackItems
     * @param needAnim needAnim
     * @param isReverseNewStackItems is Reverse New StackItems
     * @param needUpdateData needUpdateData
     */
    public void doOpenStateAnimation(List<StackItem> oldStackItems, List<StackItem> newStackItems, boolean needAnim,
                                     boolean isReverseNewStackItems, boolean needUpdateData) {
        // Both guards return silently: the stack must be open and the previous layout animation
        // must be finished.
        if (!adapter.isState(HnStackViewLayoutManager.State.OPEN)) {
            HnLogger.info(LOG_TAG, "doOpenStateAnimation, state error");
            return;
        }
        if (!adapter.getHnStackViewLayoutManager().getIsLayoutFinished()) {
            HnLogger.error(LOG_TAG, "IsAnimationFinished false");
            return;
        }
        // The sign of the layout manager's stack size change selects the insert or remove
        // callback; zero calls neither.
        int sizeChanged = adapter.getHnStackViewLayoutManager().getStackSizeChangedSize();
        if (sizeChanged > 0) {
            adapter.getHnStackViewLayoutManager().callInsertBack();
        } else if (sizeChanged < 0) {
            adapter.getHnStackViewLayoutManager().callRemoveBack();
        } else {
            HnLogger.info(LOG_TAG, "doOpenStateAnimation, sizeChanged == 0");
        }
        // Type 5 start with no item goes straight to the listener, bypassing postAnimatorListener.
        if (listener != null) {
            listener.onAnimationStart(5, null);
        }

        // Hands both lists and the reverse flag to the adapter before the layout manager is
        // switched into its open-state animation mode.
        adapter.setOpenStateAnimationData(oldStackItems, newStackItems, isReverseNewStackItems);
        adapter.getHnStackViewLayoutManager().setIsOpenAnimationEnabled(true);

        // firstVisibleLayer is taken from the last visible adapter position and lastVisibleLayer
        // from the first; getStackIndexByPosition maps each to the index of the old item at that
        // position, or 0 when none is there.
        int firstPosition = adapter.getHnStackViewLayoutManager().findLastVisibleItemPosition();
        int lastPosition = adapter.getHnStackViewLayoutManager().findFirstVisibleItemPosition();
        firstVisibleLayer = getStackIndexByPosition(firstPosition, oldStackItems);
        lastVisibleLayer = getStackIndexByPosition(lastPosition, oldStackItems);
        HnLogger.info(LOG_TAG, "doOpenStateAnimation, firstPosition "
            + firstPosition + " mFirstVisibleLayer " + firstVisibleLayer
            + " lastPosition " + lastPosition + " mLastVisibleLayer " + lastVisibleLayer);

        // Three independent tests: items that disappear, items that grow from one position to two,
        // and items that shrink from two positions to one.
        boolean isNeedRemoveAnimation = getIsNeedRemoveAnimation(oldStackItems, newStackItems);
        boolean isNeedItemUpdateAnimationForAdd = getIsNeedItemUpdateAnimation(
            oldStackItems, newStackItems, true);
        boolean isNeedItemUpdateAnimationForRemove = getIsNeedItemUpdateAnimation(
            oldStackItems, newStackItems, false);

        boolean isManageFlow = false;
        // Growth from one position to two: the new items are marked with type 2 and the layout
        // manager's 1-to-2 path is enabled; otherwise that path is disabled explicitly.
        if (isNeedItemUpdateAnimationForAdd) {
            doPreDeal1To2AnimationList(oldStackItems, newStackItems);
            adapter.getHnStackViewLayoutManager().setIs1To2AnimationEnabled(true);
        } else {
            adapter.getHnStackViewLayoutManager().setIs1To2AnimationEnabled(false);
        }

        // Removals or 2-to-1 collapses need the before-layout flow, which also defers the data
        // update until those animations end.
        if (isNeedRemoveAnimation || isNeedItemUpdateAnimationForRemove) {
            isManageFlow = true;
        }
        HnLogger.info(LOG_TAG, "animateUpdateStackView, isNeedRemoveAnimation "
            + isNeedRemoveAnimation
            + " isNeed2to1Animation " + isNeedItemUpdateAnimationForRemove
            + " isNeed1to2Animation " + isNeedItemUpdateAnimationForAdd);

        // needUpdateData decides whether doBeforeAnimationByLists ends with updateData or only a
        // notify.
        if (isManageFlow) {
            doBeforeAnimationByLists(oldStackItems, newStackItems, isReverseNewStackItems, needUpdateData);
        }

        if (isNeedRemoveAnimation) {
            adapter.getHnStackViewLayoutManager().setIsRemoveAnimationEnabled(true);
        } else {
            adapter.getHnStackViewLayoutManager().setIsRemoveAnimationEnabled(false);
        }

        // The remove and add flags are written to the layout manager on every call, set to false
        // explicitly when not needed, so values from a previous update do not carry over.
        boolean isNeedAddAnimation = getIsNeedAddAnimation(oldStackItems, newStackItems);
        if (isNeedAddAnimation) {
            adapter.getHnStackViewLayoutManager().setIsAddAnimationEnabled(true);
        } else {
            adapter.getHnStackViewLayoutManager().setIsAddAnimationEnabled(false);
        }

        // After-layout flow for additions or 1-to-2 growth; the last argument tells the add step
        // whether removals happen too.
        if (isNeedAddAnimation || isNeedItemUpdateAnimationForAdd) {
            doAfterAnimationByLists(oldStackItems, newStackItems, needAnim,
                true, isNeedRemoveAnimation);
        }

        // Without the before-layout flow nothing else loads the new data, so it is loaded here at
        // once; with it, the end listener of doBeforeAnimationByLists does so.
        if (!isManageFlow) {
            updateData(newStackItems, !isReverseNewStackItems);
        }
    }

    /**
     * isAdd true looks for a matched item that went from one position to two, false for one that
     * went from two to one; the first hit returns true.
     */
    private boolean getIsNeedItemUpdateAnimation(List<StackItem> oldStackItems,
                                                 List<StackItem> newStackItems, boolean isAdd) {
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.error(LOG_TAG, "getIsNeedItemUpdateAnimation, list null");
            return false;
        }

        // Expected old and new positionArray lengths for the direction being tested.
        int oldItemLength = isAdd ? SIZE_1 : SIZE_2;
        int newItemLength = isAdd ? SIZE_2 : SIZE_1;
        for (int i = 0; i < oldStackItems.size(); i++) {
            StackItem oldStackItem = oldStackItems.get(i);
            int index = getStackItemIndex(newStackItems, oldStackItem);

            if (index < 0) {
                continue;
            }

            StackItem newStackItem = newStackItems.get(index);

            if (oldStackItem.positionArray.length == oldItemLength &&
                newStackItem.positionArray.length == newItemLength) {
                HnLogger.info(LOG_TAG, "getIsNeedItemUpdateAnimation true isAdd " + isAdd);
                return true;
            }
        }
        HnLogger.info(LOG_TAG, "getIsNeedItemUpdateAnimation false isAdd " + isAdd);
        return false;
    }

    /**
     * Vertical offset of the item at position, where item height is card height plus the stack
     * view's top padding plus the layout manager's item margin. Old offsets are position times
     * item height; new offsets depend on how the new list's total height, diffHeight, compares
     * with the visible window. Returns 0 when any dependency is missing.
     */
    private int getOffsetByPosition(List<StackItem> stackItemList,
                                    int position, boolean isOldOffset) {
        if (adapter == null || adapter.getHnStackViewLayoutManager() == null
            || adapter.getStackInfo() == null || adapter.getHnStackView() == null) {
            HnLogger.error(LOG_TAG, "getOffsetByPosition, param error");
            return 0;
        }

        HnStackViewLayoutManager layoutManager = adapter.getHnStackViewLayoutManager();
        int cardHeight = adapter.getStackInfo().getCardHeight();
        int itemHeight = cardHeight
            + adapter.getHnStackView().getPaddingTop()
            + layoutManager.getStackItemMargin();

        // With an item height of 350, position 2 gives an old offset of 700.
        if (isOldOffset) {
            int oldItemOffset = position * itemHeight;
            HnLogger.info(LOG_TAG, "getOffsetByPosition: old: index " + position
                + " oldItemOffset " + oldItemOffset);
            return oldItemOffset;
        }

        // The window runs from the layout manager's offset to offset plus container height: with
        // offset 100 and height 1000 it spans 100 to 1100, and with a margin of 30, diffHeight is
        // n times 350 minus 30.
        int offsetIndicator = adapter.getHnStackViewLayoutManager().getOffset();
        int containerHeight = adapter.getHnStackViewLayoutManager().getContainerHeight();
        int endIndicator = offsetIndicator + containerHeight;
        int diffHeight = stackItemList.size() * itemHeight - layoutManager.getStackItemMargin();

        // Two items (670) fit inside 1000, so position 1 maps to 350 + 100 = 450. Four items
        // (1370) exceed 1100 and keep position times 350. Three items (1020) fall between, so 1100
        // - 1020 = 80 is added, aligning the list to the window's bottom.
        if (diffHeight < containerHeight) {
            // top position
            return position * itemHeight + offsetIndicator;
        } else if (diffHeight > endIndicator) {
            // default
            return position * itemHeight;
        }  else {
            // bottom position
            position = position * itemHeight + (endIndicator - diffHeight);
            return position;
        }
    }

    /**
     * 通过下标获取 StackViews 的index.
     * @param position position
     * @param stackViewList stackViewList
     * @return index
     */
    private int getStackIndexByPosition(int position, List<StackItem> stackViewList) {
        // Linear search comparing position with every entry of each item's positionArray; returns
        // 0 when nothing matches, the same value as the first item.
        for (int i=0; i<stackViewList.size(); i++) {
            StackItem stackItem = stackViewList.get(i);
            int[] positions = stackItem.positionArray;
            if (positions.length == SIZE_1 && positions[0] == position) {
                return i;
            }
            if (positions.length == SIZE_2 && (positions[0] == position || positions[1] == position)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True when some non-null item has the same master id as stackItem, or is a pair whose
     * secondary id equals stackItem's master id.
     */
    private boolean containsSameCard(StackItem stackItem, List<StackItem> stackItemList) {
        if ((stackItem == null) || (stackItemList == null)) {
            return false;
        }
        for (StackItem item : stackItemList) {
            if (item == null) {
                continue;
            }
            if (item.isMasterCardViewIdEquals(stackItem)) {
                return true;
            }
            if (item.hasSecondaryCardView() && (item.getSecondaryCardView() != null)
                && (stackItem.getMasterCardView() != null)
                && TextUtils.equals(item.getSecondaryCardView().getHnStackViewItemViewId(),
                stackItem.getMasterCardView().getHnStackViewItemViewId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对比两个 StackItem 列表， 获取相同的 StackItemPair 列表
     *
     * @param lastStackItems lastStackItems
     * @param nowStackItems nowStackItems
     * @param isSizeChanged isSizeChanged
     * @param considerSwitch considerSwitch
     * @return List<Pair<StackItem, StackItem>>
     */
    private List<Pair<StackItem, StackItem>> getItemChangeStackList(
        List<StackItem> lastStackItems, List<StackItem> nowStackItems,
        boolean isSizeChanged, boolean considerSwitch) {
        HnLogger.info(LOG_TAG, "getItemChangeStackList isAdd " + isSizeChanged);
        List<Pair<StackItem, StackItem>> stackItemListPair = new ArrayList<>();

        // isSizeChanged true collects (old, new) pairs that grew from one position to two, false
        // those that shrank from two to one; unmatched items are ignored.
        int oldLength = isSizeChanged ? SIZE_1 : SIZE_2;
        int newLength = isSizeChanged ? SIZE_2 : SIZE_1;
        for (int i = 0; i < lastStackItems.size(); ++i) {
            StackItem oldStackItem = lastStackItems.get(i);

            int index = getStackItemIndex(nowStackItems, oldStackItem);

            if (index < 0) {
                continue;
            }

            StackItem newStackItem = nowStackItems.get(index);

            if (oldStackItem.positionArray.length == oldLength &&
                newStackItem.positionArray.length == newLength) {
                Pair<StackItem, StackItem> stackItemPair = new Pair(oldStackItem, newStackItem);
                stackItemListPair.add(stackItemPair);
            }
        }

        printStackPairsList(stackItemListPair, "getItemChangeStackList stackItemList");
        return stackItemListPair;
    }

    /**
     * Returns an empty list for null input or when nothing is removed. Otherwise removed views
     * shrink and fade while surviving items that move are translated, using before-layout
     * distances.
     */
    private List<Animator> getRemoveAnimatorListByStacks(List<StackItem> oldStackItems,
                                                         List<StackItem> newStackItems) {
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.info(LOG_TAG, "getRemoveAnimatorListByStacks, oldList or newList is null");
            return new ArrayList<>();
        }
        printStackItemList(oldStackItems, "oldList");
        printStackItemList(newStackItems, "newList");

        List<StackItem> removeStackItems = getRemoveStackItemsByLists(oldStackItems, newStackItems);

        if (removeStackItems.size() == 0) {
            HnLogger.info(LOG_TAG, "getRemoveAnimatorListByStacks, "
                + "removeStackItems is null, no need do rm animation");
            return new ArrayList<>();
        }

        // 获得相同的stackitem的pair
        List<Pair<StackItem, Integer>> moveStackItemsPair = getMoveStackItemPairsByLists(
            oldStackItems, newStackItems, false);

        List<View> removeContainerViews = getContainerViewByStackItems(removeStackItems);

        List<Pair<View, Integer>> moveViews = getMoveViewPairsByStackItemsPairs(moveStackItemsPair);

        return getRemoveAnimatorListByViews(removeContainerViews, moveViews);
    }

    /**
     * After-layout counterpart: distances are measured with isAfterLayout true so that they refer
     * to the new items, and added items come from getAddStackItemsByLists.
     */
    private List<Animator> getAddAnimatorListByStacks(List<StackItem> oldStackItems,
                                                      List<StackItem> newStackItems,
                                                      boolean isNeedRemoveFlow, boolean needAddDisappearAnim) {
        HnLogger.info(LOG_TAG, "getAddAnimatorListByStacks");
        printStackItemList(oldStackItems, "oldList");
        printStackItemList(newStackItems, "newList");
        List<Pair<StackItem, Integer>> moveStackItemsPair =
            getMoveStackItemPairsByLists(oldStackItems, newStackItems, true);
        // 获取add
        List<StackItem> addSingleStackItems = getAddStackItemsByLists(oldStackItems,
            newStackItems, needAddDisappearAnim);
        // 获取View
        List<View> addContainerViews = getContainerViewByStackItems(addSingleStackItems);
        List<Pair<View, Integer>> moveViews = getMoveViewPairsByStackItemsPairs(moveStackItemsPair);
        return getAddAnimatorListByViews(moveViews, addContainerViews, isNeedRemoveFlow);
    }

    /**
     * Returns null when there are no pairs; isAdd selects the 1-to-2 builder, otherwise the 2-to-1
     * builder.
     */
    private AnimatorSet getSizeChangedAnimatorSet(List<Pair<StackItem, StackItem>> stackItemList,
                                                  boolean isAdd) {
        if (stackItemList == null || stackItemList.size() == 0) {
            HnLogger.info(LOG_TAG, "getSize1to2AnimatorSet, stackItemList is null");
            return null;
        }
        HnLogger.info(LOG_TAG, "getSizeChangedAnimatorSet isAfterLayout " + isAdd);
        if (isAdd) {
            return getItemSize1to2AnimatorSetByPairs(stackItemList);
        } else {
            return getItemSize2to1AnimatorSet(stackItemList);
        }
    }

    /**
     * Pairs matched items whose size changed in the direction given by isAdd and returns null when
     * there are none.
     */
    private AnimatorSet getItemChangedAnimatorSetByStacks(List<StackItem> oldStackItems,
                                                          List<StackItem> newStackItems,
                                                          boolean isAdd, boolean considerSwitch) {
        if (oldStackItems == null || newStackItems == null) {
            HnLogger.error(LOG_TAG, "getItemChangedAnimatorSetByStacks list null");
            return null;
        }
        List<Pair<StackItem, StackItem>> stackItemListPair =
            getItemChangeStackList(oldStackItems, newStackItems, isAdd, considerSwitch);
        printStackItemList(oldStackItems, "getItemChangedAnimatorSetByStacks, oldList");
        printStackItemList(newStackItems, "getItemChangedAnimatorSetByStacks, newList");
        printStackPairsList(stackItemListPair, "stackItemListPair");
        if (stackItemListPair.size() == 0) {
            HnLogger.info(LOG_TAG, "getItemChangedAnimatorSetByStacks, no stackItemList");
            return null;
        }
        return getSizeChangedAnimatorSet(stackItemListPair, isAdd);
    }

    /**
     * Animator for one item that grew into a pair: the container at the new item's first position
     * is used as the right view and the one at its second position as the left view. Returns null
     * when a container is missing or when the new item has only one position.
     */
    private Animator getItemSize1to2AnimatorSetByStackItem(StackItem oldStackItem,
                                                           StackItem newStackItem) {
        if (oldStackItem == null || newStackItem == null) {
            HnLogger.info(LOG_TAG, "getItemSize1to2AnimatorSetByStackItem, null");
            return null;
        }
        int[] positions = newStackItem.positionArray;
        HnStackItemContainerView rightView = adapter.getHnStackView()
            .getContainerViewAtIndex(positions[0]);
        if (positions.length > SIZE_1) {
            HnStackItemContainerView leftView = adapter.getHnStackView()
                .getContainerViewAtIndex(positions[1]);
            if (leftView == null || rightView == null) {
                HnLogger.info(LOG_TAG, "getItemSize1to2AnimatorSetByStackItem, container view is null");
                return null;
            }

            int leftPosition = leftView.getLeft();
            // The left view's target x is its current left plus parallelWidth plus margin, so left
            // 20, parallelWidth 400 and margin 16 give 436; the right view's target is its current
            // right edge.
            int endLeftPosition = parallelWidth + leftPosition + margin;
            int endRightPosition = rightView.getRight();
            HnLogger.info(LOG_TAG, "getItemSize1to2AnimatorSetByStackItem leftPos " +
                leftPosition + " endLeftPos " + endLeftPosition
                    + ", endRightPos = " + endRightPosition);
            return HnStackViewAnimationUtils.getAddFromLeftAndRightAnimator(leftView, rightView,
                endLeftPosition, endRightPosition);
        }
        return null;
    }

    /**
     * Plays the per-item animators together and returns null when none could be built.
     */
    public AnimatorSet getItemSize1to2AnimatorSetByPairs(List<Pair<StackItem, StackItem>> stackItemList) {
        List<Animator> animatorList = new ArrayList<>();
        printStackPairsList(stackItemList, "getItemSize1to2AnimatorSetByPairs stackItemList");
        for (int i = 0; i < stackItemList.size(); i++) {
            Animator animatorSet = getItemSize1to2AnimatorSetByStackItem(stackItemList.get(i).first,
                stackItemList.get(i).second);
            if (animatorSet != null) {
                animatorList.add(animatorSet);
            }
        }
        if (animatorList.size() == 0) {
            HnLogger.info(LOG_TAG, "getItemSize1to2AnimatorSetByPairs, the size of animatorList is 0");
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * The stack view builds each collapse animator; returns null when none could be built.
     */
    private AnimatorSet getItemSize2to1AnimatorSet(List<Pair<StackItem, StackItem>> stackItemList) {
        List<Animator> animatorList = new ArrayList<>();
        printStackPairsList(stackItemList, "getItemSize2to1AnimatorSet stackItemList");
        for (int i = 0; i < stackItemList.size(); i++) {
            StackItem oldStackItem = stackItemList.get(i).first;
            StackItem newStackItem = stackItemList.get(i).second;
            AnimatorSet animatorSet = adapter.getHnStackView()
                .getOpenStateDeleteAnimator(oldStackItem, newStackItem);
            if (animatorSet != null) {
                animatorList.add(animatorSet);
            }
        }
        if (animatorList.size() == 0) {
            HnLogger.info(LOG_TAG, "getItemSize2to1AnimatorSet, the size of animatorList is 0");
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * For 1-to-2 pairs, flags as done whichever child of the new pair carries the old card's id:
     * old A with new (B, A) flags the secondary, and old A with new (A, B) flags the master. Pairs
     * with other lengths, missing views, a null old id or no match are logged and skipped.
     */
    private void setOldViewAnimationDone(List<Pair<StackItem, StackItem>> stackItemPairList) {
        for (Pair<StackItem, StackItem> pair : stackItemPairList) {
            StackItem oldItem = pair.first;
            StackItem newItem = pair.second;
            if (oldItem.positionArray.length != 1 || newItem.positionArray.length != 2) {
                HnLogger.error(LOG_TAG, "setOldViewAnimationDone, length error");
                continue;
            }

            HnStackViewItemView oldMasterChildItem = oldItem.getMasterCardView();
            HnStackViewItemView newMasterChildItem = newItem.getMasterCardView();
            HnStackViewItemView newSecondChildItem = newItem.getSecondaryCardView();
            if (oldMasterChildItem == null || newMasterChildItem == null
                || newSecondChildItem == null) {
                HnLogger.error(LOG_TAG, "setOldViewAnimationDone, card view error");
                continue;
            }

            String oldMasterChildItemId = oldMasterChildItem.getHnStackViewItemViewId();
            String newMasterChildItemId = newMasterChildItem.getHnStackViewItemViewId();
            String newSecondChildItemId = newSecondChildItem.getHnStackViewItemViewId();
            if (oldMasterChildItemId == null) {
                HnLogger.error(LOG_TAG, "setOldViewAnimationDone, old card id error");
                continue;
            }

            // 旧卡与新的主卡匹配
            if (oldMasterChildItemId.equals(newMasterChildItemId)) {
                newMasterChildItem.setAnimationDone(true);
            }
            // 旧卡与新的次卡匹配
            else if (oldMasterChildItemId.equals(newSecondChildItemId)) {
                newSecondChildItem.setAnimationDone(true);
            } else {
                HnLogger.error(LOG_TAG, "setOldViewAnimationDone, id does not match");
            }
        }
    }

    /**
     * Thin entry points: each maps to an update type or to the left-side flag and queues exactly
     * one executor.
     */
    public void animateStackItemsReplace(List<StackItem> stackItems, List<StackItem> finalStackItems) {
        updateViewAtTop(stackItems, finalStackItems, null, null, UPDATE_TYPE_DEFAULT);
    }

    public void animateStackItemsAdd(List<StackItem> stackItems, List<StackItem> finalStackItems) {
        updateViewAtTop(stackItems, finalStackItems, null, null, UPDATE_TYPE_ADD);
    }

    public void animateTopItemAddedFromLeft(List<StackItem> stackItems,
                                            List<StackItem> finalStackItems) {
        updateOneAtTopFromLeft(stackItems, finalStackItems, true);
    }

    public void animateTopItemRemovedFromLeft(List<StackItem> stackItems,
                                              List<StackItem> finalStackItems) {
        updateOneAtTopFromLeft(stackItems, finalStackItems, false);
    }

    public void animateTopItemsWithDisappear(List<StackItem> willRemoveItem,
                                             List<StackItem> willAddItem,
                                             StackItem curCard,
                                             StackItem newCard) {
        updateViewAtTop(willRemoveItem, willAddItem, curCard, newCard, UPDATE_TYPE_SWAP);
    }

    public void animateTopItemsWithDisappearAlt(List<StackItem> willRemoveItem,
                                                List<StackItem> willAddItem,
                                                StackItem curCard,
                                                StackItem newCard) {
        updateViewAtTop(willRemoveItem, willAddItem, curCard, newCard, UPDATE_TYPE_DISAPPEAR);
    }

    /**
     * Queues one executor for a closed-stack top update: willRemoveItem is shown while animating,
     * willAddItem is loaded once the animation ends, and both are copied when queued.
     */
    private void updateViewAtTop(List<StackItem> willRemoveItem, List<StackItem> willAddItem,
                                 StackItem curCard, StackItem newCard, int updateType) {
        if (willRemoveItem == null || willAddItem == null) {
            return;
        }
        final List<StackItem> fromList = new ArrayList<>(willRemoveItem);
        final List<StackItem> toList = new ArrayList<>(willAddItem);
        AnimateExecutor executor = new AnimateExecutor() {
            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "updateViewAtTop before, updateType = " + updateType);
                // Evaluated before the "from" list is loaded, so getLayerCount still reflects the
                // stack before this update; an empty stack gaining items with approach animation
                // off disables the top animators for this run, and onAnimationAfter turns them
                // back on.
                if (!adapter.getHnStackView().getIsApproachAnimationEnabled()
                    && adapter.getLayerCount() == 0 && toList.size() > 0) {
                    isAddAnimationEnabled = false;
                }
                adapter.tryAcquireAnimateLock(0);
                postAnimatorListener(getAnimateType(updateType), 0);
                adapter.initStackItemsAndCurrentLayer(fromList);
                adapter.initStackItemAndViews();
                // Layout type 1 is used for DEFAULT and 0 otherwise, and it is reset to 0 after
                // the animation.
                adapter.getHnStackView().setLayoutType(getLayoutType(updateType));
                // With browsing open, the adapter is not notified here and doAnimation returns
                // null.
                if (!isStateOpen) {
                    adapter.safeNotifyDataSetChanged();
                }
            }

            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                if (isStateOpen) {
                    logAnimatorMessage(this, "mIsStateOpen is true, updateType = " + updateType);
                    return null;
                }
                HnLogger.info(LOG_TAG, "updateViewAtTop doing");
                // DEFAULT uses getRemoveAtTopAnimator and ADD uses getAddAtTopAnimator. SWAP and
                // DISAPPEAR use the touch helper's animator built from curCard and newCard, and
                // return null without a helper; any other type falls back to
                // getRemoveAtTopAnimator.
                if (updateType == UPDATE_TYPE_DEFAULT) {
                    return getRemoveAtTopAnimator();
                }
                if (updateType == UPDATE_TYPE_ADD) {
                    return getAddAtTopAnimator();
                }
                if (updateType == UPDATE_TYPE_SWAP || updateType == UPDATE_TYPE_DISAPPEAR) {
                    if (touchHelper == null) {
                        HnLogger.error(LOG_TAG, "mTouchHelper is null!! updateType = " + updateType);
                        return null;
                    }
                    return touchHelper.getDisappearAnimator(curCard, newCard);
                }
                return getRemoveAtTopAnimator();
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "updateViewAtTop after, updateType = " + updateType);
                isAddAnimationEnabled = true;
                // In order, it loads the final list, resets the indicator and layout type, clears
                // update marks, releases the lock, posts the end event and starts the next
                // executor.
                adapter.initStackItemsAndCurrentLayer(toList);
                adapter.initStackItemAndViews();
                adapter.getHnStackView().indicatorPosOffset = 0;
                adapter.getHnStackView().setIndicatorStatus(adapter.getStackViews().size());
                adapter.getHnStackView().showIndicator();
                adapter.getHnStackView().setLayoutType(0);
                adapter.clearUpdateAnimType();
                adapter.safeNotifyDataSetChanged();
                adapter.resetAnimateLock(0);
                postAnimatorListener(getAnimateType(updateType), 1);
                executePendingAnimations(false);
            }
        };
        logAnimatorMessage(executor, "updateViewAtTop, updateType = " + updateType);
        executor.animateType = getAnimateType(updateType);
        pendingExecutors.add(executor);
        executePendingAnimations(false);
    }

    /**
     * Queues a change of only the top master card. It starts the queue with isNeedAnimation false,
     * and its onAnimationBefore does not take the lock itself; executeAnimatePendingList acquires
     * the lock before dequeuing.
     */
    public void updateViewAtTopMaster(List<StackItem> willRemoveItem, List<StackItem> willAddItem) {
        if (willRemoveItem == null || willAddItem == null) {
            return;
        }
        final List<StackItem> fromList = new ArrayList<>(willRemoveItem);
        final List<StackItem> toList = new ArrayList<>(willAddItem);
        AnimateExecutor executor = new AnimateExecutor() {
            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                HnLogger.info(LOG_TAG, "updateViewAtTopMaster doing");
                // toList is passed as willRemoveItem and fromList as willAddItem, so the new
                // list's top master view is inserted into the container of fromList's top item.
                return getUpdateTopOnlyMasterAnimator(toList, fromList);
            }

            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "updateViewAtTopMaster before");
                postAnimatorListener(26, 0);
                adapter.getHnStackView().setLayoutType(0);
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "updateViewAtTopMaster after");
                adapter.initStackItemsAndCurrentLayer(toList);
                adapter.initStackItemAndViews();
                adapter.getHnStackView()
                    .setIndicatorStatus(adapter.getStackViews().size());
                adapter.getHnStackView().showIndicator();
                adapter.getHnStackView().setLayoutType(0);
                adapter.clearUpdateAnimType();
                adapter.safeNotifyDataSetChanged();
                adapter.resetAnimateLock(0);
                postAnimatorListener(26, 1);
                executePendingAnimations(false);
                // The sleeve stretch flag is cleared last, after the next executor has been
                // started.
                adapter.setDoingSleeveStretchAnim(false);
            }
        };
        logAnimatorMessage(executor, "updateViewAtTopMaster");
        executor.animateType = 25;
        pendingExecutors.add(executor);
        executeAnimatePendingList(false, false);
    }

    /**
     * Same as updateViewAtTopMaster for the secondary card: the new list's top secondary view is
     * inserted into the container of the current top's secondary.
     */
    public void updateViewAtTopSecondary(List<StackItem> willRemoveItem, List<StackItem> willAddItem) {
        if (willRemoveItem == null || willAddItem == null) {
            return;
        }
        final List<StackItem> fromList = new ArrayList<>(willRemoveItem);
        final List<StackItem> toList = new ArrayList<>(willAddItem);
        AnimateExecutor executor = new AnimateExecutor() {
            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                HnLogger.info(LOG_TAG, "updateViewAtTopSecondary doing");
                return getUpdateTopOnlySecondaryAnimator(toList, fromList);
            }

            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "updateViewAtTopSecondary before");
                postAnimatorListener(25, 0);
                adapter.getHnStackView().setLayoutType(0);
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "updateViewAtTopSecondary after");
                adapter.initStackItemsAndCurrentLayer(toList);
                adapter.initStackItemAndViews();
                adapter.getHnStackView()
                    .setIndicatorStatus(adapter.getStackViews().size());
                adapter.getHnStackView().showIndicator();
                adapter.getHnStackView().setLayoutType(0);
                adapter.clearUpdateAnimType();
                adapter.safeNotifyDataSetChanged();
                adapter.resetAnimateLock(0);
                postAnimatorListener(25, 1);
                executePendingAnimations(false);
                adapter.setDoingSleeveStretchAnim(false);
            }
        };
        logAnimatorMessage(executor, "updateViewAtTopSecondary");
        executor.animateType = 25;
        pendingExecutors.add(executor);
        executeAnimatePendingList(false, false);
    }

    /**
     * Queues the top item's left card being added (isAddFromLeft true) or removed; animate type 22
     * or 27 is used for both the executor and the listener events, and the sleeve stretch flag
     * stays set until after the next executor is started.
     */
    public void updateOneAtTopFromLeft(List<StackItem> willRemoveItem, List<StackItem> willAddItem,
                                            boolean isAddFromLeft) {
        if (willRemoveItem == null || willAddItem == null) {
            return;
        }

        final List<StackItem> fromList = new ArrayList<>(willRemoveItem);
        final List<StackItem> toList = new ArrayList<>(willAddItem);
        AnimateExecutor executor = new AnimateExecutor() {
            @Override
            public void onAnimationBefore() {
                HnLogger.info(LOG_TAG, "updateOneAtTopFromLeft before");
                adapter.setDoingSleeveStretchAnim(true);
                adapter.tryAcquireAnimateLock(0);
                postAnimatorListener(isAddFromLeft ? 22 : 27, 0);
                adapter.initStackItemsAndCurrentLayer(fromList);
                adapter.initStackItemAndViews();
                adapter.getHnStackView().setLayoutType(0);
                adapter.safeNotifyDataSetChanged();
            }

            @Override
            public AnimatorSet doAnimation(HnStackViewAdapter adapter) {
                HnLogger.info(LOG_TAG, "updateOneAtTopFromLeft doing");
                return getUpdateLeftAnimator(toList, isAddFromLeft);
            }

            @Override
            public void onAnimationAfter() {
                HnLogger.info(LOG_TAG, "updateOneAtTopFromLeft after");
                adapter.initStackItemsAndCurrentLayer(toList);
                adapter.initStackItemAndViews();
                adapter.getHnStackView().setIndicatorStatus(adapter.getStackViews().size());
                adapter.getHnStackView().showIndicator();
                adapter.getHnStackView().setLayoutType(0);
                adapter.clearUpdateAnimType();
                adapter.safeNotifyDataSetChanged();
                adapter.resetAnimateLock(0);
                postAnimatorListener(isAddFromLeft ? 22 : 27, 1);
                executePendingAnimations(false);
                adapter.setDoingSleeveStretchAnim(false);
            }
        };
        logAnimatorMessage(executor, "updateOneAtTopFromLeft");
        executor.animateType = isAddFromLeft ? 22 : 27;
        pendingExecutors.add(executor);
        executePendingAnimations(false);
    }

    /**
     * 获取顶层左侧卡片新增或移除的动画.
     *
     * @param willAddItem 更新后的 StackItem
     * @param isAddFromLeft 是否从左侧新增卡片
     * @return AnimatorSet
     */
    public AnimatorSet getUpdateLeftAnimator(List<StackItem> willAddItem, boolean isAddFromLeft) {
        // Animates the current top layer widening into, or narrowing from, a pair. The views come
        // from the adapter's current layer, so this must run after onAnimationBefore has loaded
        // the "from" list. The incoming card view is the new top's master when adding and its
        // secondary when removing. Returns null when the adapter, stack view, current item or
        // either container is missing.
        AnimatorSet animatorSet = new AnimatorSet();
        if (adapter == null) {
            return null;
        }
        int curIndex = adapter.getCurrentLayer();
        HnMultiStackView stackView = adapter.getHnStackView();
        StackItem curStackItem = adapter.getStackItem(curIndex);
        if (stackView == null || curStackItem == null) {
            logAnimatorMessage(this, "getAddAtTopAnimator: hnMultiStackView or curStackItem is null");
            return null;
        }
        // In fold full screen the current item's update mark is cleared first.
        if (isFoldFullScreen) {
            curStackItem.setCardUpdateAnimType(0);
        }
        int[] curStackItemPosition = curStackItem.positionArray;

        // Caches the right container at the first position and the sleeve view by layer index; the
        // left container is assigned only when the item spans two positions.
        currentLayerView = stackView.getContainerViewAtIndex(curStackItemPosition[0]);
        currentLayerSleeveView = stackView.getSleeveViewAtIndex(curIndex);
        if (curStackItemPosition.length > 1) {
            currentLayerLeftView = stackView
                .getContainerViewAtIndex(curStackItemPosition[1]);
        }

        StackItem topItem = willAddItem.get(0);
        HnStackViewItemView rightView;
        if (topItem != null) {
            if (isAddFromLeft) {
                rightView = topItem.getMasterCardView();
            } else {
                rightView = topItem.getSecondaryCardView();
            }
        } else {
            rightView = null;
        }
        HnStackViewItemView currentItemView = (currentLayerView != null)
            ? currentLayerView.getStackItemView() : null;

        // Sleeve style animates between the edges of the sleeve view and of the container, and
        // scales the right container from 1.0 to the sleeve two-card scale, which needs stackInfo
        // to have been set.
        if (adapter != null && adapter.isSleeveStyle()) {
            int sleeveLayerViewLeftPos = (currentLayerSleeveView != null)
                ? currentLayerSleeveView.getLeft() : 0;
            int sleeveLayerViewRightPos = (currentLayerSleeveView != null)
                ? currentLayerSleeveView.getRight() : 0;
            int viewLeftWeatherPos = (currentLayerView != null)
                ? currentLayerView.getLeft() : 0;
            int viewRightWeatherPos = (currentLayerView != null)
                ? currentLayerView.getRight() : 0;
            HnLogger.info(LOG_TAG, "getUpdateLeftAnimator: mCurrentLayerLeftView=" + currentLayerLeftView
                + ", mCurrentLayerView=" + currentLayerView);
            if (currentLayerLeftView == null || currentLayerView == null) {
                return null;
            }
            // Clears any horizontal offset left on the right container before its edges are
            // animated.
            currentLayerView.setTranslationX(0);
            if (isAddFromLeft) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddFromLeftAndRightAnimator(
                    currentLayerLeftView, currentLayerView, sleeveLayerViewLeftPos, sleeveLayerViewRightPos,
                    viewLeftWeatherPos, viewRightWeatherPos));
            } else {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddFromRightAnimator(
                    currentLayerLeftView, currentLayerView, sleeveLayerViewLeftPos, sleeveLayerViewRightPos,
                    viewLeftWeatherPos, viewRightWeatherPos));
            }
            // Transparency animation between the card currently in the right container and the
            // incoming card view, added to the same set so it plays with the edge animators.
            animatorSet.playTogether(HnStackViewAnimationUtils.getTopAndMiddleTransparencyAnimator(
                currentItemView, rightView));
            if (currentLayerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(currentLayerView,
                    1.0f, stackInfo.getSleeveTwoCardScale(),
                    ANIMATION_DURATION_MEDIUM, 0L,
                    HnInterpolatorBuilder.createFrictionInterpolator()));
            }
        } else {
            // Plain style: the left container ends at its left plus parallelWidth plus margin (20
            // + 400 + 16 = 436 for left 20), and the right container at its current right edge;
            // the removal variant also gets the span right minus left and the range from left to
            // left plus parallelWidth.
            int viewLeftPosition = (currentLayerLeftView != null)
                ? currentLayerLeftView.getLeft() : 0;
            int viewLeftEndPosition = viewLeftPosition + parallelWidth + margin;
            int viewRightPosition = (currentLayerView != null)
                ? currentLayerView.getRight() : 0;
            HnLogger.info(LOG_TAG, "getUpdateLeftAnimator: mCurrentLayerLeftView=" + currentLayerLeftView
                + ", mCurrentLayerView=" + currentLayerView);
            if (currentLayerLeftView == null || currentLayerView == null) {
                return null;
            }
            if (isAddFromLeft) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddFromLeftAndRightAnimator(
                    currentLayerLeftView, currentLayerView, viewLeftEndPosition, viewRightPosition));
            } else {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddFromRightAnimator(
                    currentLayerLeftView, currentLayerView, viewLeftEndPosition, viewRightPosition,
                    viewRightPosition - viewLeftPosition, viewLeftPosition,
                    viewLeftPosition + parallelWidth));
            }
            animatorSet.playTogether(HnStackViewAnimationUtils.getTopAndMiddleTransparencyAnimator(
                currentItemView, rightView));
        }

        // On start, the incoming card view is detached from any parent and added to the right
        // container, because a view that still has a parent cannot be added to another ViewGroup.
        final HnStackViewItemView menuView = rightView;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (menuView == null || currentLayerView == null) {
                    HnLogger.warning(LOG_TAG, "getUpdateLeftAnimator onAnimationStart " +
                        " addFromLeft = " + isAddFromLeft
                        + ", newMasterStackViewItemView or mCurrentLayerView is null!");
                    return;
                }
                // 动画开始时才加入view
                if (menuView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) menuView.getParent()).removeView(menuView);
                }
                currentLayerView.addView(menuView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        return animatorSet;
    }

    /**
     * 顶层仅主卡变化的动画.
     *
     * @param willRemoveItem 提供旧主卡的 StackItem 列表
     * @param willAddItem 提供新主卡的 StackItem 列表
     * @return AnimatorSet
     */
    public AnimatorSet getUpdateTopOnlyMasterAnimator(List<StackItem> willRemoveItem, List<StackItem> willAddItem) {
        // Top item keeps its secondary and changes its master. currentLayerView points at the
        // container of willAddItem's first master, and willRemoveItem's first master is the view
        // moved into that container at start, with match-parent size and alpha reset to 1. Returns
        // null without an adapter, the items or the master view.
        AnimatorSet animatorSet = new AnimatorSet();
        if (adapter == null) {
            return null;
        }
        StackItem curStackItem = willRemoveItem.get(0);
        StackItem newStackItem = willAddItem.get(0);

        if (newStackItem == null || curStackItem == null) {
            logAnimatorMessage(this, "getUpdateTopOnlyMasterAnimator: curStackItem or newStackItem is null");
            return null;
        }
        if (newStackItem.getMasterCardView() == null) {
            logAnimatorMessage(this, "getUpdateTopOnlyMasterAnimator: curStackItem.getMasterCardView() is null");
            return null;
        }

        currentLayerView = newStackItem.getMasterCardView().getParentContainerView();
        HnStackViewItemView masterItem = curStackItem.getMasterCardView();
        animatorSet.playTogether(HnStackViewAnimationUtils.getTopOnlyOneCardChangeAnimator(masterItem,
            newStackItem.getMasterCardView()));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (masterItem == null || currentLayerView == null) {
                    return;
                }
                // 动画开始时才加入view
                if (masterItem.getParent() instanceof ViewGroup) {
                    ((ViewGroup) masterItem.getParent()).removeView(masterItem);
                }
                currentLayerView.addView(masterItem, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                masterItem.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        return animatorSet;
    }

    /**
     * 顶层仅次卡变化的动画.
     *
     * @param willRemoveItem 提供旧次卡的 StackItem 列表
     * @param willAddItem 提供新次卡的 StackItem 列表
     * @return AnimatorSet
     */
    public AnimatorSet getUpdateTopOnlySecondaryAnimator(List<StackItem> willRemoveItem, List<StackItem> willAddItem) {
        // Mirror of getUpdateTopOnlyMasterAnimator for the secondary card, using
        // currentLayerLeftView as the receiving container.
        AnimatorSet animatorSet = new AnimatorSet();
        if (adapter == null) {
            return null;
        }
        StackItem curStackItem = willRemoveItem.get(0);
        StackItem newStackItem = willAddItem.get(0);

        if (newStackItem == null || curStackItem == null) {
            logAnimatorMessage(this, "getUpdateTopOnlySecondaryAnimator: curStackItem or newStackItem is null");
            return null;
        }
        if (newStackItem.getSecondaryCardView() == null) {
            logAnimatorMessage(this, "getUpdateTopOnlySecondaryAnimator: curStackItem.getSecondaryCardView() is null");
            return null;
        }

        currentLayerLeftView = newStackItem.getSecondaryCardView().getParentContainerView();
        HnStackViewItemView secondaryItem = curStackItem.getSecondaryCardView();
        animatorSet.playTogether(HnStackViewAnimationUtils.getTopOnlyOneCardChangeAnimator(secondaryItem,
            newStackItem.getSecondaryCardView()));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (secondaryItem == null || currentLayerLeftView == null) {
                    return;
                }
                // 动画开始时才加入view
                if (secondaryItem.getParent() instanceof ViewGroup) {
                    ((ViewGroup) secondaryItem.getParent()).removeView(secondaryItem);
                }
                currentLayerLeftView.addView(secondaryItem, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                secondaryItem.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        return animatorSet;
    }

    /**
     * @return AnimatorSet
     */
    public AnimatorSet getAddAtTopAnimator() {
        // Delegates with true, which in buildAddAtTopAnimator selects
        // chooseAnimatorForAddDisappear; used for UPDATE_TYPE_ADD.
        return buildAddAtTopAnimator(true);
    }

    /**
     * 从左侧新增卡片的动画.
     *
     * @param  willAddItem -
     * @return AnimatorSet
     */
    public AnimatorSet getAddFromLeftAnimator(List<StackItem> willAddItem) {
        // Same animator as the add path of updateOneAtTopFromLeft.
        return getUpdateLeftAnimator(willAddItem, true);
    }

    /**
     * @return AnimatorSet
     */
    public AnimatorSet getRemoveAtTopAnimator() {
        // Delegates with false, which selects chooseAnimatorForAdd; used for UPDATE_TYPE_DEFAULT
        // and unknown types.
        return buildAddAtTopAnimator(false);
    }

    /**
     * Hands the cached next-layer and bottom-third views and the base card's containers to the
     * current container's stack strategy, then plays the container's own animator set for type 20.
     * Returns without adding anything when the current container, its item view or its strategy is
     * missing.
     */
    private void chooseAnimatorForAddDisappear(AnimatorSet animatorSet,
                                               HnMultiStackView stackView,
                                               boolean isOnlyOneLayer, StackItem baseCardItem) {
        HnLogger.info(LOG_TAG, "chooseAnimatorForAddDisappear: mIsCurPositionDouble=" + isCurPositionDouble
            + ", mIsCurNextLeftEqual=" + isCurNextLeftEqual
            + ", isOnlyOneLayer =" + isOnlyOneLayer);
        HnLogger.info(LOG_TAG, "chooseAnimatorForAddDisappear: mCurrentLayerView=" + currentLayerView
            + ", mCurrentLayerLeftView=" + currentLayerLeftView);

        if (currentLayerView == null) {
            HnLogger.error(LOG_TAG, "chooseAnimatorForAddDisappear, mCurrentLayerView is null!");
            return;
        }
        if (currentLayerView.getStackItemView() == null) {
            HnLogger.error(LOG_TAG, "chooseAnimatorForAddDisappear, mCurrentLayerView.getStackItemView() is null!");
            return;
        }
        if (currentLayerView.getStackItemView().getStackStrategy() == null) {
            HnLogger.error(LOG_TAG, "chooseAnimatorForAddDisappear, "
                + "mCurrentLayerView.getStackItemView().getStackStrategy() is null!");
            return;
        }

        // The base card's left part is its master's container; its right part is the secondary's
        // container, or the small weather card view in a big-base layout, or null.
        if (baseCardItem != null) {
            HnStackItemContainerView leftBaseCard =
                baseCardItem.getMasterCardView() != null
                    ? baseCardItem.getMasterCardView().getParentContainerView() : null;
            CardView rightBaseCard = null;
            if (baseCardItem.getSecondaryCardView() != null) {
                rightBaseCard = baseCardItem.getSecondaryCardView().getParentContainerView();
            } else if (baseCardItem.isBigBaseLayout()) {
                rightBaseCard = baseCardItem.getSmallWeatherCardView();
            }
            currentLayerView.getStackItemView().getStackStrategy()
                .initAnimViews(isFoldFullScreen, nextLayerView, leftBaseCard,
                    rightBaseCard, bottomThirdSleeveView, true);
        } else {
            HnLogger.error(LOG_TAG, "chooseAnimatorForAddDisappear, base card is null!!");
            currentLayerView.getStackItemView().getStackStrategy()
                .initAnimViews(isFoldFullScreen, nextLayerView, null,
                    null, bottomThirdSleeveView, true);
        }

        animatorSet.playTogether(currentLayerView.genAnimatorSet(20, isFoldFullScreen));
    }

    /**
     * 选择顶层新增卡片时的动画.
     *
     * @param animatorSet    animatorSet
     * @param stackView      stackView
     * @param isOnlyOneLayer isOnlyOneLayer
     */
    private void chooseAnimatorForAdd(AnimatorSet animatorSet, HnMultiStackView stackView,
                                      boolean isOnlyOneLayer) {
        // Target y for the top layer: the stack view's height minus its bottom padding.
        int finalY = stackView.getHeight() - stackView.getPaddingBottom();
        HnLogger.info(LOG_TAG, "chooseAnimatorForAdd: mIsCurPositionDouble=" + isCurPositionDouble
            + ", mIsCurNextLeftEqual=" + isCurNextLeftEqual
            + ", isOnlyOneLayer =" + isOnlyOneLayer);
        HnLogger.info(LOG_TAG, "chooseAnimatorForAdd: mCurrentLayerView=" + currentLayerView
            + ", mCurrentLayerLeftView=" + currentLayerLeftView);
        // Sleeve style animates sleeve views only and returns before the container animators and
        // the pivot listener.
        if (adapter != null && adapter.isSleeveStyle()) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneTopSleeveItemAnimator(
                currentLayerSleeveView, finalY));
            if (!isOnlyOneLayer) {
                int nextLayerLayoutOffset = stackInfo.getNextLayerLayoutOffset();
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneNextSleeveItemAnimator(
                    nextLayerSleeveView, nextLayerLayoutOffset));
            }
            return;
        }
        // Both top containers move when the top is a pair whose left card differs from the next
        // layer's, or when there is only one layer; otherwise only the right container moves.
        if ((isCurPositionDouble && !isCurNextLeftEqual) || isOnlyOneLayer) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(currentLayerView, finalY),
                HnStackViewAnimationUtils.getAddOneTopItemAnimator(currentLayerLeftView, finalY));
        } else {
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(currentLayerView, finalY));
        }
        // The next layer moves only when there is more than one layer; its left container moves
        // too when it is a pair that does not share its left card.
        if (!isOnlyOneLayer) {
            if (isNextPositionDouble && (nextLayerLeftView != null) && !isCurNextLeftEqual) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneMiddleItemAnimator(nextLayerView),
                    HnStackViewAnimationUtils.getAddOneMiddleItemAnimator(nextLayerLeftView));
            } else {
                animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneMiddleItemAnimator(nextLayerView));
            }
        }
        // Pivots of the next layer's containers are set against the stack view when the animation
        // starts.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (nextLayerView != null && adapter != null) {
                    HnStackViewUtils.TransBuilder.setPivots(adapter.getHnStackView(), nextLayerView, true);
                }
                if (nextLayerLeftView != null && adapter != null) {
                    HnStackViewUtils.TransBuilder.setPivots(adapter.getHnStackView(), nextLayerLeftView, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * Resolves and caches the views of the current, next and bottom-third layers for the chooser
     * methods, then builds the set. isAdd true selects chooseAnimatorForAddDisappear and false
     * selects chooseAnimatorForAdd; when isAddAnimationEnabled is false the set is returned empty.
     * Returns null when the stack view or either layer item is missing.
     */
    private AnimatorSet buildAddAtTopAnimator(boolean isAdd) {
        int curIndex = adapter.getCurrentLayer();
        int nextIndex = adapter.getNextLayer();
        HnMultiStackView stackView = adapter.getHnStackView();
        StackItem curStackItem = adapter.getStackItem(curIndex);
        StackItem nextStackItem = adapter.getStackItem(nextIndex);
        if (stackView == null || curStackItem == null || nextStackItem == null) {
            logAnimatorMessage(this, "getAddAtTopAnimator: hnMultiStackView or curStackItem or "
                + "nextStackItem is null, isDisappear = " + isAdd);
            return null;
        }
        int[] curStackItemPosition = curStackItem.positionArray;
        int[] nextStackItemPosition = nextStackItem.positionArray;
        currentLayerView = stackView.getContainerViewAtIndex(curStackItemPosition[0]);
        currentLayerSleeveView = stackView.getSleeveViewAtIndex(curIndex);
        nextLayerView = stackView.getContainerViewAtIndex(nextStackItemPosition[0]);
        nextLayerSleeveView = stackView.getSleeveViewAtIndex(nextIndex);
        bottomThirdSleeveView = stackView.getSleeveViewAtIndex(adapter.getBottomThirdLayer());
        isCurPositionDouble = curStackItemPosition.length > 1;
        isNextPositionDouble = nextStackItemPosition.length > 1;
        logAnimatorMessage(this, "getAddAtTopAnimator size : curPositionDouble=" + isCurPositionDouble
            + ", nextPositionDouble=" + isNextPositionDouble
            + ", isDisappear = " + isAdd);
        if (isCurPositionDouble) {
            currentLayerLeftView = stackView.getContainerViewAtIndex(curStackItemPosition[1]);
        } else {
            currentLayerLeftView = null;
        }
        if (isNextPositionDouble) {
            nextLayerLeftView = stackView.getContainerViewAtIndex(nextStackItemPosition[1]);
        } else {
            nextLayerLeftView = null;
        }
        // In fold full screen, a single layer borrows the base card's secondary container as its
        // left view (the next layer only when it is not a big-base layout), and is then treated as
        // a pair.
        StackItem baseCard = adapter.getBaseCard();
        if (isFoldFullScreen && baseCard != null) {
            HnStackViewItemView card = baseCard.getSecondaryCardView();
            if (!isCurPositionDouble && card != null) {
                currentLayerLeftView = card.getParentContainerView();
                isCurPositionDouble = true;
            }
            if (!isNextPositionDouble && !nextStackItem.isBigBaseLayout() && card != null) {
                nextLayerLeftView = card.getParentContainerView();
                isNextPositionDouble = true;
            }
        }
        logAnimatorMessage(this, "getAddAtTopAnimator mIsFoldFullScreen: currentLayerViewLeft = "
            + currentLayerLeftView + ", nextLayerLeftView = " + nextLayerLeftView
            + ", isDisappear = " + isAdd);
        // Reset on each build; true only in fold full screen when both left containers show cards
        // with the same id, for example when both borrow the base card's secondary.
        isCurNextLeftEqual = false;
        if (isFoldFullScreen && currentLayerLeftView != null && nextLayerLeftView != null
            && currentLayerLeftView.getStackItemView() != null && nextLayerLeftView.getStackItemView() != null) {
            isCurNextLeftEqual = TextUtils.equals(currentLayerLeftView.getStackItemView()
                .getHnStackViewItemViewId(), nextLayerLeftView.getStackItemView()
                .getHnStackViewItemViewId());
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (isAddAnimationEnabled) {
            if (isAdd) {
                chooseAnimatorForAddDisappear(animatorSet, stackView,
                    adapter.getLayerCount() == 1, baseCard);
            } else {
                chooseAnimatorForAdd(animatorSet, stackView, adapter.getLayerCount() == 1);
            }

        }
        return animatorSet;
    }

    /**
     * 获取删除StackViewAdapter的属性动画.
     *
     * @param stackViewAdapter adapter
     * @return AnimatorSet
     */
    public AnimatorSet getDestroyStackViewAnimator(HnStackViewAdapter stackViewAdapter) {
        // Exit animation of the visible top and next layers; returns null when the adapter has no
        // items.
        if (stackViewAdapter.getStackViews().size() == 0) {
            return null;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Top-layer containers come from the adapter's current layer positions, and next-layer
        // containers from the next layer item.
        int[] curPositions = stackViewAdapter.getCurrentLayerPositions();
        HnMultiStackView stackView = stackViewAdapter.getHnStackView();
        HnStackItemContainerView topView = stackView.getContainerViewAtIndex(curPositions[0]);
        HnStackItemContainerView secondView = null;
        if (curPositions.length == SIZE_2) {
            secondView = stackView.getContainerViewAtIndex(curPositions[1]);
        }
        StackItem nextItem = stackViewAdapter.getStackItem(stackViewAdapter.getNextLayer());
        int[] threePositions = nextItem.positionArray;
        HnStackItemContainerView threeView = stackView.getContainerViewAtIndex(threePositions[0]);
        HnStackItemContainerView fourView = null;
        if (threePositions.length == SIZE_2) {
            fourView = stackView.getContainerViewAtIndex(threePositions[1]);
        }

        // Top containers use the top exit scale and fade, and the next layer uses the middle exit
        // ones, skipped when there is only one layer; nothing is added if the first container of
        // the top or next layer is missing.
        if (topView != null && threeView != null) {
            boolean isOnlyOneLayer = stackViewAdapter.getLayerCount() == 1;
            animatorSet.playTogether(HnStackViewAnimationUtils.getTopItemExitScaleAnimator(topView),
                HnStackViewAnimationUtils.getTopItemExitTransparencyAnimator(topView));
            if (!isOnlyOneLayer) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getMiddleItemExitScaleAnimator(threeView),
                    HnStackViewAnimationUtils.getMiddleItemExitTransparencyAnimator(threeView));
            }

            // Fold full screen with a base card needs at least two base positions, and the
            // container at the second one stands in for a missing left card; with fewer positions
            // the method returns null.
            StackItem baseCard = stackViewAdapter.getBaseCard();
            HnStackItemContainerView baseContainerView = null;
            if (isFoldFullScreen && baseCard != null) {
                if (HnStackViewUtils.isArrayEmpty(stackViewAdapter.getBaseCardPositions())
                    || stackViewAdapter.getBaseCardPositions().length <= 1) {
                    HnLogger.error(LOG_TAG, "getDestroyStackViewAnimator: getBaseCardPositions is null array");
                    return null;
                }
                baseContainerView = stackView.getContainerViewAtIndex(stackViewAdapter.getBaseCardPositions()[1]);
            }

            // The base container covers the top layer's missing second view first; isBaseCardUsed
            // then stops it from also animating as the next layer's left card.
            isBaseCardUsed = false;
            if (secondView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getTopItemExitScaleAnimator(secondView),
                    HnStackViewAnimationUtils.getTopItemExitTransparencyAnimator(secondView));
            } else if (isFoldFullScreen) {
                isBaseCardUsed = true;
                animatorSet.playTogether(HnStackViewAnimationUtils.getTopItemExitScaleAnimator(baseContainerView),
                    HnStackViewAnimationUtils.getTopItemExitTransparencyAnimator(baseContainerView));
            }

            if (fourView != null && !isOnlyOneLayer) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getMiddleItemExitScaleAnimator(fourView),
                    HnStackViewAnimationUtils.getMiddleItemExitTransparencyAnimator(fourView));
            } else if (isFoldFullScreen && !isBaseCardUsed && !isOnlyOneLayer) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getMiddleItemExitScaleAnimator(baseContainerView),
                    HnStackViewAnimationUtils.getMiddleItemExitTransparencyAnimator(baseContainerView));
            }
        }
        return animatorSet;
    }

    /**
     * Compares every pair by reference: [a, b, a] has a duplicate, while two distinct objects with
     * equal contents do not count as duplicates.
     */
    public boolean hasDuplicateItems(List<StackItem> x) {
        for (int i = 0; i < x.size(); ++i) {
            for (int j = i + 1; j < x.size(); ++j) {
                if (x.get(i) == x.get(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when both items are pairs and their secondary ids are equal by TextUtils.equals.
     */
    private boolean isSameSecondaryCardView(StackItem curCard, StackItem newCard) {
        boolean isSameSecondaryCardViewFlag = false;
        if (curCard != null && newCard != null && curCard.hasSecondaryCardView() &&
            newCard.hasSecondaryCardView()) {
            HnStackViewItemView mCurSecondCardView = curCard.getSecondaryCardView();
            HnStackViewItemView mNewSecondCardView = newCard.getSecondaryCardView();
            if (mCurSecondCardView != null && mNewSecondCardView != null) {
                isSameSecondaryCardViewFlag = TextUtils.equals(mCurSecondCardView.getHnStackViewItemViewId(),
                    mNewSecondCardView.getHnStackViewItemViewId());
            }
        }
        return isSameSecondaryCardViewFlag;
    }

    /**
     * Compares master ids; false if either item or either master view is null.
     */
    private boolean isSameMasterCardView(StackItem curCard, StackItem newCard) {
        boolean isSameMasterCardViewFlag = false;
        if (curCard != null && newCard != null) {
            HnStackViewItemView mCurMasterCardView = curCard.getMasterCardView();
            HnStackViewItemView mNewMasterCardView = newCard.getMasterCardView();
            if (mCurMasterCardView != null && mNewMasterCardView != null) {
                isSameMasterCardViewFlag = TextUtils.equals(mCurMasterCardView.getHnStackViewItemViewId(),
                    mNewMasterCardView.getHnStackViewItemViewId());
            }
        }
        return isSameMasterCardViewFlag;
    }


    /**
     * Starts the icon animation for the new item of each pair, skipping null items.
     */
    private void executeYoYoIconAnimations(List<Pair<StackItem, StackItem>> stackItemListPair) {
        if (stackItemListPair == null || stackItemListPair.size() == 0) {
            return;
        }

        for (int i = 0; i < stackItemListPair.size(); i++) {
            StackItem stackItem = stackItemListPair.get(i).second;
            if (stackItem != null) {
                executeYoYoIconAnimation(stackItem);
            }
        }
    }

    /**
     * Starts the card icon animation on the card views at the item's first position and, for a
     * pair, its second position. A view takes part only when it has both an animation icon view
     * and an app icon view; if neither does, nothing starts. The drawables are loaded by a new
     * IconAnimationTask2 whose context comes from the first position's view when present.
     */
    private void executeYoYoIconAnimation(StackItem stackItem) {
        if (adapter == null || stackItem == null) {
            HnLogger.warning(LOG_TAG, "executeYoYoIconAnimation adapter = "
                + adapter + " stackItem = " + stackItem);
            return;
        }
        HnStackViewItemView mMasterCardviewItemView = adapter.
            getCardViewAt(stackItem.positionArray[0]);
        boolean isSupportIcon = false;
        if (mMasterCardviewItemView != null
            && mMasterCardviewItemView.getAnimationIconView() != null
            && mMasterCardviewItemView.getAppIconView() != null) {
            isSupportIcon = true;
        }
        HnStackViewItemView mSecondCardviewItemView = null;
        boolean isSupportSIcon = false;
        if (stackItem.positionArray.length > 1) {
            mSecondCardviewItemView = adapter.
                getCardViewAt(stackItem.positionArray[1]);
            if (mSecondCardviewItemView != null
                && mSecondCardviewItemView.getAnimationIconView() != null
                && mSecondCardviewItemView.getAppIconView() != null) {
                isSupportSIcon = true;
            }
        }
        if (!isSupportIcon && !isSupportSIcon) {
            return;
        }
        if (mMasterCardviewItemView != null) {
            iconAnimationTask = new IconAnimationTask2(mMasterCardviewItemView.getContext());
        } else {
            iconAnimationTask = new IconAnimationTask2(mSecondCardviewItemView.getContext());
        }
        // When both views are supported the master view is passed first; otherwise the single
        // supported view is passed alone and so becomes the task's master view.
        if (isSupportIcon && isSupportSIcon) {
            iconAnimationTask.execute(mMasterCardviewItemView, mSecondCardviewItemView);
        } else {
            iconAnimationTask.execute(isSupportIcon ? mMasterCardviewItemView
                : mSecondCardviewItemView);
        }
    }

    /**
     * Runs one executor: calls onAnimationBefore synchronously, marks currentExecutor started, and
     * posts an AnimationStartTask to the stack view, so the start step runs on the UI thread after
     * this call returns; the posted runnable is also stored on the executor.
     */
    private void executeAnimateExecutor(AnimateExecutor executor, HnStackViewAdapter adapter,
                                        boolean isNeedAnimation) {
        if (executor == null) {
            HnLogger.info(LOG_TAG, "executeAnimateExecutor: executor is null");
            return;
        }
        executor.onAnimationBefore();
        setCurrentExecutorStarted(true);
        AnimationStartTask startTask = new AnimationStartTask(this, executor, adapter, isNeedAnimation);
        if (currentExecutor != null) {
            currentExecutor.postRunnable = startTask;
        }
        adapter.getHnStackView().post(startTask);
        HnLogger.info(LOG_TAG, "executeAnimateExecutor: mHnMultiStackView.isAttachedToWindow="
            + adapter.getHnStackView().isAttachedToWindow());
    }

    /**
     * Advances the queue. If the lock is refused, the queue is left unchanged and, unless silent,
     * a type 2 start is posted. If the queue is empty, currentExecutor is cleared, the lock is
     * released and, unless silent, the type 2 end is posted. Otherwise the head executor is
     * removed and run while the lock stays held, until its onAnimationAfter releases it and calls
     * back here.
     */
    public void executeAnimatePendingList(boolean isSilent, boolean isNeedAnimation) {
        if (adapter == null) {
            HnLogger.error(LOG_TAG, "executeAnimatePendingList: mAdapter is null");
            return;
        }
        if (!adapter.tryAcquireAnimateLock(0)) {
            if (!isSilent) {
                postAnimatorListener(2, 0);
            }
            logAnimatorMessage(this, "executeAnimatePendingList !adapter.getAnimateTouchLock(LOCK_TYPE_ANIMATE)");
            return;
        }
        if (pendingExecutors.size() == 0) {
            logAnimatorMessage(this, "animation list empty, isPendingUpdate:" + isPendingUpdate);
            currentExecutor = null;
            adapter.resetAnimateLock(0);
            if (!isSilent) {
                postAnimatorListener(2, 1);
            }
            return;
        }
        logAnimatorMessage(this, "executeAnimatePendingList start");
        currentExecutor = pendingExecutors.remove(0);
        executeAnimateExecutor(currentExecutor, adapter, isNeedAnimation);
    }

    /**
     * Non-silent advance with animation enabled, used by every queuer except the master-only and
     * secondary-only top updates.
     */
    public void executePendingAnimations(boolean isSilent) {
        executeAnimatePendingList(isSilent, true);
    }

    // 更新类型对应的动画类型
    private int getAnimateType(int updateType) {
        // DEFAULT and any unknown type give 21; ADD, SWAP and DISAPPEAR give 24.
        if (updateType != UPDATE_TYPE_ADD && updateType != UPDATE_TYPE_SWAP
            && updateType != UPDATE_TYPE_DISAPPEAR) {
            return 21;
        }
        return 24;
    }

    // 更新类型对应的布局类型
    private int getLayoutType(int updateType) {
        // DEFAULT and any unknown type give layout type 1; ADD, SWAP and DISAPPEAR give 0.
        if (updateType != UPDATE_TYPE_ADD && updateType != UPDATE_TYPE_SWAP
            && updateType != UPDATE_TYPE_DISAPPEAR) {
            return 1;
        }
        return 0;
    }

    /**
     * AsyncTask that loads the card animation drawable off the UI thread and then starts it on the
     * card views. onPreExecute resolves the weakly held context on the UI thread, doInBackground
     * loads one drawable for the first view and a separate one for a second view, and
     * onPostExecute starts each drawable on its view.
     */
    public class IconAnimationTask2 extends AsyncTask<HnStackViewItemView, Integer, String> {
        private AnimationDrawable masterDrawable;
        private AnimationDrawable secondaryDrawable;
        private Context context;
        private HnStackViewItemView masterView;
        private HnStackViewItemView secondaryView;
        /**
         * Weak, so a pending task does not keep the context alive; the strong context field is
         * filled from it only in onPreExecute.
         */
        private WeakReference<Context> contextRef;

        public IconAnimationTask2(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public String doInBackground(HnStackViewItemView... params) {
            // If the context was already collected, nothing is loaded, and onPostExecute returns
            // because masterDrawable stays null.
            if (context != null) {
                Resources res = context.getResources();
                Drawable masterDrawable = res.getDrawable(R.drawable.hnstackview_card_animation);
                if (masterDrawable instanceof AnimationDrawable) {
                    this.masterDrawable = (AnimationDrawable) masterDrawable;
                }
                masterView = params[INDEX_0];
                if (params.length > 1) {
                    Drawable secondaryDrawable = context.getResources().getDrawable(R.drawable.hnstackview_card_animation);
                    if (secondaryDrawable instanceof AnimationDrawable) {
                        this.secondaryDrawable = (AnimationDrawable) secondaryDrawable;
                    }
                    secondaryView = params[1];
                }
            }
            // Empty result; the drawables and views are passed through fields.
            return "";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            context = contextRef.get();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (masterDrawable == null) {
                return;
            }
            // A missing secondary view or drawable is ignored by startIconAnimation.
            if (masterView != null || secondaryView != null) {
                startIconAnimation(masterView, masterDrawable);
                startIconAnimation(secondaryView, secondaryDrawable);
            }
        }
    }

    /**
     * Sets the drawable as the view's animation icon, hides the app icon by setting its image
     * alpha to 0, and schedules AnimationDrawableAlphaTask on the view after ICON_ANIMATION_DELAY.
     */
    private void startIconAnimation(HnStackViewItemView view, AnimationDrawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        // Handler bound to the calling thread's looper, which is the UI thread when called from
        // onPostExecute; it is passed to the alpha task.
        Handler handler = new Handler();
        view.setAnimationIcon(drawable);
        ImageView iconView = view.getAppIconView();
        if (iconView != null) {
            iconView.setImageAlpha(0);
        }
        AnimationDrawableAlphaTask iconAnimationAlphaTask = new AnimationDrawableAlphaTask(this,
            drawable, handler, iconView, view);
        view.postDelayed(iconAnimationAlphaTask, ICON_ANIMATION_DELAY);
    }
}
