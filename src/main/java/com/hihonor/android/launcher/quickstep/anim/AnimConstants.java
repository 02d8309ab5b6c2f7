/*
 * Holds tuning values for return-to-home and widget-return animations: durations, spring
 * stiffness, damping, start velocity, end position and settle thresholds, split by X and Y axis
 * and by scale versus translation. Apart from the two tablet durations, every field is public
 * static and non-final, so any code can retune a value and every later reader sees the change.
 */
package com.hihonor.android.launcher.quickstep.anim;

public final class AnimConstants {
    // 回桌面的最大时长
    public static long sMaxDurationReturnHome = 670;

    // 回桌面动画时长自适应
    public static final long MAX_DURATION_RETURN_HOME_PAD_PORT = (long) (sMaxDurationReturnHome * 1.107f);

    /**
     * Both tablet durations are computed once, at class load, from the base 670: portrait
     * (long)(670 × 1.107) = 741 and landscape (long)(670 × 1.153) = 772. Later changes to the base
     * value do not update them.
     */
    public static final long MAX_DURATION_RETURN_HOME_PAD_LAND = (long) (sMaxDurationReturnHome * 1.153f);

    public static float sScaleXSlowdownRateReturnHome = 1.1f; // 缩放辅助系数

    public static float sScaleYAdaptiveIconReturnHome = 0.78f; // 缩放辅助系数

    // 两个及以上段落组合动画回桌面
    public static float sScaleThresholdReturnHome = 0.0005f;

    /**
     * A zero start velocity means this spring begins at rest.
     */
    public static float sCapsuleVelocityReturnHome = 0; // 高斯模糊的初始弹簧速度

    public static float sCapsuleEndPosReturnHome = 1.0f; // 高斯模糊的目的值

    public static float sCapsuleValueThresholdReturnHome = 0.003f; // 高斯模糊的自然运动阈值，过小过大都会影响高斯模糊的动画曲线（越小越平，但是可能卡顿不自然）

    public static float sCapsuleStiffnessReturnHome = 182; // 高斯模糊的弹性系数

    /**
     * Scale and X translation each take their own stiffness, 207 and 230, instead of the shared
     * 182.
     */
    public static float sCapsuleStiffnessReturnHomeForScale = 207; // scale单独为高斯模糊的弹性系数

    public static float sCapsuleDampingReturnHome = 25; // 高斯模糊的阻尼系数

    public static float sCapsuleStiffnessReturnHomeForTransX = 230; // transX单独为高斯模糊的弹性系数

    // 强影小窗到桌面信号起来绘制动画
    public static float sAlphaStartValue = 3.4f; // 初始触发aplpha的值

    public static float sAlphaEndValueIcon = 1.8f; // 强影到桌面图标alpha目标值

    public static float sValueThresholdTransReturnDefaultForX = 0.005f;

    public static float sValueThresholdTransReturnDefaultForY = 0.005f;

    public static float sStiffnessTransReturnDefaultForX = 300.0f;

    public static float sStiffnessTransReturnDefaultForY = 275.0f;

    public static float sDampingTransReturnDefaultForX = 32f;

    public static float sDampingTransReturnDefaultForY = 32f;

    public static float sStiffnessTransReturnHomeForX = 145.0f;

    public static float sStiffnessTransReturnHomeForY = 182.0f;

    public static float sDampingTransReturnHomeForX = 23.3f;

    public static float sDampingTransReturnHomeForY = 22.0f;

    // widget打开过程为回桌面
    public static float sValueThresholdTransReturnWidgetForX = 0.3F;

    /**
     * The widget translation threshold is 0.3 on each axis, sixty times the 0.005 used for the
     * default translation return.
     */
    public static float sValueThresholdTransReturnWidgetForY = 0.3F;

    public static float sStiffnessTransReturnWidgetForX = 218.0f;

    public static float sStiffnessTransReturnWidgetForY = 257.0f;

    public static float sDampingTransReturnWidgetForX = 30.0F;

    public static float sDampingTransReturnWidgetForY = 31.0F;

    // widget打开过程为回桌面
    public static float sValueThresholdScaleReturnWidgetForX = 0.0005f;

    public static float sValueThresholdScaleReturnWidgetForY = 0.0005f;

    public static float sStiffnessScaleReturnWidgetForX = 266.0f;

    public static float sStiffnessScaleReturnWidgetForY = 266.0f;

    public static float sDampingScaleReturnWidgetForX = 32.0f;

    public static float sDampingScaleReturnWidgetForY = 32.0f;

    /**
     * Default scale thresholds are 0.005, ten times the widget scale thresholds of 0.0005.
     */
    public static float sValueThresholdScaleReturnDefaultForX = 0.005f;

    public static float sValueThresholdScaleReturnDefaultForY = 0.005f;

    public static float sStiffnessScaleReturnDefaultForX = 300.0f;

    public static float sStiffnessScaleReturnDefaultForY = 300.0f;

    public static float sDampingScaleReturnDefaultForX = 32.0f;

    public static float sDampingScaleReturnDefaultForY = 32.0f;

    // homeScreen打开过程为回桌面
    public static float sStiffnessScaleReturnHomeForX = 128.0f;

    /**
     * Home scale stiffness and damping are equal on both axes, while home translation uses 145 for
     * X and 182 for Y.
     */
    public static float sStiffnessScaleReturnHomeForY = 128.0f;

    public static float sDampingScaleReturnHomeForX = 20.3f;

    public static float sDampingScaleReturnHomeForY = 20.3f;
}
