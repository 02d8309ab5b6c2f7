package com.hihonor.android.launcher.quickstep.anim;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The sink launch calculator for an app icon: the icon's corner follows its width as the launch
 * animation's icons do.
 */
public class SinkIconLaunchAnimCalculator extends SinkLaunchAnimCalculator {
    /**
     * Corner radius over icon width, e.g. a width of 138 gives 30.
     */
    private static final float ICON_CORNER_RATIO = 0.2173913f;

    public SinkIconLaunchAnimCalculator(Context context, Rect windowBounds, RectF iconBounds,
            boolean isAdaptive) {
        super(context, windowBounds, iconBounds, isAdaptive, iconBounds.width() * ICON_CORNER_RATIO);
    }
}
