package com.hihonor.uikit.hnmultistackview.widget;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * stackView滑动事件的处理类
 */
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    protected int mTouchLayer;

    protected HnMultiStackView mHnStackView;

    /**
     * 布局适配器。
     */

    protected HnStackViewAdapter mAdapter;

    /**
     * 待操作StackItemView。
     */
    protected HnStackItemContainerView mTouchView;

    protected HnStackItemContainerView mBottomMainView;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    /**
     * 记录有效的手指id。
     */
    int activePointerId = -1;
    protected float mDx;
    protected float mDy;
    /**
     * 弹回动画。
     */
    SwipeAnimator mRecoverAnimator;
    protected int mIsInitHandleMoveDir;
    private int mMaxLayerIndex;
    private StackItem mMoveStackItem;
    private int mTouchSlop;
    VelocityTracker mVelocityTracker;
    HnStackItemContainerView topContainerView;
    HnStackItemContainerView backCardView;
    HnStackItemContainerView bottomContainer;
    float mDownX;
    float mDownY;
    int mTouchState;
    boolean isHandlingUp = false;
    private boolean isInteractive = true;
    Callback swipeCallback;
    Callback itemCallback;
    Callback animCallback;

    public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
            // The delete-anim flag is cleared on every down before any early return below, so a
            // refused gesture does not keep it set.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setDoingDeleteAnim(StackViewTouchHelper.this, false);
            }
            // 数据未初始化完成时不允许滑动
            if (mAdapter == null || mAdapter.getLayerCount() < 1) {
                return false;
            }
            // 当只有一张大卡不允许滑动
            if ((mAdapter.getLayerCount() == 1) && mAdapter.isBigBaseLayout()) {
                return false;
            }
            // 菜单动画时拦截接收事件，此时禁止滑动
            if (mHnStackView != null && mHnStackView.isCapsuleAnimating()) {
                HnLogger.info("StackViewTouchHelper", "Intercept touch when capsule do animation");
                return true;
            }
            // 展开态下，禁止滑动
            if (mHnStackView != null) {
                RecyclerView.LayoutManager layoutManager = mHnStackView.getLayoutManager();
                if (layoutManager instanceof HnStackViewLayoutManager
                        && ((HnStackViewLayoutManager) layoutManager).getState()
                        != HnStackViewLayoutManager.State.CLOSE) {
                    return false;
                }
            }
            // 快速滑动时直接结束弹回动画
            if (mRecoverAnimator != null && mRecoverAnimator.isRecovering && mRecoverAnimator.isRunning()
                    && getPendingAnimCount(StackViewTouchHelper.this) > 0) {
                HnLogger.info("StackViewTouchHelper",
                        "onInterceptTouchEvent: fast UpOrDown, mRecoverAnimation ends directly");
                mRecoverAnimator.end();
            }
            HnLogger.info("StackViewTouchHelper", "onInterceptTouchEvent: animateLockType="
                    + mAdapter.animateLockType
                    + ", mIsDoingRecoverAnim=" + mAdapter.isDoingRecoverAnim + ", mIsDoingRecoverNum="
                    + getPendingAnimCount(StackViewTouchHelper.this));
            // 动画锁不空闲或正在弹回时不处理事件
            if (!mAdapter.tryAcquireAnimateLock(1)
                    || mAdapter.isDoingRecoverAnim) {
                HnLogger.error("StackViewTouchHelper", "onInterceptTouchEvent return false,"
                        + " animateLockType is not LOCK_TYPE_FREE!");
                mHnStackView.mHnStackAnimator.resetAnimateLock(true);
                return false;
            }
            final int action = event.getActionMasked();
            // Down and move events take the lock and mark the delete-anim state, unless a fling is
            // in progress.
            if (!isFlinging(StackViewTouchHelper.this)) {
                if ((MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action)
                        && mHnStackView != null) {
                    mHnStackView.mHnStackAnimator.setAnimateLock(4, 0);
                    setDoingDeleteAnim(StackViewTouchHelper.this, true);
                }
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!canMove()) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("onInterceptTouchEvent return false, can't Move ");
                        buffer.append("touchState = " + getTouchState(StackViewTouchHelper.this));
                        HnLogger.info("StackViewTouchHelper", buffer.toString());
                        setCanRecover(StackViewTouchHelper.this, false);
                        return false;
                    }
                    // While a recover animator exists, the down is intercepted straight away. Only
                    // the start point is recorded, and no touch view is looked up.
                    if (mRecoverAnimator != null) {
                        mDownX = event.getX();
                        mDownY = event.getY();
                        HnLogger.info("StackViewTouchHelper", " ACTION_DOWN intercept mInitialTouchY = " + mDownY);
                        return true;
                    }
                    mDownX = event.getX();
                    mDownY = event.getY();
                    // 如果是ACTION_DOWN，找到滑动的view
                    mTouchView = findTopTouchContainerView(event);
                    // With no card under the finger, touch state is released and the gesture is
                    // not taken. In capsule mode the adapter is also refreshed.
                    if (mTouchView == null) {
                        HnLogger.error("StackViewTouchHelper", "ACTION_DOWN, mTouchView is null!");
                        releaseTouch();
                        if (mHnStackView.isSupportCapsule()) {
                            mAdapter.safeNotifyDataSetChanged();
                        }
                        return false;
                    }
                    if (mTouchView.getStackItemView() == null) {
                        HnLogger.error("StackViewTouchHelper", "ACTION_DOWN, mTouchView.getStackItemView() is null!");
                    } else {
                        String info = "mTouchView.getStackItemView()" + mTouchView.getStackItemView()
                                + "mTouchView.getStackItemView().getHnStackViewItemViewId()"
                                + mTouchView.getStackItemView().getHnStackViewItemViewId();
                        HnLogger.info("StackViewTouchHelper", info);
                    }
                    // Only the first finger's id is tracked until onTouchEvent sees a different
                    // pointer.
                    activePointerId = event.getPointerId(0);
                    setEnabled(StackViewTouchHelper.this, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isAnimationEnabled(StackViewTouchHelper.this)) {
                        return false;
                    }
                    // A move during a recover animation is intercepted without selecting a view.
                    if (mRecoverAnimator != null) {
                        return true;
                    }
                    if (mTouchView == null) {
                        return false;
                    }
                    checkSelectForSwipe(action, event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Up always releases touch and re-enables before the animation checks. It
                    // returns true only when a recover animator exists.
                    setDoingDeleteAnim(StackViewTouchHelper.this, false);
                    releaseTouch();
                    setEnabled(StackViewTouchHelper.this, true);
                    if (!isAnimationEnabled(StackViewTouchHelper.this)) {
                        setCanRecover(StackViewTouchHelper.this, true);
                        return false;
                    }
                    if (mRecoverAnimator != null) {
                        return true;
                    }
                    activePointerId = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setDoingDeleteAnim(StackViewTouchHelper.this, false);
                    releaseTouch();
                    setEnabled(StackViewTouchHelper.this, true);
                    break;
                default:
                    break;
            }

            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
            // The event is intercepted only once checkSelectForSwipe has chosen a view holder.
            return mCurrentViewHolder != null;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
            // 数据未初始化完成时不允许滑动
            if (mAdapter == null || mAdapter.getLayerCount() < 1) {
                return;
            }
            // 当只有一张大卡不允许滑动
            if ((mAdapter.getLayerCount() == 1) && mAdapter.isBigBaseLayout()) {
                return;
            }
            // 菜单动画时忽略事件，此时禁止滑动
            if (mHnStackView != null && mHnStackView.isCapsuleAnimating()) {
                HnLogger.info("StackViewTouchHelper", "Ignore touch when capsule do animation");
                return;
            }
            // 展开态下，禁止滑动
            if (mHnStackView != null) {
                RecyclerView.LayoutManager layoutManager = mHnStackView.getLayoutManager();
                if (layoutManager instanceof HnStackViewLayoutManager
                        && ((HnStackViewLayoutManager) layoutManager).getState()
                        != HnStackViewLayoutManager.State.CLOSE) {
                    return;
                }
            }

            HnLogger.info("StackViewTouchHelper", "onTouchEvent " + event.getAction());
            // The tracker is obtained lazily on the first event handled here.
            if (mVelocityTracker == null) {
                obtainVelocityTracker();
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
            final int action = event.getActionMasked();
            // Selection runs before the null check, because that check depends on its result.
            checkSelectForSwipe(action, event);

            if (mCurrentViewHolder == null) {
                HnLogger.error("StackViewTouchHelper", "onTouchEvent: viewHolder is null");
                return;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId != activePointerId) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        // 切换手指时补偿起始坐标，避免画面跳动
                        mDownX = event.getX() - (mDx > 0 ? mDx + getStackOffset(StackViewTouchHelper.this)
                                : mDx - getStackOffset(StackViewTouchHelper.this));
                        mDownY = event.getY() - (mDy > 0 ? mDy + getStackOffset(StackViewTouchHelper.this)
                                : mDy - getStackOffset(StackViewTouchHelper.this));
                    }
                    // The offset is clamped before the move is applied and before the indicator
                    // checks read mDx and mDy.
                    clampDragOffset(event, mTouchState);
                    if (isInteractive(StackViewTouchHelper.this)) {
                        HnLogger.info("StackViewTouchHelper", "onTouchEvent: mIsFirstMove");
                        // On the first move the touched card is looked up again from the current
                        // position.
                        mTouchView = findTopTouchContainerView(event);
                        if (!isSleeveStyle()) {
                            setEnabled(StackViewTouchHelper.this, false);
                        }
                    }
                    handleMoveEvent(event);
                    // The indicator is shown for any vertical drag, or when the horizontal drag is
                    // zero or leftward.
                    if ((mDy != 0 || mDx <= 0) && mAdapter.getStackViews() != null) {
                        mHnStackView.setIndicatorStatus(mAdapter.getStackViews().size());
                        mHnStackView.showIndicator();
                    }
                    // Any non-zero drag keeps the helper disabled until up or cancel.
                    if (mDx != 0 || mDy != 0) {
                        setEnabled(StackViewTouchHelper.this, false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 丢弃事件的速率追踪;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                    }
                    releaseTouch();
                    setEnabled(StackViewTouchHelper.this, true);
                    // fall through
                case MotionEvent.ACTION_UP:
                    // 手指松开/取消手势事件
                    handleActionUp();
                    // 重置状态；
                    reset(true);
                    activePointerId = -1;
                    setEnabled(StackViewTouchHelper.this, true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * 重置移动状态信息。
         *
         * @param builder 变换类
         */
        public void resetBuilderInformation(HnStackViewUtils.TransBuilder builder) {
            // Alpha 0 leaves the card hidden, unlike resetCardToInit, which makes it fully
            // visible.
            builder.alpha = 0.0f;
            builder.translationY = 0;
        }

        public void resetSwipeStatus() {
            // Nothing is reset unless a detach lock is held.
            if (!isDetachLocked(StackViewTouchHelper.this)) {
                return;
            }
            setCombining(StackViewTouchHelper.this, false);
            mHnStackView.setLayoutType(0);
            if (mHnStackView.isSupportCapsule()) {
                mAdapter.safeNotifyDataSetChanged();
            }
            mHnStackView.setMoveType(0);
            mHnStackView.requestLayout();
            HnLogger.info("StackViewTouchHelper", "resetSwipeStatus success");
        }

        /**
         * 重新设定cardview的位置信息。
         *
         * @param builder 变换类
         */
        public void resetCardToInit(@NonNull HnStackViewUtils.TransBuilder builder) {
            builder.translationX = 0;
            builder.translationY = 0;
            builder.scaleX = 1.0f;
            builder.scaleY = 1.0f;
            builder.alpha = 1.0f;
        }

        public void setBuilderInformation(float translationY, @NonNull HnStackViewUtils.TransBuilder builder) {
            // No position is set when the view has no usable height.
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            builder.translationX = 0.0f;
            builder.translationY = translationY;
            builder.alpha = 1.0f;
        }

        public void touchCardTrans(float moveDistance, @NonNull HnStackViewUtils.TransBuilder mBuilder,
                                   float translation) {
            // A usable height of zero or less would make the division below meaningless, so the
            // builder is left untouched.
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            // Progress is the drag distance over the usable height, capped at 1. For example,
            // height 1000, bottom padding 200 and a 400 drag give 0.5.
            final float alphaPercent = Math.min(1f, Math.abs(moveDistance)
                    / (mHnStackView.getHeight() - mHnStackView.getPaddingBottom()));
            mBuilder.translationX = 0;
            mBuilder.translationY = alphaPercent * translation;
            // At full progress the scale shrinks to about 0.85. At 0.5 it is about 0.925, while
            // alpha becomes 0.5 and translationY is half of translation.
            mBuilder.scaleX = mBuilder.scaleY = 1.0f - 0.14999998f * alphaPercent;
            mBuilder.alpha = 1.0f - alphaPercent;
        }

        public void resetCancelStatus() {
            // Cancel only acts under a detach lock. It advances the adapter to the next layer
            // before combining is cleared.
            if (!isDetachLocked(StackViewTouchHelper.this)) {
                return;
            }
            mHnStackView.setLayoutType(0);
            mHnStackView.setMoveType(0);
            HnLogger.info("StackViewTouchHelper", "resetCancelStatus rollNext");
            mAdapter.rollNext();
            setCombining(StackViewTouchHelper.this, false);
        }

        public void swipeSuccess(int nextLayerType) {
            // Type 1 moves the indicator offset forward. Type 2 moves it back, but only when
            // layoutType is 1. Other types leave the indicator unchanged.
            if (nextLayerType == 1) {
                mAdapter.getHnStackView().indicatorPosOffset++;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            } else if (nextLayerType == 2) {
                if (mHnStackView.layoutType == 1) {
                    mAdapter.getHnStackView().indicatorPosOffset--;
                    mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
                }
            }
        }

        public void handleMoveUp(float moveDistance) {
            HnLogger.info("StackViewTouchHelper", "handleMoveUp mCurrentLayer = " + mAdapter.getCurrentLayer());
            // A single layer cannot be swiped up, so touch state is reset instead.
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            mIsInitHandleMoveDir = 1;
            // The pending item is captured and the listener is told of the swipe start only on the
            // first interactive move.
            if (isInteractive(StackViewTouchHelper.this)) {
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }
            setAnimType(StackViewTouchHelper.this, 1);
            mTouchLayer = mAdapter.getCurrentLayer();
            HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
            handleMoveUpInner(builder, moveDistance);
        }

        public void handleMoveLeft(float moveDistance) {
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error("StackViewTouchHelper", "handleMoveLeft: mTouchView.getStackItemView() is null");
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            setAnimType(StackViewTouchHelper.this, 9);
            mHnStackView.setLayoutType(
                    mTouchView.getStackItemView().getLayoutType(isSingleLayerMode(StackViewTouchHelper.this)));
            // mBottomMainView stays null for the left move when there is one layer or no next
            // item.
            mBottomMainView = null;
            if (mAdapter.getLayerCount() > 1) {
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    StackViewTouchHelper.this.handleMoveLeftSecondLayer(stackItem);
                }
            }
            // Alpha falls as the card is dragged across its own width. For example, width 400 and
            // a -100 drag give 0.75. The min caps it only at 1, so a drag longer than the width
            // makes it negative.
            final float alphaPercent = Math
                    .min(1f, 1f - Math.abs(moveDistance) / mTouchView.getWidth());
            HnStackItemContainerView secondContainer = null;
            CardView smallWeatherContainer = null;
            if (mAdapter.getBaseCard() != null) {
                if (mAdapter.getBaseCard().getMasterCardView() != null) {
                    secondContainer = mAdapter.getBaseCard().getMasterCardView().getParentContainerView();
                }
                // Without a secondary card view, the small weather card is used as the container.
                if (mAdapter.getBaseCard().getSecondaryCardView() != null) {
                    smallWeatherContainer = mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView();
                } else {
                    smallWeatherContainer = mAdapter.getBaseCard().getSmallWeatherCardView();
                }

            }
            final HnSleeveVhView thirdSleeveVhView = mHnStackView
                    .getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
            mTouchView.onMovingLeft(mBottomMainView, moveDistance, alphaPercent,
                    secondContainer, thirdSleeveVhView, smallWeatherContainer,
                    isSingleLayerMode(StackViewTouchHelper.this), mAdapter.mHnMultiStackView);
        }
    }
}
