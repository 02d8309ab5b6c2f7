/*
 * Tracks the disappear animation of a move indicator through static setters on the indicator. On
 * start, appear progress and view alpha are seeded from the move progress and disappearing is set.
 * On end, progress and alpha are pinned to 0 and shown and disappearing are cleared. On cancel,
 * both flags are cleared and the partial appear progress is kept as the disappear progress.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MoveIndicatorHideAnimatorListener extends AnimatorListenerAdapter {
    final HnStackViewMoveAnimationIndicator indicator;

    public MoveIndicatorHideAnimatorListener(HnStackViewMoveAnimationIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        HnStackViewMoveAnimationIndicator.setDisappearing(indicator, false);
        HnStackViewMoveAnimationIndicator.setShown(indicator, false);
        // MoveIndicatorShowAnimatorListener resumes from the disappear progress, so a show after a
        // cancelled hide starts at the alpha reached.
        HnStackViewMoveAnimationIndicator.setDisappearProgress(indicator, HnStackViewMoveAnimationIndicator.getAppearProgress(indicator));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        HnStackViewMoveAnimationIndicator.setAppearProgress(indicator, 0.0F);
        HnStackViewMoveAnimationIndicator.setDisappearProgress(indicator, 0.0F);
        indicator.setAlpha(0.0F);
        HnStackViewMoveAnimationIndicator.setShown(indicator, false);
        HnStackViewMoveAnimationIndicator.setDisappearing(indicator, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Starting from the current move progress lets a hide begin at whatever alpha a cut-short
        // show left.
        HnStackViewMoveAnimationIndicator.setAppearProgress(indicator, HnStackViewMoveAnimationIndicator.getMoveProgress(indicator));
        indicator.setAlpha(HnStackViewMoveAnimationIndicator.getMoveProgress(indicator));
        HnStackViewMoveAnimationIndicator.setDisappearing(indicator, true);
    }
}
