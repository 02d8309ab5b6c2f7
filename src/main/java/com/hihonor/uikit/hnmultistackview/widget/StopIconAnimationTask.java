/*
 * Second half of IconAnimationTask: it stops that task's drawable, then passes the task's view and
 * itemView to HnStackViewAnimationUtils.toggleIconAnimation, in that order.
 */
package com.hihonor.uikit.hnmultistackview.widget;

/**
 * StopIconAnimationTask
 */
class StopIconAnimationTask implements Runnable {
    final IconAnimationTask task;

    public StopIconAnimationTask(IconAnimationTask task) {
        this.task = task;
    }

    /**
     * run
     */
    @Override
    public void run() {
        this.task.drawable.stop();
        HnStackViewAnimationUtils.toggleIconAnimation(this.task.view, this.task.itemView);
    }
}
