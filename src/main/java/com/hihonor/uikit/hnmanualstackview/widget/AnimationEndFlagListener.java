/*
 * Animator listener that, once an animation finishes, clears the layout manager's scroll-down flag
 * by passing false to it.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndFlagListener extends AnimatorListenerAdapter {
    final HnManualStackViewLayoutManager layoutManager;

    public AnimationEndFlagListener(HnManualStackViewLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layoutManager.setIsScrollDown(false);
    }
}
