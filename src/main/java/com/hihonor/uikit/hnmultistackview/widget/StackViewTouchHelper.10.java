package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseSecondaryStrategy;

// Tracks swipe gestures on stacked cards and drives the drag, recover and delete transitions.
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener,
        StackItemAnimCallback {

    RecyclerView.ViewHolder mCurrentViewHolder = null;
    boolean isHandlingUp = false;

    float mDownX;

    float mDownY;

    Callback swipeCallback;

    Callback animCallback;

    Callback itemCallback;

    protected HnMultiStackView mHnStackView;

    protected float mDx;

    protected float mDy;

    protected HnStackItemContainerView mTouchView;

    protected HnStackItemContainerView mBottomMainView;

    protected int mTouchLayer;

    protected HnStackViewAdapter mAdapter;

    int mTouchState;

    protected int mIsInitHandleMoveDir;

    /**
     * Running recover or delete animation.
     */
    SwipeAnimator mRecoverAnimator;

    HnStackItemContainerView topContainerView;

    HnStackItemContainerView bottomContainer;

    HnStackItemContainerView backCardView;

    /**
     * Velocity tracker for the current touch.
     */
    VelocityTracker mVelocityTracker;
    private boolean isAnimationEnabled = true;

    /**
     * Listener for touch operations on the stacked cards.
     */
    public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

        private void onChildTouchUp() {
            final StackViewTouchHelper helper = StackViewTouchHelper.this;
            setActivePointerIndex(helper, 0);
            HnLogger.info("StackViewTouchHelper", "onChildTouchUp selected = " + mCurrentViewHolder
                    + " mTouchState = " + getTouchState(helper));
            RecyclerView.ViewHolder currentViewHolder = mCurrentViewHolder;
            if (currentViewHolder != null) {
                int swipeDir = getSwipeDir(helper, currentViewHolder);
                int layerCount = mAdapter.getLayerCount();
                int animationType = 4;
                // With a single layer, a swipe direction from 1 to 3 is rejected: the state is
                // reset and no animation runs.
                if (layerCount == 1 && swipeDir > 0 && swipeDir < 4) {
                    HnLogger.info("StackViewTouchHelper", "onChildTouchUp: invalid swipe return");
                    resetTouchState(helper);
                    return;
                }
                // Read before endTouch runs, so the delete animation below gets the velocity from
                // this gesture.
                float xVelocity = mVelocityTracker.getXVelocity();
                endTouch(helper);
                // In state 9, a swipe direction of 0 sends the card back (state 13); any other
                // direction takes the delete path (state 5).
                if (getTouchState(helper) == 9) {
                    if (swipeDir == 0) {
                        setTouchState(helper, 13);
                        // Each branch checks the stack item view again before calling
                        // offsetPositions on it, and resets the touch state if it is null.
                        if (mTouchView.getStackItemView() == null) {
                            HnLogger.error("StackViewTouchHelper",
                                    "onChildTouchUp: mTouchView.getStackItemView() is null BACK_FROM_LEFT");
                            resetTouchState(helper);
                            return;
                        }
                        mHnStackView.setLayoutType(mTouchView.getStackItemView()
                                .offsetPositions(isSingleLayerMode(helper)));
                        SwipeAnimator recoverAnimator = createRecoverAnimator(helper, currentViewHolder, false);
                        mRecoverAnimator = recoverAnimator;
                        recoverAnimator.start();
                    } else {
                        setTouchState(helper, 5);
                        if (mTouchView.getStackItemView() == null) {
                            HnLogger.error("StackViewTouchHelper",
                                    "onChildTouchUp: mTouchView.getStackItemView() is null TOUCH_STATE_FLING_LEFT");
                            resetTouchState(helper);
                            return;
                        }
                        mHnStackView.setLayoutType(mTouchView.getStackItemView()
                                .offsetPositions(isSingleLayerMode(helper)));
                        // Cleared first, because the wait-for-big-card path below starts no
                        // animator and must not leave an old one here.
                        mRecoverAnimator = null;
                        StackItem currentLayerStackItem = mAdapter.getCurrentLayerStackItem();
                        HnMultiStackView.DeleteCardType deleteCardType = mTouchView.getDeleteCardType();
                        // With capsule support, a touched base card deletes the adapter's base
                        // card when the current layer's master is not a base card. A
                        // secondary-strategy card always uses REMOVE_DEPENDENT_CARD.
                        if (mHnStackView.isSupportCapsule()) {
                            if (mTouchView.getStackItemView().isBaseCard()
                                    && !currentLayerStackItem.getMasterCardView().isBaseCard()
                                    && mAdapter.getBaseCard() != null) {
                                currentLayerStackItem = mAdapter.getBaseCard();
                                HnLogger.info("StackViewTouchHelper", "change deleteItem to base card");
                            }
                            if (mTouchView.getStackItemView().getStackStrategy() instanceof HnStackBaseSecondaryStrategy) {
                                deleteCardType = HnMultiStackView.DeleteCardType.REMOVE_DEPENDENT_CARD;
                            }
                        }
                        // If the listener asks to show a notice, the card is animated back (state
                        // 13) instead of deleted, and this method returns.
                        if (mHnStackView.getListener().isShowNotify(currentLayerStackItem, deleteCardType)) {
                            setTouchState(helper, 13);
                            if (mTouchView.getStackItemView() == null) {
                                HnLogger.error("StackViewTouchHelper",
                                        "onChildTouchUp: mTouchView.getStackItemView() is null isShowNotify");
                                resetTouchState(helper);
                                return;
                            }
                            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                                    .offsetPositions(isSingleLayerMode(helper)));
                            mRecoverAnimator = createRecoverAnimator(helper, currentViewHolder, true);
                            mRecoverAnimator.start();
                            return;
                        }
                        // The release velocity is stored for later, and the reset runs without
                        // starting a delete animator.
                        if (mTouchView.needWaitBigCardToTransAnother(isSingleLayerMode(helper))) {
                            setPendingVelocity(helper, xVelocity);
                            resetAfterAnim(helper, true);
                        } else {
                            SwipeAnimator deleteAnimator = new SwipeAnimator(mHnStackView, currentViewHolder, 0,
                                    getTouchState(helper), mAdapter, mDy, mDx, isSingleLayerMode(helper),
                                    mTouchView, xVelocity) {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Cleared before the reset so the reset code does not see this
                                    // finished animator as still running.
                                    helper.mRecoverAnimator = null;
                                    HnStackItemContainerView touchView = helper.mTouchView;
                                    // When skipDelTop is set, only the touch state is reset and
                                    // resetAfterAnim is skipped.
                                    if (touchView != null && touchView.getStackItemView() != null
                                            && helper.mTouchView.getStackItemView().skipDelTop) {
                                        StackViewTouchHelper.resetTouchState(helper);
                                    } else {
                                        StackViewTouchHelper.resetAfterAnim(helper, true);
                                    }
                                    super.onAnimationEnd(animator);
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                    HnStackItemContainerView touchView = helper.mTouchView;
                                    boolean skipDelTop = touchView != null && touchView.getStackItemView() != null
                                            && helper.mTouchView.getStackItemView().skipDelTop;
                                    // onDelTopStart fires only when a listener is set and
                                    // skipDelTop is not set, matching the reset choice in
                                    // onAnimationEnd.
                                    if (StackViewTouchHelper.getDelTopListener(helper) != null && !skipDelTop) {
                                        StackViewTouchHelper.getDelTopListener(helper)
                                                .onDelTopStart(adapter.getCurrentLayerStackItem());
                                    }
                                }
                            };
                            mRecoverAnimator = deleteAnimator;
                            deleteAnimator.start();
                        }
                    }
                    return;
                }
                // In state 10 the card recovers, and pending animations run only after the recover
                // animation ends.
                if (getTouchState(helper) == 10) {
                    SwipeAnimator recoverAnimator = new SwipeAnimator(mHnStackView, currentViewHolder, 0,
                            getTouchState(helper), mAdapter, mDy, mDx, isSingleLayerMode(helper), mTouchView) {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            helper.mRecoverAnimator = null;
                            StackViewTouchHelper.setTouchState(helper, 0);
                            StackViewTouchHelper.resetTouchState(helper);
                            StackViewTouchHelper.executePendingAnimations(helper);
                            super.onAnimationEnd(animator);
                        }
                    };
                    // With no animator set, the state and layout type go straight back to 0; the
                    // animator built above is never started.
                    if (mTouchView.genAnimatorSet(getTouchState(helper), isSingleLayerMode(helper)) == null) {
                        setTouchState(helper, 0);
                        mHnStackView.setLayoutType(0);
                        return;
                    }
                    mRecoverAnimator = recoverAnimator;
                    recoverAnimator.start();
                    return;
                }
                // Bits 0 and 1 of swipeDir select the switch animation. For example, 1, 2 and 3
                // give type 2, while 0 and 4 keep type 4.
                if ((swipeDir & 3) != 0) {
                    animationType = 2;
                }
                if (animationType == 2) {
                    swipeSuccess(swipeDir);
                    mAdapter.getHnStackView().showIndicator();
                    mAdapter.getHnStackView().showSwitchAnimation();
                }
                setVerticalRollingUpCallback(animationType);
                // A single layer with swipeDir 0 needs no recover animation. This path returns
                // before the invalidate at the end.
                if (mAdapter.getLayerCount() == 1 && swipeDir == 0) {
                    finishSwipe(helper);
                    return;
                }
                HnLogger.info("StackViewTouchHelper", "RecoverAnimation start swipeDir = " + swipeDir
                        + " animationType = " + animationType + " mTouchState = " + getTouchState(helper)
                        + " lockType = " + mAdapter.lockType);
                doVerticalRecoverAnim(currentViewHolder, animationType, swipeDir);
            }
            // Also reached when no view holder is selected, so the swipe is always finished.
            finishSwipe(helper);
            mHnStackView.invalidate();
        }

        /**
         * True only for a touch state outside the listed set, such as 0 or 1.
         */
        private boolean isTouchStateNormal() {
            int touchState = getTouchState(StackViewTouchHelper.this);
            if (touchState != 6 &&
                    touchState != 5 &&
                    touchState != 18 &&
                    touchState != 14 &&
                    touchState != 13 &&
                    touchState != 15 &&
                    touchState != 16 &&
                    touchState != 19 &&
                    touchState != 21 &&
                    touchState != 20 &&
                    touchState != 17 &&
                    touchState != 9 &&
                    touchState != 10 &&
                    touchState != 2) {
                return true;
            }
            return false;
        }

        private void applyMoveDownTransition(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder,
            final int[] currentLayerPositions, final int[] nextLayerPositions, View nextView) {
            // Index 1 is read only when the layer holds more than one position.
            if (currentLayerPositions.length > 1) {
                topContainerView = mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]);
                HnStackViewUtils.TransBuilder.setTransWithPivots(topContainerView, builder, mHnStackView);
                HnStackViewUtils.TransBuilder.setPivots(mHnStackView, mBottomMainView, true);
            }
            if (nextLayerPositions.length > 1) {
                applyBackTransition(touchDistance, builder, nextView);
            }
        }

        private void applyBackTransition(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder,
            View nextView) {
            setBuilderInformation(touchDistance, builder);
            // Scale is forced back to 1 after setBuilderInformation, so the back card moves
            // without being scaled.
            builder.scaleX = 1f;
            builder.scaleY = 1f;
            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(nextView, builder, mAdapter);
        }

        /**
         * Starts moving the current layer down.
         *
         * @param touchDistance distance moved by the touch
         */
        public void handleMoveDown(float touchDistance) {
            // With a single layer there is nothing to move down to, so the gesture is reset and
            // swipeCardStart is not sent.
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            HnLogger.info("StackViewTouchHelper", "handleMoveDown mCurrentLayer = " +
                mAdapter.getCurrentLayer());
            mIsInitHandleMoveDir = 2;
            // touchstart to trigger swipeCardStart
            if (needNotifySwipeStart(StackViewTouchHelper.this)) {
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setNeedNotifySwipeStart(StackViewTouchHelper.this, false);
            }
            setTouchState(StackViewTouchHelper.this, 1);
            initDownStatus();
            // The inner move is applied only when the layout type is 1; otherwise only the state
            // and down status are set.
            if (mHnStackView.layoutType == 1) {
                handleMoveDownInner(touchDistance, new HnStackViewUtils.TransBuilder());
            }
        }

        private void hideCurrentViewFromAccessibility() {
            if (isSingleLayerMode(StackViewTouchHelper.this)) {
                View baseStartView = mAdapter.getBaseStartView();
                int[] currentLayerPositions = mAdapter.getCurrentLayerPositions();
                if (currentLayerPositions.length > 1 && !mAdapter
                        .isBaseLayer(mAdapter.getCurrentLayer()) && baseStartView != null) {
                    // 4 is View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS. It hides the base
                    // start view and its children, but only in single-layer mode, on a non-base
                    // layer with more than one position.
                    baseStartView.setImportantForAccessibility(4);
                }
            }
        }

        private void handleFoldMoveDown(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder,
                final int[] nextLayerPositions, View currentView,
                View nextView) {
            setBasedParallelView(StackViewTouchHelper.this, mAdapter.getBaseStartView());
            // A missing parallel view is only logged; the transitions below still run and receive
            // null.
            if (getBasedParallelView(StackViewTouchHelper.this) == null) {
                HnLogger.warning("StackViewTouchHelper", "handleFoldMoveDown: mBasedParallelView is null");
            }
            touchCardTrans(touchDistance, builder, 0);
            HnStackViewUtils.TransBuilder.setTransWithPivots(nextView, builder, mHnStackView);
            // The big base layout takes priority over all branches below and returns early.
            if (mAdapter.isBigBaseLayout()) {
                // Passes the next layer's positions and the current view, in that order, to
                // applyFoldTransition.
                applyFoldTransition(touchDistance, builder, nextLayerPositions, currentView);
                return;
            }
            // The checks below are in order, and the first match wins.
            if (needsFoldTransition(nextLayerPositions, currentView)) {
                resetCardToInit(builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(getBasedParallelView(StackViewTouchHelper.this),
                        builder, mAdapter);
                HnStackViewUtils.TransBuilder.setPivots(null, nextView, false);
            } else if (nextLayerPositions.length == 1 && currentView != null) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(currentView, builder, mHnStackView);
                resetCardToInit(builder);
                getCardDown(touchDistance, builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(getBasedParallelView(StackViewTouchHelper.this),
                        builder, mAdapter);
            } else if (!mAdapter.isBaseLayer(mAdapter.getCurrentLayer()) && nextLayerPositions.length > 1
                    && currentView == null) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(getBasedParallelView(StackViewTouchHelper.this),
                        builder, mHnStackView);
                resetCardToInit(builder);
                getCardDown(touchDistance, builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(backCardView, builder, mAdapter);
            } else if (currentView != null && nextLayerPositions.length > 1) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(currentView, builder, mHnStackView);
                resetCardToInit(builder);
                getCardDown(touchDistance, builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(backCardView, builder, mAdapter);
            }
        }

        private void applyFoldTransition(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder,
            final int[] currentLayerPositions, View nextView) {
            if (nextView != null) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(nextView, builder, mHnStackView);
            }
            if (currentLayerPositions.length > 1) {
                resetCardToInit(builder);
                getCardDown(touchDistance, builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(backCardView, builder, mAdapter);
            }
        }

        /**
         * True when a base current layer has one position, when both layers have one position, or
         * when the next layer is a base layer with one position.
         */
        private boolean hasLayerChangeTransition(final int[] currentLayerPositions, final int[] nextLayerPositions) {
            boolean needTopCardTransition = mAdapter.isBaseLayer(mAdapter.getCurrentLayer())
                    && currentLayerPositions.length == 1;
            boolean layerPositionsEmpty = nextLayerPositions.length == 1 && currentLayerPositions.length == 1;
            boolean needOptimizationCard = nextLayerPositions.length == 1
                    && mAdapter.isBaseLayer(mAdapter.getNextLayer());
            return needTopCardTransition || layerPositionsEmpty || needOptimizationCard;
        }

        /**
         * The positions passed in are the next layer's positions in handleFoldMoveDown, not the
         * current layer's.
         */
        private boolean needsFoldTransition(final int[] currentLayerPositions, View nextView) {
            boolean needTopCardTransition = mAdapter.isBaseLayer(mAdapter.getCurrentLayer())
                    && nextView == null;
            boolean layerPositionsEmpty = currentLayerPositions.length == 1 && nextView == null;
            boolean needOptimizationCard = currentLayerPositions.length == 1 && mTouchLayer == mAdapter
                    .getBaseCardLayer();
            return needTopCardTransition || layerPositionsEmpty || needOptimizationCard;
        }

        /**
         * The drag fraction is the absolute distance over the view width, capped at 1. Scale goes
         * from 0.9 down to about 0.85, and alpha goes from 0.6 up to about 0.8. For example,
         * dragging half the width gives a scale of 0.875 and an alpha of 0.7.
         */
        private void applyDragScale(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder) {
            float dragWidth = mHnStackView.getWidth();
            float draggedFraction = Math.abs(touchDistance) / dragWidth;
            // Capped so that a drag wider than the view does not push scale or alpha past their
            // end values.
            float draggedDistance = Math.min(1f, draggedFraction);
            builder.translationX = 0;
            builder.translationY = 0;
            builder.scaleX = builder.scaleY = 0.9f - 0.049999952f * draggedDistance;
            builder.alpha = 0.6f + 0.19999999f * draggedDistance;
        }

        /**
         * Always false here.
         */
        public boolean isSleeveStyle() {
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
