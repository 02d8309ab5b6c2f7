/*
 * Stand-in for the UI kit's HwCubicBezierInterpolator (com.hihonor.uikit.hwcommon.anim): the cubic
 * Bezier easing curve with control points (x1, y1) and (x2, y2).
 */
package com.hihonor.uikit.hwcommon.anim;

import com.hihonor.hwtransition.interpolator.CubicBezierInterpolator;

public class HwCubicBezierInterpolator extends CubicBezierInterpolator {
    public HwCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
