/*
 * Snaps a view's alpha to the ends of the 0.6-to-0 fade built by
 * getMiddleItemExitTransparencyAnimator: 0.6 when it starts, 0 when it ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * set listener as animation start and end
 *
 */
class AlphaFadeListener extends AnimatorListenerAdapter {
    final View view;

    public AlphaFadeListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        HnStackViewUtils.setViewAlpha(view, 0.6f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end value is exact even if frames were skipped or the animator was cancelled, since
        // onAnimationEnd also follows a cancel.
        HnStackViewUtils.setViewAlpha(view, 0.0f);
    }
}
