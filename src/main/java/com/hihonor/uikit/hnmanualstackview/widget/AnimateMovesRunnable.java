package com.hihonor.uikit.hnmanualstackview.widget;

import java.util.ArrayList;

/**
 * Starts one queued batch of moves, then empties the batch and drops it from mMovesList.
 */
class AnimateMovesRunnable implements Runnable {

    AnimateMovesRunnable(DefaultItemAnimator animatorParam, ArrayList listParam) {
        animator = animatorParam;
        list = listParam;
    }

    @Override
    public void run() {
        for (DefaultItemAnimator.MoveInfo moveInfo : (ArrayList<DefaultItemAnimator.MoveInfo>) list) {
            animator.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX,
                moveInfo.toY);
        }
        // The list is emptied and removed only after every entry in it has started.
        list.clear();
        animator.mMovesList.remove(list);
    }

    private final DefaultItemAnimator animator;
    private final ArrayList list;
}
