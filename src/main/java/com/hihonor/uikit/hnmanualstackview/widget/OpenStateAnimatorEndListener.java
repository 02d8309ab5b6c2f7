/*
 * When an open-state item animation ends, resets the stack view's adapter. This happens only if
 * the animator has a stack view and that view reports its adapter ready.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OpenStateAnimatorEndListener extends AnimatorListenerAdapter {

    OpenStateAnimatorEndListener(HnStackViewOpenStateItemAnimator animatorParam) {
        animator = animatorParam;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The null test must come first, because the same getter is called again for the readiness
        // test and for the reset.
        if (HnStackViewOpenStateItemAnimator.getStackView(animator) != null && HnStackViewOpenStateItemAnimator.getStackView(animator).isAdapterReady()) {
            HnStackViewOpenStateItemAnimator.getStackView(animator).resetAdapter();
        }
    }

    private final HnStackViewOpenStateItemAnimator animator;
}
