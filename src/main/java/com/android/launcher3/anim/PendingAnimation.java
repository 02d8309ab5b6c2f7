package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.FloatProperty;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Utility class to keep track of a running animation. Animations are collected first and played
 * together as one AnimatorSet that {@link #buildAnim()} makes.
 */
public class PendingAnimation {
    public final ArrayList<Animator> mAnims = new ArrayList<>();
    public final ArrayList<Animator.AnimatorListener> mListeners = new ArrayList<>();
    public final ArrayList<Consumer<Boolean>> mEndListeners = new ArrayList<>();
    public final long mDuration;

    public PendingAnimation(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Adds an animation to the set.
     *
     * @param anim the animation
     */
    public void add(Animator anim) {
        mAnims.add(anim);
    }

    /**
     * Animates a float property of the target to the given value.
     *
     * @param target the object
     * @param property the property
     * @param value the end value
     * @param interpolator the interpolator
     * @param <T> the target type
     * @return the animation made, so the caller can change its timing
     */
    public <T> ObjectAnimator setFloat(T target, FloatProperty<T> property, float value,
            TimeInterpolator interpolator) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, value);
        anim.setInterpolator(interpolator);
        add(anim);
        return anim;
    }

    public <T> ObjectAnimator setViewAlpha(T view, float alpha, TimeInterpolator interpolator) {
        if (!(view instanceof android.view.View)) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat((android.view.View) view, android.view.View.ALPHA, alpha);
        anim.setInterpolator(interpolator);
        add(anim);
        return anim;
    }

    public void addListener(Animator.AnimatorListener listener) {
        mListeners.add(listener);
    }

    /**
     * Adds a callback told whether the built animation ended without being cancelled.
     *
     * @param listener the callback
     */
    public void addEndListener(Consumer<Boolean> listener) {
        mEndListeners.add(listener);
    }

    /**
     * Creates and returns the underlying AnimatorSet
     *
     * @return the set holding every added animation
     */
    public AnimatorSet buildAnim() {
        AnimatorSet set = new AnimatorSet();
        // Each animation keeps the duration it was given; the pending duration is what the state
        // handlers were told to use.
        set.playTogether(mAnims);
        for (Animator.AnimatorListener listener : mListeners) {
            set.addListener(listener);
        }
        for (Consumer<Boolean> endListener : mEndListeners) {
            set.addListener(AnimatorListeners.forEndCallback(endListener));
        }
        return set;
    }
}
