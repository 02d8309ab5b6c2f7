package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.android.quickstep.GestureState;

/**
 * Helper class to control the playback of an {@link AnimatorSet}, with custom interpolators
 * and durations. The progress is driven by a 0..1 value animator, so a gesture can scrub the
 * animation and then let it run to the end. During a swipe gesture it also carries where the
 * app window is and where the gesture is headed.
 */
public class AnimatorPlaybackController implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatorSet mAnim;
    public final long mDuration;
    public final ValueAnimator mAnimationPlayer;
    public final Runnable mOnCancelRunnable;

    public float mCurrentFraction;

    public final Matrix mWinMatrix = new Matrix();
    public final RectF mWinCurrentRect = new RectF();
    public GestureState.GestureEndTarget mCurrentGestureEndTarget;

    /**
     * Wraps the set so that the whole set plays with the given duration.
     *
     * @param anim the animation
     * @param duration its duration in milliseconds
     * @return the controller
     */
    public static AnimatorPlaybackController wrap(AnimatorSet anim, long duration) {
        return new AnimatorPlaybackController(anim, duration, null);
    }

    public AnimatorPlaybackController(AnimatorSet anim, long duration, Runnable onCancelRunnable) {
        mAnim = anim;
        mDuration = duration;
        mOnCancelRunnable = onCancelRunnable;
        mAnimationPlayer = ValueAnimator.ofFloat(0, 1);
        mAnimationPlayer.setInterpolator(Interpolators.LINEAR);
        mAnimationPlayer.addUpdateListener(this);
        mAnimationPlayer.setDuration(duration);
        mAnimationPlayer.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                if (mOnCancelRunnable != null) {
                    mOnCancelRunnable.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mAnim.end();
                }
                mCancelled = false;
            }
        });
    }

    public AnimatorSet getTarget() {
        return mAnim;
    }

    public long getDuration() {
        return mDuration;
    }

    public ValueAnimator getAnimationPlayer() {
        return mAnimationPlayer;
    }

    /**
     * Starts playing the animation forward from current position.
     */
    public void start() {
        mAnimationPlayer.setFloatValues(mCurrentFraction, 1);
        mAnimationPlayer.setDuration((long) ((1 - mCurrentFraction) * mDuration));
        mAnimationPlayer.start();
    }

    /**
     * Starts playing the animation backwards from current position
     */
    public void reverse() {
        mAnimationPlayer.setFloatValues(mCurrentFraction, 0);
        mAnimationPlayer.setDuration((long) (mCurrentFraction * mDuration));
        mAnimationPlayer.start();
    }

    public float getProgressFraction() {
        return mCurrentFraction;
    }

    /**
     * Sets the current animation position and updates all the child animators accordingly.
     *
     * @param fraction the position between 0 and 1
     */
    public void setPlayFraction(float fraction) {
        mCurrentFraction = fraction;
        long playPos = clampDuration(fraction);
        for (Animator anim : mAnim.getChildAnimations()) {
            if (anim instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) anim;
                valueAnimator.setCurrentPlayTime(Math.min(playPos, valueAnimator.getDuration()));
            }
        }
    }

    private long clampDuration(float fraction) {
        float playPos = mDuration * fraction;
        if (playPos <= 0) {
            return 0;
        }
        return (long) Math.min(playPos, mDuration);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        setPlayFraction((float) valueAnimator.getAnimatedValue());
    }

    /**
     * Tells the listeners of the animation that it starts, when it is played by hand.
     */
    public void dispatchOnStart() {
        for (Animator.AnimatorListener listener : new java.util.ArrayList<>(mAnim.getListeners() == null
                ? java.util.Collections.<Animator.AnimatorListener>emptyList() : mAnim.getListeners())) {
            listener.onAnimationStart(mAnim);
        }
    }

    public void dispatchOnCancel() {
        mAnimationPlayer.cancel();
    }

    public GestureState.GestureEndTarget getCurrentGestureEndTarget() {
        return mCurrentGestureEndTarget;
    }

    public void setCurrentGestureEndTarget(GestureState.GestureEndTarget endTarget) {
        mCurrentGestureEndTarget = endTarget;
    }

    public void setWinMatrix(Matrix matrix) {
        mWinMatrix.set(matrix);
    }

    public Matrix getWinMatrix() {
        return mWinMatrix;
    }

    public void setWinCurrentRect(RectF rect) {
        mWinCurrentRect.set(rect);
    }

    public RectF getWinCurrentRect() {
        return mWinCurrentRect;
    }
}
