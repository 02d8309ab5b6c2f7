/*
 * A parent passes each touch event to onInterceptTouchEvent and, once that returns true or the
 * parent handles the touch itself, to onTouchEvent. Both methods share the current child, the drag
 * flag, the start point and one velocity tracker, which only ACTION_DOWN creates. The intercept
 * path picks the child and decides when a drag starts. The touch path moves the child, then on
 * lift chooses dismissChild or snapChild. Both of those animate through createTranslation, and the
 * callback hears the outcome only when the animation ends.
 */
package com.hihonor.android.launcher.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-dismiss of a view such as the popup's notification: a sideways drag past the touch
 * slop takes the child under the finger, which then follows the finger. Let go past a share of
 * its width (scaled by the callback's factor), or flung that way, it slides off and is dismissed;
 * else it springs back.
 */
public final class SwipeHelper {
    /**
     * The share of the child's width, before the callback's factor, that a drag must pass to
     * dismiss: a 300 px child at factor 1 must go past 120 px.
     */
    private static final float SWIPED_FAR_ENOUGH_FRACTION = 0.4f;

    private static final long ANIMATION_DURATION = 150L;

    /**
     * A finger that rested this long before it lifted flings nothing.
     */
    private static final long POINTER_STOPPED_MS = 40L;

    private final Callback mCallback;

    private final int mTouchSlop;

    private final float mMinFlingVelocity;

    /**
     * Kept until the next ACTION_DOWN recycles it and obtains a new one.
     */
    private VelocityTracker mVelocityTracker;

    private View mCurrView;

    private boolean mCanCurrViewBeDismissed;

    private boolean mDragging;

    private float mInitialTouchX;

    private float mInitialTouchY;

    /**
     * The child's translation when the drag began, so a child caught mid-animation continues from
     * where it is instead of jumping.
     */
    private float mStartTranslation;

    /**
     * Event time of the latest drag move, used on lift to tell a flick from a finger that had
     * stopped.
     */
    private long mLastMoveTime;

    public SwipeHelper(Callback callback, Context context) {
        mCallback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Watches the touch; true once a sideways drag of a dismissable child has begun.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mCurrView = mCallback.getChildAtPosition(ev);
                mCanCurrViewBeDismissed = mCurrView != null && mCallback.canChildBeDismissed(mCurrView);
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mInitialTouchX = ev.getX();
                mInitialTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a dismissable child that is not yet dragging is checked against the slop;
                // moves after the drag starts are handled by onTouchEvent.
                if (mCurrView == null || !mCanCurrViewBeDismissed || mDragging) {
                    break;
                }
                mVelocityTracker.addMovement(ev);
                float dx = ev.getX() - mInitialTouchX;
                // A drag starts only when horizontal travel beats both the slop and the vertical
                // travel. With slop 8, dx 12 and dy 5 start one; dx 12 and dy 15 do not, leaving
                // the vertical scroll to the parent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mInitialTouchY)) {
                    mDragging = true;
                    mCallback.onBeginDrag(mCurrView);
                    // Restarting from here makes the child follow only the travel after the slop,
                    // so it does not jump by the slop distance.
                    mInitialTouchX = ev.getX();
                    mStartTranslation = mCurrView.getTranslationX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = mDragging;
                mDragging = false;
                mCurrView = null;
                return wasDragging;
            default:
                break;
        }
        return mDragging;
    }

    /**
     * Moves the dragged child with the finger and settles it when the finger goes up.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Before a drag, events run through the intercept logic; returning true for a dismissable
        // child keeps later events coming here, so a drag can still start.
        if (!mDragging) {
            onInterceptTouchEvent(ev);
            return mCurrView != null && mCanCurrViewBeDismissed;
        }
        View view = mCurrView;
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslation(view, mStartTranslation + ev.getX() - mInitialTouchX);
                mLastMoveTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mCurrView = null;
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                float translation = view.getTranslationX();
                float threshold = SWIPED_FAR_ENOUGH_FRACTION * view.getWidth() * mCallback.getFalsingThresholdFactor();
                boolean isFarEnough = Math.abs(translation) > threshold;
                // A fling needs more than the system's minimum speed, a move within 40 ms of the
                // lift, and a direction matching the side the child already sits on. With
                // anti-falsing on, only distance counts.
                boolean isFling = !mCallback.isAntiFalsingNeeded() && Math.abs(velocity) > mMinFlingVelocity
                        && ev.getEventTime() - mLastMoveTime < POINTER_STOPPED_MS
                        && translation != 0 && (velocity > 0) == (translation > 0);
                // A cancel never dismisses. A dismissed child slides one full width toward the
                // side it was dragged to.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && (isFarEnough || isFling)) {
                    dismissChild(view, translation > 0 ? view.getWidth() : -view.getWidth());
                } else {
                    mCallback.onDragCancelled(view);
                    snapChild(view);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setTranslation(View view, float translation) {
        view.setTranslationX(translation);
        // Progress is the share of the width travelled, capped at 1; a zero-width view gives 0 and
        // avoids dividing by zero. For example, 150 px on a 300 px child gives 0.5, so alpha
        // becomes 0.5 unless the callback draws the progress itself.
        float progress = view.getWidth() == 0 ? 0f : Math.min(1f, Math.abs(translation) / view.getWidth());
        if (!mCallback.updateSwipeProgress(view, mCanCurrViewBeDismissed, progress)) {
            view.setAlpha(1f - progress);
        }
    }

    private void dismissChild(View view, float target) {
        ObjectAnimator animator = createTranslation(view, target);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback learns of the dismissal only after the slide-off has finished.
                mCallback.onChildDismissed(view);
            }
        });
        animator.start();
    }

    private void snapChild(View view) {
        ObjectAnimator animator = createTranslation(view, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCallback.onChildSnappedBack(view, 0f);
            }
        });
        animator.start();
    }

    private ObjectAnimator createTranslation(View view, float target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, target);
        animator.setDuration(ANIMATION_DURATION);
        // The update listener repeats each frame's value through setTranslation, so alpha and the
        // callback's progress follow the settle animation as well as the drag.
        animator.addUpdateListener(animation -> setTranslation(view, (float) animation.getAnimatedValue()));
        return animator;
    }

    /**
     * The view side of a swipe.
     */
    public interface Callback {
        View getChildAtPosition(MotionEvent ev);

        boolean canChildBeDismissed(View child);

        boolean isAntiFalsingNeeded();

        void onBeginDrag(View child);

        void onChildDismissed(View child);

        void onDragCancelled(View child);

        void onChildSnappedBack(View child, float targetLeft);

        /**
         * Returns true when the callback drew the progress itself.
         */
        boolean updateSwipeProgress(View animView, boolean dismissable, float swipeProgress);

        /**
         * How much the distance a swipe must go is scaled.
         */
        float getFalsingThresholdFactor();
    }
}
