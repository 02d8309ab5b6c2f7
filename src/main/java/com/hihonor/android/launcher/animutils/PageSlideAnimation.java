package com.hihonor.android.launcher.animutils;

import android.animation.ValueAnimator;
import android.os.SystemClock;

/**
 * One slide of the desktop from page to page. It runs from its making until the scroller ends
 * it (cancel) or its duration has passed; the duration follows the system's animation scale.
 */
public class PageSlideAnimation {
    private static final long BASE_SLIDE_DURATION = 300L;

    private static volatile long sSlideDuration = BASE_SLIDE_DURATION;

    private final long mStartTime;

    private boolean mIsCancelled;

    public PageSlideAnimation() {
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Reads the slide duration again, after the animation scale may have changed.
     */
    public static void updateScreenSlideParas() {
        sSlideDuration = (long) (BASE_SLIDE_DURATION * ValueAnimator.getDurationScale());
    }


    public boolean isRunning() {
        return !mIsCancelled && SystemClock.uptimeMillis() - mStartTime < sSlideDuration;
    }

    public void cancel() {
        mIsCancelled = true;
    }
}
