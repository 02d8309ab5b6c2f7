package com.hihonor.uikit.hnmanualstackview.widget;

import java.util.ArrayList;

/**
 * Starts one queued batch of changes, then empties the batch and drops it from mChangesList.
 */
class AnimateChangesRunnable implements Runnable {

    AnimateChangesRunnable(DefaultItemAnimator animatorParam, ArrayList listParam) {
        animator = animatorParam;
        list = listParam;
    }

    @Override
    public void run() {
        for (DefaultItemAnimator.PendingChangeInfo changeInfo : (ArrayList<DefaultItemAnimator.PendingChangeInfo>) list) {
            animator.animateChangeImpl(changeInfo);
        }
        // Cleanup follows the loop, so every entry has started before the list is emptied.
        list.clear();
        animator.mChangesList.remove(list);
    }

    private final DefaultItemAnimator animator;
    private final ArrayList list;
}
