/*
 * Update listener that fades one card by copying each animated value into the view's alpha.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

class TopCardAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    final HnManualStackViewLayoutManager layoutManager;

    public TopCardAlphaUpdateListener(HnManualStackViewLayoutManager layoutManager, View view) {
        this.layoutManager = layoutManager;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // Values that are not Float are ignored, so an int animator leaves the alpha unchanged
        // instead of failing the cast.
        if (animation.getAnimatedValue() instanceof Float) {
            view.setAlpha((Float) animation.getAnimatedValue());
        }
    }
}
