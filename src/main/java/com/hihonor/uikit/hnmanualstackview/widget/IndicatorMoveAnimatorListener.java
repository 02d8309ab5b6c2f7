/*
 * Manages the moved-dot buffers of HnStackViewMoveAnimationIndicator around its move animation,
 * using only the indicator's static accessors. On start it allocates the position and radius
 * arrays. On end or cancel it drops both arrays and clears the moving flag, and a cancel also
 * schedules the indicator to hide.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.util.Log;

class IndicatorMoveAnimatorListener implements Animator.AnimatorListener {

    IndicatorMoveAnimatorListener(HnStackViewMoveAnimationIndicator indicatorParam) {
        indicator = indicatorParam;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both arrays get one slot more than the indicator's maximum visible count, so a count of
        // 5 gives 6 entries each.
        HnStackViewMoveAnimationIndicator.setMovedDotsPositions(indicator, new float[HnStackViewMoveAnimationIndicator.getMaxVisibleCount(indicator) + 1]);
        HnStackViewMoveAnimationIndicator.setMovedDotsRadius(indicator, new float[HnStackViewMoveAnimationIndicator.getMaxVisibleCount(indicator) + 1]);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Log.d("HnStackMoveIndicator", "getIndicatorMoveAnimator, onAnimationEnd");
        // Both arrays become null and moving goes false, the same reset the cancel path performs.
        HnStackViewMoveAnimationIndicator.setMovedDotsPositions(indicator, null);
        HnStackViewMoveAnimationIndicator.setMovedDotsRadius(indicator, null);
        HnStackViewMoveAnimationIndicator.setMoving(indicator, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Log.d("HnStackMoveIndicator", "onAnimationCancel: onAnimationCancel");
        HnStackViewMoveAnimationIndicator.setMovedDotsPositions(indicator, null);
        HnStackViewMoveAnimationIndicator.setMovedDotsRadius(indicator, null);
        HnStackViewMoveAnimationIndicator.setMoving(indicator, false);
        // Only a cancelled move schedules a hide here. A normal end leaves visibility to other
        // code.
        indicator.scheduleHide();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private final HnStackViewMoveAnimationIndicator indicator;
}
