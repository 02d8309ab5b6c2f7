/*
 * Drives touch gestures and card animations for a manual card stack while it is closed. A
 * RecyclerView item-touch listener and the methods here turn finger movement into slop-adjusted
 * offsets. They decide whether a drag is horizontal or vertical, select the top card's view holder
 * for swiping, and on release pick a direction from fling velocity or travelled distance. The
 * nested SwipeAnimator builds AnimatorSets that move, fade and scale the top card and the next
 * layer's card, and flags the adapter as animating around them. Callback packs direction bits into
 * one 8-bit group per action state and converts between START/END and LEFT/RIGHT. Static accessors
 * taking the helper expose private state such as touchState, offsets and pendingCount to other
 * code. Most methods dereference mHnStackView, mAdapter or mHnStackInfo, so attachToStackView and
 * the setters must run first.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewAnimationUtils;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

/**
 * The HnStackViewTouchHelper class
 */
public class HnStackViewCloseStateTouchHelper implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * ACTION_STATE_IDLE
     */
    public static final int ACTION_STATE_IDLE = 0;

    /**
     * ACTION_STATE_SWIPE
     */
    public static final int ACTION_STATE_SWIPE = 1;

    /**
     * ANIMATION_TYPE_SWIPE_CANCEL
     */
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 1 << 2;

    /**
     * ANIMATION_TYPE_SWIPE_SUCCESS
     */
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 1 << 1;

    /**
     * DOWN
     */
    public static final int DOWN = 1 << 1;

    /**
     * END
     */
    public static final int END = 32;

    /**
     * LEFT
     */
    public static final int LEFT = 1 << 2;

    /**
     * NO_STATUS
     */
    public static final int NO_STATUS = -1;

    /**
     * RIGHT
     */
    public static final int RIGHT = 1 << 3;

    /**
     * START
     */
    public static final int START = 16;

    /**
     * TOUCH_STATE_DIRECT_FLING_LEFT
     */
    public static final int TOUCH_STATE_DIRECT_FLING_LEFT = 18;

    /**
     * TOUCH_STATE_FLING_BACK_FROM_DOWN
     */
    public static final int TOUCH_STATE_FLING_BACK_FROM_DOWN = 12;

    /**
     * TOUCH_STATE_FLING_BACK_FROM_LEFT
     */
    public static final int TOUCH_STATE_FLING_BACK_FROM_LEFT = 13;

    /**
     * TOUCH_STATE_FLING_BACK_FROM_RIGHT
     */
    public static final int TOUCH_STATE_FLING_BACK_FROM_RIGHT = 14;

    /**
     * TOUCH_STATE_FLING_BACK_FROM_UP
     */
    public static final int TOUCH_STATE_FLING_BACK_FROM_UP = 11;

    /**
     * TOUCH_STATE_FLING_DOWN
     */
    public static final int TOUCH_STATE_FLING_DOWN = 4;

    /**
     * TOUCH_STATE_FLING_LEFT
     */
    public static final int TOUCH_STATE_FLING_LEFT = 5;

    /**
     * TOUCH_STATE_FLING_LEFT_DISAPPEAR
     */
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR = 19;

    /**
     * TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE
     */
    public static final int TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE = 21;

    /**
     * TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD
     */
    public static final int TOUCH_STATE_FLING_LEFT_TRANSFORM_BIG_CARD = 17;

    /**
     * TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY
     */
    public static final int TOUCH_STATE_FLING_LEFT_WITH_BIG_CARD_READY = 16;

    /**
     * TOUCH_STATE_FLING_RIGHT
     */
    public static final int TOUCH_STATE_FLING_RIGHT = 6;

    /**
     * TOUCH_STATE_FLING_UP
     */
    public static final int TOUCH_STATE_FLING_UP = 3;

    /**
     * TOUCH_STATE_IDLE
     */
    public static final int TOUCH_STATE_IDLE = 0;

    /**
     * TOUCH_STATE_MOVING_DOWN
     */
    public static final int TOUCH_STATE_MOVING_DOWN = 8;

    /**
     * TOUCH_STATE_MOVING_HORIZONTAL
     */
    public static final int TOUCH_STATE_MOVING_HORIZONTAL = 2;

    /**
     * TOUCH_STATE_MOVING_LEFT
     */
    public static final int TOUCH_STATE_MOVING_LEFT = 9;

    /**
     * TOUCH_STATE_MOVING_SPRING_BACK
     */
    public static final int TOUCH_STATE_MOVING_SPRING_BACK = 10;

    /**
     * TOUCH_STATE_MOVING_UP
     */
    public static final int TOUCH_STATE_MOVING_UP = 7;

    /**
     * TOUCH_STATE_MOVING_VERTICAL
     */
    public static final int TOUCH_STATE_MOVING_VERTICAL = 1;

    /**
     * TOUCH_STATE_UPDATE_DISAPPEAR
     */
    public static final int TOUCH_STATE_UPDATE_DISAPPEAR = 20;

    /**
     * TOUCH_STATE_WAIT_FOR_BIG_CARD
     */
    public static final int TOUCH_STATE_WAIT_FOR_BIG_CARD = 15;

    /**
     * UP
     */
    public static final int UP = 1 << 0;

    /**
     * Width in bits of one action state's direction group: flags for action state s sit in bits
     * s*8 to s*8+7, which is how makeFlag, selectViewHolder and the masks below line up.
     */
    static final int DIRECTION_FLAG_COUNT = 8;

    /**
     * Low byte, i.e. the group of action state 0 (ACTION_STATE_IDLE).
     */
    static final int ACTION_MODE_DRAG_MASK = 0x0000FF;

    /**
     * Second byte, the ACTION_STATE_SWIPE group; masking then shifting right by
     * DIRECTION_FLAG_COUNT yields plain direction bits, e.g. 0x0C0C & 0xFF00 >> 8 = 0x0C (LEFT |
     * RIGHT).
     */
    static final int ACTION_MODE_SWIPE_MASK = 0x00FF00;

    private static final String TAG = "HnStackViewTouchHelper";

    /**
     * Initial value of activePointerId, meaning no pointer is tracked.
     */
    private static final int INVALID_POINTER_ID = -1;

    private static final int SWIPE_MODE_HORIZONTAL = 2;

    private static final float OVERSCROLL_FACTOR = 1.5f;

    /**
     * Units argument to VelocityTracker.computeCurrentVelocity, so every velocity compared here is
     * in pixels per second.
     */
    private static final int VELOCITY_UNITS = 1000;

    private static final int MAX_LAYER_COUNT = 10;

    /**
     * A drag counts as horizontal only when |dx| exceeds 1.6 times |dy|: dx 40, dy 20 gives 40 >
     * 32 and is horizontal, while dx 30, dy 20 gives 30 < 32 and is treated as vertical.
     */
    private static final float HORIZONTAL_SWIPE_RATIO = 1.6f;

    private static final int DIRECTION_VERTICAL = 1;

    private static final int DIRECTION_HORIZONTAL = 2;

    private static final long DEFAULT_ANIMATION_DURATION = 450L;

    /**
     * Container of the card under the finger; checkSelectForSwipe selects nothing while it is
     * null, and getSwipeThreshold reads its width, so it must be set through setSwipeContainerView
     * before a horizontal release is evaluated.
     */
    private HnStackItemContainerView swipeContainerView;
    /**
     * Minimum release speed in px/s for a fling to decide the direction on its own; set to 1500 on
     * attach and passed through Callback.getSwipeEscapeVelocity so subclasses can change it.
     */
    private float swipeEscapeVelocity;
    /**
     * Maximum velocity given to computeCurrentVelocity; with the 1500 default both this and the
     * escape speed are 1500, so a fling qualifies only once its measured speed reaches the cap.
     */
    private float swipeVelocityThreshold;
    private HnManualStackViewAdapter mAdapter;
    private HnStackInfo mHnStackInfo;
    /**
     * Refreshed from the adapter each time findTopTouchContainerView runs, and also settable
     * through setCurrentLayer.
     */
    private int currentLayer;
    /**
     * Scaled touch slop read from ViewConfiguration in initTouchListeners; it stays 0 until a
     * stack view is attached, which makes every movement count as a drag.
     */
    private int touchSlop;
    /**
     * Counter changed only through the static increment and decrement helpers.
     */
    private int pendingCount;
    private boolean isSwiping;
    private boolean hasSwipeStarted;
    /**
     * Selects which layer setVerticalRollingUpCallback reports: 1 or 2 swap the roles of current
     * and next layer, and the method resets it to 0 after each report.
     */
    private int rollingMode;
    /**
     * Raw screen coordinates of the gesture's down point; the offsets below and
     * checkSelectForSwipe subtract them from getRawX and getRawY, so they must be in the same raw
     * space.
     */
    float downX;
    float downY;
    /**
     * Finger displacement from the down point with the touch slop removed and clamped to the
     * allowed directions by updateSwipeOffset; the fling and threshold checks read these at
     * release.
     */
    float swipeOffsetX;
    float swipeOffsetY;
    /**
     * Cleared by resetDownState and resetTouchState.
     */
    HnStackItemContainerView downContainerView;
    HnStackItemContainerView nextContainerView;
    /**
     * Direction bits of the selected view holder for the current action state, as extracted in
     * selectViewHolder; cleared to 0 by clearSelection.
     */
    int swipeFlags;

    // swipe Animator
    SwipeAnimator mSwipeAnim;
    HnManualStackView mHnStackView;
    VelocityTracker velocityTracker;
    /**
     * Non-null means a swipe selection exists; checkSelectForSwipe selects only while this is
     * null, and selectViewHolder asks the parent not to intercept touches while it is set.
     */
    RecyclerView.ViewHolder selectedViewHolder = null;
    int activePointerId = INVALID_POINTER_ID;
    boolean mIsDoingRecoverAnim = false;
    private boolean touchEnabled = true;
    /**
     * One of the TOUCH_STATE_* values; deleteStackItem and createFlingBackAnimator set it before
     * building their animators, and the reset methods return it to TOUCH_STATE_IDLE.
     */
    private int touchState = TOUCH_STATE_IDLE;
    private boolean interactive = true;
    /**
     * Reset to 0 only when resetTouchState drops the swipe container.
     */
    private float swipeProgress = 0f;
    private int actionState = ACTION_STATE_IDLE;
    /**
     * Restored to true by clearSelection at the end of each selection.
     */
    private boolean swipeEnabledFlag = true;
    private boolean isSettling = false;
    private boolean isForbiddenOpen = false;

    // Set through HnManualStackView.setForbiddenMoveHorizontal: no horizontal swipe while closed.
    boolean forbiddenHorizontalSliding;
    /**
     * Created with this helper and handed out through getHandler.
     */
    private Handler animationHandler = new TouchHelperHandler(this);
    /**
     * Kept as a single final instance so detachSwipeListeners removes exactly the object
     * initTouchListeners added.
     */
    private final RecyclerView.OnItemTouchListener onItemTouchListener = new StackViewTouchListener(this);
    /**
     * Supplies movement flags, velocity limits and view reset; several paths call it without a
     * null check, so a non-null callback is expected.
     */
    Callback callback;

    /**
     * Only stores the callback; no listeners are registered and touch slop stays 0 until
     * attachToStackView receives a view.
     */
    public HnStackViewCloseStateTouchHelper(@NonNull Callback callback) {
        this.callback = callback;
    }

    public static void updateIndicatorStatus(HnStackViewCloseStateTouchHelper helper, int mode, int animType) {
        helper.updateIndicatorStatus(mode, animType);
    }

    public static Handler getHandler(HnStackViewCloseStateTouchHelper helper) {
        return helper.animationHandler;
    }

    public static boolean isSettling(HnStackViewCloseStateTouchHelper helper) {
        return helper.isSettling;
    }

    public static boolean isForbiddenOpen(HnStackViewCloseStateTouchHelper helper) {
        return helper.isForbiddenOpen;
    }

    public static boolean isSwiping(HnStackViewCloseStateTouchHelper helper) {
        return helper.isSwiping;
    }

    public static boolean hasSwipeStarted(HnStackViewCloseStateTouchHelper helper) {
        return helper.hasSwipeStarted;
    }

    public static void executeAnimatePendingList(HnStackViewCloseStateTouchHelper helper) {
        helper.executeAnimatePendingList();
    }

    public static boolean isSwipeEnabled(HnStackViewCloseStateTouchHelper helper) {
        return helper.swipeEnabledFlag;
    }

    public static HnStackInfo getHnStackInfo(HnStackViewCloseStateTouchHelper helper) {
        return helper.mHnStackInfo;
    }

    public static HnManualStackViewAdapter getAdapter(HnStackViewCloseStateTouchHelper helper) {
        return helper.mAdapter;
    }

    public static void releaseVelocityTracker(HnStackViewCloseStateTouchHelper helper) {
        helper.releaseVelocityTracker();
    }

    public static void resetDownState(HnStackViewCloseStateTouchHelper helper) {
        helper.resetDownState();
    }

    public static int getPendingCount(HnStackViewCloseStateTouchHelper helper) {
        return helper.pendingCount;
    }

    public static int incrementPendingCount(HnStackViewCloseStateTouchHelper helper) {
        // Post-increment: the value before the change is returned, e.g. a count of 2 returns 2 and
        // leaves 3.
        return helper.pendingCount++;
    }

    public static int decrementPendingCount(HnStackViewCloseStateTouchHelper helper) {
        // Post-decrement, so the value before the change is returned, e.g. 3 returns 3 and leaves
        // 2.
        return helper.pendingCount--;
    }

    public static int getTouchState(HnStackViewCloseStateTouchHelper helper) {
        return helper.touchState;
    }

    public static boolean isInteractive(HnStackViewCloseStateTouchHelper helper) {
        return helper.interactive;
    }

    public static HnStackItemContainerView getSwipeContainerView(HnStackViewCloseStateTouchHelper helper) {
        return helper.swipeContainerView;
    }

    public static boolean isTouchEnabled(HnStackViewCloseStateTouchHelper helper) {
        return helper.touchEnabled;
    }

    public static int getTouchSlop(HnStackViewCloseStateTouchHelper helper) {
        return helper.touchSlop;
    }

    /**
     * Attaches the touch helper to the provided stack view.
     * If the helper is already attached to a stack view, it will first detach from the previous one.
     * You can call this method with {@code null} to detach it from the current stack view.
     *
     * @param hnStackView The stack view to which you want to add this helper or {@code null}
     *               if you want to remove the helper from the current stack view.
     */
    public void attachToStackView(@Nullable HnManualStackView hnStackView) {
        // Re-attaching to the same view returns early, so listeners are never registered twice on
        // one stack view.
        if (mHnStackView == hnStackView) {
            return;
        }
        // Listeners on the previous view are removed first, and its pending animator has its view
        // transforms reset.
        if (mHnStackView != null) {
            detachSwipeListeners();
        }
        mHnStackView = hnStackView;
        if (hnStackView != null) {
            // Both velocity limits are reset to 1500 px/s on every attach, replacing any earlier
            // values.
            swipeEscapeVelocity = 1500;
            swipeVelocityThreshold = 1500;
            // Reads the touch slop and registers the item-touch and child-attach listeners on the
            // new view.
            initTouchListeners();
        }

        // The adapter is read from the view only when none was set, so an adapter passed to
        // setAdapter earlier is kept; detaching with null leaves mAdapter as it was.
        if (mAdapter == null && mHnStackView != null) {
            mAdapter = mHnStackView.getAdapter();
        }
    }

    /**
     * Deletes a card either at once or with an exit animation; a running swipe animator is jumped
     * to its end first so the delete starts from settled views.
     */
    public void deleteStackItem(HnStackItem hnStackItem, boolean isFling) {
        // mSwipeAnim is cleared before end() because AnimatorSet.end() runs the end listeners
        // synchronously, and by then the field no longer points at this animator.
        SwipeAnimator swipeAnim = mSwipeAnim;
        if (swipeAnim != null) {
            mSwipeAnim = null;
            swipeAnim.endAnimation();
        }
        Log.i(TAG, "deleteStackView start");
        // Any state other than CLOSE, or no stack view at all, takes the direct path.
        boolean shouldDirectDelete = mHnStackView == null
                || mHnStackView.getState() != HnManualStackViewLayoutManager.State.CLOSE;
        // True when there is nothing to compare (null item or no adapter) or when the item is the
        // current top layer's item.
        boolean isValidHnStackItem = hnStackItem == null || mAdapter == null
                || hnStackItem == mAdapter.getCurrentLayerStackItem();
        // The animated path needs all of: closed state, an adapter, at least 2 layers and the top
        // card as target; e.g. 3 layers, CLOSE and the current item animate, while 1 layer or a
        // lower card is removed directly.
        if (shouldDirectDelete || mAdapter == null || mAdapter.getLayerCount() <= 1 || !isValidHnStackItem) {
            Log.i(TAG, "deleteStackView: directDeleteStackItem");
            directDeleteStackItem(hnStackItem);
            touchState = TOUCH_STATE_IDLE;
            if (mHnStackView != null) {
                mHnStackView.setLayoutType(0);
            }
            return;
        }
        // A fling slides the card off to the left via createFlingLeftAnimator; otherwise the card
        // grows and fades out via createFlingLeftDisappearAnimator.
        touchState = isFling ? TOUCH_STATE_DIRECT_FLING_LEFT : TOUCH_STATE_FLING_LEFT_DISAPPEAR;
        mHnStackView.setLayoutType(0);
        // Passes the current selectedViewHolder, which may be null, with recover type 0 and the
        // last recorded offsets.
        new SwipeDeleteAnimator(this, mHnStackView, selectedViewHolder, 0,
                touchState, mAdapter, swipeOffsetY, swipeOffsetX).startAnimation();
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // The holder is looked up before the checks, so this relies on mHnStackView being set,
        // which holds while the listener is registered.
        final RecyclerView.ViewHolder currentView = mHnStackView.getChildViewHolder(view);
        // Detachments during an active swipe are ignored so the swipe's own animation is not
        // cancelled by layout changes.
        if (isSwiping) {
            return;
        }
        if (currentView == null) {
            return;
        }

        // Without a selection only the selection state is cleared, otherwise the swipe animation is cancelled
        if (selectedViewHolder == null) {
            // Without a selection only the tracker and selection fields are reset; passing false
            // keeps the swipe offsets.
            clearSelection(false);
        } else {
            // The animation is cancelled only if it belongs to this holder, with continueAnim
            // false so shouldDelete is not raised; clearView then zeroes the detached view's
            // translations.
            cancelSwipeAnimation(currentView, false);
            callback.clearView(mHnStackView, currentView);
        }
    }

    public void setAdapter(HnManualStackViewAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Set whether the front end sets the interface to open
     *
     * @param forbidden forbidden whether the front end sets the interface to open
     */
    public void setForbiddenOpen(boolean forbidden) {
        isForbiddenOpen = forbidden;
    }

    /**
     * Set HnStackInfo
     *
     * @param hnStackInfo the attribute row data information
     */
    public void setHnStackInfo(HnStackInfo hnStackInfo) {
        this.mHnStackInfo = hnStackInfo;
    }

    public static void resetSwipeStatus(HnStackViewCloseStateTouchHelper helper) {
        helper.resetSwipeStatus();
    }

    public static boolean setSwiping(HnStackViewCloseStateTouchHelper helper, boolean swiping) {
        helper.isSwiping = swiping;
        return swiping;
    }

    public static boolean setSwipeEnabled(HnStackViewCloseStateTouchHelper helper, boolean enabled) {
        helper.swipeEnabledFlag = enabled;
        return enabled;
    }

    public static void removeCurrentStackItem(HnStackViewCloseStateTouchHelper helper, boolean isFling) {
        helper.removeCurrentStackItem(isFling);
    }

    public static void resetTouchState(HnStackViewCloseStateTouchHelper helper, boolean removeFlag) {
        helper.resetTouchState(removeFlag);
    }

    public static boolean setInteractive(HnStackViewCloseStateTouchHelper helper, boolean interactive) {
        helper.interactive = interactive;
        return interactive;
    }

    public static boolean setTouchEnabled(HnStackViewCloseStateTouchHelper helper, boolean enabled) {
        helper.touchEnabled = enabled;
        return enabled;
    }

    /**
     * Clears only the per-down fields; unlike resetTouchState it keeps the selection, touchState
     * and swipe container.
     */
    private void resetDownState() {
        hasSwipeStarted = false;

        downContainerView = null;
        nextContainerView = null;
    }

    private void initTouchListeners() {
        ViewConfiguration conf = ViewConfiguration.get(mHnStackView.getContext());
        // Density-scaled distance a finger must travel before movement counts as a drag.
        touchSlop = conf.getScaledTouchSlop();
        mHnStackView.addOnItemTouchListener(onItemTouchListener);
        mHnStackView.addOnChildAttachStateChangeListener(this);
    }

    public static boolean setSettling(HnStackViewCloseStateTouchHelper helper, boolean settling) {
        helper.isSettling = settling;
        return settling;
    }

    public static int setRollingMode(HnStackViewCloseStateTouchHelper helper, int mode) {
        helper.rollingMode = mode;
        return mode;
    }

    public static int setActionState(HnStackViewCloseStateTouchHelper helper, int state) {
        helper.actionState = state;
        return state;
    }

    public static void setVerticalRollingUpCallback(HnStackViewCloseStateTouchHelper helper, int direction) {
        helper.setVerticalRollingUpCallback(direction);
    }

    public static int setTouchState(HnStackViewCloseStateTouchHelper helper, int state) {
        helper.touchState = state;
        return state;
    }

    /**
     * Release the VelocityTracker.
     */
    private void releaseVelocityTracker() {
        // After recycle() the tracker returns to the pool, so the field is nulled to stop later
        // velocity checks from reading it; they all test for null first.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void resetSwipeStatus() {
        // Only an active swipe is reset; the layout and move types go back to 0 and a layout pass
        // re-positions the cards.
        if (isSwiping) {
            isSwiping = false;
            mHnStackView.setLayoutType(0);
            mHnStackView.setMoveType(0);
            mHnStackView.requestLayout();
            Log.d(TAG, "resetSwipeStatus success");
        }
    }

    public static int setCurrentLayer(HnStackViewCloseStateTouchHelper helper, int layer) {
        helper.currentLayer = layer;
        return layer;
    }

    private void resetTouchState(boolean removeFlag) {
        // Clears the selection and down fields and returns touchState to idle; removeFlag
        // additionally forgets the swipe container and progress, while false keeps the container
        // for the next interaction.
        hasSwipeStarted = false;

        selectedViewHolder = null;
        downContainerView = null;
        nextContainerView = null;
        touchState = TOUCH_STATE_IDLE;
        if (removeFlag) {
            swipeContainerView = null;
            swipeProgress = 0.0f;
        }
    }

    private void executeAnimatePendingList() {
        // Does nothing when unattached or without an adapter; otherwise it repeats
        // SwipeAnimator.onAnimationEnd's reset and event dispatch, runs the close-state animator's
        // pending list and clears the adapter's animating flag.
        if (mAdapter != null && mHnStackView != null) {
            mAdapter.resetSwipeState(1);
            mHnStackView.mCloseStateAnimator.dispatchAnimationEvent(3, 1);
            mHnStackView.mCloseStateAnimator.executeAnimatePendingList(true);
            mAdapter.animating = false;
            Log.i(TAG, "executeAnimatePendingList: release LOCK and mIsDoingRecoverAnim is false");
        }
    }

    /**
     * The axis is chosen only by whether swipeOffsetX is exactly 0, for both the horizontal and
     * the vertical check. Vertical: downward or zero offset needs one third of the closed card
     * height, upward needs half, e.g. height 600 gives 200 down and 300 up. Horizontal: two thirds
     * of the container's inner width, e.g. width 900 with 30 px padding each side gives 840 * 2 /
     * 3 = 560. mHnStackInfo and swipeContainerView must be set for the branch taken.
     */
    private float getSwipeThreshold() {
        if (swipeOffsetX == 0.0f) {
            if (swipeOffsetY >= 0.0f) {
                return mHnStackInfo.getCloseStateCardHeight() * 1.0f / 3.0f;
            }
            return mHnStackInfo.getCloseStateCardHeight() * 0.5f;
        }
        return (swipeContainerView.getWidth() - swipeContainerView.getPaddingLeft()
                - swipeContainerView.getPaddingRight()) * 2.0f / 3.0f;
    }

    public void resetTouchState() {
        resetTouchState(true);
    }

    public static int swipeIfNecessary(HnStackViewCloseStateTouchHelper helper, RecyclerView.ViewHolder holder) {
        return helper.swipeIfNecessary(holder);
    }

    /**
     * Hit test of the event point against the child's left, top, right and bottom with inclusive
     * edges; the event coordinates must be in the stack view's space. Returns null when no child
     * exists at the index or the point lies outside it.
     */
    private HnStackItemContainerView findContainerViewAt(int position, MotionEvent event) {
        HnStackItemContainerView view;
        boolean inView;
        view = mHnStackView.getContainerViewAtIndex(position);
        inView = view != null && event.getX() >= view.getLeft()
                && event.getX() <= view.getRight() && event.getY() <= view.getBottom()
                && event.getY() >= view.getTop();
        return inView ? view : null;
    }

    public static SwipeAnimator createFlingBackAnimator(HnStackViewCloseStateTouchHelper helper,
            RecyclerView.ViewHolder holder, boolean flag) {
        return helper.createFlingBackAnimator(holder, flag);
    }

    public static HnStackItemContainerView setSwipeContainerView(HnStackViewCloseStateTouchHelper helper,
            HnStackItemContainerView view) {
        helper.swipeContainerView = view;
        return view;
    }

    public static HnStackItemContainerView findTopTouchContainerView(HnStackViewCloseStateTouchHelper helper,
            MotionEvent event) {
        return helper.findTopTouchContainerView(event);
    }

    /**
     * Always resolves to the current top layer's container: a hit returns it, and a miss falls
     * back to the same index. The result is null only when no child exists there. mAdapter must be
     * set.
     */
    private HnStackItemContainerView findTopTouchContainerView(MotionEvent event) {
        HnStackItemContainerView view;

        // Cached so the field tracks the adapter's layer as of the last touch.
        currentLayer = mAdapter.getCurrentLayer();
        int position = mAdapter.getCurrentLayerPositions();

        Log.d(TAG, "findTopTouch layer = " + currentLayer);

        // Touches outside the top card still resolve to the top card
        view = findContainerViewAt(position, event);
        if (view != null) {
            return view;
        } else {
            Log.i(TAG, "findTopTouchContainerView: mIsTouchMargin is true");
            view = mHnStackView.getContainerViewAtIndex(position);
            return view;
        }
    }

    /**
     * Marks the gesture as returning from a left swipe and builds, without starting, the animator
     * that brings the card back; swipeContainerView must be set.
     */
    private SwipeAnimator createFlingBackAnimator(RecyclerView.ViewHolder holder, boolean flag) {
        touchState = TOUCH_STATE_FLING_BACK_FROM_LEFT;
        // The layout type is reset only when the container holds a stack item view.
        if (swipeContainerView.getStackItemView() != null) {
            mHnStackView.setLayoutType(0);
        }
        return new FlingBackAnimator(this, mHnStackView, holder, 0, touchState, mAdapter,
                swipeOffsetY, swipeOffsetX, flag);
    }

    private void detachSwipeListeners() {
        // Removes the exact listener instances added in initTouchListeners, then resets the
        // pending animator's views, drops the reference and recycles the tracker.
        HnManualStackView hnStackView1 = mHnStackView;
        hnStackView1.removeOnItemTouchListener(onItemTouchListener);
        hnStackView1.removeOnChildAttachStateChangeListener(this);
        if (mSwipeAnim != null) {
            callback.clearView(mHnStackView, mSwipeAnim.mHolder);
        }
        mSwipeAnim = null;
        releaseVelocityTracker();
    }

    /**
     * Removes the top layer's item without animation, after a fling first reports the item to the
     * close-state listener while it is still in the adapter.
     */
    private void removeCurrentStackItem(boolean isFling) {
        HnStackItem hnStackItem = mAdapter.getCurrentLayerStackItem();
        if (isFling) {
            mHnStackView.getCloseStateListener().swipeDeleteCard(hnStackItem);
        }

        // Removal happens before the indicator update so the indicator receives the reduced stack
        // count.
        mAdapter.removeStackItem(hnStackItem);
        mAdapter.getHnStackView()
            .setIndicatorStatus(mAdapter.getStackViews().size());

        // The full reset drops the swipe container; executeAnimatePendingList then runs queued
        // animations and clears the adapter's animating flag.
        resetTouchState();
        touchState = TOUCH_STATE_IDLE;
        mHnStackView.setLayoutType(0);
        executeAnimatePendingList();
    }

    /**
     * A null item, a missing adapter or at most one layer only resets the touch state, so this
     * path never removes the last remaining layer; otherwise the item is removed without
     * animation.
     */
    private void directDeleteStackItem(HnStackItem hnStackItem) {
        if (hnStackItem == null) {
            resetTouchState();
        } else if (mAdapter == null || mAdapter.getLayerCount() <= 1) {
            resetTouchState();
        } else {
            mAdapter.removeStackItem(hnStackItem);
        }
    }

    /**
     * 取消滑动动画
     *
     * @param hd ViewHolder
     * @param continueAnim 发生取消后是否继续后续动画
     */
    public void cancelSwipeAnimation(RecyclerView.ViewHolder hd, boolean continueAnim) {
        // Only an animator for the same holder is touched: continueAnim is OR-ed into
        // shouldDelete, so once true it stays true, and a finished animator is not cancelled
        // again. mSwipeAnim is set to null in every case, including when it belonged to a
        // different holder.
        SwipeAnimator swipeAnim = mSwipeAnim;
        if (swipeAnim != null && swipeAnim.mHolder == hd) {
            swipeAnim.shouldDelete |= continueAnim;
            if (!swipeAnim.isFinished) {
                swipeAnim.cancelAnimation();
            }
        }
        mSwipeAnim = null;
    }

    /**
     * Returns LEFT, RIGHT or 0 for a horizontal release. The offset sign gives swipeDir, the
     * velocity sign gives velocityDir, and a zero velocity counts as LEFT. A fast release wins
     * when both agree, the direction is allowed and the speed reaches the escape velocity; e.g.
     * offset -120 with velocity -2000 is capped to -1500 and returns LEFT. Otherwise the distance
     * must exceed getSwipeThreshold, e.g. -600 beyond 560 returns LEFT.
     */
    private int getFlingDirection(RecyclerView.ViewHolder viewHolder, int swipeDirs) {
        float offsetX = swipeOffsetX;
        // No horizontal travel, including travel clamped away by updateSwipeOffset, never counts
        // as a horizontal swipe, whatever the velocity.
        if (offsetX == 0.0f) {
            return 0;
        }
        if ((swipeDirs & (LEFT | RIGHT)) != 0) {
            int velocityDir = RIGHT;
            int swipeDir;
            if (offsetX > 0.0f) {
                swipeDir = RIGHT;
            } else {
                swipeDir = LEFT;
            }
            if (velocityTracker != null && callback != null) {
                // The second argument caps the computed velocity, so with both limits at 1500 the
                // escape test passes only at the cap.
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS,
                        callback.getSwipeVelocityThreshold(swipeVelocityThreshold));
                float xVelocity = velocityTracker.getXVelocity();
                if (!(xVelocity > 0.0f)) {
                    velocityDir = LEFT;
                }
                float absXVelocity = Math.abs(xVelocity);
                if ((velocityDir & swipeDirs) != 0 && swipeDir == velocityDir
                        && absXVelocity >= callback.getSwipeEscapeVelocity(swipeEscapeVelocity)) {
                    return velocityDir;
                }
            }
            float threshold = getSwipeThreshold();
            if ((swipeDirs & swipeDir) != 0 && Math.abs(swipeOffsetX) > threshold) {
                return swipeDir;
            }
        }
        return 0;
    }

    /**
     * A previous tracker is recycled first so starting a new gesture never holds two pooled
     * trackers.
     */
    public void obtainVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * Selects the top card for swiping on the first move that passes the slop, with no selection
     * and a non-empty adapter. It decides the axis, rewrites the callback's default directions to
     * match it and checks the move goes in an allowed direction. The offsets are then zeroed and
     * the holder selected in the swipe state.
     */
    public void checkSelectForSwipe(int action, MotionEvent event) {
        if (selectedViewHolder == null && action == MotionEvent.ACTION_MOVE) {
            if (mAdapter != null && mAdapter.getItemCount() != 0) {
                Log.d(TAG, " checkSelectForSwipe start = " + event.getAction());
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);
                // Below the slop on both axes the gesture is still undecided, so later moves get
                // another try.
                if (absDx < touchSlop && absDy < touchSlop) {
                    return;
                }
                float horizontalLimit = absDy * HORIZONTAL_SWIPE_RATIO;
                if (absDx > horizontalLimit) {
                    // A horizontal drag selects nothing while a layer switch is in progress.
                    // createSuccessUpAnimator sets the adapter's needsRefresh for the switch.
                    if (swipeContainerView == null || mAdapter.needsRefresh) {
                        return;
                    }
                    // Rewrites the callback's default directions to LEFT | RIGHT for this gesture;
                    // the else branch sets UP | DOWN, so the flags read below follow the chosen
                    // axis unless a subclass overrides getSwipeDirs or getMovementFlags.
                    callback.changeDefaultSwipeDirs(true);
                } else {
                    callback.changeDefaultSwipeDirs(false);
                }
                if (callback == null) {
                    return;
                }
                if (swipeContainerView == null) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = mHnStackView.getChildViewHolder(swipeContainerView);
                // Extracts the swipe-state byte of the absolute flags, e.g. 0x0C0C becomes 0x0C.
                int swipeDirs = (callback.getAbsoluteMovementFlags(mHnStackView, viewHolder)
                        & ACTION_MODE_SWIPE_MASK) >> DIRECTION_FLAG_COUNT;
                if (swipeDirs == 0) {
                    return;
                }
                // The drag must point in an allowed direction on its own axis; e.g. dx -50 without
                // LEFT in swipeDirs leaves the gesture unselected.
                if (absDx > horizontalLimit) {
                    if (dx < 0.0f && (swipeDirs & LEFT) == 0) {
                        return;
                    }
                    if (dx > 0.0f && (swipeDirs & RIGHT) == 0) {
                        return;
                    }
                } else {
                    if (dy < 0.0f && (swipeDirs & UP) == 0) {
                        return;
                    }
                    if (dy > 0.0f && (swipeDirs & DOWN) == 0) {
                        return;
                    }
                }
                // Offsets start from zero for the new selection; updateSwipeOffset computes them
                // from later events.
                swipeOffsetY = 0.0f;
                swipeOffsetX = 0.0f;
                selectViewHolder(viewHolder, ACTION_STATE_SWIPE);
            }
        }
    }

    /**
     * Reports a layer to the close-state listener after a vertical roll. rollingMode 1 reports the
     * next layer for direction 2 and the current layer otherwise, mode 2 reverses this, and any
     * other mode reports the current layer. The mode is consumed by resetting it to 0, except on
     * the early returns, which leave it unchanged.
     */
    private void setVerticalRollingUpCallback(int direction) {
        if (mAdapter == null || mHnStackView == null) {
            Log.e(TAG, "setVerticalRollingUpCallback: mAdapter or mHnStackView is null");
            return;
        }

        if (mAdapter.getLayerCount() <= 1) {
            Log.i(TAG, "setVerticalRollingUpCallback: getLayerCount is one");
            return;
        }
        int layer = mAdapter.getCurrentLayer();
        if (rollingMode == 1) {
            layer = direction == 2 ? mAdapter.getNextLayer() : mAdapter.getCurrentLayer();
        } else if (rollingMode == 2) {
            layer = direction == 2 ? mAdapter.getCurrentLayer() : mAdapter.getNextLayer();
        }
        if (mHnStackView.getCloseStateListener() != null) {
            mHnStackView.getCloseStateListener().verticalRollingUp(layer);
        }
        rollingMode = 0;
    }

    /**
     * Computes offsets from raw coordinates, removes the slop and clamps them to the allowed
     * directions.
     */
    public void updateSwipeOffset(MotionEvent event, int directionFlags) {
        swipeOffsetX = event.getRawX() - downX;
        swipeOffsetY = event.getRawY() - downY;

        // Subtract the touch slop so that the card starts moving from the finger position
        if (Math.abs(swipeOffsetX) < touchSlop) {
            swipeOffsetX = 0.0f;
        } else {
            swipeOffsetX = swipeOffsetX > 0.0f ? swipeOffsetX - touchSlop : swipeOffsetX + touchSlop;
        }
        if (Math.abs(swipeOffsetY) < touchSlop) {
            swipeOffsetY = 0.0f;
        } else {
            swipeOffsetY = swipeOffsetY > 0.0f ? swipeOffsetY - touchSlop : swipeOffsetY + touchSlop;
        }
        // A direction missing from directionFlags clamps its side to 0; e.g. with only LEFT |
        // RIGHT both Y clamps apply and swipeOffsetY is pinned to 0, locking the card to the
        // horizontal axis.
        if ((directionFlags & LEFT) == 0) {
            swipeOffsetX = Math.max(0.0f, swipeOffsetX);
        }
        if ((directionFlags & RIGHT) == 0) {
            swipeOffsetX = Math.min(0.0f, swipeOffsetX);
        }
        if ((directionFlags & UP) == 0) {
            swipeOffsetY = Math.max(0.0f, swipeOffsetY);
        }
        if ((directionFlags & DOWN) == 0) {
            swipeOffsetY = Math.min(0.0f, swipeOffsetY);
        }
    }

    /**
     * Ends the selection: the tracker is recycled, action state and swipe flags reset and swiping
     * re-enabled. b chooses whether the offsets are also cleared; touchState and
     * swipeContainerView are left as they are.
     */
    public void clearSelection(boolean b) {

        // Clean up.
        releaseVelocityTracker();

        // Remove the selected view
        selectedViewHolder = null;
        actionState = ACTION_STATE_IDLE;
        swipeFlags = 0;
        swipeEnabledFlag = true;

        // Reset any state associated with the selected view
        if (b) {
            swipeOffsetX = 0.0f;
            swipeOffsetY = 0.0f;
        }
    }

    /**
     * Same holder and state returns early, so repeated calls do not cancel or rebuild anything.
     */
    public void selectViewHolder(@Nullable RecyclerView.ViewHolder viewHolder, int state) {
        if (viewHolder == selectedViewHolder && state == actionState) {
            return;
        }
        // An animator already running on this holder is cancelled with continueAnim true, which
        // sets its shouldDelete.
        cancelSwipeAnimation(viewHolder, true);
        actionState = state;
        // Keeps all bits up to the end of this state's group, e.g. state 1 gives (1 << 16) - 1 =
        // 0xFFFF, and the shift then leaves only that group: 0x0C0C becomes 0x0C.
        int actionStateMask = (1 << (DIRECTION_FLAG_COUNT + DIRECTION_FLAG_COUNT * state)) - 1;
        // A null holder still updates actionState but keeps the previous selectedViewHolder and
        // swipeFlags.
        if (viewHolder != null) {
            swipeFlags = (actionStateMask & callback.getAbsoluteMovementFlags(mHnStackView, viewHolder))
                    >> (actionState * DIRECTION_FLAG_COUNT);
            selectedViewHolder = viewHolder;
        }
        ViewParent parent = mHnStackView.getParent();
        if (parent != null) {
            // The parent is kept from intercepting touches exactly while a selection exists.
            parent.requestDisallowInterceptTouchEvent(selectedViewHolder != null);
        }
        mHnStackView.invalidate();
    }

    /**
     * Decides the release direction. Horizontal travel larger than vertical checks only LEFT and
     * RIGHT; otherwise the vertical check goes first and the horizontal one is the fallback. A
     * direction not in the callback's original flags came from START or END, so it is converted
     * back; e.g. START (16) in left-to-right becomes LEFT (4), which is missing, so 16 is
     * returned. 0 means no swipe.
     */
    private int swipeIfNecessary(RecyclerView.ViewHolder viewHolder) {
        int movementFlags = callback.getMovementFlags(mHnStackView, viewHolder);
        int absoluteFlags = (callback.convertToAbsoluteDirection(movementFlags,
                ViewCompat.getLayoutDirection(mHnStackView)) & ACTION_MODE_SWIPE_MASK) >> DIRECTION_FLAG_COUNT;
        // Without any swipe direction for this holder no release counts as a swipe.
        if (absoluteFlags == 0) {
            return 0;
        }
        int originalFlags = (movementFlags & ACTION_MODE_SWIPE_MASK) >> DIRECTION_FLAG_COUNT;
        if (Math.abs(swipeOffsetX) > Math.abs(swipeOffsetY)) {
            int swipeDir = getFlingDirection(viewHolder, absoluteFlags);
            if (swipeDir > 0) {
                if ((originalFlags & swipeDir) == 0) {
                    return Callback.convertToRelativeDirection(swipeDir,
                            ViewCompat.getLayoutDirection(mHnStackView));
                }
                return swipeDir;
            }
        } else {
            int verticalDir = getVerticalFlingDirection(absoluteFlags);
            if (verticalDir > 0) {
                return verticalDir;
            }
            int swipeDir = getFlingDirection(viewHolder, absoluteFlags);
            if (swipeDir > 0) {
                if ((originalFlags & swipeDir) == 0) {
                    return Callback.convertToRelativeDirection(swipeDir,
                            ViewCompat.getLayoutDirection(mHnStackView));
                }
                return swipeDir;
            }
        }
        return 0;
    }

    /**
     * Vertical counterpart of getFlingDirection returning UP, DOWN or 0. Zero or negative offset
     * counts as UP and zero velocity counts as UP, so a pure upward fling with no travel can still
     * return UP. Otherwise the offset must exceed getSwipeThreshold, which uses the height-based
     * value only when swipeOffsetX is 0.
     */
    private int getVerticalFlingDirection(int swipeDirs) {
        if ((swipeDirs & (UP | DOWN)) != 0) {
            int velocityDir = DOWN;
            int swipeDir;
            if (swipeOffsetY > 0.0f) {
                swipeDir = DOWN;
            } else {
                swipeDir = UP;
            }
            if (velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS,
                        callback.getSwipeVelocityThreshold(swipeVelocityThreshold));
                float yVelocity = velocityTracker.getYVelocity();
                if (!(yVelocity > 0.0f)) {
                    velocityDir = UP;
                }
                float absYVelocity = Math.abs(yVelocity);
                if ((velocityDir & swipeDirs) != 0 && velocityDir == swipeDir
                        && absYVelocity >= callback.getSwipeEscapeVelocity(swipeEscapeVelocity)) {
                    return velocityDir;
                }
            }
            float threshold = getSwipeThreshold();
            if ((swipeDirs & swipeDir) != 0 && Math.abs(swipeOffsetY) > threshold) {
                return swipeDir;
            }
        }
        return 0;
    }

    /**
     * Acts only for mode 2: animType 1 moves the indicator's selected position forward, animType 2
     * moves it back only when layoutType is 1. The indicator and switch animation are shown for
     * any animType in mode 2.
     */
    private void updateIndicatorStatus(int mode, int animType) {
        if (mode == 2) {
            if (animType == 1) {
                mAdapter.getHnStackView().indicatorSelectedPos++;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            } else if (animType == 2 && mHnStackView.layoutType == 1) {
                mAdapter.getHnStackView().indicatorSelectedPos--;
                mAdapter.getHnStackView().setIndicatorStatus(mAdapter.getStackViews().size());
            }
            mAdapter.getHnStackView().showIndicator();
            mAdapter.getHnStackView().showSwitchAnimation();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        /* Do nothing */
    }

    /**
     * Wraps one AnimatorSet for the top card and the next layer's card, and listens to it so the
     * adapter and the close-state animator are told when it starts and ends.
     */
    public static class SwipeAnimator implements Animator.AnimatorListener {
        /**
         * Durations in milliseconds used by the cancel paths.
         */
        private static final long ANIMATION_DURATION_CANCEL_UP = 150L;

        private static final long ANIMATION_DURATION_CANCEL_SLIDE = 400L;

        /**
         * Duration createSettleAnimator gives createSuccessUpAnimator.
         */
        private static final long CARD_RECOVERY_TIME = 200L;

        private static final long ANIMATION_DURATION_SUCCESS_DOWN = 150L;

        /**
         * 当前视图
         */
        private View currentLayerView;

        /**
         * animatorSet
         */
        AnimatorSet animatorSet;

        /**
         * shouldDelete
         */
        boolean shouldDelete;

        /**
         * isFinished
         */
        boolean isFinished;

        /**
         * mAnimationType
         */
        final int animationType;

        /**
         * mAdapter
         */
        HnManualStackViewAdapter mAdapter;

        /**
         * HnStackView
         */
        HnManualStackView mHnStackView;

        /**
         *  ViewHolder
         */
        RecyclerView.ViewHolder mHolder;

        /**
         * swipeDistanceY
         */
        float swipeDistanceY;

        /**
         * swipeDistanceX
         */
        float swipeDistanceX;

        /**
         * isRecoverAnim
         */
        boolean isRecoverAnim;

        /**
         * Leaves the set empty with no holder and, unlike the full constructor, registers no
         * listener, so its start and end callbacks are never invoked for this set.
         */
        public SwipeAnimator(HnManualStackView hnStackView, HnManualStackViewAdapter adapter) {
            animatorSet = new AnimatorSet();
            shouldDelete = false;
            isFinished = false;
            mAdapter = adapter;
            mHnStackView = hnStackView;
            animationType = -1;
        }

        /**
         * Create a sliding animation
         *
         * @param hnStackView HnStackView
         * @param holder Current card view holder
         * @param recoverAnimType Retraction animation type ANIMATION_TYPE_SWIPE_SUCCESS
         *            ANIMATION_TYPE_SWIPE_CANCEL
         * @param actionState Current finger action status
         * @param adapter HnStackViewAdapter
         * @param swipeDistanceY Offset from finger swipe on the y axis
         * @param swipeDistanceX Offset from finger swipe on the x axis
         */
        public SwipeAnimator(HnManualStackView hnStackView, RecyclerView.ViewHolder holder,
            int recoverAnimType, int actionState, HnManualStackViewAdapter adapter,
            float swipeDistanceY, float swipeDistanceX) {
            // Delegates with velocityX 0, so createFlingLeftAnimator falls into its distance-based
            // duration.
            this(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY,
                    swipeDistanceX, 0);
        }

        /**
         * 重载
         *
         * @param hnStackView HnStackView
         * @param holder Current card view holder
         * @param recoverAnimType Retraction animation type ANIMATION_TYPE_SWIPE_SUCCESS
         *            ANIMATION_TYPE_SWIPE_CANCEL
         * @param actionState Current finger action status
         * @param adapter HnStackViewAdapter
         * @param swipeDistanceY Offset from finger swipe on the y axis
         * @param swipeDistanceX Offset from finger swipe on the x axis
         * @param velocityX Velocity magnitude in x axis
         */
        public SwipeAnimator(HnManualStackView hnStackView,
            RecyclerView.ViewHolder holder, int recoverAnimType,
            int actionState, HnManualStackViewAdapter adapter, float swipeDistanceY,
            float swipeDistanceX, float velocityX) {

            // Builds the whole animation at construction: start values are read now from the
            // views' current translation, scale and alpha, so the views should be in place when
            // this runs.
            animatorSet = new AnimatorSet();
            shouldDelete = false;
            isFinished = false;
            animationType = recoverAnimType;
            mAdapter = adapter;
            mHnStackView = hnStackView;
            mHolder = holder;
            this.swipeDistanceY = swipeDistanceY;
            this.swipeDistanceX = swipeDistanceX;

            // These states have dedicated animators, all others settle the cards
            if (actionState != TOUCH_STATE_FLING_LEFT
                    && actionState != TOUCH_STATE_FLING_BACK_FROM_LEFT
                    && actionState != TOUCH_STATE_DIRECT_FLING_LEFT
                    && actionState != TOUCH_STATE_FLING_LEFT_DISAPPEAR
                    && actionState != TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE
                    && actionState != TOUCH_STATE_UPDATE_DISAPPEAR
                    && actionState != TOUCH_STATE_MOVING_SPRING_BACK) {
                isRecoverAnim = true;
                animatorSet.playTogether(createSettleAnimator());
            } else {
                isRecoverAnim = false;
                animatorSet.playTogether(createAnimatorForState(actionState, velocityX));
            }
            // Registered last so the listener sees the set built above.
            animatorSet.addListener(this);
        }

        private void playCancelDownSlide(Interpolator interpolator, View currentView,
            AnimatorSet animatorSet) {
            // Target puts the card's bottom above the top padding, i.e. fully out of view upward,
            // e.g. height 600 and padding 40 give -640, reached over 400 ms.
            int targetY = -(currentView.getHeight() + mHnStackView.getPaddingTop());
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    currentView, currentView.getTranslationY(), targetY,
                    ANIMATION_DURATION_CANCEL_SLIDE, 0L, interpolator));
        }

        private void playSuccessDownNext(Interpolator interpolator,
            View nextView, AnimatorSet animatorSet) {
            long duration = ANIMATION_DURATION_SUCCESS_DOWN;
            playSuccessDownNextSet(nextView, animatorSet, duration, interpolator);
        }

        /**
         * Create animation handle corresponding to TOUCH_STATE
         *
         * @param state touch state
         * @param velocityX Velocity magnitude in x axis
         * @return Animation effect to be executed
         */
        public AnimatorSet createAnimatorForState(int state, float velocityX) {
            // States not in the switch yield an empty set; the constructor only routes the
            // dedicated states here.
            AnimatorSet animator = new AnimatorSet();
            switch (state) {
                case TOUCH_STATE_FLING_BACK_FROM_LEFT:
                    animator = createFlingBackFromLeftAnimator(state, velocityX);
                    break;
                case TOUCH_STATE_UPDATE_DISAPPEAR:
                    animator = createUpdateDisappearAnimator(state, velocityX);
                    break;
                case TOUCH_STATE_FLING_LEFT_DISAPPEAR:
                case TOUCH_STATE_FLING_LEFT_DISAPPEAR_REPLACE:
                    animator = createFlingLeftDisappearAnimator(state, velocityX);
                    break;
                case TOUCH_STATE_FLING_LEFT:
                case TOUCH_STATE_DIRECT_FLING_LEFT:
                    animator = createFlingLeftAnimator(state, velocityX);
                    break;
                case TOUCH_STATE_MOVING_SPRING_BACK:
                    animator = createSpringBackAnimator(state, velocityX);
                    break;
                default:
                    break;
            }
            return animator;

        }

        /**
         * Create slide down animation
         *
         * @return AnimatorSet
         */
        public AnimatorSet createSuccessDownAnimator() {
            // Returns the top card to translation 0 and full scale while the next card moves to 0,
            // shrinks to 0.9 and fades out, all over 150 ms. If either container is not laid out
            // the empty set is returned; the next layer's stack item must exist.
            Log.i(TAG, "getSuccessDownAnimator mCurrentLayer = " + mAdapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View currentRightView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View bottomRightView = mHnStackView.getContainerViewAtIndex(nextPositon);
            if (currentRightView == null || bottomRightView == null) {
                Log.e(TAG, " success down return currentRightView = " + currentRightView);
                return animatorSet;
            }

            final Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            playSuccessDownCurrent(currentRightView, animatorSet, interpolator);
            playSuccessDownNext(interpolator, bottomRightView, animatorSet);

            return animatorSet;
        }

        /**
         * Create settle animation
         *
         * @return AnimatorSet
         */
        public AnimatorSet createSettleAnimator() {
            // Only vertical releases settle: with any horizontal distance the set stays empty.
            // Positive Y picks the down animators, zero or negative Y the up ones, and an
            // animationType other than SUCCESS or CANCEL adds nothing.
            AnimatorSet animatorSet = new AnimatorSet();

            if (swipeDistanceX == 0) {
                if (swipeDistanceY > 0) {
                    if (animationType == ANIMATION_TYPE_SWIPE_SUCCESS) {
                        animatorSet.playTogether(createSuccessDownAnimator());
                    }
                    if (animationType == ANIMATION_TYPE_SWIPE_CANCEL) {
                        animatorSet.playTogether(createCancelDownAnimator());
                    }
                } else {
                    if (animationType == ANIMATION_TYPE_SWIPE_SUCCESS) {
                        animatorSet.playTogether(
                                createSuccessUpAnimator(CARD_RECOVERY_TIME));
                    }
                    if (animationType == ANIMATION_TYPE_SWIPE_CANCEL) {
                        animatorSet.playTogether(createCancelUpAnimator());
                    }
                }
            }
            return animatorSet;
        }

        /**
         * Is the animation running
         *
         * @return true if running
         */
        public boolean isAnimationRunning() {
            return animatorSet.isRunning();
        }

        /**
         * Start animation
         */
        public void startAnimation() {
            animatorSet.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs after end() and, as Android's AnimatorSet reports cancel followed by end, also
            // after cancelAnimation; settle animations do not touch the animating flag.
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            // Mirrors onAnimationStart: the swipe state reset here sits opposite
            // tryAcquireDirection(1), and event (3, 1) follows the (3, 0) sent at start.
            mAdapter.resetSwipeState(1);
            mHnStackView.mCloseStateAnimator.dispatchAnimationEvent(3, 1);
            if (!isRecoverAnim) {
                Log.i(TAG, "onAnimationEnd: mIsDoingRecoverAnim is false");
                mAdapter.animating = false;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mHnStackView == null || mAdapter == null) {
                return;
            }
            // Dispatched before the adapter is updated; dedicated-state animations also raise the
            // animating flag.
            mHnStackView.mCloseStateAnimator.dispatchAnimationEvent(3, 0);
            mAdapter.tryAcquireDirection(1);
            if (!isRecoverAnim) {
                Log.i(TAG, "onAnimationStart: mIsDoingRecoverAnim is true");
                mAdapter.animating = true;
            }
        }

        /**
         * Sends the next card back behind the top card: translation to 0, alpha to 0, scale to
         * 0.9.
         */
        private void playCancelUpBottomAnimator(View bottomLayerView,
            AnimatorSet animatorSet, long duration,
            Interpolator interpolator) {
            if (bottomLayerView == null) {
                Log.e(TAG, "cancelUpBottomAnimator: view is null");
                return;
            }

            float translationY = bottomLayerView.getTranslationY();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    bottomLayerView, translationY, 0f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    bottomLayerView, HnStackViewUtils.getViewAlpha(bottomLayerView), 0.0f, duration, 0L,
                    interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    bottomLayerView, bottomLayerView.getScaleX(), 0.9f, duration, 0L, interpolator));
        }

        /**
         * Brings the next card fully forward: translation 0, alpha 1, scale 1.
         */
        private void playRecoveryAnimator(View bottomLayerView,
            AnimatorSet animatorSet, long duration,
            Interpolator interpolator) {
            if (bottomLayerView == null) {
                Log.e(TAG, "setRecoveryAnimator: view is null");
                return;
            }

            float translationY = bottomLayerView.getTranslationY();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    bottomLayerView, translationY, 0f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    bottomLayerView, HnStackViewUtils.getViewAlpha(bottomLayerView), 1.0f, duration,
                    0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    bottomLayerView, bottomLayerView.getScaleX(), 1.0f, duration, 0L,
                    interpolator));
        }

        private void playSuccessDownCurrent(View currentView,
            AnimatorSet animatorSet, Interpolator interpolator) {
            if (currentView == null) {
                Log.e(TAG, "successDownCurrentSet: view is null");
                return;
            }
            // Same 150 ms as ANIMATION_DURATION_SUCCESS_DOWN.
            long duration = 150L;
            float translationY = currentView.getTranslationY();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    currentView, translationY, 0f, duration, 0L, interpolator));
            float cardScale = 1f;
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(currentView,
                    currentView.getScaleX(), cardScale, duration, 0L, interpolator));
        }

        /**
         * Create a cancel down animation
         *
         * @return AnimatorSet
         */
        public AnimatorSet createCancelDownAnimator() {
            // Only layoutType 1 animates; any other value returns the empty set. The top card
            // slides fully up out of view while the next card returns to full alpha and scale,
            // both over 400 ms.
            Log.i(TAG, "getCancelDownAnimator mCurrentLayer = " + mAdapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();

            if (mHnStackView.layoutType != 1) {
                return animatorSet;
            }
            int currentPositon = mAdapter.getCurrentLayerPositions();
            View currentRightView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();
            View bottomRightView = mHnStackView.getContainerViewAtIndex(nextPositon);

            if (currentRightView == null || bottomRightView == null) {
                Log.e(TAG, " cancel down return currentRightView = " + currentRightView);
                return animatorSet;
            }

            final Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            playCancelDownSlide(interpolator, currentRightView, animatorSet);
            playCancelDownNext(interpolator, bottomRightView, animatorSet);

            return animatorSet;
        }

        /**
         * Create a swipe to back animation
         *
         * @return AnimatorSet
         */
        public AnimatorSet createCancelUpAnimator() {
            // Returns the top card to translation 0 and full scale and hides the next card again
            // over 150 ms; the top card's container is kept in currentLayerView.
            Log.i(TAG, "getCancelUpAnimator mCurrentLayer = " + mAdapter.getCurrentLayer());
            AnimatorSet animatorSet = new AnimatorSet();

            int currentLayer = mAdapter.getCurrentLayer();
            int currentLayerPos = mAdapter.getStackItem(currentLayer).getPosition();
            currentLayerView = mHnStackView.getContainerViewAtIndex(currentLayerPos);

            int bottomLayerPos = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();
            View bottomLayerView = mHnStackView.getContainerViewAtIndex(bottomLayerPos);

            if (currentLayerView == null || bottomLayerView == null) {
                Log.e(TAG, "currentLayerView = " + currentLayerView + " bottomLayerView = "
                        + bottomLayerView);
                return animatorSet;
            }

            final Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            playCancelUpCurrent(currentLayerView, animatorSet,
                    ANIMATION_DURATION_CANCEL_UP, interpolator);
            playCancelUpBottomAnimator(bottomLayerView, animatorSet,
                    ANIMATION_DURATION_CANCEL_UP, interpolator);

            return animatorSet;
        }

        private void playCancelDownNextSet(View nextView, AnimatorSet animatorSet, long duration,
            Interpolator interpolator) {
            if (nextView == null) {
                Log.e(TAG, "cancelDownNextSet: view is null");
                return;
            }
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    nextView, nextView.getTranslationY(), 0f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    nextView, nextView.getScaleX(), 1.0f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    nextView, HnStackViewUtils.getViewAlpha(nextView), 1.0f, duration, 0L,
                    interpolator));
        }

        /**
         * Create and delete a sliding delete and replace animation
         *
         * @param state destroy ViewCard
         * @param velocityX Velocity magnitude in x axis
         * @return Returns the sliding animation of the stack view
         */
        public AnimatorSet createFlingLeftDisappearAnimator(int state, float velocityX) {
            // Used for both FLING_LEFT_DISAPPEAR and its replace variant. The top card grows to
            // 1.05 over 500 ms while fading to 0 over 400 ms after a 100 ms delay, so both end at
            // 500 ms. The next card fades in and returns to scale 1 over 500 ms; a missing next
            // card skips its part.
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View thisContainerView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View nextContainerView = mHnStackView.getContainerViewAtIndex(nextPositon);

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            long disappearDuration = 400L;
            float zoomOutRatio = 1.05f;
            // 500 - 400 = 100 ms delay makes the fade end together with the 500 ms scale.
            long currentDelayTime = 500L - disappearDuration; // 100L

            if (thisContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(), zoomOutRatio, 500L, 0L,
                        interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView, HnStackViewUtils.getViewAlpha(thisContainerView),
                        0.0f, disappearDuration, currentDelayTime, interpolator));
            } else {
                Log.e(TAG, "getFlingLeftDisappearAnimator, thisContainerView is null!!");
            }

            if (nextContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        nextContainerView, HnStackViewUtils.getViewAlpha(nextContainerView), 1.0f,
                        500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        nextContainerView, nextContainerView.getScaleX(), 1.0f, 500L, 0L,
                        interpolator));
            }
            return animatorSet;
        }

        /**
         * Moves the next card to translation 0, scale 0.9 and alpha 0 for the given duration.
         */
        private void playSuccessDownNextSet(View nextDownView,
            AnimatorSet animatorSet, long duration,
            Interpolator interpolator) {
            if (nextDownView == null) {
                Log.e(TAG, "successDownNextSet: view is null");
                return;
            }

            float translationY = nextDownView.getTranslationY();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    nextDownView, translationY, 0f, duration, 0L, interpolator));

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    nextDownView, nextDownView.getScaleX(), 0.9f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                    nextDownView, HnStackViewUtils.getViewAlpha(nextDownView), 0.0f, duration, 0L,
                    interpolator));
        }

        /**
         * Create and delete slide delete animation
         *
         * @param state deleted ViewCard
         * @param velocityX Velocity magnitude in x axis
         * @return Returns the sliding animation of the stack view
         */
        public AnimatorSet createUpdateDisappearAnimator(int state, float velocityX) {
            // Same timing as createFlingLeftDisappearAnimator: top card to scale 1.05 over 500 ms
            // and faded out over the last 400 ms, next card brought to full alpha and scale over
            // 500 ms.
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View thisContainerView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View nextContainerView = mHnStackView.getContainerViewAtIndex(nextPositon);

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            long disappearDuration = 400L;
            float zoomOutRatio = 1.05f;
            long currentDelayTime = 500L - disappearDuration; // 100L

            if (thisContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(), zoomOutRatio, 500L, 0L,
                        interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        thisContainerView, HnStackViewUtils.getViewAlpha(thisContainerView),
                        0.0f, disappearDuration, currentDelayTime, interpolator));
            } else {
                Log.e(TAG, "getUpdateDisappearAnimator, thisContainerView is null!!");
            }

            if (nextContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        nextContainerView, HnStackViewUtils.getViewAlpha(nextContainerView), 1.0f,
                        500L, 0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        nextContainerView, nextContainerView.getScaleX(), 1.0f, 500L, 0L,
                        interpolator));
            }
            return animatorSet;
        }

        /**
         * Uses the 400 ms cancel-slide duration so the next card finishes together with
         * playCancelDownSlide.
         */
        private void playCancelDownNext(Interpolator interpolator, View nextView, AnimatorSet animatorSet) {
            playCancelDownNextSet(nextView, animatorSet, ANIMATION_DURATION_CANCEL_SLIDE, interpolator);
        }

        private void playCancelUpCurrent(View currentView,
            AnimatorSet animatorSet, long duration,
            Interpolator interpolator) {
            if (currentView == null) {
                Log.e(TAG, "cancelUpCurrentAnimator: view is null");
                return;
            }
            float translationY = currentView.getTranslationY();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                    currentView, translationY, 0f, duration, 0L, interpolator));
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                    currentView, currentView.getScaleX(), 1.0f, duration, 0L, interpolator));
        }

        /**
         * Create animation for spring back
         *
         * @param state touch state
         * @param velocityX Velocity magnitude in x axis
         *
         * @return Spring back animation effect
         */
        public AnimatorSet createSpringBackAnimator(int state, float velocityX) {
            // Over 150 ms the top card slides back to translationX 0 at scale 1 while the next
            // card returns to Y 0 and hides again at alpha 0, scale 0.9; each part is skipped if
            // its view is missing.
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View thisContainerView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View nextContainerView = mHnStackView.getContainerViewAtIndex(nextPositon);
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            if (thisContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                        thisContainerView, thisContainerView.getTranslationX(), 0,
                        150L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        thisContainerView, thisContainerView.getScaleX(), 1.0f,
                        150L, 0, interpolator));
            }

            if (nextContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        nextContainerView, nextContainerView.getTranslationY(), 0,
                        150L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        nextContainerView, HnStackViewUtils.getViewAlpha(nextContainerView),
                        0.0f, 150L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        nextContainerView, nextContainerView.getScaleX(), 0.9f,
                        150L, 0, interpolator));
            }

            return animatorSet;
        }

        /**
         * Open card animation
         *
         * @param animDuration animation duration
         * @return AnimatorSet
         */
        public AnimatorSet createSuccessUpAnimator(long animDuration) {
            Log.i(TAG, "getSuccessUpAnimator mCurrentLayer = " + mAdapter.getCurrentLayer());
            // Set before anything else, even when the method returns an empty set, and from then
            // checkSelectForSwipe refuses horizontal selection while it stays true.
            mAdapter.needsRefresh = true;

            int currentLayer = mAdapter.getCurrentLayer();
            int currentLayerPos = mAdapter.getStackItem(currentLayer).getPosition();
            currentLayerView = mHnStackView.getContainerViewAtIndex(currentLayerPos);

            int bottomLayerPos = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View bottomLayerView = mHnStackView.getContainerViewAtIndex(bottomLayerPos);

            AnimatorSet animatorSet = new AnimatorSet();
            if (currentLayerView == null || bottomLayerView == null) {
                Log.e(TAG, " success up return = " + currentLayerView);
                return animatorSet;
            }

            final Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();
            final long duration = animDuration;

            int topMarginPx = mHnStackView.getPaddingTop();
            // Fully out of view above the padding, e.g. height 600 and padding 40 give -640.
            int val = -(currentLayerView.getHeight() + topMarginPx);
            // Only move the card up if it is not already fully out of view
            if (Math.abs(currentLayerView.getTranslationY()) < Math.abs(val)) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateYAnimator(
                        currentLayerView, currentLayerView.getTranslationY(), val,
                        duration, 0L, interpolator));
            }

            // The next card is brought to full alpha and scale with the same duration, 200 ms when
            // called from createSettleAnimator.
            playRecoveryAnimator(bottomLayerView, animatorSet, duration, interpolator);

            return animatorSet;
        }

        /**
         * Create slow back animation
         *
         * @param actionState touch state
         * @param velocityX Velocity magnitude in x axis
         *
         * @return AnimatorSet
         */
        public AnimatorSet createFlingBackFromLeftAnimator(int actionState, float velocityX) {
            // The top card slides back to translationX 0 over 500 ms while the next card hides
            // again at alpha 0, scale 0.9. The top card's container must exist, since it is used
            // without a check.
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View thisContainerView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View nextContainerView = mHnStackView.getContainerViewAtIndex(nextPositon);
            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                    thisContainerView, thisContainerView.getTranslationX(), 0, 500,
                    0, interpolator));

            if (nextContainerView != null) {
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        nextContainerView, HnStackViewUtils.getViewAlpha(nextContainerView), 0.0f, 500L,
                        0L, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        nextContainerView, nextContainerView.getScaleX(), 0.9f, 500L, 0L,
                        interpolator));
            }

            return animatorSet;
        }

        /**
         * End animation
         */
        public void endAnimation() {
            // end() jumps every child animator to its final value and fires the end listeners;
            // isFinished then makes cancelSwipeAnimation skip a second cancel.
            animatorSet.end();
            isFinished = true;
        }

        /**
         * Create a sliding delete card animation
         *
         * @param state destroy ViewCard
         * @param velocityX Velocity magnitude in x axis
         * @return Returns the sliding animation of the stack view
         */
        public AnimatorSet createFlingLeftAnimator(int state, float velocityX) {
            // Slides the top card fully off to the left by its width and brings the next card to
            // alpha 1 and scale 1 over 500 ms; the top card's container must exist.
            AnimatorSet animatorSet = new AnimatorSet();

            int currentPositon = mAdapter.getCurrentLayerPositions();
            View thisContainerView = mHnStackView.getContainerViewAtIndex(currentPositon);

            int nextPositon = mAdapter.getStackItem(mAdapter.getNextLayer()).getPosition();

            View nextContainerView = mHnStackView.getContainerViewAtIndex(nextPositon);

            boolean isDirectFlingLeft = (state == TOUCH_STATE_DIRECT_FLING_LEFT);
            float velocity = Math.abs(velocityX);
            long duration;
            // At 1500 px/s or more the duration is the remaining distance over the speed: width
            // 1000, translationX -200 and 4000 px/s give 800 / 4000 * 1000 = 200 ms, while 1500
            // px/s gives 533, clamped to 500.
            if (Float.compare(velocity, 1500.0f) >= 0) {
                duration = (long) ((thisContainerView.getWidth() + thisContainerView.getTranslationX())
                        / velocity * 1000f);
            } else {
                // Shorten the duration by the distance already moved
                duration = 500L - (long) (-thisContainerView.getTranslationX()
                        / thisContainerView.getWidth() * 500.0f);
            }
            // Clamped to 0..500 ms so neither branch can give a negative or overlong duration.
            duration = Math.min(Math.max(duration, 0L), 500L);

            Interpolator interpolator = HnInterpolatorBuilder.createFrictionInterpolator();

            int width = -thisContainerView.getWidth();
            animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranslateXAnimator(
                    thisContainerView, thisContainerView.getTranslationX(), width,
                    duration, 0, interpolator));

            if (nextContainerView != null) {
                // A direct fling starts the next card from alpha 0.6 and scale 0.85 instead of
                // reading its current values.
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardTranparencyAnimator(
                        nextContainerView, isDirectFlingLeft ? 0.6f
                                : HnStackViewUtils.getViewAlpha(nextContainerView),
                        1.0f, 500L, 0, interpolator));
                animatorSet.playTogether(HnStackViewAnimationUtils.getCardScaleAnimator(
                        nextContainerView, isDirectFlingLeft ? 0.85f
                                : nextContainerView.getScaleX(),
                        1.0f, 500L, 0, interpolator));
            }

            return animatorSet;
        }

        /**
         * Cancel Animation
         */
        public void cancelAnimation() {
            // cancel() stops child animators where they are, leaving views mid-way, and fires
            // cancel then end listeners; isFinished is set afterwards.
            animatorSet.cancel();
            isFinished = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // ignore
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // ignore
        }
    }

    /**
     * Callback to retrieve the swipe directions of a stack item.
     */
    public abstract static class Callback {
        /**
         * START | END (16 | 32 = 0x30) repeated in each of the three 8-bit groups.
         */
        static final int RELATIVE_DIRECTION_FLAGS = 0x303030;

        /**
         * LEFT | RIGHT (4 | 8 = 0x0C) repeated in each of the three 8-bit groups.
         */
        private static final int ABSOLUTE_DIRECTION_FLAGS = 0xC0C0C;

        /**
         * Default directions returned by getSwipeDirs; changeDefaultSwipeDirs replaces them during
         * checkSelectForSwipe.
         */
        private int swipeDirs;

        /**
         * Create a constructor with this parameter, by setting a default direction
         *
         * @param swipeDirs 默认可滑动的方向
         */
        public Callback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        /**
         * Make movement flags for the idle and swipe action states
         *
         * @param swipe swipe direction flags
         * @return movement flags
         */
        public static int makeMovementFlags(int swipe) {
            // Puts the same directions in the idle and swipe groups, e.g. UP | DOWN = 3 gives
            // 0x0303.
            int idleFlags = makeFlag(ACTION_STATE_IDLE, swipe);
            return makeFlag(ACTION_STATE_SWIPE, swipe) | idleFlags;
        }

        /**
         * Movement flags of a ViewHolder with relative directions converted to absolute ones
         *
         * @param recyclerView 指定的列表
         * @param viewHolder 開始搜索的ViewHolder
         * @return absolute movement flags
         */
        public final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Final so every caller sees relative directions resolved against the view's current
            // layout direction.
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    ViewCompat.getLayoutDirection(recyclerView));
        }

        /**
         * 修改swipeDirs屬性
         *
         * @param canScroll true 是向左或者向右輕掃
         */
        public void changeDefaultSwipeDirs(boolean canScroll) {
            // Replaces rather than merges: true gives LEFT | RIGHT, false gives UP | DOWN.
            if (canScroll) {
                swipeDirs = LEFT | RIGHT;
            } else {
                swipeDirs = UP | DOWN;
            }
        }

        /**
         * 回調方法，該方法用于ViewHolder取消選中之後對自定義view進行重置。
         *
         * @param recyclerView 指定的列表
         * @param viewHolder 開始搜索的ViewHolder
         */
        public void clearView(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
            // The cast requires a StackViewHolder; any other holder throws ClassCastException. All
            // three translations are zeroed on both the container and its card view.
            HnManualStackViewAdapter.StackViewHolder viewHd = (HnManualStackViewAdapter.StackViewHolder) viewHolder;
            viewHd.getContainerView().setTranslationX(0);
            viewHd.getContainerView().setTranslationY(0);
            viewHd.getContainerView().setTranslationZ(0);
            viewHd.getItemCardView().setTranslationX(0);
            viewHd.getItemCardView().setTranslationY(0);
            viewHd.getItemCardView().setTranslationZ(0);
        }

        /**
         * 回調方法，該方法用於獲取一個ViewHolder的方向，該方法優先於 getSwipeDirs方法。
         *
         * @param recyclerView 指定的列表
         * @param viewHolder 開始搜索的ViewHolder
         * @return 指定ViewHolder的可滑動flage
         */
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
            // Default path: the current swipeDirs in both idle and swipe groups.
            return makeMovementFlags(getSwipeDirs(recyclerView, viewHolder));
        }

        /**
         * 回調方法，該方法用於獲取一個ViewHolder的方向
         *
         * @param recyclerView 指定的列表
         * @param viewHolder 開始搜索的ViewHolder
         * @return 指定ViewHolder的可滑動flage
         */
        public int getSwipeDirs(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }

        /**
         * Converts absolute direction flags (LEFT, RIGHT) to relative ones (START, END)
         * according to the layout direction. Other flags are kept.
         *
         * @param movementFlags the movement flags
         * @param layoutDirection Set layout direction
         * @return converted flags
         */
        public static int convertToRelativeDirection(int movementFlags, int layoutDirection) {
            // Left-to-right shifts LEFT (4) and RIGHT (8) by 2 to START (16) and END (32).
            // Right-to-left shifts by 1: RIGHT 8 becomes 16, outside the absolute mask, and stays
            // START; LEFT 4 becomes 8, inside it, and is shifted by 2 more to 32, END. Flags
            // without LEFT or RIGHT are returned unchanged.
            int result = movementFlags;
            int start = movementFlags & ABSOLUTE_DIRECTION_FLAGS;
            if (start == 0) {
                return result;
            }
            result &= ~start;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                result |= start << 2;
            } else {
                result |= (start << 1) & ~ABSOLUTE_DIRECTION_FLAGS;
                result |= ((start << 1) & ABSOLUTE_DIRECTION_FLAGS) << 2;
            }
            return result;
        }

        /**
         * Make a SwipeFlag result
         *
         * @param actionState action state
         * @param directionFlags direction flags
         * @return result SwipeFlag
         */
        public static int makeFlag(int actionState, int directionFlags) {
            // Moves direction bits into the group of the given action state, e.g. makeFlag(1,
            // LEFT) = 4 << 8 = 0x400.
            return directionFlags << (actionState * DIRECTION_FLAG_COUNT);
        }

        /**
         * 獲取指定 ViewHolder的移動flags
         *
         * @param movementFlags 指定的列表的movement flags
         * @param layoutDirection 當前列表佈局方向
         *
         * @return 返回指定的 ViewHolder的可移動方向
         */
        public int convertToAbsoluteDirection(int movementFlags, int layoutDirection) {
            // Inverse of convertToRelativeDirection. Left-to-right: START 16 becomes LEFT 4 and
            // END 32 becomes RIGHT 8. Right-to-left: START 16 >> 1 = 8 leaves the relative mask
            // and stays RIGHT, END 32 >> 1 = 16 is inside it and shifts on to LEFT 4. Other bits
            // are kept and flags without START or END are returned unchanged.
            int result = movementFlags;
            int start = movementFlags & RELATIVE_DIRECTION_FLAGS;
            if (start == 0) {
                return result;
            }
            result &= ~start;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                result |= start >> 2;
            } else {
                result |= (start >> 1) & ~RELATIVE_DIRECTION_FLAGS;
                result |= ((start >> 1) & RELATIVE_DIRECTION_FLAGS) >> 2;
            }
            return result;
        }

        /**
         * 快速滑動下的瞬時速度。
         *
         * @param defaultValue 默認的瞬時速度
         * @return 最小的瞬時滑動速度
         */
        public float getSwipeEscapeVelocity(float defaultValue) {
            // Hook for the fling escape speed; the default returns the helper's value, 1500 px/s
            // after attach.
            return defaultValue;
        }

        /**
         * 獲取瞬時滑動速度的閾值。
         *
         * @param defaultValue 默認的瞬時速度
         * @return 瞬時滑動速度的閾值
         */
        public float getSwipeVelocityThreshold(float defaultValue) {
            // Hook for the velocity cap passed to computeCurrentVelocity; the default returns the
            // helper's value unchanged.
            return defaultValue;
        }

        /**
         * 回調方法，該方法用于在ViewHolder滑動後刪除一個對象
         *
         * @param hnStackView 關聯的HnStackView
         * @param viewHolder 要刪除的ViewHolder
         * @param swipeDir flage 包括 DOWN, UP, LEFT RIGHT
         */
        public abstract void onSwiped(HnManualStackView hnStackView,
            @NonNull RecyclerView.ViewHolder viewHolder, int swipeDir);
    }
}
