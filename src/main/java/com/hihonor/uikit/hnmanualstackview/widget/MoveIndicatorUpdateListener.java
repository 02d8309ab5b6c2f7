/*
 * Drives the dot movement of a move indicator on each frame. Values below 1 give interpolated dot
 * positions and radii for that fraction. A value of exactly 1 clears the moving flag and
 * recomputes the resting positions and radii. Either way the indicator is redrawn.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class MoveIndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnStackViewMoveAnimationIndicator indicator;

    public MoveIndicatorUpdateListener(HnStackViewMoveAnimationIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Log.d("HnStackMoveIndicator", "getIndicatorMoveAnimator, onAnimationUpdate: value " + value);
        // Only a frame whose value compares exactly equal to 1.0 takes the final branch; 0.999,
        // for example, still draws interpolated dots.
        if (Float.compare(value, 1.0F) == 0) {
            HnStackViewMoveAnimationIndicator.setMoving(indicator, false);
            HnStackViewMoveAnimationIndicator.updateDotsPositions(indicator);
            HnStackViewMoveAnimationIndicator.updateDotsRadius(indicator);
            indicator.invalidate();
        } else {
            HnStackViewMoveAnimationIndicator.updateMoveDotsPositions(indicator, value);
            HnStackViewMoveAnimationIndicator.updateMoveDotsRadius(indicator, value);
            indicator.invalidate();
        }
    }
}
