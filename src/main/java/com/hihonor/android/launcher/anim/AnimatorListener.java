package com.hihonor.android.launcher.anim;

import android.animation.Animator;

import androidx.annotation.NonNull;

/**
 * Animator listener with empty defaults for every callback except onAnimationEnd.
 */
interface AnimatorListener extends Animator.AnimatorListener {
    /**
     * Only onAnimationEnd stays abstract, so the interface can be implemented with a lambda.
     */
    @Override
    default void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    default void onAnimationRepeat(@NonNull Animator animation) {
    }

    @Override
    default void onAnimationCancel(@NonNull Animator animation) {
    }
}
