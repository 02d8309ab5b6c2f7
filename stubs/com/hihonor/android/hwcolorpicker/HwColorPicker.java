/*
 * Stand-in for the device OS framework's hwcolorpicker.HwColorPicker: the dominant dark and light
 * colours of a picture, taken from the platform's WallpaperColors (the darkest and the lightest of
 * its main colours).
 */
package com.hihonor.android.hwcolorpicker;

import android.app.WallpaperColors;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class HwColorPicker {
    public static boolean isEnable() {
        return true;
    }

    /**
     * Picks the colours of the bitmap; both result types are always filled.
     */
    public static PickedColor processBitmap(Bitmap bitmap) {
        WallpaperColors colors = WallpaperColors.fromBitmap(bitmap);
        List<Color> mainColors = new ArrayList<>(3);
        mainColors.add(colors.getPrimaryColor());
        if (colors.getSecondaryColor() != null) {
            mainColors.add(colors.getSecondaryColor());
        }
        if (colors.getTertiaryColor() != null) {
            mainColors.add(colors.getTertiaryColor());
        }
        Color darkest = mainColors.get(0);
        Color lightest = mainColors.get(0);
        for (Color color : mainColors) {
            if (color.luminance() < darkest.luminance()) {
                darkest = color;
            }
            if (color.luminance() > lightest.luminance()) {
                lightest = color;
            }
        }
        PickedColor picked = new PickedColor();
        picked.put(ResultType.DomainDarkC, darkest.toArgb());
        picked.put(ResultType.DomainLight, lightest.toArgb());
        return picked;
    }

    /**
     * Which colour of a picture.
     */
    public enum ResultType {
        DomainDarkC,
        DomainLight
    }

    /**
     * The picked colours (ARGB) by result type.
     */
    public static class PickedColor extends EnumMap<ResultType, Integer> {
        public PickedColor() {
            super(ResultType.class);
        }
    }
}
