package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the app edit lists. An app that arrives in a list fades in as usual and its
 * icon also grows from small to full size, played on the holder's own add animator set.
 */
public class DiyOutsideAppItemAnimator extends DefaultItemAnimator {
    private static final long ADD_SCALE_DURATION = 250L;
    private static final float ADD_START_SCALE = 0.5f;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean added = super.animateAdd(holder);
        if (holder instanceof DiyOutsideAppAdapter.ViewHolder) {
            DiyOutsideAppAdapter.ViewHolder appHolder = (DiyOutsideAppAdapter.ViewHolder) holder;
            View icon = appHolder.iconLayout != null ? appHolder.iconLayout : holder.itemView;
            appHolder.animateAddSet.cancel();
            icon.setScaleX(ADD_START_SCALE);
            icon.setScaleY(ADD_START_SCALE);
            // An AnimatorSet keeps the animators it was given, so each add plays on a new set.
            appHolder.animateAddSet = new AnimatorSet();
            appHolder.animateAddSet.playTogether(
                    ObjectAnimator.ofFloat(icon, View.SCALE_X, ADD_START_SCALE, 1f),
                    ObjectAnimator.ofFloat(icon, View.SCALE_Y, ADD_START_SCALE, 1f));
            appHolder.animateAddSet.setDuration(ADD_SCALE_DURATION);
            appHolder.animateAddSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
                }
            });
            appHolder.animateAddSet.start();
        }
        return added;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        if (item instanceof DiyOutsideAppAdapter.ViewHolder) {
            ((DiyOutsideAppAdapter.ViewHolder) item).animateAddSet.end();
        }
        super.endAnimation(item);
    }
}
