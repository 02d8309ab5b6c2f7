/*
 * Holds the target rectangle, positions, scales, per-axis spring interpolators, duration, radii
 * and source scales that a return-to-home animation reads.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * 返回桌面动画，会用到的参数
 */
public class ReturnToHomeAnimationParam {
    public RectF toRectF;
    public float newPositionX;
    public float newPositionY;
    public float newScaleX;
    public float newScaleY;
    public Interpolator springScaleX;
    public Interpolator springScaleY;
    public Interpolator springTransX;
    public Interpolator springTransY;
    public long duration;
    public float[] radius;
    public float translationX;
    public float translationY;
    public float sourceScaleX;
    public float sourceScaleY;
}
