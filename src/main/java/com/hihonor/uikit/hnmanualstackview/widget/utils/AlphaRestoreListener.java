/*
 * Snaps a view's alpha to 1 when the top-item exit fade starts and to 0 when it ends, matching its
 * 1-to-0 range.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * set listener as animation start and end
 *
 */
class AlphaRestoreListener extends AnimatorListenerAdapter {
    final View view;

    public AlphaRestoreListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Sets alpha directly rather than through the clamping in HnStackViewUtils.setViewAlpha;
        // both values already lie within 0..1.
        view.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setAlpha(0.0f);
    }
}
