/*
 * Adds to the touch helper's SwipeInfo what happens after one holder's animation ends. A swipe
 * direction of zero or less means the card bounced back: the callback clears the view, and the
 * listener is told unless the direction is -2. A positive direction leaves the view pending and
 * schedules a swipe check. In both cases the helper stops drawing the view on top if it still is.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

class SwipeBounceBackAnimator extends HnStackViewOpenStateTouchHelper.SwipeInfo {

    SwipeBounceBackAnimator(HnStackViewOpenStateTouchHelper helperParam,
        RecyclerView.ViewHolder viewHolder, int actionState, int opts, float offsetX, float offsetY,
        float x, float y, int swipeDirectionParam, RecyclerView.ViewHolder holderParam) {
        super(viewHolder, actionState, opts, offsetX, offsetY, x, y);
        helper = helperParam;
        swipeDirection = swipeDirectionParam;
        holder = holderParam;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A cancelled animation skips all follow-up and leaves the view as it is.
        if (canceled) {
            return;
        }
        if (swipeDirection <= 0) {
            if (helper.getEventListener() != null
                && swipeDirection != -2) {
                helper.getEventListener().onCardSwipeBounceBackEnd(holder);
            }
            helper.callback.clearView(helper.getRecyclerView(), holder);
        } else {
            // The view waits in pendingRecoverViews, where a new touch on it in StackTouchListener
            // clears it before reselecting.
            helper.pendingRecoverViews.add(holder.itemView);
            mWaitingForCleanup = true;
            if (swipeDirection > 0) {
                helper.scheduleSwipeCheck(this, swipeDirection);
            }
        }
        // The top-drawn view is released only if it is still this holder's view.
        if (helper.drawingView == holder.itemView) {
            helper.clearSelectedView(holder.itemView);
        }
    }

    private final HnStackViewOpenStateTouchHelper helper;
    private final int swipeDirection;
    private final RecyclerView.ViewHolder holder;
}
