package com.hihonor.android.launcher.quickstep.anim;

import android.animation.ValueAnimator;
import android.util.FloatProperty;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

/**
 * Animates a float property of an object through the given values the way a spring moves: the
 * progress follows a damped spring, may overshoot, and the duration is the time the spring takes
 * to settle.
 *
 * @param <T> the target type
 */
public class SpringObjectAnimator<T> extends ValueAnimator {
    /**
     * @param target the object
     * @param property its property
     * @param params the spring
     * @param values the values the property passes, the last being the end
     */
    public SpringObjectAnimator(T target, FloatProperty<T> property, SpringAnimatorParams params,
            float... values) {
        setFloatValues(values);
        // The spring model has unit mass, so a heavier spring is one with proportionally less
        // stiffness and damping.
        float mass = params.getMass() > 0f ? params.getMass() : 1f;
        SpringInterpolator interpolator =
                new SpringInterpolator(params.getStiffness() / mass, params.getDamping() / mass);
        setInterpolator(interpolator);
        setDuration((long) interpolator.getDuration());
        addUpdateListener(animation -> property.setValue(target, (float) animation.getAnimatedValue()));
    }
}
