package com.hihonor.android.launcher;

import android.view.animation.Interpolator;

/**
 * An interpolator along the cubic Bézier curve from (0, 0) to (1, 1) with the control points
 * (x1, y1) and (x2, y2), as CSS cubic-bezier() draws it.
 */
public class CubicBezierInterpolator implements Interpolator {
    private static final int MAX_NEWTON_STEPS = 8;

    private static final float NEWTON_EPSILON = 1.0e-6f;

    private static final int BISECTION_STEPS = 30;

    private final float mControlPoint1x;

    private final float mControlPoint1y;

    private final float mControlPoint2x;

    private final float mControlPoint2y;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mControlPoint1x = x1;
        mControlPoint1y = y1;
        mControlPoint2x = x2;
        mControlPoint2y = y2;
    }

    private static float bezier(float t, float p1, float p2) {
        // B(t) = 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3
        float inverse = 1.0f - t;
        return 3.0f * inverse * inverse * t * p1 + 3.0f * inverse * t * t * p2 + t * t * t;
    }

    private static float bezierDerivative(float t, float p1, float p2) {
        float inverse = 1.0f - t;
        return 3.0f * inverse * inverse * p1 + 6.0f * inverse * t * (p2 - p1) + 3.0f * t * t * (1.0f - p2);
    }

    /**
     * Finds the curve parameter t whose x is the given one.
     *
     * @param x the x on the curve, between 0 and 1
     * @return t
     */
    private float solveCurveX(float x) {
        float t = x;
        for (int i = 0; i < MAX_NEWTON_STEPS; i++) {
            float delta = bezier(t, mControlPoint1x, mControlPoint2x) - x;
            if (Math.abs(delta) < NEWTON_EPSILON) {
                return t;
            }
            float slope = bezierDerivative(t, mControlPoint1x, mControlPoint2x);
            if (Math.abs(slope) < NEWTON_EPSILON) {
                break;
            }
            t -= delta / slope;
        }
        float low = 0.0f;
        float high = 1.0f;
        t = x;
        for (int i = 0; i < BISECTION_STEPS; i++) {
            float value = bezier(t, mControlPoint1x, mControlPoint2x);
            if (Math.abs(value - x) < NEWTON_EPSILON) {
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
        return bezier(solveCurveX(input), mControlPoint1y, mControlPoint2y);
    }
}
