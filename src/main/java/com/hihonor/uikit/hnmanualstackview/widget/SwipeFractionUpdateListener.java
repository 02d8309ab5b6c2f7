/*
 * On every frame, forwards the animator's current animated fraction to its SwipeInfo's
 * updateFraction.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;

class SwipeFractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    SwipeFractionUpdateListener(HnStackViewOpenStateTouchHelper.SwipeInfo swipeInfo) {
        this.swipeInfo = swipeInfo;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        swipeInfo.updateFraction(valueAnimator.getAnimatedFraction());
    }

    private final HnStackViewOpenStateTouchHelper.SwipeInfo swipeInfo;
}
