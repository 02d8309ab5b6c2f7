package com.android.launcher3.icons;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

/**
 * An icon bitmap with the colour extracted from it.
 */
public class BitmapInfo {
    /**
     * A 1x1 placeholder that marks an icon loaded in low resolution.
     */
    public static final Bitmap LOW_RES_ICON = Bitmap.createBitmap(1, 1, Config.ALPHA_8);

    public Bitmap icon;
    public int color;

    public BitmapInfo() {
    }

    public BitmapInfo(Bitmap icon, int color) {
        this.icon = icon;
        this.color = color;
    }

    /**
     * Ideally icon should not be null, except in cases when generating hardware bitmap failed
     *
     * @return true if there is no icon or only the low-res placeholder
     */
    public final boolean isNullOrLowRes() {
        return icon == null || icon == LOW_RES_ICON;
    }

    public final boolean isLowRes() {
        return LOW_RES_ICON == icon;
    }

    /**
     * Wraps a bitmap, colour 0.
     *
     * @param bitmap the icon
     * @return the info
     */
    public static BitmapInfo fromBitmap(Bitmap bitmap) {
        return of(bitmap, 0);
    }

    public static BitmapInfo of(Bitmap bitmap, int color) {
        return new BitmapInfo(bitmap, color);
    }
}
