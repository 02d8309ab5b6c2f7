/*
 * Listener that, when an animation starts, sets the drawing pivot of the animator's next-layer
 * view relative to the stack view. Its end callback does nothing.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

/**
 * 动画开始执行时设置控件绘制的中心点
 *
 *
 */
class PivotStartListener extends AnimatorListenerAdapter {
    final HnStackViewAnimator animator;
    public PivotStartListener(HnStackViewAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The pivot is set only when both the next-layer view and the adapter exist, because the
        // adapter is the route to the stack view that setPivots needs.
        if (HnStackViewAnimator.getNextLayerView(animator) != null && HnStackViewAnimator.getAdapter(animator) != null) {
            // 设置第二层View绘制时的中心点
            HnStackViewUtils.TransBuilder.setPivots(HnStackViewAnimator.getAdapter(animator).getHnStackView(),
                    HnStackViewAnimator.getNextLayerView(animator), true);
        }
    }
}
