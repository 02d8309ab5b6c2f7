/*
 * Tracks a hide animation of an HnStackViewIndicator through static setters on the indicator. On
 * start, the fade start value and view alpha are seeded from the dot alpha and show-in-progress is
 * set. On end, everything is pinned to 0 and both flags are cleared. On cancel, the flags are
 * cleared and the partly faded value is kept as the current value.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class IndicatorHideAnimatorListener extends AnimatorListenerAdapter {
    final HnStackViewIndicator indicator;

    public IndicatorHideAnimatorListener(HnStackViewIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        HnStackViewIndicator.setShowInProgress(indicator, false);
        HnStackViewIndicator.setAutoHideEnabled(indicator, false);
        // IndicatorShowAnimatorListener starts from the fade current value, so a show after a
        // cancelled hide begins at the alpha reached rather than jumping.
        HnStackViewIndicator.setFadeCurrentValue(indicator, HnStackViewIndicator.getFadeStartValue(indicator));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        HnStackViewIndicator.setFadeStartValue(indicator, 0.0F);
        HnStackViewIndicator.setFadeCurrentValue(indicator, 0.0F);
        indicator.setAlpha(0.0F);
        HnStackViewIndicator.setAutoHideEnabled(indicator, false);
        HnStackViewIndicator.setShowInProgress(indicator, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        HnStackViewIndicator.setFadeStartValue(indicator, HnStackViewIndicator.getDotAlphaValue(indicator));
        indicator.setAlpha(HnStackViewIndicator.getDotAlphaValue(indicator));
        HnStackViewIndicator.setShowInProgress(indicator, true);
    }
}
