package com.hihonor.android.launcher.quickstep.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;

import com.android.launcher3.anim.PendingAnimation;

/**
 * Sets view properties for a state change. The base setter writes each value at once; the
 * {@link AnimatedPropertySetter} adds an animator for it to a pending state animation instead.
 */
public class PropertySetter {
    public static final PropertySetter NO_ANIM_PROPERTY_SETTER = new PropertySetter();

    /**
     * Sets a float property of the target.
     *
     * @param target the object, ignored when null
     * @param property the property
     * @param value the end value
     * @param interpolator the interpolator, used only when animating
     * @param <T> the target type
     */
    public <T> void setFloat(T target, Property<T, Float> property, float value,
            TimeInterpolator interpolator) {
        if (target == null) {
            return;
        }
        property.set(target, value);
    }

    /**
     * Adds one animator per changed property to a pending animation, each running for the given
     * duration.
     */
    public static class AnimatedPropertySetter extends PropertySetter {
        private final long mDuration;
        private final PendingAnimation mAnimation;

        public AnimatedPropertySetter(long duration, PendingAnimation animation) {
            mDuration = duration;
            mAnimation = animation;
        }

        @Override
        public <T> void setFloat(T target, Property<T, Float> property, float value,
                TimeInterpolator interpolator) {
            if (target == null) {
                return;
            }
            // A property already at its end value gets no animator.
            Float current = property.get(target);
            if (current != null && Float.compare(current, value) == 0) {
                return;
            }
            Animator anim = ObjectAnimator.ofFloat(target, property, value);
            anim.setDuration(mDuration).setInterpolator(interpolator);
            mAnimation.add(anim);
        }
    }
}
