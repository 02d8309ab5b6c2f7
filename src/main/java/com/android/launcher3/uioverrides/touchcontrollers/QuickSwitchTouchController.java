package com.android.launcher3.uioverrides.touchcontrollers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.TouchController;

/**
 * A sideways swipe along the bottom of home switches to the last app: the launcher plays its
 * animation to QUICK_SWITCH_FROM_HOME with the drag, and ends there or back on home.
 */
public class QuickSwitchTouchController implements TouchController {
    private static final long STATE_ANIM_DURATION = 250;

    private static final float FLING_VELOCITY_DP = 500f;

    private static final float BOTTOM_EDGE_FRACTION = 0.06f;

    protected final Launcher mLauncher;

    protected final View mOverviewPanel;

    protected final DragDetector mDetector;

    protected AnimatorPlaybackController mCurrentAnimation;

    protected LauncherState mFromState;

    protected LauncherState mToState;

    protected float mProgressMultiplier;

    private final float mFlingVelocity;

    private boolean mNoIntercept;

    private float mDisplacement;

    public QuickSwitchTouchController(Launcher launcher) {
        mLauncher = launcher;
        mOverviewPanel = launcher.getRecentOverviewPanel();
        mDetector = new DragDetector(ViewConfiguration.get(launcher).getScaledTouchSlop());
        mFlingVelocity = FLING_VELOCITY_DP * launcher.getResources().getDisplayMetrics().density;
    }

    /**
     * Tracks a drag on both axes: its displacement and velocity.
     */
    public static class DragDetector {
        private final float mTouchSlop;

        private VelocityTracker mVelocityTracker;

        private float mDownX;

        private float mDownY;

        private boolean mDragging;

        DragDetector(float touchSlop) {
            mTouchSlop = touchSlop;
        }

        void onDown(MotionEvent ev) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        }

        /**
         * Takes a move; returns whether the drag has started.
         */
        boolean onMove(MotionEvent ev) {
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(ev);
            }
            if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop
                    && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
            }
            return mDragging;
        }

        float getDisplacementX(MotionEvent ev) {
            return ev.getX() - mDownX;
        }

        boolean isDragging() {
            return mDragging;
        }

        public float getVelocityX() {
            if (mVelocityTracker == null) {
                return 0f;
            }
            mVelocityTracker.computeCurrentVelocity(1000);
            return mVelocityTracker.getXVelocity();
        }

        public float getVelocityY() {
            if (mVelocityTracker == null) {
                return 0f;
            }
            mVelocityTracker.computeCurrentVelocity(1000);
            return mVelocityTracker.getYVelocity();
        }

        void reset() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mDragging = false;
        }
    }

    /**
     * Whether a drag starting with this event is taken: on home, from the bottom edge, with no
     * floating view open.
     */
    public boolean canInterceptTouch(MotionEvent ev) {
        float height = mLauncher.getResources().getDisplayMetrics().heightPixels;
        return ev.getY() > height * (1 - BOTTOM_EDGE_FRACTION)
                && mLauncher.isInState(HnLauncherState.NORMAL)
                && AbstractFloatingView.getTopOpenView(mLauncher) == null;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !canInterceptTouch(ev);
            if (!mNoIntercept) {
                mDetector.onDown(ev);
            }
            return false;
        }
        if (mNoIntercept) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDetector.onMove(ev)) {
            onDragStart(true, mDetector.getDisplacementX(ev));
        }
        return mDetector.isDragging();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDetector.onMove(ev)) {
                    if (mCurrentAnimation == null) {
                        onDragStart(true, mDetector.getDisplacementX(ev));
                    }
                    onDrag(mDetector.getDisplacementX(ev));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentAnimation != null) {
                    onDragEnd(mDetector.getVelocityX());
                }
                mDetector.reset();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds the launcher's animation to the target state.
     *
     * @return how much progress a pixel of drag makes
     */
    public float initCurrentAnimation() {
        AnimatorSet anim = mLauncher.getStateManager().createAnimationToNewWorkspace(mToState,
                STATE_ANIM_DURATION);
        mCurrentAnimation = AnimatorPlaybackController.wrap(anim, STATE_ANIM_DURATION);
        float dragLength = mLauncher.getResources().getDisplayMetrics().widthPixels / 2f;
        return 1f / Math.max(1f, dragLength);
    }

    /**
     * The drag started: the animation to quick switch is built and started by hand.
     */
    public void onDragStart(boolean start, float startDisplacement) {
        mFromState = mLauncher.getStateManager().getState();
        mToState = LauncherState.QUICK_SWITCH_FROM_HOME;
        mDisplacement = startDisplacement;
        mProgressMultiplier = initCurrentAnimation();
        mCurrentAnimation.dispatchOnStart();
    }

    /**
     * The drag moved.
     *
     * @param displacement the horizontal displacement
     * @return whether it was handled
     */
    public boolean onDrag(float displacement) {
        mDisplacement = displacement;
        updateProgress(Math.abs(displacement) * mProgressMultiplier);
        return true;
    }

    public void updateProgress(float progress) {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.setPlayFraction(Math.max(0f, Math.min(1f, progress)));
        }
    }

    /**
     * Grows the running page of recents towards full screen.
     *
     * @param progress 0 in recents, 1 full screen
     */
    public void updateFullscreenProgress(float progress) {
        if (mOverviewPanel instanceof RecentsView) {
            ((RecentsView) mOverviewPanel).setFullscreenProgress(progress);
        }
    }

    /**
     * The drag ended: the animation runs on to quick switch (past half way or flung) or back.
     *
     * @param velocity the horizontal velocity
     */
    public void onDragEnd(float velocity) {
        if (mCurrentAnimation == null) {
            return;
        }
        boolean isFling = Math.abs(velocity) > mFlingVelocity;
        float progress = mCurrentAnimation.getProgressFraction();
        LauncherState targetState = isFling
                ? (Math.signum(velocity) == Math.signum(mDisplacement) ? mToState : mFromState)
                : (progress > 0.5f ? mToState : mFromState);
        ValueAnimator animator = mCurrentAnimation.getAnimationPlayer();
        long duration = (long) (STATE_ANIM_DURATION
                * Math.abs((targetState == mToState ? 1f : 0f) - progress));
        updateSwipeCompleteAnimation(animator, duration, targetState, velocity, isFling);
        final LauncherState finalState = targetState;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeListener(this);
                onSwipeInteractionCompleted(finalState);
            }
        });
        animator.start();
    }

    /**
     * Sets the end animation: from where the drag left it to the target state.
     */
    public void updateSwipeCompleteAnimation(ValueAnimator animator, long expectedDuration,
            LauncherState targetState, float velocity, boolean isFling) {
        animator.setFloatValues(mCurrentAnimation.getProgressFraction(),
                targetState == mToState ? 1f : 0f);
        animator.setDuration(Math.max(0, expectedDuration));
    }

    /**
     * The swipe is over: the launcher settles in the state.
     *
     * @param targetState the state
     */
    public void onSwipeInteractionCompleted(LauncherState targetState) {
        clearState();
        mLauncher.getStateManager().goToState(targetState, false);
    }

    public void clearState() {
        mCurrentAnimation = null;
        mDetector.reset();
    }
}
