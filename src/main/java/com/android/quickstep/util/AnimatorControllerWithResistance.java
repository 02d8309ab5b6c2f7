package com.android.quickstep.util;

import com.android.launcher3.anim.AnimatorPlaybackController;

/**
 * Plays an animation by the progress of a drag; past the normal end the drag meets resistance,
 * so the animation goes on ever more slowly.
 */
public class AnimatorControllerWithResistance {
    /**
     * How much of the drag past the end still moves the animation.
     */
    private static final float RESISTANCE_FACTOR = 0.3f;

    private final AnimatorPlaybackController mNormalController;

    public AnimatorControllerWithResistance(AnimatorPlaybackController normalController) {
        mNormalController = normalController;
    }

    public AnimatorPlaybackController getNormalController() {
        return mNormalController;
    }

    /**
     * Moves the animation to the drag progress.
     *
     * @param progress the drag progress, 1 at the normal end
     * @param overshootProgress the most progress the drag can reach
     */
    public void setProgress(float progress, float overshootProgress) {
        float fraction = progress;
        if (progress > 1f && overshootProgress > 1f) {
            float over = Math.min(progress, overshootProgress) - 1f;
            fraction = 1f + over * RESISTANCE_FACTOR;
        }
        mNormalController.setPlayFraction(Math.max(0f, Math.min(1f, fraction)));
    }
}
