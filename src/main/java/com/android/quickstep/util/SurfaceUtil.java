package com.android.quickstep.util;

import android.view.SurfaceControl;

/**
 * Surfaces the launcher makes for its own window animations.
 */
public final class SurfaceUtil {
    private SurfaceUtil() {
    }

    /**
     * Makes a container surface under the anchor, into which the launcher puts the surfaces it
     * animates.
     *
     * @param anchor the parent surface
     * @param name the name of the new surface
     * @param hidden whether it starts hidden
     * @param width the width it is cropped to, if both sizes are set
     * @param height the height it is cropped to, if both sizes are set
     * @return the surface, or null without an anchor
     */
    public static SurfaceControl createLeashForLauncher(SurfaceControl anchor, String name,
            boolean hidden, int width, int height) {
        if (anchor == null || !anchor.isValid()) {
            return null;
        }
        SurfaceControl leash = new SurfaceControl.Builder()
                .setName(name)
                .setParent(anchor)
                .setContainerLayer()
                .setHidden(hidden)
                .build();
        if (width > 1 && height > 1) {
            try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
                t.setWindowCrop(leash, width, height).apply();
            }
        }
        return leash;
    }
}
