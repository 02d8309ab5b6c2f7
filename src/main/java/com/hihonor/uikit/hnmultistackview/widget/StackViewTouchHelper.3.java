package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * Drives swipe selection and delete animations for the stacked cards of an HnMultiStackView. Each
 * delete path plays a SwipeAnimator when allowed and otherwise removes the item through the
 * adapter at once. In every path the layout type is set back to 0 once deletion is settled.
 */
public class StackViewTouchHelper implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    private static final String TAG = "StackViewTouchHelper";

    private boolean mIsRtl = false;

    private SwipeAnimator mRecoverAnimator;

    private HnStackViewDelTopListener delTopListener;

    float mDownX;

    float mDownY;

    int mTouchState;

    private float mSwipeVelocity;

    private float mEscapeVelocity;

    private int mTouchSlop;

    private int mMaxLayerIndex;

    protected HnMultiStackView mHnStackView;

    protected HnStackViewAdapter mAdapter;

    protected HnStackItemContainerView mTouchView;

    protected HnStackItemContainerView mBottomMainView;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    protected SwipeTouchListener mOnItemTouchListener;

    VelocityTracker mVelocityTracker;

    private int mAnimType = 0;

    private int mActivePointerIndex = 0;

    private boolean isSwipeAllowed = true;

    Callback swipeCallback;

    protected float mDx;

    protected float mDy;

    Callback itemCallback;

    Callback animCallback;

    HnStackItemContainerView backCardView;

    HnStackItemContainerView topContainerView;

    /**
     * Deletes the card at stackItemPosition. The animated path runs only while the layout manager
     * is in CLOSE state; any other state removes the item without animation. isFinishDragActivity
     * picks the master card, otherwise the secondary card.
     */
    public void deleteStackView(StackItemPosition stackItemPosition, boolean isFinishDragActivity,
        boolean isLeftDeleteStack, StackItem newStackItem) {
        // The field is cleared before end() so that callbacks fired by ending the old animator
        // find no pending animator and do not act on it again.
        if (mRecoverAnimator != null) {
            SwipeAnimator tempAnimator = mRecoverAnimator;
            mRecoverAnimator = null;
            tempAnimator.end();
        }
        if (stackItemPosition == null) {
            HnLogger.error(TAG, "silent deleteStackView, stackItemPosition is null!! isMasterCard = " + isFinishDragActivity);
            resetDeleteState();
            return;
        }
        // getStackItem() is dereferenced without a check, so a non-null position must carry a
        // stack item.
        StackItem stackItem = stackItemPosition.getStackItem();
        if (stackItem.getMasterCardView() == null || stackItem.getMasterCardView().isBigBaseLayout()
            || stackItem.getMasterCardView().getStackStrategy() == null) {
            HnLogger.error(TAG, "deleteStackView MasterCard is null or is bigBaseLayout!");
            resetDeleteState();
            return;
        }
        HnLogger.info(TAG, "deleteStackView start");

        // False when the view, or a layout manager of this type, is absent, which sends the call
        // to the silent removal below.
        boolean isCloseStatus =
            mHnStackView != null && mHnStackView.getLayoutManager() instanceof HnStackViewLayoutManager
                && ((HnStackViewLayoutManager) mHnStackView.getLayoutManager()).getState()
                == HnStackViewLayoutManager.State.CLOSE;
        boolean canAnimDelete = isCloseStatus && isAnimDeletable(stackItemPosition);
        if (canAnimDelete) {
            final HnStackViewItemView stackViewItemView;
            if (isFinishDragActivity) {
                stackViewItemView = stackItem.getMasterCardView();
            } else {
                stackViewItemView = stackItem.getSecondaryCardView();
            }

            if (stackViewItemView == null) {
                HnLogger.error(TAG, "stackViewItemView is null, silent deleteStackView, isMasterCard = "
                        + isFinishDragActivity);
                resetDeleteState();
                return;
            }

            HnLogger.info(TAG, "deleteStackView: mTouchView = stackViewItemView.getParentContainerView");
            mTouchView = stackViewItemView.getParentContainerView();
            prepareDeleteViews();

            // A left delete uses type 18 and a right delete 19. The value is handed to the
            // SwipeAnimator built below.
            mAnimType = isLeftDeleteStack ? 18 : 19;

            if (mTouchView == null) {
                HnLogger.error(TAG, "deleteStackView: mTouchView is null");
                resetDeleteState();
                return;
            }

            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "deleteStackView: mTouchView.getStackItemView() is null");
                resetDeleteState();
                return;
            }

            // RTL health card without capsule support: the bottom container is refilled with the
            // master card of newStackItem, so newStackItem must not be null on this path.
            if (mIsRtl && mTouchView.getStackItemView().isHealthCard()
                && !mHnStackView.isSupportCapsule()) {
                if (mBottomMainView != null) {
                    mBottomMainView.removeAllViews();
                    HnStackViewItemView defaultSecondaryCardView = newStackItem.getMasterCardView();
                    // A View may have only one parent, and addView throws if the card is still
                    // attached, so it is detached from its old container first.
                    if (defaultSecondaryCardView != null && defaultSecondaryCardView.getParentContainerView() != null) {
                        defaultSecondaryCardView.getParentContainerView().removeAllViews();
                    }
                    mBottomMainView.addView(defaultSecondaryCardView);
                }
            }

            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                .getAnimLeftLayoutType(mIsRtl));
            // 构造动画类，播放删除动画
            new SwipeAnimator(mHnStackView, mCurrentViewHolder, 0, mAnimType,
                mAdapter, mDy, mDx, mIsRtl, mTouchView) {
                // The item is removed only after the animation ends, so the card stays in the
                // adapter while it is still moving. Capsule mode removes by position, otherwise
                // the top item is removed.
                @Override
                public void onAnimationEnd(Animator animation) {
                    HnLogger.info(TAG, "leftReleaseAnimation onAnimationEnd");
                    mRecoverAnimator = null;
                    if (mHnStackView.isSupportCapsule()) {
                        deleteCapsuleItem(StackViewTouchHelper.this, stackItemPosition, false, newStackItem);
                    } else {
                        deleteTopItem(StackViewTouchHelper.this, false, newStackItem);
                    }
                    finishDeleteAnimation(StackViewTouchHelper.this);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                    super.onAnimationStart(animation);
                    // The listener gets the current layer item at start, before the adapter
                    // changes.
                    if (getDelTopListener(StackViewTouchHelper.this) != null) {
                        getDelTopListener(StackViewTouchHelper.this)
                            .onDelTopStart(adapter.getCurrentLayerStackItem());
                    }
                }
            }.start();
        } else {
            // Silent path: the adapter drops the item at once and the layout type returns to 0.
            HnLogger.info(TAG, "deleteStackView: Silent delete or doOpenStateAnimation");
            removeStackItem(stackItemPosition, isFinishDragActivity);
            mAnimType = 0;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(mAnimType);
            }
        }
    }

    /**
     * Combine variant of deleteStackView. Unlike it, this one does not require CLOSE state before
     * animating. A null position or null stack item returns without resetting the delete state.
     */
    public void deleteCombineStackView(StackItemPosition stackItemPosition, boolean isFinishDragActivity,
        StackItem newStackItem) {
        if (stackItemPosition == null || stackItemPosition.getStackItem() == null) {
            HnLogger.info(TAG, "deleteCombineStackView pos is null");
            return;
        }
        HnLogger.info(TAG, "deleteCombineStackView updateStackItem");
        if (mRecoverAnimator != null) {
            SwipeAnimator tempAnimator = mRecoverAnimator;
            mRecoverAnimator = null;
            tempAnimator.end();
        }
        StackItem stackItem = stackItemPosition.getStackItem();
        if (stackItem.getMasterCardView() == null || stackItem.getMasterCardView().isBigBaseLayout()
            || stackItem.getMasterCardView().getStackStrategy() == null) {
            HnLogger.error(TAG, "deleteCombineStackView MasterCard is null or is bigBaseLayout!");
            resetDeleteState();
            return;
        }
        HnLogger.info(TAG, "deleteCombineStackView start");

        boolean canAnimDelete = isAnimDeletable(stackItemPosition);
        if (canAnimDelete) {
            final HnStackViewItemView stackViewItemView;
            if (isFinishDragActivity) {
                stackViewItemView = stackItem.getMasterCardView();
            } else {
                stackViewItemView = stackItem.getSecondaryCardView();
            }

            if (stackViewItemView == null) {
                HnLogger.error(TAG, "deletedStackViewItemView is null, silent deleteStackView, isMasterCard = "
                        + isFinishDragActivity);
                resetDeleteState();
                return;
            }

            HnLogger.info(TAG, "deleteCombineStackView: mTouchView = deletedStackViewItemView.getParentContainerView");
            mTouchView = stackViewItemView.getParentContainerView();
            prepareCombineDeleteViews(isFinishDragActivity, newStackItem);

            // Type 22 when the master card is deleted, 23 for the secondary card.
            mAnimType = isFinishDragActivity ? 22 : 23;

            if (mTouchView == null) {
                HnLogger.error(TAG, "deleteCombineStackView: mTouchView is null");
                resetDeleteState();
                return;
            }

            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "deleteCombineStackView: mTouchView.getStackItemView() is null");
                resetDeleteState();
                return;
            }
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(mTouchView.getStackItemView()
                    .getAnimLeftLayoutType(mIsRtl));
            }
            // 构造动画类，播放删除动画
            new SwipeAnimator(mHnStackView, mCurrentViewHolder, 0, mAnimType,
                mAdapter, mDy, mDx, mIsRtl, mTouchView) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    HnLogger.info(TAG, "leftReleaseAnimation onAnimationEnd");
                    mRecoverAnimator = null;
                    deleteCombineItem(StackViewTouchHelper.this, stackItemPosition, false, newStackItem);
                    finishDeleteAnimation(StackViewTouchHelper.this);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                    super.onAnimationStart(animation);
                    if (getDelTopListener(StackViewTouchHelper.this) != null) {
                        getDelTopListener(StackViewTouchHelper.this)
                            .onDelTopStart(adapter.getCurrentLayerStackItem());
                    }
                }
            }.start();
        } else {
            HnLogger.info(TAG, "deleteStackViewCombineItem: Silent delete or doOpenStateAnimation");
            removeStackItem(stackItemPosition, isFinishDragActivity);
            mAnimType = 0;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(mAnimType);
            }
        }
    }

    /**
     * A null position only resets the delete state. Otherwise the adapter removes the item
     * directly.
     */
    private void removeStackItem(StackItemPosition stackItemPosition, boolean isLeftDeleteStack) {
        if (stackItemPosition == null) {
            resetDeleteState();
            return;
        }
        StackItem stackItem = stackItemPosition.getStackItem();
        mAdapter.deleteStackItem(stackItem);
    }

    /**
     * Finishes a left delete in one of three ways. If a replacement item is given, it is combined
     * into the current layer. If the big card must first move to another spot, only the layout
     * type is set. Otherwise the current layer is deleted.
     */
    private void directDeleteWhenLeft(boolean isFinishDragActivity, StackItem stackItem) {
        // Captured before the adapter changes, so onDelTopFinish receives the item that was
        // removed or replaced.
        StackItem item = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetDeleteState();
            return;
        }
        if (stackItem != null) {
            // 替换对应stackItem
            mAdapter.combineBaseStackItem(
                mAdapter.getStackItem(mAdapter.getCurrentLayer()), stackItem);
            mAdapter.getHnStackView()
                .setIndicatorStatus(mAdapter.getStackViews().size());
            resetDeleteState();
            mAnimType = 0;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            notifyDeleteFinished();
        } else if (mTouchView.needWaitBigCardToTransAnother(mIsRtl)) {
            mAnimType = 15;
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = 0;
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                .getAnimLeftLayoutType(mIsRtl));
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAnimType = 0;
        } else {
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAdapter.deleteStackItem(
                mAdapter.getStackItem(mAdapter.getCurrentLayer()));
            mAdapter.getHnStackView()
                .setIndicatorStatus(mAdapter.getStackViews().size());
            resetDeleteState();
            mAnimType = 0;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            notifyDeleteFinished();
        }
    }

    /**
     * Same three outcomes as directDeleteWhenLeft. The wait branch is also skipped when the
     * position is silently deletable, which falls through to a direct delete.
     */
    private void directDeleteCombineWhenLeft(StackItemPosition pos, boolean isFinishDragActivity,
        StackItem newStackItem, StackItem defaultSecondaryStackItem) {
        StackItem item = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetDeleteState();
            return;
        }
        if (newStackItem != null) {
            // 替换对应stackItem
            mAdapter.scheduleNewCombineBaseStackItem(
                mAdapter.getStackItem(mAdapter.getCurrentLayer()), newStackItem, defaultSecondaryStackItem);
            mAdapter.getHnStackView()
                .setIndicatorStatus(mAdapter.getStackViews().size());
            resetDeleteState();
            mAnimType = 0;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            notifyDeleteFinished();
        } else if (mTouchView.needWaitBigCardToTransAnother(mIsRtl) && !isSilentDeletable(pos)) {
            HnLogger.error(TAG, "directDeleteWhenLeft, needWaitBigCardToTransAnother");
            mAnimType = 15;
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = 0;
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                .getAnimLeftLayoutType(mIsRtl));
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAnimType = 0;
        } else {
            HnLogger.error(TAG, "directDeleteWhenLeft, else");
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAdapter.deleteStackItem(
                mAdapter.getStackItem(mAdapter.getCurrentLayer()));
            mAdapter.getHnStackView()
                .setIndicatorStatus(mAdapter.getStackViews().size());
            resetDeleteState();
            mAnimType = 0;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            notifyDeleteFinished();
        }
    }

    /**
     * isReleaseAll also clears the drag offsets. Without it mDx and mDy keep their last values.
     */
    public void reset(boolean isReleaseAll) {
        releaseVelocityTracker();
        mCurrentViewHolder = null;
        mActivePointerIndex = 0;
        mTouchState = 0;
        isSwipeAllowed = true;
        if (isReleaseAll) {
            mDx = 0.0f;
            mDy = 0.0f;
        }
    }

    /**
     * clearView runs before the animator reference is dropped, so the callback still gets the
     * animating holder.
     */
    private void detach() {
        mHnStackView.removeOnItemTouchListener(mOnItemTouchListener);
        mHnStackView.removeOnChildAttachStateChangeListener(this);

        if (mRecoverAnimator != null) {
            swipeCallback.clearView(mHnStackView, mRecoverAnimator.holder);
        }
        mRecoverAnimator = null;
        releaseVelocityTracker();
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    /**
     * Runs only on ACTION_MOVE, while no holder is selected yet and the adapter has items. After
     * the first selection, later moves return at once.
     */
    public void checkSelectForSwipe(int action, MotionEvent motionEvent) {
        if (mCurrentViewHolder != null || action != MotionEvent.ACTION_MOVE || mAdapter == null
            || mAdapter.getItemCount() == 0) {
            return;
        }
        HnLogger.info(TAG, " checkSelectForSwipe start = " + motionEvent.getAction());
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        final float dx = x - mDownX;
        final float dy = y - mDownY;
        final float absDx = Math.abs(dx);
        final float absDy = Math.abs(dy);
        // 滑动距离小于触摸限定为拖动，不进行下一步判断
        if (absDx < mTouchSlop && absDy < mTouchSlop) {
            return;
        }

        // 增大上下滑动的判定区域，减少误判率
        float direction = absDy * 1.6f;
        // A move counts as horizontal only when |dx| exceeds 1.6 × |dy|. Example: dx 30, dy 20
        // gives 32, so the move is vertical. Horizontal moves use itemCallback, vertical ones
        // animCallback.
        if (absDx > direction) {
            // Horizontal selection also needs a touched view and an adapter with swipe enabled.
            if (mTouchView == null || mAdapter.isSwipeDisabled) {
                return;
            }
            swipeCallback = itemCallback;
        } else {
            swipeCallback = animCallback;
        }
        if (swipeCallback == null) {
            return;
        }

        if (mTouchView == null) {
            return;
        }

        View vhItemView;
        // 是不是收纳套
        if (mTouchView.getParent() instanceof HnSleeveContainerView) {
            // Inside a sleeve the RecyclerView child is the sleeve holder two levels up, not the
            // touched container. Any other grandparent stops the selection.
            View ele = (HnSleeveContainerView) mTouchView.getParent();
            // 是不是新的套子
            if (ele.getParent() instanceof HnSleeveVhView) {
                vhItemView = (HnSleeveVhView) ele.getParent();
            } else {
                vhItemView = null;
            }
        } else {
            vhItemView = mTouchView;
        }

        if (vhItemView == null) {
            HnLogger.error(TAG, "vhView is null, return");
            return;
        }
        final RecyclerView.ViewHolder vh = mHnStackView.getChildViewHolder(vhItemView);
        // 判断滑动的方向和可滑动的方向是否一致，若不一致则取消进行滑动事件的监听
        final int swipeFlags =
            (swipeCallback.getAbsoluteMovementFlags(mHnStackView, vh) & 0xff00) >> 8;
        // Bits 8–15 of the movement flags hold the swipe directions: 1 up, 2 down, 4 left, 8
        // right. Zero means this holder cannot be swiped at all.
        if (swipeFlags == 0) {
            return;
        }
        // 大于上下区域的判定区域
        if (absDx > direction) {
            // 向左滑动但左没有滑动权，则取消左滑
            if (dx < 0 && (swipeFlags & 4) == 0) {
                return;
            } else if (dx > 0 && (swipeFlags & 8) == 0) {
                // 向右滑动但右没有滑动权，则取消右滑
                return;
            }
        } else {
            // 向上滑动但上没有滑动权，则取消上滑
            if (dy < 0 && (swipeFlags & 1) == 0) {
                return;
            } else if (dy > 0 && (swipeFlags & 2) == 0) {
                // 向下滑动但下没有滑动权，则取消下滑
                return;
            }
        }
        // The offsets restart at zero so the selected holder does not jump by the slop already
        // moved.
        mDx = mDy = 0f;
        setTouchedViewHolder(vh, 1);
    }

    /**
     * Turns the raw pointer delta into a drag offset that starts at zero once the touch slop is
     * crossed and never points in a disallowed direction.
     */
    public void clampDragOffset(MotionEvent motionEvent, int swipeFlag) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        mDx = x - mDownX;
        mDy = y - mDownY;
        // The slop is subtracted toward zero. With slop 8: 20 → 12, −20 → −12, 5 → 0.
        if (Math.abs(mDx) < mTouchSlop) {
            mDx = 0.0f;
        } else {
            mDx = mDx > 0.0f ? mDx - mTouchSlop : mDx + mTouchSlop;
        }
        if (Math.abs(mDy) < mTouchSlop) {
            mDy = 0.0f;
        } else {
            mDy = mDy > 0.0f ? mDy - mTouchSlop : mDy + mTouchSlop;
        }

        // 4: 左，8: 右，1: 上，2: 下
        if ((swipeFlag & 4) == 0) {
            // Left not allowed: dx ≥ 0. Right not allowed: dx ≤ 0. With neither allowed, dx is
            // forced to 0. The same rule applies to dy with up and down.
            mDx = Math.max(0, mDx);
        }
        if ((swipeFlag & 8) == 0) {
            mDx = Math.min(0, mDx);
        }
        if ((swipeFlag & 1) == 0) {
            mDy = Math.max(0, mDy);
        }
        if ((swipeFlag & 2) == 0) {
            mDy = Math.min(0, mDy);
        }
    }

    /**
     * Returns the settled swipe direction, or 0 when the gesture should not swipe. The absolute
     * flags depend on the layout direction. If the caller only asked for relative flags, the
     * result is converted back to relative.
     */
    private int getSwipeDirection(RecyclerView.ViewHolder vh) {
        int flags = swipeCallback.getMovementFlags(mHnStackView, vh);
        final int swipeFlags =
            (swipeCallback.convertToAbsoluteDirection(flags, ViewCompat.getLayoutDirection(mHnStackView))
                & 0xff00) >> 8;
        if (swipeFlags == 0) {
            return 0;
        }
        final int requestedSwipeFlags = (flags & 0xff00) >> 8;
        // 判断滑动方向和预设方向是否一致
        if (Math.abs(mDx) > Math.abs(mDy)) {
            int swipeDir = getHorizontalSwipeDirection(vh, swipeFlags);
            if (swipeDir > 0) {
                if ((requestedSwipeFlags & swipeDir) == 0) {
                    return Callback
                        .convertToRelativeDirection(swipeDir, ViewCompat.getLayoutDirection(mHnStackView));
                }
                return swipeDir;
            }
        } else {
            int swipeDir = getVerticalSwipeDirection(swipeFlags);
            // swipeDir > 0, select for swiping up & down
            if (swipeDir > 0) {
                return swipeDir;
            }
            swipeDir = getHorizontalSwipeDirection(vh, swipeFlags);
            if (swipeDir > 0) {
                if ((requestedSwipeFlags & swipeDir) == 0) {
                    return Callback
                        .convertToRelativeDirection(swipeDir, ViewCompat.getLayoutDirection(mHnStackView));
                }
                return swipeDir;
            }
        }
        return 0;
    }

    /**
     * A fling wins when its speed reaches the escape velocity and its direction matches the drag.
     * Otherwise the drag distance must pass the swipe threshold. A zero offset never yields a
     * direction.
     */
    private int getHorizontalSwipeDirection(RecyclerView.ViewHolder vh, int swipeFlags) {
        if (mDx == 0f) {
            return 0;
        }
        // 0xc is left | right. Without either of these bits no horizontal direction is returned.
        if ((swipeFlags & 0xc) != 0) {
            int direction = mDx > 0 ? 8 : 4;
            if (mVelocityTracker != null) {
                final Callback swipeCallback = this.swipeCallback;
                if (swipeCallback != null) {
                    // Units of 1000 give velocity in pixels per second, capped at the callback's
                    // velocity threshold.
                    mVelocityTracker.computeCurrentVelocity(1000,
                        swipeCallback.getSwipeVelocityThreshold(mSwipeVelocity));
                    final float xVelocity = mVelocityTracker.getXVelocity();
                    final int velDirection = xVelocity > 0f ? 8 : 4;
                    final float absXVelocity = Math.abs(xVelocity);
                    if (((velDirection & swipeFlags) != 0) && (direction == velDirection)
                            && (absXVelocity >= swipeCallback.getSwipeEscapeVelocity(mEscapeVelocity))) {
                        return velDirection;
                    }
                }
            }
            // 滑动距离过滑动阈值时直接返回滑动方向
            final float threshold = getSwipeThreshold();
            if (((direction & swipeFlags) != 0) && Math.abs(mDx) > threshold) {
                return direction;
            }
        }
        return 0;
    }

    private int getVerticalSwipeDirection(int swipeFlags) {
        if ((swipeFlags & 3) != 0) {
            // Unlike the horizontal check there is no zero guard, so mDy of 0 counts as up. 3 is
            // up | down.
            int direction = mDy > 0 ? 2 : 1;
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000,
                    swipeCallback.getSwipeVelocityThreshold(mSwipeVelocity));
                final float yVelocity = mVelocityTracker.getYVelocity();
                final int velDirection = yVelocity > 0f ? 2 : 1;
                final float absYVelocity = Math.abs(yVelocity);
                if (((velDirection & swipeFlags) != 0) && (velDirection == direction) && (absYVelocity >= swipeCallback
                        .getSwipeEscapeVelocity(mEscapeVelocity))) {
                    return velDirection;
                }
            }
            final float threshold = getSwipeThreshold();
            if (((direction & swipeFlags) != 0) && (Math.abs(mDy) > threshold)) {
                return direction;
            }
        }
        return 0;
    }
}
