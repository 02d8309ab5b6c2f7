/*
 * Shared timing curves for launcher animations: the linear curve, two androidx Material curves,
 * and several cubic Bézier curves given by the control points (x1, y1, x2, y2). Each curve is one
 * static instance, and every caller uses that same object.
 */
package com.hihonor.android.launcher.animutils;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.android.launcher.CubicBezierInterpolator;

public class Curves {
    public static final TimeInterpolator STANDARD = new FastOutSlowInInterpolator();

    public static final TimeInterpolator ACCELERATION = new FastOutLinearInInterpolator();

    public static final TimeInterpolator LINEAR = new LinearInterpolator();

    public static final TimeInterpolator REMOVE_APP_INTERPOLATOR =
        new CubicBezierInterpolator(0.3f, 0.0f, 0.9f, 1.0f);

    public static final TimeInterpolator FRICTION_CURVES =
        new CubicBezierInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    public static final TimeInterpolator SHARP = new CubicBezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    public static final TimeInterpolator CARD_FOLDER_ZOOM =
        new CubicBezierInterpolator(0.26f, -1.04f, 0.35f, 2.57f);

    public static final TimeInterpolator HOTSEAT_DISPLACEMENT_INTERPOLATOR =
        new CubicBezierInterpolator(0.31f, 0.98f, 0.33f, 1f);
}
