/*
 * Applies each frame's animated value as both scaleX and scaleY of the held view. Only a null
 * animator is skipped.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * ScaleValueListener
 */
class ScaleValueListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public ScaleValueListener(View view) {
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
            // Needs a Float-valued animator; a value of 1.1, for example, scales both axes to
            // 110%.
            float scale = (Float) valueAnimator.getAnimatedValue();
            this.view.setScaleX(scale);
            this.view.setScaleY(scale);
        }
    }
}
