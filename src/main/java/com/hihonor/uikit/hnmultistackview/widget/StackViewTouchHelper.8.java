package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * The type StackViewTouchHelper can implement a basic callback on a RecyclerView that implements swiping
 */
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    private static final String TAG = "StackViewTouchHelper";

    float mDownX;

    float mDownY;

    HnStackItemContainerView topContainerView;

    HnStackItemContainerView bottomContainer;

    HnStackItemContainerView backCardView;

    Callback swipeCallback;

    int mTouchState;

    SwipeAnimator mRecoverAnimator;

    protected HnStackViewAdapter mAdapter;

    protected HnStackItemContainerView mBottomMainView;

    protected float mDx;

    protected float mDy;

    protected HnMultiStackView mHnStackView;

    protected int mTouchLayer;

    protected HnStackItemContainerView mTouchView;

    private StackItem mPendingStackItem;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    private boolean isAnimationEnabled = true;

    Callback itemCallback;

    Callback touchCallback;

    /**
     * The type SwipeTouchListener
     */
    public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Without an item view there is nothing to drag, so the touch state is reset and the move
         * is dropped.
         */
        public void handleMoveRight(float dx) {
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "handleMoveRight: mTouchView.getStackItemView() is null");
                StackViewTouchHelper.resetTouchState(StackViewTouchHelper.this);
                return;
            }
            StackViewTouchHelper.setAnimType(StackViewTouchHelper.this, 10);
            // Cleared on every move so a view from an earlier gesture is never passed on. It is
            // only looked up again when more than one layer exists, and positions[0] is the main
            // container of the next layer.
            mBottomMainView = null;
            if (mAdapter != null && mAdapter.getLayerCount() > 1) {
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    int[] mTmpPositions = stackItem.positions;
                    mBottomMainView = mHnStackView.getContainerViewAtIndex(mTmpPositions[0]);
                }
            }
            mTouchView.onMovingRight(mBottomMainView, dx, mTouchView.getWidth(), mAdapter,
                    StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this));
        }

        /**
         * Horizontal drags are refused while the touch state is 1, 3, 4, 7 or 8.
         */
        public boolean canMoveHorizontal() {
            return StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 1
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 7
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 8
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 3
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 4;
        }

        /**
         * Vertical drags are refused while the touch state is 2, 5, 6, 9, 10 or 18. The two lists
         * do not overlap, so some states allow both directions.
         */
        public boolean canMoveVertical() {
            return StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 2
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 9
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 10
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 5
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 18
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 6;
        }

        /**
         * A direct of zero or less restores every card to its rest pose. A positive direct reports
         * a completed swipe, and 1 also triggers doBeforeSwapUp first. The pending animation count
         * rises on start and falls on end, so these calls must stay paired.
         */
        public void doVerticalRecoverAnim(RecyclerView.ViewHolder currentViewHolder, int horizontalDrag, int direct) {
            mRecoverAnimator =
                    new SwipeAnimator(mHnStackView, currentViewHolder, horizontalDrag,
                            StackViewTouchHelper.getTouchState(StackViewTouchHelper.this), mAdapter, mDy, mDx,
                            StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this),
                            StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this)) {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            HnLogger.info(TAG, "RecoverAnimation start");
                            super.onAnimationStart(animation);
                            StackViewTouchHelper.incrementPendingAnimCount(StackViewTouchHelper.this);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (direct <= 0) {
                                if (swipeCallback != null) {
                                    int[] currentLayerPositions = snapStackAdapter.getCurrentLayerPositions();
                                    HnStackItemContainerView mainContainer =
                                            mHnStackView.getContainerViewAtIndex(currentLayerPositions[0]);
                                    // 第一层
                                    HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
                                    // One builder is reused. Its init values go to the first three
                                    // layers, and it is reset before the back-refresh layers.
                                    SwipeTouchListener.this.resetCardToInit(builder);
                                    HnStackViewUtils.TransBuilder.setTrans(mainContainer, builder);

                                    // 第二层
                                    if (currentLayerPositions.length > 1) {
                                        HnStackViewUtils.TransBuilder.setTrans(
                                                mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]),
                                                builder);
                                    }
                                    // 第三层
                                    if (currentLayerPositions.length == 1
                                            && StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this)
                                            && !snapStackAdapter.isBigBaseLayout()) {
                                        HnStackViewUtils.TransBuilder.setTrans(
                                                StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this),
                                                builder);
                                    }

                                    SwipeTouchListener.this.resetBuilderInformation(builder);
                                    // 第四层
                                    if (mBottomMainView != null) {
                                        HnStackViewUtils.TransBuilder.setTransWithBackRefresh(mBottomMainView, builder,
                                                snapStackAdapter);
                                    }
                                    // 第T层
                                    if (topContainerView != null && topContainerView
                                            != StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this)) {
                                        HnStackViewUtils.TransBuilder.setTransWithBackRefresh(topContainerView, builder,
                                                snapStackAdapter);
                                    }

                                    // bottomContainer and backCardView are only set by the
                                    // move-down path and are restored in layout type 1, which
                                    // initDownStatus sets.
                                    if (mHnStackView.layoutType == 1) {
                                        if (bottomContainer != null) {
                                            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(bottomContainer,
                                                    builder, snapStackAdapter);
                                        }
                                        if (backCardView != null) {
                                            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(backCardView, builder,
                                                    snapStackAdapter);
                                        }
                                    }
                                }
                                mHnStackView.getListener().onSwipedCancel();
                                // On cancel, state is cleared before pending animations run. On
                                // success, they run before the swipe state is cleared.
                                SwipeTouchListener.this.resetCancelStatus();
                                StackViewTouchHelper.executePendingAnimations(StackViewTouchHelper.this);
                            } else {
                                if (direct == 1) {
                                    mHnStackView.getListener().doBeforeSwapUp();
                                }
                                // swipe success
                                HnLogger.info(TAG, "swipe success " + direct);
                                swipeCallback.onSwiped(mHnStackView, currentViewHolder, direct);
                                StackViewTouchHelper.executePendingAnimations(StackViewTouchHelper.this);
                                SwipeTouchListener.this.resetSwipeStatus();
                            }
                            StackViewTouchHelper.decrementPendingAnimCount(StackViewTouchHelper.this);
                            // Clean-up happens before swipeCardEnd, so listeners see the helper
                            // already reset. super.onAnimationEnd runs last.
                            StackViewTouchHelper.this.reset(false);
                            // 复位状态
                            StackViewTouchHelper.setAnimType(StackViewTouchHelper.this, 0);
                            mRecoverAnimator = null;
                            mHnStackView.getListener().swipeCardEnd(
                                    StackViewTouchHelper.getPendingStackItem(StackViewTouchHelper.this));

                            super.onAnimationEnd(animation);
                            HnLogger.info(TAG, "RecoverAnimation end");
                        }
                    };
            mRecoverAnimator.start();
        }

        /**
         * The fraction of the panel height dragged is capped at 0.5. Scale goes from 0.9 toward
         * 0.875, and alpha goes from 0 to 0.6. For example, a panel of 1000 and upDy of -250 give
         * 0.25, a scale of 0.8875 and an alpha of 0.3. With no usable panel height the builder is
         * left untouched, which also avoids dividing by zero.
         */
        public void getBottomViewUp(float upDy, @NonNull HnStackViewUtils.TransBuilder builder) {
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            float maxRange =
                    Math.min(0.5f, Math.abs(upDy) / (mHnStackView.getHeight() - mHnStackView.getPaddingBottom()));
            builder.translationX = 0;
            builder.translationY = 0;
            float scale = 0.9f - 0.049999952f * maxRange;
            builder.scaleX = scale;
            builder.scaleY = scale;
            // alpha 0.6渐变
            builder.alpha = maxRange / 0.5f * 0.6f;
        }

        /**
         * Within the panel height the card slides in from -(panel - dy) up to 0, and its scale is
         * left as it was. Beyond that it sinks by at most 3.5% of the view height and shrinks to
         * 0.925. For example, a height of 2000 with no padding, heightPixels of 2400 and dy of
         * 2600 give overDy 600, sinkY of about 0.383 * 70 = 26.8 and a scale of about 0.971.
         */
        public void getCardDown(float downDy, @NonNull HnStackViewUtils.TransBuilder builder) {
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            float targetHeight = mHnStackView.getHeight() * 0.035f;
            float dy = Math.abs(downDy);
            float panelHeight = mHnStackView.getHeight() - mHnStackView.getPaddingBottom();
            if (dy / panelHeight > 1.0f) {
                // past the panel height the card sinks a little further along a sine curve
                float overDy = dy - panelHeight;

                float maxRange = mHnStackView.getContext().getResources().getDisplayMetrics().heightPixels;
                float sinkY;
                if (dy >= maxRange) {
                    sinkY = targetHeight;
                } else {
                    sinkY = (float) Math.sin(overDy / maxRange * (Math.PI / 2)) * targetHeight;
                }

                float scale = 1.0f - sinkY / targetHeight * 0.07499999f;
                // Adds to any translationY already in the builder rather than replacing it.
                builder.translationY += sinkY;
                builder.scaleX = scale;
                builder.scaleY = scale;
                builder.alpha = 1.0f;
            } else {
                builder.translationY = Math.min(0, -(panelHeight - dy));
                builder.alpha = 1.0f;
                builder.translationX = 0;
            }
        }

        /**
         * Only rightward drags are damped, along a sine, to at most 30% of the width. Leftward dx
         * is applied raw. Scale drops by up to 5% and hits the floor at half the width. For
         * example, a width of 1000 and dx of 500 give a translation of about 212 and a scale of
         * 0.95.
         */
        public void getFirstCardHorizon(float dx, @NonNull HnStackViewUtils.TransBuilder builder) {
            float absDx = Math.abs(dx);
            float factor = Math.min(1.0f, absDx / mHnStackView.getWidth());
            if (dx > 0) {
                float extraTransWidth = mHnStackView.getWidth() * 0.3f;
                if (absDx >= mHnStackView.getWidth()) {
                    dx = dx > 0 ? extraTransWidth : -extraTransWidth;
                } else {
                    dx = extraTransWidth * (float) Math.sin(dx / mHnStackView.getWidth() * (Math.PI / 2));
                }
            }
            builder.translationX = dx;
            builder.translationY = 0f;
            float scale = 1.0f - Math.min(1.0f, factor * 2) * 0.050000012f;
            builder.scaleX = scale;
            builder.scaleY = scale;
            builder.alpha = 1.0f;
        }

        public void handleFoldMoveUp(float upDy, HnStackViewUtils.TransBuilder builder, int[] nextLayerPositions,
                int[] currentLayerPositions, View belowContainer) {
            // Refreshed on every move. A null result is only logged, and the later calls receive
            // the null view.
            StackViewTouchHelper.updateSilentReplaceView(StackViewTouchHelper.this, mAdapter.getBelowStackItem());
            if (StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this) == null) {
                HnLogger.warning(TAG, "handleFoldMoveUp: mBasedParallelView is null");
            }
            getBottomViewUp(upDy, builder);
            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(mBottomMainView, builder, mAdapter);
            // A big base layout uses the move-down transition and skips all the branches below.
            if (mAdapter.isBigBaseLayout()) {
                applyMoveDownTransition(upDy, builder, nextLayerPositions, currentLayerPositions, belowContainer);
                return;
            }
            // Branches are chosen by how many positions the current and next layers hold. In the
            // first and last branches topContainerView becomes the next layer's second container.
            if (nextLayerPositions.length > 1 && !mAdapter.isSplitLayout() && currentLayerPositions.length == 1) {
                topContainerView = mHnStackView.getContainerViewAtIndex(nextLayerPositions[1]);
                HnStackViewUtils.TransBuilder.setTransWithPivots(topContainerView, builder, mHnStackView);
                HnStackViewUtils.TransBuilder.setPivots(mHnStackView, mBottomMainView, true);
                applyBackTransition(upDy, builder,
                        StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this));
            } else if (hasLayerChangeTransition(nextLayerPositions, currentLayerPositions)) {
                resetCardToInit(builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(
                        StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this), builder, mAdapter);
            } else if (currentLayerPositions.length > 1 && nextLayerPositions.length == 1) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(
                        StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this), builder, mHnStackView);
                HnStackViewUtils.TransBuilder.setPivots(mHnStackView, mBottomMainView, true);
                applyBackTransition(upDy, builder, belowContainer);
            } else if (currentLayerPositions.length > 1 && nextLayerPositions.length > 1) {
                topContainerView = mHnStackView.getContainerViewAtIndex(nextLayerPositions[1]);
                HnStackViewUtils.TransBuilder.setTransWithPivots(topContainerView, builder, mHnStackView);
                HnStackViewUtils.TransBuilder.setPivots(mHnStackView, mBottomMainView, true);
                applyBackTransition(upDy, builder, belowContainer);
            }
        }

        public void handleMoveDownInner(float downDy, HnStackViewUtils.TransBuilder builder) {
            int[] currentLayerPositions = mAdapter.getCurrentLayerPositions();
            bottomContainer = mHnStackView.getContainerViewAtIndex(currentLayerPositions[0]);

            // Assumes the next layer's stack item exists, since positions is read without a null
            // check.
            int[] tmpLayerPositions = mAdapter.getStackItem(mAdapter.getNextLayer()).positions;
            HnStackItemContainerView tmpContainerView =
                    mHnStackView.getContainerViewAtIndex(tmpLayerPositions[0]);
            if (bottomContainer == null || tmpContainerView == null) {
                HnLogger.error(TAG, " handleMoveDown wrong mLastMainView = " + bottomContainer);
                return;
            }
            getCardDown(downDy, builder);
            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(bottomContainer, builder, mAdapter);
            // When the current layer has a single position, backCardView keeps whatever it held
            // before.
            if (currentLayerPositions.length > 1) {
                backCardView = mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]);
            }
            HnStackItemContainerView belowContainer = null;
            if (tmpLayerPositions.length > 1) {
                belowContainer = mHnStackView.getContainerViewAtIndex(tmpLayerPositions[1]);
            }
            // In the multi-layer branch order sets drawing priority: the below container is
            // transformed last so it covers the third layer.
            if (StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this)) {
                handleFoldMoveDown(downDy, builder, currentLayerPositions, belowContainer, tmpContainerView);
            } else {
                // 第二层
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(backCardView, builder, mAdapter);

                // 第三层
                touchCardTrans(downDy, builder, 0);
                // 第四层 上一个容器
                HnStackViewUtils.TransBuilder.setTransWithPivots(tmpContainerView, builder, mHnStackView);

                // 第T层把第三层盖住
                HnStackViewUtils.TransBuilder.setTransWithPivots(belowContainer, builder, mHnStackView);
            }
        }

        public void handleMoveUpInner(HnStackViewUtils.TransBuilder builder, float upDy) {
            // The current main container and the below container get these values before
            // getBottomViewUp overwrites the builder for the next layer.
            setBuilderInformation(upDy, builder);
            int[] currentLayerPositions = mAdapter.getCurrentLayerPositions();
            HnStackItemContainerView tmpCurMainContainer =
                    mHnStackView.getContainerViewAtIndex(currentLayerPositions[0]);
            HnStackViewUtils.TransBuilder.setTrans(tmpCurMainContainer, builder);

            HnStackItemContainerView tmpBelowContainer = null;
            if (currentLayerPositions.length > 1) {
                tmpBelowContainer = mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]);
            }

            int[] tmpLayerPositions = mAdapter.getStackItem(mAdapter.getNextLayer()).positions;
            mBottomMainView = mHnStackView.getContainerViewAtIndex(tmpLayerPositions[0]);
            // By this point the current main container may already have been transformed.
            if (mBottomMainView == null || tmpCurMainContainer == null) {
                HnLogger.error(TAG, " handleMoveUp wrong mBottomMainView = " + mBottomMainView);
                return;
            }

            if (StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this)) {
                handleFoldMoveUp(upDy, builder, tmpLayerPositions, currentLayerPositions, tmpBelowContainer);
            } else {
                if (tmpBelowContainer != null) {
                    HnStackViewUtils.TransBuilder.setTrans(tmpBelowContainer, builder);
                }

                getBottomViewUp(upDy, builder);
                HnStackViewUtils.TransBuilder.setTransWithPivots(mBottomMainView, builder, mHnStackView);

                if (tmpLayerPositions.length > 1) {
                    topContainerView = mHnStackView.getContainerViewAtIndex(tmpLayerPositions[1]);
                    HnStackViewUtils.TransBuilder.setTransWithPivots(topContainerView, builder, mHnStackView);
                }
            }
        }

        public void handleMoveVertical() {
            if (canMoveVertical()) {
                // Vertical handling only runs when the horizontal offset is exactly zero, since
                // the mDy test always passes.
                if (mDx == 0.0f && Math.abs(mDy) >= 0.0f) {
                    // With a single layer there is nothing to reveal, so only queued animations
                    // are flushed.
                    if (mAdapter.getLayerCount() == 1) {
                        StackViewTouchHelper.executePendingAnimations(StackViewTouchHelper.this);
                        HnLogger.error(TAG, "canMoveVertical() executeAnimatePendingList");
                        return;
                    }
                    if (mDy == 0.0f) {
                        resetCancelStatus();
                    }
                    if (mDy < 0.0f) {
                        resetCancelStatus();
                        handleMoveUp(mDy);
                    }
                    // Downward drags are ignored while the adapter locks moving down.
                    if (mDy > 0.0f && !mAdapter.isMoveDownLocked) {
                        handleMoveDown(mDy);
                    }
                }
            }
        }

        public void initDownStatus() {
            // Nothing is prepared while detach is locked.
            if (StackViewTouchHelper.isDetachLocked(StackViewTouchHelper.this)) {
                return;
            }
            // Recorded before rollPre, which changes the adapter's layer state.
            mTouchLayer = mAdapter.getCurrentLayer();
            mHnStackView.setLayoutType(1);
            mHnStackView.setMoveType(1);
            mAdapter.rollPre();
            HnLogger.info(TAG, "initDownStatus rollPre");
            mHnStackView.requestLayout();
            StackViewTouchHelper.setCombining(StackViewTouchHelper.this, true);

            executeAnimatePendingList();
        }
    }
}
