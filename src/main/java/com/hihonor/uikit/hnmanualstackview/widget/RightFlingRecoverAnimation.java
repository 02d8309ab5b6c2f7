package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spring back of the top card after a drag to the right in the closed stack. The touch state is
 * cleared when the card is back.
 */
class RightFlingRecoverAnimation extends HnStackViewCloseStateTouchHelper.SwipeAnimator {
    private final HnStackViewCloseStateTouchHelper helper;

    public RightFlingRecoverAnimation(StackViewTouchListener listener, HnManualStackView hnStackView, RecyclerView.ViewHolder holder,
        int recoverAnimType, int actionState, HnManualStackViewAdapter adapter, float swipeDistanceY,
        float swipeDistanceX) {
        super(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY, swipeDistanceX);
        helper = listener.helper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (helper.mSwipeAnim == this) {
            helper.mSwipeAnim = null;
        }
        HnStackViewCloseStateTouchHelper.resetTouchState(helper, true);
        if (mHnStackView != null) {
            mHnStackView.invalidate();
        }
    }
}
