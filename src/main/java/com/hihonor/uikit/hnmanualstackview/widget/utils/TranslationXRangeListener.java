/*
 * Sets the view's translationX to startValue when an animation starts and to endValue when it
 * ends. The held view must be non-null.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * TranslationXRangeListener
 */
class TranslationXRangeListener extends AnimatorListenerAdapter {
    final View view;
    final float startValue;
    final float endValue;

    public TranslationXRangeListener(View view, float startValue, float endValue) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * onAnimationEnd
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Android follows onAnimationCancel with
        // onAnimationEnd, so an interrupted run still leaves the view at endValue.
        this.view.setTranslationX(this.endValue);
    }

    /**
     * onAnimationStart
     *
     * @param animation Animator
     */
    @Override
    public void onAnimationStart(Animator animation) {
        this.view.setTranslationX(this.startValue);
    }
}
