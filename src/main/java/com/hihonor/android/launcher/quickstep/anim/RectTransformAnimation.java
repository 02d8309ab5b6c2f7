package com.hihonor.android.launcher.quickstep.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.RectF;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a rectangle from a start to a target rectangle on a spring, e.g. a closing app window
 * shrinking to its icon. Each frame, the listeners get the current rectangle and the spring's
 * progress, which may pass 1 where the spring overshoots.
 */
public class RectTransformAnimation {
    /**
     * The spring used until {@link #setSpringParma} sets another: the launcher's fallback spring
     * for a window going back to home.
     */
    private static final float DEFAULT_STIFFNESS = 248f;

    private static final float DEFAULT_DAMPING = 32f;

    private final RectF mStartRect;

    private final RectF mTargetRect;

    private final RectF mCurrentRect = new RectF();

    private final List<OnUpdateListener> mUpdateListeners = new ArrayList<>();

    private final List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();

    private float mStiffness = DEFAULT_STIFFNESS;

    private float mDamping = DEFAULT_DAMPING;

    private ValueAnimator mAnimator;

    public RectTransformAnimation(RectF startRect, RectF targetRect) {
        mStartRect = new RectF(startRect);
        mTargetRect = new RectF(targetRect);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListeners.add(listener);
    }

    /**
     * Sets the spring of the next start.
     *
     * @param stiffness the stiffness
     * @param damping the damping
     */
    public void setSpringParma(float stiffness, float damping) {
        mStiffness = stiffness;
        mDamping = damping;
    }

    /**
     * Starts from the start rectangle, cancelling a run in progress.
     */
    public void start() {
        cancel();
        SpringInterpolator interpolator = new SpringInterpolator(mStiffness, mDamping);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setInterpolator(interpolator);
        mAnimator.setDuration((long) interpolator.getDuration());
        mAnimator.addUpdateListener(animation -> onProgress((float) animation.getAnimatedValue()));
        for (Animator.AnimatorListener listener : mAnimatorListeners) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    private void onProgress(float progress) {
        mCurrentRect.set(
                mStartRect.left + (mTargetRect.left - mStartRect.left) * progress,
                mStartRect.top + (mTargetRect.top - mStartRect.top) * progress,
                mStartRect.right + (mTargetRect.right - mStartRect.right) * progress,
                mStartRect.bottom + (mTargetRect.bottom - mStartRect.bottom) * progress);
        for (OnUpdateListener listener : mUpdateListeners) {
            listener.onUpdate(mCurrentRect, progress);
        }
    }

    /**
     * Told of each frame.
     */
    public interface OnUpdateListener {
        /**
         * @param currentRect the rectangle of this frame, reused for the next one
         * @param progress the spring's progress from start (0) to target (1)
         */
        void onUpdate(RectF currentRect, float progress);
    }
}
