/*
 * Turns finger gestures on the stacked cards of an HnMultiStackView into layer moves and into
 * animations that switch layers, spring cards back, or replace and delete stack items.
 * SwipeTouchListener, or OnSleeveItemTouchListener for sleeves, intercepts events while the
 * animate lock can be taken. It selects a holder in checkSelectForSwipe, updates mDx and mDy in
 * clampDragOffset and moves the layers on each move; on release, onChildTouchUp starts a
 * SwipeAnimator. The delete and replace methods build the same animators without a gesture.
 * Gesture state sits in shared fields that the settle paths clear through resetState, and
 * executeAnimatePendingList releases the lock.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackBaseSecondaryStrategy;

/**
 * A helper class to implement item touch interactions in HnMultiStackView. It listens to
 * child attach state changes of the stack view and receives stack item animation callbacks.
 *
 * Drives swipe selection and delete animations for the stacked cards of an HnMultiStackView. Each
 * delete path plays a SwipeAnimator when allowed and otherwise removes the item through the
 * adapter at once. In every path the layout type is set back to 0 once deletion is settled.
 *
 * Swipe interaction handler for stack view.
 *
 * StackViewTouchHelper
 *
 * The type StackViewTouchHelper can implement a basic callback on a RecyclerView that implements swiping
 *
 * stackView滑动事件的处理类
 *
 * Tracks swipe gestures on stacked cards and drives the drag, recover and delete transitions.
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
     * Direction bits used by makeMovementFlags and the swipe checks: UP 1, DOWN 2, LEFT 4 and
     * RIGHT 8 are absolute, and START 16 and END 32 are relative.
     * Callback.convertToAbsoluteDirection turns START and END into LEFT and RIGHT, so the masks 3
     * (UP|DOWN) and 0xc (LEFT|RIGHT) in the direction helpers only ever see absolute bits.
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
    /**
     * onChildTouchUp passes the literal 2 for a successful vertical swipe and 4 for a cancelled
     * one. They go to the SwipeAnimator as its layerIndex, where getResultAnimator compares
     * against the same two values, and to setVerticalRollingUpCallback.
     */
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 4;

    // velocity computation units.
    private static final int VELOCITY_UNITS_MS = 1000;

    // touch state
    public static final int TOUCH_STATE_IDLE = 0;
    /**
     * The touch states are kept in mAnimType, read through getTouchState and written through
     * setTouchState or setAnimType; the listener compares them as literals. Several share their
     * numbers with the private ANIM_TYPE values further down, for example 13 with
     * ANIM_TYPE_RECOVER, 15 with ANIM_TYPE_DELETE_STACK and 18 with ANIM_TYPE_DELETE_TOP.
     */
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
    public static final int TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY = 16;
    public static final int TOUCH_STATE_WAIT_FOR_BIG_CARD = 15;
    public static final int TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD = 17;
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT = 18;
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR = 19;
    public static final int TOUCH_STATE_UPDATE_DISAPPEAR = 20;
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE = 21;

    /**
     * deleteCombineStackView chooses 22 when the master card is removed and 23 when the secondary
     * card is removed; SwipeAnimator hands both to the container view's genAnimatorSet.
     */
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT_ONLY_MASTER = 22;
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT_ONLY_SECONDARY = 23;

    private static final float DEFAULT_FLING_FACTOR = 1.6F;
    /**
     * Fallback distance in pixels that getSwipeThreshold returns when the stack view or the
     * touched container is missing, so the direction checks still compare against a finite value.
     */
    protected static final int DEFAULT_SWIPE_THRESHOLD = 200;
    static final int FLAG_RIGHT = 1 << 3;
    /**
     * Selects the second byte of a movement flag word, where makeMovementFlags places the swipe
     * directions. Shifting it right by DIRECTION_FLAG_COUNT yields plain UP, DOWN, LEFT and RIGHT
     * bits; for example 0x0C00 becomes 12 (LEFT|RIGHT).
     */
    static final int HIGH_BYTE_MASK = 0xFF00;
    static final int LOW_BYTE_MASK = 0x00FF;

    /**
     * Fold full-screen flag taken from setStackInfo. Besides choosing the single-layer move paths,
     * every SwipeAnimator built in this class receives it as its isDragging argument, and the
     * container view's layout-type and animation hooks receive it as their direction flag.
     */
    private boolean mIsRtl = false;
    /**
     * True between initDownStatus and resetSwipeStatus or resetCancelStatus. While it is set,
     * initDownStatus does not roll the adapter back a second time and
     * onChildViewDetachedFromWindow ignores every detach.
     */
    private boolean isDetachLocked;
    private boolean isPendingReset;
    /**
     * Set by findTopTouchContainerView when the touch hits neither container of the current layer.
     * While it is true, onChildTouchMove and handleMoveHorizontal skip horizontal moves;
     * resetState and resetPendingViews clear it.
     */
    private boolean isTouchMargin;

    /**
     * Origin of the drag. It is set on ACTION_DOWN and shifted on a pointer switch in
     * onTouchEvent, and clampDragOffset derives mDx and mDy as the distance from here.
     */
    float mDownX;
    float mDownY;

    /**
     * Second container of the current layer, set by handleMoveDownInner and moved together with
     * bottomContainer. The cancel branch of doVerticalRecoverAnim resets it when layoutType is 1,
     * and the fold move paths also write it.
     */
    HnStackItemContainerView backCardView;
    /**
     * First container of the current layer during a downward drag. It receives the getCardDown
     * transform and is restored with backCardView on cancel; resetState and resetPendingViews drop
     * the reference.
     */
    HnStackItemContainerView bottomContainer;
    /**
     * Second container of the next layer during an upward drag. On cancel it is reset unless it is
     * the pending container view, which the same cancel branch has already restored to its initial
     * transform.
     */
    HnStackItemContainerView topContainerView;

    /**
     * Callback for the running gesture, picked in checkSelectForSwipe: itemCallback for a mostly
     * horizontal drag and animCallback otherwise. setTouchedViewHolder, getSwipeDirection and the
     * recover animators read it, so it is set before any holder is selected.
     */
    Callback swipeCallback;

    /**
     * Swipe-direction bits of the selected view holder, which setTouchedViewHolder extracts from
     * its movement flags. clampDragOffset uses them to zero offsets in directions the holder may
     * not swipe. The touch state itself lives in mAnimType, not here.
     */
    int mTouchState;

    /**
     * Running recover or delete animation.
     */
    // current swipe animator.
    /**
     * 弹回动画。
     */
    SwipeAnimator mRecoverAnimator;

    /**
     * VelocityTracker is used to calculate swipe velocity.
     */
    // velocity tracker
    /**
     * Velocity tracker for the current touch.
     */
    VelocityTracker mVelocityTracker;

    /**
     * 布局适配器。
     */

    protected HnStackViewAdapter mAdapter;
    /**
     * First container of the next layer, refreshed on each move by handleMoveLeftSecondLayer,
     * handleMoveRight, initTouchAnimViews or handleMoveUpInner. It is passed to the touched
     * container's move and animation hooks and stays null when only one layer exists.
     */
    protected HnStackItemContainerView mBottomMainView;
    /**
     * Horizontal and vertical drag offsets in pixels, after clampDragOffset has removed the touch
     * slop and zeroed disallowed directions. checkSelectForSwipe sets both to 0 when a holder is
     * selected, and reset(true) clears them after release.
     */
    protected float mDx;
    protected float mDy;
    protected HnMultiStackView mHnStackView;

    /**
     * Direction in which the current vertical drag started: 1 from handleMoveUp, 2 from
     * handleMoveDown, and 0 after setVerticalRollingUpCallback has reported the layer that ends on
     * top.
     */
    protected int mIsInitHandleMoveDir;
    protected SwipeTouchListener mOnItemTouchListener;

    // stack info
    protected StackInfo mStackInfo;
    /**
     * Layer index the gesture started on, taken from the adapter in findTopTouchContainerView,
     * handleMoveUp and initDownStatus (before its rollPre); needsFoldTransition compares it with
     * the base card layer.
     */
    protected int mTouchLayer;

    /**
     * 待操作StackItemView。
     */
    protected HnStackItemContainerView mTouchView;

    /**
     * Stack item passed to the listener's swipeCardStart when a vertical drag starts, and to
     * swipeCardEnd when its recover animation ends.
     */
    private StackItem mMoveStackItem;
    /**
     * Base start view, used as an extra layer in single-layer mode. findTopTouchContainerView and
     * the fold move paths set it; it is read through getPendingContainerView or
     * getSilentReplaceView.
     */
    private HnStackItemContainerView mPendingContainerView;

    // speed.
    private float mEscapeVelocity;
    /**
     * Both are set to 1500 pixels per second on attach and pass through the callback's
     * getSwipeVelocityThreshold and getSwipeEscapeVelocity. The first caps computeCurrentVelocity;
     * the second is the minimum speed at which a fling decides the direction.
     */
    private float mSwipeVelocity;

    private int mStackOffset;
    /**
     * Number of vertical recover animations running: their onAnimationStart increments it and
     * their onAnimationEnd decrements it. While it is above zero, onChildTouchMove skips
     * horizontal moves, and onInterceptTouchEvent may end a running recover animation early.
     */
    private int mPendingAnimCount;

    /**
     * Receives onDelTopStart when a left delete animation starts, and onDelTopFinish with the item
     * that was on top when the deletion settles.
     */
    private HnStackViewDelTopListener delTopListener;

    /**
     * View holder chosen for the running swipe, set by setTouchedViewHolder and cleared by reset
     * and resetState. onInterceptTouchEvent returns true once it is set, so the rest of the
     * gesture goes to onTouchEvent.
     */
    RecyclerView.ViewHolder mCurrentViewHolder = null;

    /**
     * 记录有效的手指id。
     */
    int activePointerId = INVALID_VALUE;

    boolean isHandlingUp = false;
    /**
     * Set true on ACTION_DOWN and on release. The first move that reports swipeCardStart or
     * re-finds the touch view clears it, so those first-move steps run once per gesture.
     */
    private boolean isInteractive = true;
    /**
     * isTouchStateNormal checks it before onInterceptTouchEvent accepts a new gesture, and
     * canMoveHorizontal and canMoveVertical check it during one. Most settle paths return it to 0.
     */
    private int mAnimType = ANIM_TYPE_NONE;
    private boolean isAnimationEnabled = true;
    /**
     * Written by setDoingDeleteAnim. onInterceptTouchEvent clears it at each ACTION_DOWN and on
     * release, and sets it once it has posted the gesture-start event, so that event is posted
     * once per gesture.
     */
    private boolean isFlinging = false;
    /**
     * Horizontal value handed to the touched container as the start offset of
     * onFlingLeftWithBigCardReady. onChildTouchUp stores the release x velocity here before
     * resetAfterAnim; resetState(true) and a successful big-card transform set it to 0.
     */
    private float mDragOffset = 0.0f;
    private int mActivePointerIndex = 0;
    /**
     * Lets handleMoveHorizontal re-resolve the touched container once per gesture. The first
     * horizontal move clears it after calling findTopTouchContainerView, and reset sets it back to
     * true.
     */
    private boolean isSwipeAllowed = true;

    /**
     * Callback for horizontal swipes; checkSelectForSwipe copies it into swipeCallback.
     */
    Callback itemCallback;

    /**
     * Callback for vertical swipes. When it is null, checkSelectForSwipe selects nothing for a
     * vertical drag.
     */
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
        // The touch listener is created here, but it only receives events after attachToStackView
        // registers it on a stack view.
        initItemTouchListener();
    }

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
        // Full reset through resetState(true), which also drops mTouchView and mDragOffset; the
        // delete animators call it after the adapter has been updated.
        touchHelper.resetStateFully();
    }

    /**
     * Increase the current pending animation count
     *
     * @return pending animation count before the increment
     */
    public static int incrementPendingAnimCount(StackViewTouchHelper touchHelper) {
        return touchHelper.mPendingAnimCount++;
    }

    /**
     * Decrement the current pending animation count
     *
     * @return pending animation count before the decrement
     */
    public static int decrementPendingAnimCount(StackViewTouchHelper touchHelper) {
        return touchHelper.mPendingAnimCount--;
    }

    public static boolean isRtl(StackViewTouchHelper touchHelper) {
        return touchHelper.mIsRtl;
    }

    /**
     * The same flag as isRtl, read under the name the move and recover paths use: true in the
     * fold full-screen layout, where the base card's second view stands beside the top layer.
     */
    public static boolean isSingleLayerMode(StackViewTouchHelper touchHelper) {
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
     * The pending container under the name the fold move and recover paths use: the base card's
     * second view, which they move along as the third layer.
     */
    public static HnStackItemContainerView getSilentReplaceView(StackViewTouchHelper touchHelper) {
        return touchHelper.mPendingContainerView;
    }

    /**
     * End the current gesture action
     */
    public static void performEndTouch(StackViewTouchHelper touchHelper) {
        // Only recycles the velocity tracker, so onChildTouchUp reads the release velocity before
        // calling this.
        touchHelper.recycleVelocityTracker();
    }

    /**
     * Get current touch state
     *
     * @param touchHelper TouchHelper
     * @return touch state
     */
    public static int getTouchState(StackViewTouchHelper touchHelper) {
        // Reads mAnimType, so besides the TOUCH_STATE values set by the move handlers it also
        // returns the ANIM_TYPE values set by the delete paths.
        return touchHelper.mAnimType;
    }

    public static void setTouchState(StackViewTouchHelper touchHelper, int touchState) {
        // The same field getTouchState reads; setAnimType writes it too.
        touchHelper.mAnimType = touchState;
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
        // Clears only the touch margin flag and the layer container references; mTouchView, the
        // view holder and mAnimType stay as they are.
        touchHelper.resetPendingViews();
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
        // Detaching the old view removes its listeners and drops any recover animator before the
        // field is replaced.
        if (mHnStackView != null) {
            detach();
        }
        mHnStackView = hnStackView;
        if (mHnStackView != null) {
            // Detaching once more from the new view removes listeners it may already carry, so
            // attaching the same view twice does not register them twice; detach also recycles the
            // velocity tracker.
            detach();
            // Velocities are in pixels per second because the direction helpers call
            // computeCurrentVelocity with 1000 as units.
            mEscapeVelocity = 1500.0F;
            mSwipeVelocity = 1500.0F;
            attachToRecyclerView();
        }
        // An adapter already given through setAdapter is kept; otherwise the stack view's adapter
        // is used.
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
        // This constructor builds no set of its own and registers no listener, so the animate lock
        // is not taken here. getSuccessUpAnimator sets the adapter's isInMoveUp flag and returns a
        // 500 ms set, which the listener below completes.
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
                    mHnStackView.mHnStackAnimator.postAnimatorListener(6, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mHnStackView == null || mAdapter == null) {
                    HnLogger.error(TAG, "onAnimationStart: mHnStackView or mAdapter is null");
                    return;
                }
                // rollNext runs only after the set ends, so the layers animate from their old
                // positions; the indicator offset then grows by one and is redrawn for the current
                // number of stack views.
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
        // layer is a container index taken from a layer's positionArray, not a layer number.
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
        // Records the touched layer, then tries in order the current layer's first container, the
        // base start view in single-layer mode, and the second container.
        mTouchLayer = mAdapter.getCurrentLayer();
        int[] positionArray = mAdapter.getCurrentLayerPositions();
        HnLogger.info(TAG, "findTopTouch layer = " + mTouchLayer);
        HnStackItemContainerView touchView =
                findContainerViewByPosition(positionArray[0], ev);
        if (touchView != null) {
            return touchView;
        }
        // In single-layer mode, when the current layer has one container, the base start view
        // becomes the pending container and is returned without a hit test.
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

        // No container contains the point, so the touch is marked as a margin touch that blocks
        // horizontal moves. The first container is still returned, so the gesture has a view to
        // act on.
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
        // Silent variant: the replacement container's layer references are prepared through
        // initAnimViews before it builds the animation.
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
        // Same animator without initAnimViews, so the container keeps the layer references it
        // already holds.
        return createDisappearAnimator(itemView, nextItem, false);
    }

    /**
     * Calculate the swipe threshold based on the direction of the drag operation.
     *
     * @return swipe threshold
     */
    public float getSwipeThreshold() {
        // A purely vertical drag is measured against the stack height without its bottom padding:
        // a third of it downward and half of it upward. With height 900 and padding 0, a drag
        // needs 300 pixels down or 450 up.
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
        // Any horizontal offset is measured against two thirds of the touched container's inner
        // width, so a 600-pixel container without padding needs 400 pixels.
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
        // Only the first position of the given item is used; handleMoveLeft then passes the result
        // to onMovingLeft as the bottom main view.
        mBottomMainView = mHnStackView.getContainerViewAtIndex(posArray[0]);
    }

    /**
     * Create the item touch listener.
     */
    public void initItemTouchListener() {
        // Creates the plain SwipeTouchListener; attachToRecyclerView registers whatever instance
        // this field holds.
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
        // Edges count as inside. The comparison uses the view's layout bounds, so it does not
        // follow the translations applied during a drag.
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
        // The holder is looked up before the lock check. While initDownStatus holds the detach
        // lock, the relayout it requests detaches views, and those detaches must not reset the
        // gesture.
        RecyclerView.ViewHolder viewHolder = mHnStackView.getChildViewHolder(child);
        if (isDetachLocked) {
            return;
        }
        if (viewHolder == null) {
            return;

        }
        // With no selected holder, only the touch state is reset. Otherwise a recover animator
        // bound to the detached holder is cancelled, and that holder's translations are cleared
        // through the gesture's callback.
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
        // The master item is read before any change, so the listener receives the item that was on
        // top.
        StackItem masterStackItem = mAdapter.getStackItem(mAdapter.getCurrentLayer());
        // The base item is swapped only outside the OPEN state.
        if (!mAdapter.isState(HnStackViewLayoutManager.State.OPEN)) {
            mAdapter.replaceBaseStackItem(masterStackItem, backStackItem);
        }
        // The order is a full reset, the idle state and layout type 0, then the listener, and last
        // the lock release with the pending animations.
        resetStateFully();
        mAnimType = TOUCH_STATE_IDLE;
        mHnStackView.setLayoutType(0);
        HnStackViewDelTopListener listener = delTopListener;
        if (listener != null) {
            listener.onDelTopFinish(masterStackItem);
        }
        HnLogger.info(TAG, "onParallelToSingleEventAnimEnd: executeAnimatePendingList");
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
        // Mirrors SwipeAnimator.onAnimationStart: it posts animator event 3 with 0, takes animate
        // lock 1 and sets the adapter's isDoingRecoverAnim. onParallelToSingleEventAnimEnd undoes
        // all three through executePendingAnimations.
        mHnStackView.mHnStackAnimator.postAnimatorListener(3, 0);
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
        // Ending a running recover or delete animator fires its end callbacks, which may settle
        // the previous operation. The field is cleared first, so those callbacks see no current
        // animator.
        if (mRecoverAnimator != null) {
            SwipeAnimator swipeAnimator = mRecoverAnimator;
            mRecoverAnimator = null;
            swipeAnimator.end();
        }
        if (stackItemPosition == null) {
            HnLogger.error(TAG, "mTouchView is null, silent replaceStackItem. "
                    + "stackItemPosition is null!!");
            resetStateFully();
            return;
        }
        if (mHnStackView == null) {
            return;
        }
        // An animated replacement needs the CLOSE state; in other states the adapter replaces the
        // item silently.
        RecyclerView.LayoutManager layoutManager = mHnStackView.getLayoutManager();
        boolean isCloseState = false;
        if (layoutManager instanceof HnStackViewLayoutManager) {
            HnStackViewLayoutManager hnStackViewLayoutManager = (HnStackViewLayoutManager) layoutManager;
            if (hnStackViewLayoutManager.getState() == HnStackViewLayoutManager.State.CLOSE) {
                isCloseState = true;
            }
        }

        if (mHnStackView.getStackViews() == null) {
            HnLogger.error(TAG, "replaceStackItem: mHnStackView.getStackViews() is null");
            resetStateFully();
            return;
        }
        HnLogger.info(TAG, "replaceStackItem start");
        StackItem oldItem =
                mHnStackView.getStackViews().get(stackItemPosition.getPosition());
        // Animated only when the stack is closed, the position holds the current layer's item, and
        // the old item has a card whose id matches the new master. The silent replace view is the
        // container of the old item's other card.
        if (isCloseState && isCurrentLayerItem(stackItemPosition) &&
                getSilentReplaceView(oldItem, stackItem) != null) {
            HnLogger.info(TAG, "replaceStackItem: mTouchView = getSilentReplaceView");
            mTouchView = getSilentReplaceView(oldItem, stackItem);
            initTouchAnimViews();
            // 16 is TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY and 21 is
            // TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE; the value is passed on to
            // onFlingLeftWithBigCardReady.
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
            // On success the container runs the transform and the state becomes
            // TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD (17). This branch does not call
            // mAdapter.replaceStackItem.
            if (mTouchView.onFlingLeftWithBigCardReady(stackItem.getMasterCardView(),
                    this, mHnStackView, stackItem, mIsRtl, mAnimType, mDragOffset)) {
                HnLogger.info(TAG, "onFlingLeftWithBigCardReady success!");
                mAnimType = TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD;
                mDragOffset = 0.0f;
                mHnStackView.setLayoutType(
                        mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
            } else if (mHnStackView.isSupportCapsule()) {
                // With capsule support, the two old cards fade out and then the new master and
                // secondary fade and scale in. This needs the other container to hold a health
                // card and every view to exist; otherwise the adapter replaces the item at once.
                final HnStackItemContainerView otherContainerView =
                        mTouchView.getOtherContainerView();
                final HnStackViewItemView master = stackItem.getMasterCardView();
                final HnStackViewItemView secondary = stackItem.getSecondaryCardView();
                if (otherContainerView == null || otherContainerView.getStackItemView() == null
                        || master == null || (secondary == null) || (!otherContainerView
                        .getStackItemView().isHealthCard())) {
                    mAdapter.replaceStackItem(stackItemPosition, stackItem);
                    mAnimType = TOUCH_STATE_IDLE;
                    mHnStackView.setLayoutType(0);
                    return;
                }
                // Every animator here lasts 300 ms with no delay: the old item views go from alpha
                // 1 to 0, and the new cards from alpha 0 to 1 and from scale 0.8 to 1.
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
                // animatorSet1 fades the old cards out and animatorSet2 fades the new ones in;
                // animatorSet3 plays them one after the other and carries the adapter update.
                AnimatorSet animatorSet1 = new AnimatorSet();
                AnimatorSet animatorSet2 = new AnimatorSet();
                AnimatorSet animatorSet3 = new AnimatorSet();
                animatorSet1.playTogether(propertyValueHolderValue1, propertyValueHolderValue2);
                animatorSet2.playTogether(alphaAnimator1, alphaAnimator2,
                        scaleAnimator1, scaleAnimator2);
                // Once the old views are invisible, the new master is moved from its current
                // parent into the touched container, so it fades in inside that container.
                animatorSet1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup viewParent = (ViewGroup) master.getParent();
                        if (viewParent != null) {
                            viewParent.removeView(master);
                            mTouchView.addView(master);
                        }
                    }
                });
                // At the start the secondary card is added to the other container at alpha 0, so
                // it stays hidden until animatorSet2 fades it in; the adapter's big-from-left flag
                // stays set for the whole sequence.
                animatorSet3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mAdapter.setIsDoingBigFromLeftAnim(true);
                        otherContainerView.addView(secondary);
                        secondary.setAlpha(0);
                    }

                    // The adapter replaces the item only after both phases; then the flag, the
                    // touch state and the layout type return to their idle values.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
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
            // Not animated: the adapter replaces the item at once and the state returns to idle.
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
        // Single-layer mode follows the fold full-screen flag; stackInfo is dereferenced, so it
        // cannot be null.
        setRtl(mStackInfo.isFoldFullScreen());
    }

    private static final int ANIM_TYPE_NONE = 0;

    /**
     * 滑动删除抬起后的撤回动画
     */
    private static final int ANIM_TYPE_RECOVER = 13;
    private static final int ANIM_TYPE_DELETE_STACK = 15;
    private static final int ANIM_TYPE_DELETE_TOP = 18;
    private static final int SILENCE_REPLACE_2 = 19;

    private static final int DIRECTION_FLAG_COUNT = 8;

    private boolean isCanRecoverCard = true;
    private int mTouchSlop;
    /**
     * Tells the listener which layer ends on top after a vertical swipe, then clears
     * mIsInitHandleMoveDir. onChildTouchUp passes 2 when the swipe succeeded and 4 when it was
     * cancelled. With a single layer nothing is reported.
     */
    public void setVerticalRollingUpCallback(int lastDy) {
        if (mAdapter == null || mHnStackView == null) {
            HnLogger.error(TAG, "setVerticalRollingUpCallback: mAdapter or mHnStackView is null");
            return;
        }
        if (mAdapter.getLayerCount() <= 1) {
            HnLogger.info(TAG, "setVerticalRollingUpCallback: getLayerCount is one");
            return;
        }
        // the layer that ends on top depends on the initial and the last move direction
        int layer = mAdapter.getCurrentLayer();
        // A drag that started upward ends on the next layer only if it succeeded; one that started
        // downward ends on the next layer only if it was cancelled. Example: started up and the
        // argument is 2, so getNextLayer() is reported. With no start direction recorded, the
        // current layer is reported.
        if (mIsInitHandleMoveDir == 1) {
            layer = lastDy == 2 ? mAdapter.getNextLayer() : mAdapter.getCurrentLayer();
        } else if (mIsInitHandleMoveDir == 2) {
            layer = lastDy == 2 ? mAdapter.getCurrentLayer() : mAdapter.getNextLayer();
        }

        if (mHnStackView.getListener() != null) {
            mHnStackView.getListener().verticalRollingUp(layer);
        }
        mIsInitHandleMoveDir = 0;
    }

    /**
     * Writes isFlinging, which the listener uses to post the gesture-start event once per gesture.
     */
    public static boolean setDoingDeleteAnim(StackViewTouchHelper stackViewTouchHelper, boolean delete) {
        stackViewTouchHelper.isFlinging = delete;
        return delete;
    }

    /**
     * Settles a left delete with no replacement item, through directDeleteWhenLeft(boolean,
     * StackItem).
     */
    public static void resetAfterAnim(StackViewTouchHelper stackViewTouchHelper, boolean outOfBounds) {
        stackViewTouchHelper.resetAfterAnim(outOfBounds);
    }

    public static void resetState(StackViewTouchHelper stackViewTouchHelper, boolean isNeedResetViews) {
        stackViewTouchHelper.resetState(isNeedResetViews);
    }

    /**
     * Set whether the card could be recovered
     *
     * @param canRecoverSearchCard true means could recover, false not.
     */
    public static boolean setCanRecover(StackViewTouchHelper stackViewTouchHelper, boolean canRecoverSearchCard) {
        stackViewTouchHelper.isCanRecoverCard = canRecoverSearchCard;
        return canRecoverSearchCard;
    }

    /**
     * Writes isInteractive; false stops later moves from reporting swipeCardStart or re-finding
     * the touch view.
     */
    public static boolean setEnabled(StackViewTouchHelper stackViewTouchHelper, boolean enabled) {
        stackViewTouchHelper.isInteractive = enabled;
        return enabled;
    }
    /**
     * Writes isDetachLocked, the lock that initDownStatus takes and that resetSwipeStatus and
     * resetCancelStatus release.
     */
    public static boolean setCombining(StackViewTouchHelper stackViewTouchHelper, boolean combing) {
        stackViewTouchHelper.isDetachLocked = combing;
        return combing;
    }

    /**
     * Writes isSwipeAllowed, which lets the next horizontal move re-find the touched container.
     */
    public static boolean setAllowTouch(StackViewTouchHelper stackViewTouchHelper, boolean toTop) {
        stackViewTouchHelper.isSwipeAllowed = toTop;
        return toTop;
    }

    private void resetStateFully() {
        resetState(true);
    }

    /**
     * The delete paths' name for resetStateFully.
     */
    private void resetDeleteState() {
        resetStateFully();
    }

    /**
     * The touch slop is read here. Before the first attach it is 0, so checkSelectForSwipe and
     * clampDragOffset treat any movement as past the slop.
     */
    private void attachToRecyclerView() {
        mTouchSlop = ViewConfiguration.get(mHnStackView.getContext()).getScaledTouchSlop();
        mHnStackView.addOnItemTouchListener(mOnItemTouchListener);
        mHnStackView.addOnChildAttachStateChangeListener(this);
    }
    public static StackItem setPendingItem(StackViewTouchHelper stackViewTouchHelper, StackItem mPendingItem) {
        stackViewTouchHelper.mMoveStackItem = mPendingItem;
        return mPendingItem;
    }

    public static int setAnimType(StackViewTouchHelper stackViewTouchHelper, int mAnimType) {
        stackViewTouchHelper.mAnimType = mAnimType;
        return mAnimType;
    }

    /**
     * Settles a left delete after its animation, or directly. The top item is captured first, so
     * the listener still receives it after the adapter changes. With a pending item, the base item
     * is combined with it instead of deleted. Otherwise the current item is deleted, unless the
     * container must still wait for the big card.
     */
    private void directDeleteWhenLeft(
            StackItemPosition handleStackItemInfo, boolean isCommonMaster, StackItem mPendingItem) {
        StackItem tempStackItem = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetStateFully();
            return;
        }
        // Combining keeps a stack item in place, so afterwards only the indicator, the state and
        // the lock need updating.
        if (mPendingItem != null) {
            mAdapter.combineBaseStackItem(mAdapter.getStackItem(mAdapter.getCurrentLayer()), mPendingItem);
            mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            resetStateFully();
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(0);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(tempStackItem);
            }
            executeAnimatePendingList();
            return;
        }
        // A card that has no secondary, or whose secondary is a weather card, does not wait here
        // and is deleted at once. In the waiting branch only the layout type is set and the
        // deletion reported; the adapter and the lock are left unchanged.
        if (mTouchView.needWaitBigCardToTransAnother(mIsRtl) && !isSilentDeletable(handleStackItemInfo)) {
            HnLogger.error(TAG, "directDeleteWhenLeft, needWaitBigCardToTransAnother");
            mAnimType = ANIM_TYPE_DELETE_STACK;
            // Without the item view the layout type cannot be derived, so the state returns to
            // none and nothing else changes.
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = ANIM_TYPE_NONE;
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
            // The deletion is reported only when the caller says the master is affected; the
            // animated delete paths pass false.
            if (isCommonMaster) {
                mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
            }
            mAnimType = ANIM_TYPE_NONE;
        } else {
            HnLogger.error(TAG, "directDeleteWhenLeft, else");
            if (isCommonMaster) {
                mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
            }
            // The current layer's item is deleted, not the item in handleStackItemInfo; the
            // indicator count is refreshed after the adapter changes.
            mAdapter.deleteStackItem(mAdapter.getStackItem(mAdapter.getCurrentLayer()));
            mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            resetStateFully();

            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(0);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(tempStackItem);
            }
            executeAnimatePendingList();
        }
    }

    /**
     * 加载当前动画关联的双层重叠卡片的叠卡状态
     */
    private void initTouchAnimViews() {
        // Gathers the layers a left-delete animation touches and hands them to mTouchView: the
        // next layer's first container, the base card's master container, the base card's
        // secondary container or small weather card, and the sleeve of the bottom third layer.
        if (mTouchView == null) {
            return;
        }
        mBottomMainView = null;
        // With one layer there is no next layer, and mBottomMainView stays null.
        if (mAdapter.getLayerCount() > 1) {
            StackItem nextItem = mAdapter.getStackItem(mAdapter.getNextLayer());
            if (nextItem != null) {
                int nextIndex = nextItem.positionArray[0];
                mBottomMainView = mHnStackView.getContainerViewAtIndex(nextIndex);
            }
        }
        HnStackItemContainerView topContainer = null;
        CardView bottomView = null;
        // Without a base card both base references stay null.
        if (mAdapter.getBaseCard() != null) {
            topContainer = (mAdapter.getBaseCard().getMasterCardView() == null ? null
                    : mAdapter.getBaseCard().getMasterCardView().getParentContainerView());
            bottomView = (mAdapter.getBaseCard().getSecondaryCardView() == null
                        ? mAdapter.getBaseCard().getSmallWeatherCardView()
                        : mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView());
        }
        HnSleeveVhView mSleeveVhView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
        mTouchView.initAnimViews(mIsRtl, mBottomMainView, topContainer, bottomView, mSleeveVhView);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void resetPendingViews() {
        isTouchMargin = false;
        mBottomMainView = null;
        topContainerView = null;
        backCardView = null;
        bottomContainer = null;
    }

    /**
     * An existing tracker is recycled and replaced, so each gesture starts with an empty velocity
     * history; onTouchEvent obtains one lazily when none exists.
     */
    public void obtainVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }
    public static HnStackItemContainerView setPendingContainerView(
            StackViewTouchHelper stackViewTouchHelper, HnStackItemContainerView mPendingHandleContainerView) {
        stackViewTouchHelper.mPendingContainerView = mPendingHandleContainerView;
        return mPendingHandleContainerView;
    }

    public static void directReplaceWhenLeft(StackViewTouchHelper stackViewTouchHelper, StackItemPosition handleStackItemInfo,
            boolean isCommonMaster, StackItem mPendingItem) {
        stackViewTouchHelper.directReplaceWhenLeft(handleStackItemInfo, isCommonMaster, mPendingItem);
    }

    public static int setActivePointerIndex(StackViewTouchHelper stackViewTouchHelper, int mActivePointerIndex) {
        stackViewTouchHelper.mActivePointerIndex = mActivePointerIndex;
        return mActivePointerIndex;
    }
    /**
     * 初始化合并动画的视图
     */
    private void initCombineAnimViews(boolean isSWipeRight, StackItem deleteItem) {
        // Nothing is prepared without a touched container or a new item.
        if (mTouchView == null || deleteItem == null) {
            return;
        }
        mTouchView.initCombineAnimViews(mIsRtl, deleteItem.getMasterCardView(), deleteItem.getSecondaryCardView());
    }

    /**
     * Returns getSwipeDirection's direction bits for the holder, or 0 when no direction qualifies.
     */
    public static int getItemIndex(StackViewTouchHelper stackViewTouchHelper, RecyclerView.ViewHolder viewHolder) {
        return stackViewTouchHelper.getSwipeDirection(viewHolder);
    }

    public static SwipeAnimator createRecoverAnimator(StackViewTouchHelper stackViewTouchHelper, RecyclerView.ViewHolder viewHolder, boolean outOfBounds) {
        return stackViewTouchHelper.createRecoverAnimator(viewHolder, outOfBounds);
    }

    public static float setDragOffset(StackViewTouchHelper stackViewTouchHelper, float dragOffset) {
        stackViewTouchHelper.mDragOffset = dragOffset;
        return dragOffset;
    }

    /**
     * Selects the holder for the swipe and derives mTouchState from its movement flags for the
     * given pointer index; a repeated call with the same holder and index does nothing. A non-null
     * holder also stops the stack view's parent from intercepting the rest of the gesture.
     */
    public void setTouchedViewHolder(@Nullable RecyclerView.ViewHolder viewHolder, int mActivePointerIndex) {
        if (viewHolder == mCurrentViewHolder && mActivePointerIndex == this.mActivePointerIndex) {
            return;
        }
        cancelRecoverAnim(viewHolder, true);
        // keep only the movement flags up to the byte of the given pointer index
        int actionState = DIRECTION_FLAG_COUNT * mActivePointerIndex + DIRECTION_FLAG_COUNT;
        // With pointer index 1 the mask keeps bits 0 to 15, and the shift by 8 leaves the second
        // byte, the swipe directions: flags 0x0C0C give 12 (LEFT|RIGHT). Index 0 would keep only
        // the first byte.
        int actionStateMask = (1 << (actionState)) - 1;
        this.mActivePointerIndex = mActivePointerIndex;

        // A null holder leaves mCurrentViewHolder unchanged; only the parent request below is
        // affected.
        if (viewHolder != null) {
            mTouchState = (swipeCallback.getAbsoluteMovementFlags(mHnStackView, viewHolder) & actionStateMask)
                    >> (this.mActivePointerIndex * DIRECTION_FLAG_COUNT);
            mCurrentViewHolder = viewHolder;
        }
        final ViewParent rvParent = mHnStackView.getParent();
        if (rvParent != null) {
            rvParent.requestDisallowInterceptTouchEvent(mCurrentViewHolder != null);
        }
        mHnStackView.invalidate();
    }

    /**
     * Calls directDeleteCombineWhenLeft with oldStackItem as its new item and newStackItem as its
     * default secondary item.
     */
    public static void deleteStackView2(StackViewTouchHelper stackViewTouchHelper,
            StackItemPosition handleStackItemInfo, boolean isSilent, StackItem oldStackItem, StackItem newStackItem) {
        stackViewTouchHelper.directDeleteCombineWhenLeft(handleStackItemInfo, isSilent, oldStackItem, newStackItem);
    }

    public static void directDeleteWhenLeft(StackViewTouchHelper stackViewTouchHelper, StackItemPosition handleStackItemInfo,
            boolean isHorOrShellCase, StackItem mPendingItem) {
        stackViewTouchHelper.directDeleteWhenLeft(handleStackItemInfo, isHorOrShellCase, mPendingItem);
    }

    /**
     * Calls directDeleteWhenLeft(boolean, StackItem): toTop decides whether the deletion is
     * reported, and item is the item to combine.
     */
    public static void setCombineTarget(StackViewTouchHelper stackViewTouchHelper, boolean toTop, StackItem item) {
        stackViewTouchHelper.directDeleteWhenLeft(toTop, item);
    }

    /**
     * Compares by reference with the adapter's current layer item; the animated deletes and
     * replacements require a match.
     */
    private boolean isCurrentLayerItem(StackItemPosition handleStackItemInfo) {
        if (handleStackItemInfo == null) {
            return false;
        }
        return handleStackItemInfo.getStackItem() == mAdapter.getCurrentLayerStackItem();
    }

    /**
     * Only an animator bound to the same holder is cancelled, and cancelling runs its end
     * callback. The field is cleared in every case, so an animator bound to another holder keeps
     * running untracked.
     */
    public void cancelRecoverAnim(RecyclerView.ViewHolder holder, boolean isMultiTouch) {
        if (mRecoverAnimator != null && mRecoverAnimator.holder == holder) {
            mRecoverAnimator.isSwiping |= isMultiTouch;
            if (!mRecoverAnimator.cancelled) {
                mRecoverAnimator.cancel();
            }
        }
        mRecoverAnimator = null;
    }

    /**
     * Builds the spring-back for a left drag. mAnimType becomes ANIM_TYPE_RECOVER (13), so the
     * SwipeAnimator takes its animators from mTouchView's genAnimatorSet and sets the adapter's
     * isDoingRecoverAnim. keepState true keeps mTouchView and mDragOffset after the end. The
     * caller starts the animator.
     */
    private SwipeAnimator createRecoverAnimator(final RecyclerView.ViewHolder holder, final boolean keepState) {
        mAnimType = ANIM_TYPE_RECOVER;
        if (mTouchView.getStackItemView() != null) {
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
        }
        SwipeAnimator animator = new SwipeAnimator(mHnStackView, holder, 0, mAnimType, mAdapter, mDy, mDx,
                mIsRtl, mTouchView) {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The helper is reset and the lock released before super.onAnimationEnd, which
                // releases lock 1 once more and clears the adapter's isDoingRecoverAnim.
                resetState(!keepState);
                mRecoverAnimator = null;
                mAnimType = ANIM_TYPE_NONE;
                mHnStackView.setLayoutType(0);
                executePendingAnimations(StackViewTouchHelper.this);
                super.onAnimationEnd(animation);
                if (!isRecovering) {
                    HnLogger.info(TAG, "onAnimationEnd: mIsDoingRecoverAnim is false");
                    adapter.isDoingRecoverAnim = false;
                }
            }
        };

        return animator;
    }

    /**
     * outOfBounds decides whether the deletion is reported to the listener's swipeDeleteCard; no
     * replacement item is combined.
     */
    private void resetAfterAnim(boolean outOfBounds) {
        directDeleteWhenLeft(outOfBounds, null);
    }

    /**
     * Replaces the handled position with mPendingItem instead of deleting. It then refreshes the
     * indicator, resets, reports the previous top item and releases the lock; only a null
     * mTouchView stops it earlier.
     */
    private void directReplaceWhenLeft(
            StackItemPosition handleStackItemInfo, boolean isCommonMaster, StackItem mPendingItem) {
        StackItem tempStackItem = mAdapter.getCurrentLayerStackItem();
        if (mTouchView == null) {
            HnLogger.error(TAG, "directDeleteWhenLeft, mTouchView is null");
            resetStateFully();
            return;
        }
        HnLogger.error(TAG, "directDeleteWhenLeft, else");
        if (isCommonMaster) {
            mHnStackView.getListener().swipeDeleteCard(tempStackItem, mTouchView.getDeleteCardType());
        }
        mAdapter.replaceStackItem(handleStackItemInfo, mPendingItem);
        mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
        resetStateFully();
        mAnimType = ANIM_TYPE_NONE;
        mHnStackView.setLayoutType(0);
        if (delTopListener != null) {
            delTopListener.onDelTopFinish(tempStackItem);
        }
        executeAnimatePendingList();
    }

    public void setDelTopListener(HnStackViewDelTopListener listener) {
        delTopListener = listener;
    }

    /**
     * Asks the old item's other container for the animator, with SILENCE_REPLACE_2 (19) as state
     * and a zero offset. Returns null when there is no such container or it has no item view.
     */
    private AnimatorSet createDisappearAnimator(StackItem oldStackItem,
                                                StackItem newStackItem, boolean isSilent) {
        HnStackItemContainerView topView = getSilentReplaceView(oldStackItem, newStackItem);
        if (isSilent) {
            initAnimViews(topView);
            HnLogger.info(TAG, "getDisappearAnimator, oldStackItem " + oldStackItem
                    + " newStackItem " + newStackItem
                    + " containerView " + topView
                    + ", isBottomAnim = " + isSilent);
        }
        if (topView != null && topView.getStackItemView() != null) {
            AnimatorSet v = topView.getOpenStateDeleteAnimator(newStackItem.getMasterCardView(), this,
                            mHnStackView, newStackItem, mIsRtl, SILENCE_REPLACE_2, 0f);
            return v;
        }
        HnLogger.error(TAG, "getDisappearAnimator, mTouchView.getStackItemView() is null");
        return null;
    }
    public void setRtl(boolean isRtl) {
        mIsRtl = isRtl;
    }

    /**
     * 加载当前动画关联的双层重叠卡片的叠卡状态
     */
    private void initAnimViews(HnStackItemContainerView stackItemContainerView) {
        // Same gathering as initTouchAnimViews, but for the container that will play a silent
        // replacement instead of mTouchView.
        if (stackItemContainerView == null) {
            return;
        }
        mBottomMainView = null;
        if (mAdapter.getLayerCount() > 1) {
            StackItem nextItem = mAdapter.getStackItem(mAdapter.getNextLayer());
            if (nextItem != null) {
                int nextIndex = nextItem.positionArray[0];
                mBottomMainView = mHnStackView.getContainerViewAtIndex(nextIndex);
            }
        }
        HnStackItemContainerView topContainer = null;
        CardView bottomView = null;
        if (mAdapter.getBaseCard() != null) {
            topContainer = (mAdapter.getBaseCard().getMasterCardView() == null ? null
                    : mAdapter.getBaseCard().getMasterCardView().getParentContainerView());
            bottomView = (mAdapter.getBaseCard().getSecondaryCardView() == null
                    ? mAdapter.getBaseCard().getSmallWeatherCardView()
                    : mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView());
        }
        HnSleeveVhView mSleeveVhView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
        stackItemContainerView.initAnimViews(mIsRtl, mBottomMainView, topContainer, bottomView, mSleeveVhView);
    }
    /**
     * Finds the container of the old item that stays in place while the new item takes over. When
     * the new master matches one of the old cards by view id, the container of the old item's
     * other card is returned.
     */
    private HnStackItemContainerView getSilentReplaceView(StackItem oldStackItem,
                                                  StackItem newStackItem) {
        if (oldStackItem == null || newStackItem == null) {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem is null");
            return null;
        }
        if (newStackItem.getMasterCardView() == null) {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem.mMasterCardView is null");
            return null;
        }
        // Only a new item without a secondary card, or whose master is a base card, is a
        // candidate; any other item gets null.
        boolean hasTypeChange = !newStackItem.hasSecondaryCardView()
                || newStackItem.getMasterCardView().isBaseCard();
        if (hasTypeChange) {
            String viewId = newStackItem.getMasterCardView().getHnStackViewItemViewId();
            // If the new master matches the old master, the old secondary's container is returned.
            // If it matches the old secondary, the old master's container is returned.
            if (oldStackItem.getMasterCardView() != null
                    && oldStackItem.getSecondaryCardView() != null
                    && TextUtils.equals(oldStackItem
                    .getMasterCardView().getHnStackViewItemViewId(), viewId)) {
                return oldStackItem.getSecondaryCardView().getParentContainerView();
            }
            if (oldStackItem.getSecondaryCardView() != null
                    && oldStackItem.getMasterCardView() != null
                    && TextUtils.equals(oldStackItem
                    .getSecondaryCardView().getHnStackViewItemViewId(), viewId)) {
                return oldStackItem.getMasterCardView().getParentContainerView();
            }
        } else {
            HnLogger.error(TAG, "getSilentReplaceView: oldStackItem or newStackItem.mMasterCardView is null");
            return null;
        }
        HnLogger.info(TAG, "getSilentReplaceView: return null");
        return null;
    }

    /**
     * Drops the per-gesture references and returns mAnimType to none. isNeedResetViews also clears
     * mTouchView and mDragOffset; the spring-back built with keepState true skips that.
     */
    private void resetState(boolean isNeedResetViews) {
        isTouchMargin = false;
        mCurrentViewHolder = null;
        mBottomMainView = null;
        topContainerView = null;
        backCardView = null;
        bottomContainer = null;
        mAnimType = ANIM_TYPE_NONE;
        if (isNeedResetViews) {
            mTouchView = null;
            mDragOffset = 0.0f;
        }
    }

    /**
     * Releases the touch locks and runs the queued stack animations; see executeAnimatePendingList.
     */
    void executePendingAnimations() {
        executeAnimatePendingList();
    }

    static void executePendingAnimations(StackViewTouchHelper touchHelper) {
        touchHelper.executeAnimatePendingList();
    }

    /**
     * Counterpart of the lock taken when a gesture or animation starts. It releases animate lock
     * 1, posts event 3 with 1, runs the animations queued in the meantime and clears the adapter's
     * isDoingRecoverAnim. Without an adapter or stack view nothing is released.
     */
    private void executeAnimatePendingList() {
        if (mAdapter == null || mHnStackView == null) {
            return;
        }
        mAdapter.resetAnimateLock(1);
        mHnStackView.mHnStackAnimator.postAnimatorListener(3, 1);
        mHnStackView.mHnStackAnimator.executePendingAnimations(true);
        mAdapter.isDoingRecoverAnim = false;
        HnLogger.info(TAG, "executeAnimatePendingList: release LOCK and mIsDoingRecoverAnim is false");
    }
    /**
     * isCommonChange picks the master card (true) or the secondary card, and isAnimEnable picks
     * ANIM_TYPE_DELETE_TOP or SILENCE_REPLACE_2; no replacement item is given.
     */
    public void deleteStackView5(StackItemPosition handleStackItemInfo, boolean isCommonChange, boolean isAnimEnable) {
        deleteStackView(handleStackItemInfo, isCommonChange, isAnimEnable, null);
    }
    /**
     * True for an item without a secondary card, or whose secondary is a weather card; such items
     * are deleted at once instead of waiting for the big card.
     */
    private boolean isSilentDeletable(StackItemPosition handleStackItemInfo) {
        if (handleStackItemInfo == null || handleStackItemInfo.getStackItem() == null) {
            return false;
        }
        if (handleStackItemInfo.getStackItem().getSecondaryCardView() == null) {
            return true;
        }
        return handleStackItemInfo.getStackItem().getSecondaryCardView().isWeatherCard();
    }

    /**
     * Running means started, not yet ended, and not marked cancelled by cancel or end.
     */
    public boolean isRecoverAnimRunning() {
        if (mRecoverAnimator == null) {
            return false;
        }
        return !mRecoverAnimator.cancelled && mRecoverAnimator.isRunning();
    }
    /**
     * @param handleStackItemInfo 操作储存数据类
     * @param isMasterCard true是删大，false是删小
     * @param isAnimEnable 决定删除动画的类型
     * @param oldStackItem 新旧数据替换时使用
     * @param newStackItem 新旧数据替换时使用
     */
    public void deleteStackView3(StackItemPosition handleStackItemInfo, boolean isMasterCard,
                                 boolean isAnimEnable, StackItem oldStackItem, StackItem newStackItem) {
        // An item whose master is missing, is a big base layout or has no stack strategy is not
        // deleted here; only the state is reset.
        if (handleStackItemInfo == null || handleStackItemInfo.getStackItem() == null) {
            HnLogger.info(TAG, "deleteStackView(5p) pos is null");
            return;
        }
        HnLogger.info(TAG, "deleteStackView(5p) updateStackItem");
        // Ends any running animator first. The field is cleared before end(), so the end callbacks
        // that end() fires see no current animator.
        if (mRecoverAnimator != null) {
            SwipeAnimator animator = mRecoverAnimator;
            mRecoverAnimator = null;
            animator.end();
        }
        StackItem stackItem = handleStackItemInfo.getStackItem();
        if (stackItem.getMasterCardView() == null || stackItem.getMasterCardView().isBigBaseLayout()
                || stackItem.getMasterCardView().getStackStrategy() == null) {
            HnLogger.error(TAG, "deleteStackView MasterCard is null or is bigBaseLayout!");
            this.resetStateFully();
            return;
        }
        HnLogger.info(TAG, "deleteStackView start");

        boolean mIsOpenState;
        RecyclerView rv = mHnStackView;
        RecyclerView.LayoutManager mLayoutManager = rv == null ? null : rv.getLayoutManager();
        if (rv == null || !(mLayoutManager instanceof HnStackViewLayoutManager)) {
            mIsOpenState = false;
        } else {
            HnStackViewLayoutManager multiManager = (HnStackViewLayoutManager) mLayoutManager;
            mIsOpenState = multiManager.getState() == HnStackViewLayoutManager.State.CLOSE;
        }
        if (!mIsOpenState || !isCurrentLayerItem(handleStackItemInfo)) {
            HnLogger.info(TAG, "deleteStackView: Silent delete or doOpenStateAnimation");
            removeStackItem(handleStackItemInfo, isMasterCard);
            mAnimType = ANIM_TYPE_NONE;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(0);
            }
            return;
        }
        HnStackViewItemView stackViewItemView = isMasterCard
                ? stackItem.getMasterCardView()
                : stackItem.getSecondaryCardView();
        if (stackViewItemView == null) {
            HnLogger.error(TAG,
                    "stackViewItemView is null, silent deleteStackView, isMasterCard = " + isMasterCard);
            resetStateFully();
            return;
        }
        HnLogger.info(TAG, "deleteStackView: mTouchView = stackViewItemView.getParentContainerView");
        mTouchView = stackViewItemView.getParentContainerView();
        initTouchAnimViews();
        mAnimType = isAnimEnable ? ANIM_TYPE_DELETE_TOP : SILENCE_REPLACE_2;
        if (mTouchView == null) {
            HnLogger.error(TAG, "deleteStackView: mTouchView is null");
            this.resetStateFully();
            return;
        }
        if (mTouchView.getStackItemView() == null) {
            HnLogger.error(TAG, "deleteStackView: mTouchView.getStackItemView() is null");
            this.resetStateFully();
            return;
        }
        if (mHnStackView != null) {
            mHnStackView.setLayoutType(mTouchView.getStackItemView().getAnimLeftLayoutType(mIsRtl));
        }
        final StackItemPosition stackItemPositionInfo = handleStackItemInfo;
        final StackItem oldItem = oldStackItem;
        final StackItem newItem = newStackItem;
        SwipeAnimator animator = new SwipeAnimator(mHnStackView,
                mCurrentViewHolder, 0, mAnimType, mAdapter,
                mDy, mDx, mIsRtl, mTouchView) {
            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                super.onAnimationStart(animation);
                if (getDelTopListener(StackViewTouchHelper.this) != null) {
                    getDelTopListener(StackViewTouchHelper.this).onDelTopStart(adapter.getCurrentLayerStackItem());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "leftReleaseAnimation onAnimationStart");
                mRecoverAnimator = null;
                deleteStackView2(StackViewTouchHelper.this, stackItemPositionInfo,
                        false, oldItem, newItem);
                resetTouchState(StackViewTouchHelper.this);
                super.onAnimationEnd(animation);
            }
        };
        animator.start();
    }

    private int mMaxLayerIndex;

    public void deleteStackView(StackItemPosition stackItemPosition, boolean isFinishDragActivity,
        boolean isLeftDeleteStack, StackItem newStackItem) {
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
        StackItem stackItem = stackItemPosition.getStackItem();
        if (stackItem.getMasterCardView() == null || stackItem.getMasterCardView().isBigBaseLayout()
            || stackItem.getMasterCardView().getStackStrategy() == null) {
            HnLogger.error(TAG, "deleteStackView MasterCard is null or is bigBaseLayout!");
            resetDeleteState();
            return;
        }
        HnLogger.info(TAG, "deleteStackView start");

        boolean isCloseStatus =
            mHnStackView != null && mHnStackView.getLayoutManager() instanceof HnStackViewLayoutManager
                && ((HnStackViewLayoutManager) mHnStackView.getLayoutManager()).getState()
                == HnStackViewLayoutManager.State.CLOSE;
        boolean canAnimDelete = isCloseStatus && isCurrentLayerItem(stackItemPosition);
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
            initTouchAnimViews();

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
            // master card of newStackItem when one is given.
            if (mIsRtl && mTouchView.getStackItemView().isHealthCard()
                && !mHnStackView.isSupportCapsule()) {
                if (mBottomMainView != null && newStackItem != null) {
                    mBottomMainView.removeAllViews();
                    HnStackViewItemView defaultSecondaryCardView = newStackItem.getMasterCardView();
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
                @Override
                public void onAnimationEnd(Animator animation) {
                    HnLogger.info(TAG, "leftReleaseAnimation onAnimationEnd");
                    mRecoverAnimator = null;
                    if (mHnStackView.isSupportCapsule()) {
                        directDeleteWhenLeft(StackViewTouchHelper.this, stackItemPosition, false, newStackItem);
                    } else {
                        setCombineTarget(StackViewTouchHelper.this, false, newStackItem);
                    }
                    resetTouchState(StackViewTouchHelper.this);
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
            HnLogger.info(TAG, "deleteStackView: Silent delete or doOpenStateAnimation");
            removeStackItem(stackItemPosition, isFinishDragActivity);
            mAnimType = ANIM_TYPE_NONE;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(mAnimType);
            }
        }
    }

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

        boolean canAnimDelete = isCurrentLayerItem(stackItemPosition);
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
            initCombineAnimViews(isFinishDragActivity, newStackItem);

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
                    directReplaceWhenLeft(StackViewTouchHelper.this, stackItemPosition, false, newStackItem);
                    resetTouchState(StackViewTouchHelper.this);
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
            mAnimType = ANIM_TYPE_NONE;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(mAnimType);
            }
        }
    }

    private void removeStackItem(StackItemPosition stackItemPosition, boolean isLeftDeleteStack) {
        if (stackItemPosition == null) {
            resetDeleteState();
            return;
        }
        StackItem stackItem = stackItemPosition.getStackItem();
        mAdapter.deleteStackItem(stackItem);
    }

    private void directDeleteWhenLeft(boolean isFinishDragActivity, StackItem stackItem) {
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
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            executeAnimatePendingList();
        } else if (mTouchView.needWaitBigCardToTransAnother(mIsRtl)) {
            mAnimType = ANIM_TYPE_DELETE_STACK;
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = ANIM_TYPE_NONE;
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                .getAnimLeftLayoutType(mIsRtl));
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAnimType = ANIM_TYPE_NONE;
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
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            executeAnimatePendingList();
        }
    }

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
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            executeAnimatePendingList();
        } else if (mTouchView.needWaitBigCardToTransAnother(mIsRtl) && !isSilentDeletable(pos)) {
            HnLogger.error(TAG, "directDeleteWhenLeft, needWaitBigCardToTransAnother");
            mAnimType = ANIM_TYPE_DELETE_STACK;
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "directDeleteWhenLeft: mTouchView.getStackItemView() is null");
                mAnimType = ANIM_TYPE_NONE;
                return;
            }
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                .getAnimLeftLayoutType(mIsRtl));
            if (isFinishDragActivity) {
                mHnStackView.getListener()
                    .swipeDeleteCard(item, mTouchView.getDeleteCardType());
            }
            mAnimType = ANIM_TYPE_NONE;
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
            mAnimType = ANIM_TYPE_NONE;
            mHnStackView.setLayoutType(mAnimType);
            if (delTopListener != null) {
                delTopListener.onDelTopFinish(item);
            }
            executeAnimatePendingList();
        }
    }

    public void reset(boolean isReleaseAll) {
        recycleVelocityTracker();
        mCurrentViewHolder = null;
        mActivePointerIndex = 0;
        mTouchState = 0;
        isSwipeAllowed = true;
        if (isReleaseAll) {
            mDx = 0.0f;
            mDy = 0.0f;
        }
    }

    private void detach() {
        mHnStackView.removeOnItemTouchListener(mOnItemTouchListener);
        mHnStackView.removeOnChildAttachStateChangeListener(this);

        if (mRecoverAnimator != null) {
            swipeCallback.clearView(mHnStackView, mRecoverAnimator.holder);
        }
        mRecoverAnimator = null;
        recycleVelocityTracker();
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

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
        if (absDx > direction) {
            if (mTouchView == null || mAdapter.isInMoveUp) {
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
            (swipeCallback.getAbsoluteMovementFlags(mHnStackView, vh) & HIGH_BYTE_MASK) >> DIRECTION_FLAG_COUNT;
        if (swipeFlags == 0) {
            return;
        }
        // 大于上下区域的判定区域
        if (absDx > direction) {
            // 向左滑动但左没有滑动权，则取消左滑
            if (dx < 0 && (swipeFlags & LEFT) == 0) {
                return;
            } else if (dx > 0 && (swipeFlags & RIGHT) == 0) {
                // 向右滑动但右没有滑动权，则取消右滑
                return;
            }
        } else {
            // 向上滑动但上没有滑动权，则取消上滑
            if (dy < 0 && (swipeFlags & UP) == 0) {
                return;
            } else if (dy > 0 && (swipeFlags & DOWN) == 0) {
                // 向下滑动但下没有滑动权，则取消下滑
                return;
            }
        }
        mDx = mDy = 0f;
        setTouchedViewHolder(vh, 1);
    }

    public void clampDragOffset(MotionEvent motionEvent, int swipeFlag) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        mDx = x - mDownX;
        mDy = y - mDownY;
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
        if ((swipeFlag & LEFT) == 0) {
            mDx = Math.max(0, mDx);
        }
        if ((swipeFlag & RIGHT) == 0) {
            mDx = Math.min(0, mDx);
        }
        if ((swipeFlag & UP) == 0) {
            mDy = Math.max(0, mDy);
        }
        if ((swipeFlag & DOWN) == 0) {
            mDy = Math.min(0, mDy);
        }
    }

    private int getSwipeDirection(RecyclerView.ViewHolder vh) {
        int flags = swipeCallback.getMovementFlags(mHnStackView, vh);
        final int swipeFlags =
            (swipeCallback.convertToAbsoluteDirection(flags, ViewCompat.getLayoutDirection(mHnStackView))
                & HIGH_BYTE_MASK) >> DIRECTION_FLAG_COUNT;
        if (swipeFlags == 0) {
            return 0;
        }
        final int requestedSwipeFlags = (flags & HIGH_BYTE_MASK) >> DIRECTION_FLAG_COUNT;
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

    private int getHorizontalSwipeDirection(RecyclerView.ViewHolder vh, int swipeFlags) {
        if (mDx == 0f) {
            return 0;
        }
        if ((swipeFlags & 0xc) != 0) {
            int direction = mDx > 0 ? 8 : 4;
            if (mVelocityTracker != null) {
                final Callback swipeCallback = this.swipeCallback;
                if (swipeCallback != null) {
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

    /**
     * Base class of the swipe result animations of the stack layers.
     *
     */

    /**
     * animator factory
     */
    /**
     * SwipeAnimator
     */
    public static class SwipeAnimator implements Animator.AnimatorListener {
        protected static final long CANCEL_DOWN_DURATION = 400L;

        protected static final long CANCEL_DOWN_SLEEVE_DURATION = 250L;

        protected static final long CANCEL_UP_DURATION = 150L;

        protected static final long CANCEL_UP_SLEEVE_DURATION = 250L;

        protected static final long SUCC_DOWN_DURATION = 150L;

        protected static final long SUCC_UP_DURATION = 200L;

        final int layerIndex;

        HnMultiStackView stackView;

        HnStackViewAdapter adapter;

        AnimatorSet animatorSet = new AnimatorSet();

        protected View currentLayerView;

        private View animatedLayerView;

        boolean isSwiping = false;

        boolean cancelled = false;
        private View baseStartView;
        RecyclerView.ViewHolder holder;
        float dragOffset;
        float dragDistance;
        boolean isDragging = false;
        boolean isRecovering;

        @Override
        public void onAnimationStart(Animator animation) {
            if (stackView == null || adapter == null) {
                return;
            }
            stackView.mHnStackAnimator.postAnimatorListener(3, 0);
            adapter.tryAcquireAnimateLock(1);
            if (!isRecovering) {
                HnLogger.info(TAG, "onAnimationStart: mIsDoingRecoverAnim is true");
                adapter.isDoingRecoverAnim = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (stackView == null || adapter == null) {
                return;
            }
            adapter.resetAnimateLock(1);
            stackView.mHnStackAnimator.postAnimatorListener(3, 1);
            if (!isRecovering) {
                HnLogger.info(TAG, "onAnimationEnd: mIsDoingRecoverAnim is false");
                adapter.isDoingRecoverAnim = false;
            }
        }

        /**
         * constructor
         *
         * @param view view
         * @param holder holder
         * @param position position
         * @param layer layer
         * @param adapter adapter
         * @param dragDistance dragDistance
         * @param dragOffset dragOffset
         * @param isDragging isDragging
         * @param baseStartView baseStartView
         */
        public SwipeAnimator(HnMultiStackView view, RecyclerView.ViewHolder holder, int position,
                int layer, HnStackViewAdapter adapter, float dragDistance, float dragOffset,
                boolean isDragging, HnStackItemContainerView baseStartView) {
            this(view, holder, position, layer, adapter, dragDistance, dragOffset, isDragging,
                    baseStartView, 0.0F);
        }

        public SwipeAnimator(HnMultiStackView view, HnStackViewAdapter adapter,
                boolean isDragging) {
            this.adapter = adapter;
            this.stackView = view;
            this.layerIndex = -1;
            this.isDragging = isDragging;
        }

        /**
         * get startAnimator
         *
         * @return AnimatorSet
         */
        public AnimatorSet getResultAnimator() {
            Animator anim;
            AnimatorSet resultAnimatorSet = new AnimatorSet();
            if (dragOffset == 0) {
                if (dragDistance > 0) {
                    if (layerIndex == 2) {
                        anim = getSuccessDownAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }

                    if (layerIndex == 4) {
                        anim = getCancelDownAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }
                } else {
                    if (layerIndex == 2) {
                        anim = getSuccessUpAnimator(200);
                        resultAnimatorSet.playTogether(anim);
                    }

                    if (layerIndex == 4) {
                        anim = getCancelUpAnimator();
                        resultAnimatorSet.playTogether(anim);
                    }
                }
            }
            return resultAnimatorSet;
        }

        /**
         * start animation
         */
        public void start() {
            animatorSet.start();
        }

        /**
         * end animation
         */
        public void end() {
            animatorSet.end();
            cancelled = true;
        }

        /**
         * cancel animation
         */
        public void cancel() {
            animatorSet.cancel();
            cancelled = true;
        }

        /**
         * check animation isRunning or not
         *
         * @return boolean
         */
        public boolean isRunning() {
            return this.animatorSet.isRunning();
        }

        /**
         * Builds the animator for a successful upward swipe.
         *
         * @param duration duration
         * @return AnimatorSet
         */
        public AnimatorSet getSuccessUpAnimator(long duration) {
            HnLogger.info(TAG, "getSuccessUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            adapter.isInMoveUp = true;
            int layer = adapter.getCurrentLayer();
            int[] layerMember = adapter.getStackItem(layer).positionArray;
            currentLayerView = stackView.getContainerViewAtIndex(layerMember[0]);
            if (layerMember.length > 1) {
                animatedLayerView = stackView.getContainerViewAtIndex(layerMember[1]);
            }
            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).positionArray;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            AnimatorSet current = new AnimatorSet();
            if (currentLayerView == null || nextRightView == null) {
                HnLogger.error(TAG, " success up return = " + currentLayerView);
                return current;
            }
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            int paddingTop = stackView.getPaddingTop();
            int translateY = -(currentLayerView.getHeight() + paddingTop);

            if (Math.abs(currentLayerView.getTranslationY()) < Math.abs(translateY)) {
                current.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(currentLayerView,
                                currentLayerView.getTranslationY(), translateY, duration, 0,
                                interpolator));
            }

            setRecoveryAnimator(nextRightView, current, duration, interpolator);
            if (!isDragging) {
                if (animatedLayerView != null) {
                    current.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(), translateY, duration, 0,
                                    interpolator));
                }
                if (nextMidView != null) {
                    setRecoveryAnimator(nextMidView, current, duration, interpolator);
                }
            } else {
                handleSuccessUp(current, nextLayerMember, interpolator, duration);

                handleSuccessUpBottomLayer(nextMidView, current, interpolator, duration);
            }
            return current;
        }

        private void handleSuccessUpBottomLayer(View next,
                AnimatorSet current, Interpolator interpolator, long duration) {
            if (adapter.isBigBaseLayout()) {
                playRecovery(next, current, interpolator, duration);
                return;
            }
            if (animatedLayerView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())
                    && next == null) {
                if (baseStartView == null) {
                    HnLogger.error(TAG,
                            "handleSuccessUpBottomLayer baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                setRecoveryAnimator(baseStartView, current, duration, interpolator);
            } else if (animatedLayerView == null && !adapter
                    .isBaseLayer(adapter.getNextLayer())
                    && next != null) {
                setRecoveryAnimator(next, current, duration, interpolator);
            } else if (animatedLayerView != null
                    && next != null) {
                setRecoveryAnimator(next, current, duration, interpolator);
            }
        }

        /**
         * Builds the animator for a successful downward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getSuccessDownAnimator() {
            HnLogger.info(TAG, "getSuccessDownAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            AnimatorSet current = new AnimatorSet();

            int[] currentLayerMember = adapter.getCurrentLayerPositions();
            HnStackItemContainerView currentRightView = stackView
                    .getContainerViewAtIndex(currentLayerMember[0]);
            HnStackItemContainerView currentMidView = null;
            if (currentLayerMember.length > 1) {
                currentMidView = stackView.getContainerViewAtIndex(currentLayerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).positionArray;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentRightView == null || nextRightView == null) {
                HnLogger.error(TAG, " success down return currentRightView = " + currentRightView);
                return current;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            processCurrentLayerDown(interpolator, currentRightView, currentMidView,
                    current, nextLayerMember);

            processNextLayerDown(interpolator, nextRightView, nextMidView, current,
                    currentLayerMember);

            return current;
        }

        private void processCurrentLayerDown(Interpolator interpolator,
                View currentRightView,
                View currentMidView,
                AnimatorSet current, int[] nextLayerMember) {
            successDownCurrentSet(currentRightView, current, interpolator);
            if (!isDragging) {
                if (currentMidView != null) {
                    successDownCurrentSet(currentMidView, current, interpolator);
                }
                return;
            }
            if (adapter.isBigBaseLayout()) {
                handleSuccessDownCurrent(interpolator, currentMidView, current);
                return;
            } else if (currentMidView != null && adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextLayerMember.length > 1) {
                successDownCurrentSet(currentMidView, current, interpolator);
            } else if (currentMidView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                successDownCurrentSet(currentMidView, current, interpolator);
            } else if (currentMidView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && nextLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processCurrentLayerDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                successDownCurrentSet(baseStartView, current, interpolator);
            }
        }

        /**
         * Adds the animators of the next layer for a successful downward swipe.
         *
         * @param interpolator interpolator
         * @param nextRightView nextRightView
         * @param nextMidView nextMidView
         * @param current current
         * @param currentLayerMember currentLayerMember
         */
        public void processNextLayerDown(Interpolator interpolator,
                View nextRightView, View nextMidView,
                AnimatorSet current, int[] currentLayerMember) {
            successDownNextSet(nextRightView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            if (!isDragging) {
                if (nextMidView != null) {
                    successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION,
                            interpolator);
                }
                return;
            }
            if (adapter.isBigBaseLayout()) {
                successDownNextView(interpolator, nextMidView, current);
            } else if (adapter.isBaseLayer(adapter.getNextLayer())
                    && currentLayerMember.length > 1) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            } else if (nextMidView != null && !adapter
                    .isBaseLayer(adapter.getNextLayer())) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            } else if (nextMidView == null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && currentLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processNextLayerDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                successDownNextSet(baseStartView, current, PROCESS_WITH_NEXT_ANIM_DURATION,
                        interpolator);
            }
        }

        private void successDownNextView(Interpolator interpolator,
                View nextMidView, AnimatorSet current) {
            if (nextMidView != null) {
                successDownNextSet(nextMidView, current, PROCESS_WITH_NEXT_ANIM_DURATION, interpolator);
            }
        }

        /**
         * Builds the animator for a cancelled downward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getCancelDownAnimator() {
            HnLogger.info(TAG, "getCancelDownAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            AnimatorSet current = new AnimatorSet();
            int layer = stackView.layoutType;
            if (layer != 1) {
                return current;
            }

            int[] currentLayerMember = adapter.getCurrentLayerPositions();
            HnStackItemContainerView currentRightView = stackView
                    .getContainerViewAtIndex(currentLayerMember[0]);
            HnStackItemContainerView currentMidView = null;
            if (currentLayerMember.length > 1) {
                currentMidView = stackView.getContainerViewAtIndex(currentLayerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).positionArray;
            HnStackItemContainerView nextRightView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView nextMidView = null;
            if (nextLayerMember.length > 1) {
                nextMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentRightView == null || nextRightView == null) {
                HnLogger.error(TAG, " cancel down return currentRightView = " + currentRightView);
                return current;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            processCurrentLayerCancelDown(interpolator, currentRightView, currentMidView,
                    current, nextLayerMember);
            processNextLayerCancelDown(interpolator, nextRightView, nextMidView, current,
                    currentLayerMember);

            return current;
        }

        private void processNextLayerCancelDown(Interpolator interpolator,
                View nextRightView, View nextMidView,
                AnimatorSet current, int[] currentLayerMember) {
            cancelDownNextSet(nextRightView, current, CANCEL_ANIM_DURATION, interpolator);
            if (!isDragging) {
                if (nextMidView != null) {
                    cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
                }
                return;
            }
            if (adapter.isBigBaseLayout()) {
                cancelDownView(interpolator, nextMidView, current);
            } else if (adapter.isBaseLayer(adapter.getNextLayer())
                    && currentLayerMember.length > 1) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            } else if (nextMidView != null && !adapter
                    .isBaseLayer(adapter.getNextLayer())) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            } else if (nextMidView == null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && currentLayerMember.length > 1) {

                if (baseStartView == null) {
                    HnLogger.error(TAG, "processNextLayerCancelDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                cancelDownNextSet(baseStartView, current, CANCEL_ANIM_DURATION, interpolator);
            }
        }

        private void cancelDownView(Interpolator interpolator,
                View nextMidView, AnimatorSet current) {
            if (nextMidView != null) {
                cancelDownNextSet(nextMidView, current, CANCEL_ANIM_DURATION, interpolator);
            }
        }

        private void processCurrentLayerCancelDown(Interpolator interpolator,
                View currentRightView,
                View currentMidView, AnimatorSet current,
                int[] nextLayerMember) {
            int paddingTop = stackView.getPaddingTop();
            int translateY = -(currentRightView.getHeight() + paddingTop);
            current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    currentRightView, currentRightView.getTranslationY(), translateY,
                    CANCEL_ANIM_DURATION, 0, interpolator));

            if (!isDragging) {
                if (currentMidView != null) {
                    current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                            currentMidView, currentMidView.getTranslationY(), translateY,
                            CANCEL_ANIM_DURATION, 0, interpolator));
                }
                return;
            }

            if (adapter.isBigBaseLayout()) {
                playTranslateToPosition(interpolator, currentMidView, current, translateY);
            } else if (currentMidView != null && adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextLayerMember.length > 1) {
                current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        currentMidView, currentMidView.getTranslationY(), translateY,
                        CANCEL_ANIM_DURATION, 0, interpolator));
            } else if (currentMidView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                current.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        currentMidView, currentMidView.getTranslationY(), translateY,
                        CANCEL_ANIM_DURATION, 0, interpolator));
            } else if (currentMidView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && nextLayerMember.length > 1) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "processCurrentLayerCancelDown baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                current.playTogether(
                        HnStackViewAnimationUtils
                                .getCardTranslateYAnimator(baseStartView,
                                        baseStartView.getTranslationY(),
                                        translateY,
                                        CANCEL_ANIM_DURATION, 0, interpolator));
            }
        }

        /**
         * Builds the animator for a cancelled upward swipe.
         *
         * @return AnimatorSet
         */
        public AnimatorSet getCancelUpAnimator() {
            HnLogger.info(TAG, "getCancelUpAnimator mCurrentLayer = "
                    + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            int currentLayerIndex = adapter.getCurrentLayer();
            int[] layerMember = adapter.getStackItem(currentLayerIndex).positionArray;
            currentLayerView = stackView.getContainerViewAtIndex(layerMember[0]);
            if (layerMember.length > 1) {
                animatedLayerView = stackView.getContainerViewAtIndex(layerMember[1]);
            }

            int nextLayerIndex = adapter.getNextLayer();
            int[] nextLayerMember = adapter.getStackItem(nextLayerIndex).positionArray;
            HnStackItemContainerView bottomLayerView = stackView
                    .getContainerViewAtIndex(nextLayerMember[0]);
            HnStackItemContainerView bottomMidView = null;
            if (nextLayerMember.length > 1) {
                bottomMidView = stackView.getContainerViewAtIndex(nextLayerMember[1]);
            }

            if (currentLayerView == null || bottomLayerView == null) {
                HnLogger.error(TAG, "currentLayerView = " + currentLayerView
                        + " bottomLayerView = " + bottomLayerView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            cancelUpCurrentAnimator(currentLayerView, animatorSet, 150, interpolator);
            cancelUpBottomAnimator(bottomLayerView, animatorSet, 150, interpolator);

            if (!isDragging) {
                if (bottomMidView != null) {
                    cancelUpBottomAnimator(bottomMidView, animatorSet, 150, interpolator);
                }
                if (animatedLayerView != null) {
                    cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
                }
                return animatorSet;
            }
            handleCancelUpCurrentLayer(animatorSet, interpolator, bottomMidView);

            handleCancelUpBottomLayer(animatorSet, interpolator, bottomMidView);
            return animatorSet;
        }

        private void handleCancelUpCurrentLayer(AnimatorSet animatorSet, Interpolator interpolator,
                View bottomMidView) {
            if (adapter.isBigBaseLayout()) {
                handleCancelUpCurrentLayer(animatorSet, interpolator);
                return;
            }

            if (animatedLayerView != null && !adapter
                    .isBaseLayer(adapter.getCurrentLayer())) {
                cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
            } else if (animatedLayerView != null && bottomMidView != null) {
                cancelUpCurrentAnimator(animatedLayerView, animatorSet, 150, interpolator);
            } else if (animatedLayerView == null
                    && !adapter.isBaseLayer(adapter.getNextLayer())
                    && bottomMidView != null) {
                if (baseStartView == null) {
                    HnLogger.error(TAG, "handleCancelUpCurrentLayer baseStartView is null");
                    stackView.setLayoutType(0);
                    return;
                }
                cancelUpCurrentAnimator(baseStartView, animatorSet, 150, interpolator);
            }
        }

        /**
         * Moves the view back to its resting position, scale and alpha.
         *
         * @param view View
         * @param animatorSet AnimatorSet
         * @param duration duration
         * @param interpolator Interpolator
         */
        public void cancelDownNextSet(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "cancelDownNextSet: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 1,
                            duration, 0, interpolator));
        }

        /**
         * cancel up animator
         *
         * @param view View
         * @param animatorSet AnimatorSet
         * @param duration duration
         * @param interpolator Interpolator
         */
        public void cancelUpCurrentAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "cancelUpCurrentAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
        }

        /**
         * Moves the view back while fading it out and shrinking it.
         *
         * @param view view
         * @param animatorSet animatorSet
         * @param duration duration
         * @param interpolator interpolator
         */
        public void cancelUpBottomAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "cancelUpBottomAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 0,
                            duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 0.9f, duration, 0, interpolator));
        }

        /**
         * Adds animators that restore the view's position, alpha and scale.
         *
         * @param view view
         * @param animatorSet animatorSet
         * @param duration duration
         * @param interpolator interpolator
         */
        public void setRecoveryAnimator(View view, AnimatorSet animatorSet,
                long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error(TAG, "setRecoveryAnimator: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0, duration, 0,
                            interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 1,
                            duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0f, duration, 0, interpolator));
        }

        /**
         * SwipeAnimator
         */
        public SwipeAnimator(HnMultiStackView stackView,
                             RecyclerView.ViewHolder holder,
                             int layerIndex,
                             int touchState,
                             HnStackViewAdapter adapter,
                             float dragDistance,
                             float dragOffset,
                             boolean isDragging, HnStackItemContainerView stackItemContainerView,
                             float swipeThreshold) {
            this.layerIndex = layerIndex;
            this.adapter = adapter;
            this.stackView = stackView;
            this.holder = holder;
            this.dragDistance = dragDistance;
            this.dragOffset = dragOffset;
            this.isDragging = isDragging;
            baseStartView = adapter.getBaseStartView();

            // These touch states take their animators from the container view
            if (touchState == 5
                    || touchState == 13
                    || touchState == 18
                    || touchState == 19
                    || touchState == 21
                    || touchState == 20
                    || touchState == 22
                    || touchState == 23) {
                isRecovering = false;
                if (stackItemContainerView != null) {
                    animatorSet.playTogether(stackItemContainerView
                            .genAnimatorSet(touchState, isDragging, swipeThreshold));
                } else {
                    HnLogger.error("StackViewTouchHelper", "containerView is null when RecoverAnimation," +
                            " touchState = " + touchState);
                }
            } else if (touchState == 10) {
                isRecovering = false;
                if (stackItemContainerView != null) {
                    animatorSet.playTogether(stackItemContainerView
                            .genAnimatorSet(touchState, isDragging, swipeThreshold));
                } else {
                    HnLogger.error("StackViewTouchHelper", "containerView is null when RecoverAnimation," +
                            " touchState = " + touchState);
                }
            } else {
                // Otherwise slide back to the original position
                isRecovering = true;
                animatorSet.playTogether(getResultAnimator());
            }
            animatorSet.addListener(SwipeAnimator.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Unused
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Unused
        }

        private void handleCancelUpBottomLayer(AnimatorSet translateEndAnimatorSet, Interpolator interpolator, View nextView) {
            if (adapter.isBigBaseLayout()) {
                handleCancelUpBottomView(translateEndAnimatorSet, interpolator, nextView);
                return;
            }
            if (animatedLayerView != null
                    && !adapter.isBaseLayer(adapter.getCurrentLayer())
                    && nextView == null) {
                if (baseStartView == null) {
                    HnLogger.error("StackViewTouchHelper", "handleCancelUpBottomLayer baseStartView is null");
                    return;
                }
                cancelUpBottomAnimator(baseStartView, translateEndAnimatorSet,
                        150L, interpolator);
                return;
            }
            if (animatedLayerView == null || nextView == null) {
                if (animatedLayerView == null
                        && !adapter.isBaseLayer(adapter.getNextLayer())
                        && nextView != null) {
                    cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                            150L, interpolator);
                }
            } else {
                cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        private void playTranslateToPosition(Interpolator interpolator, View view,
                                             AnimatorSet translateEndAnimatorSet, int targetY) {
            if (view != null) {
                translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(view, view.getTranslationY(), targetY,
                                400L, 0L, interpolator));
            }
        }

        private void handleSuccessDownCurrent(Interpolator interpolator, View view,
                                              AnimatorSet translateEndAnimatorSet) {
            if (view != null) {
                successDownCurrentSet(view, translateEndAnimatorSet, interpolator);
            }
        }

        private void successDownCurrentSet(View view, AnimatorSet translateEndAnimatorSet,
                                           Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownCurrentSet: view is null");
                return;
            }
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0.0F,
                            150L, 0L, interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 1.0F, 150L, 0L,
                            interpolator));
        }

        private void successDownNextSet(View view, AnimatorSet translateEndAnimatorSet, long duration,
                                        Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownNextSet: view is null");
                return;
            }
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardTranslateYAnimator(view, view.getTranslationY(), 0.0F, duration,
                            0L, interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                    .getCardScaleAnimator(view, view.getScaleX(), 0.9F, duration, 0L,
                            interpolator));
            translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0.0F, duration, 0L, interpolator));
        }

        private void handleCancelUpBottomView(AnimatorSet translateEndAnimatorSet,
                                              Interpolator interpolator, View nextView) {
            if (nextView != null) {
                cancelUpBottomAnimator(nextView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        private void handleCancelUpCurrentLayer(AnimatorSet translateEndAnimatorSet, Interpolator interpolator) {
            // Slide back to the original position
            if (animatedLayerView != null) {
                cancelUpCurrentAnimator(animatedLayerView, translateEndAnimatorSet,
                        150L, interpolator);
            }
        }

        // Playing a successful slide-up animation
        private void handleSuccessUp(AnimatorSet translateEndAnimatorSet,
                                     int[] frontViewShowPosition,
                                     Interpolator interpolator,
                                     long duration) {
            // If successful, then translate to a fixed position
            if (Math.abs(currentLayerView.getTranslationY())
                    < Math.abs(-(currentLayerView.getHeight() + stackView.getPaddingTop()))) {
                if (adapter.isBigBaseLayout()) {
                    handleSuccessUpNext(translateEndAnimatorSet, interpolator, duration);
                    return;
                }
                if (animatedLayerView != null
                        && !adapter.isBaseLayer(adapter.getCurrentLayer())) {
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                    return;
                }

                if (animatedLayerView == null
                        && frontViewShowPosition.length > 1
                        && !adapter.isBaseLayer(adapter.getNextLayer())) {
                    if (baseStartView == null) {
                        HnLogger.error("StackViewTouchHelper", "handleSuccessUp baseStartView is null");
                        stackView.setLayoutType(0);
                        return;
                    }
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(baseStartView,
                                    baseStartView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                    return;
                }
                if (animatedLayerView != null && frontViewShowPosition.length > 1) {
                    translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                            .getCardTranslateYAnimator(animatedLayerView,
                                    animatedLayerView.getTranslationY(),
                                    -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                    duration,
                                    0L, interpolator));
                }
            }
        }

        private void handleSuccessUpNext(AnimatorSet translateEndAnimatorSet, Interpolator interpolator,
                                         long duration) {
            if (animatedLayerView != null) {
                translateEndAnimatorSet.playTogether(HnStackViewAnimationUtils
                        .getCardTranslateYAnimator(animatedLayerView,
                                animatedLayerView.getTranslationY(),
                                -(currentLayerView.getHeight() + stackView.getPaddingTop()),
                                duration,
                                0L, interpolator));
            }
        }

        private void playRecovery(View animView,
                                  AnimatorSet translateEndAnimatorSet,
                                  Interpolator interpolator, long duration) {
            if (animView == null) {
                return;
            }
            setRecoveryAnimator(animView, translateEndAnimatorSet, duration, interpolator);
        }
        }

    /**
     * Swipe result animations of the sleeve views.
     *
     */
    public static class SleeveRecoverAnimation extends SwipeAnimator {
        private boolean isTwoLayer = false;

        public SleeveRecoverAnimation(HnMultiStackView stackView, HnStackViewAdapter adapter, boolean flag) {
            super(stackView, adapter, flag);
        }

        @Override
        public AnimatorSet getCancelDownAnimator() {
            HnLogger.info("StackViewTouchHelper", "getCancelDownAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + preView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            cancelUpCurrentAnimator(currentView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpCurrent(preView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);

            return animatorSet;
        }

        private void applyCancelUpCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpCurrentAnimator: view is null");
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, view.getAlpha(),
                    0.6f, duration, 0, interpolator));
        }

        @Override
        public AnimatorSet getCancelUpAnimator() {
            HnLogger.info("StackViewTouchHelper", "getCancelUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView nextView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getPreLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || nextView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + nextView
                        + ", previousView=" + preView);
                return animatorSet;
            }
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            cancelUpCurrentAnimator(currentView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpNext(nextView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);
            applyCancelUpPrevious(preView, animatorSet, CANCEL_UP_SLEEVE_DURATION, interpolator);

            return animatorSet;
        }

        private void applyCancelUpNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpNextAnimator: view is null");
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view, view.getAlpha(),
                    0.6f, duration, 0, interpolator));
        }

        private void applyCancelUpPrevious(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "cancelUpPreviousAnimator: view is null");
                return;
            }

            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "cancelUpPreviousAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view, view.getTranslationY(),
                    0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0f, duration, 0,
                    interpolator));
        }

        @Override
        public AnimatorSet getSuccessDownAnimator() {
            HnLogger.info("StackViewTouchHelper", "getSuccessDownAnimator mCurrentLayer = " + adapter.getCurrentLayer()
                    + ", mDy = " + dragDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView thirdLayerLastView = stackView.getSleeveViewAtIndex(adapter.getBottomThirdLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + preView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.creatSpringInterpolator(240.0f, 30.0f);
            long animatorDuration = SUCC_DOWN_DURATION;
            if (interpolator instanceof SpringInterpolator) {
                animatorDuration = (long) ((SpringInterpolator) interpolator).getModel().getEstimatedDuration();
            }

            applySuccessDownCurrent(currentView, animatorSet, animatorDuration, interpolator);
            applySuccessDownNext(preView, animatorSet, animatorDuration, interpolator);
            applySuccessDownThird(thirdLayerLastView, animatorSet, animatorDuration, interpolator);
            return animatorSet;
        }

        private void applySuccessDownCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownCurAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            long totalDuration;
            long alphaDuration;
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            if (Float.compare(dragDistance, longSlideUpThreshold) <= 0) {
                // First move up to the threshold, then settle into the next layer position
                totalDuration =
                        (long) ((longSlideUpThreshold - dragDistance) / longSlideUpThreshold * duration / 2);
                alphaDuration = duration / 2;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        view.getTranslationY(), longSlideUpThreshold, totalDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 1.0f, totalDuration,
                        0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                        1.0f, totalDuration, 0, interpolator));

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        longSlideUpThreshold, isTwoLayer ? -nextLayerOffset : 0f, alphaDuration, totalDuration,
                        interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                        -0.01f, -0.01f,
                        alphaDuration, totalDuration, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        1.0f, isTwoLayer
                                ? 0.6f
                                : 0f, alphaDuration,
                        totalDuration, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view,
                        1.0f, 0.9f, alphaDuration,
                        totalDuration, interpolator));
            } else {
                float sv = adapter != null && adapter.getLayerCount() == 2
                        ? Math.min(1f, (dragDistance - longSlideUpThreshold) / (longSlideUpThreshold
                        + stackView.getStackInfo().getNextLayerLayoutOffset()))
                        : Math.min(1f, (dragDistance - longSlideUpThreshold) / longSlideUpThreshold);
                totalDuration = (long) (duration * (1 - sv) / 2);
                alphaDuration = totalDuration;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                        view.getTranslationY(), isTwoLayer ? -nextLayerOffset : 0f, alphaDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view),
                        isTwoLayer ? 0.6f : 0f,
                        alphaDuration, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                        0.9f, alphaDuration, 0, interpolator));
            }
        }

        private void applySuccessDownNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownNextAnimator: view is null");
                return;
            }
            int nextLayerOffset = (adapter != null && adapter.getStackInfo() != null)
                    ? adapter.getStackInfo().getNextLayerLayoutOffset() : 0;

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), nextLayerOffset, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 1.0f, duration, 0,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    1.0f, duration, 0, interpolator));
        }

        private void applySuccessDownThird(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successDownThirdAnimator: view is null");
                return;
            }
            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "successDownThirdAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }
            int nextLayerOffset = (adapter != null && adapter.getStackInfo() != null)
                    ? adapter.getStackInfo().getNextLayerLayoutOffset() : 0;

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), -nextLayerOffset, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0.6f, duration, 0,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, 0.9f,
                    0.9f, duration, 0, interpolator));
        }

        @Override
        public AnimatorSet getSuccessUpAnimator(long velocityDuration) {
            HnLogger.info("StackViewTouchHelper", "getSuccessUpAnimator mCurrentLayer = " + adapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();
            HnSleeveVhView currentView = stackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
            HnSleeveVhView nextView = stackView.getSleeveViewAtIndex(adapter.getNextLayer());
            HnSleeveVhView preView = stackView.getSleeveViewAtIndex(adapter.getPreLayer());
            isTwoLayer = (adapter.getLayerCount() == 2);
            if (currentView == null || nextView == null || preView == null) {
                HnLogger.error("StackViewTouchHelper", "touchView=" + currentView + ", nextView=" + nextView
                        + ", previousView=" + preView);
                return animatorSet;
            }

            Interpolator interpolator = HnInterpolatorBuilder.creatSpringInterpolator(240.0f, 30.0f);
            long animatorDuration = SUCC_UP_DURATION;
            if (interpolator instanceof SpringInterpolator) {
                animatorDuration = (long) ((SpringInterpolator) interpolator).getModel().getEstimatedDuration();
            }

            applySuccessUpCurrent(currentView, animatorSet, animatorDuration, interpolator);
            applySuccessUpNext(nextView, animatorSet, animatorDuration, interpolator);
            applySuccessUpPrevious(preView, animatorSet, animatorDuration, interpolator);

            return animatorSet;
        }

        private void applySuccessUpCurrent(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpCurrentAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            long totalDuration = duration;
            long alphaDuration;
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            float absSlideDis = Math.abs(dragDistance);

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), -nextLayerOffset, totalDuration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, totalDuration, 0, interpolator));

            if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                totalDuration = (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                alphaDuration = duration / 2;

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 1.0f, totalDuration,
                        0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 0.6f, alphaDuration,
                        totalDuration, interpolator));
            } else {
                float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                totalDuration = (long) (duration * (1 - sv) / 2);

                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                        HnStackViewUtils.getViewAlpha(view), 0.6f, totalDuration,
                        0, interpolator));
            }
        }

        private void applySuccessUpNext(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpNextAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            if (isTwoLayer) {
                HnLogger.info("StackViewTouchHelper", "successUpPreAnimator mIsTwoLayer=" + isTwoLayer);
                return;
            }

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                    view.getTranslationY(), 0f, duration, 0, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(view,
                    HnStackViewUtils.getViewAlpha(view), 0f, duration, 0,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view, view.getScaleX(),
                    0.9f, duration, 0, interpolator));
        }

        private void applySuccessUpPrevious(View view, AnimatorSet animatorSet, long duration, Interpolator interpolator) {
            if (view == null) {
                HnLogger.error("StackViewTouchHelper", "successUpPreAnimator: view is null");
                return;
            }

            if (adapter == null || adapter.getStackInfo() == null || stackView == null) {
                return;
            }

            long totalDuration;
            long alphaDuration;
            float longSlideUpThreshold =
                    adapter.getStackInfo().getLongSlideUpThreshold() * stackView.getHeight();
            float absSlideDis = Math.abs(dragDistance);
            int nextLayerOffset = adapter.getStackInfo().getNextLayerLayoutOffset();

            if (isTwoLayer) {
                if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                    totalDuration =
                            (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                    alphaDuration = duration / 2;

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), longSlideUpThreshold, totalDuration,
                            0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(view,
                            view.getScaleX(), 1.0f, totalDuration, 0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            longSlideUpThreshold,
                            nextLayerOffset, alphaDuration, totalDuration, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                            0.01f, 0.01f,
                            alphaDuration, totalDuration, interpolator));
                } else {
                    float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                    totalDuration = (long) (duration * (1 - sv) / 2);

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), nextLayerOffset, totalDuration, 0, interpolator));
                }
            } else {
                if (Float.compare(absSlideDis, longSlideUpThreshold) <= 0) {
                    totalDuration =
                            (long) ((longSlideUpThreshold - absSlideDis) / longSlideUpThreshold * duration / 2);
                    alphaDuration = duration / 2;

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), longSlideUpThreshold, totalDuration,
                            0, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            longSlideUpThreshold,
                            0f, alphaDuration, totalDuration, interpolator));
                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateZAnimator(view,
                            0.01f, 0.01f,
                            alphaDuration, totalDuration, interpolator));
                } else {
                    float sv = Math.min(1f, (absSlideDis - longSlideUpThreshold) / longSlideUpThreshold);
                    totalDuration = (long) (duration * (1 - sv) / 2);

                    animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(view,
                            view.getTranslationY(), 0f, totalDuration, 0, interpolator));
                }
            }
        }

        public SleeveRecoverAnimation(HnMultiStackView stackView, RecyclerView.ViewHolder holder, int layerIndex,
                int swipeState, HnStackViewAdapter adapter, float fromY, float toY, boolean flag,
                HnStackItemContainerView containerView) {
            super(stackView, holder, layerIndex, swipeState, adapter, fromY, toY, flag, containerView);
        }

        public SleeveRecoverAnimation(HnMultiStackView stackView, RecyclerView.ViewHolder holder, int layerIndex,
                int swipeState, HnStackViewAdapter adapter, float fromY, float toY, boolean flag,
                HnStackItemContainerView containerView, float slideDistance) {
            super(stackView, holder, layerIndex, swipeState, adapter, fromY, toY, flag, containerView, slideDistance);
        }
    }

    private static final long PROCESS_WITH_NEXT_ANIM_DURATION = 150L;

    private static final long CANCEL_ANIM_DURATION = 400L;

    float touchX;
    float touchY;
    HnStackItemContainerView firstContainerView;
    HnStackItemContainerView secondContainerView;
    HnStackItemContainerView thirdContainerView;
    Callback callback;
    int swipeState;
    SwipeAnimator swipeAnimator;
    VelocityTracker velocityTracker;
    RecyclerView.ViewHolder selectedHolder = null;
    Callback currentCallback;

    /**
     * Callback
     */
    public abstract static class Callback {
        static final int RELATIVE_DIR_FLAGS = 3158064;

        private static final int ABS_HORIZONTAL_DIR_FLAGS = 789516;

        private final int mDefaultSwipeDirs;

        public Callback(int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
        }

        public static int makeMovementFlags(int swipeFlags) {
            int makeFlag = makeFlag(0, swipeFlags);
            return makeFlag(1, swipeFlags) | makeFlag;
        }

        public final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    ViewCompat.getLayoutDirection(recyclerView));
        }

        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof HnStackViewAdapter.StackViewHolder) {
                HnStackViewAdapter.StackViewHolder stackViewHolder = (HnStackViewAdapter.StackViewHolder) viewHolder;
                stackViewHolder.getContainerView().setTranslationX(0.0F);
                stackViewHolder.getContainerView().setTranslationY(0.0F);
                stackViewHolder.getItemCardView().setTranslationX(0.0F);
                stackViewHolder.getItemCardView().setTranslationY(0.0F);
            } else if (viewHolder instanceof HnStackViewAdapter.OneCardSleeveViewHolder) {
                HnStackViewAdapter.OneCardSleeveViewHolder oneCardHolder =
                        (HnStackViewAdapter.OneCardSleeveViewHolder) viewHolder;
                oneCardHolder.getSleeveContainerView().setTranslationX(0.0F);
                oneCardHolder.getSleeveContainerView().setTranslationY(0.0F);
            } else if (viewHolder instanceof HnStackViewAdapter.TwoCardsSleeveViewHolder) {
                HnStackViewAdapter.TwoCardsSleeveViewHolder twoCardsHolder =
                        (HnStackViewAdapter.TwoCardsSleeveViewHolder) viewHolder;
                twoCardsHolder.getSleeveContainerView().setTranslationX(0.0F);
                twoCardsHolder.getSleeveContainerView().setTranslationY(0.0F);
            }
        }

        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getSwipeDirs(recyclerView, viewHolder));
        }

        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        // Turns absolute left/right direction bits into relative start/end bits
        public static int convertToRelativeDirection(int flags, int layoutDirection) {
            int masked = flags & 0xc0c0c;
            if (masked == 0) {
                return flags;
            }
            int result = flags & ~masked;
            int relative;
            if (layoutDirection == 0) {
                relative = masked << 2;
            } else {
                int shifted = masked << 1;
                result |= ~0xc0c0c & shifted;
                relative = (shifted & 0xc0c0c) << 2;
            }
            return result | relative;
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << actionState * 8;
        }

        // Turns relative start/end direction bits into absolute left/right bits
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int masked = flags & 0x303030;
            if (masked == 0) {
                return flags;
            }
            int result = flags & ~masked;
            int absolute;
            if (layoutDirection == 0) {
                absolute = masked >> 2;
            } else {
                int shifted = masked >> 1;
                result |= ~0x303030 & shifted;
                absolute = (0x303030 & shifted) >> 2;
            }
            return absolute | result;
        }

        public float getSwipeEscapeVelocity(float defaultValue) {
            return defaultValue;
        }

        public float getSwipeVelocityThreshold(float defaultValue) {
            return defaultValue;
        }

        public abstract void onSwiped(HnMultiStackView stackView, @NonNull RecyclerView.ViewHolder viewHolder,
                int direction);
    }

    public class OnSleeveItemTouchListener extends SwipeTouchListener {
        private void transformSlideUp(float distance,
                                      @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            transBuilder.alpha = 1.0F;
            transBuilder.scaleX = 1.0F;
            transBuilder.scaleY = 1.0F;
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            float absDistance = Math.abs(distance);
            // When the range is less than the long-distance threshold, perform multi-level
            // animation touch monitoring.
            if (Float.compare(absDistance, longThreshold) <= 0) {
                transBuilder.translationX = 0;
                transBuilder.translationY = absDistance * 1.0F;
                transBuilder.translationZ = 0f;
                if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                    float nextLayerDis = mStackInfo.getNextLayerLayoutOffset();
                    float progressY = Math.min(1.0f, absDistance / (nextLayerDis));
                    float progressN = Math.min(1.0f, absDistance / (longThreshold));
                    transBuilder.alpha = 0.6F - progressY
                            * (0.6F - 1.0F);
                    transBuilder.scaleX = transBuilder.scaleY = 0.9F - progressN
                            * (0.9F - 1.0F);
                }
                return;
            }

            transBuilder.translationY = Math.max(0, longThreshold
                    - (absDistance - longThreshold)) * 1.0F;
            transBuilder.translationX = 0;
            transBuilder.translationZ = 0.01f;
            if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                transBuilder.translationY = Math.max(transBuilder.translationY,
                        mStackInfo.getNextLayerLayoutOffset());
            }
        }

        private void transformSlideDown(float distance, @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            float progressY = 0;
            if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                progressY = Math.min(1.0f, distance / (2 * longThreshold
                        + mStackInfo.getNextLayerLayoutOffset()));
            } else {
                progressY = Math.min(1.0f, distance / (2 * longThreshold));
            }
            transBuilder.translationX = 0;
            transBuilder.translationY = mStackInfo.getNextLayerLayoutOffset() * progressY;
            transBuilder.translationZ = 0f;
            transBuilder.scaleX = transBuilder.scaleY = 0.9F - progressY
                    * (0.9F - 1.0F);
            if (Float.compare(distance, longThreshold) <= 0) {
                float progressN = Math.min(1.0f, Math.abs(distance)
                        / mStackInfo.getNextLayerLayoutOffset());
                transBuilder.alpha = 0.6F
                        - progressN * (0.6F - 1.0F);
            } else {
                transBuilder.alpha = 1.0F;
            }
        }

        private void transformSlideBack(float distance,
                                        @NonNull HnStackViewUtils.TransBuilder transBuilder) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }
            float longThreshold = mStackInfo.getLongSlideUpThreshold()
                    * mHnStackView.getHeight();
            if (Float.compare(distance, longThreshold) <= 0) {
                float progressY = Math.min(1.0f, Math.abs(distance) / (longThreshold));
                transBuilder.translationX = 0;
                transBuilder.translationY = -mStackInfo.getNextLayerLayoutOffset() * progressY;
                transBuilder.translationZ = 0f;
                transBuilder.scaleX = 0.9F;
                transBuilder.scaleY = 0.9F;
                transBuilder.alpha = progressY * 0.6F;
            } else {
                transBuilder.translationX = 0;
                transBuilder.translationY = -mStackInfo.getNextLayerLayoutOffset();
                transBuilder.translationZ = 0f;
                transBuilder.scaleX = 0.9F;
                transBuilder.scaleY = 0.9F;
                transBuilder.alpha = 0.6F;
            }
        }

        @Override
        public void handleMoveDown(float dy) {
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            HnLogger.info("StackViewTouchHelper", "handleMoveDown mCurrentLayer = "
                    + mAdapter.getCurrentLayer());
            mIsInitHandleMoveDir = 2;

            if (isInteractive(StackViewTouchHelper.this)) {
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }
            setAnimType(StackViewTouchHelper.this, 1);
            handleMoveDownInner(dy, new HnStackViewUtils.TransBuilder());
        }

        @Override
        public void handleMoveLeft(float dx) {
            // getAnimLeftLayoutType needs the stack item view, so without it the touch state is reset
            // and the move is dropped.
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error("StackViewTouchHelper", "handleMoveLeft: mTouchView.getStackItemView() is null");
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            setAnimType(StackViewTouchHelper.this, 9);
            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                    .getAnimLeftLayoutType(isSingleLayerMode(StackViewTouchHelper.this)));
            mBottomMainView = null;
            if (mAdapter.getLayerCount() > 1) {
                StackItem nextStackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (nextStackItem != null) {
                    handleMoveLeftSecondLayer(nextStackItem);
                }
            }
            float progress = Math.min(1.0F, 1.0f - Math.abs(dx) / mTouchView.getWidth());

            HnStackItemContainerView nextContainerView = null;
            CardView smallCard = null;
            if (mAdapter.getBaseCard() != null) {
                if (mAdapter.getBaseCard().getMasterCardView() != null) {
                    nextContainerView = mAdapter.getBaseCard().getMasterCardView().
                            getParentContainerView();
                }
                if (mAdapter.getBaseCard().getSecondaryCardView() != null) {
                    smallCard = mAdapter.getBaseCard().getSecondaryCardView().getParentContainerView();
                } else {
                    smallCard = mAdapter.getBaseCard().getSmallWeatherCardView();
                }
            }

            HnSleeveVhView bottomSleeveViewHolder =
                    mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());
            mTouchView.onMovingLeft(
                    mBottomMainView,
                    dx,
                    progress,
                    nextContainerView,
                    bottomSleeveViewHolder,
                    smallCard,
                    isSingleLayerMode(StackViewTouchHelper.this),
                    mAdapter.mHnMultiStackView);
        }

        @Override
        public boolean isSleeveStyle() {
            return true;
        }

        @Override
        public void doVerticalRecoverAnim(RecyclerView.ViewHolder viewHolder,
                int swipeDirection, int swipeResult) {
            // 上滑动画监听
            SwipeAnimator recoverAnimation = new SleeveRecoverAnimation(
                mHnStackView, viewHolder, swipeDirection,
                getTouchState(StackViewTouchHelper.this),
                mAdapter, mDy, mDx, isSingleLayerMode(StackViewTouchHelper.this),
                getSilentReplaceView(StackViewTouchHelper.this)) {
                @Override
                public void onAnimationStart(Animator animation) {
                    HnLogger.info("StackViewTouchHelper", "RecoverAnimation start");
                    super.onAnimationStart(animation);
                    incrementPendingAnimCount(StackViewTouchHelper.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 切换未成功时，当前层卡片恢复初始状态，下一层卡片恢复初始缩放及透明度
                    if (swipeResult <= 0) {
                        if (swipeCallback != null) {
                            HnSleeveVhView topView =
                                StackViewTouchHelper.this.mHnStackView.getSleeveViewAtIndex(adapter.getCurrentLayer());
                            HnSleeveVhView nextView =
                                StackViewTouchHelper.this.mHnStackView.getSleeveViewAtIndex(adapter.getNextLayer());
                            HnStackViewUtils.TransBuilder builder = new
                                HnStackViewUtils.TransBuilder();
                            builder.translationZ = 0;
                            OnSleeveItemTouchListener.this.resetCardToInit(builder);
                            HnStackViewUtils.TransBuilder.setTransWithoutPivots(topView, builder);
                            builder.scaleX = 0.9F;
                            builder.scaleY = 0.9F;
                            builder.alpha = 0.6F;
                            HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);
                        }
                        StackViewTouchHelper.this.mHnStackView.getListener().onSwipedCancel();
                        executePendingAnimations(StackViewTouchHelper.this);
                    } else {
                        if (swipeResult == 1) {
                            StackViewTouchHelper.this.mHnStackView.getListener().doBeforeSwapUp();
                        }
                        HnLogger.info("StackViewTouchHelper", "swipe success " + swipeResult);
                        swipeCallback.onSwiped(StackViewTouchHelper.this.mHnStackView, viewHolder, swipeResult);
                        executePendingAnimations(StackViewTouchHelper.this);
                    }

                    decrementPendingAnimCount(StackViewTouchHelper.this);
                    StackViewTouchHelper.this.reset(false);
                    setAnimType(StackViewTouchHelper.this, 0);
                    mRecoverAnimator = null;
                    StackViewTouchHelper.this.mHnStackView.getListener()
                        .swipeCardEnd(getPendingStackItem(StackViewTouchHelper.this));
                    super.onAnimationEnd(animation);
                    HnLogger.info("StackViewTouchHelper", "RecoverAnimation end");
                }
            };
            mRecoverAnimator = recoverAnimation;
            recoverAnimation.start();
        }

        @Override
        public void handleMoveVertical() {
            if (!canMoveVertical()) {
                return;
            }
            if (mDx != 0) {
                return;
            }
            // 偏移量无效（NaN）时不处理
            if (!(Math.abs(mDy) >= 0)) {
                return;
            }
            if (mAdapter.getLayerCount() == 1) {
                executePendingAnimations(StackViewTouchHelper.this);
                HnLogger.error("StackViewTouchHelper", "canMoveVertical() executeAnimatePendingList");
                return;
            }

            if (mDy < 0) {
                handleMoveUp(mDy);
            }

            if (mDy > 0 && !mAdapter.isInMoveUp) {
                handleMoveDown(mDy);
            }
        }

        /**
         * customizing down-sliding animation
         *
         * @param y the vertical offset
         * @param builder translation builder
         */
        @Override
        public void handleMoveDownInner(float y, HnStackViewUtils.TransBuilder builder) {
            HnSleeveVhView nextView = mHnStackView.getSleeveViewAtIndex(mAdapter.getNextLayer());
            HnSleeveVhView currentView = mHnStackView.getSleeveViewAtIndex(mAdapter.getCurrentLayer());
            HnSleeveVhView preView = mHnStackView.getSleeveViewAtIndex(mAdapter.getPreLayer());
            HnSleeveVhView bottomThirdView = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());

            fadeOutView(preView, builder);

            transformDragCard(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(currentView, builder);

            transformSlideDown(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);

            // bottom third layer transform
            transformSlideBack(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(bottomThirdView, builder);
        }

        @Override
        public void handleMoveRight(float dx) {
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error("StackViewTouchHelper", "handleMoveRight: mTouchView.getStackItemView() is null");
                resetTouchState(StackViewTouchHelper.this);
                return;
            }

            setAnimType(StackViewTouchHelper.this, 10);

            mBottomMainView = null;
            if (mAdapter != null && mAdapter.getLayerCount() > 1) {
                // 获取下一层卡片位置信息
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    int[] position = stackItem.positionArray;
                    mBottomMainView = mHnStackView.getContainerViewAtIndex(position[0]);
                }
            }
            mTouchView.onMovingRight(mBottomMainView, dx, mTouchView.getWidth(),
                mAdapter, isSingleLayerMode(StackViewTouchHelper.this));
        }

        /**
         * 上滑处理
         *
         * @param y 滑动位移
         */
        @Override
        public void handleMoveUp(float y) {
            HnLogger.info("StackViewTouchHelper", "handleMoveUp mCurrentLayer = " + mAdapter.getCurrentLayer());
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            mIsInitHandleMoveDir = 1;

            if (isInteractive(StackViewTouchHelper.this)) {
                // 处于可交互状态时，上报swipeCardStart事件
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }

            setAnimType(StackViewTouchHelper.this, 1);
            mTouchLayer = mAdapter.getCurrentLayer();

            handleMoveUpInner(new HnStackViewUtils.TransBuilder(), y);
        }

        /**
         * 往上滑动切卡的动画处理
         *
         * @param builder translation builder
         * @param y       translation for y
         */
        @Override
        public void handleMoveUpInner(HnStackViewUtils.TransBuilder builder, float y) {
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            HnSleeveVhView currentView = mHnStackView.getSleeveViewAtIndex(mAdapter.getCurrentLayer());
            HnSleeveVhView nextView = mHnStackView.getSleeveViewAtIndex(mAdapter.getNextLayer());
            HnSleeveVhView preView = mHnStackView.getSleeveViewAtIndex(mAdapter.getPreLayer());
            HnSleeveVhView bottomThirdLayer = mHnStackView.getSleeveViewAtIndex(mAdapter.getBottomThirdLayer());

            fadeOutView(bottomThirdLayer, builder);

            // 上滑过程中的状态控制
            transformOnSlideUp(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(currentView, builder);

            // 第二层卡片变换（双层叠加状态下不执行）
            if (mAdapter != null && mAdapter.getLayerCount() != 2) {
                transformNextLayer(y, builder);
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(nextView, builder);
            }

            // 上一层卡片变换
            transformSlideUp(y, builder);
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(preView, builder);
        }

        @Override
        public void swipeSuccess(int direction) {
            // 切换成功处理，多卡叠翻页指示器加减一
            if (direction == 2) {
                mAdapter.getHnStackView().indicatorPosOffset++;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            } else if (direction == 1) {
                mAdapter.getHnStackView().indicatorPosOffset--;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            }
        }

        /**
         * 在上滑动画中，根据滑动状态对当前layer的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformOnSlideUp(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            // 在 0 到 阈值 * 2.0f 区间做切卡动效
            float upThreshold = mHnStackView.getHeight() * (mStackInfo.getLongSlideUpThreshold());
            float maxMoveRatio = 2.0f;
            float ratio = Math.min(1f, Math.abs(y) / (maxMoveRatio * upThreshold));
            float progress = Math.max(0.0f, Math.min(1.0f, (Math.abs(y) - upThreshold) / upThreshold));

            assembly.translationY = -ratio * (mStackInfo.getNextLayerLayoutOffset());
            assembly.translationX = 0;
            assembly.scaleX = assembly.scaleY = (1.0f - ratio * 0.100000024F);
            assembly.alpha = 1.0f - progress * 0.39999998F;
        }

        private void fadeOutView(View view, HnStackViewUtils.TransBuilder builder) {
            builder.alpha = 0F;
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(view, builder);
        }

        /**
         * 在上滑动画中，根据滑动状态对下一层(第二层)layer的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformNextLayer(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            if (mAdapter == null || mAdapter.getLayerCount() == 2) { // 两层时不处理
                return;
            }

            float upThreshold = mHnStackView.getHeight() * mStackInfo.getLongSlideUpThreshold();
            float ratio = Math.min(1f, Math.abs(y) / upThreshold);
            assembly.translationY = 0;
            assembly.translationX = 0;
            assembly.scaleX = assembly.scaleY = 0.9f;
            assembly.alpha = 0.6f - ratio * 0.6f;
        }

        /**
         * 滑动卡片会拖动效果，对应于滑动中的状态控制
         *
         * @param y        手指滑动偏移量
         * @param assembly 动画状态参数
         */
        private void transformDragCard(float y, @NonNull HnStackViewUtils.TransBuilder assembly) {
            if (mStackInfo == null || mHnStackView == null) {
                return;
            }

            if (mHnStackView.getHeight() <= 0) {
                return;
            }

            float upThreshold = mHnStackView.getHeight() * mStackInfo.getLongSlideUpThreshold();
            int wrapThreshold = Float.compare(y, upThreshold);
            // 未达到阈值前，卡片跟随手指移动
            if (wrapThreshold <= 0) {
                assembly.translationY = y;
                assembly.translationX = 0;
                assembly.translationZ = 0.0f;
                assembly.scaleX = 1.0f;
                assembly.scaleY = 1.0f;
                assembly.alpha = 1.0f;
            } else {
                float ratio = 0;
                // 越过阈值后，控制顶层卡片变换
                if (mAdapter != null && mAdapter.getLayerCount() == 2) {
                    float progressThreshold = upThreshold + mStackInfo.getNextLayerLayoutOffset();

                    ratio = Math.min(1f, (y - upThreshold) / progressThreshold);
                    assembly.translationY
                        = Math.max(-mStackInfo.getNextLayerLayoutOffset(), upThreshold - (y - upThreshold));
                } else {
                    ratio = Math.min(1f, (y - upThreshold) / upThreshold);
                    assembly.translationY = Math.max(0F, upThreshold - (y - upThreshold));
                }
                assembly.translationX = 0F;
                assembly.translationZ = -0.01f;
                assembly.scaleX = assembly.scaleY = 1 - ratio * 0.100000024F;
                assembly.alpha = 1.0f - ratio * 0.39999998F;
            }
        }
        }
    float startX;
    float startY;
    int touchState;
    RecyclerView.ViewHolder selectedViewHolder = null;
    private int recoverCount = 0;
    private boolean swipeEnabled = true;
    private boolean touchAllowed = false;

    /**
     * The type SwipeTouchListener
     */
    /**
     * Listener for touch operations on the stacked cards.
     */
    public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * 水平方向的滑动处理
         *
         * @param event 事件
         */
        private void handleMoveHorizontal(MotionEvent event) {
            if (isHandlingUp) {
                // 用户设置了禁止水平滑动，不处理
                HnLogger.info("StackViewTouchHelper", "handleMoveHorizontal: User set to forbidden horizontal sliding!");
                return;
            }

            if (!canMoveHorizontal()) {
                return;
            }

            // 仅处理纯水平方向的滑动
            if (mDy != 0 || !(Math.abs(mDx) > 0)) {
                return;
            }

            // 滑动中触点容器View为空处理
            if (mTouchView == null) {
                return;
            }

            // 获取滑动View
            if (isSwipeAllowed(StackViewTouchHelper.this)) {
                mTouchView = findTopTouchContainerView(event);
                setAllowTouch(StackViewTouchHelper.this, false);
            }

            // 在边缘区域不执行滑动操作
            if (isTouchMargin(StackViewTouchHelper.this)) {
                return;
            }

            // 滑动中触点容器View为空处理
            if (mTouchView == null) {
                return;
            }

            // base卡片且为大底布局时，始终按右滑处理
            HnStackViewItemView stackItemView = mTouchView.getStackItemView();
            boolean isBigBase = stackItemView != null && stackItemView.isBaseCard()
                    && mAdapter.isBigBaseLayout();

            if (mDx < 0 && !isBigBase) {
                HnLogger.info("StackViewTouchHelper", "handleMoveLeft: start");
                handleMoveLeft(mDx);
            }
            if (mDx > 0 || isBigBase) {
                HnLogger.info("StackViewTouchHelper", "handleMoveRight: start");
                handleMoveRight(mDx);
            }
        }

        private void onChildTouchMove(MotionEvent event) {
            // 阻止父布局拦截滑动事件
            mHnStackView.requestDisallowInterceptTouchEvent(true);

            HnLogger.info("StackViewTouchHelper", "onChildTouchMove dy = " + mDy + " dx = " + mDx
                    + " mTouchState = " + getTouchState(StackViewTouchHelper.this));
            mHnStackView.onTouchMove();
            handleMoveVertical();

            /*
              1.在拖动回弹过程中不让滑动
              2.在边沿滑动时，不允许滑动
             */
            if (isTouchMargin(StackViewTouchHelper.this)
                    || mRecoverAnimator != null
                    || getPendingAnimCount(StackViewTouchHelper.this) > 0) {
                HnLogger.info(
                    "StackViewTouchHelper", " onChildTouchMove mIsTouchMargin = "
                        + isTouchMargin(StackViewTouchHelper.this)
                        + " mIsDoingRecoverNum = "
                        + getPendingAnimCount(StackViewTouchHelper.this));
                return;
            }

            handleMoveHorizontal(event);
        }

        private void resetLayerAnimation() {
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            mAdapter.resetAnimateLock(1);
            mHnStackView.mHnStackAnimator
                .postAnimatorListener(4, 1);
        }
        public void handleMoveRight(float dx) {
            if (mTouchView.getStackItemView() == null) {
                HnLogger.error(TAG, "handleMoveRight: mTouchView.getStackItemView() is null");
                StackViewTouchHelper.resetTouchState(StackViewTouchHelper.this);
                return;
            }
            StackViewTouchHelper.setAnimType(StackViewTouchHelper.this, 10);
            mBottomMainView = null;
            if (mAdapter != null && mAdapter.getLayerCount() > 1) {
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    int[] mTmpPositions = stackItem.positionArray;
                    mBottomMainView = mHnStackView.getContainerViewAtIndex(mTmpPositions[0]);
                }
            }
            mTouchView.onMovingRight(mBottomMainView, dx, mTouchView.getWidth(), mAdapter,
                    StackViewTouchHelper.isSingleLayerMode(StackViewTouchHelper.this));
        }

        public boolean canMoveHorizontal() {
            return StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 1
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 7
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 8
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 3
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 4;
        }

        public boolean canMoveVertical() {
            return StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 2
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 9
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 10
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 5
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 18
                    && StackViewTouchHelper.getTouchState(StackViewTouchHelper.this) != 6;
        }

        public void doVerticalRecoverAnim(RecyclerView.ViewHolder currentViewHolder, int horizontalDrag, int direct) {
            final HnStackViewAdapter snapStackAdapter = mAdapter;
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
                if (overDy >= maxRange) {
                    sinkY = targetHeight;
                } else {
                    sinkY = (float) Math.sin(overDy / maxRange * (Math.PI / 2)) * targetHeight;
                }

                float scale = 1.0f - sinkY / targetHeight * 0.07499999f;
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
            StackViewTouchHelper.setPendingContainerView(StackViewTouchHelper.this, mAdapter.getBaseStartView());
            if (StackViewTouchHelper.getSilentReplaceView(StackViewTouchHelper.this) == null) {
                HnLogger.warning(TAG, "handleFoldMoveUp: mBasedParallelView is null");
            }
            getBottomViewUp(upDy, builder);
            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(mBottomMainView, builder, mAdapter);
            if (mAdapter.isBigBaseLayout()) {
                applyMoveDownTransition(upDy, builder, nextLayerPositions, currentLayerPositions, belowContainer);
                return;
            }
            if (nextLayerPositions.length > 1 && !mAdapter.isPreBaseLayout() && currentLayerPositions.length == 1) {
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

            int[] tmpLayerPositions = mAdapter.getStackItem(mAdapter.getNextLayer()).positionArray;
            HnStackItemContainerView tmpContainerView =
                    mHnStackView.getContainerViewAtIndex(tmpLayerPositions[0]);
            if (bottomContainer == null || tmpContainerView == null) {
                HnLogger.error(TAG, " handleMoveDown wrong mLastMainView = " + bottomContainer);
                return;
            }
            getCardDown(downDy, builder);
            HnStackViewUtils.TransBuilder.setTransWithBackRefresh(bottomContainer, builder, mAdapter);
            if (currentLayerPositions.length > 1) {
                backCardView = mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]);
            }
            HnStackItemContainerView belowContainer = null;
            if (tmpLayerPositions.length > 1) {
                belowContainer = mHnStackView.getContainerViewAtIndex(tmpLayerPositions[1]);
            }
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
            setBuilderInformation(upDy, builder);
            int[] currentLayerPositions = mAdapter.getCurrentLayerPositions();
            HnStackItemContainerView tmpCurMainContainer =
                    mHnStackView.getContainerViewAtIndex(currentLayerPositions[0]);
            HnStackViewUtils.TransBuilder.setTrans(tmpCurMainContainer, builder);

            HnStackItemContainerView tmpBelowContainer = null;
            if (currentLayerPositions.length > 1) {
                tmpBelowContainer = mHnStackView.getContainerViewAtIndex(currentLayerPositions[1]);
            }

            int[] tmpLayerPositions = mAdapter.getStackItem(mAdapter.getNextLayer()).positionArray;
            mBottomMainView = mHnStackView.getContainerViewAtIndex(tmpLayerPositions[0]);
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
                if (mDx == 0.0f && Math.abs(mDy) >= 0.0f) {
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
                    if (mDy > 0.0f && !mAdapter.isInMoveUp) {
                        handleMoveDown(mDy);
                    }
                }
            }
        }

        public void initDownStatus() {
            if (StackViewTouchHelper.isDetachLocked(StackViewTouchHelper.this)) {
                return;
            }
            mTouchLayer = mAdapter.getCurrentLayer();
            mHnStackView.setLayoutType(1);
            mHnStackView.setMoveType(1);
            mAdapter.rollPre();
            HnLogger.info(TAG, "initDownStatus rollPre");
            mHnStackView.requestLayout();
            StackViewTouchHelper.setCombining(StackViewTouchHelper.this, true);

            executeAnimatePendingList();
        }
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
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
                mHnStackView.mHnStackAnimator.executePendingAnimations(true);
                return false;
            }
            final int action = event.getActionMasked();
            if (!isFlinging(StackViewTouchHelper.this)) {
                if ((MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action)
                        && mHnStackView != null) {
                    mHnStackView.mHnStackAnimator.postAnimatorListener(4, 0);
                    setDoingDeleteAnim(StackViewTouchHelper.this, true);
                }
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!isTouchStateNormal()) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("onInterceptTouchEvent return false, can't Move ");
                        buffer.append("touchState = " + getTouchState(StackViewTouchHelper.this));
                        HnLogger.info("StackViewTouchHelper", buffer.toString());
                        setCanRecover(StackViewTouchHelper.this, false);
                        return false;
                    }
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
                    if (mTouchView == null) {
                        HnLogger.error("StackViewTouchHelper", "ACTION_DOWN, mTouchView is null!");
                        resetLayerAnimation();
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
                    activePointerId = event.getPointerId(0);
                    setEnabled(StackViewTouchHelper.this, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isAnimationEnabled(StackViewTouchHelper.this)) {
                        return false;
                    }
                    if (mRecoverAnimator != null) {
                        return true;
                    }
                    if (mTouchView == null) {
                        return false;
                    }
                    checkSelectForSwipe(action, event);
                    break;
                case MotionEvent.ACTION_UP:
                    setDoingDeleteAnim(StackViewTouchHelper.this, false);
                    resetLayerAnimation();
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
                    resetLayerAnimation();
                    setEnabled(StackViewTouchHelper.this, true);
                    break;
                default:
                    break;
            }

            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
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
            if (mVelocityTracker == null) {
                obtainVelocityTracker();
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
            final int action = event.getActionMasked();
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
                    clampDragOffset(event, mTouchState);
                    if (isInteractive(StackViewTouchHelper.this)) {
                        HnLogger.info("StackViewTouchHelper", "onTouchEvent: mIsFirstMove");
                        mTouchView = findTopTouchContainerView(event);
                        if (!isSleeveStyle()) {
                            setEnabled(StackViewTouchHelper.this, false);
                        }
                    }
                    onChildTouchMove(event);
                    if ((mDy != 0 || mDx <= 0) && mAdapter.getStackViews() != null) {
                        mHnStackView.setIndicatorStatus(mAdapter.getStackViews().size());
                        mHnStackView.showIndicator();
                    }
                    if (mDx != 0 || mDy != 0) {
                        setEnabled(StackViewTouchHelper.this, false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 丢弃事件的速率追踪;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                    }
                    resetLayerAnimation();
                    setEnabled(StackViewTouchHelper.this, true);
                    // fall through
                case MotionEvent.ACTION_UP:
                    // 手指松开/取消手势事件
                    onChildTouchUp();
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
            builder.alpha = 0.0f;
            builder.translationY = 0;
        }

        public void resetSwipeStatus() {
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
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            builder.translationX = 0.0f;
            builder.translationY = translationY;
            builder.alpha = 1.0f;
        }

        public void touchCardTrans(float moveDistance, @NonNull HnStackViewUtils.TransBuilder mBuilder,
                                   float translation) {
            if (mHnStackView.getHeight() - mHnStackView.getPaddingBottom() <= 0) {
                return;
            }
            final float alphaPercent = Math.min(1f, Math.abs(moveDistance)
                    / (mHnStackView.getHeight() - mHnStackView.getPaddingBottom()));
            mBuilder.translationX = 0;
            mBuilder.translationY = alphaPercent * translation;
            mBuilder.scaleX = mBuilder.scaleY = 1.0f - 0.14999998f * alphaPercent;
            mBuilder.alpha = 1.0f - alphaPercent;
        }

        public void resetCancelStatus() {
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
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            mIsInitHandleMoveDir = 1;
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
                    mTouchView.getStackItemView().getAnimLeftLayoutType(isSingleLayerMode(StackViewTouchHelper.this)));
            mBottomMainView = null;
            if (mAdapter.getLayerCount() > 1) {
                StackItem stackItem = mAdapter.getStackItem(mAdapter.getNextLayer());
                if (stackItem != null) {
                    StackViewTouchHelper.this.handleMoveLeftSecondLayer(stackItem);
                }
            }
            final float alphaPercent = Math
                    .min(1f, 1f - Math.abs(moveDistance) / mTouchView.getWidth());
            HnStackItemContainerView secondContainer = null;
            CardView smallWeatherContainer = null;
            if (mAdapter.getBaseCard() != null) {
                if (mAdapter.getBaseCard().getMasterCardView() != null) {
                    secondContainer = mAdapter.getBaseCard().getMasterCardView().getParentContainerView();
                }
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

        private void onChildTouchUp() {
            final StackViewTouchHelper helper = StackViewTouchHelper.this;
            setActivePointerIndex(helper, 0);
            HnLogger.info("StackViewTouchHelper", "onChildTouchUp selected = " + mCurrentViewHolder
                    + " mTouchState = " + getTouchState(helper));
            RecyclerView.ViewHolder currentViewHolder = mCurrentViewHolder;
            if (currentViewHolder != null) {
                int swipeDir = getItemIndex(helper, currentViewHolder);
                int layerCount = mAdapter.getLayerCount();
                int animationType = 4;
                if (layerCount == 1 && swipeDir > 0 && swipeDir < 4) {
                    HnLogger.info("StackViewTouchHelper", "onChildTouchUp: invalid swipe return");
                    resetTouchState(helper);
                    return;
                }
                float xVelocity = mVelocityTracker.getXVelocity();
                performEndTouch(helper);
                if (getTouchState(helper) == 9) {
                    if (swipeDir == 0) {
                        setTouchState(helper, 13);
                        // Each branch checks the stack item view again before calling
                        // getAnimLeftLayoutType on it, and resets the touch state if it is null.
                        if (mTouchView.getStackItemView() == null) {
                            HnLogger.error("StackViewTouchHelper",
                                    "onChildTouchUp: mTouchView.getStackItemView() is null BACK_FROM_LEFT");
                            resetTouchState(helper);
                            return;
                        }
                        mHnStackView.setLayoutType(mTouchView.getStackItemView()
                                .getAnimLeftLayoutType(isSingleLayerMode(helper)));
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
                                .getAnimLeftLayoutType(isSingleLayerMode(helper)));
                        mRecoverAnimator = null;
                        StackItem currentLayerStackItem = mAdapter.getCurrentLayerStackItem();
                        HnMultiStackView.DeleteCardType deleteCardType = mTouchView.getDeleteCardType();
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
                        if (mHnStackView.getListener().isShowNotify(currentLayerStackItem, deleteCardType)) {
                            setTouchState(helper, 13);
                            if (mTouchView.getStackItemView() == null) {
                                HnLogger.error("StackViewTouchHelper",
                                        "onChildTouchUp: mTouchView.getStackItemView() is null isShowNotify");
                                resetTouchState(helper);
                                return;
                            }
                            mHnStackView.setLayoutType(mTouchView.getStackItemView()
                                    .getAnimLeftLayoutType(isSingleLayerMode(helper)));
                            mRecoverAnimator = createRecoverAnimator(helper, currentViewHolder, true);
                            mRecoverAnimator.start();
                            return;
                        }
                        if (mTouchView.needWaitBigCardToTransAnother(isSingleLayerMode(helper))) {
                            setDragOffset(helper, xVelocity);
                            resetAfterAnim(helper, true);
                        } else {
                            SwipeAnimator deleteAnimator = new SwipeAnimator(mHnStackView, currentViewHolder, 0,
                                    getTouchState(helper), mAdapter, mDy, mDx, isSingleLayerMode(helper),
                                    mTouchView, xVelocity) {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    helper.mRecoverAnimator = null;
                                    HnStackItemContainerView touchView = helper.mTouchView;
                                    if (touchView != null && touchView.getStackItemView() != null
                                            && helper.mTouchView.getStackItemView().mIsLeftBaseCard) {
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
                                            && helper.mTouchView.getStackItemView().mIsLeftBaseCard;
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
                    if (mTouchView.genAnimatorSet(getTouchState(helper), isSingleLayerMode(helper)) == null) {
                        setTouchState(helper, 0);
                        mHnStackView.setLayoutType(0);
                        return;
                    }
                    mRecoverAnimator = recoverAnimator;
                    recoverAnimator.start();
                    return;
                }
                if ((swipeDir & 3) != 0) {
                    animationType = 2;
                }
                if (animationType == 2) {
                    swipeSuccess(swipeDir);
                    mAdapter.getHnStackView().showIndicator();
                    mAdapter.getHnStackView().showSwitchAnimation();
                }
                setVerticalRollingUpCallback(animationType);
                if (mAdapter.getLayerCount() == 1 && swipeDir == 0) {
                    performFinishSwipe(helper);
                    return;
                }
                HnLogger.info("StackViewTouchHelper", "RecoverAnimation start swipeDir = " + swipeDir
                        + " animationType = " + animationType + " mTouchState = " + getTouchState(helper)
                        + " lockType = " + mAdapter.animateLockType);
                doVerticalRecoverAnim(currentViewHolder, animationType, swipeDir);
            }
            performFinishSwipe(helper);
            mHnStackView.invalidate();
        }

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
            if (mAdapter.getLayerCount() == 1) {
                resetTouchState(StackViewTouchHelper.this);
                return;
            }
            HnLogger.info("StackViewTouchHelper", "handleMoveDown mCurrentLayer = " +
                mAdapter.getCurrentLayer());
            mIsInitHandleMoveDir = 2;
            // touchstart to trigger swipeCardStart
            if (isInteractive(StackViewTouchHelper.this)) {
                setPendingItem(StackViewTouchHelper.this, mAdapter.getCurrentLayerStackItem());
                mHnStackView.getListener().swipeCardStart(getPendingStackItem(StackViewTouchHelper.this));
                setEnabled(StackViewTouchHelper.this, false);
            }
            setTouchState(StackViewTouchHelper.this, 1);
            initDownStatus();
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
                    // This hides the base start view and its children, but only in single-layer
                    // mode, on a non-base layer with more than one position.
                    baseStartView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        }

        private void handleFoldMoveDown(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder,
                final int[] nextLayerPositions, View currentView,
                View nextView) {
            setPendingContainerView(StackViewTouchHelper.this, mAdapter.getBaseStartView());
            if (getPendingContainerView(StackViewTouchHelper.this) == null) {
                HnLogger.warning("StackViewTouchHelper", "handleFoldMoveDown: mBasedParallelView is null");
            }
            touchCardTrans(touchDistance, builder, 0);
            HnStackViewUtils.TransBuilder.setTransWithPivots(nextView, builder, mHnStackView);
            if (mAdapter.isBigBaseLayout()) {
                applyFoldTransition(touchDistance, builder, nextLayerPositions, currentView);
                return;
            }
            if (needsFoldTransition(nextLayerPositions, currentView)) {
                resetCardToInit(builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(getPendingContainerView(StackViewTouchHelper.this),
                        builder, mAdapter);
                HnStackViewUtils.TransBuilder.setPivots(null, nextView, false);
            } else if (nextLayerPositions.length == 1 && currentView != null) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(currentView, builder, mHnStackView);
                resetCardToInit(builder);
                getCardDown(touchDistance, builder);
                HnStackViewUtils.TransBuilder.setTransWithBackRefresh(getPendingContainerView(StackViewTouchHelper.this),
                        builder, mAdapter);
            } else if (!mAdapter.isBaseLayer(mAdapter.getCurrentLayer()) && nextLayerPositions.length > 1
                    && currentView == null) {
                HnStackViewUtils.TransBuilder.setTransWithPivots(getPendingContainerView(StackViewTouchHelper.this),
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

        private boolean hasLayerChangeTransition(final int[] currentLayerPositions, final int[] nextLayerPositions) {
            boolean needTopCardTransition = mAdapter.isBaseLayer(mAdapter.getCurrentLayer())
                    && currentLayerPositions.length == 1;
            boolean layerPositionsEmpty = nextLayerPositions.length == 1 && currentLayerPositions.length == 1;
            boolean needOptimizationCard = nextLayerPositions.length == 1
                    && mAdapter.isBaseLayer(mAdapter.getNextLayer());
            return needTopCardTransition || layerPositionsEmpty || needOptimizationCard;
        }

        private boolean needsFoldTransition(final int[] currentLayerPositions, View nextView) {
            boolean needTopCardTransition = mAdapter.isBaseLayer(mAdapter.getCurrentLayer())
                    && nextView == null;
            boolean layerPositionsEmpty = currentLayerPositions.length == 1 && nextView == null;
            boolean needOptimizationCard = currentLayerPositions.length == 1 && mTouchLayer == mAdapter
                    .getBaseCardLayer();
            return needTopCardTransition || layerPositionsEmpty || needOptimizationCard;
        }

        private void applyDragScale(float touchDistance, @NonNull HnStackViewUtils.TransBuilder builder) {
            float dragWidth = mHnStackView.getWidth();
            float draggedFraction = Math.abs(touchDistance) / dragWidth;
            float draggedDistance = Math.min(1f, draggedFraction);
            builder.translationX = 0;
            builder.translationY = 0;
            builder.scaleX = builder.scaleY = 0.9f - 0.049999952f * draggedDistance;
            builder.alpha = 0.6f + 0.19999999f * draggedDistance;
        }

        public boolean isSleeveStyle() {
            return false;
        }
        }

    private StackItem mPendingStackItem;

    Callback touchCallback;
}
