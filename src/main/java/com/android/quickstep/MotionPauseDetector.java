package com.android.quickstep;

/**
 * Pauses of a touch motion: where a swipe stops for a moment (the user holds to reach overview).
 */
public class MotionPauseDetector {
    /**
     * Told when the motion pauses or moves on.
     */
    public interface OnMotionPauseListener {
        /**
         * The motion paused for the first time in the gesture.
         */
        default void onMotionPauseDetected() {
        }

        /**
         * The motion paused or started moving again.
         *
         * @param isPaused whether it is paused now
         */
        default void onMotionPauseChanged(boolean isPaused) {
        }
    }
}
