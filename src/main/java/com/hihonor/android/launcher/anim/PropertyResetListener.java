package com.hihonor.android.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;

/**
 * Resets the property's value to the given value on animation end.
 *
 */
public class PropertyResetListener<T, V> extends AnimatorListenerAdapter {

    public Property<T, V> mPropertyToReset;
    public V mResetToValue;

    public PropertyResetListener(Property<T, V> propertyToReset, V resetToValue) {
        mPropertyToReset = propertyToReset;
        mResetToValue = resetToValue;
    }

    /**
     * Only an ObjectAnimator can be passed in; any other Animator fails the cast with
     * ClassCastException.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Reset the property value so that the animation is reset for the next call to start().
        mPropertyToReset.set((T) ((ObjectAnimator) animation).getTarget(), mResetToValue);
    }
}
