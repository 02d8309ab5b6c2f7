package com.hihonor.uikit.hnmanualstackview.widget;

import java.util.ArrayList;

/**
 * Starts one queued batch of changes, then empties the batch and drops it from d.
 */
class AnimateChangesRunnable implements Runnable {

    AnimateChangesRunnable(DefaultItemAnimator animatorParam, ArrayList listParam) {
        animator = animatorParam;
        list = listParam;
    }

    @Override
    public void run() {
        for (DefaultItemAnimator.a_2 changeInfo : (ArrayList<DefaultItemAnimator.a_2>) list) {
            animator.a(changeInfo);
        }
        // Cleanup follows the loop, so every entry has started before the list is emptied.
        list.clear();
        animator.d.remove(list);
    }

    private final DefaultItemAnimator animator;
    private final ArrayList list;
}
