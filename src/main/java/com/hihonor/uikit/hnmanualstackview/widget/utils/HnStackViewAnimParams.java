/*
 * Holds shared constants for the stack's open and closed animations: durations, delays, scales,
 * alpha values, thresholds and fling parameters. It has only static constants and a private
 * constructor, so it is never instantiated.
 */
package com.hihonor.uikit.hnmanualstackview.widget.utils;

/**
 * 层叠卡片开关态动画参数
 */
public class HnStackViewAnimParams {
    /**
     * Names write the value's digits without the point: INIT_10 is 1.0, SCALE_0925 is 0.925 and
     * SCALE_105 is 1.05.
     */
    public static final float INIT_10 = 1.0f;

    /**
     * 动画时长
     */
    public static final long DURATION_600 = 600L;
    /**
     * Animation durations; Android animators read durations like these in milliseconds.
     */
    public static final long DURATION_500 = 500L;
    public static final long DURATION_400 = 400L;
    public static final long DURATION_350 = 350L;

    public static final long DURATION_300 = 300L;
    public static final long DURATION_250 = 250L;
    public static final long DURATION_200 = 200L;
    public static final long DURATION_150 = 150L;
    public static final long DURATION_100 = 100L;

    /**
     * 延迟
     */
    public static final long DELAY_400 = 400L;
    public static final long DELAY_300 = 300L;
    public static final long DELAY_150 = 150L;
    public static final long DELAY_100 = 100L;
    /**
     * 缩放比
     */
    public static final float SCALE_0925 = 0.925f;

    public static final float SCALE_105 = 1.05f;

    public static final float SCALE_095 = 0.95f;
    public static final float SCALE_09 = 0.9f;
    public static final float SCALE_085 = 0.85f;

    public static final float SCALE_08 = 0.8f;

    public static final float SCALE_06 = 0.6f;

    public static final float SCALE_05 = 0.5f;

    public static final float SCALE_03 = 0.3f;

    /**
     * 第三层卡片平移百分比
     */
    public static final float OFFSET_0035 = 0.035f;

    /**
     * 透明度
     */
    public static final float ALPHA_06 = 0.6f;

    /**
     * 0 to 255 is the integer alpha range Android uses for paints and drawables, with 255 fully
     * opaque.
     */
    public static final int ALPHA_MAX = 255;

    public static final int ALPHA_MIN = 0;

    /**
     * 向右滑时透明度变化起始比例
     */
    public static final float ALPHA_RIGHT_START_RATE = 0.6f;

    /**
     * 向右滑时缩放变化起始比例
     */
    public static final float SCALE_RIGHT_START_RATE = 0.85f;

    /**
     * 向右滑时缩放变化结束比例
     */
    public static final float SCALE_RIGHT_END_RATE = 0.9f;

    public static final float SCALE_MAX = 1.0f;

    /**
     * An alias, so SCALE_FACTOR is 0.85, and changing SCALE_085 changes it too.
     */
    public static final float SCALE_FACTOR = SCALE_085;

    /**
     * 图标缩放系数
     */
    public static final float ICON_SCALE_FACTOR = SCALE_09;

    /**
     * 滑出动画交错延时动画左边的
     */
    public static final int ANIMATION_SET_DURATION = 200;

    /**
     * 延时动画周期
     */
    public static final int ANIMATION_SET_AFTER_DELAY_DURATION = 100;

    /**
     * 滑出动画后的交错延时动画周期
     */
    public static final int ANIMATION_SET_AFTER_DURATION = 250;

    /**
     * 公共参数
     */
    public static final float FLING_PARAM_3F = 3f;

    /**
     * These interpolator control values (0.2, 0.4, 0.33, 0.67) are the same numbers
     * HnInterpolatorBuilder uses for its control points.
     */
    public static final float FLING_PARAM_2F = 2f;

    public static final float FLING_PARAM_05F = 0.5f;

    public static final int FLING_PARAM_3 = 3;

    public static final float INTERPOLATOR_CONTROL_02 = 0.2f;

    public static final float INTERPOLATOR_CONTROL_04 = 0.4f;

    public static final float INTERPOLATOR_CONTROL_033 = 0.33f;

    public static final float INTERPOLATOR_CONTROL_067 = 0.67f;

    public static final int ICON_ANIMATION_DURATION = 600;

    /**
     * Number of milliseconds in one second.
     */
    public static final long ONE_SECOND_MILLS = 1000;

    /**
     * 记录初始x轴，判断动画逻辑左右滑操作，影响翻转或滑出动画动画
     */
    public static final int RIGHT_HALF_RANGE = 2;

    public static final float RIGHT_MAX_RANGE = 0.3f;

    /**
     * Aliases SCALE_09, so the threshold is 0.9.
     */
    public static final float LONG_SLIDE_UP_EXPAND_THRESHOLD = SCALE_09;
    /**
     * 0.33333334f and 0.6666667f are the nearest floats to one third and two thirds.
     */
    public static final float LONG_SLIDE_DOWN_EXPAND_THRESHOLD = 0.33333334f;
    public static final float THIRD_LAYER_REVEAL_UP_THRESHOLD = 0.6666667f;

    /**
     * 点击卡片底部回弹动画参数
     */
    public static final float FLING_BACK_ALPHA_END = 0.0f;

    /**
     * The end values for this animation are alpha 0 (fully transparent) and scale 0.9.
     */
    public static final float FLING_BACK_SCALE_END = 0.9f;

    // 客态完全展开回弹动画时长
    public static final long CANCEL_HORIZONTAL_DURATION = 150L;

    // 最底部层拖动动画参数
    // 卡片缩放比
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_START = 0.9f;
    /**
     * The scale dips from 0.9 to 0.85 before rising to 1.0, so the middle value is the smallest.
     */
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_MIDDLE = 0.85f;
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_END = 1.0f;
    // 卡片透明度
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_START = 0.0f;
    /**
     * Alpha rises steadily from 0 through 0.6 to 1.
     */
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_MIDDLE = 0.6f;
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_END = 1.0f;

    // 滑出动画
    public static final float FLING_LEFT_MAX_X_VELOCITY = 1500; // 最大阈值
    public static final float FLING_LEFT_ESCAPE_X_VELOCITY = 1500; // 逃逸阈值
    public static final float FLING_LEFT_SECONDARY_SCALE_END = 1.05f;// 第二层卡片缩放比
    public static final long FLING_LEFT_SECONDARY_DELAY = 100; // 第二层卡片延时
    public static final long FLING_LEFT_AUTO_DURATION = 400; // 松手后自动滑动时长
    public static final long FLING_LEFT_DURATION = 500; // 连续滑动时长

    private HnStackViewAnimParams() {
        // private constructor
    }
}
