package com.hihonor.android.launcher.quickstep.util;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

/**
 * Moves each edge of a rectangle in a straight line from a start to an end rectangle.
 */
public class RectFEvaluator implements TypeEvaluator<RectF> {
    /**
     * @param fraction 0 at the start, 1 at the end; values outside go beyond the two
     * @param startValue the start rectangle
     * @param endValue the end rectangle
     * @return a new rectangle between the two
     */
    @Override
    public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
        return new RectF(
                startValue.left + (endValue.left - startValue.left) * fraction,
                startValue.top + (endValue.top - startValue.top) * fraction,
                startValue.right + (endValue.right - startValue.right) * fraction,
                startValue.bottom + (endValue.bottom - startValue.bottom) * fraction);
    }
}
