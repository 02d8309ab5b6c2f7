/*
 * Holds a float that can be animated and runs a callback after every change. animateToValue builds
 * an ObjectAnimator with no target and computes each value itself in an update listener, so the
 * value and the callback change only through updateValue; the VALUE property routes other
 * animators through the same method. Only the most recently created animator may touch state,
 * because every listener first checks that it is still mValueAnimator.
 */
package com.hihonor.android.launcher.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.FloatProperty;
import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;

public class AnimatedFloat {
    public static final FloatProperty<AnimatedFloat> VALUE = new FloatProperty<AnimatedFloat>("value") {
        @Override
        public void setValue(AnimatedFloat animatedFloat, float newValue) {
            animatedFloat.updateValue(newValue);
        }

        @Override
        public Float get(AnimatedFloat animatedFloat) {
            return animatedFloat.value;
        }
    };
    public static final Runnable NO_OP = () -> { };
    public ObjectAnimator mValueAnimator;
    public final Runnable mUpdateCallback;
    public Interpolator mInterpolator;

    public float animatedFraction;
    public Float mEndValue;
    public float value;
    public float valueX;
    public Launcher mLauncher;

    public AnimatedFloat() {
        this(NO_OP);
    }

    public AnimatedFloat(Runnable runnable) {
        mUpdateCallback = runnable;
    }

    public ObjectAnimator animateToValue(float end) {
        return animateToValue(value, end);
    }

    public ObjectAnimator animateToValue(float start, float end) {
        return animateToValue(start, end, null);
    }

    /**
     * Returns the animator unstarted, so the caller must start it. Any earlier animation is
     * cancelled first; if it was running, its end listener still sees itself as mValueAnimator at
     * that moment and clears the field and mEndValue before the new animator is assigned.
     */
    public ObjectAnimator animateToValue(final float start, final float end, Interpolator interpolator) {
        cancelAnimation();
        mLauncher = Launcher.getLauncher();
        boolean isTablet = false;
        if (mLauncher != null && mLauncher.getDeviceProfile() != null) {
            isTablet = mLauncher.getDeviceProfile().isTablet();
        } else {
            Logger.err(" animateToValue mLauncher or getDeviceProfile is null.");
        }
        // When no interpolator is given, lite devices and tablets get OVERSHOOT_0 and all others
        // get LINEAR; a missing launcher or device profile counts as not a tablet.
        if (interpolator == null) {
            if (Settings.isLiteDevice() || isTablet) {
                interpolator = com.hihonor.android.launcher.quickstep.util.Interpolators.OVERSHOOT_0;
            } else {
                interpolator = Interpolators.LINEAR;
            }
        }
        mInterpolator = interpolator;
        mValueAnimator = new ObjectAnimator();
        mValueAnimator.setFloatValues(start, end);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // mEndValue is non-null only while this animator is live, which gives callers the
                // target of the current animation.
                if (mValueAnimator == animator) {
                    mEndValue = end;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mValueAnimator == animator) {
                    mValueAnimator = null;
                    mEndValue = null;
                }
            }
        });
        mValueAnimator.addUpdateListener(animator -> {
            if (mValueAnimator != animator) {
                return;
            }
            animatedFraction = animator.getAnimatedFraction();
            // Example: start=0, end=100 and getInterpolation returning 0.25 give value 25.
            updateValue(start + ((end - start) * mInterpolator.getInterpolation(animatedFraction)));
        });
        return mValueAnimator;
    }

    public void updateValue(float newValue) {
        value = newValue;
        mUpdateCallback.run();
    }

    public void updateValueEx(float f, float f2) {
        valueX = f;
    }

    public void cancelAnimation() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    /**
     * Unlike cancelAnimation, which leaves value at its last update, end() jumps the animator to
     * its final fraction and fires a last update before the end listener clears the fields; an
     * animator that has not started is left alone.
     */
    public void finishAnimation() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.end();
        }
    }
}
