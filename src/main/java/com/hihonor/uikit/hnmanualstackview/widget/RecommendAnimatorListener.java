/*
 * Animates the recommend button away for the item at the click listener's position. The item view
 * is flagged as recommended only while the disappear animation runs. On end the flag is cleared
 * and the button is set to GONE. The item view is then handed to the stack view's open-state
 * listener when both the stack view and the listener exist.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class RecommendAnimatorListener extends AnimatorListenerAdapter {
    final RecommendClickListener clickListener;

    public RecommendAnimatorListener(RecommendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The item view is looked up again at start and at end, by the position fixed when the
        // click listener was built.
        HnStackViewItemView itemView = clickListener.adapter.getItemView(clickListener.position);
        itemView.setRecommend(true);
        Log.i("HnManualStackViewAdapter", "createRecommendBtn:onAnimationStart HnStackViewItemView position=" + clickListener.position
            + " isRecommend=" + itemView.isRecommend());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        HnStackViewItemView itemView = clickListener.adapter.getItemView(clickListener.position);
        itemView.setRecommend(false);
        Log.i("HnManualStackViewAdapter", "createRecommendBtn:onAnimationEnd HnStackViewItemView position=" + clickListener.position
            + " isRecommend=" + itemView.isRecommend());
        // The button is hidden before the null checks, so it disappears even when no listener is
        // told.
        clickListener.button.setVisibility(View.GONE);
        HnManualStackView mHnManualStackView = clickListener.adapter.mHnManualStackView;
        // Returns early, with the flag cleared and the button gone, when there is no stack view or
        // open-state listener.
        if (mHnManualStackView == null || mHnManualStackView.getOpenStateListener() == null) {
            return;
        }
        clickListener.adapter.mHnManualStackView.getOpenStateListener().recommendToManualStack(itemView);
    }
}
