package com.hihonor.android.launcher.quickstep.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import com.hihonor.android.launcher.CubicBezierInterpolator;

/**
 * The launcher's shared interpolators. The fields that are not final start with the default
 * curves of the animation scenes; OverviewAnimUtils replaces them when a scene configures its own.
 */
public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator ACCEL = new AccelerateInterpolator();

    public static final Interpolator DEACCEL = new DecelerateInterpolator();

    /**
     * Leaving the recents panel: a fast start that settles softly.
     */
    public static final Interpolator EXIT_OVERVIEWSTATE = new PathInterpolator(0.2f, 0f, 0.2f, 1f);

    /**
     * Task views moving down as they are dismissed on lighter devices: plain ease out.
     */
    public static final Interpolator DISSMISS_TASKVIEWS_TRANSION_Y = new PathInterpolator(0f, 0f, 0.2f, 1f);

    public static Interpolator FAST_OUT_SLOW_IN = new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f);

    public static Interpolator DEACCEL_1_5 = new DecelerateInterpolator(1.5f);

    public static Interpolator OVERSHOOT_1_2 = new OvershootInterpolator(1.2f);

    /**
     * Overshoot with tension 0: eases out and stops at the end value without passing it.
     */
    public static Interpolator OVERSHOOT_0 = new OvershootInterpolator(0f);

    public static Interpolator AGGRESSIVE_EASE_IN_OUT = new PathInterpolator(0.6f, 0f, 0.4f, 1f);

    public static Interpolator ZOOM_OUT_FOR_WORKSPACE = new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f);

    public static Interpolator TOUCH_RESPONSE_INTERPOLATOR_BS = new PathInterpolator(0.24f, 0f, 0.1f, 1f);

    public static Interpolator TOUCH_RESPONSE_INTERPOLATOR_BS_PAD = new PathInterpolator(0.2f, 0f, 0.08f, 1f);

    public static Interpolator TOUCH_RESPONSE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    public static Interpolator TOUCH_RESPONSE_INTERPOLATOR_LOW = new CubicBezierInterpolator(0f, 0f, 0f, 1f);

    private Interpolators() {
    }
}
