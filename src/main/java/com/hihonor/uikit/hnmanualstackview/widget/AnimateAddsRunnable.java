package com.hihonor.uikit.hnmanualstackview.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Starts one queued batch of adds, then empties the batch and drops it from mAdditionsList.
 */
class AnimateAddsRunnable implements Runnable {

    AnimateAddsRunnable(DefaultItemAnimator animatorParam, ArrayList listParam) {
        animator = animatorParam;
        list = listParam;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder viewHolder : (ArrayList<RecyclerView.ViewHolder>) list) {
            animator.animateAddImpl(viewHolder);
        }
        // The batch is emptied and removed only after all its holders have started.
        list.clear();
        animator.mAdditionsList.remove(list);
    }

    private final DefaultItemAnimator animator;
    private final ArrayList list;
}
