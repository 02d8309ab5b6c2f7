package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Left fling of the top card in the closed stack: the card slides out and, when the animation
 * ends, the current stack item is removed as a user swipe delete.
 */
class LeftFlingRecoverAnimation extends HnStackViewCloseStateTouchHelper.SwipeAnimator {
    private final HnStackViewCloseStateTouchHelper helper;

    public LeftFlingRecoverAnimation(StackViewTouchListener listener, HnManualStackView hnStackView, RecyclerView.ViewHolder holder,
        int recoverAnimType, int actionState, HnManualStackViewAdapter adapter, float swipeDistanceY,
        float swipeDistanceX, float velocityX) {
        super(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY, swipeDistanceX, velocityX);
        helper = listener.helper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (helper.mSwipeAnim == this) {
            helper.mSwipeAnim = null;
        }
        Log.i("HnStackViewTouchHelper", "LeftFlingRecoverAnimation end, remove current item");
        HnStackViewCloseStateTouchHelper.removeCurrentStackItem(helper, true);
    }
}
