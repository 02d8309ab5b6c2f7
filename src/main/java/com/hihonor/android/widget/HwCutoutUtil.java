package com.hihonor.android.widget;

import android.content.Context;
import android.view.Display;
import android.view.Surface;

/**
 * Display helpers around the screen cutout.
 */
public class HwCutoutUtil {
    private HwCutoutUtil() {
    }

    /**
     * The rotation of the display the context shows on.
     *
     * @param context context of a window or activity
     * @return one of the Surface.ROTATION_ values
     */
    public static int getDisplayRotate(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        Display display = context.getDisplay();
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }
}
