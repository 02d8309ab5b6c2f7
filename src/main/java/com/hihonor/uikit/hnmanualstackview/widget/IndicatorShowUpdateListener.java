/*
 * Each frame, sets the fade start value to the fade current value plus the show target times the
 * animated value, then applies it as the view's alpha. For example, a current value of 0.2, a show
 * target of 0.8 and a value of 0.5 give 0.6.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

class IndicatorShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnStackViewIndicator indicator;
    final View view;

    public IndicatorShowUpdateListener(HnStackViewIndicator indicator, View view) {
        this.indicator = indicator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        // Expects a float-valued animator; any other value type throws ClassCastException.
        float alphaValue = (float) animation.getAnimatedValue();
        HnStackViewIndicator.setFadeStartValue(indicator, HnStackViewIndicator.getFadeCurrentValue(indicator) + HnStackViewIndicator.getShowTargetValue(indicator) * alphaValue);
        view.setAlpha(HnStackViewIndicator.getFadeStartValue(indicator));
    }
}
