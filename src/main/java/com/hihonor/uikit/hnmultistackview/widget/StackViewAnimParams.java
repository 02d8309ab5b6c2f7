/*
 * Holds the fixed numbers shared by the stack view's slide, fling, switch, scale and fade
 * animations, so none of them is hard-coded where it is used. Durations are long milliseconds,
 * scales and alphas are fractions, offsets and radii are plain numbers, and three strings name
 * animatable properties. Members without `public` can only be read from this package. The private
 * constructor means the class is only a holder of constants.
 */
package com.hihonor.uikit.hnmultistackview.widget;

/**
 * slide动画的时间参数和百分比参数类
 */
public class StackViewAnimParams {
    /**
     * Integer offsets in rising order, from ZERO_OFFSET (0) through SMALL (100), MIN (200) and
     * MEDIUM (250) up to MAX (600).
     */
    static final int MAX_OFFSET = 600;
    static final int MIN_OFFSET = 200;
    static final int MEDIUM_OFFSET = 250;
    static final int SMALL_OFFSET = 100;
    static final int ZERO_OFFSET = 0;
    /**
     * The manual fling-left animation runs 500 ms and the automatic one runs 400 ms, so the
     * automatic one finishes 100 ms sooner.
     */
    public static final long FLING_LEFT_DURATION = 500L;
    public static final long FLING_LEFT_AUTO_DURATION = 400L;
    /**
     * START, MIDDLE and END values form one alpha sequence: 0, then 0.6, then fully opaque at 1.0.
     */
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_START = 0f;
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_MIDDLE = 0.6f;
    public static final float FLING_LEFT_MAIN_BOTTOM_ALPHA_END = 1.0f;
    public static final float FLING_LEFT_BIG_CARD_ALPHA_START = 0f;
    public static final float FLING_LEFT_BIG_CARD_ALPHA_END = 1.0f;
    public static final float FLING_LEFT_SLEEVE_CARD_ALPHA_END = 1.0f;
    public static final long FLING_LEFT_TRANS_BIG_CARD_ALPHA = 250L;
    /**
     * The scale sequence dips before it grows: it starts at 0.9, shrinks to 0.85, then ends at
     * full size 1.0.
     */
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_START = 0.9f;
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_MIDDLE = 0.85f;
    public static final float FLING_LEFT_MAIN_BOTTOM_SCALE_END = 1.00f;
    /**
     * The secondary card starts 100 ms after the main one and grows slightly past full size, from
     * 1.00 to 1.05.
     */
    public static final long FLING_LEFT_SECONDARY_DELAY = 100L;
    public static final float FLING_LEFT_SECONDARY_SCALE_START = 1.00f;
    public static final float FLING_LEFT_SECONDARY_SCALE_END = 1.05f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_ALPHA_START = 0f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_ALPHA_MIDDLE = 0.6f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_ALPHA_END = 1.0f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_SCALE_START = 0.9f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_SCALE_MIDDLE = 0.85f;
    public static final float FLING_LEFT_SECONDARY_BOTTOM_SCALE_END = 1.00f;
    /**
     * The escape and maximum velocities are separate constants that happen to share the value
     * 1500, so changing one leaves the other unchanged.
     */
    public static final float FLING_LEFT_ESCAPE_X_VELOCITY = 1500f;
    public static final float FLING_LEFT_MAX_X_VELOCITY = 1500f;
    /**
     * The end state of a fling back is transparent and scaled to 0.9.
     */
    public static final float FLING_BACK_ALPHA_END = 0f;
    public static final float FLING_BACK_SCALE_END = 0.9f;
    /**
     * Scale rates from smallest to largest: MIN 0.8, BASE 0.9, NEAR 0.925, MAX 0.95, FULL 1.0,
     * OVER 1.05.
     */
    static final float SCALE_MAX_RATE = 0.95f;
    static final float SCALE_NEAR_RATE = 0.925f;
    static final float SCALE_BASE_RATE = 0.9f;
    static final float SCALE_OVER_RATE = 1.05f;
    static final float SCALE_MIN_RATE = 0.8f;
    static final float FULL_SCALE = 1.0f;
    /**
     * ALPHA_RATE_MIDDLE and ALPHA_RATE_LOW are both 0.6 but stay independent.
     */
    static final float ALPHA_RATE_MIDDLE = 0.6f;
    static final float ALPHA_RATE_LOW = 0.6f;
    static final float RADIUS_SMALL = 28f;
    static final float RADIUS_MEDIUM = 30f;
    static final float OFFSET_LARGE = 230f;
    static final float OFFSET_XL = 240f;
    static final float OFFSET_XXL = 260f;
    static final float SHIFT_RATE_SMALL = 0.035f;
    /**
     * Switch durations from longest to shortest: 600, 500, 400 and 350 ms.
     */
    static final long SWITCH_DURATION_LONG = 600L;
    static final long SWITCH_DURATION_MEDIUM = 500L;
    static final long SWITCH_DURATION = 400L;
    static final long SWITCH_DURATION_SHORT = 350L;
    public static final float MOVE_UP_SLEEVE_PRE_LAYER_RATE = 1.0f;
    static final long SCALE_DURATION = 300L;
    static final long ALPHA_DURATION = 250L;
    static final long FADE_DURATION = 200L;
    static final long DELAY_SHORT = 100L;
    static final long DELAY_MINI = 100L;
    static final long RESET_DURATION = 150L;
    static final long RESET_DURATION_LONG = 300L;
    static final long RESET_DURATION_EXTRA = 400L;
    /**
     * These strings match the standard View property names, so they can be passed to property
     * animators by name.
     */
    static final String SCALE_Y_PROPERTY_NAME = "scaleY";
    static final String SCALE_X_PROPERTY_NAME = "scaleX";
    static final String ALPHA_PROPERTY_NAME = "alpha";
    public static final float INTERPOLATOR_CONTROL_033 = 0.33f;
    public static final float INTERPOLATOR_CONTROL_067 = 0.67f;
    public static final float INTERPOLATOR_CONTROL_02 = 0.2f;
    public static final float INTERPOLATOR_CONTROL_04 = 0.4f;
    /**
     * Two stacked cards are scaled to 0.95 and the next layer to 0.9. The next layer also starts
     * at 0.6 alpha and is laid out 24 units away.
     */
    public static final float SLEEVE_TWO_CARDS_SCALE = 0.95f;
    public static final float SLEEVE_NEXT_LAYER_SCALE = 0.9f;
    public static final float NEXT_LAYER_INIT_ALPHA = 0.6f;
    public static final int NEXT_LAYER_LAYOUT_OFFSET = 24;
    /**
     * 255 is the top of the 0 to 255 alpha range that Drawable.setAlpha takes.
     */
    static final int MAX_ALPHA_VALUE = 255;
    static final float TRIPLE_RATIO = 3.0f;
    static final float DOUBLE_RATIO = 2.0f;
    static final float HALF_RATIO = 0.5f;
    static final int LAYER_COUNT = 3;
    public static final long ONE_SECOND_MILLS = 1000L;
    static final float HALF_RATE_VALUE = 0.5f;
    static final float UNIT_RATE = 1.0f;
    static final float SCALE_LARGE_RATE = 0.9f;
    static final float SCALE_MIDDLE_RATE = 0.85f;
    static final float SCALE_REDUCED_RATE = 0.85f;
    /**
     * The horizontal cancel animation uses 150 ms, the same length as RESET_DURATION.
     */
    public static final long CANCEL_HORIZONTAL_DURATION = 150L;
    public static final int RIGHT_HALF_RANGE = 2;
    /**
     * Slide thresholds are fractions of a range. For example, 0.3 of a 1000-unit range is 300.
     */
    public static final float LONG_SLIDE_UP_EXPAND_THRESHOLD = 0.9f;
    static final float SLIDE_THRESHOLD_RATE = 0.3f;
    public static final float RIGHT_MAX_RANGE = 0.3f;
    public static final float ALPHA_RIGHT_START_RATE = 0.6f;
    public static final float SCALE_RIGHT_START_RATE = 0.85f;
    public static final float SCALE_RIGHT_END_RATE = 0.9f;

    /**
     * The private constructor stops anyone from creating an instance.
     */
    private StackViewAnimParams() {
    }
}
