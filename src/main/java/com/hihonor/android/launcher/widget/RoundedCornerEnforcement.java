package com.hihonor.android.launcher.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * The corner radius the launcher gives widgets: the system's widget background radius (from
 * Android 12 on), no rounding before.
 */
public final class RoundedCornerEnforcement {
    private RoundedCornerEnforcement() {
    }

    public static float computeEnforcedRadius(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return 0f;
        }
        Resources res = context.getResources();
        return res.getDimension(android.R.dimen.system_app_widget_background_radius);
    }
}
