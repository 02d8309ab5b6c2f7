/*
 * Starts a frame-by-frame AnimationDrawable and, on the same Handler, schedules a
 * StopIconAnimationTask to run 600 ms later. That task reads this object's drawable, view and
 * itemView to stop the drawable and then toggle the icon.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

/**
 * IconAnimationTask
 */
class IconAnimationTask implements Runnable {
    final HnStackAnimator animator;
    final AnimationDrawable drawable;
    final Handler handler;
    final ImageView view;
    final HnStackViewItemView itemView;

    public IconAnimationTask(HnStackAnimator animator, AnimationDrawable drawable, Handler handler, ImageView view,
            HnStackViewItemView itemView) {
        this.animator = animator;
        this.drawable = drawable;
        this.handler = handler;
        this.view = view;
        this.itemView = itemView;
    }

    /**
     * run
     */
    @Override
    public void run() {
        this.drawable.start();
        // The 600 ms delay counts from this run, not from when this task was posted.
        this.handler.postDelayed(new StopIconAnimationTask(this), 600L);
    }
}
