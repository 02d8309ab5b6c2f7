package com.hihonor.android.launcher.touch;

/**
 * Helpers of swipe gestures.
 */
public final class BaseSwipeDetector {
    /**
     * The time a settle animation takes for a fling at a speed over a distance: faster flings
     * settle sooner, and the result stays in a range that looks natural.
     */
    private static final float ANIMATION_DURATION = 1200;

    private static final long MIN_DURATION = 80;

    private BaseSwipeDetector() {
    }

    /**
     * The duration of the rest of a swipe.
     *
     * @param velocity the speed, in progress per millisecond
     * @param progressNeeded the progress left, from 0 to 1
     * @return the duration in milliseconds
     */
    public static long calculateDuration(float velocity, float progressNeeded) {
        float velocityDivisor = Math.max(2f, Math.abs(0.5f * velocity));
        float travelDistance = Math.max(0.2f, progressNeeded);
        return Math.max(MIN_DURATION, (long) ((ANIMATION_DURATION / velocityDivisor) * travelDistance));
    }
}
