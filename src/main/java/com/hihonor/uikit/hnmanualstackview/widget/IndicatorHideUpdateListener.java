/*
 * Each frame, sets the indicator's fade start value to dot alpha plus hide target times the
 * animated value, then applies it as the view's alpha. For example, with a dot alpha of 1, a hide
 * target of -1 and a value of 0.25, the alpha becomes 0.75.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

class IndicatorHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnStackViewIndicator indicator;
    final View view;

    public IndicatorHideUpdateListener(HnStackViewIndicator indicator, View view) {
        this.indicator = indicator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        // The cast expects a float-valued animator; any other value type throws
        // ClassCastException.
        float alphaValue = (float) animation.getAnimatedValue();
        HnStackViewIndicator.setFadeStartValue(indicator, HnStackViewIndicator.getDotAlphaValue(indicator) + HnStackViewIndicator.getHideTargetValue(indicator) * alphaValue);
        view.setAlpha(HnStackViewIndicator.getFadeStartValue(indicator));
    }
}
