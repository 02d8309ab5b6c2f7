package com.hihonor.android.launcher.graphics;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Colours derived from one colour of an icon: the colour itself, a lighter background for badges
 * drawn on it and a text colour readable on that background.
 */
public class IconPalette {
    private static final float DESATURATED_SATURATION = 0.2f;

    private static final float LIGHT_TEXT_LUMINANCE = 0.5f;

    public final int dominantColor;

    public final int backgroundColor;

    public final int textColor;

    private IconPalette(int dominantColor, boolean isDesaturateBackground) {
        this.dominantColor = dominantColor;
        int background = dominantColor;
        if (isDesaturateBackground) {
            float[] hsv = new float[3];
            Color.colorToHSV(dominantColor, hsv);
            hsv[1] = Math.min(hsv[1], DESATURATED_SATURATION);
            background = Color.HSVToColor(Color.alpha(dominantColor), hsv);
        }
        this.backgroundColor = background;
        this.textColor = Color.luminance(background) > LIGHT_TEXT_LUMINANCE ? Color.BLACK : Color.WHITE;
    }

    public static IconPalette fromDominantColor(int dominantColor, boolean isDesaturateBackground) {
        return new IconPalette(dominantColor, isDesaturateBackground);
    }

    /**
     * The palette of the dot drawn on a folder whose apps have notifications.
     */
    public static IconPalette getFolderBadgePalette(Resources resources) {
        return fromDominantColor(resources.getColor(android.R.color.holo_red_light, null), false);
    }
}
