/*
 * Tracks a show animation of an HnStackViewIndicator. On start, auto-hide and hide-pending are set
 * and the view alpha resumes from the fade current value. On end, the alpha is pinned to 1 and a
 * delayed message is scheduled. On cancel, hide-pending is cleared and the partial fade value is
 * stored as the dot alpha.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class IndicatorShowAnimatorListener extends AnimatorListenerAdapter {
    final HnStackViewIndicator indicator;

    public IndicatorShowAnimatorListener(HnStackViewIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        HnStackViewIndicator.setHidePending(indicator, false);
        // The hide update listener uses the dot alpha as its base, so a hide after a cancelled
        // show fades from the alpha reached.
        HnStackViewIndicator.setDotAlphaValue(indicator, HnStackViewIndicator.getFadeStartValue(indicator));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        HnStackViewIndicator.setFadeStartValue(indicator, 1.0F);
        HnStackViewIndicator.setDotAlphaValue(indicator, 1.0F);
        indicator.setAlpha(1.0F);
        HnStackViewIndicator.setHidePending(indicator, false);
        // Removing any queued message 1 before posting a new one restarts the 1000 ms delay from
        // the end of this show, instead of stacking timers.
        HnStackViewIndicator.getHideHandler(indicator).removeMessages(1);
        HnStackViewIndicator.getHideHandler(indicator).sendEmptyMessageDelayed(1, 1000L);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        HnStackViewIndicator.setAutoHideEnabled(indicator, true);
        HnStackViewIndicator.setHidePending(indicator, true);
        HnStackViewIndicator.setFadeStartValue(indicator, HnStackViewIndicator.getFadeCurrentValue(indicator));
        indicator.setAlpha(HnStackViewIndicator.getFadeCurrentValue(indicator));
    }
}
