package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps an animation from jumping when its first frames come before the launcher has drawn:
 * until a frame has been drawn since the start, the animation is held at its first frame, and
 * the target is asked to draw.
 */
public class FirstFrameAnimatorHelper extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private static final long MAX_HOLD_MS = 1000L;

    private static long sGlobalFrameCounter;

    private static boolean sIsVisible;

    private static ViewTreeObserver.OnDrawListener sDrawListener;

    private final View mTarget;

    private long mStartFrame;

    private long mStartTime = -1;

    private boolean mIsHandlingOnAnimationUpdate;

    public FirstFrameAnimatorHelper(ValueAnimator animator, View target) {
        mTarget = target;
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    /**
     * Counts the launcher's drawn frames.
     */
    public static void initializeDrawListener(View view) {
        if (view == null) {
            return;
        }
        if (sDrawListener != null) {
            view.getViewTreeObserver().removeOnDrawListener(sDrawListener);
        }
        sDrawListener = () -> sGlobalFrameCounter++;
        view.getViewTreeObserver().addOnDrawListener(sDrawListener);
    }

    /**
     * Whether the launcher is shown; while it is not, no frame is drawn and nothing is held.
     */
    public static void setIsVisible(boolean visible) {
        sIsVisible = visible;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ValueAnimator va = (ValueAnimator) animation;
        va.removeUpdateListener(this);
        va.addUpdateListener(this);
        onAnimationUpdate(va);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long currentTime = System.currentTimeMillis();
        if (mStartTime == -1) {
            mStartFrame = sGlobalFrameCounter;
            mStartTime = currentTime;
        }
        long currentPlayTime = animation.getCurrentPlayTime();
        boolean isFinalFrame = Float.compare(1f, animation.getAnimatedFraction()) == 0;
        if (!mIsHandlingOnAnimationUpdate && sIsVisible && currentPlayTime < animation.getDuration()
                && !isFinalFrame && sGlobalFrameCounter == mStartFrame
                && currentTime < mStartTime + MAX_HOLD_MS && currentPlayTime > 0) {
            // No frame drawn since the start: hold the first frame and ask for a draw.
            mIsHandlingOnAnimationUpdate = true;
            animation.setCurrentPlayTime(0);
            mIsHandlingOnAnimationUpdate = false;
            if (mTarget != null) {
                mTarget.getRootView().invalidate();
            }
        }
    }
}
