/*
 * Moves the view vertically by treating each frame's animated value as a factor applied to a fixed
 * offset from a base position. This lets a 0..1 animator drive any start and distance.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * TranslationYUpdateListener
 */
class TranslationYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;
    final float baseValue;
    final float delta;

    public TranslationYUpdateListener(View view, float baseValue, float delta) {
        this.view = view;
        this.baseValue = baseValue;
        this.delta = delta;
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
            float factor = (Float) animation.getAnimatedValue();
            // Computed as baseValue + delta * factor; with base 20, delta 60 and factor 0.5, this
            // gives 20 + 30 = 50. A factor of 0 yields baseValue and a factor of 1 yields
            // baseValue + delta.
            float newY = this.baseValue + this.delta * factor;
            this.view.setTranslationY(newY);
        }
    }
}
