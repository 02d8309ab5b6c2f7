/*
 * While the touch helper has a selected holder and allows auto-scroll, moves the selected view and
 * reposts itself for the next animation frame. It stops on the first frame where either condition
 * fails.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

class AutoScrollRunnable implements Runnable {

    AutoScrollRunnable(HnStackViewOpenStateTouchHelper helperParam) {
        helper = helperParam;
    }

    @Override
    public void run() {
        if (helper.selectedHolder != null && helper.canAutoScroll()) {
            RecyclerView.ViewHolder selectedHolder = helper.selectedHolder;
            if (selectedHolder != null) {
                helper.moveSelectedView(selectedHolder);
            }
            // Any queued autoScrollTask is removed before reposting, so only one copy stays queued
            // per frame.
            helper.getRecyclerView().removeCallbacks(helper.autoScrollTask);
            ViewCompat.postOnAnimation(helper.getRecyclerView(), this);
        }
    }

    private final HnStackViewOpenStateTouchHelper helper;
}
