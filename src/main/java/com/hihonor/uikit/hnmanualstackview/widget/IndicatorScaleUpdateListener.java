/*
 * On every frame, sets the view's alpha from the value returned by the indicator's
 * setAppearProgress, which is fed a linear step from the move progress.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

class IndicatorScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    IndicatorScaleUpdateListener(HnStackViewMoveAnimationIndicator indicatorParam,
        View viewParam) {
        indicator = indicatorParam;
        view = viewParam;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float t = (Float) valueAnimator.getAnimatedValue();

        // The argument is moveProgress + hideScale * t. For example, a move progress of 1,
        // hideScale -1 and t = 0.25 gives 0.75.
        view.setAlpha(HnStackViewMoveAnimationIndicator.setAppearProgress(indicator,
                HnStackViewMoveAnimationIndicator.getMoveProgress(indicator) + HnStackViewMoveAnimationIndicator.getHideScale(indicator) * t));
    }

    private final HnStackViewMoveAnimationIndicator indicator;
    private final View view;
}
