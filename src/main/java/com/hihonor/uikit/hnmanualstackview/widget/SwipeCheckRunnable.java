/*
 * Delivers onSwiped for one swiped holder once the list is idle. It reposts itself while item
 * animations run or the helper is recovering. It stops silently if the RecyclerView is gone or
 * detached, the swipe was canceled, or the holder has lost its adapter position.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import androidx.recyclerview.widget.RecyclerView;

class SwipeCheckRunnable implements Runnable {

    SwipeCheckRunnable(HnStackViewOpenStateTouchHelper helperParam,
            HnStackViewOpenStateTouchHelper.SwipeInfo info, int directionParam) {
        helper = helperParam;
        swipeInfo = info;
        direction = directionParam;
    }

    @Override
    public void run() {
        if (helper.getRecyclerView() != null && helper.getRecyclerView().isAttachedToWindow()
                && !swipeInfo.canceled) {
            // A holder without an adapter position no longer maps to an item, so no swipe is
            // reported.
            if (swipeInfo.holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecyclerView.ItemAnimator itemAnimator = helper.getRecyclerView().getItemAnimator();
            if ((itemAnimator != null && itemAnimator.isRunning(null))
                || helper.isRecovering()) {
                // Each retry runs on a later pass of the UI thread's message queue. There is no
                // retry limit, so it keeps retrying until both conditions clear or an exit check
                // fails.
                helper.getRecyclerView().post(this);
            } else {
                helper.callback.onSwiped(swipeInfo.holder, direction);
            }
        }
    }

    private final HnStackViewOpenStateTouchHelper helper;
    private final HnStackViewOpenStateTouchHelper.SwipeInfo swipeInfo;
    private final int direction;
}
