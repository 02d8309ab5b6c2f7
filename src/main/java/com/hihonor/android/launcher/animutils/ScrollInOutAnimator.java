package com.hihonor.android.launcher.animutils;

/**
 * The in/out animation of a drop outline while items are dragged and scrolled over: an
 * interruptible in/out animation on the standard curve.
 */
public class ScrollInOutAnimator extends InterruptibleInOutAnimator {

    public ScrollInOutAnimator(long duration, float fromValue, float toValue) {
        super(duration, fromValue, toValue);
        getAnimator().setInterpolator(Curves.STANDARD);
    }
}
