package com.android.launcher3.icons;

import android.graphics.RectF;

/**
 * Works out how far an icon is shrunk so that its shadow fits the icon bitmap.
 */
public class ShadowGenerator {
    // Percent of actual icon size
    private static final float HALF_DISTANCE = 0.5f;
    public static final float BLUR_FACTOR = 0.5f / 48;

    // Percent of actual icon size
    public static final float KEY_SHADOW_DISTANCE = 1f / 48;

    private ShadowGenerator() {
    }

    /**
     * Returns the minimum amount by which an icon with {@param bounds} should be scaled
     * so that the shadows do not get clipped.
     *
     * @param bounds the icon's bounds as fractions of the bitmap
     * @return the scale
     */
    public static float getScaleForBounds(RectF bounds) {
        float scale = 1;

        // For top, left & right, we need same space.
        float minSide = Math.min(Math.min(bounds.left, bounds.right), bounds.top);
        if (minSide < BLUR_FACTOR) {
            scale = (HALF_DISTANCE - BLUR_FACTOR) / (HALF_DISTANCE - minSide);
        }

        float bottomSpace = BLUR_FACTOR + KEY_SHADOW_DISTANCE;
        if (bounds.bottom < bottomSpace) {
            scale = Math.min(scale, (HALF_DISTANCE - bottomSpace) / (HALF_DISTANCE - bounds.bottom));
        }
        return scale;
    }
}
