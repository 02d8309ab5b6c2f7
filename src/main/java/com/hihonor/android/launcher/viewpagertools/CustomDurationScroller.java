/*
 * A Scroller in which every timed scroll lasts the requested duration times mDurationFactor, the
 * value AutoScrollViewPager sets for automatic page turns.
 */
package com.hihonor.android.launcher.viewpagertools;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * CustomDurationScroller
 *
 */
public class CustomDurationScroller extends Scroller {
    public float mDurationFactor = 1.0f;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * set duration factor
     *
     * @param factor duration factor
     */
    public void setDurationFactor(float factor) {
        mDurationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: a 600 ms request with factor 1.5 becomes 900 ms; the int cast drops any
        // fraction.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mDurationFactor));
    }
}
