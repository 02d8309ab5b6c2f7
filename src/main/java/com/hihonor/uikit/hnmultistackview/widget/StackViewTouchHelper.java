package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * A helper class to implement item touch interactions in HnMultiStackView. It listens to
 * child attach state changes of the stack view and receives stack item animation callbacks.
 */
public class StackViewTouchHelper
        implements RecyclerView.OnChildAttachStateChangeListener, StackItemAnimCallback {
    public static final int NO_STATUS = -1;

    // action states
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;

    // touch fling direction flags.
    public static final int DOWN = 2;
    /**
     * Direction flags are single bits (UP 1, DOWN 2, LEFT 4, RIGHT 8, START 16, END 32), so they
     * can be OR-ed into one mask.
     */
    public static final int END = 1 << 5;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = 1 << 4;
    public static final int UP = 1;
    private static final int INVALID_VALUE = -1;
    private static final int MIN_FLING_DISTANCE = 10;
    private static final String TAG = "StackViewTouchHelper";

    private static final int MAX_VISIBLE_LAYERS = 2;

    // touch animation type
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 2;
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 4;

    // velocity computation units.
    private static final int VELOCITY_UNITS_MS = 1000;

    // touch state
    public static final int TOUCH_STATE_IDLE = 0;
    public static final int TOUCH_STATE_MOVING_VERTICAL = 1;
    public static final int TOUCH_STATE_MOVING_HORIZONTAL = 2;
    public static final int TOUCH_STATE_FLING_UP = 3;
    public static final int TOUCH_STATE_FLING_DOWN = 4;
    public static final int TOUCH_STATE_FLING_LEFT = 5;
    public static final int TOUCH_STATE_FLING_RIGHT = 6;
    public static final int TOUCH_STATE_MOVING_UP = 7;
    public static final int TOUCH_STATE_MOVING_DOWN = 8;
    public static final int TOUCH_STATE_MOVING_LEFT = 9;
    public static final int TOUCH_STATE_MOVING_SPRING_BACK = 10;
    public static final int TOUCH_STATE_FLING_BACK_FROM_UP = 11;
    public static final int TOUCH_STATE_FLING_BACK_FROM_DOWN = 12;
    public static final int TOUCH_STATE_FLING_BACK_FROM_LEFT = 13;
    public static final int TOUCH_STATE_FLING_BACK_FROM_RIGHT = 14;
    /**
     * These values are declared out of numeric order. Compare states by name, not by order of
     * declaration.
     */
    public static final int TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY = 16;
    public static final int TOUCH_STATE_WAIT_FOR_BIG_CARD = 15;
    public static final int TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD = 17;
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT = 18;
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR = 19;
    public static final int TOUCH_STATE_UPDATE_DISAPPEAR = 20;
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE = 21;

    public static final int TOUCH_STATE_DIRECT_FLING_LEFT_ONLY_MASTER = 22;
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT_ONLY_SECONDARY = 23;

    private static final float DEFAULT_FLING_FACTOR = 1.6F;
    /**
     * This fallback threshold is returned when the view needed for the size-based threshold is
     * null.
     */
    protected static final int DEFAULT_SWIPE_THRESHOLD = 200;
    /**
     * This has the same bit as RIGHT.
     */
    static final int FLAG_RIGHT = 1 << 3;
    static final int HIGH_BYTE_MASK = 0xFF00;
    static final int LOW_BYTE_MASK = 0x00FF;

    private boolean mIsRtl;
    private boolean isDetachLocked;
    private boolean isPendingReset;
    private boolean isTouchMargin;

    float mDownX;
    float mDownY;

    HnStackItemContainerView backCardView;
    HnStackItemContainerView bottomContainer;
    HnStackItemContainerView topContainerView;

    Callback swipeCallback;

    int mTouchState;

    // current swipe animator.
    SwipeAnimator mRecoverAnimator;

    // velocity tracker
    VelocityTracker mVelocityTracker;

    protected HnStackViewAdapter mAdapter;
    protected HnStackItemContainerView mBottomMainView;
    protected float mDx;
    protected float mDy;
    protected HnMultiStackView mHnStackView;
    protected int mIsInitHandleMoveDir;
    protected SwipeTouchListener mOnItemTouchListener;

    // stack info
    protected StackInfo mStackInfo;
    protected int mTouchLayer;

    protected HnStackItemContainerView mTouchView;

    private StackItem mMoveStackItem;
    private HnStackItemContainerView mPendingContainerView;

    // speed.
    private float mEscapeVelocity;
    private float mSwipeVelocity;

    private int mStackOffset;
    private int mPendingAnimCount;

    private HnStackViewDelTopListener delTopListener;

    RecyclerView.ViewHolder mCurrentViewHolder = null;

    /**
     * INVALID_VALUE (-1) means no pointer is being tracked.
     */
    int activePointerId = INVALID_VALUE;

    boolean isHandlingUp = false;
    private boolean isInteractive = true;
    private int mAnimType = 0;
    private boolean isAnimationEnabled = true;
    private boolean isFlinging = false;
    private float mDragOffset = 0.0f;
    private int mActivePointerIndex = 0;
    private boolean isSwipeAllowed = true;

    Callback itemCallback;

    Callback animCallback;

    /**
     * Constructor for {@link StackViewTouchHelper}
     *
     * @param callback itemCallback
     * @param animCallback animation callback
     */
    public StackViewTouchHelper(
            @NonNull Callback callback,
            Callback animCallback) {
        itemCallback = callback;
        this.animCallback = animCallback;
        // A fresh touch listener is created for each helper.
        initItemTouchListener();
    }

    /**
     * Every static accessor here requires a non-null helper.
     */
    public static boolean isFlinging(StackViewTouchHelper touchHelper) {
        return touchHelper.isFlinging;
    }

    /**
     * Returns the current pending animation count
     *
     * @return current pending animation count
     */
    public static int getPendingAnimCount(StackViewTouchHelper touchHelper) {
        return touchHelper.mPendingAnimCount;
    }

    /**
     * Restore touch callback status
     */
    public static void resetTouchState(StackViewTouchHelper touchHelper) {
        touchHelper.resetStateFully();
    }

    /**
     * Increase the current pending animation count
     *
     * @return pending animation count before the increment
     */
    public static int incrementPendingAnimCount(StackViewTouchHelper touchHelper) {
        // Post-increment, so the caller gets the count as it was before. For example, a count of 0
        // returns 0 and leaves 1.
        return touchHelper.mPendingAnimCount++;
    }

    /**
     * Decrement the current pending animation count
     *
     * @return pending animation count before the decrement
     */
    public static int decrementPendingAnimCount(StackViewTouchHelper touchHelper) {
        // Post-decrement returns the old value. Nothing stops the count from going below zero.
        return touchHelper.mPendingAnimCount--;
    }

    public static boolean isRtl(StackViewTouchHelper touchHelper) {
        return touchHelper.mIsRtl;
    }

    /**
     * Get the currently pending stack item
     *
     * @return The currently pending stack item
     */
    public static StackItem getPendingStackItem(StackViewTouchHelper touchHelper) {
        return touchHelper.mMoveStackItem;
    }

    /**
     * Get the pending container control
     *
     * @return pending container control
     */
    public static HnStackItemContainerView getPendingContainerView(StackViewTouchHelper touchHelper) {
        return touchHelper.mPendingContainerView;
    }

    /**
     * End the current gesture action
     */
    public static void performEndTouch(StackViewTouchHelper touchHelper) {
        touchHelper.endTouch();
    }

    /**
     * Get current touch state
     *
     * @param touchHelper TouchHelper
     * @return touch state
     */
    public static int getTouchState(StackViewTouchHelper touchHelper) {
        // This returns mAnimType, the field that replaceStackItem and
        // onParallelToSingleEventAnimEnd set to TOUCH_STATE_* values. It does not return
        // mTouchState.
        return touchHelper.mAnimType;
    }

    /**
     * Get delete operation listener.
     *
     * @param touchHelper TouchHelper
     * @return DelTopListener
     */
    public static HnStackViewDelTopListener getDelTopListener(StackViewTouchHelper touchHelper) {
        return touchHelper.delTopListener;
    }

    /**
     * Finish the swipe operation
     *
     * @param touchHelper TouchHelper
     */
    public static void performFinishSwipe(StackViewTouchHelper touchHelper) {
        touchHelper.finishSwipe();
    }

    /**
     * Is support animation
     *
     * @param touchHelper TouchHelper
     * @return true if is support animation
     */
    public static boolean isAnimationEnabled(StackViewTouchHelper touchHelper) {
        return touchHelper.isAnimationEnabled;
    }

    /**
     * Is interactive
     *
     * @param touchHelper TouchHelper
     * @return true if is interactive
     */
    public static boolean isInteractive(StackViewTouchHelper touchHelper) {
        return touchHelper.isInteractive;
    }

    public static int getStackOffset(StackViewTouchHelper touchHelper) {
        return touchHelper.mStackOffset;
    }

    public static boolean isDetachLocked(StackViewTouchHelper touchHelper) {
        return touchHelper.isDetachLocked;
    }

    public static boolean isTouchMargin(StackViewTouchHelper touchHelper) {
        return touchHelper.isTouchMargin;
    }

    public static void performPendingAnimations(StackViewTouchHelper touchHelper) {
        touchHelper.executePendingAnimations();
    }

    public static boolean isSwipeAllowed(StackViewTouchHelper touchHelper) {
        return touchHelper.isSwipeAllowed;
    }

    /**
     * Attach this helper to the card container control
     *
     * @param hnStackView The stack view to attach to, or null to detach.
     */
    public void attachToStackView(@Nullable HnMultiStackView hnStackView) {
        // Any previous stack view is detached before the new one is stored. Passing null only
        // detaches.
        if (mHnStackView != null) {
            detach();
        }
        mHnStackView = hnStackView;
        if (mHnStackView != null) {
            detach();
            // Both velocity thresholds are fixed at 1500 on every attach.
            mEscapeVelocity = 1500.0F;
            mSwipeVelocity = 1500.0F;
            attachToRecyclerView();
        }
        // An adapter given through setAdapter takes precedence. The stack view's adapter is used
        // only when none was set.
        if (mAdapter == null && mHnStackView != null) {
            mAdapter = mHnStackView.getAdapter();
        }
    }

    /**
     * Play the swipe up animation and roll to the next card when it ends.
     */
    public void autoSlideUp() {
        if (mHnStackView == null || mAdapter == null) {
            HnLogger.error(TAG, "autoSlideUp: mHnStackView or mAdapter is null");
            return;
        }
        // This is the success-up animation with a 500 ms duration.
        AnimatorSet swipeUpAnimator = new SwipeAnimator(mHnStackView, mAdapter, false)
                .getSuccessUpAnimator(500L);
        swipeUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (mHnStackView == null) {
                    HnLogger.error(TAG, "onAnimationStart: mHnStackView is null");
                    return;
                }
                mHnStackView.showIndicator();
                if (mHnStackView.mHnStackAnimator != null) {
                    // The start and end of this animation are posted with the same first argument,
                    // and 0 and 1 as the second.
                    mHnStackView.mHnStackAnimator.postAnimatorListener(6, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mHnStackView == null || mAdapter == null) {
                    HnLogger.error(TAG, "onAnimationStart: mHnStackView or mAdapter is null");
                    return;
                }
                // The stack rolls to the next item first. Then the indicator offset advances by
                // one and the indicator is refreshed from the new stack count.
                mAdapter.rollNext();
                mHnStackView.indicatorPosOffset += 1;
                mHnStackView.setIndicatorStatus(mAdapter.getStackViews().size());
                mHnStackView.showIndicator();
                mHnStackView.showSwitchAnimation();
                if (mHnStackView.mHnStackAnimator != null) {
                    mHnStackView.mHnStackAnimator.postAnimatorListener(6, 1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        swipeUpAnimator.start();
    }

    /**
     * Find the container at the given position if the touch point is inside it.
     *
     * @param layer   layer
     * @param ev      MotionEvent
     * @return return container view
     */
    public HnStackItemContainerView findContainerViewByPosition(int layer, MotionEvent ev) {
        if (mHnStackView != null) {
            HnStackItemContainerView cardView = mHnStackView.getContainerViewAtIndex(layer);
            if (isTouchInView(cardView, ev)) {
                return cardView;
            }
        }
        return null;
    }

    /**
     * Search for the top-level container control under the current touch point
     *
     * @param ev MotionEvent
     * @return touched container control
     */
    public HnStackItemContainerView findTopTouchContainerView(MotionEvent ev) {
        // mAdapter must be set, and getCurrentLayerPositions must return at least one position.
        mTouchLayer = mAdapter.getCurrentLayer();
        int[] positionArray = mAdapter.getCurrentLayerPositions();
        HnLogger.info(TAG, "findTopTouch layer = " + mTouchLayer);
        HnStackItemContainerView touchView =
                findContainerViewByPosition(positionArray[0], ev);
        if (touchView != null) {
            return touchView;
        }
        // In RTL with a single position, the base start view is returned even when the touch point
        // is outside every container. It is also stored as the pending container view.
        if (positionArray.length == 1 && mIsRtl && mHnStackView != null) {
            mPendingContainerView = mAdapter.getBaseStartView();
            if (mPendingContainerView != null) {
                return mPendingContainerView;
            }
        }
        if (positionArray.length > 1) {
            touchView = findContainerViewByPosition(positionArray[1], ev);
            if (touchView != null) {
                return touchView;
            }
        }

        // When nothing was hit, the touch counts as a margin touch. The first position's container
        // is still returned so the gesture has a target. isTouchMargin is only set here; it is
        // cleared elsewhere.
        HnLogger.info(TAG, "findTopTouchContainerView: mIsTouchMargin is true");
        isTouchMargin = true;
        if (mHnStackView == null) {
            return null;
        }
        return mHnStackView.getContainerViewAtIndex(positionArray[0]);
    }

    /**
     * Get the disappear animation set.
     *
     * @param itemView       card to be cleared
     * @param nextItem       next card
     * @return animation set
     */
    public AnimatorSet getDisappearAnimator(StackItem itemView, StackItem nextItem) {
        return createDisappearAnimator(itemView, nextItem, true);
    }

    /**
     * Get the delete animation set for the open state.
     *
     * @param itemView       card to be cleared
     * @param nextItem       next card
     * @return animation set
     */
    public AnimatorSet getOpenStateDeleteAnimator(
            StackItem itemView, StackItem nextItem) {
        return createDisappearAnimator(itemView, nextItem, false);
    }

    /**
     * Calculate the swipe threshold based on the direction of the drag operation.
     *
     * @return swipe threshold
     */
    public float getSwipeThreshold() {
        // This is an exact float comparison, so any horizontal movement at all selects the
        // width-based threshold. Vertical example: height 1200 and paddingBottom 0 give 400 for a
        // downward drag (mDy >= 0) and 600 for an upward drag.
        if (mDx == 0) {
            if (mHnStackView == null) {
                HnLogger.error(TAG, "getSwipeThreshold mHnStackView is null!");
                return DEFAULT_SWIPE_THRESHOLD;
            }
            if (mDy >= 0) {
                return (float) (mHnStackView.getHeight() - mHnStackView.getPaddingBottom())
                        / 3.0f;
            } else {
                return (float) (mHnStackView.getHeight() - mHnStackView.getPaddingBottom())
                        / 2.0f;
            }
        }
        if (mTouchView == null) {
            HnLogger.error(TAG, "getSwipeThreshold mTouchView is null!");
            return DEFAULT_SWIPE_THRESHOLD;
        }
        // Horizontal example: width 900 with 30 px padding on each side gives 840 * 2 / 3 = 560.
        return (mTouchView.getWidth() - mTouchView.getPaddingLeft()
                - mTouchView.getPaddingRight()) * 2.0f / 3.0f;
    }

    /**
     * Take the container of the item's first position as the bottom main view.
     *
     * @param stackItem stack item
     */
    public void handleMoveLeftSecondLayer(StackItem stackItem) {
        int[] posArray = stackItem.positionArray;
        // This requires an attached stack view and an item with at least one position.
        mBottomMainView = mHnStackView.getContainerViewAtIndex(posArray[0]);
    }

    /**
     * Create the item touch listener.
     */
    public void initItemTouchListener() {
        mOnItemTouchListener = new SwipeTouchListener();
    }

    /**
     * Check whether the touch point is inside the view
     *
     * @param view view to check
     * @param ev   ev
     * @return true if the touch point is inside the view
     */
    public boolean isTouchInView(View view, MotionEvent ev) {
        // Bounds are inclusive, so a point on an edge counts as inside. The view's left, top,
        // right and bottom are in its parent's coordinates, so ev must be in that same coordinate
        // space.
        return view != null && ev.getX() >= (view.getLeft()) && ev.getX()
                <= view.getRight() && ev.getY() <= view.getBottom() && ev.getY()
                >= (view.getTop());
    }

    /**
     * Handle the detached child view.
     *
     * @param child detached child view
     */
    @Override
    public void onChildViewDetachedFromWindow(@NonNull final View child) {
        // mHnStackView must be non-null here, since the holder is looked up before the lock check.
        // While detach is locked, detached children are ignored.
        RecyclerView.ViewHolder viewHolder = mHnStackView.getChildViewHolder(child);
        if (isDetachLocked) {
            return;
        }
        if (viewHolder == null) {
            return;

        }
        // If no swipe is in progress, the whole touch state is reset. Otherwise only the detached
        // holder's recovery animation is cancelled and its view cleared.
        if (mCurrentViewHolder == null) {
            reset(false);
        } else {
            cancelRecoverAnim(viewHolder, false);
            swipeCallback.clearView(mHnStackView, viewHolder);
        }
    }

    /**
     * Called when the parallel to single animation ends.
     *
     * @param backStackItem Back Item
     */
    @Override
    public void onParallelToSingleEventAnimEnd(StackItem backStackItem) {
        // The master item is read before the base item is replaced and the state reset, because
        // the listener must receive that item.
        StackItem masterStackItem = mAdapter.getStackItem(mAdapter.getCurrentLayer());
        if (!mAdapter.isState(HnStackViewLayoutManager.State.OPEN)) {
            mAdapter.replaceBaseStackItem(masterStackItem, backStackItem);
        }
        resetStateFully();
        mAnimType = TOUCH_STATE_IDLE;
        mHnStackView.setLayoutType(0);
        HnStackViewDelTopListener listener = delTopListener;
        if (listener != null) {
            listener.onDelTopFinish(masterStackItem);
        }
        HnLogger.info(TAG, "onParallelToSingleEventAnimEnd: executeAnimatePendingList");
        // Pending animations run last, once the type is idle and the layout type is 0, so they
        // start from a settled state.
        executePendingAnimations();
    }

    /**
     * Called when the parallel to single animation starts.
     */
    @Override
    public void onParallelToSingleEventAnimStart() {
        if (mHnStackView == null || mAdapter == null) {
            return;
        }
        mHnStackView.mHnStackAnimator.postAnimatorListener(3, 0);
        // This takes the adapter's animate lock and marks a recovery animation as running. Both
        // stay set until cleared elsewhere.
        mAdapter.tryAcquireAnimateLock(1);
        HnLogger.info(TAG, "onParallelToSingleEventAnimStart: mIsDoingRecoverAnim true");
        mAdapter.isDoingRecoverAnim = true;
    }

    /**
     * Replace the stack item at the given position.
     *
     * @param stackItemPosition position of the item to be replaced
     * @param stackItem new stack item
     * @param secondaryFirst whether the big card ready state is used
     */
    public void replaceStackItem(StackItemPosition stackItemPosition,
            StackItem stackItem, boolean secondaryFirst) {
        // The field is cleared before end() is called. Any listener that end() fires will then see
        // no recover animator, and the same animator cannot be ended twice.
        if (mRecoverAnimator != null) {
            SwipeAnimator swipeAnimator = mRecoverAnimator;
            mRecoverAnimator = null;
            swipeAnimator.end();
        }
        // When the position is null, any replace already in progress is abandoned and all touch
        // state is reset.
        if (stackItemPosition == null) {
            HnLogger.error(TAG, "mTouchView is null, silent replaceStackItem. "
                    + "stackItemPosition is null!!");
            resetStateFully();
            return;
        }
        if (mHnStackView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mHnStackView.getLayoutManager();
        boolean isCloseState = false;
        if (layoutManager instanceof HnStackViewLayoutManager) {
            HnStackViewLayoutManager hnStackViewLayoutManager = (HnStackViewLayoutManager) layoutManager;
            if (hnStackViewLayoutManager.getState() == HnStackViewLayoutManager.State.CLOSE) {
                isCloseState = true;
            }
        }

        // If there is no stack list, the touch state is reset, because the old item cannot be
        // looked up.
        if (mHnStackView.getStackViews() == null) {
            HnLogger.error(TAG, "replaceStackItem: mHnStackView.getStackViews() is null");
            resetStateFully();
            return;
        }
        HnLogger.info(TAG, "replaceStackItem start");
        StackItem oldItem =
                mHnStackView.getStackViews().get(stackItemPosition.getPosition());
        // The animated path runs only in the CLOSE state, for an item in the current layer, and
        // when a silent-replace view exists. Every other case replaces the item in the adapter at
        // once and goes back to idle.
        if (isCloseState && isCurrentLayerItem(stackItemPosition) &&
                getSilentReplaceView(oldItem, stackItem) != null) {
            HnLogger.info(TAG, "replaceStackItem: mTouchView = getSilentReplaceView");
            mTouchView = getSilentReplaceView(oldItem, stackItem);
            initTouchAnimViews();
            // mAnimType is set before the null check below. If that check fails, resetStateFully
            // runs with this value already in place.
            mAnimType = secondaryFirst ? TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY
                    : TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE;
            if (mTouchView == null || mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "replaceStackItem: mTouchView or "
                        + "mTouchView.getStackItemView() is null");
                resetStateFully();
                return;
            }
            mHnStackView.setLayoutType(
                    mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
            // On success, the state moves on to TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD and the
            // drag offset is consumed by being reset to zero.
            if (mTouchView.onFlingLeftWithBigCardReady(stackItem.getMasterCardView(),
                    this, mHnStackView, stackItem, mIsRtl, mAnimType, mDragOffset)) {
                HnLogger.info(TAG, "onFlingLeftWithBigCardReady success!");
                mAnimType = TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD;
                mDragOffset = 0.0f;
                mHnStackView.setLayoutType(
                        mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
            } else if (mHnStackView.isSupportCapsule()) {
                final HnStackItemContainerView otherContainerView =
                        mTouchView.getOtherContainerView();
                final HnStackViewItemView master = stackItem.getMasterCardView();
                final HnStackViewItemView secondary = stackItem.getSecondaryCardView();
                // The capsule animation needs all of these: the other container, its item view as
                // a health card, and both master and secondary cards. If any is missing, the item
                // is replaced without animation.
                if (otherContainerView == null || otherContainerView.getStackItemView() == null
                        || master == null || (secondary == null) || (!otherContainerView
                        .getStackItemView().isHealthCard())) {
                    mAdapter.replaceStackItem(stackItemPosition, stackItem);
                    mAnimType = TOUCH_STATE_IDLE;
                    mHnStackView.setLayoutType(0);
                    return;
                }
                // In phase one, both current cards fade from 1 to 0 over 300 ms. In phase two, the
                // new master and secondary fade in from 0 to 1 and scale from 0.8 to 1, also over
                // 300 ms. Played in sequence, the whole swap takes 600 ms.
                final ValueAnimator propertyValueHolderValue1
                        = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        mTouchView.getStackItemView(), 1.0f, 0.0f,
                        300L,
                        0, null);
                final ValueAnimator propertyValueHolderValue2
                        = HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        otherContainerView.getStackItemView(), 1.0f, 0.0f,
                        300L,
                        0, null);
                final ValueAnimator alphaAnimator1 = HnStackViewAnimationUtils
                        .getCardTranparencyAnimator(master, 0.0f, 1.0f,
                                300L,
                                0, null);
                final ValueAnimator alphaAnimator2 = HnStackViewAnimationUtils
                        .getCardTranparencyAnimator(secondary, 0.0f, 1.0f,
                                300L,
                                0, null);
                final ValueAnimator scaleAnimator1 = HnStackViewAnimationUtils
                        .getCardScaleAnimator(secondary, 0.8f, 1.0f,
                                300L,
                                0, null);
                final ValueAnimator scaleAnimator2 = HnStackViewAnimationUtils
                        .getCardScaleAnimator(master, 0.8f, 1.0f,
                                300L,
                                0, null);
                AnimatorSet animatorSet1 = new AnimatorSet();
                AnimatorSet animatorSet2 = new AnimatorSet();
                AnimatorSet animatorSet3 = new AnimatorSet();
                animatorSet1.playTogether(propertyValueHolderValue1, propertyValueHolderValue2);
                animatorSet2.playTogether(alphaAnimator1, alphaAnimator2,
                        scaleAnimator1, scaleAnimator2);
                animatorSet1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The master card is moved into mTouchView only after the fade-out ends,
                        // so it is not re-parented while the old cards are still visible. A master
                        // with no parent is left where it is.
                        ViewGroup viewParent = (ViewGroup) master.getParent();
                        if (viewParent != null) {
                            viewParent.removeView(master);
                            mTouchView.addView(master);
                        }
                    }
                });
                animatorSet3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mAdapter.setIsDoingBigFromLeftAnim(true);
                        // The secondary card is added at alpha 0. It stays invisible until the
                        // phase-two fade-in starts.
                        otherContainerView.addView(secondary);
                        secondary.setAlpha(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The adapter replacement waits until both phases end, so the old item
                        // stays bound during the animation. After it, the big-from-left flag is
                        // cleared and the touch state returns to 0 (ACTION_STATE_IDLE /
                        // TOUCH_STATE_IDLE).
                        mAdapter.replaceStackItem(stackItemPosition, stackItem);
                        mAdapter.setIsDoingBigFromLeftAnim(false);
                        setTouchState(StackViewTouchHelper.this, 0);
                        mHnStackView.setLayoutType(0);
                    }
                });
                animatorSet3.playSequentially(animatorSet1, animatorSet2);
                animatorSet3.start();
            } else {
                HnLogger.error(TAG, "onFlingLeftWithBigCardReady failed!"
                        + " resetViewStatus");
                resetStateFully();
            }
        } else {
            HnLogger.info(TAG, "replaceStackItem: Silent replace or doOpenStateAnimation");
            mAdapter.replaceStackItem(stackItemPosition, stackItem);
            mAnimType = TOUCH_STATE_IDLE;
            mHnStackView.setLayoutType(0);
        }
    }

    /**
     * Reference adapter.
     *
     * @param adapter card container adapter
     */
    public void setAdapter(HnStackViewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setStackInfo(StackInfo stackInfo) {
        mStackInfo = stackInfo;
        // stackInfo must be non-null. RTL is taken from its fold-full-screen flag, not from the
        // layout direction.
        setRtl(mStackInfo.isFoldFullScreen());
    }
}
