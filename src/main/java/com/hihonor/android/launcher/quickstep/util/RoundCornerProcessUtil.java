package com.hihonor.android.launcher.quickstep.util;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Corner radii of app windows for the window animations.
 */
public final class RoundCornerProcessUtil {
    /**
     * The compositor rounds app window corners itself, so the gesture animations work on a window
     * snapshot with its own corners.
     */
    public static final boolean IS_MAGIC_ROUNDER_SOLUTION =
            SystemPropertiesEx.getBoolean("ro.config.launcher.window_round_corner", false);

    /**
     * A radius raised to make up for a shrunken view is kept within this many window radii, so a
     * small thumbnail does not turn into a circle.
     */
    private static final float MAX_RADIUS_TIMES = 2.0f;

    private RoundCornerProcessUtil() {
    }

    /**
     * The corner radius of the display, which full-screen app windows share.
     *
     * @param resources any resources of this device, may be null
     * @return the radius in pixels, 0 when the display has square corners or none is known
     */
    public static float getWindowCornerRadius(Resources resources) {
        if (resources == null) {
            return 0f;
        }
        int id = resources.getIdentifier("rounded_corner_radius", "dimen", "android");
        if (id == 0) {
            return 0f;
        }
        try {
            return Math.max(0, resources.getDimensionPixelSize(id));
        } catch (Resources.NotFoundException e) {
            return 0f;
        }
    }

    public static float getWindowCornerRadius(Context context) {
        return context == null ? 0f : getWindowCornerRadius(context.getResources());
    }

    /**
     * Limits a corner radius that was scaled up for a shrunken view.
     *
     * @param radius the wanted radius in pixels
     * @return the smaller of the radius and {@link #MAX_RADIUS_TIMES} window radii
     */
    public static float getMinCornerRadius(float radius) {
        float windowRadius = getWindowCornerRadius(Resources.getSystem());
        if (windowRadius <= 0f) {
            return radius;
        }
        return Math.min(radius, windowRadius * MAX_RADIUS_TIMES);
    }
}
