/*
 * Handles a tap on an item's recommend button by building the button's disappear animator set and
 * starting it. RecommendAnimatorListener does the follow-up work using the adapter, button and
 * position kept here.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewAnimationUtils;

class RecommendClickListener implements View.OnClickListener {
    final HnManualStackViewAdapter adapter;

    final ImageView button;

    final int position;

    public RecommendClickListener(HnManualStackViewAdapter adapter, ImageView button, int position) {
        this.adapter = adapter;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new animator set; the tapped view passed in is not used, only the
        // stored button.
        AnimatorSet animatorSet = HnStackViewAnimationUtils.getRecommendBtnDisappear(button);
        animatorSet.addListener(new RecommendAnimatorListener(this));
        animatorSet.start();
    }
}
