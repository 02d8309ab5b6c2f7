package com.hihonor.uikit.hnmanualstackview.widget;

import java.util.ArrayList;

/**
 * Starts one queued batch of moves, then empties the batch and drops it from c.
 */
class AnimateMovesRunnable implements Runnable {

    AnimateMovesRunnable(DefaultItemAnimator animatorParam, ArrayList listParam) {
        animator = animatorParam;
        list = listParam;
    }

    @Override
    public void run() {
        for (DefaultItemAnimator.b_2 moveInfo : (ArrayList<DefaultItemAnimator.b_2>) list) {
            animator.a(moveInfo.a, moveInfo.b, moveInfo.c, moveInfo.d,
                moveInfo.e);
        }
        // The list is emptied and removed only after every entry in it has started.
        list.clear();
        animator.c.remove(list);
    }

    private final DefaultItemAnimator animator;
    private final ArrayList list;
}
