/*
 * Tracks the appear animation of a move indicator. On start, shown and animating are set and alpha
 * resumes from the disappear progress. On end, progress and alpha are pinned to 1 and a hide is
 * scheduled on the indicator handler. On cancel, animating is cleared and the partial appear
 * progress is stored as the move progress.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MoveIndicatorShowAnimatorListener extends AnimatorListenerAdapter {
    final HnStackViewMoveAnimationIndicator indicator;

    public MoveIndicatorShowAnimatorListener(HnStackViewMoveAnimationIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        HnStackViewMoveAnimationIndicator.setAnimating(indicator, false);
        // The hide listener seeds its start from the move progress, so a hide after a cancelled
        // show fades from the alpha reached.
        HnStackViewMoveAnimationIndicator.setMoveProgress(indicator, HnStackViewMoveAnimationIndicator.getAppearProgress(indicator));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HnStackViewMoveAnimationIndicator.setAppearProgress(indicator, 1.0F);
        HnStackViewMoveAnimationIndicator.setMoveProgress(indicator, 1.0F);
        indicator.setAlpha(1.0F);
        HnStackViewMoveAnimationIndicator.setAnimating(indicator, false);
        HnStackViewMoveAnimationIndicator.getIndicatorHandler(indicator).removeMessages(1);
        // MoveIndicatorHandler turns this what 1 into disappear() unless the display state is
        // true. Removing first means only the most recent show's 1000 ms timer stays pending.
        HnStackViewMoveAnimationIndicator.getIndicatorHandler(indicator).sendEmptyMessageDelayed(1, 1000L);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        HnStackViewMoveAnimationIndicator.setShown(indicator, true);
        HnStackViewMoveAnimationIndicator.setAnimating(indicator, true);
        HnStackViewMoveAnimationIndicator.setAppearProgress(indicator, HnStackViewMoveAnimationIndicator.getDisappearProgress(indicator));
        indicator.setAlpha(HnStackViewMoveAnimationIndicator.getDisappearProgress(indicator));
    }
}
