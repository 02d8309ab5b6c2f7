/*
 * Drives each frame of the expand animation by storing the animated value on the stack view and
 * laying out the children for the expand state.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class ExpandAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnManualStackView stackView;

    final HnManualStackViewLayoutManager layoutManager;

    public ExpandAnimatorUpdateListener(HnManualStackView stackView, HnManualStackViewLayoutManager layoutManager) {
        this.stackView = stackView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Log.d("StateChangeAnimator", "expandAnimator, onAnimationUpdate: " + animation.getAnimatedValue());
        // Unlike the collapse listener, every value, zero included, is applied and followed by a
        // relayout.
        stackView.updateAnimationValue((Float) animation.getAnimatedValue());
        layoutManager.fillVerticalExpandState();
    }
}
