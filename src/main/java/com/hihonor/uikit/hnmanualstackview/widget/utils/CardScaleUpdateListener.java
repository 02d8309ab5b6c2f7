/*
 * Applies each frame's animated value as both scaleX and scaleY of the held view, so it resizes
 * evenly about its pivot. A null animator skips the frame.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * CardScaleUpdateListener
 */
class CardScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public CardScaleUpdateListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationUpdate
     *
     * @param animation ValueAnimator
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        } else {
            // Requires a Float-valued animator; for example, a value of 0.95 sets both axes to 95%
            // of normal size.
            float scale = (Float) animation.getAnimatedValue();
            this.view.setScaleX(scale);
            this.view.setScaleY(scale);
        }
    }
}
