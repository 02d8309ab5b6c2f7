package com.hihonor.uikit.hnmultistackview.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Posted by HnStackAnimator once the animation drawable is set and the app icon hidden. It makes
 * the animation icon fully opaque and then starts IconAnimationTask on the same handler, which
 * plays the frames and toggles back to the app icon.
 */
class AnimationDrawableAlphaTask implements Runnable {
    private static final int FULL_ALPHA = 0xFF;

    final HnStackAnimator animator;
    final AnimationDrawable drawable;
    final Handler handler;
    final ImageView view;
    final HnStackViewItemView itemView;

    AnimationDrawableAlphaTask(HnStackAnimator animator, AnimationDrawable drawable, Handler handler,
            ImageView view, HnStackViewItemView itemView) {
        this.animator = animator;
        this.drawable = drawable;
        this.handler = handler;
        this.view = view;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        ImageView animationIconView = itemView.getAnimationIconView();
        if (animationIconView != null) {
            animationIconView.setImageAlpha(FULL_ALPHA);
        }
        handler.post(new IconAnimationTask(animator, drawable, handler, view, itemView));
    }
}
