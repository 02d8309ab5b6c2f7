/*
 * Forwards each frame's animated value to HnStackViewUtils.setViewAlpha for the held view. Only a
 * null animator is skipped; the view is passed along as it is.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * AlphaSimpleListener
 */
class AlphaSimpleListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public AlphaSimpleListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationUpdate
     *
     * @param valueAnimator valueAnimator
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        } else {
            // Requires a Float-valued animator, such as one from ValueAnimator.ofFloat; other
            // value types make this cast throw.
            float alpha = (Float) valueAnimator.getAnimatedValue();
            HnStackViewUtils.setViewAlpha(this.view, alpha);
        }
    }
}
