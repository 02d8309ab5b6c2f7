package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings the top card back after a left drag that did not delete it: either the drag was too
 * short, or (isNotifyShown) the close state listener shows a notice for the card instead of
 * deleting it. The touch state is cleared when the card is back.
 */
class FlingBackAnimator extends HnStackViewCloseStateTouchHelper.SwipeAnimator {
    private final HnStackViewCloseStateTouchHelper helper;

    private final boolean isNotifyShown;

    public FlingBackAnimator(HnStackViewCloseStateTouchHelper touchHelper, HnManualStackView hnStackView, RecyclerView.ViewHolder holder,
        int recoverAnimType, int actionState, HnManualStackViewAdapter adapter, float swipeDistanceY,
        float swipeDistanceX, boolean isNotifyShown) {
        super(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY, swipeDistanceX);
        helper = touchHelper;
        this.isNotifyShown = isNotifyShown;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (helper.mSwipeAnim == this) {
            helper.mSwipeAnim = null;
        }
        Log.i("HnStackViewTouchHelper", "FlingBackAnimator end, isNotifyShown = " + isNotifyShown);
        HnStackViewCloseStateTouchHelper.resetTouchState(helper, true);
        if (mHnStackView != null) {
            mHnStackView.invalidate();
        }
    }
}
