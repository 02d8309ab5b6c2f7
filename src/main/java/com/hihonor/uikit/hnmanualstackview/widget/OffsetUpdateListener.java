/*
 * Update listener that writes each animated value of a ValueAnimator into the layout manager's
 * vertical offset copy, once per frame.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;

class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HnManualStackViewLayoutManager layoutManager;

    public OffsetUpdateListener(HnManualStackViewLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        // The cast assumes the animator produces Integer values; a null animator is ignored above.
        HnManualStackViewLayoutManager.setManagerVerticalOffsetCopy(layoutManager, (Integer) animation.getAnimatedValue());
    }
}
