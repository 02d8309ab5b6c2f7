package com.android.launcher3.states;

import android.view.animation.Interpolator;

/**
 * Utility class for building animator set
 */
public class StateAnimationConfig {
    // We separate the state animations into "atomic" and "non-atomic" components. The atomic
    // components may be run atomically - that is, all at once, instead of user-controlled.
    public static final int PLAY_ATOMIC_OVERVIEW_SCALE = 1 << 0;
    public static final int PLAY_ATOMIC_OVERVIEW_PEEK = 1 << 1;
    public static final int SKIP_OVERVIEW = 1 << 2;

    public long duration;
    public boolean userControlled;
    public int animFlags = 0;

    public final Interpolator[] mInterpolators = new Interpolator[16];

    /**
     * Copies the config to target
     *
     * @param target the config to fill
     */
    public void copyTo(StateAnimationConfig target) {
        target.duration = duration;
        target.animFlags = animFlags;
        target.userControlled = userControlled;
        System.arraycopy(mInterpolators, 0, target.mInterpolators, 0, mInterpolators.length);
    }

    /**
     * Returns the interpolator set for animId or fallback if nothing is set
     *
     * @param animId the animation id
     * @param fallback the interpolator used when none is set
     * @return the interpolator
     */
    public Interpolator getInterpolator(int animId, Interpolator fallback) {
        return mInterpolators[animId] == null ? fallback : mInterpolators[animId];
    }

    public void setInterpolator(int animId, Interpolator interpolator) {
        mInterpolators[animId] = interpolator;
    }

    public boolean hasAnimationFlag(int a) {
        return (animFlags & a) != 0;
    }
}
