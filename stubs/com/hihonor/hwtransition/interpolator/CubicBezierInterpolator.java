/*
 * Stand-in for the transition library's CubicBezierInterpolator
 * (com.hihonor.hwtransition.interpolator): the cubic Bezier easing curve from (0, 0) to (1, 1)
 * with control points (x1, y1) and (x2, y2), as in CSS cubic-bezier().
 */
package com.hihonor.hwtransition.interpolator;

import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private static final int NEWTON_ITERATIONS = 8;
    private static final int BISECTION_ITERATIONS = 32;
    private static final float EPSILON = 1e-6f;

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    /**
     * One coordinate of the curve at parameter t, for control values p1 and p2 (ends at 0 and 1).
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1.0f - t;
        return 3.0f * u * u * t * p1 + 3.0f * u * t * t * p2 + t * t * t;
    }

    private static float bezierSlope(float t, float p1, float p2) {
        float u = 1.0f - t;
        return 3.0f * u * u * p1 + 6.0f * u * t * (p2 - p1) + 3.0f * t * t * (1.0f - p2);
    }

    /**
     * Finds the curve parameter whose x is the given time: Newton's method, with bisection where
     * the slope is too flat.
     */
    private float solveT(float x) {
        float t = x;
        for (int i = 0; i < NEWTON_ITERATIONS; i++) {
            float error = bezier(t, mX1, mX2) - x;
            if (Math.abs(error) < EPSILON) {
                return t;
            }
            float slope = bezierSlope(t, mX1, mX2);
            if (Math.abs(slope) < EPSILON) {
                break;
            }
            t -= error / slope;
        }
        float low = 0.0f;
        float high = 1.0f;
        t = x;
        for (int i = 0; i < BISECTION_ITERATIONS; i++) {
            float value = bezier(t, mX1, mX2);
            if (Math.abs(value - x) < EPSILON) {
                break;
            }
            if (value < x) {
                low = t;
            } else {
                high = t;
            }
            t = (low + high) / 2.0f;
        }
        return t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0.0f) {
            return 0.0f;
        }
        if (input >= 1.0f) {
            return 1.0f;
        }
        return bezier(solveT(input), mY1, mY2);
    }
}
