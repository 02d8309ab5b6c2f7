package com.hihonor.android.launcher.anim;

import android.graphics.drawable.Drawable;

/**
 * Implementing class will be responsible for providing the animations for the ring
 */
public interface RingAnimator {
    Drawable getInnerRingDrawable();

    /**
     * These two calls move the ring between its accept state and its natural state.
     */
    void animateToAcceptState();

    void animateToNaturalState();

    /**
     * Preview size
     */
    int getPreviewSize();

    int getRingWidth(int excludeWidth);

    int getRingHeight(int excludeHeight);
}
