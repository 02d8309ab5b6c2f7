package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Animation of a delete asked for through deleteStackItem: the top card flies out or disappears,
 * then the current stack item is removed. The close state listener is not told of a swipe delete,
 * because the caller asked for the delete itself.
 */
class SwipeDeleteAnimator extends HnStackViewCloseStateTouchHelper.SwipeAnimator {
    private final HnStackViewCloseStateTouchHelper helper;

    public SwipeDeleteAnimator(HnStackViewCloseStateTouchHelper touchHelper, HnManualStackView hnStackView, RecyclerView.ViewHolder holder,
        int recoverAnimType, int actionState, HnManualStackViewAdapter adapter, float swipeDistanceY,
        float swipeDistanceX) {
        super(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY, swipeDistanceX);
        helper = touchHelper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (helper.mSwipeAnim == this) {
            helper.mSwipeAnim = null;
        }
        Log.i("HnStackViewTouchHelper", "SwipeDeleteAnimator end, remove current item");
        HnStackViewCloseStateTouchHelper.removeCurrentStackItem(helper, false);
    }
}
