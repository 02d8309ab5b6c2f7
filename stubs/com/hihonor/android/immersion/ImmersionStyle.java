/*
 * Stand-in for the device OS framework's immersion.ImmersionStyle: suggests the foreground style
 * over a background colour from its luminance (0 dark foreground over a light colour, 1 light
 * foreground over a dark colour).
 */
package com.hihonor.android.immersion;

import android.graphics.Color;

public class ImmersionStyle {
    private static final int STYLE_DARK_FOREGROUND = 0;
    private static final int STYLE_LIGHT_FOREGROUND = 1;
    private static final float LIGHT_LUMINANCE = 0.5f;

    public static int getSuggestionForgroundColorStyle(int color) {
        return Color.luminance(color) > LIGHT_LUMINANCE ? STYLE_DARK_FOREGROUND : STYLE_LIGHT_FOREGROUND;
    }
}
