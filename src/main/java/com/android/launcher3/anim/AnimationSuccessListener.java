package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Extension of {@link AnimatorListenerAdapter} for listening for non-cancelled animations
 */
public abstract class AnimationSuccessListener extends AnimatorListenerAdapter {
    public boolean mCancelled = false;

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mCancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!mCancelled) {
            onAnimationSuccess(animation);
        }
    }

    /**
     * Called when the animation ends without being cancelled.
     *
     * @param animator the animation
     */
    public abstract void onAnimationSuccess(Animator animator);
}
