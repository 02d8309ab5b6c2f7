/*
 * A static factory for the Interpolator objects used by the stack animations. It offers one spring
 * curve from the dynamicanimation library and several cubic Bezier curves built with
 * PathInterpolatorCompat from the private control-point constants. Each call returns a new object,
 * and the private constructor keeps the class from being instantiated.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

/**
 * HnInterpolatorBuilder
 */
public class HnInterpolatorBuilder {

    /**
     * Control-point coordinates: each Bezier runs from (0,0) to (1,1), and these values supply its
     * inner points (x1, y1) and (x2, y2).
     */
    private static final float ANIMATION_ST_X2 = 0.33f;

    private static final float ANIMATION_ST_Y1 = 0.0f;

    private static final float ANIMATION_ST_Y2 = 1.0f;

    private static final float ANIMATION_IOS_X1 = 0.4f;

    private static final float ANIMATION_IOS_X2 = 0.67f;

    private static final float ANIMATION_FRICTION_X1 = 0.2f;

    private static final float FAST_OUT_SLOW_IN_X1 = 0.4f;

    private static final float FAST_OUT_LINEAR_Y1 = 0.0f;

    private static final float FAST_OUT_LINEAR_X2 = 1.0f;

    private static final float FAST_OUT_LINEAR_Y2 = 1.0f;

    private static final float FAST_OUT_SLOW_IN_Y1 = 0.0f;

    private static final float FAST_OUT_SLOW_IN_X2 = 0.2f;

    private static final float FAST_OUT_SLOW_IN_Y2 = 1.0f;

    private HnInterpolatorBuilder() {

    }

    /**
     * 创建弹簧插值器
     *
     * @param damping 弹簧阻尼
     * @param stiffness 弹簧刚度
     * @return Interpolator
     */
    public static Interpolator creatSpringInterpolator(float damping, float stiffness) {
        // Delegates entirely to SpringInterpolator, passing damping and stiffness through
        // unchanged.
        return new SpringInterpolator(damping, stiffness);
    }

    /**
     * 创建推荐三次贝塞尔插值器 --CubicBezier(0.33,0,0.67,1.0)
     *
     * @return Interpolator
     */
    public static Interpolator createCubicBezierInterpolator() {
        // Uses control points (0.33, 0) and (0.67, 1). The curve is point-symmetric about its
        // middle, so an input fraction of 0.5 maps to exactly 0.5.
        return PathInterpolatorCompat.create(ANIMATION_ST_X2, ANIMATION_ST_Y1, ANIMATION_IOS_X2,
                ANIMATION_ST_Y2);
    }

    /**
     * 创建快入慢出插值器
     *
     * @return Interpolator
     */
    public static Interpolator createFastOutSlowInInterpolator() {
        // Uses control points (0.4, 0) and (0.2, 1): the start is gentle, and the curve makes a
        // long, flat approach to 1 near the end.
        return PathInterpolatorCompat.create(FAST_OUT_SLOW_IN_X1, FAST_OUT_SLOW_IN_Y1,
                FAST_OUT_SLOW_IN_X2, FAST_OUT_SLOW_IN_Y2);
    }

    /**
     * 创建快进匀速插值器
     *
     * @return Interpolator
     */
    public static Interpolator createFastOutLinearInInterpolator() {
        // Uses control points (0.4, 0) and (1, 1), so the output keeps accelerating and has no
        // easing at the end.
        return PathInterpolatorCompat.create(FAST_OUT_SLOW_IN_X1, FAST_OUT_LINEAR_Y1,
                FAST_OUT_LINEAR_X2, FAST_OUT_LINEAR_Y2);
    }

    /**
     * 创建 iOS 曲线插值器
     *
     * @return Interpolator
     */
    public static Interpolator createIosCurveInterpolator() {
        // Uses control points (0.4, 0) and (0.4, 1). The output reaches 0.5 at an input of 0.425,
        // because x(0.5) = 0.75 * 0.4 + 0.125.
        return PathInterpolatorCompat.create(ANIMATION_IOS_X1, ANIMATION_ST_Y1, ANIMATION_IOS_X1,
                ANIMATION_ST_Y2);
    }

    /**
     * 创建 尖锐 曲线插值器
     *
     * @return Interpolator
     */
    public static Interpolator createSharpCurveInterpolator() {
        // Uses the same control points as createCubicBezierInterpolator, (0.33, 0) and (0.67, 1),
        // so the two curves behave identically.
        return PathInterpolatorCompat.create(ANIMATION_ST_X2, ANIMATION_ST_Y1, ANIMATION_IOS_X2,
                ANIMATION_ST_Y2);
    }

    /**
     * 创建 非重量级 阻尼插值器
     *
     * @return Interpolator
     */
    public static Interpolator createFrictionInterpolator() {
        // Uses control points (0.2, 0) and (0.2, 1). By the same formula, the output reaches 0.5
        // at an input of 0.275, earlier than the 0.425 of the iOS curve.
        return PathInterpolatorCompat.create(ANIMATION_FRICTION_X1, ANIMATION_ST_Y1,
                ANIMATION_FRICTION_X1, ANIMATION_ST_Y2);
    }
}
