/*
 * On each frame, applies the animator's current value as both scaleX and scaleY of the held view.
 * A null animator or a null view skips the frame.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * ScaleCheckedListener
 */
class ScaleCheckedListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    public ScaleCheckedListener(View view) {
        this.view = view;
    }

    /**
     * onAnimationUpdate
     *
     * @param animation ValueAnimator
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation != null && this.view != null) {
            // The animator must produce Float values, or this cast throws.
            float scale = (Float) animation.getAnimatedValue();
            this.view.setScaleX(scale);
            this.view.setScaleY(scale);
        }
    }
}
