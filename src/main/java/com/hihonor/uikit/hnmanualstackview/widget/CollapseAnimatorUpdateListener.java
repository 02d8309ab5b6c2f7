/*
 * Drives each frame of the collapse animation: a positive animated value is stored on the stack
 * view, then the layout manager lays out the children for the collapse state using it.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class CollapseAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnManualStackView stackView;

    final HnManualStackViewLayoutManager layoutManager;

    public CollapseAnimatorUpdateListener(HnManualStackView stackView, HnManualStackViewLayoutManager layoutManager) {
        this.stackView = stackView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Log.d("StateChangeAnimator", "collapseAnimator, onAnimationUpdate: " + animation.getAnimatedValue());
        float value = (float) animation.getAnimatedValue();
        // Frames at zero or below are skipped and cause no relayout; the end listener sets zero
        // itself.
        if (value > 0.0f) {
            stackView.updateAnimationValue(value);
            layoutManager.fillVerticalCollapseState();
        }
    }
}
