package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

/**
 * Settle animation after a vertical swipe in the closed stack. A successful upward swipe sends the
 * top card to the back: it is hidden and the adapter rolls to the next layer. A successful
 * downward swipe keeps the layer taken by rollPre. A cancelled swipe undoes the roll of the drag.
 */
class SwipeRecoverAnimation extends HnStackViewCloseStateTouchHelper.SwipeAnimator {
    private final StackViewTouchListener listener;

    private final int swipeDir;

    private final RecyclerView.ViewHolder swipedHolder;

    public SwipeRecoverAnimation(StackViewTouchListener listener, HnManualStackView hnStackView,
        RecyclerView.ViewHolder holder, int recoverAnimType, int actionState, HnManualStackViewAdapter adapter,
        float swipeDistanceY, float swipeDistanceX, int swipeDir, RecyclerView.ViewHolder swipedHolder) {
        super(hnStackView, holder, recoverAnimType, actionState, adapter, swipeDistanceY, swipeDistanceX);
        this.listener = listener;
        this.swipeDir = swipeDir;
        this.swipedHolder = swipedHolder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        HnStackViewCloseStateTouchHelper.incrementPendingCount(listener.helper);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        HnStackViewCloseStateTouchHelper.decrementPendingCount(listener.helper);
        if (listener.helper.mSwipeAnim == this) {
            listener.helper.mSwipeAnim = null;
        }
        if (mHnStackView == null || mAdapter == null) {
            return;
        }
        Log.i("HnStackViewTouchHelper", "SwipeRecoverAnimation end type = " + animationType + " dir = " + swipeDir);
        if (animationType == HnStackViewCloseStateTouchHelper.ANIMATION_TYPE_SWIPE_SUCCESS) {
            if ((swipeDir & ItemTouchHelper.UP) != 0) {
                if (swipedHolder != null) {
                    HnStackViewUtils.TransBuilder builder = new HnStackViewUtils.TransBuilder();
                    StackViewTouchListener.applyHiddenTransOf(listener, builder);
                    HnStackViewUtils.TransBuilder.setTrans(swipedHolder.itemView, builder);
                }
                mAdapter.rollNext();
            }
            HnStackViewCloseStateTouchHelper.resetSwipeStatus(listener.helper);
        } else {
            StackViewTouchListener.resetCancelStatusOf(listener);
        }
        mHnStackView.invalidate();
    }
}
