package com.hihonor.dynamicanimation;

/**
 * A spring of a pixel property (such as a scroll position): it rests once within half a pixel.
 */
public class HwSpringPixelAnimation extends HWSpringAnimation {
    private static final float PIXEL_THRESHOLD = 0.5f;

    public <K> HwSpringPixelAnimation(K object, FloatPropertyCompat<K> property, float stiffness, float damping,
            float startValue, float endValue, float velocity) {
        super(object, property, stiffness, damping, startValue, endValue, velocity);
        setValueThreshold(PIXEL_THRESHOLD);
    }
}
