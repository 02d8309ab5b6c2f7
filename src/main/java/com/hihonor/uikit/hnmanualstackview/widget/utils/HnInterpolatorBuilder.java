/*
 * Builds cubic Bezier interpolators with PathInterpolatorCompat, each running from (0,0) to (1,1)
 * through the control points (x1,y1) and (x2,y2) held in the constants. Each call returns a new
 * interpolator. Several factories share constants: the friction and iOS curves reuse the
 * fast-out-slow-in Y values with one X for both points, the item-move curve equals
 * fast-out-slow-in, and the sharp curve has the same points as the cubic Bezier curve.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * 插值器构造器
 */
public class HnInterpolatorBuilder {
    /**
     * 已有曲线（贝赛尔曲线）
     */
    private static final float CUBIC_BEZIER_X1 = 0.33f;

    private static final float CUBIC_BEZIER_Y1 = 0.0f;

    private static final float CUBIC_BEZIER_X2 = 0.67f;

    private static final float CUBIC_BEZIER_Y2 = 1.0f;

    /**
     * 快出线性进
     */
    private static final float FAST_OUT_LINEAR_IN_X1 = 0.4f;

    private static final float FAST_OUT_LINEAR_IN_Y1 = 0.0f;

    private static final float FAST_OUT_LINEAR_IN_X2 = 1.0f;

    private static final float FAST_OUT_LINEAR_IN_Y2 = 1.0f;

    /**
     * 快出慢入
     */
    private static final float FAST_OUT_SLOW_IN_X1 = 0.4f;

    private static final float FAST_OUT_SLOW_IN_Y1 = 0.0f;

    private static final float FAST_OUT_SLOW_IN_X2 = 0.2f;

    private static final float FAST_OUT_SLOW_IN_Y2 = 1.0f;

    /**
     * 摩擦力
     */
    private static final float FRICTION_X1 = 0.2f;

    /**
     * 类鲨鱼翼上曲线
     */
    private static final float SHARP_CURVE_X1 = 0.33f;

    /**
     * Used as the X of both control points in the iOS curve.
     */
    private static final float IOS_CURVE_X1 = 0.4f;

    private static final float SHARP_CURVE_X2 = 0.67f;

    private HnInterpolatorBuilder() {
    }

    /**
     * 已有曲线（贝赛尔曲线）
     *
     * @return cubicBezierInterpolator
     */
    public static Interpolator createCubicBezierInterpolator() {
        // Points (0.33,0) and (0.67,1) mirror each other about the centre, so the curve eases in
        // and out by the same amount.
        return PathInterpolatorCompat.create(CUBIC_BEZIER_X1, CUBIC_BEZIER_Y1, CUBIC_BEZIER_X2, CUBIC_BEZIER_Y2);
    }

    /**
     * 快出线性进
     *
     * @return fastOutLinearInInterpolator
     */
    public static Interpolator createFastOutLinearInInterpolator() {
        // With x2 = 1 and y2 = 1 the second control point sits on the end point, so the curve ends
        // without easing.
        return PathInterpolatorCompat.create(FAST_OUT_LINEAR_IN_X1, FAST_OUT_LINEAR_IN_Y1, FAST_OUT_LINEAR_IN_X2,
            FAST_OUT_LINEAR_IN_Y2);
    }

    /**
     * 快出慢入
     *
     * @return fastOutSlowInInterpolator
     */
    public static Interpolator createFastOutSlowInInterpolator() {
        return PathInterpolatorCompat.create(FAST_OUT_SLOW_IN_X1, FAST_OUT_SLOW_IN_Y1, FAST_OUT_SLOW_IN_X2,
            FAST_OUT_SLOW_IN_Y2);
    }

    /**
     * 摩擦力
     *
     * @return frictionInterpolator
     */
    public static Interpolator createFrictionInterpolator() {
        // Friction uses (0.2,0) and (0.2,1): both points share X 0.2 and borrow the
        // fast-out-slow-in Y values 0 and 1.
        return PathInterpolatorCompat.create(FRICTION_X1, FAST_OUT_SLOW_IN_Y1, FRICTION_X1, FAST_OUT_SLOW_IN_Y2);
    }

    /**
     * 贝赛尔-端正
     *
     * @return iosCurveInterpolator
     */
    public static Interpolator createIosCurveInterpolator() {
        // Same shape as friction but with X 0.4 for both points: (0.4,0) and (0.4,1).
        return PathInterpolatorCompat.create(IOS_CURVE_X1, FAST_OUT_SLOW_IN_Y1, IOS_CURVE_X1, FAST_OUT_SLOW_IN_Y2);
    }

    /**
     * 物体移动使用
     *
     * @return itemMoveInterpolator
     */
    public static Interpolator createItemMoveInterpolator() {
        // The control points are identical to createFastOutSlowInInterpolator: (0.4,0) and
        // (0.2,1).
        return PathInterpolatorCompat.create(FAST_OUT_SLOW_IN_X1, FAST_OUT_SLOW_IN_Y1, FAST_OUT_SLOW_IN_X2,
            FAST_OUT_SLOW_IN_Y2);
    }

    /**
     * 类鲨鱼翼上曲线
     *
     * @return sharpCurveInterpolator
     */
    public static Interpolator createSharpCurveInterpolator() {
        // The values match createCubicBezierInterpolator, (0.33,0) and (0.67,1), though the X
        // constants are separate.
        return PathInterpolatorCompat.create(SHARP_CURVE_X1, CUBIC_BEZIER_Y1, SHARP_CURVE_X2, CUBIC_BEZIER_Y2);
    }
}
