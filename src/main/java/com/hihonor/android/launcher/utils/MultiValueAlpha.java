/*
 * Combines several alpha inputs on one view by multiplying them, e.g. 0.5 and 0.4 give 0.2, and
 * can refresh the view's visibility after each applied value.
 */
package com.hihonor.android.launcher.utils;

import android.view.View;

import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.quickstep.anim.AlphaUpdateListener;

/**
 * Alpha value
 */
public class MultiValueAlpha extends MultiPropertyFactory<View> {
    public static final FloatBiFunction ALPHA_AGGREGATOR = (a, b) -> a * b;

    public boolean mUpdateVisibility;

    public MultiValueAlpha(final View view, final int count) {
        super(view, LauncherAnimUtils.VIEW_ALPHA, count, ALPHA_AGGREGATOR, 1);
    }

    public void setUpdateVisibility(boolean updateVisibility) {
        mUpdateVisibility = updateVisibility;
    }

    @Override
    public void apply(float value) {
        super.apply(value);
        // The visibility update runs only after setUpdateVisibility(true), and only after the new
        // alpha has been applied.
        if (mUpdateVisibility) {
            AlphaUpdateListener.updateVisibility(mTarget);
        }
    }
}
