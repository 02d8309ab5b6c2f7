/*
 * On every frame, sets the view's alpha from the value returned by the indicator's
 * setAppearProgress, which is fed a linear step from the disappear progress.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

class IndicatorOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    IndicatorOffsetUpdateListener(HnStackViewMoveAnimationIndicator indicatorParam,
        View viewParam) {
        indicator = indicatorParam;
        view = viewParam;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float t = (Float) valueAnimator.getAnimatedValue();

        // The argument is disappearProgress + showScale * t. For example, 0.2 + 0.8 * 0.5 gives
        // 0.6 at t = 0.5.
        view.setAlpha(HnStackViewMoveAnimationIndicator.setAppearProgress(indicator,
                HnStackViewMoveAnimationIndicator.getDisappearProgress(indicator) + HnStackViewMoveAnimationIndicator.getShowScale(indicator) * t));
    }

    private final HnStackViewMoveAnimationIndicator indicator;
    private final View view;
}
